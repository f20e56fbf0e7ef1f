/*
 * Implements the IUtils helpers: regex checks on account, phone, email, password and captcha text;
 * login checks for a registered user and a tourist read from UserLoginCache and TouristLoginCache;
 * dp/px conversion; a connectivity check; and a probe for an executable su binary. Login validity
 * compares ApiConfig.getServerTime() with the cached expire_in, and the status methods also use
 * long_expire_in to tell a lapsed session from an expired one. The logout methods rewrite the
 * caches so later checks fail: the user record is replaced without uid or tokens, and the tourist
 * record keeps its data but gets is_login false. getAppContext returns null until init has been
 * called.
 */
package com.obratix.android.utils;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.TypedValue;

import com.obratix.android.api.ApiConfig;
import com.obratix.android.dynamic.IUtils;
import com.obratix.android.model.TouristLoginCache;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.UserLoginCache;
import com.obratix.android.model.UserParcelable;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

public class SdkUtils implements IUtils {
	private static Context appContext;

	public static Context getAppContext() {
		return appContext;
	}

	public static void init(Context context) {
		// Holds the application context rather than the caller's context, so the static field does
		// not keep an Activity alive.
		appContext = context.getApplicationContext();
	}
	
	/**
	 * Runs "ls -l" on the path and reads the owner execute slot of the first output line; any
	 * IOException or output shorter than 4 characters gives false.
	 */
	public static boolean hasExecuteBit(String file) {
		Process mProcess = null;
		boolean hasExecuteBit = false;
		try {
			mProcess = Runtime.getRuntime().exec("ls -l " + file);
			BufferedReader mReader = new BufferedReader(new InputStreamReader(mProcess.getInputStream()));
			String info =null;
			if ((info = mReader.readLine()) != null) {
				if (info.length() >= 4) {
					// In a mode string such as "-rwsr-xr-x", index 0 is the file type and indices
					// 1 to 3 are owner r, w, x, so index 3 is 'x', or 's' when setuid is also set.
					char flag = info.charAt(3);
					if (flag == 's' || flag == 'x')
						hasExecuteBit = true;
					else
						hasExecuteBit = false;
				}
			}
		} catch (IOException e) {
			hasExecuteBit = false;
			LogUtils.printExceptionStackTrace(e);
		} finally {
			if (mProcess != null) {
				// The child process is destroyed whether or not reading succeeded, so no ls
				// process is left behind.
				mProcess.destroy();
			}
		}
		return hasExecuteBit;
	}
	
	/**
	 * 获取是否存在可执行的su命令
	 */
	public static String getRootStatus() {
		// Returns the string "1" if either /system/bin/su or /system/xbin/su exists with its
		// execute bit set, otherwise "0"; a thrown exception is swallowed and the current value is
		// returned.
		String val = "0";
		try {
			File f = new File("/system/bin/su");
			if (f.exists() && hasExecuteBit("/system/bin/su")) {
				val = "1";
			} else {
				File fxbin = new File("/system/xbin/su");
				if (fxbin.exists() && hasExecuteBit("/system/xbin/su")) {
					val = "1";
				} else {
					val = "0";
				}
			}
		} catch (Exception e) {
		}
		return val;
	}

	/**
	 * Codes returned by checkLoginedStatus and checkTouristLoginedStatus.
	 */
	public static int STATUS_VALID = 1001;
	public static int STATUS_NEAR_EXPIRY = 1002;
	public static int STATUS_EXPIRED = 1003;
	public static int STATUS_NOT_LOGGED_IN = 1004;
	
	/* (non-Javadoc)
	 * @see com.obratix.android.dynamic.IUtils#checkAccount4Bili(java.lang.String)
	 */
	@Override
	public boolean checkAccount4Bili(String str) {
		Pattern p = Pattern.compile(".{3,20}");
		// matches() requires the whole string to be 3 to 20 characters, and none of them may be a
		// line terminator.
		return p.matcher(str).matches();
	}
	
	/* (non-Javadoc)
	 * @see com.obratix.android.dynamic.IUtils#checkAccountQQ(java.lang.String)
	 */
	@Override
	public boolean checkAccountQQ(String str) {
		// Accepts only 8 to 11 ASCII digits, e.g. "12345678" but not "1234567".
		Pattern p = Pattern.compile("^\\d{8,11}$");
		return p.matcher(str).matches();
	}

	/* (non-Javadoc)
	 * @see com.obratix.android.dynamic.IUtils#checkCaptcha(java.lang.String)
	 */
	@Override
	public boolean checkCaptcha(String str) {
		Pattern p = Pattern.compile(".{4,8}$");
		// matches() anchors both ends, so any 4 to 8 characters pass.
		return p.matcher(str).matches();
	}

