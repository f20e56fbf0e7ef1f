package com.obratix.android.dynamic;

/**
 * SDK constants (built-in SdkConstants, or DConstant from DExt.jar).
 */
public interface IConstant {
    String getSDK_NAME();

    String getSDK_Version();

    String getVersion();

    String getPLATFORM();

    String getTYPE();

    boolean isBiliSDK();
}
