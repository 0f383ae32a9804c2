package com.veldania.souyue.utils;

/** String checks shared by the screens. */
public class StringUtils {
    public static boolean isEmpty(Object s) {
        return s == null || s.toString().trim().length() == 0;
    }

    public static boolean isNotEmpty(Object s) {
        return !isEmpty(s);
    }

    /** 1 for the super-share SRP, 2 for the CM super-share SRP, else 0. */
    public static int isSuperSrp(String keyword, String srpId) {
        if ("超级分享".equals(keyword)) return 1;
        if ("CM超级分享".equals(keyword)) return 2;
        return 0;
    }

    /** The title, or the description when there is no title. */
    public static String shareTitle(String title, String description) {
        return isNotEmpty(title) ? title : description == null ? "" : description;
    }

    /** Escapes the keyword= value of an address. */
    public static String enCodeKeyword(String url) {
        if (url == null) return "";
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("([?&]keyword=)([^&]*)").matcher(url);
        return m.find() ? url.substring(0, m.start(2)) + enCodeRUL(m.group(2)) + url.substring(m.end(2)) : url;
    }

    /** URL-encodes a form value (UTF-8). */
    public static String enCodeRUL(String s) {
        try {
            return s == null ? "" : java.net.URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return s;
        }
    }
}
