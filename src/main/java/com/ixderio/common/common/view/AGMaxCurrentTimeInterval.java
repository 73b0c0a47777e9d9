/*
 * Date range control that caps the chosen dates at today. It reuses the blank-by-default pickers
 * of AGUnDefTimeInterval, replaces only the limits put on each picker, and tints the background
 * when the enabled state changes.
 */
package com.ixderio.common.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.ixderio.common.R;

/**
 * 最大日期为当前日期的时间间隔控件
 */
public class AGMaxCurrentTimeInterval extends AGUnDefTimeInterval {


    private ViewGroup ll_bg = (ViewGroup) findViewById(R.id.ll_bg);

    public AGMaxCurrentTimeInterval(Context context) {
        super(context);
    }

    public AGMaxCurrentTimeInterval(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setDatePickerMinMax(boolean isStartTime, DatePicker view) {

        //最大可选日期不超过当前日期
        long time = System.currentTimeMillis();
        // Zero means a date is unset. The start picker is capped by the chosen end, or else by
        // today. The end picker starts from the chosen start and is always capped at today, so
        // once a start is set the end range is [start, today].
        if (isStartTime) {
            //如果结束日期选了,最大可选时间为结束日期
            if (mTime2 != 0) {
                view.setMaxDate(mTime2);
            } else {
                view.setMaxDate(time);
            }

        } else {
            //如果起始日期选了,最小可选日期为起始日期
            if (mTime1 != 0) {
                view.setMinDate(mTime1);
            }
            view.setMaxDate(time);
        }
    }


    @Override
    public void setEnable(boolean enable) {
        super.setEnable(enable);
        Resources resources = getResources();
        int bgColor;
        if (enable) {
            bgColor = resources.getColor(R.color.white);
        } else {
            bgColor = resources.getColor(R.color.agmobile_form_disabled);
        }
        if (ll_bg != null) ll_bg.setBackgroundColor(bgColor);
    }
}
