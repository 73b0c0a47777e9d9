/*
 * Loads and caches dictionary data for the app. Form dictionaries come from the remote source and
 * are stored through the inherited mLocalDataSource, with shared-preference timestamps that decide
 * when a refresh is due. Administrative-area levels (province, city, xzqdm, town, village) are
 * downloaded per area through WebDictRepository, parsed from one JSON string and written level by
 * level with SaveDictTask. initAreaDic clears and reloads those levels when the user's area list
 * changes, while the per-area methods add to them. Plain lookups delegate to
 * agDictLocalDataSource, and two static helpers rewrite the current user's role codes.
 */
package com.ixderio.common.dict;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Log;

import com.ixderio.agmobile.busi.bpm.dict.DictRepository;
import com.ixderio.agmobile.busi.bpm.dict.model.Dict;
import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.busi.bpm.dict.model.DictTreeItem;
import com.ixderio.agmobile.busi.bpm.dict.source.local.DictLocalDataSource;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.model.Role;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.sp.SharedPreferencesUtil;
import com.ixderio.agmobile.common.lib.validate.ListUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.common.common.model.AgcloudDict.AgcloudDictTypeCode;
import com.ixderio.common.common.model.CommonAreaBean;
import com.ixderio.common.common.model.NfpcAreaBean;
import com.ixderio.common.common.model.SaveCommonAreaBean;
import com.ixderio.common.dict.remote.AgDictLocalDataSource;
import com.ixderio.common.dict.remote.AgDictRemoteDataSourceNew;
import com.ixderio.common.dict.remote.SaveDictTask;
import com.ixderio.common.dict.web.MyAddRepository;
import com.ixderio.common.dict.web.WebDictRepository;
import com.ixderio.common.dict.web.model.CityBean;
import com.ixderio.common.dict.web.model.ProvinceBean;
import com.ixderio.common.dict.web.model.TownBean;
import com.ixderio.common.dict.web.model.VillageBean;
import com.ixderio.common.dict.web.model.XzqdmBean;
import com.ixderio.common.offline.model.ExpandSynDao;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Desc: 字典库
 */

public class AgDictRepository extends DictRepository {
    /**
     * Preference key for the server timestamp of the last form-dictionary refresh;
     * getLastUpdataDictTime reads it and updateDicts(Context) sends it to isDictNeedUpdate.
     */
    public static final String DICT_LAST_UPDATA_TIME = "DICT_LAST_UPDATA_TIME";
    /**
     * Set to true by refreshDictTime; while it is false, checkDict reports that an update is
     * needed.
     */
    public static final String DICT_IS_LOAD = "DICT_IS_LOAD";
    /**
     * Device time of the last refresh; checkDict compares its age to DY_TIME, which is 3 × 24 × 60
     * × 60 × 1000 = 259,200,000 ms, three days.
     */
    public static final String DICT_LAST_CHECK_TIME = "DICT_LAST_CHECK_TIME";
    /**
     * Both administrative-area keys are written together by refreshXZQDictTime.
     */
    public static final String DICT_XZQ_LAST_LOAD_TIME = "DICT_XZQ_LAST_LOAD_TIME";
    public static final String DICT_XZQ_IS_LOAD = "DICT_XZQ_IS_LOAD";
    //检查时间步长
    public static final long DY_TIME = 3 * 24 * 60 * 60 * 1000L;
    /**
     * Serves the area and parent-type-code lookups, separate from the inherited mLocalDataSource
     * that the refresh chains write to.
     */
    protected AgDictLocalDataSource agDictLocalDataSource;
    /**
     * Set in the first step of updateDicts(Context) and read in a later step of the same chain to
     * build the Pair; it is instance state, so overlapping refreshes on one instance share it.
     */
    private long updateTime = 0;

