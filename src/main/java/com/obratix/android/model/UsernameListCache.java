/*
 * Stores one UNamePwdMap as JSON under "uname_pwd_map" in the "usernamelist" store, and is the
 * only subclass that passes true as the SecurePreferences flag; a new empty map is returned when
 * nothing parses.
 */
package com.obratix.android.model;

import android.content.Context;

import com.obratix.android.utils.JsonUtils;

public class UsernameListCache extends BaseSecureCache {

    public UsernameListCache(Context context) {
        super(context, "usernamelist", true);
    }

    public void saveUnamePwdMap(UNamePwdMap unamePwdMap) {
        putPref("uname_pwd_map", JsonUtils.toJson(unamePwdMap));
    }

    public UNamePwdMap getUnamePwdMap() {
        String json = getPref("uname_pwd_map");
        UNamePwdMap unamePwdMap = (UNamePwdMap) JsonUtils.fromJson(json);
        if (unamePwdMap == null) {
            unamePwdMap = new UNamePwdMap();
        }
        return unamePwdMap;
    }
}
