package com.veldania.souyue.trade;

import static org.junit.Assert.*;
import static com.veldania.souyue.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.veldania.huap.R;

import com.veldania.souyue.AppLauncher;
import com.veldania.souyue.TestSupport;
import com.veldania.souyue.circle.activity.CircleSelImgGroupActivity;
import com.veldania.souyue.trade.activity.CardExceptionHandleActivity;
import com.veldania.souyue.trade.activity.CardIndexActivity;
import com.veldania.souyue.trade.activity.Card_CalenderCommonActivity;
import com.veldania.souyue.trade.fragment.Card_CalenderFragment;
import com.veldania.souyue.trade.fragment.Card_ExceptionDescriptionFragment;
import com.veldania.souyue.trade.fragment.Card_ExceptionDetailFragment;
import com.veldania.souyue.trade.model.CardUser;
import com.veldania.souyue.trade.model.Card_CalendarItem;
import com.veldania.souyue.trade.ui.CustomCalendarView;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshBase;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshListView;
import com.veldania.souyue.trade.util.MapLocationManager;
import com.veldania.souyue.utils.IntentCacheHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Attendance against the replacement server, entered as the drawer's 打卡 enters them. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {
    /** The server's today for lisi's history: the 3rd of the device's month, so its seeded day (2 days back) is the 1st. */
    static final LocalDate THIRD = LocalDate.now().withDayOfMonth(3), DAY2 = THIRD.minusDays(2);

    /**
     * Every test starts from a clean state: no location manager kept by an earlier test, no tap
     * time from an earlier test, nothing in the shared list cache, and fine location already
     * granted.
     */
    @Before
    public void reset() throws Exception {
        // Cleared so the next getInstance does not hand back the manager built against the
        // previous test's application.
        ReflectionHelpers.setStaticField(MapLocationManager.class, "instance", null);
        // Without this, a first tap within 800 ms of the previous test's last tap would be
        // dropped.
        ReflectionHelpers.setStaticField(com.veldania.souyue.trade.util.FastClick.class, "lastClickTime", -1L); // a tap of the last test
        IntentCacheHelper.getInstance(List.class).setObject(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** liuyang (rule 1: in by 09:00, place 1, no device yet) opens 打卡 on a new phone at 08:30 of the device's day. */
    static CardIndexActivity liuyang() throws Exception {
        // 08:30 is before rule 1's 09:00 deadline, so a clock-in at the place comes back as 正常.
        TestSupport.server(LocalDate.now().atTime(8, 30));
        CardIndexActivity a = TestSupport.attendance("liuyang", "PHONE-LIUYANG");
        // Both conditions are needed: the switch shows the home screen is inflated, and the hidden
        // overlay shows the entry check has answered.
        waitFor(() -> a.findViewById(R.id.on_work_switch) != null && a.findViewById(R.id.load_root).getVisibility() == View.GONE);
        return a;
    }

    /** lisi opens 打卡 on her phone, then the month tab. */
    static Card_CalenderCommonActivity month() throws Exception {
        // With today on the 3rd, DAY2 is the 1st, so lisi's seeded day falls in the month the tab
        // shows.
        TestSupport.server(THIRD.atTime(8, 30));
        CardIndexActivity a = TestSupport.attendance("lisi", "MAC-LISI");
        waitFor(() -> a.findViewById(R.id.on_work_switch) != null);
        a.findViewById(R.id.rl_bottom_tab1).performClick();
        Card_CalenderCommonActivity m = TestSupport.next(a);
        ListView list = m.findViewById(R.id.exception);
        // The month is loaded once its exception list has rows.
        waitFor(() -> list.getAdapter().getCount() > 0);
        return m;
    }

    /** lisi's records of DAY2, opened from the month. */
    static Card_CalenderCommonActivity day() throws Exception {
        Card_CalenderCommonActivity m = month();
        ((Card_CalenderFragment) fragment(m)).OnItemClick(java.sql.Date.valueOf(DAY2));
        // The screen started by the day tap.
        Card_CalenderCommonActivity d = TestSupport.next(m);
        ListView list = d.findViewById(R.id.content);
        // DAY2 holds two records for lisi: the late punch first, then a normal one.
        waitFor(() -> list.getAdapter().getCount() == 2);
        return d;
    }

    /**
     * Sets a location for the shared MapLocationManager; a null address leaves the geocoder's
     * answer as it was.
     */
    static void locate(double lat, double lng, String address) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // getInstance builds the manager again after reset() cleared it, so the proxy read here is
        // the one this test uses.
        Object proxy = ReflectionHelpers.getField(MapLocationManager.getInstance(ctx), "proxy");
        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        if (address != null) {
            Address a = new Address(java.util.Locale.CHINA);
            a.setAddressLine(0, address);
            // The address must be in place before the location arrives, so the lookup it triggers
            // finds it.
            shadowOf((android.location.Geocoder) ReflectionHelpers.getField(proxy, "geocoder")).setFromLocation(Arrays.asList(a));
        }
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        // The provider is enabled first; the location is simulated through it.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(l);
        // Listeners run on the main looper, so the location is only seen after idling.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * Reads the text of the dialog's standard message view.
     */
    static String message(AlertDialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    // The entry check binds liuyang's new phone and shows the clock-in screen
    @Test
    public void entryBindsTheDeviceAndShowsHome() throws Exception {
        CardIndexActivity a = liuyang();
        // The server knows liuyang as uid 6; the entry check fills the card user with it.
        assertEquals("6", CardUser.getCardUser().uid);
        assertEquals(View.GONE, a.findViewById(R.id.card_error).getVisibility());
    }

    // Another staff member's phone (lisi is bound elsewhere) gets the out-of-range page
    @Test
    public void entryOnAnotherDeviceShowsTheErrorPage() throws Exception {
        TestSupport.server(LocalDate.now().atTime(8, 30));
        // lisi is bound to MAC-LISI, so any other device id fails the entry check.
        CardIndexActivity a = TestSupport.attendance("lisi", "PHONE-OTHER");
        waitFor(() -> a.findViewById(R.id.card_error).getVisibility() == View.VISIBLE);
        // The clock-in switch is never inflated on the error page.
        assertNull(a.findViewById(R.id.on_work_switch));
    }

    // Clock in at the place; the record shows and the button turns to clock-out; a normal record opens the day
    @Test
    public void clockInAtThePlace() throws Exception {
        CardIndexActivity a = liuyang();
        ListView list = a.findViewById(R.id.lv_card_history);
        View on = a.findViewById(R.id.on_work_switch), off = a.findViewById(R.id.off_work_switch);
        // Before any punch, only clock-in is open.
        assertTrue(on.isClickable());
        assertFalse(off.isClickable());
        // These coordinates are at place 1, so the punch is in range.
        locate(39.9087, 116.3975, "北京市东城区长安街1号");
        on.performClick();
        waitFor(() -> latestDialog() != null && latestDialog().isShowing());
        // The first dialog is the app's own confirmation, before anything is sent.
        assertEquals(a.getString(R.string.trade_card_confirm), message(latestDialog()));
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        // The result dialog follows the confirmation; at 08:30 the punch is 正常.
        assertTrue(message(latestDialog()).contains("正常"));
        assertFalse(on.isClickable());
        assertTrue(off.isClickable());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Card_ExceptionDetailFragment.class.getName(), next.getStringExtra("fragment"));
        // A normal record opens the day's detail for the device's today.
        assertEquals(LocalDate.now().toString(), next.getBundleExtra("args").getString("date"));
    }

    // Far from the place the server's message asks whether to punch anyway; without a fix the app asks itself
    @Test
    public void outOfRangeOrNoFixAsksFirst() throws Exception {
        CardIndexActivity a = liuyang();
        // No location has been set yet, so the app asks on its own.
        a.findViewById(R.id.on_work_switch).performClick();
        waitFor(() -> latestDialog() != null && latestDialog().isShowing());
        assertEquals("暂未获取到当前位置，是否确认打卡？", message(latestDialog()));
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // About 0.08° of latitude north of the place, roughly 9 km, which is out of range.
        locate(39.99, 116.60, "北京市朝阳区某路");
        Thread.sleep(800); // FastClick drops a second tap within 800 ms of the wall clock, which idling does not move
        a.findViewById(R.id.on_work_switch).performClick();
        waitFor(() -> message(latestDialog()).startsWith("不在考勤范围内"));
        assertTrue(message(latestDialog()).endsWith("是否继续打卡？"));
    }

    // Without the card user (another 打卡 screen closed since) a punch confirmed anyway is still sent
    @Test
    public void punchWithoutTheCardUser() throws Exception {
        CardIndexActivity a = liuyang();
        // Clears the card user the way another 打卡 screen closing would.
        CardUser.setInstanceNull();
        a.findViewById(R.id.on_work_switch).performClick();
        // Confirms the no-location question; the punch is still sent.
        ok();
        waitFor(() -> message(latestDialog()).startsWith("打卡时间"));
    }

    // Resumed the day after the screen was made, with today's record shown: the list is told that it
    // empties for the reload, and the reload asks for today
    @Test
    public void resumeOnALaterDayShowsToday() throws Exception {
        CardIndexActivity a = liuyang();
        // Puts a clock-in for uid 6 on the server directly, without the screen.
        TestSupport.post("card/punch", "uid=6&shangban=1");
        ListView list = a.findViewById(R.id.lv_card_history);
        Instrumentation phone = ShadowInstrumentation.getInstrumentation();
        // The pause and resume make the list reload and show that record.
        phone.callActivityOnPause(a);
        phone.callActivityOnResume(a);
        waitFor(() -> list.getAdapter().getCount() == 1);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Setting the fragment's calendar back one day makes the screen look as if it was made
        // yesterday.
        ReflectionHelpers.setField(a.getSupportFragmentManager().findFragmentById(R.id.card_content), "mCalendar", yesterday);
        phone.callActivityOnPause(a);
        phone.callActivityOnResume(a);
        ReflectionHelpers.callInstanceMethod(a, "onPostResume"); // its fragments resume
        assertEquals(list.getAdapter().getCount(), list.getCount()); // what ListView's layout checks
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Today's record is a clock-in, so clock-out is the open button.
        assertTrue(a.findViewById(R.id.off_work_switch).isClickable());
    }

    // The month tab, a day tap opens that day's records, a later day opens nothing
    @Test
    public void monthCalendarOpensADay() throws Exception {
        Card_CalenderCommonActivity m = month();
        Card_CalenderFragment f = (Card_CalenderFragment) fragment(m);
        f.OnItemClick(java.sql.Date.valueOf(DAY2));
        Intent next = shadowOf(m).getNextStartedActivity();
        assertEquals(Card_ExceptionDetailFragment.class.getName(), next.getStringExtra("fragment"));
        assertEquals(DAY2.toString(), next.getBundleExtra("args").getString("date"));
        // A day after today starts nothing.
        f.OnItemClick(java.sql.Date.valueOf(LocalDate.now().plusDays(1)));
        assertNull(shadowOf(m).getNextStartedActivity());
    }

    // A tap in the strip right of the seventh column picks that column's day, not the next row's first
    @Test
    public void calendarTapRightOfTheLastColumn() {
        CustomCalendarView v = new CustomCalendarView(RuntimeEnvironment.getApplication());
        Date[] picked = new Date[1];
        v.setOnItemClickListener(d -> picked[0] = d);
        v.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 700, 700);
        v.draw(new android.graphics.Canvas(Bitmap.createBitmap(700, 700, Bitmap.Config.ARGB_8888)));
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) // the grid's row 2 spans y 279-357
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 695, 320, 0));
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        // Weeks run Monday to Sunday, and row 2 ends on the second Sunday. If the 1st is a
        // Wednesday (value 3), that is 1 + 14 − 3 = the 12th. If the 1st is a Sunday (7), it is
        // the 8th.
        assertEquals(first.plusDays(14 - first.getDayOfWeek().getValue()), new java.sql.Date(picked[0].getTime()).toLocalDate());
    }

    // One day's records; an unhandled exception offers the write-off request
    @Test
    public void dayRecordsOfferTheRequest() throws Exception {
        Card_CalenderCommonActivity a = day();
        ListView list = a.findViewById(R.id.content);
        // Row 0 is the late punch, the one with an open exception.
        View late = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, late.findViewById(R.id.exception_process).getVisibility());
        late.findViewById(R.id.exception_process).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Card_ExceptionDescriptionFragment.class.getName(), next.getStringExtra("fragment"));
        // The request screen gets the record itself, serialized under "datas".
        Card_CalendarItem.AttenceRecords r = (Card_CalendarItem.AttenceRecords) next.getBundleExtra("args").getSerializable("datas");
        assertEquals("1", r.isException);
        // The normal record offers no request.
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.exception_process).getVisibility());
    }

    /** The write-off request for lisi's late punch, opened from its day. */
    static Activity request() throws Exception {
        Card_CalenderCommonActivity d = day();
        ListView list = d.findViewById(R.id.content);
        list.getAdapter().getView(0, null, list).findViewById(R.id.exception_process).performClick();
        Activity a = TestSupport.next(d);
        waitFor(() -> a.findViewById(R.id.load_root).getVisibility() == View.GONE);
        return a;
    }

    // Two photos through the picker's result, one deleted in the preview; the request is stored with the other
    @Test
    public void writeOffRequestWithPhotos() throws Exception {
        Activity a = request();
        a.findViewById(R.id.card_chongxiao_ll).performClick();
        Object pop = ReflectionHelpers.getField(fragment(a), "card_PopHelper");
        ListView reasons = (ListView) ReflectionHelpers.getField(pop, "listView");
        // Takes the first reason in the pop-up list.
        reasons.performItemClick(null, 0, 0);
        ((TextView) a.findViewById(R.id.card_exceptiondescrip)).setText("路上堵车");
        pick(a, 2);
        ViewGroup pics = a.findViewById(R.id.card_piccontainer);
        assertEquals(2, pics.getChildCount());
        // Tapping a thumbnail opens the preview of all pictures.
        pics.getChildAt(0).performClick();
        Activity preview = TestSupport.next(a);
        preview.findViewById(R.id.trade_card_titlebar_delete).performClick();
        // Confirms the delete; "1/1" then shows one picture left of one.
        ok();
        assertEquals("1/1", ((TextView) preview.findViewById(R.id.activity_bar_title)).getText().toString());
        preview.onBackPressed();
        Instrumentation phone = ShadowInstrumentation.getInstrumentation();
        // Pause and resume make the request screen re-read its pictures after the preview's
        // delete.
        phone.callActivityOnPause(a);
        phone.callActivityOnResume(a);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pics.getChildCount());
        pics.getChildAt(0).performClick(); // the picture left opens as the first and only one
        assertEquals("1/1", TestSupport.text(TestSupport.next(a), R.id.activity_bar_title));
        a.findViewById(R.id.card_submit).performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The screen finishes only when the upload succeeds.
        waitFor(a::isFinishing);
        assertEquals(a.getString(R.string.trade_card_uploadsuccess), ShadowToast.getTextOfLatestToast());
        String day = TestSupport.post("card/day", "uid=2&day=" + DAY2);
        JSONObject rec = new JSONObject(day).getJSONArray("records").getJSONObject(0);
        assertEquals("1", rec.getString("examType"));
        // Counts "files/" in the stored pictures. The limit of −1 keeps trailing empty pieces, so
        // n occurrences give n + 1 pieces, and one uploaded picture gives 1.
        assertEquals(1, rec.getString("pics").split("files/", -1).length - 1);
    }

    // A request the server turns down (the record was applied for meanwhile) keeps its picture for a retry
    @Test
    public void turnedDownRequestKeepsItsPicture() throws Exception {
        Activity a = request();
        JSONObject rec = new JSONObject(TestSupport.post("card/day", "uid=2&day=" + DAY2)).getJSONArray("records").getJSONObject(0);
        // Applying for the record first makes the server turn the screen's request down.
        TestSupport.post("card/exception/apply", "cid=" + rec.getString("cid") + "&chongxiao=病假");
        ((TextView) a.findViewById(R.id.card_chongxiao)).setText("病假");
        ((TextView) a.findViewById(R.id.card_exceptiondescrip)).setText("路上堵车");
        pick(a, 1);
        a.findViewById(R.id.card_submit).performClick();
        ok();
        waitFor(() -> a.getString(R.string.trade_card_uploadfail).equals(ShadowToast.getTextOfLatestToast()));
        List<String> kept = ReflectionHelpers.getField(fragment(a), "exception_images");
        // The picture file is still on disk, so a retry can send it again.
        assertTrue(new File(kept.get(0)).exists());
    }

    /** n small pictures handed to the request as the gallery picker hands them back. */
    static void pick(Activity a, int n) throws Exception {
        ArrayList<String> picked = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Each picture is a 40×30 PNG in a temp file, standing for a gallery photo.
            File img = File.createTempFile("att", ".png");
            try (FileOutputStream out = new FileOutputStream(img)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            picked.add(img.getPath());
        }
        a.findViewById(R.id.card_add).performClick();
        shadowOf(latestDialog()).clickOnItem(1); // 从相册选择
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // The result carries the paths under "imgseldata", as the gallery picker returns them.
        shadowOf(a).receiveResult(pick, CircleSelImgGroupActivity.RESULT_SELECTED, AppLauncher.parcelled(new Intent().putStringArrayListExtra("imgseldata", picked)));
    }

    /** wangfang's inbox on the 10th: lisi's and zhaolei's requests, and one for each of {@code extra} more punches. */
    static CardExceptionHandleActivity inbox(int extra) throws Exception {
        // On the 10th at 20:00 the day's punches are all past.
        TestSupport.server(LocalDate.now().withDayOfMonth(10).atTime(20, 0));
        for (int i = 0; i < extra; i++) // zhangwei and wangfang punch twice a day, chenjing four times
            TestSupport.post("card/punch", "shangban=1&uid=" + "11334444".charAt(i));
        // Every record of these uids gets a request, so each extra punch adds one inbox row.
        for (String uid : new String[] {"1", "3", "4"}) {
            JSONArray rs = new JSONObject(TestSupport.post("card/day", "uid=" + uid)).getJSONArray("records");
            for (int i = 0; i < rs.length(); i++)
                TestSupport.post("card/exception/apply", "chongxiao=病假&cid=" + rs.getJSONObject(i).getString("cid"));
        }
        // wangfang's entry check finishes before the inbox screen is built.
        CardIndexActivity a = TestSupport.attendance("wangfang", "MAC-WANGFANG");
        waitFor(() -> a.findViewById(R.id.on_work_switch) != null && a.findViewById(R.id.load_root).getVisibility() == View.GONE);
        return Robolectric.buildActivity(CardExceptionHandleActivity.class).setup().get();
    }

    // Ten requests fill the first page; the empty next page keeps them shown
    @Test
    public void inboxKeepsTenRowsAfterAnEmptyPage() throws Exception {
        // 2 seeded requests plus 8 extra make 10 rows, one full page.
        PullToRefreshListView ptr = inbox(8).findViewById(R.id.pull_to_refresh_cardContent);
        waitFor(() -> TestSupport.rows(ptr.getRefreshableView()) == 10);
        // Runs the refresh listener as a pull would; the page it asks for is empty.
        ReflectionHelpers.callInstanceMethod(PullToRefreshBase.class, ptr, "callRefreshListener", ClassParameter.from(boolean.class, false));
        waitFor(() -> !ptr.isRefreshing());
        // The list stays shown with its ten rows.
        assertEquals(View.VISIBLE, ptr.getVisibility());
    }

    // A tab chosen while the last tab's reply is on its way shows only its own rows
    @Test
    public void inboxTabChosenBeforeTheReplyCame() throws Exception {
        CardExceptionHandleActivity h = inbox(0);
        View loading = h.findViewById(R.id.load_root);
        waitFor(() -> loading.getVisibility() == View.GONE);
        // The second tab is chosen before the first tab's reply comes back.
        h.findViewById(R.id.card_pendingmessage).performClick();
        h.findViewById(R.id.card_refusemessage).performClick();
        waitFor(() -> loading.getVisibility() == View.GONE);
        // The refused tab has no requests, so a late pending reply must not fill it.
        assertEquals(0, TestSupport.rows(((PullToRefreshListView) h.findViewById(R.id.pull_to_refresh_cardContent)).getRefreshableView()));
    }

    // A reason is required first, then the description
    @Test
    public void missingReasonOrDescriptionToasts() throws Exception {
        Activity a = request();
        // With nothing filled in, the reason is checked first.
        a.findViewById(R.id.card_submit).performClick();
        assertEquals(a.getString(R.string.trade_card_uploadmiss_chongxiao), ShadowToast.getTextOfLatestToast());
        ((TextView) a.findViewById(R.id.card_chongxiao)).setText("病假");
        a.findViewById(R.id.card_submit).performClick();
        assertEquals(a.getString(R.string.trade_card_uploadmiss_shuoming), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Idling lets the work the button starts run before the caller checks.
     */
    static void ok() {
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Precondition: every screen passed in is a Card_CalenderCommonActivity; any other activity
     * throws ClassCastException.
     */
    static Fragment fragment(Activity a) {
        return ((Card_CalenderCommonActivity) a).getSupportFragmentManager().findFragmentById(R.id.card_common_content);
    }
}
