/*
 * Converts dp to whole pixels using the screen density.
 */
package com.evlarel.agmobile.captcha.utils;

import android.content.Context;

public class DisplayUtil {

    public static int dip2px(Context context, int dp) {
        // Adding 0.5 rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5, which casts to 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
