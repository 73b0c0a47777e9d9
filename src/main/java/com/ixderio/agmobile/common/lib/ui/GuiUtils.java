/*
 * Converts between dp and pixels with the context's display density, where px = dp × density; at
 * density 2.0, 16 dp gives 32 px and 32 px gives 16 dp.
 */
package com.ixderio.agmobile.common.lib.ui;

import android.content.Context;

/**
 *
 * <p>UI工具类</p>
 */

public class GuiUtils {

    /**
     * dp 转 px
     */
    public static float dpToPx(Context context, int dp) {
        float px = dp * context.getResources().getDisplayMetrics().density;
        return px;
    }

    /**
     * px 转 dp
     */
    public static float pxToDp(Context context, int px) {
        // Dividing by the float density keeps the fraction, so 3 px at density 2.0 gives 1.5 dp.
        float dp = (px / context.getResources().getDisplayMetrics().density);
        return dp;
    }

    /**
     * 返回当前屏幕分辨率计算的比例
     */
    public static float density(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

}
