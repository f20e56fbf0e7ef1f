/*
 * Countdown for the send-code button. Each tick shows the whole seconds left and blocks clicks.
 * When the countdown finishes, the button is clickable again and its text is reset.
 */
package com.obratix.android.activity;

import com.obratix.android.utils.FormUtils;

class SendCodeTimer extends FormUtils.CountDownTimerHelper {

    final Login_RegActivity activity;

    SendCodeTimer(Login_RegActivity activity) {
        this.activity = activity;
    }

    public void onFinish() {
        // The null checks let the timer run out quietly when sendCodeButton is not set.
        if (this.activity.sendCodeButton != null) {
            this.activity.sendCodeButton.setClickable(true);
            this.activity.sendCodeButton.setText("");
        }
    }

    public void onTick(long millisUntilFinished) {
        if (this.activity.sendCodeButton != null) {
            // Integer division truncates, so 59999 ms shows "59".
            this.activity.sendCodeButton.setText(millisUntilFinished / 1000L + "");
            this.activity.sendCodeButton.setClickable(false);
        }
    }

}
