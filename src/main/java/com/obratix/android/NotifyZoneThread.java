/*
 * Records the game zone on a worker thread. It copies the four strings into static SdkInfo fields,
 * then sends them with the stored user's uid and access token through
 * SdkLoader.authApi.notifyZone. A full login is checked first and takes precedence over a tourist
 * login; with neither, nothing is recorded or sent. ObraTix.pay later tests SdkInfo.deviceModel,
 * which this thread fills from id.
 */
package com.obratix.android;

import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.model.SdkInfo;
import com.obratix.android.model.TouristLoginCache;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.UserLoginCache;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.utils.LogUtils;

class NotifyZoneThread extends Thread {
    final ObraTix sdk;
    final String zoneName;
    final String zone;

    final String id;
    final String name;

    NotifyZoneThread(ObraTix sdk, String zoneName, String zone, String id, String name) {
        this.sdk = sdk;
        this.zoneName = zoneName;
        this.zone = zone;
        this.id = id;
        this.name = name;
    }

    @Override
    public void run() {
        boolean tourist;
        try {
            tourist = SdkLoader.utils.checkIsTouristLogined(sdk.context);
            if (SdkLoader.utils.checkIsLogined(sdk.context)) {
                SdkInfo.apiHost = this.zoneName;
                SdkInfo.gameName = this.zone;
                SdkInfo.deviceModel = this.id;
                SdkInfo.osVersion = this.name;
                UserLoginCache cache = new UserLoginCache(sdk.context);
                UserParcelable user = cache.getUser();
                // The zone values go to the server in the order zoneName, zone, name, id, which
                // differs from the constructor's order.
                SdkLoader.authApi.notifyZone(sdk.context, String.valueOf(user.uid), user.access_token, this.zoneName, this.zone, this.name, this.id);
            } else if (tourist) {
                SdkInfo.apiHost = this.zoneName;
                SdkInfo.gameName = this.zone;
                SdkInfo.deviceModel = this.id;
                SdkInfo.osVersion = this.name;
                TouristLoginCache touristLoginCache = new TouristLoginCache(sdk.context);
                TouristUserParceable user = touristLoginCache.getTouristUser();
                SdkLoader.authApi.notifyZone(sdk.context, String.valueOf(user.uid), user.access_token, this.zoneName, this.zone, this.name, this.id);
            }
        } catch (ObraTixExceptionCode e) {
            // Failures from the login checks or the notify call are only logged, and the caller is
            // not told.
            LogUtils.printExceptionStackTrace(e);
        }
    }
}
