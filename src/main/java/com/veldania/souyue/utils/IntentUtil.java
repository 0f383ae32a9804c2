package com.veldania.souyue.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.veldania.souyue.activity.SearchActivity;
import com.veldania.souyue.circle.activity.SecretCircleCardActivity;

/** Starts of shared screens. */
public class IntentUtil {
    public static void openSearchActivity(Activity activity) {
        activity.startActivity(new Intent(activity, SearchActivity.class));
    }

    /** A private circle's card, where one asks to join. */
    public static void gotoSecretCricleCard(Context context, long interestId) {
        context.startActivity(new Intent(context, SecretCircleCardActivity.class).putExtra("interest_id", interestId));
    }

    public static void openManagerAcitivity(Activity activity, Class<?> screen) {
        activity.startActivity(new Intent(activity, screen));
    }
}
