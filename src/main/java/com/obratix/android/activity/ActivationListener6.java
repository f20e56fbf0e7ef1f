package com.obratix.android.activity;

import android.view.View;

class ActivationListener6 implements View.OnClickListener {

    final Login_RegActivity activity;

    ActivationListener6(Login_RegActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.submitFinalCode(2002);
    }

}
