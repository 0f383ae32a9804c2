package com.veldania.souyue.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldania.server.ReplacementServer;
import com.veldania.souyue.activity.LoginActivity;
import com.veldania.souyue.activity.NewHomeActivity;
import com.veldania.souyue.module.HomePageItem;
import com.veldania.souyue.ui.SlidingMenuView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    static {
        ReplacementServer.startForTests();
    }

    interface Cond { boolean ok(); }

    static void await(Cond c) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!c.ok() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(c.ok());
    }

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
    }

    /** The launcher's feed loads a first page of 20 from the server. */
    @Test
    public void feedLoadsFirstPage() throws Exception {
        NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
        final ListView list = home.findViewById(android.R.id.list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 22);
        assertEquals(20, list.getAdapter().getCount() - 2); // header + footer
    }

    /** Signed out, the drawer's 打卡 item opens the sign-in screen. */
    @Test
    public void signedOutCardOpensSignIn() throws Exception {
        NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
        SlidingMenuView menu = new SlidingMenuView(home);
        menu.onCreateView();
        HomePageItem card = new com.google.gson.Gson().fromJson("{\"category\":\"card\",\"title\":\"打卡\"}", HomePageItem.class);
        menu.switchContent(card, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        menu.unregister();
    }
}