    /**
     * updateDicts(Context) and its steps cast mRemoteDataSource to AgDictRemoteDataSourceNew, so
     * whatever this constructor assigns must stay that type.
     */
    public AgDictRepository() {
        this.mRemoteDataSource = new AgDictRemoteDataSourceNew();
        this.mLocalDataSource = new DictLocalDataSource();
        agDictLocalDataSource = new AgDictLocalDataSource();
    }

    /**
     * Lookups down to getVillageLabelByValue return plain values, so they run on the caller's
     * thread against local storage.
     */
    public String getLabelByParentTypeCodeAndValue(String parentTypeCode, String value) {
        return agDictLocalDataSource.getLabelByParentTypeCodeAndValue(parentTypeCode, value);
    }

    public String getValueByParentTypeCodeAndLabel(String parentTypeCode, String label) {
        return agDictLocalDataSource.getValueByParentTypeCodeAndLabel(parentTypeCode, label);
    }

    public String getProvinceLabelByValue(String value) {
        return agDictLocalDataSource.getProvinceLabelByValue(value);
    }

    public String getCityLabelByValue(String value) {
        return agDictLocalDataSource.getCityLabelByValue(value);
    }

    public CityBean getCityByValue(String value) {
        return agDictLocalDataSource.getCityByValue(value);
    }

    public XzqdmBean getXzqdmByValue(String value) {
        return agDictLocalDataSource.getXzqdmByValue(value);
    }

    public TownBean getTownByValue(String value) {
        return agDictLocalDataSource.getTownByValue(value);
    }

    public VillageBean getVillageByValue(String value) {
        return agDictLocalDataSource.getVillageByValue(value);
    }

    public String getCityIdByValue(String value) {
        return agDictLocalDataSource.getCityIdByValue(value);
    }

    public String getXzqdmLabelByValue(String value) {
        return agDictLocalDataSource.getXzqdmLabelByValue(value);
    }

    public String getXzqdmIdByValue(String value) {
        return agDictLocalDataSource.getXzqdmIdByValue(value);
    }

    /**
     * Returns the list of dictionary items for the given city value, not a single id.
     */
    public List<IDictItem> getXzqdmIdByCity(String value) {
        return agDictLocalDataSource.getXzqdmIdByCity(value);
    }

    public String getTownLabelByValue(String value) {
        return agDictLocalDataSource.getTownLabelByValue(value);
    }

    public String getTownIdByValue(String value) {
        return agDictLocalDataSource.getTownIdByValue(value);
    }

    /**
     * 判断是否还有下级行政区
     *
     * @param value        行政区ID
     * @param choosedLevel 当前选择的行政区级别(1 省 2 地市 3 行政区 4 乡镇 5 村)
     */
    public boolean checkHasNextArea(String value, int choosedLevel) {
        return agDictLocalDataSource.checkHasNextArea(value, choosedLevel);
    }


    public String getVillageLabelByValue(String value) {
        return agDictLocalDataSource.getVillageLabelByValue(value);
    }

