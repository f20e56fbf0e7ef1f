package com.tm.sdk.utils;

import android.content.Context;

import com.tm.sdk.model.GeneralPrefs;

/**
 * Holds the SDK's application context and its settings; Proxy.start fills it before any task
 * runs. Both getters return null until then.
 */
public class ConfigManager {

    private static Context context;
    private static GeneralPrefs prefs;

    public static synchronized void init(Context ctx) {
        context = ctx.getApplicationContext();
        prefs = new GeneralPrefs(context);
    }

    public static synchronized GeneralPrefs getPrefs() {
        return prefs;
    }

    public static synchronized Context getContext() {
        return context;
    }
}
