/*
 * Implements the six list queries by repeating one pipeline in each method; only the endpoint path
 * and the element type Gson builds differ. Each method builds an EasyHttp GET against
 * HouseUrlManager's base URL, adds paging, the optional examine status and the non-null search
 * entries, and executes it for the raw body text. A failure whose cause is a retrofit
 * HttpException is turned back into its error body, so that body goes through the same parsing as
 * a normal reply. The map step reads the success flag, then either unwraps content.list and
 * deserializes it or throws the server message as an Exception. The class has no fields, so calls
 * share no state and may be made in any order; each call runs on the RxJava io scheduler, and
 * results arrive there unless the caller adds observeOn.
 */
package com.ixderio.agmobile.house.myupload.source;

import android.text.TextUtils;

import com.ixderio.agmobile.house.myupload.modle.BridgeListBean;
import com.ixderio.agmobile.house.myupload.modle.HouseListBean;
import com.ixderio.agmobile.house.myupload.modle.RoadListBean;
import com.ixderio.agmobile.house.waterfacility.moudle.WatFacListBean;
import com.ixderio.agmobile.house.waterpipe.moudle.WatPipeListBean;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.request.GetRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.HttpException;

/**
 * Every call builds its own request, JSONObject and Gson instances, so nothing is kept between
 * calls.
 */
public class MyUploadRepository implements IMyUploadRepository {


