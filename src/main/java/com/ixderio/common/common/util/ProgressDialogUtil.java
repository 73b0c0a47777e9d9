package com.ixderio.common.common.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The "please wait" spinner of long jobs. Each show opens one spinner; dismissProgressDialog
 * closes the latest one and dismissAll closes every spinner still open.
 */
public class ProgressDialogUtil {

    private static final String DEFAULT_MESSAGE = "请稍候...";

    private static final List<ProgressDialog> sDialogs = new ArrayList<>();

    public static void showProgressDialog(Context context, boolean cancelable) {
        showProgressDialog(context, DEFAULT_MESSAGE, cancelable);
    }

    public static void showProgressDialog(Context context, String message, boolean cancelable) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        // A spinner cancelled with the back key no longer counts as open.
        dialog.setOnCancelListener(d -> sDialogs.remove(d));
        sDialogs.add(dialog);
        dialog.show();
    }

    public static void dismissProgressDialog() {
        if (sDialogs.isEmpty()) {
            return;
        }
        dismiss(sDialogs.remove(sDialogs.size() - 1));
    }

    public static void dismissAll() {
        for (ProgressDialog dialog : sDialogs) {
            dismiss(dialog);
        }
        sDialogs.clear();
    }

    public static boolean isShowing() {
        for (ProgressDialog dialog : sDialogs) {
            if (dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    private static void dismiss(ProgressDialog dialog) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
