/*
 * Answers the task-repository calls from on-device storage instead of the server, scoped to the
 * user who is logged in when the repository is created. The two task-list queries turn the
 * caller's filter map into three condition maps for TaskLocalDataSource: exact match, like match
 * and a planDate range. Each stored JSON record is then deserialised into a MyTaskBean with
 * GsonUtils. Task detail is parsed from a record's detail JSON, and base-map entries come from
 * BaseMapLocalDataSource. Each query runs when the method is called, and the returned Observable
 * only re-emits the finished ApiResult.
 */
package com.ixderio.agmobile.house.task.source;

import android.text.TextUtils;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.validate.ListUtil;
import com.ixderio.agmobile.house.task.model.DownloadTask;
import com.ixderio.agmobile.house.task.model.MyTaskBean;
import com.ixderio.agmobile.house.task.model.TaskDetail;
import com.ixderio.agmobile.house.utils.GsonUtils;
import com.ixderio.common.offline.model.BaseMapLocalBean;
import com.ixderio.common.offline.model.TaskLocalBean;
import com.zhouyou.http.callback.DownloadProgressCallBack;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的任务数据仓库
 */

public class MyOfflineTaskRepository implements ITaskRepository {

  private TaskLocalDataSource taskLocalDataSource;
  private String userId;
  private BaseMapLocalDataSource baseMapLocalDataSource;

  public MyOfflineTaskRepository() {
    this.taskLocalDataSource = new TaskLocalDataSource();
    this.baseMapLocalDataSource = new BaseMapLocalDataSource();
    // A user must be logged in when the repository is built. The id then stays fixed for this
    // instance, so a later login change needs a new repository.
    userId = LoginManager.getInstance().getCurrentUser().getUserId();
  }

