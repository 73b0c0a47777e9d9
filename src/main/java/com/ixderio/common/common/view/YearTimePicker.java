/*
 * A form row that shows a label and a formatted date or time, and on tap opens a TimePickerDialog
 * wheel picker. The picked millisecond value is stored in `time`, shown in the right text view and
 * passed to an optional listener. `time` is the single source of the selection, with -1 meaning
 * empty: setValue parses it from a string with the value pattern, getValue formats it back with
 * that pattern, and the shown text uses the display pattern. setDisplayFormat and setValueFormat
 * both derive the wheel type from their pattern, so whichever is called last decides which wheels
 * the next dialog shows. A reuse switch relays its state to a list of listeners, and help and mark
 * icons open popups.
 */
package com.ixderio.common.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.ui.ClickUtil;
import com.ixderio.agmobile.common.view.combineview.AGTimePicker;
import com.ixderio.agmobile.common.view.combineview.ICombineView;
import com.ixderio.agmobile.common.view.skin.SkinManager;
import com.ixderio.common.R;
import com.ixderio.common.common.util.CommonSwitchListener;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 时间选择器
 */
public class YearTimePicker extends AGTimePicker {


    /**
     * Wheel-type code for a year-only picker; the format setters map the pattern "y" to it.
     */
    public static final int DATE_Y = 4;
    public static final String YEAR = "y";


    private Context                      mContext;
    /**
     * Read by the click handler to choose the wheels; the format setters change it only for the
     * five patterns they recognise.
     */
    private int                          type             = 0;//0=all 1=YearMonthDay  2=yearMonth  3=HH:mm 4=yyyy
    private TimePickerDialog             mDialog;
    /**
     * Selected instant in epoch milliseconds; -1 means no value, and both string converters return
     * "" for it.
     */
    private long                         time             = -1;
    /**
     * When false, a tap shows mShowText as a toast instead of opening the picker.
     */
    protected boolean                    canbeChoose      = true;
    protected String                     mShowText        = "不可选择";
    private HelpInfoPopUp                helpInfoPopUp;
    private HelpInfoPopUp                markInfoPopUp;
    private TimePickerClickListener      timePickerClickListener;
    private TimePIckerShowClickListener  timePIckerShowClickListener;
    private TextView                     tv_left;
    private TextView                     tv_right;
    private TextView                     tv_error;
    private ICombineView.IHelpValidate   mIHelpValidate;
    private View                         tv_requiredTag;
    private View                         rl_sample_info;
    private ImageView                    iv_sample_info;
    private SwitchButton                 mSwitchButton;
    /**
     * Every listener here is told of each reuse-switch change; setSwitchCliclListener can swap in
     * a caller-owned list.
     */
    private List<CommonSwitchListener>   mListener        = new ArrayList<>();
    protected TextView                   tv_tag;
    protected LinearLayout               ll_bg;
    protected RelativeLayout             rl_help;
    protected View                       view_paddingLeft;
    private View                         rl_mark;
    /**
     * Dialog bounds, read each time the dialog is rebuilt; maxMillseconds is assigned only in the
     * constructor, so it stays at the construction time.
     */
    private long                         minMillseconds;
    private long                         maxMillseconds;


