package com.veldania.souyue.ui.indicator;

import android.content.Context;
import android.util.AttributeSet;

/** The tab indicator laid out as a vertical list (the same API as ui.TabPageIndicator). */
public class TabPageIndicator extends com.veldania.souyue.ui.TabPageIndicator {

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected LayoutParams tabLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
}
