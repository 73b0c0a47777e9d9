package com.ixderio.agmobile.common.lib.errorhandle;

import com.ixderio.agmobile.common.lib.log.LogUtil;
import com.google.gson.JsonParseException;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Observable;

import java.net.ConnectException;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * Rxjava 异常处理工具类
 */
public class ErrorHandleUtil {
    protected static final String TAG = "ErrorHandleUtil";

    /**
     * 将请求响应结果(T)和异常转换为 {@link Result} 类型的 {@link Observable}，以此来统一处理 Rxjava 请求出现的异常。
     * @param observable 请求响应
     * @param <T> 请求响应模型
     * @return {@link Result} 类型的 {@link Observable}
     */
    public static <T> Observable<Result<T>> rxjavaResponseToResult(Observable<T> observable) {
        // Failures become a Result with null data instead of ending the stream with onError, so
        // subscribers check getError() on each item.
        return observable.map(t -> wrapResult(t))
                .onErrorReturn(throwable -> errorToResult(throwable));
    }

    /**
     * 将请求响应结果(T)和异常转换为 {@link Result} 类型的 {@link Flowable}，以此来统一处理 Rxjava 请求出现的异常。
     * @param observable 请求响应
     * @param <T> 请求响应模型
     * @return {@link Result} 类型的 {@link Flowable}
     */
    public static <T> Flowable<Result<T>> rxjavaResponseToResult(Flowable<T> observable) {
        return observable.map(t -> wrapResult(t))
                .onErrorReturn(throwable -> errorToResult(throwable));
    }

    /**
     * 将请求响应结果(T)和异常转换为 {@link Result} 类型的 {@link Maybe}，以此来统一处理 Rxjava 请求出现的异常。
     * @param maybe 请求响应
     * @param <T> 请求响应模型
     * @return {@link Result} 类型的 {@link Maybe}
     */
    public static <T> Maybe<Result<T>> rxjavaResponseToResult(Maybe<T> maybe) {
        return maybe.map(t -> wrapResult(t))
                .onErrorReturn(throwable -> errorToResult(throwable));
    }

    /**
     * 根据Throwable 的类型转换成对应的 {@link ResponseThrowable}
     * @param e 异常
     * @return {@link ResponseThrowable}
     */
    public static ResponseThrowable handleException(Throwable e) {
        LogUtil.i(TAG, "e.toString = " + e.toString());
        ResponseThrowable ex;
        // The first matching type wins. Codes are 1000 for anything else, 1001 for parsing, 1002
        // for connection or timeout, 1003 for HTTP and 1005 for SSL. Server errors keep their own
        // code.
        if (e instanceof HttpException) {
            //HTTP错误
            HttpException httpError = (HttpException) e;
            ex = new ResponseThrowable(e, 1003);
            ex.message = getHttpErrorMessage(httpError);
        } else if (e instanceof ApiException2) {
            ApiException2 serverError = (ApiException2) e;
            ex = new ResponseThrowable(serverError, serverError.code);
            ex.message = serverError.message;
        } else if (e instanceof JsonParseException || e instanceof JSONException) {
            ex = new ResponseThrowable(e, 1001);
            ex.message = "解析错误";
        } else if (e instanceof ConnectException) {
            ex = new ResponseThrowable(e, 1002);
            ex.message = "连接失败";
        } else if (e instanceof SSLHandshakeException) {
            ex = new ResponseThrowable(e, 1005);
            ex.message = "证书验证失败";
        } else if (e instanceof TimeoutException) {
            ex = new ResponseThrowable(e, 1002);
            ex.message = "查询超时.....";
        } else {
            // Any unlisted exception, network or not, is reported with code 1000 and the no-result
            // message.
            ex = new ResponseThrowable(e, 1000);
            ex.message = "查无结果";
        }
        return ex;
    }

    /**
     * 根据HTTP的错误码获取对应的错误信息
     * @param e HTTP异常
     * @return 错误信息
     */
    private static String getHttpErrorMessage(HttpException e) {
        // Other status codes fall back to the HTTP reason phrase from message().
        return e.code() == 500 ? "服务器发生错误" : e.code() == 404 ? "请求地址不存在" : e.code() == 403 ? "请求被服务器拒绝" : e.code() == 307 ? "请求被重定向到其他页面" : e.message();
    }

    /**
     * 将请求响应结果包裹为 {@link Result}
     * @param t 请求响应结果
     * @param <T> 请求响应结果信息
     * @return 包裹后的 {@link Result}
     */
    private static <T> Result<T> wrapResult(T t) {
        // The error stays null on success, and callers use that to tell success from failure.
        return new Result<>(t, null);
    }

    /**
     * 将请求异常转换为 {@link Result}
     * @param throwable 请求异常
     * @param <T> 在 {@link Result} 中代表请求响应结果类型
     * @return 包含异常的 {@link Result}
     */
    private static <T> Result<T> errorToResult(Throwable throwable) {
        // The original throwable also remains reachable as the cause of the returned
        // ResponseThrowable.
        throwable.printStackTrace();
        return new Result<>(null, handleException(throwable));
    }

    /**
     * The public message field is separate from Throwable's own message, so getMessage() returns
     * the cause's text, not this field.
     */
    public static class ResponseThrowable extends Exception {
        public int code;
        public String message;

        public ResponseThrowable(Throwable throwable, int code) {
            super(throwable);
            this.code = code;
        }
    }

    class ApiException2 extends RuntimeException {
        int code;
        String message;
    }

}
