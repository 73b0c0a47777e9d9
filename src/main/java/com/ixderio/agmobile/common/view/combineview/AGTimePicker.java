/*
 * A form field row that shows a label and a formatted time, and lets the user pick a new time from
 * a wheel dialog when tapped. The chosen instant is kept in time as epoch milliseconds, with -1
 * meaning no value. Two SimpleDateFormat objects turn it into the display text and into the string
 * that getValue returns and setValue reads. The type code picks which wheels the dialog shows, and
 * setDisplayFormat and setValueFormat also set it when given one of the four known patterns.
 * Bounds and the current time are read each time the dialog is rebuilt, so setters take effect on
 * the next tap.
 */
package com.ixderio.agmobile.common.view.combineview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.ui.ClickUtil;
import com.ixderio.agmobile.common.view.R;
import com.ixderio.agmobile.common.view.skin.SkinManager;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;

import java.text.SimpleDateFormat;

import skin.support.content.res.SkinCompatResources;

public class AGTimePicker extends LinearLayout implements ICombineView<String>,IFormatView {

    protected TextView tv_left;

    protected View tv_requiredTag;

    protected LinearLayout ll_bg;

    protected TextView tv_right;

    protected TextView tv_error;

    protected ICombineView.IHelpValidate mIHelpValidate;

    /**
     * When false, taps on the row are ignored and the dialog never opens.
     */
    protected boolean enable = true;

    /**
     * One of TIME, DATE, DATE_YM or HOURS_MINS; after construction it selects the picker wheels,
     * and changing it does not change either format.
     */
    protected int type;// 显示样式
    public static final int TIME  = 0; //年月日时分
    public static final int DATE  = TIME+1; //年月日
    public static final int DATE_YM  = DATE+1; //年月
    public static final int HOURS_MINS  = DATE_YM+1; //时分

    /**
     * Epoch milliseconds of the current value; -1 is the empty value, giving blank text and an
     * empty getValue.
     */
    protected long time = -1L;
    protected SimpleDateFormat mFormatDisplay ;
    protected SimpleDateFormat mFormatValue ;
    public static final String YEAR_MONTH_DATE_H_M = "yyyy-MM-dd HH:mm";
    public static final String YEAR_MONTH_DATE = "yyyy-MM-dd";
    public static final String YEAR_MONTH = "yyyy-MM";
    public static final String H_M = "HH:mm";

    /**
     * Picker bounds in epoch milliseconds, passed to each newly built dialog.
     */
    protected long maxMillseconds;
    protected long minMillseconds;

    /**
     * Replaced by initPicker on every tap.
     */
    protected TimePickerDialog mDialog;

    public AGTimePicker(Context context) {
        this(context, null);
    }

