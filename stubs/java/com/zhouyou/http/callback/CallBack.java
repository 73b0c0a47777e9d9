/*
 * Stand-in for RxEasyHttp's CallBack, written for this app from its callers: what a download
 * reports to. The app only uses it through DownloadProgressCallBack.
 */
package com.zhouyou.http.callback;

import com.zhouyou.http.exception.ApiException;

public abstract class CallBack<T> {

    public abstract void onStart();

    public abstract void onError(ApiException e);
}