    /**
     * @param pageNum       页数
     * @param pageSize      每页条数
     * @param examineStatus 审核状态，小于0时不传
     * @param searchMap     关键字，值为null的项不传
     */
    @Override
    public Observable<List<HouseListBean>> getCityHouseList(int pageNum, int pageSize, int examineStatus, Map<String, String> searchMap) {
        // The path is resolved against HouseUrlManager.getBaseUrl(), and paging goes out as
        // decimal strings. For example, pageNum 2 and pageSize 20 become pageNum=2 and
        // pageSize=20.
        GetRequest request = EasyHttp.get("building/myCityHouseList")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("pageNum", String.valueOf(pageNum))
                .params("pageSize", String.valueOf(pageSize));

        // The test is >= 0, so status 0 counts as a real filter and is sent; only a negative value
        // such as -1 leaves the filter out.
        if (examineStatus >= 0) {
            request.params("examineStatus", String.valueOf(examineStatus));
        }

        // searchMap must not be null, because entrySet() is called on it without a check; an empty
        // map adds nothing. Example: status -1 with {"name": "A", "code": null} sends only
        // pageNum, pageSize and name.
        for (Map.Entry<String, String> entry : searchMap.entrySet()) {
            if (entry.getValue() != null) {
                request.params(entry.getKey(), entry.getValue());
            }
        }

        // execute(String.class) emits the body as plain text, so the reply envelope is parsed by
        // hand with org.json in the map step below.
        return request.execute(String.class)
                .onErrorResumeNext(throwable -> {
                    // For an HTTP error status, the error body is parsed below like a normal
                    // reply. A well-formed body with success false then ends as an error carrying
                    // its message.
                    if (throwable.getCause() instanceof HttpException) {
                        // Only the wrapped cause is checked, not the throwable itself.
                        // errorBody().string() reads the whole error body into one string, which
                        // is then emitted in place of the failure.
                        return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
                    }
                    // Any other failure becomes an empty string. new JSONObject rejects it in the
                    // map step, so the subscriber receives a JSONException rather than the
                    // original throwable.
                    return Observable.just("");
                })
                .map(result -> {
                    List<HouseListBean> list;
                    JSONObject jsonObject = new JSONObject(result);
                    // getBoolean and getString throw JSONException when a key is missing. Every
                    // reply, even a successful one, must therefore carry both success and message;
                    // {"success":true} alone fails here.
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");

                    if (success) {
                        // content is read as text and parsed again. This works whether the server
                        // sends content as a nested object or as a string holding JSON, e.g.
                        // {"list":[...]}.
                        String content = jsonObject.getString("content");
                        JSONObject contentObject = new JSONObject(content);
                        String listStr = contentObject.getString("list");
                        // An empty list string yields a new empty ArrayList without calling Gson.
                        // Any other text goes to Gson, and the anonymous TypeToken subclass keeps
                        // the generic element type that a plain class literal cannot express. For
                        // example, list "[{...},{...}]" yields two HouseListBean items.
                        list = TextUtils.isEmpty(listStr) ? new ArrayList<>() : new Gson().fromJson(listStr, new TypeToken<List<HouseListBean>>() {}.getType());
                    } else {
                        // With success false the stream ends with an error carrying the message,
                        // so callers can tell a rejected query from a page with no records.
                        throw new Exception(message);
                    }
                    return list;
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * 乡村房屋
     */
    @Override
    public Observable<List<HouseListBean>> getCountryHouseList(int pageNum, int pageSize, int examineStatus, Map<String, String> searchMap) {
        // Runs the same pipeline as getCityHouseList with only the endpoint changed; this list is
        // also parsed into HouseListBean, so both house lists share one element type.
        GetRequest request = EasyHttp.get("building/myCountryHouseList")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("pageNum", String.valueOf(pageNum))
                .params("pageSize", String.valueOf(pageSize));

        if (examineStatus >= 0) {
            request.params("examineStatus", String.valueOf(examineStatus));
        }

        for (Map.Entry<String, String> entry : searchMap.entrySet()) {
            if (entry.getValue() != null) {
                request.params(entry.getKey(), entry.getValue());
            }
        }

        return request.execute(String.class)
                .onErrorResumeNext(throwable -> {
                    // Same recovery as in the city list: only a cause of type HttpException has
                    // its error body replayed, and anything else becomes an empty string.
                    if (throwable.getCause() instanceof HttpException) {
                        return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
                    }
                    return Observable.just("");
                })
                .map(result -> {
                    List<HouseListBean> list;
                    JSONObject jsonObject = new JSONObject(result);
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");

                    if (success) {
                        String content = jsonObject.getString("content");
                        JSONObject contentObject = new JSONObject(content);
                        // list is read with getString, so a JSON array comes back as its
                        // serialized text and is handed to Gson in that form.
                        String listStr = contentObject.getString("list");
                        list = TextUtils.isEmpty(listStr) ? new ArrayList<>() : new Gson().fromJson(listStr, new TypeToken<List<HouseListBean>>() {}.getType());
                    } else {
                        // This Exception is thrown inside map, which comes after onErrorResumeNext
                        // in the chain, so the recovery step does not catch it and the stream ends
                        // through onError.
                        throw new Exception(message);
                    }
                    return list;
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * 桥梁列表
     *
     * @param pageNum       页数
     * @param pageSize      每页条数
     * @param examineStatus 审核状态，小于0时不传
     * @param searchMap     附加查询参数，值为null的项不传
     */
    @Override
    public Observable<List<BridgeListBean>> getBridgeHouseList(int pageNum, int pageSize, int examineStatus, Map<String, String> searchMap) {
        // The bridge endpoint uses anonymous Function classes instead of lambdas; the steps, their
        // order and their behaviour match the house lists.
        GetRequest request = EasyHttp.get("building/bridge/myAddOrCheckList")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("pageNum", String.valueOf(pageNum))
                .params("pageSize", String.valueOf(pageSize));

        if (examineStatus >= 0) {
            request.params("examineStatus", String.valueOf(examineStatus));
        }

        for (Map.Entry<String, String> entry : searchMap.entrySet()) {
            if (entry.getValue() != null) {
                request.params(entry.getKey(), entry.getValue());
            }
        }

        return request.execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                        // The anonymous Function must return ObservableSource<? extends String> to
                        // fit onErrorResumeNext; each branch emits one string and completes.
                        if (throwable.getCause() instanceof HttpException) {
                            return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
                        }
                        return Observable.just("");
                    }
                })
                .map(new Function<String, List<BridgeListBean>>() {
                    @Override
                    public List<BridgeListBean> apply(String result) throws Exception {
                        List<BridgeListBean> list;
                        JSONObject jsonObject = new JSONObject(result);
                        boolean success = jsonObject.getBoolean("success");
                        String message = jsonObject.getString("message");

                        // A reply with success false ends as an error carrying its message, as in the house lists.
                        if (success) {
                            String content = jsonObject.getString("content");
                            JSONObject contentObject = new JSONObject(content);
                            String listStr = contentObject.getString("list");
                            // An empty list string gives an empty page; any other text goes to
                            // Gson, which builds BridgeListBean items from the array.
                            list = TextUtils.isEmpty(listStr) ? new ArrayList<>() : new Gson().fromJson(listStr, new TypeToken<List<BridgeListBean>>() {
                            }.getType());
                        } else {
                            throw new Exception(message);
                        }
                        return list;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * 道路上传列表
     *
     * @param pageNum       页数
     * @param pageSize      每页条数
     * @param examineStatus 审核状态，小于0时不传
     * @param searchMap     附加查询参数，值为null的项不传
     */
    @Override
    public Observable<List<RoadListBean>> getRoadUploadList(int pageNum, int pageSize, int examineStatus, Map<String, String> searchMap) {
        // The road endpoint sits under road/ rather than building/, but it uses the same base URL,
        // paging and filter parameters.
        GetRequest request = EasyHttp.get("road/myRoadList")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("pageNum", String.valueOf(pageNum))
                .params("pageSize", String.valueOf(pageSize));

        if (examineStatus >= 0) {
            request.params("examineStatus", String.valueOf(examineStatus));
        }

        for (Map.Entry<String, String> entry : searchMap.entrySet()) {
            if (entry.getValue() != null) {
                request.params(entry.getKey(), entry.getValue());
            }
        }

        // Recovery matches the bridge list: an HTTP error status reaches map as its body text, and
        // any other failure arrives as an empty string.
        return request.execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                        if (throwable.getCause() instanceof HttpException) {
                            return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
                        }
                        return Observable.just("");
                    }
                })
                .map(new Function<String, List<RoadListBean>>() {
                    @Override
                    public List<RoadListBean> apply(String result) throws Exception {
                        List<RoadListBean> list;
                        JSONObject jsonObject = new JSONObject(result);
                        boolean success = jsonObject.getBoolean("success");
                        String message = jsonObject.getString("message");

                        // When success is false, the message becomes the Exception text; when
                        // success is true but content or its list key is missing, getString throws
                        // JSONException instead.
                        if (success) {
                            String content = jsonObject.getString("content");
                            JSONObject contentObject = new JSONObject(content);
                            String listStr = contentObject.getString("list");
                            list = TextUtils.isEmpty(listStr) ? new ArrayList<>() : new Gson().fromJson(listStr, new TypeToken<List<RoadListBean>>() {
                            }.getType());
                        } else {
                            throw new Exception(message);
                        }
                        return list;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * 水利设施列表
     *
     * @param pageNum       页数
     * @param pageSize      每页条数
     * @param examineStatus 审核状态，小于0时不传
     * @param searchMap     附加查询参数，值为null的项不传
     */
    @Override
    public Observable<List<WatFacListBean>> getWatFacListBean(int pageNum, int pageSize, int examineStatus, Map<String, String> searchMap) {
        // The facility endpoint shares the building/facility/ prefix with the pipe list below; the
        // two differ only in the path suffix and the element type.
        GetRequest request = EasyHttp.get("building/facility/myAddOrCheckListFacility")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("pageNum", String.valueOf(pageNum))
                .params("pageSize", String.valueOf(pageSize));

        if (examineStatus >= 0) {
            request.params("examineStatus", String.valueOf(examineStatus));
        }

        for (Map.Entry<String, String> entry : searchMap.entrySet()) {
            if (entry.getValue() != null) {
                request.params(entry.getKey(), entry.getValue());
            }
        }

        // The body string goes through the same two steps as the other lists: error-body recovery
        // first, then envelope parsing.
        return request.execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                        if (throwable.getCause() instanceof HttpException) {
                            return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
                        }
                        return Observable.just("");
                    }
                })
                .map(new Function<String, List<WatFacListBean>>() {
                    @Override
                    public List<WatFacListBean> apply(String result) throws Exception {
                        List<WatFacListBean> list;
                        JSONObject jsonObject = new JSONObject(result);
                        boolean success = jsonObject.getBoolean("success");
                        String message = jsonObject.getString("message");

                        if (success) {
                            String content = jsonObject.getString("content");
                            JSONObject contentObject = new JSONObject(content);
                            String listStr = contentObject.getString("list");
                            // The items are parsed into WatFacListBean from the waterfacility
                            // package; the TypeToken must name the same type as the method's
                            // return type.
                            list = TextUtils.isEmpty(listStr) ? new ArrayList<>() : new Gson().fromJson(listStr, new TypeToken<List<WatFacListBean>>() {
                            }.getType());
                        } else {
                            throw new Exception(message);
                        }
                        return list;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * 管道列表
     * @param pageNum       页数
     * @param pageSize      每页条数
     * @param examineStatus 审核状态，小于0时不传
     * @param searchMap     附加查询参数，值为null的项不传
     */
    @Override
    public Observable<List<WatPipeListBean>> getWatPipeListBean(int pageNum, int pageSize, int examineStatus, Map<String, String> searchMap) {
        // The pipe endpoint adds the same paging, optional examineStatus and non-null search
        // entries as every other list here.
        GetRequest request = EasyHttp.get("building/facility/myAddOrCheckListPipe")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("pageNum", String.valueOf(pageNum))
                .params("pageSize", String.valueOf(pageSize));

        if (examineStatus >= 0) {
            request.params("examineStatus", String.valueOf(examineStatus));
        }

        for (Map.Entry<String, String> entry : searchMap.entrySet()) {
            if (entry.getValue() != null) {
                request.params(entry.getKey(), entry.getValue());
            }
        }

        // As elsewhere, execute emits raw text, and onErrorResumeNext runs before map so that HTTP
        // error bodies reach the parser.
        return request.execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                        if (throwable.getCause() instanceof HttpException) {
                            return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
                        }
                        return Observable.just("");
                    }
                })
                .map(new Function<String, List<WatPipeListBean>>() {
                    @Override
                    public List<WatPipeListBean> apply(String result) throws Exception {
                        List<WatPipeListBean> list;
                        JSONObject jsonObject = new JSONObject(result);
                        boolean success = jsonObject.getBoolean("success");
                        String message = jsonObject.getString("message");

                        if (success) {
                            String content = jsonObject.getString("content");
                            JSONObject contentObject = new JSONObject(content);
                            // The list value is taken as JSON array text; Gson turns it into
                            // WatPipeListBean items, and an empty string skips Gson and gives an
                            // empty list.
                            String listStr = contentObject.getString("list");
                            list = TextUtils.isEmpty(listStr) ? new ArrayList<>() : new Gson().fromJson(listStr, new TypeToken<List<WatPipeListBean>>() {
                            }.getType());
                        } else {
                            // The subscriber sees this Exception with the server message as its
                            // text, which separates a rejected query from a page that is simply
                            // empty.
                            throw new Exception(message);
                        }
                        return list;
                    }
                })
                .subscribeOn(Schedulers.io());
    }


}
