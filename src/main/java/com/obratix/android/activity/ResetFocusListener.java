/*
 * Focus handler for the reset-password fields. It hides both clear buttons with GONE (8) when
 * focus leaves. Gaining focus does nothing.
 */
package com.obratix.android.activity;

import android.view.View;

class ResetFocusListener implements View.OnFocusChangeListener {

    final Login_RegActivity activity;

    ResetFocusListener(Login_RegActivity activity) {
        this.activity = activity;
    }

    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            this.activity.clearResetPhoneButton.setVisibility(8);
            this.activity.clearResetCodeButton.setVisibility(8);
        }
    }

}
