/*
 * Keeps one process-wide UserManager that wraps four stores built on a Context and writes login
 * results into them. init must run before any other method, because getInstance alone leaves the
 * stores null. saveLoginUser builds a new record from an auth response, while updateUser refreshes
 * the record already held in the user store.
 */
package com.obratix.android.helper;

import android.content.Context;
import android.text.TextUtils;

import com.obratix.android.api.ApiConfig;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.model.TouristLoginCache;
import com.obratix.android.model.UserLoginCache;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserinfoStore;
import com.obratix.android.model.UsernameListCache;
import com.obratix.android.utils.LogUtils;

public class UserManager {

	private Context appContext;

	private TouristLoginCache sessionStore;
	private UsernameListCache deviceStore;
	private UserLoginCache userStore;
	private UserinfoStore accountStore;

	private static UserManager instance;

	/**
	 * Creates the instance lazily and checks again under the class lock, so two threads cannot
	 * both create one.
	 */
	public static UserManager getInstance() {
		if (instance == null) {
			synchronized (UserManager.class) {
				if (instance == null) {
					instance = new UserManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns the singleton, not this; calling init again replaces all four stores with new ones
	 * built on the given context.
	 */
	public UserManager init(Context appContext) {
		synchronized (UserManager.class) {
			this.appContext = appContext;
			userStore = new UserLoginCache(this.appContext);
			sessionStore = new TouristLoginCache(this.appContext);
			deviceStore = new UsernameListCache(this.appContext);
			accountStore = new UserinfoStore(this.appContext);
		}
		return instance;
	}

	public void saveLoginUser(ObraTixAuth auth, String username, String password) {
		UserParcelable user = new UserParcelable();
		
		if (! TextUtils.isEmpty(auth.mMid)) {
			// A non-numeric mMid makes Integer.parseInt throw and nothing is saved; an empty mMid
			// leaves uid at 0.
			user.uid = Integer.parseInt(auth.mMid);
		}
		
		if (username != null) {
			user.username = username;
		}
		
		if (auth.mUName != null) {
			user.nickname = auth.mUName;
		}
		
		// Both token fields hold auth.mAccessKey, and updateUser keeps that pairing by copying
		// access_token into refresh_token.
		user.access_token = auth.mAccessKey;
		user.refresh_token = auth.mAccessKey;
		
		if (! TextUtils.isEmpty(auth.mExpires)) {
			user.expire_in = Long.valueOf(auth.mExpires);
		}
		
		if (! TextUtils.isEmpty(auth.mLongExpires)) {
			user.long_expire_in = Long.valueOf(auth.mLongExpires);
		}
		
		user.avatar = auth.mAvatar;
		user.s_avatar = auth.mBig_Avatar;
		
		user.realname_verified = auth.realname_verified;
		
		// With a null password, both password fields of the new record stay null.
		if (password != null) {
			user.original_password = password;
			user.password = password;
		}
		user.last_login_time = ApiConfig.getServerTime();
		
		userStore.saveUser(user);
		LogUtils.d("saved user uid=" + userStore.getUser().uid);
	}

	public void updateUser(UserParcelable user, ObraTixAuth auth) {
		// Expects a user to have been saved before; only tokens, expiries and login time come from
		// user, and the rest of the stored record is kept.
		UserParcelable user_ = userStore.getUser();

		user_.access_token = user.access_token;
		user_.refresh_token = user.access_token;
		user_.expire_in = user.expire_in;
		user_.long_expire_in = user.long_expire_in;
		user_.last_login_time = ApiConfig.getServerTime();
		// A null auth leaves the stored nickname, avatars and verification flag unchanged.
		if (auth != null) {			
			user_.nickname = auth.mUName;
			user_.avatar = auth.mAvatar;
			user_.s_avatar = auth.mBig_Avatar;
			user_.realname_verified = auth.realname_verified;
		}
		userStore.saveUser(user_);
	}

	public void clearSession() {
		sessionStore.clearTouristUser();
	}

	public void updateAccount(UserParcelable user, ObraTixAuth auth) {
		accountStore.saveUserByUidFromAuth(user, auth);
	}
	
	public void storeAccount(UserParcelable user, ObraTixAuth auth) {
		accountStore.saveUserFromAuth(user, auth);
	}
}
