/*
 * Supplies the drawables and paints used to draw map overlays, each read from the app resources
 * through the given context on every call. The marker getters each return one drawable resource.
 * The polygon getters return a fill Paint in a resource color at low opacity, and getPolyLineColor
 * returns the plain line color as an int.
 */
package com.ixderio.agmobile.house.offline.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;

import com.ixderio.agmobile.house.R;

public class OverlayStyleUtils {

    public static Drawable getMarkerStyle(Context context){
        // A null theme resolves the drawable without theme attributes; each marker getter follows
        // the same pattern with a different resource.
        return ResourcesCompat.getDrawable(context.getResources(), R.mipmap.map_symbol_point, null);
    }

    public static Drawable getMiddlePointStyle(Context context){
        return ResourcesCompat.getDrawable(context.getResources(),R.mipmap.map_symbol_point_orange, null);
    }

    public static Drawable getStartMarkerStyle(Context context){
        return ResourcesCompat.getDrawable(context.getResources(),R.drawable.qidian, null);
    }

    public static Drawable getFinishMarkerStyle(Context context){
        return ResourcesCompat.getDrawable(context.getResources(),R.drawable.zhongdian, null);
    }

    /**
     * 获取图形状符号

     * @param context
     * @return
     */
    public static Paint getPolygonStyle(Context context) {
        // A new Paint on each call, so a caller can change it without affecting other overlays.
        Paint paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.agmobile_blue));
        // Alpha 50 of 255, about 20 percent opacity. It is set after the color, so it replaces the
        // color's own alpha, and an opaque blue becomes a mostly transparent fill.
        paint.setAlpha(50);
        return paint;
    }

    /**
     * 获取图形状符号

     * @param context
     * @return
     */
    public static Paint getPolygonStyle(Context context, int color) {
        Paint paint = new Paint();
        // color must be a color resource id, not an ARGB value, because it is resolved through
        // getResources().getColor; an unknown id throws Resources.NotFoundException.
        paint.setColor(context.getResources().getColor(color));
        paint.setAlpha(50);
        return paint;
    }

    /**
     * 获取图形符号
     *
     * @param context
     * @return
     */
    public static int getPolyLineColor(Context context) {
        // The resolved ARGB int, without the alpha override that the polygon fills get.
        return context.getResources().getColor(R.color.agmobile_blue);
    }

    /**
     * 获得多边形中间移动点样式
     * @return
     */
    public static Drawable getMidMarkerStyle(Context context){
        return ResourcesCompat.getDrawable(context.getResources(),R.drawable.mapadddian, null );
    }

    public static Drawable getDeleteMarkerStyle(Context context){
        return ResourcesCompat.getDrawable(context.getResources(),R.mipmap.point_delete, null );
    }

    public static Drawable getSplitMarkerStyle(Context context){
        return ResourcesCompat.getDrawable(context.getResources(),R.drawable.apart, null );
    }

    public static Drawable getDingWeiMarkerStyle(Context context){
        return ResourcesCompat.getDrawable(context.getResources(),R.drawable.dingwei, null );
    }
}
