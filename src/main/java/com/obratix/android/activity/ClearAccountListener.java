/*
 * On click, empties the activity's accountEdit field. No other state changes.
 */
package com.obratix.android.activity;

import android.view.View;

class ClearAccountListener implements View.OnClickListener {

    final Login_RegActivity activity;

    ClearAccountListener(Login_RegActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.accountEdit.setText("");
    }

}
