package com.obratix.android.api;

import android.content.Context;

import com.obratix.android.SdkLoader;
import com.obratix.android.model.TouristLoginCache;
import com.obratix.android.model.TouristUserParceable;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * The same for a tourist: fetches the tourist's info with the cached token once the server can be
 * reached and updates the cached tourist.
 */
public class TouristRefreshTask extends AccountSyncThread {
    private final Context context;
    private final TouristUserParceable tourist;

    public TouristRefreshTask(Context context, TouristUserParceable tourist) {
        this.context = context;
        this.tourist = tourist;
    }

    @Override
    protected void sync() throws ObraTixExceptionCode, HttpException, IOException {
        ObraTixAuth auth = SdkLoader.authApi.getMyInfo(context, tourist.access_token);
        tourist.nickname = auth.mUName;
        tourist.avatar = auth.mAvatar;
        tourist.realname_verified = auth.realname_verified;
        tourist.last_login_time = ApiConfig.getServerTime();
        new TouristLoginCache(context).saveTouristUser(tourist);
    }
}
