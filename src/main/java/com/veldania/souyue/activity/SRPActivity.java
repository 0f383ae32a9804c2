package com.veldania.souyue.activity;

import com.veldania.souyue.ent.model.TitleBarSource;

import java.util.ArrayList;
import java.util.List;

/** An intent target the code names; it opens and shows its extras. */
public class SRPActivity extends TargetActivity {
    /** The downloaded title-bar images of an activity SRP. */
    public static List<TitleBarSource> titleBarSourceList = new ArrayList<TitleBarSource>();
}
