/*
 * Turns one JSON object into a write-off request by copying thirteen string fields by key; because
 * it is Serializable, it can travel between screens in an Intent or Bundle.
 */
package com.veldania.souyue.trade.model;

import java.io.Serializable;

import org.json.JSONObject;

/** One write-off request as the approver sees it (an item of "allexceptions"). */
public class CardHandleExceptionItem implements Serializable {
	/**
	 * This fixed version keeps a serialized item matching this class as long as its fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	public String cid;
	public String name;
	public String department;
	public String isException;
	public String cardDay;
	public String cardTime;
	public String position;
	public String latitude;
	public String logitude;
	public String message;
	public String pics;
	public String sqTime;
	/** "0" pending, "1" passed, "2" refused */
	public String cardStatus;

	public static CardHandleExceptionItem newInstanceWithStr(JSONObject json) {
		CardHandleExceptionItem item = new CardHandleExceptionItem();
		item.cid = json.optString("cid");
		item.name = json.optString("name");
		item.department = json.optString("department");
		item.isException = json.optString("isException");
		item.cardDay = json.optString("cardDay");
		item.cardTime = json.optString("cardTime");
		item.position = json.optString("position");
		item.latitude = json.optString("latitude");
		// The key must stay spelt as the answer spells it, since a different key would leave this
		// field empty.
		item.logitude = json.optString("logitude");
		item.message = json.optString("message");
		item.pics = json.optString("pics");
		item.sqTime = json.optString("sqTime");
		item.cardStatus = json.optString("cardStatus");
		return item;
	}
}
