/*
 * Stand-in for RxEasyHttp's DownloadProgressCallBack, written for this app from its callers:
 * a download reports onStart, then update(bytesRead, total, done) as the file is written, then
 * onComplete(path of the written file), or onError. DownloadSubscriber calls these on the main
 * thread.
 */
package com.zhouyou.http.callback;

public abstract class DownloadProgressCallBack<T> extends CallBack<T> {

    public abstract void update(long bytesRead, long contentLength, boolean done);

    public abstract void onComplete(String path);
}
