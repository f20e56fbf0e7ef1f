/*
 * Checks ApiConfig for real-name checking. When it is off, pageMode 0 refills and shows the login
 * form, and any other mode finishes with success. When it is on, the auth submit view is shown.
 */
package com.obratix.android.activity;

import android.view.View;

import com.obratix.android.api.ApiConfig;

class SubmitLoginListener implements View.OnClickListener {

    final Login_RegActivity activity;

    SubmitLoginListener(Login_RegActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        if (!ApiConfig.getInstance().isRealnameEnabled()) {
            // In pageMode 0 the stored username and password are put back into the login fields
            // before the login view is shown.
            if (this.activity.pageMode == 0) {
                this.activity.accountEdit.setText(activity.inputUsername);
                this.activity.passwordEdit.setText(activity.inputPassword);
                this.activity.showLoginView();
                return;
            }
            this.activity.finishWithSuccess();
            return;
        }
        this.activity.showAuthSubmit();
    }

}
