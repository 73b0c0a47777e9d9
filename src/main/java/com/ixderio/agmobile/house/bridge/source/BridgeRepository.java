/*
 * Wraps the bridge endpoints behind the repository interface, using EasyHttp against the house
 * base URL and returning RxJava streams. Each implemented request is executed as a raw String. On
 * a failure whose cause is a Retrofit HttpException, the server's error body is used in place of
 * the response, so error JSON still reaches the parser; on any other failure an empty string is
 * used. The text is then mapped into an ApiResult, and the work is subscribed on the IO scheduler.
 * submitBridge also writes status, sample and task fields into the caller's parameter map before
 * building a multipart form.
 */
package com.ixderio.agmobile.house.bridge.source;

import android.text.TextUtils;

import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.house.bridge.moudle.BridgeInfoBean;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseInfoBean;
import com.ixderio.common.common.manager.HouseUrlManager;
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
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.osmdroid.views.overlay.Overlay;

import retrofit2.HttpException;

public class BridgeRepository implements IBridgeRepository {

    @Override
    public Observable<ApiResult<BridgeInfoBean>> getBridgeInfoDetail(String id, String type) {
        // The bridge id goes to the server as the "bh" query parameter.
        GetRequest request = EasyHttp.get("building/bridge/getBridge")
                .baseUrl(HouseUrlManager.getBaseUrl());

        request.params("bh", id);

        // onErrorResumeNext turns transport errors into a plain body string, so both successful
        // and failed calls go through the same JSON mapping below.
        return request.execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable t) throws Exception {
                        // EasyHttp wraps the Retrofit HttpException as the cause. Its error body
                        // is read as text and handed on as if it were a normal response.
                        if (t.getCause() instanceof HttpException) {
                            String msg = ((HttpException) t.getCause()).response().errorBody().string();
                            return Observable.just(msg);
                        }
                        return Observable.just("");
                    }
                })
                .map(new Function<String, ApiResult<BridgeInfoBean>>() {
                    @Override
                    public ApiResult<BridgeInfoBean> apply(String s) throws Exception {
                        ApiResult<BridgeInfoBean> result = new ApiResult<>();
                        // There is no try block here, so a body that is not JSON, or that lacks
                        // "success" or "message", makes the stream emit an error instead of an
                        // ApiResult.
                        JSONObject jsonObject = new JSONObject(s);
                        boolean success = jsonObject.getBoolean("success");
                        String message = jsonObject.getString("message");
                        // Success is reported only when the server says success, the content is
                        // non-empty and Gson yields a non-null bean. For example,
                        // {"success":true,"message":"ok","content":""} gives success false with
                        // message "ok".
                        if (success) {
                            BridgeInfoBean content = null;
                            // Android's org.json getString coerces a nested object to its JSON
                            // text, which Gson then parses into the bean.
                            String jsonContent = jsonObject.getString("content");
                            if (!TextUtils.isEmpty(jsonContent)) {
                                Gson gson = new Gson();
                                content = gson.fromJson(jsonContent, BridgeInfoBean.class);
                                if (content != null) {
                                    result.setData(content);
                                    result.setSuccess(true);
                                } else {
                                    result.setSuccess(false);
                                    result.setMessage(message);
                                }
                            } else {
                                result.setSuccess(false);
                                result.setMessage(message);
                            }
                        } else {
                            result.setSuccess(false);
                            result.setMessage(message);
                        }
                        return result;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ApiResult<String>> submitBridge(HashMap<String, String> params, Map<String, List<? extends FileBean>> imageMap, boolean isSample, boolean isCheck, int type) {

        MultipartBody.Builder body = new MultipartBody.Builder();

        // These keys are written straight into the caller's HashMap, so the caller still sees them
        // after the call. Checked data sends status "2" and unchecked data sends "1". fromsample
        // is added only for samples, as "11" when checked and "10" when unchecked.
        if (isCheck) {
            params.put("status", "2");
            if (isSample) {
                params.put("fromsample", "11");
            }
        } else {
            // 未检查的数据上传status传1
            params.put("status", "1");
            if (isSample) {
                params.put("fromsample", "10");
            }
        }

        //任务
        String taskId = MyTaskManager.getInstance().getMyTaskId();
        if (!TextUtils.isEmpty(taskId)) {
            params.put("taskId", taskId);
        }

        // Entries with null values are left out of the multipart form instead of being sent.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    body.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
        }
        // tjfs carries the int type as decimal text, so 3 becomes "3".
        body.addFormDataPart("tjfs", type + "");
        if (imageMap != null) {
            for (Map.Entry<String, List<? extends FileBean>> cells : imageMap.entrySet()) {
                String cell = cells.getKey();
                List<? extends FileBean> mFiles = cells.getValue();
                for (FileBean fileBean : mFiles) {
                    File file = new File(fileBean.getPath());
                    if (file.exists()) {
                        body.addFormDataPart("photofile", cell.concat(fileBean.getNameForUpload()), RequestBody.create(MediaType.parse ("image/*"), file));
                    }
                }
            }
        }

        // The whole multipart body, holding both fields and photos, is posted in one request to
        // saveOrCheckBridge.
        PostRequest request = EasyHttp.post("building/bridge/saveOrCheckBridge")
                .baseUrl(HouseUrlManager.getBaseUrl());
        request.requestBody(body.build());
        return request.execute(String.class)
                .onErrorResumeNext(throwable -> {
                    if (throwable.getCause() instanceof HttpException) {
                        String msg = ((HttpException) throwable.getCause()).response().errorBody().string();
                        return Observable.just(msg);
                    }
                    return Observable.just("");
                })
                .map(jsonResultStr -> {
                    ApiResult<String> result = new ApiResult<>();
                    // Unlike getBridgeInfoDetail, any JSON failure here is caught and gives
                    // success false with no message. Otherwise success, message and content are
                    // copied as the server sent them.
                    try {
                        JSONObject jsonObject = new JSONObject(jsonResultStr);
                        boolean success = jsonObject.getBoolean("success");
                        String message = jsonObject.getString("message");
                        String content = jsonObject.getString("content");
                        result.setSuccess(success);
                        result.setMessage(message);
                        result.setData(content);
                    } catch (Exception e) {
                        result.setSuccess(false);
                    }
                    return result;
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ApiResult<String>> deleteBridge(String id, String qlscyy, String scyynr) {
        // Deletes by id ("bh"), sending the deletion reason code as qlscyy and the free-text
        // reason as scyynr.
        return EasyHttp.get("building/bridge/deleteBridge")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("qlscyy", qlscyy)
                .params("scyynr", scyynr)
                .params("bh", id)
                .execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable t) throws Exception {
                        if (t.getCause() instanceof HttpException) {
                            String msg = ((HttpException) t.getCause()).response().errorBody().string();
                            return Observable.just(msg);
                        }
                        return Observable.just("");
                    }
                })
                .map(s -> {
                    // The TypeToken keeps the generic ApiResult<String> type at runtime, so Gson
                    // maps the whole response body directly onto the result.
                    Gson gson = new Gson();
                    Type type = new TypeToken<ApiResult<String>>() {
                    }.getType();
                    ApiResult<String> result = gson.fromJson(s, type);
                    return result;
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ApiResult<String>> deleteBridge(HashMap<String, String> params) {


        return null;
    }

    @Override
    public Observable<ApiResult<String>> deleteBridgeQG(String id, String status) {
        // The status argument is sent to the server under the name "isAdd".
        return EasyHttp.get("building/bridge/deleteBridgeQg")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("isAdd", status)
                .params("bh", id)
                .execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable t) throws Exception {
                        if (t.getCause() instanceof HttpException) {
                            String msg = ((HttpException) t.getCause()).response().errorBody().string();
                            return Observable.just(msg);
                        }
                        return Observable.just("");
                    }
                })
                .map(s -> {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ApiResult<String>>() {
                    }.getType();
                    ApiResult<String> result = gson.fromJson(s, type);
                    return result;
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ApiResult<String>> editBridgeShape(Overlay overlay, HashMap<String, String> params) {
        return null;
    }

    @Override
    public Observable<ApiResult<HouseInfoBean>> getListPhotos(HouseInfoBean houseInfoBean) {
        return null;
    }

    @Override
    public Observable<ApiResult<String>> revertDeletedBridge(HashMap<String, String> params) {
        // Only the "bh" entry of params is used. params must be non-null, or this line throws
        // before any request is built.
        String bh = params.get("bh");
        return EasyHttp.get("building/bridge/resumeBridge")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("bh", bh)
                .execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable t) throws Exception {
                        if (t.getCause() instanceof HttpException) {
                            String msg = ((HttpException) t.getCause()).response().errorBody().string();
                            return Observable.just(msg);
                        }
                        return Observable.just("");
                    }
                })
                .map(s -> {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ApiResult<String>>() {
                    }.getType();
                    ApiResult<String> result = gson.fromJson(s, type);
                    return result;
                })
                .subscribeOn(Schedulers.io());
    }
}
