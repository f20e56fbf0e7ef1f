package com.tm.sdk.proxy;

/**
 * Status callbacks of the proxy, set with Proxy.setTMCPListener. They are called on the main
 * thread.
 */
public interface TMCPListener {

    /** Whether the proxy's server answered the last check. */
    void onProxyDetected(boolean bHealth);

    void onQueryRealTimeTrafficCallBack(String traffic);

    void onWspxEventCallback(String event);

    void onRealtimeTrafficAlert(String alert);

    void onCheckPrivilegeCallback(String privilege);

    void onOrderCheckCallback(int orderStatus);

    /** The SIM state (TelephonyManager.SIM_STATE_*) seen when the proxy started. */
    void onSimStatusCheckCallback(int simStatus);

    /** Called when the service turns on (proxy healthy and SIM ready) or off. */
    void onServiceStatusChanged(boolean serviceOn);
}
