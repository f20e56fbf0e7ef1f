/*
 * Stand-in for Alipay's app-pay SDK class com.alipay.sdk.app.PayTask in the form the payment
 * screen calls it (PayTask(Activity), getVersion(), pay(String)); the served Alipay SDKs only have
 * pay(String, boolean). There is no Alipay app here, so every payment ends as Alipay reports a
 * user who left the cashier: resultStatus 6001, nothing paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public String getVersion() {
        return "stand-in";
    }

    /** Answers in Alipay's result format: resultStatus={...};memo={...};result={...}. */
    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
