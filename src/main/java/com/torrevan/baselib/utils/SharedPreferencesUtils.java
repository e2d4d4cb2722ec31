/*
 * Stores and reads single string values in named private preference files, one call per value.
 */
package com.torrevan.baselib.utils;

import android.content.Context;

/**
 * String values kept in the app's private SharedPreferences file of the given name.
 */
public class SharedPreferencesUtils {

    public static void saveValueToXML(Context context, String fileName, String key, String value) {
        // apply writes to disk in the background, but a read in this process sees the value at
        // once; a null value removes the key.
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Returns "" when nothing is stored under the key.
     */
    public static String getStringValueFormXML(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "");
    }
}
