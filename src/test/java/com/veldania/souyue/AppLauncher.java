package com.veldania.souyue;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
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
import org.robolectric.shadows.ShadowActivity;

/**
 * The host shell that starts the app the way a phone's launcher does (not a test: surefire's default
 * includes skip it). It starts the manifest's launcher, or -Dapp.start=<activity class> with string
 * extras -Dapp.extra.<name>=<value> (L:<number> for a long), then runs the steps of -Dapp.click, comma separated: a view's id
 * or text to click, "id=text" to type into a field, "back" for the back key, "wait" to let replies
 * arrive. After each step it saves target/app/screen-N.png and prints the visible views. Without
 * -Dapp.server=<base address> it starts the replacement server in-process first. "long:id" long-presses
 * that view (or the first long-pressable view inside it); -Dapp.location=lat;lng gives the device a fix;
 * -Dapp.device=<id> gives it that device id.
 * "scroll" drags the first list (or "scroll:id" that view) up by most of its height, as a finger does,
 * "pull" (or "pull:id") drags it down; "swipe:id" drags that view leftwards ("swipe:id:right" rightwards).
 * "tap:id" touches the view at its centre, "tap:id@x;y" at that pixel inside it; "ime:id" presses the
 * keyboard's action key (search, done) on that field; "row:n" taps the n-th row of the first list
 * ("row:id:n" of that list); "start:<activity class>" starts that activity with the -Dapp.extra. extras.
 * "id#n" is the n-th shown view with that id or text. Started activities get their extras parcelled,
 * and a finished activity hands its result and the screen back to the one that started it. Shown dialogs
 * and popups are drawn over the screen and their views are found first, by id or text. The device
 * has a camera app and a few pictures in its gallery; -Dapp.timeout=<seconds> (600) ends a run that hangs.
 *   mvn -q test -Dtest=AppLauncher -Dapp.click=home_menu
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // This must run first, while no other thread exists. The watchdog and the server start
        // threads right after.
        warmUpImageDecoders();
        // The watchdog starts before the server, so a hang while the server starts up also ends
        // the run.
        watchdog(Long.getLong("app.timeout", 600));
        if (System.getProperty("app.server") == null) {
            System.out.println("replacement server: " + ReplacementServer.startForTests());
        }
        // Qualifiers must be set before any activity is built. The default phone is 360 dp wide at
        // xhdpi (2x), which is 720 px.
        RuntimeEnvironment.setQualifiers(System.getProperty("app.qualifiers", "w360dp-h640dp-xhdpi"));
        Context ctx = RuntimeEnvironment.getApplication();
        // Utils.isSDCardExist reads this state.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // a phone's SD card
        camera(ctx);
        gallery();
        // With an empty id the device keeps its default id.
        String device = System.getProperty("app.device", "");
        if (!device.isEmpty()) {
            android.provider.Settings.Secure.putString(ctx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, device);
        }
        String fix = System.getProperty("app.location", "");
        if (!fix.isEmpty()) {
            Location l = new Location(LocationManager.GPS_PROVIDER);
            // The value is "lat;lng", e.g. "31.2;121.5". A value without ';' throws.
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
            launch = withExtras(new Intent().setClassName(ctx, start));
        }
        File out = new File(System.getProperty("app.out", "target/app"));
        out.mkdirs();
        Activity activity = start(launch);
        snapshot(activity, out, 0);
        String steps = System.getProperty("app.click", "").trim();
        int step = 0;
        // An empty -Dapp.click gives only screen-0. Since steps are split on ',', a text
        // containing a comma cannot be named.
        for (String s : steps.isEmpty() ? new String[0] : steps.split(",")) {
            step++;
            s = s.trim();
            System.out.println("step " + step + ": " + s);
            // The order of these checks decides meaning. "back", "wait" and the prefixes win over
            // a view text, and any other step with '=' types rather than clicks.
            if (s.equals("back")) {
                activity.onBackPressed();
            } else if (s.equals("wait")) {
                settle();
            } else if (s.startsWith("start:")) {
                // The current top activity is stopped before the new one covers it, as on a phone.
                shown.peek().pause().stop();
                activity = start(withExtras(new Intent().setClassName(ctx, s.substring(6))));
            } else if (s.startsWith("scroll") || s.equals("pull") || s.startsWith("pull:")) {
                // With ':' the named view is used; otherwise the first list in the activity's own
                // window, not in a dialog.
                View v = s.contains(":") ? find(activity, s.substring(s.indexOf(':') + 1)) : firstList(activity.getWindow().getDecorView());
                assertNotNull("nothing to drag in " + s, v);
                // The drag covers 10% to 90% of the view: on a list 1000 px tall the finger moves
                // 800 px.
                float x = v.getWidth() / 2f, top = v.getHeight() * 0.1f, bottom = v.getHeight() * 0.9f;
                // Scroll moves the finger upward, so the content moves up.
                if (s.startsWith("scroll")) drag(v, x, bottom, x, top);
                else drag(v, x, top, x, bottom);
            } else if (s.startsWith("swipe:")) {
                String[] a = s.substring(6).split(":");
                View v = find(activity, a[0]);
                assertNotNull("nothing to swipe in " + s, v);
                float y = v.getHeight() / 2f, left = v.getWidth() * 0.1f, right = v.getWidth() * 0.9f;
                if (a.length > 1 && a[1].equals("right")) drag(v, left, y, right, y);
                else drag(v, right, y, left, y);
            } else if (s.startsWith("tap:")) {
                String[] a = s.substring(4).split("@");
                View v = find(activity, a[0]);
                assertNotNull("nothing to tap in " + s, v);
                if (a.length > 1) touch(v, Float.parseFloat(a[1].split(";")[0]), Float.parseFloat(a[1].split(";")[1]));
                else touch(v, v.getWidth() / 2f, v.getHeight() / 2f);
            } else if (s.startsWith("ime:")) {
                // A named view that is not a TextView fails here with a ClassCastException.
                TextView field = (TextView) find(activity, s.substring(4));
                assertNotNull("no field " + s, field);
                int action = field.getImeOptions() & EditorInfo.IME_MASK_ACTION;
                // With no action key set, DONE is sent.
                field.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
            } else if (s.startsWith("row:")) {
                String[] a = s.substring(4).split(":");
                // The topmost window is used, so a list inside a shown dialog is found before the
                // activity's.
                View top = windows(activity).get(windows(activity).size() - 1);
                AdapterView<?> list = (AdapterView<?>) firstList(a.length > 1 ? find(activity, a[0]) : top);
                assertNotNull("no list in " + s, list);
                // Rows count from 1 and skip header views: "row:2" on a list with one header is
                // position 2.
                int pos = Integer.parseInt(a[a.length - 1]) - 1
                        + (list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount() : 0);
                // Only rows on screen have a child view; for any other row, null is passed as the
                // view.
                list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, list.getItemIdAtPosition(pos));
            } else if (s.startsWith("long:")) {
                // If the named view is not long-clickable, its first long-clickable descendant is
                // pressed.
                View v = longPressable(find(activity, s.substring(5)));
                assertNotNull("nothing to long-press in " + s, v);
                v.performLongClick();
            } else if (s.contains("=")) {
                // The text before the first '=' names the field, and the rest, which may itself
                // contain '=', is typed.
                TextView field = (TextView) find(activity, s.substring(0, s.indexOf('=')));
                assertNotNull("no field " + s, field);
                field.setText(s.substring(s.indexOf('=') + 1));
            } else {
                View v = find(activity, s);
                assertNotNull("no view with id or text " + s + " on " + activity.getClass().getName(), v);
                click(v);
            }
            // Every step ends the same way: replies arrive, started or finished activities are
            // followed, then the screen is saved.
            settle();
            activity = follow(activity);
            snapshot(activity, out, step);
        }
    }

    /**
     * Encodes and decodes a PNG and a JPEG once on this thread, before any other thread runs: the native
     * decoders set themselves up on first use, and the image loader's threads doing that at the same
     * time can deadlock the native runtime.
     */
    private static void warmUpImageDecoders() {
        // A single pixel is enough to make each decoder set itself up.
        Bitmap one = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        for (Bitmap.CompressFormat f : new Bitmap.CompressFormat[] {Bitmap.CompressFormat.PNG, Bitmap.CompressFormat.JPEG}) {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            one.compress(f, 100, bytes);
            android.graphics.BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size());
            android.graphics.BitmapFactory.decodeStream(new java.io.ByteArrayInputStream(bytes.toByteArray())); // the loader's way
        }
    }

    /** Ends the JVM, with its threads' stacks, when the run takes longer than that: a run always ends. */
    private static void watchdog(long seconds) {
        Thread t = new Thread(() -> {
            try {
                // The default of 600 seconds is ten minutes.
                Thread.sleep(seconds * 1000);
                System.out.println("app.timeout: the run took over " + seconds + " s; stopped. Threads:");
                Thread.getAllStackTraces().forEach((th, st) -> System.out.println(th + " " + java.util.Arrays.toString(st)));
                Thread.sleep(1000); // lets the test runner pass the lines on
            } catch (InterruptedException e) {
                return;
            }
            // halt, unlike exit, runs no shutdown hooks, so a hung thread cannot keep the JVM
            // alive. Exit code 3 marks a timeout.
            Runtime.getRuntime().halt(3);
        }, "app.timeout");
        // As a daemon, the sleeping thread does not hold open a run that ends in time.
        t.setDaemon(true);
        t.start();
    }

    /** The intent with the -Dapp.extra.<name>=<value> extras (L:<number> for a long). */
    private static Intent withExtras(Intent intent) {
        for (String key : System.getProperties().stringPropertyNames()) {
            String v = System.getProperty(key);
            if (!key.startsWith("app.extra.")) continue;
            // substring(10) drops "app.extra.": -Dapp.extra.id=L:42 gives the long extra "id" =
            // 42. A non-number after "L:" throws.
            if (v.startsWith("L:")) intent.putExtra(key.substring(10), Long.parseLong(v.substring(2))); // a long extra
            else intent.putExtra(key.substring(10), v);
        }
        return intent;
    }

    /** A copy of the intent as the receiving activity gets it on a phone: written to a parcel and read back. */
    public static Intent parcelled(Intent intent) {
        Parcel p = Parcel.obtain();
        try {
            // Extras that cannot be parcelled fail here, as they would between activities on a
            // phone.
            intent.writeToParcel(p, 0);
            // Rewinds the parcel so reading starts at what was just written.
            p.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(p);
        } finally {
            p.recycle();
        }
    }

    /** A camera app: it answers ACTION_IMAGE_CAPTURE (see follow). */
    private static void camera(Context ctx) {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        // This makes Utils.isIntentSafe true for a photo request. The picture itself is written in
        // follow.
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** A few pictures on the SD card, in the device's picture store. */
    private static void gallery() throws Exception {
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        String[] names = {"red.jpg", "green.jpg", "blue.jpg"};
        int[] colours = {0xffcc3333, 0xff33aa55, 0xff3366cc};
        for (int i = 0; i < names.length; i++) {
            // The picture at list index i-1 has id i.
            Pictures.files.add(picture(new File(dcim, names[i]), colours[i]));
        }
    }

    /** Writes a small JPEG of one colour to that file. */
    private static File picture(File file, int colour) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(colour);
        try (OutputStream os = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        return file;
    }

    /** MediaStore's images: the gallery's pictures (the newest first), and new entries for a camera to fill. */
    public static class Pictures extends ContentProvider {
        /**
         * Static, so the list is shared for the whole run. insert only appends, which keeps index
         * i-1 paired with id i.
         */
        static final java.util.List<File> files = new java.util.ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String[] columns = projection == null ? new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA} : projection;
            MatrixCursor c = new MatrixCursor(columns);
            // A uri ending in a number asks for that one id; any other uri asks for the whole
            // list.
            boolean one = uri.getLastPathSegment().matches("\\d+");
            // Counting down from the last added gives the newest first.
            for (int i = files.size(); i >= 1; i--) {
                // A query by id returns the entry even before its file exists, as after insert.
                // The list query skips files not yet written.
                if (one ? ContentUris.parseId(uri) != i : !files.get(i - 1).exists()) continue;
                Object[] row = new Object[columns.length];
                for (int k = 0; k < columns.length; k++) {
                    if (columns[k].equals(MediaStore.Images.Media._ID)) row[k] = i;
                    if (columns[k].equals(MediaStore.Images.Media.DATA)) row[k] = files.get(i - 1).getPath();
                    // Seconds, as DATE_ADDED holds.
                    if (columns[k].equals(MediaStore.Images.Media.DATE_ADDED)) row[k] = files.get(i - 1).lastModified() / 1000;
                }
                c.addRow(row);
            }
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            // After the three gallery pictures the next entry is IMG_4.jpg. The file is not
            // created here; the camera in follow writes it.
            files.add(new File(dcim, "IMG_" + (files.size() + 1) + ".jpg"));
            // The new id equals the new list size.
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size());
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }
    }

    /** The windows on screen from the bottom: the activity's, then its shown dialogs and popup. */
    private static java.util.List<View> windows(Activity activity) {
        java.util.List<View> windows = new java.util.ArrayList<>();
        windows.add(activity.getWindow().getDecorView());
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            // Only dialogs that are showing and laid out count.
            if (d.isShowing() && d.getWindow().getDecorView().getWidth() > 0) windows.add(d.getWindow().getDecorView());
        }
        // Only the most recent popup is considered.
        android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (pop != null && pop.isShowing() && pop.getContentView().getWidth() > 0) windows.add(pop.getContentView());
        return windows;
    }

    /** The n-th shown view (name#n, else the first) with that id, or else that text, in the top window first. */
    private static View find(Activity activity, String name) {
        int n = 1;
        // A "#n" suffix must end the name with digits: "title#2" asks for the second match.
        if (name.matches(".+#\\d+")) {
            n = Integer.parseInt(name.substring(name.lastIndexOf('#') + 1));
            name = name.substring(0, name.lastIndexOf('#'));
        }
        // An id of 0 means no such id resource, and then only text is matched.
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        java.util.List<View> windows = windows(activity);
        // Windows are searched top first.
        for (int i = windows.size() - 1; i >= 0; i--) {
            java.util.List<View> found = new java.util.ArrayList<>();
            if (id != 0) collect(windows.get(i), id, null, found);
            // Text matches add to the id matches of the same window. Counts do not carry from one
            // window to the next.
            if (found.size() < n) collect(windows.get(i), 0, name, found);
            if (found.size() >= n) return found.get(n - 1);
        }
        return null;
    }

    /** The shown views with that id, or with that text, in the order they are drawn. */
    private static void collect(View v, int id, String text, java.util.List<View> found) {
        // A view that is not visible hides its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        // Text must equal the view's whole text.
        if (id != 0 ? v.getId() == id : v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) found.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), id, text, found);
        }
    }

    private static View longPressable(View v) {
        // The view itself is tried first, then its descendants depth first. The result is null if
        // none can be long-pressed.
        if (v == null || v.isLongClickable()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = longPressable(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static View firstList(View v) {
        // Only the list's own visibility is checked, not its ancestors'.
        if (v instanceof android.widget.AbsListView && v.getVisibility() == View.VISIBLE) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = firstList(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** A slow drag between two points of the view, held still before the finger lifts (no fling). */
    private static void drag(View v, float fromX, float fromY, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        // Ten moves 16 ms apart, about one frame each, take 160 ms in all.
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            long t = SystemClock.uptimeMillis();
            // Coordinates are relative to the view.
            v.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
        }
        // Holding still for 200 ms brings the velocity near zero, so lifting does not fling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** A finger down and up at that point of the view. */
    private static void touch(View v, float x, float y) {
        long down = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // A 50 ms hold stays well under the long-press timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Clicks the view, or the list row that holds it. */
    private static void click(View v) {
        // The walk goes up from the view to the first clickable view, as a touch would reach a
        // clickable parent. It stops at the root.
        for (View child = v; child.getParent() instanceof View; child = (View) child.getParent()) {
            if (child.isClickable()) {
                child.performClick();
                return;
            }
            // Rows in an AdapterView are usually not clickable themselves, so the list gets an
            // item click instead.
            if (child.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) child.getParent();
                int pos = list.getPositionForView(child);
                list.performItemClick(child, pos, list.getItemIdAtPosition(pos));
                return;
            }
        }
        // No clickable view was found up to the root.
        v.performClick();
    }

    /** Lets network replies arrive on the main looper (they come on other threads). */
    private static void settle() throws InterruptedException {
        // Each call takes about 1.5 s of real time and moves the app clock 1.5 s forward.
        for (int i = 0; i < 60; i++) {
            // The real sleep lets other threads post their replies to the main looper.
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25)); // the app's clock runs too (animations end)
            frame();
        }
    }

    /**
     * The bitmap is reused between frames and only remade when the window size changes.
     */
    private static Bitmap frame;

    /** Draws the top activity's window, as the screen does each frame (views that scroll on draw move on). */
    private static void frame() {
        if (shown.isEmpty()) return;
        View decor = shown.peek().get().getWindow().getDecorView();
        // A window that is not yet laid out is not drawn.
        if (decor.getWidth() == 0) return;
        if (frame == null || frame.getWidth() != decor.getWidth() || frame.getHeight() != decor.getHeight())
            frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(frame));
    }

    /** The activities on screen, the top one first. */
    private static final Deque<ActivityController<? extends Activity>> shown = new ArrayDeque<>();
    /** The request that started each activity on screen (a request code >= 0 wants its result). */
    private static final java.util.Map<Activity, ShadowActivity.IntentForResult> requests = new java.util.HashMap<>();

    /**
     * After a step: shows the activity it started, or lets the camera answer, or prints an intent for
     * another app, or hands a finished activity's result back to the one that started it, as Android
     * does. Returns the top activity.
     */
    private static Activity follow(Activity activity) throws Exception {
        // Only activities started in this step are handled.
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        // The rest of the queue is drained so it is not picked up in a later step.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {} // only the last one started is on top
        if (next != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(next.intent.getAction())) {
            Uri uri = next.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            System.out.println("== camera takes a picture into " + uri);
            // The caller is stopped while the camera covers it.
            shown.peek().pause().stop();
            // A file uri is written directly. A content uri is resolved to its file path through
            // Pictures.
            if ("file".equals(uri.getScheme())) {
                picture(new File(uri.getPath()), 0xffee8822);
            } else {
                try (Cursor c = activity.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
                    c.moveToFirst();
                    picture(new File(c.getString(0)), 0xffee8822);
                }
            }
            // The caller restarts, gets its result, then resumes, the order Android delivers
            // onActivityResult in.
            shown.peek().restart();
            shadowOf(activity).receiveResult(next.intent, Activity.RESULT_OK, null);
            shown.peek().resume();
            settle();
        } else if (next != null && next.intent.getComponent() != null) {
            // An activity that started its successor and finished itself is destroyed rather than
            // kept below.
            if (activity.isFinishing()) shown.pop().pause().stop().destroy(); // it started its successor and closed
            else shown.peek().pause().stop();
            activity = start(next.intent);
            // The request is remembered so the result can go back when this activity finishes.
            requests.put(activity, next);
        } else if (next != null) {
            // An intent with no component goes to another app; it is only printed, and the
            // activity stays on top.
            System.out.println("== to another app: " + next.intent.getAction() + " " + next.intent.getData()
                    + (next.intent.getExtras() == null ? "" : " " + next.intent.getExtras()));
        }
        while (activity.isFinishing()) {
            System.out.println("== " + activity.getClass().getSimpleName() + " finished");
            // The last activity on screen has nothing beneath it to return to, so it is left as it
            // is.
            if (shown.size() < 2) break;
            ActivityController<? extends Activity> done = shown.pop();
            done.pause();
            ActivityController<? extends Activity> back = shown.peek().restart();
            ShadowActivity.IntentForResult request = requests.remove(done.get());
            // Only startActivityForResult gives a code >= 0; a plain startActivity records -1.
            if (request != null && request.requestCode >= 0) {
                Intent data = shadowOf(done.get()).getResultIntent();
                shadowOf(back.get()).receiveResult(request.intent, shadowOf(done.get()).getResultCode(), data == null ? null : parcelled(data));
            }
            activity = back.resume().get();
            // The finished activity is stopped and destroyed only after the one below has resumed,
            // as Android orders it.
            done.stop().destroy();
            // The loop repeats because the resumed activity may finish in onActivityResult, which
            // chains back further.
            settle();
        }
        return activity;
    }

    private static Activity start(Intent intent) throws Exception {
        String cls = intent.getComponent().getClassName();
        System.out.println("== start " + cls + "  " + intent + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(cls);
        // setup runs create, start, resume and makes the activity visible. The intent is parcelled
        // first, as on a phone.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, parcelled(intent)).setup();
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
        // This is the latest toast of the run, which may have been shown in an earlier step.
        if (toast != null) tree.append("toast: ").append(toast).append('\n');
        System.out.print(tree);
        Files.write(new File(out, "view-tree-" + step + ".txt").toPath(), tree.toString().getBytes(StandardCharsets.UTF_8));
        // The window must be laid out, since createBitmap rejects a zero size.
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        for (View w : windows(activity)) { // the top window last, centred like a dialog
            int save = canvas.save();
            if (w != decor) {
                // Each dialog or popup dims what lies beneath it.
                canvas.drawColor(0x66000000);
                // A 600 px wide dialog in a 720 px screen is moved 60 px right.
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
                // Ids not found in the resources have no name and are printed in hex.
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                sb.append(" #0x").append(Integer.toHexString(v.getId()));
            }
        }
        // Empty texts are left out.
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
