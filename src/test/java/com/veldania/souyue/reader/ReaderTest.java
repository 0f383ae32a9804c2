package com.veldania.souyue.reader;

import static org.junit.Assert.*;
import static com.veldania.souyue.TestSupport.signIn;
import static com.veldania.souyue.TestSupport.text;
import static com.veldania.souyue.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldania.huap.R;
import com.veldania.souyue.TestSupport;
import com.veldania.souyue.activity.LoginActivity;
import com.veldania.souyue.activity.NewHomeActivity;
import com.veldania.souyue.activity.ReadabilityActivity;
import com.veldania.souyue.content.ShareContent;
import com.veldania.souyue.dialog.ShareToSouyueFriendsDialog;
import com.veldania.souyue.enterprise.api.InternalShareContent;
import com.veldania.souyue.enterprise.api.SharePopMenu;
import com.veldania.souyue.module.SearchResultItem;
import com.veldania.souyue.platform.ac.SrpWebviewDetailActivity;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.utils.IntentCacheHelper;
import com.veldania.souyue.utils.SYUserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The news reader, the SRP web detail and the share grid against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    /**
     * Set again before each test from server(); news() builds its urls from it.
     */
    static String BASE;

    @Before
    public void setUp() {
        BASE = TestSupport.server();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
    }

    static SearchResultItem news(String id, String keyword, String srpId) {
        SearchResultItem item = new SearchResultItem();
        item.url_$eq(BASE + "news/" + id);
        item.title_$eq("news " + id);
        item.keyword_$eq(keyword);
        item.srpId_$eq(srpId);
        item.image_$eq(new ArrayList<String>());
        return item;
    }

    static ReadabilityActivity openReader(SearchResultItem... items) throws Exception {
        List<SearchResultItem> list = new ArrayList<SearchResultItem>();
        for (SearchResultItem i : items) list.add(i);
        // The reader takes its items from IntentCacheHelper, not from the intent, so the list must
        // be stored before the activity is built; the intent carries only position and channel.
        IntentCacheHelper.getInstance(List.class).setObject(list);
        Intent intent = new Intent().putExtra("position", 0).putExtra("channel", "头条");
        final ReadabilityActivity a = Robolectric.buildActivity(ReadabilityActivity.class, intent).setup().get();
        // Waits for both the counts reply and the subscribe button's tag, which the subscription
        // check sets.
        waitFor(() -> a.getCurrentFragment().newsCount != null && a.getIb_titleBarSub().getTag() != null);
        return a;
    }

    @Test
    public void readerSwipesLikesAndSharesToTheDigest() throws Exception {
        signIn("lisi");
        final ReadabilityActivity a = openReader(news("1", "新品", "srp-xinpin"), news("2", "会员", "srp-huiyuan"));
        assertEquals("新品", text(a, R.id.activity_bar_title));
        // The seed's counts for news 1: 12 comments and no likes.
        assertEquals("12", text(a, R.id.tv_read_commentcount));
        assertEquals("0", text(a, R.id.up_count));
        a.findViewById(R.id.up_layout).performClick();
        waitFor(() -> a.getCurrentFragment().newsCount.hasUp());
        assertEquals("1", text(a, R.id.up_count));

        a.mViewPager.setCurrentItem(1);
        // Page 2's counts load on the swipe; 3 comments is news 2's reply, and the title follows
        // its keyword.
        waitFor(() -> a.getCurrentFragment().newsCount != null && "3".equals(text(a, R.id.tv_read_commentcount)));
        assertEquals("会员", text(a, R.id.activity_bar_title));

        // 0 shares the current page, news 2 after the swipe, to the digest; the server keeps the
        // user and newsId.
        a.loadData(0);
        waitFor(() -> "已分享到网友推荐区".equals(ShadowToast.getTextOfLatestToast()));
        List<com.google.gson.JsonObject> shares = TestSupport.kept("shares");
        assertEquals(1, shares.size());
        assertEquals("lisi", shares.get(0).get("user").getAsString());
        assertEquals("2", shares.get(0).get("newsId").getAsString());
        // 4 opens a mail draft whose text carries the current title.
        a.loadData(4);
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("news 2"));
    }

    /** A page without a keyword still gets its title bar; a null entry in the list is skipped when paging. */
    @Test
    public void readerOpensWithoutAKeywordAndPagesPastANullItem() throws Exception {
        SearchResultItem second = news("2", "会员", "srp-huiyuan");
        // The null at index 1 is skipped, so the page at 1 is news 2, which gets marked read; an
        // empty srpId and null keyword still show the subscribe button.
        ReadabilityActivity a = openReader(news("1", null, ""), null, second);
        assertEquals(View.VISIBLE, a.findViewById(R.id.bt_add_subscribe).getVisibility());
        a.mViewPager.setCurrentItem(1);
        assertTrue(second.hasRead());
    }

    /** The mega-game page shows its subscribe button before the subscription check answers. */
    @Test
    public void megaGameSubscribeTappedBeforeTheCheckAnswers() throws Exception {
        signIn("lisi");
        List<SearchResultItem> list = new ArrayList<SearchResultItem>();
        list.add(news("1", TradeUrlConfig.MEGAGAME_SEARCH_KEYWORD, "srp-dasai"));
        IntentCacheHelper.getInstance(List.class).setObject(list);
        Intent intent = new Intent().putExtra("keyword", TradeUrlConfig.MEGAGAME_SEARCH_KEYWORD);
        // Set up without waiting, so the tap comes before the subscription check answers; the
        // button is disabled by the tap alone.
        ReadabilityActivity a = Robolectric.buildActivity(ReadabilityActivity.class, intent).create().start().resume().get();
        a.getIb_titleBarSub().performClick();
        assertFalse(a.getIb_titleBarSub().isEnabled());
    }

    @Test
    public void signedOutFavouriteAndShareShowTheSignInAlert() throws Exception {
        SYUserManager.getInstance().setUser(null);
        ReadabilityActivity a = openReader(news("1", "新品", "srp-xinpin"));
        a.findViewById(R.id.ib_read_collect).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alert);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click's posted work before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(a.getCurrentFragment().newsCount.hasFavorited());
        a.loadData(8); // share to 网友
        // Signed out, 8 (share to 网友) shows a new dialog, not the alert again, while 9 (share to
        // 好友) goes straight to sign-in.
        assertNotSame(alert, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        a.loadData(9); // share to 好友
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** After the drawer's menu reply, zhangwei (免审) confirms a share to 网友 before it opens; lisi is not asked. */
    @Test
    public void freeTrialUserConfirmsTheShareToWebFriends() throws Exception {
        for (String account : new String[] {"zhangwei", "lisi"}) {
            signIn(account);
            Robolectric.buildActivity(NewHomeActivity.class).setup();
            // Only zhangwei's menu reply turns freeTrial on; the reader is opened only after it
            // has.
            if (account.equals("zhangwei")) waitFor(() -> SYUserManager.getInstance().getUser().freeTrial());
            ReadabilityActivity a = openReader(news("2", "会员", "srp-huiyuan"));
            a.loadData(8);
            if (account.equals("zhangwei")) {
                AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
                assertEquals(a.getString(R.string.share_mianshen), shadowOf(ask).getMessage().toString());
                // Nothing opens until she confirms with the positive button.
                assertNull(shadowOf(a).getNextStartedActivity());
                ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(ShareToSouyueFriendsDialog.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void signedInFavouriteIsStoredAndUndone() throws Exception {
        signIn("wangfang");
        final ReadabilityActivity a = openReader(news("2", "会员", "srp-huiyuan"));
        a.findViewById(R.id.ib_read_collect).performClick();
        waitFor(() -> a.getCurrentFragment().newsCount.hasFavorited());
        a.findViewById(R.id.ib_read_collect).performClick();
        // Also waits for the button to be enabled again after the undo.
        waitFor(() -> !a.getCurrentFragment().newsCount.hasFavorited() && a.findViewById(R.id.ib_read_collect).isEnabled());
    }

    @Test
    public void subscribingWithAnEmptyKeywordFails() throws Exception {
        signIn("lisi");
        ReadabilityActivity a = openReader(news("3", "", ""));
        a.getIb_titleBarSub().performClick();
        // The failure toast comes right on the tap, with no wait, and the button stays enabled.
        assertEquals(a.getString(R.string.subscribe_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(a.getIb_titleBarSub().isEnabled());
    }

    @Test
    public void srpPageSubscribesAndUnsubscribes() throws Exception {
        signIn("zhaolei");
        Intent intent = new Intent().putExtra("keyword", "钢材").putExtra("srpId", "srp-gangcai")
                .putExtra("url", BASE + "news/4").putExtra("title", "钢材价格本周小幅回落");
        final SrpWebviewDetailActivity a = Robolectric.buildActivity(SrpWebviewDetailActivity.class, intent).setup().get();
        final TextView sub = a.getIb_titleBarSub();
        // Tag 0 means not subscribed; a subscription id above 0 means subscribed;
        // Long.valueOf(0).equals also covers a tag still null.
        waitFor(() -> Long.valueOf(0).equals(sub.getTag()));
        assertEquals(View.VISIBLE, sub.getVisibility());
        sub.performClick();
        waitFor(() -> sub.getTag() != null && (Long) sub.getTag() > 0 && sub.isEnabled());
        sub.performClick();
        waitFor(() -> Long.valueOf(0).equals(sub.getTag()));
    }

    @Test
    public void srpPageBuildsForSuperSrpsAndClosesWithoutAKeyword() throws Exception {
        Intent intent = new Intent().putExtra("keyword", "超级分享").putExtra("srpId", "srp-x").putExtra("url", BASE + "news/4");
        SrpWebviewDetailActivity a = Robolectric.buildActivity(SrpWebviewDetailActivity.class, intent).setup().get();
        assertNotNull(a.getCurrentFragment());
        assertFalse(a.isFinishing());
        // Without a keyword the activity finishes during setup.
        assertTrue(Robolectric.buildActivity(SrpWebviewDetailActivity.class, new Intent()).setup().get().isFinishing());
    }

    @Test
    public void shareGridSendsMailAndFollowsTheBuildFlags() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ShareContent content = new ShareContent("春季新品发布会", BASE + "news/1", null, "三十余家企业携新品亮相。", "");
        InternalShareContent inner = new InternalShareContent();
        inner.title = "春季新品发布会";
        inner.newsId = 1;
        SharePopMenu menu = new SharePopMenu(a, content, inner);
        // 9 entries with inner content and 7 without, so two of them need it.
        assertEquals(9, menu.getShareTypeList().size());
        menu.showTT(a.getWindow().getDecorView());
        GridView grid = (GridView) menu.popupWindow.getContentView().findViewById(R.id.share_gridview);
        // Lays out the grid so its children exist before the mail entry is searched.
        shadowOf(grid).populateItems();
        View mail = null;
        for (int i = 0; i < grid.getChildCount(); i++)
            if ("邮件".equals(((TextView) grid.getChildAt(i).findViewById(R.id.share_way)).getText().toString())) mail = grid.getChildAt(i);
        mail.performClick();
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        // A mailto: with no address, and the popup closes once an entry is picked.
        assertEquals("mailto:", sent.getData().toString());
        assertFalse(menu.popupWindow.isShowing());
        assertEquals(7, new SharePopMenu(a, content).getShareTypeList().size()); // no in-app items without inner content
    }
}
