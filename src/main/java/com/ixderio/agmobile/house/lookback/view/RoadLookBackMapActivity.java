/*
 * Runs the road-facility look-back map, where a web page in the WebView calls the
 * @JavascriptInterface methods here to query, delete, restore, add, edit and open forms for
 * houses, roads, bridges and water pipes, and the activity answers by calling JavaScript functions
 * on that page. Each query method resets a shared reply counter and the bh-keyed result map
 * mQueryString, then fires one repository request per selected feature. finishPostData sends the
 * formatted results to the page's getResults once the last reply has arrived. The delete, jump,
 * edit and cut methods later read the cached entry for a bh from mQueryString, so they depend on a
 * finished query for that feature. Each call picks the offline or online repository from
 * HouseUrlManager.OFFLINE, and changes are announced with RefreshListEven posts on EventBus, which
 * this activity also receives so it can ask the page to refresh layers.
 */
package com.ixderio.agmobile.house.lookback.view;

import android.annotation.SuppressLint;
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
import com.ixderio.agmobile.house.lookback.model.RoadLookBackLayerRepository;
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
import com.ixderio.agmobile.house.webmap.moudle.WebHouseSplitBean;
import com.ixderio.agmobile.house.webmap.moudle.WebLayerInitBean;
import com.ixderio.agmobile.house.webmap.moudle.WebQueryParamBean;
import com.ixderio.agmobile.house.webmap.moudle.WebRoadInitBean;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 道路设施的回头看地图页面
 */
public class RoadLookBackMapActivity extends BaseMapWebActivity {
    /**
     * Log tag for every LogUtil.d call in this activity except the result dump in finishPostData,
     * which logs under "web_page".
     */
    private String TAG = RoadLookBackMapActivity.class.getSimpleName();
    //传递给h5页面的参数
    private WebLayerInitBean mWebLayerInitBean = new WebLayerInitBean();
    //存放所有查询到的信息
    Map<String, WebCommonBean> mQueryString = new HashMap<>();
    private boolean isLeader = false;
    //查询类型
    private int mQueryType = 0;
    /**
     * Comes from EXTRA_TASK_ISSAMPLE. It picks map type 3 in initArguments, is passed to the layer
     * repository and to every form intent, and when it is false the query methods apply the samp
     * == 1 rule to returned records.
     */
    private boolean mIsSample;
    private boolean mSampCanFinish;
    /**
     * Read from EXTRA_SAMP_PASS and passed on unchanged as EXTRA_SAMP_PASS to the house, bridge,
     * road and water pipe form intents.
     */
    private String mSampPass;
    /**
     * Role code set in initView from the UserConstant flags. It stays empty when none of the five
     * flags is set.
     */
    private String userType = "";
    //样本图斑意见
    private String mSampOpinion;
    /**
     * Dictionary source that putXzqh uses to turn province, city, county and town codes into
     * display labels.
     */
    AgDictRepository adr = new AgDictRepository();
    /**
     * Set from EXTRA_PROPERTIESMULTI. When it is true, initArguments takes the task branch even
     * without a task id, and the offline placeholder in queryHouse copies the feature geometry
     * from the page JSON.
     */
    private boolean isPropertiesMulti = false;
    private int mIsLoad = 0;
    private int mShouldLoad = 1;
    //attachedHouseId接收值
    private ArrayList<String> mAttachedHouseIdArr;
    //查询数量
    private int mMaxQuery = 1;//最大查询值
    //已经处理的值
    private int mLoad = 1;
    private String mTitle;
    private String mTaskLeaderId;
    private String mUserId;
    private String mWeb_coor;
    private Map<String, String> mFilterParams;

    /**
     * Object types handed to the layer repository and to the page. initArguments fills it with 0
     * and 1. The single-type checks in jumpHouseFormWithSave and getHouseIntent act only when it
     * holds exactly one entry, and onDestroy keeps TaskUtil.taskCoor only when it contains 7.
     */
    private ArrayList<Integer> mAddTypes;
    /**
     * Task id from EXTRA_TASKID. It is passed to every form, edit, cut, add and merge request
     * started from this screen, and may be null when the screen was opened without a task.
     */
    private String mTaskId ;
    private String mDislodge;
    /**
     * Area id from EXTRA_AREA_ID. When there is no task id, initArguments uses TaskUtil.taskCoor
     * as the task coordinate only if this is also set.
     */
    private String mAreaId;
    private String mSubTaskType;
    /**
     * Task status from EXTRA_TASK_STATUS, 1 when absent. It goes to the page and to each form
     * intent. The form mode is chosen from MyTaskManager's status instead, in the get*Intent
     * builders.
     */
    private int mTaskStatus;
    /**
     * Task type from EXTRA_TASKTYPE, or from EXTRA_TYPE when that is null. finishLoad saves the
     * offline task data under this value, with "4" mapped to "5".
     */
    private String mTaskType;
    private AttributesLocalDataSource attributesLocalDataSource;

