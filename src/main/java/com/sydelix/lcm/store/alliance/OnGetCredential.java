package com.sydelix.lcm.store.alliance;

/**
 * Login result of the alliance store. StoreProvider implements it with a Proxy (see StoreClassMap).
 */
public interface OnGetCredential {
    void onGetToken(String extension, String credential);

    void onError(int errorCode, String errorMsg);
}
