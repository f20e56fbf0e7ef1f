package com.sydelix.lcm.store.dena.cn.payment.wechat;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Both callbacks do nothing here, so any handling must come from an override.
 */
public class WXPayEntryBaseActivity extends Activity {
    public WXPayEntryBaseActivity() {
        super();
    }
    public void onReq(BaseReq req) {
    }
    public void onResp(BaseResp resp) {}
}
