package com.obratix.android.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.obratix.android.ErrorMessages;
import com.obratix.android.SdkLoader;
import com.obratix.android.activity.ExitActivity;
import com.obratix.android.activity.Login_RegActivity;
import com.obratix.android.api.ApiConfig;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.asynchttp.HttpManager;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.callbacklistener.InitCallbackListener;
import com.obratix.android.model.SdkInfo;
import com.obratix.android.model.TouristLoginCache;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.UserLoginCache;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.utils.LogUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge between the SDK's worker threads and its screens. A call that needs a screen (login,
 * register, exit, pay) puts a lock under the caller's pid in lockMap, starts the screen with the
 * pid and waits on the lock; the screen puts its JSON answer under the pid in resultMap and
 * notifies the lock. The other names the screens use for the two maps are the same two objects.
 * The calls that need no screen answer from the login caches.
 */
public class ApiClient {

	public static final Map<Integer, Object> lockMap = new ConcurrentHashMap<Integer, Object>();
	public static final Map<Integer, Object> resultMap = new ConcurrentHashMap<Integer, Object>();

	public static final Map<Integer, Object> pending = lockMap;
	public static final Map<Integer, Object> waitLocks = lockMap;
	public static final Map<Integer, Object> resultLocks = lockMap;
	public static final Map<Integer, Object> results = resultMap;
	public static final Map<Integer, Object> pendingResults = resultMap;

	private final Activity activity;

