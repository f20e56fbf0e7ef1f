package com.tm.sdk.utils;

import android.util.Log;

/**
 * The SDK's log output, written to the Android log under the caller's tag.
 */
public class Logger {

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
