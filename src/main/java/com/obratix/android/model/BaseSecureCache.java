/*
 * Wraps two SecurePreferences stores behind string get, put and clear calls for subclasses: a
 * primary store named by the subclass and keyed with the device id, and a token store keyed with
 * this package's name. The constructor fills SdkInfo.deviceId from DeviceIdProvider when it is
 * still empty, so the primary store gets the same id that SdkInfo.init would set.
 */
package com.obratix.android.model;

import android.content.Context;
import android.text.TextUtils;

import com.obratix.android.utils.DeviceIdProvider;
import com.obratix.android.utils.SecurePreferences;

public abstract class BaseSecureCache {
    private String cacheNamespace;

    private SecurePreferences primaryPrefs;
    private SecurePreferences tokenPrefs;

    public BaseSecureCache(Context context, String prefsName, boolean keyForTokenPref) {
        final Context ctx = context.getApplicationContext();
        if (TextUtils.isEmpty(cacheNamespace)) {
            cacheNamespace = BaseSecureCache.class.getPackage().getName();
        }
        try {
            if (TextUtils.isEmpty(SdkInfo.deviceId)) {
                SdkInfo.deviceId = DeviceIdProvider.getInstance(ctx).getDeviceId();
            }
            // keyForTokenPref goes straight through as SecurePreferences' fourth argument, while
            // the token store below always passes true.
            primaryPrefs = new SecurePreferences(ctx, prefsName, SdkInfo.deviceId, keyForTokenPref);
            if (tokenPrefs == null) {
                tokenPrefs = new SecurePreferences(ctx, "bili_access_token", cacheNamespace, true);
            }
        } catch (Exception e) {}
    }


    public void clearPrefs() {
        primaryPrefs.clear();
    }

    public void putPref(String key, String value) {
        primaryPrefs.put(key, value);
    }


    public void clearTokenPrefs() {
        tokenPrefs.clear();
    }

    public void putTokenPref(String key, String value) {
        tokenPrefs.put(key, value);
    }


    public String getPref(String key) {
        return primaryPrefs.getString(key);
    }

    public String getTokenPref(String key) {
        return tokenPrefs.getString(key);
    }
}
