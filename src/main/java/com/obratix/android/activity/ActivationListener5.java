package com.obratix.android.activity;

import android.view.View;

class ActivationListener5 implements View.OnClickListener {

    final Login_RegActivity activity;

    ActivationListener5(Login_RegActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.submitFinalCode(2001);
    }

}
