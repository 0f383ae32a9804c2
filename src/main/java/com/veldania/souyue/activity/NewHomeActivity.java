package com.veldania.souyue.activity;

import android.os.Bundle;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.veldania.huap.R;

/** The launcher: the drawer (the sliding menu) over the home content. */
public class NewHomeActivity extends MainActivity {
    public static final String ACTION_APPBIBLE = "com.veldania.souyue.action.APPBIBLE";

    public SlidingMenu menu;
    private int searchType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menu = new SlidingMenu(this);
        menu.setContent(View.inflate(this, R.layout.new_home, null));
        setContentView(menu);
        findViewById(R.id.home_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.toggle();
            }
        });
    }

    /** The kind of list the title bar's search looks in (0: everything). */
    public void setSearchType(int type) {
        searchType = type;
    }
}
