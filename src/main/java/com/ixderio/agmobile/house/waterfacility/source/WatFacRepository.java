/*
 * Reads, saves and deletes water facilities and their QG_MonomerInfoBean entries over HTTP with
 * EasyHttp, against HouseUrlManager's base URL. List type 2 is the exception: it is served from
 * AttributesLocalDataSource. Every remote call runs the same chain: execute as String, replace an
 * HTTP error with its response body (or "") so the server's JSON error goes through the same
 * parser, map into ApiResult, subscribe on the io scheduler. MyTaskManager supplies the current
 * task id and receives list totals. Several methods change the maps callers pass in.
 */
package com.ixderio.agmobile.house.waterfacility.source;

import android.text.TextUtils;
import android.util.Log;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.validate.ListUtil;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.uploadfacility.source.local.AttributesLocalDataSource;
import com.ixderio.agmobile.house.utils.GsonUtils;
import com.ixderio.agmobile.house.waterfacility.moudle.ApiDetailData;
import com.ixderio.agmobile.house.waterfacility.moudle.ApiListData;
import com.ixderio.agmobile.house.waterfacility.moudle.QG_MonomerInfoBean;
import com.ixderio.agmobile.house.waterfacility.moudle.WatFacInfoBean;
import com.ixderio.agmobile.house.waterfacility.moudle.WatFacListBean;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.offline.model.SubmitBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.request.GetRequest;
import com.zhouyou.http.request.PostRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.HttpException;

public class WatFacRepository implements IWatFacRepository {

    private List<SubmitBean> submitBeans = new ArrayList<>();
    /**
     * Read once, when the repository is built, from the user logged in at that time, and used only
     * as the local list filter. A repository created before a different login keeps the earlier
     * id.
     */
    private String userId = LoginManager.getInstance().getCurrentUser().getUserId();
    /**
     * Local store that the type 2 list branch queries for both the count and the page.
     */
    private AttributesLocalDataSource attributesDataSource = new AttributesLocalDataSource();

