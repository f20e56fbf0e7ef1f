package com.obratix.android.activity;

import android.os.AsyncTask;
import android.os.Message;

import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.api.CollectApi;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.SdkLoader;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.LoadingDialog;
import com.obratix.android.utils.ToastUtils2;

import java.io.IOException;

import org.apache.http.HttpException;

class Login_RegActivity$57 extends AsyncTask<UserParcelable, String, ObraTixAuth>{

	final Login_RegActivity activity;

	Login_RegActivity$57(Login_RegActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
    protected ObraTixAuth doInBackground(UserParcelable... ups) {
    	return loginInBackground(ups);
    }
	
	protected ObraTixAuth loginInBackground(UserParcelable[] ups) {
    	ObraTixAuth auth = null;
        try {
        	UserParcelable userInfo = ups[0];
        	auth = SdkLoader.authApi.loginByToken(activity.context, userInfo.access_token);
        	activity.authResult = auth;
        	if(activity.authResult.mActivate == false) {
        		// 账号未激活，交给主线程处理
        		Message message = new Message();
        		message.what = 3;
        		activity.mainHandler.sendMessage(message);
        		auth = null;
        	}
        } catch (ObraTixExceptionCode e) {
        	LogUtils.printExceptionStackTrace(e);
            int code = e.mCode;
            String msg = e.getMessage();
            publishProgress("登录失败: " + (code != -1 ? ObraTixExceptionCode.getErrorMessage(e) : msg));
            
            activity.collectApi = new CollectApi(activity.context,"");
            activity.collectApi.logLogin(1, activity.userInfo.access_token, e.mCode);
        } catch (HttpException e) {
        	publishProgress("登录失败: 请检查网络");

            activity.collectApi = new CollectApi(activity.context,"");
            activity.collectApi.logLogin(1, activity.userInfo.access_token, -1);
        } catch (IOException e) {
        	publishProgress("登录失败: 请检查网络");

            activity.collectApi = new CollectApi(activity.context,"");
            activity.collectApi.logLogin(1, activity.userInfo.access_token, -1);
        }
        
        return auth;
    }
	
	/* (non-Javadoc)
     * 用于显示异常信息
     */
    @Override
    protected void onProgressUpdate(String... values) {
    	showToast(values);
    }
    
    protected void showToast(String[] values) {
    	if(values != null)
    		ToastUtils2.show(activity.context, values[0]);
    }
    
    @Override
    protected void onPostExecute(ObraTixAuth result) {
    	onLoginResult(result);
    }
	
	
	protected void onLoginResult(ObraTixAuth auth) {
        
        LoadingDialog.dismiss();
        if (auth != null) {
        	activity.inputUsername = "";
        	activity.inputPassword = "";
        	activity.handleLoginAuth(auth, false);
            LogUtils.d("onActivityResult", activity.userInfo.toString());
            activity.userInfo.username = activity.inputUsername;
            SdkLoader.activityHelper.handleLoginSuccess(activity.userInfo, auth);
        }
    }
	
	
}
