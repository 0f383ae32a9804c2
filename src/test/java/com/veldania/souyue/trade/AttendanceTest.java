package com.veldania.souyue.trade;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veldania.huap.R;
import com.veldania.server.ReplacementServer;
import com.veldania.souyue.module.User;
import com.veldania.souyue.trade.activity.CardIndexActivity;
import com.veldania.souyue.trade.activity.Card_CalenderCommonActivity;
import com.veldania.souyue.trade.fragment.CardHomeFragment;
import com.veldania.souyue.trade.fragment.Card_CalenderFragment;
import com.veldania.souyue.trade.fragment.Card_ExceptionDescriptionFragment;
import com.veldania.souyue.trade.fragment.Card_ExceptionDetailFragment;
import com.veldania.souyue.trade.fragment.Card_ImageFragment;
import com.veldania.souyue.trade.model.CardUser;
import com.veldania.souyue.trade.model.Card_CalendarItem;
import com.veldania.souyue.trade.util.MapLocationManager;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.utils.IntentCacheHelper;
import com.veldania.souyue.utils.SYUserManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Attendance jobs A1-A6 against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {
    static final String DAY2 = LocalDate.now().minusDays(2).toString();

    @BeforeClass
    public static void server() {
        ReplacementServer.startForTests();
    }

    @Before
    public void signIn() throws Exception {
        ReplacementServer.reset();
        ReplacementServer.setClock(Clock.fixed(LocalDate.now().atTime(8, 30).atZone(ZoneId.systemDefault()).toInstant(),
                ZoneId.systemDefault()));
        User u = new User();
        u.userType_$eq("1");
        u.userName_$eq("liuyang");
        u.userId_$eq(6);
        SYUserManager.getInstance().setUser(u);
        // liuyang (eid 6): rule 1 (in by 09:00, out from 18:00), place 1
        CardUser.cardUserWithJson(new JSONObject("{uid:'6',cardNum:'2',binding:'1',companyId:'1'}"));
        Field f = MapLocationManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        f = com.veldania.souyue.trade.util.FastClick.class.getDeclaredField("lastClickTime"); // a tap of the last test
        f.setAccessible(true);
        f.set(null, -1L);
        IntentCacheHelper.getInstance(List.class).setObject(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static Activity host(Class<? extends Fragment> cls, Bundle args) {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent i = new Intent(ctx, Card_CalenderCommonActivity.class);
        i.putExtra("fragment", cls.getName());
        i.putExtra("args", args);
        return Robolectric.buildActivity(Card_CalenderCommonActivity.class, i).setup().get();
    }

    static void locate(double lat, double lng, String address) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Object proxy = field(MapLocationManager.getInstance(ctx), "proxy");
        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        if (address != null) {
            Address a = new Address(java.util.Locale.CHINA);
            a.setAddressLine(0, address);
            shadowOf((android.location.Geocoder) field(proxy, "geocoder")).setFromLocation(Arrays.asList(a));
        }
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static String message(AlertDialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    // A1: the entry check binds liuyang's device and shows the clock-in screen; tab "1" opens the month
    @Test
    public void entryShowsHomeAndMonthTab() throws Exception {
        CardUser.setInstanceNull();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CardIndexActivity.class).putExtra("keyword", "考勤打卡");
        Activity a = Robolectric.buildActivity(CardIndexActivity.class, i).setup().get();
        waitFor(() -> CardUser.getCardUser() != null && a.findViewById(R.id.on_work_switch) != null);
        assertEquals("6", CardUser.getCardUser().uid);
        assertEquals(View.GONE, a.findViewById(R.id.card_error).getVisibility());
        a.findViewById(R.id.rl_bottom_tab1).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Card_CalenderFragment.class.getName(), next.getStringExtra("fragment"));
    }

    // Another staff member's device (lisi is bound elsewhere) gets the out-of-range page
    @Test
    public void entryOnAnotherDeviceShowsTheErrorPage() throws Exception {
        User u = SYUserManager.getInstance().getUser();
        u.userName_$eq("lisi");
        SYUserManager.getInstance().setUser(u);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CardIndexActivity.class).putExtra("keyword", "考勤打卡");
        Activity a = Robolectric.buildActivity(CardIndexActivity.class, i).setup().get();
        waitFor(() -> a.findViewById(R.id.card_error).getVisibility() == View.VISIBLE);
        assertNull(a.findViewById(R.id.on_work_switch));
    }

    // A2: clock in at the place; the record shows and the button turns to clock-out; a normal record opens the day
    @Test
    public void clockInAtThePlace() throws Exception {
        Activity a = host(CardHomeFragment.class, new Bundle());
        ListView list = a.findViewById(R.id.lv_card_history);
        View on = a.findViewById(R.id.on_work_switch), off = a.findViewById(R.id.off_work_switch);
        waitFor(() -> a.findViewById(R.id.load_root).getVisibility() == View.GONE);
        assertTrue(on.isClickable());
        assertFalse(off.isClickable());
        locate(39.9087, 116.3975, "北京市东城区长安街1号");
        on.performClick();
        waitFor(() -> latestDialog() != null && latestDialog().isShowing());
        assertEquals(a.getString(R.string.trade_card_confirm), message(latestDialog()));
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertTrue(message(latestDialog()).contains("正常"));
        assertFalse(on.isClickable());
        assertTrue(off.isClickable());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Card_ExceptionDetailFragment.class.getName(), next.getStringExtra("fragment"));
        assertEquals(LocalDate.now().toString(), next.getBundleExtra("args").getString("date"));
    }

    // Far from the place the server's message asks whether to punch anyway; without a fix the app asks itself
    @Test
    public void outOfRangeOrNoFixAsksFirst() throws Exception {
        Activity a = host(CardHomeFragment.class, new Bundle());
        waitFor(() -> a.findViewById(R.id.load_root).getVisibility() == View.GONE);
        a.findViewById(R.id.on_work_switch).performClick();
        waitFor(() -> latestDialog() != null && latestDialog().isShowing());
        assertEquals("暂未获取到当前位置，是否确认打卡？", message(latestDialog()));
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        locate(39.99, 116.60, "北京市朝阳区某路");
        Thread.sleep(800); // FastClick drops a second tap within 800 ms of the wall clock, which idling does not move
        a.findViewById(R.id.on_work_switch).performClick();
        waitFor(() -> message(latestDialog()).startsWith("不在考勤范围内"));
        assertTrue(message(latestDialog()).endsWith("是否继续打卡？"));
    }

    // A3: the month, a day tap opens that day's records
    @Test
    public void monthCalendarOpensADay() throws Exception {
        CardUser.getCardUser().uid = "2";
        Activity a = host(Card_CalenderFragment.class, new Bundle());
        ListView list = a.findViewById(R.id.exception);
        waitFor(() -> list.getAdapter().getCount() > 0 || LocalDate.now().getDayOfMonth() <= 3);
        Card_CalenderFragment f = (Card_CalenderFragment) ((Card_CalenderCommonActivity) a).getSupportFragmentManager()
                .findFragmentById(R.id.card_common_content);
        f.OnItemClick(java.sql.Date.valueOf(DAY2));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Card_ExceptionDetailFragment.class.getName(), next.getStringExtra("fragment"));
        assertEquals(DAY2, next.getBundleExtra("args").getString("date"));
        f.OnItemClick(java.sql.Date.valueOf(LocalDate.now().plusDays(1)));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    // A4: one day's records; an unhandled exception offers the write-off request
    @Test
    public void dayRecordsOfferTheRequest() throws Exception {
        CardUser.getCardUser().uid = "2";
        Bundle b = new Bundle();
        b.putString("date", DAY2);
        Activity a = host(Card_ExceptionDetailFragment.class, b);
        ListView list = a.findViewById(R.id.content);
        waitFor(() -> list.getAdapter().getCount() == 2);
        View late = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, late.findViewById(R.id.exception_process).getVisibility());
        late.findViewById(R.id.exception_process).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Card_ExceptionDescriptionFragment.class.getName(), next.getStringExtra("fragment"));
        Card_CalendarItem.AttenceRecords r = (Card_CalendarItem.AttenceRecords) next.getBundleExtra("args").getSerializable("datas");
        assertEquals("1", r.isException);
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.exception_process).getVisibility());
    }

    static Activity request() throws Exception {
        CardUser.getCardUser().uid = "2";
        Card_CalendarItem.AttenceRecords r = new Card_CalendarItem.AttenceRecords();
        r.cid = "1000"; // the seed's late punch of lisi
        r.isException = "1";
        Bundle b = new Bundle();
        b.putSerializable("datas", r);
        Activity a = host(Card_ExceptionDescriptionFragment.class, b);
        waitFor(() -> a.findViewById(R.id.load_root).getVisibility() == View.GONE);
        return a;
    }

    // A5: reason, text and one photo; the photo is uploaded and the request stored
    @Test
    public void writeOffRequestWithAPhoto() throws Exception {
        Activity a = request();
        a.findViewById(R.id.card_chongxiao_ll).performClick();
        Object pop = field(fragment(a), "card_PopHelper");
        ListView reasons = (ListView) field(pop, "listView");
        reasons.performItemClick(null, 0, 0);
        ((TextView) a.findViewById(R.id.card_exceptiondescrip)).setText("路上堵车");
        File img = File.createTempFile("att", ".png");
        try (FileOutputStream out = new FileOutputStream(img)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        fragment(a).onActivityResult(1, 512, new Intent().putStringArrayListExtra("imgseldata", new ArrayList<>(Arrays.asList(img.getPath()))));
        assertEquals(1, ((android.view.ViewGroup) a.findViewById(R.id.card_piccontainer)).getChildCount());
        a.findViewById(R.id.card_submit).performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(a::isFinishing);
        assertEquals(a.getString(R.string.trade_card_uploadsuccess), ShadowToast.getTextOfLatestToast());
        String day = new String(new java.net.URL(System.getProperty("app.server") + "card/day?uid=2&day=" + DAY2).openStream().readAllBytes(), "UTF-8");
        JSONObject rec = new JSONObject(day).getJSONArray("records").getJSONObject(0);
        assertEquals("1", rec.getString("examType"));
        assertTrue(rec.getString("pics").contains("files/"));
    }

    // A reason is required first, then the description
    @Test
    public void missingReasonOrDescriptionToasts() throws Exception {
        Activity a = request();
        a.findViewById(R.id.card_submit).performClick();
        assertEquals(a.getString(R.string.trade_card_uploadmiss_chongxiao), ShadowToast.getTextOfLatestToast());
        ((TextView) a.findViewById(R.id.card_chongxiao)).setText("病假");
        a.findViewById(R.id.card_submit).performClick();
        assertEquals(a.getString(R.string.trade_card_uploadmiss_shuoming), ShadowToast.getTextOfLatestToast());
    }

    // A6: delete one of two photos, then the last; the deleted indexes go back
    @Test
    public void imagePreviewDeletes() throws Exception {
        Bundle b = new Bundle();
        b.putStringArrayList("images", new ArrayList<>(Arrays.asList("/nonexistent/a.jpg", "/nonexistent/b.jpg")));
        b.putString("pos", "1");
        Activity a = host(Card_ImageFragment.class, b);
        TextView title = a.findViewById(R.id.activity_bar_title);
        assertEquals("2/2", title.getText().toString());
        a.findViewById(R.id.trade_card_titlebar_delete).performClick();
        ok();
        assertEquals("1/1", title.getText().toString());
        a.findViewById(R.id.trade_card_titlebar_delete).performClick();
        ok();
        assertTrue(a.isFinishing());
        assertEquals(Arrays.asList("1", "0"), IntentCacheHelper.getInstance(List.class).getObject());
    }

    static void ok() {
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment fragment(Activity a) {
        return ((Card_CalenderCommonActivity) a).getSupportFragmentManager().findFragmentById(R.id.card_common_content);
    }

    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
