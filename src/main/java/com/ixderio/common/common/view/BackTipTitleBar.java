/*
 * A title bar whose back button, when back is allowed, calls the hosting Activity's onBackPressed,
 * so that activity's own back handling runs.
 */
package com.ixderio.common.common.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.ixderio.agmobile.common.view.navigation.TitleBar;

/**
 * 返回按钮调用Activity的onBackPressed的标题栏
 */

public class BackTipTitleBar extends TitleBar {
    public BackTipTitleBar(Context context) {
        super(context);
    }

    public BackTipTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackTipTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        super.initView();

        // The listener is set after the parent has built its views. The context must be an
        // Activity, or the click fails on the cast.
        if (canBack) {
            btnBack.setOnClickListener(view -> {
                ((Activity) getContext()).onBackPressed();
            });
        }
    }
}
