package com.amap.api.location;

import android.location.Location;

/**
 * STAND-IN for the AMap location SDK's AMapLocation (the SDK is not served): an Android Location
 * with the street address the SDK puts in its extras under "desc".
 */
public class AMapLocation extends Location {
    public AMapLocation(Location l) {
        super(l);
    }
}
