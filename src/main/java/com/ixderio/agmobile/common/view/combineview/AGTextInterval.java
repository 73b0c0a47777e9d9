/*
 * Shows a titled pair of text fields for entering a range and exchanges the range as one
 * comma-joined string, first field then second. A constructor flag picks between two layouts, and
 * only the expanded one carries the two per-field labels that setTextViewName fills from a comma
 * list. The view is its own TextWatcher: once setInputType has attached it to the fields, every
 * edit asks the IHelpValidate given to helpValidate to re-validate.
 */
package com.ixderio.agmobile.common.view.combineview;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixderio.agmobile.common.view.R;
import com.ixderio.agmobile.common.view.skin.SkinManager;

public class AGTextInterval extends LinearLayout implements TextWatcher, ICombineView<String> {

    protected TextView tv_name;

    protected EditText et_input1;

    protected EditText et_input2;

    protected TextView tv_error;

    protected TextView tv_require_tag;

    /**
     * Bound only when mIsExpand is true and null otherwise, so only the expanded branches of
     * setTextViewName touch the two labels.
     */
    protected TextView tv_label1;

    protected TextView tv_label2;

    /**
     * Set by helpValidate; while null, edits trigger no validation.
     */
    protected IHelpValidate mIHelpValidate;

    /**
     * Chooses the layout in initView and is fixed after construction.
     */
    protected boolean mIsExpand = false;

    public AGTextInterval(Context context) {
        this(context, false);
    }

    public AGTextInterval(Context context, boolean isExpand) {
        this(context, null, isExpand);
    }

    public AGTextInterval(Context context, @Nullable AttributeSet attrs, boolean isExpand) {
        super(context, attrs);
        // Assigned before initView because initView reads it to choose the layout and to decide
        // whether to bind the labels.
        mIsExpand = isExpand;
        initView(getExpandViewLayout(), getViewLayout());
    }

    protected void initView(int expandViewLayout, int viewLayout) {
        SkinManager.getInstance().inflate(getContext(), !mIsExpand ? viewLayout : expandViewLayout, this);
        tv_name = (TextView) findViewById(R.id.tv_name);
        et_input1 = (EditText) findViewById(R.id.et_input1);
        et_input2 = (EditText) findViewById(R.id.et_input2);
        tv_require_tag = (TextView) findViewById(R.id.tv_requiredTag);
        tv_error = (TextView) findViewById(R.id.tv_error);
        if (mIsExpand) {
            tv_label1 = (TextView) findViewById(R.id.tv_lable1);
            tv_label2 = (TextView) findViewById(R.id.tv_lable2);
        }
    }

    protected int getExpandViewLayout() {
        return R.layout.view_textinterval_expand;
    }

    protected int getViewLayout() {
        return R.layout.view_textinterval;
    }

    public void setFocusChangeListener(OnFocusChangeListener onFocusChangeListener1,
                                       OnFocusChangeListener onFocusChangeListener2) {
        et_input1.setOnFocusChangeListener(onFocusChangeListener1);
        et_input2.setOnFocusChangeListener(onFocusChangeListener2);
    }

    /**
     * Extra watchers, one per field, kept apart from the validation watcher this view adds in
     * setInputType.
     */
    public void addTextChangedListener(TextWatcher watcher1, TextWatcher watcher2) {
        et_input1.addTextChangedListener(watcher1);
        et_input2.addTextChangedListener(watcher2);
    }

    @Override
    public void setTextViewName(String name) {
        // In expanded mode "Range,From,To" puts Range in the title and From and To in the two
        // labels; a missing part hides its label, and null or empty hides both.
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
    public void setHint(String hint) {
        // Null clears both hints; "min,max" gives each field its own hint, while a hint without a
        // comma is shown on both fields.
        if (hint == null) {
            et_input1.setHint("");
            et_input2.setHint("");
        } else {
            String[] hints = hint.split(",");
            if (hints.length > 1) {
                et_input1.setHint(hints[0]);
                et_input2.setHint(hints[1]);
            } else {
                et_input1.setHint(hint);
                et_input2.setHint(hint);
            }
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
        // Only sets the text; showErrorText controls whether the error line is visible.
        tv_error.setText(error);
    }

    @Override
    public void showErrorText(boolean show) {
        tv_error.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setEnable(boolean isEnable) {
        et_input1.setEnabled(isEnable);
        et_input2.setEnabled(isEnable);
    }

    @Override
    public String getValue() {
        // Always holds exactly one comma, e.g. "3,8", or "," when both fields are empty; setValue
        // reads this form back.
        return et_input1.getText().toString() + "," + et_input2.getText().toString();
    }

    @Override
    public void setValue(String value) {
        if (value == null) {
            et_input1.setText("");
            et_input2.setText("");
        } else {
            // "3,8" fills the fields separately and a plain "3" fills both. Empty parts are kept, so
            // "3," fills only the first field and "," empties both.
            String[] values = value.split(",", -1);
            if (values.length > 1) {
                et_input1.setText(values[0]);
                et_input2.setText(values[1]);
            } else if (!value.equals(",")) {
                et_input1.setText(value);
                et_input2.setText(value);
            }
        }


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
    public void helpValidate(IHelpValidate mutualView) {
        mIHelpValidate = mutualView;
    }

    @Override
    public void setInputType(String inputType) {
        // Both fields get the same type, and each one gets this view attached as its validation
        // watcher.
        setInputType(et_input1, inputType);
        setInputType(et_input2, inputType);
    }

    protected void setInputType(EditText editText, String inputType) {
        // Removing this watcher before adding it again keeps one registration per field when the
        // type is set more than once. Names match case-insensitively, and null or unknown names
        // fall back to multi-line text.
        editText.removeTextChangedListener(this);
        if ("number".equalsIgnoreCase(inputType)) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if ("numberSigned".equalsIgnoreCase(inputType)) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        } else if ("numberDecimal".equalsIgnoreCase(inputType)) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else if ("numberDecimalSigned".equalsIgnoreCase(inputType)) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        } else if ("phone".equalsIgnoreCase(inputType)) {
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
        } else if ("datetime".equalsIgnoreCase(inputType)) {
            editText.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_NORMAL);
        } else if ("date".equalsIgnoreCase(inputType)) {
            editText.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
        } else if ("time".equalsIgnoreCase(inputType)) {
            editText.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_TIME);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        }
        editText.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mIHelpValidate != null) {
            mIHelpValidate.validate();
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void showHint(boolean show) {

    }
}
