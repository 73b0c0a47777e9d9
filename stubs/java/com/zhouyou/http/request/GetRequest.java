/*
 * Stand-in for RxEasyHttp's GetRequest, written for this app from its callers: a GET whose params
 * go in the query string. execute(String.class) gives the body text; the request runs when the
 * Observable is subscribed, on the io scheduler, and its result is delivered on the main thread
 * (callers that pick their own schedulers still may). Errors arrive as ApiException (see HandleErrTransformer) after the request's retries.
 */
package com.zhouyou.http.request;

import com.zhouyou.http.func.RetryExceptionFunc;
import com.zhouyou.http.transformer.HandleErrTransformer;

import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class GetRequest extends BaseRequest<GetRequest> {
    private final Map<String, String> params = new LinkedHashMap<>();

    public GetRequest(String url) {
        super(url);
    }

    public GetRequest params(String key, String value) {
        params.put(key, value);
        return this;
    }

    public Observable<String> execute(Class<String> type) {
        build();
        return apiManager.get(url, new LinkedHashMap<>(params))
                .compose(new HandleErrTransformer<String>())
                .retryWhen(new RetryExceptionFunc(retryCount, retryDelay, retryIncreaseDelay))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
