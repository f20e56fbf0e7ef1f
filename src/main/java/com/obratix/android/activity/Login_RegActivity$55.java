package com.obratix.android.activity;

import android.os.AsyncTask;
import android.os.Message;

import com.obratix.android.SdkLoader;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.api.CollectApi;
import com.obratix.android.api.TouristRefreshTask;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.utils.LoadingDialog;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ToastUtils2;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * Tourist counterpart of token login; a successful login also carries a coupon.
 */
class Login_RegActivity$55 extends AsyncTask {

    Login_RegActivity$55(Login_RegActivity loginregactivity, boolean flag, StringBuffer stringbuffer) {
        this.activity = loginregactivity;
        isBind = flag;
        trace = stringbuffer;
        super();
    }

    protected ObraTixAuth doInBackground(TouristUserParceable[] tourists) {
        try {
            TouristUserParceable tourist = tourists[0];
            ObraTixAuth auth;
            if (isBind) {
                auth = SdkLoader.authApi.exchangeToken(activity.context, tourist.access_token);
                ObraTixAuth myInfo = SdkLoader.authApi.getMyInfo(activity.context, auth.mAccessKey);
                auth.mergeMyInfo(myInfo);
                auth.mActivate = myInfo.mActivate;
            } else {
                auth = SdkLoader.authApi.getMyInfo(activity.context, tourist.access_token);
            }
            // Fetched in both modes; a failure here goes through the same catch blocks as the
            // login calls.
            auth.mCoupon = SdkLoader.authApi.getCoupon(activity.context, String.valueOf(tourist.uid), tourist.nickname, 1);
            return auth;
        } catch (ObraTixExceptionCode code) {
            LogUtils.printExceptionStackTrace(code);
            errorCode = code.mCode;
            errorMessage = code.getMessage();
            // Here the message is mapped before the branches, so -101 already logs the mapped
            // text.
            if (code.mCode != -1)
                errorMessage = ObraTixExceptionCode.getErrorMessage(errorCode);
            // -101 logs the trace and fails without touching the cached token.
            if (errorCode == -101) {
                trace.append("_91005");
                trace.append("_91007");
                (new CollectApi(activity.context)).logEvent(1, activity.touristInfo.nickname, errorCode, trace.toString());
                return null;
            }
            // Only fuse and flow-limit errors fall back to the cached tourist.
            if (errorCode != ObraTixExceptionCode.E_CODE_FUSE && errorCode != ObraTixExceptionCode.E_CODE_LIMIT_FLOW) {
                return null;
            }
            activity.touristInfo = activity.touristStore.load();
            return ObraTixAuth.mergeTouristUserinfoCacheWithUser(activity.touristInfo);
        } catch (HttpException e) {
        } catch (IOException e) {
        }
        // On a network failure outside of binding, fall back to the cached tourist and refresh in the background
        if (!isBind) {
            // Reached only after a network exception: the cached tourist is returned and
            // TouristRefreshTask retries later.
            activity.touristInfo = activity.touristStore.load();
            activity.cancelPendingTasks();
            Login_RegActivity.touristRefreshTask = new TouristRefreshTask(activity.context, activity.touristInfo);
            Login_RegActivity.touristRefreshTask.start();
            LogUtils.d(activity.touristInfo.toString());
            return ObraTixAuth.mergeTouristUserinfoCacheWithUser(activity.touristInfo);
        }
        // Bound tourists have no cache fallback; this fixed text is what the failure toast shows.
        errorMessage = "\u8bf7\u68c0\u67e5\u7f51\u7edc";
        return null;
    }

    protected void handleAuth(ObraTixAuth bsgamesdkauth) {
        // The dialog is dismissed here only on failure and in the inactive branches; the active
        // branch does not dismiss it.
        if (bsgamesdkauth == null) {
            LoadingDialog.dismiss();
            ToastUtils2.showToast(activity.context, (new StringBuilder()).append("\u767B\u5F55\u5931\u8D25: ").append(errorMessage).toString());
            activity.showLoginView();
            activity.collectApi = new CollectApi(activity.context, "");
            // touristInfo must be non-null even on failure.
            activity.collectApi.logLogin(1, activity.touristInfo.nickname, errorCode);
            return;
        }
        if (isBind) {
            trace.append("_91006");
            (new CollectApi(activity.context)).logEvent(0, activity.touristInfo.nickname, 0, trace.toString());
            // Long.valueOf throws if the returned expiries are not numeric.
            activity.touristInfo.access_token = bsgamesdkauth.mAccessKey;
            activity.touristInfo.expire_in = Long.valueOf(bsgamesdkauth.mExpires);
            activity.touristInfo.long_expire_in = Long.valueOf(bsgamesdkauth.mLongExpires);
            activity.touristInfo.nickname = bsgamesdkauth.mUName;
            activity.touristInfo.avatar = bsgamesdkauth.mAvatar;
            activity.touristInfo.s_avatar = bsgamesdkauth.mBig_Avatar;
            activity.touristInfo.realname_verified = bsgamesdkauth.realname_verified;
            activity.authResult = bsgamesdkauth;
            if (!activity.authResult.mActivate) {
                LoadingDialog.dismiss();
                // State 9 is set before message 3 so the handler sees it.
                activity.currentState = 9;
                Message message = new Message();
                message.what = 3;
                activity.mainHandler.sendMessage(message);
            } else {
                activity.applyTouristAuth(activity.touristInfo, bsgamesdkauth);
            }
        } else {
            activity.touristInfo.nickname = bsgamesdkauth.mUName;
            activity.touristInfo.avatar = bsgamesdkauth.mAvatar;
            activity.touristInfo.s_avatar = bsgamesdkauth.mBig_Avatar;
            activity.touristInfo.realname_verified = bsgamesdkauth.realname_verified;
            activity.authResult = bsgamesdkauth;
            if (!activity.authResult.mActivate) {
                LoadingDialog.dismiss();
                activity.currentState = 9;
                Message message1 = new Message();
                message1.what = 3;
                activity.mainHandler.sendMessage(message1);
            } else {
                activity.applyTouristAuth(activity.touristInfo, bsgamesdkauth);
            }
        }
    }

    protected void showProgress(String[] messages) {
        if (messages != null)
            ToastUtils2.showMessage(activity.context, messages[0]);
    }

    /**
     * params must be a TouristUserParceable[] or the cast fails.
     */
    protected Object doInBackground(Object[] params) {
        return doInBackground((TouristUserParceable[]) params);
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