	/* (non-Javadoc)
	 * @see com.obratix.android.dynamic.IUtils#checkEmail(java.lang.String)
	 */
	@Override
	public boolean checkEmail(String str) {
		Pattern p = Pattern
				.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
		return p.matcher(str).matches();
	}

	/* (non-Javadoc)
	 * @see com.obratix.android.dynamic.IUtils#checkIsLogined(android.content.Context)
	 */
	@Override
	public boolean checkIsLogined(Context context) {
		boolean flag = false;
		// Any exception while reading the cached user is treated as not logged in.
		try {
			UserParcelable succ = new UserLoginCache(context).getUser();
			flag = checkIsLogined(succ);
		} catch (Exception e) {
		}

		return flag;
	}

	/* (non-Javadoc)
	 * @see com.obratix.android.dynamic.IUtils#checkIsLogined(com.obratix.android.model.UserParcelable)
	 */
	@Override
	public boolean checkIsLogined(UserParcelable user) {
		boolean flag = false;
		// A user counts as logged in only with a non-zero uid, a non-null access_token and server
		// time strictly before expire_in; last_login_time is only logged.
		if (user != null && user.uid != 0) {
			LogUtils.d("cur:" + ApiConfig.getServerTime() + " last:" + user.last_login_time + " exp:" + user.expire_in);
			if (user.access_token != null && ApiConfig.getServerTime() < user.expire_in) {
				LogUtils.d("current:" + ApiConfig.getServerTime() + "expire_times" + user.expire_in);
				flag = true;
			}
		}

		return flag;
	}

	/* (non-Javadoc)
	 * @see com.obratix.android.dynamic.IUtils#checkIsTouristLogined(android.content.Context)
	 */
	@Override
	public boolean checkIsTouristLogined(Context context) {
		boolean flag = false;
		try {
			TouristUserParceable touristUser = new TouristLoginCache(context).getTouristUser();
			flag = checkIsTouristLogined(touristUser);
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}

		return flag;
	}

	/* (non-Javadoc)
	 * @see com.obratix.android.dynamic.IUtils#checkIsTouristLogined(com.obratix.android.model.TouristUserParceable)
	 */
	@Override
	public boolean checkIsTouristLogined(TouristUserParceable touristUser) {
		boolean flag = false;
		// String.valueOf of the uid never yields an empty string, so the uid is in effect checked
		// for zero only inside checkIsTouristReToken; is_login must also be true.
		if (touristUser != null && !TextUtils.isEmpty(touristUser.access_token) && !TextUtils.isEmpty(String.valueOf(touristUser.uid))
				&& touristUser.is_login) 
			flag = checkIsTouristReToken(touristUser);
		return flag;
	}
	
