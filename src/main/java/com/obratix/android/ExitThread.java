/*
 * Runs the exit request off the calling thread and calls the listener's onExit only when the reply
 * parses as JSON whose result is 1.
 */
package com.obratix.android;

import com.obratix.android.callbacklistener.ExitCallbackListener;
import com.obratix.android.helper.ApiClient;
import com.obratix.android.utils.LogUtils;

import org.json.JSONObject;

class ExitThread extends Thread {
    final ObraTix sdk;
    final ExitCallbackListener listener;

    ExitThread(ObraTix sdk, ExitCallbackListener listener) {
        this.sdk = sdk;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The raw reply is stored on the ObraTix instance's shared response fields, which every
        // request thread overwrites.
        sdk.responseBody = new ApiClient(sdk.context).exit();
        if (sdk.responseBody != null && !sdk.responseBody.equalsIgnoreCase("")) {
            try {
                sdk.responseJson = new JSONObject(sdk.responseBody);
                if (1 == sdk.responseJson.getInt("result")) {
                    listener.onExit();
                }
            } catch (Exception e) {
                // Any parse or field error is only logged, and a null, empty or non-1 reply
                // likewise ends with no callback.
                LogUtils.printExceptionStackTrace(e);
            }
        }
    }
}
