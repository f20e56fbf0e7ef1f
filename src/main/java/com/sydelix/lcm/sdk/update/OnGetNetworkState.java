package com.sydelix.lcm.sdk.update;

/**
 * Told by NetWorkConnectionChangeReceiver when a Wi-Fi or mobile connection comes up.
 */
public interface OnGetNetworkState {
    void onGetState(int connectivityType);
}
