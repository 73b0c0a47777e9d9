/*
 * Wraps a click listener so that clicks coming within a set interval of the last accepted click
 * are dropped; the two-argument form uses 1000 ms.
 */
package com.ixderio.agmobile.common.lib.ui;

import android.view.View;

/**
 * Click 禁止过快点击
 */

public class ClickUtil {

    public static void bind(View view, View.OnClickListener l) {
        bind(view, l, 1000);
    }

    public static void bind(View view, final View.OnClickListener l, final long interval) {
        view.setOnClickListener(new View.OnClickListener() {

            long lastClickTime = 0;

            @Override
            public void onClick(View v) {
                long curr = System.currentTimeMillis();
                // Each wrapper keeps its own lastClickTime starting at 0, so the first click
                // passes; with interval 1000, a click 1500 ms after an accepted one runs but one
                // 1000 ms after is dropped.
                if (curr - lastClickTime > interval) {
                    lastClickTime = curr;
                    if (l != null) {
                        l.onClick(v);
                    }
                }
            }
        });
    }
}
