package com.veldania.souyue.trade.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;

/** Small helpers of the trade screens. */
public class TradeCommonUtil {
    /** A drawable showing {@code pressed} while pressed or selected and {@code normal} otherwise. */
    public static StateListDrawable addStateDrawable(Context context, Bitmap normal, Bitmap pressed, int state) {
        StateListDrawable drawable = new StateListDrawable();
        BitmapDrawable on = new BitmapDrawable(context.getResources(), pressed);
        drawable.addState(new int[] {android.R.attr.state_pressed}, on);
        drawable.addState(new int[] {state}, on);
        drawable.addState(new int[] {}, new BitmapDrawable(context.getResources(), normal));
        return drawable;
    }
}
