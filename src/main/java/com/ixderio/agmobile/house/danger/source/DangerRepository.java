/*
 * Sends the house hazard-survey records to a remote HTTP service and turns the JSON replies into
 * ApiResult objects for callers. Each public method builds an EasyHttp GET with query parameters
 * or a POST with form or multipart fields, and runs it on the RxJava IO scheduler. Each one has a
 * private static error handler that turns a failed call into plain text, which then goes to a
 * parser that reads the server's success, message and content fields. Most requests use the
 * baseUrl field, fixed when the instance is built. Several methods change the maps or the
 * ApiResult passed in by the caller.
 */
package com.ixderio.agmobile.house.danger.source;

import com.alibaba.fastjson.JSON;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.net.model.PageInfo;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.danger.bean.DangerFarmHouseRelevanceInfoBean;
import com.ixderio.agmobile.house.danger.bean.DangerHisListBean;
import com.ixderio.agmobile.house.danger.bean.DangerIndication;
import com.ixderio.agmobile.house.danger.bean.DangerInfoBean;
import com.ixderio.agmobile.house.danger.bean.DangerListBean;
import com.ixderio.agmobile.house.danger.bean.DangerSubmitSuccessBean;
import com.ixderio.agmobile.house.danger.bean.DangerZlHisBean;
import com.ixderio.agmobile.house.danger.bean.ExistingDangerHouseInfo;
import com.ixderio.agmobile.house.danger.bean.ExistingDangerHouseInfoBean;
import com.ixderio.agmobile.house.danger.bean.OrganizationBean;
import com.ixderio.agmobile.house.uploadfacility.source.local.AttributesLocalDataSource;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.model.DangerConstant;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.HttpException;

public class DangerRepository implements IDangerRepository {

    private List<SubmitBean> pd = new ArrayList<>();
    private boolean isTest=false;
    /**
     * isTest is false, so baseUrl takes HouseUrlManager.getBaseUrl() once, when the repository is
     * constructed. Methods that use this field keep that value for the instance's lifetime.
     * deleteHouse and the history methods instead call getBaseUrl() again each time they run.
     */
    String baseUrl = isTest?"http://203.0.113.10:1190/":HouseUrlManager.getBaseUrl();
    private String userId = LoginManager.getInstance().getCurrentUser().getUserId();
    private AttributesLocalDataSource mAttributesLocalDataSource = new AttributesLocalDataSource();

