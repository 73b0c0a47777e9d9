/*
 * Stand-in for RxEasyHttp's DownloadRequest, written for this app from its callers (including its
 * subclasses DownloadRequest2/3): downloads url into savePath/saveName. execute fetches on the io
 * scheduler (or on the calling thread when isSyncRequest is set), writes the file there through
 * DownloadSubscriber, which reports progress and the result to the callback on the main thread,
 * and returns the Disposable that cancels the download.
 */
package com.zhouyou.http.request;

import android.content.Context;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.func.RetryExceptionFunc;
import com.zhouyou.http.subsciber.DownloadSubscriber;
import com.zhouyou.http.transformer.HandleErrTransformer;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

public class DownloadRequest extends BaseRequest<DownloadRequest> {
    protected boolean isSyncRequest;
    protected Context context;
    private String savePath;
    private String saveName;

    public DownloadRequest(String url) {
        super(url);
        context = EasyHttp.getContext();
    }

    public DownloadRequest savePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public DownloadRequest saveName(String saveName) {
        this.saveName = saveName;
        return this;
    }

    public <T> Disposable execute(CallBack<T> callBack) {
        build();
        Observable<ResponseBody> download = apiManager.downloadFile(url);
        if (!isSyncRequest) {
            download = download.subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io());
        }
        return download.compose(new HandleErrTransformer<ResponseBody>())
                .retryWhen(new RetryExceptionFunc(retryCount, retryDelay, retryIncreaseDelay))
                .subscribeWith(new DownloadSubscriber<>(context, savePath, saveName, callBack));
    }
}
