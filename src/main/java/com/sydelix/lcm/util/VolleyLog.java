/*
 * Gates android.util.Log calls behind static per-level flags. Warnings and errors are always
 * logged; debug and info stay off until init turns them on. init prefers a non-empty preference
 * value and only then consults the manifest's debugLog meta-data, and it applies one result to
 * both levels.
 */
package com.sydelix.lcm.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

public class VolleyLog {
    /**
     * Key into the private preferences file; a non-empty value here takes priority over the
     * manifest.
     */
    public static final String DEBUG_MODE = "lcm_debug_mode";
    public final static String DEBUG_CONFIG_NAME = "dena_lcm_debug_log.cfg";
    private static boolean debug = false;
    private static boolean warning = true;
    private static boolean error  = true;
    private static boolean info  = false;

    public static void init(Context activity) {
        SharedPreferences settings = activity.getSharedPreferences(
                DEBUG_CONFIG_NAME, Context.MODE_PRIVATE);
        String debugMode = settings.getString(DEBUG_MODE, "");
        boolean isDebug = false;
        try {
            if (!TextUtils.isEmpty(debugMode)) {
                // Parsing is case-insensitive for "true"; any other text, for example "on", yields
                // false.
                isDebug = Boolean.parseBoolean(debugMode);
                Log.e("VolleyLog", "debug mode:" + isDebug);
            }else {
                ApplicationInfo ai = activity.getPackageManager().getApplicationInfo
                        (activity.getPackageName(), PackageManager.GET_META_DATA);
                if (ai != null && ai.metaData != null) {
                    // An absent debugLog key gives false.
                    isDebug = ai.metaData.getBoolean("debugLog");
                } else {
                    Log.e("VolleyLog",
                            "no meta-data 'debugLog' set, please check your AndroidManifest.xml");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, debug stays off.
            Log.e("VolleyLog", "no debug log");
        }
        // Set on every call, so re-running init after the preference changes applies the new
        // value.
        debug = isDebug;
        info = isDebug;
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable e) {
        if (debug) {
            Log.d(tag, msg, e);
        }
    }

    public static void w(String tag, String msg) {
        if (warning) {
            Log.w(tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable e) {
        if (warning) {
            Log.w(tag, msg, e);
        }
    }

    public static void e(String tag, String msg) {
        if (error) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable e) {
        if (error) {
            Log.e(tag, msg, e);
        }
    }

    public static void i(String tag, String msg) {
        if (info) {
            Log.i(tag, msg);
        }
    }

    public static void i(String tag, String msg, Throwable e) {
        if (info) {
            Log.i(tag, msg, e);
        }
    }

}
