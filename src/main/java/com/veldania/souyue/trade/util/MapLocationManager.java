/*
 * Holds one location listener for the app. enableMyLocation asks AMap for network fixes, each fix
 * overwrites the stored latitude, longitude and address, and stopLocation ends the updates. The
 * getters return the last fix: 0, 0 and a null address until the first one arrives.
 */
package com.veldania.souyue.trade.util;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;

/** Keeps the device's latest location fix and its street address (AMap location). */
public class MapLocationManager implements AMapLocationListener {
	private static MapLocationManager instance;
	private final Context context;
	private LocationManagerProxy proxy;
	private String address;
	private double mapLat;
	private double mapLong;

	private MapLocationManager(Context context) {
		// Keeping the application context means the singleton holds no activity; only the context
		// from the first getInstance call is used.
		this.context = context.getApplicationContext();
	}

	public static synchronized MapLocationManager getInstance(Context context) {
		if (instance == null) {
			instance = new MapLocationManager(context);
		}
		return instance;
	}

	public void enableMyLocation() {
		if (proxy == null) {
			proxy = LocationManagerProxy.getInstance(context);
			// This asks for fixes at most every 2000 ms or after 10 m of movement; a second call
			// while the proxy exists requests nothing.
			proxy.requestLocationData(LocationProviderProxy.AMapNetwork, 2000, 10, this);
		}
	}

	public void stopLocation() {
		if (proxy != null) {
			proxy.removeUpdates(this);
			proxy.destory();
			// Clearing the proxy lets a later enableMyLocation start updates again.
			proxy = null;
		}
	}

	public String getAddress() {
		return address;
	}

	public double getMapLat() {
		return mapLat;
	}

	public double getMapLong() {
		return mapLong;
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		mapLat = location.getLatitude();
		mapLong = location.getLongitude();
		Bundle extras = location.getExtras();
		// The address is read from the fix's "desc" extra and becomes null when the fix has no
		// extras.
		address = extras == null ? null : extras.getString("desc");
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
