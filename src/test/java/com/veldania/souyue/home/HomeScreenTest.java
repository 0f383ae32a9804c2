/*
 * Exercises the home screen: the channel feed and its paging, the sliding drawer's entries, the
 * sheet each feed item opens (unsubscribe, complain), the personal center, and the base adapter
 * used by the chat lists. Each test builds NewHomeActivity through home(), which stores it in
 * shown. Every later wait then also moves the looper clock and draws that screen, so drawer and
 * sheet animations finish. Rows are found by title rather than by a fixed position, and the
 * drawer's entries by their text. Before each test the server is reseeded and the user signed out,
 * so a test that needs a user signs in first.
 */
package com.veldania.souyue.home;

import static org.junit.Assert.*;
import static com.veldania.souyue.TestSupport.rows;
import static com.veldania.souyue.TestSupport.signIn;
import static com.veldania.souyue.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldania.huap.R;
import com.veldania.souyue.TestSupport;
import com.veldania.souyue.activity.LoginActivity;
import com.veldania.souyue.activity.NewHomeActivity;
import com.veldania.souyue.activity.ReadabilityActivity;
import com.veldania.souyue.circle.activity.PostsActivity;
import com.veldania.souyue.fragment.SouyueTabInnerFragment;
import com.veldania.souyue.im.ac.TradeMineActivity;
import com.veldania.souyue.im.adapter.BaseTypeAdapter;
import com.veldania.souyue.im.render.AdapterTypeRender;
import com.veldania.souyue.module.HomeBallBean;
import com.veldania.souyue.module.SearchResultItem;
import com.veldania.souyue.trade.activity.CardIndexActivity;
import com.veldania.souyue.trade.activity.CommonNaviActivity;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.ui.pulltorefresh.PullToRefreshListView;
import com.veldania.souyue.utils.SYUserManager;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Static so the static helpers can pass it to waitFor. While it is null, waitFor only idles
     * the looper.
     */
    static android.app.Activity shown;

    @Before
    public void seed() {
        TestSupport.server(); // other tests change the feed's posts and the subscriptions
        // Starts each test signed out; the signed-out tests depend on this.
        SYUserManager.getInstance().setUser(null);
        // Cleared so that a wait made before home() does not draw the previous test's activity.
        shown = null;
    }

    @After
    public void tearDown() {
        // Releases the singleton image loader that the feed rows used, since it outlives the test.
        ImageLoader.getInstance().destroy();
    }

    static NewHomeActivity home() {
        NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
        shown = home;
        return home;
    }

    static ListView feed(NewHomeActivity home) throws Exception {
        // The feed sits inside a pull-to-refresh wrapper. rows counts only the inner list's data
        // rows.
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.pull_to_refresh_list)).getRefreshableView();
        // Waits for the first page to arrive and be drawn.
        waitFor(shown, () -> rows(list) > 0);
        return list;
    }

    static int position(ListView list, String title) {
        // Positions run over the whole list, header included. The instanceof check skips the
        // header, the footer and rows of other types.
        for (int i = 0; i < list.getCount(); i++)
            if (list.getItemAtPosition(i) instanceof SearchResultItem && title.equals(((SearchResultItem) list.getItemAtPosition(i)).title()))
                return i;
        // Returns a list position, not an adapter item index. For example, a news row found at
        // position 3 is item 2, which is why the reader test expects news - 1.
        throw new AssertionError("no row " + title);
    }

    static ListView drawer(NewHomeActivity home) throws Exception {
        ListView menu = home.findViewById(R.id.list_slidingmenu);
        // The drawer's entries arrive after the screen is built, so the wait keeps tap from
        // finding an empty menu.
        waitFor(shown, () -> menu.getCount() > 0);
        return menu;
    }

    static void tap(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter, because off-screen rows have no child view
            // to search.
            View row = list.getAdapter().getView(i, null, list);
            TextView title = row.findViewById(R.id.slidingmenu_item_title);
            // contentEquals compares the text of any CharSequence. Rows without the title view,
            // such as separators, are skipped.
            if (title != null && text.contentEquals(title.getText())) {
                // The click goes through the list's item listener, as a real tap on that row
                // would.
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    /** The feed loads 20 items, and reaching its bottom loads the next page (the last 2 of 22). */
    @Test
    public void feedPagesByTwenty() throws Exception {
        NewHomeActivity home = home();
        ListView list = feed(home);
        assertEquals(20, rows(list));
        // Selects the last row, which scrolls the feed to its bottom.
        list.setSelection(list.getCount() - 1);
        // Idling lets the list lay out at its new scroll position before the state change is sent.
        shadowOf(Looper.getMainLooper()).idle();
        SouyueTabInnerFragment f = (SouyueTabInnerFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_content);
        // The fragment is the feed's scroll listener. Going idle at the bottom loads the next
        // page.
        f.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // the fling ends
        // 20 from the first page plus the 2 left gives 22.
        waitFor(shown, () -> rows(list) == 22);
        TextView more = home.findViewById(R.id.get_more);
        // The short second page switches the footer to the no-more-data text.
        assertEquals(home.getString(R.string.cricle_no_more_data), more.getText().toString());
    }

    /** A page marked visible before it is created, as a pager marks its first page, loads once created. */
    @Test
    public void pageMarkedVisibleBeforeItsCreationLoads() throws Exception {
        NewHomeActivity home = home();
        SouyueTabInnerFragment page = SouyueTabInnerFragment.newInstance(new HomeBallBean("headline"));
        // The hint is set while the fragment is still uncreated, as a pager does for its first
        // page.
        page.setUserVisibleHint(true);
        home.getSupportFragmentManager().beginTransaction().replace(R.id.home_content, page).commit();
        // Runs the replace now, so the fragment is created before the feed is awaited.
        home.getSupportFragmentManager().executePendingTransactions();
        assertEquals(20, rows(feed(home)));
    }

    /** Signed out, the drawer's 打卡 opens the sign-in screen. */
    @Test
    public void signedOutCardOpensSignIn() throws Exception {
        NewHomeActivity home = home();
        ListView menu = drawer(home);
        tap(menu, "打卡");
        // No user was set in seed(), so 打卡 routes to sign-in.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Signed in, 打卡 opens the attendance home for the attendance SRP; an info list opens CommonNaviActivity. */
    @Test
    public void drawerOpensAttendanceAndInfoList() throws Exception {
        signIn("liuyang");
        NewHomeActivity home = home();
        ListView menu = drawer(home);
        tap(menu, "打卡");
        Intent card = shadowOf(home).getNextStartedActivity();
        assertEquals(CardIndexActivity.class.getName(), card.getComponent().getClassName());
        // The keyword extra is what makes the attendance home load the attendance SRP.
        assertEquals(TradeUrlConfig.SRP_KW, card.getStringExtra("keyword"));
        tap(menu, "行业资讯");
        Intent info = shadowOf(home).getNextStartedActivity();
        assertEquals(CommonNaviActivity.class.getName(), info.getComponent().getClassName());
        // The info-list entry passes its channel id as a string.
        assertEquals("10", info.getStringExtra("cid"));
    }

    /** The drawer's 首页 closes the drawer and shows a new channel feed, loaded again. */
    @Test
    public void drawerHomeShowsTheFeed() throws Exception {
        NewHomeActivity home = home();
        feed(home);
        Object before = home.getSupportFragmentManager().findFragmentById(R.id.home_content);
        // Opens the drawer, whose slide is animated; waiting with shown lets the animation run.
        home.findViewById(R.id.home_menu).performClick();
        waitFor(shown, () -> home.menu.isMenuShowing());
        tap(drawer(home), "首页");
        waitFor(shown, () -> !home.menu.isMenuShowing());
        Object after = home.getSupportFragmentManager().findFragmentById(R.id.home_content);
        assertTrue(after instanceof SouyueTabInnerFragment);
        // A new fragment instance replaced the old one rather than the old one being reused.
        assertNotSame(before, after);
        assertTrue(rows(feed(home)) > 0);
    }

    /** Points and level come from the user's record; the IM bubble shows the unread count only when signed in. */
    @Test
    public void drawerShowsPointsAndBubble() throws Exception {
        signIn("zhangwei");
        NewHomeActivity home = home();
        TextView coins = home.findViewById(R.id.tv_userzsb);
        // The coins and level come from the user's record on the server, hence the wait.
        waitFor(shown, () -> coins.getText().toString().equals("66币"));
        assertEquals("LV5-达人", ((TextView) home.findViewById(R.id.userlevel)).getText().toString());
        // The bubble count is read from the BUBBLESP preferences under bubblenum, so it is set
        // there before the broadcast that makes the drawer refresh.
        home.getSharedPreferences("BUBBLESP", Context.MODE_PRIVATE).edit().putInt("bubblenum", 3).commit();
        home.sendBroadcast(new Intent(com.tuita.sdk.BroadcastUtil.ACTION_MSG_ADD));
        // Idling delivers the broadcast to the screen's receiver.
        shadowOf(Looper.getMainLooper()).idle();
        TextView bubble = home.findViewById(R.id.silding_bottom_contactcount_text);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        assertEquals("3", bubble.getText().toString());
        SYUserManager.getInstance().setUser(null);
        // The preferences still hold 3, so hiding the bubble depends only on the user being signed
        // out.
        home.sendBroadcast(new Intent(com.tuita.sdk.BroadcastUtil.ACTION_MSG_ADD));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, bubble.getVisibility());
    }

    /** A news item opens the reader at its row; a circle item opens its post. */
    @Test
    public void feedItemsOpenReaderAndPost() throws Exception {
        NewHomeActivity home = home();
        ListView list = feed(home);
        int news = position(list, "会员企业招募正式启动");
        // A null view is enough here; the item listener works from the position.
        list.performItemClick(null, news, 0);
        Intent reader = shadowOf(home).getNextStartedActivity();
        assertEquals(ReadabilityActivity.class.getName(), reader.getComponent().getClassName());
        // The reader gets the item index, which is the list position minus the header.
        assertEquals(news - 1, reader.getIntExtra("position", -1));
        list.performItemClick(null, position(list, "大家一般几点到公司？"), 0);
        Intent post = shadowOf(home).getNextStartedActivity();
        assertEquals(PostsActivity.class.getName(), post.getComponent().getClassName());
        // The circle row carries the seeded post's id as a long extra.
        assertEquals(101L, post.getLongExtra("blog_id", 0));
    }

    static View sheetFor(NewHomeActivity home, ListView list, String title) throws Exception {
        // A standalone row from the adapter is enough, since only its add button's listener is
        // needed.
        View row = list.getAdapter().getView(position(list, title), null, list);
        row.findViewById(R.id.home_item_add).performClick();
        // The sheet is a view inside the home layout, not a dialog, so its visibility is polled.
        waitFor(shown, () -> home.findViewById(R.id.home_linearlayout_dialog).getVisibility() == View.VISIBLE);
        return home.findViewById(R.id.home_linearlayout_dialog);
    }

    /** The sheet unsubscribes the user from the item's circle; a second time the server has nothing to remove. */
    @Test
    public void sheetUnsubscribes() throws Exception {
        signIn("zhangwei");
        NewHomeActivity home = home();
        ListView list = feed(home);
        sheetFor(home, list, "大家一般几点到公司？").findViewById(R.id.home_bt_shandow).performClick();
        waitFor(shown, () -> "已取消订阅考勤达人".equals(ShadowToast.getTextOfLatestToast()));
        // After the toast the sheet is taken out of the layout, so it can no longer be found.
        assertNull(home.findViewById(R.id.home_linearlayout_dialog)); // the sheet is gone
        // A new sheet for the same item. The server has already removed the subscription, so it
        // answers 未订阅考勤达人.
        sheetFor(home, list, "大家一般几点到公司？").findViewById(R.id.home_bt_shandow).performClick();
        waitFor(shown, () -> "未订阅考勤达人".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Signed out, the server refuses the unsubscribe and the sheet shows its message. */
    @Test
    public void signedOutUnsubscribeIsRefused() throws Exception {
        NewHomeActivity home = home();
        ListView list = feed(home);
        // With no user signed in, the server's refusal reaches the user as the 请先登录 toast.
        sheetFor(home, list, "大家一般几点到公司？").findViewById(R.id.home_bt_shandow).performClick();
        waitFor(shown, () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A complaint with a chosen reason is stored. */
    @Test
    public void sheetComplains() throws Exception {
        NewHomeActivity home = home();
        ListView list = feed(home);
        sheetFor(home, list, "会员企业招募正式启动").findViewById(R.id.home_bt_complaint).performClick();
        waitFor(shown, () -> home.findViewById(R.id.home_dia_complaint).getVisibility() == View.VISIBLE);
        // Chooses the second reason before confirming.
        home.findViewById(R.id.home_dia_complaint_bt2).performClick();
        home.findViewById(R.id.home_dia_complaint_confirm).performClick();
        waitFor(shown, () -> "投诉成功".equals(ShadowToast.getTextOfLatestToast()));
        // kept reads the server's stored complaints directly. The server was reseeded before this
        // test, so this complaint is the only one.
        List<com.google.gson.JsonObject> complaints = TestSupport.kept("complaints");
        assertEquals(1, complaints.size());
        com.google.gson.JsonObject kept = complaints.get(0);
        assertTrue(kept.get("url").getAsString().endsWith("news/2"));
        assertEquals("2", kept.get("type").getAsString());
    }

    /** The personal center shows the signed-in name; signed out it offers 立即登录 and its head opens the sign-in screen. */
    @Test
    public void personalCenter() throws Exception {
        signIn("lisi");
        TradeMineActivity mine = Robolectric.buildActivity(TradeMineActivity.class).setup().get();
        // The head shows the signed-in account's name as soon as the screen is built.
        assertEquals("lisi", ((TextView) mine.findViewById(R.id.mine_head_txt)).getText().toString());
        SYUserManager.getInstance().setUser(null);
        // A second instance is built after signing out, so its head is filled from the signed-out
        // state.
        mine = Robolectric.buildActivity(TradeMineActivity.class).setup().get();
        assertEquals("立即登录", ((TextView) mine.findViewById(R.id.mine_head_txt)).getText().toString());
        // Tapping the signed-out head starts the sign-in screen.
        mine.findViewById(R.id.mine_head_layout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }

    /** The chat list base: a row's render is made once and refilled when the row is recycled. */
    @Test
    public void typedAdapterRecyclesItsRender() {
        Context cx = RuntimeEnvironment.getApplication();
        List<String> msgs = Arrays.asList("你好", "在吗");
        // Counts how many renders the adapter asks for; an array lets the anonymous class change
        // it.
        final int[] made = {0};
        BaseTypeAdapter typed = new BaseTypeAdapter() {
            public int getCount() { return msgs.size(); }
            public Object getItem(int p) { return msgs.get(p); }
            public long getItemId(int p) { return p; }
            @Override
            public AdapterTypeRender getAdapterTypeRender(int position) {
                made[0]++;
                final TextView v = new TextView(cx);
                return new AdapterTypeRender() {
                    public View getConvertView() { return v; }
                    public void fitEvents() { }
                    // Refills the shared TextView from the item at the given position, which is
                    // the step a recycled row needs.
                    public void fitDatas(int p) { v.setText((String) getItem(p)); }
                };
            }
        };
        // With no convert view, the adapter asks for a render and returns its view filled with
        // item 0.
        View row = typed.getView(0, null, null);
        assertEquals("你好", ((TextView) row).getText().toString());
        // Passing the row back as the convert view returns the same view, refilled with item 1.
        assertSame(row, typed.getView(1, row, null));
        assertEquals("在吗", ((TextView) row).getText().toString());
        // Only one render was made over both calls, so the recycled row reused it.
        assertEquals(1, made[0]);
    }
}
