package com.veldania.souyue.circle.util;

/** Tells a screen that something in a circle view changed. */
public interface OnChangeListener {
    /**
     * obj may be null; CircleFollowDialog always passes null.
     */
    void onChange(Object obj);
}
