/*
 * Stand-in for RxEasyHttp's request base, written for this app from its callers: the settings
 * one request is built from. It starts from EasyHttp's common headers and retry count; its own
 * baseUrl replaces the global base URL (an empty one keeps the global); relative urls resolve
 * against the base, absolute urls stay as they are. Timeouts are in milliseconds. build() makes
 * the ApiManager that performs the request over okhttp.
 */
package com.zhouyou.http.request;

import android.text.TextUtils;

import com.zhouyou.http.EasyHttp;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest<R>> {
    private static final long DEFAULT_TIMEOUT = 60 * 1000;

    protected String url;
    protected String baseUrl;
    protected final Map<String, String> headers;
    protected long readTimeOut = DEFAULT_TIMEOUT;
    protected long connectTimeout = DEFAULT_TIMEOUT;
    protected int retryCount;
    protected long retryDelay = 500;
    protected long retryIncreaseDelay = 0;
    protected ApiManager apiManager;

    public BaseRequest(String url) {
        this.url = url;
        this.headers = EasyHttp.getInstance().getCommonHeaders();
        this.retryCount = EasyHttp.getInstance().getRetryCount();
    }

    public R baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return (R) this;
    }

    /** Sets (or replaces) a header of this request. */
    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    /** Drops a header from this request, common headers included. */
    public R removeHeader(String key) {
        headers.remove(key);
        return (R) this;
    }

    public R connectTimeout(long millis) {
        this.connectTimeout = millis;
        return (R) this;
    }

    public R readTimeOut(long millis) {
        this.readTimeOut = millis;
        return (R) this;
    }

    public R retryCount(int retryCount) {
        this.retryCount = retryCount;
        return (R) this;
    }

    /** Makes apiManager from the settings as they are now. */
    public R build() {
        OkHttpClient client = EasyHttp.getInstance().newClientBuilder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeOut, TimeUnit.MILLISECONDS)
                .writeTimeout(readTimeOut, TimeUnit.MILLISECONDS)
                .build();
        String base = TextUtils.isEmpty(baseUrl) ? EasyHttp.getInstance().getBaseUrl() : baseUrl;
        apiManager = new ApiManager(client, base, headers);
        return (R) this;
    }
}
