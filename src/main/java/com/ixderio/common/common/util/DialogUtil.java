package com.ixderio.common.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Alert dialogs of the app. A dialog with a negative listener gets a "取消" button; without one it
 * has only the positive button.
 */
public class DialogUtil {

    private static final String POSITIVE = "确定";
    private static final String NEGATIVE = "取消";

    /**
     * A message with a single "确定" button that only closes it.
     */
    public static void MessageBox(Context context, String title, String message) {
        show(context, title, message, POSITIVE, null, null, true);
    }

    public static void MessageBox(Context context, String title, CharSequence message,
                                  DialogInterface.OnClickListener positive,
                                  DialogInterface.OnClickListener negative) {
        show(context, title, message, POSITIVE, positive, negative, true);
    }

    public static void MessageBox(Context context, String title, CharSequence message, String positiveText,
                                  DialogInterface.OnClickListener positive,
                                  DialogInterface.OnClickListener negative) {
        show(context, title, message, positiveText, positive, negative, true);
    }

    /**
     * The message drawn in the colour of the given colour resource (e.g. a warning red).
     */
    public static void MessageBox(Context context, String title, CharSequence message, int messageColorRes,
                                  DialogInterface.OnClickListener positive,
                                  DialogInterface.OnClickListener negative) {
        SpannableString text = new SpannableString(message);
        text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, messageColorRes)),
                0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        show(context, title, text, POSITIVE, positive, negative, true);
    }

    /**
     * Like MessageBox, but the dialog closes only through its buttons.
     */
    public static void MessageBoxCannotCancel(Context context, String title, CharSequence message,
                                              DialogInterface.OnClickListener positive) {
        show(context, title, message, POSITIVE, positive, null, false);
    }

    public static void MessageBoxCannotCancel(Context context, String title, CharSequence message,
                                              DialogInterface.OnClickListener positive,
                                              DialogInterface.OnClickListener negative) {
        show(context, title, message, POSITIVE, positive, negative, false);
    }

    /**
     * A hint with no title and a single "确定" button.
     */
    public static void showHint(Context context, String message) {
        show(context, null, message, POSITIVE, null, null, true);
    }

    /**
     * Shows and returns a spinner dialog that the caller dismisses.
     */
    public static ProgressDialog showProgressDialog(Context context, String title, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    private static void show(Context context, String title, CharSequence message, String positiveText,
                             DialogInterface.OnClickListener positive,
                             DialogInterface.OnClickListener negative, boolean cancelable) {
        // A dialog cannot be added to the window of an activity that is closing.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positiveText, positive);
        if (negative != null) {
            builder.setNegativeButton(NEGATIVE, negative);
        }
        builder.show();
    }
}
