package com.veldania.souyue.activity;

import android.app.Activity;

/** Intent target: a web page in the app (extra source_url). A plain activity. */
public class WebSrcViewActivity extends Activity {
}
