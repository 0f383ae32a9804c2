/*
 * Reads one attendance place from a JSON object, and every value stays a string, so the caller
 * must parse the coordinates and radius.
 */
package com.veldania.souyue.trade.model;

import org.json.JSONObject;

/** An attendance place: its name, address, centre (weidu latitude, jingdu longitude) and radius (error, metres). */
public class CardAddressInfo {
	public String poid;
	public String poname;
	public String poaddress;
	public String weidu;
	public String jingdu;
	public String error;
	public String ismoren;
	public String companyId;

	public static CardAddressInfo newInstanceWithStr(JSONObject json) {
		CardAddressInfo info = new CardAddressInfo();
		// optString gives an empty string for an absent key, so no field here is left null.
		info.poid = json.optString("poid");
		info.poname = json.optString("poname");
		info.poaddress = json.optString("poaddress");
		info.weidu = json.optString("weidu");
		info.jingdu = json.optString("jingdu");
		info.error = json.optString("error");
		info.ismoren = json.optString("ismoren");
		info.companyId = json.optString("companyId");
		return info;
	}
}
