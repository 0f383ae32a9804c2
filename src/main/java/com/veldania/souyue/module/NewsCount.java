/*
 * Gson fills this from the getNewsCount, up and favorite replies, and WebViewFragment passes it to
 * the reader. The x_$eq setters change counts in place without a new reply.
 */
package com.veldania.souyue.module;

import java.io.Serializable;

/** A news item's counts for the signed-in user; getters x(), setters x_$eq(v). */
public class NewsCount implements Serializable {
    /**
     * newsId is 0 when the reply has none, because a primitive long cannot be null.
     */
    private long newsId;
    private boolean hasFavorited;
    private boolean hasUp;
    private int upCount;
    private int commentsCount;

    public long newsId() { return newsId; }
    public boolean hasFavorited() { return hasFavorited; }
    public void hasFavorited_$eq(boolean v) { hasFavorited = v; }
    public boolean hasUp() { return hasUp; }
    public void hasUp_$eq(boolean v) { hasUp = v; }
    public int upCount() { return upCount; }
    public void upCount_$eq(int v) { upCount = v; }
    public int commentsCount() { return commentsCount; }
    public void commentsCount_$eq(int v) { commentsCount = v; }
}
