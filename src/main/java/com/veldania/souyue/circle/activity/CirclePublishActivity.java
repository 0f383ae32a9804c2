package com.veldania.souyue.circle.activity;

import com.veldania.souyue.activity.TargetActivity;

/** An intent target the code names; it opens and shows its extras. */
public class CirclePublishActivity extends TargetActivity {
}
