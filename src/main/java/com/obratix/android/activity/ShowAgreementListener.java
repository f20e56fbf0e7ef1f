/*
 * On click, asks the activity to show its agreement. All of the work happens in showAgreement.
 */
package com.obratix.android.activity;

import android.view.View;

class ShowAgreementListener implements View.OnClickListener {

    final Login_RegActivity activity;

    ShowAgreementListener(Login_RegActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.showAgreement();
    }

}
