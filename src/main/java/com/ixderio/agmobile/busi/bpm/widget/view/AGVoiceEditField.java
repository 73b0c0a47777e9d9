/*
 * A labelled edit field with a voice-input button and a template button. Both constructors run
 * init after the superclass constructor. init creates a VoiceInputDialog whose final recognized
 * text replaces the field value, and binds the two buttons. The voice button only hides the soft
 * keyboard and notifies the RecordButtonClickListener, so opening the dialog is left to
 * showVoiceDialog. The template button starts the jumpItem activity for a result under
 * mRequestCode, which is zero until setRequestCode sets it, and onActivityResult writes back the
 * chosen template's content.
 */
package com.ixderio.agmobile.busi.bpm.widget.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.ixderio.agmobile.busi.bpm.R;
import com.ixderio.agmobile.common.lib.other.SoftInputUtil;
import com.ixderio.agmobile.common.lib.ui.ClickUtil;
import com.ixderio.agmobile.common.view.combineview.AGEditField;
import com.ixderio.agmobile.common.view.combineview.IIntentView;
import com.ixderio.agmobile.common.view.template.Template;
import com.ixderio.agmobile.common.view.template.TemplateActivity;
import com.ixderio.agmobile.lib.baiduvoice.VoiceInputDialog;
import com.ixderio.agmobile.lib.baiduvoice.VoiceRecognizeListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * <p>语音输入编辑栏</p>
 */
public class AGVoiceEditField extends AGEditField implements IIntentView {

    /**
     * Notified on each voice-button click; while null, a click only hides the soft keyboard.
     */
    public RecordButtonClickListener listener;

    protected VoiceInputDialog mVoiceDialog;
    /**
     * Passed to startActivityForResult and compared again in onActivityResult; a result is applied
     * only when the two match.
     */
    protected int mRequestCode;

    public AGVoiceEditField(Context context) {
        this(context, null);
    }

    public AGVoiceEditField(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public void setMaxLimit(int maxLimit) {
        super.setMaxLimit(maxLimit);
        // mVoiceDialog is assigned only in init, which runs after the superclass constructor, so a
        // call made before then finds it null and only the field's own limit is set.
        if (mVoiceDialog != null) {
            mVoiceDialog.setMaxLength(maxLimit);
        }
    }

    protected void init() {
        mVoiceDialog = new VoiceInputDialog(getContext());
        // maxLimit and the label text are read once here; later changes reach the dialog only
        // through setMaxLimit and setTextViewName.
        mVoiceDialog.setMaxLength(maxLimit);
        mVoiceDialog.setTitleText(tv_left.getText().toString());
        mVoiceDialog.setVoiceRecognizeListener(new VoiceRecognizeListener() {
            @Override
            public void onResult(String result) {
                setValue(result);
                // Moves the caret after the last character of the new value, e.g. a five-character
                // value leaves the selection at (5, 5).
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
        setMoreButtonText(getContext().getString(R.string.widget_voice_button_text));
        getMoreButton().setVisibility(VISIBLE);
        ClickUtil.bind(getMoreButton(), this::onRecordClick);

        ClickUtil.bind(getTemplateButton(), this::openTemplateEditor);
    }

    private void onRecordClick(View v) {
        // Hides the keyboard but does not open the dialog; whatever the listener does decides what
        // follows.
        SoftInputUtil.toggle(v, false);
        if (listener != null) listener.onRecordButtonClick();
    }

    private void openTemplateEditor(View v) {
        // Without a target activity class there is nothing to start, so the click is ignored.
        if(jumpItem == null || jumpItem.getClazz() == null)return;
        Intent intent = new Intent(mContext, jumpItem.getClazz());
        if (jumpItem.getParams() != null) {
            for (Map.Entry<String, Serializable> entry : jumpItem.getParams().entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        // templates is cast to a raw ArrayList to fit the parcelable list extra, and extra_content
        // gives the editor the current text to start from.
        intent.putParcelableArrayListExtra("extra_template", (ArrayList) templates);
        // The start call that follows casts mContext to Activity, so this field must be built with
        // an Activity context.
        intent.putExtra("extra_content", getValue());
        ((Activity) mContext).startActivityForResult(intent, mRequestCode);
    }

    @Override
    public void setRequestCode(int requestCode) {
        this.mRequestCode = requestCode;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with another request code or result code are ignored; a matching one replaces
        // the whole value with the chosen template's content.
        if (requestCode == mRequestCode && resultCode == TemplateActivity.RESULT_CODE_TEMPLATE) {
            Template t = data.getParcelableExtra("extra_current_item");
            setValue(t.getContent());
        }
    }

    @Override
    public void onDestroy() {
        if (mVoiceDialog != null) {
            mVoiceDialog.destroy();
        }
    }

    @SuppressLint("CheckResult")
    public void showVoiceDialog() {
        // Anchors the dialog on the voice button and passes the current value; the button's own
        // click handler does not call this.
        mVoiceDialog.show(getMoreButton(), getValue());
    }

    @Override
    public void setEnable(boolean enable) {
        super.setEnable(enable);
        // The template button follows the enabled state only when isShowTemplate is set, so it
        // stays as it was otherwise.
        getMoreButton().setVisibility(enable ? VISIBLE : GONE);

        if(isShowTemplate) {
            getTemplateButton().setVisibility(enable ? VISIBLE : GONE);
        }
    }

    @Override
    public void setTextViewName(String name) {
        super.setTextViewName(name);
        // Keeps the dialog title matching the field label, which init copied only once.
        mVoiceDialog.setTitleText(name);
    }

    /**
     * Setup a listener to listen to clicks on record button.
     *
     * @param listener The listener.
     */
    public void setOnRecordButtonClickListener(RecordButtonClickListener listener) {
        this.listener = listener;
    }

    public interface RecordButtonClickListener {

        /**
         * Called when record button is clicked.
         */
        void onRecordButtonClick();
    }
}
