package com.lormevio.common;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;

/** A store whose entries last the given number of seconds. */
public final class CacheManager {
    private static CacheManager instance;
    private final SharedPreferences prefs;

    private CacheManager(Context context) {
        prefs = context.getSharedPreferences("cache_manager", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new CacheManager(context.getApplicationContext());
    }

    public static CacheManager getInstance() {
        return instance;
    }

    public void put(String key, JSONArray value, int seconds) {
        if (value == null) return;
        prefs.edit().putString(key, value.toString())
                .putLong(key + "#expires", System.currentTimeMillis() + seconds * 1000L).apply();
    }

    /** The stored array, or null when there is none or its time is past. */
    public JSONArray getJsonArray(String key) {
        if (System.currentTimeMillis() >= prefs.getLong(key + "#expires", 0)) return null;
        try {
            return new JSONArray(prefs.getString(key, ""));
        } catch (Exception e) {
            return null;
        }
    }
}
