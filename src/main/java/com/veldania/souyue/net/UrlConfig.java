package com.veldania.souyue.net;

/**
 * Addresses of the main-app server. Every address is built from one setting, the base address
 * {@link #HOST}: the system property {@code app.server}, pointing at this machine by default.
 */
public class UrlConfig {
    /**
     * HOST ends with '/' and the paths below add none, so an app.server value must end with '/'
     * too.
     */
    public static final String HOST = System.getProperty("app.server", "http://127.0.0.1:8080/");

    public static final String HOME_BALL_CONTENT = HOST + "sy/getHomeBallContentList";
    public static final String slidingmenu = HOST + "sy/getSlidingMenu";
    public static final String interestGroup = HOST + "sy/getInterestGroup";
    /**
     * The blog id is appended directly after "blog_id=".
     */
    public static final String shareInterestBlog = HOST + "interest/blog?blog_id=";
    public static final String sup = HOST + "sup";
    public static final String cm = HOST + "cm";

    public static String getSouyueHost() {
        return HOST;
    }
}
