/*
 * Gates android.util.Log calls behind static level switches so debug and info output can be turned
 * on per install. In init, a non-empty value stored under lcm_debug_mode in a private preferences
 * file overrides the manifest meta-data flag debugLog. Warnings and errors are always printed;
 * debug and info follow the result of init and stay off until it runs.
 */
package com.sydelix.lcm.advertisementprovider;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

/**
 * 调试log打印工具
 */
public class APLog {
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
				// Boolean.parseBoolean yields true only for "true" in any letter case, so a stored
				// "1" or "yes" turns debug off.
				isDebug = Boolean.parseBoolean(debugString);
				Log.e("APLog", "debug mode:" + isDebug);
			} else {
				ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
				if (appInfo != null && appInfo.metaData != null) {
					// Bundle.getBoolean returns false when debugLog is absent or not a boolean, so
					// a missing flag means debug off.
					isDebug = appInfo.metaData.getBoolean("debugLog");
				} else {
					Log.e("APLog", "no meta-data 'debugLog' set, please check your AndroidManifest.xml");
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("APLog", "no debug log");
		}

		// info is tied to debug, so info cannot be enabled alone; a failed package lookup leaves
		// both false.
		info = debug = isDebug;
	}
	
	public static void d(String tag, String msg) {
		if (debug) {
			Log.d(tag, msg);
		}
	}
	
	public static void d(String tag, String msg, Throwable t) {
		if (debug) {
			Log.d(tag, msg, t);
		}
	}
	
	public static void w(String tag, String msg) {
		if (warning) {
			Log.w(tag, msg);
		}
	}
	
	public static void w(String tag, String msg, Throwable t) {
		if (warning) {
			Log.w(tag, msg, t);
		}
	}

	public static void e(String tag, String msg) {
		if (error) {
			Log.e(tag, msg);
		}
	}

	public static void e(String tag, String msg, Throwable t) {
		if (error) {
			Log.e(tag, msg, t);
		}
	}

	public static void i(String tag, String msg) {
		if (info) {
			Log.i(tag, msg);
		}
	}

	public static void i(String tag, String msg, Throwable t) {
		if (info) {
			Log.i(tag, msg, t);
		}
	}

}
