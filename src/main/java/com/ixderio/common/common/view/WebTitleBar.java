/*
 * Title bar whose main title is set to text size 14 and may wrap onto at most two lines; this is
 * applied once the parent has built its views.
 */
package com.ixderio.common.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ixderio.agmobile.common.view.navigation.TitleBar;

/**
 * 主标题可显示两行的TitleBar
 */
public class WebTitleBar extends TitleBar {


    public WebTitleBar(Context context) {
        super(context);
    }

    public WebTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        // Runs first so tv_title exists before it is restyled.
        super.initView();
        tv_title.setTextSize(14);
        tv_title.setSingleLine(false);
        tv_title.setMaxLines(2);
    }

    /**
     * 设置主标题的文字大小
     *
     * @param size
     */
    public void setTitleSize(int size) {
        // Replaces the size 14 set in initView; TextView reads the value as scaled pixels.
        tv_title.setTextSize(size);
    }
}
