package com.obratix.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.api.CollectApi;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.model.SdkInfo;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.utils.ToastUtils2;

/**
 * Callback that saves the returned uid and shows the tip page; every failure is logged before any
 * toast.
 */
class Login_RegActivity$50 extends SimpleTaskCallBackListener {

    Login_RegActivity$50(Login_RegActivity loginregactivity, Context context) {
        this.activity = loginregactivity;
        super(context);
    }

    public void onFailed(Bundle bundle) {
        int i = bundle.getInt("e_code");
        String s1 = bundle.getString("message");
        // Logged for every failure, -105 included, with an empty uid.
        activity.collectApi = new CollectApi(activity.context, SdkInfo.apiHost, SdkInfo.gameId, SdkInfo.appKey, "", SdkInfo.loginMode, SdkInfo.appVersion, SdkInfo.distributorId, SdkInfo.platformType);
        activity.collectApi.logRetry(1, activity.inputUsername, i);
        if (-105 == i) {
            // The -105 toast also needs the captcha layout visible (0 is View.VISIBLE).
            if (activity.captchaRequired && activity.captchaLayout.getVisibility() == 0) {
                String s = ObraTixExceptionCode.getErrorMessage(i);
                ToastUtils2.showToast(activity.context, s);
                activity.captchaRequired = false;
            }
            Message message = new Message();
            message.what = 1001;
            activity.mainHandler.sendMessage(message);
        } else {
            ToastUtils2.showToast(activity.context, s1);
        }
    }

    public void onSuccess(Bundle bundle) {
        String s = bundle.getString("result");
        // "result" must parse as an int; a NumberFormatException stops the save, the log and the
        // tip page.
        int i = Integer.parseInt(s);
        UserParcelable userparcelable = new UserParcelable();
        userparcelable.uid = i;
        userparcelable.username = activity.inputUsername;
        activity.userStore.save(userparcelable);
        activity.collectApi = new CollectApi(activity.context, SdkInfo.apiHost, SdkInfo.gameId, SdkInfo.appKey, s, SdkInfo.loginMode, SdkInfo.appVersion, SdkInfo.distributorId, SdkInfo.platformType);
        activity.collectApi.logRetry(0, activity.inputUsername, 0);
        activity.showTipPage();
    }

    final Login_RegActivity activity;
}
