/*
 * Implements the road data source by turning each call into an HTTP request against
 * HouseUrlManager's base URL. Most calls are multipart POSTs built from the caller's parameter
 * map, photo files and the logged-in user's id. Every request follows the same chain: execute as a
 * String, turn an HttpException cause into its error-body text and any other failure into an empty
 * string, parse that text into an ApiResult, and subscribe on the IO scheduler. submitRoadInfo
 * hands off to mergeRoad when the parameters carry roads to delete. submitRoadInfo and mergeRoad
 * both write into the caller's HashMap, so a map reused across calls carries those changes
 * forward.
 */
package com.ixderio.agmobile.house.road.source;

import android.content.Context;
import android.text.TextUtils;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.common.lib.log.LogUtil;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.road.moudle.MergeParams;
import com.ixderio.agmobile.house.road.moudle.RoadFacilityInfoDetail;
import com.ixderio.agmobile.house.road.moudle.RoadFacilityPhotoBean;
import com.ixderio.agmobile.house.road.moudle.RoadInfoDetail;
import com.ixderio.agmobile.house.road.moudle.SplitParams;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.osmdroid.views.overlay.Overlay;

import retrofit2.HttpException;

/**
 * 道路数据源
 */

public class RoadRepository implements IRoadRepository {

    /**
     * Delegates to the full overload with isSample false, so no fromsample field is ever added on
     * this path.
     */
    @Override
    public Observable<ApiResult<String>> submitRoadInfo(
            HashMap<String, String> params,
            Map<String, List<? extends FileBean>> photoFiles,
            int type,
            boolean isSubmit,
            int submitType) {
        // All other arguments pass through unchanged, including submitType, which the full
        // overload ignores when it takes the merge path.
        return submitRoadInfo(params, photoFiles,false, type, isSubmit, submitType);
    }

