/*
 * A singleton share helper: the content goes to ShareIntents.send with one fixed package, as a
 * plain-text ACTION_SEND, with a toast when that app is missing.
 */
package com.veldania.souyue.share;

import android.app.Activity;

import com.veldania.souyue.content.ShareContent;

/** Shares to a QQ friend through its app. */
public class ShareByTencentQQ {
    private static final ShareByTencentQQ INSTANCE = new ShareByTencentQQ();

    public static ShareByTencentQQ getInstance() {
        return INSTANCE;
    }

    public void share(Activity activity, ShareContent content) {
        ShareIntents.send(activity, "com.tencent.mobileqq", content);
    }
}
