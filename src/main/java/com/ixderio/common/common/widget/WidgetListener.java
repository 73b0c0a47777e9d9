package com.ixderio.common.common.widget;

import android.support.annotation.Nullable;

/**
 * 单个 widget 值变化监听
 */
public interface WidgetListener {
    /**
     * @param widget 触发变化的widget
     * @param oldValue input widget发生变化前的值
     * @param newValue null 或者 input widget发生变化的值
     * @param isUserChange true表示通过用户触发了界面点击更改，false表示通过界面显示数据
     */
    void onValueChange(BaseFormWidget widget, Object oldValue, @Nullable Object newValue, boolean isUserChange);
}
