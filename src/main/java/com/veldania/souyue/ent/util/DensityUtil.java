package com.veldania.souyue.ent.util;

import android.content.Context;

import com.veldania.souyue.utils.DeviceUtil;

/** Density conversions of the ent screens; the same as {@link DeviceUtil}'s. */
public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		return DeviceUtil.dip2px(context, dpValue);
	}
}
