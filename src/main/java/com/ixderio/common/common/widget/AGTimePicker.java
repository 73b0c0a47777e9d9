/*
 * A labelled form row that shows a date/time and lets the user change it through a wheel picker
 * dialog, keeping the selection as epoch milliseconds in time. Two SimpleDateFormat objects split
 * presentation from data: mFormatDisplay renders the on-screen text, while mFormatValue parses
 * setValue input and formats getValue output, so one stored instant can be shown and exchanged in
 * different patterns. The picker wheels come from type, which setDisplayFormat and setValueFormat
 * also set when given a known pattern. A fresh dialog is built on each click, so it picks up the
 * latest time, range and type, and a time of -1 means no value and renders as empty text.
 */
package com.ixderio.common.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.ui.ClickUtil;
import com.ixderio.agmobile.common.view.R;
import com.ixderio.agmobile.common.view.combineview.ICombineView;
import com.ixderio.agmobile.common.view.combineview.IFormatView;
import com.ixderio.agmobile.common.view.skin.SkinManager;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;

import java.text.SimpleDateFormat;

import skin.support.content.res.SkinCompatResources;

public class AGTimePicker extends LinearLayout implements ICombineView<String>, IFormatView {

    public static final int TIME = 0;
    public static final int DATE = 1;
    public static final int DATE_YM = 2;
    public static final int HOURS_MINS = 3;

    public static final String YEAR_MONTH_DATE_H_M = "yyyy-MM-dd HH:mm";
    public static final String YEAR_MONTH = "yyyy-MM";
    public static final String YEAR_MONTH_DATE = "yyyy-MM-dd";
    public static final String H_M = "HH:mm";

    protected LinearLayout ll_bg;
    protected TextView tv_left;
    protected TextView tv_right;
    protected TextView tv_error;

    /**
     * Rebuilt by initPicker on every accepted click, so it holds the last dialog built and stays
     * null until the first click.
     */
    protected TimePickerDialog mDialog;

    protected boolean enable = true;
    /**
     * Selects the picker wheels (TIME, DATE, DATE_YM or HOURS_MINS); setType and the dialog use
     * it, but it does not change either format.
     */
    protected int type = TIME;

    protected SimpleDateFormat mFormatDisplay;
    protected SimpleDateFormat mFormatValue;
    /**
     * Picker bounds in epoch milliseconds; initView sets them to about fifty years either side of
     * the creation time, and the setters only affect dialogs built afterwards.
     */
    protected long minMillseconds;
    protected long maxMillseconds;
    /**
     * Selected instant in epoch milliseconds; -1 is the empty marker checked by the formatters and
     * setValue, and initView replaces it with the current time, so a new picker starts non-empty.
     */
    protected long time = -1;

    protected IHelpValidate mIHelpValidate;
    protected View tv_requiredTag;

    public AGTimePicker(Context context) {
        this(context, null);
    }

