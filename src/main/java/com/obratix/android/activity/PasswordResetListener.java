/*
 * Task callback that toasts the response's "message" string on failure, using the context of the
 * TouristActivity held in its field, and on success clears that activity's old and new password
 * inputs and calls its showPasswordPanel.
 */
package com.obratix.android.activity;

import android.os.Bundle;

import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.utils.ToastUtils2;

class PasswordResetListener extends SimpleTaskCallBackListener {
    TouristActivity activity;

    public void onFailed(Bundle data) {
        String errorMsg = data.getString("message");
        ToastUtils2.show(this.activity.context, errorMsg);
    }

    public void onSuccess(Bundle data) {
        this.activity.oldPasswordInput.setText("");
        this.activity.newPasswordInput.setText("");
        this.activity.showPasswordPanel();
    }

    protected PasswordResetListener() {
        super(null);
    }
}
