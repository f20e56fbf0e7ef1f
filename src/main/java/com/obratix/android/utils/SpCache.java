/*
 * Reads and writes plain, unencrypted strings in one private SharedPreferences file, reopened by
 * name on every static call.
 */
package com.obratix.android.utils;

import android.content.Context;

/**
 * Plain string store of the stats reporter (keys collectApi_*).
 */
public class SpCache {
    private static final String PREFS_NAME = "obratix_sp_cache";

    public static String getString(Context context, String key) {
        // A missing key returns the empty string, not null.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
