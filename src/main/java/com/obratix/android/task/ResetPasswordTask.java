/*
 * Resets a password in the background using user name, area, captcha and the new password read
 * from reset_pwd; success stores only code 1.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.SdkLoader;

public class ResetPasswordTask extends BaseSdkTask {
	public ResetPasswordTask(Context context, TaskCallBackListener listener, Bundle bundle) {
		super(context, listener, bundle);
	}
	@Override
	protected Bundle doInBackground(String... params) {
		String userName = bundle.getString("username");
		String captcha = bundle.getString("captcha");
		String areaId = bundle.getString("country_id");
		String newPassword = bundle.getString("reset_pwd");
		 
		try {
			SdkLoader.authApi.resetPassword(context, userName, areaId, captcha, newPassword);
			bundle.putInt("code", 1);
        } catch(ObraTixExceptionCode e) {
			int errorCode = e.mCode;
			String errmsg = e.getMessage();
			errmsg = e.mCode == -1?errmsg:ObraTixExceptionCode.getErrorMessage(errorCode);
			// errorCode and e.mCode hold the same value here; -1 keeps the raw message, any other
			// code uses getErrorMessage.
			setError(e.mCode, errmsg);
		}
		return bundle;
	}

}
