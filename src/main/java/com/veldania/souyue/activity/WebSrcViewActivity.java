package com.veldania.souyue.activity;

/** An intent target the code names; it opens and shows its extras. */
public class WebSrcViewActivity extends TargetActivity {
}
