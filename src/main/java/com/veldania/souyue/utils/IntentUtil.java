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

    /** The app's search screen, for the info list (the word and type "inquiry" as extras). */
    public static void searchInquiry(Activity act, String keyword) {
        search(act, keyword, "inquiry");
    }

    /** The app's search screen, for the product list (type "supply"). */
    public static void searchSupply(Activity act, String keyword) {
        search(act, keyword, "supply");
    }

    private static void search(Activity act, String keyword, String type) {
        Intent intent = new Intent();
        intent.setClassName(act, "com.veldania.souyue.activity.SearchActivity");
        intent.putExtra("keyword", keyword);
        intent.putExtra("type", type);
        act.startActivity(intent);
    }
}
