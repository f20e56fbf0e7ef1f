/*
 * Click handler that submits the final code with 2002 at once, with no activation-code check
 * first.
 */
package com.obratix.android.activity;

import android.view.View;

class TouristCouponListener implements View.OnClickListener {

    final Login_RegActivity activity;

    TouristCouponListener(Login_RegActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.submitFinalCode(2002);
    }

}
