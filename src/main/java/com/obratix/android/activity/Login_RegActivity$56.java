package com.obratix.android.activity;

import android.os.AsyncTask;
import android.os.Message;

import com.obratix.android.SdkLoader;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.api.CollectApi;
import com.obratix.android.utils.LoadingDialog;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ToastUtils2;

/**
 * Account login on a worker thread; a successful active auth goes to handleTouristAuth.
 */
class Login_RegActivity$56 extends AsyncTask {

    Login_RegActivity$56(Login_RegActivity loginregactivity) {
        this.activity = loginregactivity;
        super();
    }

    /**
     * Every failure returns null after reporting here, so onAuthSuccess only dismisses the dialog.
     */
    protected ObraTixAuth fetchAuth(String[] values) {
        account = values[0];
        ObraTixAuth bsgamesdkauth;
        try {
            bsgamesdkauth = SdkLoader.authApi.loginByAccount(activity.context, account);
            // authResult is set before the activation check so the message 3 handler has it; state
            // 8 marks this path.
            activity.authResult = bsgamesdkauth;
            if (!bsgamesdkauth.mActivate) {
                activity.currentState = 8;
                Message message = new Message();
                message.what = 3;
                activity.mainHandler.sendMessage(message);
                return null;
            }
        } catch (ObraTixExceptionCode bsgamesdkexceptioncode) {
            LogUtils.printExceptionStackTrace(bsgamesdkexceptioncode);
            int i = bsgamesdkexceptioncode.mCode;
            String s = bsgamesdkexceptioncode.getMessage();
            // -105 shows its toast only while captchaRequired is set, then clears it; message 1001
            // is always posted.
            if (bsgamesdkexceptioncode.mCode == -105) {
                if (activity.captchaRequired) {
                    activity.runOnUiThread(new Login_RegActivity$56$1(this));
                    activity.captchaRequired = false;
                }
                Message message1 = new Message();
                message1.what = 1001;
                activity.mainHandler.sendMessage(message1);
                return null;
            }
            if (bsgamesdkexceptioncode.mCode != -1)
                s = ObraTixExceptionCode.getErrorMessage(i);
            activity.collectApi = new CollectApi(activity.context, "");
            activity.collectApi.logRetry(1, "", i);
            // The failure toast goes through publishProgress so it shows on the UI thread.
            publishProgress(new String[]{
                    (new StringBuilder()).append("\u767B\u5F55\u5931\u8D25: ").append(s).toString()
            });
            return null;
        }
        return bsgamesdkauth;
    }

    /**
     * A null auth means the failure was already reported in fetchAuth.
     */
    protected void onAuthSuccess(ObraTixAuth bsgamesdkauth) {
        LoadingDialog.dismiss();
        if (bsgamesdkauth == null)
            return;
        activity.collectApi = new CollectApi(activity.context, "");
        activity.collectApi.logRetry(0, "", 0);
        activity.authResult = bsgamesdkauth;
        activity.handleTouristAuth(activity.authResult);
    }

    protected void showProgress(String[] messages) {
        if (messages != null)
            ToastUtils2.showMessage(activity.context, messages[0]);
    }

    protected Object doInBackground(Object[] params) {
        return fetchAuth((String[]) params);
    }

    protected void onPostExecute(Object obj) {
        onAuthSuccess((ObraTixAuth) obj);
    }

    protected void onProgressUpdate(Object[] values) {
        showProgress((String[]) values);
    }

    final Login_RegActivity activity;
    String account;
}
