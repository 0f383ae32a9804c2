package com.veldania.souyue.circle.activity;

import android.app.Activity;

/** Intent target: a circle's index page (extras srp_id, keyword, interest_name, interest_logo). A plain activity; the page itself is not part of this app. */
public class CircleIndexActivity extends Activity {
}
