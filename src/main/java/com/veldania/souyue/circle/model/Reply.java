/*
 * A read-only reply under a post, with a getter for each of its eight fields and no setters.
 */
package com.veldania.souyue.circle.model;

import java.io.Serializable;

/** A reply under a post (Gson field names). */
public class Reply implements Serializable {
    private long reply_id;
    private long user_id;
    private String nickname;
    private String content;
    private String reply_time;
    /**
     * is_host is an int, while TextViewUtil.setTextWithHost takes a boolean, so the caller decides
     * which values count as the host.
     */
    private int is_host;
    private String voice;
    private int voice_length;

    public long getReply_id() { return reply_id; }
    public long getUser_id() { return user_id; }
    public String getNickname() { return nickname; }
    public String getContent() { return content; }
    public String getReply_time() { return reply_time; }
    public int getIs_host() { return is_host; }
    public String getVoice() { return voice; }
    public int getVoice_length() { return voice_length; }
}
