package com.veldania.souyue.trade.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/** Parsers of the attendance answers: a month's days and records, a day's records. */
public class Card_CalendarItem {

	/** One day of a month: daynum "yyyy-MM-dd", isnormal 0 none, 1 ok, 2 abnormal. */
	public static class Days {
		public String daynum;
		/**
		 * optInt gives 0 when the key is missing or not a number, the same as no record.
		 */
		public int isnormal;
	}

	/** One punch. */
	public static class AttenceRecords implements Serializable {
		private static final long serialVersionUID = 1L;
		public String cid;
		public String name;
		public String department;
		public String shangxiaban;
		public String cardDay;
		public String cardTime;
		public String position;
		public String latitude;
		public String longitude;
		public String isException;
		public String examType;

		public static AttenceRecords newInstanceWithStr(JSONObject o) {
			AttenceRecords r = new AttenceRecords();
			r.cid = o.optString("cid");
			r.name = o.optString("name");
			r.department = o.optString("department");
			r.shangxiaban = o.optString("shangxiaban");
			r.cardDay = o.optString("cardDay");
			r.cardTime = o.optString("cardTime");
			r.position = o.optString("position");
			r.latitude = o.optString("latitude");
			r.longitude = o.optString("longitude");
			r.isException = o.optString("isException");
			r.examType = o.optString("examType");
			return r;
		}
	}

	/** The "days" of a month answer. */
	public ArrayList<Days> getDaysList(String json) throws JSONException {
		ArrayList<Days> list = new ArrayList<Days>();
		// A missing "days" gives an empty list; an answer that is not a JSON object throws.
		JSONArray days = new JSONObject(json).optJSONArray("days");
		for (int i = 0; days != null && i < days.length(); i++) {
			// getJSONObject throws on an item that is not an object, so one bad item fails the
			// whole list.
			JSONObject o = days.getJSONObject(i);
			Days d = new Days();
			d.daynum = o.optString("daynum");
			d.isnormal = o.optInt("isnormal");
			list.add(d);
		}
		return list;
	}

	/** The "records" of a month answer (its exceptions). */
	public ArrayList<AttenceRecords> getAttenceRecordsList(String json) throws JSONException {
		ArrayList<AttenceRecords> list = new ArrayList<AttenceRecords>();
		// A missing "records" gives an empty list; an item that is not an object throws.
		JSONArray records = new JSONObject(json).optJSONArray("records");
		for (int i = 0; records != null && i < records.length(); i++) {
			list.add(AttenceRecords.newInstanceWithStr(records.getJSONObject(i)));
		}
		return list;
	}

	/** The "records" of a day's (or today's) answer; empty when the answer cannot be read. */
	public ArrayList<AttenceRecords> getExcptionDetailsItemList(String json) {
		// Same parse as getAttenceRecordsList; only the error handling differs.
		try {
			return getAttenceRecordsList(json);
		} catch (JSONException e) {
			// An unreadable answer looks the same as a day with no records.
			return new ArrayList<AttenceRecords>();
		}
	}
}
