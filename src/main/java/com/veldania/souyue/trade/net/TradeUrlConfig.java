/*
 * Gathers the server addresses of the attendance and catalogue screens, plus fixed switches that
 * decide which screens and share targets this build offers. Each address is HOST followed by a
 * path, so changing UrlConfig.HOST moves all of them together. The switch methods return
 * constants, and isOwner compares a message sender with a user id.
 */
package com.veldania.souyue.trade.net;

import com.veldania.souyue.net.UrlConfig;

/** Addresses and build flags of the trade (attendance and catalogue) module, built from {@link UrlConfig#HOST}. */
public class TradeUrlConfig {
    /**
     * Each path is appended with no separator, so HOST must end with a slash for the paths to join
     * correctly.
     */
    public static final String HOST = UrlConfig.HOST;

    // attendance
    public static final String TRADE_CARD_HOME_CHECK = HOST + "card/check";
    public static final String CARD_VALIDATE_LOCATION = HOST + "card/validateLocation";
    public static final String CARD_HOME_URL = HOST + "card/punch";
    public static final String CURRENT_CARD_INFO = HOST + "card/today";
    public static final String TRADE_CARD_ALLBYDAY = HOST + "card/day";
    public static final String TRADE_CARD_ALLBYMONTH = HOST + "card/month";
    public static final String TRADE_CARD_CHONGXIAO = HOST + "card/reasons";
    public static final String TRADE_CARD_UPLOAD = HOST + "card/upload";
    public static final String TRADE_CARD_SAVEEXCEPTION = HOST + "card/exception/apply";
    public static final String TRADE_CARD_EXCEPTION_NUM = HOST + "card/exception/undo";
    public static final String TRADE_CARD_EXCEPTION_PASS = HOST + "card/exception/pass";
    public static final String TRADE_CARD_EXCEPTION_REFUSE = HOST + "card/exception/refuse";
    public static final String TRADE_CARD_EXCEPTION_ALL = HOST + "card/exception/all";
    public static final String TRADE_CARD_EXCEPTION_PENDING = HOST + "card/exception/pending";
    public static final String TRADE_CARD_EXCEPTION_OK = HOST + "card/exception/ok";
    public static final String TRADE_CARD_EXCEPTION_ALLREFUSE = HOST + "card/exception/refused";
    public static final String TRADE_CARD_ALL_USER = HOST + "card/users";
    public static final String TRADE_CARD_SEARCH_USER = HOST + "card/users/search";
    public static final String TRADE_CARD_CREATE_USER = HOST + "card/users/create";
    public static final String TRADE_CARD_ALTER_USER = HOST + "card/users/update";
    public static final String TRADE_CARD_GET_SPINNER_INFO = HOST + "card/options";
    public static final String CARD_LEADERNUMBER = HOST + "card/leaders";
    public static final String TRADE_CARD_ALL_RULE = HOST + "card/rules";
    public static final String TRADE_CARD_ADD_RULE = HOST + "card/rules/add";
    public static final String TRADE_CARD_ALTER_RULE = HOST + "card/rules/update";
    public static final String TRADE_CARD_DELETE_RULE = HOST + "card/rules/delete";
    public static final String CARD_ADDRESS_INFO = HOST + "card/addresses";
    public static final String CARD_ADD_ADDRESS = HOST + "card/addresses/add";
    public static final String CARD_UPDATE_ADDRESS = HOST + "card/addresses/update";
    public static final String CARD_DELETE_ADDRESS = HOST + "card/addresses/delete";

    // catalogue and home
    public static final String HOST_HOME_CAROUSEL = HOST + "trade/carousel";
    /**
     * This ends in cid=, so callers append the category id: an id of 12 gives HOST +
     * trade/category?cid=12.
     */
    public static final String CATEGORY_URL = HOST + "trade/category?cid=";
    public static final String CATEGORY_PROD_URL = HOST + "trade/prodcategory";
    public static final String RECOMMENDATION_MEMBERS = HOST + "trade/members";
    public static final String SLIDINGMENU = HOST + "trade/slidingmenu";
    public static final String SHOP_DOWNLOAD_URL = HOST + "shop/download";

    /** The keyword of the attendance SRP that the drawer's "打卡" item opens. */
    public static final String SRP_KW = "考勤打卡";
    public static final String MEGAGAME_SEARCH_KEYWORD = "大赛";

    // share targets offered by this build
    public static final boolean ISQQ = true;
    /**
     * Like ISQQ above, this is a compile-time constant, so a change needs a rebuild of every class
     * that reads it, because Java inlines such constants.
     */
    public static final boolean ISWX = true;
    public static final boolean ISSINA = true;

    /**
     * A fixed answer for this build, so code that tests it always takes the true side.
     */
    public static boolean isCardHome() {
        return true;
    }

    public static boolean isHomeCar() {
        return false;
    }

    /** True: the product list reads its own categories (CATEGORY_PROD_URL). */
    public static boolean isHomeSuperA() {
        return true;
    }

    /** Template 1: the title bar spans the width and a product tab tap reaches the tab adapter. */
    public static boolean isTmp1() {
        return true;
    }

    /**
     * Always false in this build, so code that tests it takes the false branch.
     */
    public static boolean isTmp3() {
        return false;
    }

    public static boolean isOwner(long userId, String sender) {
        // True only when sender is exactly the decimal form of userId: 42 and "42" match, while
        // "042" or a null sender don't.
        return sender != null && sender.equals(String.valueOf(userId));
    }
}
