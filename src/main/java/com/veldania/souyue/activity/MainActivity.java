package com.veldania.souyue.activity;

import com.veldania.souyue.bases.BaseActivity;

/** The home of the channel feed: the host of SouyueTabInnerFragment. */
public class MainActivity extends BaseActivity {
}