    /**
     * Looks up one survey record by arbitrary query conditions and returns it as a single
     * DangerInfoBean. Success is set only when the server's list holds at least one element; the
     * server's own success flag and message are not copied.
     */
    @Override
    public Observable<ApiResult<DangerInfoBean>> getDangerDetail(Map<String, String> whereData) {
        GetRequest rg = EasyHttp.get("yhpc/listByCondition")
                .baseUrl(baseUrl);
        // Every key in whereData becomes one query parameter with its mapped value, in the map's
        // iteration order.
        for (Iterator<String> mit = whereData.keySet().iterator(); mit.hasNext(); ) {
            String key = mit.next();
            rg.params(key, whereData.get(key));
        }

        // A failed request does not reach the subscriber as an error here; the recovery handler
        // substitutes the HTTP error body (or an empty string) and that text goes through the same
        // parsing as a normal reply.
        return rg.execute(String.class).onErrorResumeNext((Throwable e) -> {
            return DangerRepository.onDangerDetailError(e);
        }).map(new Function<String, ApiResult<DangerInfoBean>>() {
            @io.reactivex.annotations.NonNull
            @Override
            public ApiResult<DangerInfoBean> apply(@io.reactivex.annotations.NonNull String json) throws Exception {
                ApiResult<DangerInfoBean> result = new ApiResult<>();
                Gson gson = new Gson();
                // The endpoint answers with a list even though one record is wanted, so the whole
                // envelope is parsed as ApiResult of a list and only its first element is kept.
                ApiResult<List<DangerInfoBean>> apiResult = gson.fromJson(json, new TypeToken<ApiResult<List<DangerInfoBean>>>() {
                }.getType());
                List<DangerInfoBean> dataList = apiResult.getData();
                // Example: a content list of three records yields success true with the first
                // record as data; a null or empty list yields success false with null data.
                if (dataList != null && dataList.size() > 0) {
                    result.setSuccess(true);
                    result.setData(dataList.get(0));
                } else {
                    result.setSuccess(false);
                }
                return result;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Recovery for getDangerDetail. When the failure's cause is a retrofit HttpException (the
     * server answered with a non-2xx status), the response's error body text is emitted so the
     * server's JSON error can still be parsed. Any other failure, such as a connection error,
     * emits an empty string instead.
     */
    private static ObservableSource<String> onDangerDetailError(Throwable e) throws Exception {
        if (e.getCause() instanceof HttpException) {
            HttpException httpException = (HttpException) e.getCause();
            return Observable.just(httpException.response().errorBody().string());
        }
        return Observable.just("");
    }

    /**
     * Saves or updates a survey record as a multipart POST to yhpc/saveOrUpdate. Text fields come
     * from data and attachments come from mDangerFiles. tjfs is sent as the caller passes it, and
     * coorOperation is always "0", whereas addNewHouseWithoutProperty sends "1".
     */
    @Override
    public Observable<ApiResult<DangerSubmitSuccessBean>> submitDangerHouse(HashMap<String, String> data,
                                                                            Map<String, List<? extends FileBean>> mDangerFiles,
                                                                            boolean isOnline, int tjfs) {
        // Writes status straight into the caller's map, so the caller's HashMap keeps "2" (online)
        // or "1" (offline) after the call.
        if (isOnline) {
            data.put("status", "2");
        } else {
            data.put("status", "1");
        }

        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        Set<Map.Entry<String, String>> set = data.entrySet();
        for (Map.Entry<String, String> entry : set) {
            // Null values are skipped because a form part cannot carry null. Keys containing
            // DangerConstant.REUSE_TAG are dropped and never sent to the server.
            if (entry.getValue() != null && !entry.getKey().contains(DangerConstant.REUSE_TAG)) {
                bodyBuilder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        bodyBuilder.addFormDataPart("tjfs", tjfs + "");
        bodyBuilder.addFormDataPart("coorOperation", "0");

        // Each map key names a group of attachments. The key decides the form part name, and every
        // existing file in that group becomes one part.
        for (Map.Entry<String, List<? extends FileBean>> m : mDangerFiles.entrySet()) {
            String fileName = m.getKey();
            List<? extends FileBean> filePathList = m.getValue();
            for (int i = 0; i < filePathList.size(); i++) {
                FileBean filePath = filePathList.get(i);
                // A null path becomes an empty path, which never exists as a file. Missing files
                // are therefore skipped silently and never cause the upload to fail.
                String path = filePath.getPath() == null ? "" : filePath.getPath();
                File f = new File(path);
                if (f.exists()) {
                    // The jdbgFile test comes first, so a key containing jdbgFile always uploads
                    // to "jdbgFiles" with a generic multipart/form-data type, whatever the file's
                    // own MIME type.
                    if (fileName.contains("jdbgFile")) {
                        bodyBuilder.addFormDataPart("jdbgFiles", filePath.getNameForUpload(),
                                RequestBody.create(MediaType.parse("multipart/form-data"), f));
                    } else {
                        // Photo groups default to the part name "photofile"; keys containing
                        // zzPhotoFile or htkPhotoFile keep those names as their part names.
                        String name = "photofile";//zzPhotoFile、htkPhotoFile
                        if (fileName.contains("zzPhotoFile")) {
                            name = "zzPhotoFile";
                        } else if (fileName.contains("htkPhotoFile")) {
                            name = "htkPhotoFile";
                        }

                        String mimeType = "image/*";
                        if (! StringUtil.isNull(filePath.getMimeType())) {
                            mimeType = filePath.getMimeType();
                        }
                        bodyBuilder.addFormDataPart(name, filePath.getNameForUpload(),
                                RequestBody.create(MediaType.parse(mimeType), f));
                    }
                }
            }
        }

        // This is the same endpoint addNewHouseWithoutProperty posts to; the two calls differ in
        // coorOperation and in which fields they send.
        PostRequest requestPost = EasyHttp.post("yhpc/saveOrUpdate")
                .baseUrl(baseUrl);
        requestPost.requestBody(bodyBuilder.build());
        return requestPost.execute(String.class).onErrorResumeNext((Throwable e) -> {
            return onSubmitDangerError(e);
        }).map((json) -> {
            return parseSubmitResult(json);
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Recovery for submitDangerHouse. An empty string here makes parseSubmitResult's JSONObject
     * constructor throw, which that method catches and reports as success false with no message.
     */
    private static ObservableSource<String> onSubmitDangerError(Throwable e) throws Exception {
        if (e.getCause() instanceof HttpException) {
            HttpException httpException = (HttpException) e.getCause();
            return Observable.just(httpException.response().errorBody().string());
        }
        return Observable.just("");
    }

    /**
     * 危险点上报解析
     */
    private ApiResult<DangerSubmitSuccessBean> parseSubmitResult(String json) throws Exception {
        // The raw ApiResult type lets the typed bean go into setData without generic checks. The
        // declared return type still promises a DangerSubmitSuccessBean payload.
        ApiResult result;
        result = new ApiResult<>();

        try {
            JSONObject responseJson = new JSONObject(json);
            // optBoolean and optString are used, so a missing success key reads as false and a
            // missing message or content reads as an empty string, rather than throwing.
            boolean isSuccess = responseJson.optBoolean("success");
            String message = responseJson.optString("message");
            String content = responseJson.optString("content");
            // The content payload is turned into a DangerSubmitSuccessBean only when it is
            // non-empty and the call succeeded; a failed reply keeps null data but still carries
            // its message.
            if (StringUtil.isNotNull(content) && isSuccess) {
                DangerSubmitSuccessBean dangerSubmitSuccessBean = new Gson().fromJson(content, new TypeToken<DangerSubmitSuccessBean>() {
                }.getType());
                result.setData(dangerSubmitSuccessBean);
            }
            result.setSuccess(isSuccess);
            result.setMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            result.setSuccess(false);
        }

        return result;
    }

    /**
     * Fetches one page of survey records filtered by status and by extra query fields. The result
     * carries the server's total count in PageInfo so callers can page through the rest.
     */
    @Override
    public Observable<ApiResult<List<DangerListBean>>> getDangerFacList(int currentPage,
                                                                        int pageSize, int status, Map<String, String> queryFiled) {
        PostRequest rp = EasyHttp.post("yhpc/pageQuery")
                .baseUrl(baseUrl)
                .params("pcStatus", String.valueOf(status))
                .params("currentPage", String.valueOf(currentPage))
                .params("pageSize", String.valueOf(pageSize));

        // When both times are the "0" placeholder, they are removed from the caller's own map, so
        // the map no longer has those keys after the call. If only one of them is "0", both are
        // still sent.
        if ("0".equals(queryFiled.get("startTime")) && "0".equals(queryFiled.get("endTime"))) {//如果没有设置时间，不传时间参数到网络
            queryFiled.remove("startTime");
            queryFiled.remove("endTime");
        }

        Set<Map.Entry<String, String>> set = queryFiled.entrySet();
        for (Map.Entry<String, String> entry : set) {
            // Entries with null values are left out of the request.
            if (entry.getValue() != null) {
                rp.params(entry.getKey(), entry.getValue());
            }
        }
        return rp.execute(String.class).onErrorResumeNext((Throwable e) -> {
            return onDangerFacListError(e);
        }).map(new Function<String, ApiResult<List<DangerListBean>>>() {
            @Override
            public ApiResult<List<DangerListBean>> apply(@io.reactivex.annotations.NonNull String json) throws Exception {
                // This parser has no try block: a missing content, total or list key, or the empty
                // string from the error handler, throws a JSONException that reaches the
                // subscriber's onError.
                JSONObject responseJson = new JSONObject(json);
                boolean isSuccess = responseJson.optBoolean("success");
                String data = responseJson.getString("content");
                JSONObject contentJson = new JSONObject(data);
                // Example: content {"total":35,"list":[...ten items...]} gives pageInfo.total 35
                // and ten beans as data.
                int count = contentJson.getInt("total");
                String listJson = contentJson.getString("list");

                Gson gson = new Gson();
                List<DangerListBean> dangerListBeans =
                        gson.fromJson(listJson, new TypeToken<List<DangerListBean>>() {
                        }.getType());
                ApiResult<List<DangerListBean>> result = new ApiResult<>();
                PageInfo pageInfo = new PageInfo();
                pageInfo.total = count;
                result.setPageInfo(pageInfo);
                if (isSuccess) {
                    result.setSuccess(true);
                    // Data is never null on success; a null or empty parsed list is replaced by a
                    // new empty list.
                    if (dangerListBeans == null || dangerListBeans.size() <= 0) {
                        dangerListBeans =  new ArrayList<>();//不让数据解析后为空
                    }
                    result.setData(dangerListBeans);
                } else {
                    result.setSuccess(false);
                    List<DangerListBean> emptyList =
                            new ArrayList<>();
                    result.setData(emptyList);
                }

                return result;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Recovery for getDangerFacList. Its empty-string output is not caught downstream and ends as
     * an onError.
     */
    private static ObservableSource<String> onDangerFacListError(Throwable e) throws Exception {
        if (e.getCause() instanceof HttpException) {
            HttpException httpException = (HttpException) e.getCause();
            return Observable.just(httpException.response().errorBody().string());
        }
        return Observable.just("");
    }

    /**
     * Adds a new house record through yhpc/saveOrUpdate using coordinates and an area instead of a
     * property file. Region codes are derived from HouseUrlManager and UserConstant, and the
     * request is sent only when at least one of coor and coord is non-empty.
     */
    @Override

    public Observable<ApiResult<String>> addNewHouseWithoutProperty(String coor, String coord, String area, String bh, String fwbh, String id, String status, Map<String, Object> filed) {
        // Double.parseDouble throws NumberFormatException for text that is not a number, and
        // NullPointerException for null. Those exceptions escape before any Observable exists, so
        // only the literal NaN value reaches this early failure result.
        if (Double.isNaN(Double.parseDouble(area))) {
            ApiResult<String> result = new ApiResult<>();
            result.setSuccess(false);
            result.setMessage("area isNaN");
            result.setData(null);
            return Observable.just(result);
        }

        // Keeps the text after the first underscore, for example "p_330000" gives "330000". With
        // no underscore, indexOf returns -1, so the whole string is kept.
        String province_code = HouseUrlManager.province.substring(HouseUrlManager.province.indexOf("_") + 1);
        String city_code = HouseUrlManager.city.substring(HouseUrlManager.city.indexOf("_") + 1);
        String local_xzqdm = HouseUrlManager.getXzqdmByUserAreaCode();
        // A city code longer than six characters is replaced by the first four characters of the
        // local area code plus "00". For example, local code "330106" gives "330100". Shorter
        // codes are used unchanged.
        String cityXzqdm = city_code.length() > 6 ? local_xzqdm.substring(0, 4) + "00" : city_code;
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        // A status of "0" is sent as "1"; every other status passes through as given. The field
        // map passed in is modified and keeps all the keys added below.
        filed.put("status", StringUtil.isTwoStringEqual("0", status) ? "1" : status);
        filed.put("coor", coor);
        filed.put("province", province_code);
        filed.put("city", cityXzqdm);
        filed.put("xzqdm", local_xzqdm);
        // UserConstant.orgRank must be an integer string; otherwise parseInt throws here. The town
        // code is sent only for ranks above 3.
        if (Integer.parseInt(UserConstant.orgRank) > 3) {
            filed.put("town", HouseUrlManager.userAreaCode);
        }
        if (StringUtil.isNotNull(bh)) {
            filed.put("bh", bh);
        }
        if (StringUtil.isNotNull(fwbh)) {
            filed.put("fwbh", fwbh);
        }
        if (StringUtil.isNotNull(id)) {
            filed.put("id", id);
        }
        filed.put("coorOperation", "1");//新增
        // Values of any type are sent as their String.valueOf text; null values are skipped.
        Set<String> set = filed.keySet();
        for (String key : set) {
            if (filed.get(key) != null) {
                bodyBuilder.addFormDataPart(key, String.valueOf(filed.get(key)));
            }
        }

        bodyBuilder.addFormDataPart("tjfs", "2");
         // This check runs after the form body is built, but it still returns before any request
         // is made. coord is read only here: it lets a call pass with an empty coor as long as
         // coord is set.
         if (StringUtil.isEmpty(coor) && StringUtil.isEmpty(coord)) {
            ApiResult<String> result = new ApiResult<>();
            result.setSuccess(false);
            result.setMessage("无坐标信息，请重新确认房屋是否存在拓扑错误");
            return Observable.just(result);
        }


        PostRequest postRq = EasyHttp.post("yhpc/saveOrUpdate")
                .baseUrl(baseUrl);
        postRq.requestBody(bodyBuilder.build());
        return postRq.execute(String.class).onErrorResumeNext((Throwable e) -> {
            return onAddHouseError(e);
        }).map((json) -> {
            return parseAddHouseResult(json);
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Recovery for addNewHouseWithoutProperty. An empty string is caught by parseAddHouseResult
     * and becomes success false.
     */
    private static ObservableSource<String> onAddHouseError(Throwable e) throws Exception {
        if (e.getCause() instanceof HttpException) {
            HttpException httpException = (HttpException) e.getCause();
            return Observable.just(httpException.response().errorBody().string());
        }
        return Observable.just("");
    }

    /**
     * Uses the strict getBoolean and getString, so a reply missing success, message or content
     * throws and is reported as success false with no message, even if the server did succeed. The
     * content value is passed back as raw text.
     */
    private static ApiResult<String> parseAddHouseResult(String json) throws Exception {
        ApiResult result = new ApiResult<>();
        try {
            JSONObject responseJson = new JSONObject(json);
            boolean isSuccess = responseJson.getBoolean("success");
            String msg = responseJson.getString("message");
            String content = responseJson.getString("content");
            result.setSuccess(isSuccess);
            result.setMessage(msg);
            result.setData(content);
        } catch (Exception e) {
            e.printStackTrace();
            result.setSuccess(false);
        }
        return result;
    }

    /**
     * Splits one house into several parts. The new outlines in coorList and their areas in
     * areaList are posted together with the original record's identifiers to
     * yhpc/splitYhpcContent. status is fixed at "1" and tjfs at "2".
     */
    @Override
    public Observable<ApiResult<String>> houseSplit(String fielBh,
                                                    double shrzmj,
                                                    String bhlhcd,
                                                    String fwbh,
                                                    String xzqdm,
                                                    String[] coorList,
                                                    String[] areaList,
                                                    String province,
                                                    String id
    ) {

        // Each area must parse as a number. Example: areaList {"12.5","NaN"} stops at index 1 and
        // returns the message "area1isNaN". A non-numeric entry throws from parseDouble instead of
        // returning a result.
        for (int i = 0; i < areaList.length; i++) {
            if (Double.isNaN(Double.parseDouble(areaList[i]))) {
                ApiResult result = new ApiResult<>();
                result.setSuccess(false);
                result.setMessage("area" + i + "isNaN");
                result.setData(null);
                return Observable.just(result);
            }
        }

        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        bodyBuilder.addFormDataPart("tjfs", "2");
        // The combined outline passed as bhlhcd is sent in the coor field, and the total area
        // shrzmj goes in fwmj.
        bodyBuilder.addFormDataPart("coor", bhlhcd);
        if (StringUtil.isNotNull(id)) {
            bodyBuilder.addFormDataPart("id", id);
        }
        bodyBuilder.addFormDataPart("fwmj", String.valueOf(shrzmj));
        if (StringUtil.isNotNull(fielBh)) {
            bodyBuilder.addFormDataPart("bh", fielBh);
        }
        if (StringUtil.isNotNull(fwbh)) {
            bodyBuilder.addFormDataPart("fwbh", fwbh);
        }
        bodyBuilder.addFormDataPart("status", "1");
        // Both arrays are sent as JSON array text, for example {"1.5","2.0"} becomes
        // ["1.5","2.0"]. The server pairs the two arrays by position.
        bodyBuilder.addFormDataPart("coorList", new Gson().toJson(coorList));
        bodyBuilder.addFormDataPart("areaList", new Gson().toJson(areaList));
        // Region codes are derived exactly as in addNewHouseWithoutProperty. The province and
        // xzqdm parameters passed to this method are not used for them.
        String province_code = HouseUrlManager.province.substring(HouseUrlManager.province.indexOf("_") + 1);
        String local_xzqdm = HouseUrlManager.getXzqdmByUserAreaCode();
        String city_code = HouseUrlManager.city.substring(HouseUrlManager.city.indexOf("_") + 1);
        String cityXzqdm = city_code.length() > 6 ? local_xzqdm.substring(0, 4) + "00" : city_code;
        bodyBuilder.addFormDataPart("province", province_code);
        bodyBuilder.addFormDataPart("city", cityXzqdm);
        bodyBuilder.addFormDataPart("xzqdm", local_xzqdm);

        PostRequest postRq = EasyHttp.post("yhpc/splitYhpcContent")
                .baseUrl(baseUrl);
        postRq.requestBody(bodyBuilder.build());

        return postRq.execute(String.class).onErrorResumeNext((Throwable e) -> {
            return onHouseSplitError(e);
        }).map((json) -> {
            return parseHouseSplitResult(json);
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Recovery for the array form of houseSplit. An empty string is caught downstream and reported
     * as success false.
     */
    private static ObservableSource<String> onHouseSplitError(Throwable e) throws Exception {
        if (e.getCause() instanceof HttpException) {
            HttpException httpException = (HttpException) e.getCause();
            return Observable.just(httpException.response().errorBody().string());
        }
        return Observable.just("");
    }

    /**
     * Unlike parseAddHouseResult, a reply without content is still accepted: data stays null and
     * the success flag and message are copied from the reply.
     */
    private static ApiResult<String> parseHouseSplitResult(String json) throws Exception {
        ApiResult result = new ApiResult<>();
        try {
            JSONObject responseJson = new JSONObject(json);
            boolean isSuccess = responseJson.getBoolean("success");
            String msg = responseJson.getString("message");
            if (responseJson.has("content")) {
                String content = responseJson.getString("content");
                result.setData(content);
            }
            result.setSuccess(isSuccess);
            result.setMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            result.setSuccess(false);
        }
        return result;
    }

    /**
     * 注销
     */
    @Override
    public Observable<ApiResult<String>> withdraw(String id,String xzqdm) {
        // Marks the record given by id as withdrawn: xzstatus "2" is posted to yhpc/updateXzzt for
        // the given area code. The single id goes into the idList field as is.
        PostRequest postRq = EasyHttp.post("yhpc/updateXzzt")
                .baseUrl(baseUrl);
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        bodyBuilder.addFormDataPart("idList", id);
        bodyBuilder.addFormDataPart("xzqdm", xzqdm);
        bodyBuilder.addFormDataPart("tjfs", "2");
        bodyBuilder.addFormDataPart("xzstatus", "2");
        postRq.requestBody(bodyBuilder.build());
        return postRq.execute(String.class).onErrorResumeNext((Throwable e) -> {
            return onWithdrawError(e);
        }).map((json) -> {
            return parseWithdrawResult(json);
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Recovery for withdraw. An empty string is caught in parseWithdrawResult as success false.
     */
    private static ObservableSource<String> onWithdrawError(Throwable e) throws Exception {
        if (e.getCause() instanceof HttpException) {
            HttpException httpException = (HttpException) e.getCause();
            return Observable.just(httpException.response().errorBody().string());
        }
        return Observable.just("");
    }

    /**
     * Strict like parseAddHouseResult: a missing content key counts as failure even when success
     * is true.
     */
    private static ApiResult<String> parseWithdrawResult(String json) throws Exception {
        ApiResult result = new ApiResult<>();
        try {
            JSONObject responseJson = new JSONObject(json);
            boolean isSuccess = responseJson.getBoolean("success");
            String msg = responseJson.getString("message");
            String content = responseJson.getString("content");
            result.setSuccess(isSuccess);
            result.setMessage(msg);
            result.setData(content);
        } catch (Exception e) {
            e.printStackTrace();
            result.setSuccess(false);
        }
        return result;
    }

    /**
     * Map-driven form of houseSplit. The caller supplies every field, and only tjfs "2" is added.
     * A map that already holds a tjfs key makes the body carry two tjfs parts.
     */
    @Override
    public Observable<ApiResult<String>> houseSplit(Map<String, Object> filed
    ) {
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        Set<String> set = filed.keySet();
        for (String key : set) {
            if (filed.get(key) != null) {
                bodyBuilder.addFormDataPart(key, String.valueOf(filed.get(key)));
            }
        }
        bodyBuilder.addFormDataPart("tjfs", "2");
        PostRequest postRq = EasyHttp.post("yhpc/splitYhpcContent")
                .baseUrl(baseUrl);
        postRq.requestBody(bodyBuilder.build());

        return postRq.execute(String.class).onErrorResumeNext((Throwable e) -> {
            return onHouseSplitMapError(e);
        }).map((json) -> {
            return parseHouseSplitMapResult(json);
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Recovery for the map form of houseSplit. An empty string is caught downstream and reported
     * as success false.
     */
    private static ObservableSource<String> onHouseSplitMapError(Throwable e) throws Exception {
        if (e.getCause() instanceof HttpException) {
            HttpException httpException = (HttpException) e.getCause();
            return Observable.just(httpException.response().errorBody().string());
        }
        return Observable.just("");
    }

    /**
     * Reads the reply exactly as parseHouseSplitResult does, with content optional.
     */
    private static ApiResult<String> parseHouseSplitMapResult(String json) throws Exception {
        ApiResult result = new ApiResult<>();
        try {
            JSONObject responseJson = new JSONObject(json);
            boolean isSuccess = responseJson.getBoolean("success");
            String msg = responseJson.getString("message");
            if (responseJson.has("content")) {
                String content = responseJson.getString("content");
                result.setData(content);
            }
            result.setSuccess(isSuccess);
            result.setMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            result.setSuccess(false);
        }
        return result;
    }



    /**
     * Queries a paged list of houses by city and a name filter. Unlike the other parsers, the
     * whole reply, not only its content field, is mapped onto DangerFarmHouseRelevanceInfoBean.
     */
    @Override
    public Observable<ApiResult<DangerFarmHouseRelevanceInfoBean>> queryRelevanceList(String pageNum, String pageSize, String city, String name) {
        PostRequest rq =
                EasyHttp.post("riskcensuscity/houseInspectorbuildingdanger/queryCountryHouseAndInspectorHouse")
                        .baseUrl(baseUrl);
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        bodyBuilder.addFormDataPart("pageNum", pageNum);
        bodyBuilder.addFormDataPart("pageSize", pageSize);
        bodyBuilder.addFormDataPart("city", city);
        bodyBuilder.addFormDataPart("queryname", name);
        rq.requestBody(bodyBuilder.build());
        return rq.execute(String.class).onErrorResumeNext((Throwable e) -> {
            return onRelevanceListError(e);
        }).map(new Function<String, ApiResult<DangerFarmHouseRelevanceInfoBean>>() {
            @Override
            public ApiResult<DangerFarmHouseRelevanceInfoBean> apply(@io.reactivex.annotations.NonNull String json) throws Exception {
                JSONObject jsonObject = new JSONObject(json);

                boolean isSuccess = jsonObject.optBoolean("success");

                Gson gson = new Gson();
                // The bean is parsed before success is checked, but it is attached only when
                // success is true; a failed reply carries no data and no message.
                DangerFarmHouseRelevanceInfoBean danger = gson.fromJson
                        (json, new TypeToken<DangerFarmHouseRelevanceInfoBean>() {
                        }.getType());
                ApiResult<DangerFarmHouseRelevanceInfoBean> result = new ApiResult<>();
                if (isSuccess) {
                    result.setSuccess(true);
                    result.setData(danger);
                } else {
                    result.setSuccess(false);
                }
                return result;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Recovery for queryRelevanceList. An empty string makes the map step's JSONObject throw, and
     * that exception reaches onError.
     */
    private static ObservableSource<String> onRelevanceListError(Throwable e) throws Exception {
        if (e.getCause() instanceof HttpException) {
            HttpException httpException = (HttpException) e.getCause();
            return Observable.just(httpException.response().errorBody().string());
        }
        return Observable.just("");
    }

    /**
     * Adds a record's indicator list to an already loaded detail result. The request sends xzqdm_p
     * and yhpcId_p as query parameters, and the model passed in is changed and emitted as the
     * result.
     */
    @Override
    public Observable<ApiResult<DangerInfoBean>> getHouseIndication(
            ApiResult<DangerInfoBean> model,
            String xzqdm_p, String yhpcId_p) {
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        bodyBuilder.addFormDataPart("xzqdm", xzqdm_p);
        bodyBuilder.addFormDataPart("yhpcId", yhpcId_p);
        GetRequest rg = EasyHttp.get("RiskCensusYhpcHouseIndicatorController/getYhpcHouseIndicatorByCondition")
                .baseUrl(baseUrl);
        rg.params("xzqdm", xzqdm_p);
        rg.params("yhpcId", yhpcId_p);
        return rg.execute(String.class).onErrorResumeNext((Throwable e) -> {
            return onHouseIndicationError(e);
        }).map((json) -> {
            return applyHouseIndication(model, json);
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Recovery for getHouseIndication. Its empty-string output becomes success false on the
     * caller's model.
     */
    private static ObservableSource<String> onHouseIndicationError(Throwable e) throws Exception {
        if (e.getCause() instanceof HttpException) {
            HttpException httpException = (HttpException) e.getCause();
            return Observable.just(httpException.response().errorBody().string());
        }
        return Observable.just("");
    }

    /**
     * Writes into the model passed in: its success flag and message are overwritten by this
     * reply's, so an earlier successful detail load turns into a failure when the indicator call
     * fails.
     */
    private ApiResult<DangerInfoBean> applyHouseIndication(ApiResult model, String json) throws Exception {
        try {
            JSONObject responseJson = new JSONObject(json);
            boolean isSuccess = responseJson.getBoolean("success");
            String msg = responseJson.getString("message");
            if (responseJson.has("content")) {
                String dataList = responseJson.getString("content");
                List<DangerIndication> fromJson = new Gson().fromJson(dataList, new TypeToken<List<DangerIndication>>() {
                }.getType());

                // The model's data must already be a DangerInfoBean. A null data makes this line
                // throw, which the catch below reports as success false.
                DangerInfoBean data = (DangerInfoBean) model.getData();
                model.setData(data.setDnagerIndicationListAndReturn(fromJson));
            }
            model.setSuccess(isSuccess);
            model.setMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            model.setSuccess(false);
        }
        return model;
    }

    /**
     * Deletes a record via yhpc/deleteByBh, with id, area code and tjfs "2" sent as form
     * parameters.
     */
    @Override

    public Observable<ApiResult<String>> deleteHouse(final String id, final String xzqdmVal) {
        // Reads HouseUrlManager.getBaseUrl() at call time instead of the baseUrl field, so a base
        // URL changed after construction applies here.
        PostRequest postRq = EasyHttp.post("yhpc/deleteByBh")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("tjfs", "2")
                .params("id", id)
                .params("xzqdm", xzqdmVal);
        return postRq.execute(String.class).onErrorResumeNext((Throwable e) -> {
            return onDeleteHouseError(e);
        }).map((json) -> {
            return parseDeleteResult(json);
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Recovery for deleteHouse; whatever text it emits goes straight to Gson in parseDeleteResult.
     */
    private static ObservableSource<String> onDeleteHouseError(Throwable e) throws Exception {
        if (e.getCause() instanceof HttpException) {
            HttpException httpException = (HttpException) e.getCause();
            return Observable.just(httpException.response().errorBody().string());
        }
        return Observable.just("");
    }

    /**
     * The reply is mapped directly onto ApiResult<String> by Gson, field for field, with no try
     * block, so a malformed reply surfaces as an onError.
     */
    private ApiResult<String> parseDeleteResult(String json) throws Exception {
        return new Gson().fromJson(json, new TypeToken<ApiResult<String>>() {
        }.getType());
    }

    /**
     * Loads the review history entry for a record. When the record is online, htk "99" is added to
     * the request.
     */
    @Override
    public Observable<ApiResult<DangerHisListBean>> getDangerHis(String recordId, String xzqdm, boolean isOnline) {


        PostRequest postRq = EasyHttp.post("yhpcReview/getOne")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("yhpcId", recordId)
                .params("xzqdm", xzqdm);
        if (isOnline) {
            postRq.params("htk", "99");
        }
        return postRq.execute(String.class).onErrorResumeNext((Throwable e) -> {
            return onDangerHisError(e);
        }).map((json) -> {
            return parseDangerHis(json);
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Recovery for getDangerHis. parseDangerHis has no try block, so an empty string ends as
     * onError.
     */
    private static ObservableSource<String> onDangerHisError(Throwable e) throws Exception {
        if (e.getCause() instanceof HttpException) {
            HttpException httpException = (HttpException) e.getCause();
            return Observable.just(httpException.response().errorBody().string());
        }
        return Observable.just("");
    }

    /**
     * Strict reads with no catch: a missing success or message key, or a successful reply lacking
     * redata or type, throws to the subscriber. Data is always a DangerHisListBean, with an empty
     * map and an empty type when nothing was found.
     */
    private static ApiResult<DangerHisListBean> parseDangerHis(String json) throws Exception {
        ApiResult apiResult = new ApiResult<>();
        JSONObject jsonObject = new JSONObject(json);
        boolean isSuccess = jsonObject.getBoolean("success");
        String message = jsonObject.getString("message");
        apiResult.setMessage(message);

        Map<String, String> data;
        String historyZlType = "";
        if (isSuccess) {
            apiResult.setSuccess(true);
            String content = jsonObject.getString("content");
            if (StringUtil.isNotNull(content)) {
                JSONObject contentJson = new JSONObject(content);
                String redata = contentJson.getString("redata");
                historyZlType = contentJson.getString("type");

                if (StringUtil.isNotNull(redata)) {
                    // redata is JSON text nested inside content; fastjson turns that object into a
                    // Map whose entries keep its keys.
                    data = JSON.toJavaObject(JSON.parseObject(redata), Map.class);
                } else {
                    data = new HashMap<>();
                }
            } else {
                data = new HashMap<>();
            }

        } else {
            apiResult.setSuccess(false);
            data = new HashMap<>();
        }

        apiResult.setData(new DangerHisListBean(historyZlType,data));
        return apiResult;
    }

    /**
     * Lists the verification steps of one record. The area code and id form the URL path, so
     * neither may be null or contain a slash.
     */
    @Override
    public Observable<ApiResult<List<DangerZlHisBean>>> getDangerHisList(String xzqdm, String id) {

        GetRequest rg = EasyHttp.get("yhpcVerify/process/" + xzqdm + "/" + id)
                .baseUrl(HouseUrlManager.getBaseUrl());

        return rg.execute(String.class).onErrorResumeNext((Throwable e) -> {
            return onDangerHisListError(e);
        }).map((json) -> {
            return parseDangerHisList( json);
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Recovery for getDangerHisList. The empty string fails in parseDangerHisList's JSONObject
     * constructor and reaches onError.
     */
    private static ObservableSource<String> onDangerHisListError(Throwable e) throws Exception {
        if (e.getCause() instanceof HttpException) {
            HttpException httpException = (HttpException) e.getCause();
            return Observable.just(httpException.response().errorBody().string());
        }
        return Observable.just("");
    }

    /**
     * Same pattern as the page parser above: data is always a list, empty on failure or when the
     * server sends nothing.
     */
    private ApiResult<List<DangerZlHisBean>> parseDangerHisList( String json) throws Exception {
        JSONObject jsonObject = new JSONObject(json);

        boolean isSuccess = jsonObject.optBoolean("success");

        ApiResult<List<DangerZlHisBean>> result = new ApiResult<>();
        if (isSuccess) {
            String content = jsonObject.getString("content");
            Gson gson = new Gson();
            List<DangerZlHisBean> dangerList =
                    gson.fromJson(content, new TypeToken<List<DangerZlHisBean>>() {
                    }.getType());
            result.setSuccess(true);
            if (dangerList == null || dangerList.size() <= 0) {
                dangerList = new ArrayList<>();//不让数据解析后为空
            }
            result.setData(dangerList);
        } else {
            result.setSuccess(false);
            List<DangerZlHisBean> emptyList = new ArrayList<>();
            result.setData(emptyList);
        }
        return result;
    }

    /**
     * Fetches one verification step by its id and area code.
     */
    @Override
    public Observable<ApiResult<DangerZlHisBean>> getDangerHisDetailed(String verifyProcessId, String xzqdm) {
        GetRequest rg = EasyHttp.get("yhpcVerify/process/info")
                .params("verifyProcessId", verifyProcessId)
                .params("xzqdm", xzqdm)
                .baseUrl(HouseUrlManager.getBaseUrl());
        return rg.execute(String.class).onErrorResumeNext((Throwable e) -> {
            return onDangerHisDetailError(e);
        }).map((json) -> {
            return parseDangerHisDetail( json);
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Recovery for getDangerHisDetailed. Its empty-string output makes the parser throw to
     * onError.
     */
    private static ObservableSource<String> onDangerHisDetailError(Throwable e) throws Exception {
        if (e.getCause() instanceof HttpException) {
            HttpException httpException = (HttpException) e.getCause();
            return Observable.just(httpException.response().errorBody().string());
        }
        return Observable.just("");
    }

    /**
     * On success, content is read with getString and mapped onto one bean; a missing content key
     * throws. On failure, data stays null and no message is copied.
     */
    private static ApiResult<DangerZlHisBean> parseDangerHisDetail(String json) throws Exception {
        JSONObject jsonObject = new JSONObject(json);

        boolean isSuccess = jsonObject.optBoolean("success");

        ApiResult<DangerZlHisBean> result = new ApiResult<>();
        if (isSuccess) {
            String content = jsonObject.getString("content");
            Gson gson = new Gson();
            DangerZlHisBean danger = gson.fromJson(content,DangerZlHisBean.class);
            result.setSuccess(true);
            result.setData(danger);
        } else {
            result.setSuccess(false);
        }
        return result;
    }

    /**
     * Looks up organizations whose names match organName. No baseUrl is set on this request, so it
     * uses the base URL configured globally for EasyHttp rather than this repository's field.
     */
    @Override
    public Observable<ApiResult<List<OrganizationBean>>> getOrganNameFuzzyQuery(String organName) {
        GetRequest rg = EasyHttp.get("yhpcproj/organ/organName/fuzzyQuery")
                .params("organName", organName);
        return rg.execute(String.class).onErrorResumeNext((Throwable e) -> {
            return onOrganQueryError(e);
        }).map((json) -> {
            return parseOrganList( json);
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Recovery for getOrganNameFuzzyQuery. An empty string fails in parseOrganList and reaches
     * onError.
     */
    private static ObservableSource<String> onOrganQueryError(Throwable e) throws Exception {
        if (e.getCause() instanceof HttpException) {
            HttpException httpException = (HttpException) e.getCause();
            return Observable.just(httpException.response().errorBody().string());
        }
        return Observable.just("");
    }

    /**
     * Data is never null: an empty list on failure, or when the parsed list is null or empty.
     */
    private ApiResult<List<OrganizationBean>> parseOrganList( String json) throws Exception {
        JSONObject jsonObject = new JSONObject(json);

        boolean isSuccess = jsonObject.optBoolean("success");

        ApiResult<List<OrganizationBean>> result = new ApiResult<>();
        if (isSuccess) {
            String content = jsonObject.getString("content");
            Gson gson = new Gson();
            List<OrganizationBean> dangerList =
                    gson.fromJson(content, new TypeToken<List<OrganizationBean>>() {
                    }.getType());
            result.setSuccess(true);
            if (dangerList == null || dangerList.size() <= 0) {
                dangerList = new ArrayList<>();//不让数据解析后为空
            }
            result.setData(dangerList);
        } else {
            result.setSuccess(false);
            List<OrganizationBean> emptyList = new ArrayList<>();
            result.setData(emptyList);
        }
        return result;
    }

    /**
     * Finds existing houses within a distance of a point. val is sent as the distance, the sfzjf
     * flag is fixed at "1", and the whole result is fetched as a single page.
     */
    @Override
    public Observable<ApiResult<List<ExistingDangerHouseInfoBean>>> queryExistingDangerHouseList(String longitude, String latitude, int i, String val) {
        PostRequest rq =
                EasyHttp.post("riskcensuscity/houseInspectorbuildingdanger/queryRiskCensusCityHouseInspectorBuildingDangerAndFileDirsFwrelationDistanceByPage")
                        .baseUrl(baseUrl);
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        bodyBuilder.addFormDataPart("longitude", longitude);
        bodyBuilder.addFormDataPart("latitude", latitude);
        bodyBuilder.addFormDataPart("sfzjf", "1");
        bodyBuilder.addFormDataPart("pageNum", "1");
        // A page size of Integer.MAX_VALUE with page 1 asks for every match at once, so no paging
        // is needed on the client side.
        bodyBuilder.addFormDataPart("pageSize", "2147483647");
        bodyBuilder.addFormDataPart("distance", val);
        rq.requestBody(bodyBuilder.build());
        return rq.execute(String.class).onErrorResumeNext((Throwable e) -> {
            return onExistingHouseError(e);
        }).map(new Function<String, ApiResult<List<ExistingDangerHouseInfoBean>>>() {
            @Override
            public ApiResult<List<ExistingDangerHouseInfoBean>> apply(@io.reactivex.annotations.NonNull String json) throws Exception {
                ApiResult<List<ExistingDangerHouseInfoBean>> result = new ApiResult<>();
                try {
                    JSONObject responseJson = new JSONObject(json);
                    // Strict reads of success and message; any parse failure, including the error
                    // handler's empty string, is reported as success false.
                    boolean isSuccess = responseJson.getBoolean("success");
                    String msg = responseJson.getString("message");
                    if (responseJson.has("content")) {
                        String content = responseJson.getString("content");
                        ExistingDangerHouseInfo info = new Gson().fromJson(content, new TypeToken<ExistingDangerHouseInfo>() {
                        }.getType());
                        // content holds a wrapper object; only its list is kept, and the wrapper's
                        // other fields are dropped.
                        result.setData(info.getList());
                    }
                    result.setSuccess(isSuccess);
                    result.setMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    result.setSuccess(false);
                }

                return result;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Recovery for queryExistingDangerHouseList. The map step's try block turns an empty string
     * into success false.
     */
    private static ObservableSource<String> onExistingHouseError(Throwable e) throws Exception {
        if (e.getCause() instanceof HttpException) {
            HttpException httpException = (HttpException) e.getCause();
            return Observable.just(httpException.response().errorBody().string());
        }
        return Observable.just("");
    }

}
