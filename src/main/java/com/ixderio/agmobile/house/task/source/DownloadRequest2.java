/*
 * Replaces the library download's execute with a pipeline of its own. The pipeline downloads url,
 * rejects an empty or untyped response, maps and retries errors, and hands the body to a
 * DownloadSubscriber, which writes it under savePath and saveName and reports to the callback.
 * Work runs on the io scheduler unless the request is synchronous. savePath and saveName must be
 * set before execute, because the subscriber takes their values at that moment.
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

import okhttp3.ResponseBody;

public class DownloadRequest2 extends DownloadRequest {
    /**
     * The overrides below store into these fields, and execute passes them to the
     * DownloadSubscriber.
     */
    private String savePath;
    private String saveName;

    @Override
    public DownloadRequest savePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    @Override
    public DownloadRequest saveName(String saveName) {
        this.saveName = saveName;
        return this;
    }

    public DownloadRequest2(String url) {
        super(url);
    }

    @Override
    public <T> Disposable execute(final CallBack<T> back) {
        // Runs before apiManager, url and the retry settings are read below.
        build();
        return apiManager.downloadFile(url).compose(new ObservableTransformer<ResponseBody, ResponseBody>() {
            @Override
            public ObservableSource<ResponseBody> apply(@NonNull Observable<ResponseBody> upstream) {
                return isSyncRequest?upstream:upstream.subscribeOn(Schedulers.io())//请求在子线程
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io());//回调在子线程,回调回来处理文件写入
            }
        }).map(new Function<ResponseBody, ResponseBody>() {
            @Override
            public ResponseBody apply(@NonNull ResponseBody responseBody) throws Exception {
                // A missing body or content type fails with code 1001, and that error then goes
                // through the error transformer and the retry like any network error.
                if (responseBody == null || responseBody.contentType() == null) {
                    throw new ServerException(1001,"下载失败，请重试");
                }
                return responseBody;
            }}).compose(new HandleErrTransformer<ResponseBody>())
                .retryWhen(new RetryExceptionFunc(retryCount, retryDelay, retryIncreaseDelay))
                .subscribeWith(new DownloadSubscriber<>(context, savePath, saveName, back));
    }
}
