/*
 * Walks the text code point by code point. ASCII letters, digits, the KEEP marks and '%' stay as
 * they are, and every other character becomes its percent-encoded UTF-8 bytes.
 */
package com.veldania.souyue.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** Address encoding as JavaScript's encodeURI does it: only what may not stand in an address is escaped. */
public class ZSEncode {
    private static final String KEEP = "!#$&'()*+,-./:;=?@_~";

    public static String encodeURI(String s) {
        if (s == null) return null;
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            String ch = new String(Character.toChars(cp));
            // The ASCII test matters because isLetterOrDigit also accepts letters such as é.
            // Keeping '%' leaves an existing "%20" unchanged.
            if (cp < 128 && (Character.isLetterOrDigit(cp) || KEEP.indexOf(cp) >= 0 || cp == '%')) {
                out.append(ch);
            } else {
                try {
                    // URLEncoder writes a space as '+', so "a b" becomes "a%20b". A literal '+' is
                    // in KEEP and never reaches this line.
                    out.append(URLEncoder.encode(ch, "UTF-8").replace("+", "%20"));
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
            i += ch.length();
        }
        return out.toString();
    }
}
