package com.veldania.souyue.circle.activity;

import android.app.Activity;

/** Intent target: a user's personal page (extra param). A plain activity; the page itself is not part of this app. */
public class PersonPageActivity extends Activity {
}
