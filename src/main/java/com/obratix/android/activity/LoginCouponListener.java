/*
 * Click handler that submits the final code with 2001 at once, with no activation-code check
 * first.
 */
package com.obratix.android.activity;

import android.view.View;

class LoginCouponListener implements View.OnClickListener {

    final Login_RegActivity activity;

    LoginCouponListener(Login_RegActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.submitFinalCode(2001);
    }

}
