package com.sydelix.lcm.sdk;

/**
 * Server root of the LCM SDK. LCMSDK builds the subclass that HostConfigClassMap names for the
 * app's region, with its (boolean sandbox, String env) constructor, and installs it here; the API
 * constants are built on getDomain().
 */
public abstract class HostConfig {
    private static HostConfig mInstance;

    public static HostConfig getInstance() {
        return mInstance;
    }

    public static void setInstance(HostConfig hostConfig) {
        mInstance = hostConfig;
    }

    /**
     * Root URL of the LCM server, e.g. "http://host:port", without a trailing slash.
     */
    public abstract String getDomain();
}
