package com.veldania.souyue.module;

/** An ad of the post page's ad strip (Gson): where it leads and whether that is a download. */
public class ADInfo {
    /**
     * Gson fills these by field name; a missing download key reads false.
     */
    private String url;
    private boolean download;
    private String event;

    public String url() { return url; }
    public boolean download() { return download; }
    public String event() { return event; }
}
