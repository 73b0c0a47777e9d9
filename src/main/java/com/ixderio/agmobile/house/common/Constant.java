/*
 * Holds fixed string values shared by the app and reads the device model name from Android's
 * Build.MODEL.
 */
package com.ixderio.agmobile.house.common;

import android.os.Build;

public class Constant {

    //单位gbcode
    public static final String JN_UNITGBCODE = "320115";
    //单位gbcode
    public static final String WJ_UNITGBCODE = "320509";
    //APP类型 1：安卓
    public static final String APP_TYPE = "1";

    /**
     * 获取手机型号
     *
     * @return 手机型号
     */
    public static String getSystemModel() {
        // Reads the platform's static field directly, so no Context is needed.
        return Build.MODEL;
    }
}
