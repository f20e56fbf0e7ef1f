package com.tm.sdk.utils;

import android.content.Context;

/**
 * The hosts used while the settings hold none of their own (GeneralPrefs.getDsHost/getPmsHost).
 * They are "host:port" and come from the app's string resources tm_ds_host and tm_pms_host,
 * read by load when the proxy starts.
 */
public class DefaultHosts {

    public static String DS_HOST = "";
    public static String PMS_HOST = "";

    public static void load(Context context) {
        DS_HOST = readString(context, "tm_ds_host", DS_HOST);
        PMS_HOST = readString(context, "tm_pms_host", PMS_HOST);
    }

    private static String readString(Context context, String name, String defaultValue) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? defaultValue : context.getString(id);
    }
}
