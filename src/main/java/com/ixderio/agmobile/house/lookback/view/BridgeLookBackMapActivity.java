/*
 * Hosts a web map page for reviewing bridges, houses, roads and water pipes, and exposes
 * @JavascriptInterface methods that the page calls. initArguments reads launch extras into fields
 * and into mWebLayerInitBean, initUrl adds the layer list and returns the page URL, and loadData
 * sends the finished setup to the page's initData function. When the user selects features, a
 * query method fetches each feature's detail, caches it in mQueryString by bh, and has
 * finishPostData send the formatted batch to getResults. Delete, edit, form and merge calls later
 * look up that cache by bh. RefreshListEven posts tell the page which layers to refresh.
 */
package com.ixderio.agmobile.house.lookback.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.organization.model.Organization;
import com.ixderio.agmobile.common.lib.json.JsonUtil;
import com.ixderio.agmobile.common.lib.location.DetailAddress;
import com.ixderio.agmobile.common.lib.log.LogUtil;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.bridge.moudle.BridgeDetailBean;
import com.ixderio.agmobile.house.bridge.moudle.BridgeInfoBean;
import com.ixderio.agmobile.house.bridge.source.BridgeOfflineRepository;
import com.ixderio.agmobile.house.bridge.source.BridgeRepository;
import com.ixderio.agmobile.house.bridge.source.IBridgeRepository;
import com.ixderio.agmobile.house.bridge.util.BridgeMapChangeManage;
import com.ixderio.agmobile.house.bridge.view.BridgeTableActivity;
import com.ixderio.agmobile.house.lookback.model.BridgeLookBackLayerRepository;
import com.ixderio.agmobile.house.offline.utils.TaskUtil;
import com.ixderio.agmobile.house.road.moudle.RoadInfoDetail;
import com.ixderio.agmobile.house.road.moudle.RoadRealBean;
import com.ixderio.agmobile.house.road.moudle.RoadSectionDetailBean;
import com.ixderio.agmobile.house.road.moudle.RoadSectionInfoBean;
import com.ixderio.agmobile.house.road.source.IRoadRepository;
import com.ixderio.agmobile.house.road.source.RoadOfflineRepository;
import com.ixderio.agmobile.house.road.source.RoadRepository;
import com.ixderio.agmobile.house.road.util.RoadFacilityManager;
import com.ixderio.agmobile.house.road.util.RoadMapChangeManage;
import com.ixderio.agmobile.house.road.util.RoadUtils;
import com.ixderio.agmobile.house.road.view.RoadFormActivity;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseDetailBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseInfoBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.RefreshListEven;
import com.ixderio.agmobile.house.uploadfacility.source.HouseOfflineRepository;
import com.ixderio.agmobile.house.uploadfacility.source.HouseRepository;
import com.ixderio.agmobile.house.uploadfacility.source.IHouseRepository;
import com.ixderio.agmobile.house.uploadfacility.source.local.AttributesLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.util.HouseMapChangeManage;
import com.ixderio.agmobile.house.uploadfacility.util.MyUploadLayerRefreshManager;
import com.ixderio.agmobile.house.uploadfacility.util.SelectParamUtil;
import com.ixderio.agmobile.house.uploadfacility.view.appear.HouseTableActivity;
import com.ixderio.agmobile.house.utils.DeleteTipDialog;
import com.ixderio.agmobile.house.utils.GsonUtils;
import com.ixderio.common.common.util.IntentLike;
import com.ixderio.agmobile.house.waterpipe.moudle.WatPipeDetailInfoBean;
import com.ixderio.agmobile.house.waterpipe.moudle.WatPipeInfoBean;
import com.ixderio.agmobile.house.waterpipe.source.IWatPipeRepository;
import com.ixderio.agmobile.house.waterpipe.source.WatPipeOfflineRepository;
import com.ixderio.agmobile.house.waterpipe.source.WatPipeRepository;
import com.ixderio.agmobile.house.waterpipe.util.WaterPipeChangeManager;
import com.ixderio.agmobile.house.waterpipe.view.WatPipeTableActivity;
import com.ixderio.agmobile.house.webmap.moudle.WebBridgeInitBean;
import com.ixderio.agmobile.house.webmap.moudle.WebCommonBean;
import com.ixderio.agmobile.house.webmap.moudle.WebHouseSplitBean;
import com.ixderio.agmobile.house.webmap.moudle.WebLayerInitBean;
import com.ixderio.agmobile.house.webmap.moudle.WebQueryParamBean;
import com.ixderio.agmobile.house.webmap.view.BaseMapWebActivity;
import com.ixderio.agmobile.house.webmap.view.MapWebEditActivity;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.model.AGSelectParam;
import com.ixderio.common.common.model.ObjectType;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.util.GeodesicUtils;
import com.ixderio.common.common.util.MapUtil;
import com.ixderio.common.dict.AgDictRepository;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills in the base class hooks initView, initArguments, initUrl, loadData and finishLoad, and
 * adds the page-facing methods. The base class supplies webView, tb_dispatch_title and
 * compositeDisposable, which are used throughout without being declared here.
 */
public class BridgeLookBackMapActivity extends BaseMapWebActivity {

    private String TAG = BridgeLookBackMapActivity.class.getSimpleName();

    /**
     * Built up in steps before the page receives it. initArguments stores types, task status, map
     * type, taskcoor and empty filtrate and dislodge lists. initUrl adds the layers. loadData
     * replaces taskcoor and wraps the bean in a WebBridgeInitBean for initData.
     */
    private WebLayerInitBean mWebLayerInitBean = new WebLayerInitBean();

    /**
     * 查询结果，按编号缓存
     */
    Map<String, WebCommonBean> mQueryString = new HashMap<>();

    private String mTaskId;

    private String mWeb_coor;

    private boolean isLeader = false;
    /**
     * 添加类型
     */
    private ArrayList<Integer> mAddTypes;

    /**
     * 1 房屋查询 2 道路查询 3 桥梁查询 4 供水管线查询
     */
    private int mQueryType = 0;
    /**
     * 任务类型
     */
    private String mTaskType;

    private String mDislodge;

    private String mAreaId;

    private String mSubTaskType;

    private int mTaskStatus;

    private String mTaskLeaderId;

    /**
     * 标题
     */
    private String mTitle;

    /**
     * 是否是样本
     */
    private boolean mIsSample = false;

    /**
     * 样本是否可完成
     */
    private boolean mSampCanFinish = false;

    private String mSampPass;

    /**
     * 审批意见
     */
    private String mSampOpinion;

    private ArrayList<String> mAttachedHouseIdArr;

    /**
     * 当前登录人id
     */
    private String mUserId ;

    /**
     * 筛选条件
     */
    private Map<String, String> mFilterParams;

    private AttributesLocalDataSource attributesLocalDataSource;

    /**
     * 1-管理员 2-区级 3-普通 4-调查 5-检查
     */
    private String userType = "";

    /**
     * Dictionary lookups used only by putXzqh to turn province, city, xzqdm and town codes into
     * display labels.
     */
    AgDictRepository adr = new AgDictRepository();

    private boolean isPropertiesMulti = false;

    private int mIsLoad = 0;

    private int mShouldLoad = 1;

    /**
     * 本次查询的总数
     */
    private int mMaxQuery = 1;

    /**
     * 已返回结果的查询数
     */
    private int mLoad = 1;

