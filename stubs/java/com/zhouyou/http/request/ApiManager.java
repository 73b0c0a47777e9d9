/*
 * Stand-in for RxEasyHttp's request service, written for this app from its callers: performs
 * requests over okhttp for one base URL and set of headers. Each call runs when the Observable is
 * subscribed, on the subscribing thread, and is cancelled when the subscription is disposed. A
 * non-2xx answer fails with retrofit2.HttpException whose error body has been read in full, so it
 * can still be read after the connection is gone.
 */
package com.zhouyou.http.request;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.Observable;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.HttpException;

public class ApiManager {
    private final OkHttpClient client;
    private final String baseUrl;
    private final Map<String, String> headers;

    ApiManager(OkHttpClient client, String baseUrl, Map<String, String> headers) {
        this.client = client;
        this.baseUrl = baseUrl;
        this.headers = new LinkedHashMap<>(headers);
    }

    /** GET; emits the response body unread. The receiver closes it. */
    public Observable<ResponseBody> downloadFile(String url) {
        return call(() -> request(url, null).get().build());
    }

    /** GET with params in the query string; emits the body text. */
    Observable<String> get(String url, Map<String, String> params) {
        return call(() -> request(url, params).get().build()).map(ApiManager::read);
    }

    /** POST of body, or of params as a form when body is null (else params go in the query). */
    Observable<String> post(String url, Map<String, String> params, okhttp3.RequestBody body) {
        return call(() -> {
            if (body != null) {
                return request(url, params).post(body).build();
            }
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
            }
            return request(url, null).post(form.build()).build();
        }).map(ApiManager::read);
    }

    private static String read(ResponseBody body) throws IOException {
        try (ResponseBody b = body) {
            return b.string();
        }
    }

    private Request.Builder request(String url, Map<String, String> query) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            HttpUrl base = baseUrl == null ? null
                    : HttpUrl.parse(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/");
            if (base == null) {
                throw new IllegalArgumentException("No valid base URL (" + baseUrl + ") for " + url);
            }
            httpUrl = base.resolve(url);
            if (httpUrl == null) {
                throw new IllegalArgumentException("Cannot resolve " + url + " against " + baseUrl);
            }
        }
        if (query != null && !query.isEmpty()) {
            HttpUrl.Builder builder = httpUrl.newBuilder();
            for (Map.Entry<String, String> param : query.entrySet()) {
                builder.addQueryParameter(param.getKey(), param.getValue() == null ? "" : param.getValue());
            }
            httpUrl = builder.build();
        }
        Request.Builder builder = new Request.Builder().url(httpUrl);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        return builder;
    }

    private Observable<ResponseBody> call(Callable<Request> request) {
        return Observable.create(emitter -> {
            Call call = client.newCall(request.call());
            // Cancels until the body is handed on; a body read after that (downloads read it on
            // another thread after onComplete) is ended by closing it.
            AtomicBoolean handedOn = new AtomicBoolean();
            emitter.setCancellable(() -> {
                if (!handedOn.get()) {
                    call.cancel();
                }
            });
            Response response;
            try {
                response = call.execute();
            } catch (IOException e) {
                emitter.tryOnError(e);
                return;
            }
            if (!response.isSuccessful()) {
                ResponseBody errorBody;
                try (ResponseBody raw = response.body()) {
                    errorBody = ResponseBody.create(raw.contentType(), raw.bytes());
                } catch (IOException e) {
                    emitter.tryOnError(e);
                    return;
                }
                emitter.tryOnError(new HttpException(retrofit2.Response.error(errorBody,
                        response.newBuilder().body(null).build())));
                return;
            }
            if (emitter.isDisposed()) {
                response.close();
                return;
            }
            emitter.onNext(response.body());
            handedOn.set(true);
            emitter.onComplete();
        });
    }
}
