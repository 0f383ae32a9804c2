/*
 * Robolectric tests drive the trade list screens, the home ad strip, the company address panel and
 * several trade adapters and widgets against the server that TestSupport.server() sets up before
 * each test. The helpers are used in a fixed order: openList starts a CommonNaviActivity and waits
 * for its tab strip, tabs reads the tab titles back as one string, and search types words into the
 * search box and returns the intent the screen started. Two pieces of shared state are changed and
 * then restored in finally blocks: the ReplacementServer, which one test stops, and the signed-in
 * user in SYUserManager.
 */
package com.veldania.souyue.trade;

import static org.junit.Assert.*;
import static com.veldania.souyue.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.InnerTabPageIndicator;
import android.support.v4.view.ViewPager;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veldania.huap.R;
import com.veldania.souyue.TestSupport;
import com.veldania.server.ReplacementServer;
import com.veldania.souyue.activity.NewHomeActivity;
import com.veldania.souyue.module.NavigationBar;
import com.veldania.souyue.module.User;
import com.veldania.souyue.trade.activity.CommonNaviActivity;
import com.veldania.souyue.trade.activity.MapNavigationActivity;
import com.veldania.souyue.trade.adapter.CommentAdapter;
import com.veldania.souyue.trade.adapter.ContactListAdapter;
import com.veldania.souyue.trade.adapter.ContactTabNavAdapter;
import com.veldania.souyue.trade.fragment.CommonNaviFragment;
import com.veldania.souyue.trade.fragment.CompanyAddressFragment;
import com.veldania.souyue.trade.model.Comment;
import com.veldania.souyue.trade.model.ContactList;
import com.veldania.souyue.trade.model.ContactUs;
import com.veldania.souyue.trade.ui.ExpandLinearLayout;
import com.veldania.souyue.trade.ui.SoDuKuView;
import com.veldania.souyue.trade.ui.helper.CardLoadingHelp;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.utils.SYUserManager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The trade catalogue lists, the home ad strip, the company address and the trade list adapters. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
    @Before
    public void server() {
        // Runs before every test, so each test starts with the server that TestSupport.server()
        // prepares, including the ones that follow a test that stopped the server.
        TestSupport.server();
    }

    /**
     * setup() takes the activity through create, start and resume. The wait ends once the tab
     * strip turns visible, which these tests take as the sign that the category reply has been
     * applied. A null cid is put into the extras as it is.
     */
    private static CommonNaviActivity openList(String type, String cid) throws Exception {
        Intent intent = new Intent().putExtra("title", "行业").putExtra("type", type).putExtra("cid", cid);
        final CommonNaviActivity a = Robolectric.buildActivity(CommonNaviActivity.class, intent).setup().get();
        waitFor(() -> a.findViewById(R.id.trade_pagerIndicator).getVisibility() == View.VISIBLE);
        return a;
    }

    /**
     * Joins the navi_title text of each child in the strip with single spaces, and trim drops the
     * final space; five tabs give "全部 政策 市场 发布 展会".
     */
    private static String tabs(CommonNaviActivity a) {
        ViewGroup strip = a.findViewById(R.id.trade_pagerIndicator);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < strip.getChildCount(); i++) {
            s.append(((TextView) strip.getChildAt(i).findViewById(R.id.navi_title)).getText()).append(' ');
        }
        return s.toString().trim();
    }

    /**
     * The right button must be clicked before the text is set, because it is what opens the search
     * bar. The result is null when the action started nothing, and getNextStartedActivity removes
     * the intent it returns, so each search reads only its own intent.
     */
    private static Intent search(CommonNaviActivity a, String words) {
        a.findViewById(R.id.button_right).performClick();
        EditText field = a.findViewById(R.id.trade_search_text);
        field.setText(words);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void infoListShowsTheCategoryTabsTurnsPagesAndSearches() throws Exception {
        // The type is the infolist string resource itself, and cid "10" picks the category whose
        // tabs are checked next.
        CommonNaviActivity a = openList(app().getString(R.string.infolist), "10");
        assertEquals("全部 政策 市场 发布 展会", tabs(a));
        ViewGroup strip = a.findViewById(R.id.trade_pagerIndicator);
        // Clicking the third tab (index 2) must both turn the pager to page 2 and mark that tab as
        // selected.
        strip.getChildAt(2).performClick();
        assertEquals(2, ((ViewPager) a.findViewById(R.id.trade_viewpager)).getCurrentItem());
        assertTrue(strip.getChildAt(2).isSelected());

        Intent sent = search(a, "钢材");
        assertEquals("com.veldania.souyue.activity.SearchActivity", sent.getComponent().getClassName());
        assertEquals("钢材", sent.getStringExtra("keyword"));
        // A search from the info list is sent with type "inquiry", while the product list sends
        // "supply".
        assertEquals("inquiry", sent.getStringExtra("type"));

        // The left region button closes the screen rather than stepping back through the pages.
        a.findViewById(R.id.button_left_region).performClick();
        assertTrue(a.isFinishing());
    }

    private static android.app.Application app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    /** With the server down, the list is built from its last good reply. */
    @Test
    public void infoListShowsItsLastGoodReplyWhenTheServerIsDown() throws Exception {
        // The first open runs while the server is up and records the tabs it shows; the second
        // runs with the server stopped and must show the same tabs.
        String shown = tabs(openList(app().getString(R.string.infolist), "10"));
        ReplacementServer.stop();
        try {
            assertEquals(shown, tabs(openList(app().getString(R.string.infolist), "10")));
        } finally {
            // Restarting the server in finally keeps the later tests working even when the
            // assertion fails.
            ReplacementServer.startForTests();
        }
    }

    @Test
    public void aBlankSearchIsNotSent() throws Exception {
        CommonNaviActivity a = openList(app().getString(R.string.productlist), null);
        // Words made only of spaces start no activity, and the search bar stays open so the user
        // can correct them.
        assertNull(search(a, "   "));
        assertEquals(View.VISIBLE, a.findViewById(R.id.trade_search_bar).getVisibility());
    }

    @Test
    public void productListTakesTheProductCategoriesAndSearchesProducts() throws Exception {
        CommonNaviActivity a = openList(app().getString(R.string.productlist), null);
        assertEquals("全部 钢材 塑料 机床", tabs(a));
        assertEquals("supply", search(a, "机床").getStringExtra("type"));
    }

    @Test
    public void memberListHasOnePagePerMemberAndNoSearch() throws Exception {
        // The literal type "企业列表" builds one page per member from the reply, here three, and hides
        // the search button.
        CommonNaviActivity a = openList("企业列表", null);
        assertEquals("华北钢铁集团 东方塑业 精工机床", tabs(a));
        assertEquals(3, ((ViewPager) a.findViewById(R.id.trade_viewpager)).getAdapter().getCount());
        assertEquals(View.GONE, a.findViewById(R.id.button_right).getVisibility());
    }

    /** A list made by newInstance has no cid; its category reply still ends the loading and shows the tabs. */
    @Test
    public void listWithoutCidShowsItsTabs() throws Exception {
        // A plain FragmentActivity hosts the fragment. executePendingTransactions attaches its
        // view at once, so the wait below can find the strip.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, CommonNaviFragment.newInstance(CommonNaviFragment.TYPE_SUPPLY_BUY)).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        waitFor(() -> host.findViewById(R.id.trade_pagerIndicator).getVisibility() == View.VISIBLE);
        // load_root being GONE shows that the category reply also ended the loading state, even
        // though no cid was given.
        assertEquals(View.GONE, host.findViewById(R.id.load_root).getVisibility());
    }

    /**
     * setCurrentItem without smooth scrolling, followed by idling the main looper, lets the pager
     * lay out the new page. The page on screen is the child whose left edge equals the pager's
     * scrollX and whose tv_scroll text is not empty. The method throws an AssertionError when no
     * child matches.
     */
    private static View adPage(final ViewPager pager, int position) throws Exception {
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (((TextView) page.findViewById(R.id.tv_scroll)).getText().length() > 0
                    && pager.getAdapter().isViewFromObject(page, page) && page.getLeft() == pager.getScrollX()) {
                return page;
            }
        }
        throw new AssertionError("no page at " + position);
    }

    @Test
    public void homeAdStripShowsTheServersAdsAndATapOpensTheAd() throws Exception {
        NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
        final ViewPager pager = home.findViewById(R.id.index_flipper);
        // The strip is ready once its adapter reports five pages, and the test expects the first
        // ad, "春季新品发布会", at position 1.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
        View first = adPage(pager, 1);
        assertEquals("春季新品发布会", ((TextView) first.findViewById(R.id.tv_scroll)).getText().toString());
        // Tapping the ad must start an ACTION_VIEW intent whose data ends in /news/1.
        first.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getDataString().endsWith("/news/1"));
    }

    @Test
    public void companyAddressOpensTheMapOnlyWithCoordinates() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CompanyAddressFragment f = new CompanyAddressFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        ContactUs us = new ContactUs();
        us.companyName = "华北钢铁集团";
        us.postCode = "050000";
        us.linkAddress = "石家庄市长安区中山路 1 号";
        // Without lat and lng the address row is shown, but clicking it must start nothing, as the
        // null check below asserts.
        f.setData(us);
        f.getView().findViewById(R.id.rl_address).performClick();
        assertNull(shadowOf(host).getNextStartedActivity());

        us.lat = "38.04";
        us.lng = "114.51";
        // setData is called again after the coordinates are added, so the panel reads the changed
        // object and shows its postcode.
        f.setData(us);
        assertEquals("050000", ((TextView) f.getView().findViewById(R.id.tv_contact_postcode)).getText().toString());
        f.getView().findViewById(R.id.rl_address).performClick();
        Intent map = shadowOf(host).getNextStartedActivity();
        // The extras must carry the address and both coordinates under the keys "address",
        // "latitude" and "longtitude".
        assertEquals(MapNavigationActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("石家庄市长安区中山路 1 号", map.getStringExtra("address"));
        assertEquals("38.04", map.getStringExtra("latitude"));
        assertEquals("114.51", map.getStringExtra("longtitude"));
    }

    @Test
    public void tradeListAdaptersDrawTheirRows() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A parent is passed to getView so the rows are inflated with a parent present.
        FrameLayout parent = new FrameLayout(host);
        ContactList corp = new ContactList();
        corp.corpname = "东方塑业";
        corp.igid = "9002";
        ContactListAdapter contacts = new ContactListAdapter(host);
        contacts.setDatas(Arrays.asList(corp));
        View row = contacts.getView(0, null, parent);
        assertEquals("东方塑业", ((TextView) row.findViewById(R.id.tv_news_title)).getText().toString());

        User me = new User();
        // With user id 7 signed in, a comment whose sender is "7" counts as the user's own and is
        // drawn on the right; sender "8" is drawn on the left.
        me.userId_$eq(7L);
        SYUserManager.getInstance().setUser(me);
        try {
            Comment mine = new Comment();
            mine.sender = "7";
            mine.content = "我方报价";
            Comment theirs = new Comment();
            theirs.sender = "8";
            theirs.content = "请报价";
            CommentAdapter comments = new CommentAdapter(host);
            comments.setDatas(Arrays.asList(mine, theirs));
            assertEquals(CommentAdapter.RIGHT, comments.getItemViewType(0));
            assertEquals(CommentAdapter.LEFT, comments.getItemViewType(1));
            assertEquals("请报价", ((TextView) comments.getView(1, null, parent).findViewById(R.id.c_comment)).getText().toString());
        } finally {
            // Clearing the user keeps the signed-in state from reaching other tests, even after a
            // failure.
            SYUserManager.getInstance().setUser(null);
        }
    }

    /** The pieces no screen uses yet, handed data: the tile, the expanding list, both loading rows and the contact tabs. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured, for the tab's underline
    public void unusedPiecesShowWhatTheyAreGiven() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SoDuKuView tile = new SoDuKuView(host, true);
        // A "#FF0000" colour string turns the text Color.RED; the next call gives no colour, and
        // the text falls back to black.
        tile.setText("考勤", "#FF0000", 14f);
        assertEquals("考勤", tile.getTv().getText().toString());
        assertEquals(Color.RED, tile.getTv().getCurrentTextColor());
        tile.setText("打卡", "", 14f);
        assertEquals(Color.BLACK, tile.getTv().getCurrentTextColor());

        ExpandLinearLayout expand = new ExpandLinearLayout(host, Robolectric.buildAttributeSet().build());
        ArrayAdapter<String> rows = new ArrayAdapter<>(host, android.R.layout.simple_list_item_1, new ArrayList<>(Arrays.asList("钢材", "塑料")));
        expand.setAdapter(rows);
        assertEquals(3, expand.getChildCount()); // two rows and the divider between them
        // Adding to the ArrayAdapter notifies the layout, which rebuilds: three rows with two
        // dividers make five children, and the new row sits last, at index 4.
        rows.add("机床");
        assertEquals(5, expand.getChildCount());
        assertEquals("机床", ((TextView) expand.getChildAt(4)).getText().toString());

        View cardRow = LayoutInflater.from(host).inflate(R.layout.trade_load_layout, null);
        // The one-slot array records which helper the retry listener received, because a lambda
        // can only capture effectively final locals.
        final Object[] retried = {null};
        CardLoadingHelp card = new CardLoadingHelp(cardRow, l -> retried[0] = l);
        // This tip shows the retry text and hides the spinner icon.
        card.showOtherTipNoProgress(R.string.load_retry);
        assertEquals(host.getString(R.string.load_retry), ((TextView) cardRow.findViewById(R.id.tv_load)).getText().toString());
        assertEquals(View.GONE, cardRow.findViewById(R.id.iv_load).getVisibility());
        card.dismiss();
        assertEquals(View.GONE, cardRow.getVisibility());
        // The row still answers clicks after dismiss has hidden it, and it passes the helper
        // itself to the listener.
        cardRow.performClick();
        assertSame(card, retried[0]);

        View overlay = LayoutInflater.from(host).inflate(R.layout.trade_load_layout, null);
        LoadingHelp loading = new LoadingHelp(overlay, l -> retried[0] = l, false);
        // onError replaces the loading text with the retry text and hides the spinner icon.
        loading.onError();
        assertEquals(host.getString(R.string.load_retry), ((TextView) overlay.findViewById(R.id.tv_load)).getText().toString());
        assertEquals(View.GONE, overlay.findViewById(R.id.iv_load).getVisibility());
        overlay.performClick(); // a retry shows loading again at once
        assertSame(loading, retried[0]);
        assertEquals(host.getString(R.string.trade_loading), ((TextView) overlay.findViewById(R.id.tv_load)).getText().toString());
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.iv_load).getVisibility());

        ContactTabNavAdapter tabs = new ContactTabNavAdapter(host);
        Gson gson = new Gson();
        tabs.addNavs(Arrays.asList(gson.fromJson("{title:'公司简介'}", NavigationBar.class), gson.fromJson("{title:'联系我们'}", NavigationBar.class)));
        tabs.addNavs(Arrays.asList(gson.fromJson("{title:'产品'}", NavigationBar.class))); // ignored while tabs are there
        assertEquals(2, tabs.getCount());
        View tab = tabs.getView(1, null, new FrameLayout(host));
        assertEquals("联系我们", ((TextView) tab.findViewById(R.id.navi_title)).getText().toString());
        // Measuring with 0, 0 (unspecified both ways) gives the tab its sizes before selection
        // sets the underline.
        tab.measure(0, 0);
        tabs.onTabSelectedItem(tab, 1);
        TextView title = tab.findViewById(R.id.navi_title);
        android.graphics.Rect bounds = new android.graphics.Rect();
        title.getPaint().getTextBounds("联系我们", 0, 4, bounds);
        // On selection the underline is made 20 pixels wider than the title's text bounds; text 80
        // wide gives an underline 100 wide.
        assertEquals(bounds.width() + 20, tab.findViewById(R.id.view_separate).getLayoutParams().width);
    }
}
