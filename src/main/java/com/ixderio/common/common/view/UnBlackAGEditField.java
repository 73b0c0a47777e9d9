/*
 * An edit field whose setEnable only switches the focus and enabled state of et_right.
 */
package com.ixderio.common.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ixderio.common.common.form.NewAGEditField;

/**
 * setEnable时只切换输入框的焦点与可编辑状态
 */

public class UnBlackAGEditField extends NewAGEditField {

    public UnBlackAGEditField(Context context) {
        super(context);
    }

    public UnBlackAGEditField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnable(boolean enable) {
        et_right.setFocusable(enable);
        et_right.setEnabled(enable);
        et_right.setFocusableInTouchMode(enable);
        // When maxLimit is zero or below, the length indicator is not touched.
        if (maxLimit > 0)
            showLengthIndicator(enable);
    }
}
