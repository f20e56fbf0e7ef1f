/*
 * On click, switches the activity to its forgot-password view. Nothing else is changed here.
 */
package com.obratix.android.activity;

import android.view.View;

class HideAuthListener implements View.OnClickListener {

    final Login_RegActivity activity;

    HideAuthListener(Login_RegActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.showForgotPasswordView();
    }

}