    @Override
    protected void initView() {
        // Registration is guarded because EventBus throws when the same subscriber registers
        // twice. onDestroy unregisters it. Registration lets onRefreshMapEven receive
        // RefreshListEven posts, including those this activity makes itself after deletes, adds
        // and merges.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        super.initView();
        tb_dispatch_title.setMoreButtonText("数据列表");
        // The title bar's extra button opens the look-back list screen with EXTRA_TYPE 3 and
        // leaves this map open underneath.
        tb_dispatch_title.setMoreButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BridgeLookBackMapActivity.this, MyLookBackListActivity.class);
                intent.putExtra("EXTRA_TYPE", 3);
                startActivity(intent);
            }
        });

        // Each later check overwrites the earlier ones, so when several role flags are true the
        // last matching one wins. For example, a user flagged both admin and check ends with "5".
        // With no flag set, userType stays the empty string.
        if (UserConstant.isAdmin) {
            userType = "1";
        }
        if (UserConstant.isDistrict) {
            userType = "2";
        }
        if (UserConstant.isOrdinary) {
            userType = "3";
        }
        if (UserConstant.isSurvey) {
            userType = "4";
        }
        if (UserConstant.isCheck) {
            userType = "5";
        }
    }

    @Override
    @SuppressLint("CheckResult")
    protected void loadData() {
        // Sends the layer setup to the page. The unit code of the current user's first
        // organization replaces the taskcoor that initArguments chose. The current user must have
        // at least one organization, because get(0) is read without a size check.
        WebBridgeInitBean webInitBean = new WebBridgeInitBean();
        String orgCodes = ((Organization) LoginManager.getInstance().getCurrentUser().getOrganizations().get(0)).getUnitGbCode();
        mWebLayerInitBean.setTaskcoor(orgCodes);
        webInitBean.setBridgeContent(mWebLayerInitBean);
        String result = JsonUtil.getJson(webInitBean);

        // The JSON is placed in the call unquoted, so the page's initData receives a JavaScript
        // object rather than a string. Nothing is sent when serialization gives an empty string or
        // the WebView is gone.
        if (!TextUtils.isEmpty(result) & webView != null) {
            webView.loadUrl("javascript:initData(" + result + ");");
        }
    }

    @Override
    protected void finishLoad() {
        super.finishLoad();
        // Task type "4" is stored as offline table type "5". Any other value, including null, is
        // passed to saveOfflineDate unchanged.
        if (StringUtil.isTwoStringEqual("4", mTaskType)) {
            saveOfflineDate("5");
        } else {
            //保存离线库表类型
            saveOfflineDate(mTaskType);
        }
    }

    @Override
    @SuppressLint("CheckResult")
    protected void initArguments() {
        super.initArguments();
        // Arguments are read from the shared IntentLike holder rather than from getIntent(). The
        // edit methods below fill that same holder before starting other screens.
        attributesLocalDataSource = new AttributesLocalDataSource();
        // Requires a logged-in user. getCurrentUser() is dereferenced directly here and in
        // loadData.
        mUserId = LoginManager.getInstance().getCurrentUser().getUserId();
        IntentLike intentLike = IntentLike.getIntentLike();
        isPropertiesMulti = intentLike.getBooleanExtra("EXTRA_PROPERTIESMULTI",false);
        // The add types are fixed to 0 and 1 here rather than taken from the launch extras. The
        // same list object goes to the web layer bean and is later read by initUrl.
        mAddTypes = new ArrayList<>();
        mAddTypes.add(0);
        mAddTypes.add(1);
        mAttachedHouseIdArr = (ArrayList<String>) intentLike.getSerializableExtra("EXTRA_ATTACHEDHOUSEIDARR");
        mWebLayerInitBean.setTypes(mAddTypes);

        // EXTRA_TYPE is the fallback when StringUtil.isNull reports EXTRA_TASKTYPE as missing.
        // finishLoad reads the resulting mTaskType to pick the offline table type.
        mTaskType = intentLike.getStringExtra("EXTRA_TASKTYPE");
        if (StringUtil.isNull(mTaskType)) {
            mTaskType = intentLike.getStringExtra("EXTRA_TYPE");
        }
        mDislodge = intentLike.getStringExtra("bh");
        mAreaId = intentLike.getStringExtra("EXTRA_AREA_ID");
        mSubTaskType = intentLike.getStringExtra("EXTRA_TASK_SUB_TYPE");
        // Defaults to 1 when the extra is absent. The same value goes to the page and, later, to
        // every form intent as EXTRA_TASK_STATUS.
        mTaskStatus = intentLike.getIntExtra("EXTRA_TASK_STATUS", 1);
        mWebLayerInitBean.setTaskStatus(mTaskStatus);
        mTaskLeaderId = intentLike.getStringExtra("EXTRA_TASKLEADERID");
        mTaskId = intentLike.getStringExtra("EXTRA_TASKID");
        mTitle = intentLike.getStringExtra("EXTRA_TITLE");
        mIsSample = intentLike.getBooleanExtra("EXTRA_TASK_ISSAMPLE", false);
        mWeb_coor = intentLike.getStringExtra("EXTRA_MAP_COOR");
        mSampCanFinish = intentLike.getBooleanExtra("EXTRA_TASK_CANFINISH", false);
        mSampPass = intentLike.getStringExtra("EXTRA_SAMP_PASS");
        mSampOpinion = intentLike.getStringExtra("EXTRA_SAMP_OPINION");
        mFilterParams = intentLike.getMapExtra("EXTRA_FILTER_PARAMS");
        // With a task id, or in properties-multi mode, the map type is 3 for a sample task and 2
        // otherwise, and the shared TaskUtil.taskCoor is used whenever it is non-null. Without
        // either, the map type is 2, and taskCoor is used only when an area id was also given;
        // otherwise an empty string is sent. loadData later overrides taskcoor in either case.
        if (StringUtil.isNotNull(mTaskId) || isPropertiesMulti) {
            mWebLayerInitBean.setMaptype(mIsSample ? 3 : 2);
            if (null != TaskUtil.taskCoor) {
                mWebLayerInitBean.setTaskcoor(TaskUtil.taskCoor);
            } else {
                mWebLayerInitBean.setTaskcoor("");
            }
            mWebLayerInitBean.setFiltrate(new ArrayList<>());
        } else {
            mWebLayerInitBean.setMaptype(2);
            if (StringUtil.isNotNull(mAreaId) && StringUtil.isNotNull(TaskUtil.taskCoor)) {
                mWebLayerInitBean.setTaskcoor(TaskUtil.taskCoor);
            } else {
                mWebLayerInitBean.setTaskcoor("");
            }
            mWebLayerInitBean.setFiltrate(new ArrayList<>());
        }
        // The dislodge list is always sent empty, whatever mDislodge holds.
        mWebLayerInitBean.setDislodge(new ArrayList<>());

    }

    @Override
    protected String initUrl() {
        // Uses mIsSample and mAddTypes, so initArguments must have run first. The null argument is
        // passed straight to getLoadLayerInfoList. The returned URL is the bridge look-back page
        // for the base class to load.
        String webUrl = HouseUrlManager.WEB_BRIDGE_LOOKBACK;
        BridgeLookBackLayerRepository layerRepository = new BridgeLookBackLayerRepository(false, mIsSample, mAddTypes);
        mWebLayerInitBean.setLayers(layerRepository.getLoadLayerInfoList(null));
        tb_dispatch_title.setTitle("桥梁设施回头看");
        return webUrl;
    }

    @JavascriptInterface
    @SuppressLint("CheckResult")
    public void queryHouse(String queryParam) throws JSONException {
        // Called by the page with a JSON array of selected house features, on the WebView's
        // JavaScript bridge thread rather than the UI thread. Each feature's detail is fetched
        // separately, and each outcome (success, offline rebuild or error) is cached under its bh
        // before reaching finishPostData. When the last one arrives, the batch goes to the page. A
        // malformed jsonStr in a feature throws JSONException out of this method.
        LogUtil.d(TAG, "查询房屋信息：queryHouse:" + queryParam);
        Gson gson = new Gson();
        List<WebQueryParamBean> queryParams = gson.fromJson(queryParam, new TypeToken<List<WebQueryParamBean>>() {
        }.getType());
        // A null or empty list returns before the counters are reset, so the page receives no
        // getResults call for that request.
        if (null == queryParams || 0 == queryParams.size()) {
            return;
        }
        // The reset is queued on the main thread before any request is subscribed. Result
        // callbacks are also delivered on the main thread through observeOn, so the cache and
        // counters are cleared before the first callback writes to them.
        runOnUiThread(() -> {
            mMaxQuery = queryParams.size();
            mLoad = 1;
            mQueryString.clear();
        });
        // HouseUrlManager.OFFLINE picks the local database or the server once per call. Every
        // feature in this batch uses the same source.
        IHouseRepository houseRepository = HouseUrlManager.OFFLINE ? new HouseOfflineRepository() : new HouseRepository();
        mQueryType = 1;
        for (WebQueryParamBean bean : queryParams) {

            JSONObject obj = new JSONObject(bean.getJsonStr());
            String htkStatus = obj.optString("htk_status");
            if (htkStatus.equals("null")) {
                htkStatus = "";
            }

            // Requests start inside the loop and may complete in any order. Results are matched to
            // features by bh, not by position in the list.
            Disposable disposable = houseRepository
                    .getHouseDetail(bean.getFwlb(), bean.getBh())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        //离线的用于loadUrl传值web界面
                        if (HouseUrlManager.OFFLINE && !result.isSuccess()) {
                            //从我的上图获取图斑属性为空
                            JSONObject attributes = new JSONObject(bean.getJsonStr());
                            String bh = attributes.optString("bh");
                            String type = attributes.optString("fwlb");
                            String fwbh = attributes.optString("fwbh");
                            attributes.optString("fwmj");
                            String xzqdm = attributes.optString("xzqdm");
                            String htklx = attributes.optString("htklx");
                            String locked = attributes.optString("locked");
                            HouseInfoBean detail = new HouseInfoBean();
                            HouseDetailBean houseDetailBean = new HouseDetailBean();
                            houseDetailBean.setIsAdd(0);
                            houseDetailBean.setStatus(attributes.optInt("status"));
                            houseDetailBean.setBh(bh);
                            // The category attribute is normalised through reBulidFwlb. For
                            // example, "0120" becomes "0120", and an empty attribute becomes
                            // "0130".
                            houseDetailBean.setFwlb(reBulidFwlb(type));
                            houseDetailBean.setXzqdm(xzqdm);
                            houseDetailBean.setFwbh(fwbh);
                            houseDetailBean.setHtklx(htklx);
                            houseDetailBean.setLocked(locked);
                            houseDetailBean.setFwmj(null);
                            if (isPropertiesMulti) {
                                // The geometry is copied only in properties-multi mode. getString
                                // throws when geom is missing, and RxJava then routes that
                                // exception to the error lambda below, which caches a failure for
                                // this bh.
                                houseDetailBean.setPoints(attributes.getString("geom"));
                            }
                            houseDetailBean.setDcmj(null);

                            detail.setHis(houseDetailBean);
                            detail.setReal(houseDetailBean);

                            WebCommonBean<HouseInfoBean> common = new WebCommonBean<>();
                            common.setObject(detail);
                            common.setSuccess(true);
                            common.setHis(bean.getLayerName().contains("his"));
                            mQueryString.put(bean.getBh(), common);
                        } else {

                            HouseInfoBean detail = result.getData();
                            //样本编辑
                            if (detail != null && !mIsSample && !(detail.getReal() == null || !Integer.valueOf(1).equals(detail.getReal().getSamp()) || HouseUrlManager.SAMP_CAN_EDIT)) {
                                WebCommonBean<HouseInfoBean> common = new WebCommonBean<>();
                                common.setSuccess(true);
                                common.setHis(bean.getLayerName().contains("his"));
                                mQueryString.put(bean.getBh(), common);
                                common.setObject(detail);
                                finishPostData();
                                return;
                            }
                            //新增房屋核查
                            if (detail != null && !(detail.getReal() == null || 0 != detail.getReal().getStatus() || !UserConstant.isQC || UserConstant.isSurvey)) {
                                WebCommonBean<HouseInfoBean> common = new WebCommonBean<>();
                                common.setSuccess(false);
                                common.setHis(bean.getLayerName().contains("his"));
                                mQueryString.put(bean.getBh(), common);
                                common.setMessage("该房屋为未调查房屋，不可检核");
                                finishPostData();
                                return;
                            }
                            // Default case: the server's data, message and success flag are cached
                            // as received. A failed result with null data stays a failure and is
                            // not formatted.
                            WebCommonBean<HouseInfoBean> common = new WebCommonBean<>();
                            common.setObject(result.getData());
                            common.setMessage(result.getMessage());
                            common.setSuccess(result.isSuccess());
                            common.setHis(bean.getLayerName().contains("his"));
                            mQueryString.put(bean.getBh(), common);
                        }
                        finishPostData();

                    }, throwable -> {
                        // A failed request still counts toward the batch. It is cached as a
                        // failure carrying the exception message, so the page gets an entry for
                        // every bh even when a request errors.
                        WebCommonBean<HouseInfoBean> common = new WebCommonBean<>();
                        common.setSuccess(false);
                        common.setMessage(throwable.getMessage());
                        common.setHis(bean.getLayerName().contains("his"));
                        mQueryString.put(bean.getBh(), common);
                        finishPostData();
                        throwable.printStackTrace();
                    });
            // Adding the subscription to the base class container lets it be disposed together
            // with the others. When the container is null, the request still runs but is not
            // tracked.
            if (compositeDisposable != null) compositeDisposable.add(disposable);
        }
    }

    /**
     * Normalises a category code by substring, in this order: a value containing "110" becomes
     * "0110", else one containing "120" becomes "0120", and anything else becomes "0130". That
     * includes the empty string optString returns for a missing attribute.
     */
    private String reBulidFwlb(String fwlb){
        if (fwlb.contains("110")){
            return  "0110";
        }else if (fwlb.contains("120")){
            return  "0120";
        }else {
            return  "0130";
        }
    }

    @JavascriptInterface
    @SuppressLint("CheckResult")
    public void queryBridge(String queryParam) throws JSONException {
        // Same batching as queryHouse, but fetches by bh and dcr_id from the bridge repository and
        // sets mQueryType to 3. fomatQueryToWeb then casts each cached object to BridgeInfoBean.
        LogUtil.d(TAG, "查询桥梁信息：queryBridge:" + queryParam);
        Gson gson = new Gson();
        List<WebQueryParamBean> queryParams = gson.fromJson(queryParam, new TypeToken<List<WebQueryParamBean>>() {
        }.getType());
        if (null == queryParams || 0 == queryParams.size()) {
            return;
        }
        runOnUiThread(() -> {
            mMaxQuery = queryParams.size();
            mLoad = 1;
            mQueryString.clear();
        });
        mQueryType = 3;
        IBridgeRepository baseRepository = HouseUrlManager.OFFLINE ? new BridgeOfflineRepository() : new BridgeRepository();
        for (WebQueryParamBean bean : queryParams) {
            JSONObject obj = new JSONObject(bean.getJsonStr());
            String htkStatus = obj.optString("htk_status");
            if (htkStatus.equals("null")) {
                htkStatus = "";
            }
            Disposable disposable = baseRepository.getBridgeInfoDetail(bean.getBh(), bean.getDcr_id())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        //离线的用于loadUrl传值web界面
                        if (HouseUrlManager.OFFLINE && !result.isSuccess()) {
                            //从我的上图获取图斑属性为空
                            JSONObject attributes = new JSONObject(bean.getJsonStr());
                            String bh = attributes.optString("bh");
                            String qlbh = attributes.optString("qlbh");
                            String htklx = attributes.optString("htklx");
                            String locked = attributes.optString("locked");

                            BridgeInfoBean detail = new BridgeInfoBean();
                            BridgeDetailBean bridgeDetailBean = new BridgeDetailBean();
                            bridgeDetailBean.setIsAdd(0);
                            bridgeDetailBean.setHtklx(htklx);
                            bridgeDetailBean.setLocked(locked);
                            bridgeDetailBean.setStatus(attributes.optInt("status"));
                            bridgeDetailBean.setBh(bh);
                            bridgeDetailBean.setQlbh(qlbh);
                            detail.setReal(bridgeDetailBean);
                            WebCommonBean<BridgeInfoBean> common = new WebCommonBean<>();

                            common.setObject(detail);
                            common.setSuccess(true);
                            common.setHis(bean.getLayerName().contains("his"));
                            mQueryString.put(bean.getBh(), common);
                        } else {
                            BridgeInfoBean detail = result.getData();

                            //样本编辑
                            if (detail != null && !mIsSample && !(detail.getReal() == null || !Integer.valueOf(1).equals(detail.getReal().getSamp()) || HouseUrlManager.SAMP_CAN_EDIT)) {
                                WebCommonBean<BridgeInfoBean> common = new WebCommonBean<>();
                                common.setSuccess(true);
                                common.setObject(detail);
                                common.setHis(bean.getLayerName().contains("his"));
                                mQueryString.put(bean.getBh(), common);
                                finishPostData();
                                return;
                            }
                            //新增桥梁核查
                            if (detail != null && !(detail.getReal() == null || 0 != detail.getReal().getStatus() || !UserConstant.isQC || UserConstant.isSurvey)) {
                                WebCommonBean<BridgeInfoBean> common = new WebCommonBean<>();
                                common.setSuccess(false);
                                common.setHis(bean.getLayerName().contains("his"));
                                mQueryString.put(bean.getBh(), common);
                                common.setSuccess(true);
                                common.setObject(detail);
                                finishPostData();
                                return;
                            }
                            // Default case: the server's data, message and success flag are cached
                            // as received.
                            WebCommonBean<BridgeInfoBean> common = new WebCommonBean<>();
                            common.setObject(result.getData());
                            common.setMessage(result.getMessage());
                            common.setSuccess(result.isSuccess());
                            common.setHis(bean.getLayerName().contains("his"));
                            mQueryString.put(bean.getBh(), common);
                        }
                        finishPostData();

                    }, throwable -> {
                        // Errors are cached as failures with the exception message and still
                        // advance the batch counter.
                        WebCommonBean<BridgeInfoBean> common = new WebCommonBean<>();
                        common.setSuccess(false);
                        common.setMessage(throwable.getMessage());
                        common.setHis(bean.getLayerName().contains("his"));
                        mQueryString.put(bean.getBh(), common);
                        finishPostData();
                        throwable.printStackTrace();
                    });
            if (compositeDisposable != null) compositeDisposable.add(disposable);
        }
    }


    @JavascriptInterface
    @SuppressLint("CheckResult")
    public void queryRoad(String queryParam) throws JSONException {
        // Same batching as queryHouse for roads, fetched by bh and dcr_id. mQueryType 2 makes
        // fomatQueryToWeb cast cached objects to RoadInfoDetail.
        LogUtil.d(TAG, "查询道路信息：queryRoad:" + queryParam);
        Gson gson = new Gson();
        List<WebQueryParamBean> queryParams = gson.fromJson(queryParam, new TypeToken<List<WebQueryParamBean>>() {
        }.getType());
        if (null == queryParams || 0 == queryParams.size()) {
            return;
        }
        runOnUiThread(() -> {
            mMaxQuery = queryParams.size();
            mLoad = 1;
            mQueryString.clear();
        });
        mQueryType = 2;
        IRoadRepository roadRepository = HouseUrlManager.OFFLINE ? new RoadOfflineRepository() : new RoadRepository();
        for (WebQueryParamBean bean : queryParams) {
            JSONObject obj = new JSONObject(bean.getJsonStr());
            String htkStatus = obj.optString("htk_status");
            if (htkStatus.equals("null")) {
                htkStatus = "";
            }
            Disposable disposable = roadRepository.getRoadInfoDetail(bean.getBh(), bean.getDcr_id())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        // When offline and the local lookup fails, a RoadInfoDetail is rebuilt
                        // from the feature's attributes with a one-element section list holding an
                        // empty section. Because that list is not empty, jumpRoadEdit takes its
                        // per-section branch and builds from the empty section instead of the
                        // feature's start and end points.
                        if (HouseUrlManager.OFFLINE && !result.isSuccess()) {
                            //离线新增图斑
                            //从我的上图获取图斑属性为空
                            JSONObject attributes = new JSONObject(bean.getJsonStr());
                            String bh = attributes.optString("bh");
                            String dlbh = attributes.optString("dlbh");
                            String htklx = attributes.optString("htklx");
                            String locked = attributes.optString("locked");

                            RoadInfoDetail detail = new RoadInfoDetail();
                            List<RoadSectionDetailBean> roadSectionList = new ArrayList<>();
                            RoadRealBean roadRealBean = new RoadRealBean();
                            RoadSectionDetailBean sectionDetailBean = new RoadSectionDetailBean();
                            roadSectionList.add(sectionDetailBean);
                            roadRealBean.setIsAdd(0);
                            roadRealBean.setHtklx(htklx);
                            roadRealBean.setLocked(locked);
                            roadRealBean.setStatus(attributes.optInt("status"));
                            roadRealBean.setBh(bh);
                            roadRealBean.setDlbh(dlbh);
                            detail.setReal(roadRealBean);
                            detail.setRoadSectionList(roadSectionList);
                            WebCommonBean<RoadInfoDetail> common = new WebCommonBean<>();
                            common.setObject(detail);
                            common.setSuccess(true);
                            common.setHis(bean.getLayerName().contains("his"));
                            mQueryString.put(bean.getBh(), common);

                        } else {

                            RoadInfoDetail detail = result.getData();
                            //样本编辑
                            if (detail != null && !mIsSample && !(detail.getReal() == null || !Integer.valueOf(1).equals(detail.getReal().getSamp()) || HouseUrlManager.SAMP_CAN_EDIT)) {
                                WebCommonBean<RoadInfoDetail> common = new WebCommonBean<>();
                                common.setSuccess(true);
                                common.setHis(bean.getLayerName().contains("his"));
                                mQueryString.put(bean.getBh(), common);
                                common.setObject(detail);
                                finishPostData();
                                return;
                            }
                            //新增道路核查
                            if (detail != null && !(detail.getReal() == null || 0 != detail.getReal().getStatus() || !UserConstant.isQC || UserConstant.isSurvey)) {
                                WebCommonBean<RoadInfoDetail> common = new WebCommonBean<>();
                                common.setSuccess(true);
                                common.setObject(detail);
                                common.setHis(bean.getLayerName().contains("his"));
                                mQueryString.put(bean.getBh(), common);
                                finishPostData();
                                return;
                            }
                            // Default case: the server's data, message and success flag are cached
                            // as received.
                            WebCommonBean<RoadInfoDetail> common = new WebCommonBean<>();
                            common.setObject(result.getData());
                            common.setMessage(result.getMessage());
                            common.setSuccess(result.isSuccess());
                            common.setHis(bean.getLayerName().contains("his"));
                            mQueryString.put(bean.getBh(), common);

                        }
                        finishPostData();
                    }, throwable -> {
                        // Errors are cached as failures with the exception message and still
                        // advance the batch counter.
                        WebCommonBean<RoadInfoDetail> common = new WebCommonBean<>();
                        common.setSuccess(false);
                        common.setMessage(throwable.getMessage());
                        common.setHis(bean.getLayerName().contains("his"));
                        mQueryString.put(bean.getBh(), common);
                        finishPostData();
                        throwable.printStackTrace();
                    });
            if (compositeDisposable != null) compositeDisposable.add(disposable);
        }
    }

    @JavascriptInterface
    @SuppressLint("CheckResult")
    public void queryWaterPipe(String queryParam) {
        // Same batching for water pipes, with mQueryType 4. There is no offline rebuild here: a
        // failed offline lookup falls through to the default case and is cached as a failure with
        // its message. No attribute JSON is parsed, so this method declares no JSONException.
        LogUtil.d(TAG, "查询供水管线：queryWaterPipe:" + queryParam);
        Gson gson = new Gson();
        List<WebQueryParamBean> queryParams = gson.fromJson(queryParam, new TypeToken<List<WebQueryParamBean>>() {
        }.getType());
        if (null == queryParams || 0 == queryParams.size()) {
            return;
        }
        runOnUiThread(() -> {
            mMaxQuery = queryParams.size();
            mLoad = 1;
            mQueryString.clear();
        });
        mQueryType = 4;
        IWatPipeRepository watPipeRepository = HouseUrlManager.OFFLINE ? new WatPipeOfflineRepository() : new WatPipeRepository();
        for (WebQueryParamBean bean : queryParams) {
            Disposable disposable = watPipeRepository.getWaterPipeInfoDetail(bean.getBh(), bean.getDcr_id())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        WatPipeInfoBean detail = result.getData();

                        //样本编辑
                        if (detail != null && !mIsSample && !(detail.getReal() == null || !Integer.valueOf(1).equals(detail.getReal().getSamp()) || HouseUrlManager.SAMP_CAN_EDIT)) {

                            WebCommonBean<WatPipeInfoBean> common = new WebCommonBean<>();
                            common.setSuccess(false);
                            common.setHis(bean.getLayerName().contains("his"));
                            mQueryString.put(bean.getBh(), common);
                            common.setMessage("该管线正在核查中");
                            finishPostData();
                            return;
                        }
                        //新增管线核查
                        if (detail != null && !(detail.getReal() == null || 0 != detail.getReal().getStatus() || !UserConstant.isQC || UserConstant.isSurvey)) {
                            WebCommonBean<WatPipeInfoBean> common = new WebCommonBean<>();
                            common.setSuccess(false);
                            common.setHis(bean.getLayerName().contains("his"));
                            mQueryString.put(bean.getBh(), common);
                            common.setMessage("该管线为未调查管线，不可检核");
                            finishPostData();
                            return;
                        }
                        // Default case: the server's data, message and success flag are cached as
                        // received.
                        WebCommonBean<WatPipeInfoBean> common = new WebCommonBean<>();
                        common.setObject(result.getData());
                        common.setMessage(result.getMessage());
                        common.setSuccess(result.isSuccess());
                        common.setHis(bean.getLayerName().contains("his"));
                        mQueryString.put(bean.getBh(), common);

                        finishPostData();

                    }, throwable -> {
                        // Errors are cached as failures with the exception message and still
                        // advance the batch counter.
                        WebCommonBean<WatPipeInfoBean> common = new WebCommonBean<>();
                        common.setSuccess(false);
                        common.setMessage(throwable.getMessage());
                        common.setHis(bean.getLayerName().contains("his"));
                        mQueryString.put(bean.getBh(), common);
                        finishPostData();
                        throwable.printStackTrace();
                    });
            if (compositeDisposable != null) compositeDisposable.add(disposable);
        }
    }

    /**
     * 房屋图斑删除
     *
     * @param coor  图斑坐标
     * @param param 图斑信息
     */
    @JavascriptInterface
    public void houseDelete(String coor, String param) {
        // Dialogs must be shown on the UI thread, and this method runs on the JavaScript bridge
        // thread, hence runOnUiThread. In country-form mode the user only confirms and the delete
        // sends empty reasons. Otherwise DeleteTipDialog returns scyy and qtscyy values under the
        // "fwscyy" key, and the page is reset before the delete starts.
        LogUtil.d(TAG, "房屋图斑删除：" + "houseDelete" + coor + "----" + param);
        runOnUiThread(() -> {
            if (HouseUrlManager.IS_COUNTRY_FORM) {
                DialogUtil.MessageBox(BridgeLookBackMapActivity.this, "提示", "删除后不可恢复，是否确认删除？", (dialog, which) -> {
                    try {
                        JSONObject obj = new JSONObject(param);
                        String bh = String.valueOf(obj.get("bh"));
                        String houseType = String.valueOf(obj.get("fwlb"));
                        // The bean comes from the latest queryHouse cache. If the bh is not
                        // cached, common is null; the resulting exception is caught below and
                        // shown as a failed delete.
                        WebCommonBean<HouseInfoBean> common = mQueryString.get(bh);
                        HouseInfoBean houseInfoBean = common.getObject();

                        Observable<ApiResult<String>> stringApiResultObservable;
                        // Offline deletes send the cached record's fields, taken from his or real
                        // according to which layer the feature came from. The empty reasons are
                        // put after the merge, so they replace any bean fields with the same
                        // names.
                        if (HouseUrlManager.OFFLINE) {
                            HashMap<String, String> paramMap = new HashMap<>();
                            if (common.isHis()) {
                                paramMap.putAll(MapUtil.objectToMap2(houseInfoBean.getHis(), false));
                            } else {
                                paramMap.putAll(MapUtil.objectToMap2(houseInfoBean.getReal(), false));
                            }
                            paramMap.put("scyy", "");
                            paramMap.put("qtscyy", "");

                            stringApiResultObservable = new HouseOfflineRepository().deleteHouse(paramMap);
                        } else {
                            // Online deletes need only the category and the bh, with empty
                            // reasons.
                            stringApiResultObservable = new HouseRepository().deleteHouse(houseType, bh, "", "");
                        }

                        stringApiResultObservable
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(result -> {
                                    if (result != null && result.isSuccess()) {
                                        ToastUtil.shortToast(BridgeLookBackMapActivity.this, "删除成功");
                                        // On success, the bh is removed from the upload-layer
                                        // tracking under code 1, and a plain RefreshListEven is
                                        // posted (onRefreshMapEven here receives it too). Result
                                        // code 1 is set so the caller can tell that something was
                                        // deleted.
                                        MyUploadLayerRefreshManager.getInstance().removeUploadBh(bh, 1);
                                        EventBus.getDefault().post(new RefreshListEven());
                                        setResult(1);
                                    } else {
                                        // A null result and a server failure are reported
                                        // differently: the null case asks the user to retry, the
                                        // other shows the server message.
                                        ToastUtil.shortToast(BridgeLookBackMapActivity.this, "删除失败:" + (result == null ? "请重试" : result.getMessage()));
                                    }
                                }, throwable -> {
                                    throwable.printStackTrace();
                                    ToastUtil.shortToast(BridgeLookBackMapActivity.this, "删除失败");
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.shortToast(BridgeLookBackMapActivity.this, "删除失败");
                    }
                }, (dialog, which) -> {
                });
            } else {
                DeleteTipDialog.showTipDialog(BridgeLookBackMapActivity.this, "fwscyy", (scyy, qtscyy) -> {
                    // The page is reset as soon as the user confirms the tip dialog, before the
                    // request runs and whatever its outcome.
                    webView.loadUrl("javascript:reset();");
                    try {
                        JSONObject obj = new JSONObject(param);
                        String bh = String.valueOf(obj.get("bh"));
                        String houseType = String.valueOf(obj.get("fwlb"));

                        WebCommonBean<HouseInfoBean> common = mQueryString.get(bh);
                        HouseInfoBean houseInfoBean = common.getObject();
                        Observable<ApiResult<String>> stringApiResultObservable;
                        if (HouseUrlManager.OFFLINE) {
                            HashMap<String, String> paramMap = new HashMap<>();
                            if (common.isHis()) {
                                // For a feature from the his layer, the page's coordinates are
                                // added to the field map before merging, so the offline delete
                                // receives them. Real-layer deletes do not send coor.
                                Map<String, String> objectHisMap = MapUtil.objectToMap2(houseInfoBean.getHis(), false);
                                objectHisMap.put("coor", coor);
                                paramMap.putAll(objectHisMap);
                            } else {
                                paramMap.putAll(MapUtil.objectToMap2(houseInfoBean.getReal(), false));
                            }
                            // The user's scyy and qtscyy are put after the bean fields, so they
                            // replace any bean fields with the same names.
                            paramMap.put("scyy", scyy);
                            paramMap.put("qtscyy", qtscyy);

                            stringApiResultObservable = new HouseOfflineRepository().deleteHouse(paramMap);
                        } else {
                            stringApiResultObservable = new HouseRepository().deleteHouse(houseType, bh, scyy, qtscyy);
                        }

                        stringApiResultObservable
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(result -> {
                                    if (result != null && result.isSuccess()) {
                                        ToastUtil.shortToast(BridgeLookBackMapActivity.this, "删除成功");
                                        // Same success handling as the country-form path: the bh
                                        // is dropped from upload tracking with code 1, a refresh
                                        // event is posted, and result code 1 is set.
                                        MyUploadLayerRefreshManager.getInstance().removeUploadBh(bh, 1);
                                        EventBus.getDefault().post(new RefreshListEven());
                                        setResult(1);
                                    } else {
                                        ToastUtil.shortToast(BridgeLookBackMapActivity.this, "删除失败:" + (result == null ? "请重试" : result.getMessage()));
                                    }
                                }, throwable -> {
                                    throwable.printStackTrace();
                                    ToastUtil.shortToast(BridgeLookBackMapActivity.this, "删除失败");
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.shortToast(BridgeLookBackMapActivity.this, "删除失败");
                    }

                });
            }
        });

    }


    /**
     * 道路图斑删除
     *
     * @param coor  图斑坐标
     * @param param 图斑信息
     */
    @JavascriptInterface
    public void roadDelete(String coor, String param) {
        // Same two dialog paths as houseDelete, using the "dlscyy" key for the tip dialog. The
        // online delete also needs the feature's status, parsed from the attribute JSON. A missing
        // status makes opt return null and toString throw, which the catch reports as a failed
        // delete.
        LogUtil.d(TAG, "道路图斑删除：" + "roadDelete" + coor + "----" + param);

        runOnUiThread(() -> {
            if (HouseUrlManager.IS_COUNTRY_FORM) {
                DialogUtil.MessageBox(BridgeLookBackMapActivity.this, "提示", "删除后不可恢复，是否确认删除？", (dialog, which) -> {
                    try {
                        JSONObject obj = new JSONObject(param);
                        String bh = String.valueOf(obj.get("bh"));

                        int status = Integer.valueOf(obj.opt("status").toString());

                        WebCommonBean<RoadInfoDetail> common = mQueryString.get(bh);
                        RoadInfoDetail detail = common.getObject();
                        Observable<ApiResult<String>> deleteRoad;
                        if (HouseUrlManager.OFFLINE) {
                            HashMap<String, String> paramMap = new HashMap<>();
                            Map<String, String> roadRealMap = new HashMap<>();
                            Map<String, String> roadRfsMap = new HashMap<>();
                            // The offline field map is assembled in this order: real fields, then
                            // empty reasons, then rfs fields, which replace any clashing keys.
                            // Section and facility lists are added as JSON strings only when they
                            // are non-empty.
                            roadRealMap = MapUtil.objectToMap2(detail.getReal(), false);
                            roadRfsMap = MapUtil.objectToMap2(detail.getRfs(), false);

                            paramMap.putAll(roadRealMap);
                            paramMap.put("scyy", "");
                            paramMap.put("qtscyy", "");
                            if (roadRfsMap != null) {
                                paramMap.putAll(roadRfsMap);
                            }

                            if (detail.getRoadSectionList() != null && detail.getRoadSectionList().size() > 0) {
                                paramMap.put("roadSectionList", GsonUtils.getJson(detail.getRoadSectionList()));
                            }
                            if (detail.getRoadFacilityList() != null && detail.getRoadFacilityList().size() > 0) {
                                paramMap.put("roadFacilityList", GsonUtils.getJson(detail.getRoadFacilityList()));
                            }

                            deleteRoad = new RoadOfflineRepository().deleteRoad(paramMap);
                        } else {
                            // Online deletes send bh and status with empty reasons.
                            deleteRoad = new RoadRepository().deleteRoad(bh, status, "", "");
                        }

                        deleteRoad
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(result -> {
                                    if (result != null && result.isSuccess()) {
                                        ToastUtil.shortToast(BridgeLookBackMapActivity.this, "删除成功");
                                        // Success drops the bh from upload tracking under code 2
                                        // and posts a ROAD refresh, which onRefreshMapEven turns
                                        // into the road layer codes.
                                        MyUploadLayerRefreshManager.getInstance().removeUploadBh(bh, 2);
                                        EventBus.getDefault().post(new RefreshListEven(ObjectType.ROAD));
                                        setResult(1);
                                    } else {
                                        ToastUtil.shortToast(BridgeLookBackMapActivity.this, "删除失败:" + (result == null ? "请重试" : result.getMessage()));
                                    }
                                }, throwable -> {
                                    throwable.printStackTrace();
                                    ToastUtil.shortToast(BridgeLookBackMapActivity.this, "删除失败");
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.shortToast(BridgeLookBackMapActivity.this, "删除失败");
                    }
                }, (dialog, which) -> {
                });
            } else {
                DeleteTipDialog.showTipDialog(BridgeLookBackMapActivity.this, "dlscyy", (scyy, qtscyy) -> {
                    webView.loadUrl("javascript:reset();");
                    try {
                        JSONObject obj = new JSONObject(param);
                        int status = Integer.valueOf(obj.opt("status").toString());
                        String bh = String.valueOf(obj.get("bh"));

                        WebCommonBean<RoadInfoDetail> common = mQueryString.get(bh);
                        RoadInfoDetail detail = common.getObject();
                        Observable<ApiResult<String>> deleteRoad;
                        if (HouseUrlManager.OFFLINE) {
                            HashMap<String, String> paramMap = new HashMap<>();
                            Map<String, String> roadRealMap = new HashMap<>();
                            Map<String, String> roadRfsMap = new HashMap<>();
                            roadRealMap = MapUtil.objectToMap2(detail.getReal(), false);
                            roadRfsMap = MapUtil.objectToMap2(detail.getRfs(), false);

                            // Here coor is put first, so a real-record field with the same key
                            // would replace it. The user's reasons are put after the real fields,
                            // and rfs fields are merged last.
                            paramMap.put("coor", coor);
                            paramMap.putAll(roadRealMap);
                            paramMap.put("scyy", scyy);
                            paramMap.put("qtscyy", qtscyy);
                            if (roadRfsMap != null) {
                                paramMap.putAll(roadRfsMap);
                            }

                            if (detail.getRoadSectionList() != null && detail.getRoadSectionList().size() > 0) {
                                paramMap.put("roadSectionList", GsonUtils.getJson(detail.getRoadSectionList()));
                            }
                            if (detail.getRoadFacilityList() != null && detail.getRoadFacilityList().size() > 0) {
                                paramMap.put("roadFacilityList", GsonUtils.getJson(detail.getRoadFacilityList()));
                            }

                            deleteRoad = new RoadOfflineRepository().deleteRoad(paramMap);
                        } else {
                            // Online deletes pass the user's reasons along with bh and status.
                            deleteRoad = new RoadRepository().deleteRoad(bh, status, scyy, qtscyy);
                        }

                        deleteRoad
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(result -> {
                                    if (result != null && result.isSuccess()) {
                                        ToastUtil.shortToast(BridgeLookBackMapActivity.this, "删除成功");
                                        MyUploadLayerRefreshManager.getInstance().removeUploadBh(bh, 2);
                                        EventBus.getDefault().post(new RefreshListEven(ObjectType.ROAD));
                                        setResult(1);
                                    } else {
                                        ToastUtil.shortToast(BridgeLookBackMapActivity.this, "删除失败:" + (result == null ? "请重试" : result.getMessage()));
                                    }
                                }, throwable -> {
                                    throwable.printStackTrace();
                                    ToastUtil.shortToast(BridgeLookBackMapActivity.this, "删除失败");
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.shortToast(BridgeLookBackMapActivity.this, "删除失败");
                    }

                });
            }
        });

    }


    /**
     * 桥梁图斑删除
     *
     * @param coor  图斑坐标
     * @param param 图斑信息
     */
    @JavascriptInterface
    public void bridgeDelete(String coor, String param) {
        // Same two dialog paths as houseDelete for bridges, using the "qlscyy" key. The cached
        // BridgeInfoBean from the latest queryBridge supplies the offline fields.
        LogUtil.d(TAG, "桥梁图斑删除：" + coor + "----" + param);

        runOnUiThread(() -> {
            if (HouseUrlManager.IS_COUNTRY_FORM) {
                DialogUtil.MessageBox(BridgeLookBackMapActivity.this, "提示", "删除后不可恢复，是否确认删除？", (dialog, which) -> {
                    try {
                        JSONObject obj = new JSONObject(param);
                        String bh = String.valueOf(obj.get("bh"));

                        WebCommonBean<BridgeInfoBean> common = mQueryString.get(bh);
                        BridgeInfoBean bridgeInfoBean = common.getObject();
                        Observable<ApiResult<String>> deleteBridge;
                        if (HouseUrlManager.OFFLINE) {
                            HashMap<String, String> paramMap = new HashMap<>();
                            // In the bridge offline map the empty reasons are put first, so any
                            // real-record fields with the same names replace them.
                            paramMap.put("scyy", "");
                            paramMap.put("qtscyy", "");
                            paramMap.putAll(MapUtil.objectToMap2(bridgeInfoBean.getReal(), false));
                            deleteBridge = new BridgeOfflineRepository().deleteBridge(paramMap);
                        } else {
                            // Online bridge deletes need only the bh and the two reasons.
                            deleteBridge = new BridgeRepository().deleteBridge(bh, "", "");
                        }

                        deleteBridge
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(result -> {
                                    if (result != null && result.isSuccess()) {
                                        ToastUtil.shortToast(BridgeLookBackMapActivity.this, "删除成功");
                                        // Success drops the bh from upload tracking under code 3
                                        // and posts a BRIDGE refresh.
                                        MyUploadLayerRefreshManager.getInstance().removeUploadBh(bh, 3);
                                        EventBus.getDefault().post(new RefreshListEven(ObjectType.BRIDGE));
                                        setResult(1);
                                    } else {
                                        ToastUtil.shortToast(BridgeLookBackMapActivity.this, "删除失败:" + (result == null ? "请重试" : result.getMessage()));
                                    }
                                }, throwable -> {
                                    throwable.printStackTrace();
                                    ToastUtil.shortToast(BridgeLookBackMapActivity.this, "删除失败");
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.shortToast(BridgeLookBackMapActivity.this, "删除失败");
                    }
                }, (dialog, which) -> {
                });
            } else {
                DeleteTipDialog.showTipDialog(BridgeLookBackMapActivity.this, "qlscyy", (scyy, qtscyy) -> {
                    webView.loadUrl("javascript:reset();");
                    try {
                        JSONObject obj = new JSONObject(param);
                        String bh = String.valueOf(obj.get("bh"));

                        WebCommonBean<BridgeInfoBean> common = mQueryString.get(bh);
                        BridgeInfoBean bridgeInfoBean = common.getObject();
                        Observable<ApiResult<String>> deleteBridge;
                        if (HouseUrlManager.OFFLINE) {
                            HashMap<String, String> paramMap = new HashMap<>();
                            Map<String, String> bridgeDetailMap = new HashMap<>();
                            // coor and the user's reasons are put before the real-record fields,
                            // so those fields replace them on a key clash.
                            paramMap.put("coor", coor);
                            paramMap.put("scyy", scyy);
                            paramMap.put("qtscyy", qtscyy);
                            paramMap.putAll(MapUtil.objectToMap2(bridgeInfoBean.getReal(), false));
                            deleteBridge = new BridgeOfflineRepository().deleteBridge(paramMap);
                        } else {
                            deleteBridge = new BridgeRepository().deleteBridge(bh, scyy, qtscyy);
                        }

                        deleteBridge
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(result -> {
                                    if (result != null && result.isSuccess()) {
                                        ToastUtil.shortToast(BridgeLookBackMapActivity.this, "删除成功");
                                        // Same success handling as the country-form path: upload
                                        // code 3, a BRIDGE refresh and result code 1.
                                        MyUploadLayerRefreshManager.getInstance().removeUploadBh(bh, 3);
                                        EventBus.getDefault().post(new RefreshListEven(ObjectType.BRIDGE));
                                        setResult(1);
                                    } else {
                                        ToastUtil.shortToast(BridgeLookBackMapActivity.this, "删除失败:" + (result == null ? "请重试" : result.getMessage()));
                                    }
                                }, throwable -> {
                                    throwable.printStackTrace();
                                    ToastUtil.shortToast(BridgeLookBackMapActivity.this, "删除失败");
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.shortToast(BridgeLookBackMapActivity.this, "删除失败");
                    }

                });
            }
        });

    }

    /**
     * 供水管线删除
     *
     * @param coor  图斑坐标
     * @param param 图斑信息
     */
    @JavascriptInterface
    public void deleteWaterPipe(String coor, String param) {
        // Both paths use plain confirmation dialogs, and both send empty reasons. Only the
        // confirmation text differs, and the non-country path also sends coor when offline. The
        // page is not reset here, unlike the other three delete methods.
        LogUtil.d(TAG, "供水管线图斑删除：" + "deleteWaterPipe：" + coor + "----" + param);

        runOnUiThread(() -> {
            if (HouseUrlManager.IS_COUNTRY_FORM) {
                DialogUtil.MessageBox(BridgeLookBackMapActivity.this, "提示", "删除后不可恢复，是否确认删除？", (dialog, which) -> {
                    try {
                        String bh = String.valueOf(new JSONObject(param).get("bh"));
                        WebCommonBean<WatPipeInfoBean> common = mQueryString.get(bh);
                        WatPipeInfoBean watPipeInfoBean = common.getObject();
                        Observable<ApiResult<String>> deletePipe;
                        if (HouseUrlManager.OFFLINE) {
                            HashMap<String, String> paramMap = new HashMap<>();
                            paramMap.put("scyy", "");
                            paramMap.put("qtscyy", "");
                            // Offline pipe deletes preset customerCount to "0" and mjtz and ywlx
                            // to empty strings. The real-record fields merged afterwards replace
                            // them when the bean carries those keys.
                            paramMap.put("customerCount", "0");
                            paramMap.put("mjtz", "");
                            paramMap.put("ywlx", "");
                            paramMap.putAll(MapUtil.objectToMap2(watPipeInfoBean.getReal(), false));
                            deletePipe = new WatPipeOfflineRepository().deleteWaterPipe(paramMap);
                        } else {
                            // Online pipe deletes need only the bh.
                            deletePipe = new WatPipeRepository().deleteWaterPipe(bh);
                        }
                        deletePipe
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(result -> {
                                    if (result != null && result.isSuccess()) {
                                        ToastUtil.shortToast(BridgeLookBackMapActivity.this, "删除成功");
                                        // Success drops the bh from upload tracking under code 7
                                        // and posts a WATERPIPE refresh, which maps to its own
                                        // layer code in onRefreshMapEven.
                                        MyUploadLayerRefreshManager.getInstance().removeUploadBh(bh, 7);
                                        EventBus.getDefault().post(new RefreshListEven(ObjectType.WATERPIPE));
                                        setResult(1);
                                    } else {
                                        ToastUtil.shortToast(BridgeLookBackMapActivity.this, "删除失败:" + (result == null ? "请重试" : result.getMessage()));
                                    }
                                }, throwable -> {
                                    throwable.printStackTrace();
                                    ToastUtil.shortToast(BridgeLookBackMapActivity.this, "删除失败");
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.shortToast(BridgeLookBackMapActivity.this, "删除失败");
                    }
                }, (dialog, which) -> {
                });
            } else {
                DialogUtil.MessageBox(BridgeLookBackMapActivity.this, "提示", "是否删除选中项？", (dialog, which) -> {
                    try {
                        JSONObject obj = new JSONObject(param);
                        String bh = String.valueOf(obj.get("bh"));
                        WebCommonBean<WatPipeInfoBean> common = mQueryString.get(bh);
                        WatPipeInfoBean watPipeInfoBean = common.getObject();
                        Observable<ApiResult<String>> deletePipe;
                        if (HouseUrlManager.OFFLINE) {
                            HashMap<String, String> paramMap = new HashMap<>();
                            // Unlike the country-form path, the page's coordinates are included in
                            // the offline field map before the real fields are merged.
                            paramMap.put("coor", coor);
                            paramMap.put("scyy", "");
                            paramMap.put("qtscyy", "");
                            paramMap.put("customerCount", "0");
                            paramMap.put("mjtz", "");
                            paramMap.put("ywlx", "");
                            paramMap.putAll(MapUtil.objectToMap2(watPipeInfoBean.getReal(), false));
                            deletePipe = new WatPipeOfflineRepository().deleteWaterPipe(paramMap);
                        } else {
                            deletePipe = new WatPipeRepository().deleteWaterPipe(bh);
                        }
                        deletePipe
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(result -> {
                                    if (result != null && result.isSuccess()) {
                                        ToastUtil.shortToast(BridgeLookBackMapActivity.this, "删除成功");
                                        MyUploadLayerRefreshManager.getInstance().removeUploadBh(bh, 7);
                                        EventBus.getDefault().post(new RefreshListEven(ObjectType.WATERPIPE));
                                        setResult(1);
                                    } else {
                                        ToastUtil.shortToast(BridgeLookBackMapActivity.this, "删除失败:" + (result == null ? "请重试" : result.getMessage()));
                                    }
                                }, throwable -> {
                                    throwable.printStackTrace();
                                    ToastUtil.shortToast(BridgeLookBackMapActivity.this, "删除失败");
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.shortToast(BridgeLookBackMapActivity.this, "删除失败");
                    }
                }, (dialog, which) -> {
                });
            }
        });

    }

    /**
     * Each cached result reaches this method on the main thread. With three features, the first
     * two calls raise mLoad to 2 and then 3 and return; the third finds 3 < 3 false and sends.
     * Every cached entry is then formatted and passed to the page's getResults in one array, in
     * HashMap order rather than request order.
     */
    private void finishPostData() {
        if (mLoad < mMaxQuery) {
            mLoad ++;
            return;
        }
        List<WebCommonBean> list = new ArrayList<>();
        for (Map.Entry<String, WebCommonBean> c : mQueryString.entrySet()) {
            list.add(fomatQueryToWeb(c.getValue()));
        }
        // serializeNulls keeps null fields as JSON nulls, so the page sees every key of each bean
        // even when its value is empty.
        String result = new GsonBuilder().serializeNulls().create().toJson(list);
        LogUtil.d("web_page", "完成查询，传递参数给h5：" + result);
        if (webView != null) {
            webView.loadUrl("javascript:getResults(" + result + ");");
        }
    }

    /**
     * 将查询结果格式化为h5页使用的数据
     *
     * @param msg 查询结果
     * @return 格式化后的结果
     */
    private WebCommonBean fomatQueryToWeb(WebCommonBean msg) {
        // Failures are returned unchanged with their message. A success becomes a new bean whose
        // content is a flat field map built from the real record by the matching change manager. A
        // missing real record turns the entry into a failure with a record-deleted message.
        // mQueryType decides the cast, so the entry must come from the latest query kind.
        LogUtil.d(TAG, "格式化h5页使用的内容信息：fomatQueryToWeb:");
        if (msg.isSuccess()) {
            WebCommonBean<Map<String, Object>> common = new WebCommonBean<>();
            common.setSuccess(msg.isSuccess());
            common.setMessage(msg.getMessage());
            common.setHis(msg.isHis());
            Map<String, Object> content = null;
            HouseDetailBean houseMapping = null;
            switch (mQueryType) {
                //查询到房屋
                case 1:
                    HouseInfoBean houseInfo = (HouseInfoBean) msg.getObject();
                    houseMapping = houseInfo.getReal();
                    //查询房屋
                    if (houseMapping != null) {
                        // Floor counts such as "3.0" are cut at the dot to "3". This edits the
                        // cached bean in place, so getCs later parses a whole number and
                        // getHouseIntent passes the trimmed values to the form.
                        if (houseMapping.getCs() != null && houseMapping.getCs().toString().contains(".")) {
                            String cs = houseMapping.getCs().toString();
                            cs = cs.substring(0, cs.indexOf("."));
                            houseMapping.setCs(cs);
                        }
                        if (houseMapping.getDscs() != null && houseMapping.getDscs().toString().contains(".")) {
                            String dscs = houseMapping.getDscs().toString();
                            dscs = dscs.substring(0, dscs.indexOf("."));
                            houseMapping.setDscs(dscs);
                        }
                        if (houseMapping.getDxcs() != null && houseMapping.getDxcs().toString().contains(".")) {
                            String dxcs = houseMapping.getDxcs().toString();
                            dxcs = dxcs.substring(0, dxcs.indexOf("."));
                            houseMapping.setDxcs(dxcs);
                        }
                        if (houseMapping.getHouseholds() != null && houseMapping.getHouseholds().toString().contains(".")) {
                            String household = houseMapping.getHouseholds().toString();
                            household = household.substring(0, household.indexOf("."));
                            houseMapping.setHouseholds(household);
                        }

                        // The map is built from the trimmed real record. The extra isHis key tells
                        // the page which layer the record came from.
                        Map<String, Object> houseMap = MapUtil.objectToMap(houseMapping, true);

                        houseMap.put("isHis", msg.isHis());

                        try {
                            String fwlb = String.valueOf(houseMap.get("fwlb"));
                            String houseType = String.valueOf(houseMap.get("houseType"));
                            String fwlx = String.valueOf(houseMap.get("fwlx"));
                            // Picks the change-manager form type. Category 0130 gives 5 when
                            // houseType is "2", otherwise 3, 4 or 6 for fwlx "2", "3" or "4", and
                            // 2 for any other fwlx. Category 0120 gives 1, and anything else keeps
                            // 0. For example, fwlb "0130" with fwlx "3" and houseType "1" gives 4.
                            int type = 0;
                            if (StringUtil.isTwoStringEqual(fwlb, "0130")) {
                                if (StringUtil.isTwoStringEqual(houseType, "2")) {
                                    type = 5;
                                } else if (StringUtil.isTwoStringEqual(fwlx, "2")) {
                                    type = 3;
                                } else if (StringUtil.isTwoStringEqual(fwlx, "3")) {
                                    type = 4;
                                } else if (StringUtil.isTwoStringEqual(fwlx, "4")) {
                                    type = 6;
                                } else {
                                    type = 2;
                                }
                            } else if (StringUtil.isTwoStringEqual(fwlb, "0120")) {
                                type = 1;
                            }
                            HouseMapChangeManage houseMapChangeManage = HouseMapChangeManage.getInstant(BridgeLookBackMapActivity.this, type, houseMap);
                            content = houseMapChangeManage.fomatData(houseMap);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // If building the content throws, formatting is retried once with form
                            // type 1, so the page still receives a field map.
                            HouseMapChangeManage houseMapChangeManage = HouseMapChangeManage.getInstant(BridgeLookBackMapActivity.this, 1, houseMap);
                            content = houseMapChangeManage.fomatData(houseMap);
                        }
                        putXzqh(content);
                    } else {
                        common.setSuccess(false);
                        common.setMessage("获取房屋详情失败:该条房屋记录已被删除");
                    }
                    break;
                //查询到道路
                case 2:
                    RoadInfoDetail roadInfoDetail = (RoadInfoDetail) msg.getObject();
                    RoadRealBean roadInfoMapping = roadInfoDetail.getReal();
                    if (roadInfoMapping != null) {
                        Map<String, Object> roadMap = MapUtil.objectToMap(roadInfoMapping, true);
                        roadMap.put("isHis", msg.isHis());
                        // Roads, bridges and pipes each use a single change manager with no type
                        // selection. The isHis flag is added the same way as for houses.
                        RoadMapChangeManage houseMapChangeManage = RoadMapChangeManage.getInstant(BridgeLookBackMapActivity.this);
                        content = houseMapChangeManage.fomatData(roadMap);
                        putXzqh(content);
                    } else {
                        common.setSuccess(false);
                        common.setMessage("获取道路详情失败:该条道路记录已被删除");
                    }
                    break;
                // 查询到桥梁
                case 3:
                    BridgeInfoBean bridgeInfoBean = (BridgeInfoBean) msg.getObject();
                    BridgeDetailBean bridgeInfoMapping = bridgeInfoBean.getReal();
                    if (bridgeInfoMapping != null) {
                        Map<String, Object> bridgeMap = MapUtil.objectToMap(bridgeInfoMapping, true);
                        bridgeMap.put("isHis", msg.isHis());
                        BridgeMapChangeManage houseMapChangeManage = BridgeMapChangeManage.getInstant(BridgeLookBackMapActivity.this);
                        content = houseMapChangeManage.fomatData(bridgeMap);
                        putXzqh(content);
                    } else {
                        common.setSuccess(false);
                        common.setMessage("获取桥梁详情失败:该条桥梁记录已被删除");
                    }
                    break;
                //查询到供水管线
                case 4:
                    WatPipeInfoBean watPipeInfoBean = (WatPipeInfoBean) msg.getObject();
                    WatPipeDetailInfoBean waterPipeInfoMapping = watPipeInfoBean.getReal();
                    if (waterPipeInfoMapping != null) {
                        Map<String, Object> waterPipeMap = MapUtil.objectToMap(waterPipeInfoMapping, true);
                        waterPipeMap.put("isHis", msg.isHis());
                        WaterPipeChangeManager waterPipeChangeManager = WaterPipeChangeManager.getInstant(BridgeLookBackMapActivity.this);
                        content = waterPipeChangeManager.fomatData(waterPipeMap);
                        putXzqh(content);
                    } else {
                        common.setSuccess(false);
                        common.setMessage("获取供水管线详情失败:该条供水管线记录已被删除");
                    }
                    break;
                default:
                    break;
            }
            // For an mQueryType outside 1 to 4, content stays null and the page gets a success
            // entry with null content.
            common.setContent(content);
            return common;
        } else {
            return msg;
        }

    }

    /**
     * Adds xzqh as the concatenation of the province, city, xzqdm and town labels looked up
     * through adr. Any exception, such as a non-String value failing the cast or a null content
     * map, is caught and leaves content without xzqh rather than failing the result.
     */
    private void putXzqh(Map<String, Object> content) {
        try {
            String newXzqh = adr.getProvinceLabelByValue((String) content.get("province")) +
                    adr.getCityLabelByValue((String) content.get("city")) +
                    adr.getXzqdmLabelByValue((String) content.get("xzqdm")) +
                    adr.getTownLabelByValue((String) content.get("town"));
            content.put("xzqh", newXzqh);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 带新增以及保存的功能
     *
     * @param coor       原图斑坐标
     * @param houseObj   房屋信息
     * @param changeCoor 修改后的坐标
     * @param area       面积
     */
    @JavascriptInterface
    public void jumpHouseFormWithSave(String coor, String address, String houseObj, String changeCoor, double area) {
        // Called by the page when an edited house shape is saved. It works out the floor area,
        // checks the cache for the house, optionally confirms a switch between city and country
        // house, then calls saveMerge. Every early exit reports 0 to the page through
        // onSaveMergeFinish, so the page's save never waits without an answer.
        LogUtil.d(TAG, "带保存的跳转房屋表单：jumpHouseFormWithSave:" + houseObj + "--" + area + "--" + changeCoor + "--" + coor);
        try {

            // The geodesic area of the edited shape is preferred. The page's own area is used only
            // when that computes to exactly 0.
            double areas = GeodesicUtils.geodesicAreas(changeCoor);

            if (areas == 0) {
                areas = area;
            }

            JSONObject rebuildJsonObj = new JSONObject(houseObj);
            String bh = String.valueOf(rebuildJsonObj.get("bh"));
            // 层数
            int cs = getCs(bh);
            // The footprint is multiplied by the floor count from the cached record; for example
            // 120.5 with 3 floors gives 361.5. A zero count, which getCs returns for unknown or
            // unparseable floors, leaves the area unchanged.
            if (cs != 0) {
                areas = areas * cs;
            }

            String fwbh = String.valueOf(rebuildJsonObj.optString("fwbh"));
            String fwlb = String.valueOf(rebuildJsonObj.optString("fwlb"));
            WebCommonBean common = mQueryString.get(bh);
            // The house must be in the latest query cache with a real record. Otherwise the user
            // is told it was deleted and the page is told the merge failed.
            if (common == null || common.getObject() == null) {
                ToastUtil.shortToast(this, "该房屋已被删除，无法进行调查编辑");
                onSaveMergeFinish(0);

                return;
            }
            HouseInfoBean houseInfoBean = (HouseInfoBean) common.getObject();
            if (houseInfoBean == null || houseInfoBean.getReal() == null) {
                ToastUtil.shortToast(this, "该房屋已被删除，无法进行调查编辑");
                onSaveMergeFinish(0);
                return;
            }
            String houseType = houseInfoBean.getReal().getHouseType();

            // Asks for confirmation only when the record was already surveyed (status not 0) and
            // exactly one add type is active. A country house (fwlb 0130) is expected under type 1
            // and any other category under type 0. A mismatch shows a warning that continuing
            // switches the house kind and loses some data.
            if (houseInfoBean.getReal().getStatus() != 0 && mAddTypes != null && mAddTypes.size() == 1) {
                int oldType = mAddTypes.get(0);
                boolean isCountryHouse = StringUtil.isTwoStringEqual(fwlb, "0130");
                boolean isSame = isCountryHouse ? oldType == 1 : oldType == 0;
                if (!isSame) {
                    String msg = "该房屋已被调查,且上次调查记录为" + (isCountryHouse ? "农村房屋" : "城镇房屋") + ",继续调查将切换为" + (isCountryHouse ? "城镇房屋" : "农村房屋") + "并丢失部分调查信息，是否继续？";
                    // The area is copied to an effectively final local because the dialog lambda
                    // captures it. The dialog is posted to the UI thread because this method runs
                    // on the bridge thread.
                    double finalAreas = areas;
                    runOnUiThread(() -> DialogUtil.MessageBox(this, "提醒", msg, (dialog, which) -> {
                        saveMerge(coor, 0, changeCoor, finalAreas, bh, houseInfoBean.getReal().getStatus(), fwbh, fwlb, houseType);
                    }, (dialog, which) -> {
                        onSaveMergeFinish(0);
                    }));
                    return;
                }
            }

            saveMerge(coor, 0, changeCoor, areas, bh, houseInfoBean.getReal().getStatus(), fwbh, fwlb, houseType);
        } catch (JSONException e) {
            e.printStackTrace();
            onSaveMergeFinish(0);
            ToastUtil.shortToast(this, "该房屋已被删除，无法进行调查编辑");
        }
    }

    /**
     * Calls the repository's merge with the task id, status, both coordinate sets and the area. On
     * success it posts a plain RefreshListEven and reports 1 to the page; on failure it reports 0
     * and shows the server message, or a generic merge-failed text when the result is null or the
     * call errors.
     */
    private void saveMerge(String coor, int isAdd, String changeCoor, double area, String bh, int status, String fwbh, String fwlb, String houseType) {
        LogUtil.d(TAG, "房屋保存合并信息：saveMerge:");
        IHouseRepository houseRepository = HouseUrlManager.OFFLINE ? new HouseOfflineRepository() : new HouseRepository();
        Disposable disposable = houseRepository.houseMerge(this, bh, status, coor, isAdd, area, changeCoor, mTaskId, fwbh, fwlb, houseType)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result != null && result.isSuccess()) {
                        EventBus.getDefault().post(new RefreshListEven());
                        onSaveMergeFinish(1);
                        ToastUtil.shortToast(BridgeLookBackMapActivity.this, "合并成功");
                    } else {
                        onSaveMergeFinish(0);
                        if (result != null) {
                            ToastUtil.shortToast(BridgeLookBackMapActivity.this, result.getMessage());
                        } else {
                            ToastUtil.shortToast(BridgeLookBackMapActivity.this, "房屋合并失败");
                        }
                    }
                }, throwable -> {
                    ToastUtil.shortToast(BridgeLookBackMapActivity.this, "房屋合并失败");
                    onSaveMergeFinish(0);
                });
        // Tracked in the base class container like the other requests, so it can be disposed
        // together with them.
        compositeDisposable.add(disposable);

    }

    /**
     * WebView.loadUrl must run on the UI thread, and some callers run on the JavaScript bridge
     * thread, so the call is always posted. 1 tells the page the save succeeded and 0 that it did
     * not.
     */
    private void onSaveMergeFinish(int success) {
        runOnUiThread(() -> webView.loadUrl("javascript:onSaveMergeHouseFinish(" + success + ");"));
    }

    /**
     * 房屋图斑添加和编辑
     *
     * @param isAdd   是否新增
     * @param address 地址
     * @param rebuild 房屋图斑信息
     * @param coor    图斑坐标
     * @param area    面积
     */
    @JavascriptInterface
    public void jumpHouseForm(boolean isAdd, String htype, String address, String rebuild, String coor, double area, String htkStatus, String htkType) {
        // Page-facing entry point that forwards to the overload below with no split information.
        jumpHouseForm(isAdd, htype, address, rebuild, coor, area, null, htkStatus, htkType);
    }

    /**
     * 房屋图斑添加和编辑  房屋切割相关
     *
     * @param isAdd     是否新增
     * @param address   地址
     * @param rebuild   房屋图斑信息
     * @param coor      图斑坐标
     * @param area      面积
     * @param splitBean 切割信息
     */
    public void jumpHouseForm(boolean isAdd, String fwlb, String address, String rebuild, String coor, double area, WebHouseSplitBean splitBean, String htkStatus, String htkType) {
        // Not annotated with @JavascriptInterface, so the page cannot call this overload directly.
        // Add mode creates a record with no attributes and reports the outcome through
        // onHouseAddFinish. Edit mode opens the house form for a cached house. The geodesic area
        // of coor is preferred, and the passed area is used only when it computes to 0.
        LogUtil.d(TAG, "房屋跳转到表单：jumpHouseForm:" + coor + "----" + rebuild);
        double areas = GeodesicUtils.geodesicAreas(coor);
        if (areas == 0) {
            areas = area;
        }
        //先判断是新增还是编辑
        if (isAdd) {
            Observable<ApiResult<String>> locationObservable = null;
            if (HouseUrlManager.OFFLINE) {
                HashMap<String, String> paramMap = new HashMap<>();
                // Offline adds are submitted with tjfs "3", the coordinates as both coor and
                // defaultCoor, the task id and the category. Country houses (0130) also get
                // houseType "1".
                paramMap.put("tjfs", "3");
                paramMap.put("coor", coor);
                paramMap.put("defaultCoor", coor);
                paramMap.put("taskId", mTaskId);
                paramMap.put("fwlb", fwlb);
                if (StringUtil.isTwoStringEqual("0130", fwlb)) {
                    paramMap.put("houseType", "1");
                }
                locationObservable = new HouseOfflineRepository().submitHouse(paramMap, null, false, false, 3)
                        .observeOn(AndroidSchedulers.mainThread());
            } else {
                // Online adds send the coordinates twice, the task id, the area as a string, empty
                // address fields and the category.
                locationObservable = new HouseRepository().addNewHouseWithoutProperty(coor, coor, mTaskId, String.valueOf(areas), "", "", fwlb)
                        .observeOn(AndroidSchedulers.mainThread());
            }

            Disposable disposable = locationObservable
                    .subscribe(new Consumer<ApiResult<String>>() {
                        @Override
                        public void accept(ApiResult<String> result) throws Exception {
                            if (result != null && result.isSuccess()) {
                                if (HouseUrlManager.OFFLINE) {
                                    // Offline adds return the new bh, which is registered for the
                                    // upload layer under code 1. Online adds skip this step.
                                    String bh = result.getData();
                                    MyUploadLayerRefreshManager.getInstance().addMyUploadBh(bh, 1);
                                }
                                //通知房屋列表刷新
                                EventBus.getDefault().post(new RefreshListEven());
                                webView.loadUrl("javascript:onHouseAddFinish(1);");
                                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "新增成功");
                            } else {
                                webView.loadUrl("javascript:onHouseAddFinish(0);");
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            webView.loadUrl("javascript:onHouseAddFinish(0);");
                        }
                    });
            compositeDisposable.add(disposable);
        } else {
            try {
                JSONObject rebuildJsonObj = new JSONObject(rebuild);
                String bh = String.valueOf(rebuildJsonObj.get("bh"));
                // When the page sends no category, it is taken from the feature JSON; an absent
                // key there throws and is reported as a deleted house.
                if (StringUtil.isNull(fwlb)) {
                    fwlb = String.valueOf(rebuildJsonObj.get("fwlb"));
                }
                String fwbh = String.valueOf(rebuildJsonObj.optString("fwbh"));

                WebCommonBean common = mQueryString.get(bh);
                if (common == null || common.getObject() == null) {
                    ToastUtil.shortToast(this, "该房屋已被删除，无法进行调查编辑");
                    return;
                }
                HouseInfoBean houseInfoBean = (HouseInfoBean) common.getObject();
                if (houseInfoBean == null || houseInfoBean.getReal() == null) {
                    ToastUtil.shortToast(this, "该房屋已被删除，无法进行调查编辑");
                    return;
                }

                // A null intent is skipped, and a non-null one opens the form with request code
                // 1003.
                Intent intent = getHouseIntent(bh, fwlb, houseInfoBean, isAdd, coor, address, areas, splitBean, fwbh, htkStatus, htkType);
                if (intent != null) {
                    jumpToForm(intent, common.isHis());
                }
            } catch (JSONException e) {
                ToastUtil.shortToast(this, "该房屋已被删除，无法进行调查编辑");
            }
        }

    }

    /**
     * 跳转到房屋编辑界面
     *
     * @param coor    图斑坐标
     * @param rebuild 房屋图斑信息
     */
    @JavascriptInterface
    public void jumpHouseEdit(String coor, String rebuild) {
        // Opens the map edit screen in only-edit mode for one house feature, with add type 0, the
        // floor count from getCs and the task id. Extras go into the shared IntentLike holder, the
        // same holder initArguments reads from. Any exception, including a missing cache entry on
        // the country-form path, shows the record-deleted toast.
        LogUtil.d(TAG, "图属分离、只编辑模式：jumpHouseEdit:" + coor + "----" + rebuild);
        JSONObject rebuildJsonObj = null;
        try {

            rebuildJsonObj = new JSONObject(rebuild);
            String bh = String.valueOf(rebuildJsonObj.get("bh"));
            String houseType = String.valueOf(rebuildJsonObj.get("fwlb"));
            String fwbh = String.valueOf(rebuildJsonObj.optString("fwbh"));
            Object statusObj = rebuildJsonObj.opt("status");
            //跳转到地图编辑界面
            Intent intent = new Intent(this, MapWebEditActivity.class);
            IntentLike intentLike = IntentLike.getClearIntentLike();
            intentLike.putExtra("EXTRA_MAP_COOR", coor);
            ArrayList<Integer> addTypes = new ArrayList<>();
            addTypes.add(0);
            intentLike.putExtra("EXTRA_ADDTYPES", addTypes);
            intentLike.putExtra("EXTRA_CS", getCs(bh));
            intentLike.putExtra("bh", bh);
            intentLike.putExtra("EXTRA_ONLYEDIT_BH", fwbh);
            intentLike.putExtra("EXTRA_ISONLYEDIT", true);
            intentLike.putExtra("EXTRA_FWLB", houseType);
            intentLike.putExtra("EXTRA_TASKID", mTaskId);
            // opt returns null for a missing key, which sends "0". An explicit JSON null is
            // JSONObject.NULL and is sent as the string "null".
            intentLike.putExtra("STATUS", statusObj!=null?statusObj.toString():"0");
            if (HouseUrlManager.IS_COUNTRY_FORM) {
                // Only in country-form mode and only for category 0130, the bh values of the
                // attached houses listed in the real record's fzyfList go along, so the edit
                // screen knows them. This path needs the house in the cache; outside it the screen
                // opens even without a cached entry.
                if (StringUtil.isTwoStringEqual("0130", houseType)) {
                    HouseInfoBean houseInfoBean = (HouseInfoBean) mQueryString.get(bh).getObject();
                    HouseDetailBean real = houseInfoBean.getReal();
                    if (real != null && real.getFzyfList() != null && real.getFzyfList().size() > 0) {
                        List<HouseDetailBean> fzyfList = real.getFzyfList();
                        ArrayList<String> attachedHouseIdArr = new ArrayList<>();
                        for (HouseDetailBean item : fzyfList) {
                            attachedHouseIdArr.add(item.getBh());
                        }
                        intentLike.putExtra("EXTRA_ATTACHEDHOUSEIDARR", attachedHouseIdArr);
                    }
                }
            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.shortToast(this, "该房屋已被删除，无法进行调查编辑");
        }
    }


    /**
     * Opens the map edit screen in only-edit mode for a road, with add type 2 and its sections. It
     * needs the road in the latest query cache. Failures here are only logged, without a toast.
     */
    @JavascriptInterface
    public void jumpRoadEdit(String coor, String rebuild) {
        LogUtil.d(TAG, "图属分离、只编辑模式：jumpRoadEdit:" + coor + "----" + rebuild);
        try {
            Intent intent = new Intent(this, MapWebEditActivity.class);
            IntentLike intentLike = IntentLike.getClearIntentLike();
            ArrayList<Integer> addTypes = new ArrayList<>();
            addTypes.add(2);
            JSONObject rebuildJsonObj = new JSONObject(rebuild);
            Object statusObj = rebuildJsonObj.opt("status");
            String bh = String.valueOf(rebuildJsonObj.get("bh"));
            //跳转到地图编辑界面
            WebCommonBean common = mQueryString.get(bh);
            if (common == null || common.getObject() == null) {
                ToastUtil.shortToast(this, "该道路已被删除，无法进行调查编辑");
                return;
            }
            RoadInfoDetail roadInfoDetail = (RoadInfoDetail) common.getObject();
            List<RoadSectionDetailBean> roadSectionDetailBeans = roadInfoDetail.getRoadSectionList();

            //编辑的时候保存起始点信息
            ArrayList<RoadSectionInfoBean> sectionDetailBeans = new ArrayList<>();
            //没有路段信息时，使用图斑中的起止点信息
            if (roadSectionDetailBeans == null || roadSectionDetailBeans.size() == 0) {
                RoadSectionInfoBean roadSectionInfoBean = new RoadSectionInfoBean();
                if (!rebuildJsonObj.isNull("start_point_name")) {
                    roadSectionInfoBean.setStartParam(SelectParamUtil.CreateRoadSelectParam(String.valueOf(rebuildJsonObj.get("start_point_name")), String.valueOf(rebuildJsonObj.get("start_point")), coor));
                }
                if (!rebuildJsonObj.isNull("end_point_name")) {
                    roadSectionInfoBean.setEndParam(SelectParamUtil.CreateRoadSelectParam(String.valueOf(rebuildJsonObj.get("end_point_name")), String.valueOf(rebuildJsonObj.get("end_point")), coor));
                }
                sectionDetailBeans.add(roadSectionInfoBean);
            } else {
                for (RoadSectionDetailBean roadSectionDetailBean : roadSectionDetailBeans) {
                    RoadSectionInfoBean roadSectionInfoBean = new RoadSectionInfoBean();
                    roadSectionInfoBean.setId(roadSectionDetailBean.getId());
                    roadSectionInfoBean.setStartParam(SelectParamUtil.CreateRoadSelectParam(roadSectionDetailBean.getQdmc(), roadSectionDetailBean.getQdzb(), roadSectionDetailBean.getPoints()));
                    roadSectionInfoBean.setEndParam(SelectParamUtil.CreateRoadSelectParam(roadSectionDetailBean.getZdmc(), roadSectionDetailBean.getZdzb(), roadSectionDetailBean.getPoints()));
                    roadSectionInfoBean.setDcLength(roadSectionDetailBean.getDcLength());
                    roadSectionInfoBean.setIsMain(roadSectionDetailBean.getIsMain());
                    roadSectionInfoBean.setPoints(roadSectionDetailBean.getPoints());
                    sectionDetailBeans.add(roadSectionInfoBean);
                }
            }

            intentLike.putExtra("EXTRA_MAP_COOR", coor);
            intentLike.putExtra("EXTRA_ADDTYPES", addTypes);
            intentLike.putExtra("EXTRA_ISONLYEDIT", true);
            intentLike.putExtra("bh", bh);
            intentLike.putExtra("EXTRA_TASKID", mTaskId);
            intentLike.putExtra("STATUS", statusObj!=null?statusObj.toString():"0");
            // Sections are sorted by RoadUtils before being handed over. The cast assumes the
            // sorted result is an ArrayList.
            intentLike.putExtra("EXTRA_MAP_SECTION_LIST", (ArrayList<RoadSectionInfoBean>) RoadUtils.sortRoadSectionInfoBean(sectionDetailBeans));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 跳转到桥梁编辑界面
     *
     * @param coor   图斑坐标
     * @param bridge 桥梁图斑信息
     */
    @JavascriptInterface
    public void jumpBridgeEdit(String coor, String bridge) {
        // Opens the map edit screen in only-edit mode with add type 3 and read-only off. Unlike
        // the house and road edits, it does not read the query cache, so it works for any bh the
        // page sends.
        LogUtil.d(TAG, "图属分离、只编辑模式：jumpBridgeEdit:" + coor + "----" + bridge);
        try {
            JSONObject rebuildJsonObj = new JSONObject(bridge);
            String bh = String.valueOf(rebuildJsonObj.get("bh"));
            Object statusObj = rebuildJsonObj.opt("status");
            //跳转到地图编辑界面
            Intent intent = new Intent(this, MapWebEditActivity.class);
            IntentLike intentLike = IntentLike.getClearIntentLike();
            intentLike.putExtra("STATUS", statusObj!=null?statusObj.toString():"0");
            intentLike.putExtra("EXTRA_MAP_COOR", coor);
            intentLike.putExtra("EXTRA_READONLY", false);
            intentLike.putExtra("EXTRA_ISONLYEDIT", true);
            ArrayList<Integer> addTypes = new ArrayList<>();
            addTypes.add(3);
            intentLike.putExtra("EXTRA_ADDTYPES", addTypes);
            intentLike.putExtra("bh", bh);
            intentLike.putExtra("EXTRA_TASKID", mTaskId);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到供水管线编辑界面
     *
     * @param coor          图斑坐标
     * @param waterPipeInfo 管线图斑信息
     */
    @JavascriptInterface
    public void jumpWaterpipeEdit(String coor, String waterPipeInfo) {
        // Opens the map edit screen in only-edit mode with add type 7 and map use type 5. Like the
        // bridge edit, it does not need the query cache.
        LogUtil.d(TAG, "图属分离、只编辑模式：jumpBridgeEdit:" + coor + "----" + waterPipeInfo);
        try {
            JSONObject rebuildJsonObj = new JSONObject(waterPipeInfo);
            String bh = String.valueOf(rebuildJsonObj.get("bh"));
            Object statusObj = rebuildJsonObj.opt("status");
            //跳转到地图编辑界面
            Intent intent = new Intent(this, MapWebEditActivity.class);
            IntentLike intentLike = IntentLike.getClearIntentLike();
            intentLike.putExtra("STATUS", statusObj!=null?statusObj.toString():"0");
            intentLike.putExtra("EXTRA_MAP_COOR", coor);
            intentLike.putExtra("EXTRA_READONLY", false);
            intentLike.putExtra("EXTRA_ISONLYEDIT", true);
            ArrayList<Integer> addTypes = new ArrayList<>();
            addTypes.add(7);
            intentLike.putExtra("EXTRA_ADDTYPES", addTypes);
            intentLike.putExtra("bh", bh);
            intentLike.putExtra("EXTRA_MAP_USE_TYPE", 5);

            intentLike.putExtra("EXTRA_TASKID", mTaskId);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 桥梁图斑添加和编辑
     *
     * @param isAdd     是否新增
     * @param qltd      桥梁图斑信息
     * @param coor      桥梁坐标
     * @param qlcd      桥梁长度
     * @param htkStatus 回头看状态
     * @param htkType   回头看类型
     * @throws JSONException
     */
    @JavascriptInterface
    public void jumpBridgeForm(boolean isAdd, String qlbh, String qlmc, String kj, String qldb, String jgxs, String qltd, String coor, double qlcd, String address, String trackRecord, String htkStatus, String htkType) throws JSONException {
        // Add mode submits a new bridge with only its coordinates and qlzc, the length formatted
        // to two decimals without unit change; for example 35.678 becomes "35.68". It reports the
        // outcome through onBridgeAddFinish. Edit mode opens the bridge form for a cached bridge.
        LogUtil.d(TAG, "桥梁跳转到表单：jumpBridgeForm:");
        if (isAdd) {
            Gson gson = new Gson();
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("coor", coor);
            try {
                hashMap.put("qlzc", String.format("%.2f", qlcd));
            } catch (Exception e) {
                e.printStackTrace();
            }

            Observable<ApiResult<String>> locationObservable = null;
            IBridgeRepository baseRepository = new BridgeRepository();

            IBridgeRepository offlineRepository = HouseUrlManager.OFFLINE ? new BridgeOfflineRepository() : baseRepository;

            // Offline submissions go to the local repository with mode 3, online ones to the
            // server with mode 2. The second map argument is null.
            locationObservable = offlineRepository.submitBridge(hashMap, null, false, false, HouseUrlManager.OFFLINE ? 3 : 2)
                    .observeOn(AndroidSchedulers.mainThread());

            Disposable disposable = locationObservable.subscribe(new Consumer<ApiResult<String>>() {
                        @Override
                        public void accept(ApiResult<String> result) throws Exception {
                            if (result != null && result.isSuccess()) {
                                //通知桥梁列表刷新
                                EventBus.getDefault().post(new RefreshListEven(ObjectType.BRIDGE));

                                webView.loadUrl("javascript:onBridgeAddFinish(1);");
                                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "新增成功");
                            } else {
                                webView.loadUrl("javascript:onBridgeAddFinish(0);");
                            }
                        }
                    },
                    new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            webView.loadUrl("javascript:onBridgeAddFinish(0);");
                        }
                    });
            compositeDisposable.add(disposable);
        } else {
            try {
                JSONObject rebuildJsonObj = new JSONObject(qltd);
                // Edit mode requires the bridge, with a real record, in the latest queryBridge
                // cache. Otherwise the user is told it was deleted.
                String bh = String.valueOf(rebuildJsonObj.get("bh"));
                WebCommonBean common = mQueryString.get(bh);
                if (common == null || common.getObject() == null) {
                    ToastUtil.shortToast(this, "该桥梁已被删除，无法进行调查编辑");
                    return;
                }
                BridgeInfoBean bridgeInfoBean = (BridgeInfoBean) common.getObject();
                if (bridgeInfoBean == null || bridgeInfoBean.getReal() == null) {
                    ToastUtil.shortToast(this, "该桥梁已被删除，无法进行调查编辑");
                    return;
                }

                // A null intent is skipped, and a non-null one opens the form with request code
                // 1003.
                Intent intent = getBridgeFormIntent(bh, bridgeInfoBean, isAdd, coor, qlcd, htkStatus, htkType);
                if (intent != null) {
                    jumpToForm(intent, common.isHis());
                }
            } catch (JSONException e) {
                ToastUtil.shortToast(this, "该桥梁已被删除，无法进行调查编辑");
            }
        }
    }

    /**
     * 道路添加和编辑
     *
     * @param isAdd  是否新增
     * @param qdcord 起点坐标
     * @param qdxz   起点地址
     * @param zdcord 终点坐标
     * @param zdxz   终点地址
     * @param dlbh   道路图斑信息
     * @param coor   道路坐标
     * @param dlcd   道路长度
     */
    @JavascriptInterface
    public void jumpRoadForm(boolean isAdd, String dlmc, String qdcord, String qdxz, String zdcord, String zdxz, String dlbh, String coor, double dlcd) {
        // Add mode submits a road with its start and end names and coordinates, full coordinates,
        // total length and a one-section list. It reports through onRoadAddFinish. Edit mode opens
        // the road form for a cached road.
        LogUtil.d(TAG, "道路跳转到表单：jumpRoadForm:");

        //先判断是新增还是编辑
        if (isAdd) {
            Gson gson = new Gson();
            HashMap<String, String> hashMap = new HashMap<>();
            ArrayList<JsonObject> sectionInfoBeans = new ArrayList<>();
            JsonObject sectionJson = new JsonObject();
            // Start and end addresses arrive as DetailAddress JSON. Only their detail text is
            // kept, both as flat fields and inside the section object.
            if (StringUtil.isNotNull(qdxz)) {
                DetailAddress startDetailAddress = gson.fromJson(qdxz, DetailAddress.class);
                hashMap.put("qdmc", startDetailAddress.getDetailAddress());
                sectionJson.addProperty("qdmc", startDetailAddress.getDetailAddress());
            }
            if (StringUtil.isNotNull(zdxz)) {
                DetailAddress endDetailAddress = gson.fromJson(zdxz, DetailAddress.class);
                hashMap.put("zdmc", endDetailAddress.getDetailAddress());
                sectionJson.addProperty("zdmc", endDetailAddress.getDetailAddress());
            }
            hashMap.put("qdzb", qdcord);
            hashMap.put("zdzb", zdcord);
            sectionJson.addProperty("qdzb", qdcord);
            sectionJson.addProperty("zdzb", zdcord);
            hashMap.put("coor", coor);
            sectionJson.addProperty("coor", coor);
            sectionJson.addProperty("sfjfhx", "0");
            try {
                // The length is divided by 1000 and formatted to two decimals; for example 1534
                // gives "1.53" for both dlzc and sectionLength.
                hashMap.put("dlzc", String.format("%.2f", dlcd / 1000));
                sectionJson.addProperty("sectionLength", String.format("%.2f", dlcd / 1000));
            } catch (Exception e) {

            }

            sectionInfoBeans.add(sectionJson);
            // The single section is sent as a JSON array string under roadSection, alongside the
            // flat fields.
            hashMap.put("roadSection", gson.toJson(sectionInfoBeans));


            Observable<ApiResult<String>> locationObservable = null;
            IRoadRepository baseRepository = new RoadRepository();
            IRoadRepository offlineRepository = HouseUrlManager.OFFLINE ? new RoadOfflineRepository() : baseRepository;
            // Offline submissions use mode 3 and online ones mode 2. The second argument is null
            // and the third is 1.
            locationObservable = offlineRepository.submitRoadInfo(hashMap, null, 1, false, HouseUrlManager.OFFLINE ? 3 : 2)
                    .observeOn(AndroidSchedulers.mainThread());

            Disposable disposable = locationObservable.subscribe(new Consumer<ApiResult<String>>() {
                        @Override
                        public void accept(ApiResult<String> result) throws Exception {
                            if (result != null && result.isSuccess()) {
                                //通知道路列表刷新
                                EventBus.getDefault().post(new RefreshListEven(ObjectType.ROAD));

                                webView.loadUrl("javascript:onRoadAddFinish(1);");
                                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "新增成功");
                            } else {
                                webView.loadUrl("javascript:onRoadAddFinish(0);");
                            }
                        }
                    },
                    new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            webView.loadUrl("javascript:onRoadAddFinish(0);");
                        }
                    });
            compositeDisposable.add(disposable);
        } else {
            try {
                JSONObject rebuildJsonObj = new JSONObject(dlbh);
                String bh = String.valueOf(rebuildJsonObj.get("bh"));
                WebCommonBean common = mQueryString.get(bh);
                if (common == null || common.getObject() == null) {
                    ToastUtil.shortToast(this, "该道路已被删除，无法进行调查编辑");
                    return;
                }
                RoadInfoDetail roadInfoDetail = (RoadInfoDetail) common.getObject();
                if (roadInfoDetail == null || roadInfoDetail.getReal() == null) {
                    ToastUtil.shortToast(this, "该道路已被删除，无法进行调查编辑");
                    return;
                }
                // A null intent is skipped, and a non-null one opens the form with request code
                // 1003.
                Intent intent = getRoadFormIntent(bh, roadInfoDetail, isAdd, qdcord, qdxz, zdcord, zdxz, coor, dlcd);
                if (intent != null) {
                    jumpToForm(intent, common.isHis());
                }
            } catch (JSONException e) {
                ToastUtil.shortToast(this, "该道路已被删除，无法进行调查编辑");
            }
        }
    }

    /**
     * 管线添加和编辑
     *
     * @param isAdd 是否新增
     * @param gyyt  管线图斑信息
     * @param coor  管线坐标
     * @param gxcd  管线长度
     */
    @JavascriptInterface
    public void jumpWaterPipeForm(boolean isAdd, String gxlx, String gxdh, String gxys, String gxcz, String gxzt, String gyyt, String coor, double gxcd, String address, String trackRecord) {
        // Add mode submits a pipe with its coordinates and length, and reports through
        // onWaterpipeAddFinish. Edit mode opens the pipe form for a cached pipe.
        LogUtil.d(TAG, "供水管线跳转到表单：jumpWaterPipeForm:");
        //添加供水管线
        if (isAdd) {
            Gson gson = new Gson();
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("coor", coor);
            try {
                // The length is divided by 1000 and formatted to two decimals; for example 800
                // gives "0.80".
                hashMap.put("gxcd", String.format("%.2f", gxcd / 1000));
            } catch (Exception e) {
                e.printStackTrace();
            }

            Observable<ApiResult<String>> locationObservable = null;
            IWatPipeRepository baseRepository = new WatPipeRepository();
            IWatPipeRepository offlineRepository = HouseUrlManager.OFFLINE ? new WatPipeOfflineRepository() : baseRepository;
            // Only coor and gxcd have been stored before this check, so the map always gets gxlx
            // "1" here.
            if (hashMap.get("gxlx") == null) {
                hashMap.put("gxlx", "1");
            }
            // An empty map is passed as the second argument. Offline submissions use mode 3 and
            // online ones mode 2.
            locationObservable = offlineRepository.submitWaterPipe(hashMap, new HashMap<>(), false, false, HouseUrlManager.OFFLINE ? 3 : 2)
                    .observeOn(AndroidSchedulers.mainThread());

            Disposable disposable = locationObservable.subscribe(new Consumer<ApiResult<String>>() {
                        @Override
                        public void accept(ApiResult<String> result) throws Exception {
                            if (result != null && result.isSuccess()) {
                                //通知管线列表刷新
                                EventBus.getDefault().post(new RefreshListEven(ObjectType.WATERPIPE));

                                webView.loadUrl("javascript:onWaterpipeAddFinish(1);");
                                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "新增成功");
                            } else {
                                webView.loadUrl("javascript:onWaterpipeAddFinish(0);");
                            }
                        }
                    },
                    new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            webView.loadUrl("javascript:onWaterpipeAddFinish(0);");
                        }
                    });
            compositeDisposable.add(disposable);
        } else {
            try {
                JSONObject rebuildJsonObj = new JSONObject(gyyt);
                String bh = String.valueOf(rebuildJsonObj.get("bh"));
                WebCommonBean common = mQueryString.get(bh);
                if (common == null || common.getObject() == null) {
                    ToastUtil.shortToast(this, "该供水管线已被删除，无法进行调查编辑");
                    return;
                }
                WatPipeInfoBean watPipeInfoBean = (WatPipeInfoBean) common.getObject();
                if (watPipeInfoBean == null || watPipeInfoBean.getReal() == null) {
                    ToastUtil.shortToast(this, "该供水管线已被删除，无法进行调查编辑");
                    return;
                }
                // The pipe form is built by getWaterPipeFormIntent and opened with request code
                // 1003 unless the intent is null.
                Intent intent = getWaterPipeFormIntent(bh, coor, watPipeInfoBean);
                if (intent != null) {
                    jumpToForm(intent, common.isHis());
                }
            } catch (JSONException e) {
                ToastUtil.shortToast(this, "该供水管线已被删除，无法进行调查编辑");
            }
        }
    }


    /**
     * The third argument, kj, carries the house feature JSON. It is parsed for bh and category and
     * also passed on unchanged as EXTRA_MAP_OTHERINFO. The house must be in the latest query
     * cache; otherwise the exception is caught and the record-deleted toast shown.
     */
    @JavascriptInterface
    public void jumpHouseCut(String qlbh, String qlmc, String kj, String coor, double area) {
        LogUtil.d(TAG, "跳转到房屋切割页：jumpHouseCut:");
        try {
            Intent intent = new Intent(this, MapWebEditActivity.class);
            IntentLike intentLike = IntentLike.getClearIntentLike();

            JSONObject rebuildJsonObj = new JSONObject(kj);
            String bh = String.valueOf(rebuildJsonObj.get("bh"));
            String houseType = String.valueOf(rebuildJsonObj.get("fwlb"));
            intentLike.putExtra("EXTRA_CS", getCs(bh));

            intentLike.putExtra("EXTRA_MAP_COOR", coor);
            ArrayList<Integer> addTypes = new ArrayList<>();
            addTypes.add(0);
            intentLike.putExtra("EXTRA_ADDTYPES", addTypes);
            intentLike.putExtra("EXTRA_TASKID", mTaskId);
            // Map use type 4 and add type 0 open the edit screen for the split operation. The
            // floor count from getCs goes along as EXTRA_CS.
            intentLike.putExtra("EXTRA_MAP_USE_TYPE", 4);
            intentLike.putExtra("EXTRA_MAP_OTHERINFO", kj);
            intentLike.putExtra("bh", bh);
            HouseInfoBean houseInfoBean = (HouseInfoBean) mQueryString.get(bh).getObject();
            HouseDetailBean real = houseInfoBean.getReal();
            if (HouseUrlManager.IS_COUNTRY_FORM) {
                // In country-form mode, for category 0130 only, the attached house bh list from
                // fzyfList is passed as well.
                if (StringUtil.isTwoStringEqual("0130", houseType)) {
                    if (real != null && real.getFzyfList() != null && real.getFzyfList().size() > 0) {
                        List<HouseDetailBean> fzyfList = real.getFzyfList();
                        ArrayList<String> attachedHouseIdArr = new ArrayList<>();
                        for (HouseDetailBean item : fzyfList) {
                            attachedHouseIdArr.add(item.getBh());
                        }
                        intentLike.putExtra("EXTRA_ATTACHEDHOUSEIDARR", attachedHouseIdArr);
                    }
                }
            }
            if (real != null) {
                intentLike.putExtra("EXTRA_HOUSETYPE", real.getHouseType());
            }

            // Request code 1004 makes onActivityResult post a list refresh when the split screen
            // returns RESULT_OK.
            startActivityForResult(intent, 1004);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.shortToast(this, "该房屋已被删除，无法进行调查编辑");
        }
    }

    /**
     * A non-empty cs is used directly. Otherwise above-ground and below-ground counts are added;
     * for example dscs "3" and dxcs "1" give 4. It returns 0 when the bh is not cached, the object
     * is not a house or the real record is null. A value that fails to parse, such as "3.0" before
     * fomatQueryToWeb trims it, also gives 0.
     */
    private int getCs(String bh) {
        int mCs = 0;
        try {
            WebCommonBean common = mQueryString.get(bh);
            if (common != null) {
                Object obj = common.getObject();
                if (obj instanceof HouseInfoBean) {
                    HouseInfoBean info = (HouseInfoBean) obj;
                    HouseDetailBean mReal = info.getReal();
                    if (mReal != null) {
                        String dscs = mReal.getDscs();
                        String dxcs = mReal.getDxcs();
                        String cs = mReal.getCs();
                        if (!TextUtils.isEmpty(cs)) {
                            mCs = Integer.parseInt(cs);
                        } else {
                            int ds = 0;
                            if (!TextUtils.isEmpty(dscs)) {
                                ds = Integer.parseInt(dscs);
                            }
                            int dx = 0;
                            if (!TextUtils.isEmpty(dxcs)) {
                                dx = Integer.parseInt(dxcs);
                            }
                            mCs = ds + dx;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCs;
    }

    /**
     * 获取房屋调查的intent
     *
     * @param houseInfoBean 房屋详情
     * @param isAdd         是否新增
     * @param coor          图斑坐标
     * @param address       地址
     * @param area          面积
     * @return 跳转的intent
     */
    private Intent getHouseIntent(String bh, String fwlb, HouseInfoBean houseInfoBean, boolean isAdd, String coor, String address, double area, WebHouseSplitBean flowSectionInfoBean, String fwbh, String htkStatus, String htkType) {
        // MyTaskManager status 2 opens the house form in mode 3 with the flag false. Otherwise it
        // uses mode 2 when the real record's status is 1, else mode 1, with the flag true. The
        // record's xzqdm is the default. The caller must have checked that getReal() is not null.
        LogUtil.d(TAG, "生成跳转到房屋调查表单的intent：getHouseIntent:");
        int status = MyTaskManager.getInstance().getStatus();
        String defaultXzqdm = houseInfoBean.getReal().getXzqdm();
        Intent intent;
        if (status == 2) {
            intent = HouseTableActivity.getIntent(this, bh, fwlb, 3, false, defaultXzqdm);
        } else {
            intent = HouseTableActivity.getIntent(this,
                    bh,
                    fwlb, houseInfoBean.getReal().getStatus() == 1 ? 2 : 1
                    , true,
                    defaultXzqdm);
        }
        intent.putExtra("EXTRA_TASKID", mTaskId);
        // The city or country choice is passed only when exactly one add type is active.
        if (mAddTypes != null && mAddTypes.size() == 1) {
            intent.putExtra("EXTRA_APPEAR_ISCITY", mAddTypes.get(0));
        }
        // The page's address arrives as DetailAddress JSON and is passed as a parsed object.
        if (StringUtil.isNotNull(address)) {
            DetailAddress webAddress = new Gson().fromJson(address, DetailAddress.class);
            intent.putExtra("EXTRA_WEB_ADDRESS", webAddress);
        }

        intent.putExtra("EXTRA_TASK_STATUS", mTaskStatus);
        intent.putExtra("EXTRA_SAMP_PASS", mSampPass);
        intent.putExtra("EXTRA_MAP_COOR", coor);
        intent.putExtra("EXTRA_MAP_AREA", area);
        intent.putExtra("EXTRA_APPEAR_DETAIL", houseInfoBean);
        intent.putExtra("EXTRA_APPEAR_ISADD", isAdd);
        intent.putExtra("EXTRA_APPEAR_FWBH", fwbh);
        //传递任务id
        intent.putExtra("EXTRA_TASKID", mTaskId);
        intent.putExtra("EXTRA_TASK_ISSAMPLE", mIsSample);
        // Split information is present only for calls that supply it; it starts the form at split
        // step 1.
        if (flowSectionInfoBean != null) {
            intent.putExtra("EXTRA_SPLIT_STEP", 1);
            intent.putExtra("EXTRA_SPLIT_INFO", flowSectionInfoBean);
        }
        // A non-empty htkStatus sends "0" together with htkType. An empty or null one sends "1"
        // and no type.
        if (StringUtil.isNotEmpty(htkStatus)) {
            intent.putExtra("EXTRA_HTK_STATUS", "0");
            intent.putExtra("EXTRA_HTK_TYPE", htkType);
        } else {
            intent.putExtra("EXTRA_HTK_STATUS", "1");
        }
        return intent;
    }

    /**
     * Same mode choice as getHouseIntent for bridges, except that edit mode uses 1 when the real
     * record is null or its status is 0, else 2. The caller guarantees a real record, because its
     * xzqdm is read first.
     */
    private Intent getBridgeFormIntent(String bh, BridgeInfoBean bridgeInfoBean, boolean isAdd, String coor, double length, String htkStatus, String htkType) {
        LogUtil.d(TAG, "生成跳转到桥梁调查表单的intent：getBridgeFormIntent:");

        int status = MyTaskManager.getInstance().getStatus();
        String defaultXzqdm = bridgeInfoBean.getReal().getXzqdm();
        Intent intent;
        if (status == 2) {
            intent = BridgeTableActivity.getIntent(this, bh, "", 3, false, defaultXzqdm);
        } else {
            intent = BridgeTableActivity.getIntent(this, bh, "", bridgeInfoBean.getReal() == null || bridgeInfoBean.getReal().getStatus() == 0 ? 1 : 2, true, defaultXzqdm);
        }
        //传递任务id
        intent.putExtra("EXTRA_TASK_STATUS", mTaskStatus);
        intent.putExtra("EXTRA_SAMP_PASS", mSampPass);
        intent.putExtra("EXTRA_TASKID", mTaskId);
        //传递桥梁详情
        intent.putExtra("EXTRA_APPEAR_DETAIL", bridgeInfoBean);
        //传递桥梁地理数据，
        intent.putExtra("EXTRA_MAP_COOR", coor);
        //传递桥梁的长度
        intent.putExtra("EXTRA_MAP_LENGTH", length);
        intent.putExtra("EXTRA_APPEAR_ISADD", isAdd);
        intent.putExtra("EXTRA_TASK_ISSAMPLE", mIsSample);
        if (StringUtil.isNotEmpty(htkStatus)) {
            intent.putExtra("EXTRA_HTK_STATUS", "0");
            intent.putExtra("EXTRA_HTK_TYPE", htkType);
        } else {
            intent.putExtra("EXTRA_HTK_STATUS", "1");
        }
        intent.putExtra("EXTRA_HTK_STATUS", "0");
        intent.putExtra("EXTRA_HTK_TYPE", "1,2");
        return intent;
    }

    /**
     * 获取道路调查表单的intent
     *
     * @param roadInfoDetail 道路详情
     * @param isAdd          是否新增
     * @param startCoor      起点坐标
     * @param startAddress   起点地址
     * @param endCoor        终点坐标
     * @param endAddress     终点地址
     * @param coor           道路坐标
     * @param length         道路长度
     * @return 跳转的intent
     */
    private Intent getRoadFormIntent(String bh, RoadInfoDetail roadInfoDetail, boolean isAdd, String startCoor, String startAddress, String endCoor, String endAddress, String coor, double length) {
        // Status 2 from MyTaskManager opens the road form in mode 3; any other status uses mode 2
        // regardless of the record's own status. Most extras go into the shared IntentLike holder
        // rather than the Intent; only EXTRA_SAMP_PASS is put on the Intent.
        LogUtil.d(TAG, "生成跳转到道路调查表单的intent：getRoadFormIntent:");
        int status = MyTaskManager.getInstance().getStatus();

        String defaultXzqdm = roadInfoDetail.getReal().getXzqdm();

        Intent intent;
        if (status == 2) {
            intent = RoadFormActivity.getIntent(this, bh, 3, false, null, defaultXzqdm);
        } else {
            intent = RoadFormActivity.getIntent(this, bh, 2, defaultXzqdm);
        }

        IntentLike intentLike = IntentLike.getIntentLike();

        AGSelectParam startAGSelectParam = null;
        AGSelectParam endAGSelectParam = null;
        // A missing stored length is taken from the page's length in thousandths; for example
        // 2345.6 gives 2.3456. The value is then rounded to two decimals, 2.35, and stored in
        // RoadFacilityManager.
        if (roadInfoDetail.getReal().getDlzc() == null) {
            roadInfoDetail.getReal().setDlzc(length / 1000);
        }

        //存储道路长度
        RoadFacilityManager.getInstance().setDlzc(Double.valueOf(String.format(Locale.US, "%.2f", roadInfoDetail.getReal().getDlzc())));

        if (roadInfoDetail.getReal().getStatus() != null) {
            intentLike.putExtra("status", roadInfoDetail.getReal().getStatus());
        } else {
            intentLike.putExtra("status", 0);
        }

        try {
            String qdmc = roadInfoDetail.getReal().getQdmc();
            String qdzb = roadInfoDetail.getReal().getQdzb();
            String zdmc = roadInfoDetail.getReal().getZdmc();
            String zdzb = roadInfoDetail.getReal().getZdzb();
            String coorWkt = SelectParamUtil.transformGeoStr(roadInfoDetail.getReal().getPoints());
            // Stored start and end data win when any of the four fields is set; both points then
            // get the record's geometry as WKT.
            if ((StringUtil.isNotNull(qdmc)) ||
                    (StringUtil.isNotNull(qdzb)) ||
                    (StringUtil.isNotNull(zdmc))
                    || (StringUtil.isNotNull(zdzb))
                    ) {
                startAGSelectParam = SelectParamUtil.CreateRoadSelectParam(qdmc, qdzb, coorWkt);
                endAGSelectParam = SelectParamUtil.CreateRoadSelectParam(zdmc, zdzb, coorWkt);
            } else {
                // Otherwise both points start from the page's coordinates as WKT. An "x,y" start
                // such as "113.2,23.1" then sets x 113.2 and y 23.1. A start address applied
                // afterwards replaces those values with its own, and the end point follows the
                // same steps.
                startAGSelectParam = SelectParamUtil.createAGSelectParam("", SelectParamUtil.coorFormatToWKT(1, coor));
                endAGSelectParam = SelectParamUtil.createAGSelectParam("", SelectParamUtil.coorFormatToWKT(1, coor));
                if (StringUtil.isNotNull(startCoor) && startCoor.contains(",")) {
                    String[] startArray = startCoor.split(",");
                    try {
                        startAGSelectParam.setX(Double.parseDouble(startArray[0]));
                        startAGSelectParam.setY(Double.parseDouble(startArray[1]));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (StringUtil.isNotNull(startAddress)) {

                    DetailAddress detailAddress = new Gson().fromJson(startAddress, DetailAddress.class);
                    startAGSelectParam.setDetailAddress(detailAddress);
                    startAGSelectParam.setX(detailAddress.getX());
                    startAGSelectParam.setY(detailAddress.getY());
                }
                if (StringUtil.isNotNull(endCoor) && endCoor.contains(",")) {
                    String[] endArray = endCoor.split(",");
                    try {
                        endAGSelectParam.setX(Double.parseDouble(endArray[0]));
                        endAGSelectParam.setY(Double.parseDouble(endArray[1]));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (StringUtil.isNotNull(endAddress)) {

                    DetailAddress detailAddress = new Gson().fromJson(endAddress, DetailAddress.class);
                    endAGSelectParam.setDetailAddress(detailAddress);

                    endAGSelectParam.setX(detailAddress.getX());
                    endAGSelectParam.setY(detailAddress.getY());
                }

            }


            // Any exception while building the points is only logged. The form then opens without
            // these two extras.
            intentLike.putExtra("startDetailAddress", startAGSelectParam);
            intentLike.putExtra("endDetailAddress", endAGSelectParam);


        } catch (Exception e) {
            e.printStackTrace();
        }
        intentLike.putExtra("EXTRA_TASK_STATUS", mTaskStatus);
        intent.putExtra("EXTRA_SAMP_PASS", mSampPass);
        intentLike.putExtra("EXTRA_TASKID", mTaskId);
        intentLike.putExtra("roadInfoDetail", roadInfoDetail);
        intentLike.putExtra("EXTRA_APPEAR_ISADD", isAdd);
        intentLike.putExtra("EXTRA_TASK_ISSAMPLE", mIsSample);
        return intent;
    }

    /**
     * 获取管线调查表单的intent
     *
     * @param watPipeInfoBean 管线详情
     * @return 跳转的intent
     */
    private Intent getWaterPipeFormIntent(String bh, String coor, WatPipeInfoBean watPipeInfoBean) {
        // Same mode choice as getBridgeFormIntent for pipes: status 2 gives mode 3; otherwise mode
        // 1 for a null or status-0 record, else 2. The caller guarantees a real record, and the
        // add flag is always false.
        LogUtil.d(TAG, "生成跳转到供水管线调查表单的intent：getWaterPipeFormIntent ");

        int status = MyTaskManager.getInstance().getStatus();
        String defaultXzqdm = watPipeInfoBean.getReal().getXzqdm();


        Intent intent;
        if (status == 2) {
            intent = WatPipeTableActivity.getIntent(this, bh, "", "", 3, false, defaultXzqdm);
        } else {
            intent = WatPipeTableActivity.getIntent(this, bh, "", "", watPipeInfoBean.getReal() == null || watPipeInfoBean.getReal().getStatus() == 0 ? 1 : 2, true, defaultXzqdm);
        }
        intent.putExtra("EXTRA_TASK_STATUS", mTaskStatus);
        intent.putExtra("EXTRA_SAMP_PASS", mSampPass);
        //传递任务id
        intent.putExtra("EXTRA_TASKID", mTaskId);
        //传递管线详情
        intent.putExtra("EXTRA_APPEAR_DETAIL", watPipeInfoBean);
        //传递管线地理数据，
        intent.putExtra("EXTRA_MAP_COOR", coor);
        intent.putExtra("EXTRA_APPEAR_ISADD", false);
        intent.putExtra("EXTRA_TASK_ISSAMPLE", mIsSample);

        return intent;
    }

    /**
     * 跳转到表单页面
     *
     * @param intent            表单的intent
     * @param isLoadOfflineForm 是否历史图层
     */
    private void jumpToForm(Intent intent, boolean isLoadOfflineForm) {
        // Request code 1003 lets onActivityResult post a list refresh when the form returns
        // RESULT_OK.
        LogUtil.d(TAG, "跳转到调查表单页：jumpToForm");
        if (intent != null) {
            startActivityForResult(intent, 1003);
        }
    }

    /**
     * 原地恢复
     *
     * @param bh   编号
     * @param type 类型
     */
    @JavascriptInterface
    public void resumeDelete(String bh, int type) {
        // Restores a deleted record by bh alone, choosing the repository from type. Types 0 and 1
        // are houses with buildType "0110" or "0130", 2 is a road, 3 a bridge and 7 a water pipe;
        // any other type does nothing. Success shows a toast and posts the matching refresh event.
        LogUtil.d(TAG, "恢复删除的调查记录：resumeDelete");
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("bh", bh);
        switch (type) {
            case 0:
            case 1:
                IHouseRepository houseRepository = HouseUrlManager.OFFLINE ? new HouseOfflineRepository() : new HouseRepository();
                paramMap.put("buildType", type == 1 ? "0130" : "0110");
                houseRepository.revertDeletedHouse(paramMap)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                            if (result != null && result.isSuccess()) {
                                ToastUtil.shortToast(BridgeLookBackMapActivity.this, "恢复成功");
                                EventBus.getDefault().post(new RefreshListEven());
                            } else {
                                ToastUtil.shortToast(BridgeLookBackMapActivity.this, "恢复失败:" + (result == null ? "请重试" : result.getMessage()));
                            }
                        }, throwable -> {
                            throwable.printStackTrace();
                            ToastUtil.shortToast(BridgeLookBackMapActivity.this, "恢复失败");
                        });
                break;
            case 2:
                IRoadRepository roadRepository = HouseUrlManager.OFFLINE ? new RoadOfflineRepository() : new RoadRepository();
                roadRepository.revertDeletedRoad(paramMap)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                            if (result != null && result.isSuccess()) {
                                ToastUtil.shortToast(BridgeLookBackMapActivity.this, "恢复成功");
                                EventBus.getDefault().post(new RefreshListEven(ObjectType.ROAD));
                            } else {
                                ToastUtil.shortToast(BridgeLookBackMapActivity.this, "恢复失败:" + (result == null ? "请重试" : result.getMessage()));
                            }
                        }, throwable -> {
                            throwable.printStackTrace();
                            ToastUtil.shortToast(BridgeLookBackMapActivity.this, "恢复失败");
                        });

                break;
            case 3:
                IBridgeRepository bridgeRepository = HouseUrlManager.OFFLINE ? new BridgeOfflineRepository() : new BridgeRepository();
                bridgeRepository.revertDeletedBridge(paramMap)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                            if (result != null && result.isSuccess()) {
                                ToastUtil.shortToast(BridgeLookBackMapActivity.this, "恢复成功");
                                EventBus.getDefault().post(new RefreshListEven(ObjectType.BRIDGE));
                            } else {
                                ToastUtil.shortToast(BridgeLookBackMapActivity.this, "恢复失败:" + (result == null ? "请重试" : result.getMessage()));
                            }
                        }, throwable -> {
                            throwable.printStackTrace();
                            ToastUtil.shortToast(BridgeLookBackMapActivity.this, "恢复失败");
                        });

                break;
            case 7:
                IWatPipeRepository waterPipeRepository = HouseUrlManager.OFFLINE ? new WatPipeOfflineRepository() : new WatPipeRepository();
                waterPipeRepository.revertDeletedPipe(paramMap)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                            if (result != null && result.isSuccess()) {
                                ToastUtil.shortToast(BridgeLookBackMapActivity.this, "恢复成功");
                                EventBus.getDefault().post(new RefreshListEven(ObjectType.WATERPIPE));
                            } else {
                                ToastUtil.shortToast(BridgeLookBackMapActivity.this, "恢复失败:" + (result == null ? "请重试" : result.getMessage()));
                            }
                        }, throwable -> {
                            throwable.printStackTrace();
                            ToastUtil.shortToast(BridgeLookBackMapActivity.this, "恢复失败");
                        });

                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMapEven(RefreshListEven even) {
        LogUtil.d(TAG, "刷新图层：onRefreshMapEven");
        // Hides the soft keyboard, then asks the page to refresh layer codes chosen by the event
        // type. CITY, ROAD, WATERPIPE and BRIDGE each have their own codes; any other type except
        // SAMPLE sends an empty array, and SAMPLE sends nothing. ThreadMode.MAIN makes the loadUrl
        // call run on the UI thread.
        LogUtil.e(even.type);
        if (even != null && even.type != ObjectType.SAMPLE) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),0);
            }
            List<String> layerCodes = new ArrayList<>();
            if (even.type == ObjectType.CITY) {
                layerCodes.add("211");
                layerCodes.add("213");
            } else if (even.type == ObjectType.ROAD) {
                layerCodes.add("1001");
                layerCodes.add("1002");
                layerCodes.add("1005");
                layerCodes.add("1006");
            } else if (even.type == ObjectType.WATERPIPE) {
                layerCodes.add("1009");
            } else if (even.type == ObjectType.BRIDGE) {
                layerCodes.add("1003");
                layerCodes.add("1004");
                layerCodes.add("1005");
                layerCodes.add("1006");
            }

            Gson gson = new Gson();
            webView.loadUrl("javascript:refresh(" + gson.toJson(layerCodes) + ");");
        }
    }

    @Override
    public void onDestroy() {
        // super.onDestroy runs inside try, so the cleanup in finally still happens if it throws.
        // The cleanup unregisters from EventBus, posts the string "back" to other subscribers, and
        // clears the shared TaskUtil.taskCoor unless add type 7 is active, so a later
        // initArguments does not pick up this map's coordinates.
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            EventBus.getDefault().post("back");
            if (mAddTypes != null && !mAddTypes.contains(7)) {
                TaskUtil.taskCoor = "";
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK triggers a plain list refresh: 1003 comes from the survey forms opened
        // through jumpToForm, and 1004 from the split screen opened by jumpHouseCut. Other codes
        // are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1003:
                    EventBus.getDefault().post(new RefreshListEven());
                    break;
                case 1004:
                    EventBus.getDefault().post(new RefreshListEven());
                    break;
            }

        }
    }


    /**
     * 完成属性复用并返回结果
     *
     * @param fwlb    房屋类别
     * @param address 地址
     * @param rebuild 房屋图斑信息
     * @param coor    图斑坐标
     * @param area    面积
     */
    @JavascriptInterface
    public void backHouseForm(String fwlb, String address, String rebuild, String coor, double area) {
        // Returns a house to the screen that opened this map and finishes. It passes the category,
        // the parsed address, the cached detail, the coordinates and the area. If the bh is not
        // cached, it returns early without setting a result or finishing. A JSONException still
        // sets the result without detail and finishes.
        LogUtil.d(TAG, "完成属性复用：" + "backHouseForm：" + fwlb + "--" + address + "--" + rebuild + "--" + coor + "--" + area);
        Intent data = new Intent();
        data.putExtra("EXTRA_FWLB", fwlb);
        if (StringUtil.isNotNull(address)) {
            DetailAddress webAddress = new Gson().fromJson(address, DetailAddress.class);
            data.putExtra("EXTRA_WEB_ADDRESS", webAddress);
        }
        try {
            JSONObject rebuildJsonObj = new JSONObject(rebuild);
            String bh = String.valueOf(rebuildJsonObj.get("bh"));
            rebuildJsonObj.get("fwlb");
            WebCommonBean common = mQueryString.get(bh);

            if (common == null || common.getObject() == null) {
                ToastUtil.shortToast(this, "该房屋已被删除，无法进行调查编辑");
                return;
            }
            HouseInfoBean houseInfoBean = (HouseInfoBean) common.getObject();
            Serializable detail = houseInfoBean;
            // In country-form mode, when the requested bh differs from the real record's own bh,
            // the attached house with that bh is looked up in fzyfList and returned instead. With
            // no match, the whole cached bean is returned.
            if (HouseUrlManager.IS_COUNTRY_FORM) {
                if (houseInfoBean.getReal() != null && !StringUtil.isTwoStringEqual(houseInfoBean.getReal().getBh(), bh)) {
                    //查找对应的附属用房
                    List<HouseDetailBean> fzyfList = houseInfoBean.getReal().getFzyfList();
                    if (fzyfList != null && fzyfList.size() > 0) {
                        for (HouseDetailBean fzyfItem : fzyfList) {
                            if (StringUtil.isTwoStringEqual(bh, fzyfItem.getBh())) {
                                detail = fzyfItem;
                                break;
                            }
                        }
                    }
                }
            }
            data.putExtra("EXTRA_APPEAR_DETAIL", detail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        data.putExtra("EXTRA_COOR", coor);
        data.putExtra("EXTRA_AREA", area);
        setResult(RESULT_OK, data);
        finish();
    }

    @JavascriptInterface
    public void recall(int type, String param) {
    }
}
