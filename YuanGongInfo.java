package com.veldania.souyue.trade.model;

import java.io.Serializable;

import org.json.JSONObject;

/** One employee of the staff list (an item of "yuangong"). */
public class YuanGongInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String eid;
	public String ujobnumber;
	public String uname;
	public String leaderName;
	public String tel;
	public String departmentName;
	public String rule;
	public String position;
	public String synumber;
	public String mac;
	public String isLeader;

	public static YuanGongInfo newInstanceWithStr(JSONObject json) {
		YuanGongInfo info = new YuanGongInfo();
		info.eid = json.optString("eid");
		info.ujobnumber = json.optString("ujobnumber");
		info.uname = json.optString("uname");
		info.leaderName = json.optString("leaderName");
		info.tel = json.optString("tel");
		info.departmentName = json.optString("departmentName");
		info.rule = json.optString("rule");
		info.position = json.optString("position");
		info.synumber = json.optString("synumber");
		info.mac = json.optString("mac");
		info.isLeader = json.optString("isLeader");
		return info;
	}
}
