/*
 * Holds one payment outcome keyed by a payment id and, when run, sends it through a
 * PayWithPaymentIdRequest with the URL from CollectApi.statsLogger.getCollectUrl() and the tag
 * gameInfoc_pay.
 */
package com.obratix.android.api;

import com.obratix.android.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * 上报游戏支付信息
 */
class PayWithPaymentIdTask implements Runnable {
    final int code;
    final String gameMoney;
    final CollectApi owner;
    final String outTradeNo;
    final String rechargeOrderNo;
    final String role;
    final int resultCode;
    final String subject;
    final String totalFee;
    final String username;
    /**
     * Sent as payment_id; this task carries it in place of the orderSign that PayTask2 holds.
     */
    final String paymentId;

    /**
     * Argument order matches PayTask2 except the last, which is paymentId here and orderSign
     * there; both are Strings, so a mix-up compiles.
     */
    PayWithPaymentIdTask(CollectApi owner, int resultCode, String totalFee, String rechargeOrderNo,
                         String outTradeNo, String username, String role, String subject,
                         String gameMoney, int code, String paymentId) {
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
        this.paymentId = paymentId;
    }

    @Override
    public void run() {
        PayWithPaymentIdRequest request = new PayWithPaymentIdRequest(this);
        // Failures are logged and the owner's params go to cacheParams rather than being retried.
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
