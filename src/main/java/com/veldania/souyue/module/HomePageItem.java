/*
 * Gson fills one drawer menu item from a reply, with accessors named x() and setters named
 * x_$eq(v). The category string names one of the CATEGORY kinds, and the other string fields carry
 * the item's target data. After parsing, only category, title, url and imagesGray can be changed;
 * every other field is read-only. A field missing from the reply stays null.
 */
package com.veldania.souyue.module;

import java.io.Serializable;

/** One item of the drawer menu (Gson; getters x(), setters x_$eq(v)). */
public class HomePageItem implements Serializable {
    /** The kinds of item the drawer knows; an item's category names one of them. */
    public enum CATEGORY {
        /**
         * If a category string is matched with CATEGORY.valueOf, it must equal a constant's name
         * exactly, case and spelling included, so renaming a constant changes which strings match.
         */
        card, srp, im, selfCreate, discount, square, group, subscibe, interest, rss, app, lingpai, cma, url,
        interactWeb, business, corplist, infolist, productlist, system, search, infodetail, homepage,
        productdetail, supdem, pcenter, corpdetail, slotMachine, special_interest, favorite, shop, moneyshop
    }

    private String category;
    private String title;
    private String keyword;
    private String srpId;
    private String streetname;
    private String url;
    private String infosecid;
    private String productsecid;
    private String infoid;
    private String productid;
    private String corpigid;
    private String action;
    private String interestID;
    private String imagesGray;

    public String category() { return category; }
    public void category_$eq(String v) { category = v; }
    public String title() { return title; }
    public void title_$eq(String v) { title = v; }
    public String keyword() { return keyword; }
    public String srpId() { return srpId; }
    public String streetname() { return streetname; }
    public String url() { return url; }
    public void url_$eq(String v) { url = v; }
    public String infosecid() { return infosecid; }
    public String productsecid() { return productsecid; }
    public String infoid() { return infoid; }
    public String productid() { return productid; }
    public String corpigid() { return corpigid; }
    public String action() { return action; }
    /**
     * This accessor uses the get-prefix style, unlike the x() accessors around it.
     */
    public String getInterestID() { return interestID; }
    public void setImagesGray(String v) { imagesGray = v; }
}
