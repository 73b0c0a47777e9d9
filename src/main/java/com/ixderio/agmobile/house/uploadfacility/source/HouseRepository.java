/*
 * Implements IHouseRepository by sending house records to a server over EasyHttp and turning the
 * JSON replies into ApiResult values on RxJava Observables. Each networked method reads the reply
 * as a String and uses onErrorResumeNext, so a failure whose cause is a retrofit HttpException
 * passes its error body on as if it were a normal reply, and any other failure passes on an empty
 * string. All but getHouseDetailString then map that text to an ApiResult, and each subscribes on
 * Schedulers.io(). Endpoint paths are picked from codes in the arguments ("0110", "0120", "0130",
 * houseType "2") and from the static HouseUrlManager.IS_COUNTRY_FORM flag. submitHouse also turns
 * a WKT polygon into the coor text and adds the current task id from MyTaskManager. getHouseDetail
 * uses getCs and GeodesicUtils to refill each record's fwmj.
 */
package com.ixderio.agmobile.house.uploadfacility.source;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixderio.agmobile.common.lib.log.LogUtil;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.myupload.modle.HouseListBean;
import com.ixderio.agmobile.house.searchDialog.bean.InspectorbuildingBean;
import com.ixderio.agmobile.house.searchDialog.bean.JN_BuildingDangerBean;
import com.ixderio.agmobile.house.searchDialog.bean.WJ_BuildingDangerBean;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseDetailBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseInfoBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseInspectorbuildingDangerBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.InformationListBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.SfldBean;
import com.ixderio.agmobile.house.uploadfacility.util.SelectParamUtil;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.util.GeodesicUtils;
import com.ixderio.common.common.util.JTSGeometryUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.request.GetRequest;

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

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.Polygon;
import org.osmdroid.views.overlay.Overlay;

import retrofit2.HttpException;

/**
 * Holds no fields, so each method builds its own request from its arguments, and calls share no
 * state apart from the static HouseUrlManager settings and the MyTaskManager singleton.
 */
public class HouseRepository implements IHouseRepository {
    @Override
    public Observable<ApiResult<String>> editHouseShape(Overlay overlay,HashMap<String,String>param){
        return null;
    }

