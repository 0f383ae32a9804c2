package com.veldania.souyue.utils;

/** String checks shared by the screens. */
public class StringUtils {
    public static boolean isEmpty(Object s) {
        return s == null || s.toString().trim().length() == 0;
    }

    public static boolean isNotEmpty(Object s) {
        return !isEmpty(s);
    }
}
