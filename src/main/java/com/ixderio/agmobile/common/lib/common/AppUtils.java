/*
 * Keeps one process-wide Application set by init and reads the app label and the device identifier
 * through it. init must run before getApp, getApplicationName or getIMEI. If it has not, getApp
 * throws NullPointerException and getApplicationName throws IllegalStateException. The static
 * field holds the Application for the life of the process.
 */
package com.ixderio.agmobile.common.lib.common;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;

import java.util.Objects;

/**
 * <pre>
 *     desc  : app 相关工具类
 * </pre>
 */
@SuppressLint("StaticFieldLeak")
public class AppUtils {

    private AppUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    private static Application application;

    public static void init(@NonNull Application application) {
        AppUtils.application = application;
    }

    public static Application getApp() {
        if (application != null) return application;
        throw new NullPointerException("u should init first");
    }

    /**
     * 返回应用程序名
     * @return 应用程序名
     */
    public static String getApplicationName() {
        // Reads the field directly rather than through getApp, so a call before init fails with
        // IllegalStateException instead of NullPointerException.
        Application ctx = application;
        if (ctx == null)
            throw new IllegalStateException("请先调用 AppUtils.init()进行初始化!!!!");

        PackageManager pm = null;
        ApplicationInfo ai = null;

        try {
            pm = ctx.getPackageManager();
            ai = pm.getApplicationInfo(
                    application.getPackageName(),
                    0
            );

        } catch (final PackageManager.NameNotFoundException e) {
            // ignored
        }
        return (String) pm.getApplicationLabel(ai);
    }

    /**
     * 获取 IMEI
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI() {
        TelephonyManager telephonyManager = (TelephonyManager) AppUtils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        // API level 26 and later use getImei, and older levels use getDeviceId; in both branches a
        // null id becomes an empty string, so callers never receive null.
        if (Build.VERSION.SDK_INT >= 26) {
            String imei = telephonyManager.getImei();
            if (imei == null) {
                imei = "";
            }
            return imei;
        } else {
            String deviceId = Objects.requireNonNull(telephonyManager).getDeviceId();
            if (deviceId == null) {
                deviceId = "";
            }
            return deviceId;
        }
    }
}
