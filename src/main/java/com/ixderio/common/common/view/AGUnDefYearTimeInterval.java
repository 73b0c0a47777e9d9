/*
 * A start and end date field whose two text views each open a year-type time picker dialog. The
 * picker's window is kept in minMillseconds and maxMillseconds. Opening the start picker resets
 * the minimum to a default about 2000 years back, and opening the end picker resets the maximum to
 * now. Each pick narrows the other end's window, so a start cannot pass a chosen end and an end
 * cannot precede a chosen start. Picks land in the inherited mTime1 and mTime2, where 0 means
 * unset, and updateDisplay renders them.
 */
package com.ixderio.common.common.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.skin.SkinManager;
import com.ixderio.common.R;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import skin.support.content.res.SkinCompatResources;

/**
 * 跨年时间段选择器
 */
public class AGUnDefYearTimeInterval extends CanReSetTimeInterval {
    /**
     * Cast to Activity and to AppCompatActivity when a picker opens or answers, so it must be an
     * AppCompatActivity.
     */
    private Context mContext;

    public AGUnDefYearTimeInterval(Context context) {
        super(context);
        mContext = context;
    }

    public AGUnDefYearTimeInterval(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    private long time = -1;
    private int type = 0;
    /**
     * Earliest selectable moment, handed to the next picker that is built.
     */
    private long minMillseconds;
    /**
     * Latest selectable moment, also used as the picker's initial position.
     */
    private long maxMillseconds;

    @Override
    protected void initView(int time1Hint, int time2Hint) {
        // The expanded layout also carries the two labels looked up below.
        int layoutId = mIsExpand ? R.layout.view_timeinterval_expand : R.layout.view_timeinterval;
        SkinManager.getInstance().inflate(getContext(), layoutId, this);
        tv_name = findViewById(R.id.tv_name);
        tv_time1 = findViewById(R.id.tv_time1);
        tv_time2 = findViewById(R.id.tv_time2);
        tv_require_tag = findViewById(R.id.tv_requiredTag);
        tv_error = findViewById(R.id.tv_error);
        if (mIsExpand) {
            tv_label1 = findViewById(R.id.tv_lable1);
            tv_label2 = findViewById(R.id.tv_lable2);
        }
        time = System.currentTimeMillis();
        mFormatDisplay = new SimpleDateFormat("yyyy-MM-dd");
        mCalendar = Calendar.getInstance();

        // The start picker's window runs from the default minimum up to maxMillseconds, which is
        // the chosen end if there is one.
        tv_time1.setOnClickListener(v -> {
            resetMinTime();
            showDatePicker(true);
        });
        tv_time2.setOnClickListener(v -> {
            resetMaxTime();
            showDatePicker(false);
        });

        // The window starts as the default span ending at the current time.
        keepDefTime();
        updateDisplay();
        resetMinTime();
        resetMaxTime();
    }

    @Override
    protected void updateDisplay() {
        if (mFormatDisplay == null) {
            tv_time1.setText(String.valueOf(mTime1));
            tv_time2.setText(String.valueOf(mTime2));
        } else {
            // A value of 0 means unset and shows as empty text rather than as a 1970 date.
            if (mTime1 == 0) {
                tv_time1.setText("");
            } else {
                tv_time1.setText(mFormatDisplay.format(mTime1));
            }
            if (mTime2 == 0) {
                tv_time2.setText("");
            } else {
                tv_time2.setText(mFormatDisplay.format(mTime2));
            }
        }
    }

    @Override
    protected void showDatePicker(boolean isTime1) {
        if (isTime1) {
            // Only mCalendar is positioned here. A lone end puts it one month before that end, and
            // a lone start puts the end picker's calendar one month after that start. Otherwise it
            // takes that side's own value.
            if (mTime1 == 0 && mTime2 == 0) {
            } else {
                if (mTime1 == 0) {
                    mCalendar.setTimeInMillis(mTime2);
                    mCalendar.add(Calendar.MONTH, -1);
                } else {
                    mCalendar.setTimeInMillis(mTime1);
                }
            }
        } else {
            if (mTime1 == 0 && mTime2 == 0) {
                mCalendar.add(Calendar.MONTH, 1);
            } else if (mTime2 == 0) {
                mCalendar.setTimeInMillis(mTime1);
                mCalendar.add(Calendar.MONTH, 1);
            } else {
                mCalendar.setTimeInMillis(mTime2);
            }
        }
        initPicker(Type.YEAR, isTime1);
        // The picker is a dialog fragment, shown through the activity's fragment manager under the
        // tag all.
        mDialog.show(((AppCompatActivity) mContext).getSupportFragmentManager(), "all");
    }

    /**
     * Builds a fresh dialog from the current window, with no cancel text and cancel not clearing
     * the value.
     */
    protected void initPicker(Type type, boolean isStart) {
        mDialog = new TimePickerDialog.Builder()
                .setCallBack((timePickerView, millseconds) -> {
                    ((Activity) mContext).runOnUiThread(() -> {
                        if (isStart) {
                            // Example: picking 2020-03-01 as start sets the minimum there, so the
                            // end picker, whose maximum resets to now on opening, offers
                            // 2020-03-01 to today.
                            mTime1 = millseconds;
                            minMillseconds = millseconds;
                        } else {
                            mTime2 = millseconds;
                            maxMillseconds = millseconds;
                            // After an end pick, the minimum returns to the start if one exists,
                            // else to the default.
                            if (mTime1 != 0) {
                                minMillseconds = mTime1;
                            } else {
                                resetMinTime();
                            }
                        }
                        updateDisplay();
                    });
                })
                .setCancelStringId("")
                .setCancelAsClear(false)
                .setSureStringId(getContext().getString(R.string.picker_sure))
                .setTitleStringId(getContext().getString(R.string.picker_title))
                .setYearText(getContext().getString(R.string.picker_year))
                .setMonthText(getContext().getString(R.string.picker_month))
                .setDayText(getContext().getString(R.string.picker_day))
                .setHourText(getContext().getString(R.string.picker_hour))
                .setMinuteText(getContext().getString(R.string.picker_minute))
                .setCyclic(false)
                .setMinMillseconds(minMillseconds)
                .setMaxMillseconds(maxMillseconds)
                .setCurrentMillseconds(maxMillseconds)
                .setThemeColor(SkinCompatResources.getColor(getContext(), R.color.agmobile_primary))
                .setType(type)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(16)
                .build();
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
        // An empty value restores the full default window on both ends.
        if (StringUtil.isEmpty(value)) {
            resetMinTime();
            resetMaxTime();
        } else {
            // A loaded range sets the bounds from its ends.
            if (mTime1 != 0) {
                minMillseconds = mTime1;
            } else {
                resetMinTime();
            }
            if (mTime2 != 0) {
                maxMillseconds = mTime2;
            } else {
                resetMaxTime();
            }
        }
    }

    /**
     * Rebuilt by initPicker every time a picker opens, so it always carries the current window.
     */
    private TimePickerDialog mDialog;

    //重置最小可选时间-2000年
    private void resetMinTime() {
        // 63,072,000,000,000 ms is 730,000 days, which is 2000 years of 365 days before now.
        minMillseconds = System.currentTimeMillis() - 63072000000000L;
    }

    //重置最大可选时间
    private void resetMaxTime() {
        // Capping at the current moment keeps future dates out of the pickers.
        maxMillseconds = System.currentTimeMillis();
    }

}
