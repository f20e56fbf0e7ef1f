package com.obratix.android.activity;

import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.utils.ToastUtils2;

class Login_RegActivity$56$1
        implements Runnable {

    Login_RegActivity$56$1(Login_RegActivity$56 outer) {
        task = outer;
    }

    /**
     * Runs on the UI thread because the toast is requested from the background login.
     */
    public void run() {
        String s = ObraTixExceptionCode.getErrorMessage(-105);
        ToastUtils2.showToast(task.activity.context, s);
    }

    final Login_RegActivity$56 task;
}
