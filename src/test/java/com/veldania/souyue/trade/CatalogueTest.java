package com.veldania.souyue.trade;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.InnerTabPageIndicator;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.veldania.huap.R;
import com.veldania.server.ReplacementServer;
import com.veldania.souyue.activity.NewHomeActivity;
import com.veldania.souyue.module.User;
import com.veldania.souyue.trade.activity.CommonNaviActivity;
import com.veldania.souyue.trade.activity.MapNavigationActivity;
import com.veldania.souyue.trade.adapter.CommentAdapter;
import com.veldania.souyue.trade.adapter.ContactListAdapter;
import com.veldania.souyue.trade.fragment.CompanyAddressFragment;
import com.veldania.souyue.trade.model.Comment;
import com.veldania.souyue.trade.model.ContactList;
import com.veldania.souyue.trade.model.ContactUs;
import com.veldania.souyue.trade.ui.helper.CarouselHelper;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.utils.SYUserManager;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The trade catalogue lists, the home ad strip, the company address and the trade list adapters. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
    static {
        ReplacementServer.startForTests();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static CommonNaviActivity openList(String type, String cid) throws Exception {
        Intent intent = new Intent().putExtra("title", "行业").putExtra("type", type).putExtra("cid", cid);
        final CommonNaviActivity a = Robolectric.buildActivity(CommonNaviActivity.class, intent).setup().get();
        await(() -> a.findViewById(R.id.trade_pagerIndicator).getVisibility() == View.VISIBLE);
        return a;
    }

    private static String tabs(CommonNaviActivity a) {
        ViewGroup strip = a.findViewById(R.id.trade_pagerIndicator);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < strip.getChildCount(); i++) {
            s.append(((TextView) strip.getChildAt(i).findViewById(R.id.navi_title)).getText()).append(' ');
        }
        return s.toString().trim();
    }

    private static Intent search(CommonNaviActivity a, String words) {
        a.findViewById(R.id.button_right).performClick();
        EditText field = a.findViewById(R.id.trade_search_text);
        field.setText(words);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void infoListShowsTheCategoryTabsTurnsPagesAndSearches() throws Exception {
        CommonNaviActivity a = openList(a().getString(R.string.infolist), "10");
        assertEquals("全部 政策 市场 发布 展会", tabs(a));
        ViewGroup strip = a.findViewById(R.id.trade_pagerIndicator);
        strip.getChildAt(2).performClick();
        assertEquals(2, ((ViewPager) a.findViewById(R.id.trade_viewpager)).getCurrentItem());
        assertTrue(strip.getChildAt(2).isSelected());

        Intent sent = search(a, "钢材");
        assertEquals("com.veldania.souyue.activity.SearchActivity", sent.getComponent().getClassName());
        assertEquals("钢材", sent.getStringExtra("keyword"));
        assertEquals("inquiry", sent.getStringExtra("type"));

        a.findViewById(R.id.button_left_region).performClick();
        assertTrue(a.isFinishing());
    }

    private static android.app.Application a() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    @Test
    public void aBlankSearchIsNotSent() throws Exception {
        CommonNaviActivity a = openList(a().getString(R.string.productlist), null);
        assertNull(search(a, "   "));
        assertEquals(View.VISIBLE, a.findViewById(R.id.trade_search_bar).getVisibility());
    }

    @Test
    public void productListTakesTheProductCategoriesAndSearchesProducts() throws Exception {
        CommonNaviActivity a = openList(a().getString(R.string.productlist), null);
        assertEquals("全部 钢材 塑料 机床", tabs(a));
        assertEquals("supply", search(a, "机床").getStringExtra("type"));
    }

    @Test
    public void memberListHasOnePagePerMemberAndNoSearch() throws Exception {
        CommonNaviActivity a = openList("企业列表", null);
        assertEquals("华北钢铁集团 东方塑业 精工机床", tabs(a));
        assertEquals(3, ((ViewPager) a.findViewById(R.id.trade_viewpager)).getAdapter().getCount());
        assertEquals(View.GONE, a.findViewById(R.id.button_right).getVisibility());
    }

    private static CarouselHelper carousel(NewHomeActivity home, View strip) {
        View load = LayoutInflater.from(home).inflate(R.layout.trade_load_layout, null);
        CarouselHelper helper = new CarouselHelper(home, 720, strip, new AQuery(home), new LoadingHelp(load, null),
                LayoutInflater.from(home), 0.5f);
        helper.carouResult();
        return helper;
    }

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
    public void adStripShowsTheServersAdsAndATapOpensTheAd() throws Exception {
        NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
        View strip = LayoutInflater.from(home).inflate(R.layout.trade_home_carousel, null);
        home.addContentView(strip, new FrameLayout.LayoutParams(720, 360));
        carousel(home, strip);
        final ViewPager pager = strip.findViewById(R.id.index_flipper);
        await(() -> pager.getAdapter().getCount() == 5);
        View first = adPage(pager, 1);
        assertEquals("春季新品发布会", ((TextView) first.findViewById(R.id.tv_scroll)).getText().toString());
        first.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getDataString().endsWith("/news/1"));
    }

    @Test
    public void adStripFallsBackToItsBuiltInAdsWhenTheServerIsDown() throws Exception {
        ReplacementServer.stop(); // before the home's own strip asks, so no earlier reply is kept
        try {
            NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
            View strip = LayoutInflater.from(home).inflate(R.layout.trade_home_carousel, null);
            home.addContentView(strip, new FrameLayout.LayoutParams(720, 360));
            carousel(home, strip);
            final ViewPager pager = strip.findViewById(R.id.index_flipper);
            await(() -> pager.getAdapter().getCount() == 6);
            View first = adPage(pager, 1);
            assertEquals(0x7f020967, R.drawable.trade_home_ad_1);
            assertEquals(R.drawable.trade_home_ad_1,
                    shadowOf(first.findViewById(R.id.iv_scroll).getBackground()).getCreatedFromResId());
            assertEquals("暖伴儿：在地铁公交上陪伴你", ((TextView) first.findViewById(R.id.tv_scroll)).getText().toString());
        } finally {
            ReplacementServer.startForTests();
        }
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
        f.setData(us);
        f.getView().findViewById(R.id.rl_address).performClick();
        assertNull(shadowOf(host).getNextStartedActivity());

        us.lat = "38.04";
        us.lng = "114.51";
        f.setData(us);
        assertEquals("050000", ((TextView) f.getView().findViewById(R.id.tv_contact_postcode)).getText().toString());
        f.getView().findViewById(R.id.rl_address).performClick();
        Intent map = shadowOf(host).getNextStartedActivity();
        assertEquals(MapNavigationActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("石家庄市长安区中山路 1 号", map.getStringExtra("address"));
        assertEquals("38.04", map.getStringExtra("latitude"));
        assertEquals("114.51", map.getStringExtra("longtitude"));
    }

    @Test
    public void tradeListAdaptersDrawTheirRows() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout parent = new FrameLayout(host);
        ContactList corp = new ContactList();
        corp.corpname = "东方塑业";
        corp.igid = "9002";
        ContactListAdapter contacts = new ContactListAdapter(host);
        contacts.setDatas(Arrays.asList(corp));
        View row = contacts.getView(0, null, parent);
        assertEquals("东方塑业", ((TextView) row.findViewById(R.id.tv_news_title)).getText().toString());

        User me = new User();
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
            SYUserManager.getInstance().setUser(null);
        }
    }
}
