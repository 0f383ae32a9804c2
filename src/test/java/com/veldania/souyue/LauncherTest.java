/*
 * Starts the app through the manifest's launch intent and checks the home screen against replies
 * fetched from the same server addresses. It checks that the feed's first item has the expected
 * title. It also checks that the drawer's rows are the server's menu followed by one 打卡 row.
 */
package com.veldania.souyue;

import static com.veldania.souyue.TestSupport.waitFor;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veldania.huap.R;
import com.veldania.souyue.activity.NewHomeActivity;
import com.veldania.souyue.module.SearchResultItem;
import com.veldania.souyue.net.UrlConfig;
import com.veldania.souyue.trade.net.TradeUrlConfig;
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
        // Runs before each test, so the server is already set up when the activity's setup sends
        // its first requests.
        TestSupport.server();
    }

    /** The launcher's home shows the server's first feed item, and its drawer the server's menu and then 打卡. */
    @Test
    public void manifestLauncherShowsTheServersFeedAndMenu() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        assertEquals(NewHomeActivity.class.getName(), launch.getComponent().getClassName());
        NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class, launch).setup().get();

        String feedFirst = new JSONObject(TestSupport.post(UrlConfig.HOME_BALL_CONTENT, "category=headline"))
                .getJSONObject("body").getJSONArray("items").getJSONObject(0).getString("title");
        ListView feed = ((PullToRefreshListView) home.findViewById(R.id.pull_to_refresh_list)).getRefreshableView();
        // The condition holds only once the list has a row beyond its headers and footers, meaning
        // at least one feed item has arrived.
        waitFor(() -> feed.getCount() > feed.getHeaderViewsCount() + feed.getFooterViewsCount());
        // Data rows come after the headers, so position getHeaderViewsCount() holds the first feed
        // item.
        assertEquals(feedFirst, ((SearchResultItem) feed.getItemAtPosition(feed.getHeaderViewsCount())).title());

        JSONArray menu = new JSONObject(TestSupport.post(TradeUrlConfig.SLIDINGMENU, "")).getJSONArray("body");
        ListView drawer = home.findViewById(R.id.list_slidingmenu);
        waitFor(() -> drawer.getAdapter() != null && drawer.getAdapter().getCount() > 0);
        // One extra row follows the server's menu, so 5 menu entries give 6 rows.
        assertEquals(menu.length() + 1, drawer.getAdapter().getCount());
        // i runs up to menu.length() inclusive, so the last pass checks the appended 打卡 row.
        // getView with no convertView builds each row afresh.
        for (int i = 0; i <= menu.length(); i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            assertEquals(i < menu.length() ? menu.getJSONObject(i).getString("title") : "打卡",
                    ((TextView) row.findViewById(R.id.slidingmenu_item_title)).getText().toString());
        }
    }
}
