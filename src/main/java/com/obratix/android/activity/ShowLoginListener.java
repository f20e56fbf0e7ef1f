/*
 * On click, hides the auth layout (GONE, 8), makes the login form visible (VISIBLE, 0), then lets
 * the activity show its login view.
 */
package com.obratix.android.activity;

import android.view.View;

class ShowLoginListener implements View.OnClickListener {

    final Login_RegActivity activity;

    ShowLoginListener(Login_RegActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.authLayout.setVisibility(8);
        this.activity.loginFormLayout.setVisibility(0);
        this.activity.showLoginView();
    }

}
