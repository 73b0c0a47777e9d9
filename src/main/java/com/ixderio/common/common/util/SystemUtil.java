/*
 * Reads device facts: locale, OS release, model, brand, IMEI, serial, and a stored per-install
 * identifier. The permission-gated readers return "" without READ_PHONE_STATE. getAndroidId caches
 * its result in shared preferences, so it returns the same value on later calls.
 */
package com.ixderio.common.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import com.ixderio.agmobile.common.lib.sp.SharedPreferencesUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;

import java.util.Locale;
import java.util.UUID;

/**
 * Describe：系统参数工具类
 */

public class SystemUtil {

    /**
     * 获取系统语言
     */
    public static String getSystemLanguage(){
        return  Locale.getDefault().getLanguage();
    }


    /**
     * 获取可用的语言列表
     */
    public static Locale[] getSystemLanguageList(){
        return Locale.getAvailableLocales();
    }


    /**
     * 获取当前的系统版本信息
     * 例如当前是安卓7.0 则返回7.0
     */
    public static String getSystemVersion(){
        return Build.VERSION.RELEASE;

    }

    /**
     * 获取型号 例如 SM223
     *
     */
    public static String getSystemModel(){
        return Build.MODEL;
    }



    /**
     * 获取手机生产厂商
     *
     */
    public static String getDeviceBrand(){
        return Build.BRAND;
    }

    public static String getIMEI(Context context) {
        String deviceId = "";
        TelephonyManager telephonyManager;
        if ((telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)) != null) {
            // Checked only after a TelephonyManager is found. A null manager skips the check and
            // returns "".
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            deviceId = telephonyManager.getDeviceId();
        }
        return deviceId;
    }


    /**
     * 获取Serial
     */
    public static String getSerial(Context context) {
        String serial = "";
        // From API 26 the serial needs READ_PHONE_STATE and comes from Build.getSerial(); earlier
        // versions read the Build.SERIAL field directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            serial = Build.getSerial();
        } else {
            serial = Build.SERIAL;
        }
        return serial;
    }

    /**
     * Order: stored value, then the system ANDROID_ID setting, then a random UUID. A newly
     * obtained value is saved under "ONLY_ANDROID", so a UUID is made only once until storage is
     * cleared.
     */
    public static String getAndroidId(Context context) {
        //androidId保存到本地存储，缺失时再从系统读取，读取不到则生成UUID
        SharedPreferencesUtil localRecordUtil = new SharedPreferencesUtil(context);
        String onlyAndroid = localRecordUtil.getString("ONLY_ANDROID", "");
        if (SystemUtil.isNull(onlyAndroid)) {
            onlyAndroid = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
            if (SystemUtil.isNull(onlyAndroid)) {
                onlyAndroid = UUID.randomUUID().toString();
            }
            localRecordUtil.setString("ONLY_ANDROID", onlyAndroid);
        }
        return onlyAndroid;
    }

    /**
     * "unknown" counts as missing too, so that value is never stored or returned.
     */
    private static boolean isNull(String android) {
        return StringUtil.isNull(android) || StringUtil.isTwoStringEqual(android, "unknown");
    }
}
