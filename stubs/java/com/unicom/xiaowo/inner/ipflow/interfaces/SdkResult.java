/*
 * Stand-in for the China Unicom Xiaowo IpFlow SDK's callback interface (the SDK is not served by
 * any registry). See com.unicom.xiaowo.IpFlow.
 */
package com.unicom.xiaowo.inner.ipflow.interfaces;

public interface SdkResult {
    void onResult(int code, String data);
}