	public ApiClient(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Starts the screen for the calling pid, on the main thread.
	 */
	public static void startProcess(final Activity activity, Class<?> screen, int callingPid, Bundle bundle) {
		final Intent intent = new Intent(activity, screen);
		bundle.putInt("CallingPid", callingPid);
		intent.putExtras(bundle);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				activity.startActivity(intent);
			}
		});
	}

	/** A fresh bridge: answers left from an earlier run are dropped. */
	public void prepare() {
		lockMap.clear();
		resultMap.clear();
	}

	/**
	 * Asks the server for its config on a background thread and applies it to ApiConfig; the
	 * callback hears onSuccess, or onFailed when the server can't be reached.
	 */
	public void requestConfig(final InitCallbackListener callback, final String tag) {
		final Context context = activity.getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				try {
					int id = context.getResources().getIdentifier("obratix_server_url", "string", context.getPackageName());
					JSONObject config = new JSONObject(HttpManager.executeForString(context,
							new HttpGet(context.getString(id) + "/api/client/config")));
					if (config.optInt("code", -1) == 0) {
						ApiConfig.getInstance().update(context, config);
						ok = true;
					}
				} catch (Exception e) {
					LogUtils.printExceptionStackTrace(e);
				}
				LogUtils.d(tag, "config " + (ok ? "loaded" : "failed"));
				final boolean loaded = ok;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (loaded) {
							callback.onSuccess();
						} else {
							callback.onFailed();
						}
					}
				});
			}
		}, tag).start();
	}

	public String login() {
		return runScreen(Login_RegActivity.class, "login");
	}

	public String register() {
		return runScreen(Login_RegActivity.class, "register");
	}

	public String exit() {
		return runScreen(ExitActivity.class, "gameout");
	}

	/**
	 * Starts the screen with the extras the screens read and blocks until it answers.
	 */
	private String runScreen(Class<?> screen, String intentName) {
		int callingPid = Binder.getCallingPid();
		Object lock = Integer.valueOf(callingPid);
		lockMap.put(callingPid, lock);
		resultMap.remove(callingPid);
		Bundle bundle = new Bundle();
		bundle.putString("appId", SdkInfo.appKey);
		bundle.putString("merchantId", SdkInfo.gameId);
		bundle.putString("serverId", SdkInfo.apiHost);
		bundle.putString("key", SdkInfo.deviceId);
		bundle.putString("channel", SdkInfo.distributorId);
		bundle.putString("appKey", SdkInfo.appSecret);
		bundle.putString("intent", intentName);
		try {
			synchronized (lock) {
				startProcess(activity, screen, callingPid, bundle);
				while (!resultMap.containsKey(callingPid)) {
					lock.wait();
				}
			}
		} catch (InterruptedException e) {
			LogUtils.printExceptionStackTrace(e);
		} finally {
			lockMap.remove(callingPid);
		}
		Object result = resultMap.remove(callingPid);
		return result == null ? "" : result.toString();
	}

	public String isLogin() {
		JSONObject json = new JSONObject();
		try {
			json.put("result", 1);
			json.put("logined", SdkLoader.utils.checkIsLogined(activity) || SdkLoader.utils.checkIsTouristLogined(activity));
		} catch (JSONException e) {
			LogUtils.printExceptionStackTrace(e);
		}
		return json.toString();
	}

	public String logout() {
		SdkLoader.utils.loginout(activity);
		JSONObject json = new JSONObject();
		try {
			json.put("result", 1);
		} catch (JSONException e) {
			LogUtils.printExceptionStackTrace(e);
		}
		return json.toString();
	}

	public String isRealNameAuth() {
		JSONObject json = notLoggedIn();
		try {
			if (SdkLoader.utils.checkIsLogined(activity)) {
				json = ok().put("isRealNameAuth", SdkLoader.utils.isRealNameAuth(activity));
			} else if (SdkLoader.utils.checkIsTouristLogined(activity)) {
				json = ok().put("isRealNameAuth", SdkLoader.utils.isTourRealNameAuth(activity));
			}
		} catch (JSONException e) {
			LogUtils.printExceptionStackTrace(e);
		}
		return json.toString();
	}

	public String getUserInfo() {
		return sessionJson().toString();
	}

	/** The account now logged in (user first, then tourist) in the login answer's shape. */
	private JSONObject sessionJson() {
		try {
			if (SdkLoader.utils.checkIsLogined(activity)) {
				UserParcelable user = new UserLoginCache(activity).getUser();
				return ok().put("uid", String.valueOf(user.uid))
						.put("username", user.nickname == null ? user.username : user.nickname)
						.put("nickname", user.nickname == null ? user.username : user.nickname)
						.put("access_token", user.access_token).put("expire_times", user.expire_in)
						.put("refresh_token", user.refresh_token).put("last_login_time", user.last_login_time)
						.put("s_avatar", user.s_avatar).put("avatar", user.avatar);
			}
			if (SdkLoader.utils.checkIsTouristLogined(activity)) {
				TouristUserParceable tourist = new TouristLoginCache(activity).getTouristUser();
				String name = tourist.nickname == null ? String.valueOf(tourist.uid) : tourist.nickname;
				return ok().put("uid", String.valueOf(tourist.uid)).put("username", name).put("nickname", name)
						.put("access_token", tourist.access_token).put("expire_times", tourist.expire_in)
						.put("refresh_token", tourist.refresh_token).put("last_login_time", tourist.last_login_time)
						.put("s_avatar", tourist.s_avatar).put("avatar", tourist.avatar);
			}
		} catch (JSONException e) {
			LogUtils.printExceptionStackTrace(e);
		}
		return notLoggedIn();
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("result", 1);
	}

	private static JSONObject error(int code) {
		JSONObject json = new JSONObject();
		try {
			json.put("result", -1).put("error_code", code).put("error_msg", ErrorMessages.getErrorMessage(code));
		} catch (JSONException e) {
			LogUtils.printExceptionStackTrace(e);
		}
		return json;
	}

	private static JSONObject notLoggedIn() {
		return error(3002);
	}

	/** Gives the waiting caller of pid its answer. */
	private static void answer(int pid, JSONObject json) {
		resultMap.put(pid, json.toString());
		Object lock = lockMap.get(pid);
		if (lock != null) {
			synchronized (lock) {
				lock.notifyAll();
			}
		}
	}

	/** The login screen was left without a login. */
	public void sendCancel(int pid) {
		answer(pid, error(6002));
	}

	/** The login screen ends with the account now logged in. */
	public void sendSuccess(int pid) {
		answer(pid, sessionJson());
	}

	public void sendResult(int pid, boolean success) {
		try {
			answer(pid, success ? ok() : error(6002));
		} catch (JSONException e) {
			LogUtils.printExceptionStackTrace(e);
		}
	}

	/** The user logged out to use another account. */
	public void sendSwitchAccount(int pid) {
		answer(pid, notLoggedIn());
	}

	/**
	 * The tourist became the account username (its tourist session is gone): the account logs in
	 * with its password, and the caller gets that session under that name, or the login's error.
	 */
	public void sendLoginResult(final int pid, final String username, final String password) {
		SdkLoader.screenHelper.login(username, password, "", "", new TaskCallBackListener() {
			@Override
			public void onSuccess(Bundle bundle) {
				SdkLoader.activityHelper.saveLoginUser((ObraTixAuth) bundle.getParcelable("auth"), username, password);
				JSONObject json = sessionJson();
				try {
					if (json.optInt("result") == 1) {
						json.put("username", username);
					}
				} catch (JSONException e) {
					LogUtils.printExceptionStackTrace(e);
				}
				answer(pid, json);
			}

			@Override
			public void onFailed(Bundle bundle) {
				JSONObject json = new JSONObject();
				try {
					json.put("result", -1).put("error_code", bundle.getInt("e_code", -1)).put("error_msg", bundle.getString("message"));
				} catch (JSONException e) {
					LogUtils.printExceptionStackTrace(e);
				}
				answer(pid, json);
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}
		});
	}

	/** The notice screen was closed; the flag as the screen gives it. */
	public void sendNoticeResult(int pid, boolean confirmed) {
		try {
			answer(pid, ok().put("notice", confirmed));
		} catch (JSONException e) {
			LogUtils.printExceptionStackTrace(e);
		}
	}
}
