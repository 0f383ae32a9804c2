/*
 * Drives the attendance management screens under Robolectric, checking both what each screen shows
 * and what the server then reports. The helper hub signs a staff member in on that person's
 * device, opens the attendance entry screen and moves to its management tab. The helper tile goes
 * one step further through a hub tile, and most tests start from one of the two. Screens are
 * reached by reading the activity that the previous screen launched, so each click that starts a
 * screen is followed by exactly one such read, in the same order. Server state is checked with
 * plain posts such as waitingCount and postForCompany, apart from the UI.
 */
package com.veldania.souyue.trade;

import static org.junit.Assert.*;
import static com.veldania.souyue.TestSupport.rows;
import static com.veldania.souyue.TestSupport.text;
import static com.veldania.souyue.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldania.huap.R;
import com.veldania.souyue.TestSupport;
import com.veldania.souyue.trade.activity.*;
import com.veldania.souyue.trade.adapter.RuleAdapter;
import com.veldania.souyue.trade.model.CardUser;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshListView;
import com.veldania.souyue.utils.StringUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Attendance management against the replacement server, as the HR user 王芳 enters it from 打卡. */
@RunWith(RobolectricTestRunner.class)
public class MgmtTest {
    @Before
    public void server() {
        // mid-month, so the seeded requests (1-3 days old) fall in the month the screens open on
        TestSupport.server(LocalDate.now().withDayOfMonth(15).atTime(12, 0));
    }

    /** Signs in on that staff member's phone, opens 打卡 and its management tab. */
    static CardMoreHRManageActivity hub(String account, String deviceId) throws Exception {
        // Opening the entry screen for this account and device id is left to TestSupport; the tab
        // is clicked only after the entry screen has its punch switch, so its content is in place
        // before the click.
        CardIndexActivity entry = TestSupport.attendance(account, deviceId);
        waitFor(() -> entry.findViewById(R.id.on_work_switch) != null);
        // The second bottom tab launches the management hub, and TestSupport.next hands back that
        // launched screen, typed by the caller's variable.
        entry.findViewById(R.id.rl_bottom_tab2).performClick();
        return TestSupport.next(entry);
    }

    /**
     * The HR account on its bound device, which all tiles and the hub-based tests use unless they
     * pass another account.
     */
    public static CardMoreHRManageActivity hub() throws Exception {
        return hub("wangfang", "MAC-WANGFANG");
    }

    /** The screen behind one of the HR hub's tiles. */
    static <T extends Activity> T tile(int id) throws Exception {
        // The target type T is only inferred, so a tile that opens some other screen fails at the
        // caller's assignment with a ClassCastException rather than here.
        CardMoreHRManageActivity hub = hub();
        hub.findViewById(id).performClick();
        return TestSupport.next(hub);
    }

    static int waitingCount() throws Exception {
        // Asks the server directly for the pending count of the uid held by CardUser, so a hub
        // must have been opened first to set that staff member.
        return new JSONObject(TestSupport.post("card/exception/undo", "uid=" + CardUser.getCardUser().uid)).getInt("undo");
    }

    static <T extends Activity> T start(Class<T> c, Intent i) {
        // setup runs the activity through create, start and resume; an empty Intent replaces a
        // null one so the screen always gets an intent.
        return Robolectric.buildActivity(c, i == null ? new Intent() : i).setup().get();
    }

