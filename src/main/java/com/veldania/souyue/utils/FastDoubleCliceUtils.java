package com.veldania.souyue.utils;

/** Tells a second tap that comes too soon after the first. */
public class FastDoubleCliceUtils {
    private static long lastClickTime;

    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // True when less than 500 ms has passed since the last call. Every call resets the clock,
        // fast or not.
        boolean fast = time - lastClickTime < 500;
        lastClickTime = time;
        return fast;
    }
}
