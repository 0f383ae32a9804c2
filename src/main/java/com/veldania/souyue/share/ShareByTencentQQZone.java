/*
 * A singleton that forwards the content and its own fixed package name to ShareIntents.send, which
 * builds the plain-text intent and shows a toast if no activity in that package handles it.
 */
package com.veldania.souyue.share;

import android.app.Activity;

import com.veldania.souyue.content.ShareContent;

/** Shares to the QQ space through its app. */
public class ShareByTencentQQZone {
    private static final ShareByTencentQQZone INSTANCE = new ShareByTencentQQZone();

    public static ShareByTencentQQZone getInstance() {
        return INSTANCE;
    }

    public void share(Activity activity, ShareContent content) {
        ShareIntents.send(activity, "com.qzone", content);
    }
}
