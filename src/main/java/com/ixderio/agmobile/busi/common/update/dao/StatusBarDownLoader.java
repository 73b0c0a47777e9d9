package com.ixderio.agmobile.busi.common.update.dao;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.ixderio.agmobile.common.lib.sp.SharedPreferencesUtil;

/**
 * Downloads the APK through the system DownloadManager, shown in the status bar. The download id
 * is kept under KEY_DOWNLOAD_ID, where ApkInstallReceiver and the next version check find it.
 */
public class StatusBarDownLoader {

    public static final String KEY_DOWNLOAD_ID = "KEY_DOWNLOAD_ID";

    public static void download(Context context, String url, String description, String appName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(appName);
        request.setDescription(description);
        request.setMimeType(AppInnerDownLoder.APK_MIME_TYPE);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, appName + ".apk");
        long downloadId = FileDownloadManager.getInstance(context).getDownloadManager().enqueue(request);
        new SharedPreferencesUtil(context).setLong(KEY_DOWNLOAD_ID, downloadId);
    }
}