    /**
     * Builds one multipart save request from housePara and the photo lists in fileMap. housePara
     * is changed in place (status, fromsample, bh, zzBhQg, coor, taskId), so the caller's map
     * holds those edits after the call, even when the call returns early without a request.
     */
    @Override
    public Observable<ApiResult<String>> submitHouse(HashMap<String, String> housePara, Map<String, List<? extends FileBean>> fileMap, boolean isSample, boolean isSubmitted,int tjfs) {
        // A non-empty deleteBh marks a merge. For fwlb other than "0130" (for example "0110" with
        // deleteBh "B1") the path becomes building/mergeCityHouse, otherwise
        // building/saveCityHouse.
        boolean isSplit = !TextUtils.isEmpty(housePara.get("deleteBh"));
        String path = isSplit ? "building/mergeCityHouse" : "building/saveCityHouse";

        //是否为乡镇版
        if (housePara.containsKey("fwlb") && TextUtils.equals("0130",housePara.get("fwlb"))) {
            // houseType 为 2 时为混合用途房屋
            // 其他情况根据 IS_COUNTRY_FORM 选择接口
            if (housePara.containsKey("houseType")) {
                // houseType "2" picks savePublicHouse even when isSplit is true. For example fwlb
                // "0130", houseType "2" and a non-empty deleteBh still go to
                // building/savePublicHouse.
                if (TextUtils.equals("2",housePara.get("houseType"))) {
                    path = "building/savePublicHouse";
                } else {
                    // Any other houseType follows the merge flag first; without a merge,
                    // IS_COUNTRY_FORM picks saveCountryHouseQg over saveCountryHouse.
                    path = isSplit ? "building/mergeCountryHouse" : HouseUrlManager.IS_COUNTRY_FORM ? "building/saveCountryHouseQg" : "building/saveCountryHouse";
                }
            }else {
                // With no houseType key the choice is the same as for a houseType other than "2".
                path = isSplit ? "building/mergeCountryHouse" : HouseUrlManager.IS_COUNTRY_FORM ? "building/saveCountryHouseQg" : "building/saveCountryHouse";
            }
        }
        // 提交状态与样本标记
        if (isSubmitted) {
            // status is always overwritten: "2" when isSubmitted, "1" otherwise. fromsample is
            // written only for samples, "11" when submitted and "10" when not. When isSample is
            // false, any fromsample already in the map is sent unchanged.
            housePara.put("status", "2");
            if (isSample) {
                housePara.put("fromsample", "11");
            }
        } else {
            housePara.put("status", "1");
            if (isSample) {
                housePara.put("fromsample", "10");
            }
        }
        // 去掉bh中的_add后缀
        if (housePara.containsKey("bh") && StringUtil.isNotEmpty(housePara.get("bh"))) {
            // The key check alone is not enough, because the map may hold bh with a null or empty
            // value; StringUtil.isNotEmpty keeps those out of the replace below.
            String bh = housePara.get("bh");
            if (bh.contains("_add")) {
                // replace removes every occurrence of "_add", so "H12_add" becomes "H12" and
                // "H12_add_add" also becomes "H12".
                housePara.put("bh", bh.replace("_add", ""));
            }
        }
        if (housePara.containsKey("zzBhQg") && StringUtil.isNotEmpty(housePara.get("zzBhQg"))) {
            String zzBhQg = housePara.get("zzBhQg");
            if (zzBhQg.contains("_add")) {
                // Unlike bh, a zzBhQg that contains "_add" is not trimmed. The whole key is
                // removed, so no zzBhQg part is sent at all.
                housePara.remove("zzBhQg");
            }
        }
        // points(wkt)转coor
        if (housePara.get("points") != null && housePara.get("coor") == null) {
            // Starts empty so that if both conversions below fail, the empty text is stored and
            // the coordinate check returns a failed result without a request.
            String coor = "";
            try {
                // Any exception in this block falls to the SelectParamUtil path, including a
                // ClassCastException when the WKT parses to a geometry that is not a Polygon.
                Polygon polygon = (Polygon) JTSGeometryUtil.wktToGeometry(housePara.get("points"));
                // The exterior ring is written as "x,y" pairs joined by ";", and the ring is
                // closed with its first pair.
                int length = polygon.getExteriorRing().getNumPoints();
                StringBuilder exteriorBuilder = new StringBuilder();
                String firstExterior = "";
                // Trace for a square ring (0 0, 1 0, 1 1, 0 0): length is 4 and the text grows to
                // "0.0,0.0;1.0,0.0;1.0,1.0;0.0,0.0", because doubles append with a decimal point.
                for (int i = 0; i < length; i++) {
                    Coordinate c = polygon.getExteriorRing().getCoordinateN(i);
                    exteriorBuilder.append(c.getX()).append(",").append(c.getY());
                    if (i == 0) {
                        // Taken right after point 0 is appended, while the builder holds only that
                        // pair, so firstExterior is exactly "x0,y0".
                        firstExterior = exteriorBuilder.toString();
                    }
                    // A ";" follows every point except the last, so the text never ends with a
                    // separator.
                    if (i < length - 1) {
                        exteriorBuilder.append(";");
                    } else {
                        // The last pair is rebuilt in the same format as the appended text, so the
                        // string comparison matches when the ring is closed. If the ring is open,
                        // for example ending at "1.0,1.0", then ";0.0,0.0" is added to close it.
                        String lastExterior = c.getX() + "," + c.getY();
                        if (!TextUtils.equals(lastExterior, firstExterior)) {
                            exteriorBuilder.append(";" + firstExterior);
                        }
                    }
                }
                StringBuilder interiorBuilder = new StringBuilder();
                // Each hole is added after a ":" separator, so a polygon with two holes yields
                // "outer:hole1:hole2" and a polygon with none yields only the exterior text.
                if (polygon.getNumInteriorRing() > 0) {
                    for (int j = 0; j < polygon.getNumInteriorRing(); j++) {
                        // Each interior ring uses the same pair format and closing rule as the
                        // exterior ring, on its own builder so that firstInter belongs to that
                        // ring only.
                        int interLength = polygon.getInteriorRingN(j).getNumPoints();
                        StringBuilder interBuilder = new StringBuilder();
                        String firstInter = "";
                        for (int k = 0; k < interLength; k++) {
                            Coordinate c = polygon.getInteriorRingN(j).getCoordinateN(k);
                            interBuilder.append(c.getX()).append(",").append(c.getY());
                            if (k == 0) {
                                // Read while interBuilder holds only point 0, which matches the
                                // way firstExterior is taken.
                                firstInter = interBuilder.toString();
                            }
                            if (k < interLength - 1) {
                                interBuilder.append(";");
                            } else {
                                String lastInter = c.getX() + "," + c.getY();
                                if (!TextUtils.equals(lastInter, firstInter)) {
                                    interBuilder.append(";" + firstInter);
                                }
                            }
                        }
                        // The ":" goes before each hole, not after, so there is no trailing ":"
                        // after the last hole.
                        interiorBuilder.append(":");
                        interiorBuilder.append(interBuilder);
                    }
                }
                // For the square above with one hole the result looks like
                // "0.0,0.0;...;0.0,0.0:0.2,0.2;...;0.2,0.2".
                coor = exteriorBuilder.toString() + interiorBuilder.toString();
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    // Second attempt, which hands the raw WKT to SelectParamUtil.wktToCoor. If
                    // that also throws, coor keeps its empty value.
                    coor = SelectParamUtil.wktToCoor(housePara.get("points"));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            // Stored even when empty, so the coordinate check below sees the outcome of both
            // attempts.
            housePara.put("coor", coor);
        }

        // 传入当前任务id
        String currentTaskId = MyTaskManager.getInstance().getMyTaskId();
        if (!TextUtils.isEmpty(currentTaskId)) {
            housePara.put("taskId", currentTaskId);
        }

        MultipartBody.Builder builder = new MultipartBody.Builder();
        // Every entry with a non-null value becomes a text part, including control keys such as
        // deleteBh, fwlb and houseType, so the server receives the same keys used to pick the
        // path.
        for (Map.Entry<String, String> entry : housePara.entrySet()) {
            if (entry.getValue() != null) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        // tjfs comes from the argument and is added after the map's parts.
        builder.addFormDataPart("tjfs", tjfs + "");
        // 拼接图片文件
        Iterator<Map.Entry<String, List<? extends FileBean>>> iterator = fileMap.entrySet().iterator();
        // Each file list is keyed by a field name, and that key decides the form part name for
        // every file in its list.
        while (iterator.hasNext()) {
            Map.Entry<String, List<? extends FileBean>> item = iterator.next();
            String key = item.getKey();
            List<? extends FileBean> list = item.getValue();
            for (FileBean bean : list) {
                // A null path becomes File(""), which does not exist, so beans without a path and
                // files missing on disk are skipped without error.
                File file = new File(bean.getPath() == null ? "" : bean.getPath());
                if (file.exists()) {
                    // The first matching substring wins. Keys containing "lfbxqxzp" use
                    // lfbxqxzpFile, keys containing "kzcszpQg" use kzgzcszpQgFile, and every other
                    // key uses photofile.
                    String fileKey = "photofile";
                    if (key.contains("lfbxqxzp")) {
                        fileKey = "lfbxqxzpFile";
                    } else if (key.contains("kzcszpQg")) {
                        fileKey = "kzgzcszpQgFile";
                    } else if (key.contains("__auxiliaryPhone")) {
                        // Uses the text before "__auxiliaryPhone": the key "roof__auxiliaryPhone"
                        // gives the part name "photofile_roof".
                        fileKey = "photofile" + "_" + key.split("__auxiliaryPhone")[0];
                    }
                    RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
                    String name = bean.getNameForUpload();
                    // Parts with the same fileKey repeat, one per file, each with the name from
                    // getNameForUpload.
                    builder.addFormDataPart(fileKey, name, body);
                }
            }
        }
        // This check comes after housePara has been edited and the body built, so a missing coor
        // still leaves the map changed but sends nothing. The failed result carries a message
        // about missing coordinates and a possible topology error.
        if (StringUtil.isEmpty(housePara.get("coor"))) {
            ApiResult<String> result = new ApiResult<>();
            result.setSuccess(false);
            result.setMessage("无坐标信息，请重新确认房屋是否存在拓扑错误");
            return Observable.just(result);
        }
        // retryCount(0) means a failed save is sent only once.
        return  EasyHttp.post(path).baseUrl(HouseUrlManager.getBaseUrl()).requestBody(builder.build())
                .retryCount(0)
                .execute(String.class)
                .onErrorResumeNext(throwable -> {
                    // The server's error body stands in for a reply, so a JSON error payload from
                    // a failed HTTP status still reaches the map and keeps its message. Other
                    // failures continue as "".
                    if (throwable.getCause() instanceof HttpException) {
                        HttpException httpException = ((HttpException) throwable.getCause());
                        String body = httpException.response().errorBody().string();
                        return Observable.just(body);
                    }
                    return Observable.just("");
                })
                .map(response -> {
                    // Parsing is wrapped, so "", non-JSON text or a reply missing success or
                    // message gives success false with no message instead of an onError.
                    ApiResult<String> result = new ApiResult<>();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean success = jsonObject.getBoolean("success");
                        String msg = jsonObject.getString("message");
                        // content is copied only when it is present and not JSON null. Otherwise
                        // data stays unset.
                        if (!jsonObject.isNull("content")) {
                            result.setData(jsonObject.getString("content"));
                        }
                        result.setSuccess(success);
                        result.setMessage(msg);
                    } catch (Exception e) {
                        result.setSuccess(false);
                    }
                    return result;
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Sends a GET with pageNum and pageSize plus every caller param whose value is non-null. The
     * reply's content is itself a JSON object whose list field holds the rows.
     */
    @Override
    public Observable<ApiResult<List<HouseListBean>>> getMyHouseList(int page, int rows, int captureType, Map<String, String> params) {
        GetRequest getRequest = EasyHttp.get("building/myCityHouseList").baseUrl(HouseUrlManager.getBaseUrl())
                .params("pageNum", String.valueOf(page))
                .params("pageSize", String.valueOf(rows));
        // Null values are left out, so a caller can blank a filter by putting null rather than
        // removing the key.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                getRequest.params(entry.getKey(), entry.getValue());
            }
        }
        return getRequest.execute(String.class).onErrorResumeNext(throwable -> {
                    if (throwable.getCause() instanceof HttpException) {
                        HttpException httpException = ((HttpException) throwable.getCause());
                        String body = httpException.response().errorBody().string();
                        return Observable.just(body);
                    }
                    return Observable.just("");
                })
                .map(response -> {
                    ApiResult<List<HouseListBean>> result = new ApiResult<>();
                    // No try/catch here: "" from a non-HTTP failure, or a reply without success or
                    // message, throws JSONException inside map and ends the stream with onError
                    // instead of a failed ApiResult.
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    String msg = jsonObject.getString("message");
                    if (success) {
                        String content = jsonObject.getString("content");
                        // content is read as text and parsed again, because the server nests the
                        // paging object; list is read as text for Gson.
                        String list = new JSONObject(content).getString("list");
                        // An empty list text gives an empty ArrayList; otherwise Gson builds the
                        // HouseListBean list from the JSON array.
                        List<HouseListBean> houseListBeans = TextUtils.isEmpty(list) ? new ArrayList<>() : new Gson().fromJson(list,
                                new TypeToken<List<HouseListBean>>() {
                                }.getType());
                        result.setData(houseListBeans);
                        result.setSuccess(true);
                    } else {
                        // Only failures carry the server message; on success the message is left
                        // unset.
                        result.setSuccess(false);
                        result.setMessage(msg);
                    }
                    return result;
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ApiResult<List<InformationListBean>>> getInformationAcquistionList(int page, int rows, String startTime, String endTime, boolean isCountry) {
        // Posts paging with currentPage rather than pageNum. startTime is sent as divisionCode and
        // endTime as propertyOwner, and isCountry true sends xzqdmType "0" while false sends "1".
        return EasyHttp.post("building/pageQueryRhcHouseInfo").baseUrl(HouseUrlManager.getBaseUrl())
                .params("divisionCode", startTime)
                .params("propertyOwner", endTime)
                .params("currentPage", String.valueOf(page))
                .params("xzqdmType", isCountry ? "0" : "1")
                .params("pageSize", String.valueOf(rows))
                .execute(String.class).onErrorResumeNext(throwable -> {
                    if (throwable.getCause() instanceof HttpException) {
                        HttpException httpException = ((HttpException) throwable.getCause());
                        String body = httpException.response().errorBody().string();
                        return Observable.just(body);
                    }
                    return Observable.just("");
                })
                .map(response -> {
                    ApiResult<List<InformationListBean>> result = new ApiResult<>();
                    // As in getMyHouseList, an unparsable reply ends the stream with onError.
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    String msg = jsonObject.getString("message");
                    if (success) {
                        String content = jsonObject.getString("content");
                        // getString turns a JSON null content into the text "null", so this
                        // comparison catches a null payload and reports it as a failure with the
                        // server message instead of parsing it.
                        if (jsonObject.getString("content").equals("null") || jsonObject.getString("content").equals("NULL")) {
                            result.setSuccess(false);
                            result.setMessage(msg);
                            return result;
                        }
                        String list = new JSONObject(content).getString("list");
                        // An empty list text gives an empty list; otherwise Gson maps the array to
                        // InformationListBean items.
                        List<InformationListBean> informationListBeanList = TextUtils.isEmpty(list) ? new ArrayList<>() : new Gson().fromJson(list,
                                new TypeToken<List<InformationListBean>>() {
                                }.getType());
                        result.setData(informationListBeanList);
                        result.setSuccess(true);
                    } else {
                        result.setSuccess(false);
                        result.setMessage(msg);
                    }
                    return result;
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ApiResult<String>> deleteHouse(String buildType, String bh, String scyy, String scyynr) {
        String deleteUrl = "building/deleteHouse";
        // buildType "0130" switches to deleteCountryHouse; every other value, null included, uses
        // deleteHouse.
        if (TextUtils.equals(buildType, "0130")) {
            // 乡镇版
            deleteUrl = "building/deleteCountryHouse";
        }
        // The reason arguments go out as fwscyy and scyynr. String.valueOf on a null buildType
        // sends the text "null".
        return  EasyHttp.get(deleteUrl)
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("bh", bh)
                .params("fwscyy", scyy)
                .params("scyynr", scyynr)
                .params("buildType", String.valueOf(buildType))
                .execute(String.class)
                .onErrorResumeNext(throwable -> {
                    if (throwable.getCause() instanceof HttpException) {
                        HttpException httpException = ((HttpException) throwable.getCause());
                        String body = httpException.response().errorBody().string();
                        return Observable.just(body);
                    }
                    return Observable.just("");
                })
                .map(response -> (ApiResult<String>) new Gson().fromJson(response, new TypeToken<ApiResult<String>>(){}.getType()))
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ApiResult<String>> deleteHouseQG(String buildType, String bh, String isAdd) {
        String deleteUrl = "building/deleteHouseQg";
        // Same "0130" switch as deleteHouse, but between the Qg delete endpoints.
        if (TextUtils.equals(buildType, "0130")) {
            // 乡镇版
            deleteUrl = "building/deleteCountryHouseQg";
        }
        // Sends bh, isAdd and buildType only; no reason fields are part of this request.
        return  EasyHttp.get(deleteUrl)
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("bh", bh)
                .params("isAdd", isAdd)
                .params("buildType", String.valueOf(buildType))
                .execute(String.class)
                .onErrorResumeNext(throwable -> {
                    if (throwable.getCause() instanceof HttpException) {
                        HttpException httpException = ((HttpException) throwable.getCause());
                        String body = httpException.response().errorBody().string();
                        return Observable.just(body);
                    }
                    return Observable.just("");
                })
                .map(response -> (ApiResult<String>) new Gson().fromJson(response, new TypeToken<ApiResult<String>>(){}.getType()))
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ApiResult<String>> deleteHouse(HashMap<String, String> param) {
        return null;
    }

    @Override
    public Observable<ApiResult<String>> revertDeletedHouse(HashMap<String, String> params) {
        // bh and buildType are read from the map and only bh is sent; buildType only picks between
        // resumeCityHouse and resumeCountryHouse ("0130").
        String bh = params.get("bh");
        String revertUrl = "building/resumeCityHouse";
        String buildType = params.get("buildType");
        if (TextUtils.equals(buildType, "0130")) {
            // 乡镇版
            revertUrl = "building/resumeCountryHouse";
        }
        return  EasyHttp.get(revertUrl)
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("bh", bh)
                .execute(String.class)
                .onErrorResumeNext(throwable -> {
                    if (throwable.getCause() instanceof HttpException) {
                        HttpException httpException = ((HttpException) throwable.getCause());
                        String body = httpException.response().errorBody().string();
                        return Observable.just(body);
                    }
                    return Observable.just("");
                })
                .map(response -> (ApiResult<String>) new Gson().fromJson(response, new TypeToken<ApiResult<String>>(){}.getType()))
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ApiResult<HouseInspectorbuildingDangerBean>> queryHouseByTbbh(String tbbh) {
        // The argument tbbh goes out as the form field bh, as the only part of the body.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.addFormDataPart("bh",tbbh);
        return  EasyHttp.post("riskcensuscity/houseInspectorbuildingdanger/queryRiskCensusCityHouseInspectorBuildingDangerAndFileDirsByTbbh")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .requestBody(builder.build())
                .execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                        if (throwable.getCause() instanceof HttpException) {
                            HttpException httpException = ((HttpException) throwable.getCause());
                            String body = httpException.response().errorBody().string();
                            return Observable.just(body);
                        }
                        return Observable.just("");
                    }
                })
                .map(new Function<String, ApiResult<HouseInspectorbuildingDangerBean>>() {
                    @Override
                    public ApiResult<HouseInspectorbuildingDangerBean> apply(String response) throws Exception {
                        // Logs the full reply text at error level through LogUtil before parsing.
                        LogUtil.e("获取关联房屋数据："+response);
                        ApiResult<HouseInspectorbuildingDangerBean> result = new ApiResult<>();
                        HouseInspectorbuildingDangerBean houseInspectorbuildingDangerBean = new HouseInspectorbuildingDangerBean();
                        JSONObject jsonObject = new JSONObject(response);
                        boolean success = jsonObject.getBoolean("success");
                        String msg = jsonObject.getString("message");
                        // content stays null only when the key is missing; a present key is read
                        // as text by optString.
                        String content = null;
                        if (jsonObject.has("content")){
                            content = jsonObject.optString("content");
                        }
                        // The message is set on both success and failure, unlike getMyHouseList.
                        result.setMessage(msg);
                        if (success) {
                            result.setSuccess(true);
                            // A missing content gives an empty HouseInspectorbuildingDangerBean,
                            // so a successful result always carries a bean; otherwise Gson builds
                            // it from the content text.
                            result.setData(content == null ?
                                    houseInspectorbuildingDangerBean : new Gson().fromJson(content, new TypeToken<HouseInspectorbuildingDangerBean>(){}.getType()));
                        } else {
                            result.setSuccess(false);
                        }
                        return result;
                    }
                }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ApiResult<InspectorbuildingBean>> queryFwrelationByPage(String currentPage, String pageSize, String city, String xzqdm, String town, String address, String lxrmc, String xqmc) {
        // Sends the page and the eight filter fields as multipart text parts in one POST.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.addFormDataPart("pageNum",currentPage);
        builder.addFormDataPart("pageSize",pageSize);
        builder.addFormDataPart("city",city);
        builder.addFormDataPart("xzqdm",xzqdm);
        builder.addFormDataPart("town",town);
        builder.addFormDataPart("address",address);
        builder.addFormDataPart("lxrmc",lxrmc);
        builder.addFormDataPart("xqmc",xqmc);
        return  EasyHttp.post("riskcensuscity/houseInspectorbuildingdanger/queryRiskCensusCityHouseInspectorBuildingDangerAndFileDirsFwrelationByPage")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .requestBody(builder.build())
                .execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                        if (throwable.getCause() instanceof HttpException) {
                            HttpException httpException = ((HttpException) throwable.getCause());
                            String body = httpException.response().errorBody().string();
                            return Observable.just(body);
                        }
                        return Observable.just("");
                    }
                })
                .map(new Function<String, ApiResult<InspectorbuildingBean>>() {
                    @Override
                    public ApiResult<InspectorbuildingBean> apply(String response) throws Exception {
                        LogUtil.e("获取关联房屋数据："+response);
                        ApiResult<InspectorbuildingBean> result = new ApiResult<>();
                        // Fallback bean returned on success when the reply has no content key.
                        InspectorbuildingBean inspectorbuildingBean = new InspectorbuildingBean();
                        JSONObject jsonObject = new JSONObject(response);
                        boolean success = jsonObject.getBoolean("success");
                        String msg = jsonObject.getString("message");
                        String content = null;
                        if (jsonObject.has("content")){
                            content = jsonObject.optString("content");
                        }
                        result.setMessage(msg);
                        if (success) {
                            result.setSuccess(true);
                            // Gson maps content to InspectorbuildingBean, which the app and
                            // distance queries also use for their replies.
                            result.setData(content == null ?
                                    inspectorbuildingBean : new Gson().fromJson(content, new TypeToken<InspectorbuildingBean>(){}.getType()));
                        } else {
                            result.setSuccess(false);
                        }
                        return result;
                    }
                }).subscribeOn(Schedulers.io());
    }


    @Override
    public Observable<ApiResult<InspectorbuildingBean>> queryFwrelationAppByPage(String currentPage, String pageSize, String city, String xzqdm, String town, String queryname) {
        // Like queryFwrelationByPage, but the address and contact filters are replaced by one
        // queryname field, posted to the App paging endpoint.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.addFormDataPart("pageNum",currentPage);
        builder.addFormDataPart("pageSize",pageSize);
        builder.addFormDataPart("city",city);
        builder.addFormDataPart("xzqdm",xzqdm);
        builder.addFormDataPart("town",town);
        builder.addFormDataPart("queryname",queryname);
        return  EasyHttp.post("riskcensuscity/houseInspectorbuildingdanger/queryRiskCensusCityHouseInspectorBuildingDangerAndFileDirsFwrelationAppByPage")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .requestBody(builder.build())
                .execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                        if (throwable.getCause() instanceof HttpException) {
                            HttpException httpException = ((HttpException) throwable.getCause());
                            String body = httpException.response().errorBody().string();
                            return Observable.just(body);
                        }
                        return Observable.just("");
                    }
                })
                .map(new Function<String, ApiResult<InspectorbuildingBean>>() {
                    @Override
                    public ApiResult<InspectorbuildingBean> apply(String response) throws Exception {
                        LogUtil.e("获取关联房屋数据："+response);
                        ApiResult<InspectorbuildingBean> result = new ApiResult<>();
                        // Fallback bean for a successful reply without content.
                        InspectorbuildingBean inspectorbuildingBean = new InspectorbuildingBean();
                        JSONObject jsonObject = new JSONObject(response);
                        boolean success = jsonObject.getBoolean("success");
                        String msg = jsonObject.getString("message");
                        String content = null;
                        if (jsonObject.has("content")){
                            content = jsonObject.optString("content");
                        }
                        result.setMessage(msg);
                        if (success) {
                            result.setSuccess(true);
                            result.setData(content == null ?
                                    inspectorbuildingBean : new Gson().fromJson(content, new TypeToken<InspectorbuildingBean>(){}.getType()));
                        } else {
                            result.setSuccess(false);
                        }
                        return result;
                    }
                }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ApiResult<JN_BuildingDangerBean>> queryJiangNingBuildingDangerAndFileDirsByPage(String currentPage, String pageSize, String jzyt, String queryname) {
        // Posts page, jzyt and queryname to the JiangNing paging endpoint; the reply maps to
        // JN_BuildingDangerBean.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.addFormDataPart("pageNum",currentPage);
        builder.addFormDataPart("pageSize",pageSize);
        builder.addFormDataPart("jzyt",jzyt);
        builder.addFormDataPart("queryname",queryname);
        return  EasyHttp.post("riskcensuscity/houseInspectorbuildingdanger/queryJiangNingBuildingDangerAndFileDirsByPage")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .requestBody(builder.build())
                .execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                        if (throwable.getCause() instanceof HttpException) {
                            HttpException httpException = ((HttpException) throwable.getCause());
                            String body = httpException.response().errorBody().string();
                            return Observable.just(body);
                        }
                        return Observable.just("");
                    }
                })
                .map(new Function<String, ApiResult<JN_BuildingDangerBean>>() {
                    @Override
                    public ApiResult<JN_BuildingDangerBean> apply(String response) throws Exception {
                        LogUtil.e("获取关联房屋数据："+response);
                        ApiResult<JN_BuildingDangerBean> result = new ApiResult<>();
                        // Fallback bean for a successful reply without content, so data is never
                        // null on success.
                        JN_BuildingDangerBean jN_BuildingDangerBean = new JN_BuildingDangerBean();
                        JSONObject jsonObject = new JSONObject(response);
                        boolean success = jsonObject.getBoolean("success");
                        String msg = jsonObject.getString("message");
                        String content = null;
                        if (jsonObject.has("content")){
                            content = jsonObject.optString("content");
                        }
                        result.setMessage(msg);
                        if (success) {
                            result.setSuccess(true);
                            result.setData(content == null ?
                                    jN_BuildingDangerBean : new Gson().fromJson(content, new TypeToken<JN_BuildingDangerBean>(){}.getType()));
                        } else {
                            result.setSuccess(false);
                        }
                        return result;
                    }
                }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ApiResult<WJ_BuildingDangerBean>> queryWuJiangBuildingDangerAndFileDirsByPage(String currentPage, String pageSize, String jzyt, String queryname) {
        // Same request shape as the JiangNing query, but posted to the WuJiang endpoint and mapped
        // to WJ_BuildingDangerBean.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.addFormDataPart("pageNum",currentPage);
        builder.addFormDataPart("pageSize",pageSize);
        builder.addFormDataPart("jzyt",jzyt);
        builder.addFormDataPart("queryname",queryname);
        return  EasyHttp.post("riskcensuscity/houseInspectorbuildingdanger/queryWuJiangBuildingDangerAndFileDirsByPage")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .requestBody(builder.build())
                .execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                        if (throwable.getCause() instanceof HttpException) {
                            HttpException httpException = ((HttpException) throwable.getCause());
                            String body = httpException.response().errorBody().string();
                            return Observable.just(body);
                        }
                        return Observable.just("");
                    }
                })
                .map(new Function<String, ApiResult<WJ_BuildingDangerBean>>() {
                    @Override
                    public ApiResult<WJ_BuildingDangerBean> apply(String response) throws Exception {
                        LogUtil.e("获取关联房屋数据："+response);
                        ApiResult<WJ_BuildingDangerBean> result = new ApiResult<>();
                        // Fallback bean for a successful reply without content.
                        WJ_BuildingDangerBean wJ_BuildingDangerBean = new WJ_BuildingDangerBean();
                        JSONObject jsonObject = new JSONObject(response);
                        boolean success = jsonObject.getBoolean("success");
                        String msg = jsonObject.getString("message");
                        String content = null;
                        if (jsonObject.has("content")){
                            content = jsonObject.optString("content");
                        }
                        result.setMessage(msg);
                        if (success) {
                            result.setSuccess(true);
                            result.setData(content == null ?
                                    wJ_BuildingDangerBean : new Gson().fromJson(content, new TypeToken<WJ_BuildingDangerBean>(){}.getType()));
                        } else {
                            result.setSuccess(false);
                        }
                        return result;
                    }
                }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ApiResult<String>> bindFwbhAndId(String bh, String id) {
        // Posts bh together with the record id to bind them; the reply content is passed on as raw
        // text without parsing.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.addFormDataPart("bh",bh);
        builder.addFormDataPart("id",id);
        return  EasyHttp.post("riskcensuscity/houseInspectorbuildingdanger/updateRiskCensusCityHouseInspectorBuildingDangerAndFileDirsFwrelationBind")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .requestBody(builder.build())
                .execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                        if (throwable.getCause() instanceof HttpException) {
                            HttpException httpException = ((HttpException) throwable.getCause());
                            String body = httpException.response().errorBody().string();
                            return Observable.just(body);
                        }
                        return Observable.just("");
                    }
                })
                .map(new Function<String, ApiResult<String>>() {
                    @Override
                    public ApiResult<String> apply(String response) throws Exception {
                        LogUtil.e("关联房屋数据结果："+response);
                        ApiResult<String> result = new ApiResult<>();
                        JSONObject jsonObject = new JSONObject(response);
                        boolean success = jsonObject.getBoolean("success");
                        String msg = jsonObject.getString("message");
                        String content = null;
                        if (jsonObject.has("content")){
                            content = jsonObject.optString("content");
                        }
                        result.setMessage(msg);
                        if (success) {
                            result.setSuccess(true);
                            // Data is the content text as the server sent it, or null when the key
                            // is missing.
                            result.setData(content);
                        } else {
                            result.setSuccess(false);
                        }
                        return result;
                    }
                }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ApiResult<String>> cancleBind(String id) {
        // Posts only the record id to cancel its binding; the reply is read the same way as in
        // bindFwbhAndId.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.addFormDataPart("id",id);
        return  EasyHttp.post("riskcensuscity/houseInspectorbuildingdanger/cancelRiskCensusCityHouseInspectorBuildingDangerAndFileDirsFwrelationBind")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .requestBody(builder.build())
                .execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                        if (throwable.getCause() instanceof HttpException) {
                            HttpException httpException = ((HttpException) throwable.getCause());
                            String body = httpException.response().errorBody().string();
                            return Observable.just(body);
                        }
                        return Observable.just("");
                    }
                })
                .map(new Function<String, ApiResult<String>>() {
                    @Override
                    public ApiResult<String> apply(String response) throws Exception {
                        LogUtil.e("取消关联房屋数据结果："+response);
                        ApiResult<String> result = new ApiResult<>();
                        JSONObject jsonObject = new JSONObject(response);
                        boolean success = jsonObject.getBoolean("success");
                        String msg = jsonObject.getString("message");
                        String content = null;
                        if (jsonObject.has("content")){
                            content = jsonObject.optString("content");
                        }
                        result.setMessage(msg);
                        if (success) {
                            result.setSuccess(true);
                            result.setData(content);
                        } else {
                            result.setSuccess(false);
                        }
                        return result;
                    }
                }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ApiResult<InspectorbuildingBean>> queryFwrelationDistanceByPage(String currentPage, String pageSize, String xzb, String yzb, String distance, String city, String xzqdm, String town, String queryname) {
        // xzb is sent as longitude and yzb as latitude, and distance is passed on as text without
        // change, along with paging and area filters.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.addFormDataPart("pageNum",currentPage);
        builder.addFormDataPart("pageSize",pageSize);
        builder.addFormDataPart("city",city);
        builder.addFormDataPart("xzqdm",xzqdm);
        builder.addFormDataPart("town",town);
        builder.addFormDataPart("distance",distance);
        builder.addFormDataPart("longitude",xzb);
        builder.addFormDataPart("latitude",yzb);
        builder.addFormDataPart("queryname",queryname);
        return  EasyHttp.post("riskcensuscity/houseInspectorbuildingdanger/queryRiskCensusCityHouseInspectorBuildingDangerAndFileDirsFwrelationDistanceByPage")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .requestBody(builder.build())
                .execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                        if (throwable.getCause() instanceof HttpException) {
                            HttpException httpException = ((HttpException) throwable.getCause());
                            String body = httpException.response().errorBody().string();
                            return Observable.just(body);
                        }
                        return Observable.just("");
                    }
                })
                .map(new Function<String, ApiResult<InspectorbuildingBean>>() {
                    @Override
                    public ApiResult<InspectorbuildingBean> apply(String response) throws Exception {
                        LogUtil.e("获取关联房屋数据："+response);
                        ApiResult<InspectorbuildingBean> result = new ApiResult<>();
                        // Fallback bean for a successful reply without content.
                        InspectorbuildingBean inspectorbuildingBean = new InspectorbuildingBean();
                        JSONObject jsonObject = new JSONObject(response);
                        boolean success = jsonObject.getBoolean("success");
                        String msg = jsonObject.getString("message");
                        String content = null;
                        if (jsonObject.has("content")){
                            content = jsonObject.optString("content");
                        }
                        result.setMessage(msg);
                        if (success) {
                            result.setSuccess(true);
                            result.setData(content == null ?
                                    inspectorbuildingBean : new Gson().fromJson(content, new TypeToken<InspectorbuildingBean>(){}.getType()));
                        } else {
                            result.setSuccess(false);
                        }
                        return result;
                    }
                }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ApiResult<HouseInfoBean>> getHouseDetail(String buildType, String bh) {
        // buildType "0130" uses getCountryHouse, "0130_Danger" uses getCountryHouseOne, and any
        // other value uses getHouse.
        String houseInfoUrl = "building/getHouse";
        if (TextUtils.equals(buildType, "0130")) {
            // 乡镇版
            houseInfoUrl = "building/getCountryHouse";
        } else if (TextUtils.equals(buildType, "0130_Danger")) {
            // 乡镇版风险普查
            houseInfoUrl = "building/getCountryHouseOne";
        }
        return  EasyHttp.get(houseInfoUrl).baseUrl(HouseUrlManager.getBaseUrl()).params("bh", bh)
                .execute(String.class)
                .onErrorResumeNext(throwable -> {
                    if (throwable.getCause() instanceof HttpException) {
                        HttpException httpException = ((HttpException) throwable.getCause());
                        String body = httpException.response().errorBody().string();
                        return Observable.just(body);
                    }
                    return Observable.just("");
                })
                .map(response -> {
                    ApiResult<HouseInfoBean> result = new ApiResult<>();
                    // No try/catch: an unparsable reply, or a NumberFormatException from getCs,
                    // ends the stream with onError.
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    String msg = jsonObject.getString("message");
                    if (success) {
                        String content = jsonObject.getString("content");
                        HouseInfoBean houseInfoBean = null;
                        // Empty content leaves houseInfoBean null, which is reported below as a
                        // failure carrying the server message.
                        if (!TextUtils.isEmpty(content)){
                            houseInfoBean = new Gson().fromJson(content, HouseInfoBean.class);
                            // When the real record has WKT points, its fwmj is recomputed on the
                            // device from the shape and replaces the server value.
                            if (houseInfoBean.getReal()!=null&&!TextUtils.isEmpty(houseInfoBean.getReal().getPoints())){
                                Geometry geometry = JTSGeometryUtil.wktToGeometry(houseInfoBean.getReal().getPoints());
                                if (geometry != null) {
                                    // Only a positive geodesic area is used; a zero or negative
                                    // result leaves the server's fwmj as it was.
                                    double S = GeodesicUtils.geodesicAreas(geometry);
                                    if (S>0){
                                        // 面积乘以层数
                                        int cs = getCs(houseInfoBean.getReal());
                                        if (cs != 0) {
                                            // Area is multiplied by the floor count from getCs:
                                            // 120.5 with cs "3" gives 361.5. A count of 0 leaves
                                            // the plain footprint area.
                                            S *= cs;
                                        }
                                        houseInfoBean.getReal().setFwmj(S);
                                    }
                                }
                            }
                            // Same recomputation for the his record, using that record's own
                            // points and floor fields.
                            if (houseInfoBean.getHis()!=null&&!TextUtils.isEmpty(houseInfoBean.getHis().getPoints())){
                                Geometry geometry = JTSGeometryUtil.wktToGeometry(houseInfoBean.getHis().getPoints());
                                if (geometry != null) {
                                    double S = GeodesicUtils.geodesicAreas(geometry);
                                    if (S>0){
                                        // 面积乘以层数
                                        int cs = getCs(houseInfoBean.getHis());
                                        if (cs != 0) {
                                            S *= cs;
                                        }
                                        houseInfoBean.getHis().setFwmj(S);
                                    }
                                }
                            }
                        }
                        if (houseInfoBean != null) {
                            // Success requires a parsed bean, even when the server reported
                            // success.
                            result.setData(houseInfoBean);
                            result.setSuccess(true);
                        } else {
                            result.setSuccess(false);
                            result.setMessage(msg);
                        }
                    } else {
                        result.setSuccess(false);
                        result.setMessage(msg);
                    }
                    return result;
                })
                .subscribeOn(Schedulers.io());

    }

    // 获取层数
    public int getCs(HouseDetailBean detailBean) {
        // Returns 0 for a null bean. A non-empty cs wins outright; otherwise dscs and dxcs are
        // added, each counting as 0 when empty. For example cs empty, dscs "5", dxcs "1" gives 6.
        int cs = 0;
        if (detailBean != null) {
            String ds = detailBean.getDscs();
            String dx = detailBean.getDxcs();
            int cd = 0;
            int dd = 0;
            String cslc = detailBean.getCs();
            if (!TextUtils.isEmpty(cslc)) {
                // parseInt throws NumberFormatException on text such as "3.5" or " 3", and the
                // exception leaves this method unhandled.
                cs = Integer.parseInt(cslc);
            } else {
                if (!TextUtils.isEmpty(ds)) {
                    cd = Integer.parseInt(ds);
                }
                if (!TextUtils.isEmpty(dx)) {
                    dd = Integer.parseInt(dx);
                }
                // When cs is empty and both other fields are empty the sum is 0, which makes
                // getHouseDetail skip the multiplication.
                cs = cd + dd;
            }
        }
        return cs;
    }

    /**
     * 获取房屋详情
     * @param buildType 乡镇版：0130
     * @param bh 编号
     * @return 未解析的响应字符串
     */
    @Override
    public Observable<String> getHouseDetailString(String buildType, String bh) {
        // Uses only the "0130" switch; unlike getHouseDetail there is no "0130_Danger" branch.
        String houseInfoUrl = "building/getHouse";
        if (TextUtils.equals(buildType, "0130")) {
            // 乡镇版
            houseInfoUrl = "building/getCountryHouse";
        }
        // Returns the raw reply text without parsing: the error body when the failure has an
        // HttpException cause, otherwise "".
        return EasyHttp.get(houseInfoUrl).baseUrl(HouseUrlManager.getBaseUrl()).params("bh", bh)
                .execute(String.class)
                .onErrorResumeNext(throwable -> {
                    if (throwable.getCause() instanceof HttpException) {
                        HttpException httpException = ((HttpException) throwable.getCause());
                        String body = httpException.response().errorBody().string();
                        return Observable.just(body);
                    }
                    return Observable.just("");
                })
                .subscribeOn(Schedulers.io());

    }

    @Override
    public Observable<ApiResult<Map<String, Object>>> getInformationAcquisitionDetail(String id) {
        // Fetches one record by id from building/transform; an unparsable reply ends the stream
        // with onError.
        return EasyHttp.get("building/transform").baseUrl(HouseUrlManager.getBaseUrl()).params("id", id)
                .execute(String.class).onErrorResumeNext(throwable -> {
                    if (throwable.getCause() instanceof HttpException) {
                        HttpException httpException = ((HttpException) throwable.getCause());
                        String body = httpException.response().errorBody().string();
                        return Observable.just(body);
                    }
                    return Observable.just("");
                }).map(response -> {
                    ApiResult<Map<String, Object>> result = new ApiResult<>();
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    String msg = jsonObject.getString("message");
                    // The message is set whatever success says.
                    result.setMessage(msg);
                    Map<String, Object> map;
                    if (success) {
                        result.setSuccess(true);
                        String json = jsonObject.getString("content");
                        // When StringUtil.isNotNull accepts the content, fastjson parses it into a
                        // Map; otherwise an empty HashMap is used.
                        map = StringUtil.isNotNull(json) ? JSON.toJavaObject(JSON.parseObject(json), Map.class) : new HashMap<>();
                    } else {
                        result.setSuccess(false);
                        map = new HashMap<>();
                    }
                    // data is always a Map, empty on failure, so callers can read it without a
                    // null check.
                    result.setData(map);
                    return result;
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ApiResult<SfldBean>> getSfld(String point, String jzyt) {
        // point is sent as residence; jzyt is added only when it is non-empty, so an empty jzyt is
        // not sent at all.
        GetRequest getRequest = EasyHttp.get("building/getSfld").baseUrl(HouseUrlManager.getBaseUrl()).params("residence", point);
        if (!TextUtils.isEmpty(jzyt))
            getRequest.params("jzyt", jzyt);
        return getRequest.execute(String.class).onErrorResumeNext(throwable -> {
                    if (throwable.getCause() instanceof HttpException) {
                        HttpException httpException = ((HttpException) throwable.getCause());
                        String body = httpException.response().errorBody().string();
                        return Observable.just(body);
                    }
                    return Observable.just("");
                })
                .map(response -> {
                    ApiResult<SfldBean> result = new ApiResult<>();
                    // No try/catch: an unparsable reply ends the stream with onError.
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    String msg = jsonObject.getString("message");
                    if (success) {
                        String content = jsonObject.getString("content");
                        SfldBean houseInfoBean = null;
                        // Empty content leaves the bean null, which is then reported as a failure
                        // with the server message.
                        if (!TextUtils.isEmpty(content)){
                            houseInfoBean = new Gson().fromJson(content, SfldBean.class);
                        }
                        if (houseInfoBean != null) {
                            result.setData(houseInfoBean);
                            result.setSuccess(true);
                        } else {
                            result.setSuccess(false);
                            result.setMessage(msg);
                        }
                    } else {
                        result.setSuccess(false);
                        result.setMessage(msg);
                    }
                    return result;
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * 拆分房屋
     */
    public Observable<ApiResult<String>> houseSplit(String bh, double fwmj, String coor,
                                                    String taskId, String fwbh, String fwlb, String houseType,
                                                    String[] splitCoorList, String[] splitAreaList,
                                                    boolean isSample, int tjfs, String sampleTaskId) {
        // Each area text is parsed first. Text that does not parse as a double throws
        // NumberFormatException straight out of this method, before any Observable exists, and the
        // text "NaN" parses to NaN and stops the split with a failed result.
        for (int i = 0; i < splitAreaList.length; i++) {
            double splitArea = Double.parseDouble(splitAreaList[i]);
            boolean isNaN = Double.isNaN(splitArea);
            if (isNaN) {
                ApiResult<String> result = new ApiResult<>();
                result.setSuccess(false);
                // The index goes into the message, so a NaN at position 1 gives "area1isNaN".
                result.setMessage("area" + i + (Double.isNaN(splitArea) ? "isNaN" : ""));
                result.setData(null);
                return Observable.just(result);
            }
        }

        MultipartBody.Builder builder = new MultipartBody.Builder();
        // tjfs is the fixed text "2" in this request.
        builder.addFormDataPart("tjfs", "2");
        builder.addFormDataPart("coor", coor);
        // The same coor text is sent twice, as coor and as defaultCoor.
        builder.addFormDataPart("defaultCoor", coor);
        // Samples add sampletaskid and fromsample "10"; without isSample neither part is sent.
        if (isSample) {
            builder.addFormDataPart("sampletaskid", sampleTaskId);
            builder.addFormDataPart("fromsample", "10");
        }
        builder.addFormDataPart("taskId", taskId);
        builder.addFormDataPart("fwmj", String.valueOf(fwmj));
        builder.addFormDataPart("bh", bh);
        builder.addFormDataPart("fwbh", fwbh);
        builder.addFormDataPart("fwlb", fwlb);
        // Both arrays go out as JSON array text, for example ["a","b"], in coorList and areaList.
        builder.addFormDataPart("coorList", new Gson().toJson(splitCoorList));
        builder.addFormDataPart("areaList", new Gson().toJson(splitAreaList));
        // When StringUtil.isNull reports houseType as null it defaults to "1", so the part is
        // always sent and the path check below sees a value.
        String houseTypeValue = StringUtil.isNull(houseType) ? "1" : houseType;
        builder.addFormDataPart("houseType", houseTypeValue);
        // 非城乡房屋时，混合用途房屋走单独接口
        String url = TextUtils.equals("0110", fwlb) || TextUtils.equals("0120", fwlb)
                ? "building/splitCityHouse"
                : StringUtil.isTwoStringEqual("2", houseTypeValue) ? "building/splitPublicHouse" : "building/splitCountryHouse";
        // fwlb "0110" or "0120" goes to splitCityHouse; any other fwlb goes to splitPublicHouse
        // when houseTypeValue is "2" and to splitCountryHouse otherwise. For example fwlb "0130"
        // with a null houseType gives "1" and splitCountryHouse.
        return  EasyHttp.post(url).baseUrl(HouseUrlManager.getBaseUrl()).requestBody(builder.build())
                .execute(String.class)
                .onErrorResumeNext(throwable -> {
                    if (throwable.getCause() instanceof HttpException) {
                        HttpException httpException = ((HttpException) throwable.getCause());
                        String body = httpException.response().errorBody().string();
                        return Observable.just(body);
                    }
                    return Observable.just("");
                }).map(response -> {
                    ApiResult<String> result = new ApiResult<>();
                    // Wrapped, so an empty or non-JSON reply gives success false with no message
                    // instead of onError.
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean success = jsonObject.getBoolean("success");
                        String msg = jsonObject.getString("message");
                        // content is copied only when the key exists.
                        if (jsonObject.has("content")) {
                            result.setData(jsonObject.getString("content"));
                        }
                        result.setSuccess(success);
                        result.setMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        result.setSuccess(false);
                    }
                    return result;
                }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ApiResult<String>> houseMerge(Context context, String bhKeep, int tjfs, String taskIdKeep, int isSample, double fwmj, String coor, String taskId, String fwbh, String fwlb, String houseType) {
        // 过滤 area NaN的情况
        for (int i = 0; i < 1; i++) {
            // A NaN fwmj stops the merge before any request and returns a failed result with the
            // message "area isNaN".
            boolean isNaN = Double.isNaN(fwmj);
            if (isNaN) {
                ApiResult<String> result = new ApiResult<>();
                result.setSuccess(false);
                result.setMessage("area isNaN");
                result.setData(null);
                return Observable.just(result);
            }
        }
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.addFormDataPart("tjfs", "2");
        // As in houseSplit, tjfs is "2" and coor is sent both as coor and as defaultCoor.
        builder.addFormDataPart("coor", coor);
        builder.addFormDataPart("defaultCoor", coor);
        builder.addFormDataPart("taskId", taskId);
        builder.addFormDataPart("fwmj", String.valueOf(fwmj));
        // bhKeep is the record that stays and is sent as bh.
        builder.addFormDataPart("bh", bhKeep);
        builder.addFormDataPart("fwbh", fwbh);
        builder.addFormDataPart("fwlb", fwlb);
        // houseType is sent only when it is non-null; with no part, the server gets no houseType
        // at all.
        if (houseType != null) {
            builder.addFormDataPart("houseType", houseType);
        }
        // 合并后要删除的BH
        builder.addFormDataPart("deleteBh", taskIdKeep);
        String url = TextUtils.equals("0110", fwlb) || TextUtils.equals("0120", fwlb)
                ? "building/mergeCityHouse"
                : StringUtil.isNotNull(houseType) && StringUtil.isTwoStringEqual("2", houseType)
                ? "building/mergePublicHouse" : "building/mergeCountryHouse";
         // fwlb "0110" or "0120" goes to mergeCityHouse; otherwise mergePublicHouse when houseType
         // is "2", else mergeCountryHouse. For example fwlb "0130" with a null houseType goes to
         // mergeCountryHouse.
         return   EasyHttp.post(url).baseUrl(HouseUrlManager.getBaseUrl()).requestBody(builder.build())
                .execute(String.class)
                .onErrorResumeNext(throwable -> {
                    if (throwable.getCause() instanceof HttpException) {
                        HttpException httpException = ((HttpException) throwable.getCause());
                        String body = httpException.response().errorBody().string();
                        return Observable.just(body);
                    }
                    return Observable.just("");
                }).map(response -> {
                    ApiResult<String> result = new ApiResult<>();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean success = jsonObject.getBoolean("success");
                        String msg = jsonObject.getString("message");
                        // getString needs content, so a reply without it lands in the catch and is
                        // reported as a failure even when success was true.
                        String bh = jsonObject.getString("content");
                        result.setSuccess(success);
                        result.setMessage(msg);
                        result.setData(bh);
                    } catch (Exception e) {
                        e.printStackTrace();
                        result.setSuccess(false);
                    }
                    return result;
                }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ApiResult<HouseInfoBean>> getListPhotos(HouseInfoBean houseInfoBean) {
        return null;
    }

    /**
     * 添加不带属性的房屋
     */
    public Observable<ApiResult<String>> addNewHouseWithoutProperty(String coor,String defaultCoor,
                                                                    String currentTaskId, String fwmj, String bh,
                                                                    String fwbh, String fwlb
    ) {
        // fwmj is parsed only for the NaN check; the original text is what gets sent. Text that is
        // not a number throws NumberFormatException directly from this method.
        double splitArea = Double.parseDouble(fwmj);
        boolean isNaN = Double.isNaN(splitArea);
        if (isNaN) {
            ApiResult<String> result = new ApiResult<>();
            result.setSuccess(false);
            result.setMessage("area isNaN");
            result.setData(null);
            return Observable.just(result);
        }

        MultipartBody.Builder builder = new MultipartBody.Builder();
        // tjfs is the fixed text "2"; coor and defaultCoor come from separate arguments here.
        builder.addFormDataPart("tjfs", "2");
        builder.addFormDataPart("coor", coor);
        builder.addFormDataPart("defaultCoor", defaultCoor);
        builder.addFormDataPart("taskId", currentTaskId);
        builder.addFormDataPart("fwmj", fwmj);
        builder.addFormDataPart("bh", bh);
        builder.addFormDataPart("fwbh", fwbh);
        String url;
        builder.addFormDataPart("fwlb", fwlb);

        // City codes "0110" and "0120" use saveCityHouse. Any other fwlb uses a country save
        // endpoint picked by IS_COUNTRY_FORM and also gets houseType "1".
        if (TextUtils.equals("0110", fwlb) || TextUtils.equals("0120", fwlb)) {
            url = "building/saveCityHouse";
        } else {
            url = HouseUrlManager.IS_COUNTRY_FORM ? "building/saveCountryHouseQg" : "building/saveCountryHouse";
            // 乡镇版按普通房屋提交
            builder.addFormDataPart("houseType", "1");
        }
        // Rejected only when both coor and defaultCoor are empty, so either one is enough. The
        // check comes after the body is built and returns the missing-coordinates message without
        // a request.
        if (StringUtil.isEmpty(coor) && StringUtil.isEmpty(defaultCoor)) {
            ApiResult<String> result = new ApiResult<>();
            result.setSuccess(false);
            result.setMessage("无坐标信息，请重新确认房屋是否存在拓扑错误");
            return Observable.just(result);
        }
        return EasyHttp.post(url).baseUrl(HouseUrlManager.getBaseUrl()).requestBody(builder.build())
                .execute(String.class).onErrorResumeNext(throwable -> {
                    if (throwable.getCause() instanceof HttpException) {
                        HttpException httpException = ((HttpException) throwable.getCause());
                        String body = httpException.response().errorBody().string();
                        return Observable.just(body);
                    }
                    return Observable.just("");
                }).map(response -> {
                    // Wrapped, so an empty reply or one without content gives success false, as in
                    // houseMerge.
                    ApiResult<String> result = new ApiResult<>();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean success = jsonObject.getBoolean("success");
                        String msg = jsonObject.getString("message");
                        // content, read as text, becomes the result's data.
                        String newBh = jsonObject.getString("content");
                        result.setSuccess(success);
                        result.setMessage(msg);
                        result.setData(newBh);
                    } catch (Exception e) {
                        e.printStackTrace();
                        result.setSuccess(false);
                    }
                    return result;
                }).subscribeOn(Schedulers.io());
    }
}
