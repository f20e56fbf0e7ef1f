/*
 * Receives WeChat SDK responses and routes them by type. A send-auth (login) response goes first
 * to an optional doWXLink helper found by reflection, and reaches the WeChatAuthActivity handling
 * only when that helper is absent, fails or returns false. A share response shows a toast, reports
 * success or denial to Unity through AppActivity.lcmListernerName, and closes the activity.
 */
package com.sydelix.g13002001.denacn.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.sydelix.g13002001.denacn.AppActivity;
import com.sydelix.lcm.store.dena.cn.auth.wechat.WeChatAuthActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WXEntryActivity extends WeChatAuthActivity
{
    private static final String TAG = WXEntryActivity.class.getSimpleName();

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.d(TAG,"onCreate");


        // Ends the activity right after the base class's onCreate has run.
        finish();
    }



    @Override
    public void onReq(BaseReq baseReq)
    {
        Log.d("Sharewx","onReq");
    }

    @Override
    public void onResp(BaseResp resp)
    {
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH)
        {
            // Let the social provider handle account linking if it is present
            String className = "com.sydelix.lcm.socialprovider.wechat.SPWeChatUtil";
            Log.d(TAG,"className="+className);
            // Starts as false, so any reflection failure caught below falls back to super.onResp.
            boolean isLink = false;
            Class clazz = null;
            Method method;
            try {
                clazz = Class.forName(className);
                Log.d(TAG,"can find class1!");
                if( clazz != null){
                    Log.d(TAG,"can find class!");
                    // Looks up a public doWXLink(BaseResp, Activity); calling invoke with a null
                    // target works only if that method is static.
                    method = clazz.getMethod("doWXLink",BaseResp.class,Activity.class);
                    // The returned boolean picks the branch: true means the helper took the
                    // response, and the base class never sees it.
                    isLink = (boolean)method.invoke(null,resp,WXEntryActivity.this);
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            Log.d(TAG,"isLinktoWechat: "+isLink);
            if(!isLink){
                super.onResp(resp);
            }
        }
        else if(resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX)
        {

            Log.d("Sharewx","onResp");
            String result;
            // Only ERR_OK and ERR_AUTH_DENIED notify Unity, with "true" and "false". A cancel or
            // any other code only shows a toast, so Unity hears nothing.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    result = "发送成功";
                    UnityPlayer.UnitySendMessage(AppActivity.lcmListernerName, "WeChatShareResult", "true");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = "发送取消";
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result = "发送被拒绝";
                    UnityPlayer.UnitySendMessage(AppActivity.lcmListernerName, "WeChatShareResult", "false");
                    break;
                default:
                    result = "发送返回";
                    break;
            }
            Toast.makeText(this, result, Toast.LENGTH_LONG).show();
            // Only the share branch finishes the activity here; the send-auth branch does not.
            this.finish();

        }


    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        Log.d(TAG,"onDestroy");
    }
}
