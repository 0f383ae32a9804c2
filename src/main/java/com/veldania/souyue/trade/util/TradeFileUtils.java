/*
 * Reads a whole file as UTF-8 text. It returns an empty string when the file is null, missing or
 * unreadable, so callers can't tell those cases from an empty file.
 */
package com.veldania.souyue.trade.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Reads the reply files that AQueryHelper hands over. */
public class TradeFileUtils {
    public static String readDataFromFile(File file) {
        if (file == null || !file.exists()) return "";
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
