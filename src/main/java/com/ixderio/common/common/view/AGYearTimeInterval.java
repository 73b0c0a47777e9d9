/*
 * A form field for a date range made of two tappable text fields, one for the start and one for
 * the end. Tapping either field opens a wheel picker built for the current picker type. The chosen
 * time in milliseconds is stored in minTime or maxTime and also narrows the picker bound on that
 * side, so a later pick of the other end cannot cross it. setValue and getValue convert these two
 * longs to and from a comma-joined string using the value format. The display format sets both the
 * shown text and, through setDisplayFormat, which picker mode opens. Throughout, -1 marks an unset
 * end.
 */
package com.ixderio.common.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.ICombineView;
import com.ixderio.agmobile.common.view.combineview.IFormatView;
import com.ixderio.agmobile.common.view.skin.SkinManager;
import com.ixderio.common.R;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;

import java.text.SimpleDateFormat;

import skin.support.content.res.SkinCompatResources;

/**
 * 时间跨度控件
 */

public class AGYearTimeInterval extends LinearLayout
        implements ICombineView<String>, IFormatView {

    /**
     * Picker type codes stored in type. Code 4 (year only) has no constant and is chosen when the
     * display format equals YEAR.
     */
    public static final int TIME = 0;             //年月日时分
    public static final int DATE = 1;             //年月日
    public static final int DATE_YM = 2;          //年月
    public static final int HOURS_MINS = 3;       //仅时分
    public static final String YEAR_MONTH_DATE_H_M_S = "yyyy-MM-dd HH:mm:ss";
    public static final String YEAR_MONTH_DATE = "yyyy-MM-dd";
    public static final String YEAR_MONTH = "yyyy-MM";
    /**
     * Pattern that setDisplayFormat matches to switch the picker to year-only mode.
     */
    public static final String YEAR = "y";

    protected TextView tv_name;
    protected TextView tv_label1, tv_label2;
    protected TextView tv_time1, tv_time2;
    protected TextView tv_require_tag;
    protected TextView tv_error;
    private ViewGroup ll_bg;
    protected View view_paddingLeft;

    /**
     * Chooses between the expand layout, which has two extra labels, and the normal layout.
     */
    protected boolean mIsExpand = false;

    /**
     * Chosen start and end in epoch milliseconds. -1 means unset: it shows as empty text and
     * becomes an empty part in getValue.
     */
    protected long minTime = -1;
    protected long maxTime = -1;

    /**
     * Formats the text shown in the two fields. When it is null or its pattern is empty, raw
     * milliseconds are shown.
     */
    @Nullable
    protected SimpleDateFormat mFormatDisplay;
    /**
     * Parses and formats the string exchanged through setValue and getValue. Null means plain
     * milliseconds.
     */
    @Nullable
    protected SimpleDateFormat mFormatValue;


    /**
     * Rebuilt by initPicker on every showDatePicker call.
     */
    private TimePickerDialog mDialog;
    /**
     * Lower and upper limits handed to the picker. Each is reset to its widest value when its own
     * end is about to be picked. Each is narrowed to the chosen time once that end is set.
     */
    private long mMinMillseconds;
    private long mMaxMillseconds;
    private YearTimePicker.TimePickerClickListener timePickerClickListener;
    private YearTimePicker.TimePIckerShowClickListener timePIckerShowClickListener;
    // 时间选择类型 0为年月日时分  1为年月日 2为年月 3为时分 4为年
    private int type = 0;
    private long time = -1;

    // true -> 选的第一个时间  false -> 选的第二个时间
    private boolean isMinTime = true;

    /**
     * Every constructor gets both layout ids from the overridable getters and passes them to
     * initView. Without attributes, both formats default to yyyy-MM-dd.
     */
    public AGYearTimeInterval(Context context) {
        super(context);

        int defExpandViewLayout = getExpandViewLayout();
        int defNormalViewLayout = getViewLayout();
        initView(defExpandViewLayout, defNormalViewLayout, null);
    }

    /**
     * With attributes, initView reads the title and switches both formats to yyyy-MM-dd HH:mm.
     */
    public AGYearTimeInterval(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        int defExpandViewLayout = getExpandViewLayout();
        int defNormalViewLayout = getViewLayout();
        initView(defExpandViewLayout, defNormalViewLayout, attrs);
    }

    public AGYearTimeInterval(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        int defExpandViewLayout = getExpandViewLayout();
        int defNormalViewLayout = getViewLayout();
        initView(defExpandViewLayout, defNormalViewLayout, attrs);
    }

    public AGYearTimeInterval(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        int defExpandViewLayout = getExpandViewLayout();
        int defNormalViewLayout = getViewLayout();
        initView(defExpandViewLayout, defNormalViewLayout, attrs);
    }

    /**
     * 初始化
     */
    protected void initView(int defExpandViewLayout, int defNormalViewLayout, AttributeSet attrs) {
        // This runs from the constructor body after the field initializers, so mIsExpand is still
        // false and type is still 0 here.
        int layoutId = mIsExpand ? defExpandViewLayout : defNormalViewLayout;
        SkinManager.getInstance().inflate(getContext(), layoutId, this);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time1 = (TextView) findViewById(R.id.tv_time1);
        tv_time2 = (TextView) findViewById(R.id.tv_time2);
        tv_require_tag = (TextView) findViewById(R.id.tv_requiredTag);
        tv_error = (TextView) findViewById(R.id.tv_error);
        ll_bg = (ViewGroup) findViewById(R.id.ll_bg);
        if (mIsExpand) {
            // These label views exist only in the expand layout and stay null otherwise.
            // setTextViewName touches them only when mIsExpand is true.
            tv_label1 = (TextView) findViewById(R.id.tv_lable1);
            tv_label2 = (TextView) findViewById(R.id.tv_lable2);

        }

        // Both ends start unset, so getValue returns an empty range until something is picked.
        minTime = -1;
        maxTime = -1;

        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AGTimePicker);
            String textViewName = typedArray.getString(R.styleable.AGTimePicker_timepickerTextViewName);
            typedArray.recycle();
            if (textViewName != null) {
                setTextViewName(textViewName);
            }
            // type is still 0 (date and time) at this point, so with attributes both formats
            // become yyyy-MM-dd HH:mm.
            String format = "yyyy-MM-dd";
            if (type == 0) {
                format = "yyyy-MM-dd HH:mm";
            }
            mFormatDisplay = new SimpleDateFormat(format);
            mFormatValue = new SimpleDateFormat(format);
        } else {
            mFormatDisplay = new SimpleDateFormat("yyyy-MM-dd");
            mFormatValue = new SimpleDateFormat("yyyy-MM-dd");
        }

        tv_time1.setOnClickListener(view -> {
            showDatePicker(true);
        });
        tv_time2.setOnClickListener(view -> {
            showDatePicker(false);
        });
        // 可选范围下限为200年前
        mMinMillseconds = System.currentTimeMillis() - 6307200000000L;
        // The upper limit starts at now, so no future time can be chosen. 6307200000000 ms is
        // 73000 days × 86400000 ms, which is 200 years of 365 days.
        mMaxMillseconds = System.currentTimeMillis();
    }

    /**
     * Notifies the show listener first. It then records which end the dialog will write and widens
     * only that side's own outer limit, keeping the limit set by the other end's pick. The dialog
     * is shown through the support fragment manager, so the context must be an AppCompatActivity.
     * Any exception, including that failed cast, is printed and reported in a toast.
     */
    protected void showDatePicker(boolean isMin) {
        if (timePIckerShowClickListener != null) {
            timePIckerShowClickListener.onItemClick();
        }
        isMinTime = isMin;
        if (isMin) {
            mMinMillseconds = System.currentTimeMillis() - 6307200000000L;
        } else {
            mMaxMillseconds = System.currentTimeMillis();
        }
        try {
            if (type == DATE) {    //年月日
                initPicker(Type.YEAR_MONTH_DAY);
            }
            if (type == DATE_YM) {    //年月
                initPicker(Type.YEAR_MONTH);
            }
            if (type == TIME) {   //年月日时分
                initPicker(Type.ALL);
            }
            if (type == HOURS_MINS) {   //时分
                initPicker(Type.HOURS_MINS);
            }
            // For a type outside 0 to 4, no picker is built here. The previous dialog is shown
            // again, or the catch runs if none exists yet.
            if (type == 4) {
                initPicker(Type.YEAR);
            }
            mDialog.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "all");
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.shortToast(getContext().getApplicationContext(), getContext().getString(R.string.activity_must_extend_appcompatactivity));
        }
    }

    /**
     * Layout hooks that subclasses can override. Each layout must contain the view ids looked up
     * in initView.
     */
    protected int getExpandViewLayout() {
        return R.layout.view_timeinterval_expand;
    }

    protected int getViewLayout() {
        return R.layout.view_timeinterval;
    }

    /**
     * Builds a fresh dialog for the given mode using the current limits. The wheel opens at the
     * end being edited, or at now when that end is -1. The result arrives in onDateSet.
     */
    protected void initPicker(Type type) {
        mDialog = new TimePickerDialog.Builder()
                .setCallBack(this::onDateSet)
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
                .setMinMillseconds(mMinMillseconds)
                .setMaxMillseconds(mMaxMillseconds)
                .setCurrentMillseconds(isMinTime ? (minTime == -1 ? System.currentTimeMillis() : minTime) :
                        (maxTime == -1 ? System.currentTimeMillis() : maxTime))
                .setThemeColor(SkinCompatResources.getColor(getContext(), R.color.agmobile_primary))
                .setType(type)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(16)
                .build();
    }

    /**
     * Stores the pick in the end chosen by isMinTime and moves that side's limit to it. For
     * example, picking start T makes T the lower limit when the end is picked next. Text is set
     * directly, so one field can show a time while the other is empty. The listener gets the
     * display text and the raw milliseconds.
     */
    private void onDateSet(TimePickerDialog timePickerDialog, long millseconds) {
        if (isMinTime) {
            minTime = millseconds;
            mMinMillseconds = minTime;
            tv_time1.setText(getDateToString(minTime));
        } else {
            maxTime = millseconds;
            mMaxMillseconds = maxTime;
            tv_time2.setText(getDateToString(maxTime));
        }
        this.showErrorText(false);
        if (timePickerClickListener != null) {
            timePickerClickListener.onItemClick(getDateToString(millseconds), millseconds);
        }
    }

    /**
     * 时间控件点击监听
     */
    public void setTimePickerClickListener(YearTimePicker.TimePickerClickListener listener) {
        timePickerClickListener = listener;
    }

    public void setTimePIckerShowClickListener(YearTimePicker.TimePIckerShowClickListener listener) {
        timePIckerShowClickListener = listener;
    }


    /**
     * Shows the ends only when both are set; if either is -1, both fields are emptied. Without a
     * display format, raw millisecond numbers are shown.
     */
    protected void updateDisplay() {
        if (minTime == -1 || maxTime == -1) {
            tv_time1.setText("");
            tv_time2.setText("");
        } else {
            if (mFormatDisplay == null) {
                tv_time1.setText(String.valueOf(minTime));
                tv_time2.setText(String.valueOf(maxTime));
            } else {
                tv_time1.setText(mFormatDisplay.format(minTime));
                tv_time2.setText(mFormatDisplay.format(maxTime));
            }
        }
    }


    /**
     * Display text for one time. It is empty for -1, and raw milliseconds when the display format
     * is missing or has an empty pattern.
     */
    protected String getDateToString(long time) {
        if (time == -1) {
            return "";
        }

        if (mFormatDisplay == null || mFormatDisplay.toPattern().isEmpty()) {
            return String.valueOf(time);
        } else {
            return mFormatDisplay.format(time);
        }
    }

    /**
     * Same rules as getDateToString, but using the value format.
     */
    protected String getDateToStringValue(long time) {
        if (time == -1) {
            return "";
        }

        if (mFormatValue == null || mFormatValue.toPattern().isEmpty()) {
            return String.valueOf(time);
        } else {
            return mFormatValue.format(time);
        }
    }

    @Override
    public View getView() {
        return this;
    }


    @Override
    public void setTextViewName(String name) {
        if (mIsExpand) {
            if (name == null || name.isEmpty()) {
                tv_name.setText("");
                tv_label1.setVisibility(GONE);
                tv_label2.setVisibility(GONE);
            } else {
                String[] names = name.split(",");
                tv_name.setText(names[0]);
                if (names.length > 1) {
                    tv_label1.setText(names[1]);
                    tv_label1.setVisibility(VISIBLE);
                } else {
                    tv_label1.setVisibility(GONE);
                }

                if (names.length > 2) {
                    tv_label2.setText(names[2]);
                    tv_label2.setVisibility(VISIBLE);
                } else {
                    tv_label2.setVisibility(GONE);
                }
            }
        } else {
            tv_name.setText(name);
        }
    }

    @Override
    public void setTitleTextColor(int color) {
        // The argument is a color resource id that is resolved here, not a color value.
        tv_name.setTextColor(ResourcesCompat.getColor(getResources(), color, null));
    }

    @Override
    public void setTitleTextSize(int unit) {
        // The argument is a text size in sp.
        tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, unit);
    }

    /**
     * The width is in pixels and is used both as the maximum width and as the layout width.
     */
    public void setTitleWidth(int width) {
        tv_name.setMaxWidth(width);
        tv_name.getLayoutParams().width = width;
    }

    @Override
    public void showRequireTag(boolean isShow) {
        tv_require_tag.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setRequireTagColor(int color) {
        tv_require_tag.setTextColor(color);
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
    public void setErrorText(String errorText) {
        tv_error.setText(errorText);
    }

    @Override
    public void showErrorText(boolean isShow) {
        // Also hidden after every pick in onDateSet.
        tv_error.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setValue(String value) {

        if (StringUtil.isNull(value)) {
            clear();
        } else {
            try {
                String[] split = value.split(",");
                if (mFormatValue == null) {
                    minTime = Long.parseLong(split[0]);
                    if (split.length > 1) {
                        maxTime = Long.parseLong(split[1]);
                    }
                } else {
                    minTime = mFormatValue.parse(split[0]).getTime();
                    if (split.length > 1) {
                        maxTime = mFormatValue.parse(split[1]).getTime();
                    }
                }
                // A loaded range sets the bounds from its ends.
                if (minTime != -1) {
                    mMinMillseconds = minTime;
                }
                if (maxTime != -1) {
                    mMaxMillseconds = maxTime;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                updateDisplay();
            }
        }
    }

    /**
     * Resets both ends to unset and empties the display. The picker limits keep their last values.
     */
    public void clear() {
        minTime = -1;
        maxTime = -1;
        updateDisplay();
    }

    @Override
    public String getValue() {
        String time1 = "";
        String time2 = "";
        if (maxTime != -1) {
            time2 = String.valueOf(maxTime);
            if (mFormatValue != null) {
                time2 = mFormatValue.format(maxTime);
            }
        }
        if (minTime != -1) {
            time1 = String.valueOf(minTime);
            if (mFormatValue != null) {
                time1 = mFormatValue.format(minTime);
            }
        }
        return time1 + "," + time2;
    }

    /**
     * Chooses the picker type by exact pattern: yyyy-MM-dd HH:mm, yyyy-MM, yyyy-MM-dd, HH:mm or y.
     * Any other pattern keeps the current type. The display format is replaced in every case, and
     * the value format is left untouched.
     */
    @Override
    public void setDisplayFormat(String displayFormat) {
        if (displayFormat != null && displayFormat.equals("yyyy-MM-dd HH:mm")) {
            type = 0;
        } else if (displayFormat != null && displayFormat.equals(YEAR_MONTH)) {
            type = DATE_YM;
        } else if (displayFormat != null && displayFormat.equals(YEAR_MONTH_DATE)) {
            type = DATE;
        } else if (displayFormat != null && displayFormat.equals("HH:mm")) {
            type = HOURS_MINS;
        } else if (displayFormat != null && displayFormat.equals(YEAR)) {
            type = 4;
        }
        mFormatDisplay = new SimpleDateFormat(displayFormat);
    }

    @Override
    public void setValueFormat(String valueFormat) {
        if (valueFormat == null || valueFormat.isEmpty()) {
            mFormatValue = null;
        } else {
            mFormatValue = new SimpleDateFormat(valueFormat);
        }
    }

    @Override
    public void helpValidate(ICombineView.IHelpValidate helpValidate) {

    }

    @Override
    public void setEnable(boolean enable) {
        tv_time1.setEnabled(enable);
        tv_time1.setClickable(enable);
        tv_time2.setEnabled(enable);
        tv_time2.setClickable(enable);
        @ColorInt int color = enable ? getContext().getResources().getColor(R.color.white)
                : getContext().getResources().getColor(R.color.agmobile_form_disabled);

        ll_bg.setBackgroundColor(color);
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        // Read-only is handled the same as disabled.
        setEnable(readOnly == false);
    }

    @Override
    public void setHint(String hint) {

    }
}
