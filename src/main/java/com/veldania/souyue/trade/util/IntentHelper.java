package com.veldania.souyue.trade.util;

import android.app.Activity;
import android.content.Intent;

import com.veldania.souyue.activity.LoginActivity;

/** Starts of shared screens. */
public class IntentHelper {
    /** The sign-in screen, from a circle. */
    public static void gotoLoginFromInterestSet(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }
}
