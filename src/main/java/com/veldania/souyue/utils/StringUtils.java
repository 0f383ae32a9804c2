package com.veldania.souyue.utils;

/** String checks shared by the screens. */
public class StringUtils {
    public static boolean isEmpty(Object s) {
        return s == null || s.toString().trim().length() == 0;
    }

    public static boolean isNotEmpty(Object s) {
        return !isEmpty(s);
    }

    /** A time in milliseconds (or already a date text) as "yyyy-MM-dd HH:mm". */
    public static String convertDate(String time) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(Long.parseLong(time)));
        } catch (NumberFormatException e) {
            return time == null ? "" : time;
        }
    }

    /** The address of a picture as served ("" stays ""). */
    public static String UpaiYun(String url) {
        return url == null ? "" : url;
    }

    /** A share title: the title, else the start of the text. */
    public static String shareTitle(String title, String content) {
        if (isNotEmpty(title)) return title;
        return content == null ? "" : content.length() > 30 ? content.substring(0, 30) : content;
    }

    public static String enCodeRUL(String s) {
        try {
            return java.net.URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return s;
        }
    }
}
