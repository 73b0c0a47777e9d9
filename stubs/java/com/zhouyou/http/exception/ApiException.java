/*
 * Stand-in for RxEasyHttp's ApiException, written for this app from its callers: the error every
 * request reports. The cause is the original failure (a retrofit2.HttpException for a non-2xx
 * answer, the IOException for a network failure, a ServerException, ...); the message is the
 * cause's message.
 */
package com.zhouyou.http.exception;

public class ApiException extends Exception {
    private final int code;

    public ApiException(Throwable throwable, int code) {
        super(throwable.getMessage(), throwable);
        this.code = code;
    }

    @Override
    public String toString() {
        return "ApiException(" + code + "): " + getMessage();
    }
}
