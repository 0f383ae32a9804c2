package com.veldania.souyue.uikit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.veldania.souyue.activity.LoginActivity;

/** Tells a guest to sign in first: sign in, go on as a guest (when allowed), or cancel. */
public class LoginAlert {
    private final AlertDialog.Builder builder;

    /** allowGuest 1: a guest may go on (onGo); 0: only signing in helps. */
    public LoginAlert(final Activity activity, DialogInterface.OnClickListener onGo, String message, int allowGuest) {
        builder = new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                    }
                }).setNegativeButton("取消", null);
        if (allowGuest == 1) builder.setNeutralButton("继续", onGo);
    }

    public void show() {
        builder.show();
    }
}
