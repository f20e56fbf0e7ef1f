/*
 * Lets the shared network-error dialog report to a payment's OrderCallbackListener by forwarding
 * onFailed and onError with the PayThread's extra value attached.
 */
package com.obratix.android;

import android.os.Bundle;

import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.CallbackListener;

class PayCallbackWrapper implements CallbackListener {
    final PayThread parent;

    PayCallbackWrapper(
            PayThread parent
    ) {
        this.parent = parent;
    }

    /**
     * Nothing is forwarded on success; the dialog's listeners only report errors.
     */
    @Override
    public void onSuccess(Bundle info) {

    }

    @Override
    public void onFailed(ObraTixError error) {
        this.parent.orderListener.onFailed(this.parent.extra, error);
    }

    @Override
    public void onError(ObraTixError error) {
        this.parent.orderListener.onError(this.parent.extra, error);
    }
}
