package com.sydelix.lcm.socialprovider.cellphone.http;

import android.content.Context;

/**
 * The phone social provider's name for the SDK's request queue.
 */
public class VolleyManager extends com.sydelix.lcm.http.VolleyManager {

    private VolleyManager(Context context) {
        super(context);
    }
}
