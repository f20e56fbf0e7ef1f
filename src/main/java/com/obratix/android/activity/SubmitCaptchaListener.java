/*
 * On click, calls submitCaptcha with an empty string, without the empty-captcha check that
 * CaptchaPhoneListener makes.
 */
package com.obratix.android.activity;

import android.view.View;

class SubmitCaptchaListener implements View.OnClickListener {

    final Login_RegActivity activity;

    SubmitCaptchaListener(Login_RegActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.submitCaptcha("");
    }

}
