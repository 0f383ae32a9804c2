package com.veldania.souyue.circle.activity;

import android.app.Activity;

/** Intent target: the replies of a post (extras posts, isAdmin, interest_id, nickname, image, user_id, role, srp_id, is_bantalk). A plain activity; the page itself is not part of this app. */
public class CircleCommentActivity extends Activity {
}
