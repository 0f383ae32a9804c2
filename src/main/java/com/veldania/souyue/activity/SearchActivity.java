package com.veldania.souyue.activity;

import android.app.Activity;

/** Intent target: the search page. A plain activity. */
public class SearchActivity extends Activity {
}
