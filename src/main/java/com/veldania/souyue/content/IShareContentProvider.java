package com.veldania.souyue.content;

/** A screen that can say what it shares. */
public interface IShareContentProvider {
    /**
     * Returns the content-package ShareContent, not the circle model with the same name.
     */
    ShareContent getShareContent();
}
