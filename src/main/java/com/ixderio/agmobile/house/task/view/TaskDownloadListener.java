/*
 * Callbacks that a task download flow reports to: all data ready for a task id, a task download
 * and offline package generation.
 */
package com.ixderio.agmobile.house.task.view;

import com.ixderio.agmobile.house.task.model.DownloadTask;
import com.ixderio.agmobile.house.task.model.MyTaskBean;
import com.zhouyou.http.callback.DownloadProgressCallBack;

/**
 * 任务下载回调监听
 */
public interface TaskDownloadListener{

    /**
     * 所有准备完成
     */
    void onAllDataReady(String taskId);

    void onTaskDownload(DownloadTask downloadTask);

    /**
     * Overload that also hands over a progress callback for the download.
     */
    void onTaskDownload(MyTaskBean taskBean, DownloadProgressCallBack<String> callBack);

    void onOfflinePackageGenerate(MyTaskBean taskBean);//生成离线包
}
