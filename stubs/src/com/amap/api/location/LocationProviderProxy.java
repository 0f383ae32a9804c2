/* Stand-in for the AMap location SDK's provider names (the SDK is not served). */
package com.amap.api.location;

public class LocationProviderProxy {
    /** AMap's network location; handed on to Android's network provider. */
    public static final String AMapNetwork = "lbs";
}
