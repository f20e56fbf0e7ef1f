/*
 * Gives the WeChat provider one shared resource lookup. Each getInstance call after the first
 * replaces its context with the one passed and returns the same instance.
 */
package com.sydelix.lcm.socialprovider.wechat;

import android.content.Context;

import com.sydelix.lcm.common.LCMResource;

/**
 * The WeChat social provider's name for the SDK's resource lookup.
 */
public class SPResource extends LCMResource {
    private static SPResource mInstance;

    private SPResource(Context context) {
        super(context);
    }

    public static SPResource getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SPResource(context);
        } else {
            mInstance.mContext = context;
        }
        return mInstance;
    }
}
