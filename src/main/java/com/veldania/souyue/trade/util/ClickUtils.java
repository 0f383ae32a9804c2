package com.veldania.souyue.trade.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.veldania.souyue.trade.model.CarouselAdItem;
import com.veldania.souyue.trade.ui.helper.IntentHelper;

/** Taps on the trade home's items. */
public class ClickUtils {

	/** An ad opens its page; a built-in ad has none and does nothing. */
	public static void carouselClick(Context context, CarouselAdItem item) {
		// A null or empty url does nothing; item itself must not be null.
		if (!TextUtils.isEmpty(item.url)) {
			// The url's scheme picks the app. If no app handles it, startActivity throws.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.url)));
		}
	}

	/** Opens a list screen (CommonNaviActivity) with its title, type and category id. */
	public static void startActivityWithAnim(Context context, Class<?> cls, String title, String type, String cid) {
		// These extra keys must match the ones the opened screen reads.
		Intent intent = new Intent(context, cls);
		intent.putExtra("title", title);
		intent.putExtra("type", type);
		intent.putExtra("cid", cid);
		IntentHelper.startActivityWithAnim(context, intent);
	}
}
