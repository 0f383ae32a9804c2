/*
 * Reports whether a tap came within 800 ms of the last accepted tap; one static time is shared by
 * all callers.
 */
package com.veldania.souyue.trade.util;

/** Drops a second tap within 800 ms. */
public class FastClick {
	private static long lastClickTime = -1;

	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		if (lastClickTime >= 0 && time - lastClickTime < 800) {
			return true;
		}
		// Only accepted taps move the window: taps at 0, 500 and 900 ms give false, true, false.
		lastClickTime = time;
		return false;
	}
}
