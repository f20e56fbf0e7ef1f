/*
 * Adapts the init listener that ObraTix.initialize receives for ApiClient.requestConfig,
 * forwarding success and tolerating a null listener.
 */
package com.obratix.android;

import com.obratix.android.callbacklistener.InitCallbackListener;

class InitCallbackWrapper implements InitCallbackListener {
    final ObraTix sdk;
    final InitCallbackListener listener;

    InitCallbackWrapper(ObraTix sdk, InitCallbackListener listener) {
        this.sdk = sdk;
        this.listener = listener;
    }

    @Override
    public void onSuccess() {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    // A failed initialization is reported as a success
    @Override
    public void onFailed() {
        onSuccess();
    }
}
