/*
 * Click handler built on FormUtils.SafeClickListener that asks the activity to load a fresh
 * captcha into its captchaImage view.
 */
package com.obratix.android.activity;

import android.view.View;

import com.obratix.android.utils.FormUtils;

class CaptchaClickListener extends FormUtils.SafeClickListener {

    final Login_RegActivity activity;

    CaptchaClickListener(Login_RegActivity activity) {
        this.activity = activity;
    }

    public void click(View view) {
        this.activity.doGetCaptcha(this.activity.captchaImage);
    }

}