    /**
     * Registers with EventBus before the base view setup so that RefreshListEven posts reach
     * onRefreshMapEven. The isRegistered guard matters because EventBus throws when the same
     * subscriber registers twice, which could happen if initView ran again.
     */
    @Override
    protected void initView() {
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        super.initView();
        // The toolbar's extra button opens MyLookBackListActivity with EXTRA_TYPE 2 to show the
        // look-back data list.
        tb_dispatch_title.setMoreButtonText("数据列表");
        tb_dispatch_title.setMoreButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RoadLookBackMapActivity.this, MyLookBackListActivity.class);
                intent.putExtra("EXTRA_TYPE",2);
                startActivity(intent);
            }
        });
        // The role checks run in order and each match overwrites userType, so the last true flag
        // wins. A user flagged both admin and checker ends with "5", and one flagged district and
        // survey ends with "4".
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
        // Sends the init parameters to the page by calling its initData function with
        // mWebLayerInitBean wrapped as the road content.
        WebRoadInitBean roadinfobean = new WebRoadInitBean();
        // The task coordinate is replaced by the unit code of the current user's first
        // organization, overwriting the value initArguments chose whenever that ran earlier. This
        // expects the user to have at least one organization, because get(0) on an empty list
        // throws.
        mWebLayerInitBean.setTaskcoor(((Organization) LoginManager.getInstance().getCurrentUser().getOrganizations().get(0)).getUnitGbCode());
        roadinfobean.setRoadContent(mWebLayerInitBean);
        String json = JsonUtil.getJson(roadinfobean);
        boolean isLoading = webView != null ;
        // The script is loaded only when the JSON text is non-empty and the WebView exists. Both
        // sides of the condition are always evaluated.
        if (!TextUtils.isEmpty(json) & isLoading) {
            webView.loadUrl("javascript:initData(" + json + ");");
        }

    }

    /**
     * 完成所有的数据加载之后，将任务图对应的数据写入离线任务数据库
     */
    @Override
    protected void finishLoad() {
        super.finishLoad();
        // Task type "4" is saved as "5". Every other value, null included, is passed to
        // saveOfflineDate unchanged, after the base class's own finish work.
        if (StringUtil.isTwoStringEqual("4",mTaskType)){
            saveOfflineDate("5");
        }else {
            saveOfflineDate(mTaskType);
        }
    }


    @Override
    @SuppressLint("CheckResult")
    protected void initArguments() {
        // Launch values are read from the shared IntentLike holder rather than from getIntent(),
        // so whoever starts this screen must have filled that holder.
        super.initArguments();
        attributesLocalDataSource = new AttributesLocalDataSource();
        mUserId = LoginManager.getInstance().getCurrentUser().getUserId();
        IntentLike intentLike = IntentLike.getIntentLike();
        //判断是不是多属性编辑
        isPropertiesMulti = intentLike.getBooleanExtra("EXTRA_PROPERTIESMULTI", false);
        // The object types are fixed to 0 and 1 here whatever the caller sent. The same list goes
        // to the page, the layer repository and the house form rules.
        mAddTypes = new ArrayList<>();
        mAddTypes.add(0);
        mAddTypes.add(1);
        // Cast without a check. A missing extra leaves the list null.
        mAttachedHouseIdArr = (ArrayList<String>) intentLike.getSerializableExtra("EXTRA_ATTACHEDHOUSEIDARR");
        mWebLayerInitBean.setTypes(mAddTypes);
        mTaskType = intentLike.getStringExtra("EXTRA_TASKTYPE");
        // Callers may send the task type under either key. EXTRA_TASKTYPE takes priority and
        // EXTRA_TYPE is only read when it is null.
        if (StringUtil.isNull(mTaskType)) {
            mTaskType = intentLike.getStringExtra("EXTRA_TYPE");
        }
        mDislodge = intentLike.getStringExtra("bh");
        mAreaId = intentLike.getStringExtra("EXTRA_AREA_ID");
        mSubTaskType = intentLike.getStringExtra("EXTRA_TASK_SUB_TYPE");
        // A missing status defaults to 1 and is copied straight into the page parameters.
        mTaskStatus = intentLike.getIntExtra("EXTRA_TASK_STATUS", 1);
        mWebLayerInitBean.setTaskStatus(mTaskStatus);
        mTaskLeaderId = intentLike.getStringExtra("EXTRA_TASKLEADERID");
        mTaskId = intentLike.getStringExtra("EXTRA_TASKID");
        mTitle = intentLike.getStringExtra("EXTRA_TITLE");
        mIsSample = intentLike.getBooleanExtra("EXTRA_TASK_ISSAMPLE", false);
        mWeb_coor = intentLike.getStringExtra("EXTRA_MAP_COOR");
        mSampCanFinish =  intentLike.getBooleanExtra("EXTRA_TASK_CANFINISH",false);
        mSampPass = intentLike.getStringExtra("EXTRA_SAMP_PASS");
        mSampOpinion = intentLike.getStringExtra("EXTRA_SAMP_OPINION");
        mFilterParams = intentLike.getMapExtra("EXTRA_FILTER_PARAMS");
        // With a task id or in multi-property mode, the map type is 3 for sample tasks and 2
        // otherwise, and the task coordinate is TaskUtil.taskCoor, or empty when that is null.
        if(StringUtil.isNotNull(mTaskId) || isPropertiesMulti){
            mWebLayerInitBean.setMaptype(mIsSample ?3:2);
            if(TaskUtil.taskCoor!=null){
                mWebLayerInitBean.setTaskcoor(TaskUtil.taskCoor);
            }else {
                mWebLayerInitBean.setTaskcoor("");
            }
            mWebLayerInitBean.setFiltrate(new ArrayList<>());
        }else {
            // Without a task, the map type is always 2. The shared TaskUtil.taskCoor is used only
            // when both an area id and a non-empty coordinate exist; otherwise the page gets an
            // empty string.
            mWebLayerInitBean.setMaptype(2);
            if(StringUtil.isNotNull(mAreaId) && StringUtil.isNotNull(TaskUtil.taskCoor))
                mWebLayerInitBean.setTaskcoor(TaskUtil.taskCoor);
            else
                mWebLayerInitBean.setTaskcoor("");
            mWebLayerInitBean.setFiltrate(new ArrayList<>());
        }
        // The filter and dislodge lists always start empty in both branches, so the page receives
        // arrays instead of nulls.
        mWebLayerInitBean.setDislodge(new ArrayList<>());


    }

    @Override
    protected String initUrl() {
        // Returns the look-back page address. As side effects it fills the layer list from
        // RoadLookBackLayerRepository, using mIsSample and mAddTypes, and sets the toolbar title,
        // so it depends on initArguments having set those fields first.
        String url = HouseUrlManager.WEB_ROAD_LOOKBACK;
        RoadLookBackLayerRepository lookBackLayerRepository = new RoadLookBackLayerRepository(false, mIsSample, mAddTypes);
        mWebLayerInitBean.setLayers(lookBackLayerRepository.getLoadLayerInfoList(null));
        tb_dispatch_title.setTitle("道路设施回头看");
        return url;
    }


    /**
     * 获取图斑信息是，调用的接口
     *
     * @param jsonStr 传递难过来的参数的json
     * @throws JSONException
     */
    @JavascriptInterface
    @SuppressLint("CheckResult")
    public void queryHouse(String jsonStr) throws JSONException {
        // Called by the page with a JSON array of selected house features. Each entry starts one
        // getHouseDetail request by category and bh, and the result is stored in mQueryString
        // under the entry's bh for later delete, edit and form calls. Every success or error path
        // stores one entry and calls finishPostData exactly once, so the counter reaches mMaxQuery
        // with the last reply. Two entries with the same bh leave one map entry but still count
        // twice. A null or empty array returns without touching the page.
        LogUtil.d(TAG, "查询房屋信息：queryHouse:" + jsonStr);
        Gson gson = new Gson();
        List<WebQueryParamBean> repositorys = gson.fromJson(jsonStr, new TypeToken<List<WebQueryParamBean>>() {
        }.getType());
        if (repositorys == null || repositorys.size() == 0) {
            return;
        }
        // The counter and map are reset on the main thread, queued ahead of any result, because
        // results are delivered there and can come back before this loop ends.
        runOnUiThread(() -> {
            mMaxQuery = repositorys.size();
            mLoad = 1;
            mQueryString.clear();
        });
        // Offline mode reads from the local store and online mode from the server. The choice is
        // made once per call from the global flag.
        IHouseRepository houseRepository = HouseUrlManager.OFFLINE ? new HouseOfflineRepository() : new HouseRepository();
        // fomatQueryToWeb uses this to decide how to read every stored object: 1 house, 2 road, 3
        // bridge, 4 water pipe. It is set on the calling thread before any request is subscribed,
        // so it is in place before the first reply is formatted.
        mQueryType = 1;
        for (WebQueryParamBean item : repositorys) {
            // org.json gives the text "null" for a JSON null, so that is reset to empty.
            String htkStatus = new JSONObject(item.getJsonStr()).optString("htk_status");
            if (htkStatus.equals("null")) {
                htkStatus = "";
            }
            Disposable disposable = houseRepository.getHouseDetail(item.getFwlb(), item.getBh())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(houseDetailBeanApiResult -> {
                        //如果是离线，需要将离线查询的内容处理
                        if (HouseUrlManager.OFFLINE && !houseDetailBeanApiResult.isSuccess()) {
                            // When an offline lookup fails, a placeholder record is built from the
                            // attributes the page sent, with isAdd 0 and both areas left null. It
                            // is reported as a success so the page can still select, edit or
                            // delete the feature. The same entity serves as both the his and the
                            // real part.
                            JSONObject jsonObject = new JSONObject(item.getJsonStr());
                            String bh = jsonObject.optString("bh");
                            String fwlb = jsonObject.optString("fwlb");
                            String fwbh = jsonObject.optString("fwbh");
                            jsonObject.optString("fwmj");
                            String xzqdm = jsonObject.optString("xzqdm");
                            String htklx = jsonObject.optString("htklx");
                            String locked = jsonObject.optString("locked");
                            HouseInfoBean houseInfoBean = new HouseInfoBean();
                            HouseDetailBean entity = new HouseDetailBean();
                            entity.setIsAdd(0);
                            entity.setStatus(jsonObject.optInt("status"));
                            entity.setBh(bh);
                            // reBulidFwlb turns the page's category text into one of the three
                            // four-digit codes used by the forms and by fomatQueryToWeb.
                            entity.setFwlb(reBulidFwlb(fwlb));
                            entity.setXzqdm(xzqdm);
                            entity.setFwbh(fwbh);
                            entity.setHtklx(htklx);
                            entity.setLocked(locked);
                            entity.setFwmj(null);
                            // Geometry is copied only in multi-property mode. getString throws
                            // when geom is missing, and RxJava then routes this item to the error
                            // consumer below, which still records it and counts it.
                            if (isPropertiesMulti) {
                                entity.setPoints(jsonObject.getString("geom"));
                            }
                            entity.setDcmj(null);
                            houseInfoBean.setHis(entity);
                            houseInfoBean.setReal(entity);
                            WebCommonBean<HouseInfoBean> webCommonBean = new WebCommonBean<>();
                            webCommonBean.setObject(houseInfoBean);
                            webCommonBean.setSuccess(true);
                            // An entry counts as history when its layer name contains "his".
                            // houseDelete then sends the his part plus the coordinate instead of
                            // the real part.
                            webCommonBean.setHis(item.getLayerName().contains("his"));
                            mQueryString.put(item.getBh(), webCommonBean);
                        } else {
                            //房屋详情不为空的情况，需要检测样本图斑
                            HouseInfoBean detailBean = houseDetailBeanApiResult.getData();
                            // Outside sample mode, a record marked samp 1 is stored as a success
                            // with its data while HouseUrlManager.SAMP_CAN_EDIT is false. The
                            // branch calls finishPostData itself and returns so that the shared
                            // call at the end does not count this reply a second time.
                            if (detailBean != null && !mIsSample) {
                                HouseDetailBean houseDetail = detailBean.getReal();
                                if (houseDetail != null && Integer.valueOf(1).equals(houseDetail.getSamp())&& !HouseUrlManager.SAMP_CAN_EDIT) {
                                    //是不是样本图斑
                                    WebCommonBean<HouseInfoBean> webCommonBean = new WebCommonBean<>();
                                    webCommonBean.setSuccess(true);
                                    webCommonBean.setHis(item.getLayerName().contains("his"));
                                    mQueryString.put(item.getBh(), webCommonBean);
                                    webCommonBean.setObject(detailBean);
                                    finishPostData();
                                    return;
                                }
                            }
                            if (detailBean != null) {
                                HouseDetailBean houseDetail = detailBean.getReal();
                                //核查不可以对未调查的数据进行操作
                                if (houseDetail != null && houseDetail.getStatus() == 0 &&UserConstant.isQC && !UserConstant.isSurvey) {
                                    WebCommonBean<HouseInfoBean> webCommonBean = new WebCommonBean<>();
                                    webCommonBean.setSuccess(false);
                                    webCommonBean.setHis(item.getLayerName().contains("his"));
                                    mQueryString.put(item.getBh(), webCommonBean);
                                    webCommonBean.setMessage("该房屋为未调查房屋，不可检核");//查询失败的原因
                                    finishPostData();
                                    return;
                                }
                            }
                            // Normal case. The repository's own success flag and message are
                            // passed on, so an online failure reaches the page as a failure entry
                            // carrying the server's text.
                            WebCommonBean<HouseInfoBean> webCommonBean = new WebCommonBean<>();
                            webCommonBean.setObject(houseDetailBeanApiResult.getData());
                            webCommonBean.setMessage(houseDetailBeanApiResult.getMessage());//查询失败的原因
                            webCommonBean.setSuccess(houseDetailBeanApiResult.isSuccess());//表示请求是否成功
                            webCommonBean.setHis(item.getLayerName().contains("his"));
                            mQueryString.put(item.getBh(), webCommonBean);
                        }
                        finishPostData();
                    }, throwable -> {
                        // Request errors become failure entries with the exception message. This
                        // keeps the number of finishPostData calls equal to mMaxQuery even when
                        // requests fail.
                        WebCommonBean<HouseInfoBean> webCommonBean = new WebCommonBean<>();
                        webCommonBean.setSuccess(false);
                        webCommonBean.setMessage(throwable.getMessage());
                        webCommonBean.setHis(item.getLayerName().contains("his"));
                        mQueryString.put(item.getBh(), webCommonBean);
                        finishPostData();
                        throwable.printStackTrace();
                    });
            // Each request is added for disposal with the activity, but only when the base class
            // has created the container.
            if (compositeDisposable != null) {
                compositeDisposable.add(disposable);
            }
        }
    }

    //重构房屋类型
    private String reBulidFwlb(String fwlb) {
        // Maps a category by substring. Text containing "110" becomes "0110"; otherwise text
        // containing "120" becomes "0120"; anything else, empty text included, becomes "0130". For
        // example "0110" gives "0110", "20120" gives "0120" and "3" gives "0130". A null argument
        // throws.
        String fwlbNew = "0130";
        if (fwlb.contains("110")) {
            fwlbNew = "0110";
        } else if (fwlb.contains("120")) {
            fwlbNew = "0120";
        }
        return fwlbNew;
    }

    /**
     * 查询桥梁
     *
     * @param jsonStr 传递难过来的参数的json
     */
    @JavascriptInterface
    @SuppressLint("CheckResult")
    public void queryBridge(String jsonStr) {
        // Bridge version of the query flow. It makes one getBridgeInfoDetail request per entry
        // using bh and dcr_id, stores results by bh, and sets mQueryType 3 so that fomatQueryToWeb
        // reads BridgeInfoBean objects and formats them with BridgeMapChangeManage.
        LogUtil.d(TAG, "查询桥梁信息：queryBridge:" + jsonStr);
        Gson gson = new Gson();
        List<WebQueryParamBean> repositorys = gson.fromJson(jsonStr, new TypeToken<List<WebQueryParamBean>>() {
        }.getType());
        if (repositorys == null || repositorys.size() == 0) {
            return;
        }
        runOnUiThread(() -> {
            // mMaxQuery counts every entry in the array, including duplicates, so finishPostData
            // waits for one reply per entry before posting.
            mMaxQuery = repositorys.size();
            mLoad = 1;
            mQueryString.clear();
        });
        mQueryType = 3;
        IBridgeRepository bridgeRepository = HouseUrlManager.OFFLINE ? new BridgeOfflineRepository() : new BridgeRepository();
        for (WebQueryParamBean item : repositorys) {
            Disposable disposable = bridgeRepository.getBridgeInfoDetail(item.getBh(), item.getDcr_id())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(bridgeInfoBeanApiResult -> {
                        if (HouseUrlManager.OFFLINE && !bridgeInfoBeanApiResult.isSuccess()) {
                            // The offline placeholder carries only status, bh and qlbh in its real
                            // part, with no history part. It is still reported as a success, so
                            // the page can act on the feature.
                            JSONObject jsonObject = new JSONObject(item.getJsonStr());
                            String bh = jsonObject.optString("bh");
                            String qlbh = jsonObject.optString("qlbh");

                            BridgeInfoBean bridgeInfoBean = new BridgeInfoBean();
                            BridgeDetailBean bridgeDetailBean = new BridgeDetailBean();
                            bridgeDetailBean.setIsAdd(0);
                            bridgeDetailBean.setStatus(jsonObject.optInt("status"));
                            bridgeDetailBean.setBh(bh == null ? null : bh);
                            bridgeDetailBean.setQlbh(qlbh == null ? null : qlbh);
                            bridgeInfoBean.setReal(bridgeDetailBean);
                            WebCommonBean<BridgeInfoBean> webCommonBean = new WebCommonBean<>();
                            webCommonBean.setObject(bridgeInfoBean);
                            webCommonBean.setSuccess(true);
                            webCommonBean.setHis(item.getLayerName().contains("his"));
                            mQueryString.put(item.getBh(), webCommonBean);
                        } else {
                            BridgeInfoBean bridgeInfoBean = bridgeInfoBeanApiResult.getData();
                            //判断是否可以编辑
                            if (bridgeInfoBean != null && !mIsSample) {
                                BridgeDetailBean bridgeDetailBean = bridgeInfoBean.getReal();
                                if (bridgeDetailBean != null && Integer.valueOf(1).equals(bridgeDetailBean.getSamp()) && !HouseUrlManager.SAMP_CAN_EDIT) {
                                    WebCommonBean<BridgeInfoBean> webCommonBean = new WebCommonBean<>();
                                    webCommonBean.setSuccess(false);
                                    webCommonBean.setHis(item.getLayerName().contains("his"));
                                    mQueryString.put(item.getBh(), webCommonBean);
                                    webCommonBean.setMessage("该桥梁正在核查中");
                                    finishPostData();
                                    return;
                                }
                            }
                            if (bridgeInfoBean != null) {
                                BridgeDetailBean bridgeDetailBean = bridgeInfoBean.getReal();
                                //核查不可以对未调查的数据进行操作
                                if (bridgeDetailBean != null && bridgeDetailBean.getStatus() == 0 &&UserConstant.isQC && !UserConstant.isSurvey) {
                                    WebCommonBean<BridgeInfoBean> webCommonBean = new WebCommonBean<>();
                                    webCommonBean.setSuccess(false);
                                    webCommonBean.setHis(item.getLayerName().contains("his"));
                                    mQueryString.put(item.getBh(), webCommonBean);
                                    webCommonBean.setMessage("该桥梁为未调查桥梁，不可检核");
                                    finishPostData();
                                    return;
                                }
                            }
                            // The repository's success flag and message are passed through
                            // unchanged, so both offline successes and online failures arrive
                            // here.
                            WebCommonBean<BridgeInfoBean> webCommonBean = new WebCommonBean<>();
                            webCommonBean.setObject(bridgeInfoBeanApiResult.getData());
                            webCommonBean.setMessage(bridgeInfoBeanApiResult.getMessage());//查询失败的原因
                            webCommonBean.setSuccess(bridgeInfoBeanApiResult.isSuccess());//表示请求是否成功
                            webCommonBean.setHis(item.getLayerName().contains("his"));
                            mQueryString.put(item.getBh(), webCommonBean);
                        }
                        finishPostData();
                    }, throwable -> {
                        WebCommonBean<BridgeInfoBean> webCommonBean = new WebCommonBean<>();
                        webCommonBean.setSuccess(false);
                        webCommonBean.setMessage(throwable.getMessage());

                        webCommonBean.setHis(item.getLayerName().contains("his"));
                        mQueryString.put(item.getBh(), webCommonBean);

                        finishPostData();
                        throwable.printStackTrace();
                    });
            if (compositeDisposable != null) {
                compositeDisposable.add(disposable);
            }
        }


    }

    /**
     * 查询道路
     *
     * @param jsonStr 传递难过来的参数的json
     */
    @JavascriptInterface
    @SuppressLint("CheckResult")
    public void queryRoad(String jsonStr) throws JSONException {
        // Road version of the query flow. It makes one getRoadInfoDetail request per entry with bh
        // and dcr_id and sets mQueryType 2, so that fomatQueryToWeb formats the real part through
        // RoadMapChangeManage.
        LogUtil.d(TAG, "查询道路信息：queryRoad:" + jsonStr);
        Gson gson = new Gson();
        List<WebQueryParamBean> repositorys = gson.fromJson(jsonStr, new TypeToken<List<WebQueryParamBean>>() {
        }.getType());
        if (repositorys == null || repositorys.size() == 0) {
            return;
        }
        runOnUiThread(() -> {
            mMaxQuery = repositorys.size();
            mLoad = 1;
            mQueryString.clear();
        });
        mQueryType = 2;
        IRoadRepository roadRepository = HouseUrlManager.OFFLINE ? new RoadOfflineRepository() : new RoadRepository();
        for (WebQueryParamBean item : repositorys) {
            String htkStatus = new JSONObject(item.getJsonStr()).optString("htk_status");
            if (htkStatus.equals("null")) {
                htkStatus = "";
            }
            Disposable disposable = roadRepository.getRoadInfoDetail(item.getBh(), item.getDcr_id())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(roadInfoDetailApiResult -> {
                        if (HouseUrlManager.OFFLINE && !roadInfoDetailApiResult.isSuccess()) {
                            // The offline placeholder gets exactly one empty road section, so
                            // jumpRoadEdit takes its stored-section path with a single blank
                            // section instead of building one from the page JSON.
                            JSONObject jsonObject = new JSONObject(item.getJsonStr());
                            String bh = jsonObject.optString("bh");
                            String dlbh = jsonObject.optString("dlbh");
                            String htklx = jsonObject.optString("htklx");
                            String locked = jsonObject.optString("locked");
                            RoadInfoDetail mRoadInfoDetailBean = new RoadInfoDetail();
                            List<RoadSectionDetailBean> roadSectionDetailBeanList = new ArrayList<>();
                            RoadRealBean realBean = new RoadRealBean();
                            roadSectionDetailBeanList.add(new RoadSectionDetailBean());
                            realBean.setIsAdd(0);
                            realBean.setHtklx(htklx);
                            realBean.setLocked(locked);
                            realBean.setStatus(jsonObject.optInt("status"));
                            realBean.setBh(bh == null ? null : bh);
                            realBean.setDlbh(dlbh == null ? null : dlbh);
                            mRoadInfoDetailBean.setReal(realBean);
                            mRoadInfoDetailBean.setRoadSectionList(roadSectionDetailBeanList);
                            WebCommonBean<RoadInfoDetail> webCommonBean = new WebCommonBean<>();
                            webCommonBean.setObject(mRoadInfoDetailBean);
                            webCommonBean.setSuccess(true);
                            webCommonBean.setHis(item.getLayerName().contains("his"));
                            mQueryString.put(item.getBh(), webCommonBean);
                        } else {
                            RoadInfoDetail mRoadDetailBean = roadInfoDetailApiResult.getData();
                            //判断是否可以编辑
                            if (mRoadDetailBean != null && !mIsSample) {
                                RoadRealBean mRoadRealBean = mRoadDetailBean.getReal();
                                if (mRoadRealBean != null && Integer.valueOf(1).equals(mRoadRealBean.getSamp()) && !HouseUrlManager.SAMP_CAN_EDIT) {
                                    WebCommonBean<RoadInfoDetail> webCommonBean = new WebCommonBean<>();
                                    webCommonBean.setSuccess(true);
                                    webCommonBean.setHis(item.getLayerName().contains("his"));
                                    mQueryString.put(item.getBh(), webCommonBean);
                                    webCommonBean.setObject(mRoadDetailBean);
                                    finishPostData();
                                    return;
                                }
                            }
                            if (mRoadDetailBean != null) {
                                RoadRealBean mRoadRealBean = mRoadDetailBean.getReal();
                                // For a quality checker who is not a surveyor, a road with status
                                // 0 is still stored as a success with its data, unlike the house,
                                // bridge and pipe queries, which store a failure in that case.
                                if (mRoadRealBean != null && mRoadRealBean.getStatus() == 0 &&UserConstant.isQC && !UserConstant.isSurvey) {
                                    WebCommonBean<RoadInfoDetail> webCommonBean = new WebCommonBean<>();
                                    webCommonBean.setSuccess(true);
                                    webCommonBean.setObject(mRoadDetailBean);
                                    webCommonBean.setHis(item.getLayerName().contains("his"));
                                    mQueryString.put(item.getBh(), webCommonBean);
                                    finishPostData();
                                    return;
                                }
                            }
                            // Ordinary road results keep the repository's flag and message, and
                            // the object may be null when the request failed.
                            WebCommonBean<RoadInfoDetail> webCommonBean = new WebCommonBean<>();
                            webCommonBean.setObject(roadInfoDetailApiResult.getData());
                            webCommonBean.setMessage(roadInfoDetailApiResult.getMessage());//查询失败的原因
                            webCommonBean.setSuccess(roadInfoDetailApiResult.isSuccess());//表示请求是否成功
                            webCommonBean.setHis(item.getLayerName().contains("his"));
                            mQueryString.put(item.getBh(), webCommonBean);
                        }
                        finishPostData();
                    }, throwable -> {
                        WebCommonBean<RoadInfoDetail> webCommonBean = new WebCommonBean<>();
                        webCommonBean.setSuccess(false);
                        webCommonBean.setMessage(throwable.getMessage());

                        webCommonBean.setHis(item.getLayerName().contains("his"));
                        mQueryString.put(item.getBh(), webCommonBean);
                        finishPostData();
                        throwable.printStackTrace();
                    });
            if (compositeDisposable != null) {
                compositeDisposable.add(disposable);
            }
        }


    }

    /**
     * 查询供水管线
     * @param jsonStr
     */
    @JavascriptInterface
    @SuppressLint("CheckResult")
    public void queryWaterPipe(String jsonStr) {
        // Water pipe version with mQueryType 4. There is no offline placeholder branch, so an
        // offline miss reaches the page through the repository's own failure result.
        LogUtil.d(TAG, "查询供水管线：queryWaterPipe:" + jsonStr);
        Gson gson = new Gson();
        List<WebQueryParamBean> repositorys = gson.fromJson(jsonStr, new TypeToken<List<WebQueryParamBean>>() {
        }.getType());
        if (repositorys == null || repositorys.size() == 0) {
            return;
        }
        runOnUiThread(() -> {
            mMaxQuery = repositorys.size();
            mLoad = 1;
            mQueryString.clear();
        });
        mQueryType = 4;
        IWatPipeRepository watPipeRepository = HouseUrlManager.OFFLINE ? new WatPipeOfflineRepository() : new WatPipeRepository();
        for (WebQueryParamBean item : repositorys) {
            Disposable disposable = watPipeRepository.getWaterPipeInfoDetail(item.getBh(), item.getDcr_id())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(waterPipeInfoBeanApiResult -> {
                        WatPipeInfoBean waterPipeInfoBean = waterPipeInfoBeanApiResult.getData();
                        // Outside sample mode, a pipe marked samp 1 is stored as a failure with
                        // "该管线正在核查中" unless SAMP_CAN_EDIT is set. It has no object, so the pipe
                        // form jump treats it as deleted.
                        if (waterPipeInfoBean != null && !mIsSample) {
                            WatPipeDetailInfoBean pipeDetailInfoBean = waterPipeInfoBean.getReal();
                            if (pipeDetailInfoBean != null && Integer.valueOf(1).equals(pipeDetailInfoBean.getSamp()) && !HouseUrlManager.SAMP_CAN_EDIT) {
                                WebCommonBean<WatPipeInfoBean> webCommonBean = new WebCommonBean<>();
                                webCommonBean.setSuccess(false);
                                webCommonBean.setHis(item.getLayerName().contains("his"));
                                mQueryString.put(item.getBh(), webCommonBean);
                                webCommonBean.setMessage("该管线正在核查中");
                                finishPostData();
                                return;
                            }
                        }
                        if (waterPipeInfoBean != null) {
                            WatPipeDetailInfoBean pipeDetailInfoBean = waterPipeInfoBean.getReal();
                            //核查不可以对未调查的数据进行操作
                            if (pipeDetailInfoBean != null && pipeDetailInfoBean.getStatus() == 0 &&UserConstant.isQC && !UserConstant.isSurvey) {
                                WebCommonBean<WatPipeInfoBean> webCommonBean = new WebCommonBean<>();
                                webCommonBean.setSuccess(false);
                                webCommonBean.setHis(item.getLayerName().contains("his"));
                                mQueryString.put(item.getBh(), webCommonBean);
                                webCommonBean.setMessage("该管线为未调查管线，不可检核");
                                finishPostData();
                                return;
                            }
                        }
                        WebCommonBean<WatPipeInfoBean> webCommonBean = new WebCommonBean<>();
                        webCommonBean.setObject(waterPipeInfoBeanApiResult.getData());
                        webCommonBean.setMessage(waterPipeInfoBeanApiResult.getMessage());//查询失败的原因
                        webCommonBean.setSuccess(waterPipeInfoBeanApiResult.isSuccess());//表示请求是否成功
                        webCommonBean.setHis(item.getLayerName().contains("his"));
                        mQueryString.put(item.getBh(), webCommonBean);
                        finishPostData();
                    }, throwable -> {
                        WebCommonBean<WatPipeInfoBean> webCommonBean = new WebCommonBean<>();
                        webCommonBean.setSuccess(false);
                        webCommonBean.setMessage(throwable.getMessage());
                        webCommonBean.setHis(item.getLayerName().contains("his"));
                        mQueryString.put(item.getBh(), webCommonBean);
                        finishPostData();
                        throwable.printStackTrace();
                    });
            if (compositeDisposable != null) {
                compositeDisposable.add(disposable);
            }
        }
    }

    @JavascriptInterface
    public void houseDelete(String coor, String jsonStr) {
        // Called by the page when a house feature is to be deleted, with the feature's coordinates
        // and attributes.
        LogUtil.d(TAG, "房屋图斑删除：houseDelete" + coor + "----" + jsonStr);
        // Page calls arrive on a WebView background thread, and the dialogs must be shown on the
        // main thread. In county-form mode a plain confirmation hands the raw JSON to deleteBuild.
        // Otherwise DeleteTipDialog collects a reason and an other-reason text, which are sent
        // with the delete request.
        runOnUiThread(() -> {
            //县/乡镇级表单走全删逻辑
            if (HouseUrlManager.IS_COUNTRY_FORM) {
                DialogUtil.MessageBox(this, "提示", "删除后不可恢复，是否确认删除？", (dialogInterface, i) -> deleteBuild(jsonStr), (dialogInterface, i) -> {
                });
            } else {
                DeleteTipDialog.showTipDialog(this, "fwscyy", (scyyString, qtscyyString) -> {
                    // The page selection is reset as soon as the reason is confirmed, before the
                    // request starts and whatever its outcome.
                    webView.loadUrl("javascript:reset();");
                    try {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        String bh = String.valueOf(jsonObject.get("bh"));
                        String fwlb = String.valueOf(jsonObject.get("fwlb"));
                        // The entry cached by the last query is required. When none exists for
                        // this bh, the null dereference is caught below and shows "删除失败".
                        WebCommonBean<HouseInfoBean> webCommonBean = mQueryString.get(bh);
                        HouseInfoBean houseInfoBean = webCommonBean.getObject();
                        Observable<ApiResult<String>> observable;
                        if (HouseUrlManager.OFFLINE) {
                            HashMap<String, String> deleteParams = new HashMap<>();
                            // Offline deletes send the record's fields as a string map: the his
                            // part plus the coordinate for history entries, or the real part
                            // otherwise, followed by both reasons.
                            if (webCommonBean.isHis()) {
                                Map<String, String> hisMap = MapUtil.objectToMap2(houseInfoBean.getHis(), false);
                                hisMap.put("coor", coor);
                                deleteParams.putAll(hisMap);
                            } else {
                                deleteParams.putAll(MapUtil.objectToMap2(houseInfoBean.getReal(), false));
                            }
                            deleteParams.put("scyy", scyyString);
                            deleteParams.put("qtscyy", qtscyyString);
                            observable = new HouseOfflineRepository().deleteHouse(deleteParams);
                        } else {
                            // Online deletes only need the category, bh and the two reason texts.
                            observable = new HouseRepository().deleteHouse(fwlb, bh, scyyString, qtscyyString);
                        }
                        observable.observeOn(AndroidSchedulers.mainThread())
                                .subscribe(stringApiResult -> {
                                    if (stringApiResult == null || !stringApiResult.isSuccess()) {
                                        ToastUtil.shortToast(this, "删除失败:" + (stringApiResult == null ? "请重试" : stringApiResult.getMessage()));
                                    } else {
                                        ToastUtil.shortToast(this, "删除成功");
                                        // On success the bh is dropped from the upload layer list
                                        // under type 1, other screens refresh through EventBus,
                                        // and result code 1 tells the caller that data changed.
                                        MyUploadLayerRefreshManager.getInstance().removeUploadBh(bh, 1);
                                        EventBus.getDefault().post(new RefreshListEven());
                                        setResult(1);
                                    }
                                }, throwable -> {
                                    throwable.printStackTrace();
                                    ToastUtil.shortToast(this, "删除失败");
                                });
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        ToastUtil.shortToast(this, "删除失败");
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void roadDelete(String coor, String jsonStr) {
        LogUtil.d(TAG, "道路图斑删除：roadDelete" + coor + "----" + jsonStr);
        runOnUiThread(() -> {
            //县/乡镇级表单走全删逻辑
            if (HouseUrlManager.IS_COUNTRY_FORM) {
                DialogUtil.MessageBox(this, "提示", "删除后不可恢复，是否确认删除？", (dialogInterface, i) -> deleteRoad(jsonStr), (dialogInterface, i) -> {
                });
            } else {
                DeleteTipDialog.showTipDialog(this, "dlscyy", (scyyString, qtscyyString) -> {
                    webView.loadUrl("javascript:reset();");
                    try {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        // status must be present and numeric. opt returns null when the key is
                        // missing, and the toString call then throws into the catch, as does text
                        // that is not an integer.
                        int status = Integer.valueOf(jsonObject.opt("status").toString());
                        String bh = String.valueOf(jsonObject.get("bh"));
                        WebCommonBean<RoadInfoDetail> webCommonBean = mQueryString.get(bh);
                        RoadInfoDetail roadInfoDetailBean = (RoadInfoDetail) webCommonBean.getObject();
                        Observable<ApiResult<String>> observable;
                        // Offline road deletes merge the coordinate, the real fields, the reasons
                        // and the rfs fields, and add the section and facility lists as JSON when
                        // they are non-empty. Later puts win on key clashes, so real fields can
                        // replace coor and rfs fields can replace anything added before them.
                        if (HouseUrlManager.OFFLINE) {
                            HashMap<String, String> deleteParams = new HashMap<>();
                            Map<String, String> realParams = new HashMap<>();
                            Map<String, String> rfsMap = new HashMap<>();
                            realParams = MapUtil.objectToMap2(roadInfoDetailBean.getReal(), false);
                            rfsMap = MapUtil.objectToMap2(roadInfoDetailBean.getRfs(), false);
                            deleteParams.put("coor", coor);
                            deleteParams.putAll(realParams);
                            deleteParams.put("scyy", scyyString);
                            deleteParams.put("qtscyy", qtscyyString);
                            if (rfsMap != null) {
                                deleteParams.putAll(rfsMap);
                            }
                            if (roadInfoDetailBean.getRoadSectionList() != null && roadInfoDetailBean.getRoadSectionList().size() > 0) {
                                String json = GsonUtils.getJson(roadInfoDetailBean.getRoadSectionList());
                                deleteParams.put("roadSectionList", json);
                            }
                            if (roadInfoDetailBean.getRoadFacilityList() != null && roadInfoDetailBean.getRoadFacilityList().size() > 0) {
                                String json = GsonUtils.getJson(roadInfoDetailBean.getRoadFacilityList());
                                deleteParams.put("roadFacilityList", json);
                            }
                            observable = new RoadOfflineRepository().deleteRoad(deleteParams);
                        } else {
                            // Online deletes need bh, the numeric status parsed above and the two
                            // reasons.
                            observable = new RoadRepository().deleteRoad(bh, status, scyyString, qtscyyString);
                        }
                        observable.observeOn(AndroidSchedulers.mainThread())
                                .subscribe(stringApiResult -> {
                                    if (stringApiResult.isSuccess()) {
                                        DialogUtil.showHint(RoadLookBackMapActivity.this, "删除成功");
                                        // On success the bh is removed from the upload layer list
                                        // under type 2 and a ROAD refresh event is posted, which
                                        // also reaches onRefreshMapEven here.
                                        MyUploadLayerRefreshManager.getInstance().removeUploadBh(bh, 2);
                                        EventBus.getDefault().post(new RefreshListEven(ObjectType.ROAD));
                                        setResult(1);
                                    } else {
                                        DialogUtil.showHint(RoadLookBackMapActivity.this, "删除失败:" + stringApiResult.getMessage());
                                    }
                                }, throwable -> {
                                    throwable.printStackTrace();
                                    ToastUtil.shortToast(RoadLookBackMapActivity.this, "删除失败");
                                });
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        ToastUtil.shortToast(this, "删除失败");
                    }

                });
            }
        });
    }

    @JavascriptInterface
    public void bridgeDelete(String coor, String jsonStr) {
        LogUtil.d(TAG, "桥梁图斑删除：" + coor + "----" + jsonStr);
        runOnUiThread(() -> {
            //县/乡镇级表单走全删逻辑
            if (HouseUrlManager.IS_COUNTRY_FORM) {
                DialogUtil.MessageBox(this, "提示", "删除后不可恢复，是否确认删除？", (dialogInterface, i) -> deleteBridge(jsonStr), (dialogInterface, i) -> {
                });
            } else {
                DeleteTipDialog.showTipDialog(this, "qlscyy", (scyyString, qtscyyString) -> {
                    webView.loadUrl("javascript:reset();");
                    try {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        // Bridge deletes follow the house pattern and use the cached record for
                        // this bh; a missing entry ends in the catch with "删除失败".
                        String bh = String.valueOf(jsonObject.get("bh"));
                        WebCommonBean<BridgeInfoBean> webCommonBean = mQueryString.get(bh);
                        BridgeInfoBean bridgeInfoBean = webCommonBean.getObject();
                        Observable<ApiResult<String>> observable;
                        if (HouseUrlManager.OFFLINE) {
                            HashMap<String, String> deleteParams = new HashMap<>();
                            Map<String, String> realParams = new HashMap<>();
                            // Offline bridge deletes put the coordinate and reasons first and then
                            // the real fields, which win on any key clash.
                            realParams = MapUtil.objectToMap2(bridgeInfoBean.getReal(), false);
                            deleteParams.put("coor", coor);
                            deleteParams.put("scyy", scyyString);
                            deleteParams.put("qtscyy", qtscyyString);
                            deleteParams.putAll(realParams);
                            observable = new BridgeOfflineRepository().deleteBridge(deleteParams);
                        } else {
                            observable = new BridgeRepository().deleteBridge(bh, scyyString, qtscyyString);
                        }
                        observable.observeOn(AndroidSchedulers.mainThread())
                                .subscribe(stringApiResult -> {
                                    if (stringApiResult == null || !stringApiResult.isSuccess()) {
                                        ToastUtil.shortToast(this, "删除失败:" + (stringApiResult == null ? "请重试" : stringApiResult.getMessage()));
                                    } else {
                                        ToastUtil.shortToast(this, "删除成功");
                                        // Success removes the bh from the upload layer list under
                                        // type 3 and posts a BRIDGE refresh.
                                        MyUploadLayerRefreshManager.getInstance().removeUploadBh(bh, 3);
                                        EventBus.getDefault().post(new RefreshListEven(ObjectType.BRIDGE));
                                        setResult(1);
                                    }
                                }, throwable -> {
                                    throwable.printStackTrace();
                                    ToastUtil.shortToast(this, "删除失败");
                                });
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        ToastUtil.shortToast(this, "删除失败");
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void deleteWaterPipe(String coor, String jsonStr) {
        LogUtil.d(TAG, "供水管线图斑删除：deleteWaterPipe：" + coor + "----" + jsonStr);
        // Outside county-form mode pipes get only a yes/no confirmation and no delete reason, and
        // the page selection is not reset here.
        runOnUiThread(() -> {
            //县/乡镇级表单走全删逻辑
            if (HouseUrlManager.IS_COUNTRY_FORM) {
                DialogUtil.MessageBox(this, "提示", "删除后不可恢复，是否确认删除？", (dialogInterface, i) -> deleteWaterPipe(jsonStr), (dialogInterface, i) -> {
                });
            } else {
                DialogUtil.MessageBox(this, "提示", "是否删除选中项？", (dialogInterface, i) -> {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        String bh = String.valueOf(jsonObject.get("bh"));
                        WebCommonBean<WatPipeInfoBean> webCommonBean = mQueryString.get(bh);
                        WatPipeInfoBean waterPipeInfoBean = (WatPipeInfoBean) webCommonBean.getObject();
                        Observable<ApiResult<String>> observable;
                        if (HouseUrlManager.OFFLINE) {
                            HashMap<String, String> deleteParams = new HashMap<>();
                            Map<String, String> realParams = new HashMap<>();
                            // Offline pipe deletes send the coordinate and then the real fields.
                            // Online deletes need only the bh.
                            realParams = MapUtil.objectToMap2(waterPipeInfoBean.getReal(), false);
                            deleteParams.put("coor", coor);
                            deleteParams.putAll(realParams);
                            observable = new WatPipeOfflineRepository().deleteWaterPipe(deleteParams);
                        } else {
                            observable = new WatPipeRepository().deleteWaterPipe(bh);
                        }
                        observable.observeOn(AndroidSchedulers.mainThread())
                                .subscribe(stringApiResult -> {
                                    if (stringApiResult == null || !stringApiResult.isSuccess()) {
                                        ToastUtil.shortToast(this, "删除失败:" + (stringApiResult == null ? "请重试" : stringApiResult.getMessage()));
                                    } else {
                                        ToastUtil.shortToast(this, "删除成功");
                                        // Success removes the bh from the upload layer list under
                                        // type 7 and posts a WATERPIPE refresh.
                                        MyUploadLayerRefreshManager.getInstance().removeUploadBh(bh, 7);
                                        EventBus.getDefault().post(new RefreshListEven(ObjectType.WATERPIPE));
                                        setResult(1);
                                    }
                                }, throwable -> {
                                    throwable.printStackTrace();
                                    ToastUtil.shortToast(this, "删除失败");
                                });
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        ToastUtil.shortToast(this, "删除失败");
                    }
                }, (dialogInterface, i) -> {
                });
            }
        });
    }

    /**
     * Called once per finished query item on the main thread. mLoad starts at 1 and is raised
     * until it equals mMaxQuery; the call that finds them equal posts everything. With 3 items the
     * first call moves 1 to 2, the second 2 to 3, and the third sees that 3 < 3 is false and
     * posts. With 1 item the first reply posts at once.
     */
    private void finishPostData() {
        if (mLoad < mMaxQuery) {
            mLoad++;
        } else {
            List<WebCommonBean> webCommonBeanList = new ArrayList<>();
            // Every stored entry is formatted in HashMap order, which is not request order, so the
            // page must match results by their content rather than by position.
            for (Map.Entry<String, WebCommonBean> entry : mQueryString.entrySet()) {
                webCommonBeanList.add(fomatQueryToWeb(entry.getValue()));
            }
            // serializeNulls keeps keys with null values in the JSON, so the page sees every field
            // even when it is empty.
            String queryPropertyResultJson = new GsonBuilder().serializeNulls().create().toJson(webCommonBeanList);
            LogUtil.d("web_page", "完成查询，传递参数给h5：" + queryPropertyResultJson);

            // The WebView may already be gone when a late reply arrives. Then the results are
            // dropped silently.
            if (webView != null) {
                webView.loadUrl("javascript:getResults(" + queryPropertyResultJson + ");");
            }
        }
    }

    /**
     * Failed entries are returned unchanged. Successful ones are copied into a new bean carrying
     * the success flag, message and history flag, with content set to a field map built from the
     * record's real part by the formatter for the current mQueryType; the record object itself is
     * not sent. When the real part is missing the copy becomes a failure saying the record was
     * deleted. A mQueryType outside 1 to 4 leaves content null.
     */
    private WebCommonBean fomatQueryToWeb(WebCommonBean webCommonBean) {
        LogUtil.d(TAG, "格式化h5页使用的内容信息：" + "fomatQueryToWeb:");
        LinkedHashMap<String, Object> paramMap = null;
        if (webCommonBean.isSuccess()) {
            WebCommonBean webCommonBean_ = new WebCommonBean();
            webCommonBean_.setSuccess(webCommonBean.isSuccess());
            webCommonBean_.setMessage(webCommonBean.getMessage());
            webCommonBean_.setHis(webCommonBean.isHis());
            switch (mQueryType) {
                case 1:
                    HouseInfoBean houseInfoBean = (HouseInfoBean) webCommonBean.getObject();
                    HouseDetailBean detailBean_ = houseInfoBean.getReal();
                    if (detailBean_ != null) {
                        // Floor and household counts that arrive as decimal text are cut at the
                        // point, so "3.0" becomes "3" and "12.7" becomes "12". This changes the
                        // cached record itself, which lets getCs later parse these values with
                        // Integer.parseInt.
                        if (detailBean_.getCs() != null && detailBean_.getCs().toString().contains(".")) {
                            String value = detailBean_.getCs().toString();
                            detailBean_.setCs(value.substring(0, value.indexOf(".")));
                        }
                        if (detailBean_.getDscs() != null && detailBean_.getDscs().toString().contains(".")) {
                            String value = detailBean_.getDscs().toString();
                            detailBean_.setDscs(value.substring(0, value.indexOf(".")));
                        }
                        if (detailBean_.getDxcs() != null && detailBean_.getDxcs().toString().contains(".")) {
                            String value = detailBean_.getDxcs().toString();
                            detailBean_.setDxcs(value.substring(0, value.indexOf(".")));
                        }
                        if (detailBean_.getHouseholds() != null && detailBean_.getHouseholds().toString().contains(".")) {
                            String value = detailBean_.getHouseholds().toString();
                            detailBean_.setHouseholds(value.substring(0, value.indexOf(".")));
                        }

                        // isHis is added to the field map so the page can tell history features
                        // from current ones.
                        Map<String, Object> objectMap = MapUtil.objectToMap(detailBean_, true);
                        objectMap.put("isHis", webCommonBean.isHis());

                        try {
                            String fwlb = String.valueOf(objectMap.get("fwlb"));
                            String houseType = String.valueOf(objectMap.get("houseType"));
                            String fwlx = String.valueOf(objectMap.get("fwlx"));
                            // buildType selects the field layout. For category "0130", houseType
                            // "2" gives 5; otherwise fwlx "2", "3" and "4" give 3, 4 and 6, and
                            // any other value gives 2. Category "0120" gives 1, and anything else,
                            // "0110" included, stays 0. For example fwlb "0130", houseType "1" and
                            // fwlx "3" give 4. Missing keys become the text "null" and match none
                            // of these.
                            int buildType = 0 ;
                            if (StringUtil.isTwoStringEqual(fwlb,"0130")){
                                if (StringUtil.isTwoStringEqual(houseType,"2")){
                                    buildType = 5;
                                }else if (StringUtil.isTwoStringEqual(fwlx,"2")){
                                    buildType = 3;
                                }else  if (StringUtil.isTwoStringEqual(fwlx,"3")){
                                    buildType = 4;
                                }else  if (StringUtil.isTwoStringEqual(fwlx,"4")){
                                    buildType = 6;
                                }else {
                                    buildType = 2;
                                }
                            }else if (StringUtil.isTwoStringEqual(fwlb,"0120")){
                                buildType = 1;
                            }

                            paramMap = HouseMapChangeManage.getInstant(this,buildType, objectMap).fomatData(objectMap);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // If choosing or applying the layout throws, the same data is
                            // formatted again with layout 1.
                            paramMap = HouseMapChangeManage.getInstant(this,1, objectMap).fomatData(objectMap);
                        }
                        // Adds the combined administrative region label to the map sent to the
                        // page.
                        putXzqh(paramMap);
                    } else {
                        webCommonBean_.setSuccess(false);
                        webCommonBean_.setMessage("获取房屋详情失败:该条房屋记录已被删除");
                    }
                    break;
                case 2:
                    // Road results use the real part only. Sections and facilities stay in the
                    // cache for the edit and delete calls.
                    RoadRealBean detailBean__ = ((RoadInfoDetail) webCommonBean.getObject()).getReal();
                    if (detailBean__ != null) {
                        Map<String, Object> objectMap = MapUtil.objectToMap(detailBean__, true);
                        objectMap.put("isHis", webCommonBean.isHis());
                        paramMap = RoadMapChangeManage.getInstant(this).fomatData(objectMap);
                        putXzqh(paramMap);
                    } else {
                        webCommonBean_.setSuccess(false);
                        webCommonBean_.setMessage("获取道路详情失败:该条道路记录已被删除");
                    }

                    break;
                case 3:
                    //桥梁信息
                    BridgeDetailBean detailBean = ((BridgeInfoBean) webCommonBean.getObject()).getReal();
                    if (detailBean != null) {
                        Map<String, Object> objectMap = MapUtil.objectToMap(detailBean, true);
                        objectMap.put("isHis", webCommonBean.isHis());
                        paramMap = BridgeMapChangeManage.getInstant(this).fomatData(objectMap);
                        putXzqh(paramMap);
                    } else {
                        webCommonBean_.setSuccess(false);
                        webCommonBean_.setMessage("获取桥梁详情失败:该条桥梁记录已被删除");
                    }
                    break;
                case 4:
                    //供水管线信息
                    WatPipeDetailInfoBean pipeDetail = ((WatPipeInfoBean) webCommonBean.getObject()).getReal();
                    if (pipeDetail != null) {
                        Map<String, Object> objectMap = MapUtil.objectToMap(pipeDetail, true);
                        objectMap.put("isHis", webCommonBean.isHis());
                        paramMap = WaterPipeChangeManager.getInstant(this).fomatData(objectMap);
                        putXzqh(paramMap);
                    } else {
                        webCommonBean_.setSuccess(false);
                        webCommonBean_.setMessage("获取供水管线详情失败:该条供水管线记录已被删除");
                    }
                    break;
            }
            webCommonBean_.setContent(paramMap);
            return webCommonBean_;
        } else {
            return webCommonBean;
        }
    }

    /**
     * 将行政区名称填充到属性信息
     *
     * @param paramMap
     */
    private void putXzqh(Map<String, Object> paramMap) {
        // Joins the labels for the province, city, county code and town into one xzqh value, so
        // labels A, B, C and D give "ABCD". A label that comes back null appears as the text
        // "null". A value that is not a String fails the cast, and that or any lookup error leaves
        // xzqh unset without affecting the rest of the map.
        try {
            String province = adr.getProvinceLabelByValue((String) paramMap.get("province"));
            String city = adr.getCityLabelByValue((String) paramMap.get("city"));
            String area = adr.getXzqdmLabelByValue((String) paramMap.get("xzqdm"));
            String town = adr.getTownLabelByValue((String) paramMap.get("town"));
            String xzqh = "" + province + city + area + town;
            paramMap.put("xzqh", xzqh);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @JavascriptInterface
    public void jumpHouseFormWithSave(String webSave, String startAddress, String jsonStr, String coor, double webArea) {
        // Merges the page's edited house with its stored record through saveMerge and always
        // answers the page through onSaveMergeFinish, with 0 on every early exit. The area is the
        // geodesic area of coor, falling back to webArea when that is 0, multiplied by the floor
        // count from getCs when it is known. So 120 with 3 floors gives 360, while an unknown
        // count of 0 leaves 120.
        LogUtil.d(TAG, "带保存的跳转房屋表单：jumpHouseFormWithSave:" + jsonStr + "--" + webArea + "--" + coor + "--" + webSave);

        try {
            double area = GeodesicUtils.geodesicAreas(coor);
            if (area == 0) {
                area = webArea;
            }
            JSONObject jsonObject = new JSONObject(jsonStr);
            String bh = String.valueOf(jsonObject.get("bh"));
            int cs = getCs(bh);
            if (cs != 0) {
                area = area * cs;
            }
            String fwbh = String.valueOf(jsonObject.optString("fwbh"));
            String houseFwlb = String.valueOf(jsonObject.optString("fwlb"));
            WebCommonBean<HouseInfoBean> detailBeanApiResult = mQueryString.get(bh);
            // Entries with no cached object, such as failures stored by the query, are treated as
            // deleted houses.
            if (detailBeanApiResult == null || detailBeanApiResult.getObject() == null) {
                ToastUtil.shortToast(RoadLookBackMapActivity.this, "该房屋已被删除，无法进行调查编辑");
                onSaveMergeFinish(0);
                return;
            }
            HouseInfoBean houseInfoBean = detailBeanApiResult.getObject();
            if (houseInfoBean == null || houseInfoBean.getReal() == null) {
                ToastUtil.shortToast(RoadLookBackMapActivity.this, "该房屋已被删除，无法进行调查编辑");
                onSaveMergeFinish(0);
                return;
            }

            //用于区分农村与城镇的房屋类型
            String houseType = houseInfoBean.getReal().getHouseType();

            //跳转确认 当前房屋已调查,且本次任务类型为城镇/农村房屋时,不允许调查与之不符的房屋
            if (houseInfoBean.getReal().getStatus() != 0&&mAddTypes!=null&&mAddTypes.size()==1) {
                boolean canEdit = true;
                int realType = mAddTypes.get(0);
                if (StringUtil.isTwoStringEqual(houseFwlb,"0130")){
                    if (realType!=1){
                        canEdit = false;
                    }
                }else {
                    if (realType!=0) {
                        canEdit = false;
                    }
                }
                if (!canEdit){
                    String message = "该房屋已被调查,且上次调查记录为" + (StringUtil.isTwoStringEqual(houseFwlb, "0130") ? "农村房屋" : "城镇房屋") + ",继续调查将切换为" + (StringUtil.isTwoStringEqual(houseFwlb, "0130") ? "城镇房屋" : "农村房屋") + "并丢失部分调查信息，是否继续？";
                    // The lambda needs an effectively final copy of the area. The dialog is posted
                    // to the UI thread because this method runs on the page's calling thread.
                    final double finalArea = area;
                    runOnUiThread(() -> DialogUtil.MessageBox(this, "提醒", message, (dialogInterface, i) -> saveMerge(webSave, 0, coor, finalArea, bh, houseInfoBean.getReal().getStatus(), fwbh, houseFwlb,houseType), (dialogInterface, i) -> onSaveMergeFinish(0)));
                    return;
                }
            }

            saveMerge(webSave, 0, coor, area, bh, houseInfoBean.getReal().getStatus(), fwbh, houseFwlb,houseType);
        } catch (JSONException e) {
            e.printStackTrace();
            onSaveMergeFinish(0);
            ToastUtil.shortToast(RoadLookBackMapActivity.this, "该房屋已被删除，无法进行调查编辑");
        }


    }

    /**
     * Calls houseMerge with the current task id and source type 0 from jumpHouseFormWithSave.
     * Success posts a refresh event and reports 1. A failed result reports 0 with the server
     * message, and a null result or an error reports 0 with a generic text.
     */
    private void saveMerge(String webSave, int srcType, String coor, double area, String bh, int houseInfoStatus, String fwbh, String houseFwlb,String houseType) {
        LogUtil.d(TAG, "房屋保存合并信息：saveMerge:");
        IHouseRepository houseRepository = HouseUrlManager.OFFLINE ? new HouseOfflineRepository() : new HouseRepository();
        Disposable disposable = houseRepository.houseMerge(this, bh, houseInfoStatus, webSave, srcType, area, coor, mTaskId,
                fwbh, houseFwlb,houseType)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(stringApiResult -> {
                    if (stringApiResult != null && stringApiResult.isSuccess()) {
                        EventBus.getDefault().post(new RefreshListEven());
                        onSaveMergeFinish(1);
                        ToastUtil.shortToast(RoadLookBackMapActivity.this, "合并成功");
                    } else {
                        onSaveMergeFinish(0);
                        if (stringApiResult != null) {
                            ToastUtil.shortToast(RoadLookBackMapActivity.this, stringApiResult.getMessage());
                        } else {
                            ToastUtil.shortToast(RoadLookBackMapActivity.this, "房屋合并失败");
                        }
                    }
                }, throwable -> {

                    ToastUtil.shortToast(RoadLookBackMapActivity.this, "房屋合并失败");
                    onSaveMergeFinish(0);
                });
        compositeDisposable.add(disposable);

    }

    /**
     * 保存合并信息返回h5页信息
     *
     * @param successOrNot 是否成功
     */
    private void onSaveMergeFinish(int successOrNot) {
        // Posted to the UI thread because it is called from both the page's thread and main-thread
        // callbacks, and WebView calls must run on the UI thread.
        runOnUiThread(() -> {
            webView.loadUrl("javascript:onSaveMergeHouseFinish(" + successOrNot + ");");
        });

    }

    @JavascriptInterface
    public void jumpHouseForm(boolean add, String fwlb, String webAddressJson, String jsonStr, String coor, double area , String htkStatus,String htkType) {
        // Page entry point for opening or adding a house. It calls the fuller overload without
        // split information.
        jumpHouseForm(add, fwlb, webAddressJson, jsonStr, coor, area, null,htkStatus,htkType);
    }

    /**
     * For add, it creates a house without attributes at coor and tells the page the outcome
     * through onHouseAddFinish. For edit, it opens the house form for the cached record, taking
     * the category from the JSON when fwlb is empty.
     */
    public void jumpHouseForm(boolean add, String fwlb, String webAddressJson, String jsonStr, String coor, double area, WebHouseSplitBean webHouseSplitBean , String htkStatus,String htkType) {
        LogUtil.d(TAG, "房屋跳转到表单：jumpHouseForm:" + coor + "----" + jsonStr);
        // The measured geodesic area wins. The page's own area is used only when that returns 0.
        double geodesicArea = GeodesicUtils.geodesicAreas(coor);
        if (geodesicArea == 0) {
            geodesicArea = area;
        }
        if (add) {
            Observable<ApiResult<String>> observable;
            // Offline adds send a minimal submission: tjfs 3, coor as both coor and defaultCoor,
            // the task id, the category and, for "0130", houseType "1". Online adds pass the
            // geodesic area as text with two empty fields.
            if (HouseUrlManager.OFFLINE) {
                HashMap<String, String> submitParams = new HashMap<>();
                submitParams.put("tjfs", "3");
                submitParams.put("coor", coor);
                submitParams.put("defaultCoor", coor);
                submitParams.put("taskId", mTaskId);
                submitParams.put("fwlb", fwlb);
                if (StringUtil.isTwoStringEqual("0130", fwlb)) {
                    submitParams.put("houseType", "1");
                }
                observable = new HouseOfflineRepository().submitHouse(submitParams, null, false, false, 3)
                        .observeOn(AndroidSchedulers.mainThread());
            } else {
                observable = new HouseRepository().addNewHouseWithoutProperty(coor, coor, mTaskId, String.valueOf(geodesicArea), "", "", fwlb)
                        .observeOn(AndroidSchedulers.mainThread());
            }
            Disposable disposable = observable.subscribe(new Consumer<ApiResult<String>>() {
                        @Override
                        public void accept(ApiResult<String> stringApiResult) throws Exception {
                            if (stringApiResult == null || !stringApiResult.isSuccess()) {
                                webView.loadUrl("javascript:onHouseAddFinish(0);");
                            } else {
                                // Offline, the new bh returned in the result data is registered in
                                // the upload layer list under type 1, so the new feature shows up
                                // on the map.
                                if (HouseUrlManager.OFFLINE) {//离线新增
                                    String bh = stringApiResult.getData();
                                    MyUploadLayerRefreshManager.getInstance().addMyUploadBh(bh, 1);
                                }
                                EventBus.getDefault().post(new RefreshListEven());
                                webView.loadUrl("javascript:onHouseAddFinish(1);");
                                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "新增成功");
                            }
                        }
                    }, throwable -> {
                        webView.loadUrl("javascript:onHouseAddFinish(0);");
                    }

            );
            compositeDisposable.add(disposable);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                String bh = String.valueOf(jsonObject.get("bh"));
                // An empty category from the page is filled from the feature JSON. get throws when
                // both are missing, which ends in the deleted toast.
                if (StringUtil.isNull(fwlb)) {
                    fwlb = String.valueOf(jsonObject.get("fwlb"));
                }
                String fwbh = String.valueOf(jsonObject.optString("fwbh"));
                WebCommonBean<HouseInfoBean> detailBeanApiResult = mQueryString.get(bh);
                if (detailBeanApiResult == null || detailBeanApiResult.getObject() == null) {
                    ToastUtil.shortToast(RoadLookBackMapActivity.this, "该房屋已被删除，无法进行调查编辑");
                    return;
                }
                HouseInfoBean houseInfoBean = detailBeanApiResult.getObject();


                if (houseInfoBean == null || houseInfoBean.getReal() == null) {
                    ToastUtil.shortToast(RoadLookBackMapActivity.this, "该房屋已被删除，无法进行调查编辑");
                    return;
                }
                // Split information is attached only when the overload was given some, which the
                // page entry point never does.
                Intent intent = getHouseIntent(bh, fwlb, houseInfoBean, add, coor, webAddressJson, geodesicArea, webHouseSplitBean, fwbh , htkStatus , htkType);
                jumpToForm(intent, detailBeanApiResult.isHis());
            } catch (JSONException e) {
                ToastUtil.shortToast(RoadLookBackMapActivity.this, "该房屋已被删除，无法进行调查编辑");
            }
        }
    }

    @JavascriptInterface
    public void jumpHouseEdit(String coor, String jsonStr) {
        // Opens MapWebEditActivity in edit-only mode for a house. The extras go into the holder
        // returned by IntentLike.getClearIntentLike, not onto the Intent. The editor is limited to
        // object type 0 and receives the floor count from getCs. A missing status is sent as "0".
        LogUtil.d(TAG, "图属分离、只编辑模式：" + "jumpHouseEdit:" + coor + "----" + jsonStr);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String bh = String.valueOf(jsonObject.get("bh"));
            String fwlb = String.valueOf(jsonObject.get("fwlb"));
            String fwbh = String.valueOf(jsonObject.optString("fwbh"));
            Object status = jsonObject.opt("status");
            Intent intent = new Intent(RoadLookBackMapActivity.this, MapWebEditActivity.class);
            IntentLike intentLike = IntentLike.getClearIntentLike();
            intentLike.putExtra("EXTRA_MAP_COOR", coor);
            ArrayList<Integer> addTypes = new ArrayList<>();
            addTypes.add(0);
            intentLike.putExtra("EXTRA_ADDTYPES", addTypes);
            intentLike.putExtra("EXTRA_CS", getCs(bh));
            intentLike.putExtra("bh", bh);
            intentLike.putExtra("EXTRA_ONLYEDIT_BH", fwbh);
            intentLike.putExtra("EXTRA_ISONLYEDIT", true);
            intentLike.putExtra("EXTRA_FWLB", fwlb);
            intentLike.putExtra("EXTRA_TASKID", mTaskId);
            intentLike.putExtra("STATUS", status == null ? "0" : status.toString());
            //是县或者乡级调查表
            if (HouseUrlManager.IS_COUNTRY_FORM && StringUtil.isTwoStringEqual("0130", fwlb)) {
                WebCommonBean webCommonBean = mQueryString.get(bh);
                HouseInfoBean houseInfoBean = (HouseInfoBean) webCommonBean.getObject();
                HouseDetailBean detailBean = houseInfoBean.getReal();
                if (detailBean != null && detailBean.getFzyfList() != null && detailBean.getFzyfList().size() > 0) {
                    List<HouseDetailBean> houseDetailBeanList = detailBean.getFzyfList();
                    ArrayList<String> resultList = new ArrayList<>();
                    for (HouseDetailBean detailBean_ : houseDetailBeanList) {
                        resultList.add(detailBean_.getBh());
                    }
                    intentLike.putExtra("EXTRA_ATTACHEDHOUSEIDARR", resultList);
                }
            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.shortToast(RoadLookBackMapActivity.this, "该房屋已被删除，无法进行调查编辑");
        }
    }

    @JavascriptInterface
    public void jumpRoadEdit(String coor, String jsonStr) {
        // Opens edit-only road editing with object type 2. The cached sections become
        // RoadSectionInfoBean items with start and end select params built from their names,
        // coordinates and geometry. Without stored sections, one section is built from
        // start_point_name/start_point and end_point_name/end_point in the page JSON, with coor as
        // the geometry, and each end whose name is null is skipped. The list is sorted by
        // RoadUtils before sending, and errors are only logged.
        LogUtil.d(TAG, "图属分离、只编辑模式：" + "jumpRoadEdit:" + coor + "----" + jsonStr);
        try {
            Intent intent = new Intent(RoadLookBackMapActivity.this, MapWebEditActivity.class);
            IntentLike intentLike = IntentLike.getClearIntentLike();
            ArrayList<Integer> addTypes = new ArrayList<>();
            addTypes.add(2);
            JSONObject jsonObject = new JSONObject(jsonStr);
            Object status = jsonObject.opt("status");
            String bh = String.valueOf(jsonObject.get("bh"));
            WebCommonBean<RoadInfoDetail> roadInfoDetailApiResult = mQueryString.get(bh);

            // Unlike the delete path, a missing cache entry is caught here and reported as a
            // deleted road.
            if (roadInfoDetailApiResult == null || roadInfoDetailApiResult.getObject() == null) {
                ToastUtil.shortToast(RoadLookBackMapActivity.this, "该道路已被删除，无法进行调查编辑");
                return;
            }
            List<RoadSectionDetailBean> sectionDetailBeanList = roadInfoDetailApiResult.getObject().getRoadSectionList();
            ArrayList<RoadSectionInfoBean> roadSectionInfoBeanList = new ArrayList<>();
            if (sectionDetailBeanList != null && sectionDetailBeanList.size() != 0) {
                for (RoadSectionDetailBean detailBean : sectionDetailBeanList) {
                    RoadSectionInfoBean roadSectionInfoBean = new RoadSectionInfoBean();
                    roadSectionInfoBean.setId(detailBean.getId());
                    roadSectionInfoBean.setStartParam(SelectParamUtil.CreateRoadSelectParam(detailBean.getQdmc(), detailBean.getQdzb(), detailBean.getPoints()));
                    roadSectionInfoBean.setEndParam(SelectParamUtil.CreateRoadSelectParam(detailBean.getZdmc(), detailBean.getZdzb(), detailBean.getPoints()));
                    roadSectionInfoBean.setDcLength(detailBean.getDcLength());
                    roadSectionInfoBean.setIsMain(detailBean.getIsMain());
                    roadSectionInfoBean.setPoints(detailBean.getPoints());
                    roadSectionInfoBeanList.add(roadSectionInfoBean);
                }

            } else {
                RoadSectionInfoBean roadSectionInfoBean = new RoadSectionInfoBean();
                if (!jsonObject.isNull("start_point_name")) {
                    roadSectionInfoBean.setStartParam(SelectParamUtil.CreateRoadSelectParam(String.valueOf(jsonObject.get("start_point_name")), String.valueOf(jsonObject.get("start_point")), coor));
                }
                if (!jsonObject.isNull("end_point_name")) {
                    roadSectionInfoBean.setEndParam(SelectParamUtil.CreateRoadSelectParam(String.valueOf(jsonObject.get("end_point_name")), String.valueOf(jsonObject.get("end_point")), coor));
                }
                roadSectionInfoBeanList.add(roadSectionInfoBean);
            }
            intentLike.putExtra("EXTRA_MAP_COOR", coor);
            intentLike.putExtra("EXTRA_ADDTYPES", addTypes);
            intentLike.putExtra("EXTRA_ISONLYEDIT", true);
            intentLike.putExtra("bh", bh);
            intentLike.putExtra("EXTRA_TASKID", mTaskId);
            intentLike.putExtra("STATUS", status == null ? "0" : status.toString());
            //对路段进行排序
            intentLike.putExtra("EXTRA_MAP_SECTION_LIST", (ArrayList<RoadSectionInfoBean>) RoadUtils.sortRoadSectionInfoBean(roadSectionInfoBeanList));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void jumpBridgeEdit(String coor, String jsonStr) {
        // Opens edit-only bridge editing with object type 3 and read-only off. It needs only bh
        // and status from the page JSON, not the cached record, and errors are only logged.
        LogUtil.d(TAG, "图属分离、只编辑模式：" + "jumpBridgeEdit:" + coor + "----" + jsonStr);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String bh = String.valueOf(jsonObject.get("bh"));
            Object status = jsonObject.opt("status");
            Intent intent = new Intent(RoadLookBackMapActivity.this, MapWebEditActivity.class);
            IntentLike intentLike = IntentLike.getClearIntentLike();
            intentLike.putExtra("STATUS", status == null ? "0" : status.toString());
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

    @JavascriptInterface
    public void jumpWaterpipeEdit(String coor, String jsonStr) {
        // Opens edit-only water pipe editing with object type 7 and map use type 5. Like the
        // bridge version it reads only bh and status from the JSON.
        LogUtil.d(TAG, "图属分离、只编辑模式：" + "jumpBridgeEdit:" + coor + "----" + jsonStr);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String bh = String.valueOf(jsonObject.get("bh"));
            Object status = jsonObject.opt("status");
            Intent intent = new Intent(RoadLookBackMapActivity.this, MapWebEditActivity.class);
            IntentLike intentLike = IntentLike.getClearIntentLike();
            intentLike.putExtra("STATUS", status == null ? "0" : status.toString());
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


    @JavascriptInterface
    public void jumpBridgeForm(boolean isAdd, String bh, String bridgeBH, String dcr, String dcsj, String mark, String jsonStr, String coor, double area, String bgsj, String gxsj) {
        // For add, it submits a bridge with only coor and qlzc, the page's area formatted to two
        // decimals (12.3456 gives "12.35"), in submit mode 3 offline and 2 online, and answers the
        // page through onBridgeAddFinish. For edit, it opens BridgeTableActivity for the cached
        // record under request code 1003.
        LogUtil.d(TAG, "桥梁跳转到表单：" + "jumpBridgeForm:");
        if (isAdd) {
            Gson gson = new Gson();
            HashMap<String, String> submitParams = new HashMap<>();
            submitParams.put("coor", coor);
            try {
                submitParams.put("qlzc", String.format("%.2f", area));
            } catch (Exception e) {
                e.printStackTrace();
            }
            IBridgeRepository bridgeRepository = new BridgeRepository();
            // The online repository is built first and reused as the fallback, so only one
            // instance is created in online mode.
            IBridgeRepository tempBridgeRepository = HouseUrlManager.OFFLINE ? new BridgeOfflineRepository() : bridgeRepository;
            Disposable disposable = tempBridgeRepository.submitBridge(submitParams, null, false, false, HouseUrlManager.OFFLINE ? 3 : 2)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ApiResult<String>>() {
                        @Override
                        public void accept(ApiResult<String> stringApiResult) throws Exception {
                            if (stringApiResult == null || !stringApiResult.isSuccess()) {
                                webView.loadUrl("javascript:onBridgeAddFinish(0);");
                            } else {
                                EventBus.getDefault().post(new RefreshListEven(ObjectType.BRIDGE));
                                webView.loadUrl("javascript:onBridgeAddFinish(1);");
                                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "新增成功");
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            webView.loadUrl("javascript:onBridgeAddFinish(0);");
                        }
                    });
            compositeDisposable.add(disposable);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                String bh_ = String.valueOf(jsonObject.get("bh"));
                // The bh used is the one in jsonStr, which is the key the query stored the record
                // under.
                WebCommonBean<BridgeInfoBean> bridgeDetailBeanApiResult = mQueryString.get(bh_);
                if (bridgeDetailBeanApiResult == null || bridgeDetailBeanApiResult.getObject() == null) {
                    ToastUtil.shortToast(RoadLookBackMapActivity.this, "该桥梁已被删除，无法进行调查编辑");
                    return;
                }
                BridgeInfoBean bridgeInfoBean = (BridgeInfoBean)bridgeDetailBeanApiResult.getObject();
                if (bridgeInfoBean == null || bridgeInfoBean.getReal() == null) {
                    ToastUtil.shortToast(RoadLookBackMapActivity.this, "该桥梁已被删除，无法进行调查编辑");
                    return;
                }
                Intent intent = getBridgeFormIntent(bh_, bridgeInfoBean, isAdd, coor, area);
                jumpToForm(intent, bridgeDetailBeanApiResult.isHis());
            } catch (JSONException e) {
                ToastUtil.shortToast(RoadLookBackMapActivity.this, "该桥梁已被删除，无法进行调查编辑");
            }
        }


    }

    @JavascriptInterface
    public void jumpRoadForm(boolean isAdd, String bh, String startPoint, String startPointJson, String endPoint, String endPointJson, String jsonStr, String coor, double area , String htkStatus,String htkType) throws JSONException {

        // For add, it builds one road section from the start and end points, optional address JSON
        // for their names, coor, sfjfhx "0" and a length of area/1000 to two decimals, so 2345.6
        // gives "2.35". The same values go flat into postData, and the section list goes in as
        // JSON under roadSection. For edit, it opens the road form for the cached record.
        LogUtil.d(TAG, "道路跳转到表单：" + "jumpRoadForm:");
        if (isAdd) {

            Gson gson = new Gson();
            HashMap<String, String> postData = new HashMap<>();
            List<JsonObject> roadSectionInfoBeanList = new ArrayList<>();
            JsonObject roadSectionInfoBean = new JsonObject();
            if (StringUtil.isNotNull(startPointJson)) {
                DetailAddress startDetailAddress = gson.fromJson(startPointJson, DetailAddress.class);
                postData.put("qdmc", startDetailAddress.getDetailAddress());
                roadSectionInfoBean.addProperty("qdmc", startDetailAddress.getDetailAddress());
            }
            if (StringUtil.isNotNull(endPointJson)) {
                DetailAddress endDetailAddress = gson.fromJson(endPointJson, DetailAddress.class);
                postData.put("zdmc", endDetailAddress.getDetailAddress());
                roadSectionInfoBean.addProperty("zdmc", endDetailAddress.getDetailAddress());
            }
            postData.put("qdzb", startPoint);
            postData.put("zdzb", endPoint);

            roadSectionInfoBean.addProperty("qdzb", startPoint);
            roadSectionInfoBean.addProperty("zdzb", endPoint);

            postData.put("coor", coor);
            roadSectionInfoBean.addProperty("coor", coor);

            String success = "0";


            roadSectionInfoBean.addProperty("sfjfhx", success);

            try {
                // A formatting failure is ignored, and the submission then goes out without dlzc
                // and sectionLength.
                postData.put("dlzc", String.format("%.2f", area /1000 ));
                roadSectionInfoBean.addProperty("sectionLength", String.format("%.2f", area/1000));
            } catch (Exception e) {
            }
            roadSectionInfoBeanList.add(roadSectionInfoBean);
            postData.put("roadSection", gson.toJson(roadSectionInfoBeanList));
            IRoadRepository tempRoadRepository = HouseUrlManager.OFFLINE ? new RoadOfflineRepository() : new RoadRepository();
            // Submit mode is 3 offline and 2 online. The page learns the outcome through
            // onRoadAddFinish, with 1 only for a successful result.
            Disposable disposable = tempRoadRepository.submitRoadInfo(postData, null, 1, false, HouseUrlManager.OFFLINE ? 3 : 2)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ApiResult<String>>() {
                        @Override
                        public void accept(ApiResult<String> stringApiResult) throws Exception {
                            if (stringApiResult == null || !stringApiResult.isSuccess()) {
                                webView.loadUrl("javascript:onRoadAddFinish(0);");
                            } else {
                                EventBus.getDefault().post(new RefreshListEven(ObjectType.ROAD));
                                webView.loadUrl("javascript:onRoadAddFinish(1);");
                                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "新增成功");
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            webView.loadUrl("javascript:onRoadAddFinish(0);");
                        }
                    });
            compositeDisposable.add(disposable);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                String bh_ = String.valueOf(jsonObject.get("bh"));
                WebCommonBean<RoadInfoDetail> roadInfoDetailApiResult = mQueryString.get(bh_);
                if (roadInfoDetailApiResult == null || roadInfoDetailApiResult.getObject() == null) {
                    ToastUtil.shortToast(RoadLookBackMapActivity.this, "该道路已被删除，无法进行调查编辑");
                    return;
                }
                RoadInfoDetail roadInfoDetail = roadInfoDetailApiResult.getObject();
                if (roadInfoDetail == null || roadInfoDetail.getReal() == null) {
                    ToastUtil.shortToast(RoadLookBackMapActivity.this, "该道路已被删除，无法进行调查编辑");
                    return;
                }
                Intent intent = getRoadFormIntent(bh_, roadInfoDetail, isAdd, startPoint, startPointJson, endPoint, endPointJson, coor, area , htkStatus , htkType);
                jumpToForm(intent, roadInfoDetailApiResult.isHis());
            } catch (JSONException e) {
                ToastUtil.shortToast(RoadLookBackMapActivity.this, "该道路已被删除，无法进行调查编辑");
            }
        }
    }

    @JavascriptInterface
    public void jumpWaterPipeForm(boolean isAdd, String bh, String success, String dcr_id, String dcsj, String mark, String jsonStr, String coor, double area, String bgsj, String gxsj) {
        // For add, it submits a pipe with coor and gxcd, the area divided by 1000 to two decimals
        // (1500 gives "1.50"), plus gxlx "1" when absent, and reports through
        // onWaterpipeAddFinish. For edit, it opens the pipe form for the cached record.
        LogUtil.d(TAG, "供水管线跳转到表单：" + "jumpWaterPipeForm:");
        if (isAdd) {
            Gson gson = new Gson();
            HashMap<String, String> submitParams = new HashMap<>();
            submitParams.put("coor", coor);
            try {
                submitParams.put("gxcd", String.format("%.2f", area / 1000));
            } catch (Exception e) {
                e.printStackTrace();
            }
            IWatPipeRepository waterPipeRepository = new WatPipeRepository();
            IWatPipeRepository tempRoadRepository = HouseUrlManager.OFFLINE ? new WatPipeOfflineRepository() : waterPipeRepository;

            // gxlx falls back to "1" whenever it has not been set.
            if (submitParams.get("gxlx") == null) { //管线类型默认为1
                submitParams.put("gxlx", "1");
            }
            Disposable disposable = tempRoadRepository.submitWaterPipe(submitParams, new HashMap<>(),
                    false, false, HouseUrlManager.OFFLINE ? 3 : 2)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ApiResult<String>>() {
                        @Override
                        public void accept(ApiResult<String> stringApiResult) throws Exception {
                            if (stringApiResult == null || !stringApiResult.isSuccess()) {
                                webView.loadUrl("javascript:onWaterpipeAddFinish(0);");
                            } else {
                                EventBus.getDefault().post(new RefreshListEven(ObjectType.WATERPIPE));
                                webView.loadUrl("javascript:onWaterpipeAddFinish(1);");
                                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "新增成功");
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            webView.loadUrl("javascript:onWaterpipeAddFinish(0);");
                        }
                    });
            compositeDisposable.add(disposable);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                String bh_ = String.valueOf(jsonObject.get("bh"));
                WebCommonBean<WatPipeInfoBean> waterPipeInfoBeanApiResult = mQueryString.get(bh_);
                if (waterPipeInfoBeanApiResult == null || waterPipeInfoBeanApiResult.getObject() == null) {
                    ToastUtil.shortToast(RoadLookBackMapActivity.this, "该供水管线已被删除，无法进行调查编辑");
                    return;
                }
                WatPipeInfoBean waterPipeInfoBean = (WatPipeInfoBean)waterPipeInfoBeanApiResult.getObject();
                if (waterPipeInfoBean == null || waterPipeInfoBean.getReal() == null) {
                    ToastUtil.shortToast(RoadLookBackMapActivity.this, "该供水管线已被删除，无法进行调查编辑");
                    return;
                }
                Intent intent = getWaterPipeFormIntent(bh_, coor, waterPipeInfoBean);
                jumpToForm(intent, waterPipeInfoBeanApiResult.isHis());
            } catch (JSONException e) {
                ToastUtil.shortToast(RoadLookBackMapActivity.this, "该供水管线已被删除，无法进行调查编辑");
            }
        }


    }


    @JavascriptInterface
    public void jumpHouseCut(String dcr_id, String dcsj, String jsonStr, String coor, double area) {
        // Opens the map editor in map use type 4 with the feature JSON, floor count and task id,
        // and waits for its result under request code 1004. County-form rural houses also pass
        // their attached house numbers, and the house type is passed when the real part exists. A
        // missing cache entry throws before the editor starts and ends in the deleted toast.
        LogUtil.d(TAG, "跳转到房屋切割页：" + "jumpHouseCut:");

        try {
            Intent intent = new Intent(RoadLookBackMapActivity.this, MapWebEditActivity.class);
            IntentLike intentLike = IntentLike.getClearIntentLike();
            JSONObject jsonObject = new JSONObject(jsonStr);
            String bh_ = String.valueOf(jsonObject.get("bh"));
            String fwlb = String.valueOf(jsonObject.get("fwlb"));
            intentLike.putExtra("EXTRA_CS", getCs(bh_));
            intentLike.putExtra("EXTRA_MAP_COOR", coor);
            ArrayList<Integer> addTypes = new ArrayList<>();
            addTypes.add(0);
            intentLike.putExtra("EXTRA_ADDTYPES", addTypes);
            intentLike.putExtra("EXTRA_TASKID", mTaskId);
            intentLike.putExtra("EXTRA_MAP_USE_TYPE", 4);
            intentLike.putExtra("EXTRA_MAP_OTHERINFO", jsonStr);
            intentLike.putExtra("bh", bh_);


            //是县或者乡级调查表
            WebCommonBean webCommonBean = mQueryString.get(bh_);
            HouseInfoBean houseInfoBean = (HouseInfoBean) webCommonBean.getObject();
            HouseDetailBean detailBean = houseInfoBean.getReal();
            if (HouseUrlManager.IS_COUNTRY_FORM && StringUtil.isTwoStringEqual("0130", fwlb) && detailBean != null && detailBean.getFzyfList() != null && detailBean.getFzyfList().size() > 0) {
                List<HouseDetailBean> houseDetailBeanList = detailBean.getFzyfList();
                ArrayList<String> resultList = new ArrayList<>();
                for (HouseDetailBean detailBean_ : houseDetailBeanList) {
                    resultList.add(detailBean_.getBh());
                }
                intentLike.putExtra("EXTRA_ATTACHEDHOUSEIDARR", resultList);
            }



            if (detailBean != null){
                intentLike.putExtra("EXTRA_HOUSETYPE", detailBean.getHouseType());
            }

            startActivityForResult(intent, 1004);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.shortToast(RoadLookBackMapActivity.this, "该房屋已被删除，无法进行调查编辑");
        }


    }

    /**
     * Floor count for a cached house. It is cs when present, otherwise the sum of dscs and dxcs
     * where each is present, so an empty cs with dscs "5" and dxcs "2" gives 7. It returns 0 when
     * the entry is missing, is not a house or has no real part, or when any value is not a plain
     * integer such as "3.5".
     */
    private int getCs(String bh_) {
        int cs = 0;
        try {
            WebCommonBean webCommonBean = mQueryString.get(bh_);
            if (webCommonBean != null) {
                Object object = webCommonBean.getObject();
                if (object instanceof HouseInfoBean) {
                    HouseDetailBean detailBean = ((HouseInfoBean) object).getReal();
                    if (detailBean != null) {
                        String dscs = detailBean.getDscs();
                        String dxcs = detailBean.getDxcs();
                        String cs_ = detailBean.getCs();
                        if (!TextUtils.isEmpty(cs_)) {
                            cs = Integer.parseInt(cs_);
                        } else if (!TextUtils.isEmpty(dscs) || !TextUtils.isEmpty(dxcs)) {
                            int d = 0;
                            int x = 0;
                            if (!TextUtils.isEmpty(dscs)) {
                                d = Integer.parseInt(dscs);
                            }
                            if (!TextUtils.isEmpty(dxcs)) {
                                x = Integer.parseInt(dxcs);
                            }
                            cs = d + x;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cs;
    }

    /**
     * Under MyTaskManager status 2, the form opens in mode 3 and not editable. Otherwise it is
     * editable, in mode 2 for a record with status 1 and mode 1 for any other status. The region
     * code comes from the real part, which every caller has checked is present.
     */
    private Intent getHouseIntent(String bh, String fwlb, HouseInfoBean houseInfoBean, boolean add, String coor, String webAddressJson, double area, WebHouseSplitBean webHouseSplitBean, String fwbh , String htkStatus , String htkType) {
        LogUtil.d(TAG, "生成跳转到房屋调查表单的intent：" + "getHouseIntent:");
        int taskStatus = MyTaskManager.getInstance().getStatus();
        Intent intent = null;
        String webXzqdm = houseInfoBean.getReal().getXzqdm();
        if (taskStatus == 2) {
            intent = HouseTableActivity.getIntent(RoadLookBackMapActivity.this, bh, fwlb, 3, false, webXzqdm);
        } else {
            intent = HouseTableActivity.getIntent(RoadLookBackMapActivity.this, bh, fwlb, houseInfoBean.getReal().getStatus() == 1 ? 2 : 1, true, webXzqdm);
        }


        intent.putExtra("EXTRA_TASKID", mTaskId);
        // The single configured object type is forwarded as EXTRA_APPEAR_ISCITY only when exactly
        // one is set.
        if (mAddTypes!=null&&mAddTypes.size()==1){
            intent.putExtra("EXTRA_APPEAR_ISCITY", mAddTypes.get(0));
        }

        //判断webAddressJson字符串是否有值
        if (StringUtil.isNotNull(webAddressJson)) {
            Gson gson = new Gson();
            DetailAddress detailAddress = gson.fromJson(webAddressJson, DetailAddress.class);
            intent.putExtra("EXTRA_WEB_ADDRESS", detailAddress);
        }
        intent.putExtra("EXTRA_TASK_STATUS", mTaskStatus);
        intent.putExtra("EXTRA_SAMP_PASS", mSampPass);
        intent.putExtra("EXTRA_MAP_COOR", coor);
        intent.putExtra("EXTRA_MAP_AREA", area);
        intent.putExtra("EXTRA_APPEAR_DETAIL", houseInfoBean);
        intent.putExtra("EXTRA_APPEAR_ISADD", add);
        intent.putExtra("EXTRA_APPEAR_FWBH", fwbh);
        intent.putExtra("EXTRA_TASKID", mTaskId);
        intent.putExtra("EXTRA_TASK_ISSAMPLE", mIsSample);
        //当有房屋分割时
        if (webHouseSplitBean != null) {
            intent.putExtra("EXTRA_SPLIT_STEP",1);
            intent.putExtra("EXTRA_SPLIT_INFO",webHouseSplitBean);
        }
        // A non-empty htkStatus is sent as "0" together with htkType. Empty or null sends "1" and
        // no type.
        if (StringUtil.isNotEmpty(htkStatus)){
            intent.putExtra("EXTRA_HTK_STATUS","0");
            intent.putExtra("EXTRA_HTK_TYPE",htkType);
        }else {
            intent.putExtra("EXTRA_HTK_STATUS","1");
        }
        return intent;
    }

    /**
     * Under MyTaskManager status 2 the bridge form opens in mode 3 and not editable. Otherwise it
     * is editable, in mode 2 for a surveyed bridge (status not 0) and mode 1 for status 0. The
     * page's measure is passed as EXTRA_MAP_LENGTH.
     */
    private Intent getBridgeFormIntent(String bh, BridgeInfoBean bridgeInfoBean, boolean isAdd, String coor, double webLength) {
        LogUtil.d(TAG, "生成跳转到桥梁调查表单的intent：" + "getBridgeFormIntent:");
        int taskStatus = MyTaskManager.getInstance().getStatus();
        Intent intent = null;
        String webXzqdm = bridgeInfoBean.getReal().getXzqdm();
        if (taskStatus == 2) {
            intent = BridgeTableActivity.getIntent(RoadLookBackMapActivity.this, bh, "", 3, false, webXzqdm);
        } else {
            intent = BridgeTableActivity.getIntent(RoadLookBackMapActivity.this, bh, "", bridgeInfoBean.getReal() != null && bridgeInfoBean.getReal().getStatus() != 0 ? 2 : 1, true, webXzqdm);
        }

        intent.putExtra("EXTRA_TASK_STATUS", mTaskStatus);
        intent.putExtra("EXTRA_SAMP_PASS", mSampPass);
        intent.putExtra("EXTRA_TASKID", mTaskId);
        intent.putExtra("EXTRA_APPEAR_DETAIL", bridgeInfoBean);
        intent.putExtra("EXTRA_MAP_COOR", coor);
        intent.putExtra("EXTRA_MAP_LENGTH", webLength);
        intent.putExtra("EXTRA_APPEAR_ISADD", isAdd);
        intent.putExtra("EXTRA_TASK_ISSAMPLE", mIsSample);
        return intent;
    }

    /**
     * Picks mode 3 and not editable under MyTaskManager status 2, and mode 2 otherwise. Apart from
     * EXTRA_SAMP_PASS, all extras go into the holder from IntentLike.getIntentLike rather than
     * onto the returned Intent.
     */
    private Intent getRoadFormIntent(String bh, RoadInfoDetail roadInfoDetail, boolean isAdd, String startParam, String startName, String endParam, String endName, String coor, double webArea , String htkStatus,String htkType) {
        LogUtil.d(TAG, "生成跳转到道路调查表单的intent：" + "getRoadFormIntent:");
        int taskStatus = MyTaskManager.getInstance().getStatus();
        String webXzqdm = roadInfoDetail.getReal().getXzqdm();
        Intent intent = null;
        if (taskStatus == 2) {
            intent = RoadFormActivity.getIntent(this, bh, 3, false, null, webXzqdm);
        } else {
            intent = RoadFormActivity.getIntent(this, bh, 2, webXzqdm);
        }

        IntentLike intentLike = IntentLike.getIntentLike();
        // When the record has no total length, the page measure divided by 1000 is stored in the
        // cached record, so 2500 gives 2.5. The value is then rounded to two decimals with
        // Locale.US so that the decimal separator is a dot Double.valueOf can parse, and handed to
        // RoadFacilityManager.
        if (roadInfoDetail.getReal().getDlzc() == null) {
            roadInfoDetail.getReal().setDlzc(webArea / 1000);
        }
        RoadFacilityManager.getInstance().setDlzc(Double.valueOf(String.format(Locale.US, "%.2f", roadInfoDetail.getReal().getDlzc())));
        // A missing status is sent as 0 so the form always receives a number.
        if (roadInfoDetail.getReal().getStatus() != null) {
            intentLike.putExtra("status", roadInfoDetail.getReal().getStatus());
        } else {
            intentLike.putExtra("status", 0);
        }

        try {
            //先取道路详情中的起止点名称和坐标
            AGSelectParam startParamSel;
            AGSelectParam endParamSel;

            String qdmc = roadInfoDetail.getReal().getQdmc();
            String qdzb = roadInfoDetail.getReal().getQdzb();
            String zdmc = roadInfoDetail.getReal().getZdmc();
            String zdzb = roadInfoDetail.getReal().getZdzb();
            String points = roadInfoDetail.getReal().getPoints();

            // The stored geometry is converted first so both select params are built from the same
            // shape.
            points = SelectParamUtil.transformGeoStr(points);
            // Stored start or end names and coordinates take priority. Otherwise both ends start
            // from coor converted to WKT; an "x,y" parameter then sets the point, so "113.2,23.1"
            // gives x 113.2 and y 23.1, and an address JSON applied after it replaces both the
            // address and the point.
            if (StringUtil.isNotNull(qdmc) || StringUtil.isNotNull(qdzb) || StringUtil.isNotNull(zdmc) || StringUtil.isNotNull(zdzb)) {
                startParamSel = SelectParamUtil.CreateRoadSelectParam(qdmc, qdzb, points);
                endParamSel = SelectParamUtil.CreateRoadSelectParam(zdmc, zdzb,points );
            } else {
                startParamSel = SelectParamUtil.createAGSelectParam("", SelectParamUtil.coorFormatToWKT(1, coor));
                endParamSel = SelectParamUtil.createAGSelectParam("", SelectParamUtil.coorFormatToWKT(1, coor));
                if (StringUtil.isNotNull(startParam) && startParam.contains(",")) {
                    String[] coordinate = startParam.split(",");
                    try {
                        startParamSel.setX(Double.parseDouble(coordinate[0]));
                        startParamSel.setY(Double.parseDouble(coordinate[1]));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                if (StringUtil.isNotNull(startName)) {
                    DetailAddress detailAddress = new Gson().fromJson(startName, DetailAddress.class);
                    startParamSel.setDetailAddress(detailAddress);
                    startParamSel.setX(detailAddress.getX());
                    startParamSel.setY(detailAddress.getY());
                }

                if (StringUtil.isNotNull(endParam) && endParam.contains(",")) {
                    String[] coordinate = endParam.split(",");
                    try {
                        endParamSel.setX(Double.parseDouble(coordinate[0]));
                        endParamSel.setY(Double.parseDouble(coordinate[1]));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                if (StringUtil.isNotNull(endName)) {
                    DetailAddress detailAddress = new Gson().fromJson(endName, DetailAddress.class);
                    endParamSel.setDetailAddress(detailAddress);
                    endParamSel.setX(detailAddress.getX());
                    endParamSel.setY(detailAddress.getY());
                }
            }
            // Any failure above leaves these two extras unset, while the intent itself is still
            // returned and used.
            intentLike.putExtra("startDetailAddress", startParamSel);
            intentLike.putExtra("endDetailAddress", endParamSel);
        } catch (Exception e) {
            e.printStackTrace();
        }

        intentLike.putExtra("EXTRA_TASK_STATUS", mTaskStatus);
        intent.putExtra("EXTRA_SAMP_PASS", mSampPass);
        intentLike.putExtra("EXTRA_TASKID", mTaskId);
        intentLike.putExtra("roadInfoDetail", roadInfoDetail);
        intentLike.putExtra("EXTRA_APPEAR_ISADD", isAdd);
        intentLike.putExtra("EXTRA_TASK_ISSAMPLE", mIsSample);
        if (StringUtil.isNotEmpty(htkStatus)){
            intentLike.putExtra("EXTRA_HTK_STATUS","0");
            intentLike.putExtra("EXTRA_HTK_TYPE",htkType);
        }else {
            intentLike.putExtra("EXTRA_HTK_STATUS","1");
        }
        return intent;
    }

    /**
     * Under MyTaskManager status 2 the pipe form opens in mode 3 and not editable. Otherwise it is
     * editable, in mode 2 for a surveyed pipe and mode 1 for status 0. It is always marked as not
     * new.
     */
    private Intent getWaterPipeFormIntent(String bh, String coor, WatPipeInfoBean waterPipeInfoBean) {
        LogUtil.d(TAG, "生成跳转到供水管线调查表单的intent：" + "getWaterPipeFormIntent ");
        int taskStatus = MyTaskManager.getInstance().getStatus();
        Intent intent = null;
        String webXzqdm = waterPipeInfoBean.getReal().getXzqdm();
        if (taskStatus == 2) {
            intent = WatPipeTableActivity.getIntent(RoadLookBackMapActivity.this, bh, "", "", 3, false, webXzqdm);
        } else {
            intent = WatPipeTableActivity.getIntent(RoadLookBackMapActivity.this, bh, "", "", waterPipeInfoBean.getReal() != null && waterPipeInfoBean.getReal().getStatus() != 0 ? 2 : 1, true, webXzqdm);
        }

        intent.putExtra("EXTRA_TASK_STATUS", mTaskStatus);
        intent.putExtra("EXTRA_SAMP_PASS", mSampPass);
        intent.putExtra("EXTRA_TASKID", mTaskId);
        intent.putExtra("EXTRA_APPEAR_DETAIL", waterPipeInfoBean);
        intent.putExtra("EXTRA_MAP_COOR", coor);
        intent.putExtra("EXTRA_APPEAR_ISADD", false);
        intent.putExtra("EXTRA_TASK_ISSAMPLE", mIsSample);
        return intent;
    }

    private void jumpToForm(Intent intent, boolean isHis) {
        LogUtil.d(TAG, "跳转到调查表单页：jumpToForm");
        if (intent != null) {
            // Request code 1003 lets onActivityResult post a refresh once the form reports
            // RESULT_OK. A null intent is ignored.
            startActivityForResult(intent, 1003);
        }
    }

    @JavascriptInterface
    public void resumeDelete(String bh, int type) {
        // Restores a deleted record by bh. Types 0 and 1 are houses, sent with buildType "0110"
        // and "0130"; 2 is a road, 3 a bridge and 7 a water pipe; any other type does nothing.
        // Each success shows a toast and posts the matching refresh event, which also makes this
        // page refresh its layers.
        LogUtil.d(TAG, "恢复删除的调查记录：resumeDelete");
        HashMap<String, String> params = new HashMap<>();
        params.put("bh", bh);
        switch (type) {
            case 0://房屋
            case 1:
                IHouseRepository houseRepository = HouseUrlManager.OFFLINE ? new HouseOfflineRepository() : new HouseRepository();
                params.put("buildType", 1 == type ? "0130" : "0110");
                houseRepository.revertDeletedHouse(params)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(stringApiResult -> {
                            if (stringApiResult == null || !stringApiResult.isSuccess()) {
                                ToastUtil.shortToast(RoadLookBackMapActivity.this, "恢复失败:" + (stringApiResult == null ? "请重试" : stringApiResult.getMessage()));
                            } else {
                                ToastUtil.shortToast(RoadLookBackMapActivity.this, "恢复成功");
                                EventBus.getDefault().post(new RefreshListEven());
                            }
                        }, throwable -> {
                            throwable.printStackTrace();
                            ToastUtil.shortToast(RoadLookBackMapActivity.this, "恢复失败");
                        });
                break;
            case 2://道路
                IRoadRepository roadRepository = HouseUrlManager.OFFLINE ? new RoadOfflineRepository() : new RoadRepository();
                roadRepository.revertDeletedRoad(params)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(stringApiResult -> {
                            if (stringApiResult == null || !stringApiResult.isSuccess()) {
                                ToastUtil.shortToast(RoadLookBackMapActivity.this, "恢复失败:" + (stringApiResult == null ? "请重试" : stringApiResult.getMessage()));
                            } else {
                                ToastUtil.shortToast(RoadLookBackMapActivity.this, "恢复成功");
                                EventBus.getDefault().post(new RefreshListEven(ObjectType.ROAD));
                            }
                        }, throwable -> {
                            throwable.printStackTrace();
                            ToastUtil.shortToast(RoadLookBackMapActivity.this, "恢复失败");
                        });
                break;
            case 3://桥梁
                IBridgeRepository bridgeRepository = HouseUrlManager.OFFLINE ? new BridgeOfflineRepository() : new BridgeRepository();
                bridgeRepository.revertDeletedBridge(params)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(stringApiResult -> {
                            if (stringApiResult == null || !stringApiResult.isSuccess()) {
                                ToastUtil.shortToast(RoadLookBackMapActivity.this, "恢复失败:" + (stringApiResult == null ? "请重试" : stringApiResult.getMessage()));
                            } else {
                                ToastUtil.shortToast(RoadLookBackMapActivity.this, "恢复成功");
                                EventBus.getDefault().post(new RefreshListEven(ObjectType.BRIDGE));
                            }
                        }, throwable -> {
                            throwable.printStackTrace();
                            ToastUtil.shortToast(RoadLookBackMapActivity.this, "恢复失败");
                        });
                break;
            case 7://供水管线
                IWatPipeRepository watPipeRepository = HouseUrlManager.OFFLINE ? new WatPipeOfflineRepository() : new WatPipeRepository();
                watPipeRepository.revertDeletedPipe(params)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(stringApiResult -> {
                            if (stringApiResult == null || !stringApiResult.isSuccess()) {
                                ToastUtil.shortToast(RoadLookBackMapActivity.this, "恢复失败:" + (stringApiResult == null ? "请重试" : stringApiResult.getMessage()));
                            } else {
                                ToastUtil.shortToast(RoadLookBackMapActivity.this, "恢复成功");
                                EventBus.getDefault().post(new RefreshListEven(ObjectType.WATERPIPE));
                            }
                        }, throwable -> {
                            throwable.printStackTrace();
                            ToastUtil.shortToast(RoadLookBackMapActivity.this, "恢复失败");
                        });
                break;
        }
    }

    /**
     * Runs on the main thread for every RefreshListEven, including the ones this activity posts
     * itself after deletes, adds, restores and form results.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMapEven(RefreshListEven event) {
        LogUtil.d(TAG, "刷新图层：onRefreshMapEven");
        LogUtil.e(event.type);
        // Sample events are ignored, and so is a null event.
        if (event == null || event.type == ObjectType.SAMPLE){
            return;
        }
        // The keyboard is hidden before the map refreshes, in case an input on the page still has
        // focus.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        // Each event type maps to a fixed list of layer codes that the page's refresh function
        // reloads. Road and bridge events share two of them. A type not listed here sends an empty
        // array.
        List<String> refreshTypeList = new ArrayList<>();

        if (event.type == ObjectType.CITY) {
            refreshTypeList.add("211");
            refreshTypeList.add("213");

        } else if (event.type == ObjectType.ROAD) {
            refreshTypeList.add("1001");
            refreshTypeList.add("1002");
            refreshTypeList.add("1005");
            refreshTypeList.add("1006");

        }else if (event.type == ObjectType.WATERPIPE) {
            refreshTypeList.add("1009");

        } else if (event.type == ObjectType.BRIDGE) {
            refreshTypeList.add("1003");
            refreshTypeList.add("1004");
            refreshTypeList.add("1005");
            refreshTypeList.add("1006");
        }
        Gson gson = new Gson();
        String jsonStr = gson.toJson(refreshTypeList);
        webView.loadUrl("javascript:refresh(" + jsonStr + ");");
    }



    @Override
    public void onDestroy() {
        // super.onDestroy is wrapped so the finally block always runs. It unregisters from
        // EventBus, posts the "back" string event and clears TaskUtil.taskCoor unless object type
        // 7 is in mAddTypes, so the next map screen does not inherit this task's coordinate.
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().unregister(this);
            }
            EventBus.getDefault().post("back");
            if (mAddTypes != null && !mAddTypes.contains(7)){
                TaskUtil.taskCoor = "";
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results matter. A returned survey form (1003) or a house cut (1004) posts
        // a RefreshListEven, which also reaches onRefreshMapEven here and reloads the page layers.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1003://调查表单返回结果
                    //重新刷新回头看列表
                    EventBus.getDefault().post(new RefreshListEven());
                    break;
                case 1004://房屋切割结果
                    //重新刷新回头看列表
                    EventBus.getDefault().post(new RefreshListEven());
                    break;

            }
        }
    }

    @JavascriptInterface
    public void recall(int recallAction, String coors){

    }


    @JavascriptInterface
    public void backHouseForm(String fwlb , String addressJson,String jsonStr,String coor,double webArea) {
        // Ends this screen with RESULT_OK, returning the category, the optional address, the
        // coordinate and the area. In county-form mode, when the clicked bh differs from the main
        // record's bh, the matching attached house from fzyfList is returned as
        // EXTRA_APPEAR_DETAIL instead of the whole record.
        LogUtil.d(TAG, "完成属性复用：backHouseForm：" + fwlb + "--" + addressJson + "--" + jsonStr + "--"+coor + "--"+webArea);
        Intent intent = new Intent();
        intent.putExtra("EXTRA_FWLB",fwlb);
        if (StringUtil.isNotNull(addressJson)) {
            Gson gson = new Gson();
            DetailAddress detailAddress = gson.fromJson(addressJson, DetailAddress.class);
            intent.putExtra("EXTRA_WEB_ADDRESS", detailAddress);
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String bh = String.valueOf(jsonObject.get("bh"));
            // The value is not kept, but get throws when fwlb is missing. The catch then skips the
            // detail while the screen still finishes with RESULT_OK.
            String.valueOf(jsonObject.get("fwlb"));

            WebCommonBean<HouseInfoBean> detailBeanApiResult = mQueryString.get(bh);
            // A missing cache entry shows the deleted toast and returns without finishing or
            // setting a result.
            if (detailBeanApiResult == null || detailBeanApiResult.getObject() == null) {
                ToastUtil.shortToast(RoadLookBackMapActivity.this, "该房屋已被删除，无法进行调查编辑");
                return;
            }
            //用于判断是否点击到附房的编号了
            HouseInfoBean houseInfoBean = detailBeanApiResult.getObject();

            HouseDetailBean selectFjBean = null;

            // The attached-house search runs only in county-form mode and only when the record has
            // a real part. If no attached house matches, the whole record is returned.
            if (HouseUrlManager.IS_COUNTRY_FORM&&houseInfoBean.getReal()!= null && !StringUtil.isTwoStringEqual(houseInfoBean.getReal().getBh(),bh)){
                List<HouseDetailBean> beans = houseInfoBean.getReal().getFzyfList();
                if (beans!= null&&beans.size()>0){
                    for (HouseDetailBean fjBean : beans) {
                        if (StringUtil.isTwoStringEqual(bh,fjBean.getBh())){
                            selectFjBean = fjBean;
                            break;
                        }
                    }
                }
            }

            if (selectFjBean!=null){
                intent.putExtra("EXTRA_APPEAR_DETAIL", (Serializable) selectFjBean);
            }else {
                intent.putExtra("EXTRA_APPEAR_DETAIL", (Serializable) houseInfoBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        intent.putExtra("EXTRA_COOR",coor);

        intent.putExtra("EXTRA_AREA",webArea);


        setResult(RESULT_OK,intent);
        finish();
    }
}
