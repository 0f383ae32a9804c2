package com.veldania.souyue;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.veldania.server.ReplacementServer;
import com.veldania.souyue.activity.NewHomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    /** The app's addresses are fixed when its classes load, and the sandbox is shared by the test classes. */
    @BeforeClass
    public static void server() {
        ReplacementServer.startForTests();
    }

    @Test
    public void manifestLauncherStartsTheHomeScreen() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        assertEquals(NewHomeActivity.class.getName(), launch.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(NewHomeActivity.class, launch).setup().get();
        assertTrue(home.getWindow().getDecorView().isShown());
        assertNotNull(((NewHomeActivity) home).menu);
    }
}
