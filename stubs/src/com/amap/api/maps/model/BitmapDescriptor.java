package com.amap.api.maps.model;

/** Stand-in for the AMap SDK's BitmapDescriptor (outside library, not served): a marker's colour. */
public class BitmapDescriptor {
    final int color;

    BitmapDescriptor(int color) {
        this.color = color;
    }
}
