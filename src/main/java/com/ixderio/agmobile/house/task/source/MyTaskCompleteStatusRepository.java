/*
 * Builds the paged lists of a user's task objects: city and country houses, bridges, roads, water
 * facilities and water pipes, each as an RxJava Observable that runs on the io scheduler. A status
 * of 3 makes the house, bridge, road and pipe methods read records saved on the device through
 * AttributesLocalDataSource, filtered by the logged-in user, the current task from MyTaskManager
 * and a per-list type value, then sorted newest first and mapped into list beans. Any other status
 * sends a GET request to the house server with paging, status, task, filter and area parameters,
 * and parses the JSON reply into an ApiResult. On a successful reply the total is also written
 * back to MyTaskManager per status, so list screens and task counters share that state.
 */
package com.ixderio.agmobile.house.task.source;

import android.text.TextUtils;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.net.model.PageInfo;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.myupload.modle.BridgeListBean;
import com.ixderio.agmobile.house.myupload.modle.HouseListBean;
import com.ixderio.agmobile.house.myupload.modle.RoadListBean;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.uploadfacility.source.local.AttributesLocalDataSource;
import com.ixderio.agmobile.house.utils.GsonUtils;
import com.ixderio.agmobile.house.waterfacility.moudle.WatFacListBean;
import com.ixderio.agmobile.house.waterpipe.moudle.WatPipeListBean;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.offline.model.SubmitBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.request.GetRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.HttpException;

/**
 * Each public method returns a cold Observable, so no query or request starts until a subscriber
 * attaches, and each new subscription repeats the work.
 */
public class MyTaskCompleteStatusRepository {

    /**
     * Read once when the repository is built and used as the userId filter for every local query,
     * so a later change of login is not seen by an existing instance.
     */
    private String userId;

    /**
     * Source of the locally saved records; created by this repository and used by every status-3
     * branch for both the page query and the total count.
     */
    private AttributesLocalDataSource attributesLocalDataSource;
    /**
     * The current user is dereferenced here, so the repository has to be constructed while
     * LoginManager has a logged-in user.
     */
    public MyTaskCompleteStatusRepository() {
        userId = LoginManager.getInstance().getCurrentUser().getUserId();
        attributesLocalDataSource = new AttributesLocalDataSource();
    }


