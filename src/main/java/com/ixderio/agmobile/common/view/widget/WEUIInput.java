/*
 * A LinearLayout form field: the constructor reads the XML attributes into fields, inflates a
 * one-line layout for type 1 or a multi-line layout for type 2, then bindViews pushes those fields
 * into the child views once. The fields must be filled before bindViews runs, because later
 * setters write straight to the child views and mostly leave the fields alone. isTop and isBottom
 * pick which dividers show and how far they are inset. In the multi-line layout with a positive
 * textLimit, a TextWatcher keeps a counter such as "12/200" in step with the text.
 */
package com.ixderio.agmobile.common.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixderio.agmobile.common.view.R;

/**
 * 输入框，支持单行和多行文本输入
 */
public class WEUIInput extends LinearLayout {

    /**
     * 单行输入框
     */
    public static int TYPE_TEXT = 1;
    /**
     * 多行文本输入框
     */
    public static int TYPE_TEXT_AREA = 2;

    /**
     * Child views looked up by id in bindViews; they exist only after the constructor has inflated
     * a layout.
     */
    private TextView nameView;
    private EditText editText;
    private View topDivider;
    private View bottomDivider;
    // TYPE_TEXT_AREA 使用
    private TextView indicatorView;

    // 输入框名称
    private CharSequence name;
    /**
     * Default kept when no hint attribute is set.
     */
    private CharSequence hint = "";
    private int nameEms = -1;
    // 输入框内容
    private CharSequence content = "";
    /**
     * A value of zero or less, including the -1 default, means no length filter and no counter; a
     * positive value caps the input through a LengthFilter and, in the multi-line layout, drives
     * the counter.
     */
    private int textLimit = -1;

    /**
     * Only records the last setErrorEnabled call; the visible effect is the colour of the name
     * view.
     */
    private boolean errorEnabled;

    /**
     * Together with isBottom, selects one of four divider arrangements in updateDividers.
     */
    private boolean isTop;
    private boolean isBottom;

    private boolean required;

    /**
     * The TYPE_CLASS_TEXT default is treated as "keep the EditText's own input type", so bindViews
     * calls setInputType only for other values.
     */
    private int inputType = InputType.TYPE_CLASS_TEXT;

    /**
     * Chooses the inflated layout, so it must come from the attributes before inflation happens.
     */
    private int type = TYPE_TEXT;


