/*
 * Only the bilibili channel is mapped; getChannelName supplies the key to look up.
 */
package com.sydelix.lcm.store.alliance.utils;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;

/**
 * Channel name (manifest meta-data "channel_name") to the channel utility class, which must have a
 * static getInstance().
 */
public class MobageClassMap extends HashMap<String, String> {

    public MobageClassMap() {
        put("bilibili", "com.sydelix.bilibili.BilibiliUtility");
    }

    /**
     * Returns null when the package info cannot be found or the app has no meta-data. A
     * channel_name that is absent or not a string also gives null.
     */
    public String getChannelName(Activity activity) {
        try {
            ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                return ai.metaData.getString("channel_name");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
