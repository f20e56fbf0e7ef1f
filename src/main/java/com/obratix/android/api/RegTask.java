/*
 * Holds one registration outcome and, when run, sends it through a RegRequest with the URL from
 * CollectApi.statsLogger.getCollectUrl() and the tag gameInfoc_reg.
 */
package com.obratix.android.api;

import com.obratix.android.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * 上传游戏注册信息
 */
class RegTask implements Runnable {
    final String account;
    final int code;
    final CollectApi owner;
    /**
     * resultCode and code are ints, sent as decimal text such as "0".
     */
    final int resultCode;

    RegTask(CollectApi owner, int resultCode, String account, int code) {
        this.owner = owner;
        this.resultCode = resultCode;
        this.account = account;
        this.code = code;
    }

    @Override
    public void run() {
        RegRequest request = new RegRequest(this);
        // Logged failures leave the report to cacheParams with the owner's params; nothing is
        // retried here.
        try {
            request.doRequest(0, CollectApi.statsLogger.getCollectUrl(), "gameInfoc_reg", 0);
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
