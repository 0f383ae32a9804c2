/*
 * Drives the circle post screen the way a user does: sign in, open a post by id, tap its controls,
 * then wait on the main looper until the server's reply shows up as a toast, a count or a
 * visibility change. The server is reseeded before each test, so praises, joins, follow-posts and
 * top marks made by one test never reach the next. The helpers open the screen and wait for it to
 * fill, and they reach the follow-post box and the option popup through the same clicks a user
 * makes. Some tests change the server's kept lists directly, to stand for changes made by someone
 * else.
 */
package com.veldania.souyue.circle;

import static org.junit.Assert.*;
import static com.veldania.souyue.TestSupport.signIn;
import static com.veldania.souyue.TestSupport.text;
import static com.veldania.souyue.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldania.huap.R;
import com.veldania.souyue.TestSupport;
import com.veldania.souyue.circle.activity.CircleSelImgGroupActivity;
import com.veldania.souyue.circle.activity.PostsActivity;
import com.veldania.souyue.circle.model.Posts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;


/** The circle post screen against the replacement server (seed: circle 1, admin zhangwei, member lisi). */
@RunWith(RobolectricTestRunner.class)
public class PostsActivityTest {
    @Before
    public void reset() {
        // Reseeds at noon of today, so each test starts from the same counts: post 101 has 2
        // praises and 14 follow-posts.
        TestSupport.server();
    }

    @After
    public void tearDown() {
        // The image loader is a process-wide singleton that outlives the test's activities, so it
        // is released after each test.
        ImageLoader.getInstance().destroy();
    }

    private static void waitForToast(String text) throws Exception {
        // Only the latest toast is compared, so two toasts in a row must differ in text (收藏成功,
        // then 取消收藏) for the second wait to mean anything.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static PostsActivity open(long blogId) throws Exception {
        // interest_id 1 is the seeded circle that the post belongs to.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PostsActivity.class)
                .putExtra("blog_id", blogId).putExtra("interest_id", 1L);
        PostsActivity a = Robolectric.buildActivity(PostsActivity.class, i).setup().get();
        // The bar title ending in 吧 shows that the circle has loaded, and a non-empty title shows
        // that the post has loaded. Without this wait, later clicks would race both replies.
        waitFor(() -> text(a, R.id.activity_bar_title).endsWith("吧") && text(a, R.id.title).length() > 0);
        return a;
    }

