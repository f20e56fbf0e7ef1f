/*
 * On click, hands control to the activity's launchBiliAuthorize method, where all of the work is
 * done.
 */
package com.obratix.android.activity;

import android.view.View;

class LaunchBiliListener implements View.OnClickListener {

    final Login_RegActivity activity;

    LaunchBiliListener(Login_RegActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.launchBiliAuthorize();
    }

}
