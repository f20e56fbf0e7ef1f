package com.obratix.android.activity;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;

/**
 * requestType 2001 continues with activation-code verification, 2002 finishes with a result; other
 * values do nothing.
 */
class Login_RegActivity$54 extends SimpleTaskCallBackListener {

    Login_RegActivity$54(Login_RegActivity loginregactivity, Context context, int i) {
        this.activity = loginregactivity;
        requestType = i;
        super(context);
    }

    public void onSuccess(Bundle bundle) {
        if (requestType == 2001)
            activity.verifyActivationCode(activity.pendingResult);
        else
        if (requestType == 2002)
            activity.finishWithResult();
    }

    final Login_RegActivity activity;
    final int requestType;
}
