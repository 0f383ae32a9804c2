package com.veldania.souyue.utils;

import android.util.Log;

/** Debug log. */
public class LogDebugUtil {
    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}
