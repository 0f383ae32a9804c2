/*
 * Carries, read-only, the signed-in user's standing in a post and its circle, plus the post's
 * counters. There is a getter for each of its fifteen fields and no setters or constructor
 * arguments.
 */
package com.veldania.souyue.circle.model;

/** What the signed-in user's relation to a post and its circle is (getPostsExtraInfo). */
public class PostExtraInfo {
    private String brief;
    private int role;
    private int interest_type;
    private String srp_id;
    private String srp_word;
    private String interest_name;
    private String nickname;
    private String image;
    /**
     * Yes/no states such as is_bantalk, has_favorite and has_dogood are ints, not booleans, and
     * read 0 whenever nothing set them.
     */
    private int is_bantalk;
    private String follow_num;
    private String good_num;
    private int is_prime;
    private int top_status;
    private int has_favorite;
    private int has_dogood;

    public String getBrief() { return brief; }
    public int getRole() { return role; }
    public int getInterest_type() { return interest_type; }
    public String getSrp_id() { return srp_id; }
    public String getSrp_word() { return srp_word; }
    public String getInterest_name() { return interest_name; }
    public String getNickname() { return nickname; }
    public String getImage() { return image; }
    public int getIs_bantalk() { return is_bantalk; }
    public String getFollow_num() { return follow_num; }
    public String getGood_num() { return good_num; }
    public int getIs_prime() { return is_prime; }
    public int getTop_status() { return top_status; }
    public int getHas_favorite() { return has_favorite; }
    public int getHas_dogood() { return has_dogood; }
}
