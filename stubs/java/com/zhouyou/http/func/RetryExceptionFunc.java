/*
 * Stand-in for RxEasyHttp's RetryExceptionFunc, written for this app from its callers: the
 * handler for retryWhen. A failure is tried again up to count times, after waiting
 * delay + attempt * increaseDelay milliseconds on the thread the failure arrived on (so the retried
 * request runs where the caller put it). Failures the server answered with an HTTP status are not
 * retried; network failures and the app's ServerExceptions are.
 */
package com.zhouyou.http.func;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import retrofit2.HttpException;

public class RetryExceptionFunc implements Function<Observable<? extends Throwable>, ObservableSource<?>> {
    private final int count;
    private final long delay;
    private final long increaseDelay;

    public RetryExceptionFunc(int count, long delay, long increaseDelay) {
        this.count = count;
        this.delay = delay;
        this.increaseDelay = increaseDelay;
    }

    @Override
    public ObservableSource<?> apply(Observable<? extends Throwable> errors) {
        final int[] attempt = {0};
        return errors.flatMap(e -> {
            boolean answered = e instanceof HttpException || e.getCause() instanceof HttpException;
            if (answered || attempt[0] >= count) {
                return Observable.<Long>error(e);
            }
            long wait = delay + attempt[0] * increaseDelay;
            attempt[0]++;
            return wait > 0 ? Observable.timer(wait, TimeUnit.MILLISECONDS, Schedulers.trampoline())
                    : Observable.just(0L);
        });
    }
}
