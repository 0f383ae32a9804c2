/*
 * Static, stateless helpers: screen size in pixels from an activity's default display, whether any
 * installed activity handles an intent, the file path behind an image uri, and whether external
 * storage is mounted.
 */
package com.veldania.souyue.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

/** Screen, intent and media helpers. */
public class Utils {

	public static int getScreenWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// getMetrics fills dm in place, and the result is in pixels, not dp.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static int getScreenHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/** Some installed activity can handle the intent. */
	public static boolean isIntentSafe(Context context, Intent intent) {
		// With an empty list, startActivity would throw ActivityNotFoundException.
		return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	/** The file path of a MediaStore image uri (a file uri's own path). */
	public static String getPicPathFromUri(Uri uri, Activity activity) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		// Only one column is asked for, so the path is read at index 0. A null cursor or an empty
		// cursor gives null, and the cursor closes even if the read throws.
		Cursor c = activity.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (c == null) {
			return null;
		}
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	public static boolean isSDCardExist() {
		// A card mounted read-only has a different state, so it gives false.
		return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
	}
}
