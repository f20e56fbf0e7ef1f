/*
 * Checks an access key in the background: it reads user name, area, captcha, access key and
 * password from the shared bundle, calls checkAccessKey, and writes code 1 plus the boolean
 * outcome under result, or the error fields via setError, back into that same bundle for
 * BaseSdkTask to dispatch.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.SdkLoader;

public class AccessKeyCheckTask extends BaseSdkTask {
    public AccessKeyCheckTask(Context context, TaskCallBackListener listener, Bundle bundle) {
        super(context, listener, bundle);
    }

    @Override
    protected Bundle doInBackground(String... params) {
        String userName = bundle.getString("username");
        String areaId = bundle.getString("country_id");
        String smsCode = bundle.getString("captcha");
        String activationCode = bundle.getString("access_key");
        String password = bundle.getString("password");
        try {
            boolean checked = SdkLoader.authApi.checkAccessKey(context, userName, areaId, smsCode, activationCode, password);
            bundle.putInt("code", 1);
            bundle.putBoolean("result", checked);
        } catch (ObraTixExceptionCode e) {
            // A code of -1 keeps the exception's own message; any other code is replaced by the
            // text getErrorMessage maps it to.
            int errorCode = e.mCode;
            String errmsg = e.getMessage();
            errmsg = e.mCode == -1 ? errmsg : ObraTixExceptionCode.getErrorMessage(errorCode);
            setError(errorCode, errmsg);
        }
        return bundle;
    }

}
