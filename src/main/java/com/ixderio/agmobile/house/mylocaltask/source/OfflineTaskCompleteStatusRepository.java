/*
 * Serves paged, filtered lists of survey records kept in the device's local store for the current
 * user and task. A query wraps its work in Observable.fromCallable on the io scheduler, so nothing
 * runs until subscription. The work builds filter maps from fixed fields plus non-empty keyword
 * entries, asks the local data source for one page sorted by saveTime and for the total match
 * count, and stores that count in MyTaskManager under the status. It then turns each stored
 * SubmitBean's JSON into a list bean and copies the record's own columns onto it. The methods
 * differ mainly in the type code, the accepted keyword keys and the target bean class.
 */
package com.ixderio.agmobile.house.mylocaltask.source;

import android.text.TextUtils;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.house.myupload.modle.BridgeListBean;
import com.ixderio.agmobile.house.myupload.modle.HouseListBean;
import com.ixderio.agmobile.house.myupload.modle.RoadListBean;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.uploadfacility.source.local.AttributesLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.source.local.IAttributesLocalDataSource;
import com.ixderio.agmobile.house.utils.GsonUtils;
import com.ixderio.agmobile.house.waterfacility.moudle.WatFacListBean;
import com.ixderio.agmobile.house.waterpipe.moudle.WatPipeListBean;
import com.ixderio.common.offline.model.SubmitBean;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class OfflineTaskCompleteStatusRepository implements ITaskCompleteStatusRepository {


    /**
     * Read once in the constructor, so an instance keeps filtering by the user who was logged in
     * when it was created.
     */
    private String userId;
    private List<SubmitBean> submitBeans = new ArrayList<>();

    /**
     * Answers both the page query and the count query; each repository instance creates its own
     * AttributesLocalDataSource.
     */
    private IAttributesLocalDataSource localDataSource = new AttributesLocalDataSource();

    /**
     * Needs a logged-in user, because the current user is dereferenced at once to take its id.
     */
    public OfflineTaskCompleteStatusRepository() {
        userId = LoginManager.getInstance().getCurrentUser().getUserId();
    }

    @Override
    public Observable<List<HouseListBean>> getCityHouseList(final int pageIndex, final int pageSize, final int status, final Map<String, String> keywords) {
        // fromCallable defers all work until subscription and turns any exception thrown inside
        // call, such as a failed number parse, into an onError signal rather than throwing at this
        // call site.
        return Observable.fromCallable(new Callable<List<HouseListBean>>() {
            @Override
            public List<HouseListBean> call() throws Exception {

                List<HouseListBean> houseListBeanList = new ArrayList<>();
                // The task id is read at subscription time, not when the Observable is built, so a
                // task switch between building and subscribing changes which records come back.
                String taskId = MyTaskManager.getInstance().getMyTaskId();

                HashMap<String, String> mainFilterMap = new HashMap<>();
                HashMap<String, String> subFilterMap = new HashMap<>();
                // Never filled in this class, so the data source always receives it empty.
                HashMap<String, long[]> singleFilterMap = new HashMap<>();
                // These four entries are always present and no keyword can replace them, since
                // none of the keyword key arrays contains these names; type 0 keeps this list
                // apart from the other list methods, which use 1, 2, 3 and 5.
                mainFilterMap.put("userId", userId);
                mainFilterMap.put("status", status + "");
                mainFilterMap.put("type", "0");
                mainFilterMap.put("taskId", taskId);

                // Only these keys are copied from keywords into the main filter, and only the next
                // array's keys go into the sub filter; any other keyword key is ignored.
                String[] mainFilterKeys = {"fwlb", "xcdcqk", "reviewStatus", "province", "city", "xzqdm", "town", "village"};
                String[] subFilterKeys = {"fwbh", "mc", "address", "dcr", "jhr"};
                // keywords must be non-null. Null or empty values are skipped so an unfilled
                // search field adds no condition. Example: status 1 with keywords {city=A, mc=b,
                // dcr=""} gives main {userId, status=1, type=0, taskId, city=A} and sub {mc=b}.
                for (String key : mainFilterKeys) {
                    if (!TextUtils.isEmpty(keywords.get(key))) {
                        mainFilterMap.put(key, keywords.get(key));
                    }
                }
                for (String key : subFilterKeys) {
                    if (!TextUtils.isEmpty(keywords.get(key))) {
                        subFilterMap.put(key, keywords.get(key));
                    }
                }
                // Fetches one page ordered by saveTime, passing the caller's pageIndex and
                // pageSize through unchanged; their base and bounds are whatever the data source
                // expects.
                List<SubmitBean> taskBeans = localDataSource.getTaskBeansByUserId(mainFilterMap, subFilterMap, singleFilterMap,
                        "saveTime", pageIndex, pageSize);
                // The count uses the same three maps as the page query, so it is the total number
                // of matching records rather than the page size. It is stored under the status
                // alone, so a later query of any list kind with the same status replaces this
                // value.
                MyTaskManager.getInstance().setTaskObjectTotalMap(status + "",
                        localDataSource.queryCount(mainFilterMap, subFilterMap, singleFilterMap) + "");

                // An empty page yields an empty list, not an error.
                for (SubmitBean bean : taskBeans) {
                    //将json串解析为实体
                    String json = bean.getJson();
                    // The JSON supplies the record's attributes. The following setters overwrite
                    // the bookkeeping fields with values kept on the SubmitBean itself, so those
                    // stored columns win over anything the JSON held.
                    HouseListBean houseListBean = GsonUtils.getObject(json, HouseListBean.class);
                    houseListBean.setBh(bean.getBh());
                    // A true add flag becomes 1 and false becomes 0.
                    houseListBean.setIsAdd(boolToInt(bean.isAdd()));
                    // Integer.parseInt throws on a null or non-numeric sfsc, which ends the whole
                    // list with onError instead of skipping that one record.
                    houseListBean.setUsfl(Integer.parseInt(bean.getSfsc()));
                    houseListBean.setIsSubmit(bean.getIsSubmit());
                    // A null or empty stored status becomes 0; see parseStatus.
                    houseListBean.setStatus(parseStatus(bean.getStatus()));
                    // dcsj takes the save time, the same column the page is sorted by.
                    houseListBean.setDcsj(bean.getSaveTime());
                    houseListBeanList.add(houseListBean);
                }
                return houseListBeanList;
            }
        }).subscribeOn(Schedulers.io());
    }


    /**
     * Same flow as getCityHouseList but with type 1; it also accepts houseType as a main filter
     * and drops mc from the sub filters.
     */
    @Override
    public Observable<List<HouseListBean>> getCountryHouseList(int pageIndex, int pageSize, int status, Map<String, String> keywords) {
        return Observable.fromCallable(new Callable<List<HouseListBean>>() {
            @Override
            public List<HouseListBean> call() throws Exception {
                List<HouseListBean> houseListBeanList = new ArrayList<>();
                String taskId = MyTaskManager.getInstance().getMyTaskId();

                HashMap<String, String> mainFilterMap = new HashMap<>();
                HashMap<String, String> subFilterMap = new HashMap<>();
                HashMap<String, long[]> singleFilterMap = new HashMap<>();
                mainFilterMap.put("userId", userId);
                mainFilterMap.put("status", status + "");
                mainFilterMap.put("type", "1");
                mainFilterMap.put("taskId", taskId);

                String[] mainFilterKeys = {"fwlb", "xcdcqk", "houseType", "reviewStatus", "province",
                        "city", "xzqdm", "town", "village"
                };
                String[] subFilterKeys = {"fwbh", "address", "dcr", "jhr"};
                for (String key : mainFilterKeys) {
                    if (!TextUtils.isEmpty(keywords.get(key))) {
                        mainFilterMap.put(key, keywords.get(key));
                    }
                }
                for (String key : subFilterKeys) {
                    if (!TextUtils.isEmpty(keywords.get(key))) {
                        subFilterMap.put(key, keywords.get(key));
                    }
                }
                List<SubmitBean> taskBeans = localDataSource.getTaskBeansByUserId(mainFilterMap, subFilterMap, singleFilterMap,
                        "saveTime", pageIndex, pageSize);
                MyTaskManager.getInstance().setTaskObjectTotalMap(status + "",
                        localDataSource.queryCount(mainFilterMap, subFilterMap, singleFilterMap) + "");

                for (SubmitBean bean : taskBeans) {
                    String json = bean.getJson();
                    HouseListBean houseListBean = GsonUtils.getObject(json, HouseListBean.class);
                    houseListBean.setBh(bean.getBh());
                    houseListBean.setIsAdd(boolToInt(bean.isAdd()));
                    houseListBean.setUsfl(Integer.parseInt(bean.getSfsc()));
                    houseListBean.setStatus(parseStatus(bean.getStatus()));
                    houseListBean.setIsSubmit(bean.getIsSubmit());
                    houseListBean.setDcsj(bean.getSaveTime());
                    houseListBeanList.add(houseListBean);
                }
                return houseListBeanList;
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<List<RoadListBean>> getRoadUploadList(int pageIndex, int pageSize, int status, Map<String, String> keywords) {
        return Observable.fromCallable(new Callable<List<RoadListBean>>() {
            @Override
            public List<RoadListBean> call() throws Exception {

                List<RoadListBean> roadListBeanList = new ArrayList<>();
                String taskId = MyTaskManager.getInstance().getMyTaskId();

                HashMap<String, String> mainFilterMap = new HashMap<>();
                HashMap<String, String> subFilterMap = new HashMap<>();
                HashMap<String, long[]> singleFilterMap = new HashMap<>();
                mainFilterMap.put("userId", userId);
                mainFilterMap.put("status", status + "");
                mainFilterMap.put("type", "2");
                mainFilterMap.put("taskId", taskId);

                String[] mainFilterKeys = {"reviewStatus", "province", "city", "xzqdm",
                        "town", "village"
                };
                // Road queries accept only review and region keys in the main filter and these
                // four keys in the sub filter.
                String[] subFilterKeys = {"dlbh", "dcr", "jhr", "dlmc"};
                for (String key : mainFilterKeys) {
                    if (!TextUtils.isEmpty(keywords.get(key))) {
                        mainFilterMap.put(key, keywords.get(key));
                    }
                }
                for (String key : subFilterKeys) {
                    if (!TextUtils.isEmpty(keywords.get(key))) {
                        subFilterMap.put(key, keywords.get(key));
                    }
                }
                // Here the count is computed and stored before the page query; both calls use
                // identical filter maps.
                MyTaskManager.getInstance().setTaskObjectTotalMap(status + "",
                        localDataSource.queryCount(mainFilterMap, subFilterMap, singleFilterMap) + "");
                List<SubmitBean> taskBeans = localDataSource.getTaskBeansByUserId(mainFilterMap, subFilterMap, singleFilterMap,
                        "saveTime", pageIndex, pageSize);
                for (SubmitBean bean : taskBeans) {
                    String json = bean.getJson();
                    RoadListBean roadListBean = GsonUtils.getObject(json, RoadListBean.class);
                    roadListBean.setBh(bean.getBh());
                    roadListBean.setIsAdd(boolToInt(bean.isAdd()));
                    roadListBean.setStatus(parseStatus(bean.getStatus()));
                    roadListBean.setDcsj(bean.getSaveTime());
                    roadListBean.setUsfl(Integer.parseInt(bean.getSfsc()));
                    roadListBean.setIsSubmit(bean.getIsSubmit());
                    roadListBeanList.add(roadListBean);
                }
                return roadListBeanList;
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<List<BridgeListBean>> getBridgeHouseList(final int pageIndex, final int pageSize, final int status, final Map<String, String> keywords) {
        return Observable.fromCallable(new Callable<List<BridgeListBean>>() {
            @Override
            public List<BridgeListBean> call() throws Exception {

                List<BridgeListBean> bridgeListBeanList = new ArrayList<>();
                String taskId = MyTaskManager.getInstance().getMyTaskId();

                HashMap<String, String> mainFilterMap = new HashMap<>();
                HashMap<String, String> subFilterMap = new HashMap<>();
                HashMap<String, long[]> singleFilterMap = new HashMap<>();
                mainFilterMap.put("userId", userId);
                mainFilterMap.put("status", status + "");
                // Type 3 selects these records; the flow matches getRoadUploadList, with qlbh and
                // qlmc in place of dlbh and dlmc.
                mainFilterMap.put("type", "3");
                mainFilterMap.put("taskId", taskId);

                String[] mainFilterKeys = {"reviewStatus", "province", "city", "xzqdm",
                        "town", "village"
                };
                String[] subFilterKeys = {"qlbh", "dcr", "jhr", "qlmc"};
                for (String key : mainFilterKeys) {
                    if (!TextUtils.isEmpty(keywords.get(key))) {
                        mainFilterMap.put(key, keywords.get(key));
                    }
                }
                for (String key : subFilterKeys) {
                    if (!TextUtils.isEmpty(keywords.get(key))) {
                        subFilterMap.put(key, keywords.get(key));
                    }
                }
                MyTaskManager.getInstance().setTaskObjectTotalMap(status + "",
                        localDataSource.queryCount(mainFilterMap, subFilterMap, singleFilterMap) + "");
                List<SubmitBean> taskBeans = localDataSource.getTaskBeansByUserId(mainFilterMap, subFilterMap, singleFilterMap,
                        "saveTime", pageIndex, pageSize);

                for (SubmitBean bean : taskBeans) {
                    String json = bean.getJson();
                    BridgeListBean bridgeListBean = GsonUtils.getObject(json, BridgeListBean.class);
                    bridgeListBean.setBh(bean.getBh());
                    bridgeListBean.setIsAdd(boolToInt(bean.isAdd()));
                    bridgeListBean.setStatus(parseStatus(bean.getStatus()));
                    bridgeListBean.setDcsj(bean.getSaveTime());
                    bridgeListBean.setUsfl(Integer.parseInt(bean.getSfsc()));
                    bridgeListBean.setIsSubmit(bean.getIsSubmit());
                    bridgeListBeanList.add(bridgeListBean);
                }
                return bridgeListBeanList;
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<List<WatFacListBean>> getWatFacListBean(int pageIndex, int pageSize, int status, Map<String, String> keywords) {
        return null;
    }

    @Override
    public Observable<List<WatPipeListBean>> getWatPipeListBean(final int pageIndex, final int pageSize,final int status, final Map<String, String> keywords) {
        return Observable.fromCallable(new Callable<List<WatPipeListBean>>() {
            @Override
            public List<WatPipeListBean> call() throws Exception {

                List<WatPipeListBean> watPipeListBeanList = new ArrayList<>();
                String taskId = MyTaskManager.getInstance().getMyTaskId();

                HashMap<String, String> mainFilterMap = new HashMap<>();
                HashMap<String, String> subFilterMap = new HashMap<>();
                HashMap<String, long[]> singleFilterMap = new HashMap<>();
                mainFilterMap.put("userId", userId);
                mainFilterMap.put("status", status + "");
                // Type 5 selects these records; type 4 is queried nowhere in this class.
                mainFilterMap.put("type", "5");
                mainFilterMap.put("taskId", taskId);

                // No region keys are accepted here, so province, city, town and similar entries in
                // keywords have no effect on this list.
                String[] mainFilterKeys = {"reviewStatus",  "gxlx"};
                String[] subFilterKeys = {"dcr", "jhr"};
                for (String key : mainFilterKeys) {
                    if (!TextUtils.isEmpty(keywords.get(key))) {
                        mainFilterMap.put(key, keywords.get(key));
                    }
                }
                for (String key : subFilterKeys) {
                    if (!TextUtils.isEmpty(keywords.get(key))) {
                        subFilterMap.put(key, keywords.get(key));
                    }
                }
                MyTaskManager.getInstance().setTaskObjectTotalMap(status + "",
                        localDataSource.queryCount(mainFilterMap, subFilterMap, singleFilterMap) + "");
                List<SubmitBean> taskBeans = localDataSource.getTaskBeansByUserId(mainFilterMap, subFilterMap, singleFilterMap,
                        "saveTime", pageIndex, pageSize);

                for (SubmitBean bean : taskBeans) {
                    String json = bean.getJson();
                    WatPipeListBean watPipeListBean = GsonUtils.getObject(json, WatPipeListBean.class);
                    watPipeListBean.setBh(bean.getBh());
                    watPipeListBean.setIsAdd(boolToInt(bean.isAdd()));
                    watPipeListBean.setStatus(parseStatus(bean.getStatus()));
                    watPipeListBean.setUsfl(Integer.parseInt(bean.getSfsc()));
                    // The save time is appended to an empty string so that it is passed as text.
                    watPipeListBean.setDcsj(bean.getSaveTime() + "");
                    watPipeListBean.setIsSubmit(bean.getIsSubmit());
                    watPipeListBeanList.add(watPipeListBean);
                }
                return watPipeListBeanList;
            }
        }).subscribeOn(Schedulers.io());
    }


    /**
     * Null or empty input returns 0, so "" gives 0 and "3" gives 3; any other non-numeric text
     * throws NumberFormatException, which inside a query surfaces as onError.
     */
    private int parseStatus(String status) {
        return TextUtils.isEmpty(status) ? 0 : Integer.parseInt(status);
    }

    /**
     * Converts the stored boolean add flag to the 1 or 0 integer that the list beans take.
     */
    private int boolToInt(boolean isAdd) {
        return isAdd ? 1 : 0;
    }


}
