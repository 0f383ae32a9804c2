package com.veldania.souyue;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.veldania.huap.R;
import com.veldania.server.ReplacementServer;
import com.veldania.souyue.activity.LoginActivity;
import com.veldania.souyue.trade.activity.CardIndexActivity;
import com.veldania.souyue.trade.net.TradeUrlConfig;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** What the test classes share: the server on a fixed clock, waiting for replies, signing in, asking the server. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Fixes the server's clock at {@code now}, starts it (once per JVM) and reloads its seed; its base address. */
    public static String server(LocalDateTime now) {
        // Set before startForTests and reset so both already see the fixed time; using the system
        // zone on both sides keeps the local time, so 12:00 local stays 12:00 on the server's
        // clock.
        ReplacementServer.setClock(Clock.fixed(now.atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault()));
        String base = ReplacementServer.startForTests();
        // Runs on every call, even when the server was started by an earlier test, so each caller
        // begins from the seed whatever earlier tests changed.
        ReplacementServer.reset();
        return base;
    }

    /** The server at noon of the device's day. */
    public static String server() {
        return server(LocalDate.now().atTime(12, 0));
    }

    /** What the server has kept in that list of its state (complaints, shares). */
    public static List<com.google.gson.JsonObject> kept(String list) throws Exception {
        return ReflectionHelpers.getStaticField(Class.forName("com.veldania.server.MainApi"), list);
    }

    /** Runs the main looper until {@code done} holds (replies come on other threads), at most 30 s. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        waitFor(null, done);
    }

    /** The same, also moving the looper's clock and drawing {@code shown}, so its animations end. */
    public static void waitFor(Activity shown, Callable<Boolean> done) throws Exception {
        // A wall-clock deadline, not the looper's, since idleFor moves the looper's clock forward
        // on its own.
        long end = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            // Checked before each sleep, so a condition that never holds fails after about 30 s
            // instead of hanging the run.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            if (shown == null) {
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                // idle() only runs what is already due; idleFor moves the looper's clock 10 ms per
                // turn, so delayed posts and animations get to run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                // Drawing the decor view lets view-driven animations step on each pass; a 1×1
                // bitmap is enough for that and keeps the pass cheap.
                shown.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
            }
        }
    }

    /** Signs in through the sign-in stand-in, as the app's sign-in screen is used. */
    public static void signIn(String account) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account)).setText(account);
        login.findViewById(R.id.login_ok).performClick();
    }

    /** Signs in on a device with that id and opens 打卡 as the drawer does (its entry check runs). */
    public static CardIndexActivity attendance(String account, String deviceId) {
        signIn(account);
        // Written after sign-in and before the activity is built, so the entry check reads this
        // id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CardIndexActivity.class).putExtra("keyword", TradeUrlConfig.SRP_KW);
        return Robolectric.buildActivity(CardIndexActivity.class, i).setup().get();
    }

    /** The activity that {@code from} started last, started with its extras parcelled, as the system does. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws Exception {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", i);
        i = AppLauncher.parcelled(i);
        return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
    }

    /** A form POSTed to the server at {@code path}; the reply's text. */
    public static String post(String path, String form) throws Exception {
        // A path not starting with "http" is appended to the app.server property as is; no slash
        // is inserted between them.
        String url = path.startsWith("http") ? path : System.getProperty("app.server") + path;
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws here for an error status (400 and up), so a refused request
        // fails the test instead of returning its body.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The text of that TextView. */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The data rows of a list (its header and footer rows left out). */
    public static int rows(ListView l) {
        // No adapter counts as 0, so polling rows(...) > 0 keeps waiting until the list is filled;
        // with one header and one footer, an adapter count of 12 gives 10.
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }
}
