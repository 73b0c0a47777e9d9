package com.ixderio.common.map.busi.common;

import android.app.Activity;

/**
 * 顶层的View接口
 */

public interface BaseView<T> {
    /**
     * 设置Presenter（MVP框架中的P）
     *
     * @param presenter Presenter
     */
    void setPresenter(T presenter);

    /**
     * 获取宿主Activity
     *
     * @return Activity View所在的Activity
     */
    Activity getActivity();
}
