package com.ixderio.common.map.busi.common;

/**
 * 顶层的Presenter
 */

public interface BasePresenter {
    /**
     * 绑定View时调用
     */
    void subscribe();

    /**
     * 当解绑时调用
     */
    void unsubscribe();
}
