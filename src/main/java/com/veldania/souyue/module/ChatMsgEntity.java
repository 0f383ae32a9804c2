package com.veldania.souyue.module;

/** One chat message row: received or sent, and its edit (multi-select) state. */
public class ChatMsgEntity {
    public long chatId;
    /**
     * Only edit has a setter; the other flags keep their defaults (false, 0) unless set by
     * reflection.
     */
    private boolean comMsg;
    private boolean notYourFriend;
    private boolean versiontip;
    private boolean edit;
    private int retry;

    public boolean isComMsg() { return comMsg; }
    public boolean isNotYourFriend() { return notYourFriend; }
    public boolean isVersiontip() { return versiontip; }
    public boolean isEdit() { return edit; }
    public void setEdit(boolean edit) { this.edit = edit; }
    public int getRetry() { return retry; }
}
