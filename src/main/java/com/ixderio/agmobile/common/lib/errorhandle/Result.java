/*
 * Holds either a response value or an error. The error transformers set data with a null error on
 * success, and null data with a ResponseThrowable on failure.
 */
package com.ixderio.agmobile.common.lib.errorhandle;

/**
 * 异常封装类，用于统一处理异常
 */
public class Result<T> {

    private T data;
    private Throwable error;

    public Result(T data, Throwable error) {
        this.data = data;
        this.error = error;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public Throwable getError() {
        return error;
    }

    public void setError(Throwable error) {
        this.error = error;
    }

}
