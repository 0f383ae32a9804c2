/*
 * Parses the reason list of an answer into id and name pairs, kept in array order.
 */
package com.veldania.souyue.trade.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** A write-off (冲销) reason. */
public class Card_ChongxiaoItem {
	public String id;
	public String cname;

	public static ArrayList<Card_ChongxiaoItem> getChongxiaoData(String json) throws JSONException {
		ArrayList<Card_ChongxiaoItem> list = new ArrayList<Card_ChongxiaoItem>();
		// A missing or non-array chongxiao gives an empty list, while unreadable JSON or a
		// non-object element throws JSONException.
		JSONArray a = new JSONObject(json).optJSONArray("chongxiao");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Card_ChongxiaoItem item = new Card_ChongxiaoItem();
			item.id = o.optString("id");
			item.cname = o.optString("cname");
			list.add(item);
		}
		return list;
	}
}
