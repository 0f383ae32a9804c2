package com.veldania.souyue.utils;

/** Text helpers. */
public class Utility {
    /** The text cut to max characters. */
    public static String getFormatName(String name, int max) {
        // A null name stays null, and a name of max characters or fewer comes back unchanged.
        return name == null || name.length() <= max ? name : name.substring(0, max);
    }
}
