/*
 * Keeps one process-wide user: cardUserWithJson builds it from JSON and stores it, getCardUser
 * returns the stored one, and setInstanceNull drops it.
 */
package com.veldania.souyue.trade.model;

import org.json.JSONObject;

/** The signed-in attendance user, set by CardIndexActivity from the entry check's "user". */
public class CardUser {
	/**
	 * This is null until the first cardUserWithJson call and again after setInstanceNull, so
	 * callers of getCardUser must handle null.
	 */
	private static CardUser cardUser;

	public String uid;
	public String companyId;
	public String cardNum;
	public String binding;
	public String uname;
	public String companyName;
	public String uahority;
	public String ujobnumber;
	public String departmentName;
	public String utel;

	public static CardUser cardUserWithJson(JSONObject json) {
		CardUser u = new CardUser();
		u.uid = json.optString("uid");
		u.companyId = json.optString("companyId");
		u.cardNum = json.optString("cardNum");
		u.binding = json.optString("binding");
		u.uname = json.optString("uname");
		u.companyName = json.optString("companyName");
		u.uahority = json.optString("uahority");
		u.ujobnumber = json.optString("ujobnumber");
		u.departmentName = json.optString("departmentName");
		u.utel = json.optString("utel");
		// Each parse replaces the stored user, even when the caller drops the returned one.
		cardUser = u;
		return u;
	}

	public static CardUser getCardUser() {
		return cardUser;
	}

	public static void setInstanceNull() {
		cardUser = null;
	}
}
