/*
 * Holds static references to background sync threads so any task can stop them all at once before
 * starting a replacement.
 */
package com.obratix.android.task;

import com.obratix.android.api.AccountSyncThread;

public class TaskThreadHolder {

    public static Thread autoLoginThread;

    /**
     * 用户登录现有线程
     */
    public static Thread userThread;

    public static Thread pollThread;

    /**
     * 停止所有线程
     */
    public static void stopAll() {
        // Each non-null field is cast to AccountSyncThread, so only such threads may be stored
        // here.
        if (autoLoginThread != null) {
            ((AccountSyncThread) autoLoginThread).stopSync();
        }
        if (userThread != null) {
            ((AccountSyncThread) userThread).stopSync();
        }
        if (pollThread != null) {
            ((AccountSyncThread) pollThread).stopSync();
        }
    }

}
