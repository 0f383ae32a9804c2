package com.veldania.souyue.circle.activity;

import android.app.Activity;

/** Intent target: the page that edits a post (extras posts, interest_id, srp_id, publish_type). A plain activity; the page itself is not part of this app. */
public class CirclePublishActivity extends Activity {
}
