package com.veldania.souyue.uikit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.veldania.huap.R;
import com.veldania.souyue.enterprise.api.SouyueAPIManager;

/**
 * Runs an action that needs an account: at once when signed in, otherwise after an alert that
 * offers the sign-in screen.
 */
public class LoginAlert {
    private final Activity activity;
    private final DialogInterface.OnClickListener action;
    private final String message;

    public LoginAlert(Activity activity, DialogInterface.OnClickListener action) {
        this(activity, action, activity.getString(R.string.login_alert_message), 0);
    }

    /** A message of its own; type 1 is a share to friends, 0 any other share. */
    public LoginAlert(Activity activity, DialogInterface.OnClickListener action, String message, int type) {
        this.activity = activity;
        this.action = action;
        this.message = message;
    }

    /** A message and title of their own (the drawer's shop item). */
    public LoginAlert(Activity activity, DialogInterface.OnClickListener action, int message, int title, String tag,
            String shopAction) {
        this(activity, action, activity.getString(message), 0);
    }

    public void show() {
        if (SouyueAPIManager.isLogin()) {
            action.onClick(null, DialogInterface.BUTTON_POSITIVE);
            return;
        }
        new AlertDialog.Builder(activity).setTitle(R.string.login_alert_title).setMessage(message)
                .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SouyueAPIManager.goLogin(activity, true);
                    }
                }).setNegativeButton(R.string.alert_cancel, null).create().show();
    }

}
