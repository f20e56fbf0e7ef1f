package com.sydelix.lcm.store.alliance.utils;

import android.content.Context;

/**
 * The alliance store's name for the SDK's resource lookup (com.sydelix.lcm.common.LCMResource).
 */
public class LCMResource extends com.sydelix.lcm.common.LCMResource {

    private LCMResource(Context context) {
        super(context);
    }
}
