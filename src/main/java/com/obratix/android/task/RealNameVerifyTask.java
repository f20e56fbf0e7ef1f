/*
 * Submits a user ID, real name and ID card number for verification in the background; success only
 * sets code 1, with no result value stored.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.SdkLoader;
import com.obratix.android.utils.LogUtils;

public class RealNameVerifyTask extends BaseSdkTask {
	public RealNameVerifyTask(Context context,
			TaskCallBackListener listener, Bundle bundle) {
		super(context, listener, bundle);
	}
	@Override
	protected Bundle doInBackground(String... params) {
		String uid = bundle.getString("uid");
		String realName = bundle.getString("real_name");
		String idCard = bundle.getString("id_card");
		try {
			SdkLoader.authApi.verifyRealName(context, uid, realName, idCard);
			bundle.putInt("code", 1);
		} catch (ObraTixExceptionCode e) {
			LogUtils.printExceptionStackTrace(e);
			int errorCode = e.mCode;
			String errmsg = e.getMessage();
			errmsg = e.mCode == -1?errmsg:ObraTixExceptionCode.getErrorMessage(errorCode);
			// Concatenating with an empty string turns a null message into the text null rather
			// than storing null.
			setError(errorCode, "" + errmsg);
		}
		return bundle;
	}
}
