/*
 * Static string storage over one SharedPreferences file; the name and context fields must both be
 * assigned before any call, because every read and write reopens the file from them.
 */
package com.seltevex.lwlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置读写，使用名为 name 的 SharedPreferences
 */
public class PreferencesUtil {

    public static String name;
    public static Context context;

    private static SharedPreferences getPreferences() {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        // apply() writes to disk in the background, but getString sees the new value at once.
        getPreferences().edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }
}
