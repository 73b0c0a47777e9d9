// Stand-in for com.rmondjone.locktableview.DisplayUtil (LockTableView, not served): dp/px
// conversion from the context's display metrics, and the screen fields the caller fills in.
package com.rmondjone.locktableview;

import android.content.Context;

public final class DisplayUtil {

    public static float density;
    public static int densityDPI;
    public static int screenWidthPx;
    public static int screenhightPx;
    public static int screenWidthDip;
    public static int screenHightDip;

    private DisplayUtil() {
    }

    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
