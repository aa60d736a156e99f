// Part of the host-app stand-in: the host's common preferences, storing objects as Gson JSON in SharedPreferences.
package com.yy.mobile.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.yy.mobile.config.AppConfig;

public class CommonPref {
    private static final String PREF_NAME = "CommonPref";
    private static final CommonPref INSTANCE = new CommonPref();

    private final Gson gson = new Gson();

    public static CommonPref instance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppConfig.getInstance().getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void putObject(String key, Object value) {
        prefs().edit().putString(key, gson.toJson(value)).apply();
    }

    /** The stored object, or null when the key is absent. */
    public <T> T getObject(String key, Class<T> clazz) {
        String json = prefs().getString(key, null);
        return json == null ? null : gson.fromJson(json, clazz);
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
