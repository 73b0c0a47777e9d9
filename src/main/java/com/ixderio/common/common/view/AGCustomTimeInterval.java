/*
 * Builds a start/end date range control whose range defaults to the past year. initView inflates
 * the plain or expanded layout through SkinManager, binds the text views, and makes a tap on
 * either field open the inherited showDatePicker for that end. Both values are kept as epoch
 * milliseconds in mTime1 and mTime2 and are shown as yyyy-MM-dd.
 */
package com.ixderio.common.common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixderio.agmobile.common.view.skin.SkinManager;
import com.ixderio.common.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 自定义 时间间隔 自定义起始时间
 */
public class AGCustomTimeInterval extends CanReSetTimeInterval {

    public AGCustomTimeInterval(Context context) {
        super(context);
    }

    public AGCustomTimeInterval(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(int theme_color, int theme_color_dark) {
        // Label views exist only in the expanded layout, so they are looked up only when mIsExpand
        // is set.
        int layout = mIsExpand ? R.layout.view_timeinterval_expand : R.layout.view_timeinterval;
        SkinManager.getInstance().inflate(getContext(), layout, this);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time1 = (TextView) findViewById(R.id.tv_time1);
        tv_time2 = (TextView) findViewById(R.id.tv_time2);
        tv_require_tag = (TextView) findViewById(R.id.tv_requiredTag);
        tv_error = (TextView) findViewById(R.id.tv_error);
        if (mIsExpand) {
            tv_label1 = (TextView) findViewById(R.id.tv_lable1);
            tv_label2 = (TextView) findViewById(R.id.tv_lable2);
        }

        mFormatDisplay = new SimpleDateFormat("yyyy-MM-dd");
        mCalendar = Calendar.getInstance();

        tv_time1.setOnClickListener((view) -> AGCustomTimeInterval.this.showDatePicker(true));
        tv_time2.setOnClickListener((view) -> AGCustomTimeInterval.this.showDatePicker(false));

        //默认是当前时间
        mTime2 = mCalendar.getTimeInMillis();
        // 起始时间默认是一年前
        mCalendar.add(Calendar.YEAR, -1);
        // add(YEAR, -1) keeps the month and day of the current time, so the default range spans
        // one calendar year. keepDefTime runs only after both values are set.
        mTime1 = mCalendar.getTimeInMillis();
        keepDefTime();

        updateDisplay();
    }
}
