/*
 * Holds process-wide state for base map downloads: a task list and a downloading flag that callers
 * set and read. The single instance is created lazily without synchronization. The Context
 * argument is not kept.
 */
package com.ixderio.agmobile.house.task.util;

import android.content.Context;

import com.ixderio.agmobile.house.task.model.DownloadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载底图管理器
 *
 */

public class BaseMapDownloadManager {
    private List<DownloadTask> downloadTasks;//下载任务列表
    private static BaseMapDownloadManager instance=null;
    //是否正在下载
    private boolean downloading;

    private BaseMapDownloadManager(Context context) {
        downloadTasks=new ArrayList<>();
    }

    /**
     * Only the first call creates the instance. Later calls ignore their context and return the
     * same object.
     */
    public static BaseMapDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new BaseMapDownloadManager(context);
        }
        return instance;
    }


    /**
     * Returns the live list, so changes made by a caller are seen by everyone.
     */
    public List<DownloadTask> getDownloadTasks() {
        return downloadTasks;
    }

    /**
     * Replaces the list reference rather than copying its contents.
     */
    public void setDownloadTasks(List<DownloadTask> downloadTasks) {
        this.downloadTasks = downloadTasks;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public boolean isDownloading() {
        return downloading;
    }
}
