/*
 * Starts activities and then applies the app's left_in/left_out slide transition, which must be
 * set right after the start call.
 */
package com.veldania.souyue.trade.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.veldania.huap.R;

public class IntentHelper {

	public static void startActivityWithAnim(Activity ctx, Intent intent) {
		ctx.startActivity(intent);
		ctx.overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}
	
	/**
	 * Casts the context to Activity after starting, so a non-Activity context throws
	 * ClassCastException once the launch is done.
	 */
	public static void startActivityWithAnim(Context ctx, Intent intent) {
		ctx.startActivity(intent);
		((Activity) ctx).overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

	public static void startActivityForResultWithAnim(Activity ctx, Intent intent, int requestCode) {
		ctx.startActivityForResult(intent, requestCode);
		ctx.overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

}
