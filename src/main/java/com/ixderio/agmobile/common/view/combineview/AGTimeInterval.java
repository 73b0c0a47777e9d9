/*
 * Shows a titled start/end date pair, defaulting to one year ago through now, and lets the user
 * change each end with a date dialog, followed by a time dialog when the display pattern has an
 * hour field. Both bounds are kept as epoch milliseconds in mTime1 and mTime2, and one shared
 * Calendar carries the picked date from the date dialog into the time dialog. Two optional
 * SimpleDateFormat patterns decide how bounds are shown (mFormatDisplay) and how getValue and
 * setValue exchange them (mFormatValue); a null pattern means raw millisecond numbers. Each change
 * of a bound ends in updateDisplay.
 */
package com.ixderio.agmobile.common.view.combineview;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ixderio.agmobile.common.view.R;
import com.ixderio.agmobile.common.view.skin.SkinManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AGTimeInterval extends LinearLayout implements ICombineView<String>, IFormatView {

    protected TextView tv_name;

    protected TextView tv_time1;

    protected TextView tv_time2;

    /**
     * Start of the range in epoch milliseconds; the start picker cannot move it past mTime2.
     */
    protected long mTime1;

    /**
     * End of the range in epoch milliseconds; the end picker cannot move it before mTime1.
     */
    protected long mTime2;

    /**
     * Shared scratch calendar: showDatePicker loads a bound into it, the date and time dialogs
     * edit it, and the result is copied back into mTime1 or mTime2.
     */
    protected Calendar mCalendar;

    protected TextView tv_error;

    protected TextView tv_require_tag;

    protected TextView tv_label1;

    protected TextView tv_label2;

    protected boolean mIsExpand = false;

    /**
     * Null shows raw milliseconds; a pattern containing H or h makes a date pick continue into the
     * time dialog.
     */
    @Nullable
    protected SimpleDateFormat mFormatDisplay;
    /**
     * Starts null, so getValue and setValue use millisecond numbers until setValueFormat supplies
     * a pattern.
     */
    @Nullable
    protected SimpleDateFormat mFormatValue;

    /**
     * Patterns for the format setters; this one contains H, so as a display format it turns on the
     * time dialog.
     */
    public static final String YEAR_MONTH_DATE_H_M_S = "yyyy-MM-dd HH:mm:ss";
    public static final String YEAR_MONTH_DATE = "yyyy-MM-dd";
    public static final String YEAR_MONTH = "yyyy-MM";


    public AGTimeInterval(Context context) {
        super(context);
        initView(getExpandViewLayout(), getViewLayout());
    }

    public AGTimeInterval(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(getExpandViewLayout(), getViewLayout());
    }

    public AGTimeInterval(Context context, boolean isExpand) {
        super(context);
        // Set before initView so the expanded layout and its labels are used; the other two
        // constructors keep the compact layout.
        mIsExpand = isExpand;
        initView(getExpandViewLayout(), getViewLayout());
    }

    protected void initView(int expandViewLayout, int viewLayout) {
        SkinManager.getInstance().inflate(getContext(), !mIsExpand ? viewLayout : expandViewLayout, this);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time1 = (TextView) findViewById(R.id.tv_time1);
        tv_time2 = (TextView) findViewById(R.id.tv_time2);
        tv_require_tag = (TextView) findViewById(R.id.tv_requiredTag);
        tv_error = (TextView) findViewById(R.id.tv_error);
        if (mIsExpand) {
            tv_label1 = (TextView) findViewById(R.id.tv_lable1);
            tv_label2 = (TextView) findViewById(R.id.tv_lable2);
        }
        // The display starts as yyyy-MM-dd, which has no hour field, so picks stop after the date
        // dialog until setDisplayFormat changes it.
        mFormatDisplay = new SimpleDateFormat("yyyy-MM-dd");
        mCalendar = Calendar.getInstance();
        tv_time1.setOnClickListener(this::pickStartDate);
        tv_time2.setOnClickListener(this::pickEndDate);

        // Default range: the end is now, and the start is the same moment one year earlier, read
        // after moving the shared calendar back a year.
        mTime2 = mCalendar.getTimeInMillis();
        mCalendar.add(Calendar.YEAR, -1);
        mTime1 = mCalendar.getTimeInMillis();
        updateDisplay();

    }

    private void pickStartDate(View view) {
        showDatePicker(true);

    }

    private void pickEndDate(View view) {
        showDatePicker(false);

    }

    protected int getExpandViewLayout() {
        return R.layout.view_timeinterval_expand;
    }

    protected int getViewLayout() {
        return R.layout.view_timeinterval;
    }

    protected void showDatePicker(boolean isStart) {
        // Loading the bound first makes the dialog open on its current date and keeps that bound's
        // time of day, which onDateSet leaves untouched.
        mCalendar.setTimeInMillis(isStart ? mTime1 : mTime2);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                mCalendar.set(year, month, dayOfMonth);
                // With an hour field the bound is not stored here; showTimePicker reads the chosen
                // date from mCalendar and stores only when a time is set, so cancelling the time
                // dialog leaves the bound unchanged.
                if (mFormatDisplay != null) {
                    String pattern = mFormatDisplay.toPattern();
                    if (pattern.contains("H") || pattern.contains("h")) {
                        showTimePicker(isStart);
                        return;
                    }
                }
                if (isStart) {
                    mTime1 = mCalendar.getTimeInMillis();
                } else {
                    mTime2 = mCalendar.getTimeInMillis();
                }
                updateDisplay();
            }
        }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DATE));
        datePickerDialog.show();
        DatePicker datePicker = datePickerDialog.getDatePicker();
        // Limits are applied after show(): the start cannot pass the current end and the end
        // cannot precede the current start.
        if (isStart) {
            datePicker.setMaxDate(mTime2);
        } else {
            datePicker.setMinDate(mTime1);
        }
    }

    protected void showTimePicker(boolean isStart) {
        // Opens on mCalendar's hour and minute in 24-hour mode; seconds and milliseconds keep
        // whatever the bound already had.
        TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                mCalendar.set(Calendar.MINUTE, minute);
                if (isStart) {
                    mTime1 = mCalendar.getTimeInMillis();
                } else {
                    mTime2 = mCalendar.getTimeInMillis();
                }
                updateDisplay();
            }
        }, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), true);
        timePickerDialog.show();
    }

    protected void updateDisplay() {
        // Without a display format the numbers are shown as they are, e.g. 1000 shows as "1000".
        if (mFormatDisplay == null) {
            tv_time1.setText(String.valueOf(mTime1));
            tv_time2.setText(String.valueOf(mTime2));
        } else {
            tv_time1.setText(mFormatDisplay.format(mTime1));
            tv_time2.setText(mFormatDisplay.format(mTime2));
        }
    }

    protected String getDateToString(long time) {
        // -1 means no time and gives an empty string; a null or empty pattern gives the
        // millisecond number.
        if (time == -1) {
            return "";
        } else {
            if (mFormatDisplay == null || mFormatDisplay.toPattern().isEmpty()) {
                return String.valueOf(time);
            } else {
                return mFormatDisplay.format(time);
            }
        }
    }

    protected String getDateToStringValue(long time) {
        // Same rules as getDateToString, but using the value format.
        if (time == -1) {
            return "";
        } else {
            if (mFormatValue == null || mFormatValue.toPattern().isEmpty()) {
                return String.valueOf(time);
            } else {
                return mFormatValue.format(time);
            }
        }
    }

    @Override
    public void setTextViewName(String name) {
        // In expanded mode "Range,From,To" fills the title and both labels; a missing part hides
        // its label, and null or empty hides both.
        if (mIsExpand) {
            if (name == null || name.isEmpty()) {
                tv_name.setText("");
                tv_label1.setVisibility(View.GONE);
                tv_label2.setVisibility(View.GONE);
            } else {
                String[] strings = name.split(",");
                tv_name.setText(strings[0]);
                if (strings.length > 1) {
                    tv_label1.setText(strings[1]);
                    tv_label1.setVisibility(View.VISIBLE);
                } else {
                    tv_label1.setVisibility(View.GONE);
                }
                if (strings.length > 2) {
                    tv_label2.setText(strings[2]);
                    tv_label2.setVisibility(View.VISIBLE);
                } else {
                    tv_label2.setVisibility(View.GONE);
                }
            }
        } else {
            tv_name.setText(name);
        }
    }

    @Override
    public void setTitleTextColor(@ColorRes int colorId) {
        tv_name.setTextColor(ResourcesCompat.getColor(getResources(), colorId, null));
    }

    @Override
    public void setTitleTextSize(int size) {
        tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    @Override
    public void showRequireTag(boolean show) {
        tv_require_tag.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setErrorText(String error) {
        tv_error.setText(error);
    }

    @Override
    public void showErrorText(boolean show) {
        tv_error.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setEnable(boolean isEnable) {
        // Both enabled and clickable are cleared so taps no longer open the pickers.
        tv_time1.setEnabled(isEnable);
        tv_time1.setClickable(isEnable);
        tv_time2.setEnabled(isEnable);
        tv_time2.setClickable(isEnable);
    }

    @Override
    public void setReadOnly(boolean isReadOnly) {
        setEnable(!isReadOnly);
    }

    //两个时间以逗号分隔，无值格式时为毫秒数
    @Override
    public String getValue() {
        // With no value format, mTime1 = 1000 and mTime2 = 5000 give "1000,5000".
        if (mFormatValue == null) {
            return mTime1 + "," + mTime2;
        } else {
            return mFormatValue.format(mTime1) + "," + mFormatValue.format(mTime2);
        }
    }

    @Override
    public void setValue(String value) {
        try {
            // A single value sets only the start and leaves the end as it was. Failures are
            // caught: "1000,x" stores 1000 as the start, then stops at x and keeps the old end,
            // while a null value changes nothing. The display is refreshed in every case.
            String[] values = value.split(",");
            if (mFormatValue == null) {
                mTime1 = Long.parseLong(values[0]);
                if (values.length > 1) {
                    mTime2 = Long.parseLong(values[1]);
                }
            } else {
                mTime1 = mFormatValue.parse(values[0]).getTime();
                if (values.length > 1) {
                    mTime2 = mFormatValue.parse(values[1]).getTime();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            updateDisplay();
        }

    }

    @Override
    public void setDisplayFormat(String format) {
        // Does not redraw; the new pattern shows at the next updateDisplay, such as after a pick
        // or setValue. Null or empty switches the display to raw milliseconds.
        if (format == null || format.isEmpty()) {
            mFormatDisplay = null;
        } else {
            mFormatDisplay = new SimpleDateFormat(format);
        }
    }

    @Override
    public void setValueFormat(String format) {
        // Null or empty makes getValue and setValue go back to millisecond numbers.
        if (format == null || format.isEmpty()) {
            mFormatValue = null;
        } else {
            mFormatValue = new SimpleDateFormat(format);
        }
    }

    @Override
    public String getValidateName() {
        return null;
    }

    @Override
    public String getValidateUnit() {
        return null;
    }

    @Override
    public void setHint(String hint) {

    }

    @Override
    public void helpValidate(IHelpValidate mutualView) {

    }

    @Override
    public View getView() {
        return this;
    }
}
