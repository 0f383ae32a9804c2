package com.veldania.souyue.trade.model;

import org.json.JSONObject;

/** One ad of the home ad strip (trade/carousel list[i]). */
public class CarouselAdItem {
	public String title;
	public String picurl;
	public String url;

	/**
	 * Missing keys give "", so an ad may come with no picture or no link.
	 */
	public static CarouselAdItem newInstanceWithStr(JSONObject obj) {
		CarouselAdItem item = new CarouselAdItem();
		item.title = obj.optString("title");
		item.picurl = obj.optString("picurl");
		item.url = obj.optString("url");
		return item;
	}
}
