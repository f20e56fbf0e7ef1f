/*
 * Collects device facts from an Activity into fields named like DataUpModel's device fields;
 * DataCollect calls handerDevice once and then copies the result. Each reader falls back to a
 * fixed default on failure: network 5, operator 5, model "other_android", OS version
 * "other_pf_ver", screen "none * none", app version empty. The three phone-info readers each build
 * their own PhoneInfoCollector and collect again.
 */
package com.obratix.android.dc.domain.model;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.obratix.android.dc.utils.DeviceIdProvider;
import com.obratix.android.dc.utils.LogUtils;
import com.obratix.android.dc.utils.PhoneInfoCollector;

import org.json.JSONObject;

public class DeviceInfoModel {

	private int platform;
	private String ver;
	private int net;
	private int operators;
	private String model;
	private String pf_ver;
	private String udid;
	private String dp;
	private String idfa = "0";

	// Network codes: 1/2 = 2G, 3 = 3G, 4 = WIFI, 5 = other or unknown
	private int getNetType(Context con) {
		String netStr;
		ConnectivityManager cm = (ConnectivityManager) con
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reading the active network needs the ACCESS_NETWORK_STATE permission; null here means no
		// default network and gives 5.
		NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
		// isConnectedOrConnecting also accepts a link that is still coming up.
		if (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting()) {
			switch (activeNetInfo.getType()) {
			case ConnectivityManager.TYPE_MOBILE:
				// The subtype decides the mobile code: HSPA gives "3", EDGE gives "2", while LTE,
				// CDMA, 1xRTT and unlisted subtypes give "5".
				switch (activeNetInfo.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
					netStr = "1";
					break;
				case TelephonyManager.NETWORK_TYPE_EDGE:
					netStr = "2";
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS:
					netStr = "3";
					break;
				case TelephonyManager.NETWORK_TYPE_HSDPA:
					netStr = "3";
					break;
				case TelephonyManager.NETWORK_TYPE_HSUPA:
					netStr = "3";
					break;
				case TelephonyManager.NETWORK_TYPE_CDMA:
					netStr = "5";
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
					netStr = "3";
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
					netStr = "3";
					break;
				case TelephonyManager.NETWORK_TYPE_1xRTT:
					netStr = "5";
					break;
				case TelephonyManager.NETWORK_TYPE_EHRPD:
					netStr = "3";
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
					netStr = "3";
					break;
				case TelephonyManager.NETWORK_TYPE_HSPA:
					netStr = "3";
					break;
				case TelephonyManager.NETWORK_TYPE_LTE:
					netStr = "5";
					break;
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					netStr = "3";
					break;
				case TelephonyManager.NETWORK_TYPE_UNKNOWN:
					netStr = "5";
					break;
				default:
					netStr = "5";
					break;
				}
				break;
			case ConnectivityManager.TYPE_WIFI:
				netStr = "4";// WIFI
				break;
			default:
				netStr = "5";// UNKNOWN
				break;
			}
		} else
			netStr = "5";// UNKNOWN

		// The code is built as a string and parsed back, e.g. "4" for Wi-Fi becomes 4.
		return Integer.valueOf(netStr);
	}

	private String getScreenSize(Activity activity) {
		String str = "none * none";
		try {
			DisplayMetrics dm = new DisplayMetrics();
			// Pixel size of the default display, formatted as width*height, e.g. "1080*1920"; an
			// exception leaves the fallback text.
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;
			int screenHeight = dm.heightPixels;
			str = "" + screenWidth + "*" + screenHeight;
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}

		return str;
	}

	private int getOperatorType(Context con) {

		PhoneInfoCollector inforCollect = new PhoneInfoCollector(con);
		JSONObject jsonObject = inforCollect.collectPhoneInfo();
		String operator = "UNKNOWN";
		try {
			// A missing key leaves "UNKNOWN"; only the three listed provider names map to 1, 2 and
			// 3, and anything else returns 5.
			operator = jsonObject.getString("ProvidersName ");
		} catch (Exception e) {}
		
	    if (!operator.equals("UNKNOWN")) {
	      if (operator.equals("CHINA_MOBILE"))
	        return 1;
	      if (operator.equals("CHINA_UNICOM"))
	        return 2;
	      if (operator.equals("CHINA_TELCOM")) {
	        return 3;
	      }
	    }
	    return 5;
	}

	private String readModel(Context con) {

		PhoneInfoCollector inforCollect = new PhoneInfoCollector(con);
		JSONObject jsonObject = inforCollect.collectPhoneInfo();
		String model = "other_android";
		try {
			// getString throws when the key is absent, which keeps the default.
			model = jsonObject.getString("model");
		} catch (Exception e) {}
		
		return model;
	}

	private String readOsVersion(Context con) {

		PhoneInfoCollector inforCollect = new PhoneInfoCollector(con);
		JSONObject jsonObject = inforCollect.collectPhoneInfo();
		String pf_ver = "other_pf_ver";
		try {
			// Same fallback rule: an absent "release" key keeps "other_pf_ver".
			pf_ver = jsonObject.getString("release");
		} catch (Exception e) {}
		
		return pf_ver;
	}

	private String getAppVersion(Context con) {
		String version = "";
		// 获取packagemanager的实例
		PackageManager packageManager = con.getPackageManager();
		PackageInfo packInfo;
		try {
			// Flags 0 returns the basic package info of this app; if the package is not found the
			// version stays empty.
			packInfo = packageManager.getPackageInfo(con.getPackageName(), 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.printExceptionStackTrace(e);
		}
		return version;
	}

	public String getDp() {
		return dp;
	}

	public String getIdfa() {
		return idfa;
	}

	public String getModel() {
		return model;
	}

	public int getNet() {
		return net;
	}

	public int getOperators() {
		return operators;
	}

	public String getPf_ver() {
		return pf_ver;
	}

	public int getPlatform() {
		return platform;
	}

	public String getUdid() {
		return udid;
	}

	public String getVer() {
		return ver;
	}

	public void handerDevice(Activity activity) {
		// Fixed at 3, matching DataUpModel's default.
		this.platform = 3;
		this.net = getNetType(activity);
		this.operators = getOperatorType(activity);
		this.model = readModel(activity);
		this.pf_ver = readOsVersion(activity);
		// The pattern strips every whitespace character, e.g. "ab c\n" becomes "abc"; its
		// empty-matching \s* branch removes nothing extra.
		this.udid = DeviceIdProvider.getDeviceId(activity).replaceAll("\\s*|\t|\r|\n", "");
		this.dp = getScreenSize(activity);
		this.ver = getAppVersion(activity);
		// Always reset to "0".
		this.idfa = "0";

	}

	public void setDp(String dp) {
		this.dp = dp;
	}

	public void setIdfa(String idfa) {
		this.idfa = idfa;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setNet(int net) {
		this.net = net;
	}

	public void setOperators(int operators) {
		this.operators = operators;
	}

	public void setPf_ver(String pf_ver) {
		this.pf_ver = pf_ver;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public void setUdid(String udid) {
		this.udid = udid;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

}
