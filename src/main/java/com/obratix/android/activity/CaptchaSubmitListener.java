/*
 * Runs the registration input check and, only when it passes, calls doRegister with an empty
 * string where the captcha listeners pass the typed code.
 */
package com.obratix.android.activity;

import android.view.View;

class CaptchaSubmitListener implements View.OnClickListener {

    final Login_RegActivity activity;

    CaptchaSubmitListener(Login_RegActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        if (this.activity.validateRegisterInput()) {
            this.activity.doRegister("");
        }
    }

}
