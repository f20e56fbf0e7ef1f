/*
 * Callback that IBSGameSdk.exit takes; onExit has no arguments.
 */
package com.obratix.android.callbacklistener;

public interface ExitCallbackListener {
    void onExit();
}
