/*
 * Shows short or long toasts from text or a string resource id. Each call makes and shows a new
 * Toast at once.
 */
package com.ixderio.agmobile.common.lib.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具
 */
public class ToastUtil {

    private ToastUtil() {
    }

    public static void shortToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void shortToast(Context context, int resId) {
        // resId must be a string resource; an int argument picks this overload, not the text one.
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void longToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
