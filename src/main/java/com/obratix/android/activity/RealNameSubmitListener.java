/*
 * Checks the real name and ID fields with FormUtils and, if they pass, submits them. realNameFlag
 * 3 selects the tourist submission, and any other value selects submitRealNameAuth.
 */
package com.obratix.android.activity;

import android.view.View;

import com.obratix.android.utils.FormUtils;

class RealNameSubmitListener implements View.OnClickListener {

    final Login_RegActivity activity;

    RealNameSubmitListener(Login_RegActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        // Nothing is sent when the check fails.
        if (FormUtils.checkRealNameInput(this.activity.context, this.activity.realNameEdit, this.activity.idNumberEdit)) {
            if (this.activity.realNameFlag == 3) {
                this.activity.submitRealNameForTourist();
                return;
            }
            this.activity.submitRealNameAuth();
        }
    }

}
