/*
 * Exercises the attendance places screen, which HR opens from the management hub, and checks the
 * server's copy of each place afterwards. Every test starts with the screen showing at least three
 * place tabs. addAtFix adds a draft place and feeds a simulated GPS fix at latitude 39.95,
 * longitude 116.45, so the draft takes that position. Tabs are the children of the category list,
 * and a newly saved place appears at index 3, after the first three. place reads the company's
 * places from the server and matches them by name.
 */
package com.veldania.souyue.trade.activity;

import static org.junit.Assert.*;
import static com.veldania.souyue.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.veldania.huap.R;
import com.veldania.souyue.TestSupport;
import com.veldania.souyue.trade.MgmtTest;

import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CardAddressManagerActivityTest {
    private CardAddressManagerActivity a;

    /** HR (王芳) on her phone: 打卡, its management tab, then the places tile. */
    @Before
    public void open() throws Exception {
        TestSupport.server();
        CardMoreHRManageActivity hub = MgmtTest.hub();
        // The places tile opens the places screen, whose tabs are filled from an asynchronous
        // reply awaited below.
        hub.findViewById(R.id.hrPosition).performClick();
        a = TestSupport.next(hub);
        waitFor(() -> tabs().getChildCount() >= 3);
    }

    /** Add a place at the location fix, move it with a long press, save it, delete it. */
    @Test
    public void addMoveSaveAndDeleteAPlace() throws Exception {
        addAtFix();
        ((EditText) a.findViewById(R.id.et_address_name)).setText("东门");
        ((EditText) a.findViewById(R.id.et_address_diatance)).setText("300");
        a.findViewById(R.id.btn_card_address_save).performClick();
        waitFor(() -> tab(3).equals("东门"));
        // A stored latitude of 39.95 shows the draft was saved at the simulated fix.
        assertEquals(39.95, place("东门").getDouble("weidu"), 1e-9);

        // Selecting the saved tab loads that place into the form.
        tabs().getChildAt(3).performClick();
        assertEquals("东门", text(R.id.et_address_name));
        Address found = new Address(Locale.CHINA);
        found.setAdminArea("北京市");
        found.setSubLocality("朝阳区");
        found.setFeatureName("东坝中路");
        // The screen's private coder wraps a Geocoder; its shadow is scripted so every reverse
        // lookup answers with this one address.
        Object coder = ReflectionHelpers.getField(a, "coder");
        shadowOf((android.location.Geocoder) ReflectionHelpers.getField(coder, "geocoder")).setFromLocation(Collections.singletonList(found));
        View map = ((ViewGroup) a.findViewById(R.id.map_location)).getChildAt(0); // the map in the fragment's frame
        long t = SystemClock.uptimeMillis();
        // The down and cancel events leave the touch point 100 px right of the map's centre before
        // the long click, so the moved point lies east of the old one, as the longitude check
        // below expects.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, map.getWidth() / 2f + 100, map.getHeight() / 2f, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, map.getWidth() / 2f + 100, map.getHeight() / 2f, 0));
        map.performLongClick();
        // The shown address joins admin area, sub-locality and feature name, followed by the
        // nearby suffix.
        waitFor(() -> text(R.id.tv_address).equals("北京市朝阳区东坝中路附近"));
        a.findViewById(R.id.btn_card_address_save).performClick();
        waitFor(() -> place("东门").getString("poaddress").equals("北京市朝阳区东坝中路附近"));
        JSONObject moved = place("东门");
        assertTrue(moved.getDouble("jingdu") > 116.45);
        // Moving the place keeps its 300 m radius.
        assertEquals("300", moved.getString("error"));

        // The form returns to the first place after the save, so the new place is picked again
        // before it is deleted.
        waitFor(() -> text(R.id.et_address_name).equals("总部"));
        tabs().getChildAt(3).performClick();
        a.findViewById(R.id.trade_card_titlebar_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "地址删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Once the delete toast is shown, the server no longer has the place.
        assertNull(place("东门"));
    }

    /** A new place, another tab, the new place again: it is still added, where the fix was. */
    @Test
    public void aNewPlaceSelectedAgainIsAdded() throws Exception {
        // Switching to tab 0 and back to the draft must not lose the fix, as the stored latitude
        // of 39.95 shows.
        addAtFix();
        tabs().getChildAt(0).performClick();
        tabs().getChildAt(3).performClick();
        ((EditText) a.findViewById(R.id.et_address_name)).setText("东门");
        a.findViewById(R.id.btn_card_address_save).performClick();
        waitFor(() -> tab(3).equals("东门"));
        assertEquals(39.95, place("东门").getDouble("weidu"), 1e-9);
    }

    private void addAtFix() throws Exception {
        a.findViewById(R.id.trade_card_titlebar_add).performClick();
        LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.95);
        fix.setLongitude(116.45);
        fix.setTime(System.currentTimeMillis());
        // The fix goes through the shadow location manager, as a GPS update would.
        shadowOf(lm).simulateLocation(fix);
        // The address line ends with the nearby suffix once the fix has been turned into an
        // address.
        waitFor(() -> text(R.id.tv_address).endsWith(a.getString(R.string.location_near)));
    }

    @Test
    public void anEmptyNameIsNotSaved() throws Exception {
        ((EditText) a.findViewById(R.id.et_address_name)).setText("");
        a.findViewById(R.id.btn_card_address_save).performClick();
        // The empty name is refused on the screen with a toast.
        assertEquals(a.getString(R.string.trade_card_abbdress_name_null), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRadiusOver99999IsNotSaved() throws Exception {
        ((EditText) a.findViewById(R.id.et_address_diatance)).setText("100000");
        a.findViewById(R.id.btn_card_address_save).performClick();
        // The app refuses a radius of 100000 on the screen, and the server still has the first
        // place's radius of 500.
        assertEquals(a.getString(R.string.trade_card_address_distance_notice), ShadowToast.getTextOfLatestToast());
        assertEquals("500", place("总部").getString("error"));
    }

    @Test
    public void aPlaceThatStaffUseIsNotDeleted() throws Exception {
        // The form opens on the first place, which employees use, so the server refuses the delete
        // and the place stays.
        assertEquals("总部", text(R.id.et_address_name));
        a.findViewById(R.id.trade_card_titlebar_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("地址删除失败,有员工正在用此考勤位置!", ShadowToast.getTextOfLatestToast());
        assertNotNull(place("总部"));
    }

    private ViewGroup tabs() {
        return (ViewGroup) a.findViewById(R.id.lv_category_list);
    }

    private String tab(int i) {
        // Gives "" while the tab does not exist yet, so waits can poll before the list has grown.
        return tabs().getChildCount() > i ? ((TextView) tabs().getChildAt(i)).getText().toString() : "";
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The server's place of that name, or null. */
    private static JSONObject place(String name) throws Exception {
        // Returns the first place whose name matches, or null when none does.
        JSONArray pos = new JSONObject(TestSupport.post("card/addresses", "companyId=1")).getJSONArray("pos");
        for (int i = 0; i < pos.length(); i++) {
            if (name.equals(pos.getJSONObject(i).getString("poname"))) return pos.getJSONObject(i);
        }
        return null;
    }
}
