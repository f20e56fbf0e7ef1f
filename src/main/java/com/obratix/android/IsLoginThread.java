/*
 * Asks the server on a worker thread whether a session is active and reports through the
 * CallbackListener. A reply with result 1 yields a Bundle holding result and the logined flag. Any
 * other result passes the server's error_code and error_msg to onFailed. A null or empty reply, or
 * malformed JSON, becomes onError with code 2001.
 */
package com.obratix.android;

import android.os.Bundle;

import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.helper.ApiClient;
import com.obratix.android.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class IsLoginThread extends Thread {
    final ObraTix sdk;
    final CallbackListener listener;

    IsLoginThread(ObraTix sdk, CallbackListener listener) {
        this.sdk = sdk;
        this.listener = listener;
    }

    @Override
    public void run() {
        sdk.responseBody = new ApiClient(sdk.context).isLogin();
        if (sdk.responseBody != null && !sdk.responseBody.equalsIgnoreCase("")) {
            try {
                sdk.responseJson = new JSONObject(sdk.responseBody);
                if (1 == sdk.responseJson.getInt("result")) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("result", 1);
                    bundle.putBoolean("logined", sdk.responseJson.getBoolean("logined"));
                    listener.onSuccess(bundle);
                } else {
                    // If error_code or error_msg is absent, getInt or getString throws
                    // JSONException, and the catch below turns that into code 2001.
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
