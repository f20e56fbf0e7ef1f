/*
 * Runs the PayPal payment flow and a blocking order request for the host app. parseAndStartPayment
 * stores one payment's parameters in the static payParams array, makes sure PayPalService has a
 * configuration, and opens the PayPal SDK payment screen. handlePayPalResult then reads the order
 * number from that array, saves the order through paymentApi and asks SdkLoader.screenHelper to
 * confirm it, reporting through PayPalTaskCallback. requestPayOrder fills a PayRequest, starts
 * PaymentActivity through ApiClient and waits on a per-pid lock until it is woken.
 */
package com.obratix.android.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.obratix.android.activity.PaymentActivity;
import com.obratix.android.activity.TouristActivity;
import com.obratix.android.api.ApiConfig;
import com.obratix.android.api.PaymentApiClient;
import com.obratix.android.model.PaypalOrderInfo;
import com.obratix.android.model.SdkInfo;
import com.obratix.android.SdkLoader;
import com.obratix.android.utils.LogUtils;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;

public class PayPalHelper {
	/**
	 * Set by initPaymentApi; handlePayPalResult calls it on a successful result, so initPaymentApi
	 * must run first.
	 */
	public static PaymentApiClient paymentApi;

	private Activity hostActivity;
	/**
	 * Makes a second requestPayOrder call return "have runing" while one is still waiting; each
	 * exit of the waiting branch resets it.
	 */
	private boolean requestRunning = false;
	/**
	 * Created on the first request and then reused, so keys from an earlier request stay in it
	 * unless they are overwritten.
	 */
	private Bundle requestBundle;
	/**
	 * Shared by all instances; null until initPayPalConfig receives a non-empty client id, and
	 * kept when later calls pass an empty or identical id.
	 */
	private static PayPalConfiguration payPalConfig;
	// 0 clientId
	// 1 amount
	// 2 currency
	// 3 subject
	// 4 rechargeOrderNo
	private static String[] payParams = new String[5];

	public PayPalHelper(Activity activity) {
		hostActivity = activity;
	}

	public static void startPaymentActivity(Activity cxt, Bundle requestBundle) {
		Intent ip = new Intent(cxt, PaymentActivity.class);
		ip.putExtras(requestBundle);
		cxt.startActivity(ip);
	}

	public static void stopPayPalService(Context cxt) {
		cxt.stopService(new Intent(cxt, PayPalService.class));
	}

