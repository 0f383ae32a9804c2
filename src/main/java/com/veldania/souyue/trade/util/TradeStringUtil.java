package com.veldania.souyue.trade.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** String helpers of the trade screens. */
public class TradeStringUtil {

	/** The first len characters of s (s itself when shorter or null). */
	public static String subStr(String s, int len) {
		// len must not be negative, or substring throws.
		if (s == null || s.length() <= len) {
			return s;
		}
		return s.substring(0, len);
	}

	/** Like subStr, with "..." when cut. */
	public static String subStrWithDot(String s, int len) {
		if (s == null || s.length() <= len) {
			return s;
		}
		// The dots come after len characters, so the result is len plus 3 long.
		return s.substring(0, len) + "...";
	}

	/** 0 when s is not a number. */
	public static double stringToDouble(String s) {
		try {
			// Null also gives 0, through the caught exception.
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** Only Chinese characters, Latin letters and digits. */
	public static boolean checkChiOrEngOrNumChar(String s) {
		// Empty text does not match, because the pattern needs at least one character.
		return s != null && s.matches("[\\u4e00-\\u9fa5a-zA-Z0-9]+");
	}

	/** Only Chinese characters and Latin letters. */
	public static boolean checkChiOrEngChar(String s) {
		return s != null && s.matches("[\\u4e00-\\u9fa5a-zA-Z]+");
	}

	/** Length with each Chinese character counted as 2. */
	public static int computerStrLen(String s) {
		// s must not be null. Any char above 0xff counts as 2, not only Chinese; e.g. "ab中" gives
		// 4.
		int len = 0;
		for (int i = 0; i < s.length(); i++) {
			len += s.charAt(i) > 0xff ? 2 : 1;
		}
		return len;
	}

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean checkPhone(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	/** A time in milliseconds (as text) shown as "yyyy-MM-dd HH:mm"; other text as is. */
	public static String convertDate(String time) {
		try {
			// Formats in the device's default time zone. Null or non-numeric text is returned as
			// it is.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(time)));
		} catch (Exception e) {
			return time;
		}
	}
}
