/*
 * Runs a web map page in a WebView for the look-back check of houses, roads, bridges and water
 * pipes, and answers the page through JavaScript interface methods. initArguments and initUrl fill
 * mWebLayerInitBean from the launch extras and the layer list, and loadData passes it to the
 * page's initData. Each query method fetches the details of the selected features, stores them in
 * mQueryString by bh and, after the last reply, formats them and returns them to the page's
 * getResults. Many of the delete, edit and form methods then read the feature from mQueryString.
 * Changes post RefreshListEven, which onRefreshMapEven turns into a layer refresh on the page.
 */
package com.ixderio.agmobile.house.lookback.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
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
import com.ixderio.agmobile.house.lookback.model.LookBackLayerRepository;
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
import com.ixderio.agmobile.house.webmap.moudle.WebCommonBean;
import com.ixderio.agmobile.house.webmap.moudle.WebHouseInitBean;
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
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class HouseLookBackMapActivity extends BaseMapWebActivity{

    private String TAG = HouseLookBackMapActivity.class.getSimpleName();
    /**
     * Page settings filled in stages. initArguments sets types, task status, map type, task
     * coordinate, filtrate and dislodge; initUrl adds the layer list; loadData replaces the task
     * coordinate with the first organization's unit code and serializes the whole bean into the
     * initData call. It is serialized only in loadData, so a change made after that call reaches
     * the page only if the bean is sent again.
     */
    private WebLayerInitBean mWebLayerInitBean = new WebLayerInitBean();

    /**
     * 是否属性分离
     */
    private boolean isPropertiesMulti;
    /**
     * initArguments fills this with the two codes 0 and 1. It is passed to the layer repository in
     * initUrl and into the page settings, and onDestroy clears TaskUtil.taskCoor unless it
     * contains 7. The size-one checks in jumpHouseFormWithSave and getHouseIntent act only when it
     * holds a single code.
     */
    private ArrayList<Integer> mAddTypes;//添加的房屋类型
    /**
     * Each query method sets this just before its requests start, and fomatQueryToWeb reads it to
     * decide how to cast every cached result. It must therefore match the kind of feature whose
     * results are in mQueryString. These codes differ from the type codes used by resumeDelete and
     * removeUploadBh, where a water pipe is 7 rather than 4.
     */
    private int mQueryType;//查询类型 1:房屋 2:道路 3:桥梁 4:供水管线
    /**
     * Holds the replies of the current query, keyed by feature bh, and each query method clears it
     * before its replies arrive. Because it is a HashMap, finishPostData sends the results in hash
     * order rather than in the order the page asked for them. Two requests with the same bh leave
     * one entry, although both count toward mMaxQuery. The delete, edit, cut and return methods
     * read it afterwards, and most of them show the deleted message or fail when the bh is absent.
     */
    Map<String,WebCommonBean> mQueryString = new HashMap<>();//查询的结果
    /**
     * Task type from EXTRA_TASKTYPE, or from EXTRA_TYPE when that is null; finishLoad uses it to
     * choose which offline store to build.
     */
    private String mTaskType;
    private String mSubTaskType;
    /**
     * Task id from EXTRA_TASKID. When it is absent and isPropertiesMulti is false, initArguments
     * takes the no-task branch. It is also sent with merges and additions and passed to the form
     * and edit screens.
     */
    private String mTaskId;
    /**
     * Task status from EXTRA_TASK_STATUS, 1 when the extra is absent; it is copied into the page
     * settings and passed on to the form intents.
     */
    private int mTaskStatus;
    private String mTitle;
    private String mWeb_coor;
    private boolean isLeader = false;
    private int mIsLoad = 0;
    private int mShouldLoad = 1;
    private Map<String, String> mFilterParams;
    private String mTaskLeaderId;
    private String mUserId;
    /**
     * When true, the map type becomes 3 and the layer repository is built for sampling. The query
     * methods also skip the check that refuses features whose samp is 1.
     */
    private boolean mIsSample;//是否是抽样任务
    private String mSampOpinion;
    /**
     * Passed unchanged from EXTRA_SAMP_PASS to the house, bridge, road and water pipe form
     * intents.
     */
    private String mSampPass;
    private boolean mSampCanFinish;

    /**
     * mMaxQuery and mLoad count the replies. mLoad starts at 1 and finishPostData raises it until
     * it equals mMaxQuery, so the reply that finds them equal is the last one. With three
     * requests, the first reply moves mLoad to 2, the second moves it to 3, and the third sees 3
     * equal to 3 and sends the results.
     */
    private int mMaxQuery = 1;//最大查询条数
    /**
     * Both counters are written on the main thread only: the query resets are posted there, and
     * replies arrive there through observeOn(mainThread). The counting therefore needs no locking.
     */
    private int mLoad = 1;//当前查询已经返回
    /**
     * Holds the subscriptions of query requests. queryHouse clears it before a new batch, which
     * drops earlier replies instead of counting them against the new batch, and onDestroy disposes
     * it.
     */
    private final CompositeDisposable mQueryDisposables = new CompositeDisposable();//当前查询的订阅

    /**
     * Set in initView from the UserConstant role flags. The checks run in order and each true flag
     * overwrites the value, so a user flagged as both admin and check ends with "5". A user with
     * no flag keeps the empty string.
     */
    private String userType = "";//当前用户类型

    /**
     * Dictionary that putXzqh uses to turn the province, city, xzqdm and town codes into labels.
     */
    AgDictRepository adr = new AgDictRepository();
    private AttributesLocalDataSource attributesLocalDataSource;
    private ArrayList<String> mAttachedHouseIdArr;
    private String mDislodge;
    /**
     * Area id from EXTRA_AREA_ID; in the no-task branch of initArguments, TaskUtil.taskCoor is
     * used only when this is also set.
     */
    private String mAreaId;

    /**
     * Registers for EventBus before calling super.initView. The isRegistered guard is there
     * because EventBus throws when the same subscriber registers twice; onDestroy unregisters it.
     * The title bar's extra button opens MyLookBackListActivity with EXTRA_TYPE 0, and the role
     * flags are turned into userType.
     */
    @Override
    protected void initView() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        super.initView();
        tb_dispatch_title.setMoreButtonText("数据列表");
        tb_dispatch_title.setMoreButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HouseLookBackMapActivity.this,MyLookBackListActivity.class);
                intent.putExtra("EXTRA_TYPE",0);
                HouseLookBackMapActivity.this.startActivity(intent);
            }
        });

        if (UserConstant.isAdmin)
            userType = "1";

        if (UserConstant.isDistrict)
            userType = "2";

        if (UserConstant.isOrdinary)
            userType = "3";

        if (UserConstant.isSurvey)
            userType = "4";

        if (UserConstant.isCheck)
            userType = "5";

    }

    /**
     * Sends the page its settings by evaluating initData with the serialized mWebLayerInitBean as
     * a JavaScript object literal. The task coordinate is first overwritten with the unit code of
     * the current user's first organization, which replaces the value chosen in initArguments;
     * get(0) throws when the user has no organization. The call runs only when the JSON is
     * non-empty and webView exists. The single & evaluates both operands, which changes nothing
     * here because neither has side effects.
     */
    @SuppressLint("CheckResult")
    @Override
    protected void loadData(){
        WebHouseInitBean webHouseInitBean = new WebHouseInitBean();
        mWebLayerInitBean.setTaskcoor(((Organization) LoginManager.getInstance().getCurrentUser().getOrganizations().get(0)).getUnitGbCode());
        webHouseInitBean.setHouseContent(mWebLayerInitBean);
        String url = JsonUtil.getJson(webHouseInitBean);
        boolean isShouldLoad = webView != null;
        if (!TextUtils.isEmpty(url) & isShouldLoad) {
            webView.loadUrl("javascript:initData(" + url + ");");
        }
    }

    /**
     * After the base class finishes loading, builds the local store through saveOfflineDate. A
     * task type of "4" is passed as "5", and any other value is passed as it stands.
     */
    @Override
    protected void finishLoad() {
        super.finishLoad();
        //构建本地库
        if (StringUtil.isTwoStringEqual("4",mTaskType)){
            saveOfflineDate("5");
        }else{
            saveOfflineDate(mTaskType);
        }
    }


    /**
     * Reads the launch extras from IntentLike.getIntentLike() instead of getIntent(), then sets up
     * the page settings. mAddTypes is fixed to 0 and 1 whatever the extras say, and the task type
     * falls back from EXTRA_TASKTYPE to EXTRA_TYPE. The sample flag, status, task ids and filters
     * are stored for the intents built later.
     */
    @SuppressLint("CheckResult")
    @Override
    protected void initArguments() {
        super.initArguments();
        attributesLocalDataSource = new AttributesLocalDataSource();
        mUserId = LoginManager.getInstance().getCurrentUser().getUserId();
        IntentLike intentLike = IntentLike.getIntentLike();
        isPropertiesMulti = intentLike.getBooleanExtra("EXTRA_PROPERTIESMULTI",false);
        mAddTypes = new ArrayList<>();
        mAddTypes.add(0);
        mAddTypes.add(1);
        mAttachedHouseIdArr = (ArrayList<String>) intentLike.getSerializableExtra("EXTRA_ATTACHEDHOUSEIDARR");
        mWebLayerInitBean.setTypes(mAddTypes);
        mTaskType = intentLike.getStringExtra("EXTRA_TASKTYPE");
        if (StringUtil.isNull(mTaskType)){
            mTaskType = intentLike.getStringExtra("EXTRA_TYPE");
        }
        mDislodge = intentLike.getStringExtra("bh");
        mAreaId = intentLike.getStringExtra("EXTRA_AREA_ID");
        mSubTaskType = intentLike.getStringExtra("EXTRA_TASK_SUB_TYPE");
        mTaskStatus = intentLike.getIntExtra("EXTRA_TASK_STATUS",1);
        mWebLayerInitBean.setTaskStatus(mTaskStatus);
        mTaskLeaderId = intentLike.getStringExtra("EXTRA_TASKLEADERID");
        mTaskId = intentLike.getStringExtra("EXTRA_TASKID");
        mTitle = intentLike.getStringExtra("EXTRA_TITLE");
        mIsSample = intentLike.getBooleanExtra("EXTRA_TASK_ISSAMPLE",false);
        mWeb_coor = intentLike.getStringExtra("EXTRA_MAP_COOR");
        mSampCanFinish = intentLike.getBooleanExtra("EXTRA_TASK_CANFINISH",false);
        mSampPass = intentLike.getStringExtra("EXTRA_SAMP_PASS");
        mSampOpinion = intentLike.getStringExtra("EXTRA_SAMP_OPINION");
        mFilterParams = (Map<String, String>) intentLike.getMapExtra("EXTRA_FILTER_PARAMS");

        // Without a task id and outside properties-multi mode, the map type is 2 and
        // TaskUtil.taskCoor is used only when an area id is also present. Otherwise the map type
        // is 3 for a sample task and 2 for other tasks, and taskCoor is used whenever it is not
        // null. In both branches filtrate starts empty, and an unusable coordinate becomes the
        // empty string.
        if (!StringUtil.isNotNull(mTaskId) && !isPropertiesMulti) {
            mWebLayerInitBean.setMaptype(2);
            if (StringUtil.isNotNull(mAreaId)&&StringUtil.isNotNull(TaskUtil.taskCoor)){
                mWebLayerInitBean.setTaskcoor(TaskUtil.taskCoor);
            }else {
                mWebLayerInitBean.setTaskcoor("");
            }
            mWebLayerInitBean.setFiltrate(new ArrayList<>());
        }else{
            mWebLayerInitBean.setMaptype(mIsSample?3:2);
            if (TaskUtil.taskCoor!=null){
                mWebLayerInitBean.setTaskcoor(TaskUtil.taskCoor);
            }else{
                mWebLayerInitBean.setTaskcoor("");
            }
            mWebLayerInitBean.setFiltrate(new ArrayList<>());
        }
        mWebLayerInitBean.setDislodge(new ArrayList<>());
    }

    /**
     * Builds the layer list from a LookBackLayerRepository made with mIsSample and mAddTypes, so
     * initArguments must already have run. It stores the list in the page settings, sets the title
     * and returns the fixed look-back page address.
     */
    @Override
    protected String initUrl() {
        String url = HouseUrlManager.WEB_HOUSE_LOOKBACK;
        //加载图层
        LookBackLayerRepository layerRepository = new LookBackLayerRepository(false,mIsSample,mAddTypes);
        mWebLayerInitBean.setLayers(layerRepository.getLoadLayerInfoList(null));
        tb_dispatch_title.setTitle("房屋建筑回头看");
        return url;
    }

    //查询相关
    @JavascriptInterface
    @SuppressLint("CheckResult")
    public void queryHouse(String dateStr) throws JSONException {
        // Fetches the details of every feature the page selected and sends them back in one call.
        // The page's JSON is a list of WebQueryParamBean. When the call arrives on the bridge
        // thread, the method re-posts itself to the main thread and returns, so the resets and the
        // replies happen on the same thread. A null or empty list returns early and leaves the
        // previous results in place.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        queryHouse(dateStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            return;
        }
        LogUtil.d(TAG,"查询房屋信息：queryHouse:"+dateStr);
        Gson gson = new Gson();
        Type type = new TypeToken<List<WebQueryParamBean>>(){}.getType();
        List<WebQueryParamBean> dcrIds = gson.fromJson(dateStr, type);
        if (dcrIds==null||dcrIds.size()==0){
            return;
        }
        // Clearing disposes the pending requests of the previous batch, so a slow earlier reply
        // can neither be counted toward this batch nor overwrite its entries.
        mQueryDisposables.clear();
        mMaxQuery = dcrIds.size();
        mLoad = 1;
        mQueryString.clear();
        // HouseUrlManager.OFFLINE chooses between the local store and the network. The same flag
        // decides below whether an unsuccessful reply is replaced by a stub built from the page's
        // own feature data.
        IHouseRepository dataRepository = HouseUrlManager.OFFLINE ? new HouseOfflineRepository() : new HouseRepository();
        mQueryType = 1;
        for (WebQueryParamBean webQueryParamBean : dcrIds) {
            // Reads htk_status from the feature JSON. On Android, org.json's optString turns a
            // JSON null into the text "null", which the next line maps back to the empty string. A
            // malformed jsonStr throws JSONException here, which ends the loop, so later features
            // are not requested.
            String mHtkStatus = new JSONObject(webQueryParamBean.getJsonStr()).optString("htk_status");
            mHtkStatus = mHtkStatus.equals("null")?"":mHtkStatus;
            // Each request is subscribed at once, and replies come back on the main thread in any
            // order. Every path below stores an entry for this bh and then calls finishPostData,
            // so each reply advances the count.
            Disposable disposable = dataRepository.getHouseDetail(webQueryParamBean.getFwlb(),webQueryParamBean.getBh())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ApiResult<HouseInfoBean>>() {
                        @Override
                        public void accept(ApiResult<HouseInfoBean> houseDetailApiResult) throws Exception {
                            // When offline, a failed local lookup is not reported as an error.
                            // Instead a stub record is built from the fields the page sent: isAdd
                            // 0, the page's status, fwlb normalized by reBulidFwlb, and fwmj and
                            // dcmj left null. The same object serves as both his and real, and it
                            // is marked successful so the page can still show and edit the
                            // feature.
                            if (HouseUrlManager.OFFLINE && !houseDetailApiResult.isSuccess()) {
                                JSONObject jsonObject = new JSONObject(webQueryParamBean.getJsonStr());
                                String bh = jsonObject.optString("bh");
                                String fwlb = jsonObject.optString("fwlb");
                                String fwbh = jsonObject.optString("fwbh");
                                String fwmj = jsonObject.optString("fwmj");
                                String xzqdm = jsonObject.optString("xzqdm");
                                String htklx = jsonObject.optString("htklx");
                                String locked = jsonObject.optString("locked");

                                //离线库没有结果直接传web
                                HouseInfoBean houseInfoBean = new HouseInfoBean();
                                HouseDetailBean realHouse = new HouseDetailBean();
                                realHouse.setIsAdd(0);
                                realHouse.setStatus(jsonObject.optInt("status"));
                                realHouse.setBh(bh);
                                realHouse.setFwlb(reBulidFwlb(fwlb));
                                realHouse.setXzqdm(xzqdm);
                                realHouse.setFwbh(fwbh);
                                realHouse.setHtklx(htklx);
                                realHouse.setLocked(locked);
                                realHouse.setFwmj(null);
                                // In properties-multi mode the geometry comes from the feature's
                                // geom. getString throws when geom is missing, and RxJava passes
                                // an exception thrown in this consumer to the error consumer
                                // below, which records a failed entry instead.
                                if (isPropertiesMulti) {
                                    realHouse.setPoints(jsonObject.getString("geom"));
                                }

                                realHouse.setDcmj(null);

                                houseInfoBean.setHis(realHouse);
                                houseInfoBean.setReal(realHouse);
                                WebCommonBean webCommonBean = new WebCommonBean<HouseInfoBean>();
                                webCommonBean.setObject(houseInfoBean);
                                webCommonBean.setSuccess(true);
                                // isHis is true when the layer name the page reported contains
                                // "his". houseDelete and caclDeleteHouseSuccess use it to choose
                                // between the his and real records, and it is passed to
                                // jumpToForm.
                                webCommonBean.setHis(webQueryParamBean.getLayerName().contains("his"));
                                mQueryString.put(webQueryParamBean.getBh(),webCommonBean);
                            }else{
                                HouseInfoBean houseInfoBeanResult = houseDetailApiResult.getData();
                                // Outside sample tasks, and unless HouseUrlManager.SAMP_CAN_EDIT
                                // is set, a house whose samp equals 1 is answered early. Unlike
                                // the bridge, road and pipe queries, this stores it as a success
                                // with its data and no message. Integer.valueOf(1).equals(...)
                                // treats a null samp as not sampled.
                                if (houseInfoBeanResult!=null && !mIsSample) {//规定抽样房屋在任何时候都能编辑
                                    HouseDetailBean real = houseInfoBeanResult.getReal();
                                    if (real!=null && !HouseUrlManager.SAMP_CAN_EDIT) {
                                        if (Integer.valueOf(1).equals(real.getSamp())) {
                                            WebCommonBean webCommonBean = new WebCommonBean<HouseInfoBean>();
                                            webCommonBean.setSuccess(true);
                                            webCommonBean.setHis(webQueryParamBean.getLayerName().contains("his"));
                                            mQueryString.put(webQueryParamBean.getBh(),webCommonBean);
                                            webCommonBean.setObject(houseInfoBeanResult);
                                            finishPostData();
                                            return;
                                        }
                                    }
                                }
                                if (houseInfoBeanResult!=null){
                                    HouseDetailBean real = houseInfoBeanResult.getReal();
                                    if (real!=null){
                                        // Users flagged isQC and not isSurvey may not check a
                                        // house whose status is 0. The entry is stored as a
                                        // failure with the not-surveyed message and no data. The
                                        // page receives that message unchanged, because
                                        // fomatQueryToWeb passes failures through.
                                        if (real.getStatus() == 0 && UserConstant.isQC && !UserConstant.isSurvey){
                                            WebCommonBean webCommonBean = new WebCommonBean<HouseInfoBean>();
                                            webCommonBean.setSuccess(false);
                                            webCommonBean.setHis(webQueryParamBean.getLayerName().contains("his"));
                                            mQueryString.put(webQueryParamBean.getBh(),webCommonBean);
                                            webCommonBean.setMessage("该房屋为未调查房屋，不可检核");
                                            finishPostData();
                                            return;
                                        }
                                    }
                                }

                                // The ordinary path copies data, message and success from the
                                // ApiResult. An unsuccessful online reply therefore reaches the
                                // page as a failure with the server's message.
                                WebCommonBean webCommonBean = new WebCommonBean<HouseInfoBean>();
                                webCommonBean.setObject(houseDetailApiResult.getData());
                                webCommonBean.setMessage(houseDetailApiResult.getMessage());
                                webCommonBean.setSuccess(houseDetailApiResult.isSuccess());
                                webCommonBean.setHis(webQueryParamBean.getLayerName().contains("his"));
                                mQueryString.put(webQueryParamBean.getBh(),webCommonBean);
                            }
                            finishPostData();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            //　此处有报错的情况
                            WebCommonBean webCommonBean = new WebCommonBean<HouseInfoBean>();
                            // A request that errors, for example on a network failure, is recorded
                            // as a failure carrying the exception message. The batch still
                            // completes and the page gets one entry for it.
                            webCommonBean.setSuccess(false);
                            webCommonBean.setMessage(throwable.getMessage());
                            webCommonBean.setHis(webQueryParamBean.getLayerName().contains("his"));
                            mQueryString.put(webQueryParamBean.getBh(),webCommonBean);
                            finishPostData();
                            throwable.printStackTrace();
                        }
                    });
            // The subscription is kept in mQueryDisposables, which the next queryHouse clears, and
            // also in the base class's compositeDisposable when that exists.
            mQueryDisposables.add(disposable);
            if (compositeDisposable!=null){
                compositeDisposable.add(disposable);
            }
        }
    }

    private String reBulidFwlb(String fwlb) {
        // Normalizes the page's house category to one of three codes by substring. Text containing
        // "110" becomes "0110"; otherwise text containing "120" becomes "0120"; anything else
        // becomes "0130", including the empty string that optString returns for a missing field.
        // For example "110" gives "0110" and "3" gives "0130". A null argument throws.
        return fwlb.contains("110")?"0110":(fwlb.contains("120"))?"0120":"0130";
    }

    /**
     * Bridge counterpart of queryHouse, keyed by bh and dcr_id, with mQueryType 3. It does not
     * re-post itself. The reset of the counters and of mQueryString is queued to the main thread,
     * the requests start on the calling thread, and their replies are delivered on the main thread
     * through observeOn.
     */
    @JavascriptInterface
    @SuppressLint("CheckResult")
    public void queryBridge(String dateStr) {
        LogUtil.d(TAG,"查询桥梁信息：queryBridge:"+dateStr);
        Gson gson = new Gson();
        Type type = new TypeToken<List<WebQueryParamBean>>(){}.getType();
        List<WebQueryParamBean> ids = gson.fromJson(dateStr, type);
        if (ids==null||ids.size()==0){
            return;
        }
        // The reset is posted rather than run directly because mQueryString and the counters are
        // otherwise touched only on the main thread, where finishPostData reads them.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMaxQuery = ids.size();
                mLoad = 1;
                mQueryString.clear();
            }
        });
        // mQueryType is written here on the calling thread and read later on the main thread by
        // fomatQueryToWeb when the batch completes.
        mQueryType = 3;
        IBridgeRepository dataRepository = HouseUrlManager.OFFLINE ? new BridgeOfflineRepository() : new BridgeRepository();
        for (WebQueryParamBean webQueryParamBean : ids) {
            Disposable disposable = dataRepository.getBridgeInfoDetail(webQueryParamBean.getBh(),webQueryParamBean.getDcr_id())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ApiResult<BridgeInfoBean>>() {
                        @Override
                        public void accept(ApiResult<BridgeInfoBean> bridgeInfoBeanApiResult) throws Exception {
                            // Offline stub for a bridge the local store could not return. Only
                            // real is filled, with isAdd 0 and the status, bh and qlbh from the
                            // page's JSON; his stays unset.
                            if (HouseUrlManager.OFFLINE && !bridgeInfoBeanApiResult.isSuccess()) {
                                JSONObject jsonObject = new JSONObject(webQueryParamBean.getJsonStr());
                                String bh = jsonObject.optString("bh");
                                String qlbh = jsonObject.optString("qlbh");
                                //离线库没有结果直接传web
                                BridgeInfoBean bridgeInfoBean = new BridgeInfoBean();
                                BridgeDetailBean realBridge = new BridgeDetailBean();
                                realBridge.setIsAdd(0);
                                realBridge.setStatus(jsonObject.optInt("status"));
                                realBridge.setBh(bh);
                                realBridge.setQlbh(qlbh);

                                bridgeInfoBean.setReal(realBridge);
                                WebCommonBean webCommonBean = new WebCommonBean<BridgeInfoBean>();
                                webCommonBean.setObject(bridgeInfoBean);
                                webCommonBean.setSuccess(true);
                                webCommonBean.setHis(webQueryParamBean.getLayerName().contains("his"));
                                mQueryString.put(webQueryParamBean.getBh(), webCommonBean);
                            }else{
                                BridgeInfoBean bridgeInfoBeanResult = bridgeInfoBeanApiResult.getData();
                                // Outside sample tasks, a bridge whose samp equals 1 is refused
                                // with the in-checking message and stored as a failure, unless
                                // HouseUrlManager.SAMP_CAN_EDIT allows editing.
                                if (bridgeInfoBeanResult!=null && !mIsSample) {//规定抽样桥梁在任何时候都能编辑
                                    BridgeDetailBean real = bridgeInfoBeanResult.getReal();
                                    if (real!=null && !HouseUrlManager.SAMP_CAN_EDIT) {
                                        if (Integer.valueOf(1).equals(real.getSamp())) {//若是抽样，提示返回处于抽样中
                                            WebCommonBean webCommonBean = new WebCommonBean<BridgeInfoBean>();
                                            webCommonBean.setSuccess(false);
                                            webCommonBean.setHis(webQueryParamBean.getLayerName().contains("his"));
                                            mQueryString.put(webQueryParamBean.getBh(),webCommonBean);
                                            webCommonBean.setMessage("该桥梁正在核查中");
                                            finishPostData();
                                            return;
                                        }
                                    }
                                }
                                if (bridgeInfoBeanResult!=null){
                                    BridgeDetailBean real = bridgeInfoBeanResult.getReal();
                                    if (real!=null){
                                        // As for houses, QC users who are not surveyors cannot
                                        // check a bridge with status 0, and the refusal is stored
                                        // as a failure with the bridge message.
                                        if (real.getStatus() == 0 && UserConstant.isQC && !UserConstant.isSurvey){
                                            WebCommonBean webCommonBean = new WebCommonBean<BridgeInfoBean>();
                                            webCommonBean.setSuccess(false);
                                            webCommonBean.setHis(webQueryParamBean.getLayerName().contains("his"));
                                            mQueryString.put(webQueryParamBean.getBh(),webCommonBean);
                                            webCommonBean.setMessage("该桥梁为未调查桥梁，不可检核");
                                            finishPostData();
                                            return;
                                        }
                                    }
                                }
                                WebCommonBean webCommonBean = new WebCommonBean<BridgeInfoBean>();
                                webCommonBean.setObject(bridgeInfoBeanApiResult.getData());
                                webCommonBean.setMessage(bridgeInfoBeanApiResult.getMessage());
                                webCommonBean.setSuccess(bridgeInfoBeanApiResult.isSuccess());
                                webCommonBean.setHis(webQueryParamBean.getLayerName().contains("his"));
                                mQueryString.put(webQueryParamBean.getBh(), webCommonBean);
                            }
                            finishPostData();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            //　此处有报错的情况
                            WebCommonBean webCommonBean = new WebCommonBean<BridgeInfoBean>();
                            webCommonBean.setSuccess(false);
                            webCommonBean.setMessage(throwable.getMessage());
                            webCommonBean.setHis(webQueryParamBean.getLayerName().contains("his"));
                            mQueryString.put(webQueryParamBean.getBh(), webCommonBean);
                            finishPostData();
                            throwable.printStackTrace();
                        }
                    });
            mQueryDisposables.add(disposable);
        }
    }

    /**
     * Road counterpart of queryHouse, with mQueryType 2. Like queryBridge, it queues the reset to
     * the main thread and keys each request by bh and dcr_id.
     */
    @JavascriptInterface
    @SuppressLint("CheckResult")
    public void queryRoad(String dateStr) {
        LogUtil.d(TAG,"查询道路信息：queryRoad:"+dateStr);
        Gson gson = new Gson();
        Type type = new TypeToken<List<WebQueryParamBean>>(){}.getType();
        List<WebQueryParamBean> ids = gson.fromJson(dateStr, type);
        if (ids==null||ids.size()==0){
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMaxQuery = ids.size();
                mLoad = 1;
                mQueryString.clear();
            }
        });
        mQueryType = 2;
        IRoadRepository dataRepository = HouseUrlManager.OFFLINE ? new RoadOfflineRepository() : new RoadRepository();
        for (WebQueryParamBean webQueryParamBean : ids) {
            Disposable disposable = dataRepository.getRoadInfoDetail(webQueryParamBean.getBh(),webQueryParamBean.getDcr_id())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ApiResult<RoadInfoDetail>>() {
                        @Override
                        public void accept(ApiResult<RoadInfoDetail> roadDetailApiResult) throws Exception {
                            // Offline stub for a road missing from the local store. real holds
                            // isAdd 0, status, bh and dlbh. The section list holds one empty
                            // RoadSectionDetailBean, so code that reads the sections finds one
                            // object with empty fields rather than an empty list.
                            if (HouseUrlManager.OFFLINE && !roadDetailApiResult.isSuccess()) {
                                JSONObject jsonObject = new JSONObject(webQueryParamBean.getJsonStr());
                                String bh = jsonObject.optString("bh");
                                String dlbh = jsonObject.optString("dlbh");
                                //离线库没有结果直接传web
                                RoadInfoDetail roadInfoDetail = new RoadInfoDetail();
                                List<RoadSectionDetailBean> roadSectionDetailBeans = new ArrayList<>();
                                RoadRealBean realRoad = new RoadRealBean();
                                roadSectionDetailBeans.add(new RoadSectionDetailBean());
                                realRoad.setIsAdd(0);
                                realRoad.setStatus(jsonObject.optInt("status"));
                                realRoad.setBh(bh);
                                realRoad.setDlbh(dlbh);
                                roadInfoDetail.setReal(realRoad);
                                roadInfoDetail.setRoadSectionList(roadSectionDetailBeans);


                                WebCommonBean webCommonBean = new WebCommonBean<RoadInfoDetail>();
                                webCommonBean.setObject(roadInfoDetail);
                                webCommonBean.setSuccess(true);
                                webCommonBean.setHis(webQueryParamBean.getLayerName().contains("his"));
                                mQueryString.put(webQueryParamBean.getBh(), webCommonBean);
                            } else {
                                RoadInfoDetail roadInfoDetail = roadDetailApiResult.getData();
                                // Sampled roads outside sample tasks, and never-surveyed roads
                                // seen by QC users who are not surveyors, are refused under the
                                // same conditions as bridges and stored as failures with
                                // road-specific messages.
                                if (roadInfoDetail!=null && !mIsSample) {//规定抽样道路在任何时候都能编辑
                                    RoadRealBean real = roadInfoDetail.getReal();
                                    if (real!=null && !HouseUrlManager.SAMP_CAN_EDIT) {
                                        if (Integer.valueOf(1).equals(real.getSamp())) {//若是抽样，提示返回处于抽样中
                                            WebCommonBean webCommonBean = new WebCommonBean<RoadInfoDetail>();
                                            webCommonBean.setSuccess(false);
                                            webCommonBean.setHis(webQueryParamBean.getLayerName().contains("his"));
                                            mQueryString.put(webQueryParamBean.getBh(),webCommonBean);
                                            webCommonBean.setMessage("该道路正在核查中");
                                            finishPostData();
                                            return;
                                        }
                                    }
                                }
                                if (roadInfoDetail!=null){
                                    RoadRealBean real = roadInfoDetail.getReal();
                                    if (real!=null){
                                        if (real.getStatus() == 0 && UserConstant.isQC && !UserConstant.isSurvey){
                                            WebCommonBean webCommonBean = new WebCommonBean<RoadInfoDetail>();
                                            webCommonBean.setSuccess(false);
                                            webCommonBean.setHis(webQueryParamBean.getLayerName().contains("his"));
                                            mQueryString.put(webQueryParamBean.getBh(),webCommonBean);
                                            webCommonBean.setMessage("该道路为未调查道路，不可检核");
                                            finishPostData();
                                            return;
                                        }
                                    }
                                }
                                WebCommonBean webCommonBean = new WebCommonBean<RoadInfoDetail>();
                                webCommonBean.setObject(roadDetailApiResult.getData());
                                webCommonBean.setMessage(roadDetailApiResult.getMessage());
                                webCommonBean.setSuccess(roadDetailApiResult.isSuccess());
                                webCommonBean.setHis(webQueryParamBean.getLayerName().contains("his"));
                                mQueryString.put(webQueryParamBean.getBh(), webCommonBean);
                            }
                            finishPostData();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            //　此处有报错的情况
                            WebCommonBean webCommonBean = new WebCommonBean<RoadInfoDetail>();
                            webCommonBean.setSuccess(false);
                            webCommonBean.setMessage(throwable.getMessage());
                            webCommonBean.setHis(webQueryParamBean.getLayerName().contains("his"));
                            mQueryString.put(webQueryParamBean.getBh(), webCommonBean);
                            finishPostData();
                            throwable.printStackTrace();
                        }
                    });
            mQueryDisposables.add(disposable);
        }
    }

    /**
     * Water pipe counterpart of queryHouse, with mQueryType 4. It has no offline stub branch: an
     * unsuccessful offline reply goes through the ordinary path and reaches the page as a failure
     * with the repository's message.
     */
    @JavascriptInterface
    @SuppressLint("CheckResult")
    public void queryWaterPipe(String dateStr) {
        LogUtil.d(TAG,"查询供水管线：queryWaterPipe:"+dateStr);
        Gson gson = new Gson();
        Type type = new TypeToken<List<WebQueryParamBean>>(){}.getType();
        List<WebQueryParamBean> ids = gson.fromJson(dateStr, type);
        if (ids==null||ids.size()==0){
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMaxQuery = ids.size();
                mLoad = 1;
                mQueryString.clear();
            }
        });
        mQueryType = 4;
        IWatPipeRepository dataRepository = HouseUrlManager.OFFLINE ? new WatPipeOfflineRepository() : new WatPipeRepository();
        for (WebQueryParamBean webQueryParamBean : ids) {
            Disposable disposable = dataRepository.getWaterPipeInfoDetail(webQueryParamBean.getBh(),webQueryParamBean.getDcr_id())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ApiResult<WatPipeInfoBean>>() {
                        @Override
                        public void accept(ApiResult<WatPipeInfoBean> watPipeDetailBeanApiResult) throws Exception {
                            // getData can be null on a failed reply; in that case both the sample
                            // check and the never-surveyed check are skipped.
                            WatPipeInfoBean watPipeInfoBean = watPipeDetailBeanApiResult.getData();
                            if (watPipeInfoBean!=null && !mIsSample) {//规定抽样管线在任何时候都能编辑
                                WatPipeDetailInfoBean real = watPipeInfoBean.getReal();
                                if (real!=null && !HouseUrlManager.SAMP_CAN_EDIT) {
                                    if (Integer.valueOf(1).equals(real.getSamp())) {//若是抽样，提示返回处于抽样中
                                        WebCommonBean webCommonBean = new WebCommonBean<WatPipeDetailInfoBean>();
                                        webCommonBean.setSuccess(false);
                                        webCommonBean.setHis(webQueryParamBean.getLayerName().contains("his"));
                                        mQueryString.put(webQueryParamBean.getBh(),webCommonBean);
                                        webCommonBean.setMessage("该管线正在核查中");
                                        finishPostData();
                                        return;
                                    }
                                }
                            }
                            if (watPipeInfoBean!=null){
                                WatPipeDetailInfoBean real = watPipeInfoBean.getReal();
                                if (real!=null){
                                    if (real.getStatus() == 0 && UserConstant.isQC&& !UserConstant.isSurvey){
                                        WebCommonBean webCommonBean = new WebCommonBean<WatPipeDetailInfoBean>();
                                        webCommonBean.setSuccess(false);
                                        webCommonBean.setHis(webQueryParamBean.getLayerName().contains("his"));
                                        mQueryString.put(webQueryParamBean.getBh(),webCommonBean);
                                        webCommonBean.setMessage("该管线为未调查管线，不可检核");
                                        finishPostData();
                                        return;
                                    }
                                }
                            }
                            WebCommonBean webCommonBean = new WebCommonBean<WatPipeInfoBean>();
                            webCommonBean.setObject(watPipeDetailBeanApiResult.getData());
                            webCommonBean.setMessage(watPipeDetailBeanApiResult.getMessage());
                            webCommonBean.setSuccess(watPipeDetailBeanApiResult.isSuccess());
                            webCommonBean.setHis(webQueryParamBean.getLayerName().contains("his"));
                            mQueryString.put(webQueryParamBean.getBh(),webCommonBean);
                            finishPostData();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            //　此处有报错的情况
                            WebCommonBean webCommonBean = new WebCommonBean<WatPipeInfoBean>();
                            webCommonBean.setSuccess(false);
                            webCommonBean.setMessage(throwable.getMessage());
                            webCommonBean.setHis(webQueryParamBean.getLayerName().contains("his"));
                            mQueryString.put(webQueryParamBean.getBh(),webCommonBean);
                            finishPostData();
                            throwable.printStackTrace();
                        }
                    });
            mQueryDisposables.add(disposable);
        }
    }

    //图形删除相关
    @JavascriptInterface
    public void houseDelete(String oldcoor, String dateStr) {
        // Deletes the house the page selected once the user confirms. Dialogs must be shown on the
        // main thread, so the work is posted there. oldcoor is the geometry the page reports for
        // the feature, and only the offline his path uses it.
        LogUtil.d(TAG,"房屋图斑删除：houseDelete"+oldcoor+"----"+dateStr);
        final HouseLookBackMapActivity activity = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // HouseUrlManager.IS_COUNTRY_FORM switches each of the four delete methods to a
                // plain confirmation that leads to its cacl...Success helper, which deletes
                // without a cause. Otherwise DeleteTipDialog, given the cause key fwscyy here,
                // collects a cause and an extra cause that are sent with the deletion.
                if (HouseUrlManager.IS_COUNTRY_FORM){
                    DialogUtil.MessageBox(activity, "提示", "删除后不可恢复，是否确认删除？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            caclDeleteHouseSuccess(dateStr);
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }else{
                DeleteTipDialog.showTipDialog(activity, "fwscyy", new DeleteTipDialog.DeleteCallback() {
                    @Override
                    public void delete(String cause, String otherCause) {
                        // Resets the page's selection before the deletion is sent, so the page is
                        // reset even if the deletion later fails.
                        activity.webView.loadUrl("javascript:reset();");
                        try {
                            JSONObject jsonObject = new JSONObject(dateStr);
                            final String bh = String.valueOf(jsonObject.get("bh"));
                            final String fwlb = String.valueOf(jsonObject.get("fwlb"));
                            // The cached query result for bh is required. A missing entry, or an
                            // entry of another feature kind, throws, and the catch below turns
                            // that into a failure toast without contacting the repository.
                            WebCommonBean webCommonBean = mQueryString.get(bh);
                            HouseInfoBean houseInfoBean = (HouseInfoBean) webCommonBean.getObject();
                            Observable<ApiResult<String>> observable;
                            // Offline, the deletion receives the stored record itself as a string
                            // map. That is his, with oldcoor added as coor, when the feature was
                            // picked on a his layer, and real otherwise. The cause fields are
                            // added last and replace any scyy or qtscyy taken from the record.
                            // Online, only fwlb, bh and the two causes are sent.
                            if (HouseUrlManager.OFFLINE){
                                HashMap<String, String> params = new HashMap<String, String>();
                                if (webCommonBean.isHis()){
                                    Map<String, String> hisMap = MapUtil.objectToMap2(houseInfoBean.getHis(), false);
                                    hisMap.put("coor", oldcoor);
                                    params.putAll(hisMap);
                                }else{
                                    Map<String, String> realMap = MapUtil.objectToMap2(houseInfoBean.getReal(), false);
                                    params.putAll(realMap);
                                }
                                params.put("scyy", cause);
                                params.put("qtscyy", otherCause);
                                observable = new HouseOfflineRepository().deleteHouse(params);
                            }else{
                                observable = new HouseRepository().deleteHouse(fwlb,bh,cause,otherCause);
                            }
                            observable
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(
                                            new Consumer<ApiResult<String>>() {
                                                @Override
                                                public void accept(ApiResult<String> apiResult) throws Exception {
                                                    // On success the bh is removed from the upload layer
                                                    // manager under type 1 and a RefreshListEven is
                                                    // posted, which this activity also receives in
                                                    // onRefreshMapEven. setResult(1) sets result code 1
                                                    // for the activity that started this one. A null or
                                                    // failed result shows the server message or a retry
                                                    // prompt.
                                                    if (apiResult!=null&&apiResult.isSuccess()){
                                                        ToastUtil.shortToast(activity, "删除成功");
                                                        //用于统计和监听
                                                        MyUploadLayerRefreshManager.getInstance().removeUploadBh(bh, 1);
                                                        EventBus.getDefault().post(new RefreshListEven());
                                                        setResult(1);
                                                    }else {
                                                        ToastUtil.shortToast(activity, "删除失败:"+(apiResult==null?"请重试":apiResult.getMessage()));
                                                    }
                                                }
                                            },
                                            new Consumer<Throwable>() {
                                                @Override
                                                public void accept(Throwable throwable) throws Exception {
                                                    throwable.printStackTrace();
                                                    ToastUtil.shortToast(activity, "删除失败");
                                                }
                                            }
                                    );
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.shortToast(activity, "删除失败");
                        }
                        }
                    });
                }
            }
        });
    }

    /**
     * This is the confirmation-only delete used by the country form. Offline it sends the cached
     * his or real fields without coor or a cause; online it deletes by fwlb and bh, with no cause.
     */
    private void caclDeleteHouseSuccess(final String dateStr) {
        try {
            JSONObject jsonObject = new JSONObject(dateStr);
            final String bh = String.valueOf(jsonObject.get("bh"));
            final String fwlb = String.valueOf(jsonObject.get("fwlb"));
            WebCommonBean webCommonBean = mQueryString.get(bh);
            Observable<ApiResult<String>> observable;
            // Only the offline branch reads the cached query result. Online, a bh missing from
            // mQueryString still deletes; offline, the missing entry throws and the catch shows
            // the failure toast.
            if (HouseUrlManager.OFFLINE){
                HouseInfoBean houseInfoBean = (HouseInfoBean) webCommonBean.getObject();
                HashMap<String, String> params = new HashMap<String, String>();
                if (webCommonBean.isHis()){
                    Map<String, String> hisMap = MapUtil.objectToMap2(houseInfoBean.getHis(), false);
                    params.putAll(hisMap);
                }else{
                    Map<String, String> realMap = MapUtil.objectToMap2(houseInfoBean.getReal(), false);
                    params.putAll(realMap);
                }
                observable = new HouseOfflineRepository().deleteHouse(params);
            }else{
                observable = new HouseRepository().deleteHouse(fwlb, bh, "", "");
            }
            observable
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Consumer<ApiResult<String>>() {
                                @Override
                                public void accept(ApiResult<String> apiResult) throws Exception {
                                    if (apiResult!=null&&apiResult.isSuccess()){
                                        ToastUtil.shortToast(HouseLookBackMapActivity.this, "删除成功");
                                        EventBus.getDefault().post(new RefreshListEven());
                                        setResult(1);
                                    }else {
                                        ToastUtil.shortToast(HouseLookBackMapActivity.this, "删除失败:"+(apiResult==null?"请重试":apiResult.getMessage()));
                                    }
                                }
                            },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    throwable.printStackTrace();
                                    ToastUtil.shortToast(HouseLookBackMapActivity.this, "删除失败");
                                }
                            }
                    );
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.shortToast(HouseLookBackMapActivity.this, "删除失败");
        }
    }


    /**
     * Road counterpart of houseDelete, with cause key dlscyy. The road's status is read from the
     * page JSON and sent with the online deletion. A missing status makes opt return null,
     * toString then throws, and the catch shows the failure toast.
     */
    @JavascriptInterface
    public void roadDelete(String oldcoor, String dateStr) {
        LogUtil.d(TAG,"道路图斑删除：roadDelete"+oldcoor+"----"+dateStr);
        final HouseLookBackMapActivity activity = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (HouseUrlManager.IS_COUNTRY_FORM){
                    DialogUtil.MessageBox(activity, "提示", "删除后不可恢复，是否确认删除？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            caclDeleteRoadSuccess(dateStr);
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }else{
                    DeleteTipDialog.showTipDialog(activity, "dlscyy", new DeleteTipDialog.DeleteCallback() {
                        @Override
                        public void delete(String cause, String otherCause) {
                            activity.webView.loadUrl("javascript:reset();");
                            try {
                                JSONObject jsonObject = new JSONObject(dateStr);
                                int status = Integer.valueOf(jsonObject.opt("status").toString());
                                final String bh = String.valueOf(jsonObject.get("bh"));
                                WebCommonBean webCommonBean = mQueryString.get(bh);
                                RoadInfoDetail roadInfoDetail = (RoadInfoDetail) webCommonBean.getObject();
                                Observable<ApiResult<String>> observable;
                                // Offline, the parameter map is built in order: oldcoor as coor,
                                // then every real field, then the causes, then the rfs fields when
                                // present. A later entry replaces an earlier one with the same
                                // key, so a coor in the real record takes the place of oldcoor,
                                // and rfs fields can replace real or cause fields. Non-empty
                                // section and facility lists are sent as JSON arrays under
                                // roadSectionList and roadFacilityList.
                                if (HouseUrlManager.OFFLINE){
                                    HashMap<String, String> params = new HashMap<>();
                                    Map<String, String> hisMap = new HashMap<>();
                                    Map<String, String> rfsmap = new HashMap<>();
                                    Map<String, String> realMap = MapUtil.objectToMap2(roadInfoDetail.getReal(), false);
                                    Map<String, String> rfsMap = MapUtil.objectToMap2(roadInfoDetail.getRfs(), false);
                                    params.put("coor", oldcoor);
                                    params.putAll(realMap);
                                    params.put("scyy",cause);
                                    params.put("qtscyy",otherCause);
                                    if (rfsMap!=null){
                                        params.putAll(rfsMap);
                                    }
                                    if (roadInfoDetail.getRoadSectionList() != null && roadInfoDetail.getRoadSectionList().size() > 0) {
                                        params.put("roadSectionList", GsonUtils.getJson(roadInfoDetail.getRoadSectionList()));
                                    }
                                    if (roadInfoDetail.getRoadFacilityList() != null && roadInfoDetail.getRoadFacilityList().size() > 0) {
                                        params.put("roadFacilityList", GsonUtils.getJson(roadInfoDetail.getRoadFacilityList()));
                                    }
                                    observable = new RoadOfflineRepository().deleteRoad(params);
                                }else{
                                    observable = new RoadRepository().deleteRoad(bh,status,cause,otherCause);
                                }
                                observable
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(
                                                new Consumer<ApiResult<String>>() {
                                                    @Override
                                                    public void accept(ApiResult<String> apiResult) throws Exception {
                                                        // Success removes the bh under type 2, the code
                                                        // resumeDelete uses for roads, and posts a ROAD
                                                        // refresh, which onRefreshMapEven turns into a
                                                        // refresh of the road layers.
                                                        if (apiResult!=null&&apiResult.isSuccess()){
                                                            ToastUtil.shortToast(activity, "删除成功");
                                                            //用于统计和监听
                                                            MyUploadLayerRefreshManager.getInstance().removeUploadBh(bh, 2);
                                                            EventBus.getDefault().post(new RefreshListEven(ObjectType.ROAD));
                                                            setResult(1);
                                                        }else {
                                                            ToastUtil.shortToast(activity, "删除失败:"+(apiResult==null?"请重试":apiResult.getMessage()));
                                                        }
                                                    }
                                                },
                                                new Consumer<Throwable>() {
                                                    @Override
                                                    public void accept(Throwable throwable) throws Exception {
                                                        throwable.printStackTrace();
                                                        ToastUtil.shortToast(activity, "删除失败");
                                                    }
                                                }
                                        );
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.shortToast(activity, "删除失败");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Confirmation-only road deletion used with the country form. Offline it sends the real fields
     * plus any non-empty section and facility lists, without coor or causes. Online it deletes by
     * bh with status 0 and empty causes. As in caclDeleteHouseSuccess, only the offline branch
     * needs the cached result for bh.
     */
    private void caclDeleteRoadSuccess(final String dateStr) {
        try {
            JSONObject jsonObject = new JSONObject(dateStr);
            final String bh = String.valueOf(jsonObject.get("bh"));
            WebCommonBean webCommonBean = mQueryString.get(bh);
            Observable<ApiResult<String>> observable;
            if (HouseUrlManager.OFFLINE){
                RoadInfoDetail roadInfoDetail = (RoadInfoDetail) webCommonBean.getObject();
                HashMap<String, String> params = new HashMap<String, String>();
                Map<String, String> realMap = MapUtil.objectToMap2(roadInfoDetail.getReal(), false);
                params.putAll(realMap);
                if (roadInfoDetail.getRoadSectionList() != null && roadInfoDetail.getRoadSectionList().size() > 0) {
                    params.put("roadSectionList", GsonUtils.getJson(roadInfoDetail.getRoadSectionList()));
                }
                if (roadInfoDetail.getRoadFacilityList() != null && roadInfoDetail.getRoadFacilityList().size() > 0) {
                    params.put("roadFacilityList", GsonUtils.getJson(roadInfoDetail.getRoadFacilityList()));
                }
                observable = new RoadOfflineRepository().deleteRoad(params);
            }else{
                observable = new RoadRepository().deleteRoad(bh, 0, "", "");
            }
            observable
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Consumer<ApiResult<String>>() {
                                @Override
                                public void accept(ApiResult<String> apiResult) throws Exception {
                                    if (apiResult!=null&&apiResult.isSuccess()){
                                        ToastUtil.shortToast(HouseLookBackMapActivity.this, "删除成功");
                                        EventBus.getDefault().post(new RefreshListEven(ObjectType.ROAD));
                                        setResult(1);
                                    }else {
                                        ToastUtil.shortToast(HouseLookBackMapActivity.this, "删除失败:"+(apiResult==null?"请重试":apiResult.getMessage()));
                                    }
                                }
                            },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    throwable.printStackTrace();
                                    ToastUtil.shortToast(HouseLookBackMapActivity.this, "删除失败");
                                }
                            }
                    );
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.shortToast(HouseLookBackMapActivity.this, "删除失败");
        }
    }

    /**
     * Bridge counterpart of houseDelete, with cause key qlscyy. The cached result for bh is read
     * before the online and offline branches split, so both modes need an earlier bridge query.
     * Without one, the lookup or cast throws and the catch shows the failure toast.
     */
    @JavascriptInterface
    public void bridgeDelete(String oldcoor, String dateStr) {
        LogUtil.d(TAG,"桥梁图斑删除："+oldcoor+"----"+dateStr);
        final HouseLookBackMapActivity activity = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (HouseUrlManager.IS_COUNTRY_FORM){
                    DialogUtil.MessageBox(activity, "提示", "删除后不可恢复，是否确认删除？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            caclDeleteBridgeSuccess(dateStr);
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }else{
                    DeleteTipDialog.showTipDialog(activity, "qlscyy", new DeleteTipDialog.DeleteCallback() {
                        @Override
                        public void delete(String cause, String otherCause) {
                            activity.webView.loadUrl("javascript:reset();");
                            try {
                                JSONObject jsonObject = new JSONObject(dateStr);
                                final String bh = String.valueOf(jsonObject.get("bh"));
                                BridgeInfoBean bridgeInfoBean = (BridgeInfoBean) mQueryString.get(bh).getObject();
                                Observable<ApiResult<String>> observable;
                                if (HouseUrlManager.OFFLINE){
                                    HashMap<String, String> params = new HashMap<>();
                                    HashMap<String, String> disMap = new HashMap<>();
                                    // Offline, coor and the causes are put first and the real
                                    // fields after them, so real-record fields with the same keys
                                    // win. Online, only bh and the causes are sent.
                                    params.put("coor", oldcoor);
                                    params.put("scyy",cause);
                                    params.put("qtscyy",otherCause);

                                    Map<String, String> realMap = MapUtil.objectToMap2(bridgeInfoBean.getReal(), false);
                                    params.putAll(realMap);
                                    observable = new BridgeOfflineRepository().deleteBridge(params);
                                }else{
                                    observable = new BridgeRepository().deleteBridge(bh,cause,otherCause);
                                }
                                observable
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(
                                                new Consumer<ApiResult<String>>() {
                                                    @Override
                                                    public void accept(ApiResult<String> apiResult) throws Exception {
                                                        // Success removes the bh under type 3, the code
                                                        // resumeDelete uses for bridges, and posts a BRIDGE
                                                        // refresh.
                                                        if (apiResult!=null&&apiResult.isSuccess()){
                                                            ToastUtil.shortToast(activity, "删除成功");
                                                            //用于统计和监听
                                                            MyUploadLayerRefreshManager.getInstance().removeUploadBh(bh, 3);
                                                            EventBus.getDefault().post(new RefreshListEven(ObjectType.BRIDGE));
                                                            setResult(1);
                                                        }else {
                                                            ToastUtil.shortToast(activity, "删除失败:"+(apiResult==null?"请重试":apiResult.getMessage()));
                                                        }
                                                    }
                                                },
                                                new Consumer<Throwable>() {
                                                    @Override
                                                    public void accept(Throwable throwable) throws Exception {
                                                        throwable.printStackTrace();
                                                        ToastUtil.shortToast(activity, "删除失败");
                                                    }
                                                }
                                        );
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.shortToast(activity, "删除失败");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Confirmation-only bridge deletion for the country form: the real fields alone offline, and
     * bh with empty causes online. It reads the cached result before branching, so without a
     * preceding bridge query it shows the failure toast in both modes.
     */
    private void caclDeleteBridgeSuccess(final String dateStr) {
        try {
            JSONObject jsonObject = new JSONObject(dateStr);
            final String bh = String.valueOf(jsonObject.get("bh"));
            BridgeInfoBean bridgeInfoBean = (BridgeInfoBean) mQueryString.get(bh).getObject();
            Observable<ApiResult<String>> observable;
            if (HouseUrlManager.OFFLINE){
                HashMap<String, String> params = new HashMap<>();
                Map<String, String> realMap = MapUtil.objectToMap2(bridgeInfoBean.getReal(), false);
                params.putAll(realMap);
                observable = new BridgeOfflineRepository().deleteBridge(params);
            }else{
                observable = new BridgeRepository().deleteBridge(bh, "", "");
            }
            observable
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Consumer<ApiResult<String>>() {
                                @Override
                                public void accept(ApiResult<String> apiResult) throws Exception {
                                    if (apiResult!=null&&apiResult.isSuccess()){
                                        ToastUtil.shortToast(HouseLookBackMapActivity.this, "删除成功");
                                        EventBus.getDefault().post(new RefreshListEven(ObjectType.BRIDGE));
                                        setResult(1);
                                    }else {
                                        ToastUtil.shortToast(HouseLookBackMapActivity.this, "删除失败:"+(apiResult==null?"请重试":apiResult.getMessage()));
                                    }
                                }
                            },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    throwable.printStackTrace();
                                    ToastUtil.shortToast(HouseLookBackMapActivity.this, "删除失败");
                                }
                            }
                    );
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.shortToast(HouseLookBackMapActivity.this, "删除失败");
        }
    }

    /**
     * Water pipe deletion. Both branches use a plain confirmation dialog: the country form goes to
     * caclDeleteWaterPipeSuccess, and otherwise the deletion is built here. No cause is asked for
     * or sent.
     */
    @JavascriptInterface
    public void deleteWaterPipe(String oldcoor, String dateStr) {
        LogUtil.d(TAG,"供水管线图斑删除：deleteWaterPipe："+oldcoor+"----"+dateStr);
        final HouseLookBackMapActivity activity = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (HouseUrlManager.IS_COUNTRY_FORM){
                    DialogUtil.MessageBox(activity, "提示", "删除后不可恢复，是否确认删除？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            caclDeleteWaterPipeSuccess(dateStr);
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }else{
                    DialogUtil.MessageBox(activity, "提示", "是否删除选中项？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                JSONObject jsonObject = new JSONObject(dateStr);
                                final String bh = String.valueOf(jsonObject.get("bh"));
                                WatPipeInfoBean watPipeInfoBean = (WatPipeInfoBean) mQueryString.get(bh).getObject();
                                Observable<ApiResult<String>> observable;
                                if (HouseUrlManager.OFFLINE){
                                    HashMap<String, String> params = new HashMap<>();
                                    Map<String, String> realMap = MapUtil.objectToMap2(watPipeInfoBean.getReal(), false);
                                    params.putAll(realMap);
                                    // oldcoor is used as coor when the page supplied it. Otherwise
                                    // the real record's own coor, already copied by putAll, is
                                    // written again.
                                    if (oldcoor!=null){
                                        params.put("coor", oldcoor);
                                    }else{
                                        params.put("coor", realMap.get("coor"));
                                    }
                                    observable = new WatPipeOfflineRepository().deleteWaterPipe(params);
                                }else{
                                    observable = new WatPipeRepository().deleteWaterPipe(bh);
                                }
                                observable
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(
                                                new Consumer<ApiResult<String>>() {
                                                    @Override
                                                    public void accept(ApiResult<String> apiResult) throws Exception {
                                                        // Success removes the bh under type 7, the code
                                                        // resumeDelete uses for water pipes, and posts a
                                                        // WATERPIPE refresh.
                                                        if (apiResult!=null&&apiResult.isSuccess()){
                                                            ToastUtil.shortToast(activity, "删除成功");
                                                            //用于统计和监听
                                                            MyUploadLayerRefreshManager.getInstance().removeUploadBh(bh, 7);
                                                            EventBus.getDefault().post(new RefreshListEven(ObjectType.WATERPIPE));
                                                            setResult(1);
                                                        }else {
                                                            ToastUtil.shortToast(activity, "删除失败:"+(apiResult==null?"请重试":apiResult.getMessage()));
                                                        }
                                                    }
                                                },
                                                new Consumer<Throwable>() {
                                                    @Override
                                                    public void accept(Throwable throwable) throws Exception {
                                                        throwable.printStackTrace();
                                                        ToastUtil.shortToast(activity, "删除失败");
                                                    }
                                                }
                                        );
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.shortToast(activity, "删除失败");
                            }
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }}
        });
    }

    /**
     * Confirmation-only pipe deletion for the country form. Offline it sends the real fields
     * without replacing coor, and online it sends only bh; both modes read the cached result
     * first.
     */
    private void caclDeleteWaterPipeSuccess(final String dateStr) {
        try {
            JSONObject jsonObject = new JSONObject(dateStr);
            final String bh = String.valueOf(jsonObject.get("bh"));
            WatPipeInfoBean watPipeInfoBean = (WatPipeInfoBean) mQueryString.get(bh).getObject();
            Observable<ApiResult<String>> observable;
            if (HouseUrlManager.OFFLINE){
                HashMap<String, String> params = new HashMap<>();
                Map<String, String> realMap = MapUtil.objectToMap2(watPipeInfoBean.getReal(), false);
                params.putAll(realMap);
                observable = new WatPipeOfflineRepository().deleteWaterPipe(params);
            }else{
                observable = new WatPipeRepository().deleteWaterPipe(bh);
            }
            observable
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Consumer<ApiResult<String>>() {
                                @Override
                                public void accept(ApiResult<String> apiResult) throws Exception {
                                    if (apiResult!=null&&apiResult.isSuccess()){
                                        ToastUtil.shortToast(HouseLookBackMapActivity.this, "删除成功");
                                        EventBus.getDefault().post(new RefreshListEven(ObjectType.WATERPIPE));
                                        setResult(1);
                                    }else {
                                        ToastUtil.shortToast(HouseLookBackMapActivity.this, "删除失败:"+(apiResult==null?"请重试":apiResult.getMessage()));
                                    }
                                }
                            },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    throwable.printStackTrace();
                                    ToastUtil.shortToast(HouseLookBackMapActivity.this, "删除失败");
                                }
                            }
                    );
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.shortToast(HouseLookBackMapActivity.this, "删除失败");
        }
    }

    /**
     * Counts one reply and, if it is the last of the batch, sends every cached result to the page.
     * Each entry passes through fomatQueryToWeb. The list is serialized with null fields kept, so
     * the page sees explicit nulls, and getResults receives it as a JavaScript array. With
     * mMaxQuery 1, the first reply sends at once.
     */
    private void finishPostData(){
        if (mLoad<mMaxQuery){
            mLoad++;
        }else{
            List<WebCommonBean> datas = new ArrayList<>();
            for (Map.Entry<String,WebCommonBean> entry : mQueryString.entrySet()) {
                datas.add(fomatQueryToWeb(entry.getValue()));
            }
            Gson gon = new GsonBuilder().serializeNulls().create();
            String dataStr = gon.toJson(datas);
            LogUtil.d("web_page", "完成查询，传递参数给h5："+dataStr);
            if (webView!=null){
                webView.loadUrl("javascript:getResults(" + dataStr + ");");
            }
        }
    }

    /**
     * Turns one cached result into what the page displays. A failed result is returned unchanged,
     * message included. For a successful one, the real record becomes a map tagged with isHis, is
     * converted by the formatter for the current mQueryType, and gets an xzqh label from putXzqh.
     * A missing real record turns the result into a failure saying the record was deleted, and an
     * mQueryType outside 1 to 4 leaves the content null.
     */
    private WebCommonBean fomatQueryToWeb(WebCommonBean queryResult) {
        LogUtil.d(TAG,"格式化h5页使用的内容信息：fomatQueryToWeb:");
        if (queryResult.isSuccess()){
            WebCommonBean commonBean = new WebCommonBean();
            commonBean.setSuccess(queryResult.isSuccess());
            commonBean.setMessage(queryResult.getMessage());
            commonBean.setHis(queryResult.isHis());
            LinkedHashMap<String, Object> webmap = null;
            switch (mQueryType) {
                case 1:
                    HouseInfoBean houseInfoBean = (HouseInfoBean) queryResult.getObject();
                    HouseDetailBean real = houseInfoBean.getReal();
                    if (real!=null){
                        //处理层数
                        if(real.getCs()!=null&&real.getCs().toString().contains(".")){
                            // Floor counts can arrive as decimal text. Everything from the first
                            // dot on is cut off, which truncates rather than rounds: "3.0" becomes
                            // "3" and "2.9" becomes "2". The same is done below for dscs, dxcs and
                            // households.
                            Object cs = real.getCs();
                            String countText = cs.toString();
                            countText = countText.substring(0, countText.indexOf("."));
                            real.setCs(countText);
                        }
                        if(real.getDscs()!=null&&real.getDscs().toString().contains(".")){
                            Object cs = real.getDscs();
                            String countText = cs.toString();
                            countText = countText.substring(0, countText.indexOf("."));
                            real.setDscs(countText);
                        }
                        if(real.getDxcs()!=null&&real.getDxcs().toString().contains(".")){
                            Object cs = real.getDxcs();
                            String countText = cs.toString();
                            countText = countText.substring(0, countText.indexOf("."));
                            real.setDxcs(countText);
                        }
                        if(real.getHouseholds()!=null&&real.getHouseholds().toString().contains(".")){
                            Object cs = real.getHouseholds();
                            String countText = cs.toString();
                            countText = countText.substring(0, countText.indexOf("."));
                            real.setHouseholds(countText);
                        }
                        Map<String, Object> map = MapUtil.objectToMap(real, true);
                        map.put("isHis", queryResult.isHis());
                        try {
                            String fwlb = String.valueOf(map.get("fwlb"));
                            String houseType = String.valueOf(map.get("houseType"));
                            String fwlx = String.valueOf(map.get("fwlx"));
                            // The formatter type comes from fwlb, houseType and fwlx. For "0130",
                            // houseType "2" gives 5; otherwise fwlx "2", "3" and "4" give 3, 4 and
                            // 6, and any other fwlx gives 2. "0120" gives 1, and any other fwlb
                            // gives 0. For example, fwlb "0130" with houseType "1" and fwlx "3"
                            // gives 4. String.valueOf turns a missing key into the text "null",
                            // which falls to the default branches.
                            int formatterType = 0;
                            if (StringUtil.isTwoStringEqual(fwlb,"0130")){
                                if (StringUtil.isTwoStringEqual(houseType,"2")){
                                    formatterType = 5;
                                }else if(StringUtil.isTwoStringEqual(fwlx,"2")){
                                    formatterType = 3;
                                }else if(StringUtil.isTwoStringEqual(fwlx,"3")){
                                    formatterType = 4;
                                }else if(StringUtil.isTwoStringEqual(fwlx,"4")){
                                    formatterType = 6;
                                }else{
                                    formatterType = 2;
                                }
                            }else if (StringUtil.isTwoStringEqual(fwlb,"0120")){
                                formatterType = 1;
                            }else{
                                formatterType = 0;
                            }
                            webmap = HouseMapChangeManage.getInstant(this,formatterType,map).fomatData(map);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // If choosing or applying the formatter throws, the map is formatted
                            // again with type 1.
                            webmap = HouseMapChangeManage.getInstant(this,1,map).fomatData(map);
                        }
                        putXzqh(webmap);
                    }else{
                        commonBean.setSuccess(false);
                        commonBean.setMessage("获取房屋详情失败:该条房屋记录已被删除");
                    }
                    break;
                case 2:
                    // Roads, bridges and water pipes have one formatter each. As for houses, only
                    // the real record is shown and the his record is not formatted.
                    RoadRealBean roadReal = ((RoadInfoDetail)queryResult.getObject()).getReal();
                    if (roadReal!=null){
                        Map<String, Object> map = MapUtil.objectToMap(roadReal, true);
                        map.put("isHis", queryResult.isHis());
                        webmap = RoadMapChangeManage.getInstant(this).fomatData(map);
                        putXzqh(webmap);
                    }else{
                        commonBean.setSuccess(false);
                        commonBean.setMessage("获取道路详情失败:该条道路记录已被删除");
                    }
                    break;
                case 3:
                    BridgeDetailBean bridgeReal = ((BridgeInfoBean)queryResult.getObject()).getReal();
                    if (bridgeReal!=null){
                        Map<String, Object> map = MapUtil.objectToMap(bridgeReal, true);
                        map.put("isHis", queryResult.isHis());
                        webmap = BridgeMapChangeManage.getInstant(this).fomatData(map);
                        putXzqh(webmap);
                    }else{
                        commonBean.setSuccess(false);
                        commonBean.setMessage("获取桥梁详情失败:该条桥梁记录已被删除");
                    }
                    break;
                case 4:
                    WatPipeDetailInfoBean pipeReal = ((WatPipeInfoBean) queryResult.getObject()).getReal();
                    if (pipeReal!=null){
                        Map<String, Object> map = MapUtil.objectToMap(pipeReal, true);
                        map.put("isHis", queryResult.isHis());
                        webmap = WaterPipeChangeManager.getInstant(this).fomatData(map);
                        putXzqh(webmap);
                    }else{
                        commonBean.setSuccess(false);
                        commonBean.setMessage("获取供水管线详情失败:该条供水管线记录已被删除");
                    }
                    break;
            }
            // The page receives the formatted map as content, not the raw bean, while mQueryString
            // keeps the bean for later deletes and jumps.
            commonBean.setContent(webmap);
            return commonBean;
        }else{
            return queryResult;
        }
    }

    private void putXzqh(Map<String, Object> map){
        try {
            // Stores in xzqh the labels of province, city, xzqdm and town, looked up in the
            // dictionary and joined in that order. A value that is not a String, or a null map,
            // throws inside the try. The map is then left without xzqh and the failure is only
            // printed.
            map.put("xzqh", adr.getProvinceLabelByValue((String) map.get("province"))
                    +adr.getCityLabelByValue((String) map.get("city"))
                    +adr.getXzqdmLabelByValue((String) map.get("xzqdm"))
                    +adr.getTownLabelByValue((String) map.get("town"))
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    //跳转相关
    @JavascriptInterface
    public void jumpHouseFormWithSave(String otherInfo, String fwlb, String newcoor, String oldcoor, double area) {
        // Saves a merge of houses drawn on the page and reports the outcome to the page's
        // onSaveMergeHouseFinish. The area sent is the geodesic area of oldcoor, or the page's
        // area when that comes out as 0, multiplied by getCs when that is not 0: a footprint of
        // 120 on a house with cs "3" gives 360. A feature with no cached house result, or without
        // a real record, is refused with a toast and result 0.
        LogUtil.d(TAG,"带保存的跳转房屋表单：jumpHouseFormWithSave:" + newcoor + "--" + area + "--" + oldcoor+"--"+otherInfo);
        try {
            double geodesicAreas = GeodesicUtils.geodesicAreas(oldcoor);
            if (geodesicAreas == 0)
                geodesicAreas = area;
            JSONObject jsonObject = new JSONObject(newcoor);
            final String bh = String.valueOf(jsonObject.get("bh"));
            int cs = getCs(bh);
            if (cs!=0){
                geodesicAreas = cs*geodesicAreas;
            }
            String fwbh = String.valueOf(jsonObject.optString("fwbh"));
            final String featureFwlb = String.valueOf(jsonObject.optString("fwlb"));
            WebCommonBean webCommonBean = mQueryString.get(bh);
            if (webCommonBean==null||webCommonBean.getObject()==null){
                ToastUtil.shortToast(HouseLookBackMapActivity.this, "该房屋已被删除，无法进行调查编辑");
                onSaveMergeFinish(0);
                return;
            }
            HouseInfoBean houseInfoBean = (HouseInfoBean) webCommonBean.getObject();
            if (houseInfoBean==null||houseInfoBean.getReal()==null){
                ToastUtil.shortToast(HouseLookBackMapActivity.this, "该房屋已被删除，无法进行调查编辑");
                onSaveMergeFinish(0);
                return;
            }
            String houseType = houseInfoBean.getReal().getHouseType();
            int addType = 0;
            //需要做[0-city,1-country]切换判断
            if (houseInfoBean.getReal().getStatus()!=0){
                // If the house was surveyed before (status not 0) and exactly one add type is
                // active, the feature's category must match it. fwlb "0130", which the message
                // calls rural, needs add type 1, and any other fwlb needs 0. On a mismatch the
                // user is asked on the main thread whether to switch and lose part of the survey;
                // confirming runs saveMerge and declining reports 0 to the page.
                if (mAddTypes!=null&&mAddTypes.size()==1){
                    addType = mAddTypes.get(0);
                    //判断是否是可切换的
                    boolean isHave = StringUtil.isTwoStringEqual(featureFwlb,"0130")?addType==1:addType==0;
                    //是否中了切换
                    if (!isHave){
                        final String mes = "该房屋已被调查,且上次调查记录为"+(StringUtil.isTwoStringEqual(featureFwlb,"0130")?"农村房屋":"城镇房屋")
                                +",继续调查将切换为"+(StringUtil.isTwoStringEqual(featureFwlb,"0130")?"城镇房屋":"农村房屋")+"并丢失部分调查信息，是否继续？";
                        // The area is copied into a final local because it is reassigned above,
                        // and the dialog callback can capture only an effectively final value.
                        final double finalGeodesicAreas = geodesicAreas;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                        DialogUtil.MessageBox(HouseLookBackMapActivity.this, "提醒", mes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                saveMerge(otherInfo,0,oldcoor, finalGeodesicAreas,bh, houseInfoBean.getReal().getStatus(),fwbh,featureFwlb,houseType);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onSaveMergeFinish(0);
                            }
                        });
                            }
                        });
                        return;
                    }
                }
            }
            // saveMerge receives otherInfo as the merged houses and oldcoor as the geometry.
            // addType is passed as 0 on both paths.
            saveMerge(otherInfo,0,oldcoor,geodesicAreas,bh, houseInfoBean.getReal().getStatus(),fwbh,featureFwlb,houseType);
        } catch (JSONException e) {
            // Malformed JSON from the page reports result 0 and shows the deleted-house toast.
            e.printStackTrace();
            onSaveMergeFinish(0);
            ToastUtil.shortToast(HouseLookBackMapActivity.this, "该房屋已被删除，无法进行调查编辑");
        }
    }

    /**
     * As called from jumpHouseFormWithSave, mergeHouses receives otherInfo, newCoor receives the old
     * geometry, and fwbh holds the feature's own fwbh.
     */
    private void saveMerge(String mergeHouses, int addType, String newCoor, double fwmj, String bh, int status,String fwbh,String fwlb,String htlx) {
        // Sends the merge through the repository's houseMerge together with mTaskId.
        // subscribeOn(mainThread) makes the subscription start on the main thread, and replies are
        // handled there too. Success posts a RefreshListEven and reports 1. A failed or null
        // result, or any error, reports 0 with the server message or a merge-failed toast. The
        // subscription is kept in compositeDisposable.
        LogUtil.d(TAG,"房屋保存合并信息：saveMerge:");
        IHouseRepository dataRepository = HouseUrlManager.OFFLINE ? new HouseOfflineRepository() : new HouseRepository();
        Disposable disposable = dataRepository.houseMerge(this,bh,status,mergeHouses,addType,fwmj,newCoor,mTaskId,fwbh,fwlb,htlx)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult<String>>() {
                    @Override
                    public void accept(ApiResult<String> stringApiResult) throws Exception {
                        if (stringApiResult!=null&&stringApiResult.isSuccess()){
                            EventBus.getDefault().post(new RefreshListEven());
                            onSaveMergeFinish(1);
                            ToastUtil.shortToast(HouseLookBackMapActivity.this, "合并成功");
                        }else{
                            onSaveMergeFinish(0);
                            if(stringApiResult!=null){
                                ToastUtil.shortToast(HouseLookBackMapActivity.this, stringApiResult.getMessage());
                            }else{
                                ToastUtil.shortToast(HouseLookBackMapActivity.this, "房屋合并失败");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.shortToast(HouseLookBackMapActivity.this, "房屋合并失败");
                        onSaveMergeFinish(0);
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Reports the merge outcome to the page: 1 for success, 0 for failure or cancel. It posts to
     * the main thread because jumpHouseFormWithSave calls it directly on the bridge thread, and
     * WebView calls must run on the main thread.
     */
    private void onSaveMergeFinish(final int result){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:onSaveMergeHouseFinish("+result+");");
            }
        });
    }

    @JavascriptInterface
    public void jumpHouseForm(boolean isAdd,String addFwlb,String newCoorInfo,String oldCoorInfo,String coor,double translateAreas,String htk_status,String htklx) {
        // JavaScript entry for the house form. It forwards to the overload below with no split
        // information; newCoorInfo becomes detailInfo, the address JSON for getHouseIntent, and
        // oldCoorInfo becomes houseDetailInfo, the feature JSON that holds bh.
        jumpHouseForm(isAdd,addFwlb,newCoorInfo,oldCoorInfo,coor,translateAreas,null,htk_status,htklx);
    }

    public void jumpHouseForm(boolean isAdd, String addFwlb,String detailInfo, String houseDetailInfo, String coor, double defaultFwmj, WebHouseSplitBean mSplitInfo,String htk_status,String htklx) {
        LogUtil.d(TAG,"房屋跳转到表单：jumpHouseForm:" + coor + "----" + houseDetailInfo);
        // Either adds a new house drawn on the page or opens the form of an existing one. The area
        // is the geodesic area of coor, falling back to defaultFwmj when that is 0.
        double geodesicAreas = GeodesicUtils.geodesicAreas(coor);
        final double translateAreas = geodesicAreas == 0 ? defaultFwmj : geodesicAreas;//按图形算出的面积为0时取传入的默认面积
        if (isAdd) {
            Observable<ApiResult<String>> submitObservable;
            // Offline, the new house goes to the local store with tjfs 3, coor as both coor and
            // defaultCoor, the task id and fwlb, plus houseType "1" when fwlb is "0130"; the area
            // is not sent. Online, coor is also sent twice, with the area as text and empty
            // strings for two further fields.
            if (HouseUrlManager.OFFLINE){
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("tjfs", "3");
                params.put("coor", coor);
                params.put("defaultCoor", coor);
                params.put("taskId", mTaskId);
                params.put("fwlb", addFwlb);
                if (StringUtil.isTwoStringEqual("0130",addFwlb)){
                    params.put("houseType", "1");
                }
                submitObservable = new HouseOfflineRepository().submitHouse(params, null, false, false, 3)
                                                               .observeOn(AndroidSchedulers.mainThread());
            }else{
                submitObservable = new HouseRepository().addNewHouseWithoutProperty(coor, coor, mTaskId, String.valueOf(translateAreas), "", "", addFwlb)
                                                               .observeOn(AndroidSchedulers.mainThread());
            }
            Disposable disposable = submitObservable.subscribe(new Consumer<ApiResult<String>>() {
                    @Override
                    public void accept(ApiResult<String> stringApiResult) throws Exception {
                        if (stringApiResult!=null&&stringApiResult.isSuccess()){
                            // Offline, the reply's data holds the bh of the new record, which is
                            // registered with the upload layer manager under type 1. The list
                            // refresh is then posted and the page's onHouseAddFinish gets 1; a
                            // failure or error gives 0.
                            if (HouseUrlManager.OFFLINE){
                                String bh = stringApiResult.getData();
                                MyUploadLayerRefreshManager.getInstance().addMyUploadBh(bh, 1);
                            }
                            EventBus.getDefault().post(new RefreshListEven());//新增刷新本地项
                            webView.loadUrl("javascript:onHouseAddFinish(1);");
                            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "新增成功");
                        }else{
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
        }else{
            try {
                JSONObject jsonObject = new JSONObject(houseDetailInfo);
                final String bh = String.valueOf(jsonObject.get("bh"));
                // The category comes from addFwlb and falls back to the feature's own fwlb when
                // addFwlb is empty, so a category sent by the page takes precedence over the
                // stored one.
                String fwlb = addFwlb;
                if (StringUtil.isNull(addFwlb)){
                    fwlb = String.valueOf(jsonObject.get("fwlb"));
                }
                //参数带入调查
                String fwbh = String.valueOf(jsonObject.optString("fwbh"));
                WebCommonBean webCommonBean = mQueryString.get(bh);
                if (webCommonBean==null||webCommonBean.getObject()==null){
                    ToastUtil.shortToast(HouseLookBackMapActivity.this, "该房屋已被删除，无法进行调查编辑");
                    return;
                }
                HouseInfoBean houseInfoBean = (HouseInfoBean) webCommonBean.getObject();
                if (houseInfoBean==null||houseInfoBean.getReal()==null){
                    ToastUtil.shortToast(HouseLookBackMapActivity.this, "该房屋已被删除，无法进行调查编辑");
                    return;
                }
                // The form intent gets detailInfo as the address JSON, the computed area, the
                // split info, fwbh and the htk values; the isHis flag goes to jumpToForm.
                jumpToForm(getHouseIntent(bh,fwlb,houseInfoBean,isAdd,coor,detailInfo, translateAreas,mSplitInfo,fwbh,htk_status,htklx),webCommonBean.isHis());
            } catch (JSONException e) {
                ToastUtil.shortToast(HouseLookBackMapActivity.this, "该房屋已被删除，无法进行调查编辑");
            }
        }
    }

    @JavascriptInterface
    public void jumpHouseEdit(String newCoor, String oldCoor) {
        // Opens MapWebEditActivity in edit-only mode for a house geometry. The extras go into the
        // IntentLike from getClearIntentLike, not onto the Intent: the new geometry, add type 0,
        // the floor count from getCs, bh, fwbh, fwlb, the task id and the status. Any exception,
        // such as malformed JSON or a missing cached result, ends in the deleted-house toast.
        LogUtil.d(TAG,"图属分离、只编辑模式：jumpHouseEdit:" + newCoor + "----" + oldCoor);
        try {
            JSONObject jsonObject = new JSONObject(oldCoor);
            final String bh = String.valueOf(jsonObject.get("bh"));
            final String fwlb = String.valueOf(jsonObject.get("fwlb"));
            String fwbh = String.valueOf(jsonObject.optString("fwbh"));
            Object status = jsonObject.opt("status");//仅判断新增存不存在的值，不存在则需传0
            Intent intent = new Intent(this, MapWebEditActivity.class);
            IntentLike intentLike = IntentLike.getClearIntentLike();
            intentLike.putExtra("EXTRA_MAP_COOR", newCoor);
            ArrayList<Integer> addTypes = new ArrayList<>();
            addTypes.add(0);
            intentLike.putExtra("EXTRA_ADDTYPES", addTypes);
            intentLike.putExtra("EXTRA_CS", getCs(bh));
            intentLike.putExtra("bh", bh);
            intentLike.putExtra("EXTRA_ONLYEDIT_BH", fwbh);
            intentLike.putExtra("EXTRA_ISONLYEDIT",true);
            intentLike.putExtra("EXTRA_FWLB", fwlb);
            intentLike.putExtra("EXTRA_TASKID", mTaskId);
            // A status stored as JSON null is not Java null: opt returns JSONObject.NULL, which is
            // sent as the text "null".
            intentLike.putExtra("STATUS", status != null ? status.toString() : "0");//仅判断新增存不存在的值，不存在则需传0
            // For a "0130" house in the country form, the bh of every attached house in fzyfList
            // is passed as EXTRA_ATTACHEDHOUSEIDARR. This lookup needs the cached result and
            // throws without it.
            if (HouseUrlManager.IS_COUNTRY_FORM&&StringUtil.isTwoStringEqual("0130", fwlb)){
                HouseInfoBean houseInfoBean = (HouseInfoBean) mQueryString.get(bh).getObject();
                HouseDetailBean real = houseInfoBean.getReal();
                if (real != null){
                    List<HouseDetailBean> fzyfList = real.getFzyfList();
                    if (fzyfList != null && fzyfList.size() > 0) {
                        ArrayList<String> authorizeStr = new ArrayList<>();
                        for (HouseDetailBean houseDetailBean : fzyfList) {
                            authorizeStr.add(houseDetailBean.getBh());
                        }
                        intentLike.putExtra("EXTRA_ATTACHEDHOUSEIDARR", authorizeStr);
                    }
                }
            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.shortToast(HouseLookBackMapActivity.this, "该房屋已被删除，无法进行调查编辑");
        }
    }

    @JavascriptInterface
    public void jumpRoadEdit(String newCoor, String oldCoor) {
        // Opens the geometry editor for a road, with add type 2 and the road's sections. Errors
        // are only printed, with no toast.
        LogUtil.d(TAG,"图属分离、只编辑模式：jumpRoadEdit:" + newCoor + "----" + oldCoor);
        try {
            Intent intent = new Intent(this, MapWebEditActivity.class);
            IntentLike intentLike = IntentLike.getClearIntentLike();
            ArrayList<Integer> addTypes = new ArrayList<>();
            addTypes.add(2);
            JSONObject mWebCoorJson = new JSONObject(oldCoor);
            Object status = mWebCoorJson.opt("status");//仅判断新增存不存在的值，不存在则需传0
            String bh = String.valueOf(mWebCoorJson.get("bh"));
            WebCommonBean webCommonBean = mQueryString.get(bh);
            if (webCommonBean==null||webCommonBean.getObject()==null){
                ToastUtil.shortToast(HouseLookBackMapActivity.this, "该道路已被删除，无法进行调查编辑");
                return;
            }
            List<RoadSectionDetailBean> roadSectionList = ((RoadInfoDetail)webCommonBean.getObject()).getRoadSectionList();
            List<RoadSectionInfoBean> roadSectionInfoBeanList = new ArrayList<>();
            // Sections come from the cached road. Each one becomes a RoadSectionInfoBean with its
            // id, main flag, length, points, and start and end parameters made from qdmc, qdzb,
            // zdmc and zdzb. With no cached sections, one section is built from start_point_name,
            // start_point, end_point_name and end_point in the page JSON, each end only when its
            // name is not null, with newCoor as geometry.
            if (roadSectionList != null && roadSectionList.size() != 0) {
                for (RoadSectionDetailBean roadSection : roadSectionList) {
                    RoadSectionInfoBean roadSectionInfoBean = new RoadSectionInfoBean();
                    roadSectionInfoBean.setId(roadSection.getId());
                    roadSectionInfoBean.setStartParam(SelectParamUtil.CreateRoadSelectParam(roadSection.getQdmc(), roadSection.getQdzb(), roadSection.getPoints()));
                    roadSectionInfoBean.setEndParam(SelectParamUtil.CreateRoadSelectParam(roadSection.getZdmc(), roadSection.getZdzb(), roadSection.getPoints()));
                    roadSectionInfoBean.setDcLength(roadSection.getDcLength());
                    roadSectionInfoBean.setIsMain(roadSection.getIsMain());
                    roadSectionInfoBean.setPoints(roadSection.getPoints());
                    roadSectionInfoBeanList.add(roadSectionInfoBean);
                }
            }else{
                RoadSectionInfoBean roadSectionInfoBean = new RoadSectionInfoBean();
                if (!mWebCoorJson.isNull("start_point_name"))
                    roadSectionInfoBean.setStartParam(SelectParamUtil.CreateRoadSelectParam(String.valueOf(mWebCoorJson.get("start_point_name")), String.valueOf(mWebCoorJson.get("start_point")), newCoor));
                if (!mWebCoorJson.isNull("end_point_name"))
                    roadSectionInfoBean.setEndParam(SelectParamUtil.CreateRoadSelectParam(String.valueOf(mWebCoorJson.get("end_point_name")), String.valueOf(mWebCoorJson.get("end_point")), newCoor));
                roadSectionInfoBeanList.add(roadSectionInfoBean);
            }

            intentLike.putExtra("EXTRA_MAP_COOR", newCoor);
            intentLike.putExtra("EXTRA_ADDTYPES", addTypes);
            intentLike.putExtra("EXTRA_ISONLYEDIT",true);
            intentLike.putExtra("bh", bh);
            intentLike.putExtra("EXTRA_TASKID", mTaskId);
            intentLike.putExtra("STATUS", status != null ? status.toString() : "0");//仅判断新增存不存在的值，不存在则需传0
            // The list is passed after being ordered by RoadUtils.sortRoadSectionInfoBean.
            intentLike.putExtra("EXTRA_MAP_SECTION_LIST", (ArrayList<RoadSectionInfoBean>) RoadUtils.sortRoadSectionInfoBean(roadSectionInfoBeanList));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void jumpBridgeEdit(String newCoor, String oldCoor) {
        // Opens the geometry editor for a bridge with add type 3, not read-only. Unlike the house
        // and road counterparts, it does not consult mQueryString.
        LogUtil.d(TAG,"图属分离、只编辑模式：jumpBridgeEdit:" + newCoor + "----" + oldCoor);
        try {
            JSONObject mWebCoorJson = new JSONObject(oldCoor);
            String bh = String.valueOf(mWebCoorJson.get("bh"));
            Object status = mWebCoorJson.opt("status");//仅判断新增存不存在的值，不存在则需传0
            Intent intent = new Intent(this, MapWebEditActivity.class);
            IntentLike intentLike = IntentLike.getClearIntentLike();
            intentLike.putExtra("STATUS", status != null ? status.toString() : "0");//仅判断新增存不存在的值，不存在则需传0
            intentLike.putExtra("EXTRA_MAP_COOR", newCoor);
            intentLike.putExtra("EXTRA_READONLY",false);
            intentLike.putExtra("EXTRA_ISONLYEDIT",true);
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

    @JavascriptInterface
    public void jumpWaterpipeEdit(String newCoor, String oldCoor) {
        // Water pipe counterpart of jumpBridgeEdit, with add type 7 and map use type 5; it also
        // does not consult mQueryString.
        LogUtil.d(TAG,"图属分离、只编辑模式：jumpBridgeEdit:" + newCoor + "----" + oldCoor);
        try {
            JSONObject mWebCoorJson = new JSONObject(oldCoor);
            String bh = String.valueOf(mWebCoorJson.get("bh"));
            Object status = mWebCoorJson.opt("status");//仅判断新增存不存在的值，不存在则需传0
            Intent intent = new Intent(this, MapWebEditActivity.class);
            IntentLike intentLike = IntentLike.getClearIntentLike();
            intentLike.putExtra("STATUS", status != null ? status.toString() : "0");//仅判断新增存不存在的值，不存在则需传0
            intentLike.putExtra("EXTRA_MAP_COOR", newCoor);
            intentLike.putExtra("EXTRA_READONLY",false);
            intentLike.putExtra("EXTRA_ISONLYEDIT",true);
            ArrayList<Integer> addTypes = new ArrayList<>();
            addTypes.add(7);
            intentLike.putExtra("EXTRA_ADDTYPES", addTypes);
            intentLike.putExtra("bh", bh);
            intentLike.putExtra("EXTRA_MAP_USE_TYPE",5);
            intentLike.putExtra("EXTRA_TASKID", mTaskId);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void jumpBridgeForm(boolean isAdd, String newfwlx, String fwlx, String newfwlb, String fwlb, String zxdjb, String detailInfo, String houseDetailInfo,double length, String dcrId,String dcqk) {
        // Either adds a new bridge or opens the form of an existing one. For an addition,
        // houseDetailInfo carries the geometry, and length is written as qlzc with two decimals
        // and no unit conversion, so 45.678 becomes "45.68". The submission passes 3 offline and 2
        // online as its last argument, and the page's onBridgeAddFinish then gets 1 or 0.
        LogUtil.d(TAG,"桥梁跳转到表单：jumpBridgeForm:");
        if (isAdd) {
            Gson gson = new Gson();
            HashMap<String, String> bridgeInfoMap = new HashMap<>();
            bridgeInfoMap.put("coor", houseDetailInfo);
            try {
                bridgeInfoMap.put("qlzc", String.format("%.2f",length));
            } catch (Exception e) {
                e.printStackTrace();
            }
            IBridgeRepository dataRepository = new BridgeRepository();
            if (HouseUrlManager.OFFLINE) {
                dataRepository = new BridgeOfflineRepository();
            }
            Disposable subscribe = dataRepository.submitBridge(bridgeInfoMap, null, false, false,HouseUrlManager.OFFLINE ?3:2)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ApiResult<String>>() {
                        @Override
                        public void accept(ApiResult<String> baseBeanResult) throws Exception {
                            if (baseBeanResult != null && baseBeanResult.isSuccess()) {
                                EventBus.getDefault().post(new RefreshListEven(ObjectType.BRIDGE));
                                webView.loadUrl("javascript:onBridgeAddFinish(1);");
                                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "新增成功");
                            } else {
                                webView.loadUrl("javascript:onBridgeAddFinish(0);");
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            webView.loadUrl("javascript:onBridgeAddFinish(0);");
                        }
                    });
            compositeDisposable.add(subscribe);
        } else {
            try {
                // For an existing bridge, detailInfo holds the bh used to find the cached result,
                // while houseDetailInfo and length go to the form as geometry and length.
                JSONObject jsonObject = new JSONObject(detailInfo);
                final String bh = String.valueOf(jsonObject.get("bh"));
                WebCommonBean webCommonBean = mQueryString.get(bh);
                if (webCommonBean==null||webCommonBean.getObject()==null){
                    ToastUtil.shortToast(HouseLookBackMapActivity.this, "该桥梁已被删除，无法进行调查编辑");
                    return;
                }
                BridgeInfoBean bridgeInfoBean = (BridgeInfoBean) webCommonBean.getObject();
                if (bridgeInfoBean==null||bridgeInfoBean.getReal()==null){
                    ToastUtil.shortToast(HouseLookBackMapActivity.this, "该桥梁已被删除，无法进行调查编辑");
                    return;
                }
                jumpToForm(getBridgeFormIntent(bh,bridgeInfoBean,isAdd,houseDetailInfo,length),webCommonBean.isHis());
            } catch (JSONException e) {
                ToastUtil.shortToast(HouseLookBackMapActivity.this, "该桥梁已被删除，无法进行调查编辑");
            }
        }
    }


    /**
     * 道路跳转调查
     *
     * @param isAdd
     * @param dlbh
     * @param startCoor  起点坐标 x,y
     * @param startAddress  起点地址(值)
     * @param endCoor  终点坐标 x,y
     * @param endAddress  终点地址(值)
     * @param detailInfo 图斑信息(含bh)
     * @param points 图斑坐标
     * @param dlzc
     */
    @JavascriptInterface
    public void jumpRoadForm(boolean isAdd, String dlbh, String startCoor, String startAddress, String endCoor, String endAddress, String detailInfo, String points, double dlzc) {
        // Either adds a new road or opens the form of an existing one. An addition sends one
        // section built from the page's start and end points and geometry, and the main record
        // carries the same endpoints. The page's onRoadAddFinish then gets 1 on success and 0
        // otherwise.
        LogUtil.d(TAG,"道路跳转到表单：jumpRoadForm:");
        if (isAdd) {
            Gson gson = new Gson();
            HashMap<String, String> roadInfoMap = new HashMap<>();
            List<JsonObject> roadSectionListMap = new ArrayList<>();
            JsonObject mTemp = new JsonObject();
            // Addresses arrive as DetailAddress JSON. Only their detail text is kept, as qdmc and
            // zdmc, and a missing address leaves that name out.
            if (StringUtil.isNotNull(startAddress)) {
                DetailAddress detailAddress = gson.fromJson(startAddress, DetailAddress.class);
                roadInfoMap.put("qdmc", detailAddress.getDetailAddress());
                mTemp.addProperty("qdmc",detailAddress.getDetailAddress());
            }
            if (StringUtil.isNotNull(endAddress)) {
                DetailAddress detailAddress = gson.fromJson(endAddress, DetailAddress.class);
                roadInfoMap.put("zdmc", detailAddress.getDetailAddress());
                mTemp.addProperty("zdmc",detailAddress.getDetailAddress());
            }
            roadInfoMap.put("qdzb", startCoor);
            roadInfoMap.put("zdzb", endCoor);
            mTemp.addProperty("qdzb",startCoor);
            mTemp.addProperty("zdzb",endCoor);
            roadInfoMap.put("coor", points);
            mTemp.addProperty("coor",points);
            mTemp.addProperty("sfjfhx","0");
            try {
                // The page length is divided by 1000 and written with two decimals as both the
                // road's dlzc and the section's sectionLength, so 2345.678 gives "2.35".
                roadInfoMap.put("dlzc", String.format("%.2f",dlzc / 1000));
                mTemp.addProperty("sectionLength",String.format("%.2f",dlzc / 1000));
            } catch (Exception e) {
            }
            // The single section is sent as a JSON array under roadSection, so the repository
            // receives a list even for one section.
            roadSectionListMap.add(mTemp);
            roadInfoMap.put("roadSection", gson.toJson(roadSectionListMap));
            IRoadRepository dataRepository = new RoadRepository();
            if (HouseUrlManager.OFFLINE) {
                dataRepository = new RoadOfflineRepository();
            }
            Disposable subscribe = dataRepository.submitRoadInfo(roadInfoMap, null, 1,false,HouseUrlManager.OFFLINE ?3:2)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ApiResult<String>>() {
                        @Override
                        public void accept(ApiResult<String> roadBeanResult) throws Exception {
                            if (roadBeanResult != null && roadBeanResult.isSuccess()) {
                                EventBus.getDefault().post(new RefreshListEven(ObjectType.ROAD));
                                webView.loadUrl("javascript:onRoadAddFinish(1);");
                                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "新增成功");
                            } else {
                                webView.loadUrl("javascript:onRoadAddFinish(0);");
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            webView.loadUrl("javascript:onRoadAddFinish(0);");
                        }
                    });
            compositeDisposable.add(subscribe);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(detailInfo);
                final String bh = String.valueOf(jsonObject.get("bh"));
                WebCommonBean webCommonBean = mQueryString.get(bh);
                if (webCommonBean==null||webCommonBean.getObject()==null){
                    ToastUtil.shortToast(HouseLookBackMapActivity.this, "该道路已被删除，无法进行调查编辑");
                    return;
                }
                RoadInfoDetail roadInfoDetail = (RoadInfoDetail) webCommonBean.getObject();
                if (roadInfoDetail==null||roadInfoDetail.getReal()==null){
                    ToastUtil.shortToast(HouseLookBackMapActivity.this, "该道路已被删除，无法进行调查编辑");
                    return;
                }
                jumpToForm(getRoadFormIntent(bh, roadInfoDetail, isAdd, startCoor, startAddress, endCoor, endAddress, points, dlzc),webCommonBean.isHis());
            } catch (JSONException e) {
                ToastUtil.shortToast(HouseLookBackMapActivity.this, "该道路已被删除，无法进行调查编辑");
            }
        }
    }


    /**
     * 供水管线跳转
     *
     * @param isAdd
     * @param contentInfo 图斑信息(含bh)
     * @param gxInfo
     * @param pipeLength
     */
    @JavascriptInterface
    public void jumpWaterPipeForm(boolean isAdd, String id, String pipeBh, String info, String gxInfo, String ext, String contentInfo, String newCoor, double pipeLength, String temporaryFlag,String shapelen) {
        LogUtil.d(TAG,"供水管线跳转到表单：jumpWaterPipeForm:");
        // Either adds a new water pipe or opens the form of an existing one. For an addition,
        // newCoor is the geometry and pipeLength divided by 1000 with two decimals becomes gxcd,
        // so 1500 gives "1.50".
        if (isAdd) {
            Gson gson = new Gson();
            HashMap<String, String> pipeInfoMap = new HashMap<>();
            pipeInfoMap.put("coor", newCoor);
            try {
                pipeInfoMap.put("gxcd", String.format("%.2f",pipeLength / 1000));
            } catch (Exception e) {
                e.printStackTrace();
            }
            IWatPipeRepository dataRepository = new WatPipeRepository();
            if (HouseUrlManager.OFFLINE) {
                dataRepository = new WatPipeOfflineRepository();
            }
            // The map was just built without gxlx, so gxlx is set to "1" at this point.
            if (pipeInfoMap.get("gxlx")==null){
                pipeInfoMap.put("gxlx","1");
            }
            // Submitted with an empty second map, passing 3 offline and 2 online as the last
            // argument; the page's onWaterpipeAddFinish then gets 1 or 0.
            Disposable subscribe = dataRepository.submitWaterPipe(pipeInfoMap, new HashMap<>(), false,false,HouseUrlManager.OFFLINE ?3:2)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ApiResult<String>>() {
                        @Override
                        public void accept(ApiResult<String> pipeDetailBeanResult) throws Exception {
                            if (pipeDetailBeanResult != null && pipeDetailBeanResult.isSuccess()) {
                                EventBus.getDefault().post(new RefreshListEven(ObjectType.WATERPIPE));
                                webView.loadUrl("javascript:onWaterpipeAddFinish(1);");
                                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "新增成功");
                            } else {
                                webView.loadUrl("javascript:onWaterpipeAddFinish(0);");
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            webView.loadUrl("javascript:onWaterpipeAddFinish(0);");
                        }
                    });
            compositeDisposable.add(subscribe);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(contentInfo);
                final String bh = String.valueOf(jsonObject.get("bh"));
                WebCommonBean webCommonBean = mQueryString.get(bh);
                if (webCommonBean==null||webCommonBean.getObject()==null){
                    ToastUtil.shortToast(HouseLookBackMapActivity.this, "该供水管线已被删除，无法进行调查编辑");
                    return;
                }
                WatPipeInfoBean watPipeInfoBean = (WatPipeInfoBean) webCommonBean.getObject();
                if (watPipeInfoBean==null||watPipeInfoBean.getReal()==null){
                    ToastUtil.shortToast(HouseLookBackMapActivity.this, "该供水管线已被删除，无法进行调查编辑");
                    return;
                }
                // For an existing pipe, contentInfo gives the bh, and newCoor goes to the form as
                // geometry.
                jumpToForm(getWaterPipeFormIntent(bh,newCoor,watPipeInfoBean),webCommonBean.isHis());
            } catch (JSONException e) {
                ToastUtil.shortToast(HouseLookBackMapActivity.this, "该供水管线已被删除，无法进行调查编辑");
            }
        }
    }

    @JavascriptInterface
    public void jumpHouseCut(String ext, String ext1, String contentInfo, String coor ,double ext2) {
        // Opens MapWebEditActivity with map use type 4 to split a house. Through IntentLike it
        // passes the floor count, geometry, add type 0, task id, the page's feature JSON and bh,
        // then waits for a result under request code 1004. The cached result is required: without
        // it the lookup throws and the deleted-house toast is shown.
        LogUtil.d(TAG,"跳转到房屋切割页：jumpHouseCut:");
        try {
            Intent intent = new Intent(this, MapWebEditActivity.class);
            IntentLike intentLike = IntentLike.getClearIntentLike();
            JSONObject jsonObject = new JSONObject(contentInfo);
            final String bh = String.valueOf(jsonObject.get("bh"));
            final String fwlb = String.valueOf(jsonObject.get("fwlb"));

            intentLike.putExtra("EXTRA_CS", getCs(bh));
            intentLike.putExtra("EXTRA_MAP_COOR", coor);
            ArrayList<Integer> addTypes = new ArrayList<>();
            addTypes.add(0);
            intentLike.putExtra("EXTRA_ADDTYPES", addTypes);
            intentLike.putExtra("EXTRA_TASKID", mTaskId);
            intentLike.putExtra("EXTRA_MAP_USE_TYPE",4);
            intentLike.putExtra("EXTRA_MAP_OTHERINFO",contentInfo);
            intentLike.putExtra("bh",bh);
            HouseDetailBean real = ((HouseInfoBean) mQueryString.get(bh).getObject()).getReal();
            // As in jumpHouseEdit, a "0130" house in the country form also passes the bh of each
            // attached house. The house type is passed whenever a real record exists.
            if (HouseUrlManager.IS_COUNTRY_FORM&&StringUtil.isTwoStringEqual("0130", fwlb)){
                if (real != null){
                    List<HouseDetailBean> fzyfList = real.getFzyfList();
                    if (fzyfList != null && fzyfList.size() > 0) {
                        ArrayList<String> authorizeStr = new ArrayList<>();
                        for (HouseDetailBean houseDetailBean : fzyfList) {
                            authorizeStr.add(houseDetailBean.getBh());
                        }
                        intentLike.putExtra("EXTRA_ATTACHEDHOUSEIDARR", authorizeStr);
                    }
                }
            }
            if (real!=null){
                intentLike.putExtra("EXTRA_HOUSETYPE", real.getHouseType());
            }
            startActivityForResult(intent,1004);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.shortToast(HouseLookBackMapActivity.this, "该房屋已被删除，无法进行调查编辑");
        }
    }

    /**
     * 根据编号获取层数
     * @param bh
     * @return
     */
    private int getCs(String bh) {
        // cs wins when it is not empty; otherwise dscs and dxcs are added, an empty one counting
        // as 0, so an empty cs with dscs "5" and dxcs "1" gives 6. Text that is not an integer,
        // such as "3.0", makes parseInt throw and leaves the result at 0. The result is also 0 for
        // a missing entry or for one that is not a house.
        int result = 0;
        try {
            WebCommonBean webCommonBean = mQueryString.get(bh);
            if (webCommonBean!=null){
                Object object = webCommonBean.getObject();
                if (object instanceof HouseInfoBean){
                    HouseDetailBean real = ((HouseInfoBean)object).getReal();
                    if (real!=null){
                        String dscs = real.getDscs();
                        String dxcs = real.getDxcs();
                        String cs = real.getCs();
                        if (!TextUtils.isEmpty(cs)){
                            result = Integer.parseInt(cs);
                        }else{
                            int valueDs = TextUtils.isEmpty(dscs)?0:Integer.parseInt(dscs);
                            int valueDx = TextUtils.isEmpty(dxcs)?0:Integer.parseInt(dxcs);
                            result= valueDx+valueDs;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取房屋调查表单的信息
     *
     * @param bh
     * @param fwlb
     * @param houseInfoBean
     * @param isAdd
     * @param coor
     * @param address
     * @param mFwmj
     * @param mSplitInfo
     * @return
     */
    private Intent getHouseIntent(String bh, String fwlb, HouseInfoBean houseInfoBean, boolean isAdd, String coor, String address, double mFwmj, WebHouseSplitBean mSplitInfo,String fwbh,String htk_status,String htklx){
        // Builds the house form intent. When MyTaskManager reports status 2, the form opens with
        // mode 3 and the flag false. Otherwise it opens with the flag true, in mode 2 for a house
        // whose status is 1 and mode 1 for any other status. The address JSON becomes a
        // DetailAddress extra, and the task, sample, area, geometry, detail bean and fwbh are
        // attached.
        LogUtil.d(TAG,"生成跳转到房屋调查表单的intent：getHouseIntent:");
        Intent intent;
        MyTaskManager myTaskManager = MyTaskManager.getInstance();
        final int status = myTaskManager.getStatus();
        String xzqdm = houseInfoBean.getReal().getXzqdm();
        if (status==2){//审核状态下
            intent = HouseTableActivity.getIntent(this,bh,fwlb,3,false,xzqdm);
        }else{
            intent = HouseTableActivity.getIntent(this,bh,fwlb,houseInfoBean.getReal().getStatus()==1?2:1,true,xzqdm);
        }
        intent.putExtra("EXTRA_TASKID", mTaskId);
        int addType = 0;
        // EXTRA_APPEAR_ISCITY is set only when exactly one add type is active, and then it carries
        // that code.
        if (mAddTypes!=null&&mAddTypes.size()==1){
            addType = mAddTypes.get(0);
            intent.putExtra("EXTRA_APPEAR_ISCITY", addType);
        }
        if (StringUtil.isNotNull(address)) {
            Gson gson = new Gson();
            DetailAddress detailAddress = gson.fromJson(address, DetailAddress.class);
            intent.putExtra("EXTRA_WEB_ADDRESS", detailAddress);
        }
        intent.putExtra("EXTRA_TASK_STATUS", mTaskStatus);
        intent.putExtra("EXTRA_SAMP_PASS", mSampPass);
        intent.putExtra("EXTRA_MAP_COOR", coor);
        intent.putExtra("EXTRA_MAP_AREA", mFwmj);
        intent.putExtra("EXTRA_APPEAR_DETAIL", houseInfoBean);
        intent.putExtra("EXTRA_APPEAR_ISADD", isAdd);
        intent.putExtra("EXTRA_APPEAR_FWBH", fwbh);
        intent.putExtra("EXTRA_TASKID", mTaskId);
        intent.putExtra("EXTRA_TASK_ISSAMPLE", mIsSample);
        // Split information adds split step 1 and the split bean; the JavaScript entry point
        // passes null, so these extras appear only when a caller supplies the bean.
        if (mSplitInfo!=null){
            intent.putExtra("EXTRA_SPLIT_STEP", 1);
            intent.putExtra("EXTRA_SPLIT_INFO",mSplitInfo);
        }
        // A non-empty htk_status gives EXTRA_HTK_STATUS "0" with htklx as EXTRA_HTK_TYPE;
        // otherwise EXTRA_HTK_STATUS is "1" and no type is sent.
        if (StringUtil.isNotEmpty(htk_status)){
            intent.putExtra("EXTRA_HTK_STATUS","0");
            intent.putExtra("EXTRA_HTK_TYPE", htklx);
        }else{
            intent.putExtra("EXTRA_HTK_STATUS","1");
        }
        return intent;
    }


    /**
     * 获取桥梁调查表单的信息
     *
     * @param bh
     * @param bridgeInfoBean
     * @param isAdd
     * @param coor
     * @param mLength
     * @return
     */
    private Intent getBridgeFormIntent(String bh, BridgeInfoBean bridgeInfoBean, boolean isAdd, String coor, double mLength){
        // Builds the bridge form intent. Outside status 2, the mode is 1 when real is null or its
        // status is 0, and 2 otherwise. && binds tighter than ||, so the test reads (real == null)
        // || (real != null && status == 0). A bridge with status 2 therefore gets mode 2, while
        // getHouseIntent gives a house with status 2 mode 1. xzqdm is read from real first, so
        // callers must pass a bean whose real is set.
        LogUtil.d(TAG,"生成跳转到桥梁调查表单的intent：getBridgeFormIntent:");
        Intent intent;
        MyTaskManager myTaskManager = MyTaskManager.getInstance();
        final int status = myTaskManager.getStatus();
        String xzqdm = bridgeInfoBean.getReal().getXzqdm();
        if (status==2){//审核状态下
            intent = BridgeTableActivity.getIntent(this,bh,"",3,false,xzqdm);
        }else{
            intent = BridgeTableActivity.getIntent(this,bh,"",bridgeInfoBean.getReal()==null||bridgeInfoBean.getReal()!=null&&bridgeInfoBean.getReal().getStatus()==0?1:2,true,xzqdm);
        }
        intent.putExtra("EXTRA_TASK_STATUS", mTaskStatus);
        intent.putExtra("EXTRA_SAMP_PASS", mSampPass);
        intent.putExtra("EXTRA_TASKID", mTaskId);
        intent.putExtra("EXTRA_APPEAR_DETAIL", bridgeInfoBean);
        intent.putExtra("EXTRA_MAP_COOR", coor);
        intent.putExtra("EXTRA_MAP_LENGTH", mLength);
        intent.putExtra("EXTRA_APPEAR_ISADD", isAdd);
        intent.putExtra("EXTRA_TASK_ISSAMPLE", mIsSample);
        return intent;
    }


    /**
     * 获取道路调查表单的信息
     *
     * @param bh
     * @param roadInfoDetail
     * @param isAdd
     * @param startCoor  起点坐标 x,y
     * @param startAddress  起点地址(值)
     * @param endCoor  终点坐标 x,y
     * @param endAddress  终点地址(值)
     * @param coor
     * @param dlzc
     * @return
     */
    private Intent getRoadFormIntent(String bh, RoadInfoDetail roadInfoDetail, boolean isAdd, String startCoor, String startAddress, String endCoor, String endAddress, String coor, double dlzc) {
        // Builds the road form intent. Unlike the other builders, it puts most extras into
        // IntentLike.getIntentLike() instead of onto the Intent; only EXTRA_SAMP_PASS goes on the
        // Intent itself. With status 2 from MyTaskManager the form opens with mode 3; otherwise it
        // opens with mode 2.
        LogUtil.d(TAG,"生成跳转到道路调查表单的intent：getRoadFormIntent:");
        Intent intent;
        MyTaskManager myTaskManager = MyTaskManager.getInstance();
        final int status = myTaskManager.getStatus();
        String xzqdm = roadInfoDetail.getReal().getXzqdm();
        if (status == 2) {//审核状态下
            intent = RoadFormActivity.getIntent(this, bh, 3, false, null,xzqdm);
        } else {
            intent = RoadFormActivity.getIntent(this, bh, 2,xzqdm);
        }
        IntentLike intentLike = IntentLike.getIntentLike();
        // A missing dlzc is filled with the page length divided by 1000, so 1234 becomes 1.234.
        // RoadFacilityManager then receives it rounded to two decimals, 1.23. Locale.US keeps the
        // decimal separator a dot, so Double.valueOf can parse the formatted text.
        if(roadInfoDetail.getReal().getDlzc() == null){
            roadInfoDetail.getReal().setDlzc(dlzc/1000.0);
        }
        RoadFacilityManager.getInstance().setDlzc(Double.valueOf(String.format(Locale.US, "%.2f",roadInfoDetail.getReal().getDlzc())));
        // A null status is sent as 0.
        if(roadInfoDetail.getReal().getStatus() != null){
            intentLike.putExtra("status", roadInfoDetail.getReal().getStatus());
        }else{
            intentLike.putExtra("status", 0);
        }
        try {
            String qdmc = roadInfoDetail.getReal().getQdmc();
            String qdzb = roadInfoDetail.getReal().getQdzb();
            String zdmc = roadInfoDetail.getReal().getZdmc();
            String zdzb = roadInfoDetail.getReal().getZdzb();
            String points = roadInfoDetail.getReal().getPoints();
            AGSelectParam startParam;
            AGSelectParam endParam;
            // The stored geometry is converted by transformGeoStr before use. When any of the four
            // stored endpoint fields is set, both endpoints are built from the stored names,
            // coordinates and geometry, and the page's start and end values are ignored.
            points = SelectParamUtil.transformGeoStr(points);
            if (StringUtil.isNotNull(qdmc)||StringUtil.isNotNull(qdzb)||StringUtil.isNotNull(zdmc)||StringUtil.isNotNull(zdzb)){
                startParam = SelectParamUtil.CreateRoadSelectParam(qdmc, qdzb, points);
                endParam = SelectParamUtil.CreateRoadSelectParam(zdmc, zdzb, points);
            }else{
                // Otherwise both endpoints start from the given geometry. startCoor and endCoor then set
                // x and y when they hold "x,y", and an address in startAddress or endAddress replaces those
                // coordinates again.
                startParam = SelectParamUtil.createAGSelectParam("", SelectParamUtil.coorFormatToWKT(1,coor));
                endParam = SelectParamUtil.createAGSelectParam("", SelectParamUtil.coorFormatToWKT(1,coor));
                // A startCoor of "120.1,30.2" sets x to 120.1 and y to 30.2. Text that does not
                // parse leaves the parameter as built from coor, and the failure is only printed.
                if (StringUtil.isNotNull(startCoor)&&startCoor.contains(",")) {
                    String[] temps = startCoor.split(",");
                    try {
                        double x = Double.parseDouble(temps[0]);
                        double y = Double.parseDouble(temps[1]);
                        startParam.setX(x);
                        startParam.setY(y);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                if (StringUtil.isNotNull(startAddress)) {
                    DetailAddress location = new Gson().fromJson(startAddress, DetailAddress.class);
                    startParam.setDetailAddress(location);
                    startParam.setX(location.getX());
                    startParam.setY(location.getY());
                }

                if (StringUtil.isNotNull(endCoor)&&endCoor.contains(",")) {
                    String[] temps = endCoor.split(",");
                    try {
                        double x = Double.parseDouble(temps[0]);
                        double y = Double.parseDouble(temps[1]);
                        endParam.setX(x);
                        endParam.setY(y);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                if (StringUtil.isNotNull(endAddress)) {
                    DetailAddress location = new Gson().fromJson(endAddress, DetailAddress.class);
                    endParam.setDetailAddress(location);
                    endParam.setX(location.getX());
                    endParam.setY(location.getY());
                }
            }
            // If anything above throws, neither endpoint extra is set, but the intent is still
            // returned.
            intentLike.putExtra("startDetailAddress", startParam);
            intentLike.putExtra("endDetailAddress", endParam);
        } catch (Exception ex) {
            ex.printStackTrace();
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
     * 获取供水管线调查表单的信息
     *
     * @param bh
     * @param watPipeInfoBean
     * @param coor
     * @return
     */
    private Intent getWaterPipeFormIntent(String bh, String coor, WatPipeInfoBean watPipeInfoBean) {
        // Builds the water pipe form intent with the same mode rule as the bridge builder: mode 3
        // with the flag false under task status 2; otherwise mode 1 for a null real or status 0,
        // and mode 2 for any other status. EXTRA_APPEAR_ISADD is false because the only caller
        // here opens existing pipes.
        LogUtil.d(TAG,"生成跳转到供水管线调查表单的intent：getWaterPipeFormIntent ");
        Intent intent;
        MyTaskManager myTaskManager = MyTaskManager.getInstance();
        final int status = myTaskManager.getStatus();
        String xzqdm = watPipeInfoBean.getReal().getXzqdm();
        if (status==2){//审核状态下
            intent = WatPipeTableActivity.getIntent(this,bh,"","",3,false,xzqdm);
        }else{
            intent = WatPipeTableActivity.getIntent(this,bh,"","",watPipeInfoBean.getReal()==null||watPipeInfoBean.getReal()!=null&&watPipeInfoBean.getReal().getStatus()==0?1:2,true,xzqdm);
        }
        intent.putExtra("EXTRA_TASK_STATUS", mTaskStatus);
        intent.putExtra("EXTRA_SAMP_PASS", mSampPass);
        intent.putExtra("EXTRA_TASKID", mTaskId);
        intent.putExtra("EXTRA_APPEAR_DETAIL", watPipeInfoBean);
        intent.putExtra("EXTRA_MAP_COOR", coor);
        intent.putExtra("EXTRA_APPEAR_ISADD", false);
        intent.putExtra("EXTRA_TASK_ISSAMPLE", mIsSample);
        return intent;
    }


    /**
     * 跳转调查表单
     * @param intent
     */
    private void jumpToForm(Intent intent,boolean isHis){
        LogUtil.d(TAG,"跳转到调查表单页：jumpToForm");
        // Starts the form under request code 1003; onActivityResult answers RESULT_OK for that
        // code with a list refresh. A null intent is ignored.
        if (intent!=null){
            startActivityForResult(intent,1003);
        }
    }


    //恢复相关
    @JavascriptInterface
    public void resumeDelete(String bh, int type) {
        // Restores a deleted record through the repository for its type code. Codes 0 and 1 are
        // houses, sent with buildType "0130" for 1 and "0110" for 0; 2 is roads, 3 bridges and 7
        // water pipes. Any other code does nothing. Success shows a toast and posts the matching
        // refresh event; failures show the server message or a retry prompt.
        LogUtil.d(TAG,"恢复删除的调查记录：resumeDelete");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("bh", bh);
        switch (type) {
            case 0:
            case 1:
                IHouseRepository houseRepository = HouseUrlManager.OFFLINE ? new HouseOfflineRepository() : new HouseRepository();
                params.put("buildType",type==1?"0130":"0110");
                houseRepository.revertDeletedHouse(params)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ApiResult<String>>() {
                            @Override
                            public void accept(ApiResult<String> basebeanResult) throws Exception {
                                if (basebeanResult!=null&&basebeanResult.isSuccess()){
                                    ToastUtil.shortToast(HouseLookBackMapActivity.this, "恢复成功");
                                    EventBus.getDefault().post(new RefreshListEven());
                                }else {
                                    ToastUtil.shortToast(HouseLookBackMapActivity.this, "恢复失败:"+(basebeanResult==null?"请重试":basebeanResult.getMessage()));
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                ToastUtil.shortToast(HouseLookBackMapActivity.this, "恢复失败");
                            }
                        });
                break;
            case 2:
                IRoadRepository roadRepository = HouseUrlManager.OFFLINE ? new RoadOfflineRepository() : new RoadRepository();
                roadRepository.revertDeletedRoad(params)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ApiResult<String>>() {
                            @Override
                            public void accept(ApiResult<String> basebeanResult) throws Exception {
                                if (basebeanResult!=null&&basebeanResult.isSuccess()){
                                    ToastUtil.shortToast(HouseLookBackMapActivity.this, "恢复成功");
                                    EventBus.getDefault().post(new RefreshListEven(ObjectType.ROAD));
                                }else {
                                    ToastUtil.shortToast(HouseLookBackMapActivity.this, "恢复失败:"+(basebeanResult==null?"请重试":basebeanResult.getMessage()));
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                ToastUtil.shortToast(HouseLookBackMapActivity.this, "恢复失败");
                            }
                        });
                break;
            case 3:
                IBridgeRepository bridgeRepository = HouseUrlManager.OFFLINE ? new BridgeOfflineRepository() : new BridgeRepository();
                bridgeRepository.revertDeletedBridge(params)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ApiResult<String>>() {
                            @Override
                            public void accept(ApiResult<String> basebeanResult) throws Exception {
                                if (basebeanResult!=null&&basebeanResult.isSuccess()){
                                    ToastUtil.shortToast(HouseLookBackMapActivity.this, "恢复成功");
                                    EventBus.getDefault().post(new RefreshListEven(ObjectType.BRIDGE));
                                }else {
                                    ToastUtil.shortToast(HouseLookBackMapActivity.this, "恢复失败:"+(basebeanResult==null?"请重试":basebeanResult.getMessage()));
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                ToastUtil.shortToast(HouseLookBackMapActivity.this, "恢复失败");
                            }
                        });
                break;
            case 7:
                IWatPipeRepository pipeRepository = HouseUrlManager.OFFLINE ? new WatPipeOfflineRepository() : new WatPipeRepository();
                pipeRepository.revertDeletedPipe(params)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ApiResult<String>>() {
                            @Override
                            public void accept(ApiResult<String> basebeanResult) throws Exception {
                                if (basebeanResult!=null&&basebeanResult.isSuccess()){
                                    ToastUtil.shortToast(HouseLookBackMapActivity.this, "恢复成功");
                                    EventBus.getDefault().post(new RefreshListEven(ObjectType.WATERPIPE));
                                }else {
                                    ToastUtil.shortToast(HouseLookBackMapActivity.this, "恢复失败:"+(basebeanResult==null?"请重试":basebeanResult.getMessage()));
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                ToastUtil.shortToast(HouseLookBackMapActivity.this, "恢复失败");
                            }
                        });
                break;
        }
    }

    /**
     * Asks the page to reload layers after a RefreshListEven, including the events this activity
     * posts itself after deletions, additions and merges. ThreadMode.MAIN delivers it on the main
     * thread, as webView.loadUrl requires. A null or SAMPLE event is ignored, and the soft
     * keyboard is hidden before the refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMapEven(RefreshListEven even) {
        LogUtil.d(TAG,"刷新图层：onRefreshMapEven");
        LogUtil.e(even.type);
        if (even==null||even.type == ObjectType.SAMPLE)
            return;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm!=null){
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        // The layer ids sent to refresh depend on the event type. CITY, ROAD, WATERPIPE and BRIDGE
        // each have their own list, and ROAD and BRIDGE share two ids. Any other type sends an
        // empty list, so a WATERPIPE event produces refresh(["1009"]).
        List<String> bhs = new ArrayList<>();
        if (even.type == ObjectType.CITY){
            bhs.add("211");
            bhs.add("213");
        }
        else if (even.type == ObjectType.ROAD){
            bhs.add("1001");
            bhs.add("1002");
            bhs.add("1005");
            bhs.add("1006");
        }else if (even.type == ObjectType.WATERPIPE){
            bhs.add("1009");
        }else if (even.type == ObjectType.BRIDGE) {
            bhs.add("1003");
            bhs.add("1004");
            bhs.add("1005");
            bhs.add("1006");
        }
        Gson gson = new Gson();
        webView.loadUrl("javascript:refresh("+gson.toJson(bhs)+");");
    }

    //回收
    @JavascriptInterface
    public void recall(int dcr_id, String bh) {

    }

    /**
     * Cleans up even when super.onDestroy throws. The finally block unregisters from EventBus,
     * disposes the query subscriptions, and posts the string "back" for any subscriber of String
     * events. It also clears TaskUtil.taskCoor unless mAddTypes contains 7, which it does not when
     * initArguments has set it to 0 and 1.
     */
    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().unregister(this);
            }
            mQueryDisposables.dispose();
            EventBus.getDefault().post("back");
            if (mAddTypes!=null&&!mAddTypes.contains(7)){
                TaskUtil.taskCoor = "";
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The form (request 1003) and the cut screen (request 1004) both post a RefreshListEven
        // when they return RESULT_OK, and this activity also receives it in onRefreshMapEven.
        // Other result codes are ignored.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 1003:
                        EventBus.getDefault().post(new RefreshListEven());
                        break;
                    case 1004:
                        EventBus.getDefault().post(new RefreshListEven());
                        break;
                }
                break;
        }
    }

    //完成属性复用，将选中房屋的信息带回上一页
    @JavascriptInterface
    public void backHouseForm(String fwlb,String address, String houseDetailInfo, String coor, double mFwmj) {
        // Returns the house the user picked on the page to the activity that opened this one, then
        // finishes. The result carries fwlb, the parsed address, the detail record, coor and the
        // area. When the cached result is missing, a toast is shown and the activity stays open
        // without setting a result.
        LogUtil.d(TAG,"完成属性复用：backHouseForm："+fwlb+"--"+address+"--"+houseDetailInfo+"--"+coor+"--"+mFwmj);
        Intent intent = new Intent();
        intent.putExtra("EXTRA_FWLB",fwlb);
        if (StringUtil.isNotNull(address)) {
            Gson gson = new Gson();
            DetailAddress detailAddress = gson.fromJson(address, DetailAddress.class);
            intent.putExtra("EXTRA_WEB_ADDRESS", detailAddress);
        }
        try {
            JSONObject jsonObject = new JSONObject(houseDetailInfo);
            final String bh = String.valueOf(jsonObject.get("bh"));
            final String featureFwlb = String.valueOf(jsonObject.get("fwlb"));
            WebCommonBean webCommonBean = mQueryString.get(bh);
            if (webCommonBean==null||webCommonBean.getObject()==null){
                ToastUtil.shortToast(HouseLookBackMapActivity.this, "该房屋已被删除，无法进行调查编辑");
                return;
            }
            HouseInfoBean houseInfoBean = (HouseInfoBean) webCommonBean.getObject();
            HouseDetailBean attachedHouse = null;
            //编号不是主房屋时，从附属用房中查找
            if (HouseUrlManager.IS_COUNTRY_FORM&&houseInfoBean.getReal()!=null && !StringUtil.isTwoStringEqual(houseInfoBean.getReal().getBh(),bh)){
                // In the country form, when the picked bh differs from the main house's bh, the
                // matching attached house from fzyfList is returned instead of the whole record:
                // picking attached house B of main house A returns B's HouseDetailBean. If no
                // attached house matches, the whole HouseInfoBean is returned.
                List<HouseDetailBean> fzyfList = houseInfoBean.getReal().getFzyfList();
                if (fzyfList != null && fzyfList.size() > 0) {
                    for (HouseDetailBean houseDetail : fzyfList) {
                        if (StringUtil.isTwoStringEqual(bh, houseDetail.getBh())) {
                            attachedHouse = houseDetail;
                            break;
                        }
                    }
                }
            }
            Serializable detail = attachedHouse != null ? attachedHouse : houseInfoBean;
            intent.putExtra("EXTRA_APPEAR_DETAIL", detail);
        } catch (JSONException e) {
            // Malformed JSON is only printed. The result is still set, without a detail extra, and
            // the activity finishes.
            e.printStackTrace();
        }
        intent.putExtra("EXTRA_COOR", coor);
        intent.putExtra("EXTRA_AREA", mFwmj);
        setResult(RESULT_OK, intent);
        finish();
    }
}
