package com.veldania.souyue.slotmachine.activity;

import com.veldania.souyue.activity.TargetActivity;

/** An intent target the code names; it opens and shows its extras. */
public class TigerGameActivity extends TargetActivity {
}
