/*
 * Keeps the application context for the collect classes and starts their two background threads.
 */
package com.obratix.android.api;

import android.content.Context;

public class CollectApiManager {
    static Context appContext = null;
    private static CollectApiManager instance;
    private static Thread flushThread = new Thread(new ParamsCacheFlusher());

    private CollectApiManager(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void start2(Context mContext) {
        if (instance == null) {
            instance = new CollectApiManager(mContext);
        }
        // flushThread is a single static Thread, so start2 may be called only once; a second
        // Thread.start on it throws IllegalThreadStateException.
        flushThread.start();
        new ActivateRetryThread().start();
    }
}
