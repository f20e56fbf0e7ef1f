/*
 * Keeps a UserinfoCache as a single JSON entry, "userinfo_cache", holding two user maps: one keyed
 * by username and one keyed by the uid as a string. Each change loads the whole cache, edits one
 * map and writes the whole cache back, and getUserinfoCache returns an empty cache when nothing
 * parses.
 */
package com.obratix.android.model;

import android.content.Context;
import android.text.TextUtils;

import com.obratix.android.api.ApiConfig;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.utils.JsonUtils;

import java.util.Map;

public class UserinfoStore extends BaseSecureCache {

    public UserinfoStore(Context context) {
        super(context, "userinfoCache", false);
    }

    /**
     * Copies the token, uid, expiries, avatars and verification flag from the auth response into
     * user, stamps the server time, and files it in the username map, replacing any entry with the
     * same username.
     */
    public void saveUserFromAuth(UserParcelable user, ObraTixAuth response) {
        user.access_token = response.mAccessKey;
        // Integer.valueOf throws NumberFormatException when mMid is not a decimal integer, and
        // then nothing is saved.
        user.uid = Integer.valueOf(response.mMid);
        user.refresh_token = response.mAccessKey;
        // An expiry left empty in the response leaves the user's value as it was.
        if (!TextUtils.isEmpty(response.mExpires)) {
            user.expire_in = Long.valueOf(response.mExpires);
        }
        if (!TextUtils.isEmpty(response.mLongExpires)) {
            user.long_expire_in = Long.valueOf(response.mLongExpires);
        }
        user.avatar = response.mAvatar;
        user.s_avatar = response.mBig_Avatar;
        user.realname_verified = response.realname_verified;
        user.last_login_time = ApiConfig.getServerTime();

        UserinfoCache uc = getUserinfoCache();
        Map<String, UserParcelable> udm = uc.mUserinfoList;
        udm.put(user.username, user);
        saveUserinfoCache(uc);
    }

    public void saveUserinfoCache(UserinfoCache userinfoCache) {
        putPref("userinfo_cache", JsonUtils.toJson(userinfoCache));
    }

    /**
     * Removes the entry keyed by user.username, then writes the cache back.
     */
    public void removeUserByName(String username, UserParcelable user) {
        UserinfoCache uc = getUserinfoCache();
        uc.mUserinfoList.remove(user.username);
        saveUserinfoCache(uc);
    }

    /**
     * Works like saveUserFromAuth but keeps user.uid as it is and files the user in the uid map,
     * so uid 42 is stored under "42".
     */
    public void saveUserByUidFromAuth(UserParcelable user, ObraTixAuth response) {
        user.access_token = response.mAccessKey;
        user.refresh_token = response.mAccessKey;
        if (!TextUtils.isEmpty(response.mExpires)) {
            user.expire_in = Long.valueOf(response.mExpires);
        }
        if (!TextUtils.isEmpty(response.mLongExpires)) {
            user.long_expire_in = Long.valueOf(response.mLongExpires);
        }
        user.avatar = response.mAvatar;
        user.s_avatar = response.mBig_Avatar;
        user.last_login_time = ApiConfig.getServerTime();
        user.realname_verified = response.realname_verified;

        UserinfoCache uc = getUserinfoCache();
        Map<String, UserParcelable> udm = uc.mUserinfoUidList;
        udm.put(String.valueOf(user.uid), user);
        saveUserinfoCache(uc);
    }

    /**
     * uid must match the String.valueOf form used when the entry was saved.
     */
    public void removeUserByUid(String uid, UserParcelable user) {
        UserinfoCache uc = getUserinfoCache();
        uc.mUserinfoUidList.remove(uid);
        saveUserinfoCache(uc);
    }

    public UserinfoCache getUserinfoCache() {
        String json = getPref("userinfo_cache");
        UserinfoCache userinfoCache = (UserinfoCache) JsonUtils.fromJson(json);
        if (userinfoCache == null) {
            userinfoCache = new UserinfoCache();
        }
        return userinfoCache;
    }
}
