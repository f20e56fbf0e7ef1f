package com.sydelix.lcm.store.dena.cn.payment.wechat;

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
 * Hands the intent WeChat starts it with to the WeChat API, which calls onReq/onResp. Both
 * callbacks do nothing here, so any handling must come from an override.
 */
public class WXPayEntryBaseActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    public WXPayEntryBaseActivity() {
        super();
    }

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

    public void onReq(BaseReq req) {
    }
    public void onResp(BaseResp resp) {}
}
