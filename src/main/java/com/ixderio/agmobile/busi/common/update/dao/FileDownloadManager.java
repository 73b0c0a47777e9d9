/*
 * Wraps the system DownloadManager as a process-wide singleton and queries it by download id for
 * the download's status or, once it has succeeded, its local file Uri. StatusBarDownLoader
 * enqueues through it, and ApkInstallReceiver resolves the finished APK through it.
 */
package com.ixderio.agmobile.busi.common.update.dao;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * The system DownloadManager, and the state and file of one of its downloads.
 */
public class FileDownloadManager {

    /**
     * Created on first use and then kept for the life of the process.
     */
    private static FileDownloadManager instance;
    private final DownloadManager downloadManager;

    private FileDownloadManager(Context context) {
        // Taken from the application context, so the singleton does not hold on to an Activity.
        downloadManager = (DownloadManager) context.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Synchronized so that simultaneous first calls still create only one instance.
     */
    public static synchronized FileDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new FileDownloadManager(context);
        }
        return instance;
    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    /**
     * One of DownloadManager.STATUS_*, or -1 when the download is unknown.
     */
    public int getDownloadStatus(long downloadId) {
        // The cursor is closed by try-with-resources; a null cursor or one with no rows gives -1.
        try (Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId))) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            }
        }
        return -1;
    }

    /**
     * The downloaded file (a file:// Uri) once the download has succeeded, else null.
     */
    public Uri getDownloadUri(long downloadId) {
        try (Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId))) {
            // Any status but STATUS_SUCCESSFUL, including pending or failed, yields null.
            if (cursor != null && cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                String localUri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                return localUri == null ? null : Uri.parse(localUri);
            }
        }
        return null;
    }
}
