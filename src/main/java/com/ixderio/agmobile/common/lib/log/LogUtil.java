/*
 * Thin wrappers over android.util.Log. Each level passes its message through String.valueOf, so a
 * null message is logged as the text "null".
 */
package com.ixderio.agmobile.common.lib.log;

import android.util.Log;

/**
 * 日志工具。The one-argument forms log under a fixed tag and take any value, printed with
 * String.valueOf.
 */
public class LogUtil {

    private static final String TAG = "AGMobile";

    private LogUtil() {
    }

    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    /**
     * The two-argument forms log under the caller's tag in place of TAG.
     */
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(Object msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
