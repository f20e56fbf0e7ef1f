/*
 * Sends the new role to the server, then logs a create_role stats event. The uid and token come
 * from the cached user or, failing that, the cached tourist; with neither, nothing is sent.
 */
package com.obratix.android;

import com.obratix.android.api.CollectApi;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.model.SdkInfo;
import com.obratix.android.model.TouristLoginCache;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.UserLoginCache;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.utils.LogUtils;

/**
 * Reports a new role: like NotifyZoneThread, only for a logged-in user or tourist; the role goes
 * to the server (with the zone notifyZone stored) and to the stats (create_role).
 */
class CreateRoleThread extends Thread {
    final ObraTix sdk;
    final String roleName;
    final String roleId;

    CreateRoleThread(ObraTix sdk, String roleName, String roleId) {
        this.sdk = sdk;
        this.roleName = roleName;
        this.roleId = roleId;
    }

    @Override
    public void run() {
        try {
            String uid;
            String token;
            // A logged-in user is checked first, so when both logins exist the user's uid and
            // token win over the tourist's.
            if (SdkLoader.utils.checkIsLogined(sdk.context)) {
                UserParcelable user = new UserLoginCache(sdk.context).getUser();
                uid = String.valueOf(user.uid);
                token = user.access_token;
            } else if (SdkLoader.utils.checkIsTouristLogined(sdk.context)) {
                TouristUserParceable user = new TouristLoginCache(sdk.context).getTouristUser();
                uid = String.valueOf(user.uid);
                token = user.access_token;
            } else {
                // Neither kind of login: nothing is reported and the thread ends.
                return;
            }
            SdkLoader.authApi.notifyZone(sdk.context, uid, token, SdkInfo.apiHost, SdkInfo.gameName, roleName, roleId);
            // Runs only when notifyZone returned without throwing, so a role the server rejected
            // is never logged to the stats.
            new CollectApi(sdk.context, uid).logCreateRole(roleName, roleId);
        } catch (ObraTixExceptionCode e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }
}
