/*
 * Date range control that starts with no dates: mTime1 and mTime2 stay 0, meaning unset, until
 * chosen, and an unset field shows empty text. showDatePicker picks an opening date for each
 * dialog and stores the picked day in the matching field unless the display pattern has hours.
 * setDatePickerMinMax keeps the start no later than the end and the end no earlier than the start;
 * subclasses override it to add other bounds.
 */
package com.ixderio.common.common.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.TextView;

import com.ixderio.agmobile.common.view.skin.SkinManager;
import com.ixderio.common.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 无默认时间的时间间隔控件
 */
public class AGUnDefTimeInterval extends CanReSetTimeInterval {
    public AGUnDefTimeInterval(Context context) {
        super(context);
    }

    public AGUnDefTimeInterval(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void initView(int theme_color, int theme_color_dark) {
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

        tv_time1.setOnClickListener((view) -> AGUnDefTimeInterval.this.showDatePicker(true));
        tv_time2.setOnClickListener((view) -> AGUnDefTimeInterval.this.showDatePicker(false));

        // No defaults are set before keepDefTime, so both values are 0 when it runs.
        keepDefTime();
        updateDisplay();
    }

    @Override
    protected void updateDisplay() {
        // Without a formatter the raw milliseconds are shown; with one, an unset value of 0 shows
        // blank rather than the epoch start.
        if (mFormatDisplay == null) {
            tv_time1.setText(String.valueOf(mTime1));
            tv_time2.setText(String.valueOf(mTime2));
        }else {
            if(mTime1 == 0){
                tv_time1.setText("");
            }else {
                tv_time1.setText(mFormatDisplay.format(new Date(mTime1)));
            }
            if(mTime2 == 0){
                tv_time2.setText("");
            }else {
                tv_time2.setText(mFormatDisplay.format(new Date(mTime2)));
            }
        }
    }

    @Override
    protected void showDatePicker(final boolean isStartTime) {

        // The start dialog opens at the start, or else one month before the end. With neither set,
        // mCalendar keeps its last value, which right after initView is the creation time.
        if (isStartTime) {
            if (mTime1 != 0 || mTime2 != 0) {
                if (mTime1 == 0) {
                    mCalendar.setTimeInMillis(mTime2);
                    mCalendar.add(Calendar.MONTH, -1);
                } else {
                    mCalendar.setTimeInMillis(mTime1);
                }
            }
        } else {
            // The end dialog opens at the end, or one month after the start. With neither set it
            // opens one month after the current date.
            if (mTime1 == 0 && mTime2 == 0) {
                mCalendar.setTimeInMillis(System.currentTimeMillis());
                mCalendar.add(Calendar.MONTH, 1);
            } else if (mTime2 == 0) {
                mCalendar.setTimeInMillis(mTime1);
                mCalendar.add(Calendar.MONTH, 1);
            } else {
                mCalendar.setTimeInMillis(mTime2);
            }
        }

        DatePickerDialog dialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // set changes only the year, month and day, so the time of day already held in
                // mCalendar is kept.
                mCalendar.set(year, month, dayOfMonth);
                if (mFormatDisplay != null) {
                    String pattern = mFormatDisplay.toPattern();
                    // A pattern with an hour letter hands off to showTimePicker, which then takes
                    // over storing the value; the field is not updated here.
                    if (pattern.contains("H") || pattern.contains("h")) {
                        showTimePicker(isStartTime);
                        return;
                    }
                }

                if (isStartTime) {
                    mTime1 = mCalendar.getTimeInMillis();
                } else {
                    mTime2 = mCalendar.getTimeInMillis();
                }
                AGUnDefTimeInterval.this.updateDisplay();
            }
        }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
        // Range limits come from setDatePickerMinMax, which subclasses override.
        setDatePickerMinMax(isStartTime, dialog.getDatePicker());
    }

    /**
     * 设置日历控件的最大可选日期和最小可选日期
     *
     * @param isStartTime 是否为第一个时间
     * @param view        日历控件
     */
    protected void setDatePickerMinMax(boolean isStartTime, DatePicker view) {
        // Zero means unset, so an open side gets no limit: with only a start chosen, the end
        // picker has a minimum and no maximum.
        if (isStartTime) {
            if (mTime2 != 0) {
                view.setMaxDate(mTime2);
            }
        } else {
            if (mTime1 != 0) {
                view.setMinDate(mTime1);
            }
        }
    }
}
