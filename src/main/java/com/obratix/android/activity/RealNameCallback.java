/*
 * Handles a real-name request outcome. Failure toasts the bundle's "message". Success clears the
 * name and ID fields and hides the auth block. Unlike BindRealNameCallback, it leaves the cached
 * user unchanged.
 */
package com.obratix.android.activity;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.utils.ToastUtils2;

class RealNameCallback extends SimpleTaskCallBackListener {

    final Login_RegActivity activity;

    RealNameCallback(Login_RegActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    public void onFailed(Bundle bundle) {
        String str = bundle.getString("message");
        ToastUtils2.showToast(this.activity.context, str);
    }

    public void onSuccess(Bundle bundle) {
        this.activity.realNameEdit.setText("");
        this.activity.idNumberEdit.setText("");
        this.activity.hideAuthBlock();
    }

}
