/*
 * Holds one payment outcome with its order_sign and, when run, sends it through a PayRequest2 with
 * the URL from CollectApi.statsLogger.getCollectUrl() and the tag gameInfoc_pay, the tag the other
 * pay tasks use too.
 */
package com.obratix.android.api;

import com.obratix.android.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * 上报游戏支付信息
 */
class PayTask2 implements Runnable {
    final int code;
    final String gameMoney;
    final String orderSign;
    final CollectApi owner;
    final String outTradeNo;
    final String rechargeOrderNo;
    final int resultCode;
    final String role;
    final String subject;
    final String totalFee;
    final String username;

    /**
     * Eleven arguments, eight of them Strings, in a fixed order that must match the call site:
     * swapping two String arguments still compiles.
     */
    PayTask2(CollectApi owner, int resultCode, String totalFee, String rechargeOrderNo, String outTradeNo, String username, String role, String subject, String gameMoney, int code, String orderSign) {
        this.owner = owner;
        this.resultCode = resultCode;
        this.totalFee = totalFee;
        this.rechargeOrderNo = rechargeOrderNo;
        this.outTradeNo = outTradeNo;
        this.username = username;
        this.role = role;
        this.subject = subject;
        this.gameMoney = gameMoney;
        this.code = code;
        this.orderSign = orderSign;
    }

    @Override
    public void run() {
        PayRequest2 request = new PayRequest2(this);
        // On any of the three checked failures the exception is logged and the owner's params,
        // possibly already holding the pay fields, go to cacheParams.
        try {
            request.doRequest(0, CollectApi.statsLogger.getCollectUrl(), "gameInfoc_pay", 0);
        } catch (ObraTixExceptionCode e) {
            LogUtils.printExceptionStackTrace(e);
            this.owner.cacheParams(this.owner.context, this.owner.params);
        } catch (HttpException e2) {
            LogUtils.printExceptionStackTrace(e2);
            this.owner.cacheParams(this.owner.context, this.owner.params);
        } catch (IOException e3) {
            LogUtils.printExceptionStackTrace(e3);
            this.owner.cacheParams(this.owner.context, this.owner.params);
        }
    }
}
