/*
 * Sends the logout request on a worker thread and reports through the CallbackListener. Result 1
 * yields a Bundle with result and a fixed tips string that is set here rather than read from the
 * reply. Other results go to onFailed with the server's code and message. A missing or unparsable
 * reply goes to onError with code 2001.
 */
package com.obratix.android;

import android.os.Bundle;

import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.helper.ApiClient;
import com.obratix.android.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class LogoutThread extends Thread {
    final ObraTix sdk;
    final CallbackListener listener;

    LogoutThread(ObraTix sdk, CallbackListener listener) {
        this.sdk = sdk;
        this.listener = listener;
    }

    @Override
    public void run() {
        sdk.responseBody = new ApiClient(sdk.context).logout();
        if (sdk.responseBody != null && !sdk.responseBody.equalsIgnoreCase("")) {
            try {
                sdk.responseJson = new JSONObject(sdk.responseBody);
                if (1 == sdk.responseJson.getInt("result")) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("result", 1);
                    bundle.putString("tips", "注销成功");
                    listener.onSuccess(bundle);
                } else {
                    // A reply lacking error_code or error_msg throws JSONException here and ends
                    // in onError 2001 instead.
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
