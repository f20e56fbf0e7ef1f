/*
 * On click, empties the activity's resetCodeEdit field. No other state changes.
 */
package com.obratix.android.activity;

import android.view.View;

class ClearResetCodeListener implements View.OnClickListener {

    final Login_RegActivity activity;

    ClearResetCodeListener(Login_RegActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.resetCodeEdit.setText("");
    }

}
