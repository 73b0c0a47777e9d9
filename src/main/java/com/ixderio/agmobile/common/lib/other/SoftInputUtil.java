/*
 * Shows or hides the soft keyboard for a given view through InputMethodManager.
 */
package com.ixderio.agmobile.common.lib.other;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘显示/隐藏
 */
public class SoftInputUtil {

    private SoftInputUtil() {
    }

    public static void toggle(View view, boolean show) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            // The view is focused first because showSoftInput acts on the view that holds input
            // focus.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // Hiding uses the view's window token, so it closes the keyboard for that window
            // whichever view has focus.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