    static ListView list(Activity a, int id) {
        // Unwraps the plain ListView inside the pull-to-refresh wrapper; row counts and adapter
        // positions in the tests are read from it.
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /**
     * Presses the positive button of the most recent dialog; it throws a ClassCastException if
     * that dialog is not an AlertDialog.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static String toast() {
        // Runs the tasks queued on the main looper first, so a toast posted from an asynchronous
        // reply has been shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Resolves a string resource, so the assertions follow the app's own texts rather than copies
     * of them.
     */
    static String str(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }

    static String next(Activity a) {
        // Robolectric hands out each launched intent once, so two reads in a row return two
        // successive launches; with none left the result is null and this throws a
        // NullPointerException.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** HR sees the waiting count and every tile; tiles and header open their screens. */
    @Test
    public void hrHub() throws Exception {
        CardMoreHRManageActivity hub = hub();
        View approvals = hub.findViewById(R.id.card_HandleException);
        // The waiting count arrives with an asynchronous reply, so the test polls until the
        // approvals tile shows 2.
        waitFor(() -> "2".equals(text(approvals, R.id.txtNoHandleNum)));
        assertEquals("王芳", text(hub, R.id.txtCardName));
        // The places tile is shown for the HR account; the leader test checks that the staff and
        // rule tiles are hidden for a leader.
        assertEquals(View.VISIBLE, hub.findViewById(R.id.hrPosition).getVisibility());
        // Each click is followed by one next call, keeping the queue of launched intents in step
        // with the tiles: approvals, staff, then the header's profile.
        approvals.performClick();
        assertEquals(CardExceptionHandleActivity.class.getName(), next(hub));
        hub.findViewById(R.id.hrEmployeeManage).performClick();
        assertEquals(CardUserMangerActivity.class.getName(), next(hub));
        hub.findViewById(R.id.card_user_head).performClick();
        assertEquals(CardPersonDetailActivity.class.getName(), next(hub));
    }

    /** A leader (张伟) gets only the approvals tile, counting his own staff's requests. */
    @Test
    public void leaderSeesOnlyApprovals() throws Exception {
        CardMoreHRManageActivity hub = hub("zhangwei", "MAC-ZHANGWEI");
        // A count of 1 here against 2 for HR shows the count covers only the requests of the
        // leader's own staff.
        waitFor(() -> "1".equals(text(hub.findViewById(R.id.card_HandleException), R.id.txtNoHandleNum)));
        assertEquals(View.GONE, hub.findViewById(R.id.hrEmployeeManage).getVisibility());
        assertEquals(View.GONE, hub.findViewById(R.id.hrRule).getVisibility());
    }

    /** Passing a request takes it off the pending tab and lowers the waiting count; its photo opens the viewer. */
    @Test
    public void passLeavesPendingAndLowersTheCount() throws Exception {
        CardExceptionHandleActivity inbox = tile(R.id.card_HandleException);
        // Pinning the starting count at 2 makes the later expected value exactly 1.
        int before = waitingCount();
        assertEquals(2, before);
        // The first tab's reply must be in before switching tabs, or it could fill the list after
        // the pending tab's reply.
        waitFor(() -> inbox.findViewById(R.id.load_root).getVisibility() == View.GONE); // the first tab's reply is in
        inbox.findViewById(R.id.card_pendingmessage).performClick();
        ListView l = list(inbox, R.id.pull_to_refresh_cardContent);
        waitFor(() -> rows(l) == 2);
        // the request with photos: 李四's early leave
        int pos = text(l.getAdapter().getView(1, null, l), R.id.exc_name).startsWith("李四") ? 1 : 2;
        // Adapter position 0 is the list header, so the two requests sit at 1 and 2; the one with
        // photos is picked by its row name, and position and id are passed as the same value.
        l.performItemClick(null, pos, pos);
        CardHandleExceptionDetailActivity detail = TestSupport.next(inbox);
        assertEquals("李四", text(detail, R.id.txtUserName));
        // A visible second photo slot means the request carries at least two photos; tapping it
        // opens the viewer on index 1, which photosShown checks.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.img02).getVisibility());
        detail.findViewById(R.id.img02).performClick();
        photosShown(TestSupport.next(detail));

        // Agreeing asks for confirmation first; the detail screen finishes only after the server
        // has accepted the decision.
        detail.findViewById(R.id.btnagree).performClick();
        confirm();
        waitFor(detail::isFinishing);
        // The server's own count confirms the pass, independent of what the list shows.
        assertEquals(before - 1, waitingCount());
        // Calls the refresh callback directly, with no gesture, and the pending list then drops
        // from 2 rows to 1.
        inbox.onPullDownToRefresh(null);
        waitFor(() -> rows(l) == 1);
        inbox.findViewById(R.id.card_approvedmessage).performClick();
        waitFor(() -> rows(l) == 1);
        // The single approved row carries the app's passed status text.
        assertEquals(str(R.string.trade_card_exception_ok), text(l.getAdapter().getView(1, null, l), R.id.exc_status));
    }

    /** The photo pager opens at the tapped photo and shows each of the request's photos as the server serves it. */
    static void photosShown(CardExceptionAccessoryWatch watch) throws Exception {
        // The photo addresses travel to the viewer in the intent's "url" string-array extra, and
        // the test expects two of them.
        String[] urls = watch.getIntent().getStringArrayExtra("url");
        assertEquals(2, urls.length);
        ViewPager pager = watch.findViewById(R.id.viewpagerPhotoView);
        assertEquals(urls.length, pager.getAdapter().getCount());
        // Index 1 is the second photo, the one tapped on the detail screen.
        assertEquals(1, pager.getCurrentItem());
        // With only two pages both are created at once, so the wait is over when both pages have a
        // drawable.
        waitFor(() -> pager.getChildCount() == urls.length && ((ImageView) pager.getChildAt(0)).getDrawable() != null
                && ((ImageView) pager.getChildAt(1)).getDrawable() != null);
        for (String url : urls) {
            // Each address is fetched over HTTP outside the app, to compare what is served with
            // what the pager shows.
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            assertEquals("image/png", c.getContentType());
            Bitmap served = BitmapFactory.decodeStream(c.getInputStream());
            boolean shown = false;
            for (int i = 0; i < pager.getChildCount(); i++) {
                Bitmap page = ((BitmapDrawable) ((ImageView) pager.getChildAt(i)).getDrawable()).getBitmap();
                // A page counts as a match when its bitmap has the served image's width and
                // height; pixels are not compared, and any matching page is enough.
                shown |= page.getWidth() == served.getWidth() && page.getHeight() == served.getHeight();
            }
            assertTrue(url, shown);
        }
    }

    /** The staff list and its search. */
    @Test
    public void staffListAndSearch() throws Exception {
        CardUserMangerActivity staff = tile(R.id.hrEmployeeManage);
        ListView l = list(staff, R.id.yungong_lv);
        // The unfiltered list shows all six staff of the company, and the count label repeats the
        // total.
        waitFor(() -> rows(l) == 6);
        assertTrue(text(staff, R.id.yungong_num_tv).contains("6"));
        EditText search = staff.findViewById(R.id.trade_card_search_et);
        search.setText("赵磊");
        // The search runs on the keyboard's search action, not on a text change, so each setText
        // is followed by this call.
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> rows(l) == 1);
        assertEquals("赵磊", text(l.getAdapter().getView(1, null, l), R.id.name_tv));
        // no match: the shown row goes
        search.setText("无此人");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // With no match the count label shows 0, and once the previous row is gone only header and
        // footer views remain as children.
        waitFor(() -> text(staff, R.id.yungong_num_tv).contains("0"));
        waitFor(() -> l.getChildCount() == l.getHeaderViewsCount() + l.getFooterViewsCount());
        // a blank search falls back to the whole list
        search.setText(" ");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> rows(l) == 6);
    }

