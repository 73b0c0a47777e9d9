package com.ixderio.agmobile.common.view.loadinglayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 加载状态容器（线性布局）。Its callers only hold it as a field type; it lays out its children
 * like a LinearLayout.
 */
public class ProgressLinearLayout extends LinearLayout {

    public ProgressLinearLayout(Context context) {
        super(context);
    }

    public ProgressLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
