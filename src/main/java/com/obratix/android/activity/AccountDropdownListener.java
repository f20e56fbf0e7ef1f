/*
 * Passes the show or hide state reported by a SwitchImg toggle to the activity, which opens the
 * account dropdown on SHOW and closes it on HIDE.
 */
package com.obratix.android.activity;

import android.view.View;

import com.obratix.android.widget.SwitchImg;

class AccountDropdownListener implements SwitchImg.OnStatusChangeListener {

    final Login_RegActivity activity;

    AccountDropdownListener(Login_RegActivity activity) {
        this.activity = activity;
    }

    public void OnStatusChange(View view, int status) {
        if (status == SwitchImg.SHOW) {
            this.activity.showAccountDropdown();
            return;
        }
        // Any status other than SHOW or HIDE is ignored.
        if (status == SwitchImg.HIDE) {
            this.activity.dismissAccountDropdown();
        }
    }

}
