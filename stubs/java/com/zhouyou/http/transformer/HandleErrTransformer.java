/*
 * Stand-in for RxEasyHttp's HandleErrTransformer, written for this app from its callers: turns
 * every error of the stream into an ApiException that carries the original failure as its cause
 * (an HTTP error keeps its retrofit2.HttpException, so callers can read the error body) and a
 * code: the HTTP status, the ServerException's code, 1002 for a network failure, else 1000.
 */
package com.zhouyou.http.transformer;

import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.exception.ServerException;

import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import retrofit2.HttpException;

public class HandleErrTransformer<T> implements ObservableTransformer<T, T> {

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        return upstream.onErrorResumeNext((Throwable e) -> Observable.<T>error(handle(e)));
    }

    public static ApiException handle(Throwable e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        if (e instanceof HttpException) {
            return new ApiException(e, ((HttpException) e).code());
        }
        if (e instanceof ServerException) {
            return new ApiException(e, ((ServerException) e).getCode());
        }
        if (e instanceof IOException) {
            return new ApiException(e, 1002);
        }
        return new ApiException(e, 1000);
    }
}
