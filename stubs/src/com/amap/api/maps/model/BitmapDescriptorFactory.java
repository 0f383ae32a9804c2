/* Stand-in for the AMap SDK's BitmapDescriptorFactory (outside library, not served): plain coloured markers. */
package com.amap.api.maps.model;

import android.graphics.Color;

public class BitmapDescriptorFactory {
    public static final float HUE_RED = 0.0f;

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(Color.HSVToColor(new float[] {hue, 0.9f, 0.9f}));
    }
}
