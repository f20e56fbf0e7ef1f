/*
 * Recovery result: the order info as JSON when finished, or an error code and message.
 */
package com.sydelix.lcm.store.alliance;

import org.json.JSONObject;

public interface OnStoreRecovery {
    void onFinish(JSONObject orderInfo);

    void onError(int errorCode, String errorMsg);
}
