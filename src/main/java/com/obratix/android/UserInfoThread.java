/*
 * Fetches the logged-in user's profile on a worker thread and hands it to the CallbackListener.
 * Result 1 copies the account, token and avatar fields into a Bundle. Another result passes the
 * server's error_code and error_msg to onFailed. A null, empty or malformed reply becomes onError
 * with code 2001. Like the other request threads, it stores the reply in the ObraTix instance's
 * shared response fields.
 */
package com.obratix.android;

import android.os.Bundle;

import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.helper.ApiClient;
import com.obratix.android.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class UserInfoThread extends Thread {
    final ObraTix sdk;
    final CallbackListener listener;

    UserInfoThread(ObraTix sdk, CallbackListener listener) {
        this.sdk = sdk;
        this.listener = listener;
    }

    @Override
    public void run() {
        sdk.responseBody = new ApiClient(sdk.context).getUserInfo();
        if (sdk.responseBody != null && !sdk.responseBody.equalsIgnoreCase("")) {
            try {
                sdk.responseJson = new JSONObject(sdk.responseBody);
                if (1 == sdk.responseJson.getInt("result")) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("result", 1);
                    // optString yields an empty string for any missing key, so a sparse success
                    // reply still reaches onSuccess.
                    bundle.putString("uid", sdk.responseJson.optString("uid"));
                    // username comes from the reply's nickname field, and this Bundle sets no
                    // nickname key.
                    bundle.putString("username", sdk.responseJson.optString("nickname"));
                    bundle.putString("access_token", sdk.responseJson.optString("access_token"));
                    bundle.putString("expire_times", sdk.responseJson.optString("expire_times"));
                    bundle.putString("refresh_token", sdk.responseJson.optString("refresh_token"));
                    bundle.putString("last_login_time", sdk.responseJson.optString("last_login_time"));
                    bundle.putString("s_avatar", sdk.responseJson.optString("s_avatar"));
                    bundle.putString("avatar", sdk.responseJson.optString("avatar"));
                    listener.onSuccess(bundle);
                } else {
                    // A missing error_code or error_msg throws JSONException and lands in onError
                    // 2001.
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
