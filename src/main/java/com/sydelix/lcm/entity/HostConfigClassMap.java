package com.sydelix.lcm.entity;

import java.util.HashMap;

/**
 * Region (upper case) to the HostConfig subclass that gives that region's server address.
 */
public class HostConfigClassMap extends HashMap<String, String> {

    public HostConfigClassMap() {
        put("CN", "com.sydelix.lcm.sdk.HostConfigCN");
    }
}
