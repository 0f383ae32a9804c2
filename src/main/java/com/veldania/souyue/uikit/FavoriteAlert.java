package com.veldania.souyue.uikit;

import android.app.Activity;
import android.content.DialogInterface;

import com.veldania.huap.R;

/** Runs a favourite when signed in; otherwise the sign-in alert says that favourites need an account. */
public class FavoriteAlert extends LoginAlert {
    public FavoriteAlert(Activity activity, DialogInterface.OnClickListener action) {
        // allowGuest 0: a guest can only sign in or cancel. There is no button to go on.
        super(activity, action, activity.getString(R.string.favorite_login_message), 0);
    }
}
