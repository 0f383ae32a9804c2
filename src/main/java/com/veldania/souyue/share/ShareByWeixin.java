package com.veldania.souyue.share;

import com.veldania.souyue.content.ShareContent;

/** Shares to a WeChat friend or the Moments through the WeChat app. */
public class ShareByWeixin {
    private static final ShareByWeixin INSTANCE = new ShareByWeixin();

    public static ShareByWeixin getInstance() {
        return INSTANCE;
    }

    public void share(ShareContent content, boolean timeline) {
        // timeline is not read: both choices send the same intent, started from the application
        // context.
        ShareIntents.send(null, "com.tencent.mm", content);
    }
}
