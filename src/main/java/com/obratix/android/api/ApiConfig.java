package com.obratix.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obratix.android.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's configuration: feature switches, cache rules, captcha settings and the server
 * clock. The init config request passes the server's answer to update(), which applies it and
 * keeps it; loadLocalConfig / loadLocalSwitchConfig apply the kept answer at the next start.
 */
public class ApiConfig {
	private static final String PREFS_NAME = "obratix_api_config";
	private static final String KEY_CONFIG = "config";

	private static ApiConfig instance;

	/** Server time minus local time, in ms. */
	private static long serverTimeOffset = 0L;

	/** The first captcha of a screen is fetched from captchaUrl (a prefetch) when set. */
	public static boolean captchaSkipOnce = false;
	public static String captchaUrl = "";

	private boolean coverCache = false;
	private boolean channelReadCache = false;
	private String configVersion = "";

	private boolean realnameEnabled = false;
	private boolean loginRealnameEnabled = false;
	private boolean agreementStatus = false;
	private boolean touristRegister = true;
	private boolean namePwdRegister = true;
	private int guestUpdateRealnameVerified = 0;

	public static synchronized ApiConfig getInstance() {
		if (instance == null) {
			instance = new ApiConfig();
		}
		return instance;
	}

	/**
	 * Current time on the server's clock (ms), as of the last config answer.
	 */
	public static long getServerTime() {
		return System.currentTimeMillis() + serverTimeOffset;
	}

	/**
	 * Applies the server's config answer and keeps it for the next start.
	 */
	public void update(Context context, JSONObject config) {
		applyConfig(config);
		applySwitchConfig(config);
		long serverTime = config.optLong("server_time", 0L);
		if (serverTime > 0) {
			serverTimeOffset = serverTime - System.currentTimeMillis();
		}
		prefs(context).edit().putString(KEY_CONFIG, config.toString()).apply();
	}

	public void loadLocalConfig(Context context) {
		JSONObject config = loadLocal(context);
		if (config != null) {
			applyConfig(config);
		}
	}

	public void loadLocalSwitchConfig(Context context) {
		JSONObject config = loadLocal(context);
		if (config != null) {
			applySwitchConfig(config);
		}
	}

	private void applyConfig(JSONObject config) {
		coverCache = config.optBoolean("cover_cache", coverCache);
		channelReadCache = config.optBoolean("channel_read_cache", channelReadCache);
		configVersion = config.optString("config_version", configVersion);
		captchaSkipOnce = config.optBoolean("captcha", captchaSkipOnce);
		captchaUrl = config.optString("captcha_url", captchaUrl);
	}

	private void applySwitchConfig(JSONObject config) {
		realnameEnabled = config.optBoolean("realname", realnameEnabled);
		loginRealnameEnabled = config.optBoolean("login_realname", loginRealnameEnabled);
		agreementStatus = config.optBoolean("agreement", agreementStatus);
		touristRegister = config.optBoolean("tourist_register", touristRegister);
		namePwdRegister = config.optBoolean("name_pwd_register", namePwdRegister);
		guestUpdateRealnameVerified = config.optInt("guest_update_realname_verified", guestUpdateRealnameVerified);
	}

	private JSONObject loadLocal(Context context) {
		String json = prefs(context).getString(KEY_CONFIG, null);
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			LogUtils.printExceptionStackTrace(e);
			return null;
		}
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public boolean isCoverCacheEnabled() {
		return coverCache;
	}

	public boolean isChannelReadCache() {
		return channelReadCache;
	}

	public String getConfigVersion() {
		return configVersion;
	}

	public boolean isRealnameEnabled() {
		return realnameEnabled;
	}

	public boolean isLoginRealnameEnabled() {
		return loginRealnameEnabled;
	}

	public boolean getAgreementStatus() {
		return agreementStatus;
	}

	public boolean isTouristRegister() {
		return touristRegister;
	}

	public boolean isNamePwdRegister() {
		return namePwdRegister;
	}

	public int getGuestUpdateRealnameVerified() {
		return guestUpdateRealnameVerified;
	}
}
