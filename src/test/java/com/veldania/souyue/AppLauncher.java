package com.veldania.souyue;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import com.veldania.server.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host shell that starts the app the way a phone's launcher does (not a test: surefire's default
 * includes skip it). It starts the manifest's launcher, or -Dapp.start=<activity class> with string
 * extras -Dapp.extra.<name>=<value> (L:<number> for a long), then runs the steps of -Dapp.click, comma separated: a view's id
 * or text to click, "id=text" to type into a field, "back" for the back key, "wait" to let replies
 * arrive. After each step it saves target/app/screen-N.png and prints the visible views. Without
 * -Dapp.server=<base address> it starts the replacement server in-process first. "long:id" long-presses
 * that view (or the first long-pressable view inside it); -Dapp.location=lat;lng gives the device a fix;
 * -Dapp.device=<id> gives it that device id.
 * "scroll" drags the first list (or "scroll:id" that view) up by most of its height, as a finger does.
 * A finished activity hands the screen back to the one that started it. Shown dialogs and popups are
 * drawn over the screen and their views can be tapped by text.
 *   mvn -q test -Dtest=AppLauncher -Dapp.click=home_menu
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        if (System.getProperty("app.server") == null) {
            System.out.println("replacement server: " + ReplacementServer.startForTests());
        }
        RuntimeEnvironment.setQualifiers(System.getProperty("app.qualifiers", "w360dp-h640dp-xhdpi"));
        Context ctx = RuntimeEnvironment.getApplication();
        warmUpImageDecoders();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // a phone's SD card
        String device = System.getProperty("app.device", "");
        if (!device.isEmpty()) {
            android.provider.Settings.Secure.putString(ctx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, device);
        }
        String fix = System.getProperty("app.location", "");
        if (!fix.isEmpty()) {
            Location l = new Location(LocationManager.GPS_PROVIDER);
            l.setLatitude(Double.parseDouble(fix.split(";")[0]));
            l.setLongitude(Double.parseDouble(fix.split(";")[1]));
            l.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        }
        Intent launch;
        String start = System.getProperty("app.start", "");
        if (start.isEmpty()) {
            launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
            assertNotNull("no MAIN/LAUNCHER activity in the manifest", launch);
        } else {
            launch = new Intent().setClassName(ctx, start);
            for (String key : System.getProperties().stringPropertyNames()) {
                String v = System.getProperty(key);
                if (!key.startsWith("app.extra.")) continue;
                if (v.startsWith("L:")) launch.putExtra(key.substring(10), Long.parseLong(v.substring(2))); // a long extra
                else launch.putExtra(key.substring(10), v);
            }
        }
        File out = new File(System.getProperty("app.out", "target/app"));
        out.mkdirs();
        Activity activity = start(launch);
        snapshot(activity, out, 0);
        String steps = System.getProperty("app.click", "").trim();
        int step = 0;
        for (String s : steps.isEmpty() ? new String[0] : steps.split(",")) {
            step++;
            s = s.trim();
            System.out.println("step " + step + ": " + s);
            if (s.equals("back")) {
                activity.onBackPressed();
            } else if (s.equals("wait")) {
                settle();
            } else if (s.startsWith("scroll")) {
                View v = s.startsWith("scroll:") ? byId(activity, s.substring(7)) : firstList(activity.getWindow().getDecorView());
                assertNotNull("nothing to scroll in " + s, v);
                dragUp(v);
            } else if (s.startsWith("long:")) {
                View v = longPressable(byId(activity, s.substring(5)));
                assertNotNull("nothing to long-press in " + s, v);
                v.performLongClick();
            } else if (s.contains("=")) {
                TextView field = (TextView) byId(activity, s.substring(0, s.indexOf('=')));
                assertNotNull("no field " + s, field);
                field.setText(s.substring(s.indexOf('=') + 1));
            } else {
                View v = byId(activity, s);
                if (v != null && !v.isShown()) v = null; // a hidden view cannot be tapped
                java.util.List<View> windows = windows(activity);
                for (int i = windows.size() - 1; i >= 0 && v == null; i--) v = byText(windows.get(i), s); // the top first
                assertNotNull("no view with id or text " + s + " on " + activity.getClass().getName(), v);
                click(v);
            }
            settle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                shown.peek().pause().stop();
                activity = start(next);
            } else if (activity.isFinishing()) {
                System.out.println("== " + activity.getClass().getSimpleName() + " finished");
                if (shown.size() > 1) {
                    shown.pop();
                    activity = shown.peek().restart().resume().get();
                    settle();
                }
            }
            snapshot(activity, out, step);
        }
    }

    /**
     * Decodes a PNG and a JPEG once on this thread: the native decoders set themselves up on first use,
     * and the image loader's threads doing that at the same time can deadlock the native runtime.
     */
    private static void warmUpImageDecoders() {
        Bitmap one = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        for (Bitmap.CompressFormat f : new Bitmap.CompressFormat[] {Bitmap.CompressFormat.PNG, Bitmap.CompressFormat.JPEG}) {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            one.compress(f, 100, bytes);
            android.graphics.BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size());
        }
    }

    /** The windows on screen from the bottom: the activity's, then its shown dialogs and popup. */
    private static java.util.List<View> windows(Activity activity) {
        java.util.List<View> windows = new java.util.ArrayList<>();
        windows.add(activity.getWindow().getDecorView());
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow().getDecorView().getWidth() > 0) windows.add(d.getWindow().getDecorView());
        }
        android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (pop != null && pop.isShowing() && pop.getContentView().getWidth() > 0) windows.add(pop.getContentView());
        return windows;
    }

    private static View byId(Activity activity, String name) {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        return id == 0 ? null : activity.findViewById(id);
    }

    private static View longPressable(View v) {
        if (v == null || v.isLongClickable()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = longPressable(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static View firstList(View v) {
        if (v instanceof android.widget.AbsListView && v.getVisibility() == View.VISIBLE) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = firstList(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** A slow drag from 90% to 10% of the view's height, held still before the finger lifts (no fling). */
    private static void dragUp(View v) {
        float x = v.getWidth() / 2f, from = v.getHeight() * 0.9f, to = v.getHeight() * 0.1f;
        long down = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            long t = SystemClock.uptimeMillis();
            v.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_UP, x, to, 0));
    }

    private static View byText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = byText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the view, or the list row that holds it. */
    private static void click(View v) {
        for (View child = v; child.getParent() instanceof View; child = (View) child.getParent()) {
            if (child.isClickable()) {
                child.performClick();
                return;
            }
            if (child.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) child.getParent();
                int pos = list.getPositionForView(child);
                list.performItemClick(child, pos, list.getItemIdAtPosition(pos));
                return;
            }
        }
        v.performClick();
    }

    /** Lets network replies arrive on the main looper (they come on other threads). */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25)); // the app's clock runs too (animations end)
            frame();
        }
    }

    private static Bitmap frame;

    /** Draws the top activity's window, as the screen does each frame (views that scroll on draw move on). */
    private static void frame() {
        if (shown.isEmpty()) return;
        View decor = shown.peek().get().getWindow().getDecorView();
        if (decor.getWidth() == 0) return;
        if (frame == null || frame.getWidth() != decor.getWidth() || frame.getHeight() != decor.getHeight())
            frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(frame));
    }

    /** The activities on screen, the top one first. */
    private static final Deque<ActivityController<? extends Activity>> shown = new ArrayDeque<>();

    private static Activity start(Intent intent) throws Exception {
        String cls = intent.getComponent().getClassName();
        System.out.println("== start " + cls + "  " + intent + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(cls);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).setup();
        shown.push(controller);
        Activity a = controller.get();
        settle();
        return a;
    }

    private static void snapshot(Activity activity, File out, int step) throws Exception {
        View decor = activity.getWindow().getDecorView();
        StringBuilder tree = new StringBuilder();
        tree.append(activity.getClass().getSimpleName()).append(" window ").append(decor.getWidth()).append('x')
            .append(decor.getHeight()).append("px\n");
        for (View w : windows(activity)) dump(w, 0, tree);
        String toast = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        if (toast != null) tree.append("toast: ").append(toast).append('\n');
        System.out.print(tree);
        Files.write(new File(out, "view-tree-" + step + ".txt").toPath(), tree.toString().getBytes(StandardCharsets.UTF_8));
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        for (View w : windows(activity)) { // the top window last, centred like a dialog
            int save = canvas.save();
            if (w != decor) {
                canvas.drawColor(0x66000000);
                canvas.translate((bmp.getWidth() - w.getWidth()) / 2f, (bmp.getHeight() - w.getHeight()) / 2f);
            }
            w.draw(canvas);
            canvas.restoreToCount(save);
        }
        File png = new File(out, "screen-" + step + ".png");
        try (OutputStream os = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static void dump(View v, int depth, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        for (int i = 0; i < depth; i++) sb.append("  ");
        sb.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                sb.append(" #0x").append(Integer.toHexString(v.getId()));
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        sb.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1, sb);
        }
    }
}
