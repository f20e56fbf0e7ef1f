/*
 * Receives payment responses through the opensdk IWXAPI, relays the result code as an app-local
 * "wei_pay" broadcast, then closes. onCreate hands the launching intent to handleIntent, which
 * calls back onResp. onResp stores errCode and broadcasts it under the extra "wei_pay_result".
 * With no app id in SdkInfo.defaultText, it broadcasts the default -3 at once and finishes.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.obratix.android.model.SdkInfo;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceIds;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调Activity
 * 
 * 
 */
public class BaseWXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;
    public static final int WEI_PAY_RESULT_FAILED = -1;
    public static final int WEI_PAY_RESULT_CANCEL = -2;
    public static final int WEI_PAY_RESULT_SUCCESS = 0;
    public static final int WEI_PAY_RESULT_UNKNOWN_ERROR = -3;
    /**
     * Starts as WEI_PAY_RESULT_UNKNOWN_ERROR, so a broadcast sent before any response reports -3.
     */
    private int payResult = WEI_PAY_RESULT_UNKNOWN_ERROR;

    private void sendPayResult() {
        Intent intent = new Intent();
        intent.putExtra("wei_pay_result", payResult);
        intent.setAction("wei_pay");
        String packageName = getPackageName();
        // Limits delivery to receivers in this app's own package when the package name is
        // available.
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        sendBroadcast(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.obratixPayResult);
        if (TextUtils.isEmpty(SdkInfo.defaultText)) {
            sendPayResult();
            finish();
        } else {
            wxApi = WXAPIFactory.createWXAPI(this, SdkInfo.defaultText);
            wxApi.handleIntent(this.getIntent(), this);
        }
        Log.e("weipay", "onCreate");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Relies on the wxApi that onCreate creates when an app id is present.
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        payResult = resp.errCode;
        LogUtils.d("wei pay onResp code:" + payResult);
        Log.e("weipay", "resp code:" + payResult);
        sendPayResult();
        finish();
    }

}
