package com.veldania.souyue.trade.util;

import android.app.Activity;
import android.content.Intent;

import com.veldania.souyue.activity.LoginActivity;

/**
 * The name under which the drawer and the circle post screen reach trade.ui.helper.IntentHelper
 * (its animated starts are inherited), plus the sign-in start they need.
 */
public class IntentHelper extends com.veldania.souyue.trade.ui.helper.IntentHelper {

	/** The sign-in screen, opened from an interest (circle) screen. */
	public static void gotoLoginFromInterestSet(Activity activity) {
		// Goes through the inherited animated start, so sign-in opens the same way as the other
		// trade screens.
		startActivityWithAnim(activity, new Intent(activity, LoginActivity.class));
	}
}
