/*
 * Purchase result: the payment info as JSON, or an error code and message.
 */
package com.sydelix.lcm.store.alliance;

import org.json.JSONObject;

public interface OnPurchase {
    void onSuccess(JSONObject payInfo);

    void onError(int errorCode, String errorMsg);
}
