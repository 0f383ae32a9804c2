/*
 * Stand-in for the IM service's helper (its stored settings and message history), plain: no IM
 * service runs in this build, so there is no stored settings row and no history to delete.
 */
package com.veldania.souyue.im.services;

import com.tuita.sdk.im.db.module.Config;

public class ImserviceHelp {
    private static final ImserviceHelp INSTANCE = new ImserviceHelp();

    public static ImserviceHelp getInstance() {
        return INSTANCE;
    }

    /**
     * Always null, so callers must handle a missing Config.
     */
    public Config db_getConfig() {
        return null;
    }

    /**
     * Does nothing; no history is stored.
     */
    public void db_deleteSelectedMessageHistory(long chatId, int retry) {
    }
}
