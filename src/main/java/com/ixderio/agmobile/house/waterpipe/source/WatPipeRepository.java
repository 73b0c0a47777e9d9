/*
 * Implements the water pipe operations as HTTP calls through EasyHttp against HouseUrlManager's
 * base URL. GET requests carry query parameters and POST requests carry multipart forms. The
 * network calls read the body as text, turn an HttpException cause into its error body so the
 * server's JSON is still parsed, map the text to an ApiResult with Gson or JSONObject, and
 * subscribe on the io scheduler. submitWaterPipe hands off to mergeWaterPipe when the form names
 * records to delete. Both methods, and the split call, build forms from caller maps and read the
 * current task and user from MyTaskManager and LoginManager.
 */
package com.ixderio.agmobile.house.waterpipe.source;

import android.content.Context;
import android.text.TextUtils;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.road.moudle.MergeParams;
import com.ixderio.agmobile.house.road.moudle.SplitParams;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.waterpipe.moudle.WatPipeInfoBean;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.request.GetRequest;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.HttpException;

public class WatPipeRepository implements IWatPipeRepository {

    @Override
    public Observable<ApiResult<WatPipeInfoBean>> getWaterPipeInfoDetail(String bh, String taskId) {
        return EasyHttp.get("building/facility/getWaterPipe").baseUrl(HouseUrlManager.getBaseUrl())
                .params("bh", bh)
                .execute(String.class)
                .onErrorResumeNext((Throwable e) -> {
                    // The failure is checked through its cause. When that cause is an
                    // HttpException, its error body is emitted as an ordinary response, so the map
                    // step below can still read the server's success flag and message.
                    if (e.getCause() instanceof HttpException) {
                        return Observable.just(((HttpException) e.getCause()).response().errorBody().string());
                    }
                    // Any other failure reaches the subscriber as an error and does not become a
                    // failed ApiResult.
                    return Observable.<String>error(e);
                })
                .map(response -> {
                    ApiResult<WatPipeInfoBean> result = new ApiResult<>();
                    // The body must be a JSON object with success and message keys. getBoolean and
                    // getString throw JSONException when a key is missing, which ends the stream
                    // with an error.
                    JSONObject jsonObject = new JSONObject((response));
                    boolean isSuccess = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    if (isSuccess) {
                        WatPipeInfoBean watPipeInfoBean = null;
                        // content is read only on success, and a missing key throws here too. An
                        // empty content leaves the bean null, and that case is reported as a
                        // failure carrying the server's message.
                        String content = jsonObject.getString("content");
                        if (!TextUtils.isEmpty(content)) {
                            watPipeInfoBean = new Gson().fromJson(content, WatPipeInfoBean.class);
                        }
                        if (watPipeInfoBean != null) {
                            result.setData(watPipeInfoBean);
                            result.setSuccess(true);
                        } else {
                            result.setSuccess(false);
                            result.setMessage(message);
                        }
                    } else {
                        result.setSuccess(false);
                        result.setMessage(message);
                    }
                    return result;
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ApiResult<String>> submitWaterPipe(HashMap<String, String> attrMap, Map<String, List<? extends FileBean>> photoMap, boolean isSample, boolean isLoadBySample, int tjfs) {
        String deleteBh = attrMap.get("deleteBh");

        // A non-empty deleteBh turns this save into a merge, posted with tjfs 3 and the current
        // task id instead of the tjfs argument.
        if (!TextUtils.isEmpty(deleteBh)) {

            // status is set here because this branch returns before the status logic further down
            // runs.
            attrMap.put("status", isLoadBySample ? "2" : "1");
            List<MergeParams.DeleteListDTO> deleteList = new ArrayList<>();

            // deleteBh may hold several numbers joined by "_____". For example, "A_____B_add"
            // yields a single delete entry for A, because any number containing "_add" is skipped.
            if (deleteBh.contains("_____")) {
                for (String bh : deleteBh.split("_____")) {
                    if (!bh.contains("_add")) {
                        MergeParams.DeleteListDTO deleteItem = new MergeParams.DeleteListDTO();
                        // The delete entry's dcr_id comes from attrMap's userId, not from
                        // LoginManager.
                        deleteItem.setDcr_id(attrMap.get("userId"));
                        deleteItem.setBh(bh);
                        deleteList.add(deleteItem);
                    }
                }
            } else if (!deleteBh.contains("_add")) {
                MergeParams.DeleteListDTO deleteItem = new MergeParams.DeleteListDTO();
                deleteItem.setDcr_id(attrMap.get("userId"));
                deleteItem.setBh(deleteBh);
                deleteList.add(deleteItem);
            }

            // The delete entries go out as one JSON array string in deleteList, next to the other
            // attributes that mergeWaterPipe posts. An empty list is sent as "[]".
            attrMap.put("deleteList", new Gson().toJson(deleteList));

            return mergeWaterPipe(3, MyTaskManager.getInstance().getMyTaskId(), attrMap, photoMap);
        }

        MultipartBody.Builder builder = new MultipartBody.Builder();
        // dcrId is posted only when UserConstant.isSurvey is set and the logged-in user has an id.
        String dcrId = LoginManager.getInstance().getCurrentUser().getUserId();
        if (dcrId != null && UserConstant.isSurvey) {
            builder.addFormDataPart("dcrId", dcrId);
        }
        // isLoadBySample picks status "2" or "1", and isSample then adds the matching fromsample
        // of "11" or "10". For example, isLoadBySample false with isSample true sends status 1 and
        // fromsample 10.
        if (isLoadBySample) {
            attrMap.put("status", "2");
            if (isSample) {
                attrMap.put("fromsample", "11");
            }
        } else {
            attrMap.put("status", "1");
            if (isSample) {
                attrMap.put("fromsample", "10");
            }
        }
        // A task id is attached only when MyTaskManager currently has a non-empty one.
        String taskId = MyTaskManager.getInstance().getMyTaskId();
        if (!TextUtils.isEmpty(taskId)) {
            attrMap.put("taskId", taskId);
        }
        // Any dcsj value is dropped so it is not posted with the form.
        if (attrMap.containsKey("dcsj")) {
            attrMap.remove("dcsj");
        }
        String key, value;
        for (Map.Entry<String, String> entry : attrMap.entrySet()) {
            key = entry.getKey();
            value = entry.getValue();
            // Null values are skipped. Empty strings are still posted, unlike in mergeWaterPipe.
            if (value != null) {
                builder.addFormDataPart(key, value);
            }
        }
        // tjfs is appended after the attributes. If attrMap also held a tjfs key, both parts would
        // be sent.
        builder.addFormDataPart("tjfs", "" + tjfs);
        // 传图片路径及文件附件
        if (photoMap != null) {
            // Photos are read from the photosfile list but posted under the part name photofile,
            // with a photofile_ prefix on the upload name. Any path that no longer exists on disk
            // is silently skipped.
            if (photoMap.containsKey("photosfile")) {
                for (FileBean fileBean : photoMap.get("photosfile")) {
                    File file = new File(fileBean.getPath());
                    if (file.exists()) {
                        builder.addFormDataPart("photofile", "photofile_".concat(fileBean.getNameForUpload()), RequestBody.create(MediaType.parse("image/*"), file));
                    }
                }
            }
            if (photoMap.containsKey("attachFile")) {
                for (FileBean fileBean : photoMap.get("attachFile")) {
                    File file = new File(fileBean.getPath());
                    if (file.exists()) {
                        builder.addFormDataPart("attachFile", fileBean.getName(), RequestBody.create(MediaType.parse("image/*"), file));
                    }
                }
            }
        }

        return EasyHttp.post("building/facility/saveOrCheckWaterPipe").baseUrl(HouseUrlManager.getBaseUrl())
                .requestBody(builder.build())
                .execute(String.class)
                .onErrorResumeNext((Throwable e) -> {
                    if (e.getCause() instanceof HttpException) {
                        return Observable.just(((HttpException) e.getCause()).response().errorBody().string());
                    }
                    // Unlike getWaterPipeInfoDetail, a non-HTTP failure becomes an empty body
                    // here. The subscriber then receives a failed ApiResult instead of an error.
                    return Observable.just("");
                })
                .map(response -> {
                    ApiResult<String> result = new ApiResult<>();
                    // Gson's result replaces the pre-built one. If parsing throws, the empty
                    // result is marked failed. If Gson returns null, as it does for an empty body,
                    // the null check below makes a new failed result.
                    try {
                        result = new Gson().fromJson(response, new TypeToken<ApiResult<String>>() {
                        }.getType());
                    } catch (Exception e) {
                        result.setSuccess(false);
                    }
                    if (result == null) {
                        result = new ApiResult<>();
                        result.setSuccess(false);
                    }
                    return result;
                })
                .subscribeOn(Schedulers.io());
    }


    @Override
    public Observable<ApiResult<String>> deleteWaterPipe(String bh) {
        // Deletes by bh with a GET. Non-HTTP failures stay errors for the subscriber, and the body
        // is parsed straight into ApiResult without further checks.
        return EasyHttp.get("building/facility/deleteWaterPipe").baseUrl(HouseUrlManager.getBaseUrl())
                .params("bh", bh)
                .execute(String.class)
                .onErrorResumeNext((Throwable e) -> {
                    if (e.getCause() instanceof HttpException) {
                        return Observable.just(((HttpException) e.getCause()).response().errorBody().string());
                    }
                    return Observable.<String>error(e);
                })
                .map(response -> (ApiResult<String>) new Gson().fromJson(response, new TypeToken<ApiResult<String>>() {
                }.getType()))
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ApiResult<String>> deleteWaterPipe(HashMap<String, String> deleteMap) {
        return null;
    }

    @Override
    public Observable<ApiResult<String>> deleteWaterPipeQG(String bh, String isAdd, String sampleTaskId) {
        GetRequest getRequest = EasyHttp.get("building/facility/deleteWaterPipeQg").baseUrl(HouseUrlManager.getBaseUrl())
                .params("isAdd", isAdd)
                .params("bh", bh);
        // sampletaskid is added only when StringUtil.isNotNull accepts it, while isAdd and bh are
        // passed on every call.
        if (StringUtil.isNotNull(sampleTaskId)) {
            getRequest.params("sampletaskid", sampleTaskId);
        }
        return getRequest.execute(String.class)
                .onErrorResumeNext((Throwable e) -> {
                    if (e.getCause() instanceof HttpException) {
                        return Observable.just(((HttpException) e.getCause()).response().errorBody().string());
                    }
                    return Observable.<String>error(e);
                })
                .map(response -> (ApiResult<String>) new Gson().fromJson(response, new TypeToken<ApiResult<String>>() {
                }.getType()))
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ApiResult<String>> splitWaterPipe(Context mContext, SplitParams splitParams, int tjfs, String taskId, boolean isSample, String sampleWorkId) {
        Gson gson = new Gson();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        // bh, tjfs, gxcd (taken from getLength) and coorList (the Gson JSON of getCoorList) are
        // added on every split.
        builder.addFormDataPart("bh", splitParams.getBh());
        builder.addFormDataPart("tjfs", String.valueOf(tjfs));
        builder.addFormDataPart("gxcd", String.valueOf(splitParams.getLength()));
        String coorList = gson.toJson(splitParams.getCoorList());
        builder.addFormDataPart("coorList", coorList);

        List<Double> lengthList = splitParams.getLengthList();
        // lengthList is sent only when it has entries, joined with commas and no trailing
        // separator. For example, [12.5, 7.0] becomes "12.5,7.0", since each Double is appended
        // through its string form.
        if (lengthList != null && lengthList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < lengthList.size(); i++) {
                sb.append(lengthList.get(i));
                if (i != lengthList.size() - 1) {
                    sb.append(",");
                }
            }

            builder.addFormDataPart("lengthList", sb.toString());
        }


        // coor and defaultCoor both receive the same getCoorStr value.
        builder.addFormDataPart("coor", splitParams.getCoorStr());
        builder.addFormDataPart("defaultCoor", splitParams.getCoorStr());
        // For a sample split, sampleWorkId goes out as sampletaskid together with fromsample "10".
        if (isSample) {
            builder.addFormDataPart("sampletaskid", sampleWorkId);
            builder.addFormDataPart("fromsample", "10");
        }

        // taskId comes from the caller here rather than from MyTaskManager.
        builder.addFormDataPart("taskId", taskId);
        // gxlx is optional and is sent only when StringUtil.isNotNull accepts it.
        if (StringUtil.isNotNull(splitParams.getGxlx())) {
            builder.addFormDataPart("gxlx", splitParams.getGxlx());
        }

        // Region fields province, city and xzqdm come from splitParams, and split is fixed at "1".
        builder.addFormDataPart("province", splitParams.getProvince());
        builder.addFormDataPart("city", splitParams.getCity());
        builder.addFormDataPart("xzqdm", splitParams.getXzqdm());
        builder.addFormDataPart("split", "1");

        return EasyHttp.post("building/facility/splitWaterPipe").baseUrl(HouseUrlManager.getBaseUrl())
                .requestBody(builder.build())
                .execute(String.class)
                .onErrorResumeNext((Throwable e) -> {
                    if (e.getCause() instanceof HttpException) {
                        return Observable.just(((HttpException) e.getCause()).response().errorBody().string());
                    }
                    return Observable.just("");
                })
                .map(response -> (ApiResult<String>) new Gson().fromJson(response, new TypeToken<ApiResult<String>>() {
                }.getType()))
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ApiResult<String>> mergeWaterPipe(int tjfs, String taskId, HashMap<String, String> params, Map<String, List<? extends FileBean>> filePathListMap) {
        // Called directly and also by submitWaterPipe with tjfs 3. The taskId part is skipped when
        // taskId is null.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.addFormDataPart("tjfs", String.valueOf(tjfs));
        if (taskId != null) {
            builder.addFormDataPart("taskId", taskId);
        }
        // objectid is removed from params in place, so the caller's map loses that entry as well.
        params.remove("objectid");
        String key, value;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            key = entry.getKey();
            value = entry.getValue();
            // Null values and values that StringUtil.isNotNull rejects are both left out, so blank
            // attributes are not posted.
            if (value != null && StringUtil.isNotNull(value)) {
                builder.addFormDataPart(key, value);
            }
        }
        // Files are attached the same way as in submitWaterPipe. photosfile entries become
        // photofile parts with a photofile_ prefixed name, attachFile entries keep their own name,
        // and files absent from disk are skipped.
        if (filePathListMap != null) {
            if (filePathListMap.containsKey("photosfile")) {
                for (FileBean fileBean : filePathListMap.get("photosfile")) {
                    File file = new File(fileBean.getPath());
                    if (file.exists()) {
                        builder.addFormDataPart("photofile", "photofile_".concat(fileBean.getNameForUpload()), RequestBody.create(MediaType.parse("image/*"), file));
                    }
                }
            }
            if (filePathListMap.containsKey("attachFile")) {
                for (FileBean fileBean : filePathListMap.get("attachFile")) {
                    File file = new File(fileBean.getPath());
                    if (file.exists()) {
                        builder.addFormDataPart("attachFile", fileBean.getName(), RequestBody.create(MediaType.parse("image/*"), file));
                    }
                }
            }
        }

        return EasyHttp.post("building/facility/mergeWaterPipe").baseUrl(HouseUrlManager.getBaseUrl())
                .requestBody(builder.build())
                .execute(String.class)
                .onErrorResumeNext((Throwable e) -> {
                    if (e.getCause() instanceof HttpException) {
                        return Observable.just(((HttpException) e.getCause()).response().errorBody().string());
                    }
                    // A non-HTTP failure becomes an empty body, which then goes through the same
                    // Gson parse as a real response.
                    return Observable.just("");
                })
                .map(response -> (ApiResult<String>) new Gson().fromJson(response, new TypeToken<ApiResult<String>>() {
                }.getType()))
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ApiResult<String>> revertDeletedPipe(HashMap<String, String> revertMap) {
        // Only bh is read from revertMap; any other entries in the map are ignored.
        String bh = revertMap.get("bh");

        return EasyHttp.get("building/facility/resumeWaterPipe").baseUrl(HouseUrlManager.getBaseUrl())
                .params("bh", bh)
                .execute(String.class)
                .onErrorResumeNext((Throwable e) -> {
                    if (e.getCause() instanceof HttpException) {
                        return Observable.just(((HttpException) e.getCause()).response().errorBody().string());
                    }
                    // As in the split and merge calls, a non-HTTP failure is turned into an empty
                    // body instead of an error.
                    return Observable.just("");
                })
                .map(response -> (ApiResult<String>) new Gson().fromJson(response, new TypeToken<ApiResult<String>>() {
                }.getType()))
                .subscribeOn(Schedulers.io());
    }
}
