package com.sydelix.lcm.sdk.user;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of the server's "lids" list: a user id of this device and its state.
 */
public class IdBean {
    private long lid;
    private int status;
    private boolean isCurrent;

    /**
     * Reads {"lid":..,"status":..,"isCurrent":..}; a malformed text gives an empty bean.
     */
    public static IdBean parseFromJson(String json) {
        IdBean bean = new IdBean();
        try {
            JSONObject jo = new JSONObject(json);
            bean.lid = jo.optLong("lid");
            bean.status = jo.optInt("status");
            bean.isCurrent = jo.optBoolean("isCurrent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

    @Override
    public String toString() {
        return "{lid:" + lid + ", status:" + status + ", isCurrent:" + isCurrent + "}";
    }
}
