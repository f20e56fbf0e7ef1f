package com.sydelix.lcm.google;

import org.json.JSONObject;

/**
 * Result of consuming one locally stored Google order.
 */
public interface OnConsume {
    void success(JSONObject order);

    void error(JSONObject order);
}
