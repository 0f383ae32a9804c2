package com.veldania.souyue.enterprise.api;

/** What SharePopMenu shares inside the app (to friends and the digest). */
public class InternalShareContent {
    public String content;
    public String keyword;
    public String id;
    public String title;
    public String description;
    public String sourceUrl;
    public String publishDate;
    public String source;
    public long newsId;
    /**
     * Declared as Object, so its shape is set by whoever fills it.
     */
    public Object imageUrls;
}
