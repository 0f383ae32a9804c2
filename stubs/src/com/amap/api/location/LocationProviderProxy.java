package com.amap.api.location;

/** STAND-IN for the AMap location SDK's provider names (the SDK is not served). */
public class LocationProviderProxy {
    /** AMap's network location; handed on to Android's network provider. */
    public static final String AMapNetwork = "lbs";
}
