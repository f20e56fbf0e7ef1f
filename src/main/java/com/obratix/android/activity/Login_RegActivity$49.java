package com.obratix.android.activity;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.api.ApiConfig;
import com.obratix.android.api.CollectApi;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.model.SdkInfo;
import com.obratix.android.model.UserParcelable;

/**
 * Registration callback: saves the new uid with the typed username, logs the result, then picks
 * the next screen.
 */
class Login_RegActivity$49 extends SimpleTaskCallBackListener {

    Login_RegActivity$49(Login_RegActivity loginregactivity, Context context) {
        this.activity = loginregactivity;
        super(context);
    }

    public void onFailed(Bundle bundle) {
        super.onFailed(bundle);
        int i = bundle.getInt("e_code");
        // The failure log carries an empty uid because none came back.
        activity.collectApi = new CollectApi(activity.context, SdkInfo.apiHost, SdkInfo.gameId, SdkInfo.appKey, "", SdkInfo.loginMode, SdkInfo.appVersion, SdkInfo.distributorId, SdkInfo.platformType);
        activity.collectApi.logRetry(1, activity.inputUsername, i);
    }

    public void onSuccess(Bundle bundle) {
        String s;
        UserParcelable userparcelable;
        s = bundle.getString("request");
        userparcelable = new UserParcelable();
        // "request" must be a decimal int; otherwise parseInt throws before anything is saved or
        // logged.
        userparcelable.uid = Integer.parseInt(s);
        userparcelable.username = activity.inputUsername;
        activity.userStore.save(userparcelable);
        activity.collectApi = new CollectApi(activity.context, SdkInfo.apiHost, SdkInfo.gameId, SdkInfo.appKey, s, SdkInfo.loginMode, SdkInfo.appVersion, SdkInfo.distributorId, SdkInfo.platformType);
        activity.collectApi.logRetry(0, activity.inputUsername, 0);
        // Real-name submission takes precedence over both page modes.
        if (ApiConfig.getInstance().isRealnameEnabled()) {
            activity.showAuthSubmit();
            return;
        }
        // pageMode 0 fills the login form with the new credentials; any other mode finishes
        // successfully.
        if (activity.pageMode == 0) {
            activity.accountEdit.setText(activity.inputUsername);
            activity.passwordEdit.setText(activity.inputPassword);
            activity.showLoginView();
            return;
        } else {
            activity.finishWithSuccess();
            return;
        }
    }

    final Login_RegActivity activity;
}
