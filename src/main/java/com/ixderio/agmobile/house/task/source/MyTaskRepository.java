/*
 * Talks to the task server over EasyHttp for task lists, task detail, form data, task completion,
 * tag removal and offline downloads of shapefile zips, MBTiles base maps and task packages. Most
 * JSON calls share one shape: execute as a String, turn a Retrofit HttpException into its error
 * body, map the text into an ApiResult, and subscribe on the io scheduler. Turning the
 * HttpException into its error body lets the server's own success and message still be read. Most
 * download calls create their target folder first and return the Disposable that controls the
 * transfer, with progress going to the caller's DownloadProgressCallBack. The login name captured
 * at construction names the per-user download folders.
 */
package com.ixderio.agmobile.house.task.source;

import android.os.Environment;
import android.text.TextUtils;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.common.lib.common.AppUtils;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.task.model.DownloadTask;
import com.ixderio.agmobile.house.task.model.MyTaskBean;
import com.ixderio.agmobile.house.task.model.TaskDetail;
import com.ixderio.agmobile.house.uploadfacility.util.StringHandUtil;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.ServerIpAddressManger;
import com.ixderio.common.common.manager.TaskConstant;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.DownloadProgressCallBack;
import com.zhouyou.http.request.GetRequest;
import com.zhouyou.http.request.PostRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import org.json.JSONObject;

import retrofit2.HttpException;

/**
 * 我的任务列表数据仓库
 *
 */
public class MyTaskRepository implements ITaskRepository {

