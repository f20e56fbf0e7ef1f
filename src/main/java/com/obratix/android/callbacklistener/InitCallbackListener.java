/*
 * ApiClient.requestConfig calls one of these on the main thread after the config request.
 */
package com.obratix.android.callbacklistener;

public interface InitCallbackListener {
    void onSuccess();

    void onFailed();
}