    public AGTimePicker(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, getViewLayout());
    }

    protected void initView(final Context context, AttributeSet attrs, int layoutRes) {
        View view = SkinManager.getInstance().inflate(context,layoutRes, this);

        ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
        tv_left = (TextView) view.findViewById(R.id.tv_name);
        tv_requiredTag = (View) view.findViewById(R.id.tv_requiredTag);
        tv_right = (TextView) view.findViewById(R.id.tv_content);
        tv_error = (TextView) view.findViewById(R.id.tv_error);


        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AGTimePicker);
        String left = a.getString(R.styleable.AGTimePicker_timepickerTextViewName);
        tv_left.setText(left);
        // The value starts at the current time, so a fresh view shows now rather than blank.
        time = System.currentTimeMillis();

        // When this runs from the constructor, type still holds its default 0, which is TIME, so
        // both formats start as yyyy-MM-dd HH:mm.
        String customFormat = YEAR_MONTH_DATE ;
        if( type == TIME ){
            customFormat = YEAR_MONTH_DATE_H_M;
        }
        mFormatDisplay = new SimpleDateFormat(customFormat);
        mFormatValue = new SimpleDateFormat(customFormat);
        tv_right.setText(formatDisplayTime(time));
        a.recycle();

        //点击事件
        ClickUtil.bind(view,(view1) -> onDisplayClick(context,view1));


        // The product 30*365*24*3600 = 946,080,000 still fits in an int, and the 1000L then widens
        // it to long, giving 946,080,000,000 ms (thirty 365-day years) on each side of the initial
        // time.
        minMillseconds = time - 30 * 365 * 24 * 3600 * 1000L;
        maxMillseconds = time + 30 * 365 * 24 * 3600 * 1000L;
    }



    private void onDisplayClick(Context context,View view){
        if(enable == false){
            return;
        }
        // A context that is not an AppCompatActivity fails at the cast below, and the catch
        // reports it with a toast instead of crashing.
        try {
            if(type == DATE){
                initPicker(Type.YEAR_MONTH_DAY);
            }
            if(type == DATE_YM){
                initPicker(Type.YEAR_MONTH);
            }
            if(type == TIME){
                initPicker(Type.ALL);
            }
            if(type == HOURS_MINS){
                initPicker(Type.HOURS_MINS);
            }
            mDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "all");
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.shortToast(context,context.getString(R.string.activity_must_extend_appcompatactivity));
        }
    }



    protected int getViewLayout() {
        return R.layout.view_timepicker;
    }

    /**
     * Builds a fresh dialog from the current bounds and value; a time of 0 or less, including the
     * -1 empty value, opens the wheels at the current clock time. The Type parameter shadows the
     * int field of the same name.
     */
    protected void initPicker(Type type){
        mDialog = new TimePickerDialog.Builder()
                .setCallBack(this::onTimeSet)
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
                .setCurrentMillseconds(time>0?time:System.currentTimeMillis())
                .setThemeColor(SkinCompatResources.getColor(getContext(), R.color.agmobile_primary))
                .setType(type)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(16)
                .build();
    }

    public String getTextViewName() {
        return tv_left.getText().toString();
    }

    @Override
    public void setTextViewName(String s) {
        tv_left.setText(s);
    }

    @Override
    public void setTitleTextColor(int color) {
        tv_left.setTextColor(ResourcesCompat.getColor(getResources(),color,null));
    }

    @Override
    public void setTitleTextSize(int size) {
        tv_left.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
    }

    /**
     * Re-renders with the existing display format; passing -1 blanks the text.
     */
    public void setTime(long time){
        this.time = time;
        tv_right.setText(formatDisplayTime(time));
    }

    @Override
    public void setEnable(boolean b) {
        this.enable = b;
        ll_bg.setEnabled(b);
    }

    /**
     * Only the wheel set changes; setTime re-renders the current value with the existing display
     * format.
     */
    public void setType(int type) {
        this.type = type;
        setTime(time);
    }

    /**
     * Like setMaxMillseconds, this only affects dialogs built on later taps.
     */
    public void setMinMillseconds(long minMillseconds) {
        this.minMillseconds = minMillseconds;
    }

    public void setMaxMillseconds(long maxMillseconds) {
        this.maxMillseconds = maxMillseconds;
    }

    @Override
    public void showHint(boolean b) {
    }

    @Override
    public void showRequireTag(boolean b) {
        if(b){
            tv_requiredTag.setVisibility(VISIBLE);
        }else{
            tv_requiredTag.setVisibility(GONE);
        }
    }

    @Override
    public void setHint(String s) {
    }



    /**
     * An empty pattern falls back to the raw millisecond count, so a time of 1500 renders as 1500.
     */
    private String formatDisplayTime(long time){
        if(time==-1){
            return "";
        }
        if( TextUtils.isEmpty(mFormatDisplay.toPattern())){
            return String.valueOf(time);
        }else{
            return mFormatDisplay.format(time);
        }
    }
    /**
     * Mirrors formatDisplayTime but uses the value format, so setValue can read its result back.
     */
    private String formatValueTime(long time){
        if(time==-1){
            return "";
        }
        if(TextUtils.isEmpty(mFormatValue.toPattern())){
            return String.valueOf(time);
        }
        return mFormatValue.format(time);
    }


    /**
     * Dialog callback: stores the picked instant and shows it; the value string is only derived
     * from time when getValue is called.
     */
    private void onTimeSet(TimePickerDialog timePickerView, long millseconds) {
        this.time = millseconds;
        tv_right.setText(formatDisplayTime(millseconds));
    }

    @Override
    public void setErrorText(String msg) {
        tv_error.setText(msg);
    }

    @Override
    public void showErrorText(boolean b) {
        if(b){
            tv_error.setVisibility(VISIBLE);
        }else{
            tv_error.setVisibility(GONE);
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
    public View getView() {
        return this;
    }

    @Override
    public String getValue() {
        return formatValueTime(this.time);
    }

    /**
     * Null or empty clears the value. Other input is parsed with the value format and shown with
     * the display format. If parsing fails, the text is blanked and time is cleared to -1,
     * so getValue then returns "".
     */
    @Override
    public void setValue(String value) {
        if(value==null||value.isEmpty()){
            time = -1L;
            tv_right.setText(value);
        }else{
            try {
                // An empty value pattern means the value is a raw millisecond string, matching
                // formatValueTime.
                if(mFormatValue.toPattern().isEmpty()){
                    time = Long.parseLong(value);
                }else{
                    time = mFormatValue.parse(value).getTime();
                }
                String displayTime = formatDisplayTime(time);
                tv_right.setText(displayTime);
            }catch (Exception e){
                e.printStackTrace();
                time = -1L;
                tv_right.setText("");
            }
        }
    }

    @Override
    public void setDisplayFormat(String s) {
        // A recognized pattern also switches the wheel set, and any other pattern leaves type as
        // it was. s goes straight to SimpleDateFormat, so it must be a non-null, valid pattern.
        if(s!=null&&s.equals(YEAR_MONTH_DATE_H_M)){
            type = TIME;
        }else if(s!=null&&s.equals(YEAR_MONTH)){
            type = DATE_YM;
        }else if(s!=null&&s.equals(YEAR_MONTH_DATE)){
            type = DATE;
        }else if(s!=null&&s.equals(H_M)){
            type = HOURS_MINS;
        }
        mFormatDisplay = new SimpleDateFormat(s);
        // With no value set, the text is left as it is.
        if(time!=-1){
            tv_right.setText(mFormatDisplay.format(time));
        }
    }

    @Override
    public void setValueFormat(String s) {
        // Uses the same pattern-to-type mapping as setDisplayFormat, so whichever of the two runs
        // last decides the wheels. The displayed text is not refreshed here.
        if(s!=null&&s.equals(YEAR_MONTH_DATE_H_M)){
            type = TIME;
        }else if(s!=null&&s.equals(YEAR_MONTH)){
            type = DATE_YM;
        }else if(s!=null&&s.equals(YEAR_MONTH_DATE)){
            type = DATE;
        }else if(s!=null&&s.equals(H_M)){
            type = HOURS_MINS;
        }
        mFormatValue = new SimpleDateFormat(s);
    }

    @Override
    public void helpValidate(IHelpValidate IHelpValidate) {
        this.mIHelpValidate = IHelpValidate;
    }

}
