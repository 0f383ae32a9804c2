package com.sina.weibo.sdk.auth.sso;

import android.content.Intent;

/**
 * STAND-IN for the Sina Weibo SDK's SsoHandler (an outside sign-in service, not served). The app's
 * ShareByWeibo hands content to the Weibo app with a share intent, so there is no sign-in answer to take.
 */
public class SsoHandler {
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
