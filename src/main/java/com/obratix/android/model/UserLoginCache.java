/*
 * Stores one user as JSON under "user" in the "login" store; getUser returns a new empty
 * UserParcelable when nothing parses, never null.
 */
package com.obratix.android.model;

import android.content.Context;

import com.obratix.android.utils.JsonUtils;

public class UserLoginCache extends BaseSecureCache {


    public UserLoginCache(Context context) {
        super(context, "login", false);
    }

    public void saveUser(UserParcelable user) {
        String content = JsonUtils.toJson(user);
        putPref("user", content);
    }

    public UserParcelable getUser() {
        String json = getPref("user");
        UserParcelable userParcelable = (UserParcelable) JsonUtils.fromJson(json);
        if (userParcelable == null) {
            userParcelable = new UserParcelable();
        }
        return userParcelable;
    }
}
