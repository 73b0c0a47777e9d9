/*
 * A single-line labelled field inflated from one of two layouts, normal or filter, chosen by
 * mIsFilterMode at construction. It has the title, edit box, error line, required marker and
 * "more" button, but no length counter. The view watches its own edit box: after each edit, and on
 * focus loss, it calls the attached validator when the text is non-empty. String constants name
 * the input types that setInputType maps onto Android InputType flags.
 */
package com.ixderio.agmobile.common.view.combineview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.validate.MaxLengthInputFilter;
import com.ixderio.agmobile.common.view.R;
import com.ixderio.agmobile.common.view.skin.SkinManager;

import skin.support.content.res.SkinCompatResources;

public class AGEditText extends RelativeLayout implements TextWatcher, ICombineView<String> {
    protected LinearLayout ll_bg;
    protected TextView tv_left;
    protected EditText et_right;
    protected TextView tv_error;
    protected View tv_requiredTag;
    protected View btn_more;
    protected ImageView iv_more;
    protected TextView tv_more;
    protected int maxLimit;
    /**
     * Read once by initView to pick the layout; changing it afterwards has no effect. Only the
     * boolean constructor sets it before inflation.
     */
    protected boolean mIsFilterMode = false;
    protected View.OnFocusChangeListener mOnFocusChangedListener;
    protected ICombineView.IHelpValidate mIHelpValidate;
    protected int hintColor = -1;
    /**
     * Names accepted case-insensitively by setInputType; anything else becomes multi-line text.
     */
    public static final String NUMBER = "number";
    public static final String NUMBER_SIGNED = "numberSigned";
    public static final String NUMBER_DECIMAL = "numberDecimal";
    public static final String NUMBER_DECIMAL_SIGNED = "numberDecimalSigned";
    public static final String PHONE = "phone";
    public static final String DATE_TIME = "datetime";
    public static final String DATE = "date";
    public static final String TIME = "time";
    public static final String TEXT_PASSWORD = "textPassword";
    public static final String TEXT_WEB_PASSWORD = "textWebPassword";
    public static final String TEXT_EMAIL_ADDRESS = "textEmailAddress";
    public static final String TEXT_VISIBLE_PASSWORD = "textVisiblePassword";

    public AGEditText(Context context) {
        this(context, false);
    }

