/*
 * Reads one value from the application's manifest meta-data and logs whether it was found.
 */
package com.sydelix.lcm.advertisementprovider.appsflyer;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AFProviderUtil {
    private static final String TAG = AFProviderUtil.class.getSimpleName();

    /**
     * Returns "" when the package lookup fails, when there is no meta-data bundle, or when the
     * entry is missing or an empty string. Otherwise the raw object comes back, so a boolean entry
     * is a Boolean that callers must convert, e.g. with toString().
     */
    public static Object readMetaDataFromApplication(Activity activity, String name) {
        Object value = "";
        try {
            ApplicationInfo appInfo = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            value = appInfo.metaData != null ? appInfo.metaData.get(name) : null;
        } catch (PackageManager.NameNotFoundException e) {
            AppsFlyerAPLog.e(TAG, "application with the given package name cannot be found " +
                    "on the system. packageName:" + activity.getPackageName(), e);
            return "";
        }
        if (value == null || "".equals(value)) {
            value = "";
            AppsFlyerAPLog.e(TAG, "meta-data can not be found." +
                    " name:" + name + ". Please check your AndroidManifest.xml");
        } else {
            AppsFlyerAPLog.d(TAG, "get meta-data. name:" + name + ", value:" + value);
        }
        return value;
    }
}
