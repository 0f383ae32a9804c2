package com.veldania.souyue.circle.ui;

import android.app.Activity;
import android.content.Intent;

import com.veldania.souyue.circle.activity.CircleShareActivity;
import com.veldania.souyue.circle.model.ShareContent;

/** Toasts and the starts of the circle screens. */
public class UIHelper {

    public static void shareToInterest(Activity activity, ShareContent content) {
        shareToInterest(activity, content, 0L);
    }

    public static void shareToInterest(Activity activity, ShareContent content, long interestId) {
        Intent intent = new Intent(activity, CircleShareActivity.class);
        intent.putExtra("type", "interest");
        intent.putExtra("content", content);
        intent.putExtra("interest_id", interestId);
        activity.startActivity(intent);
    }
}
