/*
 * Fetches the region list in the background; nothing returned by the call is placed in the bundle,
 * which only gets code 1 or the error fields.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.SdkLoader;

public class RegionTask extends BaseSdkTask {
	public RegionTask(Context context, TaskCallBackListener listener, Bundle bundle) {
		super(context, listener, bundle);
	}
	@Override
	protected Bundle doInBackground(String... params) {
		try {
            SdkLoader.authApi.fetchRegions(context);
            bundle.putInt("code", 1);
        } catch(ObraTixExceptionCode e) {
			int errorCode = e.mCode;
			String errmsg = e.getMessage();
			errmsg = e.mCode == -1?errmsg:ObraTixExceptionCode.getErrorMessage(errorCode);
			// The mapped error text is prefixed with a fixed label before being stored as message.
			setError(errorCode, "获取地区失败:"+errmsg);
  		}
		return bundle;
	}

}
