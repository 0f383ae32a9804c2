package com.veldania.souyue.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.veldania.huap.R;
import com.veldania.souyue.fragment.SouyueTabInnerFragment;
import com.veldania.souyue.module.HomeBallBean;
import com.veldania.souyue.trade.fragment.CommonNaviFragment;
import com.veldania.souyue.ui.SlidingMenuView;

/** The launcher: the drawer (the sliding menu) over the home content, the channel feed. */
public class NewHomeActivity extends MainActivity {
    public static final String ACTION_APPBIBLE = "com.veldania.souyue.action.APPBIBLE";

    public SlidingMenu menu;
    private SlidingMenuView slidingMenuView;
    private int searchType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menu = new SlidingMenu(this);
        menu.setContent(View.inflate(this, R.layout.new_home, null));
        slidingMenuView = new SlidingMenuView(this);
        menu.setMenu(slidingMenuView.onCreateView());
        setContentView(menu);
        findViewById(R.id.home_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.toggle();
            }
        });
        SouyueTabInnerFragment feed = SouyueTabInnerFragment.newInstance(new HomeBallBean(HomeBallBean.YAOWEN));
        showContent(feed);
        feed.setUserVisibleHint(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        slidingMenuView.updataUserName();
    }

    @Override
    protected void onDestroy() {
        slidingMenuView.unregister();
        super.onDestroy();
    }

    private void showContent(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.home_content, fragment).commit();
        getSupportFragmentManager().executePendingTransactions();
    }

    /** The kind of list the title bar's search looks in (0: everything). */
    public void setSearchType(int type) {
        searchType = type;
    }

    /** Shows a trade list (CommonNaviFragment of that type) as the home content and closes the drawer. */
    public void changeTradeFragemnt(int type) {
        showContent(CommonNaviFragment.newInstance(type));
        if (menu.isMenuShowing()) menu.toggle();
    }
}
