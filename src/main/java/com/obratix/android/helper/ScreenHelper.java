package com.obratix.android.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.task.AccessKeyCheckTask;
import com.obratix.android.task.AuthConfirmTask;
import com.obratix.android.task.LoginTask;
import com.obratix.android.task.PasswordCheckTask;
import com.obratix.android.task.PaypalPayTask;
import com.obratix.android.task.RealNameVerifyTask;
import com.obratix.android.task.RegionTask;
import com.obratix.android.task.RegisterTask;
import com.obratix.android.task.ResetPasswordTask;
import com.obratix.android.task.SmsRequestTask;
import com.obratix.android.task.TokenLoginTask;

/**
 * Starts the screens' server requests: each call puts its values into a Bundle under the keys
 * the matching task/ AsyncTask reads and runs that task, which answers through the caller's
 * TaskCallBackListener. Call on the main thread.
 */
public class ScreenHelper {

	private static ScreenHelper instance;
	private Context context;

	public static ScreenHelper getInstance() {
		if (instance == null) {
			synchronized (ScreenHelper.class) {
				if (instance == null) {
					instance = new ScreenHelper();
				}
			}
		}
		return instance;
	}

	public ScreenHelper init(Activity activity) {
		this.context = activity.getApplicationContext();
		return this;
	}

	/** Password login; uid and token are those of a tourist being bound, or "". */
	public void login(String username, String password, String uid, String token, TaskCallBackListener callback) {
		Bundle bundle = new Bundle();
		bundle.putString("username", username);
		bundle.putString("password", password);
		bundle.putString("uid", uid);
		bundle.putString("access_key", token);
		new LoginTask(context, callback, bundle).execute();
	}

	/** Activation code for the account of the token. */
	public void activate(String token, String code, TaskCallBackListener callback) {
		Bundle bundle = new Bundle();
		bundle.putString("access_token", token);
		bundle.putString("activation", code);
		new TokenLoginTask(context, callback, bundle).execute();
	}

	/** Asks the server to send an SMS code to the phone (type "1": for a password reset). */
	public void requestSmsCode(String phone, String captcha, String countryId, String type, TaskCallBackListener callback) {
		Bundle bundle = new Bundle();
		bundle.putString("username", phone);
		bundle.putString("captcha", captcha);
		bundle.putString("country_id", countryId);
		bundle.putString("reset_pwd", type);
		new ResetPasswordTask(context, callback, bundle).execute();
	}

	/** New password for the phone's account, with the SMS code sent to it. */
	public void resetPassword(String phone, String countryId, String smsCode, String newPassword, TaskCallBackListener callback) {
		Bundle bundle = new Bundle();
		bundle.putString("username", phone);
		bundle.putString("country_id", countryId);
		bundle.putString("captcha", smsCode);
		bundle.putString("password", newPassword);
		new PasswordCheckTask(context, callback, bundle).execute();
	}

	/** Registers the phone with the SMS code sent to it; the new uid comes back under "request". */
	public void registerByPhone(String phone, String countryId, String nickname, String smsCode, String password, TaskCallBackListener callback) {
		Bundle bundle = new Bundle();
		bundle.putString("username", phone);
		bundle.putString("country_id", countryId);
		bundle.putString("nickname", nickname);
		bundle.putString("captcha", smsCode);
		bundle.putString("password", password);
		new RegisterTask(context, callback, bundle).execute();
	}

	/** Registers a user name (with the captcha shown); the new uid comes back under "result". */
	public void registerByUsername(String username, String captcha, String password, TaskCallBackListener callback) {
		Bundle bundle = new Bundle();
		bundle.putString("username", username);
		bundle.putString("captcha", captcha);
		bundle.putString("password", password);
		new SmsRequestTask(context, callback, bundle).execute();
	}

	/** Turns the tourist of the token into an account of the phone (SMS code, password). */
	public void bindAccount(String phone, String countryId, String smsCode, String token, String password, TaskCallBackListener callback) {
		Bundle bundle = new Bundle();
		bundle.putString("username", phone);
		bundle.putString("country_id", countryId);
		bundle.putString("captcha", smsCode);
		bundle.putString("access_key", token);
		bundle.putString("password", password);
		new AccessKeyCheckTask(context, callback, bundle).execute();
	}

	public void submitRealName(String uid, String realName, String idNumber, TaskCallBackListener callback) {
		Bundle bundle = new Bundle();
		bundle.putString("uid", uid);
		bundle.putString("real_name", realName);
		bundle.putString("id_card", idNumber);
		new RealNameVerifyTask(context, callback, bundle).execute();
	}

	/** Loads the country list into ConfigRegistry. */
	public void requestLoginConfig(TaskCallBackListener callback) {
		new RegionTask(context, callback, new Bundle()).execute();
	}

	/** Takes the coupon offered with the login. */
	public void loginWithAuth(ObraTixAuth auth, TaskCallBackListener callback) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("auth", auth);
		new AuthConfirmTask(context, callback, bundle).execute();
	}

	/** Has the server check a PayPal payment of the order. */
	public void confirmPayment(String rechargeOrderNo, String paymentId, TaskCallBackListener callback) {
		Bundle bundle = new Bundle();
		bundle.putString("recharge_order_no", rechargeOrderNo);
		bundle.putString("payment_id", paymentId);
		new PaypalPayTask(context, callback, bundle).execute();
	}
}
