/*
 * Callbacks for importing offline task data: one asks for a task's data to be downloaded with
 * progress reported through the callback, and the other says all data for a task id is ready.
 */
package com.ixderio.agmobile.house.offline.input.listener;

import com.ixderio.agmobile.house.offline.input.model.InputListBean;
import com.zhouyou.http.callback.DownloadProgressCallBack;

public interface InputListener {
    void onTaskDownload(InputListBean bean, DownloadProgressCallBack<String> callBack);

    void onAllDataReady(String taskId);
}
