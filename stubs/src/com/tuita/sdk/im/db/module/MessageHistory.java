/*
 * Stand-in for the IM push SDK (com.tuita.sdk, not served by any registry): one stored chat
 * message (its content type, its JSON content and its uuid).
 */
package com.tuita.sdk.im.db.module;

public class MessageHistory {
    private int content_type;
    private String content;
    private String uuid;

    public int getContent_type() {
        return content_type;
    }

    public String getContent() {
        return content;
    }

    public String getUuid() {
        return uuid;
    }
}
