package com.veldania.souyue.trade.util;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.veldania.huap.R;
import com.veldania.souyue.ent.util.ToastUtil;

/** Map helpers. */
public class TradeAMapUtil {

	/** True when the map can be drawn on; otherwise says so. */
	public static boolean checkReady(Context context, AMap aMap) {
		// With no map object yet, it shows a toast and returns false.
		if (aMap == null) {
			ToastUtil.show(context, R.string.map_not_ready);
			return false;
		}
		return true;
	}
}
