/*
 * On click, empties the activity's idNumberEdit field. No other state changes.
 */
package com.obratix.android.activity;

import android.view.View;

class ClearIdNumberListener implements View.OnClickListener {

    final Login_RegActivity activity;

    ClearIdNumberListener(Login_RegActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.idNumberEdit.setText("");
    }

}
