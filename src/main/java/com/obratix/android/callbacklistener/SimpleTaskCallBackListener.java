/*
 * Base task callback tied to one Context: onStart shows a loading dialog with a please-wait
 * message, onFinish dismisses it, and onFailed shows the Bundle's "message" string as a toast;
 * subclasses supply the remaining callbacks.
 */
package com.obratix.android.callbacklistener;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.utils.LoadingDialog;
import com.obratix.android.utils.ToastUtils2;

public abstract class SimpleTaskCallBackListener implements TaskCallBackListener {

    private Context context;

    public SimpleTaskCallBackListener(Context context) {
        this.context = context;
    }

    @Override
    public void onFinish() {
        LoadingDialog.dismiss();
    }

    @Override
    public void onStart() {
        LoadingDialog.show(context, null, "数据发送中，请稍候...", true, false);
    }

    @Override
    public void onFailed(Bundle bundle) {
        // A Bundle without "message" yields null, which is passed on to the toast as is.
        String errorMessage = bundle.getString("message");
        ToastUtils2.show(context, errorMessage);
    }

}
