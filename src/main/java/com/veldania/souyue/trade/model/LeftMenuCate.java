package com.veldania.souyue.trade.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** A category of the trade lists (a tab): from trade/category (with its children), trade/prodcategory or trade/members. */
public class LeftMenuCate {
	public String id;
	public String name;
	public String src;
	public String ClassID;
	public List<LeftMenuCate> child;

	public static LeftMenuCate newInstanceWithStr(JSONObject obj) {
		LeftMenuCate cate = new LeftMenuCate();
		cate.id = obj.optString("id");
		cate.name = obj.optString("name");
		cate.src = obj.optString("src");
		JSONArray kids = obj.optJSONArray("child");
		// child stays null, not empty, when there is no "child" array; callers of getChild must
		// check for null.
		if (kids != null) {
			cate.child = new ArrayList<LeftMenuCate>();
			for (int i = 0; i < kids.length(); i++) {
				cate.child.add(newInstanceWithStr(kids.optJSONObject(i)));
			}
		}
		return cate;
	}

	/** One entry of trade/members: its ClassID, named by the company (corpname). */
	public static LeftMenuCate newInstanceWithContactStr(JSONObject obj) {
		LeftMenuCate cate = new LeftMenuCate();
		// Member entries set only ClassID and name; id, src and child stay null.
		cate.ClassID = obj.optString("ClassID");
		cate.name = obj.optString("corpname");
		return cate;
	}

	public List<LeftMenuCate> getChild() {
		return child;
	}
}
