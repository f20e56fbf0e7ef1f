package com.obratix.android.callbacklistener;

import android.os.Bundle;

/**
 * Answer of an ObraTix call: onSuccess with the result Bundle, onFailed with the server's error,
 * onError with a local error (no network, bad answer).
 */
public interface CallbackListener {
    void onSuccess(Bundle bundle);

    void onFailed(ObraTixError error);

    void onError(ObraTixError error);
}
