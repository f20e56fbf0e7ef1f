/*
 * Focus handler for the registration fields. Losing focus hides both clear buttons with GONE (8).
 * Gaining focus smooth-scrolls the register scroll view.
 */
package com.obratix.android.activity;

import android.view.View;

class RegisterFocusListener implements View.OnFocusChangeListener {

    final Login_RegActivity activity;

    RegisterFocusListener(Login_RegActivity activity) {
        this.activity = activity;
    }

    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            this.activity.clearRegisterAccountButton.setVisibility(8);
            this.activity.clearPasswordButton.setVisibility(8);
        } else {
            // The scroll target is absolute: x 0 and y 200 pixels.
            this.activity.registerScrollView.smoothScrollTo(0, 200);
        }
    }

}
