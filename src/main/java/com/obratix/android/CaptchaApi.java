package com.obratix.android;

import android.content.Context;

import com.obratix.android.api.ApiConfig;

/**
 * Readies the captcha settings (captchaSkipOnce, captchaUrl) from the kept server config before
 * the first report or captcha request.
 */
public class CaptchaApi {
    public static void prepare(Context context) {
        ApiConfig.getInstance().loadLocalConfig(context);
    }
}
