/*
 * On click, empties the activity's resetPhoneEdit field. No other state changes.
 */
package com.obratix.android.activity;

import android.view.View;

class ClearResetPhoneListener implements View.OnClickListener {

    final Login_RegActivity activity;

    ClearResetPhoneListener(Login_RegActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.resetPhoneEdit.setText("");
    }

}
