package com.veldania.souyue.activity;

/** An intent target the code names; it opens and shows its extras. */
public class MySubscribeListActivity extends TargetActivity {
}
