/*
 * Stand-in for RxEasyHttp's ServerException, written for this app from its callers: a failure
 * the app raises itself with a code and a message (for example an empty download answer).
 */
package com.zhouyou.http.exception;

public class ServerException extends RuntimeException {
    private final int code;

    public ServerException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
