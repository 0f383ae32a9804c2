package com.amap.api.location;

import android.location.Location;

/** Stand-in for the AMap SDK's AMapLocation (outside library, not served): a device fix whose extras carry "desc", the address text. */
public class AMapLocation extends Location {
    public AMapLocation(Location location) {
        super(location);
    }
}
