package com.ixderio.common.map.busi.utils;

import android.support.annotation.NonNull;

import io.reactivex.Scheduler;

/**
 * 封装数据层与展示层之间数据传递的抽象管理器
 *
 */

public interface BaseSchedulerProvider {

    /**
     * 计算力度调度，该调度是用于回调的调度，在该调度签入的操作应该能快速完成的，如果有签入操作需要耗时比较多，不要用该调度
     */
    @NonNull
    Scheduler computation();

    /**
     * 执行最底的调度，可以执行任何耗时的操作，所以如果有耗时很多的签入操作都应该在该调度上操作
     */
    @NonNull
    Scheduler io();

    /**
     * 获得ui调度，该操作在主线程上，应该只做发射事件操作，不做耗时操作，不然会导致UI卡顿
     */
    @NonNull
    Scheduler ui();
}
