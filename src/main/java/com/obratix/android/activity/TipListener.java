/*
 * On click, shows the activity's tipManager. Nothing else changes.
 */
package com.obratix.android.activity;

import android.view.View;

class TipListener implements View.OnClickListener {

    final Login_RegActivity activity;

    TipListener(Login_RegActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.tipManager.show();
    }

}
