package com.veldania.souyue.circle.activity;

import android.app.Activity;

/** Intent target: the page that shares a post or news into a circle or to friends (extra type and the content's extras). A plain activity; the page itself is not part of this app. */
public class CircleShareActivity extends Activity {
}
