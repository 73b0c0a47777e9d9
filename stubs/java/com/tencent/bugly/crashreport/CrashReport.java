// Stand-in for com.tencent.bugly.crashreport.CrashReport (Bugly crash reporter; its AAR ships
// native code): the caught exception is written to the Android log instead of being uploaded.
package com.tencent.bugly.crashreport;

import android.util.Log;

public final class CrashReport {

    private CrashReport() {
    }

    public static void postCatchedException(Throwable thr) {
        Log.e("CrashReport", "caught exception", thr);
    }
}
