/*
 * Dialog fragment that asks for a text message and returns it through the default EventBus rather
 * than a callback. newInstance stores the title, message label and confirm-button text in the
 * arguments bundle. onCreateView inflates the layout, reads those arguments and then binds the
 * views, so the fields are set before initViews uses them. Confirming with an empty field marks
 * the input with an error; otherwise a DialogEvent carrying the text is posted to every registered
 * subscriber, such as ApprovalReadView. Cancel hides the soft keyboard and dismisses.
 */
package com.ixderio.agmobile.busi.bpm.workflow.view;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.ixderio.agmobile.busi.bpm.R;
import com.ixderio.agmobile.common.view.combineview.AGEditField;
import com.ixderio.agmobile.common.view.popup.EasyPopup;

import org.greenrobot.eventbus.EventBus;

/**
 * 带输入框的弹窗
 *
 */
public class RecallDialog extends DialogFragment {

    protected View mView;
    protected Context mContext;
    protected TextView tv_title;
    protected AGEditField et_message;
    protected Button btn_cancel;
    protected Button btn_confirm;

    protected EasyPopup mPopup;

    protected String mTitle;
    protected String mMessageTitle;
    protected String mPositiveButtonText;

    /**
     * The strings go into the arguments bundle rather than fields, so they survive the fragment
     * being recreated by the framework.
     */
    public static RecallDialog newInstance(String title, String messageTitle, String positiveButtonText) {
        Bundle args = new Bundle();
        args.putString("EXTRA_TITLE", title);
        args.putString("EXTRA_MESSAGE_TITLE", messageTitle);
        args.putString("EXTRA_POSITIVE_BUTTON", positiveButtonText);
        RecallDialog fragment = new RecallDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated first, since readArguments and initViews both run against mView.
        mView = inflater.inflate(R.layout.view_approval_comment_dialog, container, false);
        readArguments();
        initViews();
        return mView;
    }

    private void readArguments() {
        Bundle args = getArguments();
        mTitle = args.getString("EXTRA_TITLE");
        mMessageTitle = args.getString("EXTRA_MESSAGE_TITLE");
        mPositiveButtonText = args.getString("EXTRA_POSITIVE_BUTTON");
    }

    private void initViews() {
        mPopup = new EasyPopup(mContext)
                .setBackgroundDimEnable(true)
                .setDimValue(0.5F)
                .setFocusAndOutsideEnable(true)
                .setOutsideTouchable(true)
                .setAnimationStyle(R.style.popupwindow_anim_style)
                .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentView(mView)
                .createPopup();
        tv_title = mView.findViewById(R.id.tv_title);
        et_message = mView.findViewById(R.id.et_message);
        btn_cancel = mView.findViewById(R.id.btn_cancel);
        btn_confirm = mView.findViewById(R.id.btn_confirm);

        tv_title.setText(mTitle);
        et_message.setTextViewName(mMessageTitle);
        btn_confirm.setText(mPositiveButtonText);
        btn_cancel.setText(R.string.bpm_approval_btn_cancel);

        btn_cancel.setOnClickListener(this::onCancelClick);
        btn_confirm.setOnClickListener(this::onConfirmClick);
    }

    /**
     * The keyboard is hidden before dismiss, while mView still has a window token.
     */
    private void onCancelClick(View v) {
        hideKeyboard();
        dismiss();
    }

    private void onConfirmClick(View v) {
        // An empty value shows an error on the field and posts nothing. Any other value is sent as
        // the event message.
        if (et_message.getValue().isEmpty()) {
            et_message.setErrorText("请输入");
            et_message.showErrorText(true);
        } else {
            EventBus.getDefault().post(new DialogEvent(et_message.getValue()));
        }
    }

    private void hideKeyboard() {
        try {
            // Returns quietly when no input method service exists. Any exception is printed and
            // swallowed so cancel still reaches dismiss.
            if (getActivity().getSystemService(Context.INPUT_METHOD_SERVICE) == null) return;
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * EventBus payload. Subscribers match on this type and read the typed text from message.
     */
    public class DialogEvent {
        public String message;

        public DialogEvent(String message) {
            this.message = message;
        }
    }
}
