/*
 * Checks a PayPal order with the server in the background and decides whether the local record of
 * that order, built from the recharge order number and payment ID, is kept or removed. The
 * server's numeric status is returned under result with code 1; errors go through setError.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.helper.PayPalHelper;
import com.obratix.android.model.PaypalOrderInfo;
import com.obratix.android.SdkLoader;
import com.obratix.android.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpException;

public class PaypalPayTask extends BaseSdkTask{
	public PaypalPayTask(Context context,
			TaskCallBackListener listener, Bundle bundle) {
		super(context, listener, bundle);
	}

	@Override
	protected Bundle doInBackground(String... params) {
		String paymentID = bundle.getString("payment_id");
		String bsbId = bundle.getString("recharge_order_no");
		PaypalOrderInfo paypal = new PaypalOrderInfo(bsbId, paymentID);
		try {
			int result = SdkLoader.authApi.checkPaypalOrder(context, bsbId, paymentID, true);
			bundle.putInt("code", 1);
			bundle.putInt("result", result);
			// Statuses 3 and 4 drop the local order; any other, such as 2, keeps it for a later
			// check.
			if (result == 3 || result == 4) {
				PayPalHelper.paymentApi.removeOrder(paypal);
			} else {
				PayPalHelper.paymentApi.keepOrder(paypal);
			}
		} catch (ObraTixExceptionCode e) {
			LogUtils.printExceptionStackTrace(e);
			int errorCode = e.mCode;
			String errmsg = e.getMessage();
			errmsg = e.mCode == -1 ? errmsg : ObraTixExceptionCode.getErrorMessage(errorCode);
			// Among API errors only -500 removes the order; other codes leave the record untouched
			// here.
			if (e.mCode == -500)
			{
				PayPalHelper.paymentApi.removeOrder(paypal);
			}
			setError(errorCode, errmsg);
		} catch (HttpException e) {
			LogUtils.printExceptionStackTrace(e);
			// A transport failure removes the order and reports e_code 1 with an empty message.
			PayPalHelper.paymentApi.removeOrder(paypal);
			setError(1, "");
		} catch (IOException e) {
			LogUtils.printExceptionStackTrace(e);
			PayPalHelper.paymentApi.removeOrder(paypal);
			setError(1, "");
		}
		return bundle;
	}
}
