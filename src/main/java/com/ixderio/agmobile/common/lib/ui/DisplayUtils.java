/*
 * Screen helpers: a tablet check from the configuration's size class, two status bar styling calls
 * for different API levels, and the status bar height read from the system dimension.
 */
package com.ixderio.agmobile.common.lib.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 屏幕与状态栏工具
 */
public class DisplayUtils {

    private DisplayUtils() {
    }

    /**
     * 是否平板：屏幕尺寸类别为 large 或更大
     */
    public static boolean isTabletDevice(Context context) {
        // The mask keeps only the size bits of screenLayout and drops the other layout flags. Both
        // large and xlarge then pass the comparison.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * KitKat 起：半透明状态栏，内容延伸到状态栏下
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setStatusBarTransparent(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * Lollipop 起：状态栏直接着色
     *
     * @param color 颜色值（不是资源 id）
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarTransparentLollipop(Activity activity, int color) {
        Window window = activity.getWindow();
        // The translucent flag is cleared first, because while it is set the system draws its own
        // scrim and the chosen color does not show.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // setStatusBarColor takes effect only while this flag is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * 状态栏高度（像素），0 when the system gives none
     */
    public static int getStatusHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is not found.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