    @Override
    public Observable<List<Boolean>> updateDicts() {
        // Emits one list holding one true per dictionary whose items and tree items were both
        // fetched and saved.
        return mRemoteDataSource.getAllDict()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map((list) -> {
                    // With an empty list nothing is saved and fromIterable emits nothing, so the
                    // final list is empty.
                    if (ListUtil.isEmpty(list)) {
                        return list;
                    }
                    // Runs on the main thread because of the observeOn just above.
                    mLocalDataSource.saveDicts(list); //将大类字典信息保存到数据库
                    return list;
                })
                .flatMap(Observable::fromIterable)
                .observeOn(Schedulers.io())
                .flatMap(new Function<Dict, ObservableSource<? extends Boolean>>() {
                    @Override
                    public ObservableSource<? extends Boolean> apply(Dict dict) throws Exception {
                        //并行加载字典项与字典树并保存到本地
                        return Observable.zip(
                                getDictItemsAndSave(dict),
                                getDictTreeItemsAndSave(dict),
                                (dictItems, dictTreeItems) -> combineDictResults(dictItems, dictTreeItems));
                    }

                    // The two lists are already saved by the time they get here, so only a true
                    // marker is passed on for counting.
                    private Boolean combineDictResults(List dictItems, List dictTreeItems) throws Exception {
                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .toList()
                .toObservable();
    }

    /**
     * 跟新所有字典数据
     *
     * @param context 上下文
     * @return 是否成功刷新
     */
    public Observable<List<Boolean>> updateDicts(Context context) {
        // Zero when no refresh has ever been stored.
        final long lastUpdateTime = getLastUpdataDictTime(context);
        return ((AgDictRemoteDataSourceNew) mRemoteDataSource).isDictNeedUpdate(lastUpdateTime, 0)
                .flatMap(new Function<Long, ObservableSource<List<AgcloudDictTypeCode>>>() {
                    @Override
                    public ObservableSource<List<AgcloudDictTypeCode>> apply(Long newUpdateTime) throws Exception {
                        //是否需要远程更新
                        if ((lastUpdateTime == 0 || lastUpdateTime < newUpdateTime)) {
                            // Kept in the field so the Pair step below can carry it to
                            // refreshDictTime.
                            updateTime = newUpdateTime;
                            return ((AgDictRemoteDataSourceNew) mRemoteDataSource).getAllDictTypeCodes();
                        } else {
                            // The empty list skips the item request and makes the final map return
                            // false.
                            return Observable.just(new ArrayList());
                        }
                    }
                })
                .flatMap(new Function<List<AgcloudDictTypeCode>, ObservableSource<List<DictItem>>>() {
                    @Override
                    public ObservableSource<List<DictItem>> apply(List<AgcloudDictTypeCode> typeCodes) throws Exception {
                        // Requests the items of every type code in one call, and only when there
                        // is at least one code.
                        if (typeCodes.size() > 0) {
                            return ((AgDictRemoteDataSourceNew) mRemoteDataSource).getAllDictItemByTypeCodeList(typeCodes);
                        } else {
                            return Observable.just(new ArrayList());
                        }
                    }
                })
                .flatMap(new Function<List<DictItem>, ObservableSource<Pair<Long, List<DictItem>>>>() {
                    @Override
                    public ObservableSource<Pair<Long, List<DictItem>>> apply(List<DictItem> dictItems) throws Exception {
                        if (dictItems.size() > 0) {
                            // Both branches read the updateTime field at this point, which still
                            // holds the stored value when no fetch was needed.
                            return Observable.just(new Pair<>(updateTime, dictItems));
                        } else {
                            return Observable.just(new Pair<>(updateTime, new ArrayList<DictItem>()));
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Pair<Long, List<DictItem>>, Boolean>() {
                    @Override
                    public Boolean apply(Pair<Long, List<DictItem>> dictItemPair) throws Exception {

                        long timeStamp = dictItemPair.first;
                        List<DictItem> dictItems = dictItemPair.second;

                        // No items means the local cache and every timestamp are left untouched.
                        if (dictItems == null || dictItems.size() == 0) {
                            return false;
                        } else {
                            //先清空本地缓存,后储存新的缓存
                            mLocalDataSource.deleteAllDicts();
                            //保存字典子项信息到数据库
                            mLocalDataSource.saveDictItems(dictItems);
                            //保存更新时间
                            refreshDictTime(context, timeStamp);
                            Log.i("ojc", "刷新表单字典 : " + timeStamp);
                        }
                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .toList()
                .toObservable();
    }

    protected Observable<List<? extends IDictItem>> getDictItemsAndSave(final Dict dict) {
        // Uses the dictionary's type code as the parent type code for its items.
        return getDictItemsAndSave(dict.getTypeCode());
    }

    /**
     * 查询字典子项，并储存
     */
    protected Observable<List<? extends IDictItem>> getDictItemsAndSave(final String typeCode) {
        // Items get their parentTypeCode set before saving so each stored item is tied to its
        // dictionary.
        return mRemoteDataSource.getDictItemByParentTypeCode(typeCode)
                .map((list)->setItemsParentTypeCode(typeCode,list ))
                .observeOn(AndroidSchedulers.mainThread())
                .map((list) -> {
                    return saveDictItemsLocally(list);
                });
    }

    private static List setItemsParentTypeCode(String typecode,List list ) throws Exception {
        // Every element is cast to DictItem; any other element type throws ClassCastException and
        // errors the stream.
        for (DictItem dictItem : (List<DictItem>) list) {
            dictItem.setParentTypeCode(typecode);
        }
        return list;
    }

    private List saveDictItemsLocally(List list) throws Exception {
        // Returns the same list so zip in updateDicts receives the saved items.
        mLocalDataSource.saveDictItems(list);
        return list;
    }


    /**
     * 查询字典子项，并储存再返回User
     */
    public Observable<ApiResult<User>> getDictItemsAndSaveReturnUser(final String typeCode, final ApiResult<User> user) {
        // Same fetch and save as getDictItemsAndSave, but it ends with the ApiResult passed in, so
        // a caller can continue with that result once the items are stored.
        return mRemoteDataSource.getDictItemByParentTypeCode(typeCode)
                .map(new Function<List, List>() {//设置parentTypeCode
                    @Override
                    public List apply(List list) throws Exception {
                        for (Object object : list)
                            ((DictItem) object).setParentTypeCode(typeCode);
                        return list;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map((list) -> {
                    return saveDictItemsAndReturnResult(user,list);
                });
    }

    private ApiResult saveDictItemsAndReturnResult(final ApiResult<User> user,List list) throws Exception {
        // The fetched items are discarded after saving; only the given result is emitted.
        mLocalDataSource.saveDictItems(list);
        return user;
    }

    protected Observable<List<? extends IDictItem>> getDictTreeItemsAndSave(final Dict dict) {
        // Tree counterpart of getDictItemsAndSave, taking the type code from the Dict.
        return mRemoteDataSource.getDictTreeItemByParentTypeCode(dict.getTypeCode())
                .map((list)->setTreeItemsParentTypeCode(dict,list ))
                .observeOn(AndroidSchedulers.mainThread())
                .map((list) -> {
                    return saveDictTreeItemsLocally(list);
                });
    }

    private static List setTreeItemsParentTypeCode(Dict dict,List list ) throws Exception {
        // Casts each element to DictTreeItem before stamping the parent type code.
        for (DictTreeItem dictTreeItem : (List<DictTreeItem>) list) {
            dictTreeItem.setParentTypeCode(dict.getTypeCode());
        }
        return list;
    }

    private  List saveDictTreeItemsLocally(List list) throws Exception {
        // Returns the list unchanged so zip receives it.
        mLocalDataSource.saveDictTreeItems(list);
        return list;
    }

    /**
     * 判断是否需要更新字典
     *
     * @param context 上下文
     * @return true不需要更新
     */
    public boolean checkDict(Context context) {
        // Example: loaded flag true and last check two days ago gives true; four days ago exceeds
        // 259,200,000 ms and gives false; flag false always gives false.
        SharedPreferencesUtil spu = new SharedPreferencesUtil(context);
        boolean isDictLoad = spu.getBoolean(DICT_IS_LOAD, false);
        if (!isDictLoad) {
            return false;
        } else {
            long lastDate = spu.getLong(DICT_LAST_CHECK_TIME, 0);
            long cuDate = System.currentTimeMillis();
            long dt = cuDate - lastDate;
            if (dt > DY_TIME) {
                return false;
            } else {
                return true;
            }

        }
    }

    public void refreshDictTime(Context context, long timeStamp) {
        SharedPreferencesUtil spu = new SharedPreferencesUtil(context);
        spu.setBoolean(DICT_IS_LOAD, true);
        spu.setLong(DICT_LAST_UPDATA_TIME, timeStamp);
        // The stored update time is the server's timestamp, while the check time is the device
        // clock; checkDict uses only the latter.
        spu.setLong(DICT_LAST_CHECK_TIME, System.currentTimeMillis());
    }

    public long getLastUpdataDictTime(Context context) {
        // Returns 0 when nothing is stored, which updateDicts(Context) treats as a forced refresh.
        SharedPreferencesUtil spu = new SharedPreferencesUtil(context);
        long lastDate = spu.getLong(DICT_LAST_UPDATA_TIME, 0);
        return lastDate;
    }

    public void refreshXZQDictTime(Context context, long timeStamp) {
        SharedPreferencesUtil spu = new SharedPreferencesUtil(context);
        spu.setBoolean(DICT_XZQ_IS_LOAD, true);
        spu.setLong(DICT_XZQ_LAST_LOAD_TIME, timeStamp);
    }

    /**
     * 初始化行政区字典表
     */
    @SuppressLint("CheckResult")
    public Observable<Observable<String>> initAreaDic(Context context) {

        WebDictRepository webDictRepository = new WebDictRepository();

        // Emits one inner Observable per downloaded area holding "true" or "false"; subscribers
        // must subscribe to or flatten the inner value. If no area is requested, defaultIfEmpty
        // supplies one "false".
        return webDictRepository.getListRegionByUserId(LoginManager.getInstance().getCurrentUser().getUserId())
                .flatMap(new Function<ApiResult<List<CommonAreaBean>>, ObservableSource<CommonAreaBean>>() {
                    @Override
                    public ObservableSource<CommonAreaBean> apply(ApiResult<List<CommonAreaBean>> listApiResult) throws Exception {
                        // A failed area-list request falls through to an empty stream and so ends
                        // as the default "false".
                        if (listApiResult.isSuccess()) {//获取当前用户对应的行政区编码成功
                            List<CommonAreaBean> listServerCode = listApiResult.getData();
                            Gson gson = new Gson();
                            SharedPreferencesUtil spu = new SharedPreferencesUtil(context);
                            // The serialized area list is compared as a string against the last
                            // saved one to detect a change on the server.
                            String newAreaCodeData = gson.toJson(listServerCode);
                            String saveAreaCodeData = spu.getString("LAST_AREACODE_SAVEDATA", "");
                            // A null province list also forces a full reload.
                            List<ProvinceBean> listLocal = new AgDictRepository().getDicItemFromLocal(ProvinceBean.class);

                            if (!StringUtil.isTwoStringEqual(newAreaCodeData, saveAreaCodeData) || listLocal == null) { //服务器上的行政区域更改了，重新缓存一下，并且更新
                                // The new code list is stored, and the areas of the earlier list
                                // dropped, before any area download runs.
                                // LAST_AREACODE_UPDATETIME is written only after a successful save
                                // further down, so a failed download is retried once the 72-minute
                                // window passes.
                                spu.setString("LAST_AREACODE_SAVEDATA", newAreaCodeData);
                                // Clears all five levels so the saveDic1Local calls below fill
                                // empty tables.
                                for (Class<? extends IDictItem> level : Arrays.asList(ProvinceBean.class, CityBean.class, XzqdmBean.class, TownBean.class, VillageBean.class)) {
                                    mLocalDataSource.deleteAllListDatas(level);
                                }
                                return Observable.fromIterable(listApiResult.getData());
                            } else { //判断行政区对应字典更新时间
                                long lastStamp = spu.getLong("LAST_AREACODE_UPDATETIME", 0);
                                // 72 × 60 × 1000 = 4,320,000 ms. Example: a last update 30 minutes
                                // ago gives an empty stream; 80 minutes ago re-downloads every
                                // area without clearing the tables first.
                                if (System.currentTimeMillis() - lastStamp > 72 * 60 * 1000L) { //是否更新字典
                                    spu.setString("LAST_AREACODE_SAVEDATA", newAreaCodeData);
                                    return Observable.fromIterable(listApiResult.getData());
                                } else {//不需要更新
                                    List<CommonAreaBean> cachList = new ArrayList<>();
                                    return Observable.fromIterable(cachList);
                                }
                            }
                        } else {//后台数据获取异常，不更新行政区域字典中
                            List<CommonAreaBean> cachList = new ArrayList<>();
                            return Observable.fromIterable(cachList);
                        }
                    }
                })
                .flatMap(commonAreaBean -> webDictRepository.getAreaDic(commonAreaBean))
                .map(listApiResult -> {
                    if (listApiResult.isSuccess()) {
                        String source = listApiResult.getData().getFormatAreaString();
                        // An empty formatted string yields "false" without saving and without
                        // moving the timestamp.
                        if (TextUtils.isEmpty(source)) {
                            return Observable.just("false");
                        }
                        // JSONObject.getString throws JSONException when a level key is absent,
                        // which errors the whole stream.
                        JSONObject jsonObject = new JSONObject(source);
                        SaveDictTask<ProvinceBean> provinceTask = new SaveDictTask<>();
                        SaveDictTask<CityBean> cityTask = new SaveDictTask<>();
                        SaveDictTask<XzqdmBean> xzqdmTask = new SaveDictTask<>();
                        SaveDictTask<TownBean> townTask = new SaveDictTask<>();
                        SaveDictTask<VillageBean> villageTask = new SaveDictTask<>();
                        // Levels are written from province down to village; this path uses
                        // saveDic1Local, while the per-area methods below use addSaveDic1Local.
                        provinceTask.saveDic1Local(mLocalDataSource, jsonObject.getString("province"), ProvinceBean.class);
                        cityTask.saveDic1Local(mLocalDataSource, jsonObject.getString("city"), CityBean.class);
                        xzqdmTask.saveDic1Local(mLocalDataSource, jsonObject.getString("xzqdm"), XzqdmBean.class);
                        townTask.saveDic1Local(mLocalDataSource, jsonObject.getString("town"), TownBean.class);
                        villageTask.saveDic1Local(mLocalDataSource, jsonObject.getString("village"), VillageBean.class);
                        SharedPreferencesUtil spu = new SharedPreferencesUtil(context);
                        // Written after each area that saves, so with several areas the last one
                        // to finish sets the time.
                        spu.setLong("LAST_AREACODE_UPDATETIME", System.currentTimeMillis());
                        return Observable.just("true");
                    } else {
                        return Observable.just("false");
                    }
                })
                .defaultIfEmpty(Observable.just("false"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 初始化行政区字典表
     */
    public Observable<String> saveAreaDicFromAreaId(CommonAreaBean commonAreaBean) {

        WebDictRepository webDictRepository = new WebDictRepository();

        // Downloads and stores the levels of a single area; unlike initAreaDic it clears nothing
        // and writes no timestamp, and it emits a plain "true" or "false".
        return webDictRepository.getAreaDic(commonAreaBean)
                .map((listApiResult) -> {
                    if (listApiResult.isSuccess()) {
                        String source = listApiResult.getData().getFormatAreaString();
                        if (TextUtils.isEmpty(source)) {
                            return "false";
                        }
                        JSONObject jsonObject = new JSONObject(source);
                        SaveDictTask<ProvinceBean> provinceTask = new SaveDictTask<>();
                        SaveDictTask<CityBean> cityTask = new SaveDictTask<>();
                        SaveDictTask<XzqdmBean> xzqdmTask = new SaveDictTask<>();
                        SaveDictTask<TownBean> townTask = new SaveDictTask<>();
                        SaveDictTask<VillageBean> villageTask = new SaveDictTask<>();
                        provinceTask.addSaveDic1Local(mLocalDataSource, jsonObject.getString("province"), ProvinceBean.class);
                        cityTask.addSaveDic1Local(mLocalDataSource, jsonObject.getString("city"), CityBean.class);
                        xzqdmTask.addSaveDic1Local(mLocalDataSource, jsonObject.getString("xzqdm"), XzqdmBean.class);
                        townTask.addSaveDic1Local(mLocalDataSource, jsonObject.getString("town"), TownBean.class);
                        villageTask.addSaveDic1Local(mLocalDataSource, jsonObject.getString("village"), VillageBean.class);
                        return "true";
                    } else {
                        return "false";
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取下级行政区
     */
    @SuppressLint("CheckResult")
    public Observable<ApiResult<List<CommonAreaBean>>> getNextLevelAreaDic(String longtitude) {

        WebDictRepository webDictRepository = new WebDictRepository();
        // Passes the argument through unchanged and only sets the threads.
        return webDictRepository.getNextLevelAreaDic(longtitude)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取下级行政区并保存到本地字典
     */
    @SuppressLint("CheckResult")
    public Observable<ApiResult<List<CommonAreaBean>>> saveNextLevelAreaDic(String longtitude) {

        WebDictRepository webDictRepository = new WebDictRepository();


        // formatAreaList wraps the raw next-level result so it exposes both the formatted area
        // string and the area list.
        return webDictRepository.formatAreaList(webDictRepository.getNextLevelAreaDic(longtitude))
                .map((listApiResult) -> {
                    ApiResult<List<CommonAreaBean>> result = new ApiResult<>();
                    if (listApiResult.isSuccess()) {
                        String source = listApiResult.getData().getFormatAreaString();
                        if (TextUtils.isEmpty(source)) {
                            // Failure or an empty string returns the fresh result without calling
                            // setSuccess or setData.
                            return result;
                        }
                        JSONObject jsonObject = new JSONObject(source);
                        SaveDictTask<ProvinceBean> provinceTask = new SaveDictTask<>();
                        SaveDictTask<CityBean> cityTask = new SaveDictTask<>();
                        SaveDictTask<XzqdmBean> xzqdmTask = new SaveDictTask<>();
                        SaveDictTask<TownBean> townTask = new SaveDictTask<>();
                        SaveDictTask<VillageBean> villageTask = new SaveDictTask<>();
                        provinceTask.addSaveDic1Local(mLocalDataSource, jsonObject.getString("province"), ProvinceBean.class);
                        cityTask.addSaveDic1Local(mLocalDataSource, jsonObject.getString("city"), CityBean.class);
                        xzqdmTask.addSaveDic1Local(mLocalDataSource, jsonObject.getString("xzqdm"), XzqdmBean.class);
                        townTask.addSaveDic1Local(mLocalDataSource, jsonObject.getString("town"), TownBean.class);
                        villageTask.addSaveDic1Local(mLocalDataSource, jsonObject.getString("village"), VillageBean.class);
                        result.setSuccess(true);
                        // On success the caller receives the next-level area list, after all five
                        // levels are stored.
                        result.setData(listApiResult.getData().getList());
                        return result;
                    } else {
                        return result;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 根据搜索关键字，获取消防重点单位基础信息
     */
    @SuppressLint("CheckResult")
    public Observable<ApiResult<List<NfpcAreaBean>>> getListByPcCode(String keyWord) {

        WebDictRepository webDictRepository = new WebDictRepository();
        // Passes the keyword through and only sets the threads.
        return webDictRepository.getListByPcCode(keyWord)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 根据搜索关键字，获取消防重点单位基础信息
     */
    @SuppressLint("CheckResult")
    public Observable<ApiResult<List<NfpcAreaBean>>> getListByCode(String keyWord) {

        WebDictRepository webDictRepository = new WebDictRepository();
        // Same as getListByPcCode but calls getListByCode on WebDictRepository.
        return webDictRepository
                .getListByCode(keyWord)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 初始化用户上报的小区列表
     */
    public Observable<String> initUserUploadCityHouseList() {
        MyAddRepository myAddRepository = new MyAddRepository();
        // No schedulers are applied here, so the returned Observable runs as MyAddRepository sets
        // it up; the three methods below follow the same pattern.
        return myAddRepository.getMyUploadCityHouseList();
    }

    /**
     * 初始化用户上报的村列表
     */
    public Observable<String> initUserUploadCountryHouseList() {
        MyAddRepository myAddRepository = new MyAddRepository();
        return myAddRepository.getMyUploadCountryHouseList();
    }

    /**
     * 初始化用户上报的桥列表
     */
    public Observable<String> initUserUploadBridgeList() {
        MyAddRepository myAddRepository = new MyAddRepository();
        return myAddRepository.getMyUploadBridgeHouseList();
    }

    /**
     * 初始化用户上报的道路列表
     */
    public Observable<String> initUserUploadRoadList() {
        MyAddRepository myAddRepository = new MyAddRepository();
        return myAddRepository.getMyUploadRoadList();
    }

    public <T extends IDictItem> List getDicItemFromLocal(Class<T> clazz) {
        // Returns a raw List of the stored items of the given level class.
        return mLocalDataSource.getListDataByClass(clazz);
    }

    public static Boolean isSomebody(String code) {

        // Reads the roles of the current login user; matching uses contains, so code "admin" also
        // matches a role code "corp_admin".
        List<Role> roleList = LoginManager.getInstance().getCurrentUser().getRole();
        for (Role role : roleList) {
            if (role.getOrgRoleCode().contains(code))
                return true;
        }
        return false;
    }

    /**
     * 临时方法,角色切换
     *
     * @param type 0:行政人员  1:村委人员  2:小区人员
     */
    public static void changeRoleType(int type) {
        // Role codes are changed in place on the current user, then the user is written back
        // below.
        User user = LoginManager.getInstance().getCurrentUser();
        RealmList<Role> roleList = user.getRole();
        // Example: type 1 turns a role coded "corp_admin" or "groupadmins" into "distributors"; a
        // role holding none of the three codes is left as it is.
        switch (type) {
            case 0:
                for (Role role : roleList) {
                    if (role.getOrgRoleCode().contains("distributors")
                            || role.getOrgRoleCode().contains("groupadmins")) {
                        role.setOrgRoleCode("corp_admin");
                    }
                }
                break;
            case 1:
                for (Role role : roleList) {
                    if (role.getOrgRoleCode().contains("corp_admin")
                            || role.getOrgRoleCode().contains("groupadmins")) {
                        role.setOrgRoleCode("distributors");
                    }
                }
                break;
            case 2:
                for (Role role : roleList) {
                    if (role.getOrgRoleCode().contains("corp_admin")
                            || role.getOrgRoleCode().contains("distributors")) {
                        role.setOrgRoleCode("groupadmins");
                    }
                }
                break;
            default:
                //设置为行政人员
                boolean hasQx = false;//是否是区
                // Checks whether any role already carries one of the three codes; only when none
                // does is a "corp_admin" role appended.
                for (Role role : roleList) {
                    if (role.getOrgRoleCode().contains("corp_admin")
                            || role.getOrgRoleCode().contains("distributors")
                            || role.getOrgRoleCode().contains("groupadmins")) {
                        hasQx = true;
                    }
                }
                if (!hasQx) {
                    Role role = new Role();
                    role.setOrgRoleCode("corp_admin");
                    roleList.add(role);
                }
                break;
        }

        ExpandSynDao<User> userExpandSynDao = new ExpandSynDao<>();
        // Persists the changed roles so they outlast this call; the DAO is closed right after the
        // single update.
        userExpandSynDao.update(user);
        userExpandSynDao.close();
    }
}
