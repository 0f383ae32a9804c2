/*
 * Builds share text and launches intents. send targets one package with a plain-text ACTION_SEND,
 * and the mail and SMS helpers call start directly, so all share launches pass through start's
 * flag handling and its missing-app toast.
 */
package com.veldania.souyue.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.veldania.souyue.MainApplication;
import com.veldania.souyue.content.ShareContent;

/** Hands shared content to an outside app with an Android share intent (ACTION_SEND to its package). */
class ShareIntents {
    static String text(ShareContent content) {
        StringBuilder sb = new StringBuilder();
        if (content.getTitle() != null) sb.append(content.getTitle());
        if (content.getUrl() != null) sb.append(sb.length() == 0 ? "" : " ").append(content.getUrl());
        return sb.toString();
    }

    static void send(Context context, String pkg, ShareContent content) {
        // A null context falls back to the application instance, as in the share call that has no
        // activity.
        Context c = context != null ? context : MainApplication.getInstance();
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(pkg)
                .putExtra(Intent.EXTRA_SUBJECT, content.getTitle()).putExtra(Intent.EXTRA_TEXT, text(content));
        start(c, intent);
    }

    static void start(Context c, Intent intent) {
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(c instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            c.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException is caught, for example when the target package is not
            // installed; other exceptions propagate.
            Toast.makeText(c, "未安装该应用", Toast.LENGTH_SHORT).show();
        }
    }
}
