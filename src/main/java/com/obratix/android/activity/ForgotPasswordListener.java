/*
 * On click, runs validateLoginInput and calls submitLogin only when that check returns true.
 */
package com.obratix.android.activity;

import android.view.View;

class ForgotPasswordListener implements View.OnClickListener {

    final Login_RegActivity activity;

    ForgotPasswordListener(Login_RegActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        if (this.activity.validateLoginInput()) {
            this.activity.submitLogin();
        }
    }

}
