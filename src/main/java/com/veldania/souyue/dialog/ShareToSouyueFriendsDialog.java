package com.veldania.souyue.dialog;

import com.veldania.souyue.activity.TargetActivity;

/** An intent target the code names; it opens and shows its extras. */
public class ShareToSouyueFriendsDialog extends TargetActivity {
}