	/* (non-Javadoc)
	 * @see com.obratix.android.dynamic.IUtils#checkIsTouristReToken(android.content.Context)
	 */
	@Override
	public boolean checkIsTouristReToken(Context context) {
		boolean retFlag = false;
		try {
			TouristUserParceable tempUser = new TouristLoginCache(context).getTouristUser();
			retFlag = checkIsTouristReToken(tempUser);

		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
		return retFlag;
	}
	
	/* (non-Javadoc)
	 * @see com.obratix.android.dynamic.IUtils#checkIsTouristReToken(com.obratix.android.model.TouristUserParceable)
	 */
	@Override
	public boolean checkIsTouristReToken(TouristUserParceable tempUser) {
		boolean retFlag = false;
		// Same expiry rule as checkIsLogined(UserParcelable), applied to the tourist record
		// without the is_login check.
		if (tempUser != null && tempUser.uid != 0) {
			if (tempUser.access_token != null && ApiConfig.getServerTime() < tempUser.expire_in) {
				LogUtils.d("current:" + ApiConfig.getServerTime() + "expire_times" + tempUser.expire_in);
				retFlag = true;
			}
		}
		return retFlag;
	}

	/* (non-Javadoc)
	 * @see com.obratix.android.dynamic.IUtils#checkLoginedStatus(android.content.Context)
	 */
	@Override
	public int checkLoginedStatus(Context context) {
		int status = 0;
		// Unlike the boolean checks, this read is not wrapped in try, so an exception from the
		// cache reaches the caller.
		UserParcelable user = new UserLoginCache(context).getUser();
		if(user != null && !TextUtils.isEmpty(user.access_token) && user.uid != 0) {
			// With server time 100: expire_in 150 gives VALID; expire_in 90 and long_expire_in 200
			// give NEAR_EXPIRY; long_expire_in 80 gives EXPIRED; time exactly equal to expire_in
			// or long_expire_in matches no branch and gives NOT_LOGGED_IN.
			if(ApiConfig.getServerTime() < user.expire_in) {
				status = STATUS_VALID;
			} else if(ApiConfig.getServerTime() < user.long_expire_in && ApiConfig.getServerTime() > user.expire_in) {
				status = STATUS_NEAR_EXPIRY;
			} else if(ApiConfig.getServerTime() > user.long_expire_in) {
				status = STATUS_EXPIRED;
			} else {
				status = STATUS_NOT_LOGGED_IN;
			}
		} else {
			status = STATUS_NOT_LOGGED_IN;
		}

		return status;
	}

	/* (non-Javadoc)
	 * @see com.obratix.android.dynamic.IUtils#checkPassword(java.lang.String)
	 */
	@Override
	public boolean checkPassword(String str) {
		Pattern p = Pattern.compile(".{6,31}");
		// Any 6 to 31 characters are accepted.
		return p.matcher(str).matches();
	}

	/* (non-Javadoc)
	 * @see com.obratix.android.dynamic.IUtils#checkPhone(java.lang.String)
	 */
	@Override
	public boolean checkPhone(String str) {
		Pattern p = Pattern.compile("\\d{8,11}$");
		// With matches() this accepts the same strings as checkAccountQQ, 8 to 11 digits.
		return p.matcher(str).matches();
	}
	
	/* (non-Javadoc)
	 * @see com.obratix.android.dynamic.IUtils#checkTouristLoginedStatus(android.content.Context)
	 */
	@Override
	public  int checkTouristLoginedStatus(Context context) {
		int status = 0;
		TouristUserParceable tempUser = new TouristLoginCache(context).getTouristUser();
		if(tempUser != null && !TextUtils.isEmpty(tempUser.access_token) && tempUser.uid != 0) {
			// Same decision order as checkLoginedStatus, applied to the tourist record.
			if(ApiConfig.getServerTime() < tempUser.expire_in) {
				status = STATUS_VALID;
			} else if(ApiConfig.getServerTime() < tempUser.long_expire_in && ApiConfig.getServerTime() > tempUser.expire_in) {
				status = STATUS_NEAR_EXPIRY;
			} else if(ApiConfig.getServerTime() > tempUser.long_expire_in) {
				status = STATUS_EXPIRED;
			} else {
				status = STATUS_NOT_LOGGED_IN;
			}
		} else {
			status = STATUS_NOT_LOGGED_IN;
		}

		return status;
	}

	/* (non-Javadoc)
	 * @see com.obratix.android.dynamic.IUtils#dip2px(android.content.Context, float)
	 */
	@Override
	public int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive results to the nearest pixel, e.g. 10dp at
		// density 2.0 gives 20.5 and returns 20.
		return (int) (dpValue * scale + 0.5F);
	}

	/* (non-Javadoc)
	 * @see com.obratix.android.dynamic.IUtils#getRawSize(android.content.Context, int, float)
	 */
	@Override
	public float getRawSize(Context c, int unit, float value) {
		Resources res;
		// A null context falls back to the system Resources, whose display metrics may differ from
		// the app's.
		if (c == null) {
			res = Resources.getSystem();
		} else {
			res = c.getResources();
		}
		return TypedValue.applyDimension(unit, value, res.getDisplayMetrics());
	}

