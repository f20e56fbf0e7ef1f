/*
 * Checks the reset phone, code and new password fields with FormUtils, passing true as the last
 * argument. It calls the activity's submitRegisterForm only when the check succeeds.
 */
package com.obratix.android.activity;

import android.view.View;

import com.obratix.android.utils.FormUtils;

class ResetPasswordListener implements View.OnClickListener {

    final Login_RegActivity activity;

    ResetPasswordListener(Login_RegActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        if (FormUtils.checkResetPasswordInput(this.activity.context, this.activity.resetPhoneEdit, this.activity.resetCodeEdit, this.activity.resetNewPasswordEdit, true)) {
            this.activity.submitRegisterForm();
        }
    }

}
