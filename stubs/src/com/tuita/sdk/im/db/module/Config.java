/*
 * Stand-in for the IM push SDK (com.tuita.sdk, not served by any registry): the stored IM
 * settings row, of which the app reads the unread-message count.
 */
package com.tuita.sdk.im.db.module;

public class Config {
    private int total_message_bubble;

    public int getTotal_message_bubble() {
        return total_message_bubble;
    }
}
