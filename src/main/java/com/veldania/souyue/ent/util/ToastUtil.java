package com.veldania.souyue.ent.util;

import android.content.Context;
import android.widget.Toast;

/** Short toasts from a text or a string resource. */
public class ToastUtil {

	public static void show(Context context, CharSequence text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * resId must be a string resource id; both overloads show briefly.
	 */
	public static void show(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
