/*
 * Lets a Flowable be converted with compose, so each item arrives wrapped in a Result and an
 * upstream error becomes one final Result holding the mapped error.
 */
package com.ixderio.agmobile.common.lib.errorhandle;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;

import org.reactivestreams.Publisher;

/**
 * 自动处理Rxjava 异常的 {@link Flowable} 转换器
 */
public class FlowableErrorTransformer<T> implements FlowableTransformer<T, Result<T>> {

    @Override
    public Publisher<Result<T>> apply(Flowable<T> upstream) {
        return ErrorHandleUtil.rxjavaResponseToResult(upstream);
    }

}
