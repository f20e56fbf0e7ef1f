/*
 * Keeps one tourist account as JSON in two places, the "TouristLogin" store and the shared token
 * store. getTouristUser reads the primary copy first, then the token copy, then falls back to a
 * new empty TouristUserParceable, so it never returns null.
 */
package com.obratix.android.model;

import android.content.Context;

import com.obratix.android.utils.JsonUtils;

public class TouristLoginCache extends BaseSecureCache {


    public TouristLoginCache(Context context) {
        super(context, "TouristLogin", false);
    }

    public void saveTouristUser(TouristUserParceable touristUserInfo) {
        String content = JsonUtils.toJson(touristUserInfo);
        putPref("tourist_user", content);
        putTokenPref("tourist", content);
    }

    public TouristUserParceable getTouristUser() {
        String json = getPref("tourist_user");
        TouristUserParceable touristUserInfo = (TouristUserParceable) JsonUtils.fromJson(json);
        if (touristUserInfo == null) {
            json = getTokenPref("tourist");

            touristUserInfo = (TouristUserParceable) JsonUtils.fromJson(json);
            if (touristUserInfo == null)
                touristUserInfo = new TouristUserParceable();
        }
        return touristUserInfo;
    }

    /**
     * Forgets the tourist: both the primary copy and the token copy.
     */
    public void clearTouristUser() {
        clearPrefs();
        clearTokenPrefs();
    }
}
