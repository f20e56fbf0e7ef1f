/*
 * On click, switches the activity to phone registration through showPhoneRegister.
 */
package com.obratix.android.activity;

import android.view.View;

class ShowPhoneRegisterListener implements View.OnClickListener {

    final Login_RegActivity activity;

    ShowPhoneRegisterListener(Login_RegActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.showPhoneRegister();
    }

}
