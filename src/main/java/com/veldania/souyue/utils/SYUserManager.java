package com.veldania.souyue.utils;

import com.google.gson.Gson;
import com.veldania.souyue.module.User;

/** Keeps the signed-in user in the preferences. */
public class SYUserManager {
    private static final String KEY = "user";
    private static final SYUserManager INSTANCE = new SYUserManager();

    public static SYUserManager getInstance() {
        return INSTANCE;
    }

    /** The stored user, or a guest (userType "0", no token, no name) when nobody has signed in. */
    public User getUser() {
        String json = SYSharedPreferences.getInstance().getString(KEY, null);
        return json == null ? new User() : new Gson().fromJson(json, User.class);
    }

    public void setUser(User user) {
        if (user == null) {
            SYSharedPreferences.getInstance().remove(KEY);
        } else {
            SYSharedPreferences.getInstance().putString(KEY, new Gson().toJson(user));
        }
    }

    public String getToken() {
        String token = getUser().token();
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
