/*
 * A Serializable post or follow-post, so UIHelper can pass it whole as the "posts" extra to the
 * publish, comment and share screens. A follow-post points at its main post through mblog_id:
 * CircleFollowDialog sets a new follow-post's mblog_id to the main post's blog_id. Some fields can
 * only be read (text_type, url, voice, selMembers) and some can only be written (good_num,
 * is_prime, top_status).
 */
package com.veldania.souyue.circle.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A circle post or follow-post as getPostsList sends it (Gson field names). */
public class Posts implements Serializable {
    private long blog_id;
    private long mblog_id;
    private long user_id;
    private String title;
    private String content;
    private String nickname;
    /**
     * Held as a string; CircleFollowDialog fills it with System.currentTimeMillis() as decimal
     * text, so its format depends on who set it.
     */
    private String create_time;
    private String floor_num;
    private int text_type;
    private String url;
    private List<String> images;
    private String voice;
    private String image_url;
    private String good_num;
    private int is_prime;
    private int top_status;
    /**
     * Declared as ArrayList and handed out by reference, so callers can change this post's member
     * list directly; it is null until something fills it.
     */
    private ArrayList<CircleMemberItem> selMembers;
    private List<Reply> replyList;

    public long getBlog_id() { return blog_id; }
    public void setBlog_id(long blog_id) { this.blog_id = blog_id; }
    public long getMblog_id() { return mblog_id; }
    public void setMblog_id(long mblog_id) { this.mblog_id = mblog_id; }
    public long getUser_id() { return user_id; }
    public void setUser_id(long user_id) { this.user_id = user_id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getCreate_time() { return create_time; }
    public void setCreate_time(String create_time) { this.create_time = create_time; }
    public String getFloor_num() { return floor_num; }
    public void setFloor_num(String floor_num) { this.floor_num = floor_num; }
    public int getText_type() { return text_type; }
    public String getUrl() { return url; }
    public List<String> getImages() { return images; }
    public void setImages(List<String> images) { this.images = images; }
    public String getVoice() { return voice; }
    public String getImage_url() { return image_url; }
    public void setImage_url(String image_url) { this.image_url = image_url; }
    public void setGood_num(String good_num) { this.good_num = good_num; }
    public void setIs_prime(int is_prime) { this.is_prime = is_prime; }
    public void setTop_status(int top_status) { this.top_status = top_status; }
    public ArrayList<CircleMemberItem> getSelMembers() { return selMembers; }
    public List<Reply> getReplyList() { return replyList; }
    public void setReplyList(List<Reply> replyList) { this.replyList = replyList; }
}
