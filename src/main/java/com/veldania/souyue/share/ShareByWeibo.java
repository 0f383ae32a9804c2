/*
 * A singleton that sends the content through ShareIntents.send to a fixed package. It then returns
 * a newly constructed SsoHandler, which is created only after the intent has already been started
 * or has failed with a toast.
 */
package com.veldania.souyue.share;

import android.app.Activity;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.veldania.souyue.content.ShareContent;

/** Shares to Sina Weibo through its app. */
public class ShareByWeibo {
    private static final ShareByWeibo INSTANCE = new ShareByWeibo();

    public static ShareByWeibo getInstance() {
        return INSTANCE;
    }

    public SsoHandler share(Activity activity, ShareContent content) {
        ShareIntents.send(activity, "com.sina.weibo", content);
        return new SsoHandler();
    }
}
