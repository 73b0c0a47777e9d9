/*
 * Base maker whose makeDialog returns null; DefaultProgressDialogMaker overrides it to build an
 * actual dialog.
 */
package com.ixderio.agmobile.common.lib.ui.progressdialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 
 * <p>用于获取进度条dialog的类</p>
 */

public class ProgressDialogMaker implements DialogMakeAbility {

    @Override
    public Dialog makeDialog(Context context) {
        return null;
    }

    public ProgressDialogMaker() {
    }
}