	/* (non-Javadoc)
	 * @see com.obratix.android.dynamic.IUtils#getUserParcelable(android.content.Context)
	 */
	@Override
	public UserParcelable getUserParcelable(Context context) {
		UserParcelable user = new UserParcelable();
		UserLoginCache mUserCache = new UserLoginCache(context);
		try {
			// Rebuilds a user from individual cache preferences rather than getUser(); a missing
			// uid or nickname returns null.
			String uid = mUserCache.getPref("uid");
			String nickname = mUserCache.getPref("nickname");
			if (uid == null || uid.equals("") || TextUtils.isEmpty(nickname)) {
				return null;
			}
			user.uid = Integer.valueOf(uid);
			user.username = mUserCache.getPref("username");
			user.nickname = mUserCache.getPref("nickname");
			// Long.valueOf throws on a missing or non-numeric value; the catch below turns that
			// into a null result instead of a partly filled user.
			user.last_login_time = Long.valueOf(mUserCache.getPref("last_login_time"));
			// expire_in is read from the key "expire_times"; long_expire_in and realname_verified
			// are not set here.
			user.expire_in = Long.valueOf(mUserCache.getPref("expire_times"));
			user.avatar = mUserCache.getPref("avatar");
			user.s_avatar = mUserCache.getPref("s_avatar");
			user.original_password = mUserCache.getPref("original_password");
			user.password = mUserCache.getPref("password");
			user.access_token = mUserCache.getPref("access_token");
			user.refresh_token = mUserCache.getPref("refresh_token");

			return user;
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.obratix.android.dynamic.IUtils#isConnectingToInternet(android.content.Context)
	 */
	@Override
	public boolean isConnectingToInternet(Context context) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				// Returns true on the first network of any type in the CONNECTED state; an
				// exception is logged and gives false.
				NetworkInfo[] info = connectivity.getAllNetworkInfo();
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						if (info[i].getState() == NetworkInfo.State.CONNECTED) {
							return true;
						}
					}
				}
			}
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see com.obratix.android.dynamic.IUtils#isRealNameAuth(android.content.Context)
	 */
	@Override
	public boolean isRealNameAuth(Context context) {
		boolean result = false;
		try {
			UserParcelable tempUser = new UserLoginCache(context).getUser();
			// realname_verified is honoured only when checkIsLogined passes, so an expired session
			// reports false even if verified.
			if (checkIsLogined(tempUser)) {
				if (tempUser.realname_verified == 1) {
					result = true;
				} else {
					result = false;
				}
			}
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see com.obratix.android.dynamic.IUtils#isTourRealNameAuth(android.content.Context)
	 */
	@Override
	public  boolean isTourRealNameAuth(Context context) {
		boolean result = false;
		try {
			TouristUserParceable tempUser = new TouristLoginCache(context).getTouristUser();
			// Tourist variant: requires is_login plus an unexpired token before realname_verified
			// == 1 counts.
			if (checkIsTouristLogined(tempUser)) {
				if (tempUser.realname_verified == 1) {
					result = true;
				} else {
					result = false;
				}
			}
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see com.obratix.android.dynamic.IUtils#loginTourist(android.content.Context)
	 */
	@Override
	public  void loginTourist(Context context) {
		TouristLoginCache mTouristCache=new TouristLoginCache(context);
		TouristUserParceable tempUser = mTouristCache.getTouristUser();
		// Marks the cached tourist as logged in, stamped with server time, and saves it back; the
		// token and its expiry are left unchanged.
		tempUser.last_login_time = ApiConfig.getServerTime();
		tempUser.is_login = true;
		mTouristCache.saveTouristUser(tempUser);
	}

	/* (non-Javadoc)
	 * @see com.obratix.android.dynamic.IUtils#loginout(android.content.Context)
	 */
	@Override
	public  void loginout(Context mContext) {
		// Clears the registered user first, then the tourist.
		loginoutUser(mContext);
		loginoutTourist(mContext);
	}
	
	/* (non-Javadoc)
	 * @see com.obratix.android.dynamic.IUtils#loginoutTourist(android.content.Context)
	 */
	@Override
	public  void loginoutTourist(Context context) {
		TouristLoginCache mTouristCach=new  TouristLoginCache(context);
		TouristUserParceable tempUser = mTouristCach.getTouristUser();
		tempUser.last_login_time = ApiConfig.getServerTime();
		// Only is_login changes, so afterwards checkIsTouristLogined fails while
		// checkIsTouristReToken can still pass on the unchanged token.
		tempUser.is_login = false;
		mTouristCach.saveTouristUser(tempUser);
	}

	/* (non-Javadoc)
	 * @see com.obratix.android.dynamic.IUtils#loginoutUser(android.content.Context)
	 */
	@Override
	public  void loginoutUser(Context context) {
		UserLoginCache mUserCach = new UserLoginCache(context);
		UserParcelable oldUser = mUserCach.getUser();

		String username = oldUser.username;
		String uid = String.valueOf(oldUser.uid);
		boolean isRemberPwd = Boolean.parseBoolean(oldUser.remember_passwrod);
		String newUname = oldUser.password;
		int realnameVerified = oldUser.realname_verified;

		// The saved replacement starts as a new UserParcelable, so uid, access_token and expiry
		// are not carried over and checkIsLogined fails afterwards; only the password fields, the
		// remember flag, realname_verified and a non-empty username survive.
		UserParcelable user = new UserParcelable();
		user.original_password = String.valueOf(isRemberPwd);
		user.original_password = newUname;
		user.password = newUname;
		user.remember_passwrod = String.valueOf(isRemberPwd);
		user.realname_verified = realnameVerified;
		if (username != null && !username.equals(""))
			user.username = username;

		new UserLoginCache(context).saveUser(user);
	}

	/* (non-Javadoc)
	 * @see com.obratix.android.dynamic.IUtils#px2dip(android.content.Context, float)
	 */
	@Override
	public  int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Inverse of dip2px with the same rounding, e.g. 45px at density 3.0 gives 15.5 and
		// returns 15.
		return (int) (pxValue / scale + 0.5F);
	}

}
