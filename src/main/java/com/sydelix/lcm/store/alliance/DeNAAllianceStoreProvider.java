/*
 * Adapts a channel-specific alliance utility, loaded by reflection, to the store calls the SDK
 * makes: login credentials, purchases, logout, quit, role data, floating menu and activity
 * lifecycle. The constructor reads the server domain, then initAllianceUtility resolves the
 * channel name, maps it through MobageClassMap to a class name and keeps the singleton that class
 * returns as mobageUtility. Later calls forward to that object, often only when it implements the
 * matching optional interface, and some answer the caller's listener directly when no utility is
 * loaded. Login, logout and quit completion come back asynchronously through listeners registered
 * on the MobageAlliance singleton.
 */
package com.sydelix.lcm.store.alliance;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sydelix.alliance.IMobageAllianceData;
import com.sydelix.alliance.IMobageAllianceMenubar;
import com.sydelix.alliance.IMobagePay;
import com.sydelix.alliance.IMobageUtility;
import com.sydelix.alliance.IOnConfigurationChanged;
import com.sydelix.alliance.MobageAlliance;
import com.sydelix.alliance.MobageAllianceLoginCompleteListener;
import com.sydelix.alliance.MobageAllianceLogoutCompleteListener;
import com.sydelix.alliance.MobageAllianceQuitCompleteListener;
import com.sydelix.alliance.MobagePayCallback;
import com.sydelix.lcm.net.http.LCMJsonObjectRequest;
import com.sydelix.lcm.store.alliance.http.Const;
import com.sydelix.lcm.store.alliance.http.VolleyManager;
import com.sydelix.lcm.store.alliance.utils.LCMResource;
import com.sydelix.lcm.store.alliance.utils.MobageClassMap;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeNAAllianceStoreProvider {
	private static final String AMIGO_CHANNLE = "{0993AC81-D95D4E48}";
	private final static String TAG = DeNAAllianceStoreProvider.class.getSimpleName();
	/**
	 * Purchase results use 1001 (failure) and 1002 (cancel). Login setup uses 503 (channel login
	 * failed or credential JSON could not be built) and 509 (no utility loaded).
	 */
	public static class ErrorCode {
		public static final int PURCHASE_FAILURE = 1001;
		public static final int PURCHASE_CANCEL = 1002;

		public static final int GET_CREDENTIAL_ERROR = 503;
		public static final int INIT_AUTH_FAILD = 509;
	}

	/**
	 * Channel utility set by initAllianceUtility; it stays null when the channel name or class
	 * path can't be resolved, and each public method that uses it checks for null before
	 * forwarding.
	 */
	private IMobageUtility mobageUtility;
	/**
	 * Stored by setOnLogoutListener; logout calls it directly when the channel does not take over
	 * the logout.
	 */
	private OnLogoutListener onLogoutListener;
	/**
	 * Maps channel names to utility class names; rebuilt only when null or empty.
	 */
	private MobageClassMap classMap;
	/**
	 * Channel name read at setup; reused as loginMethod and from in the credential JSON and in pay
	 * log lines.
	 */
	private String mChannelName;

	//Mobage domain
	private String domain;

	public DeNAAllianceStoreProvider(Activity context,String extraJson) {
		super();
		// LCMSDK.init passes {"domain":…,"isMigration":…}; the other callers pass the plain domain.
		try {
			// optString yields an empty string when the JSON has no domain key; a parse failure
			// means the argument is the domain itself.
			this.domain = new JSONObject(extraJson).optString("domain");
		} catch (JSONException e) {
			this.domain = extraJson;
		}

		// Logging is initialized before initAllianceUtility, which logs each step of loading the
		// utility.
		DeNALog.init(context);
		initAllianceUtility(context);
	}

	/**
	 * Only logs; the utility was already loaded by the constructor.
	 */
	public void init(Activity activity, String extra) {
		DeNALog.i(TAG, "init()");
		DeNALog.i(TAG, "extra:" + extra);
	}

	/**
	 * 获取Mobage认证信息
	 *
	 */
	public void getStoreCredential(final Activity activity, final OnGetCredential onGetCredential) {
		DeNALog.i(TAG, "getStoreCredential()");

		// Without a utility no login can start, so the caller gets INIT_AUTH_FAILD at once and no
		// later callback follows.
		if(mobageUtility == null) {
			DeNALog.e(TAG, "mobageUtility is null");
			if(onGetCredential != null)
				onGetCredential.onError(ErrorCode.INIT_AUTH_FAILD, "MobageUtility is null");
			return;
		}
		
		// The game activity is registered on the alliance singleton before the channel login
		// starts.
		MobageAlliance.getInstance().setGameActivity(activity);

		// initial runs the channel login against the domain; the result arrives later in
		// onLoginComplete, which turns the channel's parameters into the credential pair.
		mobageUtility.initial(activity,domain, new MobageAllianceLoginCompleteListener() {
			@Override
			public void onLoginComplete(boolean isFinish, HashMap<String, String> params) {
				// A false isFinish or missing params both report GET_CREDENTIAL_ERROR.
				if (!isFinish || params == null) {
					DeNALog.e(TAG, "alliance login failed");
					if(onGetCredential != null)
						onGetCredential.onError(ErrorCode.GET_CREDENTIAL_ERROR, "alliance login failed");
					return;
				}
				try {
					JSONObject credentialParams = new JSONObject();
					JSONObject extObj = new JSONObject();

					// These keys are removed from the channel's own map before copying, so they
					// never reach the credential.
					params.remove("redirectUrl");
					params.remove("from");
					params.remove("isSwitchingAccount");
					// Copied into an Object-valued map so the sess entry can be swapped for a
					// parsed JSONObject.
					HashMap<String, Object> map = new HashMap<String, Object>(params);
					String yijieToken = params.get("sess");
					String channelId = params.get("sdk");
					// For this channel id a non-empty sess is parsed: sess = {"uid":"7"} becomes a
					// nested object in the credential, while sess = abc fails to parse and stays a
					// string.
					if("{0993AC81-D95D4E48}".equals(channelId) && !TextUtils.isEmpty(yijieToken)){
						// 易接渠道的 session 字段可能为json格式，是json时按对象传递
						DeNALog.i(TAG, "yijie channel");
						try {
							JSONObject tokenObj = new JSONObject(yijieToken);
							map.put("sess", tokenObj);
							DeNALog.i(TAG, "yijie token is json");
						} catch (JSONException e) {
							DeNALog.i(TAG, "yijie token is not json");
						}
					}
					// With channel name c the result is credential
					// {"loginMethod":"c","credential":{...params...}} and extra {"from":"c"};
					// onGetToken receives the extra first.
					JSONObject credential = new JSONObject(map);
					credentialParams.put("loginMethod", mChannelName);
					credentialParams.put("credential", credential);
					extObj.put("from", mChannelName);

					DeNALog.i(TAG, "***********alliance credential************");
					DeNALog.i(TAG, "login params:" + params.toString());
					DeNALog.i(TAG, "credential:" + credentialParams.toString());

					if(onGetCredential != null)
						onGetCredential.onGetToken(extObj.toString(), credentialParams.toString());

				} catch (JSONException e) {
					e.printStackTrace();
					// A JSON build failure reports GET_CREDENTIAL_ERROR, the same code as a failed
					// channel login.
					String errMsg = "get credential error";

					DeNALog.e(TAG, errMsg);
					DeNALog.e(TAG, e.getMessage());

					if(onGetCredential != null)
						onGetCredential.onError(ErrorCode.GET_CREDENTIAL_ERROR, errMsg);
				}
			}
		});
	}

	/**
	 * 获取sdk渠道账号相关信息
	 * 联盟认证方式下均返回null
	 *
	 */
	public void getStoreAccount(Activity activity, OnGetStoreAccount onGetStoreAccount) {
		DeNALog.i(TAG, "getStoreAccount()");

		// Under alliance auth all three values are always null, and onSuccess is still called with
		// them.
		String storeUserId = null;
		String deviceToken = null;
		String advertisingId = null;

		DeNALog.i(TAG, "Auth type is AllianceAuth, so StoreAccount return is null");
		DeNALog.i(TAG, "storeUserId:" + storeUserId);
		DeNALog.i(TAG, "deviceToken:" + deviceToken);
		DeNALog.i(TAG, "advertisingId:" + advertisingId);

		if(onGetStoreAccount != null)
			onGetStoreAccount.onSuccess(storeUserId, deviceToken, advertisingId);
	}

	public void purchase(final Activity activity, JSONObject jo, final OnPurchase onPurchase) {
		DeNALog.i(TAG, "purchase()");

		// Errors reach onPurchase as PURCHASE_FAILURE with a JSON string of the form {"errMsg":
		// ...}.
		if(jo == null) {
			if(onPurchase!=null){
				Map<String,String> errMap = new HashMap<String,String>();
				errMap.put("errMsg", "purchase params is null");
				JSONObject errJson =  new JSONObject(errMap);
				onPurchase.onError(ErrorCode.PURCHASE_FAILURE, errJson.toString());
			}
			return;
		}

		DeNALog.i(TAG, "params:" + jo.toString());
		try {
			// getJSONObject throws when purchaseInfo is missing or not an object; the catch below
			// then reports PURCHASE_FAILURE.
			final JSONObject purchaseInfo = jo.getJSONObject("purchaseInfo");

			if(purchaseInfo == null) {
				if(onPurchase != null) {
					Map<String,String> errMap = new HashMap<String,String>();
					errMap.put("errMsg", "purchase info is null");
					onPurchase.onError(ErrorCode.PURCHASE_FAILURE, new JSONObject(errMap).toString());
				}

				return;
			}

			// Payment needs a utility implementing IMobagePay; it receives purchaseInfo serialized
			// as a string and answers through the callback below.
			if(mobageUtility != null && mobageUtility instanceof IMobagePay){

				DeNALog.i(TAG, "start " + mChannelName + " pay");
				((IMobagePay) mobageUtility).pay(activity, purchaseInfo.toString(),  new MobagePayCallback() {

					@Override
					public void onFaild(int status, String message, String errMessage) {
						DeNALog.i(TAG, "purchase faild");
						DeNALog.i(TAG, "mesage:" + message);
						DeNALog.i(TAG, "errMessage:" + errMessage);
						try {
							// message must be JSON; errMsg is added only when absent, using "pay
							// fail." for an empty errMessage. If message doesn't parse, only the
							// log is written and onPurchase is not called.
							JSONObject messageInfo = new JSONObject(message);
							if(!messageInfo.has("errMsg")){
								messageInfo.put("errMsg", TextUtils.isEmpty(errMessage)?"pay fail.":errMessage);
							}
							if (onPurchase != null)
								onPurchase.onError(ErrorCode.PURCHASE_FAILURE, messageInfo.toString());
							else{
								DeNALog.e(TAG, "OnPurchase is null");
								DeNALog.i(TAG, "notify info"+messageInfo.toString());
							}
						} catch (JSONException e) {
							e.printStackTrace();
							DeNALog.e(TAG, "get payInfo error");
							DeNALog.e(TAG, e.getMessage());
						}
					}

					@Override
					public void onSuccess(int status, String message, String errMessage) {
						DeNALog.i(TAG, "purchase success");
						DeNALog.i(TAG, "message:" + message);

						try {
							// The channel's message is parsed and passed to onSuccess as a
							// JSONObject; an unparsable message is only logged.
							JSONObject payInfo = new JSONObject(message);
							DeNALog.i(TAG, "payInfo :" + payInfo.toString());

							if (onPurchase != null)
								onPurchase.onSuccess(payInfo);
							else
								DeNALog.e(TAG, "OnPurchase is null");
						} catch (JSONException e) {
							e.printStackTrace();
							DeNALog.e(TAG, "get payInfo error");
							DeNALog.e(TAG, e.getMessage());
						}
					}

					@Override
					public void onCancel(int status, String message, String errMessage) {
						DeNALog.i(TAG, "purchase cancel");
						DeNALog.i(TAG, "message:" + message);
						DeNALog.i(TAG, "errMessage:" + errMessage);

						// A cancel reaches onPurchase as PURCHASE_CANCEL only when errMessage is
						// non-empty; an errMsg already in the message JSON is kept.
						if(!TextUtils.isEmpty(errMessage)) {
							try {

								JSONObject messageInfo = new JSONObject(message);
								if(!messageInfo.has("errMsg")){
									messageInfo.put("errMsg", errMessage);
								}
								if (onPurchase != null)
									onPurchase.onError(ErrorCode.PURCHASE_CANCEL, messageInfo.toString());
								else{
									DeNALog.e(TAG, "OnPurchase is null");
									DeNALog.i(TAG, "notify info"+messageInfo.toString());
								}
							} catch (JSONException e) {
								e.printStackTrace();
								DeNALog.e(TAG, "get payInfo error");
								DeNALog.e(TAG, e.getMessage());
							}

						}
					}
				});
			}else{
				DeNALog.e(TAG, "not implements IMobagePay interface");
				if(onPurchase != null) {
					Map<String,String> errMap = new HashMap<String,String>();
					errMap.put("errMsg", "not implements IMobagePay interface");
					onPurchase.onError(ErrorCode.PURCHASE_FAILURE, new JSONObject(errMap).toString());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			DeNALog.e(TAG, "purchase info 格式错误");

			if(onPurchase != null) {
				Map<String,String> errMap = new HashMap<String,String>();
				errMap.put("errMsg", "purchase info 格式错误");
				JSONObject errJson = new JSONObject(errMap);
				onPurchase.onError(ErrorCode.PURCHASE_FAILURE, errJson.toString());
			}
		}
	}
	/**
	 * Posts type, subtype and transactionId from json, each "" when absent, to domain +
	 * "/bank/purchaseinfo", then passes the response body to the channel's pay with the same
	 * callback. Each failure path calls callback.onFaild with PURCHASE_FAILURE, the original json
	 * as message and an {"errMsg":...} string as errMessage.
	 */
	private void doPurchase(final Activity activity, JSONObject json, final MobagePayCallback callback)
	{
		String api = domain + "/bank/purchaseinfo";
		Map<String, Object> param = new HashMap<String, Object>();
		DeNALog.i(TAG, "pay params:" + json.toString());
		param.put("type",json.optString("type"));
		param.put("subtype",json.optString("subtype"));
		param.put("transactionId",json.optString("transactionId"));

		JSONObject payinfo = new JSONObject();
		param.put("payinfo",payinfo);

		JSONObject jo = new JSONObject(param);
		LCMJsonObjectRequest request = new LCMJsonObjectRequest(com.android.volley.Request.Method.POST,api,jo
				,new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				DeNALog.i(TAG, "getPurchaseInfo success. response="
						+ response);
				// A null response body counts as a failure and no pay call is made.
				if (response == null) {
					DeNALog.e(TAG, "pay params is null");
					if(callback != null) {
						Map<String,String> errMap = new HashMap<String,String>();
						errMap.put("errMsg", "pay params is null");
						JSONObject errJson =  new JSONObject(errMap);
						callback.onFaild(ErrorCode.PURCHASE_FAILURE, json.toString(), errJson.toString());
					}

					return;
				}
				DeNALog.i(TAG, "pay params:" + response.toString());
				if(mobageUtility != null && mobageUtility instanceof IMobagePay){
					DeNALog.i(TAG, "start " + mChannelName + " pay");
					((IMobagePay) mobageUtility).pay(activity, response.toString(), callback);
				}else{
					DeNALog.e(TAG, "not implements IMobagePay interface");
					if(callback != null) {
						Map<String,String> errMap = new HashMap<String,String>();
						errMap.put("errMsg", "not implements IMobagePay interface");
						JSONObject errJson =  new JSONObject(errMap);
						callback.onFaild(ErrorCode.PURCHASE_FAILURE, json.toString(), errJson.toString());
					}

				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				DeNALog.e(TAG, "getPurchaseInfo error", error);
				if(callback != null) {
					Map<String,String> errMap = new HashMap<String,String>();
					// Network or server errors carry the Volley error's message as errMsg.
					errMap.put("errMsg", error.getMessage());
					JSONObject errJson =  new JSONObject(errMap);
					callback.onFaild(ErrorCode.PURCHASE_FAILURE, json.toString(), errJson.toString());
				}
			}
		});
		// The request is queued through VolleyManager; the listeners above run when it completes.
		VolleyManager.getInstance(activity).onRunHttp(request);
	}

	/*====================== alliance工具类相关 =======================*/

	/**
	 * 初始化alliance app工具类
	 * 确保在登录验证前进行初始化操作
	 */
	public void initAllianceUtility(Activity activity) {
		// 初始化类名映射
		if(classMap == null || classMap.isEmpty()) {
			classMap = new MobageClassMap();
		}

		// The channel name comes from the channel_name meta-data, per the log below; when it is
		// empty nothing is loaded and mobageUtility keeps its current value.
		mChannelName = classMap.getChannelName(activity);
		DeNALog.i(TAG, "channel name:" + mChannelName);

		if (TextUtils.isEmpty(mChannelName)) {
			DeNALog.e(TAG,
					"not find <meta-data android:name=\"channel_name\" android:value=\"{your channel}\" /> node in AndroidManifest.xml");
		} else {
			// Class path for the channel; when missing, nothing is loaded and later calls take
			// their no-utility paths.
			String classPath = classMap.get(mChannelName);
			DeNALog.i(TAG, "classPath:" + classPath);
			if (TextUtils.isEmpty(classPath)) {
				DeNALog.e(TAG,
						"not find alliance utility class path, please verify your channel_name config in AndroidManifest.xml or MobageClassMap.java");
			} else {
				try {
					Object obj = allianceGetInstance(classPath);
					DeNALog.i(TAG, "the obj is:" + obj);
					// Only an IMobageUtility is kept; null or any other object is logged and
					// dropped, leaving the current utility in place.
					if (obj != null && obj instanceof IMobageUtility) {
						mobageUtility = (IMobageUtility) obj;
						DeNALog.i(TAG, "init Alliance Utility finish");
					} else {
						DeNALog.e(TAG, "init Alliance Utility error, utilty instance is null or not IMobageUtility");
					}
				} catch (Exception e) {
					DeNALog.e(TAG, "don't get instance: " + classPath);
					DeNALog.e(TAG, "error log:" + e.getMessage());
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Loads className and calls its public no-argument getInstance by reflection; the class object
	 * is passed as receiver, which Method.invoke ignores for a static method. Any failure, such as
	 * a missing class or method, is logged and null is returned, so callers see null rather than
	 * an exception.
	 */
	public static Object allianceGetInstance(String className) {

		Class<?> utility_clazz;
		Method getInstance_method;
		Object obj = null;
		try {

			utility_clazz = Class.forName(className);
			getInstance_method = utility_clazz
					.getMethod("getInstance");
			obj = getInstance_method.invoke(utility_clazz);

		} catch (Exception e) {
			DeNALog.e(TAG, className + "  getInstance  " + e.toString());
		}
		return obj;
	}


	/**
	 * called in onCreate
	 */
	public void onCreate(Activity context) {
		DeNALog.i(TAG, "onCreate()");
		if(mobageUtility != null)
			mobageUtility.onCreate(context);
	}

	/**
	 * called in onResume
	 */
	public void onResume(Activity context) {
		DeNALog.i(TAG, "onResume()");
		// The current activity is updated on the alliance singleton on each resume, before the
		// utility sees the resume.
		MobageAlliance.getInstance().setCurrentActivity(context);
		if(mobageUtility != null)
			mobageUtility.onResume(context);
	}

	/**
	 * call in onPause
	 */
	public void onPause(Activity context) {
		DeNALog.i(TAG, "onPause()");
		if(mobageUtility != null)
			mobageUtility.onPause(context);
	}

	/**
	 * call in onStop
	 */
	public void onStop(Activity context) {
		DeNALog.i(TAG, "onStop()");
		if(mobageUtility != null)
			mobageUtility.onStop(context);
	}

	/**
	 * call in onDestroy
	 */
	public void onDestroy(Activity context) {
		DeNALog.i(TAG, "onDestory()");
		if(mobageUtility != null)
			mobageUtility.onDestroy(context);
	}

	/**
	 * logout in lcmsdk
	 */
	public void logout(final Activity activity) {
		// When no utility is loaded or the channel's logout returns false, the stored listener is
		// called at once with a null extra. Otherwise completion arrives through the alliance
		// listener set in setOnLogoutListener.
		if(mobageUtility == null || !mobageUtility.logout(activity))
		{
			if(onLogoutListener!=null){
				DeNALog.i(TAG, "not logout");
				onLogoutListener.onLogout(null);
			}
		}
	}

	/**
	 * 注册登出方法
	 *
	 * @param logoutListener
	 */
	public void setOnLogoutListener(Activity activity, final OnLogoutListener logoutListener) {
		// Kept for logout's direct path; the alliance listener below handles logouts the channel
		// reports, so this should be set before logout is called.
		this.onLogoutListener = logoutListener;
		MobageAlliance.getInstance().setMobageAllianceLogoutListener(
				new MobageAllianceLogoutCompleteListener() {

					@Override
					public void onLogoutComplete(boolean isFinish, HashMap<String, String> params) {
						DeNALog.i(TAG, "logout complete:" + params);

						String extra = null;
						// The channel's params become a JSON string, e.g. {"uid":"7"}; null params
						// give a null extra.
						if (params != null) {
							JSONObject object = new JSONObject(params);
							if (object != null)
								extra = object.toString();
						}
						DeNALog.i(TAG, "extra:" + extra);

						logoutListener.onLogout(extra);
					}
				});
	}

	/**
	 * 设置角色信息
	 *
	 * @param context
	 * @param event   游戏创角、升级等标记
	 * @param ext     角色信息(JSON)，缺少的 roleLevel、balance、vip、partyName、roleName 字段会补上默认值
	 */
	public void setExtra(Activity context, String event, String ext) {
		DeNALog.i(TAG, "setExtData");
		DeNALog.i(TAG, "event:" + event);
		DeNALog.i(TAG, "extData:" + ext);

		// Nothing is sent when event or ext is empty.
		if (!TextUtils.isEmpty(event) && !TextUtils.isEmpty(ext)) {
			try {
				JSONObject extObject = new JSONObject(ext);
				if(!extObject.has("roleLevel")){
					extObject.put("roleLevel","1");
				}
				if(!extObject.has("balance")){
					extObject.put("balance","0");
				}
				if(!extObject.has("vip")){
					extObject.put("vip","0");
				}
				if(!extObject.has("partyName")){
					extObject.put("partyName","");
				}
				// roleName is also replaced when present but null or an empty string.
				if(!extObject.has("roleName")
						|| extObject.opt("roleName")==null
						|| "".equals(extObject.opt("roleName")))
				{

					extObject.put("roleName","无");
				}
				// roleCTime copies createRoleTime as a number, 0 when absent or not numeric.
				// Example: ext {"roleName":""} becomes roleLevel "1", balance "0", vip "0",
				// partyName "", roleName "无", roleCTime 0.
				extObject.put("roleCTime",extObject.optLong("createRoleTime"));
				// The event must map to an id in Const.activeMap; unmapped events are logged and
				// dropped, and mapped ones go only to utilities implementing IMobageAllianceData.
				String active = Const.activeMap.get(event);
				if (TextUtils.isEmpty(active)) {
					DeNALog.e(TAG, "event " + event + " is not define");

				} else {
					extObject.put("_id", active);

					if (mobageUtility instanceof IMobageAllianceData) {
						((IMobageAllianceData) mobageUtility)
								.setExtData(context, extObject.toString());
					}
				}


			} catch (JSONException e) {
				e.printStackTrace();
				DeNALog.e(TAG, "扩展信息格式错误");
			}


		} else {
			DeNALog.e(TAG, "event or extarData is null");
		}
	}

	/**
	 * call in onNewIntent
	 * @param intent
	 */
	public void onNewIntent(Intent intent) {
		DeNALog.i(TAG, "onNewIntent()");
		if(mobageUtility != null)
			mobageUtility.onNewIntent(intent);
	}

	/**
	 * call in onRestart
	 */
	public void onRestart(Activity activity) {
		DeNALog.i(TAG, "onRestart()");
		if(mobageUtility != null)
			mobageUtility.onRestart(activity);
	}

	/**
	 * onActivityResult
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		DeNALog.i(TAG, "onActivityResult()");
		if(mobageUtility != null)
			mobageUtility.onActivityResult(activity, requestCode, resultCode, data);
	}

	/**
	 * onConfigurationChanged (Android横竖屏)
	 */
	public void onConfigurationChanged(Activity activity, Configuration newConfig) {
		DeNALog.i(TAG, "onConfigurationChanged");
		// Forwarded only when the utility implements IOnConfigurationChanged, while the lifecycle
		// forwards above only need a non-null utility.
		if(mobageUtility != null && mobageUtility instanceof IOnConfigurationChanged)
			((IOnConfigurationChanged) mobageUtility).onConfigurationChanged(newConfig);
	}


	/**
	 * 补单，直接返回空结果
	 */
	public void storeRecovery(Activity activity, List<String> skuList, OnStoreRecovery onStoreRecovery) {
		DeNALog.i(TAG, "storeRecovery");
		// skuList is not read; the listener always gets an empty JSON object.
		if(onStoreRecovery != null)
			onStoreRecovery.onFinish(new JSONObject());
	}


	/**
	 * Created once with the first quit activity and reused for later quit prompts.
	 */
	private AlertDialog quitConfirmDialog;

	/**
	 * 游戏退出
	 *
	 * @param activity
	 *            Activity
	 */
	public void quit(final Activity activity,
					 final OnQuitListener onQuitListener) {
		DeNALog.i(TAG, "quit");
		// Registered before the UI work, so a quit the channel completes reports
		// onQuitComplete(null) to this caller.
		MobageAlliance.getInstance().setMobageAllianceQuitCompleteListener(new MobageAllianceQuitCompleteListener() {

			@Override
			public void onQuitComplete() {
				if (onQuitListener != null) {
					DeNALog.i(TAG, " onQuitListener.onQuitComplete");
					onQuitListener.onQuitComplete(null);
				}
			}
		});

		// Meta-data reading and the dialog run on the UI thread, where Android requires dialogs to
		// be shown.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				boolean gameQuitDialog;
				try {
					ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
					if (appInfo != null && appInfo.metaData != null) {
						// Bundle.getBoolean returns false for an absent key, so meta-data without
						// gameQuitDialog falls through to the channel quit.
						gameQuitDialog = appInfo.metaData.getBoolean("gameQuitDialog");
						DeNALog.i(TAG," gameQuitDialog="+gameQuitDialog);
						if (gameQuitDialog) {
							// When set, the game decides instead: the listener gets the marker
							// showGameSelfQuitDialog and nothing quits here.
							onQuitListener.onQuitComplete("showGameSelfQuitDialog");
						} else {
							// When no utility is loaded or its quit returns false, the built-in
							// confirm dialog is shown instead.
							boolean sdkQuit = mobageUtility != null && mobageUtility.quit(activity);
							DeNALog.i(TAG,"mobageUtility.quit==>"+sdkQuit);
							if (!sdkQuit) {
								DeNALog.i(TAG, "=====showQuitConfirmDialog=====");
								showQuitConfirmDialog(activity, onQuitListener);
							}
						}
					} else {
						Log.e(TAG, "no meta-data 'gameQuitDialog' set, please check your AndroidManifest.xml");
					}
				} catch (PackageManager.NameNotFoundException e) {
					Log.e(TAG, "get meta-data 'gameQuitDialog'--->Exception");
					e.printStackTrace();
				}
			}
		});
	}

	private void showQuitConfirmDialog(final Activity activity,
									   final OnQuitListener onQuitListener) {
		DeNALog.i(TAG, "=====showQuitConfirmDialog=====");
		// A dialog already showing is dismissed and shown again with fresh layout and size.
		if (quitConfirmDialog != null && quitConfirmDialog.isShowing()) {
			quitConfirmDialog.dismiss();
		}
		if (quitConfirmDialog == null) {
			quitConfirmDialog = new AlertDialog.Builder(activity).create();
		}

		// show() comes first so the custom layout set next replaces the content the dialog
		// installs when first shown.
		quitConfirmDialog.show();
		Window dialogWindow = quitConfirmDialog.getWindow();
		dialogWindow.setContentView(LCMResource.getInstance(activity).getLayoutForView("lcm_dialog_quit"));

		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		WindowManager.LayoutParams lp = quitConfirmDialog.getWindow()
				.getAttributes();

		Configuration mConfiguration = activity.getResources().getConfiguration(); // 获取设置的配置信息
		int ori = mConfiguration.orientation; // 获取屏幕方向
		// Size is a share of the screen: landscape 1920x1080 gives 486 high by 806 wide, portrait
		// 1080x1920 gives 480 high by 810 wide; the int casts drop fractions.
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			lp.height = (int) (metrics.heightPixels * .45);
			lp.width = (int) (metrics.widthPixels * .42);
		} else {
			lp.height = (int) (metrics.heightPixels * .25);
			lp.width = (int) (metrics.widthPixels * .75);
		}

		quitConfirmDialog.getWindow().setAttributes(lp);
		// Only the dialog's own controls close it; touches outside are ignored.
		quitConfirmDialog.setCanceledOnTouchOutside(false);

		// Views are found by resource name through LCMResource inside the lcm_dialog_quit layout.
		TextView tvOk = (TextView) dialogWindow.findViewById(LCMResource.getInstance(activity).getId("tv_lcm_alliance_quit_ok"));
		TextView tvCancel = (TextView) dialogWindow
				.findViewById(LCMResource.getInstance(activity).getId("tv_lcm_alliance_quit_cancel"));

		ImageView ivCance=(ImageView)dialogWindow
				.findViewById(LCMResource.getInstance(activity).getId("iv_lcm_alliance_back_close"));

		tvOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirm dismisses and reports onQuitComplete(null); cancel and the close icon
				// below only dismiss.
				if (onQuitListener != null) {
					quitConfirmDialog.dismiss();
					onQuitListener.onQuitComplete(null);
				}
			}
		});

		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				quitConfirmDialog.dismiss();
			}
		});

		ivCance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				quitConfirmDialog.dismiss();
			}
		});
	}

	/*============浮窗相关=============*/

	public void showMenubar(Activity activity) {
		DeNALog.i(TAG, "showMenubar");

		// Both showMenubar overloads do nothing unless the utility implements
		// IMobageAllianceMenubar.
		if (mobageUtility != null && mobageUtility instanceof IMobageAllianceMenubar)
			((IMobageAllianceMenubar) mobageUtility).showMenubar(activity);
	}

	public void showMenubar(Activity activity, Integer position) {
		DeNALog.i(TAG, "showMenubar  position:" + position);

		if (mobageUtility != null && mobageUtility instanceof IMobageAllianceMenubar)
			((IMobageAllianceMenubar) mobageUtility).showMenubar(activity, position);
	}

	public void hideMenubar(Activity activity) {
		DeNALog.i(TAG, "hideMenubar");

		// Hiding uses the same check, so channels without a floating menu ignore it.
		if (mobageUtility != null && mobageUtility instanceof IMobageAllianceMenubar)
			((IMobageAllianceMenubar) mobageUtility).hideMenubar(activity);
	}

}
