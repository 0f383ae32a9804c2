package com.veldania.souyue.utils;

import android.app.Activity;
import android.content.Intent;

import com.veldania.souyue.activity.SearchActivity;

/** Starts the app's screens. */
public class IntentUtil {
    public static void openSearchActivity(Activity act) {
        act.startActivity(new Intent(act, SearchActivity.class));
    }

    public static void openManagerAcitivity(Activity activity, Class<?> screen) {
        activity.startActivity(new Intent(activity, screen));
    }
}
