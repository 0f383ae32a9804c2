/*
 * Holds one post row of a circle's list as a Serializable bean. Each of its twenty fields has a
 * setter, but only images and top_status can be read back here. Its fields are primitives, Strings
 * and a List, so the object serializes as long as the list's runtime class does too.
 */
package com.veldania.souyue.circle.model;

import java.io.Serializable;
import java.util.List;

/** A post as a circle's list shows it; sent with the "ACTION_NEW_POST" broadcast. */
public class CircleResponseResultItem implements Serializable {
    /**
     * No serialVersionUID is declared, so adding, removing or renaming a field changes the
     * computed one, and copies serialized before the change then fail to read.
     */
    private long blog_id;
    private long interest_id;
    private long user_id;
    /**
     * Counts such as follow_num and good_num are kept as text, so they must be parsed before any
     * comparison or arithmetic.
     */
    private String follow_num;
    private String good_num;
    private String broadcast_tag_id;
    private String broadcast_tag_name;
    private String brief;
    private String title;
    private String nickname;
    private String user_image;
    private String create_time;
    private String srp_word;
    private String srp_id;
    /**
     * setImages stores the caller's list itself and getImages returns that same list, so a change
     * made through either reference shows in the other.
     */
    private List<String> images;
    private int is_prime;
    private int top_day;
    private int top_status;
    private boolean has_praised;
    private int postLayoutType;

    public void setBlog_id(long blog_id) { this.blog_id = blog_id; }
    public void setInterest_id(long interest_id) { this.interest_id = interest_id; }
    public void setUser_id(long user_id) { this.user_id = user_id; }
    public void setFollow_num(String follow_num) { this.follow_num = follow_num; }
    public void setGood_num(String good_num) { this.good_num = good_num; }
    public void setBroadcast_tag_id(String broadcast_tag_id) { this.broadcast_tag_id = broadcast_tag_id; }
    public void setBroadcast_tag_name(String broadcast_tag_name) { this.broadcast_tag_name = broadcast_tag_name; }
    public void setBrief(String brief) { this.brief = brief; }
    public void setTitle(String title) { this.title = title; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public void setUser_image(String user_image) { this.user_image = user_image; }
    public void setCreate_time(String create_time) { this.create_time = create_time; }
    public void setSrp_word(String srp_word) { this.srp_word = srp_word; }
    public void setSrp_id(String srp_id) { this.srp_id = srp_id; }
    public List<String> getImages() { return images; }
    public void setImages(List<String> images) { this.images = images; }
    public void setIs_prime(int is_prime) { this.is_prime = is_prime; }
    public void setTop_day(int top_day) { this.top_day = top_day; }
    public int getTop_status() { return top_status; }
    public void setTop_status(int top_status) { this.top_status = top_status; }
    public void setHas_praised(boolean has_praised) { this.has_praised = has_praised; }
    public void setPostLayoutType(int postLayoutType) { this.postLayoutType = postLayoutType; }
}
