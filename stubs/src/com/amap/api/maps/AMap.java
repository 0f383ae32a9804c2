/*
 * Stand-in for the AMap SDK's AMap (outside library, not served; the map is a renderer). It keeps
 * the markers, the camera and the listeners; SupportMapFragment's view draws them on a plain
 * placeholder and reports long presses.
 */
package com.amap.api.maps;

import android.location.Location;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private LatLng target = new LatLng(39.90960456049752, 116.3972282409668);
    private float zoom = 10;
    private OnMapLongClickListener longClickListener;
    private LocationSource locationSource;
    View view;

    private final Runnable redraw = new Runnable() {
        @Override
        public void run() {
            if (view != null) {
                view.invalidate();
            }
        }
    };

    /**
     * The type is ignored here, unlike AMap, whose setMapType switches the layer the map shows.
     */
    public void setMapType(int type) {
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (locationSource == null) {
            return;
        }
        if (enabled) {
            locationSource.activate(new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    redraw.run();
                }
            });
        } else {
            locationSource.deactivate();
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, redraw);
        markers.add(marker);
        redraw.run();
        return marker;
    }

    /**
     * This gives every marker, unlike AMap, which gives only the markers in the visible area.
     */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<Marker>(markers);
    }

    public void clear() {
        markers.clear();
        redraw.run();
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        zoom = update.zoom;
        redraw.run();
    }

    public LatLng getCameraTarget() {
        return target;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        longClickListener = listener;
    }

    OnMapLongClickListener getOnMapLongClickListener() {
        return longClickListener;
    }

    /** Degrees of longitude per pixel at the current zoom (256-pixel tiles). */
    double degreesPerPixel() {
        return 360.0 / (256.0 * Math.pow(2, zoom));
    }

    /** The point under the pixel (dx, dy) away from the view's centre. */
    LatLng fromOffset(float dx, float dy) {
        double d = degreesPerPixel();
        return new LatLng(target.latitude - dy * d * Math.cos(Math.toRadians(target.latitude)),
                target.longitude + dx * d);
    }
}
