package com.sydelix.lcm.socialprovider.wechat;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

/**
 * Static gate around android.util.Log. Warnings and errors always pass, while debug and info pass
 * only after init turns them on.
 */
public class SPLog {
	public static final String DEBUG_MODE = "lcm_debug_mode";
	public static final String DEBUG_CONFIG_NAME = "dena_lcm_debug_log.cfg";
	private static boolean debug = false;
	private static boolean warning = true;
	private static boolean error = true;
	/**
	 * Info starts equal to debug (false), and init always sets the two together.
	 */
	private static boolean info = debug;
	
	/**
	 * A non-empty string stored in the preference file wins. Otherwise the manifest meta-data
	 * boolean "debugLog" decides. If neither gives a value, logging stays off. Calling this again
	 * re-reads both sources and overwrites the flags.
	 */
	public static void init(final Context activity) {
		SharedPreferences pref = activity.getSharedPreferences(DEBUG_CONFIG_NAME, Context.MODE_PRIVATE);
		String isDebugMode = pref.getString(DEBUG_MODE, "");
		boolean isDebug = false;
		
		try {
			
			if(!TextUtils.isEmpty(isDebugMode)) {
				// parseBoolean is true only for "true" in any case. Any other non-empty value,
				// such as "yes", turns logging off and skips the meta-data check.
				isDebug = Boolean.parseBoolean(isDebugMode);
				// This calls Log.e directly, so it prints whatever the flags are.
				Log.e(SPLog.class.getSimpleName(), "debug mode:" + isDebug);
						
			} else {

				ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
				if (appInfo != null && appInfo.metaData != null) {
					// getBoolean returns false when the key is absent, so meta-data without
					// "debugLog" means off.
					isDebug = appInfo.metaData.getBoolean("debugLog");
				} else {
					String message = "no meta-data 'debugLog' set, please check your AndroidManifest.xml";
					Log.e(SPLog.class.getSimpleName(), message);
				}
			}
			
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, isDebug stays false.
			Log.e("SPLog", "no debug log");
		}
		
		// Both branches assign the flags, so a later init can also switch logging off.
		if (isDebug) {
			debug = true;
			info = true;
		} else {
			debug = false;
			info = false;
		}
	}

	/**
	 * Send a {@link Log#DEBUG} log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static void d(String tag, String msg) {
		if (debug) {
			Log.d(tag, msg);
		}
	}

	/**
	 * Send a {@link Log#DEBUG} log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 * @param tr
	 *            An exception to log
	 */
	public static void d(String tag, String msg, Throwable tr) {
		if (debug) {
			Log.d(tag, msg, tr);
		}
	}

	/**
	 * Send a {@link Log#WARN} log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static void w(String tag, String msg) {
		if (warning) {
			Log.w(tag, msg);
		}
	}

	/**
	 * Send a {@link Log#WARN} log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 * @param tr
	 *            An exception to log
	 */
	public static void w(String tag, String msg, Throwable tr) {
		if (warning) {
			Log.w(tag, msg, tr);
		}
	}

	/**
	 * Send a {@link Log#ERROR} log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static void e(String tag, String msg) {
		if (error) {
			Log.e(tag, msg);
		}
	}

	/**
	 * Send a {@link Log#ERROR} log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 * @param tr
	 *            An exception to log
	 */
	public static void e(String tag, String msg, Throwable tr) {
		if (error) {
			Log.e(tag, msg, tr);
		}
	}

	/**
	 * Send a {@link Log#INFO} log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static void i(String tag, String msg) {
		if (info) {
			Log.i(tag, msg);
		}
	}

	/**
	 * Send a {@link Log#INFO} log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 * @param tr
	 *            An exception to log
	 */
	public static void i(String tag, String msg, Throwable tr) {
		if (info) {
			Log.i(tag, msg, tr);
		}
	}
}
