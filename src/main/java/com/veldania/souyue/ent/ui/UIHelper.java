package com.veldania.souyue.ent.ui;

import com.veldania.souyue.activity.PlazaHomeActivity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/** Screens of the enterprise part. */
public class UIHelper {

	/** Shows a place on the device's map app (a geo: address with the place's label). */
	public static void goToMapLocation(Context context, String name, String phone, double lng, double lat,
			String address, String title) {
		// Latitude comes first: lat 30.5, lng 114.3 gives "geo:30.5,114.3?q=30.5,114.3(...)", with
		// the URI-encoded address as the pin's label.
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + Uri.encode(address) + ")"));
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// With no map app installed, the title and address show as a toast instead.
			Toast.makeText(context, title + ": " + address, Toast.LENGTH_SHORT).show();
		}
	}

	/** The enterprise square (all streets). */
	public static void showEntSquare(Context ctx, String title) {
		ctx.startActivity(new Intent(ctx, PlazaHomeActivity.class).putExtra("title", title));
	}
}
