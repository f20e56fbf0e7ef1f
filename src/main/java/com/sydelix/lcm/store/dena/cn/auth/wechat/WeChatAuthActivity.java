package com.sydelix.lcm.store.dena.cn.auth.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sydelix.lcm.common.Utils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Receives requests and responses from WeChat: the intent WeChat starts this activity with is
 * handed to the WeChat API, which calls onReq/onResp (the app id is the app info's wechatAppId).
 */
public class WeChatAuthActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, Utils.loadAppInfo(this).get("wechatAppId"));
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    /**
     * Receive the response for authenticate.
     * @param resp BaseResp
     */
    public void onResp(BaseResp resp) {
    }

    /**
     * Receive the request from weixin.
     * @param req BaseReq
     */
    public void onReq(BaseReq req) {
    }
}
