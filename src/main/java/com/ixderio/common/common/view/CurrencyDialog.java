/*
 * Builds modal AlertDialogs from custom layouts: a tip dialog with a title, a message, an optional
 * second message and up to two buttons, and an input dialog with one text field that can be marked
 * required. Each show method inflates its layout, fills in or hides views depending on which
 * arguments are null, shows the dialog, and only then wires the button clicks to private handlers
 * that need the shown dialog. Every handler calls the caller's listener with which set to 0 and
 * then dismisses the dialog. The input dialog's confirm handler first checks that a required value
 * is not empty.
 */
package com.ixderio.common.common.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.common.R;
import com.ixderio.common.common.BaseApplication;

public class CurrencyDialog {

    /**
     * Confirm callback for the input dialog; text is the field's value read when the confirm
     * button is tapped, after the required check has passed.
     */
    public interface IInputDialogSureListent {
        void onClick(DialogInterface dialog, int which, String text);
    }

    public static void showTipDialog(Context context, CharSequence title, CharSequence msg, CharSequence msg2,
                                     CharSequence sureText,
                                     CharSequence cancalText,
                                     final DialogInterface.OnClickListener OnSureClickListener,
                                     final DialogInterface.OnClickListener OnCancelClickListener) {
        View view = View.inflate(context, R.layout.common_dialog_currency, null);
        // Not cancelable, so back presses and taps outside do not close it; the handlers below
        // dismiss it after a button tap.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(false);
        builder.setView(view);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvMsg = (TextView) view.findViewById(R.id.tv_msg);
        View vLine = view.findViewById(R.id.v_line);
        TextView tvMsg2 = (TextView) view.findViewById(R.id.tv_msg2);
        LinearLayout llBtns = (LinearLayout) view.findViewById(R.id.ll_btns);
        TextView tvSure = (TextView) view.findViewById(R.id.tv_sure);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvTitle.setText(title);
        tvMsg.setText(msg);
        // A null second message hides both it and the divider above it; an empty but non-null one
        // still shows both.
        if(msg2 == null){
            vLine.setVisibility(View.GONE);
            tvMsg2.setVisibility(View.GONE);
        }else {
            vLine.setVisibility(View.VISIBLE);
            tvMsg2.setVisibility(View.VISIBLE);
            tvMsg2.setText(msg2);
        }

        // A null label hides that button; a non-null label is shown as given.
        if(sureText == null){
            tvSure.setVisibility(View.GONE);
        }else {
            tvSure.setVisibility(View.VISIBLE);
            tvSure.setText(sureText);
        }

        if(cancalText == null){
            tvCancel.setVisibility(View.GONE);
        }else{
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(cancalText);
        }
        AlertDialog dialog = null;
        // Listeners are attached after show() because the handlers dismiss the AlertDialog that
        // show() returns; the final copy is what the lambdas capture.
        dialog = builder.show();
        final AlertDialog finalDialog = dialog;
        tvSure.setOnClickListener(v -> onSureClicked(OnSureClickListener, finalDialog, v));
        tvCancel.setOnClickListener(v -> onCancelClicked2(OnCancelClickListener, finalDialog, v));
    }

    /**
     * The listener runs before dismiss, so it can still use the dialog; both buttons report which
     * as 0, so a shared listener cannot tell them apart by that argument.
     */
    private static void onSureClicked(DialogInterface.OnClickListener listent, AlertDialog dialog, View view) {
        if(listent != null){
            listent.onClick(dialog, 0);
        }
        if(dialog != null){
            dialog.dismiss();
        }
    }

    private static void onCancelClicked2(DialogInterface.OnClickListener listent, AlertDialog dialog, View view) {
        if(listent != null){
            listent.onClick(dialog, 0);
        }
        if(dialog != null){
            dialog.dismiss();
        }
    }

    /**
     * 一个输入框的对话框
     */
    public static void showInputDialog(Context context, CharSequence title, String fieldTitle, boolean isRequired,
                                       CharSequence sureText, CharSequence cancalText, IInputDialogSureListent listent,
                                       DialogInterface.OnClickListener OnCancelClickListener) {
        View view = View.inflate(context, R.layout.common_dialog_input_currency, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(false);
        builder.setView(view);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        FrameEditField afSuggest = (FrameEditField) view.findViewById(R.id.af_suggest);
        LinearLayout llBtns = (LinearLayout) view.findViewById(R.id.ll_btns);
        TextView tvSure = (TextView) view.findViewById(R.id.tv_sure);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);

        // The length indicator is hidden here; the field title also starts the text of the
        // empty-value toast.
        afSuggest.setTitle(fieldTitle);
        afSuggest.showRequireTag(isRequired);
        afSuggest.showLengthIndicator(false);

        tvTitle.setText(title);

        if(sureText == null){
            tvSure.setVisibility(View.GONE);
        }else {
            tvSure.setVisibility(View.VISIBLE);
            tvSure.setText(sureText);
        }

        if(cancalText == null){
            tvCancel.setVisibility(View.GONE);
        }else{
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(cancalText);
        }
        AlertDialog dialog;
        dialog = builder.show();
        tvSure.setOnClickListener(v -> validateAndConfirm(afSuggest, isRequired, fieldTitle, listent,
                dialog, v));
        tvCancel.setOnClickListener(v -> onCancelClicked(OnCancelClickListener, dialog, v));
    }

    /**
     * Reads the field value. If the field is required and StringUtil finds the value empty, it
     * shows a toast of the field title followed by a cannot-be-empty message and returns with the
     * dialog still open. Otherwise it passes a fresh read of the value to the listener and
     * dismisses the dialog.
     */
    private static void validateAndConfirm(FrameEditField afSuggest, boolean isRequired, String fieldTitle, IInputDialogSureListent listent, AlertDialog dialog, View view) {
        String text = afSuggest.getValue();

        if (isRequired && StringUtil.isEmpty(text)) {
            ToastUtil.shortToast(BaseApplication.getHouseApplicationContext(), fieldTitle + "不能为空");
            return;
        }

        if(listent != null){
            listent.onClick(dialog, 0, afSuggest.getValue());
        }
        if(dialog != null){
            dialog.dismiss();
        }
    }

    private static void onCancelClicked(DialogInterface.OnClickListener listent, AlertDialog dialog, View view) {
        if(listent != null){
            listent.onClick(dialog, 0);
        }
        if(dialog != null){
            dialog.dismiss();
        }
    }
}
