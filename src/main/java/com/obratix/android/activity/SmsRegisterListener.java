/*
 * Reads the typed captcha and shows a toast when it is empty. Otherwise it upper-cases the captcha
 * and requests an SMS code for the register-account field, with an empty last argument.
 */
package com.obratix.android.activity;

import android.text.TextUtils;
import android.view.View;

import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ToastUtils2;

import java.util.Locale;

class SmsRegisterListener implements View.OnClickListener {

    final Login_RegActivity activity;

    SmsRegisterListener(Login_RegActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        String str = this.activity.captchaEdit.getText().toString();
        if (TextUtils.isEmpty(str)) {
            ToastUtils2.showToast(this.activity.context, "");
            return;
        }
        str = str.toUpperCase(Locale.getDefault());
        LogUtils.d("captcha", str);
        // The account field itself is passed, not its text. The captcha was upper-cased with the
        // default locale, so "ab1x" becomes "AB1X".
        this.activity.requestSmsCode(this.activity.registerAccountEdit, str, "");
    }

}
