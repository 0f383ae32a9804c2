/*
 * Reads the reader settings from SYSharedPreferences: font size defaults to 16 when unset, and
 * pictures load unless loadImage is stored as false.
 */
package com.veldania.souyue.utils;

/** The reader settings: font size and whether pictures load. */
public class SettingsManager {
    private static final SettingsManager INSTANCE = new SettingsManager();

    public static SettingsManager getInstance() {
        return INSTANCE;
    }

    public int getFontSize() {
        // A stored "18" gives 18; text that is not a whole number makes parseInt throw
        // NumberFormatException.
        return SYSharedPreferences.getInstance().getString("fontSize", null) == null ? 16
                : Integer.parseInt(SYSharedPreferences.getInstance().getString("fontSize", "16"));
    }

    public boolean isLoadImage() {
        return SYSharedPreferences.getInstance().getBoolean("loadImage", true);
    }
}
