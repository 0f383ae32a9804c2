/*
 * Builds the launcher screen: a SlidingMenu holds the new_home layout as its content and the
 * drawer view made by SlidingMenuView as its menu, and the menu becomes the activity's whole
 * content. The channel feed, a SouyueTabInnerFragment for the "headline" ball, is then put into
 * home_content. The drawer's user name is refreshed on each resume and the drawer is unregistered
 * on destroy. changeTradeFragemnt swaps in a fresh feed and closes the drawer.
 */
package com.veldania.souyue.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.androidquery.AQuery;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.veldania.huap.R;
import com.veldania.souyue.fragment.SouyueTabInnerFragment;
import com.veldania.souyue.module.HomeBallBean;
import com.veldania.souyue.trade.ui.helper.CarouselHelper;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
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
        // The menu must be the content view before findViewById can reach home_menu, which sits
        // inside the inflated new_home layout.
        setContentView(menu);
        findViewById(R.id.home_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.toggle();
            }
        });
        new CarouselHelper(this, getResources().getDisplayMetrics().widthPixels, menu, new AQuery(this),
                new LoadingHelp(View.inflate(this, R.layout.trade_load_layout, null), null), getLayoutInflater(), 0.5f).carouResult();
        showFeed();
    }

    private void showFeed() {
        // Each call builds a new fragment that replaces whatever home_content held.
        SouyueTabInnerFragment feed = SouyueTabInnerFragment.newInstance(new HomeBallBean("headline"));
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
        // Runs the commit at once, so the fragment is already attached when showFeed sets its
        // visible hint right after.
        getSupportFragmentManager().executePendingTransactions();
    }

    /** The kind of list the title bar's search looks in (0: everything). */
    public void setSearchType(int type) {
        searchType = type;
    }

    /** Shows the feed (the home; its one caller passes type 0) and closes the drawer. */
    public void changeTradeFragemnt(int type) {
        showFeed();
        // toggle flips the drawer, so it is called only when the drawer is open; a closed drawer
        // stays closed.
        if (menu.isMenuShowing()) menu.toggle();
    }
}
