/*
 * Sends a pay report from a PayWithPaymentIdTask: writes the payment fields and payment_id into
 * its CollectApi's shared params with actionname pay and issues them as a GET query.
 */
package com.obratix.android.api;

import android.net.Uri;

import com.obratix.android.api.asynchttp.HttpManager;

import org.apache.http.client.methods.HttpGet;

class PayWithPaymentIdRequest extends ApiTask {
    final PayWithPaymentIdTask parent;

    PayWithPaymentIdRequest(PayWithPaymentIdTask parent) {
        this.parent = parent;
    }

    public Void sendRequest(String url) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        this.parent.owner.params.put("res", this.parent.resultCode + "");
        this.parent.owner.params.put("total_fee", this.parent.totalFee + "");
        this.parent.owner.params.put("recharge_order_no", this.parent.rechargeOrderNo + "");
        this.parent.owner.params.put("out_trade_no", this.parent.outTradeNo);
        this.parent.owner.params.put("username", this.parent.username);
        this.parent.owner.params.put("role", this.parent.role);
        this.parent.owner.params.put("subject", this.parent.subject);
        this.parent.owner.params.put("game_money", this.parent.gameMoney + "");
        this.parent.owner.params.put("code", this.parent.code + "");
        this.parent.owner.params.put("actionname", "pay");
        // paymentId is put as is, so a null one becomes a null map value; the int fields
        // resultCode and code are turned into decimal text.
        this.parent.owner.params.put("payment_id", this.parent.paymentId);

        CollectApi.appendParams(this.parent.owner.params, builder);
        // Unlike the other pay requests this builds a plain HttpGet from the URL, with no
        // HttpDNSConfig.queryCacheGet and no trailing &.
        HttpGet request = new HttpGet(builder.build().toString());
        request.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        HttpManager.executeForString(this.parent.owner.context, request);
        return null;
    }

    @Override
    public Object execute(String url) {
        return sendRequest(url);
    }
}
