/*
 * Stand-in for RxEasyHttp's PostRequest, written for this app from its callers: a POST that sends
 * its params as a form body, or the requestBody given (params then go in the query string).
 * execute(String.class) gives the body text; the request runs when the Observable is subscribed,
 * on the io scheduler, and its result is delivered on the main thread (callers that pick their
 * own schedulers still may). Errors arrive as ApiException (see HandleErrTransformer) after the
 * request's retries.
 */
package com.zhouyou.http.request;

import com.zhouyou.http.func.RetryExceptionFunc;
import com.zhouyou.http.transformer.HandleErrTransformer;

import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.RequestBody;

public class PostRequest extends BaseRequest<PostRequest> {
    private final Map<String, String> params = new LinkedHashMap<>();
    private RequestBody requestBody;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest params(String key, String value) {
        params.put(key, value);
        return this;
    }

    public PostRequest requestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    public Observable<String> execute(Class<String> type) {
        build();
        return apiManager.post(url, new LinkedHashMap<>(params), requestBody)
                .compose(new HandleErrTransformer<String>())
                .retryWhen(new RetryExceptionFunc(retryCount, retryDelay, retryIncreaseDelay))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
