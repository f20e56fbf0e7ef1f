/*
 * Click handler that checks the typed activation code and, if it passes, submits it with 2002.
 */
package com.obratix.android.activity;

import android.view.View;

class TouristActivationListener implements View.OnClickListener {

    final Login_RegActivity activity;

    TouristActivationListener(Login_RegActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        if (this.activity.validateActivationCode()) {
            this.activity.submitActivationCode(2002);
        }
    }

}
