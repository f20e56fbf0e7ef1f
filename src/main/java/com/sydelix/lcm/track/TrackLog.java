/*
 * Gates android.util.Log calls behind static per-level flags; warning and error output is always
 * on, while debug and info start off. init reads a debug switch from the app's private
 * preferences, falling back to the manifest's debugLog meta-data, and sets debug and info from it.
 * DeNALog and VolleyLog read the same preferences file and key, so one stored value drives all
 * three.
 */
package com.sydelix.lcm.track;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

public class TrackLog {
    /**
     * Used only for this class's own init messages; callers pass their own tags.
     */
    private static final String TAG = TrackLog.class.getSimpleName();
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
                // Only "true" in any letter case parses as true; any other non-empty text, such as
                // "1", disables debug.
                isDebug = Boolean.parseBoolean(debugMode);
                Log.e(TAG, "debug mode:" + isDebug);
            }else {
                ApplicationInfo ai = activity.getPackageManager().getApplicationInfo
                        (activity.getPackageName(), PackageManager.GET_META_DATA);
                if (ai != null && ai.metaData != null) {
                    // Bundle.getBoolean returns false when the debugLog key is absent.
                    isDebug = ai.metaData.getBoolean("debugLog");
                } else {
                    Log.e(TAG,
                            "no meta-data 'debugLog' set, please check your AndroidManifest.xml");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup leaves isDebug false.
            Log.e(TAG, "no debug log");
        }
        // Overwritten on every init, so calling it again can turn these levels off.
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
