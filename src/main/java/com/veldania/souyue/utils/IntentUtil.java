package com.veldania.souyue.utils;

import android.app.Activity;
import android.content.Intent;

/** Starts the app's screens. */
public class IntentUtil {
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
