/*
 * Sends the registration request on a worker thread. Unlike the other account threads, it checks
 * connectivity first and, when offline, shows the network-error dialog, which reports code 2002 to
 * the same listener. Result 1 passes the whole raw reply string to onSuccess under result. Other
 * results go to onFailed with the server's code and message, and an empty or unparsable reply goes
 * to onError 2001.
 */
package com.obratix.android;

import android.os.Bundle;

import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.helper.ApiClient;
import com.obratix.android.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterThread extends Thread {
    final ObraTix sdk;
    final CallbackListener listener;

    RegisterThread(ObraTix sdk, CallbackListener listener) {
        this.sdk = sdk;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (SdkLoader.utils.isConnectingToInternet(sdk.context)) {
            sdk.responseBody = new ApiClient(sdk.context).register();
            if (sdk.responseBody != null && !sdk.responseBody.equalsIgnoreCase("")) {
                try {
                    sdk.responseJson = new JSONObject(sdk.responseBody);
                    if (1 == sdk.responseJson.getInt("result")) {
                        Bundle bundle = new Bundle();
                        // Here result holds the reply string rather than the int 1 the other
                        // threads store, so readers must use getString.
                        bundle.putString("result", sdk.responseBody);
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
        } else {
            sdk.showNetworkErrorDialog(listener);
        }
    }
}
