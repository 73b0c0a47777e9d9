/*
 * Runs the same download pipeline as DownloadRequest2, but subscription, unsubscription and
 * callbacks run on an Executor given at construction. The URL is passed to each execute call.
 * build() runs once, in the constructor, not on each call. savePath and saveName are read when
 * execute is called.
 */
package com.ixderio.agmobile.house.task.source;

import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.exception.ServerException;
import com.zhouyou.http.func.RetryExceptionFunc;
import com.zhouyou.http.request.DownloadRequest;
import com.zhouyou.http.subsciber.DownloadSubscriber;
import com.zhouyou.http.transformer.HandleErrTransformer;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executor;

import okhttp3.ResponseBody;

/**
 * 在指定线程池上执行的下载请求
 */
public class DownloadRequest3 extends DownloadRequest {
    private String savePath;
    private String saveName;

    /**
     * Backs every scheduler in execute through Schedulers.from; with a single-thread executor, the
     * request, the file writing and the callbacks run one after another.
     */
    private Executor executor;
    @Override
    public DownloadRequest3 savePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    @Override
    public DownloadRequest3 saveName(String saveName) {
        this.saveName = saveName;
        return this;
    }
    public DownloadRequest3(String url,Executor executor) {
        super(url);
        // Done once here rather than in execute, so every later execute call works on the state
        // built now.
        build();
        this.executor=executor;
    }
    /**
     * This is an overload, not an override, so the inherited one-argument execute stays callable
     * and cannot use this executor. The url parameter hides the inherited url field, so one
     * request object can fetch several addresses.
     */
    public <T> Disposable execute(String url,final CallBack<T> back) {
        return apiManager.downloadFile(url).compose(new ObservableTransformer<ResponseBody, ResponseBody>() {
            @Override
            public ObservableSource<ResponseBody> apply(@NonNull Observable<ResponseBody> upstream) {
                return isSyncRequest?upstream:upstream.subscribeOn(Schedulers.from(executor))//请求在子线程
                        .unsubscribeOn(Schedulers.from(executor))
                        .observeOn(Schedulers.from(executor));//回调在子线程,回调回来处理文件写入
            }
        }).map(new Function<ResponseBody, ResponseBody>() {
            @Override
            public ResponseBody apply(@NonNull ResponseBody responseBody) throws Exception {
                if (responseBody == null || responseBody.contentType() == null) {
                    throw new ServerException(1001,"下载失败，请重试");
                }
                return responseBody;
            }}).compose(new HandleErrTransformer<ResponseBody>())
                .retryWhen(new RetryExceptionFunc(retryCount, retryDelay, retryIncreaseDelay))
                .subscribeWith(new DownloadSubscriber<>(context, savePath, saveName, back));
    }
}
