package com.amap.api.maps.model;

/** Stand-in for the AMap SDK's Marker (outside library, not served): a point the map keeps and draws. */
public class Marker {
    private LatLng position;
    private final String snippet;
    private final int color;
    private final Runnable onChange;

    public Marker(MarkerOptions options, Runnable onChange) {
        this.position = options.position;
        this.snippet = options.snippet;
        this.color = options.icon.color;
        this.onChange = onChange;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        onChange.run();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getSnippet() {
        return snippet;
    }

    public int getColor() {
        return color;
    }
}
