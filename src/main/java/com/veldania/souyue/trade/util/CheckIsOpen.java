package com.veldania.souyue.trade.util;

import android.content.Context;

import com.google.gson.Gson;
import com.veldania.souyue.trade.model.JiFenJson;
import com.veldania.souyue.utils.SYSharedPreferences;

/** Reads the switches of optional features that the server configured ("jifenjson" in the preferences). */
public class CheckIsOpen {
    public JiFenJson getJiFenJsonObj(Context context) {
        String json = SYSharedPreferences.getInstance().getString("jifenjson", null);
        JiFenJson obj = json == null ? null : new Gson().fromJson(json, JiFenJson.class);
        // Never returns null. Missing or empty stored JSON gives a default JiFenJson; malformed
        // JSON makes Gson throw.
        return obj == null ? new JiFenJson() : obj;
    }
}
