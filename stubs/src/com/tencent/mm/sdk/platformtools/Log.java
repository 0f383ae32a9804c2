/* Stand-in for the WeChat SDK's Log (not served): hands on to android.util.Log. */
package com.tencent.mm.sdk.platformtools;

public class Log {
    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, String.valueOf(msg));
    }
}
