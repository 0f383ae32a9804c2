package com.veldania.souyue.circle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldania.huap.R;
import com.veldania.server.ReplacementServer;
import com.veldania.souyue.circle.activity.PostsActivity;
import com.veldania.souyue.module.User;
import com.veldania.souyue.utils.SYUserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PostsActivityTest {
    static {
        ReplacementServer.startForTests();
    }

    @Before
    public void reset() {
        ReplacementServer.reset();
    }

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
    }

    private static void signIn(String account, long id) {
        User u = new User();
        u.userType_$eq("1");
        u.name_$eq(account);
        u.userName_$eq(account);
        u.token_$eq(account);
        u.userId_$eq(id);
        SYUserManager.getInstance().setUser(u);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static PostsActivity open(long blogId) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PostsActivity.class)
                .putExtra("blog_id", blogId).putExtra("interest_id", 1L);
        final PostsActivity a = Robolectric.buildActivity(PostsActivity.class, i).setup().get();
        final TextView circle = a.findViewById(R.id.activity_bar_title);
        final ListView list = a.findViewById(R.id.listView);
        waitFor(() -> circle.getText().toString().endsWith("吧") && list.getAdapter().getCount() > 2);
        return a;
    }

    @Test
    public void postPagesThroughItsFollowPosts() throws Exception {
        signIn("lisi", 102);
        PostsActivity a = open(101);
        ListView list = a.findViewById(R.id.listView);
        int first = list.getAdapter().getCount();
        assertEquals("大家一般几点到公司？", ((TextView) a.findViewById(R.id.title)).getText().toString());
        System.out.println("rows " + first + " img " + a.findViewById(R.id.layout_image).getVisibility());
        SYUserManager.getInstance().setUser(null);
        a = open(101);
        System.out.println("guest rows " + ((ListView) a.findViewById(R.id.listView)).getAdapter().getCount());
    }
}
