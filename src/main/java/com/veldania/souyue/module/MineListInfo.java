/*
 * A plain holder filled through its setters; all fields start as null or 0, so a row whose setType
 * is never called has type 0, the blank separator.
 */
package com.veldania.souyue.module;

/** One row of the personal center; type 0 is a blank separator. */
public class MineListInfo {
    private String title;
    private String content;
    private int imgId;
    private int type;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public int getImgId() { return imgId; }
    public void setImgId(int imgId) { this.imgId = imgId; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}
