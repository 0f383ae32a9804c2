/*
 * Stand-in for the Sina Weibo SDK's SsoHandler (an outside sign-in service, not served). The app's
 * ShareByWeibo hands content to the Weibo app with a share intent, so there is no sign-in answer to
 * take.
 */
package com.sina.weibo.sdk.auth.sso;

import android.content.Intent;

public class SsoHandler {
    /**
     * This does nothing here, unlike the Weibo SDK, which passes the sign-in result to its
     * listener.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
