/*
 * Process-wide singleton that wraps one EasyHttp file download. Callers set the server base URL,
 * remote path, save directory and file name through chained setters, then call Download, which
 * starts the request and reports the outcome to an AuthDownloadListener. Settings stay on the
 * shared instance, so a later Download reuses whatever was set last unless it is overwritten.
 * release cancels the running request through its Disposable.
 */
package com.ixderio.agmobile.busi.common.auth;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.DownloadProgressCallBack;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.disposables.Disposable;

import java.io.File;

/**
 * 下载单例管理
 *
 */
public class AuthDownloadManager {
    private static AuthDownloadManager instance;

    private String serverUrl;

    private String downloadPath;

    private String savePath;

    private String saveName;

    /**
     * Holds only the most recent request, because each Download overwrites it; release therefore
     * cancels only the newest one.
     */
    private Disposable downloadDisposable;

    private AuthDownloadManager() {

    }

    /**
     * Double-checked locking, so the lock is taken only while the instance has not yet been
     * created.
     */
    public static AuthDownloadManager getInstance() {
        if (instance == null) {
            synchronized (AuthDownloadManager.class) {
                if (instance == null) {
                    instance = new AuthDownloadManager();
                }
            }
        }
        return instance;
    }

    public AuthDownloadManager serverUrl(String url) {
        this.serverUrl = url;
        return this;
    }

    public AuthDownloadManager downLoadPath(String downLoadPath) {
        this.downloadPath = downLoadPath;
        return this;
    }

    public AuthDownloadManager savePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public AuthDownloadManager saveName(String saveName) {
        this.saveName = saveName;
        return this;
    }

    /**
     * The listener is called directly in the callbacks, so it must not be null.
     */
    public AuthDownloadManager Download(AuthDownloadListener listener) {
        downloadDisposable = EasyHttp.downLoad(downloadPath)
                .baseUrl(serverUrl)
                .savePath(savePath)
                .saveName(saveName)
                .execute(new DownloadProgressCallBack<File>() {
                    // Start and progress callbacks are left empty; only the final outcome reaches
                    // the listener.
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(ApiException e) {
                        listener.failed();
                    }


                    @Override
                    public void onComplete(String path) {
                        listener.success();
                    }

                    @Override
                    public void update(long bytesRead, long contentLength, boolean done) {

                    }
                });
        return this;
    }

    /**
     * The null and isDisposed checks let this be called before any Download, or more than once.
     */
    public void release() {
        if (downloadDisposable != null && !downloadDisposable.isDisposed()) {
            downloadDisposable.dispose();
        }
    }
}
