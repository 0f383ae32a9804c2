package com.veldania.souyue.trade.model;

import org.json.JSONObject;

/** One attendance rule (an item of "rules"); an empty ruleid means not saved yet. */
public class RuleInfo {
	public String ruleid;
	public String kname;
	public String ktype;
	public String iswork;
	public String ismoren;
	public String workTimes;

	public static RuleInfo newInstanceWithStr(JSONObject json) {
		RuleInfo info = new RuleInfo();
		info.ruleid = json.optString("ruleid");
		info.kname = json.optString("kname");
		info.ktype = json.optString("ktype");
		info.iswork = json.optString("iswork");
		info.ismoren = json.optString("ismoren");
		info.workTimes = json.optString("workTimes");
		return info;
	}
}
