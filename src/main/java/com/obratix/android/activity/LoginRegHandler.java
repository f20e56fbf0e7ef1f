/*
 * Handler that maps message codes to view switches on the activity: 1001 captcha, 1002 forgot
 * password, 1004 phone code step, 1005 login and 1006 auth submit.
 */
package com.obratix.android.activity;

import android.os.Handler;
import android.os.Message;

class LoginRegHandler extends Handler {

    final Login_RegActivity activity;

    LoginRegHandler(Login_RegActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            default:
                return;
            case 1004:
                this.activity.showPhoneCodeStep();
                return;
            case 1006:
                this.activity.showAuthSubmit();
                return;
            case 1001:
                this.activity.showCaptchaView();
                return;
            case 1005:
                this.activity.showLoginView();
                return;
            case 1002:
                this.activity.showForgotPasswordView();
                return;
            // Only code 3 falls through to showActivationView. Unknown codes return at default.
            case 3:
        }
        this.activity.showActivationView();
    }

}
