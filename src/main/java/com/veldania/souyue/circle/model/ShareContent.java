/*
 * Write-only Serializable carrier for a news item shared into a circle; UIHelper.shareToInterest
 * puts it whole into the Intent as the "content" extra. It is not the same class as
 * com.veldania.souyue.content.ShareContent, which has the same simple name, so check the import
 * when using either.
 */
package com.veldania.souyue.circle.model;

import java.io.Serializable;
import java.util.List;

/** A news item shared into a circle (text type 1 news, 2 text UGC). */
public class ShareContent implements Serializable {
    private String title;
    private List<String> images;
    private String keyword;
    private String srpId;
    private String channel;
    private String brief;
    private int textType;
    private String newsUrl;

    public void setTitle(String title) { this.title = title; }
    public void setImages(List<String> images) { this.images = images; }
    public void setKeyword(String keyword) { this.keyword = keyword; }
    public void setSrpId(String srpId) { this.srpId = srpId; }
    public void setChannel(String channel) { this.channel = channel; }
    public void setBrief(String brief) { this.brief = brief; }
    public void setTextType(int textType) { this.textType = textType; }
    public void setNewsUrl(String newsUrl) { this.newsUrl = newsUrl; }
}