    /**
     * 获取供水设施列表
     *
     * @param pageNum   页码
     * @param pageSize  每页数量
     * @param listType  列表查询类型
     * @param queryInfo 筛选条件
     * @return
     */
    @Override
    public Observable<ApiResult<List<WatFacListBean>>> getWatFacList(int pageNum, int pageSize, int listType, Map<String, String> queryInfo) {
        // fromCallable defers the local database work until subscription, so it runs on the io
        // thread set below.
        if (listType == 2) { // 本地已修改
            return Observable.fromCallable(new Callable<ApiResult<List<WatFacListBean>>>() {
                @Override
                public ApiResult<List<WatFacListBean>> call() throws Exception {
                    ApiResult<List<WatFacListBean>> apiResult = new ApiResult<>();
                    List<WatFacListBean> list = new ArrayList<>();

                    // Filters for the local query go into three maps: exact matches, substring
                    // matches, and long ranges keyed by column.
                    HashMap<String, String> equalParams = new HashMap<>();
                    HashMap<String, String> likeParams = new HashMap<>();
                    HashMap<String, long[]> betweenParams = new HashMap<>();

                    String taskId = MyTaskManager.getInstance().getMyTaskId();
                    equalParams.put("userId", userId);
                    // The type and modifyStatus values are fixed, so only rows with these stored
                    // values are listed, along with the user and task filters.
                    equalParams.put("type", "4");
                    equalParams.put("taskId", taskId);
                    equalParams.put("modifyStatus", "1");

                    if (!TextUtils.isEmpty(queryInfo.get("status")))
                        equalParams.put("status", queryInfo.get("status"));

                    if (!TextUtils.isEmpty(queryInfo.get("ssmc")))
                        likeParams.put("ssmc", queryInfo.get("ssmc"));

                    // A bound stays -1 when its key is absent or empty. A non-numeric time throws
                    // NumberFormatException here, before the try, so the Observable fails instead
                    // of returning success=false.
                    long[] times = new long[]{-1, -1};
                    if (!TextUtils.isEmpty(queryInfo.get("startTime")))
                        times[0] = Long.parseLong(queryInfo.get("startTime"));
                    if (!TextUtils.isEmpty(queryInfo.get("endTime")))
                        times[1] = Long.parseLong(queryInfo.get("endTime"));
                    betweenParams.put("saveTime", times);

                    try {
                        // The total is stored under the string key "2" (listType as text) before
                        // the page is read, so the count reflects the filters and not the page
                        // size.
                        MyTaskManager.getInstance().setTaskObjectTotalMap(listType + "", attributesDataSource.queryCount(equalParams, likeParams, betweenParams) + "");

                        List<SubmitBean> submitBeans = attributesDataSource.getTaskBeansByUserId(equalParams, likeParams, betweenParams, "saveTime", pageNum, pageSize);
                        for (SubmitBean item : submitBeans) {
                            String json = item.getJson();
                            // Each row keeps the full record as JSON. Its bh, ssbh, sfsc and
                            // status columns overwrite the values decoded from that JSON. An empty
                            // or non-numeric sfsc throws and fails the whole page.
                            WatFacListBean watFacListBean = GsonUtils.getObject(json, WatFacListBean.class);
                            watFacListBean.setBh(item.getBh());
                            watFacListBean.setSsbh(item.getSsbh());
                            watFacListBean.setUsfl(Integer.parseInt(item.getSfsc()));
                            watFacListBean.setStatus(parseStatus(item.getStatus()));
                            list.add(watFacListBean);
                        }

                        apiResult.setSuccess(true);
                        apiResult.setData(list);
                    } catch (Exception e) {
                        apiResult.setSuccess(false);
                    }
                    return apiResult;
                }
            }).subscribeOn(Schedulers.io());
        }

        String taskId = MyTaskManager.getInstance().getMyTaskId();
        GetRequest request = EasyHttp.get("building/facility/myAddOrCheckListFacility")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("pageNum", String.valueOf(pageNum))
                .params("pageSize", String.valueOf(pageSize));
        // taskId is sent only when a task is selected. Otherwise the server gets no task filter.
        if (!TextUtils.isEmpty(taskId))
            request.params("taskId", taskId);
        // When both times are "0", the time filter is treated as unset and removed from the
        // caller's map, which stays changed after this call.
        if ("0".equals(queryInfo.get("startTime")) && "0".equals(queryInfo.get("endTime"))) {
            queryInfo.remove("startTime");
            queryInfo.remove("endTime");
        }
        // Every non-null entry is forwarded as a query parameter, including keys this method does
        // not know.
        for (Map.Entry<String, String> entry : queryInfo.entrySet()) {
            if (entry.getValue() != null) {
                request.params(entry.getKey(), entry.getValue());
            }
        }
        return request.execute(String.class).onErrorResumeNext((Throwable e) -> fallbackOnListError(e))
                .map(new Function<String, ApiResult<List<WatFacListBean>>>() {
                    @Override
                    public ApiResult<List<WatFacListBean>> apply(String s) throws Exception {
                        Gson gson = new Gson();
                        ApiResult<ApiListData> result = gson.fromJson(s, new TypeToken<ApiResult<ApiListData>>() {
                        }.getType());
                        // The total is read straight from the raw JSON content object. If the body
                        // is the "" fallback or has no content, JSONObject throws and the stream
                        // errors instead of emitting a failed result.
                        String content = new JSONObject(s).getString("content");
                        int total = new JSONObject(content).getInt("total");
                        // The remote branch records the total with an int key, while the local
                        // branch uses a string key.
                        MyTaskManager.getInstance().setTaskObjectTotal(listType, total);
                        ApiResult<List<WatFacListBean>> finalResult = new ApiResult<>();
                        // A body Gson cannot map to data still gives a non-null empty list, so
                        // adapters can bind it directly.
                        if (result == null || result.getData() == null) {
                            finalResult.setSuccess(false);
                            finalResult.setData(new ArrayList<WatFacListBean>());
                        } else {
                            finalResult.setSuccess(result.isSuccess());
                            finalResult.setData(result.getData().getList());
                        }
                        return finalResult;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Only the cause is checked. When it is an HttpException, the error body text becomes a normal
     * emission, so a server JSON error like {"success":false,...} is parsed like a reply. Any
     * other failure becomes "".
     */
    private static ObservableSource<String> fallbackOnListError(Throwable e) throws Exception {
        if (e.getCause() instanceof HttpException) {
            String result = ((HttpException) e.getCause()).response().errorBody().string();
            return Observable.just(result);
        }
        return Observable.just("");
    }

    /**
     * 获取供水设施详情
     *
     * @param bh
     * @param taskId
     * @return
     */
    @Override
    public Observable<ApiResult<WatFacInfoBean>> getWatFacDetail(String bh, String taskId) {
        GetRequest request = EasyHttp.get("building/facility/getWaterFacility")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("bh", bh);
        return request.execute(String.class).onErrorResumeNext((Throwable e) -> fallbackOnDetailError(e))
                .map(s -> parseDetailResult(s))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Same conversion as the list fallback: an HTTP error body is emitted as text, and any other
     * failure becomes "".
     */
    private static ObservableSource<String> fallbackOnDetailError(Throwable e) throws Exception {
        if (e.getCause() instanceof HttpException) {
            String result = ((HttpException) e.getCause()).response().errorBody().string();
            return Observable.just(result);
        }
        return Observable.just("");
    }

    /**
     * Success requires a parsed reply whose data has a non-empty getReal() value. In every other
     * case a new empty WatFacInfoBean is returned with success=false, so callers can read fields
     * without a null check.
     */
    private ApiResult<WatFacInfoBean> parseDetailResult(String s) throws Exception {
        Gson gson = new Gson();
        ApiResult<ApiDetailData> result = gson.fromJson(s, new TypeToken<ApiResult<ApiDetailData>>() {
        }.getType());
        ApiResult<WatFacInfoBean> finalResult = new ApiResult<>();
        if (result != null && result.getData() != null && !ListUtil.isEmpty(result.getData().getReal())) {
            finalResult.setData(result.getData().getReal());
            finalResult.setSuccess(true);
        } else {
            finalResult.setData(new WatFacInfoBean());
            finalResult.setSuccess(false);
        }
        return finalResult;
    }

    /**
     * 提交供水设施数据
     *
     * @param paramsMap 不含文件的参数
     * @param fileMap   文件参数
     * @return
     */
    @Override
    public Observable<ApiResult<String>> submitWatFacInfo(HashMap<String, String> paramsMap, Map<String, List<? extends FileBean>> fileMap, boolean fromSample, int sslb, boolean isSubmit, int uploadType) {
        // The save is sent as one multipart form, with text fields first and then image and
        // attachment parts.
        MultipartBody.Builder build = new MultipartBody.Builder();

        //添加调查人ID
        String dcrId = LoginManager.getInstance().getCurrentUser().getUserId();
        // dcrId is added only while UserConstant.isSurvey is set and a user id exists.
        if (dcrId != null && UserConstant.isSurvey) {
            build.addFormDataPart("dcrId", dcrId);
        }

        //添加文本参数
        if (!paramsMap.containsKey("sslb")) {
            build.addFormDataPart("sslb", sslb + "");
        }

        // isSubmit selects status "2" and otherwise "1". fromsample is added only for sample-based
        // records. Both values are written into the caller's map.
        if (isSubmit) {
            paramsMap.put("status", "2");
            if (fromSample) {
                paramsMap.put("fromsample", "11");
            }
        } else {
            paramsMap.put("status", "1");
            if (fromSample) {
                paramsMap.put("fromsample", "10");
            }
        }
        String taskId = MyTaskManager.getInstance().getMyTaskId();
        if (!TextUtils.isEmpty(taskId))
            paramsMap.put("taskId", taskId);
        // dcsj is removed so that this field is never sent, whatever the caller passed.
        if (paramsMap.containsKey("dcsj"))
            paramsMap.remove("dcsj");
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            if (entry.getValue() != null) {
                build.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        // 提交方式
        build.addFormDataPart("tjfs", uploadType + "");

        //添加图片文件参数
        if (fileMap.containsKey("photofile")) {
            List<? extends FileBean> fileList = fileMap.get("photofile");
            for (FileBean item : fileList) {
                File file = new File(item.getPath());
                if (file.exists()) {
                    build.addFormDataPart("photofile", "photofile_".concat(item.getNameForUpload()), RequestBody.create(MediaType.parse("image/*"), file));
                }
            }
        }

        //添加动砼文件参数
        for (Map.Entry<String, List<? extends FileBean>> entry : fileMap.entrySet()) {
            String key = entry.getKey();
            if (key.contains("dtphotofile_")) {
                List<? extends FileBean> fileList = entry.getValue();
                for (FileBean item : fileList) {
                    File file = new File(item.getPath() == null ? "" : item.getPath());
                    if (file.exists()) {
                        build.addFormDataPart(key, key.concat(item.getNameForUpload()), RequestBody.create(MediaType.parse("image/*"), file));
                    }
                }
            }
        }

        //添加附件文件参数
        if (fileMap.containsKey("attachFile")) {
            List<? extends FileBean> fileList = fileMap.get("attachFile");
            for (FileBean item : fileList) {
                File file = new File(item.getPath());
                if (file.exists()) {
                    build.addFormDataPart("attachFile", item.getName(), RequestBody.create(MediaType.parse("image/*"), file));
                }
            }
        }

        PostRequest request = EasyHttp.post("building/facility/saveOrCheckWaterFacility")
                .baseUrl(HouseUrlManager.getBaseUrl());
        request.requestBody(build.build());

        // The cast picks the Function overload of onErrorResumeNext. ObservableSource also has a
        // single one-argument method, so an untyped lambda would be ambiguous.
        return request.execute(String.class).onErrorResumeNext((Function<Throwable, ObservableSource<? extends String>>) e -> fallbackOnSaveError(e))
                .map(s -> parseSaveResult(s)).subscribeOn(Schedulers.io());

    }

    private static ObservableSource<String> fallbackOnSaveError(Throwable e) throws Exception {
        if (e.getCause() instanceof HttpException) {
            String result = ((HttpException) e.getCause()).response().errorBody().string();
            return Observable.just(result);
        }
        return Observable.just("");
    }

    /**
     * Malformed JSON is caught and turned into success=false.
     */
    private ApiResult<String> parseSaveResult(String s) throws Exception {
        Gson gson = new Gson();
        ApiResult<String> apiResult = new ApiResult<>();
        try {
            apiResult = gson.fromJson(s, new TypeToken<ApiResult<String>>() {
            }.getType());
        } catch (Exception e) {
            apiResult.setSuccess(false);
        }
        return apiResult;
    }

    /**
     * 删除供水设施
     *
     * @param bh
     * @return
     */
    @Override
    public Observable<ApiResult<String>> deleteWatFacInfo(String bh) {
        // Deletion is a GET that carries only bh.
        GetRequest request = EasyHttp.get("building/facility/deleteWaterFacility")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("bh", bh);
        return request.execute(String.class).onErrorResumeNext((Function<Throwable, ObservableSource<? extends String>>) e -> fallbackOnDeleteError(e))
                .map(s -> parseDeleteResult(s))
                .subscribeOn(Schedulers.io());
    }

    private static ObservableSource<String> fallbackOnDeleteError(Throwable e) throws Exception {
        if (e.getCause() instanceof HttpException) {
            String result = ((HttpException) e.getCause()).response().errorBody().string();
            return Observable.just(result);
        }
        return Observable.just("");
    }

    /**
     * The raw reply is logged before parsing. A parse failure is not caught here, so it errors the
     * stream.
     */
    private ApiResult<String> parseDeleteResult(String s) throws Exception {
        Log.d("deleteWatFacInfo", s);
        Gson gson = new Gson();
        ApiResult<String> apiResult = gson.fromJson(s, new TypeToken<ApiResult<String>>() {
        }.getType());
        return apiResult;
    }

    /**
     * 恢复已删除的供水设施
     *
     * @param deleteParams
     * @return
     */
    @Override
    public Observable<ApiResult<String>> revertDeletedWatFac(HashMap<String, String> deleteParams) {
        return null;
    }

    /**
     * 删除供水设施
     */
    @Override
    public Observable<ApiResult<String>> deleteWatFacInfo(HashMap<String, String> params) {
        return null;
    }

    /**
     * Empty or null maps to 0. Non-numeric text throws, and the local list's try catches it.
     */
    private int parseStatus(String status) {
        return TextUtils.isEmpty(status) ? 0 : Integer.parseInt(status);
    }

    /**
     * 删除动砼信息
     *
     * @param bh
     * @param id
     */
    @Override
    public Observable<ApiResult<String>> deleteMonomerInfo(String bh, String id, HashMap<String, String> fileMap, boolean offlineEdit) {
        // Sent as a POST form whose only parameter is id.
        PostRequest request = EasyHttp.post("building/facility/deleteWaterFacilityDT")
                .params("id", id)
                .baseUrl(HouseUrlManager.getBaseUrl());

        return request.execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable e) throws Exception {
                        if (e.getCause() instanceof HttpException) {
                            String result = ((HttpException) e.getCause()).response().errorBody().string();
                            return Observable.just(result);
                        }
                        return Observable.just("");
                    }
                })
                .map(new Function<String, ApiResult<String>>() {
                    @Override
                    public ApiResult<String> apply(String s) throws Exception {
                        Gson gson = new Gson();
                        ApiResult<String> apiResult = gson.fromJson(s, new TypeToken<ApiResult<String>>() {
                        }.getType());
                        return apiResult;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * 提交动砼信息
     *
     * @param params
     * @return
     */
    @Override
    public Observable<ApiResult<String>> submitMonomerInfo(HashMap<String, String> params, Map<String, List<FileBean>> fileBeanMap, HashMap<String, String> oldFileMap, boolean offLineEdit, int operateType) {
        // Unlike the facility save, no dcrId, status or taskId is added here. Only the caller's
        // params and files are sent.
        MultipartBody.Builder build = new MultipartBody.Builder();
        // 文本参数
        String operator = LoginManager.getInstance().getCurrentUser().getUserId();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null values and the literal strings "Null", "null" and "空" are dropped, so
            // placeholder text never reaches the server.
            if (entry.getValue() != null && !"Null".equals(entry.getValue()) && "空".equals(entry.getValue()) == false && "null".equals(entry.getValue()) == false) {
                build.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }

        // 图片
        for (Map.Entry<String, List<FileBean>> entry : fileBeanMap.entrySet()) {
            String key = entry.getKey();
            List<FileBean> beanList = entry.getValue();
            for (FileBean item : beanList) {
                File file = new File(item.getPath() == null ? "" : item.getPath());
                if (file.exists()) {
                    build.addFormDataPart("photofile", key.concat(item.getNameForUpload()), RequestBody.create(MediaType.parse("image/*"), file));
                }
            }
        }

        PostRequest request = EasyHttp.post("building/facility/saveWaterFacilityDT")
                .baseUrl(HouseUrlManager.getBaseUrl());
        request.requestBody(build.build());

        // The error fallback and the Gson mapping follow the deleteMonomerInfo chain.
        return request.execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable e) throws Exception {
                        if (e.getCause() instanceof HttpException) {
                            String result = ((HttpException) e.getCause()).response().errorBody().string();
                            return Observable.just(result);
                        }
                        return Observable.just("");
                    }
                })
                .map(new Function<String, ApiResult<String>>() {
                    @Override
                    public ApiResult<String> apply(String s) throws Exception {
                        Gson gson = new Gson();
                        ApiResult<String> apiResult = gson.fromJson(s, new TypeToken<ApiResult<String>>() {
                        }.getType());
                        return apiResult;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * 获取动砼详情
     *
     * @param bh
     * @param id
     * @return
     */
    @Override
    public Observable<ApiResult<QG_MonomerInfoBean>> getMonomerInfoDetail(String bh, String id, boolean offLineQuery) {
        GetRequest request = EasyHttp.get("building/facility/getWaterFacilityDT")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("id", id);
        // dcrId is attached only for online queries, and only when a user id is available.
        if (!offLineQuery) {
            String operator = LoginManager.getInstance().getCurrentUser().getUserId();
            if (operator != null) {
                request.params("dcrId", operator);
            }
        }
        return request.execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable e) throws Exception {
                        if (e.getCause() instanceof HttpException) {
                            String result = ((HttpException) e.getCause()).response().errorBody().string();
                            return Observable.just(result);
                        }
                        return Observable.just("");
                    }
                })
                .map(new Function<String, ApiResult<QG_MonomerInfoBean>>() {
                    @Override
                    public ApiResult<QG_MonomerInfoBean> apply(String s) throws Exception {
                        ApiResult<QG_MonomerInfoBean> finalResult = new ApiResult<>();
                        // getBoolean and getString throw when success or message is missing. The
                        // "" fallback therefore errors the stream instead of producing a failed
                        // result.
                        JSONObject jsonObject = new JSONObject(s);
                        boolean isSuccess = jsonObject.getBoolean("success");
                        String message = jsonObject.getString("message");
                        if (isSuccess) {
                            String content = jsonObject.getString("content");
                            QG_MonomerInfoBean bean = null;
                            // An empty content string leaves bean null, which is reported as
                            // failure with the server's message even though success was true.
                            if (!TextUtils.isEmpty(content))
                                bean = new Gson().fromJson(content, QG_MonomerInfoBean.class);
                            if (bean != null) {
                                finalResult.setData(bean);
                                finalResult.setSuccess(true);
                            } else {
                                finalResult.setSuccess(false);
                                finalResult.setMessage(message);
                            }
                        } else {
                            finalResult.setSuccess(false);
                            finalResult.setMessage(message);
                        }
                        return finalResult;
                    }
                }).subscribeOn(Schedulers.io());
    }

    /**
     * 获取动砼列表
     *
     * @param bh
     * @param pageNum
     * @param pageSize
     * @param offLineQuery
     * @return
     */
    @Override
    public Observable<ApiResult<List<QG_MonomerInfoBean>>> getMonomerList(String bh, int pageNum, int pageSize, boolean offLineQuery) {
        // Paging values are sent as decimal strings together with the parent facility's bh.
        GetRequest request = EasyHttp.get("building/facility/getWaterFacilityDTs")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("bh", bh)
                .params("pageNum", pageNum + "")
                .params("pageSize", pageSize + "");
        if (!offLineQuery) {
            String operator = LoginManager.getInstance().getCurrentUser().getUserId();
            if (operator != null) {
                request.params("dcrId", operator);
            }
        }
        return request.execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable e) throws Exception {
                        if (e.getCause() instanceof HttpException) {
                            String result = ((HttpException) e.getCause()).response().errorBody().string();
                            return Observable.just(result);
                        }
                        return Observable.just("");
                    }
                })
                .map(s -> parseMonomerListResult(s))
                .subscribeOn(Schedulers.io());
    }

    /**
     * content must be a JSON object holding a list field. A list parsed from "[]" is empty but not
     * null, so it counts as success with no items.
     */
    private ApiResult<List<QG_MonomerInfoBean>> parseMonomerListResult(String s) throws Exception {
        ApiResult<List<QG_MonomerInfoBean>> finalResult = new ApiResult<>();
        JSONObject jsonObject = new JSONObject(s);
        boolean isSuccess = jsonObject.getBoolean("success");
        String message = jsonObject.getString("message");
        if (isSuccess) {
            String content = jsonObject.getString("content");
            List<QG_MonomerInfoBean> list = null;
            if (!TextUtils.isEmpty(content)) {
                // getString throws when list is missing, which errors the stream instead of
                // returning success=false.
                String contentJson = new JSONObject(content).getString("list");
                if (!TextUtils.isEmpty(contentJson))
                    list = new Gson().fromJson(contentJson, new TypeToken<List<QG_MonomerInfoBean>>() {
                    }.getType());
            }
            if (list != null) {
                finalResult.setData(list);
                finalResult.setSuccess(true);
            } else {
                // Both a null list and a server-reported failure carry the server's message back
                // to the caller.
                finalResult.setSuccess(false);
                finalResult.setMessage(message);
            }
        } else {
            finalResult.setSuccess(false);
            finalResult.setMessage(message);
        }
        return finalResult;
    }

}
