/*
 * Static helpers that report app, device, locale and storage facts and show toasts from any
 * thread. System services and several device values are fetched lazily and cached in static fields
 * for the life of the process, so the first context passed fills them and later calls reuse them.
 * loadAppInfo builds the app settings map from the bundled "appinfo" raw JSON, then overrides env
 * and sandbox with values from the nested ChangeEnvSpUtils preferences singleton.
 */
package com.sydelix.lcm.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.sydelix.lcm.sdk.LCMLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
	private static final String ENCODING = "utf-8";
	private static final String TAG = Utils.class.getSimpleName();
	/**
	 * Each cache below is filled by its getter on first use and then shared by every caller.
	 */
	private static ConnectivityManager cm;
	private static TelephonyManager tm;
	private static WindowManager wm;
	private static TimeZone tz;
	private static WifiManager wifiManager;
	private static PackageManager pm;
	private static ApplicationInfo ai;
	private static String androidId;
	private static long timeZoneOffset;
	private static String timeZoneName;
	private static String imsi;
	private static String imei;
	private static String networkType;
	private static String carrier;
	private static String mac;

	
	/**
	 * Looks up the raw resource named "appinfo" through LCMResource, reads available() bytes in
	 * one read and decodes them as UTF-8. Returns "" when an IOException occurs.
	 */
	public static String getAppInfoFromRaw(Context context) {
		String result = "";  
        try {  
        	int rawId = LCMResource.getInstance(context).getRaw("appinfo");
        	InputStream is = context.getResources().openRawResource(rawId);  
            try {
                int length = is.available();  
                byte[] buffer = new byte[length];  
                is.read(buffer);  
                result = EncodingUtils.getString(buffer, ENCODING);  
            } finally {
                // Closing in finally releases the stream even when the read or decode throws.
                is.close();
            }
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;  
	}
	
	public static String getPackageName(Context context){
		return context.getPackageName();
	}

	public static String getApplicationName(Context context) {
		// Called only to fill the static pm field, which the lines below use directly.
		getPackageManager(context);

		ApplicationInfo appInfo = null;
		String packName = context.getApplicationInfo().packageName;
        try {
			appInfo = pm.getApplicationInfo(packName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			LCMLog.e(TAG, "Get ApplicationInfo error. packageName: "+packName, e);
		}
        // Yields "" when the package lookup failed and appInfo stayed null.
        String appName = (String)((appInfo!=null) ? pm.getApplicationLabel(appInfo) : "");
		
		return appName;
	}
	
	public static String getSignatureMD5(Context context) {
		String sign = null;
		Signature[] sigs;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(getPackageName(context), PackageManager.GET_SIGNATURES);
			sigs = packageInfo.signatures;
			// Only the first signing certificate is hashed. The method returns null when the
			// package lookup fails.
			sign = getMD5FromSignature(sigs[0].toByteArray());
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return sign;
	}

	/**
	 * Formats the MD5 of the certificate bytes as colon-separated upper-case hex pairs. The
	 * 16-byte digest gives 32 hex digits; a colon is appended after each odd index, giving 16
	 * colons. The last one is cut, so the result is 47 characters, for example "0A:1B:…:FF".
	 * Returns null if MD5 is unavailable.
	 */
	private static String getMD5FromSignature(byte[] signature) {
		String signatureMd5 = null;
		StringBuilder tempSignMd5Sb = new StringBuilder();

		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] signatureMd5Raw = md.digest(signature);
			
            // Signum 1 makes BigInteger read the bytes as unsigned. %032x restores leading zeros
            // that BigInteger drops, so a digest starting with 0x0A still yields "0A…".
            String tempSignMd5 = String.format("%032x", new BigInteger(1, signatureMd5Raw)).toUpperCase(Locale.US);
            char[] charArr = tempSignMd5.toCharArray();
            for (int i=0; i<charArr.length; i++) {
            	tempSignMd5Sb.append(charArr[i]);
            	if (i%2 != 0) {
            		tempSignMd5Sb.append(":");
            	}
            }
            
            signatureMd5 = tempSignMd5Sb.substring(0, tempSignMd5Sb.length()-1);
            
			LCMLog.d(TAG, "Signature MD5="+signatureMd5);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		return signatureMd5;
	}
	
	public static String getManufacturer(){
		return Build.MANUFACTURER;
	}
	
	public static String getDeviceName(){
		return Build.MODEL;
	}
	
	public static String getOSVersion(){
		return android.os.Build.VERSION.RELEASE;
	}
	
	
	public static String getAndroidId(Context context){
		// Only a non-empty id is cached; a null or empty result is fetched again on the next call.
		if ( TextUtils.isEmpty(androidId)) {
			androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		
		return androidId;
	}
	
	public static String getCarrier(Context context){
		if (TextUtils.isEmpty(carrier)) {
			tm = getTelephonyManager(context);
			// The operator name is read only while the SIM is ready. Otherwise the method returns
			// whatever is cached, possibly null, and retries on the next call.
			if(tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
				carrier = tm.getSimOperatorName();
			}
		}
		
		return carrier;
	}
	
	public static int getDeviceWidth(Context context){
		// Uses the cached WindowManager, so the display is the one from the first context that
		// filled it.
		return getWindowManager(context).getDefaultDisplay().getWidth();
	}
	
	public static int getDeviceHeight(Context context){
		return getWindowManager(context).getDefaultDisplay().getHeight();
	}
	
	
	public static int getDeviceOrientation(Context context){
		// Returns a Configuration.ORIENTATION_* constant taken from the current resources.
		return context.getResources().getConfiguration().orientation;
	}
	
	public static String getTimeZoneName(){
		if (TextUtils.isEmpty(timeZoneName)) {
			// Both the name and the TimeZone behind it are cached, so a later change of the device
			// time zone is not reflected.
			timeZoneName = getTimeZone().getID();
		}
		return timeZoneName;
	}
	
	public static long getTimeZoneOffset() {
		// The offset is in milliseconds at the current instant and includes daylight saving; UTC+8
		// gives 28800000. Only positive values stay cached, so zones at or behind UTC are
		// recomputed on every call.
		if (timeZoneOffset <= 0) {
			timeZoneOffset = getTimeZone().getOffset(System.currentTimeMillis());
		}

		return timeZoneOffset;
	}
	
	public static String getLocale(Context context) {
		Resources res = context.getResources();
		Configuration conf = res.getConfiguration();
		Locale locale = conf.locale;

		// Locale.toString gives forms such as "en_US" or just "en".
		return locale.toString();
	}

	public static String getAppRootDir(Context context) {
        String root = null;
        File cacheDir = null;

		// Prefers the external cache directory when storage is mounted, falls back to the internal
		// cache directory, and returns null when neither is available.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
        	LCMLog.d(TAG, "Get external cache directory successfully!");
            cacheDir=context.getExternalCacheDir();
        }

        if (cacheDir == null) {
        	LCMLog.w(TAG, "Can not get external cache directory, So get internal cache directory instead!");
        	cacheDir=context.getCacheDir();
        }

        if (cacheDir == null) {
        	LCMLog.e(TAG, "Can not get cache directory! So force update function may not run successfully!");
        } else {
        	root = cacheDir.getAbsolutePath();
        }

        return root;
	}
	
	public static void showLongToast(final Context context, final String msg) {
		((Activity)context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	public static void showLongToast(final Context context, final int res) {
		((Activity)context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, res, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	public static void showShortToast(final Context context, final String msg) {
		((Activity)context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	public static void showShortToast(final Context context, final int res) {
		((Activity)context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, res, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	public static boolean isEmpty(String s)
    {
		// Only null and "" count as empty; whitespace-only strings do not.
		return (s == null || "".equals(s));
    }
	
	public static String encodeUrl(String source) throws UnsupportedEncodingException {
		// Encodes with the platform default charset rather than the UTF-8 ENCODING constant.
		return URLEncoder.encode(source, Charset.defaultCharset().displayName());
	}
	
	public static String toUpperCase(String s){
		if(!isEmpty(s))
      {
          // Uses the default locale; null or "" is returned unchanged.
          s = s.toUpperCase(Locale.getDefault());
      }
      return s;
	}

    public static String readMetaDataFromApplication(Context context, String key){
        String value = "";
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString yields null for a missing or non-string key. That null, or a
            // missing metaData bundle, becomes "" below, so callers never receive null.
            value = (applicationInfo.metaData != null) ? applicationInfo.metaData.getString(key) : null;
        } catch (PackageManager.NameNotFoundException e) {
            LCMLog.e(TAG, "application with the given package name cannot be found on the system. packageName:" + context.getPackageName(), e);
            return value;
        }

        if (null == value) {
            value = "";
            LCMLog.e(TAG, "Get meta-data error. \nkey: " + key);
        }else{
        	LCMLog.d(TAG, "Read meta-data from application. \nkey: " + key + "; value: " + value);
        }

        return value;
    }
    
    /**
     * Determine if an app has read/write permission to external storage 
     */
    public static boolean hasExternalStoragePermission(Context context) {
    	// Granted when this process or the IPC caller holds the permission.
    	int perm = context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
    	return perm == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isServiceRunning(Context context, String className) {

        boolean isRunning = false;

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // At most this many running services are scanned. The match is an exact comparison of the
        // full class name.
        int maxNumberOfservicesToFetch = 1000;
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(maxNumberOfservicesToFetch);

        if (0 < serviceList.size()) {

            LCMLog.i(TAG, "Max number of services which will be indexed: " + maxNumberOfservicesToFetch);
            LCMLog.i(TAG, "Number of services running: " + serviceList.size());

            int serviceCount = serviceList.size();
            for (int i = 0; i < serviceCount; i++) {
                if (serviceList.get(i).service.getClassName().equals(className) == true) {
                    isRunning = true;
                    break;
                }
            }

            LCMLog.i(TAG, "Is service '" + className + "' running: " + isRunning);
        }else{
            return false;
        }
        return isRunning;
    }

    /**
     * Returns the "message" field of the JSON error body, decoded with the charset from the
     * response headers. With no network response, errorMsg stays "" and becomes "[" + error + "]".
     * A body without "message" gives the messageNotSet prefix followed by "[" + error + "]". A
     * body that fails to parse gives the exception text, which is not extended.
     */
    public static String getErrorMsgFromVolleyError(VolleyError error){
		String errorMsg = "";

		String messageNotSet = "Message not set by server side. Fetch message from VolleyError: ";
		if(error.networkResponse != null){
			try {
				String jsonString = new String(error.networkResponse.data,
						HttpHeaderParser.parseCharset(error.networkResponse.headers));
				JSONObject jsonObject = new JSONObject(jsonString);
				errorMsg = jsonObject.optString("message" , messageNotSet);

			} catch (Exception e) {
				errorMsg = "Error getting error message from VolleyError. errorMsg=" + e.getMessage();
				LCMLog.e(TAG, errorMsg, e);
			}
		}

		if (TextUtils.isEmpty(errorMsg) || messageNotSet.equals(errorMsg)) {
			String errorMessage = "No message got";
			LCMLog.w(TAG, errorMessage);

			errorMsg += (TextUtils.isEmpty(error.toString()))
									? errorMessage
									: "["+error.toString()+"]";
		}

		return errorMsg;
	}


	public static Drawable getAppIcon(Context context) {
		// Uses the cached ApplicationInfo from getApplicationInfo below.
		return getPackageManager(context).getApplicationIcon(getApplicationInfo(context));
	}
	
	public static String getVersionName(Context context) {
		String versionName;
		getPackageManager(context);
		String packName = getPackageName(context);
		try {
			versionName = pm.getPackageInfo(packName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// The empty name on lookup failure matches the -1 code returned by getVersionCode.
			versionName = "";
			LCMLog.e(TAG, "Getting versionName failed since packageName '"+packName+"' can not be found.");
		}
		
		return versionName;
	}
	
	public static int getVersionCode(Context context){
		int versionCode = -1;
		getPackageManager(context);
		String packName = getPackageName(context);
		try {
			versionCode = pm.getPackageInfo(packName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			LCMLog.e(TAG, "Getting versionCode failed since packageName '"+packName+"' can not be found.");
		}
		
		return versionCode;
	}
	
	private static ConnectivityManager getConnectivityManager(Context context){
		if (cm == null) {
			cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		
		return cm;
	}
	
	private static TelephonyManager getTelephonyManager(Context context){
		if (tm == null) {
			tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		}
		
		return tm;
	}
	
	private static WindowManager getWindowManager(Context context){
		if (wm == null) {
			wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE); 
		}
		
		return wm;
	}

	private static TimeZone getTimeZone(){
		if (tz==null) {
			tz = TimeZone.getDefault();
		}
		return tz;
	}
	
	private static WifiManager getWifiManager(Context context){
		if (wifiManager==null) {
			wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		}
		return wifiManager;
	}
	
	private static PackageManager getPackageManager(Context context) {
		if (pm==null) {
			// The application context is used, so the cached manager does not hold on to an
			// Activity.
			pm = context.getApplicationContext().getPackageManager();
		}
		return pm;
	}
	
	private static ApplicationInfo getApplicationInfo(Context context) {
		// If the lookup fails, ai stays null and is retried on the next call.
		if (ai==null) {
			try {
				ai = getPackageManager(context).getApplicationInfo(context.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				LCMLog.e(TAG, "Error get ApplicationInfo", e);
			}
		}
		return ai;
	}
	
	/**
	 * A value that is not a JSON string is kept as its text, e.g. 1 as "1". On a JSONException,
	 * whatever was collected so far is returned.
	 */
	public static HashMap<String, String> jsonString2HashMap(String object) {
		// Nested objects and arrays become their JSON text, and a JSON null becomes the string
		// "null". Input that is not a JSON object, including "", yields an empty map.
		HashMap<String,String> data = new HashMap<String,String>();
		try {
			JSONObject jsonObject = new JSONObject(object);
			@SuppressWarnings("unchecked")
			Iterator<String> iterator = jsonObject.keys();
			while(iterator.hasNext()){
				String key = String.valueOf(iterator.next());
				String value = String.valueOf(jsonObject.get(key));
				data.put(key, value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return data;
	}

	public static Map<String, String> loadAppInfo(Context context){
		// A missing or unreadable appinfo resource leaves an empty map, which the overrides below
		// may still fill.
		HashMap<String, String> appinfo = jsonString2HashMap(getAppInfoFromRaw(context));
		/**
		 *  get new env for change inner test
		 */
		String env = Utils.ChangeEnvSpUtils.getInstance(context).getCommonString(Utils.ChangeEnvSpUtils.TEST_ENV);
		String sandbox = Utils.ChangeEnvSpUtils.getInstance(context).getCommonString(Utils.ChangeEnvSpUtils.TEST_SANDBOX);

		// A null from the preferences means no override was saved, so the value from the raw file
		// is kept.
		if (null != env) {
			appinfo.put("env", env);
		}

		if (null != sandbox) {
			appinfo.put("sandbox", sandbox);
		}

		return appinfo;
	}

	/**
	 *	shared preferences base on context  (application and activity are both fit to SharedPreferences)
	 */
	static class ChangeEnvSpUtils {

		public static final String TEST_ENV = "test_env";
		public static final String TEST_SANDBOX = "test_sandbox";

		private Context context;
		/**
		 * Holds the context from the first getInstance call; contexts passed later are ignored.
		 */
		private static ChangeEnvSpUtils instance;
		// SharedPreferences name

		private String PREFS_NAME = "env_change.config";
		private ChangeEnvSpUtils() {
		};

		private ChangeEnvSpUtils(Context context) {
			this.context = context;
			// Prefixes the preferences file name with the package name, so package "a.b" uses
			// "a.b_env_change.config".
			PREFS_NAME = context.getPackageName() + "_"
					+ PREFS_NAME;
		}

		public static ChangeEnvSpUtils getInstance(Context context) {

			if (instance == null) {
				// The class lock makes the null check and the creation one step, so concurrent
				// first calls build a single instance.
				synchronized (ChangeEnvSpUtils.class) {
					if (instance == null) {
						instance = new ChangeEnvSpUtils(context);
					}

				}
			}
			return instance;
		}

		public String getCommonString(String stringName) {
			SharedPreferences settings = context.getSharedPreferences(
					PREFS_NAME, 0);
			// Returns null when the key was never set, which loadAppInfo relies on to skip the
			// override.
			String commonString = settings.getString(stringName, null);
			return commonString;
		}

		public String getCommonString(String stringName, String defaultString) {
			SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
			String commonString = settings.getString(stringName, defaultString);
			return commonString;
		}

		public void setCommonString(String stringName, String value) {
			SharedPreferences settings = context.getSharedPreferences(
					PREFS_NAME, 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(stringName, value);
			// commit writes synchronously and blocks until the value is stored.
			editor.commit();
		}

	}
}
