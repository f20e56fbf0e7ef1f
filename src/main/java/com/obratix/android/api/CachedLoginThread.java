package com.obratix.android.api;

import android.content.Context;

import com.obratix.android.SdkLoader;
import com.obratix.android.model.UserParcelable;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * After LoginTask let a user in from the offline cache, logs in again with the cached name and
 * password once the server can be reached, and keeps the fresh token.
 */
public class CachedLoginThread extends AccountSyncThread {
    private final Context context;
    private final UserParcelable user;
    private final String loginUin;
    private final String token;

    public CachedLoginThread(Context context, UserParcelable user, String loginUin, String token) {
        this.context = context;
        this.user = user;
        this.loginUin = loginUin;
        this.token = token;
    }

    @Override
    protected void sync() throws ObraTixExceptionCode, HttpException, IOException {
        ObraTixAuth auth = SdkLoader.authApi.login(context, user.username, user.password, loginUin, token);
        SdkLoader.activityHelper.saveLoginUser(auth, user.username, user.password);
    }
}
