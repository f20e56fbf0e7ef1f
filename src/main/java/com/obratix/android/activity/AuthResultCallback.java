/*
 * Task callback that sends the activity back to its login view and shows a toast when the returned
 * bundle's "result" flag is true.
 */
package com.obratix.android.activity;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.utils.ToastUtils2;

class AuthResultCallback extends SimpleTaskCallBackListener {

    final Login_RegActivity activity;

    AuthResultCallback(Login_RegActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    public void onSuccess(Bundle bundle) {
        // A missing "result" key reads as false, so nothing happens. onFailed is not overridden
        // here.
        if (Boolean.valueOf(bundle.getBoolean("result")).booleanValue()) {
            this.activity.showLoginView();
            ToastUtils2.showToast(this.activity.context, "");
        }
    }

}
