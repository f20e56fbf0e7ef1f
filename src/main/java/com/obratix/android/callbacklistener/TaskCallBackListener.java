package com.obratix.android.callbacklistener;

import android.os.Bundle;

/**
 * Callbacks of the task/ AsyncTasks: onStart before, onSuccess or onFailed (with e_code and
 * message) after, then onFinish.
 */
public interface TaskCallBackListener {
    void onSuccess(Bundle bundle);

    void onFailed(Bundle bundle);

    void onStart();

    void onFinish();
}
