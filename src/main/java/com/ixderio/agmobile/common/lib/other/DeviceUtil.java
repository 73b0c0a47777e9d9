/*
 * Gives the display height in pixels from the context's resource display metrics, which change
 * with orientation.
 */
package com.ixderio.agmobile.common.lib.other;

import android.content.Context;

/**
 * 设备信息
 */
public class DeviceUtil {

    private DeviceUtil() {
    }

    /**
     * 窗口高度（像素）
     */
    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