	/**
	 * Handles the result of the screen opened by parseAndStartPayment; payParams[4] must still
	 * hold that payment's order number.
	 */
	public static void handlePayPalResult(PaymentActivity activity,
			int requestCode, int resultCode, Intent data) {
		// 12306 is the request code that parseAndStartPayment passes to startActivityForResult;
		// results for any other request are ignored here.
		if (requestCode != 12306) {
			return;
		}
		if (resultCode == Activity.RESULT_OK) {
			// When the confirmation is null, nothing is saved and the activity gets no callback.
			PaymentConfirmation confirm = data
					.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
			if (confirm != null) {
				String paymentId = confirm.toJSONObject()
						.optJSONObject("response").optString("id");
				PaypalOrderInfo orderInfo = new PaypalOrderInfo(payParams[4],
						paymentId);
				// The order number and PayPal's payment id are handed to paymentApi before the
				// confirmation request is made.
				paymentApi.saveOrder(orderInfo);
				// The callback shows and hides the loading view around the confirmation and turns
				// its status into success or failure.
				SdkLoader.screenHelper.confirmPayment(payParams[4], paymentId,
						new PayPalTaskCallback(activity, paymentId));
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			// The same RESULT_CANCELED gives code 6003 below API level 16 and 6002 otherwise.
			if (Build.VERSION.SDK_INT < 16) {
				activity.onFailure("paypal支付失败", 6003);
			} else {
				activity.onFailure("paypal支付取消", 6002);
			}
		} else if (resultCode == 2) {
			// Any result code other than OK, CANCELED or 2 produces no callback.
			activity.onFailure("paypal支付失败", 6004);
		}
	}

	/**
	 * Returns whether a configuration exists. For example, a first call with "A" builds a live
	 * configuration and starts the service; a later call with "A" or "" changes nothing and still
	 * returns true; "B" rebuilds the configuration and restarts the service; a very first call
	 * with "" returns false.
	 */
	public static boolean initPayPalConfig(Context cxt, String clientId) {
		if (!TextUtils.isEmpty(clientId)
				&& !TextUtils.equals(clientId, payParams[0])) {
			payPalConfig = new PayPalConfiguration()
					.environment("live")
					.clientId(clientId);
			// Storing the id here is what lets the next call with the same id skip the restart.
			payParams[0] = clientId;
			Intent intent = new Intent(cxt, PayPalService.class);
			intent.putExtra("com.paypal.android.sdk.paypalConfiguration",
					payPalConfig);
			cxt.startService(intent);
		}
		return payPalConfig != null;
	}

	/**
	 * Each entry is read as "key=value". Because matching uses contains, the key can sit anywhere
	 * in the entry, and the first matching branch wins. The method always returns true, and
	 * failures reach the activity through onFailure.
	 */
	public static boolean parseAndStartPayment(String[] paramArray,
			PaymentActivity activity) {
		// 解析参数，获取价格、订单号，货币种类，描述
		payParams[1] = payParams[2] = payParams[3] = payParams[4] = "";
		// Starts empty, so when no entry supplies a client id, initPayPalConfig keeps any earlier
		// configuration.
		String clientId = "";
		for (String param : paramArray) {
			if (param.contains("amount=")) {
				payParams[1] = param.replace("amount=", "");
			} else if (param.contains("cry=")) {
				payParams[2] = param.replace("cry=", "");
			} else if (param.contains("subject=")) {
				payParams[3] = param.replace("subject=", "");
				// Only the subject is URL-decoded; if decoding throws, the undecoded text is kept.
				try {
					payParams[3] = URLDecoder.decode(payParams[3],
							"UTF-8");
				} catch (UnsupportedEncodingException e) {
					LogUtils.printExceptionStackTrace(e);
				}
			} else if (param.contains("clientId=")) {
				clientId = param.replace("clientId=", "");
			} else if (param.contains("rechargeOrderNo=")) {
				payParams[4] = param.replace("rechargeOrderNo=", "");
			}
		}

		LogUtils.e("kkk", payParams[0] + payParams[1] + payParams[2]
				+ payParams[3] + clientId);
		// Fails with 6005 only when no non-empty client id has ever been seen.
		if (!initPayPalConfig(activity, clientId)) {
			activity.onFailure("paypal支付失败", 6005);
		} else {
			// An empty or non-numeric amount makes the BigDecimal constructor throw
			// NumberFormatException, which is not caught here.
			PayPalPayment payment = new PayPalPayment(new BigDecimal(
					payParams[1]), payParams[2], payParams[3],
					"sale");

			Intent intt = new Intent(activity,
					com.paypal.android.sdk.payments.PaymentActivity.class);
					intt.putExtra("com.paypal.android.sdk.paypalConfiguration",
							payPalConfig);
					intt.putExtra("com.paypal.android.sdk.payment", payment);
					activity.startActivityForResult(intt,
							12306);
		}
		return true;
	}

	/**
	 * Blocks the calling thread. Returns the stored result's string form, "" if no result exists
	 * for the caller's pid, "have runing" while another call is running, or
	 * "localInterruptedException" if the wait is interrupted.
	 */
	public String requestPayOrder(int uid, String username, String role,
			String zone_id, int money, int game_money,
			String out_trade_no, String item_name, String item_desc,
			String extension_info, String notify_url, String order_sign) {

		String result = "";

		PayRequest request = new PayRequest();
		request.uid = uid;
		request.username = username;
		request.role = role;
		request.channel_id = SdkInfo.distributorId;
		request.game_id = SdkInfo.appKey;
		request.game_money = game_money;
		request.merchant_id = SdkInfo.gameId;
		request.money = money;
		request.timestemp = ApiConfig.getServerTime();
		request.out_trade_no = out_trade_no;
		request.item_name = item_name;
		request.item_desc = item_desc;
		request.version = SdkInfo.appVersion;
		request.zone_id = zone_id;
		request.extension_info = extension_info;
		request.notify_url = notify_url;
		request.order_sign = order_sign;

		if (requestRunning) {
			result = "have runing";
		} else {
			requestRunning = true;
			// The caller's pid keys both ApiClient.pending and ApiClient.results; for a call made
			// in-process this is the app's own pid.
			int callingPid = Binder.getCallingPid();
			// Only the first request for a pid inserts a lock object; the value is the boxed pid,
			// and it also serves as the monitor.
			if (!ApiClient.pending.containsKey(callingPid)) {
				ApiClient.pending.put(callingPid, callingPid);
			}
			if (requestBundle == null) {
				requestBundle = new Bundle();
			}
			try {
				// If filling the bundle throws, the exception is logged and PaymentActivity is
				// still started.
				requestBundle.putInt("CallingPid", callingPid);
				requestBundle.putString("appId", SdkInfo.appKey);
				requestBundle.putString("merchantId", SdkInfo.gameId);
				requestBundle.putString("serverId", SdkInfo.apiHost);
				requestBundle.putString("key", SdkInfo.deviceId);
				requestBundle.putString("channel", SdkInfo.distributorId);
				requestBundle.putString("appKey", SdkInfo.appSecret);
				requestBundle.putParcelable("request", request);
			} catch (Exception e) {
				LogUtils.printExceptionStackTrace(e);
			}

			ApiClient.startProcess(hostActivity, PaymentActivity.class,
					callingPid, requestBundle);

			try {
				// blocks until the pending lock of this pid is notified
				synchronized (ApiClient.pending.get(callingPid)) {
					ApiClient.pending.get(callingPid).wait();
					// Removing the lock after wakeup means the next request for this pid inserts a
					// fresh one.
					ApiClient.pending.remove(callingPid);
				}
				// The result entry is read but left in ApiClient.results.
				Object resultObj = ApiClient.results.get(callingPid);
				if (resultObj == null) {
					result = "";
					requestRunning = false;
				} else {
					result = resultObj.toString();
					requestRunning = false;
				}
			} catch (InterruptedException e) {
				LogUtils.printExceptionStackTrace(e);
				requestRunning = false;
				result = "localInterruptedException";
			}
		}
		return result;
	}

	/**
	 * The "touristpay" marker is written into the caller's own bundle, so that bundle is changed
	 * too.
	 */
	public static void startTouristPayment(Activity cxt, Bundle bundle) {
		Intent ip = new Intent(cxt, TouristActivity.class);
		bundle.putString("intent", "touristpay");
		ip.putExtras(bundle);
		cxt.startActivity(ip);
	}

	/**
	 * Must run before a successful PayPal result is handled, because handlePayPalResult uses
	 * paymentApi.
	 */
	public static void initPaymentApi(Context ctx) {
		paymentApi = new PaymentApiClient(ctx);
		paymentApi.init();
	}
}
