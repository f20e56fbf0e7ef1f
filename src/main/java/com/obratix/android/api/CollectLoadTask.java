package com.obratix.android.api;

import android.content.Context;

import com.obratix.android.utils.LogUtils;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpException;

/**
 * Sends a report whose params are complete already ("actionname" included): the activation
 * report, or a kept report sent again. A failure keeps the params once more.
 */
class CollectLoadTask implements Runnable {
    final CollectApi collectApi;
    final Context context;
    final Map<String, String> params;

    CollectLoadTask(CollectApi collectApi, Map<String, String> params) {
        this.collectApi = collectApi;
        this.context = collectApi.context;
        this.params = params;
    }

    void send() throws ObraTixExceptionCode, HttpException, IOException {
        new ActivateTask(this).doRequest(0, CollectApi.statsLogger.getCollectUrl(), "gameInfoc_" + params.get("actionname"), 0);
    }

    @Override
    public void run() {
        try {
            send();
        } catch (ObraTixExceptionCode e) {
            LogUtils.printExceptionStackTrace(e);
            collectApi.cacheParams(context, params);
        } catch (HttpException e2) {
            LogUtils.printExceptionStackTrace(e2);
            collectApi.cacheParams(context, params);
        } catch (IOException e3) {
            LogUtils.printExceptionStackTrace(e3);
            collectApi.cacheParams(context, params);
        }
    }
}
