/*
 * Gates Android logging for the TalkingData provider behind static level flags that init() sets
 * for the whole process. init() takes the debug flag from a private preferences file when that
 * file holds a value, and otherwise from the manifest meta-data. It then copies the debug flag to
 * the info flag. The d/w/e/i wrappers forward to android.util.Log only while their flag is on, so
 * before init() runs only warnings and errors are printed.
 */
package com.sydelix.lcm.advertisementprovider.talkingdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

/**
 * Log wrapper for the TalkingData provider; debug and info output are switched on by init()
 */
public class TalkingDataAPLog {
    private static final String TAG = TalkingDataAPLog.class
            .getSimpleName();

    public static final String DEBUG_MODE = "lcm_debug_mode";
    public static final String DEBUG_CONFIG_NAME = "dena_lcm_debug_log.cfg";


    /**
     * Warning and error stay on because nothing in this class changes them; debug and info start
     * off until init() sets them.
     */
    private static boolean debug = false;
    private static boolean warning = true;
    private static boolean error = true;
    private static boolean info = false;

    public static void init(Context context) {
        // set debug mode
        SharedPreferences pref = context.getSharedPreferences(DEBUG_CONFIG_NAME, Context.MODE_PRIVATE);
        String debugMode = pref.getString(DEBUG_MODE, "");

        try {
            if (!TextUtils.isEmpty(debugMode)) {
                // Boolean.parseBoolean is true only for "true" in any letter case, so a stored
                // "yes" or "1" turns debug off. The result is printed with Log.e so it shows even
                // while debug is off.
                debug = Boolean.parseBoolean(debugMode);
                Log.e(TAG, "debug mode:" + debug);
            }
            else {
                ApplicationInfo appInfo = context
                        .getPackageManager()
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
                if (null != appInfo && null != appInfo.metaData) {
                    // Bundle.getBoolean gives false when the debugLog key is absent or is not a
                    // boolean.
                    debug = appInfo.metaData.getBoolean("debugLog");
                }
                else {
                    debug = false;
                    Log.e(TAG,
                            "no meta-data 'debugLog' set, please check your AndroidManifest.xml");
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            debug = false;
            Log.e(TAG, "no debug log");
        }

        // Info follows debug on every path above, so the two are always enabled or disabled
        // together.
        info = debug;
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
