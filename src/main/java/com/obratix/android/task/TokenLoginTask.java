/*
 * Logs in with an access token and a type read from the activation key, in the background; success
 * puts code 1 and the returned auth object in the shared bundle.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.SdkLoader;
import com.obratix.android.utils.LogUtils;

public class TokenLoginTask extends BaseSdkTask{
	public TokenLoginTask(Context context,
			TaskCallBackListener listener, Bundle bundle) {
		super(context, listener, bundle);
	}

	@Override
	protected Bundle doInBackground(String... params) {
		String accessToken = bundle.getString("access_token");
		String type = bundle.getString("activation");
		try {
			ObraTixAuth auth = SdkLoader.authApi.loginByToken(context, accessToken, type);
			bundle.putInt("code", 1);
			bundle.putParcelable("auth", auth);
		} catch (ObraTixExceptionCode e) {
			LogUtils.printExceptionStackTrace(e);
			int errorCode = e.mCode;
			String errmsg = e.getMessage();
			errmsg = e.mCode == -1?errmsg:ObraTixExceptionCode.getErrorMessage(errorCode);
			// A -1 code keeps the exception text, other codes use getErrorMessage; the
			// empty-string prefix stores a null message as the text null.
			setError(errorCode, "" + errmsg);
		}
		return bundle;
	}
}
