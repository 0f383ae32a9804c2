/*
 * Stand-in for the AMap location SDK's AMapLocation (the SDK is not served): an Android Location
 * with the street address the SDK puts in its extras under "desc".
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public AMapLocation(Location l) {
        super(l);
    }
}
