package com.sydelix.lcm.google;

import android.content.Context;
import android.text.TextUtils;

import com.sydelix.lcm.common.PreferencesUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google store orders kept on the device (PreferencesUtils key "lcm_google_orders"): a JSON array
 * of {"sku", "transactionId", "is_google_order_consume"}.
 */
public class OrderUtils {
    private static final String KEY_ORDERS = "lcm_google_orders";
    private PreferencesUtils pUtils;

    public OrderUtils(Context context) {
        pUtils = new PreferencesUtils(context);
    }

    public String getOrders() {
        return pUtils.getCommonString(KEY_ORDERS);
    }

    /**
     * Marks the orders of this sku as consumed.
     */
    public void modifyOrder(String sku) throws JSONException {
        String orders = getOrders();
        if (TextUtils.isEmpty(orders)) {
            return;
        }
        JSONArray array = new JSONArray(orders);
        for (int i = 0; i < array.length(); i++) {
            JSONObject order = array.getJSONObject(i);
            if (TextUtils.equals(sku, order.optString("sku"))) {
                order.put("is_google_order_consume", true);
            }
        }
        pUtils.setCommonString(KEY_ORDERS, array.toString());
    }
}
