package com.veldania.souyue.utils;

import android.os.SystemClock;

/** Tells a second tap within half a second from a new one. */
public class FastDoubleCliceUtils {
    private static long lastClick = Long.MIN_VALUE / 2;

    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.uptimeMillis();
        boolean fast = now - lastClick < 500;
        lastClick = now;
        return fast;
    }
}
