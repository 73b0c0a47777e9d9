package com.ixderio.agmobile.busi.bpm.widget;

import android.support.annotation.Nullable;

import com.ixderio.agmobile.busi.bpm.widget.view.BaseFormWidget;

/**
 * 在控件的值改变的时候触发的事件
 */
public interface WidgetListener {
    /**
     *
     * @param widget 值改变控件的实例
     * @param originalValue 原值
     * @param newValue 新值，可能为null
     * @param fromUser true 来自用户输入；false 来自于代码设置
     */
    void onValueChange(BaseFormWidget widget, Object originalValue, @Nullable Object newValue, boolean fromUser);
}
