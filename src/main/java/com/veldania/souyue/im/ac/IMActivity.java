package com.veldania.souyue.im.ac;

import com.veldania.souyue.activity.TargetActivity;

/** The IM home (chats and friends) that the drawer opens; it opens and shows its extras. */
public class IMActivity extends TargetActivity {
}
