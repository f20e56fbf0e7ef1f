package com.sydelix.alliance.utils;

import android.content.Context;

/**
 * The channel layer's toast: the LCM SDK's short toast (context must be an Activity).
 */
public class ToastUtils {
    public static void show(Context context, String msg) {
        com.sydelix.lcm.common.Utils.showShortToast(context, msg);
    }
}
