/*
 * Stand-in for the AMap search 1.x Geocoder (outside library, not served). Reverse geocoding hands
 * on to android.location.Geocoder; the answer is a list holding one list of addresses.
 */
package com.amap.api.search.geocoder;

import android.content.Context;
import android.location.Address;

import com.amap.api.search.core.AMapException;

import java.util.ArrayList;
import java.util.List;

public class Geocoder {
    private final android.location.Geocoder geocoder;

    public Geocoder(Context context) {
        geocoder = new android.location.Geocoder(context);
    }

    public List<List<Address>> getFromLocation(double latitude, double longitude, int maxResults, int maxPois,
            int maxRoads, int radius) throws AMapException {
        try {
            List<List<Address>> result = new ArrayList<List<Address>>();
            List<Address> found = geocoder.getFromLocation(latitude, longitude, maxResults);
            if (found != null) {
                result.add(found);
            }
            return result;
        } catch (Exception e) {
            throw new AMapException(e.getMessage());
        }
    }
}
