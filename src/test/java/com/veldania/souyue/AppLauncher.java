package com.veldania.souyue;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.veldania.server.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host shell that starts the app the way a phone's launcher does (not a test: surefire's default
 * includes skip it). It starts the manifest's launcher, or -Dapp.start=<activity class> with string
 * extras -Dapp.extra.<name>=<value> (L:<number> for a long), then runs the steps of -Dapp.click, comma separated: a view's id
 * or text to click, "id=text" to type into a field, "back" for the back key, "wait" to let replies
 * arrive. After each step it saves target/app/screen-N.png and prints the visible views. Without
 * -Dapp.server=<base address> it starts the replacement server in-process first.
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
            } else if (s.contains("=")) {
                TextView field = (TextView) byId(activity, s.substring(0, s.indexOf('=')));
                assertNotNull("no field " + s, field);
                field.setText(s.substring(s.indexOf('=') + 1));
            } else {
                View v = byId(activity, s);
                if (v == null) v = byText(activity.getWindow().getDecorView(), s);
                assertNotNull("no view with id or text " + s + " on " + activity.getClass().getName(), v);
                click(v);
            }
            settle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                activity = start(next);
            } else if (activity.isFinishing()) {
                System.out.println("== " + activity.getClass().getSimpleName() + " finished");
            }
            snapshot(activity, out, step);
        }
    }

    private static View byId(Activity activity, String name) {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        return id == 0 ? null : activity.findViewById(id);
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
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Activity start(Intent intent) throws Exception {
        String cls = intent.getComponent().getClassName();
        System.out.println("== start " + cls + "  " + intent + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(cls);
        Activity a = Robolectric.buildActivity(c, intent).setup().get();
        settle();
        return a;
    }

    private static void snapshot(Activity activity, File out, int step) throws Exception {
        View decor = activity.getWindow().getDecorView();
        StringBuilder tree = new StringBuilder();
        tree.append(activity.getClass().getSimpleName()).append(" window ").append(decor.getWidth()).append('x')
            .append(decor.getHeight()).append("px\n");
        dump(decor, 0, tree);
        System.out.print(tree);
        Files.write(new File(out, "view-tree-" + step + ".txt").toPath(), tree.toString().getBytes(StandardCharsets.UTF_8));
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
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
