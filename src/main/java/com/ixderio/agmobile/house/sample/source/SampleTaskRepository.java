/*
 * Builds the app's sample-inspection network calls. Each public method assembles an EasyHttp GET
 * or POST against HouseUrlManager's base URL, runs it as an RxJava Observable of the raw response
 * text, and turns that text into an ApiResult or a plain list. Every call has the same shape: set
 * the parameters, request a String, replace an HTTP error with its error body so the server's
 * success/message JSON can still be read, then parse the text in a map step on the io scheduler.
 * The "building/..." and "yhpc/..." endpoint pairs are parsed the same way and differ only in path
 * and, for conclusions, one extra field. No state is kept between calls, and each method creates
 * its own request and its own Gson or JSON parser.
 */
package com.ixderio.agmobile.house.sample.source;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.net.model.PageInfo;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.sample.model.SampleResultHisBean;
import com.ixderio.agmobile.house.sample.model.SampleTaskBean;
import com.ixderio.agmobile.house.sample.model.SampleTaskObjectBean;
import com.ixderio.agmobile.house.sample.model.SampleVerificationBean;
import com.ixderio.agmobile.house.sample.model.TargetBean;
import com.ixderio.agmobile.house.sample.util.SampleUtils;
import com.ixderio.agmobile.house.task.model.TaskDetail;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.model.ObjectType;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.HttpException;

/**
 * Has no fields, so calls share nothing. Results arrive on an io-scheduler thread unless the
 * caller adds its own observeOn.
 */
