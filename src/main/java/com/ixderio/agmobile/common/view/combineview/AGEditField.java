/*
 * A labelled multi-line text field assembled from a skin-aware inflated layout: a title, an edit
 * box, an "n/max" length counter, an error line, a required marker, a "more" button and a template
 * button. The view registers itself as the edit box's TextWatcher, so each edit refreshes the
 * counter and, when a validator has been attached through helpValidate, re-runs validation on
 * non-empty text. Validation also runs when the edit box loses focus. maxLimit is shared by
 * setMaxLimit, the counter and setEnable. Read-only mode collapses the edit box, and editable mode
 * restores the minimum height captured at inflation.
 */
package com.ixderio.agmobile.common.view.combineview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixderio.agmobile.busi.bpm.common.model.JumpItem;
import com.ixderio.agmobile.common.lib.validate.MaxLengthInputFilter;
import com.ixderio.agmobile.common.view.R;
import com.ixderio.agmobile.common.view.skin.SkinManager;
import com.ixderio.agmobile.common.view.template.Template;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class AGEditField extends RelativeLayout implements TextWatcher, ICombineView<String> {
    protected Context mContext;

    protected View ll_bg;
    protected TextView tv_left;
    protected EditText et_right;
    protected TextView tv_size;
    protected TextView tv_error;
    protected View tv_requiredTag;
    protected View btn_more;
    protected ImageView iv_more;
    protected TextView tv_more;
    protected LinearLayout ll_more;

    /**
     * Fallback minimum height; initView overwrites it with the height the inflated layout
     * declares, before read-only mode can shrink it to 1.
     */
    protected int etMinHeight = 360;
    protected int maxLimit;
    protected List<Template> templates= new ArrayList<>();
    protected boolean isShowTemplate;
    protected JumpItem jumpItem;
    /**
     * -1 is the sentinel for "use the default caption colour"; any other value is treated as a
     * colour resource id by showHint.
     */
    protected int hintColor = -1;

    protected View.OnFocusChangeListener mOnFocusChangedListener;
    protected ICombineView.IHelpValidate mIHelpValidate;

    public AGEditField(Context context) {
        this(context, null);
    }

    public AGEditField(Context context,AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView(context, attrs, getViewLayout());
    }

    protected int getViewLayout() {
        return R.layout.view_edit_field;
    }


    /**
     * Views must be looked up before setListener and the attribute handling, because both act on
     * et_right, tv_size and tv_left. Missing attributes give null title and hint, a limit of 200
     * and editable mode.
     */
    protected void initView(Context context, AttributeSet attrs, int viewLayout) {
        View rootView = SkinManager.getInstance().inflate(context, viewLayout, this);
        ll_bg = rootView.findViewById(R.id.ll_bg);
        tv_left = (TextView)rootView.findViewById(R.id.tv_name);
        tv_requiredTag = rootView.findViewById(R.id.tv_requiredTag);
        et_right = (EditText)rootView.findViewById(R.id.et_content);
        tv_size = (TextView)rootView.findViewById(R.id.tv_indicator);
        tv_error = (TextView)rootView.findViewById(R.id.tv_error);
        btn_more = rootView.findViewById(R.id.btn_more);
        iv_more = (ImageView)rootView.findViewById(R.id.iv_more);
        tv_more = (TextView)rootView.findViewById(R.id.tv_more);
        ll_more=(LinearLayout)rootView.findViewById(R.id.btn_field_more);

        setListener();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AGEditField);
        String viewTextName = typedArray.getString(R.styleable.AGEditField_fieldtextViewName);
        String editTextHint = typedArray.getString(R.styleable.AGEditField_fieldeditTextHint);
        int editTextMaxlength = typedArray.getInt(R.styleable.AGEditField_fieldeditMaxLength, 200);
        boolean readOnly=typedArray.getBoolean(R.styleable.AGEditField_readOnly,false);
        // A max length of -1 skips setMaxLimit, so no length filter is installed and the counter
        // keeps whatever text the layout gives it.
        if (editTextMaxlength != -1) {
            setMaxLimit(editTextMaxlength);
        }

        tv_left.setText(viewTextName);
        et_right.setHint(editTextHint);
        // Captured before setReadOnly runs so that setReadOnly(false) can later restore the
        // layout's own minimum height after a read-only phase set it to 1.
        etMinHeight = Math.max(et_right.getMinHeight(), et_right.getMinimumHeight());
        typedArray.recycle();
        setReadOnly(readOnly);
    }

    protected void setListener() {
        // The focus listener is stored in mOnFocusChangedListener; a later setFocusChangeListener
        // call replaces it and drops focus-loss validation.
        setFocusChangeListener((v, hasFocus) -> validateOnFocusLost(v, hasFocus));
        addTextChangedListener(this);
    }

    /**
     * Runs validation only on focus loss and only when text is present, so an empty field is never
     * validated here.
     */
    private void validateOnFocusLost(View v, boolean hasFocus) {
        if (!hasFocus && mIHelpValidate != null) {
            if (et_right.getText().length() != 0) {
                mIHelpValidate.validate();
            }
        }
    }

    @Override
    public void setTextViewName(String textViewName) {
        tv_left.setText(textViewName);
    }

    @Override
    public void setTitleTextColor(int color) {
        // color is a colour resource id, resolved through ResourcesCompat without a theme, not an
        // ARGB value.
        tv_left.setTextColor(ResourcesCompat.getColor(getResources(), color, null));
    }

    @Override
    public void setTitleTextSize(int sp) {
        tv_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setSelection(int start,int stop){
        et_right.setSelection(start,stop);
    }

    @Override
    public void showRequireTag(boolean isRequired) {
        if (isRequired) {
            tv_requiredTag.setVisibility(View.VISIBLE);
        } else {
            tv_requiredTag.setVisibility(View.GONE);
        }
    }

    public void showLengthIndicator(boolean isShowLengthIndicator) {
        if (isShowLengthIndicator) {
            tv_size.setVisibility(View.VISIBLE);
        } else {
            tv_size.setVisibility(View.GONE);
        }
    }

    @Override
    public void setErrorText(String errorStr) {
        tv_error.setText(errorStr);
    }

    public void setMoreButtonIcon(@DrawableRes int imgRes) {
        if (imgRes == 0) {
            iv_more.setVisibility(GONE);
        } else {
            iv_more.setVisibility(VISIBLE);
            iv_more.setImageResource(imgRes);
        }
    }

    public void setMoreButtonText(CharSequence text) {
        if (text == null || text.length() == 0) {
            tv_more.setVisibility(GONE);
        } else {
            tv_more.setVisibility(VISIBLE);
            tv_more.setText(text);
        }
    }

    @Override
    public void setHint(String hint) {
        et_right.setHint(hint);
    }

    @Override
    public void setHintTextColor(int color) {
        // Only records the colour resource; it takes effect on the next showHint(true) call.
        hintColor = color;
    }

    @Override
    public void setHintTextSize(int sp) {
        et_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    @Override
    public void showHint(boolean isShowHint) {
        if (!isShowHint) {
            // Hides the hint by painting it transparent rather than clearing it, so setHint text
            // survives a later showHint(true).
            et_right.setHintTextColor(SkinCompatResources.getColor(getContext(), android.R.color.transparent));
        } else {
            et_right.setHintTextColor(SkinCompatResources.getColor(getContext(),
                    (hintColor == -1 ?  R.color.agmobile_text_caption :hintColor )));
        }
    }

    public View getMoreButton() {
        return btn_more;
    }


    public View getTemplateButton(){
        return ll_more;
    }

    public void setFocusChangeListener(View.OnFocusChangeListener listener) {
        mOnFocusChangedListener = listener;
        et_right.setOnFocusChangeListener(mOnFocusChangedListener);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        et_right.addTextChangedListener(watcher);
    }

    /**
     * Example: setMaxLimit(100) shows "0/100" and builds the filter with 200. A limit of 0 or less
     * still sets the counter text and filter but leaves the counter's visibility unchanged.
     */
    @Override
    public void setMaxLimit(int limit) {
        this.maxLimit = limit;
        if(maxLimit > 0){
            tv_size.setVisibility(View.VISIBLE);
        }
        tv_size.setText("0/"+limit);
        et_right.setFilters(new InputFilter[]{new MaxLengthInputFilter(limit * 2)});
        // Removing before adding keeps this view registered exactly once, however many times the
        // limit changes; initView already added it through setListener.
        et_right.removeTextChangedListener(this);
        et_right.addTextChangedListener(this);
    }

    @Override
    public void showErrorText(boolean isShowError) {
        if (isShowError) {
            tv_error.setVisibility(View.VISIBLE);
        } else {
            tv_error.setVisibility(View.GONE);
        }
    }

    /**
     * Besides enabling, this toggles focusability so a disabled box cannot take focus by touch.
     * The counter follows the enabled state only when a positive limit is set.
     */
    @Override
    public void setEnable(boolean enable) {
        ll_bg.setEnabled(enable);
        et_right.setFocusable(enable);
        et_right.setEnabled(enable);
        et_right.setFocusableInTouchMode(enable);
        if(maxLimit > 0){
            showLengthIndicator(enable);
        }
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        setEnable(!readOnly);
        // Read-only drops both minimum-height properties to 1 and wraps content so the box shrinks
        // to its text. The else branch restores only the minimum heights, not the layout height
        // set here.
        if (readOnly) {
            et_right.setMinHeight(1);
            et_right.setMinimumHeight(1);
            ViewGroup.LayoutParams lp = et_right.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            et_right.setLayoutParams(lp);
            et_right.invalidate();
        } else {
            et_right.setMinHeight(etMinHeight);
            et_right.setMinimumHeight(etMinHeight);
        }
    }

    @Override
    public void setInputType(String type) {
        // The watcher is detached while the input type changes and re-added afterwards, so its
        // registration count stays at one.
        et_right.removeTextChangedListener(this);
        if ("number".equalsIgnoreCase(type)) {
            et_right.setInputType(InputType.TYPE_CLASS_NUMBER);
        }else if("numberSigned".equalsIgnoreCase(type)){
            et_right.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        }else if("numberDecimal".equalsIgnoreCase(type)){
            et_right.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }else if("numberDecimalSigned".equalsIgnoreCase(type)){
            et_right.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        }else if("phone".equalsIgnoreCase(type)){
            et_right.setInputType(InputType.TYPE_CLASS_PHONE);
        }else if ("datetime".equalsIgnoreCase(type)) {
            et_right.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_NORMAL);
        }else if ("date".equalsIgnoreCase(type)) {
            et_right.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
        }else if ("time".equalsIgnoreCase(type)) {
            et_right.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_TIME);
        }else if ("textPassword".equalsIgnoreCase(type)) {
            et_right.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }else if ("textWebPassword".equalsIgnoreCase(type)) {
            et_right.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
        }else if ("textEmailAddress".equalsIgnoreCase(type)) {
            et_right.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }else if ("textVisiblePassword".equalsIgnoreCase(type)) {
            et_right.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }else {
            et_right.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        }
        et_right.addTextChangedListener(this);
    }

    @Override
    public void setDigits(String digits) {
        et_right.setKeyListener(DigitsKeyListener.getInstance(digits));
    }

    @Override
    public String getValue() {
        String value= et_right.getText().toString();
        return value;
    }

    @Override
    public void setValue(String value) {
        et_right.setText(value);
        // Moves the cursor to the end of the new text.
        et_right.setSelection(et_right.length());
    }

    @Override
    public String getValidateName() {
        return getContext().getString(R.string.validate_edit_text_name);
    }

    @Override
    public String getValidateUnit() {
        return getContext().getString(R.string.validate_edit_text_unit);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void helpValidate(ICombineView.IHelpValidate validate) {
        this.mIHelpValidate = validate;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Length is the GB2312 byte count halved: "ab" is 2 bytes giving 1, "中文" is 4 bytes giving 2.
     * Odd byte counts round down, so "a" shows 0. Empty text short-circuits to "0/max".
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            String str=s.toString();
            if(TextUtils.isEmpty(str)){
                tv_size.setText("0/"+maxLimit);
                return;
            }
            int length=str.getBytes("GB2312").length/2;
            tv_size.setText(length+"/"+maxLimit);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Revalidates after every edit that leaves non-empty text; clearing the box does not trigger
     * validation.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (mIHelpValidate != null) {
            if (et_right.getText().length() != 0) {
                mIHelpValidate.validate();
            }
        }
    }
    /**
     * 设置编辑框的高度
     * @param height
     */
    @Override
    public void setHeight(int height){
        ViewGroup.LayoutParams lp=et_right.getLayoutParams();
        lp.height=height;
        et_right.setLayoutParams(lp);
    }
    /**
     * 设置编辑框的最小高度
     * @param minHeight
     */
    @Override
    public void setMinHeight(int minHeight){
        et_right.setMinimumHeight(minHeight);
    }
    @Override
    public void showTemplateBtn(boolean isShow){
        // Stores the flag and shows or hides the template button to match it.
        isShowTemplate=isShow;
        if(isShow){
            ll_more.setVisibility(View.VISIBLE);
        }else {
            ll_more.setVisibility(View.GONE);
        }

    }
    @Override
    public void setTemplateList(Object _templates){
        // The argument must be an ArrayList or null, or the cast throws ClassCastException.
        // Element types are not checked here.
        this.templates=(ArrayList<Template>) _templates;
    }
    @Override
    public void setJumpToActivity(JumpItem jumpItem){
        this.jumpItem=jumpItem;
    }
}
