package com.obratix.android.activity;

import android.os.AsyncTask;
import android.os.Message;

import com.obratix.android.SdkLoader;
import com.obratix.android.api.AuthRefreshTask;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.api.CollectApi;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.utils.LoadingDialog;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ToastUtils2;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * Token login for a saved account. With isBind the stored token is first exchanged; trace gathers
 * event markers logged with the outcome.
 */
class Login_RegActivity$53 extends AsyncTask {

    Login_RegActivity$53(Login_RegActivity loginregactivity, boolean flag, StringBuffer stringbuffer) {
        this.activity = loginregactivity;
        isBind = flag;
        trace = stringbuffer;
        super();
    }

    /**
     * Only users[0] is read; an empty array throws outside the catch blocks.
     */
    protected ObraTixAuth doInBackground(UserParcelable[] users) {
        try {
            UserParcelable user = users[0];
            if (isBind) {
                ObraTixAuth auth = SdkLoader.authApi.exchangeToken(activity.context, user.access_token);
                // The profile is fetched with the exchanged key, and its activation flag overrides
                // the exchange result.
                ObraTixAuth myInfo = SdkLoader.authApi.getMyInfo(activity.context, auth.mAccessKey);
                auth.mergeMyInfo(myInfo);
                auth.mActivate = myInfo.mActivate;
                return auth;
            }
            return SdkLoader.authApi.getMyInfo(activity.context, user.access_token);
        } catch (ObraTixExceptionCode code) {
            LogUtils.printExceptionStackTrace(code);
            errorCode = code.mCode;
            errorMessage = code.getMessage();
            // -101 clears the cached access token before logging the trace, so it is not reused.
            if (errorCode == -101) {
                UserParcelable cached = activity.userStore.load();
                cached.access_token = null;
                activity.userStore.save(cached);
                trace.append("_91005").append("_91008");
                (new CollectApi(activity.context)).logEvent(1, activity.userInfo.username, errorCode, trace.toString());
            } else if (errorCode == ObraTixExceptionCode.E_CODE_FUSE || errorCode == ObraTixExceptionCode.E_CODE_LIMIT_FLOW) {
                // Fuse and flow-limit errors fall back to the cached user instead of failing.
                activity.userInfo = activity.userStore.load();
                return ObraTixAuth.mergeMyUserinfoCache(activity.userInfo);
            }
            // Code -1 keeps the exception's own message; other codes use the mapped text.
            if (code.mCode != -1)
                errorMessage = ObraTixExceptionCode.getErrorMessage(errorCode);
            return null;
        } catch (HttpException e) {
        } catch (IOException e) {
        }
        // On a network failure outside of binding, fall back to the cached user and refresh in the background
        if (!isBind) {
            // Reached only after HttpException or IOException: the cached user is returned now and
            // AuthRefreshTask retries later.
            activity.userInfo = activity.userStore.load();
            activity.cancelPendingTasks();
            Login_RegActivity.userRefreshTask = new AuthRefreshTask(activity.context, activity.userInfo);
            Login_RegActivity.userRefreshTask.start();
            return ObraTixAuth.mergeMyUserinfoCache(activity.userInfo);
        }
        // A bound login has no cache fallback, so a network failure returns null.
        return null;
    }

    /**
     * Runs on the UI thread; null means failure, which shows a toast, returns to login and logs
     * errorCode.
     */
    protected void handleAuth(ObraTixAuth bsgamesdkauth) {
        LoadingDialog.dismiss();
        if (bsgamesdkauth == null) {
            ToastUtils2.showToast(activity.context, (new StringBuilder()).append("\u767B\u5F55\u5931\u8D25: ").append(errorMessage).toString());
            activity.showLoginView();
            activity.collectApi = new CollectApi(activity.context, "");
            activity.collectApi.logLogin(1, activity.inputUsername, errorCode);
            return;
        }
        // Binding copies the new token and expiries into userInfo; Long.valueOf throws if mExpires
        // or mLongExpires is not numeric.
        if (isBind) {
            trace.append("_91006");
            (new CollectApi(activity.context)).logEvent(0, activity.userInfo.username, 0, trace.toString());
            activity.userInfo.access_token = bsgamesdkauth.mAccessKey;
            activity.userInfo.expire_in = Long.valueOf(bsgamesdkauth.mExpires);
            activity.userInfo.long_expire_in = Long.valueOf(bsgamesdkauth.mLongExpires);
            activity.userInfo.nickname = bsgamesdkauth.mUName;
            activity.userInfo.avatar = bsgamesdkauth.mAvatar;
            activity.userInfo.s_avatar = bsgamesdkauth.mBig_Avatar;
            activity.authResult = bsgamesdkauth;
            if (!activity.authResult.mActivate) {
                LogUtils.e((new StringBuilder()).append("onPostExecuteL: ").append(isBind).toString());
                Message message = new Message();
                message.what = 3;
                activity.mainHandler.sendMessage(message);
            } else {
                activity.applyUserAuth(activity.userInfo, bsgamesdkauth);
                SdkLoader.activityHelper.onTokenLoginSuccess(activity.userInfo, bsgamesdkauth);
                activity.notifyCanceled();
            }
        } else {
            activity.userInfo.nickname = bsgamesdkauth.mUName;
            activity.userInfo.avatar = bsgamesdkauth.mAvatar;
            activity.userInfo.s_avatar = bsgamesdkauth.mBig_Avatar;
            activity.authResult = bsgamesdkauth;
            // For an inactive account, mExpires is overwritten with the cached expire_in before
            // message 3 is posted.
            if (!activity.authResult.mActivate) {
                Message message = new Message();
                message.what = 3;
                activity.authResult.mExpires = String.valueOf(activity.userInfo.expire_in);
                activity.mainHandler.sendMessage(message);
            } else {
                activity.applyUserAuth(activity.userInfo, bsgamesdkauth);
                SdkLoader.activityHelper.onTokenLoginSuccess(activity.userInfo, bsgamesdkauth);
                activity.notifyCanceled();
            }
        }
    }

    /**
     * Only the first progress string is shown.
     */
    protected void showProgress(String[] messages) {
        if (messages != null)
            ToastUtils2.showMessage(activity.context, messages[0]);
    }

    /**
     * params must be a UserParcelable[] or the cast fails.
     */
    protected Object doInBackground(Object[] params) {
        return doInBackground((UserParcelable[]) params);
    }

    protected void onPostExecute(Object obj) {
        handleAuth((ObraTixAuth) obj);
    }

    protected void onProgressUpdate(Object[] values) {
        showProgress((String[]) values);
    }

    final Login_RegActivity activity;
    final boolean isBind;
    String errorMessage;
    int errorCode;
    final StringBuffer trace;
}