public class SampleTaskRepository implements ISampleTaskRepository {
    /**
     * Loads one page of building sample tasks. pageNum and pageSize are always sent as text,
     * status can narrow the result, and params adds free-form filters. The ApiResult carries the
     * success flag, the message and the task list, but no PageInfo, unlike the task-object list
     * calls below.
     */
    @Override
    public Observable<ApiResult<List<SampleTaskBean>>> getSampleTaskList(int pageNum, int pageSize, int status, Map<String, String> params) {
        GetRequest getRequest = EasyHttp.get("building/sample/taskListForApp")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("pageNum", String.valueOf(pageNum))
                .params("pageSize", String.valueOf(pageSize));
        // -1 is the "all statuses" sentinel. Status 0 is sent as "0", while -1 leaves the
        // parameter out entirely.
        if (status != -1) {
            getRequest.params("status", String.valueOf(status));
        }
        // Entries with null values are dropped, but an empty string is still sent. params itself
        // must be non-null because its entry set is read directly.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                getRequest.params(entry.getKey(), entry.getValue());
            }
        }
        // The request is only described up to here. Parsing happens in the map step below, once
        // the response text has been received.
        return getRequest
                .execute(String.class)
                .onErrorResumeNext((Function<Throwable, ObservableSource<? extends String>>) throwable -> {
                    // When the cause is a Retrofit HttpException (a non-2xx response), the failure
                    // is replaced by that response's error body text, so the server's JSON error
                    // reply goes through the same parser as a normal reply. Any other failure
                    // becomes an empty string, which the JSONObject constructor rejects with a
                    // JSONException, so the subscriber still receives an error in that case.
                    if (throwable.getCause() instanceof HttpException) {
                        return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
                    }
                    return Observable.just("");
                })
                .map(s -> {
                    ApiResult<List<SampleTaskBean>> result = new ApiResult<>();
                    // Android's org.json is used here. getBoolean and getString throw a
                    // JSONException when "success" or "message" is absent, and that ends the
                    // Observable with an error instead of a result.
                    JSONObject jsonObject = new JSONObject(s);
                    boolean isSuccess = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    result.setMessage(message);
                    List<SampleTaskBean> list;
                    if (isSuccess) {
                        result.setSuccess(true);
                        // "content" is a nested object. getString coerces it to its JSON text, and
                        // that text is parsed again as a JSONObject to reach its "list" member.
                        String content = jsonObject.getString("content");
                        JSONObject contentObj = new JSONObject(content);
                        String contentlist = contentObj.getString("list");
                        // The "list" array also comes back as JSON text. Gson maps it to
                        // SampleTaskBean objects through a TypeToken, which keeps the element type
                        // that a plain List.class would lose. An empty string yields a new empty
                        // list instead.
                        list = TextUtils.isEmpty(contentlist) ? new ArrayList<SampleTaskBean>() : new Gson().fromJson(contentlist, new TypeToken<List<SampleTaskBean>>() {
                        }.getType());
                    } else {
                        result.setSuccess(false);
                        // When success is false the data is still a non-null empty list, so
                        // callers can iterate without a null check and read the server's reason
                        // from the message.
                        list = new ArrayList<>();
                    }
                    // Data is set on both branches, so the list is never null whenever the map
                    // step completes.
                    result.setData(list);
                    return result;
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Same request, filters and parsing as getSampleTaskList, but against the yhpc task-list
     * endpoint. Both parsers read the same reply layout, so a change to that layout affects both.
     */
    @Override
    public Observable<ApiResult<List<SampleTaskBean>>> getDangerSampleTaskList(int pageNum, int pageSize, int status, Map<String, String> params) {
        GetRequest getRequest = EasyHttp.get("yhpc/sample/taskListForApp")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("pageNum", String.valueOf(pageNum))
                .params("pageSize", String.valueOf(pageSize));
        // Same -1 sentinel: any other status value, including 0, is sent.
        if (status != -1) {
            getRequest.params("status", String.valueOf(status));
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                getRequest.params(entry.getKey(), entry.getValue());
            }
        }
        return getRequest
                .execute(String.class)
                .onErrorResumeNext((Function<Throwable, ObservableSource<? extends String>>) throwable -> {
                    // Same recovery as the building list: an HTTP error body is parsed like a
                    // normal reply, and any other failure becomes an empty string that fails in
                    // the JSON step.
                    if (throwable.getCause() instanceof HttpException) {
                        return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
                    }
                    return Observable.just("");
                })
                .map(s -> {

                    ApiResult<List<SampleTaskBean>> result = new ApiResult<>();
                    JSONObject jsonObject = new JSONObject(s);
                    boolean isSuccess = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    result.setMessage(message);
                    List<SampleTaskBean> list;
                    if (isSuccess) {
                        result.setSuccess(true);
                        String content = jsonObject.getString("content");
                        JSONObject contentObj = new JSONObject(content);
                        String contentlist = contentObj.getString("list");
                        // The empty-list branch relies on the diamond's inferred element type. The
                        // result is the same empty ArrayList as in the building version.
                        list = TextUtils.isEmpty(contentlist) ? new ArrayList<>() : new Gson().fromJson(contentlist, new TypeToken<List<SampleTaskBean>>() {
                        }.getType());
                    } else {
                        result.setSuccess(false);
                        list = new ArrayList<>();
                    }
                    result.setData(list);
                    return result;
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Loads one page of the objects inside a building sample task. Unlike the task list, it also
     * fills a PageInfo with the server's total so the caller can tell how many pages exist, and a
     * "tasktype" filter is translated before it is sent.
     */
    @Override
    public Observable<ApiResult<List<SampleTaskObjectBean>>> getSampleTaskObjectList(int pageNum, int pageSize, String taskId, Map<String, String> params) {
        final GetRequest getRequest = EasyHttp.get("building/sample/taskDetailListByTaskidForApp")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("taskId", taskId)
                .params("pageNum", String.valueOf(pageNum))
                .params("pageSize", String.valueOf(pageSize));
        // Values that StringUtil.isEmpty reports as empty are skipped. A "tasktype" entry holds a
        // numeric code and is sent as the name from taskTypeName. For example, "3" becomes
        // "bridge", and an unlisted code such as "9" becomes "cityHouse".
        Iterator<HashMap.Entry<String, String>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            HashMap.Entry<String, String> entry = iterator.next();
            if (!StringUtil.isEmpty(entry.getValue())) {
                if ("tasktype".equals(entry.getKey())) {
                    // Integer.parseInt runs while the request is being built. A non-numeric
                    // tasktype value therefore throws NumberFormatException from this method
                    // directly, not through the returned Observable.
                    getRequest.params(entry.getKey(), taskTypeName(Integer.parseInt(entry.getValue())));
                } else {
                    getRequest.params(entry.getKey(), entry.getValue());
                }
            }
        }
        // From here the recovery and parsing match the task list, with an extra total field read
        // from content.
        return getRequest
                .execute(String.class)
                .onErrorResumeNext((Function<Throwable, ObservableSource<? extends String>>) throwable -> {
                    if (throwable.getCause() instanceof HttpException) {
                        return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
                    }
                    return Observable.just("");
                })
                .map(s -> {
                    ApiResult<List<SampleTaskObjectBean>> result = new ApiResult<>();
                    JSONObject jsonObject = new JSONObject(s);
                    boolean isSuccess = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    result.setMessage(message);

                    // The PageInfo is created before the branch, so even a failed reply returns a
                    // PageInfo, left at its default values.
                    PageInfo pageInfo = new PageInfo();

                    List<SampleTaskObjectBean> list;
                    if (isSuccess) {
                        result.setSuccess(true);
                        String content = jsonObject.getString("content");
                        JSONObject contentObj = new JSONObject(content);
                        // optString returns an empty string when "total" is absent, parseInt then
                        // throws, and the catch sets total to 0. A reply with "total": 57 gives
                        // 57, and so does "total": "57", because optString turns the number into
                        // text either way.
                        String total = contentObj.optString("total");

                        try {
                            pageInfo.total = Integer.parseInt(total);
                        } catch (Exception e) {
                            e.printStackTrace();
                            pageInfo.total = 0;
                        }

                        // The list array is read as JSON text, as in the task list, before Gson
                        // maps it to SampleTaskObjectBean.
                        String contentlist = contentObj.getString("list");
                        list = TextUtils.isEmpty(contentlist) ? new ArrayList<SampleTaskObjectBean>() : new Gson().fromJson(contentlist, new TypeToken<List<SampleTaskObjectBean>>() {
                        }.getType());
                    } else {
                        result.setSuccess(false);
                        list = new ArrayList<>();
                    }
                    result.setData(list);
                    // PageInfo is attached on both paths, so callers never receive a null PageInfo
                    // from a completed parse.
                    result.setPageInfo(pageInfo);
                    return result;
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Yhpc counterpart of getSampleTaskObjectList, with the same tasktype translation, total
     * handling and empty-list fallbacks.
     */
    @Override
    public Observable<ApiResult<List<SampleTaskObjectBean>>> getDangerSampleTaskObjectList(int pageNum, int pageSize, String taskId, Map<String, String> params) {
        final GetRequest getRequest = EasyHttp.get("yhpc/sample/taskDetailListByTaskidForApp")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("taskId", taskId)
                .params("pageNum", String.valueOf(pageNum))
                .params("pageSize", String.valueOf(pageSize));
        Iterator<HashMap.Entry<String, String>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            HashMap.Entry<String, String> entry = iterator.next();
            if (!StringUtil.isEmpty(entry.getValue())) {
                if ("tasktype".equals(entry.getKey())) {
                    // taskTypeName is shared with the building list, so the yhpc endpoint receives
                    // the same type names for the same codes.
                    getRequest.params(entry.getKey(), taskTypeName(Integer.parseInt(entry.getValue())));
                } else {
                    getRequest.params(entry.getKey(), entry.getValue());
                }
            }
        }
        return getRequest
                .execute(String.class)
                .onErrorResumeNext((Function<Throwable, ObservableSource<? extends String>>) throwable -> {
                    if (throwable.getCause() instanceof HttpException) {
                        return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
                    }
                    return Observable.just("");
                })
                .map(s -> {
                    ApiResult<List<SampleTaskObjectBean>> result = new ApiResult<>();
                    JSONObject jsonObject = new JSONObject(s);
                    boolean isSuccess = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    result.setMessage(message);

                    PageInfo pageInfo = new PageInfo();

                    List<SampleTaskObjectBean> list;
                    if (isSuccess) {
                        result.setSuccess(true);
                        String content = jsonObject.getString("content");
                        JSONObject contentObj = new JSONObject(content);
                        // A missing or non-numeric total collapses to 0 here too. For example,
                        // "abc" fails parseInt and gives 0.
                        String total = contentObj.optString("total");

                        try {
                            pageInfo.total = Integer.parseInt(total);
                        } catch (Exception e) {
                            e.printStackTrace();
                            pageInfo.total = 0;
                        }

                        String contentlist = contentObj.getString("list");
                        list = TextUtils.isEmpty(contentlist) ? new ArrayList<SampleTaskObjectBean>() : new Gson().fromJson(contentlist, new TypeToken<List<SampleTaskObjectBean>>() {
                        }.getType());
                    } else {
                        result.setSuccess(false);
                        list = new ArrayList<>();
                    }
                    // Data is a non-null list on both paths, and the PageInfo travels with it.
                    result.setData(list);
                    result.setPageInfo(pageInfo);
                    return result;
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Fetches one task by id. On success the "content" object is mapped straight to TaskDetail by
     * Gson. On failure the data stays null, so callers must check isSuccess before reading it.
     */
    @Override
    public Observable<ApiResult<TaskDetail>> getTaskDitale(String id) {
        final GetRequest getRequest = EasyHttp.get("task/getTaskById")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("id", id);
        return getRequest
                .execute(String.class)
                .onErrorResumeNext((Function<Throwable, ObservableSource<? extends String>>) throwable -> {
                    if (throwable.getCause() instanceof HttpException) {
                        return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
                    }
                    return Observable.just("");
                })
                .map(s -> {
                    ApiResult<TaskDetail> result = new ApiResult<>();
                    JSONObject jsonObject = new JSONObject(s);
                    boolean isSuccess = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    result.setMessage(message);
                    TaskDetail mTaskDetail = null;
                    if (isSuccess) {
                        result.setSuccess(true);
                        String content = jsonObject.getString("content");
                        // Gson skips JSON members that have no matching TaskDetail field and
                        // leaves missing fields at their Java defaults.
                        mTaskDetail = new Gson().fromJson(content, TaskDetail.class);
                        result.setData(mTaskDetail);
                    } else {
                        result.setSuccess(false);
                    }
                    return result;
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Returns the bh codes of every object in a task. No ApiResult wraps the list, so a
     * success=false reply and a task without objects both arrive as an empty list, and the
     * server's message is not passed on.
     */
    @Override
    public Observable<ArrayList<String>> getObjectIDList(String taskId) {
        GetRequest getRequest = EasyHttp.get("building/sample/listAllBhByTaskid")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("taskId", String.valueOf(taskId));
        return getRequest
                .execute(String.class)
                .onErrorResumeNext((Function<Throwable, ObservableSource<? extends String>>) throwable -> {
                    if (throwable.getCause() instanceof HttpException) {
                        return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
                    }
                    return Observable.just("");
                })
                .map(s -> {
                    ArrayList<String> list = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(s);
                    boolean isSuccess = jsonObject.getBoolean("success");
                    // Anything other than a successful reply leaves the list empty. A missing
                    // "success" key still throws, as in the other parsers.
                    if (isSuccess) {
                        String content = jsonObject.getString("content");
                        if (!TextUtils.isEmpty(content)) {
                            // content is one comma-separated string, so "A01,A02,A03" yields three
                            // entries in order. split drops trailing empty strings, so "A01,A02,"
                            // yields two entries, while "A01,,A02" keeps an empty middle entry.
                            String[] bhs = content.split(",");
                            for (String bh :bhs) {
                                list.add(bh);
                            }
                        }
                    }
                   return list;
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Convenience overload that submits a conclusion without photos. It passes an empty file map,
     * so the multipart body holds only the text fields.
     */
    @Override
    public Observable<ApiResult<String>> changeInspectDetailConclusion(String bh, String taskId, String status, String suggestion, String oldpPass, String deletePhotoId, String xzqdm) {
        return changeInspectDetailConclusion(bh, taskId, status, suggestion, oldpPass, deletePhotoId, new HashMap<>(), xzqdm);
    }

    /**
     * Submits the reviewer's conclusion for one object of a building task as a multipart POST and
     * attaches photos from fileMap. Each key of fileMap is placed in front of the file name of its
     * uploads, which ties each photo to the item it belongs to.
     */
    @Override
    public Observable<ApiResult<String>> changeInspectDetailConclusion(String bh, String taskId, String status, String suggestion, String oldpPass, String deletePhotoId, Map<String, List<? extends FileBean>> fileMap, String xzqdm) {
        MultipartBody.Builder mBuilder = new MultipartBody.Builder();
        Set<Map.Entry<String, List<? extends FileBean>>> entries = fileMap.entrySet();
        Iterator<Map.Entry<String, List<? extends FileBean>>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<? extends FileBean>> entry = iterator.next();
            String columnKey = entry.getKey();
            List<? extends FileBean> list = entry.getValue();
            // Each FileBean becomes one part named "photofile", and its file name is the map key
            // followed by getNameForUpload(). For example, key "wall" with upload name "01.jpg" is
            // sent as "wall01.jpg". A null path maps to new File(""), which does not exist, so
            // that bean is skipped without any error, like any missing file.
            for (FileBean mimgPhotos : list) {
                File file = new File(mimgPhotos.getPath() == null ? "" : mimgPhotos.getPath());
                if (file.exists()) {
                    RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
                    mBuilder.addFormDataPart(
                            "photofile",
                            columnKey.concat(mimgPhotos.getNameForUpload()),
                            fileBody);
                }
            }
        }
        PostRequest postRequest = EasyHttp.post("building/sample/changeInspectDetailConclusion")
                .baseUrl(HouseUrlManager.getBaseUrl());

        // Text fields are appended after the photo parts, so they follow the photos in the body.
        // status travels under the name "conclusion" and suggestion under "opinion".
        mBuilder.addFormDataPart("bh", bh);
        mBuilder.addFormDataPart("oldpPass", oldpPass);
        mBuilder.addFormDataPart("taskId", taskId);
        mBuilder.addFormDataPart("conclusion", status);
        mBuilder.addFormDataPart("opinion", suggestion);
        // xzqdm is added only when non-empty. deletePhotoId is added whenever StringUtil.isNotNull
        // accepts it.
        if (StringUtil.isNotEmpty(xzqdm)) {
            mBuilder.addFormDataPart("xzqdm", xzqdm);
        }
        if (StringUtil.isNotNull(deletePhotoId)) {
            mBuilder.addFormDataPart("deletePhotoId", deletePhotoId);
        }
        // build() takes a snapshot of the parts, so any part added to mBuilder after this line
        // would not be sent.
        postRequest.requestBody(mBuilder.build());

        // The whole reply is deserialised by Gson straight into ApiResult<String>, so which values
        // land where depends on ApiResult's own field names rather than on explicit success and
        // message reads.
        return postRequest
                .execute(String.class)
                .onErrorResumeNext((Function<Throwable, ObservableSource<? extends String>>) throwable -> {
                    if (throwable.getCause() instanceof HttpException) {
                        return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
                    }
                    return Observable.just("");
                })
                .<ApiResult<String>>map(s -> new Gson().fromJson(s, new TypeToken<ApiResult<String>>() {
                }.getType()))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Yhpc version of the conclusion submit. It adds otherStatus as the "otherConclusion" field.
     * Photo naming, the optional xzqdm and the deletePhotoId rule match the building method.
     */
    @Override
    public Observable<ApiResult<String>> dangerChangeInspectDetailConclusion(String bh, String taskId, String status, String suggestion, String otherStatus, String oldpPass, String deletePhotoId, Map<String, List<? extends FileBean>> fileMap, String xzqdm) {
        MultipartBody.Builder mBuilder = new MultipartBody.Builder();
        Set<Map.Entry<String, List<? extends FileBean>>> entries = fileMap.entrySet();
        Iterator<Map.Entry<String, List<? extends FileBean>>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<? extends FileBean>> entry = iterator.next();
            String columnKey = entry.getKey();
            List<? extends FileBean> list = entry.getValue();
            for (FileBean mimgPhotos : list) {
                File file = new File(mimgPhotos.getPath() == null ? "" : mimgPhotos.getPath());
                if (file.exists()) {
                    RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
                    // Same part naming as the building submit: each photo's file name is the map
                    // key followed by the upload name.
                    mBuilder.addFormDataPart(
                            "photofile",
                            columnKey.concat(mimgPhotos.getNameForUpload()),
                            fileBody);
                }
            }
        }
        PostRequest postRequest = EasyHttp.post("yhpc/sample/changeInspectDetailConclusion")
                .baseUrl(HouseUrlManager.getBaseUrl());

        mBuilder.addFormDataPart("bh", bh);
        mBuilder.addFormDataPart("oldpPass", oldpPass);
        mBuilder.addFormDataPart("taskId", taskId);
        mBuilder.addFormDataPart("conclusion", status);
        mBuilder.addFormDataPart("opinion", suggestion);
        // otherConclusion is always added, unlike xzqdm and deletePhotoId, which are conditional.
        mBuilder.addFormDataPart("otherConclusion", otherStatus);
        if (StringUtil.isNotEmpty(xzqdm)) {
            mBuilder.addFormDataPart("xzqdm", xzqdm);
        }
        if (StringUtil.isNotNull(deletePhotoId)) {
            mBuilder.addFormDataPart("deletePhotoId", deletePhotoId);
        }
        postRequest.requestBody(mBuilder.build());

        // The reply is mapped whole to ApiResult<String> by Gson, as in the building submit.
        return postRequest
                .execute(String.class)
                .onErrorResumeNext((Function<Throwable, ObservableSource<? extends String>>) throwable -> {
                    if (throwable.getCause() instanceof HttpException) {
                        return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
                    }
                    return Observable.just("");
                })
                .<ApiResult<String>>map(s -> new Gson().fromJson(s, new TypeToken<ApiResult<String>>(){}.getType()))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Reads the stored conclusion for one object of a building task. Fields are set through
     * postRequest.params instead of a built multipart body, and xzqdm is included only when
     * non-empty.
     */
    @Override
    public Observable<ApiResult<SampleTaskObjectBean>> getSampleObjectResult(String bh, String taskId, String xzqdm) {
        PostRequest postRequest = EasyHttp.post("building/sample/getInspectDetailConclusion")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("bh", bh)
                .params("taskId", taskId);
        if (StringUtil.isNotEmpty(xzqdm)) {
            postRequest.params("xzqdm", xzqdm);
        }
        return postRequest
                .execute(String.class)
                .onErrorResumeNext((Function<Throwable, ObservableSource<? extends String>>) throwable -> {
                    if (throwable.getCause() instanceof HttpException) {
                        return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
                    }
                    return Observable.just("");
                })
                .map(s ->  {
                    // The reply is parsed by hand. success and message are read first, and content
                    // is read only when success is true.
                    ApiResult<SampleTaskObjectBean> result = new ApiResult<>();
                    JSONObject jsonObject = new JSONObject(s);
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    result.setMessage(message);

                    if (success) {
                        result.setSuccess(true);
                        // The content object is coerced to its JSON text and mapped by Gson to a
                        // single SampleTaskObjectBean. A failed reply leaves data null.
                        String content = jsonObject.getString("content");
                        SampleTaskObjectBean sampleTaskObjectBean = new Gson().fromJson(content, SampleTaskObjectBean.class);
                        result.setData(sampleTaskObjectBean);
                    } else {
                        result.setSuccess(false);
                    }

                    return result;
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Yhpc counterpart of getSampleObjectResult, with the same optional xzqdm and the same null
     * data on failure.
     */
    @Override
    public Observable<ApiResult<SampleTaskObjectBean>> getDangerSampleObjectResult(String bh, String taskId, String xzqdm) {
        PostRequest postRequest = EasyHttp.post("yhpc/sample/getInspectDetailConclusion")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("bh", bh)
                .params("taskId", taskId);
        if (StringUtil.isNotEmpty(xzqdm)) {
            postRequest.params("xzqdm", xzqdm);
        }
        return postRequest
                .execute(String.class)
                .onErrorResumeNext((Function<Throwable, ObservableSource<? extends String>>) throwable -> {
                    if (throwable.getCause() instanceof HttpException) {
                        return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
                    }
                    return Observable.just("");
                })
                .map(s ->  {
                    ApiResult<SampleTaskObjectBean> result = new ApiResult<>();
                    JSONObject jsonObject = new JSONObject(s);
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    result.setMessage(message);

                    if (success) {
                        result.setSuccess(true);
                        // content is read only on success and mapped by Gson to one
                        // SampleTaskObjectBean.
                        String content = jsonObject.getString("content");
                        SampleTaskObjectBean sampleTaskObjectBean = new Gson().fromJson(content, SampleTaskObjectBean.class);
                        result.setData(sampleTaskObjectBean);
                    } else {
                        result.setSuccess(false);
                    }

                    return result;
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Loads the review history of one object. The switch has only a default branch, so every
     * ObjectType takes the same request. objectType must still be non-null, because switching on a
     * null enum reference throws NullPointerException.
     */
    @Override
    public Observable<ApiResult<List<SampleResultHisBean>>> getSampleResultHis(ObjectType objectType, String bh, String taskId, String xzqdm) {
        switch (objectType) {
            default:
                // taskType is always "3", and the task id is sent under the name "sampTaskid".
                // Here xzqdm is sent without a check, even when it is empty.
                return EasyHttp.get("building/sample/listSampleReviewRecordByBh")
                        .baseUrl(HouseUrlManager.getBaseUrl())
                        .params("bh", bh)
                        .params("xzqdm", xzqdm)
                        .params("taskType", "3")
                        .params("sampTaskid", taskId)
                        .execute(String.class)
                        .onErrorResumeNext((Function<Throwable, ObservableSource<? extends String>>) throwable -> {
                            if (throwable.getCause() instanceof HttpException) {
                                return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
                            }
                            return Observable.just("");
                        })
                        .map(s -> {
                            ApiResult<List<SampleResultHisBean>> result = new ApiResult<>();
                            JSONObject jsonObject = new JSONObject(s);
                            boolean isSuccess = jsonObject.getBoolean("success");
                            String message = jsonObject.getString("message");
                            result.setMessage(message);
                            List<SampleResultHisBean> list;
                            if (isSuccess) {
                                result.setSuccess(true);
                                String content = jsonObject.getString("content");
                                // content is itself the array. When StringUtil.isNull accepts it,
                                // an empty list is used instead of calling Gson.
                                list = StringUtil.isNull(content) ? new ArrayList<>() : new Gson().fromJson(content, new TypeToken<List<SampleResultHisBean>>() {
                                }.getType());
                            } else {
                                result.setSuccess(false);
                                list = new ArrayList<>();
                            }
                            result.setData(list);
                            return result;
                        })
                        .subscribeOn(Schedulers.io());
        }
    }

    /**
     * Fetches one recorded sample review as a loose key-value map. The server nests it two levels
     * deep: content is an object whose "data" member holds the record.
     */
    @Override
    public Observable<ApiResult<Map<String, Object>>> getSampleChangeHis(String bh, String sampleTaskId, String xzqdm) {
        // This endpoint expects the task id as "sampletaskid", which is spelled differently from
        // the "sampTaskid" used by getSampleResultHis.
        GetRequest getRequest = EasyHttp.get("building/sample/getSampleReviewRecord")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("bh", bh)
                .params("sampletaskid", sampleTaskId);
        if (StringUtil.isNotEmpty(xzqdm)) {
            getRequest.params("xzqdm", xzqdm);
        }
        return getRequest
                .execute(String.class)
                .onErrorResumeNext((Function<Throwable, ObservableSource<? extends String>>) throwable -> {
                    if (throwable.getCause() instanceof HttpException) {
                        return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
                    }
                    return Observable.just("");
                })
                .map(s -> {
                    ApiResult<Map<String, Object>> result = new ApiResult<>();
                    JSONObject jsonObject = new JSONObject(s);
                    boolean isSuccess = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    result.setMessage(message);
                    Map<String, Object> map;
                    if (isSuccess) {
                        result.setSuccess(true);
                        String content = jsonObject.getString("content");
                        if (StringUtil.isNotNull(content)) {
                            String data = new JSONObject(content).getString("data");
                            // This step uses fastjson rather than Gson. The "data" text is parsed
                            // to a fastjson object and converted to a Map. An absent or null
                            // "data" member yields an empty HashMap.
                            map = StringUtil.isNotNull(data) ? JSON.toJavaObject(JSON.parseObject(data), Map.class) : new HashMap<>();
                        } else {
                            map = new HashMap<>();
                        }
                    } else {
                        result.setSuccess(false);
                        map = new HashMap<>();
                    }
                    // Data is a non-null map on every path of a completed parse, so callers can
                    // look up keys without a null check.
                    result.setData(map);
                    return result;
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Returns the boundary of a task area as the raw "coor" string from the reply's content,
     * without parsing the coordinates.
     */
    @Override
    public Observable<ApiResult<String>> getTaskRange(String taskType, String areaCode) {
        GetRequest getRequest = EasyHttp.get("building/sample/getTaskArea")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("areaCode", areaCode)
                .params("taskType", taskType);

        return getRequest
                .execute(String.class)
                .onErrorResumeNext((Function<Throwable, ObservableSource<? extends String>>) throwable -> {
                    if (throwable.getCause() instanceof HttpException) {
                        return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
                    }
                    return Observable.just("");
                })
                .map(s -> {
                    ApiResult<String> result = new ApiResult<>();
                    // data starts as "", so success with empty content and a failed reply both
                    // yield an empty string. On failure setSuccess is never called here, and only
                    // the message is set.
                    String data = "";
                    JSONObject jsonObject = new JSONObject(s);
                    boolean isSuccess = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    result.setMessage(message);
                    if (isSuccess) {
                        result.setSuccess(true);
                        String content = jsonObject.getString("content");
                        if (!TextUtils.isEmpty(content)) {
                            // content is an object. getString throws when it has no "coor" member,
                            // which fails the whole Observable.
                            data = new JSONObject(content).getString("coor");
                        }
                    }
                    result.setData(data);
                    return result;
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Closes out a building sample task in one of two modes. With neither conclusion nor
     * suggestion it sends only status "2". Otherwise it sends both values as "conclusion" and
     * "opinion".
     */
    @Override
    public Observable<ApiResult<String>> completeTask(String taskId, String conclusion, String suggestion) {
        final PostRequest postRequest = EasyHttp.post("building/sample/changeInspectConclusion")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("taskId", taskId);
        // The status-only mode needs both values to pass StringUtil.isNull. If just one is given,
        // the other is still sent under its own name with whatever value it holds.
        if(StringUtil.isNull(conclusion)&&StringUtil.isNull(suggestion)) {
            postRequest.params("status", "2");
        } else {
            postRequest.params("conclusion", conclusion)
                    .params("opinion", suggestion);
        }
        return postRequest
                .execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>
                        () {

                    // These anonymous Function classes do the same work as the lambdas elsewhere:
                    // HttpException bodies are recovered, and other failures become an empty
                    // string.
                    @Override
                    public ObservableSource<? extends String> apply
                            (Throwable throwable) throws Exception {
                        if (throwable.getCause() instanceof HttpException) {
                            return Observable.just(((HttpException) throwable.getCause())
                                    .response().errorBody().string());
                        }
                        return Observable.just("");
                    }
                })
                .map(new Function<String, ApiResult<String>>() {

                    @Override
                    public ApiResult<String> apply(String s) throws Exception {
                        // The reply is mapped whole to ApiResult<String> by Gson, as in the
                        // conclusion submits.
                        return new Gson().fromJson(s, new TypeToken<ApiResult<String>>() {
                        }.getType());
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Loads the per-indicator verification results for one object. The ObjectType selects the
     * controller path and, for some types, the name under which facilityId is sent.
     */
    @Override
    public Observable<ApiResult<List<TargetBean>>> getVerificationResultsByBh(ObjectType objectType, String taskId, String bh, String facilityId, String xzqdm) {
        String url = "";
        String facilityName = "";
        // CITY sends facilityId as "fwlb". ROADFACILITLY and WATFACILITYMONOMER reuse the road and
        // water-facility endpoints but send "facilityId". The other listed types never send it.
        switch (objectType) {
            case CITY:
                url = "CityHouseVerificationResultsController/getCityHouseVerificationResultsByfwbh";
                facilityName = "fwlb";
                break;
            case COUNTRY:
                url = "CountryHouseVerificationResultController/getCountryHouseIndicatorVerificationResultsByFwbh";
                break;
            case ROAD:
                url = "RoadVerificationResultsController/getRoadVerificationResultsByDlbh";
                break;
            case BRIDGE:
                url = "BridgeVerificationResultsCotroller/getBridgeVerificationResultsByQlbh";
                break;
            case WATFACILITY:
                url = "WaterFacilityVerificationResultsController/getWaterFacilityVerificationResultsById";
                break;
            case WATERPIPE:
                url = "WaterPipeVerificationResultsController/getWaterPipeVerificationResultsByGxbh";
                break;
            case ROADFACILITLY:
                url = "RoadVerificationResultsController/getRoadVerificationResultsByDlbh";
                facilityName = "facilityId";
                break;
            case WATFACILITYMONOMER:
                url = "WaterFacilityVerificationResultsController/getWaterFacilityVerificationResultsById";
                facilityName = "facilityId";
                break;
                default:
                    // Any unlisted type, ROADSECTION among them, gets an ApiResult built with no
                    // request at all. Its fields are whatever ApiResult's constructor sets.
                    return Observable.just(new ApiResult());
        }
        PostRequest postRequest = EasyHttp.post(url).baseUrl(HouseUrlManager.getBaseUrl())
                .params("taskId", taskId)
                .params("xzqdm", xzqdm)
                .params("bh", bh);
        // The facility parameter is added only when both its name and facilityId pass
        // StringUtil.isNotNull. For COUNTRY, for example, a supplied facilityId is not sent.
        if (StringUtil.isNotNull(facilityName) && StringUtil.isNotNull(facilityId)) {
            postRequest.params(facilityName, facilityId);
        }

        return postRequest
                .execute(String.class)
                .onErrorResumeNext((Function<Throwable, ObservableSource<? extends String>>) throwable -> {
                    if (throwable.getCause() instanceof HttpException) {
                        return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
                    }
                    return Observable.just("");
                })
                .map(s -> {
                    ApiResult<List<TargetBean>> result = new ApiResult<>();
                    JSONObject jsonObject = new JSONObject(s);
                    boolean isSuccess = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    result.setMessage(message);

                    List<TargetBean> list;
                    if (isSuccess) {
                        result.setSuccess(true);
                        String content = jsonObject.getString("content");
                        if (StringUtil.isNotNull(content)) {
                            // content is the array itself. The inner TextUtils check only matters
                            // if StringUtil.isNotNull accepts an empty string. Otherwise Gson maps
                            // the text to TargetBean objects.
                            list = TextUtils.isEmpty(content) ? new ArrayList<TargetBean>() : new Gson().fromJson(content, new TypeToken<List<TargetBean>>() {
                            }.getType());
                        } else {
                            list = new ArrayList<>();
                        }
                    } else {
                        result.setSuccess(false);
                        list = new ArrayList<>();
                    }
                    // Data is a non-null list on all parse paths.
                    result.setData(list);
                    return result;
                })
                .subscribeOn(Schedulers.io());
    }

    //添加不合格原因
    @Override
    public Observable<ApiResult<String>> saveVerificationResults(ObjectType objectType, String taskId, String id, String bh, String columnKey, String columnKeyCh, String verification, String unqualifiedReason, String facilityId, String xzqdm) {
        // Saves one indicator's verification result or updates an existing one. An empty id
        // selects the type's save endpoint and sends every field. A non-empty id selects the
        // update endpoint, sends the id, and sends the other fields only when they are present.
        String url = "";
        String facilityName = "";
        // The column key is converted by SampleUtils.viewNameToUpCode before it reaches the
        // request. columnKeyCh is sent as given.
        columnKey = SampleUtils.viewNameToUpCode(columnKey);
        // This switch also handles ROADSECTION, which uses the road endpoint and sends facilityId
        // as "sectionId". The other facility-name rules match getVerificationResultsByBh.
        switch (objectType) {
            case CITY:
                url = StringUtil.isEmpty(id) ? "CityHouseVerificationResultsController/saveCityHouseVerificationResults" : "CityHouseVerificationResultsController/updateCityHouseIndicatorVerificationResultsById";
                facilityName = "fwlb";
                break;
            case COUNTRY:
                url = StringUtil.isEmpty(id) ? "CountryHouseVerificationResultController/saveCountryHouseIndicatorVerificationResults" : "CountryHouseVerificationResultController/updateCountryHouseIndicatorVerificationResultsById";
                break;
            case ROAD:
                url = StringUtil.isEmpty(id) ? "RoadVerificationResultsController/saveRoadVerificationResults" : "RoadVerificationResultsController/updateRoadVerificationResultsById";
                break;
            case BRIDGE:
                url = StringUtil.isEmpty(id) ? "BridgeVerificationResultsCotroller/saveBridgeVerificationResults" : "BridgeVerificationResultsCotroller/updateBridgeVerificationResultsById";
                break;
            case WATFACILITY:
                url = StringUtil.isEmpty(id) ? "WaterFacilityVerificationResultsController/saveWaterFacilityVerificationResults" : "WaterFacilityVerificationResultsController/updateWaterFacilityVerificationResultsById";
                break;
            case WATERPIPE:
                url = StringUtil.isEmpty(id) ? "WaterPipeVerificationResultsController/saveWaterPipeVerificationResults" : "WaterPipeVerificationResultsController/updateWaterPipeVerificationResultsById";
                break;
            case ROADFACILITLY:
                url = StringUtil.isEmpty(id) ? "RoadVerificationResultsController/saveRoadVerificationResults" : "RoadVerificationResultsController/updateRoadVerificationResultsById";
                facilityName = "facilityId";
                break;
            case WATFACILITYMONOMER:
                url = StringUtil.isEmpty(id) ? "WaterFacilityVerificationResultsController/saveWaterFacilityVerificationResults" : "WaterFacilityVerificationResultsController/updateWaterFacilityVerificationResultsById";
                facilityName = "facilityId";
                break;
            case ROADSECTION:
                url = StringUtil.isEmpty(id) ? "RoadVerificationResultsController/saveRoadVerificationResults" : "RoadVerificationResultsController/updateRoadVerificationResultsById";
                facilityName = "sectionId";
                break;
            default:
                return Observable.just(new ApiResult<>());
        }

        PostRequest postRequest = EasyHttp.post(url).baseUrl(HouseUrlManager.getBaseUrl());
        // For a new record, bh, taskId, columnKey, columnKeyCh, verificationResults and
        // wrongReason are all sent, even when empty.
        if(StringUtil.isEmpty(id)){
            postRequest.params("bh", bh);
            postRequest.params("taskId", taskId);
            postRequest.params("columnKey", columnKey);
            postRequest.params("columnKeyCh", columnKeyCh);
            postRequest.params("verificationResults", verification);
            postRequest.params("wrongReason", unqualifiedReason);
            if (StringUtil.isNotNull(facilityName) && StringUtil.isNotNull(facilityId)) {
                postRequest.params(facilityName, facilityId);
            }
        }else {
            // For an update, "wrongReason" is always sent, even when empty, while the other fields
            // are sent only when non-empty. bh and the facility parameter are never sent on
            // update.
            postRequest.params("id", id);
            if(StringUtil.isNotEmpty(taskId)){
                postRequest.params("taskId", taskId);
            }
            if(StringUtil.isNotEmpty(columnKey)){
                postRequest.params("columnKey", columnKey);
            }
            if(StringUtil.isNotEmpty(columnKeyCh)){
                postRequest.params("columnKeyCh",columnKeyCh);
            }
            if(StringUtil.isNotEmpty(verification)){
                postRequest.params("verificationResults", verification);
            }
            postRequest.params("wrongReason",unqualifiedReason);
        }
        // xzqdm is sent on both paths without a check.
        postRequest.params("xzqdm", xzqdm);

        return postRequest
                .execute(String.class)
                .onErrorResumeNext((Function<Throwable, ObservableSource<? extends String>>) throwable -> {
                    if (throwable.getCause() instanceof HttpException) {
                        return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
                    } else {
                        // Non-HTTP failures print their stack trace here before falling back to
                        // the empty string, which then fails in the JSON step.
                        throwable.printStackTrace();
                        return Observable.just("");
                    }
                })
                .map(s -> {
                    ApiResult<String> result = new ApiResult<>();
                    JSONObject jsonObject = new JSONObject(s);
                    boolean isSuccess = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    result.setMessage(message);

                    if (isSuccess) {
                        result.setSuccess(true);
                        // optString returns "" when content is absent. data is set only when
                        // StringUtil.isNotNull accepts the value, so a successful reply can leave
                        // data unset.
                        String content = jsonObject.optString("content");
                        if (StringUtil.isNotNull(content)) {
                            result.setData(content);
                        }
                    } else {
                        result.setSuccess(false);
                    }
                    return result;
                })
                .subscribeOn(Schedulers.io());

    }

    /**
     * Fetches the overall verification conclusion for one object. Only six types are handled.
     * ROADFACILITLY, WATFACILITYMONOMER, ROADSECTION and any other type get an ApiResult built
     * without a request.
     */
    @Override
    public Observable<ApiResult<SampleVerificationBean>> verificationConclusion(ObjectType objectType, String taskId, String bh, String facilityId, String xzqdm) {
        String url = "";
        String facilityName = "";
        switch (objectType) {
            case CITY:
                url = "CityHouseVerificationResultsController/verificationConclusion";
                facilityName = "fwlb";
                break;
            case COUNTRY:
                url = "CountryHouseVerificationResultController/verificationConclusion";
                break;
            case ROAD:
                url = "RoadVerificationResultsController/verificationConclusion";
                break;
            case BRIDGE:
                url = "BridgeVerificationResultsCotroller/verificationConclusion";
                break;
            case WATFACILITY:
                url = "WaterFacilityVerificationResultsController/verificationConclusion";
                break;
            case WATERPIPE:
                url = "WaterPipeVerificationResultsController/verificationConclusion";
                break;
            default:
                return Observable.just(new ApiResult<>());
        }

        PostRequest postRequest = EasyHttp.post(url).baseUrl(HouseUrlManager.getBaseUrl());
        postRequest.params("bh", bh);
        postRequest.params("xzqdm", xzqdm);
        postRequest.params("taskId", taskId);
        // As in the other verification calls, only CITY has a facility name, so only CITY sends
        // facilityId, under "fwlb".
        if (StringUtil.isNotNull(facilityName) && StringUtil.isNotNull(facilityId)) {
            postRequest.params(facilityName, facilityId);
        }
        return postRequest
                .execute(String.class)
                .onErrorResumeNext((Function<Throwable, ObservableSource<? extends String>>) throwable -> {
                    if (throwable.getCause() instanceof HttpException) {
                        return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
                    }
                    return Observable.just("");
                })
                .map(s -> {
                    ApiResult<SampleVerificationBean> result = new ApiResult<>();
                    JSONObject jsonObject = new JSONObject(s);
                    boolean isSuccess = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    result.setMessage(message);

                    if (isSuccess) {
                        result.setSuccess(true);
                        // optString tolerates a missing content. The Gson mapping to
                        // SampleVerificationBean runs only when content passes
                        // StringUtil.isNotNull, so data can stay unset on success.
                        String content = jsonObject.optString("content");
                        if (StringUtil.isNotNull(content)) {
                            SampleVerificationBean sampleVerificationBean = new Gson().fromJson(content, SampleVerificationBean.class);
                            result.setData(sampleVerificationBean);
                        }
                    } else {
                        result.setSuccess(false);
                    }

                    return result;
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Maps the numeric tasktype filter to the name the task-object endpoints expect: 1 is
     * countryHouse, 2 road, 3 bridge, 4 pipe and 5 station. Every other value, including 0 and
     * negatives, falls back to "cityHouse".
     */
    private String taskTypeName(int taskType) {
        switch (taskType) {
            case 1:
                return "countryHouse";
            case 2:
                return "road";
            case 3:
                return "bridge";
            case 4:
                return "pipe";
            case 5:
                return "station";
            default:
                return "cityHouse";
        }
    }

}
