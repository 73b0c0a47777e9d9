/*
 * Adds a loading state to a button. setLoading saves the current text and enabled state, shows the
 * loading string and disables the button, then restores both when loading ends. While loading,
 * setText(String) and setEnabled only update the saved values, so callers can change them without
 * ending the loading look.
 */
package com.ixderio.agmobile.common.view.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.ixderio.agmobile.common.view.R;

/**
 * 按钮，支持加载状态：加载时不可点击，并显示“加载中”文字，结束后恢复原文字和可用状态。
 */
public class WEUIButton extends AppCompatButton {

    private boolean loading;
    private CharSequence textBeforeLoading;
    private boolean enabledBeforeLoading = true;

    public WEUIButton(Context context) {
        super(context);
    }

    public WEUIButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WEUIButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setText(String text) {
        if (loading) {
            // The new text is shown once loading ends.
            textBeforeLoading = text;
        } else {
            super.setText(text);
        }
    }

    /**
     * A repeated call with the same value returns early, so a second setLoading(true) does not
     * overwrite the saved text with the loading string.
     */
    public void setLoading(boolean loading) {
        if (this.loading == loading) {
            return;
        }
        if (loading) {
            textBeforeLoading = getText();
            enabledBeforeLoading = isEnabled();
            super.setText(getContext().getString(R.string.weui_button_loading));
            super.setEnabled(false);
            this.loading = true;
        } else {
            this.loading = false;
            // Restores whatever setText or setEnabled stored during loading; for example,
            // setEnabled(false) while loading leaves the button disabled afterwards.
            super.setText(textBeforeLoading);
            super.setEnabled(enabledBeforeLoading);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (loading) {
            enabledBeforeLoading = enabled;
        } else {
            super.setEnabled(enabled);
        }
    }
}
