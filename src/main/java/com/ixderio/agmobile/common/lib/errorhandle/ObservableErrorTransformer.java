/*
 * Lets an Observable be converted with compose, so each item arrives wrapped in a Result and an
 * upstream error becomes one final Result holding the mapped error.
 */
package com.ixderio.agmobile.common.lib.errorhandle;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * 自动处理Rxjava 异常的 {@link Observable} 转换器
 */
public class ObservableErrorTransformer<T> implements ObservableTransformer<T, Result<T>> {

    @Override
    public ObservableSource<Result<T>> apply(Observable<T> upstream) {
        return ErrorHandleUtil.rxjavaResponseToResult(upstream);
    }

}
