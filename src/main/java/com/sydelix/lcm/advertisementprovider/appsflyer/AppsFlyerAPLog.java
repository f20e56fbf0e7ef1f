/*
 * Level-gated logging for the AppsFlyer adapter, kept apart from APLog so its switches are set
 * independently, though init reads the same preference file and key and the same debugLog
 * meta-data. A non-empty stored value decides the debug setting through Boolean.parseBoolean, so
 * only "true" in any case enables it. Otherwise the manifest flag is used, and an absent flag
 * counts as false. Warning and error output is always on; debug and info share one switch that
 * stays off until init runs.
 */
package com.sydelix.lcm.advertisementprovider.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

public class AppsFlyerAPLog {
    private static final String TAG = AppsFlyerAPLog.class.getSimpleName();
    public static final String DEBUG_CONFIG_NAME = "dena_lcm_debug_log.cfg";
    public static final String DEBUG_MODE = "lcm_debug_mode";

    private static boolean debug = false;
    private static boolean warning = true;
    private static boolean error = true;
    private static boolean info = false;

    public static void init(Context activity) {
        boolean isDebug = false;
        SharedPreferences sharedPreferences = activity.getSharedPreferences(DEBUG_CONFIG_NAME, Context.MODE_PRIVATE);
        String debugString = sharedPreferences.getString(DEBUG_MODE, "");
        try {
            if (!TextUtils.isEmpty(debugString)) {
                isDebug = Boolean.parseBoolean(debugString);
                Log.e("AppsFlyerAPLog", "debug mode:" + isDebug);
            } else {
                ApplicationInfo appInfo = activity.getPackageManager()
                        .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    isDebug = appInfo.metaData.getBoolean("debugLog");
                } else {
                    Log.e("AppsFlyerAPLog", "no meta-data 'debugLog' set, please check your AndroidManifest.xml");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AppsFlyerAPLog", "no debug log");
        }

        // info is tied to debug, so info cannot be enabled alone; a failed package lookup leaves
        // both false.
        info = debug = isDebug;
    }

    /**
     * The TAG parameter shadows the class constant, so each message is logged under the caller's
     * tag, not under AppsFlyerAPLog.
     */
    public static void d(String TAG, String msg) {
        if(debug) {
            Log.d(TAG, msg);
        }
    }

    public static void d(String TAG, String msg, Throwable t) {
        if(debug) {
            Log.d(TAG, msg, t);
        }
    }

    public static void w(String TAG, String msg) {
        if(warning) {
            Log.w(TAG, msg);
        }
    }

    public static void w(String TAG, String msg, Throwable t) {
        if(warning) {
            Log.w(TAG, msg, t);
        }
    }

    public static void e(String TAG, String msg) {
        if(error) {
            Log.e(TAG, msg);
        }
    }

    public static void e(String TAG, String msg, Throwable t) {
        if(error) {
            Log.e(TAG, msg, t);
        }
    }

    public static void i(String TAG, String msg) {
        if(info) {
            Log.i(TAG, msg);
        }
    }

    public static void i(String TAG, String msg, Throwable t) {
        if(info) {
            Log.i(TAG, msg, t);
        }
    }
}
