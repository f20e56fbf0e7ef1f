/*
 * On click, empties the activity's realNameEdit field. No other state changes.
 */
package com.obratix.android.activity;

import android.view.View;

class ClearRealNameListener implements View.OnClickListener {

    final Login_RegActivity activity;

    ClearRealNameListener(Login_RegActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.realNameEdit.setText("");
    }

}
