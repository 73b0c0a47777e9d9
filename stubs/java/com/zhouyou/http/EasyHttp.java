/*
 * Stand-in for RxEasyHttp's EasyHttp (com.zhouyou.http), written for this app from its callers.
 * Holds the application context and the settings every request starts from: the global base
 * URL, the retry count, the common headers and the okhttp interceptors. Requests (get, post,
 * downLoad) run over okhttp 3.14.9.
 */
package com.zhouyou.http;

import android.app.Application;
import android.content.Context;

import com.zhouyou.http.model.HttpHeaders;
import com.zhouyou.http.request.DownloadRequest;
import com.zhouyou.http.request.GetRequest;
import com.zhouyou.http.request.PostRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class EasyHttp {
    private static volatile Application sContext;
    private static final EasyHttp INSTANCE = new EasyHttp();

    /** One client; each request derives its own from it, sharing connections and threads. */
    private final OkHttpClient client = new OkHttpClient();
    private String baseUrl;
    /** Attempts after the first failure of a request that did not set its own retryCount. */
    private int retryCount = 3;
    private final Map<String, String> commonHeaders = new LinkedHashMap<>();
    private final List<Interceptor> interceptors = new ArrayList<>();

    private EasyHttp() {
    }

    public static void init(Application application) {
        sContext = application;
    }

    /** Throws IllegalStateException until init has been called. */
    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("EasyHttp.init(Application) has not been called");
        }
        return sContext;
    }

    /** A builder of the shared client, holding the interceptors added so far. */
    public static OkHttpClient.Builder getOkHttpClientBuilder() {
        return INSTANCE.newClientBuilder();
    }

    public static EasyHttp getInstance() {
        return INSTANCE;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static DownloadRequest downLoad(String url) {
        return new DownloadRequest(url);
    }

    public synchronized EasyHttp setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public synchronized EasyHttp setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    /** A header already held under the same name is replaced. */
    public synchronized EasyHttp addCommonHeaders(HttpHeaders headers) {
        commonHeaders.putAll(headers.getHeaders());
        return this;
    }

    /** The same interceptor object is held once, however often it is added. */
    public synchronized EasyHttp addInterceptor(Interceptor interceptor) {
        if (!interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
        }
        return this;
    }

    public synchronized String getBaseUrl() {
        return baseUrl;
    }

    public synchronized int getRetryCount() {
        return retryCount;
    }

    /** A copy: a request's own header changes stay with that request. */
    public synchronized Map<String, String> getCommonHeaders() {
        return new LinkedHashMap<>(commonHeaders);
    }

    /** The shared client with the interceptors added so far. */
    public synchronized OkHttpClient.Builder newClientBuilder() {
        OkHttpClient.Builder builder = client.newBuilder();
        builder.interceptors().addAll(interceptors);
        return builder;
    }
}
