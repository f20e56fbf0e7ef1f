/*
 * Handles the alert's positive button by passing code 2002 to the dialog's listener, so confirming
 * the alert reports the same error as cancelling it.
 */
package com.obratix.android;

import android.content.DialogInterface;

import com.obratix.android.callbacklistener.ObraTixError;

class NetworkErrorOkListener implements DialogInterface.OnClickListener {
    final NetworkErrorDialog owner;

    NetworkErrorOkListener(NetworkErrorDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.listener.onError(new ObraTixError(2002, ErrorMessages.getErrorMessage(2002)));
    }
}
