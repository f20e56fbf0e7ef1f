package com.sydelix.lcm.store.dena.cn.auth.wechat;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Receives requests and responses from WeChat.
 */
public class WeChatAuthActivity extends Activity {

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
