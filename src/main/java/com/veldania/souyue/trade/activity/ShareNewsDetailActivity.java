package com.veldania.souyue.trade.activity;

import com.veldania.souyue.activity.TargetActivity;

/** An intent target the code names; it opens and shows its extras. */
public class ShareNewsDetailActivity extends TargetActivity {
}
