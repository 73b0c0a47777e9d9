package com.ixderio.agmobile.common.view.imagepicker.util;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;

/**
 * 尺寸工具。
 */
public class Utils {

    public static float dp2px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** Height of the status bar in pixels, or 0 when the system does not say. */
    public static int getStatusHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