    /**
     * onTextChanged reads the EditText's full length rather than the callback arguments, so the
     * counter always shows the whole text; with limit 200 and 12 characters it shows "12/200". It
     * only acts in the multi-line layout with a positive limit, because indicatorView is looked up
     * only in that case.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (type == TYPE_TEXT_AREA && textLimit > 0) {
                indicatorView.setText(editText.getText().length() + "/" + textLimit);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public WEUIInput(Context context) {
        this(context, null);
    }

    public WEUIInput(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WEUIInput(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            // The loop visits only the attributes actually present, so any attribute left out
            // keeps its field's initial value.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.WEUIInput);
            for (int i = 0; i < array.getIndexCount(); i++) {
                int attr = array.getIndex(i);
                if (attr == R.styleable.WEUIInput_name) {
                    name = array.getString(attr);
                } else if (attr == R.styleable.WEUIInput_nameEms) {
                    nameEms = array.getInt(attr, -1);
                } else if (attr == R.styleable.WEUIInput_content) {
                    content = array.getString(attr);
                } else if (attr == R.styleable.WEUIInput_hint) {
                    hint = array.getString(attr);
                } else if (attr == R.styleable.WEUIInput_isTop) {
                    isTop = array.getBoolean(attr, false);
                } else if (attr == R.styleable.WEUIInput_isBottom) {
                    isBottom = array.getBoolean(attr, false);
                } else if (attr == R.styleable.WEUIInput_textLimit) {
                    textLimit = array.getInt(attr, -1);
                } else if (attr == R.styleable.WEUIInput_required) {
                    required = array.getBoolean(attr, false);
                } else if (attr == R.styleable.WEUIInput_inputType) {
                    inputType = array.getInt(attr, InputType.TYPE_CLASS_TEXT);
                } else if (attr == R.styleable.WEUIInput_type) {
                    type = array.getInt(attr, TYPE_TEXT);
                }
            }
            array.recycle();
        }

        // Type 1 inflates weui_input_line and type 2 inflates weui_input_area, both attached
        // directly to this layout.
        if (type == TYPE_TEXT) {
            LayoutInflater.from(context).inflate(R.layout.weui_input_line, this);
        } else if (type == TYPE_TEXT_AREA) {
            LayoutInflater.from(context).inflate(R.layout.weui_input_area, this);
        }

        bindViews();
    }

    private void bindViews() {
        nameView = findViewById(R.id.tv_name);
        editText = findViewById(R.id.et_content);
        topDivider = findViewById(R.id.view_divider_top);
        bottomDivider = findViewById(R.id.view_divider_bottom);

        // The counter view is looked up only for the multi-line type and starts at "0/limit"; with
        // no limit it is hidden.
        if (type == TYPE_TEXT_AREA) {
            indicatorView = findViewById(R.id.tv_indicator);
            if (textLimit > 0) {
                indicatorView.setText("0/" + textLimit);
            } else {
                indicatorView.setVisibility(View.GONE);
            }
        }

        // With no name attribute the name view is hidden, and a later setName only changes its
        // text, not its visibility.
        if (name != null) {
            nameView.setText(name);
        } else {
            nameView.setVisibility(View.GONE);
        }

        if (inputType != InputType.TYPE_CLASS_TEXT) {
            editText.setInputType(inputType);
        }

        if (textLimit > 0) {
            // setFilters replaces the whole filter array, so any filters the layout put on the
            // EditText are dropped once a limit is given.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(textLimit)});
        }

        editText.addTextChangedListener(textWatcher);

        // The content is set after the filter and the watcher are added, so the initial text is
        // capped and goes through onTextChanged.
        editText.setText(content);
        editText.setHint(hint);

        updateDividers();
    }

    /**
     * Divider rules: with neither flag set, the top divider is inset by widget_spacing_horizontal
     * and the bottom one is hidden. With both flags set, both dividers span the full width. With
     * isTop only, the top divider spans the full width and the bottom one is hidden. With isBottom
     * only, the top divider is inset and the bottom one spans the full width.
     */
    private void updateDividers() {
        // LayoutParams here resolves to LinearLayout.LayoutParams, inherited as a member type. Any
        // other params type leaves the dividers untouched and is only logged.
        if (topDivider.getLayoutParams() instanceof LayoutParams
                && bottomDivider.getLayoutParams() instanceof LayoutParams) {
            LayoutParams topDividerParams = (LayoutParams) topDivider.getLayoutParams();
            LayoutParams bottomDividerParams = (LayoutParams) bottomDivider.getLayoutParams();

            if (!isTop && !isBottom) {
                topDividerParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.widget_spacing_horizontal);
                topDividerParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.widget_spacing_horizontal);

                topDivider.setVisibility(View.VISIBLE);
                bottomDivider.setVisibility(View.GONE);
            } else if (isTop && isBottom) {
                topDividerParams.leftMargin = 0;
                topDividerParams.rightMargin = 0;

                bottomDividerParams.leftMargin = 0;
                bottomDividerParams.rightMargin = 0;

                topDivider.setVisibility(View.VISIBLE);
                bottomDivider.setVisibility(View.VISIBLE);
            } else if (isTop) {
                topDividerParams.leftMargin = 0;
                topDividerParams.rightMargin = 0;

                topDivider.setVisibility(View.VISIBLE);
                bottomDivider.setVisibility(View.GONE);
            } else {
                topDividerParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.widget_spacing_horizontal);
                topDividerParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.widget_spacing_horizontal);

                bottomDividerParams.leftMargin = 0;
                bottomDividerParams.rightMargin = 0;

                topDivider.setVisibility(View.VISIBLE);
                bottomDivider.setVisibility(View.VISIBLE);
            }

            // Passing the edited params back through setLayoutParams requests a layout, so the new
            // margins take effect.
            topDivider.setLayoutParams(topDividerParams);
            bottomDivider.setLayoutParams(bottomDividerParams);
        } else {
            Log.e(WEUIInput.class.getSimpleName(), "Unexpected Divider LayoutParam : " + topDivider.getLayoutParams().getClass());
        }
    }

    public void setName(@StringRes int resId) {
        nameView.setText(resId);
    }

    public void setName(CharSequence name) {
        nameView.setText(name);
    }

    /**
     * Going through the EditText means the length filter and the counter watcher both apply; the
     * content field is not updated.
     */
    public void setContent(@StringRes int resId) {
        editText.setText(resId);
    }

    public void setContent(CharSequence content) {
        editText.setText(content);
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Unlike bindViews, this applies any value, including TYPE_CLASS_TEXT.
     */
    public void setInputType(int inputType) {
        this.inputType = inputType;

        editText.setInputType(inputType);
    }

    /**
     * The warn or body colour is looked up again on each call; only the name view changes.
     */
    public void setErrorEnabled(boolean errorEnabled) {
        this.errorEnabled = errorEnabled;
        if (errorEnabled) {
            nameView.setTextColor(getResources().getColor(R.color.agmobile_text_warn));
        } else {
            nameView.setTextColor(getResources().getColor(R.color.agmobile_text_body));
        }
    }

    public boolean isErrorEnabled() {
        return errorEnabled;
    }
}
