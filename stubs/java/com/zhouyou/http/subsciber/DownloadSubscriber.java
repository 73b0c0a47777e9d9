/*
 * Stand-in for RxEasyHttp's DownloadSubscriber, written for this app from its callers: receives
 * the downloaded body and writes it to savePath/saveName (without them: the app's files
 * directory, a name from the time; a name without extension gets the content type's, as the
 * offline map's tiles are looked up by it) on the thread the body arrives on. The callback hears
 * onStart, then for a DownloadProgressCallBack update(bytesWritten, total, done) whenever the
 * whole percentage grows, and onComplete(path of the file); on any failure onError(ApiException).
 * Callbacks run on the main thread; nothing is reported after the subscription is disposed.
 */
package com.zhouyou.http.subsciber;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.callback.DownloadProgressCallBack;
import com.zhouyou.http.transformer.HandleErrTransformer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.observers.DisposableObserver;
import okhttp3.ResponseBody;

public class DownloadSubscriber<T> extends DisposableObserver<ResponseBody> {
    private final Context context;
    private final String savePath;
    private final String saveName;
    private final CallBack<T> callBack;
    private final Handler main = new Handler(Looper.getMainLooper());

    public DownloadSubscriber(Context context, String savePath, String saveName, CallBack<T> callBack) {
        this.context = context;
        this.savePath = savePath;
        this.saveName = saveName;
        this.callBack = callBack;
    }

    @Override
    protected void onStart() {
        report(callBack::onStart);
    }

    @Override
    public void onNext(ResponseBody body) {
        File dir = savePath != null ? new File(savePath) : context.getFilesDir();
        String name = saveName != null ? saveName : "download_" + System.currentTimeMillis();
        if (!name.contains(".") && body.contentType() != null) {
            // a name without extension gets the one of the content type (image/png: .png)
            name += "." + body.contentType().subtype();
        }
        File file = new File(dir, name);
        try (ResponseBody b = body; InputStream in = b.byteStream()) {
            dir.mkdirs();
            long total = b.contentLength();
            long written = 0;
            long percent = -1;
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (isDisposed()) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    written += n;
                    if (total > 0 && written * 100 / total > percent) {
                        percent = written * 100 / total;
                        progress(written, total, written == total);
                    }
                }
            }
            if (written > 0 && (total <= 0 || written != total)) {
                // length unknown beforehand: one final report with what was written
                progress(written, written, true);
            }
            final String path = file.getPath();
            if (callBack instanceof DownloadProgressCallBack) {
                report(() -> ((DownloadProgressCallBack<T>) callBack).onComplete(path));
            }
        } catch (IOException | RuntimeException e) {
            onError(e);
        }
    }

    @Override
    public void onError(Throwable e) {
        report(() -> callBack.onError(HandleErrTransformer.handle(e)));
    }

    @Override
    public void onComplete() {
    }

    private void progress(long written, long total, boolean done) {
        if (callBack instanceof DownloadProgressCallBack) {
            report(() -> ((DownloadProgressCallBack<T>) callBack).update(written, total, done));
        }
    }

    /** Runs the call on the main thread, unless the subscription has been disposed by then. */
    private void report(Runnable call) {
        Runnable guarded = () -> {
            if (!isDisposed()) {
                call.run();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            guarded.run();
        } else {
            main.post(guarded);
        }
    }
}
