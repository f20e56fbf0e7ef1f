/*
 * Performs the login request on a worker thread and maps the JSON reply to callbacks. Result 1
 * becomes a Bundle of account fields. Another result becomes onFailed with the server's error_code
 * and error_msg. A null, empty or unparsable reply becomes onError 2001. The reply and its parsed
 * object are stored in the ObraTix instance's responseBody and responseJson fields, which the
 * other request threads share.
 */
package com.obratix.android;

import android.os.Bundle;

import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.helper.ApiClient;
import com.obratix.android.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class LoginThread extends Thread {
    final ObraTix sdk;
    final CallbackListener listener;

    LoginThread(ObraTix sdk, CallbackListener listener) {
        this.sdk = sdk;
        this.listener = listener;
    }

    @Override
    public void run() {
        sdk.responseBody = new ApiClient(sdk.context).login();
        if (sdk.responseBody != null && !sdk.responseBody.equalsIgnoreCase("")) {
            try {
                sdk.responseJson = new JSONObject(sdk.responseBody);
                if (1 == sdk.responseJson.getInt("result")) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("result", 1);
                    // optString returns an empty string for a missing key, so absent account
                    // fields never throw here; only result, error_code and error_msg are required.
                    bundle.putString("uid", sdk.responseJson.optString("uid"));
                    // Both username and nickname are filled from the reply's nickname field.
                    bundle.putString("username", sdk.responseJson.optString("nickname"));
                    bundle.putString("nickname", sdk.responseJson.optString("nickname"));
                    bundle.putString("access_token", sdk.responseJson.optString("access_token"));
                    bundle.putString("expire_times", sdk.responseJson.optString("expire_times"));
                    bundle.putString("refresh_token", sdk.responseJson.optString("refresh_token"));
                    listener.onSuccess(bundle);
                } else {
                    listener.onFailed(new ObraTixError(sdk.responseJson.getInt("error_code"), sdk.responseJson.getString("error_msg")));
                }
            } catch (JSONException e) {
                LogUtils.printExceptionStackTrace(e);
                listener.onError(new ObraTixError(2001, ErrorMessages.getErrorMessage(2001)));
            }
        } else {
            listener.onError(new ObraTixError(2001, ErrorMessages.getErrorMessage(2001)));
        }
    }
}
