/*
 * Fetches paged "look back" lists of houses, roads, bridges, pipes and facilities from the house
 * server, and turns each JSON response into an ApiResult holding a typed list. Every public method
 * follows the same path: build an EasyHttp request with htkStatus, a fixed status of "2" and
 * paging values; copy the caller's non-null filters; add derived filters; execute it as a String;
 * replace HTTP errors with their error body; parse the JSON; and run everything on the IO
 * scheduler. Each successful response also stores its "total" in the MyTaskManager singleton,
 * keyed by currentStatus, so these calls share that count. Callers must subscribe to start the
 * request and must switch threads themselves to touch the UI.
 */
package com.ixderio.agmobile.house.lookback.model;

import android.text.TextUtils;

import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.validate.ListUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.myupload.modle.BridgeListBean;
import com.ixderio.agmobile.house.myupload.modle.HouseListBean;
import com.ixderio.agmobile.house.myupload.modle.RoadListBean;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.uploadfacility.source.local.AttributesLocalDataSource;
import com.ixderio.agmobile.house.waterfacility.moudle.ApiListData;
import com.ixderio.agmobile.house.waterfacility.moudle.WatFacListBean;
import com.ixderio.agmobile.house.waterpipe.moudle.WatPipeListBean;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.dict.remote.AgDictLocalDataSource;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.request.GetRequest;
import com.zhouyou.http.request.PostRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.HttpException;

public class MyLookBackRepository {

    /**
     * Read once from the logged-in user when the repository is built, so this instance does not
     * see a later change of user.
     */
    private String userId ;

    /**
     * Created by each repository instance rather than shared between instances.
     */
    private AttributesLocalDataSource mAttributesLocalDataSource;

