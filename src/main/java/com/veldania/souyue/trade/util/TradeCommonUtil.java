package com.veldania.souyue.trade.util;

import com.veldania.souyue.module.HomePageItem;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/** Bitmap and screen helpers of the trade screens. */
public class TradeCommonUtil {

	public static Bitmap GetRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		// ARGB_8888 keeps an alpha channel, so the cut corners stay transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		// SRC_IN keeps the bitmap only where the rounded rectangle was drawn, so the rectangle
		// must be drawn first.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** A screen narrower than 480 px. */
	public static boolean isSmallView(Context context) {
		// Raw pixels, not dp: a 720 px wide screen is never small, whatever its density.
		return context.getResources().getDisplayMetrics().widthPixels < 480;
	}

    /** A drawable showing {@code pressed} while pressed or selected and {@code normal} otherwise. */
    public static StateListDrawable addStateDrawable(Context context, Bitmap normal, Bitmap pressed, int state) {
        StateListDrawable drawable = new StateListDrawable();
        BitmapDrawable on = new BitmapDrawable(context.getResources(), pressed);
        drawable.addState(new int[] {android.R.attr.state_pressed}, on);
        // state is an extra attribute such as state_selected. The first matching entry wins, so
        // the empty set, which always matches, must be added last.
        drawable.addState(new int[] {state}, on);
        drawable.addState(new int[] {}, new BitmapDrawable(context.getResources(), normal));
        return drawable;
    }


    /** Whether a web item's page is on this app's own server (it then gets the interactWeb flag). */
    public static boolean judgeEncryrpt(HomePageItem item) {
        // A plain prefix test on the url text.
        return item.url() != null && item.url().startsWith(com.veldania.souyue.net.UrlConfig.HOST);
    }
}
