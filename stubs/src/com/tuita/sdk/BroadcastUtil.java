/*
 * Stand-in for the IM push SDK (com.tuita.sdk, not served by any registry): the broadcast actions
 * the app listens for. Only the members the app uses.
 */
package com.tuita.sdk;

public class BroadcastUtil {
    public static final String ACTION_MSG_ADD = "com.tuita.sdk.action.MSG_ADD";
    public static final String ACTION_CONTACT_AND_MSG = "com.tuita.sdk.action.CONTACT_AND_MSG";
    public static final String ACTION_CLRAR_MESSAGE_BUBBLE = "com.tuita.sdk.action.CLEAR_MESSAGE_BUBBLE";
}
