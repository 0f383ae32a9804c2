package com.veldania.souyue;

import static com.veldania.souyue.TestSupport.waitFor;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veldania.huap.R;
import com.veldania.souyue.activity.NewHomeActivity;
import com.veldania.souyue.module.SearchResultItem;
import com.veldania.souyue.net.UrlConfig;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.helper.CarouselHelper;
import com.veldania.souyue.ui.pulltorefresh.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Before
    public void server() {
        TestSupport.server();
    }

    /** The launcher's home shows the server's first feed item and first ad, and its drawer the server's menu. */
    @Test
    public void manifestLauncherShowsTheServersFeedAdsAndMenu() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        assertEquals(NewHomeActivity.class.getName(), launch.getComponent().getClassName());
        NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class, launch).setup().get();

        String feedFirst = new JSONObject(TestSupport.post(UrlConfig.HOME_BALL_CONTENT, "category=headline"))
                .getJSONObject("body").getJSONArray("items").getJSONObject(0).getString("title");
        ListView feed = ((PullToRefreshListView) home.findViewById(R.id.pull_to_refresh_list)).getRefreshableView();
        waitFor(() -> feed.getCount() > feed.getHeaderViewsCount() + feed.getFooterViewsCount());
        assertEquals(feedFirst, ((SearchResultItem) feed.getItemAtPosition(feed.getHeaderViewsCount())).title());

        String adFirst = new JSONObject(TestSupport.post(TradeUrlConfig.HOST_HOME_CAROUSEL, "sign=" + CarouselHelper.SIGN))
                .getJSONArray("list").getJSONObject(0).getString("title");
        ViewPager ads = home.findViewById(R.id.index_flipper);
        waitFor(() -> ads.getAdapter() != null && adTitles(ads).contains(adFirst));

        JSONArray menu = new JSONObject(TestSupport.post(TradeUrlConfig.SLIDINGMENU, "")).getJSONArray("body");
        ListView drawer = home.findViewById(R.id.list_slidingmenu);
        waitFor(() -> drawer.getAdapter() != null && drawer.getAdapter().getCount() >= menu.length());
        for (int i = 0; i < menu.length(); i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            assertEquals(menu.getJSONObject(i).getString("title"), ((TextView) row.findViewById(R.id.slidingmenu_item_title)).getText().toString());
        }
    }

    private static String adTitles(ViewPager ads) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < ads.getChildCount(); i++) s.append(((TextView) ads.getChildAt(i).findViewById(R.id.tv_scroll)).getText()).append('\n');
        return s.toString();
    }
}
