package com.amap.api.location;

import android.location.LocationListener;

/** STAND-IN for the AMap location SDK's listener (the SDK is not served). */
public interface AMapLocationListener extends LocationListener {
    void onLocationChanged(AMapLocation location);
}
