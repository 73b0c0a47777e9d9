/*
 * Entry points for the task module. List, URL, form-data and detail lookups come back as
 * Observables, most of them wrapping an ApiResult. File and tile downloads return a Disposable
 * that cancels the download, and report progress through a DownloadProgressCallBack.
 */
package com.ixderio.agmobile.house.task.source;

import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.house.task.model.DownloadTask;
import com.ixderio.agmobile.house.task.model.MyTaskBean;
import com.ixderio.agmobile.house.task.model.TaskDetail;
import com.zhouyou.http.callback.DownloadProgressCallBack;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Map;

/**
 * 包含所有任务模块的接口
 */
public interface ITaskRepository {
    Observable<ApiResult<List<MyTaskBean>>> getAllTaskList(int pageNumber, int pageSize, int isCompleteTask, Map<String, String> conditionMap);

    Observable<ApiResult<List<MyTaskBean>>> getMyTaskList(int pageNumber, int pageSize, int isCompleteTask, Map<String, String> conditionMap);

    Observable<ApiResult<String>> getTaskDownloadUrl(String taskId,int number,String wkt);

    Observable<ApiResult<String>> getFormDataList(String taskId,int layerid);

    /**
     * Callers keep the returned Disposable to cancel the download; progress and completion arrive
     * through callBack.
     */
    Disposable getTaskPackageFile(String url, int number, String downloadType, String fileName, DownloadProgressCallBack<String> callBack);

    Disposable getTaskOfflineShp(MyTaskBean taskBean, DownloadProgressCallBack<String> callBack);

    Disposable getTaskPackageFileNew(String baseMapUrl, String fileName, DownloadProgressCallBack<String> callBack);

    Disposable getMBTiles(String baseMapUrl,String fileName,com.zhouyou.http.callback.DownloadProgressCallBack<String> callBack);

    Observable<Boolean> deleteBasemapByTaskName(String taskName);

    Observable<ApiResult<TaskDetail>> getTaskDitale(String taskId);

    Observable<ApiResult<List<MyTaskBean>>> getBaseMapListByTaskList();

    Observable<String> getTaskPackageSignal(String url, int number);

    /**
     * Takes its inputs as one DownloadTask, whose taskUrl, saveName and progress-callback fields
     * can carry what the other getMBTiles overload takes as separate arguments.
     */
    Disposable getMBTiles(DownloadTask downloadTask);
}
