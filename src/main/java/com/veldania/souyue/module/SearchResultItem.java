/*
 * Gson fills one feed item, read with x() accessors and set with x_$eq(v) setters. WebViewFragment
 * uses url as the page address and keyword and srpId as the SRP whose subscription it checks. The
 * class is Serializable, so an item can travel as an intent extra. Setters exist only for hasRead,
 * keyword, srpId, title, url, description, image, pushId, md5 and type.
 */
package com.veldania.souyue.module;

import java.io.Serializable;
import java.util.List;

/** One feed item: a news item or a circle post (Gson; getters x(), setters x_$eq(v)). */
public class SearchResultItem implements Serializable {
    private String category;
    private String keyword;
    private String srpId;
    private String title;
    private String url;
    private String description;
    private String date;
    private String source;
    /**
     * image stays null when the reply has no image list, so check it before indexing.
     */
    private List<String> image;
    private boolean hasRead;
    private String bigImgUrl;
    private String sourceUrl;
    private long pushId;
    private String md5;
    private String type;

    public String category() { return category; }
    public String keyword() { return keyword; }
    public String srpId() { return srpId; }
    public String title() { return title; }
    public String url() { return url; }
    public String description() { return description; }
    public String date() { return date; }
    public String source() { return source; }
    public List<String> image() { return image; }
    public void hasRead_$eq(boolean v) { hasRead = v; }
    public void keyword_$eq(String v) { keyword = v; }
    public void srpId_$eq(String v) { srpId = v; }
    public void title_$eq(String v) { title = v; }
    public void url_$eq(String v) { url = v; }
    public void description_$eq(String v) { description = v; }
    public void image_$eq(List<String> v) { image = v; }
    public String bigImgUrl() { return bigImgUrl; }
    public void pushId_$eq(long v) { pushId = v; }
    public void md5_$eq(String v) { md5 = v; }
    public void setType(String v) { type = v; }
    public String getSourceUrl() { return sourceUrl; }

    /**
     * The fields from here on have getters only.
     */
    private String id;
    private String interestName;
    private String interestLogo;
    private String channelId;
    private String channelName;
    /**
     * blog_id and interest_id match the blog_id and interest_id parameters of Http's circle-post
     * calls; both read as 0 when the reply lacks them.
     */
    private long blog_id;
    private long interest_id;
    /**
     * false when the reply has no isHeadlineTop.
     */
    private boolean isHeadlineTop;

    public String id() { return id; }
    public String interestName() { return interestName; }
    public boolean hasRead() { return hasRead; }
    public boolean isHeadlineTop() { return isHeadlineTop; }
    public String getChannelId() { return channelId; }
    public String getChannelName() { return channelName; }
    public String getInterestLogo() { return interestLogo; }
    public long getBlog_id() { return blog_id; }
    public long getInterest_id() { return interest_id; }
}
