/*
 * A singleton that passes the content to ShareIntents.send with a fixed target package. That call
 * sends a plain-text ACTION_SEND and shows a toast if the package is not installed.
 */
package com.veldania.souyue.share;

import android.app.Activity;

import com.veldania.souyue.content.ShareContent;

/** Shares to Renren through its app. */
public class ShareByRenren {
    private static final ShareByRenren INSTANCE = new ShareByRenren();

    public static ShareByRenren getInstance() {
        return INSTANCE;
    }

    public void share(Activity activity, ShareContent content) {
        ShareIntents.send(activity, "com.renren.mobile.android", content);
    }
}
