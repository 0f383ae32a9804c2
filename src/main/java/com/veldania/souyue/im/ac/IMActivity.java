package com.veldania.souyue.im.ac;

import com.veldania.souyue.activity.TargetActivity;

/** An intent target the code names; it opens and shows its extras. */
public class IMActivity extends TargetActivity {
}
