/*
 * Colours the activity's window status bar. Tint calls do nothing until tinting has been enabled.
 */
package com.ixderio.agmobile.common.view.imagepicker.view;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏着色：在启用后把窗口状态栏设为指定颜色。Resource 0 clears the tint (transparent).
 */
public class SystemBarTintManager {

    private final Activity activity;
    /**
     * False by default. Colours set before enabling are dropped, not stored for later.
     */
    private boolean statusBarTintEnabled;

    public SystemBarTintManager(Activity activity) {
        this.activity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintEnabled = enabled;
    }

    public void setStatusBarTintResource(int resId) {
        // The resource id is resolved to a colour against the activity.
        setTintColor(resId == 0 ? Color.TRANSPARENT : ContextCompat.getColor(activity, resId));
    }

    public void setTintColor(@ColorInt int color) {
        if (!statusBarTintEnabled) {
            return;
        }
        Window window = activity.getWindow();
        // The window must draw the system bar backgrounds, or the status bar colour is not
        // applied.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
