package com.obratix.android.api;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Whether one-click login through the channel app is possible: the app (tv.danmaku.bili, whose
 * SSOActivity Login_RegActivity starts) is installed.
 */
public class BiliLoginChecker {
    private static final String CHANNEL_APP = "tv.danmaku.bili";

    public boolean isBiliLoggedIn(Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo(CHANNEL_APP, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
