package com.veldania.souyue.activity;

import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.ent.model.TitleBarSource;

import java.util.ArrayList;
import java.util.List;

/** A screen the code only names as an intent target (extras keyword, srpId, ...): it opens and takes its extras. */
public class SRPActivity extends BaseActivity {
    /** The downloaded title-bar images of an activity SRP. */
    public static List<TitleBarSource> titleBarSourceList = new ArrayList<TitleBarSource>();
}
