/*
 * Sends the pay report from a PayTask2: writes the payment fields and order_sign into its
 * CollectApi's shared params, sets actionname pay, logs the map and issues it as a GET query
 * ending in &.
 */
package com.obratix.android.api;

import android.net.Uri;

import com.obratix.android.api.asynchttp.HttpDNSConfig;
import com.obratix.android.api.asynchttp.HttpManager;
import com.obratix.android.utils.LogUtils;

import org.apache.http.client.methods.HttpGet;

class PayRequest2 extends ApiTask {
    final PayTask2 parent;

    PayRequest2(PayTask2 parent) {
        this.parent = parent;
    }

    public Void sendRequest(String url) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // Fields joined with "" become text, so a null totalFee is sent as "null", while
        // outTradeNo, username, role, subject and order_sign are put as is and may be null map
        // values.
        this.parent.owner.params.put("res", this.parent.resultCode + "");
        this.parent.owner.params.put("total_fee", this.parent.totalFee + "");
        this.parent.owner.params.put("recharge_order_no", this.parent.rechargeOrderNo + "");
        this.parent.owner.params.put("out_trade_no", this.parent.outTradeNo);
        this.parent.owner.params.put("username", this.parent.username);
        this.parent.owner.params.put("role", this.parent.role);
        this.parent.owner.params.put("subject", this.parent.subject);
        this.parent.owner.params.put("game_money", this.parent.gameMoney + "");
        this.parent.owner.params.put("code", this.parent.code + "");
        this.parent.owner.params.put("order_sign", this.parent.orderSign);
        // A "local_uid" left in the shared params by an earlier PayWithUidRequest is removed.
        this.parent.owner.params.remove("local_uid");
        this.parent.owner.params.put("actionname", "pay");
        LogUtils.d("params:" + this.parent.owner.params.toString());
        CollectApi.appendParams(this.parent.owner.params, builder);
        // The & is added after the URL is built, so the string handed to queryCacheGet ends with
        // it.
        HttpGet request = HttpDNSConfig.queryCacheGet(builder.build().toString() + "&");
        request.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        HttpManager.executeForString(this.parent.owner.context, request);
        return null;
    }

    @Override
    public Object execute(String url) {
        return sendRequest(url);
    }
}
