package com.obratix.android.api;

import com.obratix.android.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * Background retry of an account request that failed for want of network (after a login fell
 * back to the cached account): sync() is tried every 30 seconds until it gets an answer from the
 * server or stopSync() is called.
 */
public abstract class AccountSyncThread extends Thread {
    private static final long RETRY_MILLIS = 30000L;

    private volatile boolean running = true;

    protected abstract void sync() throws ObraTixExceptionCode, HttpException, IOException;

    public void stopSync() {
        running = false;
        interrupt();
    }

    @Override
    public void run() {
        while (running) {
            try {
                sync();
                return;
            } catch (ObraTixExceptionCode e) {
                // The server answered: nothing to retry.
                LogUtils.printExceptionStackTrace(e);
                return;
            } catch (HttpException e) {
                LogUtils.printExceptionStackTrace(e);
            } catch (IOException e) {
                LogUtils.printExceptionStackTrace(e);
            }
            try {
                Thread.sleep(RETRY_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
