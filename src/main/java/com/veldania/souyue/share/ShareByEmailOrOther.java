/*
 * Opens a mail or SMS compose screen through ACTION_SENDTO with an empty mailto: or smsto:
 * address, so the user picks the recipient. Both methods take the message text from
 * ShareIntents.text and launch through ShareIntents.start, which shows a toast when no app handles
 * the intent.
 */
package com.veldania.souyue.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.veldania.souyue.content.ShareContent;

/** Shares by mail or SMS (ACTION_SENDTO). */
public class ShareByEmailOrOther {
    public static void shareByEmail(Activity activity, ShareContent content) {
        ShareIntents.start(activity, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, content.getTitle()).putExtra(Intent.EXTRA_TEXT, ShareIntents.text(content)));
    }

    public static void shareBySMS(Activity activity, ShareContent content) {
        // The SMS path sets only the sms_body extra, with no subject.
        ShareIntents.start(activity, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"))
                .putExtra("sms_body", ShareIntents.text(content)));
    }
}
