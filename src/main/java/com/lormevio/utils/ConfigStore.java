/*
 * Keeps the app's settings as strings in one private preferences file behind static methods; init
 * must run first, since every read and write goes through the prefs field it sets. The city
 * getters fall back to string resources when nothing is stored, the ad getters return the city
 * values, and being logged in means a non-empty access token.
 */
package com.lormevio.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lormevio.fundzj.R;

/**
 * The app's stored settings and login state (one preferences file). Initialised by the
 * Application before any screen reads it.
 */
public final class ConfigStore {
    private static SharedPreferences prefs;
    private static Context appContext;

    private ConfigStore() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        prefs = appContext.getSharedPreferences("config_store", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // A missing key reads as empty, the same as a stored empty value.
        return prefs.getString(key, "");
    }

    public static void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static String getValueOrDefault(String key, String defaultValue) {
        String value = getString(key);
        return StringUtils.isEmpty(value) ? defaultValue : value;
    }

    public static String getCityCode() {
        return getValueOrDefault("CITY_CODE", appContext.getString(R.string.default_city_code));
    }

    public static String getCityName() {
        return getValueOrDefault("CITY_NAME", appContext.getString(R.string.default_city_name));
    }

    public static String getAdcode() {
        return getCityCode();
    }

    public static String getAdname() {
        return getCityName();
    }

    public static String getSource() {
        return appContext.getString(R.string.app_source);
    }

    public static boolean isLoggedIn(Context context) {
        return !StringUtils.isEmpty(getString("accessToken"));
    }

    public static int dip2px(Context context, float dp) {
        // Rounds to the nearest whole pixel: 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
