/*
 * Holds one login outcome and, when run, sends it through a LoginRequest with the URL from
 * CollectApi.statsLogger.getCollectUrl() and the tag gameInfoc_login.
 */
package com.obratix.android.api;

import com.obratix.android.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpException;

class LoginTask2 implements Runnable {
    final String account;
    /**
     * code and resultCode are ints and reach the query as decimal text, e.g. a code of 0 is sent
     * as "0".
     */
    final int code;
    final String message;
    final CollectApi owner;
    final int resultCode;

    LoginTask2(CollectApi owner, int resultCode, String account, int code, String message) {
        this.owner = owner;
        this.resultCode = resultCode;
        this.account = account;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        LoginRequest request = new LoginRequest(this);
        // Failures are logged and the owner's params handed to cacheParams; nothing is retried
        // within run.
        try {
            request.doRequest(0, CollectApi.statsLogger.getCollectUrl(), "gameInfoc_login", 0);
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
