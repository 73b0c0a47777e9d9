/*
 * Stand-in for RxEasyHttp's HttpHeaders, written for this app from its callers: the header
 * name-value pairs handed to EasyHttp.addCommonHeaders.
 */
package com.zhouyou.http.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpHeaders {
    private final Map<String, String> headers = new LinkedHashMap<>();

    public HttpHeaders(String key, String value) {
        headers.put(key, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
