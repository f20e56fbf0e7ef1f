/*
 * Holds one payment outcome tagged with a local uid and, when run, sends it through a
 * PayWithUidRequest with the URL from CollectApi.statsLogger.getCollectUrl() and the tag
 * gameInfoc_pay.
 */
package com.obratix.android.api;

import com.obratix.android.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * 上报游戏支付信息
 */
class PayWithUidTask implements Runnable {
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
     * Put into the params without concatenation, so a null value stays null rather than becoming
     * "null".
     */
    final String localUid;

    /**
     * Same argument order as PayTask2 and PayWithPaymentIdTask up to code; the final String is the
     * local uid.
     */
    PayWithUidTask(CollectApi owner, int resultCode, String totalFee, String rechargeOrderNo,
                   String outTradeNo, String username, String role, String subject, String gameMoney, int code, String localUid) {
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
        this.localUid = localUid;
    }

    @Override
    public void run() {
        PayWithUidRequest request = new PayWithUidRequest(this);
        // Any of the three checked failures is logged and the owner's params are handed to
        // cacheParams; run itself does not retry.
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
