package com.sydelix.lcm.store.alliance.http;

import android.content.Context;

/**
 * The alliance store's name for the SDK's request queue (com.sydelix.lcm.http.VolleyManager).
 */
public class VolleyManager extends com.sydelix.lcm.http.VolleyManager {

    private VolleyManager(Context context) {
        super(context);
    }
}
