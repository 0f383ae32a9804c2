/*
 * Stand-in for the AMap SDK's LocationManagerProxy (outside library, not served; the location is a
 * device). It hands on to Android's LocationManager (the "lbs" provider asks the network and GPS
 * providers) and puts the reverse-geocoded address of each fix, from android.location.Geocoder,
 * into its extras as "desc" (the coordinates when the geocoder has none, as the SDK always gives
 * one). A last known fix, if the device has one, is handed over at once.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Fixes come from Android's own network and GPS providers, and addresses from
 * android.location.Geocoder, unlike the AMap SDK, which uses its own location and address
 * services. A last known fix is relayed at once on the main looper.
 */
public class LocationManagerProxy {
    private final Context context;
    private final LocationManager manager;
    private final Geocoder geocoder;
    private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();

    private LocationManagerProxy(Context context) {
        this.context = context.getApplicationContext();
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.geocoder = new Geocoder(this.context);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
        requestLocationUpdates(provider, minTime, minDistance, listener);
    }

    /**
     * The provider argument is ignored: both the network and GPS providers are asked whenever the
     * device has them, where the SDK uses the provider named.
     */
    public void requestLocationUpdates(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        removeUpdates(listener);
        LocationListener relay = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (listeners.get(listener) == this) {
                    listener.onLocationChanged(toAMapLocation(location));
                }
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
        listeners.put(listener, relay);
        Location last = null;
        for (String p : new String[] {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            try {
                if (!manager.getAllProviders().contains(p)) {
                    continue;
                }
                manager.requestLocationUpdates(p, minTime, minDistance, relay, Looper.getMainLooper());
                Location l = manager.getLastKnownLocation(p);
                if (l != null && (last == null || l.getTime() > last.getTime())) {
                    last = l;
                }
            } catch (RuntimeException e) {
                // provider missing or not permitted
            }
        }
        if (last != null) {
            final Location fix = last;
            final LocationListener r = relay;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    r.onLocationChanged(fix);
                }
            });
        }
    }

    public void removeUpdates(AMapLocationListener listener) {
        LocationListener relay = listeners.remove(listener);
        if (relay != null) {
            manager.removeUpdates(relay);
        }
    }

    public void destory() {
        for (LocationListener relay : listeners.values()) {
            manager.removeUpdates(relay);
        }
        listeners.clear();
    }

    private AMapLocation toAMapLocation(Location location) {
        AMapLocation a = new AMapLocation(location);
        Bundle extras = new Bundle();
        String desc = null;
        try {
            List<Address> found = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                Address ad = found.get(0);
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i <= ad.getMaxAddressLineIndex(); i++) {
                    sb.append(ad.getAddressLine(i));
                }
                desc = sb.length() > 0 ? sb.toString() : ad.getFeatureName();
            }
        } catch (Exception e) {
            // no geocoder result: the coordinates stand for the address
        }
        if (desc == null) {
            desc = String.format(Locale.US, "%.5f,%.5f", location.getLatitude(), location.getLongitude());
        }
        extras.putString("desc", desc);
        a.setExtras(extras);
        return a;
    }
}
