package com.veldania.souyue.trade.net;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * The trade screens' transport: loads a reply from the network (a POST form when there are params)
 * and hands it, as a file, to the handler's public {@code callback(String url, File file, AjaxStatus status)}.
 * Every good reply is kept; when the network fails and the call does not ask for a refresh, the last
 * good reply to the same request is handed over instead, with code 200.
 */
public class AQueryHelper {
    /**
     * The handler's callback method must have exactly these parameter types to be invoked.
     */
    private static final Class<?>[] SIGNATURE = {String.class, File.class, AjaxStatus.class};

    public static void loadOrHistoryData(AQuery aq, String url, Object handler, boolean refresh) {
        loadOrHistoryData(aq, url, null, handler, "onloadOrHistoryDataCallback", refresh);
    }

    public static void loadOrHistoryData(AQuery aq, final String url, Map<String, Object> params, final Object handler,
            final String callback, final boolean refresh) {
        // The history file is chosen before the call so the callback can store or read it.
        final File history = historyFile(aq, url, params);
        AjaxCallback<File> cb = new AjaxCallback<File>() {
            @Override
            public void callback(String u, File file, AjaxStatus status) {
                // Only a 200 that comes with a file is kept, and it replaces the earlier history.
                if (status.getCode() == 200 && file != null) {
                    copy(file, history);
                } else if (!refresh && status.getCode() == AjaxStatus.NETWORK_ERROR && history.exists()) {
                    file = history;
                    // From here on the handler cannot tell a history reply from a fresh one.
                    status = new AjaxStatus(200, "OK");
                }
                AQUtility.invokeHandler(handler, callback, false, true, SIGNATURE, url, file, status);
            }
        };
        cb.url(url).type(File.class);
        if (params != null) {
            cb.params(params);
        }
        aq.ajax(cb);
    }

    private static File historyFile(AQuery aq, String url, Map<String, Object> params) {
        StringBuilder key = new StringBuilder(url);
        if (params != null) {
            // A TreeMap sorts the params by key, so the same params in any order map to the same
            // file.
            for (Map.Entry<String, Object> e : new TreeMap<String, Object>(params).entrySet()) {
                Object v = e.getValue();
                try {
                    key.append('&').append(e.getKey()).append('=')
                            .append(v instanceof HttpEntity ? EntityUtils.toString((HttpEntity) v) : v);
                } catch (IOException ignored) {
                    // When the entity cannot be read, its toString goes into the key instead.
                    key.append(v);
                }
            }
        }
        File dir = new File(aq.getContext().getCacheDir(), "history");
        dir.mkdirs();
        // The name is the key's hash in hex, "_" and the key's length, like "<hex>_57" for a
        // 57-character key; two requests share a file only when both parts match.
        return new File(dir, Integer.toHexString(key.toString().hashCode()) + "_" + key.length());
    }

    private static void copy(File from, File to) {
        // Opening the output first would truncate a file copied onto itself.
        if (from.equals(to)) return;
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            AQUtility.copy(in, out);
        } catch (IOException e) {
            // A half-written copy is removed so it is never handed out later.
            to.delete();
        }
    }
}
