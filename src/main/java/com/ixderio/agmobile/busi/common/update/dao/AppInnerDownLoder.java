/*
 * Downloads the APK with OkHttp on an RxJava io thread into the app's external Downloads folder as
 * appName + ".apk", emitting percentages that update a non-cancellable progress dialog on the main
 * thread. On success the dialog closes and the callback receives the file; on any error the dialog
 * closes, the partial file is deleted and a toast appears.
 */
package com.ixderio.agmobile.busi.common.update.dao;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;

import com.ixderio.agmobile.common.lib.toast.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the APK inside the app, with a progress dialog, into the app's download folder.
 */
public class AppInnerDownLoder {

    /**
     * Also used by ApkUpdateManager.installApk and StatusBarDownLoader for the install intent and
     * the DownloadManager request.
     */
    public static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    public interface DownloadCallback {
        void onDownloaded(File file);
    }

    public static void downloadApk(Context context, String url, String appName, DownloadCallback callback) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCancelable(false);
        dialog.setTitle(appName);
        dialog.setMessage("正在下载新版本");
        dialog.setMax(100);
        dialog.show();

        // A download with the same appName overwrites the earlier file.
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), appName + ".apk");
        // Observable.create routes an exception thrown here, such as the IOException below, to the
        // error handler.
        Observable.<Integer>create(emitter -> {
            Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            try (ResponseBody body = response.body()) {
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code());
                }
                // -1 when the server sends no length; then no progress is emitted and the bar
                // stays at 0 until the download finishes.
                long total = body.contentLength();
                long read = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        read += n;
                        if (total > 0) {
                            // Percentage of bytes read. For example, 500,000 of 2,000,000 bytes
                            // gives 25; the long math keeps read * 100 from overflowing.
                            emitter.onNext((int) (read * 100 / total));
                        }
                    }
                }
            }
            // Signalled only after both streams have closed, so the file is complete when the
            // callback gets it.
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dialog::setProgress, e -> {
                    dialog.dismiss();
                    file.delete();
                    ToastUtil.shortToast(context, "下载失败");
                }, () -> {
                    dialog.dismiss();
                    callback.onDownloaded(file);
                });
    }
}