    /** A search of more than a page shows the next page below the first on a pull up. */
    @Test
    public void searchNextPage() throws Exception {
        // Eight more staff in department 1, created on the server directly, push the company past
        // ten, so the unfiltered list stops at its first ten rows.
        for (int i = 0; i < 8; i++)
            TestSupport.post("card/users/create", "companyId=1&uname=研发" + i + "&departmentId=1&synumber=rd" + i + "&mac=MAC-RD" + i);
        CardUserMangerActivity staff = tile(R.id.hrEmployeeManage);
        ListView l = list(staff, R.id.yungong_lv);
        waitFor(() -> rows(l) == 10);
        EditText search = staff.findViewById(R.id.trade_card_search_et);
        search.setText("研发部");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // The search matches 11 staff while the first page still shows only 10 of them.
        waitFor(() -> text(staff, R.id.yungong_num_tv).contains("11") && rows(l) == 10);
        // The pull-up callback, called directly, fetches the second page and appends it, taking
        // the rows from 10 to 11.
        staff.onPullUpToRefresh(null);
        waitFor(() -> rows(l) == 11);
    }

    /** The input checks, the account and device failures, then a created employee can sign in. */
    @Test
    public void createUserChecksAndFailures() throws Exception {
        CardUserMangerActivity staff = tile(R.id.hrEmployeeManage);
        staff.findViewById(R.id.trade_card_titlebar_add).performClick();
        CardCreateUserActivity create = TestSupport.next(staff);
        waitFor(() -> create.findViewById(R.id.load_root).getVisibility() == View.GONE);
        // Submitting the empty form only toasts the first input hint, with no request sent.
        create.findViewById(R.id.create_user_submit).performClick();
        assertEquals(str(R.string.trade_card_user_create_tip1), toast());
        // The leader picker is refused until a department has been picked.
        create.findViewById(R.id.yg_leader_layout).performClick();
        assertEquals("请先选择部门", toast());

        fillSunqi(create);
        ((EditText) create.findViewById(R.id.yg_soyue_tv)).setText("lisi");
        ((EditText) create.findViewById(R.id.yg_imei_tv)).setText("MAC-SUNQI");
        // The typed account already belongs to another employee, so the server refuses it and the
        // screen toasts the account failure; the device id on its own is unused at this point.
        create.findViewById(R.id.create_user_submit).performClick();
        waitFor(() -> str(R.string.trade_card_syinvalidate_fail).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) create.findViewById(R.id.yg_soyue_tv)).setText("sunqi");
        ((EditText) create.findViewById(R.id.yg_imei_tv)).setText("MAC-LISI");
        // The account is now free but the device id is already bound to another employee, giving
        // the device failure toast.
        create.findViewById(R.id.create_user_submit).performClick();
        waitFor(() -> str(R.string.trade_card_macinvalidate_fail).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) create.findViewById(R.id.yg_imei_tv)).setText("MAC-SUNQI");
        // With both values unique the save goes through and the form closes.
        create.findViewById(R.id.create_user_submit).performClick();
        waitFor(create::isFinishing);
        // The server search by the new name must find exactly one employee.
        JSONObject found = new JSONObject(TestSupport.post("card/users/search", "companyId=1&nowpage=1&condition=孙七"));
        assertEquals("1", found.getString("total"));
        // Status "1" from the sign-in check shows the new account can sign in on the device it was
        // created with.
        assertEquals("1", new JSONObject(TestSupport.post("card/check", "syname=sunqi&phoneType=1&phoneKey=MAC-SUNQI&srp=x")).getString("status"));
    }

    /** The staff list's third row, 李四, opened in the employee form. */
    static CardCreateUserActivity editLisi() throws Exception {
        CardUserMangerActivity staff = tile(R.id.hrEmployeeManage);
        ListView l = list(staff, R.id.yungong_lv);
        waitFor(() -> rows(l) == 6);
        // getView builds a fresh row for adapter position 2, and clicking its edit icon fires the
        // listener that row was given, opening the form for that employee.
        l.getAdapter().getView(2, null, l).findViewById(R.id.edit_iv).performClick();
        return TestSupport.next(staff);
    }

    /** A new employee's name, department, no leader, rule, place and phone typed into the form. */
    static void fillSunqi(CardCreateUserActivity create) {
        ((EditText) create.findViewById(R.id.yg_name_tv)).setText("孙七");
        ((TextView) create.findViewById(R.id.yg_bm_tv)).setText("研发部");
        ((TextView) create.findViewById(R.id.leader_tv)).setText("无上级领导");
        ((TextView) create.findViewById(R.id.yg_kqgz_tv)).setText("标准班");
        ((TextView) create.findViewById(R.id.yg_kqdd_tv)).setText("总部");
        ((EditText) create.findViewById(R.id.yg_phone_tv)).setText("13800000099");
    }

    /** Editing an employee fills the form from the row and saves through the alter call. */
    @Test
    public void editUser() throws Exception {
        CardCreateUserActivity form = editLisi();
        assertEquals("李四", text(form, R.id.yg_name_tv));
        // Both the loading view and an enabled leader picker are awaited, so the form's options
        // and the row's values are in place before editing.
        waitFor(() -> form.findViewById(R.id.load_root).getVisibility() == View.GONE
                && form.findViewById(R.id.yg_leader_layout).isClickable());
        ((EditText) form.findViewById(R.id.yg_phone_tv)).setText("13900000002");
        form.findViewById(R.id.create_user_submit).performClick();
        waitFor(form::isFinishing);
        // The success toast is read only after the form has finished, so it belongs to this save.
        assertEquals(str(R.string.trade_card_user_alter_succ), toast());
        String saved = TestSupport.post("card/users/search", "companyId=1&nowpage=1&condition=李四");
        assertTrue(saved.contains("13900000002"));
        assertTrue("the leader stays when the department is not re-picked", saved.contains("\"leaderName\":\"张伟\""));
    }

    /** A department picked away and back shows no leader, and none is saved. */
    @Test
    public void editUserDepartmentRepicked() throws Exception {
        CardCreateUserActivity form = editLisi();
        waitFor(() -> form.findViewById(R.id.load_root).getVisibility() == View.GONE);
        // The department pop-up is used twice, picking position 1 and then 0, so the original
        // department is chosen again rather than kept.
        for (int dept : new int[] {1, 0}) {
            form.findViewById(R.id.bmLayout).performClick();
            // Moves the main looper's clock on 300 ms so work the click posts with a delay has run
            // before the pop-up is read.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            ListView pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.content);
            pop.performItemClick(null, dept, dept);
            // Each pick reloads the leader choices, and the picker is enabled again once they have
            // arrived.
            waitFor(() -> form.findViewById(R.id.yg_leader_layout).isClickable());
        }
        // Re-picking the department clears the leader, even though the same department is chosen
        // in the end.
        assertEquals("无上级领导", text(form, R.id.leader_tv));
        form.findViewById(R.id.create_user_submit).performClick();
        waitFor(form::isFinishing);
        // The saved employee then has an empty leader name on the server.
        assertTrue(TestSupport.post("card/users/search", "companyId=1&nowpage=1&condition=李四").contains("\"leaderName\":\"\""));
    }

    /** A submit that fails for want of the network, then retry: each list holds its entries once. */
    @Test
    public void retryAfterFailedSubmit() throws Exception {
        CardUserMangerActivity staff = tile(R.id.hrEmployeeManage);
        staff.findViewById(R.id.trade_card_titlebar_add).performClick();
        CardCreateUserActivity create = TestSupport.next(staff);
        View load = create.findViewById(R.id.load_root);
        waitFor(() -> load.getVisibility() == View.GONE);
        fillSunqi(create);
        ((EditText) create.findViewById(R.id.yg_soyue_tv)).setText("sunqi");
        // Stops the server, so the submit's request fails and the loading view turns into a retry
        // prompt.
        com.veldania.server.ReplacementServer.stop();
        create.findViewById(R.id.create_user_submit).performClick();
        waitFor(() -> load.getVisibility() == View.VISIBLE && str(R.string.load_retry).equals(text(create, R.id.tv_load)));
        TestSupport.server();
        // Tapping the loading view retries once the server is back.
        load.performClick();
        waitFor(() -> load.getVisibility() == View.GONE);
        // The three private option lists are read by reflection; 3 entries each means the retry
        // did not add the options a second time, which would give 6.
        for (String list : new String[] {"gzList", "bmList", "ddList"})
            assertEquals(list, 3, ((java.util.List<?>) org.robolectric.util.ReflectionHelpers.getField(create, list)).size());
    }

    /** With no staff member set, the hub opens without asking for the count. */
    @Test
    public void hubWithoutStaffMember() {
        TestSupport.signIn("wangfang");
        // Clears the held staff member after sign-in, so the hub starts with no one to show or ask
        // about.
        CardUser.setInstanceNull();
        CardMoreHRManageActivity hub = start(CardMoreHRManageActivity.class, null);
        // The name field stays empty rather than failing.
        assertEquals("", text(hub, R.id.txtCardName));
    }

    /** A rule list without a default gets its first rule made the default. */
    @Test
    public void rulesWithoutDefault() throws Exception {
        // Opened only to sign in as HR; the hub itself is not used.
        hub();
        // Clears every rule's default flag in the server's own list, reached by reflection, so the
        // screen loads a list with no default.
        java.util.List<com.google.gson.JsonObject> kept = org.robolectric.util.ReflectionHelpers.getStaticField(Class.forName("com.veldania.server.CardApi"), "rules");
        kept.forEach(r -> r.addProperty("ismoren", "0"));
        CardRuleEditActivity rules = start(CardRuleEditActivity.class, null);
        ListView l = rules.findViewById(R.id.left_menu);
        // The wait ends only when the screen lists three rules and the server again reports some
        // rule as the default.
        waitFor(() -> l.getCount() == 3 && postForCompany("card/rules").contains("\"ismoren\":\"1\""));
    }

    /** Add a rule, a start after its end is refused, save it, delete it; a rule in use stays. */
    @Test
    public void rulesAddCompareSaveDelete() throws Exception {
        hub(); // past the entry as HR; the hub's rule tile only points to the back office, so the screen is started directly
        CardRuleEditActivity rules = start(CardRuleEditActivity.class, null);
        ListView l = rules.findViewById(R.id.left_menu);
        waitFor(() -> l.getCount() == 3);
        // The screen opens on the first rule.
        assertEquals("标准班", text(rules, R.id.rule_gh_et));
        // the time pickers open only while 启用 is checked; they write zero-padded HH:mm
        rules.findViewById(R.id.rule_sj_work_et1).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(7, 5);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A picked 7:05 is written as "07:05".
        assertEquals("07:05", text(rules, R.id.rule_sj_work_et1));

        rules.findViewById(R.id.trade_card_titlebar_add).performClick();
        // Adding puts a fourth, unsaved entry in the list straight away.
        assertEquals(4, l.getCount());
        ((EditText) rules.findViewById(R.id.rule_gh_et)).setText("夜班");
        rules.findViewById(R.id.checkStart).performClick(); // 启用: the times are checked
        ((EditText) rules.findViewById(R.id.rule_sj_work_et1)).setText("19:00");
        ((EditText) rules.findViewById(R.id.rule_sj_work_et2)).setText("18:00");
        rules.findViewById(R.id.rule_save_ib).performClick();
        // A start of 19:00 after an end of 18:00 is refused on the screen with the compare toast.
        assertEquals(str(R.string.trade_card_rule_timecompare), toast());
        ((EditText) rules.findViewById(R.id.rule_sj_work_et1)).setText("08:00");
        rules.findViewById(R.id.rule_save_ib).performClick();
        // After a save the fourth entry gains a rule id from the server, which marks it as stored.
        waitFor(() -> l.getCount() == 4 && !StringUtils.isEmpty(((RuleAdapter) l.getAdapter()).getData().get(3).ruleid));
        assertTrue(postForCompany("card/rules").contains("夜班"));

        // Picking the stored entry loads it into the form, and it is then deleted after
        // confirmation.
        l.performItemClick(null, 3, 3);
        assertEquals("夜班", text(rules, R.id.rule_gh_et));
        rules.findViewById(R.id.trade_card_titlebar_delete).performClick();
        confirm();
        waitFor(() -> l.getCount() == 3);
        assertFalse(postForCompany("card/rules").contains("夜班"));

        // 标准班 is used by staff: the server refuses and the rule stays
        l.performItemClick(null, 0, 0);
        // The rule in use is deleted on the screen, but the server refuses and a dialog shows the
        // failure text.
        rules.findViewById(R.id.trade_card_titlebar_delete).performClick();
        confirm();
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog() != null
                && shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().equals(str(R.string.trade_card_rule_delete_fail)));
        assertTrue(postForCompany("card/rules").contains("标准班"));
    }

    /**
     * Posts a company-scoped path for company 1 and rethrows any failure unchecked.
     */
    static String postForCompany(String path) {
        try {
            return TestSupport.post(path, "companyId=1");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The profile shows the signed-in staff member. */
    @Test
    public void profile() throws Exception {
        // The profile screen, reached from the hub header, shows the HR account's name, job
        // number, account and department.
        CardPersonDetailActivity p = tile(R.id.card_user_head);
        assertEquals("王芳", text(p, R.id.txtCardName));
        assertEquals("A003", text(p, R.id.txtworknum));
        assertEquals("wangfang", text(p, R.id.cardUserSouyueAccount));
        assertEquals("人事部", text(p, R.id.cardUserDepName));
    }
}
