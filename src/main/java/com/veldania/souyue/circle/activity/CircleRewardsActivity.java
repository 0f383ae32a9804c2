package com.veldania.souyue.circle.activity;

import android.app.Activity;

/** Intent target: the rewards of a post (extras blog_id, interest_id, user_id). A plain activity; the page itself is not part of this app. */
public class CircleRewardsActivity extends Activity {
}
