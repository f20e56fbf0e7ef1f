/*
 * Confirms the coupon of an auth object taken from the shared bundle in the background, reporting
 * success as code 1 or an error through setError.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.SdkLoader;
import com.obratix.android.utils.LogUtils;

public class AuthConfirmTask extends BaseSdkTask {
	public AuthConfirmTask(Context context, TaskCallBackListener listener, Bundle bundle) {
		super(context, listener, bundle);
	}
	@Override
	protected Bundle doInBackground(String... params) {
		Bundle result = bundle;
		ObraTixAuth auth = bundle.getParcelable("auth");
		// With no auth in the bundle nothing is written, so unless the caller already set code,
		// Bundle.getInt returns 0 and the listener gets onFailed without e_code or message.
		if(auth != null){
			try {
				SdkLoader.authApi.confirmCoupon(context, auth.mMid, auth.mCoupon.getCouponId());
				bundle.putInt("code", 1);
			} catch (ObraTixExceptionCode e) {
				LogUtils.printExceptionStackTrace(e);
				int errorCode = e.mCode;
				String errmsg = e.getMessage();
				errmsg = e.mCode == -1?errmsg:ObraTixExceptionCode.getErrorMessage(errorCode);
				setError(errorCode, "" + errmsg);
			}
			result = bundle;
		}	 
		return result;
	}

}
