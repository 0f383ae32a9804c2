package com.veldania.souyue.im.ac;

import android.app.Activity;
import android.content.Intent;

import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.im.module.ImShareNews;

/** Intent target: the IM friend list to send a news item to (extra imShareNews). A plain activity. */
public class ContactsListActivity extends BaseActivity {
    public static void startSYIMFriendAct(Activity activity, ImShareNews news) {
        activity.startActivity(new Intent(activity, ContactsListActivity.class).putExtra("imShareNews", news));
    }
}
