/*
 * Receives the outcome of the confirmation started in PayPalHelper.handlePayPalResult and reports
 * it to the PaymentActivity, tagging results with the PayPal payment id.
 */
package com.obratix.android.helper;

import android.os.Bundle;

import com.obratix.android.activity.PaymentActivity;
import com.obratix.android.callbacklistener.TaskCallBackListener;

final class PayPalTaskCallback implements TaskCallBackListener {
	final PaymentActivity paymentActivity;
	final String paymentId;

	PayPalTaskCallback(PaymentActivity activity, String paymentId) {
		this.paymentActivity = activity;
		this.paymentId = paymentId;
	}

	@Override
	public void onFailed(Bundle results) {
		// A missing "e_code" is reported as -1.
		int err_code = results.getInt("e_code", -1);
		paymentActivity.onFailure("paypal支付失败",
				err_code);
	}

	@Override
	public void onFinish() {
		paymentActivity.dismissLoadingView();
	}

	@Override
	public void onStart() {
		paymentActivity.showLoadingView();
	}

	@Override
	public void onSuccess(Bundle results) {

		// Status 2 means success, and 1, 3 and 4 become failures 6007, 6008 and 6009. Any other
		// value, including a missing "result" read as 0, produces no callback.
		int status = results.getInt("result");
		if (status == 2) {
			paymentActivity.onSuccessWithThirdTradeNo(paymentId);
		} else if (status == 1) {
			paymentActivity.onFailureWithThirdTradeNo("paypal支付失败",
					6007,paymentId);
		} else if (status == 3) {
			paymentActivity.onFailureWithThirdTradeNo("paypal支付失败",
					6008,paymentId);
		} else if (status == 4) {
			paymentActivity.onFailureWithThirdTradeNo("paypal支付失败",
					6009,paymentId);
		}
	}
}
