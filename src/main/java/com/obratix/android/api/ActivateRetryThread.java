/*
 * Retries the activate report on a background thread: each pass returns at once if the
 * collectApi_activate flag is already in SpCache, otherwise prepares CaptchaApi and sends
 * logActivate through a new CollectApi built on CollectApiManager.appContext.
 */
package com.obratix.android.api;

import android.text.TextUtils;

import com.obratix.android.CaptchaApi;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.SpCache;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * 重传激活事件线程
 */
final class ActivateRetryThread extends Thread {
    ActivateRetryThread() {
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        int count = 0;
        // Up to three passes, run back to back with no pause; the three caught exceptions are
        // logged and the next pass starts, while any other exception ends the thread.
        while (count < 3) {
            try {
                String reportResult = SpCache.getString(CollectApiManager.appContext, "collectApi_activate");
                if (!TextUtils.isEmpty(reportResult)) {
                    return;
                }
                CaptchaApi.prepare(CollectApiManager.appContext);
                new CollectApi(CollectApiManager.appContext).logActivate();
                return;
            } catch (ObraTixExceptionCode e) {
                LogUtils.printExceptionStackTrace(e);
            } catch (HttpException e2) {
                LogUtils.printExceptionStackTrace(e2);
            } catch (IOException e3) {
                LogUtils.printExceptionStackTrace(e3);
            } finally {
                count++;
            }
        }
    }
}
