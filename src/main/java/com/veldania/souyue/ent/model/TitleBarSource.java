package com.veldania.souyue.ent.model;

/** One downloaded title-bar image of an activity SRP: its address and file name. */
public class TitleBarSource {
    /**
     * No setters: both fields are filled only by reflection, or stay null.
     */
    private String picurl;
    private String title;

    public String getPicurl() { return picurl; }
    public String getTitle() { return title; }
}
