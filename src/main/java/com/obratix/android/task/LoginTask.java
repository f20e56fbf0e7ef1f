/*
 * Logs a user in on a background thread and falls back to locally cached credentials when the
 * server cannot be used. A successful API login, or a cached user whose stored password equals the
 * entered one, puts code 1 and an auth object in the shared bundle. Network failures also stop
 * every sync thread held in TaskThreadHolder and start a CachedLoginThread as the new user thread;
 * the two server error codes below use the cache without starting one.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.api.CachedLoginThread;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserinfoCache;
import com.obratix.android.model.UserinfoStore;
import com.obratix.android.SdkLoader;
import com.obratix.android.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpException;

public class LoginTask extends BaseSdkTask{
	public LoginTask(Context context,
			TaskCallBackListener listener, Bundle bundle) {
		super(context, listener, bundle);
	}

	@Override
	protected Bundle doInBackground(String... params) {
		String userName = bundle.getString("username");
		String password = bundle.getString("password");
		String loginUin = bundle.getString("uid");
		String token = bundle.getString("access_key");
		try {
			ObraTixAuth auth = SdkLoader.authApi.login(context, userName, password, loginUin, token);
			bundle.putInt("code", 1);
			bundle.putParcelable("auth", auth);
		} catch (ObraTixExceptionCode e) {
			LogUtils.printExceptionStackTrace(e);
			int errorCode = e.mCode;
			//限流或熔断
			if(errorCode == ObraTixExceptionCode.E_CODE_LIMIT_FLOW || errorCode == ObraTixExceptionCode.E_CODE_FUSE) {
				UserinfoStore store = new UserinfoStore(context);
				UserinfoCache uinfo = store.getUserinfoCache();
				if(uinfo.mUserinfoList.size() > 0) {
					UserParcelable user = uinfo.mUserinfoList.get(userName);
					// The cached entry is looked up by user name, and user.password is the
					// receiver of equals, so a null entered password simply fails the match.
					if (null != user && user.password.equals(password)) {
						// The cached user is turned into an auth object stored under the same auth
						// key as after an online login.
						ObraTixAuth auth = ObraTixAuth.mergeMyUserinfoCacheWithUser(user);
						bundle.putInt("code", 1);
						bundle.putParcelable("auth", auth);
						return bundle;
					}
				}
			}
			String errmsg = e.getMessage();
			errmsg = e.mCode == -1?errmsg:ObraTixExceptionCode.getErrorMessage(errorCode);
			setError(errorCode, errmsg);
		} catch (HttpException e) {
			UserinfoStore store = new UserinfoStore(context);
			UserinfoCache uinfo = store.getUserinfoCache();
            LogUtils.d("userinfocache---", uinfo.mUserinfoList.toString());
            if(uinfo.mUserinfoList.size() > 0) {
				UserParcelable user = uinfo.mUserinfoList.get(userName);
                if (null != user && user.password.equals(password)) {
                    // The previous threads get stopSync before userThread is overwritten and its
                    // old reference is lost.
                    TaskThreadHolder.stopAll();
                    TaskThreadHolder.userThread = new CachedLoginThread(context, user, loginUin, token);
                    TaskThreadHolder.userThread.start();
					ObraTixAuth auth = ObraTixAuth.mergeMyUserinfoCacheWithUser(user);
					bundle.putInt("code", 1);
					bundle.putParcelable("auth", auth);
					return bundle;
				}
			}

			LogUtils.printExceptionStackTrace(e);
			// Network failure is reported as code 0 with e_code 1 and an empty message, not with
			// an API error code.
			setError(1, "");
		} catch (IOException e) {
            // Same cached fallback as the HttpException branch, applied to I/O failures.
            UserinfoStore store = new UserinfoStore(context);
            UserinfoCache uinfo = store.getUserinfoCache();
            LogUtils.d("userinfocache---", uinfo.mUserinfoList.toString());
            if (uinfo.mUserinfoList.size() > 0) {
                UserParcelable user = uinfo.mUserinfoList.get(userName);
                if (null != user && user.password.equals(password)) {
                    TaskThreadHolder.stopAll();
                    TaskThreadHolder.userThread = new CachedLoginThread(context, user, loginUin, token);
                    TaskThreadHolder.userThread.start();
					ObraTixAuth auth = ObraTixAuth.mergeMyUserinfoCacheWithUser(user);
					bundle.putInt("code", 1);
					bundle.putParcelable("auth", auth);
					return bundle;
				}
			}

			LogUtils.printExceptionStackTrace(e);
			setError(1, "");
        }
		return bundle;
	}
}
