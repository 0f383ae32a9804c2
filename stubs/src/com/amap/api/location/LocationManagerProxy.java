package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the AMap location SDK's LocationManagerProxy (the SDK is not served). It hands on
 * to Android's LocationManager (GPS and network providers) and fills the address ("desc" in the
 * extras) from android.location.Geocoder.
 */
public class LocationManagerProxy {
    private final Context context;
    private final LocationManager manager;
    private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<>();

    private LocationManagerProxy(Context context) {
        this.context = context.getApplicationContext();
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        LocationListener l = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(toAMap(location));
            }

            @Override
            public void onStatusChanged(String p, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String p) {
            }

            @Override
            public void onProviderDisabled(String p) {
            }
        };
        listeners.put(listener, l);
        for (String p : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (manager.getAllProviders().contains(p)) {
                    manager.requestLocationUpdates(p, minTime, minDistance, l, Looper.getMainLooper());
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no such provider on this device
            }
        }
    }

    public void removeUpdates(AMapLocationListener listener) {
        LocationListener l = listeners.remove(listener);
        if (l != null) {
            manager.removeUpdates(l);
        }
    }

    public void destory() {
        for (LocationListener l : listeners.values()) {
            manager.removeUpdates(l);
        }
        listeners.clear();
    }

    private AMapLocation toAMap(Location location) {
        AMapLocation a = new AMapLocation(location);
        Bundle extras = new Bundle();
        try {
            List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                Address ad = found.get(0);
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i <= ad.getMaxAddressLineIndex(); i++) {
                    sb.append(ad.getAddressLine(i));
                }
                extras.putString("desc", sb.toString());
            }
        } catch (Exception e) {
            // no geocoder on this device: the location comes without an address
        }
        a.setExtras(extras);
        return a;
    }
}