    /**
     * 获取城镇房屋列表
     *
     * @param pageNo   页码
     * @param pageSize 每页数量
     * @param status   查询状态，为3时查询本地保存的数据
     */
    public Observable<ApiResult<List<HouseListBean>>> getCityHouseList(int pageNo, int pageSize, int status, final Map<String, String> filterMap) {
        // Status 3 never reaches the server in this method; every other value, including
        // negatives, takes the remote branch below.
        if (status == 3) {
            // fromCallable defers the database work to subscription time, and subscribeOn moves it
            // onto the io scheduler, so the caller must switch threads itself before touching
            // views.
            return Observable.fromCallable(new Callable<ApiResult<List<HouseListBean>>>() {
                @Override
                public ApiResult<List<HouseListBean>> call() throws Exception {
                    List<HouseListBean> house = new ArrayList<>();
                    HashMap<String, String> filterS = new HashMap<>();
                    HashMap<String, String> dateS = new HashMap<>();
                    HashMap<String, long[]> orderS = new HashMap<>();

                    // Unlike the remote branch, the task id is put into the local filter even when
                    // it is null or empty, so the local query always carries a taskId entry.
                    String taskId = MyTaskManager.getInstance().getMyTaskId();
                    // Type "0" selects the records this city-house list reads; the other lists use
                    // "1", "2", "3" and "5", so the same table serves every object kind.
                    // modifyStatus is fixed at "1" for all of them.
                    filterS.put("userId", userId);
                    filterS.put("type", "0");
                    filterS.put("taskId", taskId);
                    filterS.put("modifyStatus", "1");
                    // Number, name and address filters go into dateS, while category and
                    // survey-state filters go into filterS, so the two groups reach the local
                    // source through separate maps; filterMap must be non-null or get throws.
                    if (!TextUtils.isEmpty(filterMap.get("fwbh"))) {
                        dateS.put("fwbh", filterMap.get("fwbh"));
                    }
                    if (!TextUtils.isEmpty(filterMap.get("mc"))) {
                        // The screen's "mc" key is stored under "titleName" in the local records,
                        // so it is renamed here before the query.
                        dateS.put("titleName", filterMap.get("mc"));
                    }
                    if (!TextUtils.isEmpty(filterMap.get("address"))) {
                        dateS.put("address", filterMap.get("address"));
                    }
                    // Only non-empty values are copied; a key missing from filterMap or mapped to
                    // "" leaves that filter out entirely.
                    if (!TextUtils.isEmpty(filterMap.get("fwlb"))) {
                        filterS.put("fwlb", filterMap.get("fwlb"));
                    }
                    if (!TextUtils.isEmpty(filterMap.get("xcdcqk"))) {
                        filterS.put("xcdcqk", filterMap.get("xcdcqk"));
                    }

                    // This overload passes "saveTime" with the page number and size, so paging is
                    // done by the local source and only one page comes back here.
                    List<SubmitBean> submitBeans = attributesLocalDataSource.getTaskBeansByUserId(filterS, dateS, orderS, "saveTime", pageNo, pageSize);
                    // Sorting runs on the returned page only, so it orders rows within that page
                    // and does not change which rows the page holds.
                    Collections.sort(submitBeans, new Comparator<SubmitBean>() {
                        @Override
                        public int compare(SubmitBean o1, SubmitBean o2) {
                            if (o1 == null && o2 == null) {
                                return 0;
                            } else if (o1 == null) {
                                return 1;
                            } else if (o2 == null) {
                                return -1;
                            } else {
                                // Arguments are swapped to give newest first: with o1 saved at 100
                                // and o2 at 200, Long.compare(200, 100) returns 1, so o1 sorts
                                // after o2. Null entries are pushed to the end.
                                return Long.compare(o2.getSaveTime(), o1.getSaveTime());
                            }
                        }
                    });
                    // The stored JSON supplies the bean's own fields, and the loop then overwrites
                    // number, add flag, sfsc, status and survey time from the SubmitBean columns,
                    // which take precedence over anything in the JSON.
                    for (SubmitBean submitBean : submitBeans) {
                        // The bean is used without a null check, so a record whose JSON yields no
                        // object makes the next setter throw and fails the whole Observable.
                        HouseListBean houseListBean = GsonUtils.getObject(submitBean.getJson(), HouseListBean.class);
                        houseListBean.setBh(submitBean.getBh());
                        // The boolean add flag becomes 1 for true and 0 for false to match the
                        // server list's integer field.
                        houseListBean.setIsAdd(booleanToFlag(submitBean.isAdd()));
                        // sfsc must hold a decimal integer string; null or any other text makes
                        // parseInt throw NumberFormatException, which ends the stream with an
                        // error.
                        houseListBean.setUsfl(Integer.parseInt(submitBean.getSfsc()));
                        // Empty or null status is read as 0; "2" becomes 2.
                        houseListBean.setStatus(parseStatus(submitBean.getStatus()));
                        houseListBean.setDcsj(submitBean.getSaveTime());
                        house.add(houseListBean);
                    }

                    ApiResult<List<HouseListBean>> result = new ApiResult<>();
                    // The count reuses the same three maps as the page query, so the total matches
                    // the filters without paging.
                    long total = attributesLocalDataSource.queryCount(filterS, dateS, orderS);
                    PageInfo pageInfo = new PageInfo();
                    // The long count is narrowed to int for PageInfo; a value beyond the int range
                    // would wrap.
                    pageInfo.total = (int) total;
                    result.setPageInfo(pageInfo);
                    result.setData(house);
                    result.setSuccess(true);
                    return result;
                }
            }).subscribeOn(Schedulers.io());
        } else {
            // Remote branch, taken for every status except 3, including negative values meant to
            // list all.
            String myTaskId = MyTaskManager.getInstance().getMyTaskId();
            // usfl is fixed at "1" and pageNum and pageSize are sent as text; base URL comes from
            // HouseUrlManager on each call.
            GetRequest getRequest = EasyHttp.get("building/myCityHouseList")
                    .baseUrl(HouseUrlManager.getBaseUrl())
                    .params("pageNum", String.valueOf(pageNo))
                    .params("usfl", "1")
                    .params("pageSize", String.valueOf(pageSize));

            // 如果状态参数为负数，则查询全部
            if (status >= 0) {
                // status 0, 1 or 2 is sent as given; a negative status omits the parameter so the
                // server filters on nothing.
                getRequest.params("status", String.valueOf(status));
            }
            // The task id is sent only when it is non-empty, unlike the local branch, which always
            // stores it.
            if (!TextUtils.isEmpty(myTaskId)) {
                getRequest.params("taskId", myTaskId);
            }

            // Every entry with a non-null value is forwarded under its own key, including empty
            // strings and the raw xzqdm, town and village keys that also feed lastAreaCode below.
            for (Map.Entry<String, String> entry : filterMap.entrySet()) {
                if (entry.getValue() != null) {
                    getRequest.params(entry.getKey(), entry.getValue());
                }
            }
            // Adds one combined area parameter on top of the raw keys already sent; it is skipped
            // when no area level is set.
            String lastAreaCode = buildLastAreaCode(filterMap);

            if (!TextUtils.isEmpty(lastAreaCode)) {
                getRequest.params("lastAreaCode", lastAreaCode);
            }

            // The reply is taken as a raw string so the JSON can be read by hand below, including
            // error bodies.
            return getRequest.execute(String.class)
                    .onErrorResumeNext(t -> {
                        // For an HTTP error status the server's error body becomes the value to
                        // parse, so a JSON error reply still maps to a result with success false
                        // instead of an error.
                        if (t.getCause() instanceof HttpException) {
                            return Observable.just(((HttpException) t.getCause()).response().errorBody().string());
                        } else {
                            // Any other failure yields "", and new JSONObject("") throws
                            // JSONException in the map step, so network errors still reach the
                            // subscriber as onError.
                            return Observable.just("");
                        }
                    })
                    .map(s -> {
                        // The reply must be a JSON object with a boolean "success" and a "message"
                        // key, or getBoolean or getString throws and the stream errors.
                        JSONObject jsonObject = new JSONObject(s);
                        boolean success = jsonObject.getBoolean("success");
                        String message = jsonObject.getString("message");
                        List<HouseListBean> dataList;
                        if (success) {
                            // getString returns the nested object's JSON text, which is then
                            // parsed again to reach "list" and "total".
                            String content = jsonObject.getString("content");
                            JSONObject jsonContent = new JSONObject(content);
                            String list = jsonContent.getString("list");
                            int total = jsonContent.getInt("total");
                            // The server total is stored per status in the shared MyTaskManager,
                            // and only on success, so a failed reply leaves the previous total in
                            // place.
                            MyTaskManager.getInstance().setTaskObjectTotal(status, total);
                            // An empty "list" string gives an empty list instead of passing "" to
                            // Gson.
                            if (TextUtils.isEmpty(list)) {
                                dataList = new ArrayList<>();
                            } else {
                                dataList = new Gson().fromJson(list, new TypeToken<List<HouseListBean>>() {
                                }.getType());
                            }
                        } else {
                            // A failed reply still emits a result, with an empty list and success
                            // false.
                            dataList = new ArrayList<>();
                        }
                        // This remote result carries no PageInfo; the total reaches callers only
                        // through MyTaskManager.
                        ApiResult<List<HouseListBean>> result = new ApiResult<>();
                        result.setData(dataList);
                        result.setSuccess(success);
                        return result;
                    }).subscribeOn(Schedulers.io());

        }
    }

