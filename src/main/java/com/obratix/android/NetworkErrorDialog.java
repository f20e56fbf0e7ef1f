/*
 * Builds and shows the offline alert; ObraTix.showNetworkErrorDialog posts it to the main-thread
 * Handler because worker threads call it. Both ways of closing it, button or cancel, report code
 * 2002 to the stored listener.
 */
package com.obratix.android;

import android.app.AlertDialog;

import com.obratix.android.callbacklistener.CallbackListener;

class NetworkErrorDialog implements Runnable {
    final ObraTix sdk;
    final CallbackListener listener;

    NetworkErrorDialog(ObraTix sdk, CallbackListener listener) {
        this.sdk = sdk;
        this.listener = listener;
    }

    @Override
    public void run() {
        AlertDialog.Builder buider = new AlertDialog.Builder(sdk.context);
        buider.setTitle("提示");
        buider.setMessage("网络未连接，请先连接到互联网");
        buider.setPositiveButton("确定", new NetworkErrorOkListener(this));
        buider.setOnCancelListener(new NetworkErrorCancelListener(this));
        buider.show();
    }
}
