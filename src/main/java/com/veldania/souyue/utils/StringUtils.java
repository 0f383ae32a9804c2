package com.veldania.souyue.utils;

/** String checks shared by the screens. */
public class StringUtils {
    public static boolean isEmpty(Object s) {
        // Whitespace-only text, or any object whose toString is blank, counts as empty.
        return s == null || s.toString().trim().length() == 0;
    }

    public static boolean isNotEmpty(Object s) {
        return !isEmpty(s);
    }

    /** A time in milliseconds (or already a date text) as "yyyy-MM-dd HH:mm". */
    public static String convertDate(String time) {
        try {
            // Formatted in the device's default time zone. A null time throws
            // NumberFormatException here and is caught below.
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(Long.parseLong(time)));
        } catch (NumberFormatException e) {
            // Text that is not a number comes back unchanged; null comes back as "".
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
        // A blank title falls through to the text, cut to at most 30 chars.
        return content == null ? "" : content.length() > 30 ? content.substring(0, 30) : content;
    }

    public static String enCodeRUL(String s) {
        try {
            return java.net.URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch is not reached.
            return s;
        }
    }


    /** 1 for the super-share SRP, 2 for the CM super-share SRP, else 0. */
    public static int isSuperSrp(String keyword, String srpId) {
        // Only the exact keyword decides; srpId is not read.
        if ("超级分享".equals(keyword)) return 1;
        if ("CM超级分享".equals(keyword)) return 2;
        return 0;
    }

    /** Escapes the keyword= value of an address. */
    public static String enCodeKeyword(String url) {
        if (url == null) return "";
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("([?&]keyword=)([^&]*)").matcher(url);
        // Only the first keyword= value is encoded: "?keyword=a b&x=1" gives "?keyword=a+b&x=1".
        return m.find() ? url.substring(0, m.start(2)) + enCodeRUL(m.group(2)) + url.substring(m.end(2)) : url;
    }
}