    public AGTimePicker(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, getViewLayout());
    }

    protected void initView(Context context, AttributeSet attrs, int viewLayout) {
        View view = SkinManager.getInstance().inflate(context, viewLayout, this);

        ll_bg = view.findViewById(R.id.ll_bg);
        tv_left = view.findViewById(R.id.tv_name);
        tv_requiredTag= view.findViewById(R.id.tv_requiredTag);
        tv_right = view.findViewById(R.id.tv_content);
        tv_error = view.findViewById(R.id.tv_error);

        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.AGTimePicker);
        String title = t.getString(R.styleable.AGTimePicker_timepickerTextViewName);
        tv_left.setText(title);

        // Defaults to now, so getValue returns the current time until setValue or the dialog
        // changes it.
        time = System.currentTimeMillis();

        String datePattern = YEAR_MONTH_DATE;
        // Field initializers have already run, so type still holds TIME here and both formats
        // start as yyyy-MM-dd HH:mm; the format setters change them afterwards.
        if (type == TIME) {
            datePattern = YEAR_MONTH_DATE_H_M;
        }
        // 显示在界面的格式对象
        mFormatDisplay = new SimpleDateFormat(datePattern);

        mFormatValue = new SimpleDateFormat(datePattern);
        // 显示的内容
        tv_right.setText(getDateToString(time));
        t.recycle();

        // The whole inflated layout is clickable; showDialog itself ignores clicks while the
        // picker is disabled.
        ClickUtil.bind(view, v -> {
            showDialog(context, v);
        });

        // The 50l literal forces long arithmetic: 50 * 365 * 24 * 60 * 60 * 1000 is
        // 1,576,800,000,000 ms, far beyond int range, so int math would overflow. Leap days are
        // ignored, so the span is only approximately fifty years.
        minMillseconds = time - 50l * 365 * 24 * 60 * 60 * 1000;
        maxMillseconds = time + 50l * 365 * 24 * 60 * 60 * 1000;
    }

    private void showDialog(Context context, View v) {
        //不可改 直接返回
        if (!enable) {
            return;
        }

        try {
            // The four checks are exclusive; a type outside the four constants builds no new
            // dialog, so the previously built one is shown again.
            if (type == DATE) {
                initPicker(Type.YEAR_MONTH_DAY);
            }
            if (type == DATE_YM) {
                initPicker(Type.YEAR_MONTH);
            }
            if (type == TIME) {
                initPicker(Type.ALL);
            }
            if (type == HOURS_MINS) {
                initPicker(Type.HOURS_MINS);
            }
            // Needs an AppCompatActivity context for its fragment manager; any other context fails
            // the cast and is reported by the catch below as a toast.
            mDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "all");
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.shortToast(context, context.getString(R.string.activity_must_extend_appcompatactivity));
        }
    }

    protected int getViewLayout() {
        return R.layout.view_timepicker;
    }

    /**
     * The parameter is the library's wheel Type, distinct from the int type field that showDialog
     * maps onto it.
     */
    protected void initPicker(Type type) {
        // Opens at now when the value is empty (time -1), otherwise at the stored instant; the
        // confirmed selection returns through onDateSet. The cancel button is labelled as clear
        // and setCancelAsClear is enabled.
        mDialog = new TimePickerDialog.Builder()
                .setCallBack((timePickerView, millseconds) -> onDateSet(timePickerView, millseconds))
                .setCancelStringId(getContext().getString(R.string.time_picker_clear))
                .setCancelAsClear(true)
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
                .setCurrentMillseconds(time > 0 ? time : System.currentTimeMillis())
                .setThemeColor(SkinCompatResources.getColor(getContext(), R.color.agmobile_primary))
                .setType(type)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(16)
                .build();
    }

    @Override
    public void setTextViewName(String s) {
        tv_left.setText(s);
    }

    public String getTextViewName() {
        return tv_left.getText().toString();
    }

    @Override
    public void setHint(String hintStr) {
    }

    @Override
    public void setTitleTextColor(int color) {
        tv_left.setTextColor(ResourcesCompat.getColor(getResources(), color, null));
    }

    @Override
    public void setTitleTextSize(int size) {
        tv_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * Stores the instant and re-renders it with the display format; passing -1 clears the text.
     */
    public void setTime(long time) {
        this.time = time;
        tv_right.setText(getDateToString(time));
    }

    @Override
    public void setEnable(boolean enable) {
        this.enable = enable;
        ll_bg.setEnabled(enable);
    }

    /**
     * Re-renders the current time, though the display format itself is unchanged; the new type
     * takes effect on the next click.
     */
    public void setType(int type) {
        this.type = type;
        setTime(time);
    }

    public void setMinMillseconds(long minMillseconds) {
        this.minMillseconds = minMillseconds;
    }

    public void setMaxMillseconds(long maxMillseconds) {
        this.maxMillseconds = maxMillseconds;
    }

    @Override
    public void showHint(boolean visible) {
    }

    @Override
    public void showRequireTag(boolean show) {
        if (show) {
            tv_requiredTag.setVisibility(VISIBLE);
        } else {
            tv_requiredTag.setVisibility(GONE);
        }
    }

    /**
     * An empty time gives empty text; an empty pattern shows raw milliseconds, e.g. 1700000000000
     * is shown as "1700000000000".
     */
    private String getDateToString(long time) {
        if (time == -1) return "";
        if (mFormatDisplay.toPattern().isEmpty()) {
            return String.valueOf(time);
        }
        return mFormatDisplay.format(time);
    }

    /**
     * Mirror of getDateToString for the value format; setValue reverses it, parsing with the same
     * pattern, or with Long.parseLong when the pattern is empty.
     */
    private String getDateToStringValue(long time) {
        if (time == -1) return "";
        if (mFormatValue.toPattern().isEmpty()) {
            return String.valueOf(time);
        }
        return mFormatValue.format(time);
    }

    /**
     * Dialog callback: stores the chosen instant and redraws it; getValue follows automatically
     * because it formats time on demand.
     */
    private void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        time = millseconds;
        tv_right.setText(getDateToString(millseconds));
    }

    @Override
    public void setErrorText(String errorText) {
        tv_error.setText(errorText);
    }

    @Override
    public void showErrorText(boolean visible) {
        if(visible){
            tv_error.setVisibility(VISIBLE);
        }else{
            tv_error.setVisibility(GONE);
        }
    }

    @Override
    public String getValue() {
        return getDateToStringValue(time);
    }

    @Override
    public void setValue(String data) {
        // Null or empty input clears the value; the text is set to data as given.
        if (data == null || data.isEmpty()) {
            time = -1;
            tv_right.setText(data);
            return;
        }

        // Any parse failure, including text that does not match the value pattern, leaves the
        // picker empty rather than keeping the old time.
        try {
            if (mFormatValue.toPattern().isEmpty()) {
                time = Long.parseLong(data);
            }else {
                time = mFormatValue.parse(data).getTime();
            }
            // Re-formats with the display pattern, so with value format yyyy-MM-dd and display
            // format yyyy-MM-dd HH:mm a day string gains a 00:00 time on screen.
            tv_right.setText(getDateToString(time));
        } catch (Exception e) {
            e.printStackTrace();
            time = -1;
            tv_right.setText("");
        }
    }

    @Override
    public void setDisplayFormat(String displayFormat) {
        // 根据格式设置样式
        if (displayFormat != null && displayFormat.equals(YEAR_MONTH_DATE_H_M)) {
            type = TIME;
        } else if (displayFormat != null && displayFormat.equals(YEAR_MONTH)) {
            type = DATE_YM;
        } else if (displayFormat != null && displayFormat.equals(YEAR_MONTH_DATE)) {
            type = DATE;
        } else if (displayFormat != null && displayFormat.equals(H_M)) {
            type = HOURS_MINS;
        }
        // 显示的时间形式
        mFormatDisplay = new SimpleDateFormat(displayFormat);
        // Redraws only when a value is set; unlike getDateToString, this path has no
        // raw-millisecond fallback for an empty pattern.
        if (time != -1) {
            tv_right.setText(mFormatDisplay.format(time));
        }
    }

    @Override
    public void setValueFormat(String valueFormat) {
        // 根据格式设置样式
        if (valueFormat != null && valueFormat.equals(YEAR_MONTH_DATE_H_M)) {
            type = TIME;
        } else if (valueFormat != null && valueFormat.equals(YEAR_MONTH)) {
            type = DATE_YM;
        } else if (valueFormat != null && valueFormat.equals(YEAR_MONTH_DATE)) {
            type = DATE;
        } else if (valueFormat != null && valueFormat.equals(H_M)) {
            type = HOURS_MINS;
        }
        // The stored time is kept; only later getValue and setValue calls use the new pattern.
        mFormatValue = new SimpleDateFormat(valueFormat);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void helpValidate(IHelpValidate iHelpValidate) {
        this.mIHelpValidate = iHelpValidate;
    }

    /**
     * No validate name or unit is provided; both getters return null.
     */
    @Override
    public String getValidateName() {
        return null;
    }

    @Override
    public String getValidateUnit() {
        return null;
    }
}
