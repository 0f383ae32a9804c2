/*
 * Records usage events by writing one info line per event to the Android log under the tag
 * UpEventAgent. Each public method fixes an event name and passes its string arguments along in
 * order.
 */
package com.veldania.souyue.countUtils;

import android.content.Context;
import android.util.Log;

/** Usage statistics: each event is written to the log. */
public class UpEventAgent {
    private static final String TAG = "UpEventAgent";

    /**
     * Builds the line from the name, a space and Arrays.toString of the values. For example,
     * onGroupJoin(c, "g", "k") logs "group_join [g, k]", and a null value prints as null.
     */
    private static void event(String name, String... values) {
        Log.i(TAG, name + " " + java.util.Arrays.toString(values));
    }

    public static void onGroupView(Context c, String app, String group, String kw, String title, String id) {
        event("group_view", app, group, kw, title, id);
    }

    public static void onGroupUp(Context c, String group, String kw, String id) {
        event("group_up", group, kw, id);
    }

    public static void onGroupFavorite(Context c, String group, String kw, String id) {
        event("group_favorite", group, kw, id);
    }

    public static void onGroupComment(Context c, String group, String kw, String id) {
        event("group_comment", group, kw, id);
    }

    public static void onGroupShare(Context c, String group, String kw, String id, String platform) {
        event("group_share", group, kw, id, platform);
    }

    public static void onGroupJoin(Context c, String group, String kw) {
        event("group_join", group, kw);
    }

    /**
     * Arguments are logged in the order given, so swapping kw and srpId in a call swaps them in
     * the output without any error.
     */
    public static void onNewsView(Context c, String app, String channel, String kw, String srpId, String title, String url) {
        event("news_view", app, channel, kw, srpId, title, url);
    }

    public static void onNewsShare(Context c, String channel, String kw, String srpId, String title, String url, String platform) {
        event("news_share", channel, kw, srpId, title, url, platform);
    }

    public static void onNewsFavorite(Context c, String channel, String kw, String srpId, String title, String url) {
        event("news_favorite", channel, kw, srpId, title, url);
    }

    public static void onNewsUp(Context c, String channel, String kw, String srpId, String title, String url) {
        event("news_up", channel, kw, srpId, title, url);
    }

    public static void onSrpSubscribe(Context c, String kw, String srpId) {
        event("srp_subscribe", kw, srpId);
    }
}
