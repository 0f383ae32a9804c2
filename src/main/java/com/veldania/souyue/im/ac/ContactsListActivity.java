package com.veldania.souyue.im.ac;

import android.app.Activity;
import android.content.Intent;

import com.veldania.souyue.activity.TargetActivity;
import com.veldania.souyue.im.module.ImShareNews;

/** An intent target the code names; it opens and shows its extras. */
public class ContactsListActivity extends TargetActivity {
    public static void startSYIMFriendAct(Activity activity, ImShareNews news) {
        // The news goes as a Serializable extra under the key "imShareNews"; both sides must use
        // that key.
        activity.startActivity(new Intent(activity, ContactsListActivity.class).putExtra("imShareNews", news));
    }
}
