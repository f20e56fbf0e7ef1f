/*
 * Gates Android logging behind static switches. Warnings and errors are always printed, while
 * debug and info output stay off until init turns them on. init reads a saved debug flag from
 * shared preferences and, when none is saved, the boolean "debugLog" meta-data from the app
 * manifest.
 */
package com.sydelix.lcm.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

public class LCMLog {

    public static final String DEBUG_MODE = "lcm_debug_mode";
    public static final String DEBUG_CONFIG_NAME = "dena_lcm_debug_log.cfg";
    private static boolean debug = false;
    private static boolean warning = true;
    private static boolean error = true;
    private static boolean info = false;

    // Make this call earliest if you want to see initialization logs
    public static void init(Context activity){
        SharedPreferences pref = activity.getSharedPreferences(DEBUG_CONFIG_NAME, Context.MODE_PRIVATE);
        String debugFlag = pref.getString(DEBUG_MODE,"");

        boolean debugMode = false;
        try {
            // 如果debugFlag非空，则按其值决定debug mode，否则读取meta-data中的debugLog
            if (!TextUtils.isEmpty(debugFlag)) {
                // parseBoolean treats only "true", in any letter case, as true, so any other
                // non-empty value, such as "yes", turns debug mode off without the manifest being
                // read.
                debugMode = Boolean.parseBoolean(debugFlag);
                // Logged at error level so it shows even while debug output is off.
                Log.e("LCMLog", "debug mode:" + debugMode);
            } else {
                ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (ai != null && ai.metaData != null) {
                    // getBoolean gives false when the key is missing or is not a boolean.
                    debugMode = ai.metaData.getBoolean("debugLog");
                } else {
                    Log.e("LCMLog", "no meta-data 'debugLog' set, please check your AndroidManifest.xml");
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            Log.e("LCMLog", "no debug log");
        }
        // A failed package lookup leaves both at false, and info always follows debug.
        debug = debugMode;
        info = debugMode;
    }

    public static void d(String tag, String msg) {
        if (debug)
            Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (debug)
            Log.d(tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        if (warning)
            Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (warning)
            Log.w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        if (error)
            Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (error)
            Log.e(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        if (info)
            Log.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (info)
            Log.i(tag, msg, tr);
    }

}
