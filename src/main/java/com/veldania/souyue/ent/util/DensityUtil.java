/*
 * Converts dip to device pixels, rounding to the nearest pixel: 10 dip at density 1.5 gives
 * (int)(15.0 + 0.5) = 15.
 */
package com.veldania.souyue.ent.util;

import android.content.Context;

/** Density conversions. */
public class DensityUtil {
	public static int dip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
