package com.obratix.android.utils;

import android.content.Context;

/**
 * The device fingerprint of dc.utils.DeviceIdProvider, for callers that hold an instance.
 */
public class DeviceIdProvider extends com.obratix.android.dc.utils.DeviceIdProvider {
    private final Context context;

    private DeviceIdProvider(Context context) {
        this.context = context;
    }

    public static DeviceIdProvider getInstance(Context context) {
        return new DeviceIdProvider(context.getApplicationContext());
    }

    public String getDeviceId() {
        return getDeviceId(context);
    }
}
