package com.veldania.souyue.activity;

import com.veldania.souyue.bases.BaseActivity;

/** A screen the code only names as an intent target: it opens and takes its extras. */
public class MySubscribeTutorialActivity extends BaseActivity {
}