    /**
     * Builds "level-code" for the most specific area set in the filters, or "" when none is set;
     * callers skip the parameter on "".
     */
    private String buildLastAreaCode(Map<String, String> filterMap) {
        // 取最后一级区域编码，优先级为 village > town > xzqdm
        String lastAreaCode = "";
        // Checks run from widest to narrowest and each match overwrites the previous one, so the
        // last level set wins.
        if (StringUtil.isNotNull(filterMap.get("xzqdm"))) {
            lastAreaCode = "xzqdm-" + filterMap.get("xzqdm");
        }
        if (StringUtil.isNotNull(filterMap.get("town"))) {
            lastAreaCode = "town-" + filterMap.get("town");
        }
        // Example: xzqdm "A" and town "B" with no village gives "town-B"; adding village "C" gives
        // "village-C".
        if (StringUtil.isNotNull(filterMap.get("village"))) {
            lastAreaCode = "village-" + filterMap.get("village");
        }
        // Returns "" when StringUtil.isNotNull accepts none of the three values.
        return lastAreaCode;
    }

    /**
     * 获取乡村房屋列表
     *
     * @param pageNo   页码
     * @param pageSize 每页数量
     * @param status   查询状态
     */
    public Observable<ApiResult<List<HouseListBean>>> getCountryHouseList(int pageNo, int pageSize, final int status, final Map<String, String> filterMap) {
        // Same local and remote split as getCityHouseList, but the remote reply is parsed by
        // parseHouseListResult, and local rows also get photo and fzyfCount.
        if (status == 3) {
            return Observable.fromCallable(new Callable<ApiResult<List<HouseListBean>>>() {
                @Override
                public ApiResult<List<HouseListBean>> call() throws Exception {
                    List<HouseListBean> house = new ArrayList<>();
                    HashMap<String, String> filterS = new HashMap<>();
                    HashMap<String, String> dateS = new HashMap<>();
                    HashMap<String, long[]> orderS = new HashMap<>();
                    String taskId = MyTaskManager.getInstance().getMyTaskId();
                    filterS.put("userId", userId);
                    // Type "1" selects the records this list reads from the shared local table.
                    filterS.put("type", "1");
                    filterS.put("taskId", taskId);
                    filterS.put("modifyStatus", "1");
                    // The country filters differ from the city ones: there is no name filter, and
                    // houseType replaces fwlb in filterS.
                    if (!TextUtils.isEmpty(filterMap.get("fwbh"))) {
                        dateS.put("fwbh", filterMap.get("fwbh"));
                    }
                    if (!TextUtils.isEmpty(filterMap.get("address"))) {
                        dateS.put("address", filterMap.get("address"));
                    }
                    // houseType is matched through filterS with the fixed user, type, task and
                    // modifyStatus values.
                    if (!TextUtils.isEmpty(filterMap.get("houseType"))) {
                        filterS.put("houseType", filterMap.get("houseType"));
                    }
                    if (!TextUtils.isEmpty(filterMap.get("xcdcqk"))) {
                        filterS.put("xcdcqk", filterMap.get("xcdcqk"));
                    }

                    // Paging is passed to the local source, so only one page is read and then
                    // sorted newest first below.
                    List<SubmitBean> submitBeans = attributesLocalDataSource.getTaskBeansByUserId(filterS, dateS, orderS, "saveTime", pageNo, pageSize);
                    Collections.sort(submitBeans, new Comparator<SubmitBean>() {
                        @Override
                        public int compare(SubmitBean o1, SubmitBean o2) {
                            if (o1 == null && o2 == null) {
                                return 0;
                            } else if (o1 == null) {
                                return 1;
                            } else if (o2 == null) {
                                return -1;
                            } else {
                                return Long.compare(o2.getSaveTime(), o1.getSaveTime());
                            }
                        }
                    });

                    // The JSON text is kept in a local variable because it is parsed twice: once
                    // into the bean and once more to count fzyfList.
                    for (SubmitBean submitBean : submitBeans) {
                        String json = submitBean.getJson();
                        Gson gson = new Gson();

                        // Gson with a TypeToken is used here where other lists use
                        // GsonUtils.getObject; the bean is dereferenced right after, so null JSON
                        // content throws.
                        HouseListBean houseListBean = gson.fromJson(json, new TypeToken<HouseListBean>() {
                        }.getType());
                        houseListBean.setBh(submitBean.getBh());
                        houseListBean.setUsfl(Integer.parseInt(submitBean.getSfsc()));
                        houseListBean.setIsAdd(booleanToFlag(submitBean.isAdd()));
                        houseListBean.setStatus(parseStatus(submitBean.getStatus()));
                        houseListBean.setDcsj(submitBean.getSaveTime());

                        // Photo comes from the record's photo group id column, not from the stored
                        // JSON.
                        houseListBean.setPhoto(submitBean.getPhotoGroupId_str());

                        // Set to 0 first so the count stays 0 when the lookup below fails.
                        houseListBean.setFzyfCount(0);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // Example: a stored fzyfList with three entries sets fzyfCount to 3.
                            JSONArray fzyfList = jsonObject.getJSONArray("fzyfList");
                            houseListBean.setFzyfCount(fzyfList.length());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        house.add(houseListBean);
                    }

                    ApiResult<List<HouseListBean>> result = new ApiResult<>();
                    result.setSuccess(true);
                    result.setData(house);
                    // Total is counted with the same maps as the page query, without paging, and
                    // narrowed to int below.
                    long total = attributesLocalDataSource.queryCount(filterS, dateS, orderS);
                    PageInfo pageInfo = new PageInfo();
                    pageInfo.total = (int) total;
                    result.setPageInfo(pageInfo);
                    return result;
                }
            }).subscribeOn(Schedulers.io());
        } else {
            // Remote branch for every status except 3, with the same parameters as the city list
            // against the country endpoint.
            String myTaskId = MyTaskManager.getInstance().getMyTaskId();
            GetRequest getRequest = EasyHttp.get("building/myCountryHouseList")
                    .baseUrl(HouseUrlManager.getBaseUrl())
                    .params("pageNum", String.valueOf(pageNo))
                    .params("usfl", "1")
                    .params("pageSize", String.valueOf(pageSize));

            // 如果状态参数为负数，则查询全部
            if (status >= 0) {
                getRequest.params("status", String.valueOf(status));
            }
            if (!TextUtils.isEmpty(myTaskId)) {
                getRequest.params("taskId", myTaskId);
            }
            for (Map.Entry<String, String> entry : filterMap.entrySet()) {
                if (entry.getValue() != null) {
                    getRequest.params(entry.getKey(), entry.getValue());
                }
            }
            // Area level is resolved the same way as for the city list; an empty result sends no
            // lastAreaCode.
            String lastAreaCode = buildLastAreaCode(filterMap);

            if (!TextUtils.isEmpty(lastAreaCode)) {
                getRequest.params("lastAreaCode", lastAreaCode);
            }

            // HTTP error bodies are parsed like normal replies, other failures become "" and make
            // parsing throw, and the parsed result is emitted on the io scheduler.
            return getRequest
                    .execute(String.class)
                    .onErrorResumeNext(t -> {
                        if (t.getCause() instanceof HttpException) {
                            return Observable.just(((HttpException) t.getCause()).response().errorBody().string());
                        } else {
                            return Observable.just("");
                        }
                    })
                    .map(s1 -> parseHouseListResult(status, s1))
                    .subscribeOn(Schedulers.io());

        }

    }

