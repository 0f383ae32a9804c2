/*
 * Maps attendance code strings to fixed Chinese display texts. It also decides, from the exception
 * code and the review code together, whether an attendance exception can still be processed.
 */
package com.veldania.souyue.trade.util;

import android.text.TextUtils;

/** Display texts of the attendance codes (see the server's codes). */
public class CardExceptionHandle {

	public static String getCardException(String isException) {
		if ("0".equals(isException)) return "正常";
		if ("1".equals(isException)) return "迟到";
		if ("2".equals(isException)) return "早退";
		if ("3".equals(isException)) return "不在考勤范围";
		if ("4".equals(isException)) return "未打卡";
		if ("-1".equals(isException)) return "打卡失败";
		// Unknown codes, null included, give an empty string.
		return "";
	}

	public static String getCardExamType(String examType) {
		if ("1".equals(examType)) return "待审批";
		if ("2".equals(examType)) return "已驳回";
		if ("3".equals(examType)) return "申请过期";
		if ("4".equals(examType)) return "已通过";
		// Any other code, null included, counts as unprocessed.
		return "未处理";
	}

	public static String getCardShangxiaban(String shangxiaban) {
		return "2".equals(shangxiaban) ? "下班" : "上班";
	}

	public static String getCardStringDisplay(String s) {
		return TextUtils.isEmpty(s) ? "" : s;
	}

	/** An exception that is unhandled or was refused may be written off. */
	public static boolean canProcessException(String isException, String examType) {
		String type = getCardExamType(examType);
		// Examples: ("1","2") gives true; ("1", null) gives true because null maps to unprocessed;
		// ("1","4") gives false; an exception code of "0" always gives false.
		return !"0".equals(isException) && ("未处理".equals(type) || "已驳回".equals(type));
	}
}
