package com.obratix.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.utils.ToastUtils2;

/**
 * Callback for sending a verification code; view is the field the code was sent for and picks the
 * countdown.
 */
class Login_RegActivity$48 extends SimpleTaskCallBackListener {

    Login_RegActivity$48(Login_RegActivity loginregactivity, Context context, TextView textview) {
        this.activity = loginregactivity;
        view = textview;
        super(context);
    }

    public void onFailed(Bundle bundle) {
        int i = bundle.getInt("e_code");
        String s = bundle.getString("message");
        // Error -105 always posts message 1001; the toast shows only while captchaRequired is set,
        // and clearing it silences later -105 failures.
        if (-105 == i) {
            if (activity.captchaRequired) {
                String s1 = ObraTixExceptionCode.getErrorMessage(i);
                ToastUtils2.showToast(activity.context, s1);
                activity.captchaRequired = false;
            }
            Message message = new Message();
            message.what = 1001;
            activity.mainHandler.sendMessage(message);
        } else {
            ToastUtils2.showToast(activity.context, s);
        }
    }

    public void onFinish() {
        // Button re-enabling is posted to mainHandler so it runs on that handler's thread after
        // success or failure.
        super.onFinish();
        activity.mainHandler.post(new Login_RegActivity$48$1(this));
    }

    public void onSuccess(Bundle bundle) {
        ToastUtils2.showToast(activity.context, "已发送验证码");
        if (activity.currentState == 103) {
            Message message = new Message();
            message.what = 1002;
            activity.mainHandler.sendMessage(message);
        }
        // The state sets are disjoint, so at most one of 1002 and 1004 is posted.
        if (activity.currentState == 1 || activity.currentState == 104 || activity.currentState == 105) {
            Message message = new Message();
            message.what = 1004;
            activity.mainHandler.sendMessage(message);
        }
        // Compared by reference; any other view starts no countdown.
        if (view == activity.resetPhoneEdit) {
            activity.resetCountDownTimer.start();
        } else if (view == activity.registerAccountEdit) {
            activity.registerCountDownTimer.start();
        }
    }

    final Login_RegActivity activity;
    final TextView view;
}
