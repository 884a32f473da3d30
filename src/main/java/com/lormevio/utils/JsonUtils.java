package com.lormevio.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class JsonUtils {
    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    /** Follows the keys down from json; null where any step is missing. */
    public static JSONObject getJsonObject(JSONObject json, String... path) {
        JSONObject current = json;
        for (int i = 0; current != null && i < path.length; i++) {
            current = current.optJSONObject(path[i]);
        }
        return current;
    }

    public static JSONArray getJsonArray(JSONObject json, String key) {
        return json == null ? null : json.optJSONArray(key);
    }

    public static String getString(JSONObject json, String key) {
        return json == null ? "" : json.optString(key);
    }

    public static int getInt(JSONObject json, String key) {
        return json == null ? 0 : json.optInt(key);
    }

    public static boolean isNotEmpty(JSONArray array) {
        return array != null && array.length() > 0;
    }

    /** The JSON array text as a list of items; an empty list when the text is not one. */
    public static <T> List<T> parseList(String json, Class<T> itemClass) {
        List<T> list = null;
        try {
            list = GSON.fromJson(json, TypeToken.getParameterized(List.class, itemClass).getType());
        } catch (Exception e) {
            // Unparsable text gives the empty list.
        }
        return list == null ? new ArrayList<T>() : list;
    }

    public static <T> List<T> toList(JSONArray array, Class<T> itemClass) {
        return array == null ? new ArrayList<T>() : parseList(array.toString(), itemClass);
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
