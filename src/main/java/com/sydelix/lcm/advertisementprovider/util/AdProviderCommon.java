package com.sydelix.lcm.advertisementprovider.util;

import android.app.Activity;

import com.sydelix.lcm.LCMApplication;

public class AdProviderCommon {

    /**
     * The sandbox flag LCMSDK.init stored in the application.
     */
    public static boolean isSandbox(Activity activity) {
        return ((LCMApplication) activity.getApplication()).getSandbox();
    }
}
