/*
 * Handles DownloadManager completion broadcasts. It compares the finished download's id with the
 * one stored under KEY_DOWNLOAD_ID, resolves the file through FileDownloadManager and
 * UriToPathUtil, clears the stored id, and hands the file to ApkUpdateManager.installApk.
 */
package com.ixderio.agmobile.busi.common.update.event;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixderio.agmobile.busi.common.update.ApkUpdateManager;
import com.ixderio.agmobile.busi.common.update.dao.FileDownloadManager;
import com.ixderio.agmobile.busi.common.update.dao.StatusBarDownLoader;
import com.ixderio.agmobile.busi.common.update.utils.UriToPathUtil;
import com.ixderio.agmobile.common.lib.sp.SharedPreferencesUtil;

import java.io.File;

/**
 * Registered for DownloadManager.ACTION_DOWNLOAD_COMPLETE while an APK downloads in the status
 * bar: when that download (KEY_DOWNLOAD_ID) has succeeded, it opens the installer.
 */
public class ApkInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 stands for a broadcast without an id.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
        SharedPreferencesUtil preferences = new SharedPreferencesUtil(context);
        // Only the download id last stored by StatusBarDownLoader passes. Once that id is cleared
        // to -1, nothing matches, because an incoming -1 has already returned.
        if (downloadId == -1L || downloadId != preferences.getLong(StatusBarDownLoader.KEY_DOWNLOAD_ID, -1L)) {
            return;
        }
        // Null unless the download succeeded, and getRealFilePath turns null into a null path.
        Uri uri = FileDownloadManager.getInstance(context).getDownloadUri(downloadId);
        String path = UriToPathUtil.getRealFilePath(context, uri);
        if (path == null) {
            return;
        }
        // Cleared before installing, so a repeated broadcast for the same id does nothing.
        preferences.setLong(StatusBarDownLoader.KEY_DOWNLOAD_ID, -1L);
        ApkUpdateManager.installApk(context, new File(path));
    }
}
