/*
 * Declares the single factory method that progress dialog makers implement to build a Dialog for a
 * given context.
 */
package com.ixderio.agmobile.common.lib.ui.progressdialog;

import android.app.Dialog;
import android.content.Context;

/**
 *
 * <p>用于创建dialog的接口</p>
 */

public interface DialogMakeAbility {

    Dialog makeDialog(Context context);
}