  /**
   * Filters stored tasks by userId and status, plus the optional taskType, taskName, startTime and
   * endTime keys of map. map must be non-null because every key is read from it.
   */
  @Override public Observable<ApiResult<List<MyTaskBean>>> getMyTaskList(int pageNum,
      int perPageNum, int taskStatus, Map<String, String> map) {
    ApiResult<List<MyTaskBean>> apiResult = new ApiResult<>();

    Map<String, String> conditionMap = new HashMap<>();
    Map<String, String> conditionLikeMap = new HashMap<>();
    Map<String, long[]> conditionBetweenMap = new HashMap<>();
    // = 比较
    conditionMap.put("userId", userId);
    // The status is compared as text, so taskStatus 2 becomes "2".
    conditionMap.put("status", taskStatus + "");
    // 任务类型
    if (!TextUtils.isEmpty(map.get("taskType"))) {
      conditionMap.put("taskType", map.get("taskType"));
    }
    // like 比较
    if (!TextUtils.isEmpty(map.get("taskName"))) {
      conditionLikeMap.put("taskName", map.get("taskName"));
    }
    // between 比较
    long[] planDate = new long[2];
    // Both bounds start at -1 and are replaced only when the matching key holds text, so startTime
    // "1000" with no endTime gives {1000, -1}.
    planDate[0] = -1;
    planDate[1] = -1;
    // Long.parseLong throws NumberFormatException on non-numeric text, and the exception leaves
    // the method before any Observable exists.
    if (!TextUtils.isEmpty(map.get("startTime"))) {
      planDate[0] = Long.parseLong(map.get("startTime"));
    }
    if (!TextUtils.isEmpty(map.get("endTime"))) {
      planDate[1] = Long.parseLong(map.get("endTime"));
    }
    // The range array is passed even when both ends are still -1.
    conditionBetweenMap.put("planDate", planDate);

    List<TaskLocalBean> taskBeansByUserId =
        taskLocalDataSource.getTaskBeansByUserId(conditionMap, conditionLikeMap,
            conditionBetweenMap);
    List<MyTaskBean> myTaskBeans = new ArrayList<>();

    // Records are converted in query order, and each record's json column must hold a MyTaskBean.
    for (TaskLocalBean taskLocalBean : taskBeansByUserId) {
      myTaskBeans.add(GsonUtils.getObject(taskLocalBean.getJson(), MyTaskBean.class));
    }
    // Both branches report success, so an empty result is a successful empty list, not a failure.
    if (ListUtil.isEmpty(taskBeansByUserId)) {
      apiResult.setSuccess(true);
      apiResult.setData(new ArrayList());
    } else {
      apiResult.setSuccess(true);
      apiResult.setData(myTaskBeans);
    }
    // Observable.just holds the result that was already built, so the scheduler only affects
    // delivery and not the database read above.
    return Observable.just(apiResult).subscribeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Builds the same query as getMyTaskList, including the userId condition, so both calls read the
   * same records for the same arguments.
   */
  @Override public Observable<ApiResult<List<MyTaskBean>>> getAllTaskList(int pageNum, int perPageNum,
      int taskStatus, Map<String, String> map) {
    ApiResult<List<MyTaskBean>> apiResult = new ApiResult<>();

    Map<String, String> conditionMap = new HashMap<>();
    Map<String, String> conditionLikeMap = new HashMap<>();
    Map<String, long[]> conditionBetweenMap = new HashMap<>();
    // = 比较
    conditionMap.put("userId", userId);
    conditionMap.put("status", taskStatus + "");
    // 任务类型
    if (!TextUtils.isEmpty(map.get("taskType"))) {
      conditionMap.put("taskType", map.get("taskType"));
    }
    // like 比较
    if (!TextUtils.isEmpty(map.get("taskName"))) {
      conditionLikeMap.put("taskName", map.get("taskName"));
    }
    // between 比较
    long[] planDate = new long[2];
    planDate[0] = -1;
    planDate[1] = -1;
    if (!TextUtils.isEmpty(map.get("startTime"))) {
      planDate[0] = Long.parseLong(map.get("startTime"));
    }
    if (!TextUtils.isEmpty(map.get("endTime"))) {
      planDate[1] = Long.parseLong(map.get("endTime"));
    }
    conditionBetweenMap.put("planDate", planDate);

    List<TaskLocalBean> taskBeansByUserId =
        taskLocalDataSource.getTaskBeansByUserId(conditionMap, conditionLikeMap,
            conditionBetweenMap);
    List<MyTaskBean> myTaskBeans = new ArrayList<>();

    for (TaskLocalBean taskLocalBean : taskBeansByUserId) {
      myTaskBeans.add(GsonUtils.getObject(taskLocalBean.getJson(), MyTaskBean.class));
    }
    if (ListUtil.isEmpty(taskBeansByUserId)) {
      apiResult.setSuccess(true);
      apiResult.setData(new ArrayList());
    } else {
      apiResult.setSuccess(true);
      apiResult.setData(myTaskBeans);
    }
    return Observable.just(apiResult).subscribeOn(AndroidSchedulers.mainThread());
  }

  @Override public Observable<ApiResult<String>> getFormDataList(String taskId, int taskType) {
    return null;
  }

  /**
   * Looks up one record by userId and taskId and parses its detail JSON into a TaskDetail.
   */
  @Override public Observable<ApiResult<TaskDetail>> getTaskDitale(String taskId) {
    ApiResult<TaskDetail> apiResult = new ApiResult<>();
    HashMap<String, String> map = new HashMap<>();
    map.put("userId", userId);
    map.put("taskId", taskId);
    // Any exception from the lookup or the Gson parse becomes success false with no data, so
    // callers get a failed result rather than an error signal.
    try {
      TaskLocalBean taskBeanById = taskLocalDataSource.getTaskBeanById(map);
      if (taskBeanById != null) {
        apiResult.setData(GsonUtils.getObject(taskBeanById.getDetailJson(), TaskDetail.class));
        apiResult.setSuccess(true);
      } else {
        // When no record matches, the result is success false and carries no data.
        apiResult.setSuccess(false);
      }
    } catch (Exception e) {
      apiResult.setSuccess(false);
    }
    return Observable.just(apiResult).subscribeOn(AndroidSchedulers.mainThread());
  }

  @Override
  public Observable<String> getTaskPackageSignal(String taskId, int taskType) {
    return null;
  }

  @Override
  public Disposable getTaskPackageFile(String taskId, int taskType, String signalId, String fileName, DownloadProgressCallBack<String> callBack) {
    return null;
  }

  @Override
  public Disposable getTaskPackageFileNew(String fileUrl, String fileName, DownloadProgressCallBack<String> callBack) {
    return null;
  }

  /**
   * Builds light MyTaskBean entries from the stored base-map records. Only city, task name, xzqdm,
   * province, task id (as id) and wkt are copied; other fields keep their defaults.
   */
  @Override public Observable<ApiResult<List<MyTaskBean>>> getBaseMapListByTaskList() {
    ApiResult<List<MyTaskBean>> apiResult = new ApiResult<>();
    List<BaseMapLocalBean> baseMapLocalBeans = baseMapLocalDataSource.queryAll();
    List<MyTaskBean> myTaskBeans = new ArrayList<>();
    for (BaseMapLocalBean bean : baseMapLocalBeans) {
      MyTaskBean myTaskBean = new MyTaskBean();
      myTaskBean.setCity(bean.getCity());
      myTaskBean.setTaskName(bean.getTaskName());
      myTaskBean.setXzqdm(bean.getXzqdm());
      myTaskBean.setProvince(bean.getProvince());
      myTaskBean.setId(bean.getTaskId());
      myTaskBean.setWkt(bean.getWkt());
      myTaskBeans.add(myTaskBean);
    }
    if (ListUtil.isEmpty(baseMapLocalBeans)) {
      apiResult.setSuccess(true);
      apiResult.setData(new ArrayList());
    } else {
      apiResult.setSuccess(true);
      apiResult.setData(myTaskBeans);
    }
    // No scheduler is set here, so the result is emitted on whichever thread subscribes.
    return Observable.just(apiResult);
  }

  @Override public Disposable getMBTiles(String areaName,String mapArea, DownloadProgressCallBack<String> downloadCallBack) {
    return null;
  }

  @Override public Disposable getTaskOfflineShp(MyTaskBean myTaskTable,
      DownloadProgressCallBack<String> downloadCallBack) {
    return null;
  }

  /**
   * Removes the base-map records matched by taskName through the data source before returning. The
   * Observable emits true whenever that delete call returns, whatever it removed.
   */
  @Override
  public Observable<Boolean> deleteBasemapByTaskName(String taskName) {
    Map<String, String> map = new HashMap<>();
    map.put("taskName", taskName);
    baseMapLocalDataSource.deleteBaseMapLocalBean(map);
    return Observable.just(true);
  }

  @Override public Observable<ApiResult<String>> getTaskDownloadUrl(String taskId, int taskType,
      String signalId) {
    return null;
  }

  @Override public Disposable getMBTiles(DownloadTask downloadTask) {
    return null;
  }
}
