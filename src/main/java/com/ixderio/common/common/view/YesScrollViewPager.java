/*
 * Keeps the pager from taking horizontal drags that start on a Baidu or Esri MapView by reporting
 * such a child as scrollable; all other views use ViewPager's usual check.
 */
package com.ixderio.common.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 子视图为地图控件时视为可滚动，
 * 避免ViewPager拦截地图的横向拖动
 */
public class YesScrollViewPager extends ViewPager {
    public YesScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YesScrollViewPager(Context context) {
        super(context);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Matching by exact class name needs no reference to either map SDK, and subclasses of
        // those MapViews do not match.
        if ("com.baidu.mapapi.map.MapView".equals(v.getClass().getName()) ||
                "com.esri.android.map.MapView".equals(v.getClass().getName())) {
            return true;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
