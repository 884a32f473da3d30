package com.lormevio.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/** Values kept across launches (splash version, search history), in their own preferences file. */
public final class HistoryStorage {
    private static SharedPreferences prefs;

    private HistoryStorage() {
    }

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("history_storage", Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /** The stored list, which the caller may change; an empty one when nothing is stored. */
    public static <T> List<T> getList(String key, Class<T> itemClass) {
        return new ArrayList<>(JsonUtils.parseList(prefs.getString(key, "[]"), itemClass));
    }

    public static <T> void putList(String key, List<T> list) {
        prefs.edit().putString(key, JsonUtils.toJson(list)).apply();
    }
}
