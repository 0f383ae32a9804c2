package com.veldania.souyue.net;

import android.provider.Settings;

import com.veldania.souyue.MainApplication;

/** This device's identity, as the attendance server binds it. */
public class DeviceInfo {
    public static String getDeviceId() {
        String id = Settings.Secure.getString(MainApplication.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // ANDROID_ID may be null; this returns an empty string instead, so the result is never
        // null.
        return id == null ? "" : id;
    }
}