    public YearTimePicker(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        View view = SkinManager.getInstance().inflate(context, R.layout.view_timepicker, this);
        ll_bg = view.findViewById(R.id.ll_bg);
        tv_left = (TextView) view.findViewById(R.id.tv_name);
        tv_requiredTag = view.findViewById(R.id.tv_requiredTag);
        tv_right = (TextView) view.findViewById(R.id.tv_content);
        tv_error = (TextView) view.findViewById(R.id.tv_error);
        tv_tag = (TextView) view.findViewById(R.id.tv_tag);
        iv_sample_info = (ImageView) view.findViewById(R.id.iv_sample_info);
        rl_sample_info = view.findViewById(R.id.rl_sample_info);
        // Only the name attribute is read; the array is recycled further down once the listeners
        // are wired.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AGTimePicker);
        String mTextViewNameStr = a.getString(R.styleable.AGTimePicker_timepickerTextViewName);
        tv_left.setText(mTextViewNameStr);
        mSwitchButton = view.findViewById(R.id.sw_resue);

        //设置时间
        this.time = System.currentTimeMillis();
        String format = "yyyy-MM-dd";
        // type still holds its initial 0 at this point, so the constructor always starts with the
        // "yyyy-MM-dd HH:mm" pattern for both formatters.
        if (type == 0) {
            format = "yyyy-MM-dd HH:mm";
        }
        mFormatDisplay = new SimpleDateFormat(format);
        mFormatValue = new SimpleDateFormat(format);
        tv_right.setText(getDateToString(time));

        rl_mark = findViewById(R.id.rl_mark);
        // The popup is created on first tap unless showMarkInfo already built one with a message.
        rl_mark.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markInfoPopUp == null) {
                    markInfoPopUp = new HelpInfoPopUp(mContext, false);
                }
                markInfoPopUp.show(v);

            }
        });

        // Each switch change is forwarded to whatever listeners mListener holds at that moment.
        mSwitchButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            for (CommonSwitchListener listener : mListener)
                listener.onCheck(isChecked);
        });

        rl_help = view.findViewById(R.id.rl_help);
        view_paddingLeft = view.findViewById(R.id.view_paddingLeft);
        rl_help.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (helpInfoPopUp == null) {
                    helpInfoPopUp = new HelpInfoPopUp(mContext, true);
                }
                helpInfoPopUp.show(v);

            }
        });


        a.recycle();


        ClickUtil.bind(view, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // `enable` is inherited state; when it is false, taps do nothing at all.
                if (!enable) {
                    return;
                }
                if (canbeChoose) {
                    if (timePIckerShowClickListener != null) {
                        timePIckerShowClickListener.onItemClick();
                    }
                    try {
                        // type only ever holds 0 to 4, so exactly one branch builds a fresh dialog
                        // before show is called.
                        if (type == 1) {
                            initPicker(Type.YEAR_MONTH_DAY);
                        }
                        if (type == 2) {
                            initPicker(Type.YEAR_MONTH);
                        }
                        if (type == 0) {
                            initPicker(Type.ALL);
                        }
                        if (type == 3) {
                            initPicker(Type.HOURS_MINS);
                        }
                        if (type == DATE_Y) {
                            initPicker(Type.YEAR);
                        }

                        // The cast throws ClassCastException when the host is not an
                        // AppCompatActivity; the catch below turns that into a toast.
                        mDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "all");

                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.shortToast(context, context.getString(
                                R.string.activity_must_extend_appcompatactivity));
                    }
                } else {
                    ToastUtil.shortToast(getContext(), mShowText);
                }


            }
        });
        // 63,072,000,000,000 ms is 730,000 days, i.e. 2000 years of 365 days, so the default lower
        // bound lies about two millennia before construction.
        minMillseconds = time - 63072000000000L;
        maxMillseconds = time;

    }

    public YearTimePicker(Context context) {
        this(context, null);
        // Repeats the assignment the two-argument constructor already made.
        this.mContext = context;
    }

    @Override
    public void setMinMillseconds(long minMillseconds) {
        // Only affects dialogs built after this call, since initPicker reads the field when a tap
        // rebuilds the dialog.
        this.minMillseconds = minMillseconds;
    }

    @Override
    protected void initPicker(Type type) {
        // A new dialog is built on every tap, so bounds, type and current value are always fresh;
        // a time of -1 (or 0) opens the wheels at the current time instead.
        mDialog = new TimePickerDialog.Builder()
                .setCallBack((timePickerView, millseconds) -> onDateSet(timePickerView,
                        millseconds))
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
                .setWheelItemTextNormalColor(getResources().getColor(R.color
                        .timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color
                        .timepicker_toolbar_bg))
                .setWheelItemTextSize(16)
                .build();
    }

    public void setCanbeChoose(boolean canbeChoose, String mShowText) {
        // Both are set together so the toast text matches the disabled state it explains.
        this.mShowText = mShowText;
        this.canbeChoose = canbeChoose;
    }

    public void setTimePickerClickListener(TimePickerClickListener timePickerClickListener) {
        this.timePickerClickListener = timePickerClickListener;
    }

    public void setTimePIckerShowClickListener(TimePIckerShowClickListener timePIckerShowClickListener) {
        this.timePIckerShowClickListener = timePIckerShowClickListener;
    }

    public interface TimePickerClickListener {
        void onItemClick(String text, long millseconds);
    }

    public interface TimePIckerShowClickListener {
        void onItemClick();
    }

    private String getDateToString(long milSeconds) {
        // -1 gives "", an empty display pattern gives the raw millisecond digits, and anything
        // else is formatted, e.g. pattern "y" formats to just the year.
        if (milSeconds == -1) {
            return "";
        }
        if (mFormatDisplay.toPattern().isEmpty()) {
            return String.valueOf(milSeconds);
        }
        return mFormatDisplay.format(milSeconds);
    }

    /**
     * Dialog callback: stores the pick, refreshes the text, hides any validation error, then hands
     * the listener the display-formatted text and the milliseconds.
     */
    private void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        time = millseconds;
        tv_right.setText(getDateToString(time));
        showErrorText(false);

        if (timePickerClickListener != null) {
            timePickerClickListener.onItemClick(getDateToString(time), time);
        }
    }

    @Override
    public void setDisplayFormat(String format) {
        // An unrecognised pattern such as "yyyy/MM/dd" still replaces the formatter but leaves
        // type, and so the wheels, unchanged.
        if (format != null && format.equals("yyyy-MM-dd HH:mm")) {
            type = 0;
        } else if (format != null && format.equals("yyyy-MM")) {
            type = 2;
        } else if (format != null && format.equals("yyyy-MM-dd")) {
            type = 1;
        } else if (format != null && format.equals("HH:mm")) {
            type = 3;
        } else if (format != null && format.equals("y")) {
            type = DATE_Y;
        }

        mFormatDisplay = new SimpleDateFormat(format);
        // The shown text is refreshed only when a value exists; an empty field stays empty.
        if (time != -1) {
            tv_right.setText(mFormatDisplay.format(time));
        }
    }

    @Override
    public void setValueFormat(String format) {
        // Same pattern-to-type mapping as setDisplayFormat, so the later of the two calls wins.
        if (format != null && format.equals("yyyy-MM-dd HH:mm")) {
            type = 0;
        } else if (format != null && format.equals("yyyy-MM")) {
            type = 2;
        } else if (format != null && format.equals("yyyy-MM-dd")) {
            type = 1;
        } else if (format != null && format.equals("HH:mm")) {
            type = 3;
        } else if (format != null && format.equals("y")) {
            type = DATE_Y;
        }

        // Unlike setDisplayFormat, the shown text is not refreshed here; only later parsing and
        // getValue use this pattern.
        mFormatValue = new SimpleDateFormat(format);
    }

    @Override
    public void setValue(String value) {
        // Null or empty input clears the selection and puts that same null or empty string into
        // the text view.
        if (value != null && !value.isEmpty()) {
            try {
                // An empty value pattern means the string is taken as raw epoch milliseconds.
                if (mFormatValue.toPattern().isEmpty()) {
                    time = Long.parseLong(value);
                } else {
                    // 不足4位时在前面补0
                    String s = value;
                    // Left-pads short input to four characters, e.g. "7" becomes "0007" and "123"
                    // becomes "0123".
                    if (value.length() < 4) {
                        int length = value.length();
                        while (length < 4) {
                            s = "0" + s;

                            length++;
                        }
                    }
                    // A string that does not match the pattern throws here and lands in the catch
                    // below.
                    time = mFormatValue.parse(s).getTime();
                }
                // Shows the parsed value reformatted with the display pattern.
                tv_right.setText(getDateToString(time));
            } catch (Exception e) {
                e.printStackTrace();
                // On a parse error the text and the value are both cleared.
                time = -1;
                tv_right.setText("");

            }
        } else {
            time = -1;
            tv_right.setText(value);
        }
    }

    @Override
    public void setErrorText(String errorText) {
        tv_error.setText(errorText);
    }

    @Override
    public void showErrorText(boolean errorText) {
        // Any successful pick hides this again through onDateSet.
        if (errorText) {
            tv_error.setVisibility(VISIBLE);
        } else {
            tv_error.setVisibility(GONE);
        }
    }

    @Override
    public String getValue() {
        // Uses the value pattern, so the returned string can differ from the text shown in the
        // field.
        return getDateToStringValue(time);
    }

    private String getDateToStringValue(long milSeconds) {
        if (milSeconds == -1) {
            return "";
        }
        // Mirrors getDateToString but with the value pattern, giving setValue and getValue a round
        // trip.
        if (mFormatValue.toPattern().isEmpty()) {
            return String.valueOf(milSeconds);
        }
        return mFormatValue.format(milSeconds);
    }


    @Override
    public void helpValidate(ICombineView.IHelpValidate helpValidate) {
        this.mIHelpValidate = helpValidate;
    }

    public TextView getTitleTv(){
       return tv_left;
    }

    /**
     * A new popup replaces any earlier one on each call, so later mark taps show this message with
     * the given light flag.
     */
    public void showMarkInfo(boolean isShowing, String markInfo, boolean isLight) {
        rl_mark.setVisibility(isShowing ? VISIBLE : GONE);
        markInfoPopUp = new HelpInfoPopUp(mContext, isLight);
        markInfoPopUp.setHelpInfoMessage(markInfo);
    }

    public void showHelpInfo(boolean isShowing, String helpInfo, boolean isLight) {
        rl_help.setVisibility(isShowing ? VISIBLE : GONE);
        // The padding view takes the place of the help icon when it is hidden, keeping the left
        // spacing.
        view_paddingLeft.setVisibility(isShowing ? GONE : VISIBLE);
        helpInfoPopUp = new HelpInfoPopUp(mContext, isLight);
        helpInfoPopUp.setHelpInfoMessage(helpInfo);
    }

    public void showTagMessage(String tagMessage, boolean isShowing) {
        tv_tag.setText(tagMessage);
        tv_tag.setVisibility(isShowing ? VISIBLE : GONE);
    }

    public void setTvTagColor(int color) {
        tv_tag.setTextColor(color);
    }

    public void addTextValueChangeListener(TextWatcher textWatcher) {
        tv_right.addTextChangedListener(textWatcher);
    }

    /**
     * 获取复用开关监听
     */
    public List<CommonSwitchListener> getSwitchCliclListener() {
        return mListener;
    }

    /**
     * 设置开关监听
     */
    public void setSwitchCliclListener(List<CommonSwitchListener> listener) {
        // The given list is stored by reference, so later addSwitchCliclListener calls add to the
        // caller's list.
        this.mListener = listener;
    }

    /**
     * 添加开关监听
     */
    public void addSwitchCliclListener(CommonSwitchListener listener) {
        // Duplicates are not filtered; a listener added twice is notified twice per change.
        mListener.add(listener);
    }

    /**
     * 设置复用状态
     */
    public void setReuseCheck(boolean isCheck) {
        // Listeners are notified here explicitly when the state does not change; otherwise the
        // switch change listener notifies them.
        if (mSwitchButton.isChecked() != isCheck) {
            mSwitchButton.setChecked(isCheck);
            return;
        }
        // The state is already isCheck, so setChecked would not fire the change listener; notify
        // directly instead.
        for (CommonSwitchListener listener : mListener)
            listener.onCheck(isCheck);
    }

    /**
     * 设置是否可编辑
     */
    public void setReuseEnable(boolean enable) {
        mSwitchButton.setEnabled(enable);
    }

    /**
     * 返回复用状态
     */
    public boolean isReuseChecked() {
        return mSwitchButton.isChecked();
    }

    /**
     * 设置是否显示开关
     */
    public void showSwitch(boolean visible) {
        // Guarded even though the constructor always assigns the switch.
        if (mSwitchButton != null) {
            mSwitchButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 是否显示开关
     */
    public boolean isShowSwitch() {
        if (mSwitchButton != null) {
            return mSwitchButton.getVisibility() == View.VISIBLE;
        }
        return false;
    }

}
