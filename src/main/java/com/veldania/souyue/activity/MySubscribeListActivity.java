package com.veldania.souyue.activity;

import android.app.Activity;

/** Intent target: the user's subscriptions. A plain activity. */
public class MySubscribeListActivity extends Activity {
}
