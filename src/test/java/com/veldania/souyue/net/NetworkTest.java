package com.veldania.souyue.net;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.server.ReplacementServer;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.util.TradeFileUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    @BeforeClass
    public static void server() {
        ReplacementServer.startForTests();
    }

    /** A handler as the screens are: replies arrive by the callback's name. */
    public static class Handler {
        public String url, text, error, uploaded;
        public int code;

        public void reasons(String url, File file, AjaxStatus status) {
            this.url = url;
            this.code = status.getCode();
            this.text = TradeFileUtils.readDataFromFile(file);
        }

        public void uploadSuccess(String url) {
            uploaded = url;
        }

        public void onHttpError(String method, AjaxStatus status) {
            error = method;
        }
    }

    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no reply in time", done.getAsBoolean());
    }

    private static Handler reasons() throws InterruptedException {
        final Handler h = new Handler();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("companyId", "1");
        AQueryHelper.loadOrHistoryData(new AQuery(RuntimeEnvironment.getApplication()), TradeUrlConfig.TRADE_CARD_CHONGXIAO,
                params, h, "reasons", false);
        await(() -> h.url != null);
        return h;
    }

    @Test
    public void tradeCallReachesTheServerAndCallsBackByName() throws Exception {
        Handler h = reasons();
        assertEquals(TradeUrlConfig.TRADE_CARD_CHONGXIAO, h.url);
        assertEquals(200, h.code);
        assertTrue(h.text, h.text.contains("chongxiao"));
    }

    @Test
    public void lastGoodReplyIsServedWhenTheServerIsDown() throws Exception {
        String good = reasons().text;
        ReplacementServer.stop();
        try {
            Handler h = reasons();
            assertEquals(200, h.code);
            assertEquals(good, h.text);
        } finally {
            ReplacementServer.startForTests();
        }
    }

    @Test
    public void httpCallsBackTheNamedMethodOrOnHttpError() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        final Handler h = new Handler();
        new Http(null).uploadCardImages(h, 7, photo);
        await(() -> h.uploaded != null);
        assertTrue(h.uploaded, h.uploaded.startsWith(UrlConfig.HOST + "files/"));

        final Handler failed = new Handler();
        new Http(failed).post("getNothing", Http.url("no/such/path"), Http.form("token", "x"));
        await(() -> failed.error != null);
        assertEquals("getNothing", failed.error);
    }
}
