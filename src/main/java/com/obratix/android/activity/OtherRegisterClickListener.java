package com.obratix.android.activity;

import android.view.View;

/**
 * "Other registration" link of the phone register form: shows the account (user name) register
 * form.
 */
class OtherRegisterClickListener implements View.OnClickListener {

    final Login_RegActivity activity;

    OtherRegisterClickListener(Login_RegActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.showAccountRegister();
    }

}
