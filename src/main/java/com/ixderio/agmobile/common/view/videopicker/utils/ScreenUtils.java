/*
 * Converts dp and sp sizes to pixels with the context's display metrics, and reads the screen
 * width in pixels.
 */
package com.ixderio.agmobile.common.view.videopicker.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * 屏幕尺寸与单位换算。
 */
public class ScreenUtils {

    public static int dp2px(Context context, int dp) {
        // The cast truncates toward zero, so 1 dp at density 2.75 gives 2.75 and returns 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int sp2px(Context context, int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
