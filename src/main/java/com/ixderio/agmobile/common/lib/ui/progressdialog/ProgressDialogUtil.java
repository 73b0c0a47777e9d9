/*
 * Holds at most one progress dialog in a static field, built by DefaultProgressDialogMaker with
 * the given message and cancel setting.
 */
package com.ixderio.agmobile.common.lib.ui.progressdialog;

import android.app.Activity;
import android.app.Dialog;

/**
 * 显示/关闭进度对话框，同一时间只有一个：showing another closes the one before.
 */
public class ProgressDialogUtil {

    private static Dialog dialog;

    private ProgressDialogUtil() {
    }

    public static void showProgressDialog(Activity activity, String message, boolean cancelable) {
        dismissProgressDialog();
        DefaultProgressDialogMaker maker = new DefaultProgressDialogMaker();
        maker.setContent(message);
        dialog = maker.makeDialog(activity);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public static void dismissProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was already closed, for example cancelled by the user, so
        // the static field no longer holds the dialog or its activity.
        dialog = null;
    }
}