    public MyLookBackRepository() {
        userId = LoginManager.getInstance().getCurrentUser().getUserId();
        mAttributesLocalDataSource = new AttributesLocalDataSource();
    }
    /**
     * 获取回头看房屋列表（menuFlag为1时取农村，否则取城镇）
     */
    public Observable<ApiResult<List<HouseListBean>>> getHtkList(int pageNum, int pageSize, int currentStatus, int menuFlag, Map<String, String> params) {
        String taskId =  MyTaskManager.getInstance().getMyTaskId();
        // menuFlag 1 picks the country endpoint and every other value, including 0 and negative
        // values, picks the city endpoint; both endpoints are sent as a POST, while the other list
        // methods use GET.
        String url = menuFlag == 1 ? "building/myCountryHouseList" : "building/myCityHouseList";
        // The fixed parameters go in first; caller filters and derived values are appended after
        // them on the same request object.
        PostRequest request = EasyHttp.post(url)
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("htkStatus", String.valueOf(currentStatus))
                .params("status", "2")
                .params("pageNum", String.valueOf(pageNum))
                .params("pageSize", String.valueOf(pageSize));
        // Every non-null filter is copied under its raw key, including "htklxs", "gztime",
        // "xzqdm", "town" and "village"; the steps below then add the derived forms on top of
        // these.
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                request.params(param.getKey(),param.getValue());
            }
        }
        //未指定htklxs时，取字典中的全部类型
        if(TextUtils.isEmpty(params.get("htklxs"))){
            // Looks up the local dictionary under the parent code "city_house_htklx"; this happens
            // only when the caller gave no htklxs filter.
            AgDictLocalDataSource localDataSource = new AgDictLocalDataSource();
            List<DictItem> dictItems = localDataSource.getDictItemByParentTypeCode("city_house_htklx");
            String htklxs = "";
            if(ListUtil.isNotEmpty(dictItems)){
                for (DictItem dictItem:dictItems) {
                    // The values are joined with a leading comma; for example, item values "1" and
                    // "3" build ",1,3" here.
                    htklxs += "," + dictItem.getValue();
                }
                // Dropping the first character turns ",1,3" into "1,3"; the list is non-empty on
                // this branch, so the string holds at least one comma and substring(1) cannot
                // fail.
                htklxs = StringUtil.isNotEmpty(htklxs) ? htklxs.substring(1): htklxs;
                request.params("htklxs",htklxs);
            }else{
                // With no dictionary entries, the request falls back to the fixed type list so
                // that it is never sent without an htklxs value.
                request.params("htklxs", "1,2,3,4,5,6");

            }
        }
        //gztime为"start,end"，拆分为起止参数
        if(!TextUtils.isEmpty(params.get("gztime"))){
            String gzTimeStr = params.get("gztime");
            // String.split drops trailing empty parts, so "A," gives one element and the length
            // checks below skip the end bound, while ",B" gives an empty first element that the
            // isNotEmpty check skips.
            String[] strs = gzTimeStr.split(",");
            // "0" counts as an unset bound; for example, "A,0" sends only gztimeStart=A and "0,B"
            // sends only gztimeEnd=B.
            if(strs.length > 0 && StringUtil.isNotEmpty(strs[0]) && !strs[0].equals("0")){
                request.params("gztimeStart",strs[0]);
            }
            if(strs.length > 1 && StringUtil.isNotEmpty(strs[1]) && !strs[1].equals("0")){
                request.params("gztimeEnd",strs[1]);
            }
        }
        // The finest area level the caller picked is sent as one prefixed value, such as "town-B",
        // next to the raw area keys copied above.
        String lastAreaCode = getLastAreaCode(params);
        if(!TextUtils.isEmpty(lastAreaCode)){
            request.params("lastAreaCode",lastAreaCode);
        }

        // When the failure wraps a Retrofit HttpException, the server's error body is emitted in
        // place of the error, so the same JSON parsing below also reads HTTP error responses; any
        // other failure becomes an empty string.
        return request.execute(String.class).onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
            @Override
            public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                if (throwable.getCause() instanceof HttpException == true) {
                    ResponseBody body = ((HttpException) throwable.getCause()).response().errorBody();
                    return Observable.just(body.string());
                } else {
                    // An empty string cannot be parsed as a JSON object, so in this case the map
                    // step throws a JSONException and the subscriber receives that error.
                    return Observable.just("");
                }
            }
        }).map(new Function<String, ApiResult<List<HouseListBean>>>() {
            @Override
            public ApiResult<List<HouseListBean>> apply(String s) throws Exception {
                // getBoolean and getString throw a JSONException when "success" or "message" is
                // missing, which ends the stream with an error instead of a result.
                JSONObject object = new JSONObject(s);
                boolean isSuccess = object.getBoolean("success");
                String message = object.getString("message");

                List<HouseListBean> list;
                if (isSuccess) {
                    String content = object.getString("content");
                    JSONObject contentObject = new JSONObject(content);
                    String listData = contentObject.getString("list");
                    int total = contentObject.getInt("total");
                    // The total is written to the shared task manager under currentStatus, so the
                    // last successful list call for a status decides the count stored for it,
                    // whatever the object type.
                    MyTaskManager.getInstance().setTaskObjectTotal(currentStatus,total);
                    // An empty "list" string yields an empty list rather than a Gson parse.
                    if (TextUtils.isEmpty(listData)) {
                        list = new ArrayList<HouseListBean>();
                    } else {
                        list = new Gson().fromJson(listData, new TypeToken<List<HouseListBean>>() {
                        }.getType());
                    }
                } else {
                    // On a reported failure the result carries only success=false and an empty
                    // list; the server message does not go into the result.
                    list = new ArrayList<HouseListBean>();
                }
                ApiResult<List<HouseListBean>> apiResult = new ApiResult<>();
                apiResult.setSuccess(isSuccess);
                apiResult.setData(list);
                return apiResult;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 获取道路属性列表
     */
    public Observable<ApiResult<List<RoadListBean>>> getRoadUploadList(int pageNum, int pageSize, final int currentStatus, Map<String, String> params) {

        String taskId =  MyTaskManager.getInstance().getMyTaskId();
        // Road lists are fetched with GET and, unlike bridges and pipes, send no taskId.
        GetRequest request = EasyHttp.get("road/myRoadList")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("htkStatus", String.valueOf(currentStatus))
                .params("status","2")
                .params("pageNum", String.valueOf(pageNum))
                .params("pageSize", String.valueOf(pageSize));

        // Null filter values are skipped, so callers can leave a key in the map with a null value
        // to mean "no filter".
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                request.params(param.getKey(),param.getValue());
            }
        }
        String lastAreaCode = getLastAreaCode(params);
        if(!TextUtils.isEmpty(lastAreaCode)){
            request.params("lastAreaCode",lastAreaCode);
        }
        // The error recovery and parsing work the same way as for houses: an HTTP error body is
        // parsed as a normal response, and other failures produce an empty string that fails JSON
        // parsing.
        return request.execute(String.class)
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
                .map(new Function<String, ApiResult<List<RoadListBean>>>() {
                    @Override
                    public ApiResult<List<RoadListBean>> apply(String s) throws Exception {
                        JSONObject object = new JSONObject(s);
                        boolean isSuccess = object.getBoolean("success");
                        String message = object.getString("message");
                        List<RoadListBean> list;

                        if (isSuccess) {
                            String content = object.getString("content");
                            JSONObject contentObject = new JSONObject(content);
                            String listData = contentObject.getString("list");
                            int total = contentObject.getInt("total");
                            // The total is stored under the same currentStatus key space that the
                            // house, bridge and pipe lists use.
                            MyTaskManager.getInstance().setTaskObjectTotal(currentStatus,total);
                            if (TextUtils.isEmpty(listData)) {
                                list = new ArrayList<RoadListBean>();
                            } else {
                                list = new Gson().fromJson(listData, new TypeToken<List<RoadListBean>>() {
                                }.getType());
                            }
                        } else {
                            list = new ArrayList<RoadListBean>();
                        }
                        ApiResult<List<RoadListBean>> apiResult = new ApiResult<>();
                        apiResult.setData(list);
                        apiResult.setSuccess(isSuccess);

                        return apiResult;
                    }
                }).subscribeOn(Schedulers.io());
    }

    /**
     * 获取桥梁属性列表
     */
    public Observable<ApiResult<List<BridgeListBean>>> getBridgeHouseList(int pageNum, int pageSize, final int currentStatus, Map<String, String> params) {
        String taskId =  MyTaskManager.getInstance().getMyTaskId();

        // The bridge list is a GET on the add-or-check endpoint, with the same fixed status and
        // paging values as the other lists.
        GetRequest request = EasyHttp.get("building/bridge/myAddOrCheckList")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("pageNum", String.valueOf(pageNum))
                .params("htkStatus", String.valueOf(currentStatus))
                .params("status","2")
                .params("pageSize", String.valueOf(pageSize));
        // The current task id is attached only when MyTaskManager holds a non-empty one, so the
        // request is not limited to a task when none is set.
        if(!TextUtils.isEmpty(taskId)){
            request.params("taskId",taskId);
        }
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                request.params(param.getKey(),param.getValue());
            }
        }
        String lastAreaCode = getLastAreaCode(params);
        if(!TextUtils.isEmpty(lastAreaCode)){
            request.params("lastAreaCode",lastAreaCode);
        }
        // Responses pass through the shared pattern: HTTP error bodies are parsed like successes,
        // other failures become an empty string, and totals are stored only when "success" is
        // true.
        return request.execute(String.class)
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
                .map(new Function<String, ApiResult<List<BridgeListBean>>>() {
                    @Override
                    public ApiResult<List<BridgeListBean>> apply(String s) throws Exception {
                        JSONObject object = new JSONObject(s);
                        boolean isSuccess = object.getBoolean("success");
                        String message = object.getString("message");
                        List<BridgeListBean> list;

                        if (isSuccess) {
                            String content = object.getString("content");
                            JSONObject contentObject = new JSONObject(content);
                            String listData = contentObject.getString("list");
                            int total = contentObject.getInt("total");
                            MyTaskManager.getInstance().setTaskObjectTotal(currentStatus,total);
                            if (TextUtils.isEmpty(listData)) {
                                list = new ArrayList<BridgeListBean>();
                            } else {
                                list = new Gson().fromJson(listData, new TypeToken<List<BridgeListBean>>() {
                                }.getType());
                            }
                        } else {
                            list = new ArrayList<BridgeListBean>();
                        }
                        ApiResult<List<BridgeListBean>> apiResult = new ApiResult<>();
                        apiResult.setData(list);
                        apiResult.setSuccess(isSuccess);

                        return apiResult;
                    }
                }).subscribeOn(Schedulers.io());
    }

    /**
     * 获取管线属性列表
     */
    public Observable<ApiResult<List<WatPipeListBean>>> getWatPipeListBean(int pageNum, int pageSize, final int currentStatus, Map<String, String> urlParams) {
        String taskId =  MyTaskManager.getInstance().getMyTaskId();
        // The pipe list uses the facility endpoint's pipe variant and the same fixed status and
        // paging values.
        GetRequest request = EasyHttp.get("building/facility/myAddOrCheckListPipe")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("htkStatus", String.valueOf(currentStatus))
                .params("status", "2")
                .params("pageNum", String.valueOf(pageNum))
                .params("pageSize", String.valueOf(pageSize));
        // As for bridges, taskId is sent only when a task id is set.
        if(!TextUtils.isEmpty(taskId)){
            request.params("taskId",taskId);
        }

        // Filters come from urlParams here; the same map also supplies the area keys read by
        // getLastAreaCode.
        for (Map.Entry<String, String> param : urlParams.entrySet()) {
            if (param.getValue() != null) {
                request.params(param.getKey(),param.getValue());
            }
        }
        // lastAreaCode is added after the raw filters, so "xzqdm", "town" and "village" travel
        // both as separate keys and as this single combined value.
        String lastAreaCode = getLastAreaCode(urlParams);
        if(!TextUtils.isEmpty(lastAreaCode)){
            request.params("lastAreaCode",lastAreaCode);
        }
        return request.execute(String.class)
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
                .map(new Function<String, ApiResult<List<WatPipeListBean>>>() {
                    @Override
                    public ApiResult<List<WatPipeListBean>> apply(String s) throws Exception {
                        JSONObject object = new JSONObject(s);
                        boolean isSuccess = object.getBoolean("success");
                        String message = object.getString("message");
                        List<WatPipeListBean> list;

                        if (isSuccess) {
                            String content = object.getString("content");
                            JSONObject contentObject = new JSONObject(content);
                            String listData = contentObject.getString("list");
                            int total = contentObject.getInt("total");
                            // Stores the pipe total under currentStatus on a successful response
                            // only.
                            MyTaskManager.getInstance().setTaskObjectTotal(currentStatus,total);
                            if (TextUtils.isEmpty(listData)) {
                                list = new ArrayList<WatPipeListBean>();
                            } else {
                                list = new Gson().fromJson(listData, new TypeToken<List<WatPipeListBean>>() {
                                }.getType());
                            }
                        } else {
                            list = new ArrayList<WatPipeListBean>();
                        }
                        ApiResult<List<WatPipeListBean>> apiResult = new ApiResult<>();
                        apiResult.setData(list);
                        apiResult.setSuccess(isSuccess);

                        return apiResult;
                    }
                }).subscribeOn(Schedulers.io());
    }

    /**
     * 取最细一级的行政区划：village优先于town，town优先于xzqdm
     */
    private String getLastAreaCode(Map<String, String> urlParams) {
        // The checks run from the coarsest level to the finest, each one overwriting the last; for
        // example, xzqdm=A and town=B give "town-B", and adding village=C gives "village-C". The
        // result stays empty when isNotNull rejects all three values, and callers then leave out
        // the parameter.
        String lastAreaCode = "";
        if(StringUtil.isNotNull(urlParams.get("xzqdm"))){
            lastAreaCode = "xzqdm-"+urlParams.get("xzqdm");
        }
        if(StringUtil.isNotNull(urlParams.get("town"))){
            lastAreaCode = "town-"+urlParams.get("town");
        }
        if(StringUtil.isNotNull(urlParams.get("village"))){
            lastAreaCode = "village-"+urlParams.get("village");
        }
        return lastAreaCode;
    }

    /**
     * An empty or null status maps to 0; any other text goes through Integer.parseInt, which
     * throws NumberFormatException for non-numeric input.
     */
    private int StringStatusToInt(String param) {
        if (TextUtils.isEmpty(param)) {
            return 0;
        } else {
            return Integer.parseInt(param);
        }
    }

    /**
     * Maps true to 1 and false to 0.
     */
    private int BooleanAddToInt(boolean param) {
        if (param) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * 获取设施属性列表
     */
    public Observable<ApiResult<List<WatFacListBean>>> getWatFacList(final int pageNum, final int pageSize, final int currentStatus , final Map<String,String> params){
        // Facility lists send neither taskId nor lastAreaCode; only the caller's map and the fixed
        // values reach the server.
        GetRequest request = EasyHttp.get("building/facility/myAddOrCheckListFacility")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("htkStatus",String.valueOf(currentStatus))
                .params("status","2")
                .params("pageNum", String.valueOf(pageNum))
                .params("pageSize", String.valueOf(pageSize));

        // When both time bounds are "0", both keys are removed from the caller's own map, so the
        // caller sees that change after the call; if only one of them is "0", both are still sent.
        if("0".equals(params.get("startTime")) && "0".equals(params.get("endTime"))){
            params.remove("startTime");
            params.remove("endTime");
        }

        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                request.params(param.getKey(),param.getValue());
            }
        }

        // Same recovery as the other lists, written as a lambda: the HTTP error body is emitted,
        // and any other failure becomes an empty string.
        return request.execute(String.class).
                onErrorResumeNext(throwable -> {
                    if(throwable.getCause() instanceof HttpException){
                        ResponseBody body = ((HttpException)throwable.getCause()).response().errorBody();
                        return Observable.just(body.string());
                    }else{
                        return Observable.just("");
                    }
                }).map(new Function<String, ApiResult<List<WatFacListBean>>>() {
                    @Override
                    public ApiResult<List<WatFacListBean>> apply(String s) throws Exception {
                        // Gson parses the whole response into ApiResult<ApiListData>, and the list
                        // is then taken from that object instead of from the raw "list" string
                        // used by the other methods.
                        ApiResult<ApiListData> apiResult = new Gson().fromJson(s,new TypeToken<ApiResult<ApiListData>>(){}.getType());
                        // A second parse with org.json is needed only to read "total"; here
                        // optBoolean treats a missing "success" as false instead of throwing.
                        JSONObject jsonObject = new JSONObject(s);
                        // content and total are read only when the response reports success, so
                        // the total is stored for successful calls only.
                        if (jsonObject.optBoolean("success")) {
                            String content = jsonObject.getString("content");
                            JSONObject info = new JSONObject(content);
                            int total = info.getInt("total");
                            MyTaskManager.getInstance().setTaskObjectTotal(currentStatus,total);
                        }

                        ApiResult<List<WatFacListBean>> result = new ApiResult<List<WatFacListBean>>();
                        // A response Gson could not map, or one with no data, is reported as a
                        // failure with an empty list.
                        if(apiResult == null || apiResult.getData() == null){
                            result.setSuccess(false);
                            result.setData(new ArrayList<WatFacListBean>());
                        }else {
                            result.setSuccess(apiResult.isSuccess());
                            // The success flag and list come straight from the Gson-parsed
                            // response, so the list is whatever ApiListData.getList() returns.
                            result.setData(apiResult.getData().getList());
                        }
                        return result;
                    }
                }).subscribeOn(Schedulers.io());

    }
}
