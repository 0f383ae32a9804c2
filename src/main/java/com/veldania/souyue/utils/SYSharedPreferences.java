/*
 * One shared wrapper over the private preferences file "souyue", fetched through MainApplication
 * on every call, so the application must exist before any read or write.
 */
package com.veldania.souyue.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.veldania.souyue.MainApplication;

/** The app's preferences file. */
public class SYSharedPreferences {
    private static final SYSharedPreferences INSTANCE = new SYSharedPreferences();

    public static SYSharedPreferences getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return MainApplication.getInstance().getSharedPreferences("souyue", Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    /**
     * Each write uses commit, which saves to disk before returning, so it blocks the calling
     * thread.
     */
    public void putString(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }

    public void remove(String key) {
        prefs().edit().remove(key).commit();
    }
}
