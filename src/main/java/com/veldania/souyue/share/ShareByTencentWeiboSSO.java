/*
 * A singleton share helper whose share call hands a fixed package and the content to
 * ShareIntents.send, which starts a plain-text ACTION_SEND or shows a toast when the app is
 * absent.
 */
package com.veldania.souyue.share;

import android.app.Activity;

import com.veldania.souyue.content.ShareContent;

/** Shares to Tencent Weibo through its app. */
public class ShareByTencentWeiboSSO {
    private static final ShareByTencentWeiboSSO INSTANCE = new ShareByTencentWeiboSSO();

    public static ShareByTencentWeiboSSO getInstance() {
        return INSTANCE;
    }

    public void share(Activity activity, ShareContent content) {
        ShareIntents.send(activity, "com.tencent.WBlog", content);
    }
}
