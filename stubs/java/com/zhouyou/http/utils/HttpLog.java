/*
 * Stand-in for RxEasyHttp's HttpLog, written for this app from its callers: writes a message to
 * the Android log at error level.
 */
package com.zhouyou.http.utils;

import android.util.Log;

public final class HttpLog {
    private static final String TAG = "RxEasyHttp";

    private HttpLog() {
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
