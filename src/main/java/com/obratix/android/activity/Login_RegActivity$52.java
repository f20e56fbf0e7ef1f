package com.obratix.android.activity;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.SdkLoader;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.utils.LogUtils;

/**
 * Activation-status callback; requestType chooses which login path resumes.
 */
class Login_RegActivity$52 extends SimpleTaskCallBackListener {

    Login_RegActivity$52(Login_RegActivity loginregactivity, Context context, int i) {
        this.activity = loginregactivity;
        requestType = i;
        super(context);
    }

    public void onSuccess(Bundle bundle) {
        ObraTixAuth bsgamesdkauth;
        bsgamesdkauth = (ObraTixAuth) bundle.getParcelable("auth");
        if (bsgamesdkauth == null)
            return;
        LogUtils.d(bsgamesdkauth.toString());
        // Only mActivate is copied, so authResult must already be set; its other fields are kept.
        activity.authResult.mActivate = bsgamesdkauth.mActivate;
        if (requestType == 2001) {
            activity.handleLoginAuth(activity.authResult, true);
            SdkLoader.activityHelper.onLoginSuccess(activity.userInfo, activity.authResult);
            return;
        }
        if (requestType == 2002) {
            activity.handleTouristAuth(activity.authResult);
            return;
        }
        // A requestType outside 2001 to 2003 only updates the flag.
        if (requestType == 2003) {
            activity.applyTouristAuth(activity.touristInfo, activity.authResult);
        }
    }

    final Login_RegActivity activity;
    final int requestType;
}
