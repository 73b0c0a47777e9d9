// Stand-in for com.app.hubert.guide.util.LogUtil (NewbieGuide's logger, not served):
// d/e handed on to android.util.Log.
package com.app.hubert.guide.util;

import android.util.Log;

public final class LogUtil {

    private static final String TAG = "NewbieGuide";

    private LogUtil() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