    /**
     * Read once at construction, so a user must be logged in then. Every folder built from it
     * keeps that user's name even if the login changes later.
     */
    private String loginName = LoginManager.getInstance().getCurrentUser().getLoginName();
    /**
     * 在线下载地理数据超时设置，30分钟
     */
    protected int ONLINE_DOWNLOAD_TIMEOUT= 1000 * 60 * 30;
    /**
     * Requests one page of tasks, sending pageNum and perPageNum as pageNum and pageSize. Every
     * non-null entry of map is added as another query parameter. map must be non-null.
     */
    @Override
    public Observable<ApiResult<List<MyTaskBean>>> getMyTaskList(int pageNum, int perPageNum, int taskStatus, Map<String,String> map) {
        GetRequest getRequest = (GetRequest) EasyHttp.get("task/myTaskList")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("pageNum", String.valueOf(pageNum))
                .params("pageSize", String.valueOf(perPageNum));

        // Null values are skipped, but empty strings are still sent as parameters.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getValue() != null) {
                getRequest.params(entry.getKey(), entry.getValue());
            }
        }

        return getRequest
                .execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                        // The HttpException arrives as the cause of the thrown error. Its error
                        // body is emitted in place of a normal response so the server's JSON error
                        // reply is parsed the same way, while any other failure is passed on as an
                        // error.
                        if (throwable.getCause() instanceof HttpException) {
                            HttpException httpException = (HttpException) throwable.getCause();
                            String body = httpException.response().errorBody().string();
                            return Observable.just(body);
                        } else {
                            return Observable.error(throwable);
                        }
                    }
                })
                .map(new Function<String, ApiResult<List<MyTaskBean>>>() {
                    @Override
                    public ApiResult<List<MyTaskBean>> apply(String responseString) throws Exception {
                        ApiResult<List<MyTaskBean>> apiResult = new ApiResult<>();
                        // A missing success, message or content key makes org.json throw, and the
                        // stream ends with that error.
                        JSONObject responseJSONObject = new JSONObject(responseString);
                        boolean success = responseJSONObject.getBoolean("success");
                        String message = responseJSONObject.getString("message");
                        apiResult.setMessage(message);
                        if (success) {
                            apiResult.setSuccess(true);
                            String content = responseJSONObject.getString("content");
                            // content is itself JSON text containing a list field. getString on
                            // that array returns its JSON text, which Gson then turns into
                            // MyTaskBean objects.
                            JSONObject jsonObject = new JSONObject(content);
                            String list = jsonObject.getString("list");
                            List<MyTaskBean> myTaskList;
                            // An empty list string gives an empty list instead of asking Gson to
                            // parse nothing.
                            if (TextUtils.isEmpty(list)) {
                                myTaskList = new ArrayList<>();
                            } else {
                                Gson gson = new Gson();
                                myTaskList = gson.fromJson(list, new TypeToken<List<MyTaskBean>>() {
                                }.getType());
                            }
                            apiResult.setData(myTaskList);

                        } else {
                            // A server-side failure keeps the server's message and carries an
                            // empty list, so callers can read data without a null check.
                            apiResult.setSuccess(false);
                            apiResult.setData(new ArrayList<>());
                        }
                        return apiResult;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Same parameter building, error handling and parsing as getMyTaskList, but against
     * task/taskList.
     */
    @Override
    public Observable<ApiResult<List<MyTaskBean>>> getAllTaskList(int pageNum, int perPageNum,
        int taskStatus, Map<String,String> map) {
        GetRequest getRequest = (GetRequest) EasyHttp.get("task/taskList")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("pageNum", String.valueOf(pageNum))
                .params("pageSize", String.valueOf(perPageNum));
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getValue() != null) {
                getRequest.params(entry.getKey(), entry.getValue());
            }
        }
        return getRequest
                .execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                        if (throwable.getCause() instanceof HttpException) {
                            HttpException httpException = (HttpException) throwable.getCause();
                            String body = httpException.response().errorBody().string();
                            return Observable.just(body);
                        } else {
                            return Observable.error(throwable);
                        }
                    }
                })
                .map(new Function<String, ApiResult<List<MyTaskBean>>>() {
                    @Override
                    public ApiResult<List<MyTaskBean>> apply(String responseString) throws Exception {
                        ApiResult<List<MyTaskBean>> apiResult = new ApiResult<>();

                        JSONObject responseJSONObject = new JSONObject(responseString);
                        boolean success = responseJSONObject.getBoolean("success");
                        String message = responseJSONObject.getString("message");
                        apiResult.setMessage(message);
                        if (success) {
                            apiResult.setSuccess(true);
                            String content = responseJSONObject.getString("content");
                            JSONObject jsonObject = new JSONObject(content);
                            String list = jsonObject.getString("list");
                            List<MyTaskBean> myTaskList;
                            if (TextUtils.isEmpty(list)) {
                                myTaskList = new ArrayList<>();
                            } else {
                                Gson gson = new Gson();
                                myTaskList = gson.fromJson(list, new TypeToken<List<MyTaskBean>>() {
                                }.getType());
                            }
                            apiResult.setData(myTaskList);

                        } else {
                            apiResult.setSuccess(false);
                            apiResult.setData(new ArrayList<>());
                        }
                        return apiResult;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Fetches one task by id, and content is parsed directly into a TaskDetail.
     */
    @Override
    public Observable<ApiResult<TaskDetail>> getTaskDitale(String taskId) {
        return EasyHttp.get("task/getTaskById")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("id", taskId)
                .execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                        if (throwable.getCause() instanceof HttpException) {
                            HttpException httpException = (HttpException) throwable.getCause();
                            String body = httpException.response().errorBody().string();
                            return Observable.just(body);
                        } else {
                            // Non-HTTP failures become an empty string. The JSONObject constructor
                            // in the map below rejects it, so the stream ends with a JSON parse
                            // error instead of the original one.
                            return Observable.just("");
                        }
                    }
                })
                .map(new Function<String, ApiResult<TaskDetail>>() {
                    @Override
                    public ApiResult<TaskDetail> apply(String responseString) throws Exception {
                        ApiResult<TaskDetail> apiResult = new ApiResult<>();
                        JSONObject responseJSONObject = new JSONObject(responseString);
                        boolean success = responseJSONObject.getBoolean("success");
                        String message = responseJSONObject.getString("message");
                        apiResult.setMessage(message);
                        if (success) {
                            apiResult.setSuccess(true);
                            String content = responseJSONObject.getString("content");
                            Gson gson = new Gson();
                            apiResult.setData(gson.fromJson(content, TaskDetail.class));
                        } else {
                            // On failure data stays unset, unlike the list calls, which fill in an
                            // empty list.
                            apiResult.setSuccess(false);
                        }
                        return apiResult;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Fetches a task's form data for offline use and hands the content field back as raw text.
     * Both timeouts use ONLINE_DOWNLOAD_TIMEOUT, 1000 * 60 * 30 = 1,800,000 ms, and the header
     * COMMAND: ONLINE_DOWNLOAD_TASK is sent with the request.
     */
    @Override
    public Observable<ApiResult<String>> getFormDataList(final String taskId, final int taskType) {
        return EasyHttp.get("offline/task/getDataByTask")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .connectTimeout(ONLINE_DOWNLOAD_TIMEOUT)
                .readTimeOut(ONLINE_DOWNLOAD_TIMEOUT)
                .headers("COMMAND", "ONLINE_DOWNLOAD_TASK")
                .params("id", taskId)
                .params("taskType", String.valueOf(taskType))
                .execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                        if (throwable.getCause() instanceof HttpException) {
                            HttpException httpException = (HttpException) throwable.getCause();
                            String body = httpException.response().errorBody().string();
                            return Observable.just(body);
                        } else {
                            return Observable.just("");
                        }
                    }
                })
                .map(new Function<String, ApiResult<String>>() {
                    @Override
                    public ApiResult<String> apply(String responseString) throws Exception {
                        ApiResult<String> baseEntity = new ApiResult<>();
                        // The empty string produced for non-HTTP failures becomes success false
                        // here instead of being parsed.
                        if ("".equals(responseString)) {
                            baseEntity.setSuccess(false);
                        } else {
                            // Parsed with fastjson rather than org.json. getBoolean returns a
                            // Boolean, which is unboxed into the primitive on the next line.
                            com.alibaba.fastjson.JSONObject content = com.alibaba.fastjson.JSONObject.parseObject(responseString);
                            boolean success = content.getBoolean("success");
                            String message = content.getString("message");
                            baseEntity.setMessage(message);
                            if (success) {
                                baseEntity.setSuccess(true);
                                String data = content.getString("content");
                                // content is kept as text, so a JSON object or array reaches the
                                // caller as its serialised form.
                                baseEntity.setData(data);
                            } else {
                                baseEntity.setSuccess(false);
                            }
                        }
                        return baseEntity;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Fetches the user's tasks as one page of up to 1,000,000 rows. It returns them with repeated
     * task names removed, for the base-map list.
     */
    @Override
    public Observable<ApiResult<List<MyTaskBean>>> getBaseMapListByTaskList() {
        return EasyHttp.get("task/myTaskList")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("pageNum", String.valueOf(1))
                .params("pageSize", String.valueOf(1000000))
                .execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                        if (throwable.getCause() instanceof HttpException) {
                            HttpException httpException = (HttpException) throwable.getCause();
                            String body = httpException.response().errorBody().string();
                            return Observable.just(body);
                        } else {
                            return Observable.just("");
                        }
                    }
                })
                .map(new Function<String, ApiResult<List<MyTaskBean>>>() {
                    @Override
                    public ApiResult<List<MyTaskBean>> apply(String responseString) throws Exception {
                        ApiResult<List<MyTaskBean>> baseEntity = new ApiResult<>();
                        JSONObject responseJSONObject = new JSONObject(responseString);
                        boolean success = responseJSONObject.getBoolean("success");
                        String message = responseJSONObject.getString("message");
                        baseEntity.setMessage(message);
                        if (success) {
                            baseEntity.setSuccess(true);
                            String content = responseJSONObject.getString("content");
                            JSONObject jsonObject = new JSONObject(content);
                            String list = jsonObject.getString("list");
                            List<MyTaskBean> myTaskList;
                            // Only this list is returned, so when the list string is empty the
                            // result is empty too.
                            List<MyTaskBean> distinctList = new ArrayList<>();
                            if (TextUtils.isEmpty(list)) {
                                myTaskList = new ArrayList<>();
                            } else {
                                Gson gson = new Gson();
                                myTaskList = gson.fromJson(list, new TypeToken<List<MyTaskBean>>() {
                                }.getType());

                                // 按任务名去重
                                for (MyTaskBean tempTask : myTaskList) {
                                    boolean skip = false;
                                    for (MyTaskBean task : distinctList) {
                                        if (StringUtil.isTwoStringEqual(task.getTaskName(), tempTask.getTaskName())) {
                                            skip = true;
                                        }
                                    }
                                    if (!skip) {
                                        distinctList.add(tempTask);
                                    }
                                }

                            }

                            // success is already true here, so an empty list still counts as a
                            // successful reply.
                            baseEntity.setData(distinctList);

                        } else {
                            baseEntity.setSuccess(false);
                            baseEntity.setData(new ArrayList<>());
                        }
                        return baseEntity;
                    }
                })
                .subscribeOn(Schedulers.io());
    }


    /**
     * Downloads a task's shapefile zip. The host comes from MAP_DOWNLOAD_URL, the path from
     * ISGEOSERVER (task/createShapeFileAndZip when true, offline/getShpZip otherwise), and the
     * task id is sent as taskId.
     */
    @Override
    public Disposable getTaskOfflineShp(MyTaskBean myTaskTable,DownloadProgressCallBack<String> downloadCallBack) {
        String mapUrl = HouseUrlManager.MAP_DOWNLOAD_URL+(HouseUrlManager.ISGEOSERVER ? "task/createShapeFileAndZip":"offline/getShpZip")+"?taskId=" + myTaskTable.getId();
        // Task id 42 is saved as 42_shape.zip.
        String saveName = myTaskTable.getId() + "_shape.zip";
        // The folder is SHP_PATH filled with the login name and "name-type-id". Task name T1 with
        // id 42 gives "T1-<type text>-42", where the type text comes from
        // StringHandUtil.handTaskType.
        String savePath = String.format(TaskConstant.SHP_PATH,loginName,myTaskTable.getTaskName() + "-" + StringHandUtil.handTaskType(myTaskTable.getTaskType()) + "-" + myTaskTable.getId());
        // 如果路径不存在，则创建该路径
        if (!new File(savePath).exists()) {
            new File(savePath).mkdirs();
        }
        // The returned Disposable lets the caller cancel the transfer, and progress and completion
        // go to downloadCallBack.
        Disposable disposable = EasyHttp.downLoad(mapUrl)
                .saveName(saveName)
                .savePath(savePath)
                .execute(downloadCallBack);

        return disposable;
    }

    /**
     * Downloads one MBTiles base map. areaName "a" with mapArea "b" requests
     * offline/getBaseMap?areaName=a_b and saves a_b.mbtiles under <external storage>/<app
     * name>/mbtiles/b地图.
     */
    @Override
    public Disposable getMBTiles(String areaName,String mapArea, DownloadProgressCallBack<String> downloadCallBack) {
        String mapUrl = HouseUrlManager.getBaseUrl() + "offline/getBaseMap?areaName=" + areaName + "_" + mapArea;
        String savePath = Environment.getExternalStorageDirectory() + "/" + AppUtils.getApplicationName() + "/" + "mbtiles" + "/" + mapArea + "地图";
        // 如果路径不存在，则创建该路径
        if (!new File(savePath).exists()) {
            new File(savePath).mkdirs();
        }
        // The full URL above already contains the base URL, and baseUrl is also set on the
        // request.
        Disposable disposable = EasyHttp.downLoad(mapUrl)
                .baseUrl(HouseUrlManager.getBaseUrl())
                .saveName(areaName + "_" + mapArea + ".mbtiles")
                .savePath(savePath)
                .execute(downloadCallBack);

        return disposable;
    }

    /**
     * The URL, file name, folder and callback all come from the DownloadTask, and no folder is
     * created here.
     */
    @Override
    public Disposable getMBTiles(DownloadTask downloadTask) {
        Disposable disposable = EasyHttp.downLoad(downloadTask.getTaskUrl())
                .saveName(downloadTask.getSaveName())
                .savePath(downloadTask.getSavePath())
                .execute(downloadTask.getDownloadProgressCallBack());
        return disposable;
    }

    /**
     * Marks a task finished. The id, the taskType argument (sent as status) and endTime (sent as
     * actualDate) go as query parameters.
     */
    public Observable<ApiResult<String>> completeTask(final String id, final int taskType, long endTime) {
        return EasyHttp.get("task/finishTask")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("id", String.valueOf(id))
                .params("status", String.valueOf(taskType))
                .params("actualDate", String.valueOf(endTime))
                .execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                        if (throwable.getCause() instanceof HttpException) {
                            HttpException httpException = (HttpException) throwable.getCause();
                            String body = httpException.response().errorBody().string();
                            return Observable.just(body);
                        } else {
                            // Non-HTTP failures are passed on as errors here instead of becoming
                            // an empty string.
                            return Observable.error(throwable);
                        }
                    }
                })
                .map(new Function<String, ApiResult<String>>() {
                    @Override
                    public ApiResult<String> apply(String responseString) throws Exception {
                        // The whole body is read by Gson as an ApiResult<String>, so the server's
                        // field names must match ApiResult's.
                        Gson gson = new Gson();
                        ApiResult<String> apiResult = gson.fromJson(responseString, new TypeToken<ApiResult<String>>() {
                        }.getType());
                        return apiResult;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Returns the raw response text of offline/task/getSignal from the offline download host, with
     * no JSON parsing. A non-HTTP failure emits an empty string, so subscribers see "" rather than
     * an error.
     */
    @Override
    public Observable<String> getTaskPackageSignal(String taskId, int taskType) {
        return EasyHttp.get("offline/task/getSignal")
                .baseUrl(HouseUrlManager.getOfflineDownloadUrl())
                .params("id", String.valueOf(taskId))
                .params("taskType", String.valueOf(taskType))
                .execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                        if (throwable.getCause() instanceof HttpException) {
                            HttpException httpException = (HttpException) throwable.getCause();
                            String body = httpException.response().errorBody().string();
                            return Observable.just(body);
                        } else {
                            return Observable.just("");
                        }
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Downloads a task package into the per-login package folder.
     */
    @Override
    public Disposable getTaskPackageFile(String taskId, int taskType, String signalId, String fileName, DownloadProgressCallBack<String> downloadCallBack) {
        String savePath = String.format(TaskConstant.TASK_PACKAGE_FILE_DOWNLOAD_PATH,loginName);
        // 如果路径不存在，则创建该路径
        if (!new File(savePath).exists()) {
            new File(savePath).mkdirs();
        }

        // The relative URL carries id, taskType and signalId and is resolved against the offline
        // download host set below. signalId is expected to come from getTaskPackageSignal.
        String url = "offline/task/getFileByTask?id=" + taskId
                + "&taskType=" + taskType
                + "&signalId=" + signalId;

        // The request is built with DownloadRequest2 instead of EasyHttp.downLoad, and it saves
        // under the caller's fileName.
        Disposable disposable = new DownloadRequest2(url)
                .baseUrl(HouseUrlManager.getOfflineDownloadUrl())
                .saveName(fileName)
                .savePath(savePath)
                .execute(downloadCallBack);
        return disposable;
    }

    /**
     * Takes a full file URL and saves it in the same per-login folder as getTaskPackageFile.
     */
    @Override
    public Disposable getTaskPackageFileNew(String fileUrl, String fileName, DownloadProgressCallBack<String> downloadCallBack) {
        String savePath = String.format(TaskConstant.TASK_PACKAGE_FILE_DOWNLOAD_PATH,loginName);
        // 如果路径不存在，则创建该路径
        if (!new File(savePath).exists()) {
            new File(savePath).mkdirs();
        }
        // The URL's host is passed through ServerIpAddressManger.changeIPToRealHost before the
        // request is built.
        fileUrl = ServerIpAddressManger.changeIPToRealHost(fileUrl);
        // The Authorization header is dropped and the current access token is sent as a token
        // header instead. The token is read at call time, unlike loginName, which was fixed at
        // construction.
        Disposable disposable=new DownloadRequest2(fileUrl)
                .baseUrl(HouseUrlManager.getOfflineDownloadUrl())
                .removeHeader("Authorization")
                .saveName(fileName)
                .savePath(savePath)
                .headers("token", LoginManager.getInstance().getCurrentUser().getAuthentication().getAccessToken())
                .execute(downloadCallBack);

        return disposable;
    }

    /**
     * Asks for a task package's download address and returns the server reply as an
     * ApiResult<String>. The read timeout is 1000 * 60 * 5 = 300,000 ms.
     */
    @Override
    public Observable<ApiResult<String>> getTaskDownloadUrl(String taskId, int taskType, String signalId) {
        // The query is written into the path string rather than added with params, and the
        // signalId argument is sent as given.
        return EasyHttp.get("offline/task/getFileByTask?id=" + taskId + "&taskType=" + taskType + "&signalId=" + signalId)
                .readTimeOut(1000*60*5)
                .baseUrl(HouseUrlManager.getOfflineDownloadUrl())
                .execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                        if (throwable.getCause() instanceof HttpException) {
                            HttpException httpException = (HttpException) throwable.getCause();
                            String body = httpException.response().errorBody().string();
                            return Observable.just(body);
                        } else {
                            return Observable.just("");
                        }
                    }
                })
                .map(new Function<String, ApiResult<String>>() {
                    @Override
                    public ApiResult<String> apply(String responseString) throws Exception {
                        Gson gson = new Gson();
                        ApiResult<String> apiResult = gson.fromJson(responseString, new TypeToken<ApiResult<String>>() {
                        }.getType());
                        return apiResult;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * @param taskIds 需要删除标签的id集合
     * @param deleteTag 标签名字
     * @param deleteType 类型
     * @param xzqdm 行政区代码
     */
    public Observable<ApiResult<String>> deleteTag(List<String> taskIds, String deleteTag, String deleteType, String xzqdm) {
        // Sends the tag removal as a multipart form, with tagName, xzqdm and type as one part
        // each.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.addFormDataPart("tagName", deleteTag);
        builder.addFormDataPart("xzqdm", xzqdm);
        builder.addFormDataPart("type", deleteType);
        // Each id becomes its own part named ids, so three ids give three parts and an empty list
        // sends none.
        for (String taskId : taskIds) {
            builder.addFormDataPart("ids", taskId);
        }
        PostRequest postRequest = EasyHttp.post("data/investigation/tag/remove")
                .baseUrl(HouseUrlManager.getBaseUrl());
        // The multipart body replaces any form parameters, so all fields must go through the
        // builder above.
        postRequest.requestBody(builder.build());
        return postRequest
                .execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                        if (throwable.getCause() instanceof HttpException) {
                            HttpException httpException = (HttpException) throwable.getCause();
                            String body = httpException.response().errorBody().string();
                            return Observable.just(body);
                        } else {
                            return Observable.just("");
                        }
                    }
                })
                .map(new Function<String, ApiResult<String>>() {
                    @Override
                    public ApiResult<String> apply(String responseString) throws Exception {
                        // Only success and message are kept, and data is never set.
                        ApiResult<String> baseEntity = new ApiResult<>();
                        JSONObject jsonObject = new JSONObject(responseString);
                        boolean success = jsonObject.getBoolean("success");
                        String message = jsonObject.getString("message");
                        baseEntity.setMessage(message);
                        if (success) {
                            baseEntity.setSuccess(true);
                        } else {
                            baseEntity.setSuccess(false);
                        }
                        return baseEntity;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Boolean> deleteBasemapByTaskName(String taskName) {
        return null;
    }


}