    @Override
    public Observable<ApiResult<String>> submitRoadInfo(HashMap<String, String> params,
                                                        Map<String, List<? extends FileBean>> uploadfileList,boolean isSample
            ,  int type, boolean isSubmit, int submitType) {
        // 有待删除的道路编号时按合并提交
        String deleteList = params.get("deleteBh");
        // An empty or missing deleteBh falls through to the normal save below. Anything else ends
        // in mergeRoad and never reaches the type switch.
        if (!TextUtils.isEmpty(deleteList)){
            // On the merge path status follows isSubmit alone, whatever the type: submit gives "2"
            // and save gives "1".
            params.put("status",isSubmit?"2":"1");
            List<MergeParams.DeleteListDTO> deleteListDTOS = new ArrayList<>();
            // Several numbers are joined by five underscores. For example, "A1_____B2_add_____C3"
            // splits into A1, B2_add and C3. B2_add is skipped because it contains "_add", so
            // deleteList holds two entries, A1 and C3, each tagged with the userId taken from
            // params rather than from LoginManager.
            if (deleteList.contains("_____")) {
                List<String> deleteListList = Arrays.asList(deleteList.split("_____"));
                for (String deleteListListS:deleteListList){
                    if (!deleteListListS.contains("_add")){
                        MergeParams.DeleteListDTO deleteListDTO = new MergeParams.DeleteListDTO();
                        deleteListDTO.setDcr_id(params.get("userId"));
                        deleteListDTO.setBh(deleteListListS);
                        deleteListDTOS.add(deleteListDTO);
                    }
                }
            } else {
                // A single number is taken whole, with the same "_add" exclusion. If it is
                // excluded, the list stays empty and Gson still sends "[]".
                if (!deleteList.contains("_add")){
                    MergeParams.DeleteListDTO deleteListDTO = new MergeParams.DeleteListDTO();
                    deleteListDTO.setDcr_id(params.get("userId"));
                    deleteListDTO.setBh(deleteList);
                    deleteListDTOS.add(deleteListDTO);
                }
            }
            // Stored in params so that mergeRoad copies it into the form together with the other
            // entries.
            params.put("deleteList",new Gson().toJson(deleteListDTOS));
            // tjfs is fixed at 3 here instead of submitType, and the task id comes from
            // MyTaskManager.
            return mergeRoad(3,MyTaskManager.getInstance().getMyTaskId(),params,uploadfileList);
        }
        String url = null;
        // Besides the endpoint, type also decides the status below (only type 1 can submit) and
        // how the reply is parsed (types 3 and 4 skip content).
        switch (type){
            case 1:
                url="road/saveRoad";
                break;
            case 2:
                url="building/sampleinspect/saveRoad";
                break;
            case 3:
                url="road/splitRoad";
                break;
            case 4:
                url="road/mergeRoad";
                break;
        }
        MultipartBody.Builder builder = new MultipartBody.Builder();
        // getCurrentUser() is dereferenced directly here and in the other methods that read the
        // user id, so a logged-in user must exist before these calls.
        String userId = LoginManager.getInstance().getCurrentUser().getUserId();
        // dcrId is sent only in survey mode and only when a user id is known. It is added before
        // the params loop, so it precedes those parts in the body.
        if (userId != null && UserConstant.isSurvey) {
            builder.addFormDataPart("dcrId", userId);
        }
        // Only type 1 with isSubmit yields status "2" (and fromsample "11" for samples). Every
        // other combination, such as type 2 with isSubmit true, yields "1" (and "10"). These puts
        // overwrite any status or fromsample the caller already had in params.
        if ((type == 1 ) && isSubmit){
            params.put("status","2");
            if (isSample){
                params.put("fromsample","11");
            }
        }else {
            params.put("status","1");
            if (isSample){
                params.put("fromsample","10");
            }
        }

        // A non-empty current task id overwrites any taskId in params. An empty one leaves the
        // caller's value in place.
        String taskid = MyTaskManager.getInstance().getMyTaskId();
        if (!TextUtils.isEmpty(taskid)) {
            params.put("taskId", taskid);
        }

        // status, fromsample and taskId were written into params above precisely so this loop
        // sends them. Entries with null values are left out instead of becoming empty parts.
        if (params!=null){
            for (Map.Entry<String,String> paramsImp:params.entrySet()) {
                if (paramsImp.getValue() != null) {
                    builder.addFormDataPart(paramsImp.getKey(), paramsImp.getValue());
                }
            }
        }

        // tjfs carries submitType and is appended after all params entries.
        builder.addFormDataPart("tjfs",submitType+"");

        // Each map key becomes the form field name for all of its files. The file name sent is
        // that key directly followed by getNameForUpload(), with no separator; for example, key
        // "photo" and name "a.jpg" give "photoa.jpg".
        if (uploadfileList!=null){
            for (Map.Entry<String, List<? extends FileBean>> paramsImp:uploadfileList.entrySet()) {
                String formKey = paramsImp.getKey();
                for (FileBean file : paramsImp.getValue()) {
                    // A null path becomes an empty path, which never exists, so that bean is
                    // skipped. A file removed from disk since it was chosen is skipped the same
                    // way.
                    File uploadFile = new File(file.getPath() == null ? "" : file.getPath());
                    if (uploadFile.exists()) {
                        builder.addFormDataPart(formKey, formKey.concat(file.getNameForUpload()),
                                RequestBody.create(MediaType.parse("image/*"), uploadFile));
                    }
                }
            }
        }

        PostRequest postRequest = EasyHttp
                .post(url)
                .baseUrl(HouseUrlManager.getBaseUrl());
        postRequest.requestBody(builder.build());
        // Failures are turned back into text so the map step can parse them. For an HttpException
        // cause the server's error body is read, so its JSON success flag and message still reach
        // the caller; any other failure becomes an empty string.
        return postRequest
                .execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                        if (throwable.getCause() instanceof HttpException) {
                            ResponseBody body = ((HttpException) throwable.getCause()).response().errorBody();
                            return Observable.just(body.string());
                        } else {
                            return Observable.just("");
                        }
                    }
                })
                .map(new Function<String, ApiResult<String>>() {
                    @Override
                    public ApiResult<String> apply(String s) throws Exception {
                        ApiResult<String> apiResult=new ApiResult<String>();
                        // An empty string or a non-JSON reply throws here and is handled by the
                        // catch below.
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (type==3|| type==4){//拆分、合并有些内容为空
                                // getString throws when a key is missing. Types 3 and 4 therefore
                                // read only success and message, so a reply without content is not
                                // turned into a failure.
                                boolean success = jsonObject.getBoolean("success");
                                String message = jsonObject.getString("message");
                                apiResult.setSuccess(success);
                                apiResult.setMessage(message);
                            }else {
                                boolean success = jsonObject.getBoolean("success");
                                String message = jsonObject.getString("message");
                                String content = jsonObject.getString("content");
                                apiResult.setSuccess(success);
                                apiResult.setMessage(message);
                                apiResult.setData(content);
                            }
                        } catch (Exception e) {
                            // Any parse error, including the empty string from a non-HTTP failure,
                            // becomes a failed result with no message and no data instead of an
                            // error on the stream.
                            apiResult.setSuccess(false);
                        }
                        return apiResult;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ApiResult<RoadInfoDetail>> getRoadInfoDetail(String bh,String objectid) {
        // Fetches one road by bh. dcrId is sent only when objectid passes StringUtil.isNotNull.
        GetRequest getRequest = EasyHttp
                .get("road/getRoad")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("bh", bh);
        if (StringUtil.isNotNull(objectid)){
            getRequest.params("dcrId", objectid);
        }
        return getRequest
                .execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                        if (throwable.getCause() instanceof HttpException) {
                            ResponseBody body = ((HttpException) throwable.getCause()).response().errorBody();
                            return Observable.just(body.string());
                        } else {
                            return Observable.just("");
                        }
                    }
                })
                .map(new Function<String, ApiResult<RoadInfoDetail>>() {
                    @Override
                    public ApiResult<RoadInfoDetail> apply(String s) throws Exception {
                        ApiResult<RoadInfoDetail> apiResult = new ApiResult<>();
                        // Unlike submitRoadInfo, there is no try here. An empty or non-JSON reply,
                        // or one missing success or message, reaches the subscriber as onError.
                        JSONObject jsonObject = new JSONObject(s);
                        boolean success = jsonObject.getBoolean("success");
                        String message = jsonObject.getString("message");
                        // success alone is not enough. Empty content, or content that Gson turns
                        // into null, is reported as a failure carrying the server message.
                        if (success) {
                            RoadInfoDetail roadInfoDetail = null;
                            String content = jsonObject.getString("content");
                            if (!TextUtils.isEmpty(content)) {
                                roadInfoDetail = new Gson().fromJson(content, RoadInfoDetail.class);
                            }
                            if (roadInfoDetail != null) {
                                apiResult.setData(roadInfoDetail);
                                apiResult.setSuccess(true);
                            } else {
                                apiResult.setSuccess(false);
                                apiResult.setMessage(message);
                            }
                        }else{
                            apiResult.setSuccess(false);
                            // When the server gives no message on failure, the content text is
                            // used as the message instead.
                            apiResult.setMessage(StringUtil.isNull(message)?jsonObject.getString("content"):message);
                        }

                        return apiResult;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * 取消采集
     */
    @Override
    public Observable<ApiResult<String>> deleteRoadQG(String bh, int saveOrSubmit, String type) {

        // The third argument, named type here, is sent as isAdd. dcrId is added only when
        // saveOrSubmit is non-zero and the user has an id, so a call with 0 sends only bh and
        // isAdd.
        MultipartBody.Builder builder = new MultipartBody.Builder();

        builder.addFormDataPart("bh", bh);

        builder.addFormDataPart("isAdd",type);

        if (saveOrSubmit!=0){
            String userId = LoginManager.getInstance().getCurrentUser().getUserId();
            if (userId != null) {
                builder.addFormDataPart("dcrId", userId);
            }
        }

        String url = "road/deleteRoadQg";
        PostRequest postRequest = EasyHttp
                .post(url)
                .baseUrl(HouseUrlManager.getBaseUrl());
        postRequest.requestBody(builder.build());
        return postRequest
                .execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                        if (throwable.getCause() instanceof HttpException) {
                            ResponseBody body = ((HttpException) throwable.getCause()).response().errorBody();
                            return Observable.just(body.string());
                        } else {
                            return Observable.just("");
                        }
                    }
                })
                .map(new Function<String, ApiResult<String>>() {
                    @Override
                    public ApiResult<String> apply(String s) throws Exception {

                        // Gson maps the reply straight onto ApiResult, so its JSON field names
                        // must match ApiResult's. No success check happens here, and malformed
                        // JSON throws JsonSyntaxException, which surfaces as onError.
                        ApiResult<String> result = new Gson().fromJson(
                                s,
                                new TypeToken<ApiResult<String>>(){}.getType());
                        return result;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * 拆分道路
     * @param splitParams
     * @param tjfs 提交方式
     * @param taskid
     */
    @Override
    public Observable<ApiResult<String>> splitRoad(Context mContext, SplitParams splitParams, int tjfs,String taskid,boolean isSample,String sampletaskid) {

        // All split geometry comes from splitParams. coorList and lengthList are serialized to
        // JSON arrays, and coor and defaultCoor both receive the same getCoorStr() value. status
        // is always "1", whatever tjfs says.
        Gson gson = new Gson();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.addFormDataPart("bh", splitParams.getBh());
        builder.addFormDataPart("status", "1");
        builder.addFormDataPart("tjfs", tjfs + "");
        builder.addFormDataPart("dlzc", splitParams.getLength() + "");//拆分后长度
        builder.addFormDataPart("coorList", gson.toJson(splitParams.getCoorList()));
        builder.addFormDataPart("lengthList", gson.toJson(splitParams.getLengthList()));
        builder.addFormDataPart("coor", splitParams.getCoorStr());
        builder.addFormDataPart("defaultCoor", splitParams.getCoorStr());
        //是否为抽样任务
        if (isSample) {
            // Sample splits add the sample task id and a fixed fromsample of "10". Non-sample
            // splits send neither field.
            builder.addFormDataPart("sampletaskid",sampletaskid);
            builder.addFormDataPart("fromsample","10");
        }
        LogUtil.e(sampletaskid);
        LogUtil.e(taskid);
        // taskId always comes from the caller here, not from MyTaskManager as in submitRoadInfo.
        builder.addFormDataPart("taskId",taskid);

        String url = "road/splitRoad";
        PostRequest postRequest = EasyHttp
                .post(url)
                .baseUrl(HouseUrlManager.getBaseUrl());
        postRequest.requestBody(builder.build());
        return postRequest
                .execute(String.class)
                .onErrorResumeNext(throwable -> {
                    if (throwable.getCause() instanceof HttpException) {
                        ResponseBody body = ((HttpException) throwable.getCause()).response().errorBody();
                        return Observable.just(body.string());
                    } else {
                        return Observable.just("");
                    }
                })
                .map(s -> {
                    // Parsed the same way as in deleteRoadQG, with no fallback result on malformed
                    // JSON.
                    ApiResult<String> result = new Gson().fromJson(
                            s,
                            new TypeToken<ApiResult<String>>(){}.getType());
                    return result;
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ApiResult<String>> mergeRoad(int tjfs,String taskId,
                                                   HashMap<String, String> params,Map<String, List<? extends FileBean>> photoFiles) {
        // Part order is tjfs and taskId first, then every non-null params entry, then the photos.
        MultipartBody.Builder builder = new MultipartBody.Builder();

        builder.addFormDataPart("tjfs",tjfs+"");
        builder.addFormDataPart("taskId",taskId);

        // objectid is removed from the caller's own map. It is never sent to road/mergeRoad and is
        // missing from that map afterwards.
        params.remove("objectid");
        for (Map.Entry<String, String> kv: params.entrySet()) {
            if (kv.getValue()!=null){
                builder.addFormDataPart(kv.getKey(),kv.getValue());
            }
        }

        // 上传图片文件
        if (photoFiles!=null){
            // Photos follow the same rules as in submitRoadInfo: the field name is the map key,
            // the file name is the key plus getNameForUpload(), and paths that do not exist are
            // skipped.
            for (Map.Entry<String, List<? extends FileBean>> kv: photoFiles.entrySet()) {
                String formKey = kv.getKey();
                List<? extends FileBean> photoFilePaths = kv.getValue();
                for (FileBean file : photoFilePaths) {
                    String path = file.getPath();
                    File photoFile = new File(path == null ? "" : path);
                    if (photoFile.exists()) {
                        builder.addFormDataPart(
                                formKey,
                                formKey.concat(file.getNameForUpload()),
                                RequestBody.create(MediaType.parse("image/*"),photoFile)
                        );
                    }
                }

            }
        }

        String url = "road/mergeRoad";
        PostRequest postRequest = EasyHttp
                .post(url)
                .baseUrl(HouseUrlManager.getBaseUrl());
        postRequest.requestBody(builder.build());
        return postRequest
                .execute(String.class)
                .onErrorResumeNext(throwable -> {
                    if (throwable.getCause() instanceof HttpException) {
                        ResponseBody body = ((HttpException) throwable.getCause()).response().errorBody();
                        return Observable.just(body.string());
                    } else {
                        return Observable.just("");
                    }
                })
                .map(s -> {
                    ApiResult<String> result = new Gson().fromJson(
                            s,
                            new TypeToken<ApiResult<String>>(){}.getType());
                    return result;
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * 删除
     * @param saveOrSubmit
     * @param reason
     * @param detail
     */
    @Override
    public Observable<ApiResult<String>> deleteRoad(String bh,int saveOrSubmit,String reason,String detail) {

        // The reason and detail go out under dlscyy and scyynr. As in deleteRoadQG, dcrId is added
        // only when saveOrSubmit is non-zero and a user id exists.
        MultipartBody.Builder builder = new MultipartBody.Builder();

        builder.addFormDataPart("bh", bh);

        builder.addFormDataPart("dlscyy",reason);
        builder.addFormDataPart("scyynr",detail);

        if (saveOrSubmit!=0){
            String userId = LoginManager.getInstance().getCurrentUser().getUserId();
            if (userId != null) {
                builder.addFormDataPart("dcrId", userId);
            }
        }

        String url = "road/deleteRoad";
        PostRequest postRequest = EasyHttp
                .post(url)
                .baseUrl(HouseUrlManager.getBaseUrl());
        postRequest.requestBody(builder.build());
        return postRequest
                .execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                        if (throwable.getCause() instanceof HttpException) {
                            ResponseBody body = ((HttpException) throwable.getCause()).response().errorBody();
                            return Observable.just(body.string());
                        } else {
                            return Observable.just("");
                        }
                    }
                })
                .map(new Function<String, ApiResult<String>>() {
                    @Override
                    public ApiResult<String> apply(String s) throws Exception {

                        // Same direct Gson mapping as the other delete calls, so the reply is not
                        // checked for success here.
                        ApiResult<String> result = new Gson().fromJson(
                                s,
                                new TypeToken<ApiResult<String>>(){}.getType());
                        return result;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ApiResult<String>> deleteRoad(HashMap<String, String> hashMap) {
        return null;
    }

    @Override
    public Observable<ApiResult<String>> submitRoadFacilityInfo(HashMap<String, String> params, Map<String, List<? extends FileBean>> photoFiles, HashMap<String, String> hashMap, boolean b, int type) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        LoginManager.getInstance().getCurrentUser().getUserId();
        // An entry is sent only when its value is non-null and is not one of the literal strings
        // "Null", "null" or "空". For example, a name entry of "null" sends nothing for name.
        for (Map.Entry<String, String> kv: params.entrySet()) {
            if (kv.getValue()!=null&&!"Null".equals(kv.getValue())&&!"空".equals(kv.getValue())&&!"null".equals(kv.getValue())){
                builder.addFormDataPart(kv.getKey(),kv.getValue());
            }
        }

        // 照片
        for (Map.Entry<String, List<? extends FileBean>> kv: photoFiles.entrySet()) {
            String formKey = kv.getKey();
            List<? extends FileBean> photoFilePaths = kv.getValue();
            for (FileBean file : photoFilePaths) {
                String path = file.getPath();
                File picFile = new File(path == null ? "" : path);
                // 上传文件
                if (picFile.exists()) {
                    // Every photo is sent under the single field sxPhotoFile, whatever its map
                    // key. The key survives only as the file-name prefix.
                    builder.addFormDataPart(
                            "sxPhotoFile",
                            formKey.concat(file.getNameForUpload()),
                            RequestBody.create(MediaType.parse("image/*"),picFile)
                    );
                }
            }
        }

        String url = "road/saveFacility";
        PostRequest postRequest = EasyHttp
                .post(url)
                .baseUrl(HouseUrlManager.getBaseUrl());
        postRequest.requestBody(builder.build());
        return postRequest
                .execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                        if (throwable.getCause() instanceof HttpException) {
                            ResponseBody body = ((HttpException) throwable.getCause()).response().errorBody();
                            return Observable.just(body.string());
                        } else {
                            return Observable.just("");
                        }
                    }
                })
                .map(new Function<String, ApiResult<String>>() {
                    @Override
                    public ApiResult<String> apply(String s) throws Exception {

                        ApiResult<String> result = new Gson().fromJson(
                                s,
                                new TypeToken<ApiResult<String>>(){}.getType());
                        return result;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ApiResult<RoadFacilityInfoDetail>> getRoadFacilityInfoDetail(String bh, boolean isGray) {
        GetRequest getRequest = EasyHttp
                .get("road/getRoadFacility")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("bh", bh);

        // dcrId is added unless isGray is true, and only when the current user has an id.
        if (!isGray) {
            String userId = LoginManager.getInstance().getCurrentUser().getUserId();
            if (userId != null) {
                getRequest.params("dcrId", userId);
            }
        }

        return getRequest
                .execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                        if (throwable.getCause() instanceof HttpException) {
                            ResponseBody body = ((HttpException) throwable.getCause()).response().errorBody();
                            return Observable.just(body.string());
                        } else {
                            return Observable.just("");
                        }
                    }
                })
                .map(new Function<String, ApiResult<RoadFacilityInfoDetail>>() {
                    @Override
                    public ApiResult<RoadFacilityInfoDetail> apply(String s) throws Exception {
                        ApiResult<RoadFacilityInfoDetail> apiResult = new ApiResult<>();
                        // As in getRoadInfoDetail, a reply that is not valid JSON, or that lacks
                        // success or message, surfaces as onError.
                        JSONObject jsonObject = new JSONObject(s);
                        boolean success = jsonObject.getBoolean("success");
                        String message = jsonObject.getString("message");
                        // A success reply with empty content, or content that Gson turns into
                        // null, is a failure. Unlike getRoadInfoDetail, a failure uses only the
                        // message, with no fallback to content.
                        if (success) {
                            RoadFacilityInfoDetail roadFacilityInfoDetail = null;
                            String content = jsonObject.getString("content");
                            if (!TextUtils.isEmpty(content)) {
                                roadFacilityInfoDetail = new Gson().fromJson(content, RoadFacilityInfoDetail.class);
                            }

                            if (roadFacilityInfoDetail != null) {
                                apiResult.setData(roadFacilityInfoDetail);
                                apiResult.setSuccess(true);
                            } else {
                                apiResult.setSuccess(false);
                                apiResult.setMessage(message);
                            }
                        }else{
                            apiResult.setSuccess(false);
                            apiResult.setMessage(message);
                        }

                        return apiResult;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ApiResult<String>> deleteRoadFacility(String bh, String id, HashMap<String, String> params, boolean hasBh) {
        MultipartBody.Builder builder = new MultipartBody.Builder();

        // Only bh and id go into the form, and no dcrId is sent, unlike deleteRoad.
        builder.addFormDataPart("bh", bh);
        builder.addFormDataPart("id", id);

        String url = "road/deleteFacility";
        PostRequest postRequest = EasyHttp
                .post(url)
                .baseUrl(HouseUrlManager.getBaseUrl());
        postRequest.requestBody(builder.build());
        return postRequest
                .execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                        if (throwable.getCause() instanceof HttpException) {
                            ResponseBody body = ((HttpException) throwable.getCause()).response().errorBody();
                            return Observable.just(body.string());
                        } else {
                            return Observable.just("");
                        }
                    }
                })
                .map(new Function<String, ApiResult<String>>() {
                    @Override
                    public ApiResult<String> apply(String s) throws Exception {
                        // Mapped straight onto ApiResult by Gson, as in the other delete calls.
                        return new Gson().fromJson(
                                s,
                                new TypeToken<ApiResult<String>>(){}.getType());
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ApiResult<List<RoadFacilityPhotoBean>>> getListPhotos(String photoId) {
        // Asks common/listPhotos for the photos belonging to photoId.
        GetRequest getRequest = EasyHttp
                .get("common/listPhotos")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("photoId", photoId);

        return getRequest
                .execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                        if (throwable.getCause() instanceof HttpException) {
                            ResponseBody body = ((HttpException) throwable.getCause()).response().errorBody();
                            return Observable.just(body.string());
                        } else {
                            return Observable.just("");
                        }
                    }
                })
                .map(new Function<String, ApiResult<List<RoadFacilityPhotoBean>>>() {
                    @Override
                    public ApiResult<List<RoadFacilityPhotoBean>> apply(String s) throws Exception {
                        // The body is read as a bare JSON array of photo beans, not as a
                        // success/message/content envelope. Only data is set on the result, so
                        // success and message keep ApiResult's defaults.
                        List<RoadFacilityPhotoBean> result = new Gson().fromJson(
                                s,
                                new TypeToken<List<RoadFacilityPhotoBean>>(){}.getType()
                        );
                        ApiResult<List<RoadFacilityPhotoBean>> listApiResult = new ApiResult<>();
                        listApiResult.setData(result);
                        return listApiResult;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ApiResult<String>> revertDeletedRoad(HashMap<String, String> params) {
        // Only bh is read from params and sent as a GET query parameter to road/resumeRoad. The
        // map's other entries are not sent.
        String bh = params.get("bh");
        GetRequest getRequest = EasyHttp
                .get("road/resumeRoad")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("bh", bh);

        return getRequest
                .execute(String.class)
                .onErrorResumeNext(throwable -> {
                    if (throwable.getCause() instanceof HttpException) {
                        ResponseBody body = ((HttpException) throwable.getCause()).response().errorBody();
                        return Observable.just(body.string());
                    } else {
                        return Observable.just("");
                    }
                })
                .map(s -> {
                    // Parsed directly into ApiResult like the delete calls, so the server's
                    // success flag and message pass through unchanged.
                    ApiResult<String> result = new Gson().fromJson(
                            s,
                            new TypeToken<ApiResult<String>>(){}.getType());
                    return result;
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ApiResult<String>> editRoadShape(Overlay overlay, HashMap<String, String> params) {
        return null;
    }
}
