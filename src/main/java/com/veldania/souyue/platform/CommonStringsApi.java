package com.veldania.souyue.platform;

/** Texts and address parts shared by the screens. */
public class CommonStringsApi {
    public static final String SHARE_JHQ_WARNING = "您还没有登录，登录后才能分享到圈子";
    /** The app's id (this build's package), appended to page addresses. */
    public static final String IGID = "com.veldania.huap";

    /**
     * Starts with '&', so the address it is appended to must already have a query.
     */
    public static String getUrlAppendIgId() {
        return "&igid=" + IGID;
    }
}
