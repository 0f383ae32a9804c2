/*
 * Plain holder of what a screen shares, as returned by IShareContentProvider.getShareContent.
 * Title and picUrl are fixed by the constructor, while url, content, sharePointUrl, keyword and
 * srpId can change later. Unlike the circle model class of the same name, it is not Serializable,
 * so it cannot go into an Intent as an extra.
 */
package com.veldania.souyue.content;

import android.graphics.Bitmap;

/** What is shared: title, address, picture and text. */
public class ShareContent {
    private String title;
    private String url;
    private String content;
    private String picUrl;
    private String sharePointUrl;
    private String keyword;
    private String srpId;

    /**
     * Only title, url, content and picUrl are stored here; sharePointUrl, keyword and srpId start
     * as null.
     */
    public ShareContent(String title, String url, Bitmap image, String content, String picUrl) {
        this.title = title;
        this.url = url;
        this.content = content;
        this.picUrl = picUrl;
    }

    public String getTitle() { return title; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getPicUrl() { return picUrl; }
    public String getSharePointUrl() { return sharePointUrl; }
    public void setSharePointUrl(String sharePointUrl) { this.sharePointUrl = sharePointUrl; }
    public String getKeyword() { return keyword; }
    public void setKeyword(String keyword) { this.keyword = keyword; }
    public String getSrpId() { return srpId; }
    public void setSrpId(String srpId) { this.srpId = srpId; }
}
