/*
 * A serializable snapshot of one news item that ContactsListActivity carries as the "imShareNews"
 * extra; its fields are final and set only by the constructor.
 */
package com.veldania.souyue.im.module;

import java.io.Serializable;

/** A news item sent to an IM friend. */
public class ImShareNews implements Serializable {
    private final String keyword;
    private final String srpId;
    private final String title;
    private final String url;
    private final String imageUrl;

    public ImShareNews(String keyword, String srpId, String title, String url, String imageUrl) {
        this.keyword = keyword;
        this.srpId = srpId;
        this.title = title;
        this.url = url;
        this.imageUrl = imageUrl;
    }
}
