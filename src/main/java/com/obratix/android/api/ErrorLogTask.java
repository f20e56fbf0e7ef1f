/*
 * Runs one error-log upload through an ErrorLogRequest with the tag gameInfoc_errorLog.
 */
package com.obratix.android.api;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * 上传错误日志
 */
class ErrorLogTask implements Runnable {
    final CollectApi collectApi;
    final String errorLog;

    ErrorLogTask(CollectApi collectApi, String log) {
        this.collectApi = collectApi;
        this.errorLog = log;
    }

    @Override
    public void run() {
        ErrorLogRequest request = new ErrorLogRequest(this);
        try {
            // Unlike the other report tasks, failures here are not logged; the three checked
            // exceptions only pass the CollectApi's params to cacheParams.
            request.doRequest(0, CollectApi.statsLogger.getCollectUrl(), "gameInfoc_errorLog", 0);
        } catch (ObraTixExceptionCode e) {
            this.collectApi.cacheParams(this.collectApi.context, this.collectApi.params);
        } catch (HttpException e2) {
            this.collectApi.cacheParams(this.collectApi.context, this.collectApi.params);
        } catch (IOException e3) {
            this.collectApi.cacheParams(this.collectApi.context, this.collectApi.params);
        }
    }
}
