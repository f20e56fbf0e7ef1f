/*
 * One-method callback passed to IBSGameSdk.setAccountListener.
 */
package com.obratix.android.callbacklistener;

public interface AccountCallBackListener {
    void onAccountInvalid();
}
