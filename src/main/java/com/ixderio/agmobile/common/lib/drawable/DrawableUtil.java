/*
 * Applies a color state list as the tint of a drawable through the support library's
 * DrawableCompat.
 */
package com.ixderio.agmobile.common.lib.drawable;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

/**
 * Drawable 的公共方法工具类
 */
public final class DrawableUtil {

    private DrawableUtil() {
    }

    /**
     * Callers should use the returned wrapped drawable, because it is the one that carries the
     * tint.
     */
    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, colors);
        return wrappedDrawable;
    }

}
