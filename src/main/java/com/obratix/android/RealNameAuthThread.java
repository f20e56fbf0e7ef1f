/*
 * Asks the server on a worker thread whether the account has passed real-name verification. Result
 * 1 gives a Bundle with result and the boolean isRealNameAuth. Other results go to onFailed with
 * the server's code and message. A null or empty reply, or JSON lacking a required field, gives
 * onError 2001.
 */
package com.obratix.android;

import android.os.Bundle;

import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.helper.ApiClient;
import com.obratix.android.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class RealNameAuthThread extends Thread {
    final ObraTix sdk;
    final CallbackListener listener;

    RealNameAuthThread(ObraTix sdk, CallbackListener listener) {
        this.sdk = sdk;
        this.listener = listener;
    }

    @Override
    public void run() {
        sdk.responseBody = new ApiClient(sdk.context).isRealNameAuth();
        if (sdk.responseBody != null && !sdk.responseBody.equalsIgnoreCase("")) {
            try {
                sdk.responseJson = new JSONObject(sdk.responseBody);
                if (1 == sdk.responseJson.getInt("result")) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("result", 1);
                    // getBoolean throws JSONException if isRealNameAuth is missing or is neither a
                    // boolean nor the string true or false, which routes to onError 2001 even
                    // though result was 1.
                    bundle.putBoolean("isRealNameAuth", sdk.responseJson.getBoolean("isRealNameAuth"));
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
