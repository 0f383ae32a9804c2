package com.veldania.souyue.circle.activity;

import android.app.Activity;

/** Intent target: the card of a private circle, where one asks to join (extra interest_id). A plain activity. */
public class SecretCircleCardActivity extends Activity {
}
