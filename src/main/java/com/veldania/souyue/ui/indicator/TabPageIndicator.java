package com.veldania.souyue.ui.indicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab indicator laid out as a vertical list (the same API as ui.TabPageIndicator); the tapped
 * row stays selected when the rows are rebuilt.
 */
public class TabPageIndicator extends com.veldania.souyue.ui.TabPageIndicator {
    private int currentItem;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    public void setCurrentItem(int position) {
        // Remembered so notifyDataSetChanged can select this row again after the rows are rebuilt.
        currentItem = position;
        super.setCurrentItem(position);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Rebuilding loses the selection, so the remembered position is applied again.
        super.setCurrentItem(currentItem);
    }

    @Override
    protected LayoutParams tabLayoutParams() {
        // Full-width rows, each as tall as its content, for the vertical list.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
}
