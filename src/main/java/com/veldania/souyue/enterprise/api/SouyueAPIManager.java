package com.veldania.souyue.enterprise.api;

import android.app.Activity;
import android.content.Intent;

import com.veldania.souyue.activity.LoginActivity;
import com.veldania.souyue.utils.SYUserManager;

/** Sign-in state and the way to the sign-in screen. */
public class SouyueAPIManager {
    /** Signed in: a user of type "1". */
    public static boolean isLogin() {
        // Null-safe: a missing user type counts as signed out.
        return "1".equals(SYUserManager.getInstance().getUserType());
    }

    public static void goLogin(Activity activity, boolean onlyLogin) {
        // The flag travels as the extra "Only_Login".
        activity.startActivity(new Intent(activity, LoginActivity.class).putExtra("Only_Login", onlyLogin));
    }

    public static void goLoginForResult(Activity activity, int requestCode) {
        // Sends no Only_Login extra; the result arrives in onActivityResult with requestCode.
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
    }
}