    public AGEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This path always inflates the normal layout, because mIsFilterMode is still false when
        // initView runs.
        initView(context, attrs, getFilterViewLayout(), getViewLayout());
    }

    public AGEditText(Context context, boolean isFilterMode) {
        super(context);
        // Must be assigned before initView, which reads it to choose the layout.
        mIsFilterMode = isFilterMode;
        initView(context, null, getFilterViewLayout(), getViewLayout());
    }

    protected void initView(Context context, AttributeSet attrs, int filterViewLayout, int viewLayout) {
        // Both layouts must provide every id looked up below, or the matching field stays null.
        View rootView = SkinManager.getInstance().inflate(context, !mIsFilterMode ? viewLayout : filterViewLayout, this);
        ll_bg = (LinearLayout) rootView.findViewById(R.id.ll_bg);
        tv_left = (TextView) rootView.findViewById(R.id.tv_name);
        tv_requiredTag = rootView.findViewById(R.id.tv_requiredTag);
        et_right = (EditText) rootView.findViewById(R.id.et_content);
        tv_error = (TextView) rootView.findViewById(R.id.tv_error);
        btn_more = rootView.findViewById(R.id.btn_more);
        iv_more = (ImageView) rootView.findViewById(R.id.iv_more);
        tv_more = (TextView) rootView.findViewById(R.id.tv_more);
        setListener();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AGEditText);
        String viewTextName = typedArray.getString(R.styleable.AGEditText_textViewName);
        String editTextHint = typedArray.getString(R.styleable.AGEditText_editTextHint);
        // Defaults to 50 when the attribute is absent; -1 skips the length filter.
        int editTextMaxlength = typedArray.getInt(R.styleable.AGEditText_editTextMaxLength, 50);
        tv_left.setText(viewTextName);
        et_right.setHint(editTextHint);
        if (editTextMaxlength != -1) {
            setMaxLimit(editTextMaxlength);
        }
        typedArray.recycle();
    }

    protected int getFilterViewLayout() {
        return R.layout.view_edit_text_filter;
    }

    protected int getViewLayout() {
        return R.layout.view_edit_text;
    }

    protected void setListener() {
        // Stored in mOnFocusChangedListener; replacing it through setFocusChangeListener removes
        // focus-loss validation.
        setFocusChangeListener((v, hasFocus) -> validateOnFocusLost(v, hasFocus));
        addTextChangedListener(this);
    }

    /**
     * Skips validation when the field is empty, so emptiness is not reported from here.
     */
    private void validateOnFocusLost(View v, boolean hasFocus) {
        if (!hasFocus && mIHelpValidate != null) {
            if (et_right.getText().length() != 0) {
                mIHelpValidate.validate();
            }
        }
    }

    public void setSelection(int start,int stop){
        et_right.setSelection(start,stop);
    }

    @Override
    public void setTextViewName(String textViewName) {

        tv_left.setText(textViewName);
    }

    @Override
    public void setTitleTextColor(int color) {
        // color is a colour resource id, resolved through ResourcesCompat without a theme.
        tv_left.setTextColor(ResourcesCompat.getColor(getResources(), color, null));
    }

    @Override
    public void setTitleTextSize(int sp) {
        tv_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /**
     * Only installs the length filter, built with twice the limit. No counter text is updated and
     * the watcher registration is left as is.
     */
    @Override
    public void setMaxLimit(int limit) {
        this.maxLimit = limit;
        et_right.setFilters(new InputFilter[]{new MaxLengthInputFilter(limit * 2)});
    }

    /**
     * Changes only the enabled state; focusability is left to the EditText itself.
     */
    @Override
    public void setEnable(boolean enable) {
        ll_bg.setEnabled(enable);
        et_right.setEnabled(enable);
    }

    /**
     * Read-only also hides the required marker, and editable mode shows it. A later showRequireTag
     * call is needed for an editable field that is not required.
     */
    @Override
    public void setReadOnly(boolean readOnly) {
        setEnable(!readOnly);
        showRequireTag(!readOnly);
    }

    public void setOnEditTextClickListener(OnClickListener listener) {
        et_right.setOnClickListener(listener);
    }

    public void setEditTextColor(int color) {
        // Takes an ARGB colour int, unlike setTitleTextColor, which takes a resource id.
        et_right.setTextColor(color);
    }

    @Override
    public void showRequireTag(boolean isRequired) {
        if (isRequired) {
            tv_requiredTag.setVisibility(View.VISIBLE);
        } else {
            tv_requiredTag.setVisibility(View.GONE);
        }
    }

    @Override
    public void setErrorText(String errorStr) {
        tv_error.setText(errorStr);
    }

    @Override
    public void showErrorText(boolean isShowError) {
        if (isShowError) {
            tv_error.setVisibility(View.VISIBLE);
        } else {
            tv_error.setVisibility(View.GONE);
        }
    }

    public void setMoreButtonIcon(@DrawableRes int imgRes) {
        if (imgRes == 0) {
            iv_more.setVisibility(GONE);
        } else {
            iv_more.setVisibility(VISIBLE);
            iv_more.setImageResource(imgRes);
        }
    }

    public void setMoreButtonText(@Nullable CharSequence text) {
        if (text == null || text.length() == 0) {
            tv_more.setVisibility(GONE);
        } else {
            tv_more.setVisibility(VISIBLE);
            tv_more.setText(text);
        }
    }

    public View getMoreButton() {
        return btn_more;
    }

    @Override
    public void setHint(String hint) {
        et_right.setHint(hint);
    }

    @Override
    public void setHintTextColor(int color) {
        // Stored only; applied by the next showHint(true).
        hintColor = color;
    }

    @Override
    public void setHintTextSize(int sp) {
        et_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    @Override
    public void showHint(boolean isShowHint) {
        if (!isShowHint) {
            // Hint text is kept and merely painted transparent, so showHint(true) brings it back.
            et_right.setHintTextColor(SkinCompatResources.getColor(getContext(), android.R.color.transparent));
        } else {
            et_right.setHintTextColor(SkinCompatResources.getColor(getContext(),
                    (hintColor == -1 ?  R.color.agmobile_text_caption :hintColor )));
        }
    }

    @Override
    public void setInputType(String type) {
        // Detached during the input-type change and re-added after, keeping a single registration
        // of this watcher.
        et_right.removeTextChangedListener(this);
        if (NUMBER.equalsIgnoreCase(type)) {
            et_right.setInputType(InputType.TYPE_CLASS_NUMBER);
        }else if(NUMBER_SIGNED.equalsIgnoreCase(type)){
            et_right.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        }else if(NUMBER_DECIMAL.equalsIgnoreCase(type)){
            et_right.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }else if(NUMBER_DECIMAL_SIGNED.equalsIgnoreCase(type)){
            et_right.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        }else if(PHONE.equalsIgnoreCase(type)){
            et_right.setInputType(InputType.TYPE_CLASS_PHONE);
        }else if (DATE_TIME.equalsIgnoreCase(type)) {
            et_right.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_NORMAL);
        }else if (DATE.equalsIgnoreCase(type)) {
            et_right.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
        }else if (TIME.equalsIgnoreCase(type)) {
            et_right.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_TIME);
        }else if (TEXT_PASSWORD.equalsIgnoreCase(type)) {
            et_right.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }else if (TEXT_WEB_PASSWORD.equalsIgnoreCase(type)) {
            et_right.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
        }else if (TEXT_EMAIL_ADDRESS.equalsIgnoreCase(type)) {
            et_right.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }else if (TEXT_VISIBLE_PASSWORD.equalsIgnoreCase(type)) {
            et_right.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }else {
            et_right.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        }
        et_right.addTextChangedListener(this);
    }

    @Override
    public void setDigits(String digits) {
        // Replaces the key listener, so a later setInputType call can override these digit
        // restrictions.
        et_right.setKeyListener(DigitsKeyListener.getInstance(digits));
    }

    public void setFocusChangeListener(View.OnFocusChangeListener listener) {
        mOnFocusChangedListener = listener;
        et_right.setOnFocusChangeListener(mOnFocusChangedListener);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        et_right.addTextChangedListener(watcher);
    }

    @Override
    public String getValue() {
        return et_right.getText().toString();
    }

    @Override
    public void setValue(String value) {
        // Unlike a cursor-to-end setter, this leaves the cursor where setText puts it.
        et_right.setText(value);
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
     * No counter is kept, so nothing happens while text is changing; validation waits for
     * afterTextChanged.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Calls the validator after every edit that leaves text in the box; clearing the box does not
     * trigger it.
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
     * Looks up the left container by id on each call; true hides both the title area and the
     * "more" button, and false shows both.
     */
    public void showOnlyEditText(boolean only) {
        findViewById(R.id.ll_left_container).setVisibility(only ? GONE : VISIBLE);
        btn_more.setVisibility(!only ? VISIBLE : GONE);
    }
}
