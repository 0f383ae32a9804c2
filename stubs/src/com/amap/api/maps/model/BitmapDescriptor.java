/* Stand-in for the AMap SDK's BitmapDescriptor (outside library, not served): a marker's colour. */
package com.amap.api.maps.model;

public class BitmapDescriptor {
    final int color;

    BitmapDescriptor(int color) {
        this.color = color;
    }
}
