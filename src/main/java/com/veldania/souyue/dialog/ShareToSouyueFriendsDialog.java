package com.veldania.souyue.dialog;

import com.veldania.souyue.bases.BaseActivity;

/** Intent target: sharing to the app's web friends (extras searchResultItem, content, shareUrl). A plain activity. */
public class ShareToSouyueFriendsDialog extends BaseActivity {
}
