package com.veldania.souyue.utils;

import com.google.gson.Gson;
import com.veldania.souyue.module.User;

import java.util.Objects;

/** Keeps the signed-in user in the preferences. */
public class SYUserManager {
    private static final String KEY = "user";
    private static final SYUserManager INSTANCE = new SYUserManager();
    /** The one user handed out, and the stored text it stands for. */
    private User user;
    private String stored;

    public static SYUserManager getInstance() {
        return INSTANCE;
    }

    /**
     * The stored user, or a guest (userType "0", no token, no name) when nobody has signed in. The
     * same instance is handed out while the stored user is unchanged, so what one caller sets on it
     * (freeTrial, loved) the next one reads.
     */
    public User getUser() {
        String json = SYSharedPreferences.getInstance().getString(KEY, null);
        // Rebuilds only when the stored text has changed, so callers share one instance while it
        // stays the same. Objects.equals handles null on either side.
        if (user == null || !Objects.equals(json, stored)) {
            // With no stored text, a new User is returned.
            user = json == null ? new User() : new Gson().fromJson(json, User.class);
            stored = json;
        }
        return user;
    }

    public void setUser(User user) {
        // Stored text and cached instance are set together, so getUser keeps handing back this
        // object. Changes made later to a returned user are not written; only setUser stores.
        String json = user == null ? null : new Gson().toJson(user);
        if (json == null) {
            SYSharedPreferences.getInstance().remove(KEY);
        } else {
            SYSharedPreferences.getInstance().putString(KEY, json);
        }
        this.user = user;
        stored = json;
    }

    public String getToken() {
        String token = getUser().token();
        // With no token this gives "", never null.
        return token == null ? "" : token;
    }

    public String getUserType() {
        return getUser().userType();
    }

    public String getUserId() {
        return String.valueOf(getUser().userId());
    }

    public String getName() {
        return getUser().name();
    }

    public String getImage() {
        return getUser().image();
    }
}