    /**
     * Reads the country-house reply: success must be a boolean and content must hold list and
     * total. On success it records the total for this status in MyTaskManager and returns the
     * list, using an empty list when "list" is empty; on failure it returns an empty list with
     * success false. No PageInfo is set.
     */
    private ApiResult<List<HouseListBean>> parseHouseListResult(int status, String s) throws Exception {
        JSONObject jsonObject = new JSONObject(s);
        boolean success = jsonObject.getBoolean("success");
        String message = jsonObject.getString("message");
        List<HouseListBean> dataList;
        if (success) {
            String content = jsonObject.getString("content");
            JSONObject jsonContent = new JSONObject(content);
            String list = jsonContent.getString("list");
            int total = jsonContent.getInt("total");
            // Called only when success is true, so a failed reply never changes the stored total.
            MyTaskManager.getInstance().setTaskObjectTotal(status, total);
            if (TextUtils.isEmpty(list)) {
                dataList = new ArrayList<>();
            } else {
                // The list JSON is turned into beans through a TypeToken because the element type
                // is generic.
                dataList = new Gson().fromJson(list, new TypeToken<List<HouseListBean>>() {
                }.getType());
            }
        } else {
            dataList = new ArrayList<>();
        }
        ApiResult<List<HouseListBean>> result = new ApiResult<>();
        result.setSuccess(success);
        result.setData(dataList);
        return result;
    }

