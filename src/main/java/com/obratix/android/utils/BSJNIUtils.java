package com.obratix.android.utils;

/**
 * Calls into the native library bsutils (loaded by ObraTix).
 */
public class BSJNIUtils {
    public static native void httpDnsEnterprise();

    public static native String getValue(String value, int key);
}
