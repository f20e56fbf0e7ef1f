/*
 * Reports code 2002 through the owning dialog's listener when the network-error alert is dismissed
 * without pressing its button, so cancelling still ends in an onError callback.
 */
package com.obratix.android;

import android.content.DialogInterface;

import com.obratix.android.callbacklistener.ObraTixError;

class NetworkErrorCancelListener implements DialogInterface.OnCancelListener {
    final NetworkErrorDialog owner;

    NetworkErrorCancelListener(NetworkErrorDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.listener.onError(new ObraTixError(2002, ErrorMessages.getErrorMessage(2002)));
    }
}
