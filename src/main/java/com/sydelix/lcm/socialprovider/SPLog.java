/*
 * Gates Android log output by level through static flags: warnings and errors stay on, while debug
 * and info start off and are switched together by init. init reads the setting from a private
 * preferences file first and only falls back to the app's manifest meta-data when that stored
 * string is empty. Calls made before init therefore log only warnings and errors.
 */
package com.sydelix.lcm.socialprovider;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

public class SPLog {
	public static final String DEBUG_MODE = "lcm_debug_mode";
	public static final String DEBUG_CONFIG_NAME = "dena_lcm_debug_log.cfg";

	private static boolean debug = false;
	private static boolean warning = true;
	private static boolean error = true;
	private static boolean info = false;

	public static void init(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(DEBUG_CONFIG_NAME, Context.MODE_PRIVATE);
		// An absent key yields the empty string, which sends control to the manifest fallback
		// below.
		String debugMode = sp.getString(DEBUG_MODE, "");
		boolean debugLog = false;
		try {
			if (!TextUtils.isEmpty(debugMode)) {
				// Only "true", in any letter case, enables logging; any other stored text, such as
				// "yes" or "1", parses to false.
				debugLog = Boolean.parseBoolean(debugMode);
				Log.e(SPLog.class.getSimpleName(), "debug mode:" + debugLog);
			} else {
				ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
				if (appInfo != null && appInfo.metaData != null) {
					// Bundle.getBoolean returns false when the "debugLog" key is absent or not a
					// boolean.
					debugLog = appInfo.metaData.getBoolean("debugLog");
				} else {
					Log.e(SPLog.class.getSimpleName(), "no meta-data 'debugLog' set, please check your AndroidManifest.xml");
				}
			}
		} catch (PackageManager.NameNotFoundException err) {
			Log.e(SPLog.class.getSimpleName(), "no debug log");
		}
		// Runs on every path, including after the caught exception, where debugLog is still false
		// and so both flags are switched off.
		debug = debugLog;
		info = debugLog;
	}

	public static void d(String tag, String s) {
		if (debug) {
			Log.d(tag, s);
		}
	}

	public static void d(String tag, String s, Throwable tr) {
		if (debug) {
			Log.d(tag, s, tr);
		}
	}

	public static void w(String tag, String s) {
		if (warning) {
			Log.w(tag, s);
		}
	}

	public static void w(String tag, String s, Throwable tr) {
		if (warning) {
			Log.w(tag, s, tr);
		}
	}

	public static void e(String tag, String s) {
		if (error) {
			Log.e(tag, s);
		}
	}

	public static void e(String tag, String s, Throwable tr) {
		if (error) {
			Log.e(tag, s, tr);
		}
	}

	public static void i(String tag, String s) {
		if (info) {
			Log.i(tag, s);
		}
	}

	public static void i(String tag, String s, Throwable tr) {
		if (info) {
			Log.i(tag, s, tr);
		}
	}

}
