package com.ixderio.agmobile.common.view.floatingsearchview.util;

import android.content.res.Resources;

/**
 * 尺寸换算。Uses the system display metrics, so it needs no Context.
 */
public class Util {

    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
