/*
 * Converts dip to pixels with rounding: 3 dip at density 1.5 gives 4.5 + 0.5, so 5.
 */
package com.veldania.souyue.utils;

import android.content.Context;

/** Device measures. */
public class DeviceUtil {
	public static int dip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
