package com.veldania.souyue.pop;

import android.view.View;
import android.widget.PopupWindow;

/** A popup window that remembers whether it opens upwards. */
public class MyPopupWindow extends PopupWindow {
    /**
     * The constructor does not set this, so it stays false until a caller sets it.
     */
    public boolean isPullUp;

    public MyPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }
}
