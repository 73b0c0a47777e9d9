/*
 * Application subclass that stores itself and a main-thread Handler in static fields during
 * onCreate, so static helpers can show throttled toasts from any thread.
 */
package com.ixderio.common.common;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixderio.agmobile.common.lib.toast.ToastUtil;

public class BaseApplication  extends Application {
    public static  BaseApplication application;

    public static Handler mMainHandler;
    @Override
    public void onCreate() {
        super.onCreate();
        application=this;

        mMainHandler = new Handler(Looper.getMainLooper());
    }

    public static Context getHouseApplicationContext() {
        return application;
    }

    // 避免短时间内重复提示
    private static long lastToastTime;

    /**
     * Requires onCreate to have run, since mMainHandler is assigned there; the time check runs on
     * the main thread when the posted task executes.
     */
    public static void showToast(final String string) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                long curTime = System.currentTimeMillis();
                if (curTime - lastToastTime > 2000) {
                    lastToastTime = curTime;
                    ToastUtil.shortToast(application, string);
                }
            }
        });
    }

    // 避免短时间内重复提示
    public static void showLongToast(final String string) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                long curTime = System.currentTimeMillis();
                // lastToastTime is shared with showToast, so a short toast at 0 ms suppresses a
                // long one posted at 2500 ms, while a short one at that time would still show.
                if (curTime - lastToastTime > 3000) {
                    lastToastTime = curTime;
                    ToastUtil.longToast(application, string);
                }
            }
        });
    }
}
