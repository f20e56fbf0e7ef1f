package com.obratix.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.obratix.android.SdkLoader;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.CollectApi;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.model.SdkInfo;
import com.obratix.android.utils.ToastUtils2;

/**
 * Login callback that either routes to activation or completes the login.
 */
class Login_RegActivity$51 extends SimpleTaskCallBackListener {

    Login_RegActivity$51(Login_RegActivity loginregactivity, Context context) {
        this.activity = loginregactivity;
        super(context);
    }

    public void onFailed(Bundle bundle) {
        // -1 when the bundle has no e_code.
        int i = bundle.getInt("e_code", -1);
        String s3 = bundle.getString("message");
        // 500001 goes to message 3 with no toast or log, the same message as an inactive account.
        if (500001 == i) {
            Message message1 = new Message();
            message1.what = 3;
            activity.mainHandler.sendMessage(message1);
        } else {
            ToastUtils2.showToast(activity.context, s3);
            activity.collectApi = new CollectApi(activity.context, SdkInfo.apiHost, SdkInfo.gameId, SdkInfo.appKey, "", SdkInfo.loginMode, SdkInfo.appVersion, SdkInfo.distributorId, SdkInfo.platformType);
            activity.collectApi.logLogin(1, activity.inputUsername, i);
        }
    }

    public void onSuccess(Bundle bundle) {
        ObraTixAuth bsgamesdkauth = (ObraTixAuth) bundle.getParcelable("auth");
        activity.authResult = bsgamesdkauth;
        // A null auth leaves authResult null and posts nothing.
        if (bsgamesdkauth != null) {
            // Inactive auth stays in authResult for the message 3 handling; active auth is applied
            // and reported to activityHelper.
            if (!bsgamesdkauth.mActivate) {
                activity.authResult = bsgamesdkauth;
                Message message = new Message();
                message.what = 3;
                activity.mainHandler.sendMessage(message);
            } else {
                activity.handleLoginAuth(bsgamesdkauth, true);
                SdkLoader.activityHelper.onLoginSuccess(activity.userInfo, bsgamesdkauth);
            }
        }
    }

    final Login_RegActivity activity;
}
