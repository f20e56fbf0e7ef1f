package com.obratix.android.utils;

import android.content.Context;

import com.obratix.android.dc.utils.PhoneInfoCollector;

public class DeviceInfoUtils {

    /**
     * The phone description (brand, model, OS, telephony fields) as a JSON string.
     */
    public static String getHardwareInfo(Context context) {
        return new PhoneInfoCollector(context).collectPhoneInfo().toString();
    }
}
