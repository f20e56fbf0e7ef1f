package com.sydelix.lcm.common;

/**
 * The class holds the version name of LCM SDK.
 */
public class Version {
    /**
     * The version name of sdk.
     */
    public static final String SDK_VERSION = "RC9.4.7";
}
