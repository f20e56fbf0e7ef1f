/*
 * Runs one check report off the caller's thread: run wraps itself in a CheckRequest and hands it
 * to doRequest with the URL from CollectApi.statsLogger.getCollectUrl() and the tag
 * gameInfoc_check.
 */
package com.obratix.android.api;

import com.obratix.android.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * 上报充值检查结果
 */
class CheckTask implements Runnable {
    final String content;
    final String localCheck;
    final String method;
    final CollectApi owner;
    final String resultCode;
    final String serverCheck;

    CheckTask(CollectApi owner, String resultCode, String localCheck, String serverCheck, String method, String content) {
        this.owner = owner;
        this.resultCode = resultCode;
        this.localCheck = localCheck;
        this.serverCheck = serverCheck;
        this.method = method;
        this.content = content;
    }

    @Override
    public void run() {
        CheckRequest request = new CheckRequest(this);
        // Each of the three checked failures is logged, and the owner's params, which may already
        // hold the fields CheckRequest wrote, are passed to cacheParams instead of being retried
        // here.
        try {
            request.doRequest(0, CollectApi.statsLogger.getCollectUrl(), "gameInfoc_check", 0);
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
