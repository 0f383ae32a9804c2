/*
 * Logs verbose and info lines; a null message is logged as the text "null".
 */
package com.veldania.souyue.utils;

import android.util.Log;

/** Debug logging. */
public class LogDebugUtil {
    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
