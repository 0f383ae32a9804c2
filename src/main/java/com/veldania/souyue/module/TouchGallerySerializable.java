/*
 * A serializable holder for a gallery's image addresses and the index that was tapped.
 */
package com.veldania.souyue.module;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The images of a gallery and the one tapped. */
public class TouchGallerySerializable implements Serializable {
    private ArrayList<String> items;
    private int clickIndex;

    public List<String> getItems() { return items; }
    /**
     * setItems copies into a new ArrayList, so later changes to the caller's list do not show
     * here. A null list throws NullPointerException, and clickIndex is not checked against the
     * list's size.
     */
    public void setItems(List<String> items) { this.items = new ArrayList<String>(items); }
    public int getClickIndex() { return clickIndex; }
    public void setClickIndex(int clickIndex) { this.clickIndex = clickIndex; }
}
