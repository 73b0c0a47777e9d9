/*
 * An edit field that keeps NewAGEditField's behavior but uses a framed layout, and turns editing
 * on or off through focus and enabled state together.
 */
package com.ixderio.common.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ixderio.common.R;
import com.ixderio.common.common.form.NewAGEditField;

public class FrameEditField extends NewAGEditField {

    public FrameEditField(Context context) {
        super(context);
    }

    public FrameEditField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.common_view_frame_edit_field;
    }

    @Override
    public void setEnable(boolean enable) {
        et_right.setFocusable(enable);
        et_right.setEnabled(enable);
        et_right.setFocusableInTouchMode(enable);

        // The length indicator follows the enabled state only when maxLimit is positive; otherwise
        // it is left as it was.
        if (maxLimit > 0) {
            showLengthIndicator(enable);
        }
    }
}
