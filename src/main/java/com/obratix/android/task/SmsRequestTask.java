/*
 * Requests an SMS in the background with the user name, the password and the captcha bundle value,
 * saving the returned string under result with code 1 on success.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.SdkLoader;

public class SmsRequestTask extends BaseSdkTask {
	public SmsRequestTask(Context context, TaskCallBackListener listener, Bundle bundle) {
		super(context, listener, bundle);
	}
	@Override
	protected Bundle doInBackground(String... params) {
		String userName = bundle.getString("username");
		String areaId = bundle.getString("captcha");
		String password = bundle.getString("password");
		try {
			String result = SdkLoader.authApi.requestSms(context, userName, areaId, password);
			bundle.putInt("code", 1);
			bundle.putString("result", result);
		} catch (ObraTixExceptionCode e) {
			int errorCode = e.mCode;
			String errmsg = e.getMessage();
			// Code -1 keeps the exception's own text; other codes are replaced by getErrorMessage
			// before setError.
			errmsg = e.mCode == -1?errmsg:ObraTixExceptionCode.getErrorMessage(errorCode);
			setError(errorCode, errmsg);
		}
		return bundle;
	}

}
