package com.veldania.souyue.uikit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.veldania.huap.R;
import com.veldania.souyue.enterprise.api.SouyueAPIManager;

/**
 * Runs an action that needs an account: at once when signed in; otherwise tells the guest to sign
 * in first: sign in, go on as a guest (when allowed), or cancel.
 */
public class LoginAlert {
    private final DialogInterface.OnClickListener onGo;
    private final AlertDialog.Builder builder;

    public LoginAlert(Activity activity, DialogInterface.OnClickListener onGo) {
        this(activity, onGo, activity.getString(R.string.login_alert_message), 0);
    }

    /** allowGuest 1: a guest may go on (onGo); 0: only signing in helps. */
    public LoginAlert(final Activity activity, DialogInterface.OnClickListener onGo, String message, int allowGuest) {
        this.onGo = onGo;
        builder = new AlertDialog.Builder(activity).setTitle(R.string.login_alert_title).setMessage(message)
                .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Signing in does not run onGo.
                        SouyueAPIManager.goLogin(activity, true);
                    }
                }).setNegativeButton(R.string.alert_cancel, null);
        // The guest's button runs onGo with the dialog and BUTTON_NEUTRAL.
        if (allowGuest == 1) builder.setNeutralButton("继续", onGo);
    }

    /** A message and title of their own (the drawer's shop item). */
    public LoginAlert(Activity activity, DialogInterface.OnClickListener action, int message, int title, String tag,
            String shopAction) {
        // Shown with the common title. A guest gets no button to go on.
        this(activity, action, activity.getString(message), 0);
    }

    public void show() {
        if (SouyueAPIManager.isLogin()) {
            // When signed in, onGo runs at once with a null dialog, so it must not use that
            // argument.
            onGo.onClick(null, DialogInterface.BUTTON_POSITIVE);
            return;
        }
        // Each call shows a new dialog from the same builder.
        builder.show();
    }
}
