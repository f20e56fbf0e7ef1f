package com.obratix.android.activity;

class Login_RegActivity$48$1
        implements Runnable {

    Login_RegActivity$48$1(Login_RegActivity$48 outer) {
        task = outer;
    }

    /**
     * Re-enables both send-code buttons after any outcome.
     */
    public void run() {
        task.activity.sendCodeButton.setClickable(true);
        task.activity.sendPhoneCodeButton.setClickable(true);
    }

    final Login_RegActivity$48 task;
}
