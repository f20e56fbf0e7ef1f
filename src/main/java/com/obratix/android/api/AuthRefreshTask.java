package com.obratix.android.api;

import android.content.Context;

import com.obratix.android.SdkLoader;
import com.obratix.android.model.UserParcelable;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * After a token login fell back to the cached user, fetches the user's info with the cached token
 * once the server can be reached and updates the cached user.
 */
public class AuthRefreshTask extends AccountSyncThread {
    private final Context context;
    private final UserParcelable user;

    public AuthRefreshTask(Context context, UserParcelable user) {
        this.context = context;
        this.user = user;
    }

    @Override
    protected void sync() throws ObraTixExceptionCode, HttpException, IOException {
        ObraTixAuth auth = SdkLoader.authApi.getMyInfo(context, user.access_token);
        SdkLoader.activityHelper.updateUser(user, auth);
    }
}