    /**
     * 获取桥隧涵洞列表
     *
     * @param status 查询的状态，为3时查询本地保存的数据
     */
    public Observable<ApiResult<List<BridgeListBean>>> getBridgeHouseList(int pageNo, int pageSize, final int status, final Map<String, String> filterMap) {
        // Status 3 reads bridge records saved on the device; other values query the server.
        if (status == 3) {
            // 查询本地保存的数据
            return Observable.fromCallable(new Callable<ApiResult<List<BridgeListBean>>>() {
                @Override
                public ApiResult<List<BridgeListBean>> call() throws Exception {


                    List<BridgeListBean> bridges = new ArrayList<>();
                    HashMap<String, String> filterS = new HashMap<>();
                    HashMap<String, String> dateS = new HashMap<>();
                    HashMap<String, long[]> orderS = new HashMap<>();
                    String taskId = MyTaskManager.getInstance().getMyTaskId();
                    filterS.put("userId", userId);
                    // Type "3" selects the bridge records in the shared local table.
                    filterS.put("type", "3");
                    filterS.put("taskId", taskId);
                    filterS.put("modifyStatus", "1");
                    if (!TextUtils.isEmpty(filterMap.get("qlbh"))) {
                        dateS.put("qlbh", filterMap.get("qlbh"));
                    }
                    if (!TextUtils.isEmpty(filterMap.get("qlmc"))) {
                        // The bridge name filter "qlmc" is stored under titleName, the same column
                        // the city list's "mc" uses.
                        dateS.put("titleName", filterMap.get("qlmc"));
                    }
                    // This overload gets no "saveTime" argument and no page number or size, so
                    // pageNo and pageSize are not used by this local query, and the sort below
                    // orders whatever it returns.
                    List<SubmitBean> submitBeans = attributesLocalDataSource.getTaskBeansByUserId(filterS, dateS, orderS);
                    Collections.sort(submitBeans, new Comparator<SubmitBean>() {
                        @Override
                        public int compare(SubmitBean o1, SubmitBean o2) {
                            if (o1 == null && o2 == null) {
                                return 0;
                            } else if (o1 == null) {
                                return 1;
                            } else if (o2 == null) {
                                return -1;
                            } else {
                                return Long.compare(o2.getSaveTime(), o1.getSaveTime());
                            }
                        }
                    });
                    // The JSON fields are overwritten from the SubmitBean columns, and sfsc must
                    // parse as an integer or the stream errors.
                    for (SubmitBean submitBean : submitBeans) {
                        BridgeListBean bridgeListBean = GsonUtils.getObject(submitBean.getJson(), BridgeListBean.class);
                        bridgeListBean.setBh(submitBean.getBh());
                        bridgeListBean.setIsAdd(booleanToFlag(submitBean.isAdd()));
                        bridgeListBean.setStatus(parseStatus(submitBean.getStatus()));
                        bridgeListBean.setUsfl(Integer.parseInt(submitBean.getSfsc()));
                        bridgeListBean.setDcsj(submitBean.getSaveTime());
                        bridges.add(bridgeListBean);
                    }
                    ApiResult<List<BridgeListBean>> result = new ApiResult<>();
                    // The total uses the same filters as the query above.
                    long total = attributesLocalDataSource.queryCount(filterS, dateS, orderS);
                    PageInfo pageInfo = new PageInfo();
                    pageInfo.total = (int) total;
                    result.setPageInfo(pageInfo);
                    result.setData(bridges);
                    result.setSuccess(true);
                    return result;
                }
            }).subscribeOn(Schedulers.io());
        } else {
            String myTaskId = MyTaskManager.getInstance().getMyTaskId();
            // Bridges use a different endpoint, but the same usfl, paging, status, task, filter
            // and area parameters as the house lists.
            GetRequest getRequest = EasyHttp.get("building/bridge/myAddOrCheckList")
                    .baseUrl(HouseUrlManager.getBaseUrl())
                    .params("pageNum", String.valueOf(pageNo))
                    .params("usfl", "1")
                    .params("pageSize", String.valueOf(pageSize));
            // 如果状态参数为负数，则查询全部
            if (status >= 0) {
                getRequest.params("status", String.valueOf(status));
            }
            if (!TextUtils.isEmpty(myTaskId)) {
                getRequest.params("taskId", myTaskId);
            }
            for (Map.Entry<String, String> entry : filterMap.entrySet()) {
                if (entry.getValue() != null) {
                    getRequest.params(entry.getKey(), entry.getValue());
                }
            }
            String lastAreaCode = buildLastAreaCode(filterMap);

            if (!TextUtils.isEmpty(lastAreaCode)) {
                getRequest.params("lastAreaCode", lastAreaCode);
            }

            // Same error handling as the house lists, written as anonymous classes: error bodies
            // are parsed and other failures become "", which fails parsing.
            return getRequest.execute(String.class)
                    .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                        @Override
                        public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                            // getCause is checked because the HTTP error arrives wrapped inside
                            // the thrown exception.
                            if (throwable.getCause() instanceof HttpException) {
                                return Observable.just(((HttpException) (throwable.getCause())).response().errorBody().string());
                            } else {
                                return Observable.just("");
                            }
                        }
                    })
                    .map(new Function<String, ApiResult<List<BridgeListBean>>>() {
                        @Override
                        public ApiResult<List<BridgeListBean>> apply(String s) throws Exception {
                            // Same reply layout as parseHouseListResult, with the list typed as
                            // BridgeListBean.
                            JSONObject jsonObject = new JSONObject(s);
                            boolean success = jsonObject.getBoolean("success");
                            String message = jsonObject.getString("message");
                            List<BridgeListBean> dataList;
                            if (success) {
                                String content = jsonObject.getString("content");
                                JSONObject jsonContent = new JSONObject(content);
                                String list = jsonContent.getString("list");

                                int total = jsonContent.getInt("total");
                                // The bridge total is stored under the same status key that the
                                // house lists use in MyTaskManager, so whichever list loads last
                                // sets the total for that status.
                                MyTaskManager.getInstance().setTaskObjectTotal(status, total);
                                if (TextUtils.isEmpty(list)) {
                                    dataList = new ArrayList<>();
                                } else {
                                    dataList = new Gson().fromJson(list, new TypeToken<List<BridgeListBean>>() {
                                    }.getType());
                                }
                            } else {
                                dataList = new ArrayList<>();
                            }
                            ApiResult<List<BridgeListBean>> result = new ApiResult<>();
                            result.setData(dataList);
                            result.setSuccess(success);
                            return result;
                        }
                    }).subscribeOn(Schedulers.io());
        }
    }

    /**
     * 获取道路列表
     *
     * @param pageNo   页码
     * @param pageSize 每页数量
     * @param status   查询状态
     */
    public Observable<ApiResult<List<RoadListBean>>> getRoadUploadList(int pageNo, int pageSize, final int status, final Map<String, String> filterMap) {
        // Status 3 reads road records saved on the device; any other value queries the server.
        if (status == 3) {
            // 查询本地保存的数据
            return Observable.fromCallable(new Callable<ApiResult<List<RoadListBean>>>() {
                @Override
                public ApiResult<List<RoadListBean>> call() throws Exception {
                    List<RoadListBean> roads = new ArrayList<>();
                    HashMap<String, String> filterS = new HashMap<>();
                    HashMap<String, String> dateS = new HashMap<>();
                    HashMap<String, long[]> orderS = new HashMap<>();
                    String taskId = MyTaskManager.getInstance().getMyTaskId();
                    filterS.put("userId", userId);
                    // Type "2" selects the road records in the shared local table.
                    filterS.put("type", "2");
                    filterS.put("taskId", taskId);
                    filterS.put("modifyStatus", "1");
                    if (!TextUtils.isEmpty(filterMap.get("dlbh"))) {
                        dateS.put("dlbh", filterMap.get("dlbh"));
                    }
                    if (!TextUtils.isEmpty(filterMap.get("dlmc"))) {
                        dateS.put("titleName", filterMap.get("dlmc"));
                    }
                    // No paging arguments are passed here, so the page number and size do not
                    // limit the local road query.
                    List<SubmitBean> submitBeans = attributesLocalDataSource.getTaskBeansByUserId(filterS, dateS, orderS);
                    Collections.sort(submitBeans, new Comparator<SubmitBean>() {
                        @Override
                        public int compare(SubmitBean o1, SubmitBean o2) {
                            if (o1 == null && o2 == null) {
                                return 0;
                            } else if (o1 == null) {
                                return 1;
                            } else if (o2 == null) {
                                return -1;
                            } else {
                                return Long.compare(o2.getSaveTime(), o1.getSaveTime());
                            }
                        }
                    });
                    for (SubmitBean submitBean : submitBeans) {
                        RoadListBean roadListBean = GsonUtils.getObject(submitBean.getJson(), RoadListBean.class);
                        // A record whose JSON yields no bean gets an empty RoadListBean, so the
                        // row is still listed with the fields copied from the SubmitBean.
                        if (roadListBean == null) {
                            roadListBean = new RoadListBean();
                        }
                        roadListBean.setBh(submitBean.getBh());
                        roadListBean.setIsAdd(booleanToFlag(submitBean.isAdd()));
                        roadListBean.setStatus(parseStatus(submitBean.getStatus()));
                        roadListBean.setDcsj(submitBean.getSaveTime());
                        // sfsc must be an integer string here as well; otherwise parseInt throws
                        // and the stream errors.
                        roadListBean.setUsfl(Integer.parseInt(submitBean.getSfsc()));

                        roads.add(roadListBean);
                    }
                    ApiResult<List<RoadListBean>> result = new ApiResult<>();
                    long total = attributesLocalDataSource.queryCount(filterS, dateS, orderS);
                    PageInfo pageInfo = new PageInfo();
                    pageInfo.total = (int) total;
                    result.setPageInfo(pageInfo);
                    result.setSuccess(true);
                    result.setData(roads);
                    return result;
                }
            }).subscribeOn(Schedulers.io());
        } else {
            String myTaskId = MyTaskManager.getInstance().getMyTaskId();
            // usfl is fixed at "1" here too; only the parameter order differs from the house
            // requests.
            GetRequest getRequest = EasyHttp.get("road/myRoadList")
                    .baseUrl(HouseUrlManager.getBaseUrl())
                    .params("usfl", "1")
                    .params("pageNum", String.valueOf(pageNo))
                    .params("pageSize", String.valueOf(pageSize));
            // 如果状态参数为负数，则查询全部
            if (status >= 0) {
                getRequest.params("status", String.valueOf(status));
            }
            if (!TextUtils.isEmpty(myTaskId)) {
                getRequest.params("taskId", myTaskId);
            }
            for (Map.Entry<String, String> entry : filterMap.entrySet()) {
                if (entry.getValue() != null) {
                    getRequest.params(entry.getKey(), entry.getValue());
                }
            }

            String lastAreaCode = buildLastAreaCode(filterMap);

            if (!TextUtils.isEmpty(lastAreaCode)) {
                getRequest.params("lastAreaCode", lastAreaCode);
            }

            // An HTTP error body is parsed as a normal reply, and other failures give "", which
            // makes the JSON parse throw.
            return getRequest.execute(String.class)
                    .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                        @Override
                        public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                            if (throwable.getCause() instanceof HttpException) {
                                return Observable.just(((HttpException) (throwable.getCause()))
                                        .response().errorBody().string());
                            } else {
                                return Observable.just("");
                            }
                        }
                    })
                    .map(new Function<String, ApiResult<List<RoadListBean>>>() {
                        @Override
                        public ApiResult<List<RoadListBean>> apply(String s) throws Exception {
                            // The reply needs the same success, message, content, list and total
                            // keys; if one is missing, the JSON call throws.
                            JSONObject jsonObject = new JSONObject(s);
                            boolean success = jsonObject.getBoolean("success");
                            String message = jsonObject.getString("message");
                            List<RoadListBean> dataList;
                            if (success) {
                                String content = jsonObject.getString("content");
                                JSONObject jsonContent = new JSONObject(content);
                                String list = jsonContent.getString("list");
                                int total = jsonContent.getInt("total");
                                // Only a successful reply records the road total for this status
                                // in MyTaskManager.
                                MyTaskManager.getInstance().setTaskObjectTotal(status, total);
                                if (TextUtils.isEmpty(list)) {
                                    dataList = new ArrayList<>();
                                } else {
                                    dataList = new Gson().fromJson(list, new TypeToken<List<RoadListBean>>() {
                                    }.getType());
                                }
                            } else {
                                dataList = new ArrayList<>();
                            }
                            ApiResult<List<RoadListBean>> result = new ApiResult<>();
                            result.setData(dataList);
                            result.setSuccess(success);
                            return result;
                        }
                    })
                    .subscribeOn(Schedulers.io());
        }
    }

    /**
     * Has no local branch and sends no usfl, so status 3 goes to the server as a normal status. It
     * emits the bare list, with no ApiResult wrapper, and never records a total.
     */
    public Observable<List<WatFacListBean>> getWatFacListBean(int pageNo, int pageSize, int status, final Map<String, String> filterMap) {
        //获取列表数据
        GetRequest getRequest = EasyHttp.get("building/facility/myAddOrCheckListFacility")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("pageNum", String.valueOf(pageNo))
                .params("pageSize", String.valueOf(pageSize));
        // 如果状态参数为负数，则查询全部
        if (status >= 0) {
            // A negative status leaves out the status parameter, so all statuses are listed.
            getRequest.params("status", String.valueOf(status));
        }
        // The task id is added only when it is non-empty.
        String myTaskId = MyTaskManager.getInstance().getMyTaskId();
        if (!TextUtils.isEmpty(myTaskId)) {
            getRequest.params("taskId", myTaskId);
        }
        // Every non-null filter is sent as given; no lastAreaCode is built for this list.
        for (Map.Entry<String, String> entry : filterMap.entrySet()) {
            if (entry.getValue() != null) {
                getRequest.params(entry.getKey(), entry.getValue());
            }
        }
        // Error handling matches the other remote lists, so only HTTP error bodies are parsed and
        // other failures reach onError through the failed parse of "".
        return getRequest.execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                        // An HTTP error whose body is a JSON reply with success false ends as an
                        // empty list, so subscribers cannot tell it apart from a list that is
                        // really empty.
                        if (throwable.getCause() instanceof HttpException) {
                            return Observable.just(((HttpException) (throwable.getCause()))
                                    .response().errorBody().string());
                        } else {
                            return Observable.just("");
                        }
                    }
                })
                .map(new Function<String, List<WatFacListBean>>() {
                    @Override
                    public List<WatFacListBean> apply(String s) throws Exception {
                        // success and message must be present or this throws, even though only the
                        // list is returned.
                        JSONObject jsonObject = new JSONObject(s);
                        boolean success = jsonObject.getBoolean("success");
                        String message = jsonObject.getString("message");
                        List<WatFacListBean> dataList;
                        if (success) {
                            String content = jsonObject.getString("content");
                            JSONObject jsonContent = new JSONObject(content);
                            // "total" is not read here, so a reply without it still parses.
                            String list = jsonContent.getString("list");
                            if (TextUtils.isEmpty(list)) {
                                dataList = new ArrayList<>();
                            } else {
                                dataList = new Gson().fromJson(list, new TypeToken<List<WatFacListBean>>() {
                                }.getType());
                            }
                        } else {
                            dataList = new ArrayList<>();
                        }
                        // An empty list is returned both for a failed reply and for an empty
                        // "list" value.
                        return dataList;
                    }
                }).subscribeOn(Schedulers.io());
    }


    /**
     * Status 3 reads pipe records saved on the device; other values query the pipe endpoint.
     */
    public Observable<ApiResult<List<WatPipeListBean>>> getWatPipeListBean(int pageNo, int pageSize, final int status, final Map<String, String> filterMap) {
        if (status == 3) {
            // 查询本地保存的数据
            return Observable.fromCallable(new Callable<ApiResult<List<WatPipeListBean>>>() {
                @Override
                public ApiResult<List<WatPipeListBean>> call() throws Exception {
                    List<WatPipeListBean> pipes = new ArrayList<>();
                    HashMap<String, String> filterS = new HashMap<>();
                    HashMap<String, String> dateS = new HashMap<>();
                    HashMap<String, long[]> orderS = new HashMap<>();
                    String taskId = MyTaskManager.getInstance().getMyTaskId();
                    filterS.put("userId", userId);
                    // Type "5" selects the pipe records in the shared local table.
                    filterS.put("type", "5");
                    filterS.put("taskId", taskId);
                    filterS.put("modifyStatus", "1");
                    // The only local pipe filter is gxlx, added to filterS when it is non-empty;
                    // nothing is put in dateS.
                    if (!TextUtils.isEmpty(filterMap.get("gxlx"))) {
                        filterS.put("gxlx", filterMap.get("gxlx"));
                    }
                    // No paging arguments are passed, so pageNo and pageSize do not limit this
                    // local query.
                    List<SubmitBean> submitBeans = attributesLocalDataSource.getTaskBeansByUserId(filterS, dateS, orderS);
                    Collections.sort(submitBeans, new Comparator<SubmitBean>() {
                        @Override
                        public int compare(SubmitBean o1, SubmitBean o2) {
                            if (o1 == null && o2 == null) {
                                return 0;
                            } else if (o1 == null) {
                                return 1;
                            } else if (o2 == null) {
                                return -1;
                            } else {
                                return Long.compare(o2.getSaveTime(), o1.getSaveTime());
                            }
                        }
                    });

                    for (SubmitBean submitBean : submitBeans) {
                        WatPipeListBean watPipeListBean = GsonUtils.getObject(submitBean.getJson(), WatPipeListBean.class);
                        // The bean is not null-checked, so an empty parse result throws here and
                        // fails the whole list.
                        watPipeListBean.setBh(submitBean.getBh());
                        watPipeListBean.setIsAdd(booleanToFlag(submitBean.isAdd()));
                        watPipeListBean.setStatus(parseStatus(submitBean.getStatus()));
                        watPipeListBean.setUsfl(Integer.parseInt(submitBean.getSfsc()));
                        // Pipe beans hold the survey time as text, so the long save time is
                        // written as its decimal string.
                        watPipeListBean.setDcsj(submitBean.getSaveTime() + "");
                        pipes.add(watPipeListBean);
                    }
                    ApiResult<List<WatPipeListBean>> result = new ApiResult<>();
                    long total = attributesLocalDataSource.queryCount(filterS, dateS, orderS);
                    PageInfo pageInfo = new PageInfo();
                    pageInfo.total = (int) total;
                    result.setPageInfo(pageInfo);
                    result.setData(pipes);
                    result.setSuccess(true);
                    return result;
                }
            }).subscribeOn(Schedulers.io());
        } else {
            //管线
            String myTaskId = MyTaskManager.getInstance().getMyTaskId();
            // Pipe endpoint with usfl "1" and the usual paging, status, task, filter and area
            // parameters.
            GetRequest getRequest = EasyHttp.get("building/facility/myAddOrCheckListPipe")
                    .baseUrl(HouseUrlManager.getBaseUrl())
                    .params("usfl", "1")
                    .params("pageNum", String.valueOf(pageNo))
                    .params("pageSize", String.valueOf(pageSize));
            // 如果状态参数为负数，则查询全部
            if (status >= 0) {
                getRequest.params("status", String.valueOf(status));
            }
            if (!TextUtils.isEmpty(myTaskId)) {
                getRequest.params("taskId", myTaskId);
            }
            for (Map.Entry<String, String> entry : filterMap.entrySet()) {
                if (entry.getValue() != null) {
                    getRequest.params(entry.getKey(), entry.getValue());
                }
            }

            // The area level is resolved as for the other lists, and an empty result sends no
            // lastAreaCode.
            String lastAreaCode = buildLastAreaCode(filterMap);

            if (!TextUtils.isEmpty(lastAreaCode)) {
                getRequest.params("lastAreaCode", lastAreaCode);
            }

            // HTTP error bodies are parsed as normal replies, and other failures give "" and end
            // in onError when parsing.
            return getRequest.execute(String.class)
                    .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                        @Override
                        public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                            if (throwable.getCause() instanceof HttpException) {
                                return Observable.just(((HttpException) (throwable.getCause()))
                                        .response().errorBody().string());
                            } else {
                                return Observable.just("");
                            }
                        }
                    })
                    .map(new Function<String, ApiResult<List<WatPipeListBean>>>() {
                        @Override
                        public ApiResult<List<WatPipeListBean>> apply(String s) throws Exception {
                            JSONObject jsonObject = new JSONObject(s);
                            boolean success = jsonObject.getBoolean("success");
                            String message = jsonObject.getString("message");
                            List<WatPipeListBean> dataList;
                            if (success) {
                                String content = jsonObject.getString("content");
                                JSONObject jsonContent = new JSONObject(content);
                                String list = jsonContent.getString("list");
                                int total = jsonContent.getInt("total");
                                // Only a successful reply stores the pipe total for this status in
                                // MyTaskManager.
                                MyTaskManager.getInstance().setTaskObjectTotal(status, total);
                                if (TextUtils.isEmpty(list)) {
                                    dataList = new ArrayList<>();
                                } else {
                                    dataList = new Gson().fromJson(list, new TypeToken<List<WatPipeListBean>>() {
                                    }.getType());
                                }
                            } else {
                                dataList = new ArrayList<>();
                            }
                            ApiResult<List<WatPipeListBean>> result = new ApiResult<>();
                            result.setData(dataList);
                            result.setSuccess(success);
                            return result;
                        }
                    })
                    .subscribeOn(Schedulers.io());
        }
    }

    //解析状态，空值为0
    private int parseStatus(String status) {
        // Null or "" becomes 0, "4" becomes 4, and any non-numeric text throws
        // NumberFormatException to the calling callable.
        return TextUtils.isEmpty(status) ? 0 : Integer.parseInt(status);
    }

    //将布尔类型转化为int
    private int booleanToFlag(boolean flag) {
        // Maps true to 1 and false to 0 for the integer isAdd field of the list beans.
        return flag ? 1 : 0;
    }

}
