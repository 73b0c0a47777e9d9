/*
 * A labelled text editor with a voice button that opens a VoiceInputDialog directly, unlike
 * AGVoiceEditField. Both constructors run init, which creates the dialog with the current length
 * limit and label, routes final recognition results into the value, and binds the icon-only button
 * to hide the soft keyboard and open the dialog. Limit, label and enabled state are passed on to
 * the dialog or button as they change, and onDestroy releases the dialog.
 */
package com.ixderio.agmobile.busi.bpm.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.ixderio.agmobile.busi.bpm.R;
import com.ixderio.agmobile.common.lib.other.SoftInputUtil;
import com.ixderio.agmobile.common.lib.ui.ClickUtil;
import com.ixderio.agmobile.common.view.combineview.AGEditText;
import com.ixderio.agmobile.common.view.combineview.IIntentView;
import com.ixderio.agmobile.lib.baiduvoice.VoiceInputDialog;
import com.ixderio.agmobile.lib.baiduvoice.VoiceRecognizeListener;

/**
 * 语音输入文本编辑框
 */
public class AGVoiceEditText extends AGEditText implements IIntentView {

    protected VoiceInputDialog mVoiceDialog;
    /**
     * Stored for the IIntentView contract; onActivityResult here does not read it.
     */
    protected int mRequestCode;

    public AGVoiceEditText(Context context) {
        this(context, null);
    }

    public AGVoiceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        mVoiceDialog = new VoiceInputDialog(getContext());
        // maxLimit and the label text are read once here; setMaxLimit and setTextViewName push
        // later changes.
        mVoiceDialog.setMaxLength(maxLimit);
        mVoiceDialog.setTitleText(tv_left.getText().toString());
        mVoiceDialog.setVoiceRecognizeListener(new VoiceRecognizeListener() {
            @Override
            public void onResult(String result) {
                setValue(result);
                // Places the caret after the last character of the new value, e.g. a
                // four-character value gives the selection (4, 4).
                setSelection(getValue().length(), getValue().length());
            }

            @Override
            public void onError(int errorCode, String errorMessage) {

            }

            @Override
            public void onPartialResults(String partial) {

            }
        });

        setMoreButtonIcon(R.drawable.widget_all_ic_voice_white);
        // A null text leaves the button showing only the voice icon.
        setMoreButtonText(null);
        getMoreButton().setVisibility(VISIBLE);
        ClickUtil.bind(getMoreButton(), this::onMoreClick);
    }

    private void onMoreClick(View v) {
        // The keyboard is hidden before the dialog opens, so the two do not both take input.
        SoftInputUtil.toggle(v, false);
        showVoiceDialog();
    }

    @Override
    public void setMaxLimit(int maxLimit) {
        super.setMaxLimit(maxLimit);
        // The dialog is created only in init, after the superclass constructor, so an earlier call
        // finds it null and sets only the field's own limit.
        if (mVoiceDialog != null) {
            mVoiceDialog.setMaxLength(maxLimit);
        }
    }

    @SuppressLint("CheckResult")
    private void showVoiceDialog() {
        mVoiceDialog.show(getMoreButton(), getValue());
    }

    @Override
    public void setRequestCode(int requestCode) {
        this.mRequestCode = requestCode;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroy() {
        if (mVoiceDialog != null) {
            mVoiceDialog.destroy();
        }
    }

    @Override
    public void setEnable(boolean enable) {
        super.setEnable(enable);
        // Hiding the button when disabled also removes the only way to open the voice dialog.
        getMoreButton().setVisibility(enable ? VISIBLE : GONE);
    }

    @Override
    public void setTextViewName(String name) {
        super.setTextViewName(name);
        // Keeps the dialog title in step with the field label.
        mVoiceDialog.setTitleText(name);
    }
}