    /** The follow-post box that 跟帖 opens. */
    private static Dialog followBox(PostsActivity a) {
        // For a member this click opens the follow-post box. For a non-member it opens the join
        // prompt instead (see the first test), and the latest dialog would then be that prompt.
        a.findViewById(R.id.follow_post_layout).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void newUserReadsPagesPraisesFavouritesJoinsAndFollows() throws Exception {
        signIn("liuyang"); // not a member of circle 1
        PostsActivity a = open(101);
        ListView list = a.findViewById(R.id.listView);
        // The adapter count includes one header and one footer, hence the minus 2; the first page
        // holds 10 posts.
        waitFor(() -> list.getAdapter().getCount() - 2 == 10); // header and footer around the first page
        // scrolled to the end: the next page is loaded after the last id
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // First visible 0, 12 visible and 12 in total means the last row is on screen. Going idle
        // at that point asks for the next page.
        scroll.onScroll(list, 0, 12, 12);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // 10 plus the 4 follow-posts after the last id gives 14 data rows.
        waitFor(() -> list.getAdapter().getCount() - 2 == 14);
        // Adapter index 0 is the header, so index 14 is the last data row of the second page.
        assertEquals("本帖已汇总。", ((Posts) list.getAdapter().getItem(14)).getContent());

        a.findViewById(R.id.ding_layout).performClick();
        waitFor(() -> text(a, R.id.ding_count).equals("3"));
        // Once praised, the button is disabled. praisingTwiceIsRefused checks this state when the
        // post loads.
        assertFalse(a.findViewById(R.id.ding_layout).isEnabled());

        a.findViewById(R.id.collect_imagebutton).performClick();
        waitForToast("收藏成功");
        a.findViewById(R.id.collect_imagebutton).performClick();
        waitForToast("取消收藏");

        a.findViewById(R.id.follow_post_layout).performClick(); // not a member yet: join first
        // The positive button confirms joining the circle.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("订阅成功");
        Dialog box = followBox(a);
        ((EditText) box.findViewById(R.id.follow_edit)).setText("我也九点前到。");
        box.findViewById(R.id.follow_send).performClick();
        waitForToast("发送成功！");
        // The count goes from 14 to 15 on the screen right after sending.
        assertEquals("15", text(a, R.id.follow_post_count));

        PostsActivity again = open(101); // the next load knows the follow-post
        waitFor(() -> text(again, R.id.follow_post_count).equals("15"));
    }

    /**
     * After the send, a fresh load showing 15 proves that the server stored the follow-post.
     */
    @Test
    public void memberDeletesHerReply() throws Exception {
        signIn("lisi");
        PostsActivity a = open(101);
        waitFor(() -> a.findViewById(R.id.layout_reply).getVisibility() == View.VISIBLE);
        // The delete button shows on the first reply, which is lisi's own.
        assertEquals(View.VISIBLE, a.findViewById(R.id.reply_delete_1).getVisibility());
        a.findViewById(R.id.reply_delete_1).performClick();
        // In this confirm dialog the neutral button is the one that deletes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitForToast("删除回复成功");
        assertEquals(View.GONE, a.findViewById(R.id.layout_reply).getVisibility());
    }

    @Test
    public void followPostTakesAtMostNinePhotos() throws Exception {
        signIn("lisi");
        PostsActivity a = open(101);
        Dialog box = followBox(a);
        ArrayList<String> nine = new ArrayList<>();
        for (int i = 0; i < 9; i++) nine.add("/sdcard/DCIM/p" + i + ".jpg");
        // Delivers nine paths as the picker's result, which fills the box's photo quota before the
        // photo button is tapped.
        a.onActivityResult(1, CircleSelImgGroupActivity.RESULT_SELECTED, new Intent().putStringArrayListExtra("imgseldata", nine)); // the picker's result
        box.findViewById(R.id.follow_photo).performClick();
        assertEquals("最多选择9张图片", ShadowToast.getTextOfLatestToast());
        // With the quota full, no picker activity is started.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void followPostToAPostDeletedMeanwhileFails() throws Exception {
        signIn("lisi");
        PostsActivity a = open(101);
        Dialog box = followBox(a);
        ((EditText) box.findViewById(R.id.follow_edit)).setText("收到。");
        // kept returns the server's live list, so flagging the post changes the next reply without
        // a request.
        TestSupport.kept("posts").stream().filter(p -> p.get("blog_id").getAsString().equals("101"))
                .forEach(p -> p.addProperty("deleted", true)); // its author deleted it meanwhile
        box.findViewById(R.id.follow_send).performClick();
        waitForToast("发送失败");
        // The box closes even though the send failed.
        assertFalse(box.isShowing());
    }

    @Test
    public void aFollowPostsAddressShowsNoData() throws Exception {
        signIn("lisi");
        // No interest_id is passed. The screen still loads the circle title while showing the
        // no-data view.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PostsActivity.class).putExtra("blog_id", 201L);
        PostsActivity a = Robolectric.buildActivity(PostsActivity.class, i).setup().get();
        waitFor(() -> a.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE && text(a, R.id.activity_bar_title).endsWith("吧"));
    }

    @Test
    public void backFromTheRewardsTheListReloads() throws Exception {
        signIn("lisi");
        PostsActivity a = open(101);
        ListView list = a.findViewById(R.id.listView);
        waitFor(() -> TestSupport.rows(list) == 10);
        a.findViewById(R.id.rl_rewards).performClick();
        Instrumentation phone = ShadowInstrumentation.getInstrumentation();
        // Pausing and resuming stands for coming back from the rewards screen, and the resume
        // reloads the list.
        phone.callActivityOnPause(a);
        phone.callActivityOnResume(a);
        for (int k = 0; k < 5; k++) list.scrollListBy(list.getHeight()); // scrolled before the reload's answer
        // The list must end with exactly the first page's 10 data rows, even though it was
        // scrolled while the reload was still pending.
        waitFor(() -> TestSupport.rows(list) == 10);
    }

    @Test
    public void praisingTwiceIsRefused() throws Exception {
        signIn("lisi"); // she praised post 101 before
        PostsActivity a = open(101);
        waitFor(() -> !a.findViewById(R.id.ding_layout).isEnabled());
        // performClick runs the listener even on a disabled view, so the tap reaches the server
        // and its refusal is shown as a toast; the count stays at 2.
        a.findViewById(R.id.ding_layout).performClick();
        waitForToast("亲，您已经点过赞哦");
        assertEquals("2", text(a, R.id.ding_count));
    }

    @Test
    public void authorCannotEditANonTextPost() throws Exception {
        signIn("lisi");
        PostsActivity a = open(102); // text_type 1: a news page
        // The edit button is visible because lisi wrote post 102.
        waitFor(() -> a.findViewById(R.id.edit).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.edit).performClick();
        assertEquals("该帖子不支持编辑", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    private static void optionMenu(PostsActivity a, int item) {
        a.findViewById(R.id.btn_option).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView menu = pop.getContentView().findViewById(R.id.circle_dialog);
        // populateItems lays out the menu's rows, so getChildAt returns a view; item 0 is the top
        // or untop entry.
        shadowOf(menu).populateItems();
        menu.performItemClick(menu.getChildAt(item), item, item);
    }

    @Test
    public void adminPutsThePostOnTopAndTakesItOff() throws Exception {
        signIn("zhangwei");
        PostsActivity a = open(101);
        waitFor(() -> a.findViewById(R.id.btn_option).getVisibility() == View.VISIBLE);
        optionMenu(a, 0);
        // Picks the one-day option in the dialog that sets how long the post stays on top.
        ShadowDialog.getLatestDialog().findViewById(R.id.textView_totop_oneday).performClick();
        waitForToast("置顶成功");
        optionMenu(a, 0); // now reads 取消置顶
        waitForToast("取消置顶成功");

        signIn("lisi"); // a member may not
        PostsActivity b = open(101);
        // Waits until the post has loaded and the loading view has gone, so the check below sees
        // the final visibility of the option button.
        waitFor(() -> text(b, R.id.ding_count).length() > 0 && b.findViewById(R.id.ll_data_loading).getVisibility() != View.VISIBLE);
        assertEquals(View.INVISIBLE, b.findViewById(R.id.btn_option).getVisibility());
    }
}
