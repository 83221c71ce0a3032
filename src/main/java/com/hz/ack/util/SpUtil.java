package com.hz.ack.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

/**
 * App preferences in the "ack_sp" file; objects and lists are kept as JSON text.
 */
public class SpUtil {
    /**
     * Renaming this file leaves every previously stored value unreadable.
     */
    private static final String NAME = "ack_sp";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * A null value removes the key.
     */
    public static void putString(Context context, String key, String value) {
        // apply() writes to disk asynchronously, but the in-memory value is updated at once for
        // later reads. A null value removes the key.
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Null when the key is absent.
     */
    public static String getString(Context context, String key) {
        // This throws ClassCastException if the key holds a non-string value.
        return prefs(context).getString(key, null);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * True when the key is absent, so a flag reads as set until it is first cleared.
     */
    public static boolean getBoolean(Context context, String key) {
        // The default is true, so a missing flag reads as set.
        return prefs(context).getBoolean(key, true);
    }

    /**
     * A null object removes the key.
     */
    public static void putObject(Context context, String key, Object object) {
        putString(context, key, object == null ? null : JsonUtil.toJson(object));
    }

    /**
     * Null when the key is absent.
     */
    public static <T> T getObject(Context context, String key, Class<T> clazz) {
        return JsonUtil.fromJson(getString(context, key), clazz);
    }

    public static void putList(Context context, String key, List<?> list) {
        putString(context, key, JsonUtil.toJson(list));
    }

    /**
     * Null when the key is absent or a null list was saved.
     */
    public static <T> List<T> getList(Context context, String key, Class<T> clazz) {
        return JsonUtil.fromJsonList(getString(context, key), clazz);
    }
}
