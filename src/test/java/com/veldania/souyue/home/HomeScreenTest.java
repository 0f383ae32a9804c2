package com.veldania.souyue.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldania.huap.R;
import com.veldania.server.ReplacementServer;
import com.veldania.souyue.activity.LoginActivity;
import com.veldania.souyue.activity.NewHomeActivity;
import com.veldania.souyue.activity.ReadabilityActivity;
import com.veldania.souyue.circle.activity.PostsActivity;
import com.veldania.souyue.fragment.SouyueTabInnerFragment;
import com.veldania.souyue.im.ac.TradeMineActivity;
import com.veldania.souyue.im.adapter.BaseTypeAdapter;
import com.veldania.souyue.im.adapter.IMBaseAdapter;
import com.veldania.souyue.im.render.AdapterTypeRender;
import com.veldania.souyue.module.ChatMsgEntity;
import com.veldania.souyue.module.SearchResultItem;
import com.veldania.souyue.module.User;
import com.veldania.souyue.trade.activity.CardIndexActivity;
import com.veldania.souyue.trade.activity.CommonNaviActivity;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.ui.pulltorefresh.PullToRefreshListView;
import com.veldania.souyue.utils.SYUserManager;

import java.util.ArrayList;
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
    static {
        ReplacementServer.startForTests();
    }

    interface Cond { boolean ok(); }

    static android.app.Activity shown;

    /**
     * Replies come on other threads (the first ones of a JVM under load can be slow); the clock runs and the
     * screen draws, so the sheet's animations end.
     */
    static void await(Cond c) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!c.ok() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            if (shown != null) shown.getWindow().getDecorView().draw(new android.graphics.Canvas(
                    android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)));
        }
        assertTrue(c.ok());
    }

    @Before
    public void seed() {
        ReplacementServer.reset(); // other tests change the feed's posts and the subscriptions
        SYUserManager.getInstance().setUser(null);
        shown = null;
    }

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
    }

    static void signIn(String account) {
        User u = new User();
        u.userType_$eq("1");
        u.userName_$eq(account);
        u.name_$eq(account);
        u.token_$eq(account);
        SYUserManager.getInstance().setUser(u);
    }

    static NewHomeActivity home() {
        NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
        shown = home;
        return home;
    }

    static ListView feed(NewHomeActivity home) throws Exception {
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.pull_to_refresh_list)).getRefreshableView();
        await(() -> rows(list) > 0);
        return list;
    }

    static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static int position(ListView list, String title) {
        for (int i = 0; i < list.getCount(); i++)
            if (list.getItemAtPosition(i) instanceof SearchResultItem && title.equals(((SearchResultItem) list.getItemAtPosition(i)).title()))
                return i;
        throw new AssertionError("no row " + title);
    }

    static ListView drawer(NewHomeActivity home) throws Exception {
        ListView menu = home.findViewById(R.id.list_slidingmenu);
        await(() -> menu.getCount() > 0);
        return menu;
    }

    static void tap(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView title = row.findViewById(R.id.slidingmenu_item_title);
            if (title != null && text.contentEquals(title.getText())) {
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
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        SouyueTabInnerFragment f = (SouyueTabInnerFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_content);
        f.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // the fling ends
        await(() -> rows(list) == 22);
        TextView more = home.findViewById(R.id.get_more);
        assertEquals(home.getString(R.string.cricle_no_more_data), more.getText().toString());
    }

    /** The drawer's menu comes from the server with one 打卡 item; signed out it opens the sign-in screen. */
    @Test
    public void signedOutCardOpensSignIn() throws Exception {
        NewHomeActivity home = home();
        ListView menu = drawer(home);
        int cards = 0;
        for (int i = 0; i < menu.getAdapter().getCount(); i++)
            if ("打卡".contentEquals(((TextView) menu.getAdapter().getView(i, null, menu).findViewById(R.id.slidingmenu_item_title)).getText())) cards++;
        assertEquals(1, cards);
        tap(menu, "打卡");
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
        assertEquals(TradeUrlConfig.SRP_KW, card.getStringExtra("keyword"));
        tap(menu, "行业资讯");
        Intent info = shadowOf(home).getNextStartedActivity();
        assertEquals(CommonNaviActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("10", info.getStringExtra("cid"));
    }

    /** Points and level come from the user's record; the IM bubble shows the unread count only when signed in. */
    @Test
    public void drawerShowsPointsAndBubble() throws Exception {
        signIn("zhangwei");
        NewHomeActivity home = home();
        TextView coins = home.findViewById(R.id.tv_userzsb);
        await(() -> coins.getText().toString().equals("66币"));
        assertEquals("LV5-达人", ((TextView) home.findViewById(R.id.userlevel)).getText().toString());
        home.getSharedPreferences("BUBBLESP", Context.MODE_PRIVATE).edit().putInt("bubblenum", 3).commit();
        home.sendBroadcast(new Intent(com.tuita.sdk.BroadcastUtil.ACTION_MSG_ADD));
        shadowOf(Looper.getMainLooper()).idle();
        TextView bubble = home.findViewById(R.id.silding_bottom_contactcount_text);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        assertEquals("3", bubble.getText().toString());
        SYUserManager.getInstance().setUser(null);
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
        list.performItemClick(null, news, 0);
        Intent reader = shadowOf(home).getNextStartedActivity();
        assertEquals(ReadabilityActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(news - 1, reader.getIntExtra("position", -1));
        list.performItemClick(null, position(list, "大家一般几点到公司？"), 0);
        Intent post = shadowOf(home).getNextStartedActivity();
        assertEquals(PostsActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(101L, post.getLongExtra("blog_id", 0));
    }

    static View sheetFor(NewHomeActivity home, ListView list, String title) throws Exception {
        View row = list.getAdapter().getView(position(list, title), null, list);
        row.findViewById(R.id.home_item_add).performClick();
        await(() -> home.findViewById(R.id.home_linearlayout_dialog).getVisibility() == View.VISIBLE);
        return home.findViewById(R.id.home_linearlayout_dialog);
    }

    /** The sheet unsubscribes the user from the item's circle; a second time the server has nothing to remove. */
    @Test
    public void sheetUnsubscribes() throws Exception {
        signIn("zhangwei");
        NewHomeActivity home = home();
        ListView list = feed(home);
        sheetFor(home, list, "大家一般几点到公司？").findViewById(R.id.home_bt_shandow).performClick();
        await(() -> "已取消订阅考勤达人".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(home.findViewById(R.id.home_linearlayout_dialog)); // the sheet is gone
        sheetFor(home, list, "大家一般几点到公司？").findViewById(R.id.home_bt_shandow).performClick();
        await(() -> "未订阅考勤达人".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Signed out, the server refuses the unsubscribe and the sheet shows its message. */
    @Test
    public void signedOutUnsubscribeIsRefused() throws Exception {
        NewHomeActivity home = home();
        ListView list = feed(home);
        sheetFor(home, list, "大家一般几点到公司？").findViewById(R.id.home_bt_shandow).performClick();
        await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A complaint with a chosen reason is stored. */
    @Test
    public void sheetComplains() throws Exception {
        NewHomeActivity home = home();
        ListView list = feed(home);
        sheetFor(home, list, "会员企业招募正式启动").findViewById(R.id.home_bt_complaint).performClick();
        await(() -> home.findViewById(R.id.home_dia_complaint).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.home_dia_complaint_bt2).performClick();
        home.findViewById(R.id.home_dia_complaint_confirm).performClick();
        await(() -> "投诉成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The personal center shows the signed-in name; for a guest its head opens the sign-in screen. */
    @Test
    public void personalCenter() throws Exception {
        signIn("lisi");
        TradeMineActivity mine = Robolectric.buildActivity(TradeMineActivity.class).setup().get();
        assertEquals("lisi", ((TextView) mine.findViewById(R.id.mine_head_txt)).getText().toString());
        User guest = new User(); // signed out: the guest the drawer stores
        guest.userType_$eq("0");
        SYUserManager.getInstance().setUser(guest);
        mine = Robolectric.buildActivity(TradeMineActivity.class).setup().get();
        mine.findViewById(R.id.mine_head_layout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }

    /** The chat list bases: row types by sender and kind, history in front, one render per recycled row. */
    @Test
    public void imAdapterBases() {
        Context cx = RuntimeEnvironment.getApplication();
        List<ChatMsgEntity> msgs = new ArrayList<>(Arrays.asList(new ChatMsgEntity(1, true, false, false, 0),
                new ChatMsgEntity(2, true, true, false, 0), new ChatMsgEntity(3, false, false, true, 0)));
        IMBaseAdapter chat = new IMBaseAdapter(cx, msgs, new ListView(cx)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return new View(cx);
            }
        };
        chat.adds(Arrays.asList(new ChatMsgEntity(0, false, false, false, 0)));
        assertEquals(Arrays.asList(IMBaseAdapter.IMsgViewType.IMVT_TO_MSG, IMBaseAdapter.IMsgViewType.IMVT_COM_MSG,
                IMBaseAdapter.IMsgViewType.IMVT_SYS_MSG, IMBaseAdapter.IMsgViewType.IMVT_VERSION_TIP),
                Arrays.asList(chat.getItemViewType(0), chat.getItemViewType(1), chat.getItemViewType(2), chat.getItemViewType(3)));

        final int[] made = {0};
        BaseTypeAdapter typed = new BaseTypeAdapter() {
            public int getCount() { return 2; }
            public Object getItem(int p) { return msgs.get(p); }
            public long getItemId(int p) { return p; }
            @Override
            public AdapterTypeRender getAdapterTypeRender(int position) {
                made[0]++;
                final TextView v = new TextView(cx);
                return new AdapterTypeRender() {
                    public View getConvertView() { return v; }
                    public void fitEvents() { }
                    public void fitDatas(int p) { v.setText("#" + ((ChatMsgEntity) getItem(p)).chatId); }
                };
            }
        };
        View row = typed.getView(0, null, null);
        assertSame(row, typed.getView(1, row, null));
        assertEquals("#1", ((TextView) row).getText().toString());
        assertEquals(1, made[0]);
    }
}
