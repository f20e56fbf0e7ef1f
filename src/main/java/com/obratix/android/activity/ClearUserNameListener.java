/*
 * On click, empties the activity's registerUserEdit field. No other state changes.
 */
package com.obratix.android.activity;

import android.view.View;

class ClearUserNameListener implements View.OnClickListener {

    final Login_RegActivity activity;

    ClearUserNameListener(Login_RegActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.registerUserEdit.setText("");
    }

}
