package com.ixderio.agmobile.house.webmap.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.common.lib.location.DetailAddress;
import com.ixderio.agmobile.common.lib.log.LogUtil;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.appStatus.AppStatusManager;
import com.ixderio.agmobile.house.bridge.moudle.BridgeDetailBean;
import com.ixderio.agmobile.house.bridge.moudle.BridgeInfoBean;
import com.ixderio.agmobile.house.bridge.source.BridgeOfflineRepository;
import com.ixderio.agmobile.house.bridge.source.BridgeRepository;
import com.ixderio.agmobile.house.bridge.source.IBridgeRepository;
import com.ixderio.agmobile.house.bridge.util.BridgeMapChangeManage;
import com.ixderio.agmobile.house.bridge.view.BridgeTableActivity;
import com.ixderio.agmobile.house.mylocaltask.MyLocalTaskSurveyListActivity;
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
import com.ixderio.agmobile.house.sample.view.SampleTaskObjListActivity;
import com.ixderio.agmobile.house.searchDialog.bean.InspectorbuildingBean;
import com.ixderio.agmobile.house.searchDialog.view.HouseRelevanceDialog;
import com.ixderio.agmobile.house.searchDialog.view.SearchAndRelevanceActivity;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.task.view.MyTaskCompleteStatusListActivity;
import com.ixderio.agmobile.house.uploadfacility.moudle.FileListBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseDetailBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseInfoBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseInspectorbuildingDangerBean;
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
import com.ixderio.agmobile.house.waterpipe.moudle.WatPipeDetailInfoBean;
import com.ixderio.agmobile.house.waterpipe.moudle.WatPipeInfoBean;
import com.ixderio.agmobile.house.waterpipe.source.IWatPipeRepository;
import com.ixderio.agmobile.house.waterpipe.source.WatPipeOfflineRepository;
import com.ixderio.agmobile.house.waterpipe.source.WatPipeRepository;
import com.ixderio.agmobile.house.waterpipe.util.WaterPipeChangeManager;
import com.ixderio.agmobile.house.waterpipe.view.WatPipeTableActivity;
import com.ixderio.agmobile.house.webmap.moudle.WebBridgeInitBean;
import com.ixderio.agmobile.house.webmap.moudle.WebCommonBean;
import com.ixderio.agmobile.house.webmap.moudle.WebHouseInitBean;
import com.ixderio.agmobile.house.webmap.moudle.WebHouseSplitBean;
import com.ixderio.agmobile.house.webmap.moudle.WebLayerInitBean;
import com.ixderio.agmobile.house.webmap.moudle.WebQueryParamBean;
import com.ixderio.agmobile.house.webmap.moudle.WebRoadInitBean;
import com.ixderio.agmobile.house.webmap.moudle.WebWaterInitBean;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.manager.WebLayerRepository;
import com.ixderio.common.common.model.AGSelectParam;
import com.ixderio.common.common.model.ObjectType;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.util.GeodesicUtils;
import com.ixderio.common.common.util.IntentLike;
import com.ixderio.common.common.util.MapUtil;
import com.ixderio.common.common.util.ProgressDialogUtil;
import com.ixderio.common.dict.AgDictRepository;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 综合地图界面
 *
 */
public class MainMapWebMapActivity2 extends BaseMapWebActivity {

    /**
     * This holds the "bh" extra, the same value stored in mHouseBh.
     */
    String bh = "";
    int tabPosition;
    private String TAG = MainMapWebMapActivity2.class.getSimpleName();

    //初始化参数
    private ArrayList<Integer> mAddTypes;//待调查的类型
    private WebLayerInitBean mLayerInitBean = new WebLayerInitBean();
    private String mTaskType;//调查的类型
    /**
     * Query results are keyed by bh. Delete, edit and form jumps look records up here, so they
     * only work for features queried since the last reset.
     */
    private Map<String, WebCommonBean> mQueryResults = new HashMap<>();
    private int mQueryType = 0;   //0没有做查询  1 查询房屋信息  2查询道路信息 3查询桥梁信息 4查询供水管线信息
    private boolean mIsLeader = false;
    private String mAreaId;// 区域id
    private boolean mIsSample = false;//是否为抽查任务
    private String mMapCoor;//地图坐标
    private boolean mCanFinish = false;  // 任务是否可完成

    private String mTitle;//标题

    private String mTaskLeaderId;//任务负责人id
    private String mTaskId;//当前任务id
    private String mUserId;
    private String mSampOpinion;//抽查意见
    private String mSampPass;//抽查是否通过
    private String mTaskSubType;//任务的子类型
    private int mTaskStatus;//任务的状态
    private String mHouseBh;// 传给h5的房屋编号
    private AttributesLocalDataSource mAttributesLocalDataSource;//本地属性数据源

    private boolean mIsPropertiesMulti = false;//是否为属性多选模式
    private String userType="";
    AgDictRepository dictRepository = new AgDictRepository();  //字典库

    private Map<String, String> mFilterParams;//筛选参数
    private int loadDataCount=0;//loadData被执行的次数
    private int loadDataThreshold=1;//开始加载所需的loadData执行次数
    /**
     * queryTotal and queryIndex are reset by every query method and advanced only by
     * sendQueryResults.
     */
    private int queryTotal=1;//要进行查询的记录个数
    private int queryIndex=1;//当前查询的第几个记录
    private ArrayList<String> mAttachedHouseIdArr;

    @Override
    protected void initView() {
        // The registration is checked first because EventBus throws when the same subscriber
        // registers twice.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.initView();
        // With a task id, the more button opens the task's object list. With only an area id, it
        // opens that area's task list. Otherwise the button is left as it was.
        if (!StringUtil.isEmpty(mTaskId)) {
            if (!TextUtils.isEmpty(mTaskLeaderId)) {
                String userId = LoginManager.getInstance().getCurrentUser().getUserId();
                // Only the task's leader is passed leader rights to the lists opened from here.
                if (mTaskLeaderId.equals(userId)) {
                    mIsLeader = true;//当前用户为任务负责人
                }
            }
            tb_dispatch_title.setMoreButtonText("");
            tb_dispatch_title.setMoreButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mIsSample) {
                        //跳转到抽查任务列表界面
                        Intent intent = new Intent(MainMapWebMapActivity2.this, SampleTaskObjListActivity.class);
                        intent.putExtra("EXTRA_TASKTYPE", mTaskType);
                        intent.putExtra("EXTRA_TASK_SUB_TYPE", mTaskSubType);
                        intent.putExtra("EXTRA_ISLEADER", mIsLeader);
                        intent.putExtra("EXTRA_TASKID", mTaskId);
                        intent.putExtra("EXTRA_TASK_STATUS", mTaskStatus);
                        intent.putExtra("EXTRA_TASK_CANFINISH", mCanFinish);
                        intent.putExtra("EXTRA_SAMP_PASS", mSampPass);
                        intent.putExtra("EXTRA_SAMP_OPINION", mSampOpinion);
                        startActivity(intent);
                    } else {
                        //离线模式跳转本地任务列表，否则跳转在线任务列表
                        if(HouseUrlManager.OFFLINE) {
                            Intent intent = new Intent(MainMapWebMapActivity2.this, MyLocalTaskSurveyListActivity.class);
                            try {
                               // Integer.valueOf throws NumberFormatException for a null or
                               // non-numeric mTaskType, and the list then opens with type 1.
                               int datatype = Integer.valueOf(mTaskType);
                                intent.putExtra("EXTRA_TYPE", datatype);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                intent.putExtra("EXTRA_TYPE", 1);
                            }
                            intent.putExtra("EXTRA_ISLEADER", mIsLeader);
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent(MainMapWebMapActivity2.this, MyTaskCompleteStatusListActivity.class);
                            try {
                                int datatype = Integer.valueOf(mTaskType);
                                intent.putExtra("EXTRA_TYPE", datatype);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                intent.putExtra("EXTRA_TYPE", 1);
                            }
                            intent.putExtra("EXTRA_ISLEADER", mIsLeader);
                            startActivity(intent);
                        }

                    }
                }
            });
        } else if (StringUtil.isNotNull(mAreaId)) {//从区域下查询
            tb_dispatch_title.setMoreButtonText("");
            tb_dispatch_title.setMoreButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MainMapWebMapActivity2.this, MyTaskCompleteStatusListActivity.class);
                    try {
                        int datatype = Integer.valueOf(mTaskType);
                        intent.putExtra("EXTRA_TYPE", datatype);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        intent.putExtra("EXTRA_TYPE", 1);
                    }
                    intent.putExtra("EXTRA_AREA_ID", mAreaId);
                    intent.putExtra("EXTRA_ISLEADER", false);
                    MainMapWebMapActivity2.this.startActivity(intent);
                }
            });
        }

        // The checks run in this order, and each true flag overwrites the previous one, so the
        // last matching role wins. A user flagged both isAdmin and isCheck gets "5". With no flag
        // set, userType stays empty.
        if(UserConstant.isAdmin) {
            userType="1";
        }
        if(UserConstant.isDistrict) {
            userType="2";
        }
        if(UserConstant.isOrdinary) {
            userType="3";
        }
        if(UserConstant.isSurvey) {
            userType="4";
        }
        if(UserConstant.isCheck) {
            userType="5";
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        AppStatusManager.getInstance().judgeAppStatus(this);
    }

    /***
     *开始加载地图
     */
    @SuppressLint("CheckResult")
    @Override
    protected void loadData() {
        // loadData can be called several times, and work starts only once the call count reaches
        // loadDataThreshold. With the threshold at 1, the first call already proceeds, and so does
        // every later call.
        loadDataCount++;
        if (loadDataCount < loadDataThreshold) {
            return;
        }
        String houseJson = "";
        Gson gson = new Gson();
        final MyTaskManager myTaskManager = MyTaskManager.getInstance();
        if (mAddTypes != null) {
            // The first add type picks the init bean: 0 and 1 for house, 2 for road, 3 for bridge,
            // 7 for water pipe. Any other value leaves houseJson empty, which closes the screen
            // below.
            switch (mAddTypes.get(0)) {
                case 0:
                case 1: {
                    WebHouseInitBean bean = new WebHouseInitBean();
                    // Sampling tasks use the task id from the intent; other tasks use the current
                    // task of MyTaskManager.
                    bean.setTaskId(!mIsSample ? myTaskManager.getMyTaskId() : mTaskId);
                    bean.setHouseContent(mLayerInitBean);
                    bean.setOriginHouseArr(mMapCoor);
                    // The page always receives a filter map, which is empty when none was passed.
                    if (mFilterParams == null) {
                        mFilterParams = new HashMap<>();
                    }
                    bean.setFilterParams(mFilterParams);
                    bean.setUserType(userType);
                    if (StringUtil.isNotNull(mHouseBh)) {
                        bean.setId(mHouseBh);
                    }
                    // Multi-select of attached rooms applies only to the country form. The page
                    // then gets operating type 1 and an id list, which is empty when none was
                    // passed.
                    if (mIsPropertiesMulti&&HouseUrlManager.IS_COUNTRY_FORM) {
                        bean.setOperatingType(1);
                        if (mAttachedHouseIdArr != null) {
                            bean.setAttachedHouseIdArr(mAttachedHouseIdArr);
                        }else{
                            bean.setAttachedHouseIdArr(new ArrayList<>());
                        }
                    }
                        bean.setExamine(UserConstant.isExamine_CityHouse);
                        bean.setExamine_Country(UserConstant.isExamine_CountryHouse);
                    houseJson = gson.toJson(bean);

                }
                break;
                case 2: {
                    WebRoadInitBean bean = new WebRoadInitBean();
                    bean.setTaskId(!mIsSample ? myTaskManager.getMyTaskId() : mTaskId);
                    if (mFilterParams == null) {
                        mFilterParams = new HashMap<>();
                    }
                     bean.setFilterParams(mFilterParams);
                    bean.setRoadContent(mLayerInitBean);
                    bean.setUserType(userType);
                    bean.setExamine(UserConstant.isExamine_Road);
                    houseJson = gson.toJson(bean);
                }
                break;
                case 3: {
                    WebBridgeInitBean bean = new WebBridgeInitBean();
                    bean.setTaskId(!mIsSample ? myTaskManager.getMyTaskId() : mTaskId);
                    if (mFilterParams == null) {
                        mFilterParams = new HashMap<>();
                    }
                    bean.setFilterParams(mFilterParams);
                    bean.setBridgeContent(mLayerInitBean);
                    bean.setUserType(userType);
                    bean.setExamine(UserConstant.isExamine_Bridge);
                    houseJson = gson.toJson(bean);
                }
                break;
                case 7: {
                    WebWaterInitBean bean = new WebWaterInitBean();
                    bean.setTaskId(!mIsSample ? myTaskManager.getMyTaskId() : mTaskId);
                    bean.setWaterPipeContent(mLayerInitBean);
                    if (mFilterParams == null) {
                        mFilterParams = new HashMap<>();
                    }
                    bean.setExamine(UserConstant.isExamine_WaterPipe);
                    bean.setFilterParams(mFilterParams);
                    bean.setUserType(userType);
                    houseJson = gson.toJson(bean);
                }
                break;
                default:
                    break;
            }
        } else {
            finish();
        }
        // The page's initData must receive the JSON. Without a WebView or JSON there is nothing to
        // show, and the screen closes.
        if (webView != null & !TextUtils.isEmpty(houseJson)) {
            webView.loadUrl("javascript:initData(" + houseJson + ");");
        } else {
            finish();
        }
        // Online, non-sampling surveys check for unsubmitted offline data on an IO thread, and the
        // result is handled on the main thread.
        if (!mIsSample&& !HouseUrlManager.OFFLINE) {
            Disposable disposable = io.reactivex.Observable.fromCallable(this::checkSubmitted)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onCheckSubmitResult, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            ProgressDialogUtil.dismissAll();
                        }
                    });
            compositeDisposable.add(disposable);
        }

    }

    private Boolean checkSubmitted() throws Exception {
        return mAttributesLocalDataSource.checkSubmit(mUserId, mTaskId, mAddTypes.get(0));
    }

    private void onCheckSubmitResult(Boolean aBoolean) throws Exception {
        ProgressDialogUtil.dismissAll();
        if (!mIsSample && aBoolean && !HouseUrlManager.OFFLINE) {
            DialogUtil.MessageBox(MainMapWebMapActivity2.this, "提示", "存在未提交的离线调查数据，请先提交离线数据后再进行在线调查",
                    (dialog, which) -> {
                        //跳转到任务列表界面
                        Intent intent = new Intent(MainMapWebMapActivity2.this, MyTaskCompleteStatusListActivity.class);
                        try {
                            int datatype = Integer.parseInt(mTaskType);
                            // For task type 1, the list type follows the saved local data: 0 if
                            // any type 0 record exists, else 1 if any type 1 record exists. If
                            // neither exists, EXTRA_TYPE is not set. A non-numeric mTaskType
                            // throws, and nothing is opened.
                            if (datatype == 1) {
                                if (mAttributesLocalDataSource.getSearchedBeans(mUserId, mTaskId, 0).size() > 0) {
                                    intent.putExtra("EXTRA_TYPE", 0);
                                } else if (mAttributesLocalDataSource.getSearchedBeans(mUserId, mTaskId, 1).size() > 0) {
                                    intent.putExtra("EXTRA_TYPE", 1);
                                }
                            } else {
                                intent.putExtra("EXTRA_TYPE", datatype);
                            }
                            intent.putExtra("EXTRA_ISLEADER", mIsLeader);
                            intent.putExtra("EXTRA_READY_UPLOAD", true);
                            MainMapWebMapActivity2.this.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    },
                    MainMapWebMapActivity2::onDialogIgnore);
        }
    }

    /**
     * The second button only closes the dialog.
     */
    private static void onDialogIgnore(DialogInterface dialog, int which) {

    }

    @Override
    protected void finishLoad() {
        super.finishLoad();
        // Task type "4" is saved under "5"; every other type is saved as given.
        if(StringUtil.isTwoStringEqual("4", mTaskType)) {
            saveOfflineDate("5");
        }else {
            saveOfflineDate(mTaskType);
        }
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:vmDontShowRightTopTuLi();");
            }
        });
        // Markers are sent from finishLoad, so they follow the page load.
        addMarkers(listData);
    }

    private void addMarkers(List<InspectorbuildingBean.ListBean> listBean) {
        if (listBean != null) {
            for (final InspectorbuildingBean.ListBean marker : listBean) {
                LogUtil.e(marker.getLongitude() + "," + marker.getLatitude());
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // isHas is 1 when bh is non-empty and not the literal text "null", else 0.
                        int isHas = marker.getBh() != null && !marker.getBh().equals("") && !marker.getBh().equals("null") ? 1 : 0;
                        // JSONObject.quote escapes each value as a JavaScript string literal, so
                        // quotes inside ids or coordinates cannot break the call.
                        webView.loadUrl("javascript:addMarker(" + isHas + "," + JSONObject.quote(String.valueOf(marker.getId()))
                                + "," + JSONObject.quote(String.valueOf(marker.getLongitude()))
                                + "," + JSONObject.quote(String.valueOf(marker.getLatitude())) + ")");
                    }
                });
            }
        }
    }


    /***
     *初始化参数
     */
    @SuppressLint("CheckResult")
    @Override
    protected void initArguments() {
        super.initArguments();
        mAttributesLocalDataSource = new AttributesLocalDataSource();

        mUserId = LoginManager.getInstance().getCurrentUser().getUserId();
        IntentLike intentLike = IntentLike.getIntentLike();
        // listData is replaced by the extra and can become null; addMarkers and
        // showRevelanceDialog check for that.
        listData = (List<InspectorbuildingBean.ListBean>) intentLike.getSerializableExtra("listData");
        bh = intentLike.getStringExtra("bh");
        // The page of the search screen the list came from; -1 when absent.
        tabPosition = intentLike.getIntExtra("tabPosition", -1);
        mIsPropertiesMulti = intentLike.getBooleanExtra("EXTRA_PROPERTIESMULTI", false);

        mAddTypes = (ArrayList<Integer>) intentLike.getSerializableExtra("EXTRA_ADDTYPES");
        mAttachedHouseIdArr = (ArrayList<String>) intentLike.getSerializableExtra("EXTRA_ATTACHEDHOUSEIDARR");
        mLayerInitBean.setTypes(mAddTypes);
        // EXTRA_TYPE is used when EXTRA_TASKTYPE is absent or empty.
        mTaskType = intentLike.getStringExtra("EXTRA_TASKTYPE");
        if(StringUtil.isNull(mTaskType)) {
            mTaskType = intentLike.getStringExtra("EXTRA_TYPE");
        }
        mHouseBh = intentLike.getStringExtra("bh");
        mAreaId = intentLike.getStringExtra("EXTRA_AREA_ID");
        mTaskSubType = intentLike.getStringExtra("EXTRA_TASK_SUB_TYPE");
        mTaskStatus = intentLike.getIntExtra("EXTRA_TASK_STATUS", 1);
        mLayerInitBean.setTaskStatus(mTaskStatus);
        mTaskLeaderId = intentLike.getStringExtra("EXTRA_TASKLEADERID");//任务负责人
        mTaskId = intentLike.getStringExtra("EXTRA_TASKID");
        mTitle = intentLike.getStringExtra("EXTRA_TITLE");
        mIsSample = intentLike.getBooleanExtra("EXTRA_TASK_ISSAMPLE", false);//是否是抽查
        mMapCoor = intentLike.getStringExtra("EXTRA_MAP_COOR");
        mCanFinish = intentLike.getBooleanExtra("EXTRA_TASK_CANFINISH", false);

        mSampPass = intentLike.getStringExtra("EXTRA_SAMP_PASS");
        mSampOpinion = intentLike.getStringExtra("EXTRA_SAMP_OPINION");
        mFilterParams = intentLike.getMapExtra("EXTRA_FILTER_PARAMS");
        // Without a task id, and outside multi-select, the map opens with maptype 0 and no task
        // boundary. Otherwise it uses maptype 3 for sampling and 2 for other tasks, with the
        // boundary from TaskUtil.taskCoor.
        if ((!StringUtil.isNotNull(mTaskId))&&!mIsPropertiesMulti)
        {
            mLayerInitBean.setMaptype(0);
            mLayerInitBean.setTaskcoor("");
            mLayerInitBean.setFiltrate(new ArrayList<>());
        } else {
            //先取值判断为null
            mLayerInitBean.setMaptype(mIsSample ? 3 : 2);
            // taskCoor can be null, and the page gets an empty string instead.
            if(TaskUtil.taskCoor != null) {
                mLayerInitBean.setTaskcoor(TaskUtil.taskCoor);
            }else {
                mLayerInitBean.setTaskcoor("");
            }
            mLayerInitBean.setFiltrate(new ArrayList<>());

        }
        mLayerInitBean.setDislodge(new ArrayList<>());
    }

    /*设置地图地址*/
    @Override
    protected String initUrl() {
        String url = "";
        if (mAddTypes != null) {
            url = HouseUrlManager.WEB_HOUSE_SURVEY;
            WebLayerRepository layerRepository = new WebLayerRepository( false,mIsSample,mAddTypes);
            // The layers must be on mLayerInitBean before loadData serializes it for the page.
            mLayerInitBean.setLayers(layerRepository.getLoadLayerInfoList(null));
            switch (mAddTypes.get(0)) {
                case 0:
                    url = HouseUrlManager.WEB_HOUSE_SURVEY;
                    tb_dispatch_title.setTitle("房屋安全数据关联");
                    break;
                case 1:
                    url = HouseUrlManager.WEB_HOUSE_SURVEY;
                    tb_dispatch_title.setTitle("房屋安全数据关联");
                    break;
                case 2://道路
                    url = HouseUrlManager.WEB_ROAD_SURVEY;
                    tb_dispatch_title.setTitle("道路调查");
                    break;
                case 3://桥梁
                    url = HouseUrlManager.WEB_BRIDGE_SURVEY;
                    tb_dispatch_title.setTitle("桥梁调查");
                    break;
                case 7://供水管线
                    url = HouseUrlManager.WEB_WATERPIPE_SURVEY;
                    tb_dispatch_title.setTitle("供水管线调查");
                    break;
                default:
                    break;
            }
            // Any non-empty title forces the house title, whatever the add type.
            if (StringUtil.isNotNull(mTitle)) {
                tb_dispatch_title.setTitle("房屋安全数据关联");
            }
            // Multi-select overrides both the url and the title set above.
            if (mIsPropertiesMulti) {
                url = HouseUrlManager.WEB_PROPERTIES_MUTIL;
                tb_dispatch_title.setTitle(HouseUrlManager.IS_COUNTRY_FORM?"辅助用房选择":"农村房屋属性获取");
            }
            LogUtil.e("地图Url:" + url);
            return url;
        }
        // Without add types there is no map to show, so the screen closes and an empty url is
        // returned.
        finish();
        return url;
    }

    List<InspectorbuildingBean.ListBean> listData = new ArrayList<>();

    /**
     * 召唤dialog搜索
     */
    @JavascriptInterface
    public void showSearchDialog(String buildCode, String longitude, String latitude) {

        Intent intent = new Intent(this, SearchAndRelevanceActivity.class);
        intent.putExtra("bh", buildCode);
        intent.putExtra("longitude", longitude);
        intent.putExtra("latitude", latitude);
        startActivity(intent);


    }

    /**
     * 召唤dialog关联
     */
    @JavascriptInterface
    public void showRevelanceDialog(String buildCode, String id, String longitude, String latitude) {
        if (listData != null) {
            for (InspectorbuildingBean.ListBean listBean : listData) {
                // Every entry with a matching id opens its own dialog. A successful relevance
                // returns 3001 to the caller and closes the screen; cancel closes it without a
                // result.
                if (listBean.getId().equals(id)) {
                    runOnUiThread(() -> new HouseRelevanceDialog(
                            this, tabPosition, bh, listBean, new HouseRelevanceDialog.OnRelevanceListener() {
                        @Override
                        public void onRelevanceSuccess() {
                            setResult(3001);
                            finish();
                        }

                        @Override
                        public void onCancleSuccess() {
                            finish();
                        }
                    }).show());
                }
            }
        }

    }

    /***
     * 查询房屋的关联数据
     * @param houseJson
     */
    @JavascriptInterface
    public void queryAssociatedHouseDetail(String houseJson) {
        LogUtil.d(TAG, "queryAssociatedHouseDetail查询房屋信息：queryHouse:" + houseJson);
        Gson gson = new Gson();
        List<WebQueryParamBean> beans = gson.fromJson(houseJson, new TypeToken<List<WebQueryParamBean>>() {
        }.getType());
        if (beans == null || beans.size() == 0) {
            return;
        }
        // Every query entry point resets the counter and clears earlier results. Callbacks from an
        // earlier query that arrive after this reset are counted against the new total and written
        // into the new map.
        runOnUiThread(() -> {
            queryTotal = beans.size();
            queryIndex = 1;
            mQueryResults.clear();
            // formatQueryResult reads mQueryType to choose the cast for every stored result, so it
            // has to be set before any callback reaches sendQueryResults.
            mQueryType = 1; // 表示在查询房屋信息
        });
        IHouseRepository houseRepository = null;
        if (HouseUrlManager.OFFLINE) {
            houseRepository = new HouseOfflineRepository();
        } else {
            houseRepository = new HouseRepository();
        }
        for (final  WebQueryParamBean bean : beans) {
            houseRepository.queryHouseByTbbh(bean.getBh())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        if (result.isSuccess()) {
                            String tjzt = ((HouseInspectorbuildingDangerBean)result.getData()).getTjzt();
                            // If the hazard record lacks tjzt "1", or the lookup fails, this house
                            // falls back to the plain detail lookup, counted in the current batch.
                            if (tjzt == null || !tjzt.equals("1")) {

                                queryHouseDetails(Collections.singletonList(bean));
                                return;
                            }
                            HouseDetailBean houseDetailBean = convertDangerToDetail((HouseInspectorbuildingDangerBean)result.getData());
                            if (!mIsSample) {
                                if (houseDetailBean != null && 1 == houseDetailBean.getSamp() && !HouseUrlManager.SAMP_CAN_EDIT) {
                                    WebCommonBean commonBean = new WebCommonBean<>();
                                    commonBean.setSuccess(false);
                                    commonBean.setHis(bean.getLayerName().contains("his"));
                                    mQueryResults.put(bean.getBh(), commonBean);
                                    commonBean.setMessage("该房屋正在核查中");
                                    sendQueryResults();
                                    return;
                                }
                            }
                            if (result.getData() != null && houseDetailBean != null && houseDetailBean.getStatus() == 0 && UserConstant.isQC && !UserConstant.isSurvey) {
                                WebCommonBean commonBean = new WebCommonBean<>();
                                commonBean.setSuccess(false);
                                commonBean.setHis(bean.getLayerName().contains("his"));
                                mQueryResults.put(bean.getBh(), commonBean);
                                commonBean.setMessage("该房屋为未调查房屋，不可检核");
                                sendQueryResults();
                                return;
                            }
                            JSONObject jsonObject = new JSONObject(bean.getJsonStr());
                            jsonObject.optString("bh");
                            String fwlb = jsonObject.optString("fwlb");
                            String fwbh = jsonObject.optString("fwbh");
                            jsonObject.optString("fwmj");
                            jsonObject.optString("xzqdm");

                            HouseInfoBean houseInfoBean = new HouseInfoBean();
                            houseInfoBean.setReal(houseDetailBean);
                            houseInfoBean.getReal().setFwbh(fwbh);
                            houseInfoBean.getReal().setFwlb(fwlb);
                            WebCommonBean commonBean = new WebCommonBean<>();
                            commonBean.setObject(houseInfoBean);
                            commonBean.setMessage(result.getMessage());
                            commonBean.setSuccess(result.isSuccess());
                            commonBean.setHis(bean.getLayerName().contains("his"));
                            mQueryResults.put(bean.getBh(), commonBean);

                            sendQueryResults();
                        }else{
                            queryHouseDetails(Collections.singletonList(bean));
                        }
                    }, throwable -> {
                        WebCommonBean commonBean = new WebCommonBean<>();
                        commonBean.setSuccess(false);
                        commonBean.setMessage(throwable.getMessage());
                        commonBean.setHis(bean.getLayerName().contains("his"));
                        mQueryResults.put(bean.getBh(), commonBean);
                        sendQueryResults();
                        throwable.printStackTrace();
                    });

        }
    }


    /***
     * 查询房屋的详细信息
     * @param houseJson
     */
    @JavascriptInterface
    @SuppressLint("CheckResult")
    public void queryHouse(String houseJson) {
        LogUtil.d(TAG, "queryHouse查询房屋信息：queryHouse:" + houseJson);
        Gson gson = new Gson();
        List<WebQueryParamBean> beans = gson.fromJson(houseJson, new TypeToken<List<WebQueryParamBean>>() {
        }.getType());
        if (beans == null || beans.size() == 0) {
            return;
        }
        runOnUiThread(() -> {
            queryTotal = beans.size();
            queryIndex = 1;
            mQueryResults.clear();
            mQueryType = 1; // 表示在查询房屋信息
        });
        queryHouseDetails(beans);
    }

    private void queryHouseDetails(List<WebQueryParamBean> beans) {
        IHouseRepository houseRepository = null;
        if (HouseUrlManager.OFFLINE) {
            houseRepository = new HouseOfflineRepository();
        } else {
            houseRepository = new HouseRepository();
        }

        for (final  WebQueryParamBean bean : beans) {
            Disposable observable = houseRepository.getHouseDetail(bean.getFwlb(), bean.getBh())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        // Offline, a failed lookup is not reported as an error. Instead a default
                        // record with status 0 and isAdd 0 is built from the map feature's
                        // attributes and reported as success, with the same bean used as both his
                        // and real.
                        if (HouseUrlManager.OFFLINE) {  // 离线时查询失败，则按图斑属性构造默认数据
                            if (!result.isSuccess()) {
                                JSONObject jsonObject = new JSONObject(bean.getJsonStr());
                                String bh = jsonObject.optString("bh");
                                String fwlb = jsonObject.optString("fwlb");
                                String fwbh = jsonObject.optString("fwbh");
                                jsonObject.optString("fwmj");
                                String xzqdm = jsonObject.optString("xzqdm");

                                HouseInfoBean houseInfoBean = new HouseInfoBean();
                                HouseDetailBean realBean = new HouseDetailBean();
                                realBean.setIsAdd(0);
                                realBean.setStatus(0);
                                realBean.setBh(bh);
                                realBean.setFwlb(mapFwlbCode(fwlb));
                                realBean.setXzqdm(xzqdm);
                                realBean.setFwbh(fwbh);
                                realBean.setFwmj(null);
                                realBean.setDcmj(null);
                                houseInfoBean.setHis(realBean);
                                houseInfoBean.setReal(realBean);
                                WebCommonBean commonBean = new WebCommonBean<>();
                                commonBean.setObject(houseInfoBean);
                                commonBean.setSuccess(true);
                                commonBean.setHis(bean.getLayerName().contains("his"));
                                mQueryResults.put(bean.getBh(), commonBean);

                                sendQueryResults();
                                return;
                            }
                        }
                        HouseInfoBean houseDetailBean = (HouseInfoBean) result.getData();
                        // Outside sampling tasks, a house flagged samp 1 is locked unless
                        // SAMP_CAN_EDIT allows editing.
                        if (!mIsSample) {
                            if(houseDetailBean != null) {
                                HouseDetailBean detailBean = houseDetailBean.getReal();
                                if (detailBean != null && 1 == detailBean.getSamp() && !HouseUrlManager.SAMP_CAN_EDIT) {
                                    WebCommonBean commonBean = new WebCommonBean<>();
                                    commonBean.setSuccess(false);
                                    commonBean.setHis(bean.getLayerName().contains("his"));
                                    mQueryResults.put(bean.getBh(), commonBean);
                                    commonBean.setMessage("该房屋正在核查中");
                                    sendQueryResults();
                                    return;
                                }
                            }
                        }

                        if(houseDetailBean != null) {
                            HouseDetailBean detailBean = houseDetailBean.getReal();
                            // Quality-check users who are not also surveyors cannot open a house
                            // that has never been surveyed (status 0).
                            if (detailBean != null && detailBean.getStatus() == 0 && UserConstant.isQC && !UserConstant.isSurvey) {
                                WebCommonBean commonBean = new WebCommonBean<>();
                                commonBean.setSuccess(false);
                                commonBean.setHis(bean.getLayerName().contains("his"));
                                mQueryResults.put(bean.getBh(), commonBean);
                                commonBean.setMessage("该房屋为未调查房屋，不可检核");
                                sendQueryResults();
                                return;
                            }
                        }
                        WebCommonBean commonBean = new WebCommonBean<>();
                        commonBean.setObject(result.getData());
                        commonBean.setMessage(result.getMessage());
                        commonBean.setSuccess(result.isSuccess());
                        // A layer name containing "his" marks the result as historical, and the
                        // offline house delete uses this flag to pick the record it sends.
                        commonBean.setHis(bean.getLayerName().contains("his"));
                        mQueryResults.put(bean.getBh(), commonBean);

                        sendQueryResults();
                    }, throwable -> {
                        WebCommonBean commonBean = new WebCommonBean<>();
                        commonBean.setSuccess(false);
                        commonBean.setMessage(throwable.getMessage());
                        commonBean.setHis(bean.getLayerName().contains("his"));
                        mQueryResults.put(bean.getBh(), commonBean);
                        sendQueryResults();
                        throwable.printStackTrace();
                    });
            // The subscription is added so it is disposed together with compositeDisposable.
            if (compositeDisposable != null) {
                compositeDisposable.add(observable);
            }

        }
    }

    /**
     * 代码表变化
     * @param fwlb
     * @return
     */
    private String mapFwlbCode(String fwlb) {
        // The checks run in order and use contains, so any fwlb containing "110" maps to "0110"
        // before "120" is tried. Everything else, including the empty string optString gives for a
        // missing key, maps to "0130".
        if (fwlb.contains("110")) {
            return "0110";
        } else if (fwlb.contains("120")) {
            return "0120";
        }else {
            return "0130";
        }
    }

    /***
     * 隐患转换HouseDetail
     * @param houseInspectorbuildingBean
     */
    private HouseDetailBean convertDangerToDetail(HouseInspectorbuildingDangerBean houseInspectorbuildingBean) {
        // Copies a hazard-survey record onto the detail fields the forms use. xqmc fills both xqmc
        // and mc, cqrmc fills both cqdw and hzxm, and dscs fills both dscs and cs.
        HouseDetailBean houseDetailBean = new HouseDetailBean();
        houseDetailBean.setXqmc(houseInspectorbuildingBean.getXqmc());
        houseDetailBean.setCqdw(houseInspectorbuildingBean.getCqrmc());
        houseDetailBean.setDscs(houseInspectorbuildingBean.getDscs());
        houseDetailBean.setDxcs(houseInspectorbuildingBean.getDxcs());
        houseDetailBean.setBuildTime(houseInspectorbuildingBean.getJtnf());
        houseDetailBean.setMc(houseInspectorbuildingBean.getXqmc());
        houseDetailBean.setJzmc(houseInspectorbuildingBean.getMc());
        if (houseInspectorbuildingBean.getAddress() == null) {
            houseDetailBean.setLuQg(null);
            houseDetailBean.setHaoQg(null);
        }else{
            // The address is split after the first "路": "中山路12号" gives "中山路" and "12号". Without
            // "路", indexOf returns -1, so the first part is empty and the whole address goes to
            // the second.
            houseDetailBean.setLuQg(houseInspectorbuildingBean.getAddress().substring(0,houseInspectorbuildingBean.getAddress().indexOf("路")+1));
            houseDetailBean.setHaoQg(houseInspectorbuildingBean.getAddress().substring(houseInspectorbuildingBean.getAddress().indexOf("路")+1,houseInspectorbuildingBean.getAddress().length()));
        }
        houseDetailBean.setBh(houseInspectorbuildingBean.getBh());
        houseDetailBean.setHzxm(houseInspectorbuildingBean.getCqrmc());
        // hzlxQg is set to "1" only when an owner name is present; otherwise it stays unset.
        if (houseInspectorbuildingBean.getCqrmc() != null && !houseInspectorbuildingBean.getCqrmc().equals("")) {
            houseDetailBean.setHzlxQg("1");
        }

        houseDetailBean.setCs(houseInspectorbuildingBean.getDscs());
        houseDetailBean.setCzfwjglx(convertStructureType(houseInspectorbuildingBean.getJglx()));
        houseDetailBean.setJglxQg(convertStructureQg(houseInspectorbuildingBean.getJglx()));
        // Jcnd "1" and "2" both map to "1". Any other digit string n maps to n − 1, e.g. "5" gives
        // "4". Text that is not all digits leaves jzndQg unset.
        if (!TextUtils.isEmpty(houseInspectorbuildingBean.getJcnd()) && !houseInspectorbuildingBean.getJcnd().equals("null")) {
            if (houseInspectorbuildingBean.getJcnd().equals("1") || houseInspectorbuildingBean.getJcnd().equals("2")) {
                houseDetailBean.setJzndQg("1");
            }else {
                if (isNumeric(houseInspectorbuildingBean.getJcnd())) {
                    houseDetailBean.setJzndQg(String.valueOf((Integer.valueOf(houseInspectorbuildingBean.getJcnd()) - 1)));
                }
            }
        }
        houseDetailBean.setYwwygl(houseInspectorbuildingBean.getYwwygl());

        houseDetailBean.setTown(houseInspectorbuildingBean.getTown());

        // All four photov fields are appended to one list, so lfbxqxzpList holds their images in
        // photov1 to photov4 order. jzwgphoto images go to the separate fileList.
        List<FileListBean> fileBeans = new ArrayList<>();
        List<FileListBean> lfbxqxzpBeans = new ArrayList<>();
        String photovStr1 = houseInspectorbuildingBean.getPhotov1();
        if (photovStr1 != null && StringUtil.isNotEmpty(photovStr1)) {
            // Each value is a comma-separated list of paths; "a.jpg,b.jpg" gives two entries.
            List<String> photovList = Arrays.asList(photovStr1.split(","));
            if (photovList != null && !photovList.isEmpty()) {
                for (String imgPath : photovList) {
                    FileListBean fileListBean = new FileListBean();
                    fileListBean.setFilePath(imgPath);
                    lfbxqxzpBeans.add(fileListBean);
                }
                houseDetailBean.setLfbxqxzpList(lfbxqxzpBeans);
            }
        }


        String photovStr2 = houseInspectorbuildingBean.getPhotov2();
        if (photovStr2 != null && StringUtil.isNotEmpty(photovStr2)) {
            List<String> photovList = Arrays.asList(photovStr2.split(","));
            if (photovList != null && !photovList.isEmpty()) {
                for (String imgPath : photovList) {
                    FileListBean fileListBean = new FileListBean();
                    fileListBean.setFilePath(imgPath);
                    lfbxqxzpBeans.add(fileListBean);
                }
                houseDetailBean.setLfbxqxzpList(lfbxqxzpBeans);
            }
        }

        String photovStr3 = houseInspectorbuildingBean.getPhotov3();
        if (photovStr3 != null && StringUtil.isNotEmpty(photovStr3)) {
            List<String> photovList = Arrays.asList(photovStr3.split(","));
            if (photovList != null && !photovList.isEmpty()) {
                for (String imgPath : photovList) {
                    FileListBean fileListBean = new FileListBean();
                    fileListBean.setFilePath(imgPath);
                    lfbxqxzpBeans.add(fileListBean);
                }
                houseDetailBean.setLfbxqxzpList(lfbxqxzpBeans);
            }
        }

        String photovStr4 = houseInspectorbuildingBean.getPhotov4();
        if (photovStr4 != null && StringUtil.isNotEmpty(photovStr4)) {
            List<String> photovList = Arrays.asList(photovStr4.split(","));
            if (photovList != null && !photovList.isEmpty()) {
                for (String imgPath : photovList) {
                    FileListBean fileListBean = new FileListBean();
                    fileListBean.setFilePath(imgPath);
                    lfbxqxzpBeans.add(fileListBean);
                }
                houseDetailBean.setLfbxqxzpList(lfbxqxzpBeans);
            }
        }

        String pictureStrs = houseInspectorbuildingBean.getJzwgphoto();
        if (pictureStrs != null && StringUtil.isNotEmpty(pictureStrs)) {
            List<String> photosList = Arrays.asList(pictureStrs.split(","));
            if (photosList != null && !photosList.isEmpty()) {
                for (String imgPath : photosList) {
                    FileListBean fileListBean = new FileListBean();
                    fileListBean.setFilePath(imgPath);
                    fileBeans.add(fileListBean);
                }
                houseDetailBean.setFileList(fileBeans);
            }
        }

        // 有照片则标记为有，1有，0没有
        if (houseDetailBean.getLfbxqxzpList() != null && !houseDetailBean.getLfbxqxzpList().isEmpty()) {
            houseDetailBean.setYwlfbxqx("1");
        }else{
            houseDetailBean.setYwlfbxqx("0");
        }


        return houseDetailBean;
    }

    /**
     * "[0-9]*" also matches the empty string, so callers must reject empty text first, as
     * convertDangerToDetail does. Signs, spaces and decimal points all fail.
     */
    public boolean isNumeric(String str){
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if( !isNum.matches() ){
            return false;
        }
        return true;
    }


    /**
     *  结构类型代码转换（czfwjglx）
     */
    private String convertStructureType(String jglx) {
        // A null jglx or one outside "0" to "4" returns an empty string rather than a code.
        String jelxStr = "";
        if (jglx != null) {
            if (jglx.equals("0")) {
                jelxStr = "4";
            }else if (jglx.equals("1")) {
                jelxStr = "5";
            }else if (jglx.equals("2")) {
                jelxStr = "6";
            }else if (jglx.equals("3")) {
                jelxStr = "1";
            }else if (jglx.equals("4")) {
                jelxStr = "99999";
            }
        }
        return jelxStr;
    }

    /**
     * 结构类型代码转换（jglxQg）
     * @param jglx
     * @return
     */
    private String convertStructureQg(String jglx) {
        // A null jglx or one outside "0" to "4" returns an empty string rather than a code.
        String jelxStr = "";
        if (jglx != null) {
            if (jglx.equals("0")) {
                jelxStr = "5";
            }else if (jglx.equals("1")) {
                jelxStr = "6";
            }else if (jglx.equals("2")) {
                jelxStr = "2";
            }else if (jglx.equals("3")) {
                jelxStr = "1";
            }else if (jglx.equals("4")) {
                jelxStr = "99";
            }
        }
        return jelxStr;
    }


    /***
     * 查询桥梁信息
     * @param bridgeJson
     */
    @JavascriptInterface
    @SuppressLint("CheckResult")
    public void queryBridge(String bridgeJson) {
        LogUtil.d(TAG, "查询桥梁信息：queryBridge:" + bridgeJson);
        Gson gson = new Gson();
        List<WebQueryParamBean> beans = gson.fromJson(bridgeJson, new TypeToken<List<WebQueryParamBean>>() {
        }.getType());
        if (beans == null || beans.size() == 0) {
            return;
        }
        runOnUiThread(() -> {
            queryTotal = beans.size();
            queryIndex = 1;
            mQueryResults.clear();
            mQueryType = 3; // 表示在查询桥梁信息
        });
        IBridgeRepository repository = null;
        if (HouseUrlManager.OFFLINE) {
            repository = new BridgeOfflineRepository();
        } else {
            repository = new BridgeRepository();
        }
        for (final  WebQueryParamBean bean : beans) {
            repository.getBridgeInfoDetail(bean.getBh(), bean.getDcr_id())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        // Offline, a failed bridge lookup is replaced by a default record with
                        // status 0, isAdd 0 and usfl "0", taken from the feature's bh and qlbh.
                        if (HouseUrlManager.OFFLINE) { // 离线时查询失败，则按图斑属性构造默认数据
                            if (!result.isSuccess()) {
                                JSONObject jsonObject = new JSONObject(bean.getJsonStr());
                                String bh = jsonObject.optString("bh");
                                String qlbh = jsonObject.optString("qlbh");

                                BridgeInfoBean bridgeInfoBean = new BridgeInfoBean();
                                BridgeDetailBean realBean = new BridgeDetailBean();
                                realBean.setIsAdd(0);
                                realBean.setStatus(0);
                                realBean.setUsfl("0");
                                realBean.setBh(bh != null?bh:null);
                                realBean.setQlbh(qlbh != null?qlbh:null);
                                bridgeInfoBean.setReal(realBean);
                                WebCommonBean commonBean = new WebCommonBean<>();
                                commonBean.setObject(bridgeInfoBean);
                                commonBean.setSuccess(true);
                                commonBean.setHis(bean.getLayerName().contains("his"));
                                mQueryResults.put(bean.getBh(), commonBean);

                                sendQueryResults();
                                return;
                            }
                        }

                        BridgeInfoBean bridgeInfoBean = (BridgeInfoBean) result.getData();
                        if (!mIsSample) {
                           if (bridgeInfoBean != null) {
                               BridgeDetailBean detailBean = bridgeInfoBean.getReal();
                               if (detailBean != null && 1 == detailBean.getSamp() && !HouseUrlManager.SAMP_CAN_EDIT) {
                                   WebCommonBean commonBean = new WebCommonBean<>();
                                   commonBean.setSuccess(false);
                                   commonBean.setHis(bean.getLayerName().contains("his"));
                                   mQueryResults.put(bean.getBh(), commonBean);
                                   commonBean.setMessage("该桥梁正在核查中");
                                   sendQueryResults();
                                   return;
                               }
                           }
                        }

                        if (bridgeInfoBean != null) {
                            BridgeDetailBean detailBean = bridgeInfoBean.getReal();
                            if (detailBean != null && detailBean.getStatus() == 0 && UserConstant.isQC && !UserConstant.isSurvey) {
                                WebCommonBean commonBean = new WebCommonBean<>();
                                commonBean.setSuccess(false);
                                commonBean.setHis(bean.getLayerName().contains("his"));
                                mQueryResults.put(bean.getBh(), commonBean);
                                commonBean.setMessage("该桥梁为未调查桥梁，不可检核");
                                sendQueryResults();
                                return;
                            }
                        }

                        WebCommonBean commonBean = new WebCommonBean<>();
                        commonBean.setObject(result.getData());
                        commonBean.setMessage(result.getMessage());
                        commonBean.setSuccess(result.isSuccess());
                        commonBean.setHis(bean.getLayerName().contains("his"));
                        mQueryResults.put(bean.getBh(), commonBean);

                        sendQueryResults();
                    }, throwable -> {
                        WebCommonBean commonBean = new WebCommonBean<>();
                        commonBean.setSuccess(false);
                        commonBean.setMessage(throwable.getMessage());
                        commonBean.setHis(bean.getLayerName().contains("his"));
                        mQueryResults.put(bean.getBh(), commonBean);
                        sendQueryResults();
                        throwable.printStackTrace();
                    });
        }
    }

    /***
     * 查询道路信息
     * @param roadJson
     */
    @JavascriptInterface
    @SuppressLint("CheckResult")
    public void queryRoad(String roadJson) {
        LogUtil.d(TAG, "查询道路信息：queryRoad:" + roadJson);
        Gson gson = new Gson();
        List<WebQueryParamBean> beans = gson.fromJson(roadJson, new TypeToken<List<WebQueryParamBean>>() {
        }.getType());
        if (beans == null || beans.size() == 0) {
            return;
        }
        runOnUiThread(() -> {
            queryTotal = beans.size();
            queryIndex = 1;
            mQueryResults.clear();
            mQueryType = 2;
        });
        IRoadRepository repository = HouseUrlManager.OFFLINE
                ? new RoadOfflineRepository()
                : new RoadRepository();
        for (final  WebQueryParamBean bean : beans) {
            repository.getRoadInfoDetail(bean.getBh(), bean.getDcr_id())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        if (HouseUrlManager.OFFLINE) {
                            if (!result.isSuccess()) {
                                JSONObject jsonObject = new JSONObject(bean.getJsonStr());
                                String bh = jsonObject.optString("bh");
                                String dlbh = jsonObject.optString("dlbh");

                                RoadInfoDetail roadInfoBean = new RoadInfoDetail();
                                List<RoadSectionDetailBean> roadSectionDetailBeans = new ArrayList<>();
                                RoadRealBean realBean = new RoadRealBean();
                                // The default road gets one empty section, so its section list is
                                // never empty.
                                roadSectionDetailBeans.add( new RoadSectionDetailBean());

                                realBean.setIsAdd(0);
                                realBean.setStatus(0);
                                realBean.setUsfl("0");
                                realBean.setBh(bh != null?bh:null);
                                realBean.setDlbh(dlbh != null?dlbh:null);
                                roadInfoBean.setReal(realBean);
                                roadInfoBean.setRoadSectionList(roadSectionDetailBeans);
                                WebCommonBean commonBean = new WebCommonBean<>();
                                commonBean.setObject(roadInfoBean);
                                commonBean.setSuccess(true);
                                commonBean.setHis(bean.getLayerName().contains("his"));
                                mQueryResults.put(bean.getBh(), commonBean);

                                sendQueryResults();
                                return;
                            }
                        }
                        RoadInfoDetail roadInfoDetail = (RoadInfoDetail) result.getData();
                        if (!mIsSample) {
                            if (roadInfoDetail != null) {
                                RoadRealBean detailBean = roadInfoDetail.getReal();
                                if (detailBean != null && 1 == detailBean.getSamp() && !HouseUrlManager.SAMP_CAN_EDIT) {
                                    WebCommonBean commonBean = new WebCommonBean<>();
                                    commonBean.setSuccess(false);
                                    commonBean.setHis(bean.getLayerName().contains("his"));
                                    mQueryResults.put(bean.getBh(), commonBean);
                                    commonBean.setMessage("该道路正在核查中");
                                    sendQueryResults();
                                    return;
                                }
                            }
                        }

                        if (roadInfoDetail != null) {
                            RoadRealBean detailBean = roadInfoDetail.getReal();
                            if (detailBean != null && detailBean.getStatus() == 0 && UserConstant.isQC && !UserConstant.isSurvey) {
                                WebCommonBean commonBean = new WebCommonBean<>();
                                commonBean.setSuccess(false);
                                commonBean.setHis(bean.getLayerName().contains("his"));
                                mQueryResults.put(bean.getBh(), commonBean);
                                commonBean.setMessage("该道路为未调查道路，不可检核");
                                sendQueryResults();
                                return;
                            }
                        }

                        WebCommonBean commonBean = new WebCommonBean<>();
                        commonBean.setObject(result.getData());
                        commonBean.setMessage(result.getMessage());
                        commonBean.setSuccess(result.isSuccess());
                        commonBean.setHis(bean.getLayerName().contains("his"));
                        mQueryResults.put(bean.getBh(), commonBean);

                        sendQueryResults();
                    }, throwable -> {
                        WebCommonBean commonBean = new WebCommonBean<>();
                        commonBean.setSuccess(false);
                        commonBean.setMessage(throwable.getMessage());
                        commonBean.setHis(bean.getLayerName().contains("his"));
                        mQueryResults.put(bean.getBh(), commonBean);
                        sendQueryResults();
                        throwable.printStackTrace();
                    });
        }
    }

    /***
     * 查询供水管线信息
     * @param roadJson
     */
    @JavascriptInterface
    @SuppressLint("CheckResult")
    public void queryWaterPipe(String roadJson) {
        LogUtil.d(TAG, "查询供水管线：queryWaterPipe:" + roadJson);
        Gson gson = new Gson();
        List<WebQueryParamBean> beans = gson.fromJson(roadJson, new TypeToken<List<WebQueryParamBean>>() {
        }.getType());
        if (beans == null || beans.size() == 0) {
            return;
        }
        runOnUiThread(() -> {
            queryTotal = beans.size();
            queryIndex = 1;
            mQueryResults.clear();
            mQueryType = 4;
        });
        IWatPipeRepository repository = HouseUrlManager.OFFLINE
                ? new WatPipeOfflineRepository()
                : new WatPipeRepository();
        for (final  WebQueryParamBean bean : beans) {
            repository.getWaterPipeInfoDetail(bean.getBh(), bean.getDcr_id())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        // A water pipe lookup has no offline default; the result is passed on as
                        // the repository returned it.
                        WatPipeInfoBean pipeInfoBean = (WatPipeInfoBean) result.getData();
                        if (!mIsSample) {
                            if (pipeInfoBean != null) {
                                WatPipeDetailInfoBean detailBean = pipeInfoBean.getReal();
                                if (detailBean != null && 1 == detailBean.getSamp() && !HouseUrlManager.SAMP_CAN_EDIT) {
                                    WebCommonBean commonBean = new WebCommonBean<>();
                                    commonBean.setSuccess(false);
                                    commonBean.setHis(bean.getLayerName().contains("his"));
                                    mQueryResults.put(bean.getBh(), commonBean);
                                    commonBean.setMessage("该管线正在核查中");
                                    sendQueryResults();
                                    return;
                                }
                            }
                        }

                        if (pipeInfoBean != null) {
                            WatPipeDetailInfoBean detailBean = pipeInfoBean.getReal();
                            if (detailBean != null && detailBean.getStatus() == 0 && UserConstant.isQC && !UserConstant.isSurvey) {
                                WebCommonBean commonBean = new WebCommonBean<>();
                                commonBean.setSuccess(false);
                                commonBean.setHis(bean.getLayerName().contains("his"));
                                mQueryResults.put(bean.getBh(), commonBean);
                                commonBean.setMessage("该管线为未调查管线，不可检核");
                                sendQueryResults();
                                return;
                            }
                        }

                        WebCommonBean commonBean = new WebCommonBean<>();
                        commonBean.setObject(result.getData());
                        commonBean.setMessage(result.getMessage());
                        commonBean.setSuccess(result.isSuccess());
                        commonBean.setHis(bean.getLayerName().contains("his"));
                        mQueryResults.put(bean.getBh(), commonBean);

                        sendQueryResults();
                    }, throwable -> {
                        WebCommonBean commonBean = new WebCommonBean<>();
                        commonBean.setSuccess(false);
                        commonBean.setMessage(throwable.getMessage());
                        commonBean.setHis(bean.getLayerName().contains("his"));
                        mQueryResults.put(bean.getBh(), commonBean);
                        sendQueryResults();
                        throwable.printStackTrace();
                    });
        }
    }

    /***
     * 删除房屋
     * @param houseJson
     */
    @JavascriptInterface
    public void houseDelete(final String coor, final String houseJson) {
        LogUtil.d(TAG, "房屋图斑删除：houseDelete" + coor + "----" + houseJson);
        // The confirmation dialog has to be shown from the UI thread, while this method is entered
        // from the page's bridge thread.
        MainMapWebMapActivity2.this.runOnUiThread(() -> DeleteTipDialog.showTipDialog(MainMapWebMapActivity2.this, "fwscyy", (reason, otherReason) -> {
            // The map selection is reset as soon as the user confirms, before the delete request
            // is made.
            webView.loadUrl("javascript:reset();");
            try {
                JSONObject jsonObject = new JSONObject(houseJson);
                String bh = String.valueOf(jsonObject.get("bh"));
                String fwlb = String.valueOf(jsonObject.get("fwlb"));
                // The house must have been queried first. Without a stored result for bh,
                // getObject throws, and the catch shows "删除失败".
                WebCommonBean commonBean = mQueryResults.get(bh);
                HouseInfoBean infoBean = (HouseInfoBean) commonBean.getObject();
                Observable<? extends ApiResult> deleteObservable;
                if (HouseUrlManager.OFFLINE) {
                    HashMap<String, String> resultParam = new HashMap<>();
                    // Offline deletion sends the full stored record. For a feature from a "his"
                    // layer that is the historical bean plus coor; otherwise it is the current
                    // bean. scyy and qtscyy are put last, so they override fields of the same
                    // name.
                    if (commonBean.isHis()) {
                        Map<String, String> params = MapUtil.objectToMap2(infoBean.getHis(), false);
                        params.put("coor", coor);
                        resultParam.putAll(params);
                    } else {
                        resultParam.putAll(MapUtil.objectToMap2(infoBean.getReal(), false));
                    }
                    resultParam.put("scyy", reason);
                    resultParam.put("qtscyy", otherReason);
                    deleteObservable = new HouseOfflineRepository().deleteHouse(resultParam);
                } else {
                    deleteObservable = new HouseRepository().deleteHouse(fwlb, bh, reason, otherReason);
                }
                deleteObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                    if (result != null && result.isSuccess()) {
                        ToastUtil.shortToast(MainMapWebMapActivity2.this, "删除成功");
                        // Type 1 matches the addMyUploadBh(bh, 1) used when a house is added
                        // offline.
                        MyUploadLayerRefreshManager.getInstance().removeUploadBh(bh, 1);
                        EventBus.getDefault().post(new RefreshListEven());
                        setResult(RESULT_FIRST_USER);
                    } else {
                        ToastUtil.shortToast(MainMapWebMapActivity2.this, "删除失败:" + (result == null ? "请重试" : result.getMessage()));
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    ToastUtil.shortToast(MainMapWebMapActivity2.this, "删除失败");
                });
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.shortToast(MainMapWebMapActivity2.this, "删除失败");
            }
        }));

    }

    /***
     * 删除道路
     * @param houseJson
     */
    @JavascriptInterface
    public void roadDelete(final String coor, final String houseJson) {
        LogUtil.d(TAG, "道路图斑删除：roadDelete" + coor + "----" + houseJson);
        MainMapWebMapActivity2.this.runOnUiThread(() -> DeleteTipDialog.showTipDialog(MainMapWebMapActivity2.this, "dlscyy", (reason, otherReason) -> {

            webView.loadUrl("javascript:reset();");
            try {
                JSONObject jsonObject = new JSONObject(houseJson);
                // opt("status") returns null when the key is missing, so toString throws and the
                // catch reports a failed delete.
                int status = Integer.valueOf(jsonObject.opt("status").toString());
                String bh = String.valueOf(jsonObject.get("bh"));
                WebCommonBean commonBean = mQueryResults.get(bh);
                RoadInfoDetail infoBean = (RoadInfoDetail) commonBean.getObject();
                Observable<ApiResult<String>> deleteObservable;
                if (HouseUrlManager.OFFLINE) {
                    HashMap<String, String> resultParam = new HashMap<>();
                    Map<String, String> sectionParam = new HashMap<>();
                    Map<String, String> facilityParam = new HashMap<>();

                    Map<String, String> params = MapUtil.objectToMap2(infoBean.getReal(), false);
                    Map<String, String> sectionBean = MapUtil.objectToMap2(infoBean.getRfs(), false);

                    resultParam.put("coor", coor);
                    // geom is read with get, so house JSON without geom throws here and the
                    // deletion is reported as failed.
                    String geom = jsonObject.get("geom").toString();
                    resultParam.put("geom", geom);

                    resultParam.putAll(params);
                    resultParam.put("scyy", reason);
                    resultParam.put("qtscyy", otherReason);
                    if (sectionBean != null) {
                        resultParam.putAll(sectionBean);
                       }
                    // Section and facility lists are stored as JSON text because the parameter map
                    // only holds strings.
                    if (infoBean.getRoadSectionList() != null && infoBean.getRoadSectionList().size() > 0) {
                        resultParam.put("roadSectionList", GsonUtils.getJson(infoBean.getRoadSectionList()));
                    }
                    if (infoBean.getRoadFacilityList() != null && infoBean.getRoadFacilityList().size() > 0) {
                        resultParam.put("roadFacilityList", GsonUtils.getJson(infoBean.getRoadFacilityList()));
                    }
                    deleteObservable = new RoadOfflineRepository().deleteRoad(resultParam);
                } else {
                    deleteObservable = new RoadRepository().deleteRoad(bh, status, reason, otherReason);
                }
                deleteObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResult<String>>() {
                    @Override
                    public void accept(ApiResult<String> result) throws Exception {
                        if (result != null && result.isSuccess()) {
                            ToastUtil.shortToast(MainMapWebMapActivity2.this, "删除成功");
                            MyUploadLayerRefreshManager.getInstance().removeUploadBh(bh, 2);
                            EventBus.getDefault().post(new RefreshListEven(ObjectType.ROAD));
                            setResult(RESULT_FIRST_USER);
                        } else {
                            ToastUtil.shortToast(MainMapWebMapActivity2.this, "删除失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        ToastUtil.shortToast(MainMapWebMapActivity2.this, "删除失败");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.shortToast(MainMapWebMapActivity2.this, "删除失败");
            }
        }));
    }

    /***
     * 删除桥梁
     * @param houseJson
     */
    @JavascriptInterface
    public void bridgeDelete(final String coor, final String houseJson) {
        LogUtil.d(TAG, "桥梁图斑删除：" + coor + "----" + houseJson);
        MainMapWebMapActivity2.this.runOnUiThread(() -> DeleteTipDialog.showTipDialog(MainMapWebMapActivity2.this, "qlscyy", (reason, otherReason) -> {

            webView.loadUrl("javascript:reset();");
            try {
                JSONObject jsonObject = new JSONObject(houseJson);
                String bh = String.valueOf(jsonObject.get("bh"));
                WebCommonBean commonBean = mQueryResults.get(bh);
                BridgeInfoBean infoBean = (BridgeInfoBean) commonBean.getObject();
                Observable<? extends ApiResult> deleteObservable;
                if (HouseUrlManager.OFFLINE) {
                    HashMap<String, String> resultParam = new HashMap<>();
                    resultParam.put("coor", coor);
                    String geom = jsonObject.get("geom").toString();
                    resultParam.put("geom", geom);
                    resultParam.put("scyy", reason);
                    resultParam.put("qtscyy", otherReason);

                    Map<String, String> params = MapUtil.objectToMap2(infoBean.getReal(),false);
                    resultParam.putAll(params);
                    deleteObservable = new BridgeOfflineRepository().deleteBridge(resultParam);
                } else {
                    deleteObservable = new BridgeRepository().deleteBridge(bh, reason, otherReason);
                }
                deleteObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                    if (result != null && result.isSuccess()) {
                        ToastUtil.shortToast(MainMapWebMapActivity2.this, "删除成功");
                        MyUploadLayerRefreshManager.getInstance().removeUploadBh(bh, 3);
                        EventBus.getDefault().post(new RefreshListEven(ObjectType.BRIDGE));
                        setResult(RESULT_FIRST_USER);
                    } else {
                         ToastUtil.shortToast(MainMapWebMapActivity2.this, "删除失败:" + (result == null ? "请重试" : result.getMessage()));
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    ToastUtil.shortToast(MainMapWebMapActivity2.this, "删除失败");
                });
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.shortToast(MainMapWebMapActivity2.this, "删除失败");
            }
        }));
    }

    /***
     * 删除供水管线
     * @param houseJson
     */
    @JavascriptInterface
    public void deleteWaterPipe(final String coor, final String houseJson) {
        LogUtil.d(TAG, "供水管线图斑删除：deleteWaterPipe：" + coor + "----" + houseJson);
        try {
            JSONObject jsonObject = new JSONObject(houseJson);
            String bh = String.valueOf(jsonObject.get("bh"));
            WebCommonBean commonBean = mQueryResults.get(bh);
            WatPipeInfoBean infoBean = (WatPipeInfoBean) commonBean.getObject();
            Observable<ApiResult<String>> deleteObservable;
            if (HouseUrlManager.OFFLINE) {
                HashMap<String, String> resultParam = new HashMap<>();
                Map<String, String> params = MapUtil.objectToMap2(infoBean.getReal(), false);

                resultParam.put("coor", coor);
                String geom = jsonObject.get("geom").toString();
                resultParam.put("geom", geom);

                resultParam.putAll(params);

                deleteObservable = new WatPipeOfflineRepository().deleteWaterPipe(resultParam);
            } else {
                deleteObservable = new WatPipeRepository().deleteWaterPipe(bh);
            }
            deleteObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResult<String>>() {
                @Override
                public void accept(ApiResult<String> result) throws Exception {
                    if (result != null && result.isSuccess()) {
                        ToastUtil.shortToast(MainMapWebMapActivity2.this, "删除成功");
                        EventBus.getDefault().post(new RefreshListEven(ObjectType.WATERPIPE));
                        setResult(RESULT_FIRST_USER);
                    } else {
                        ToastUtil.shortToast(MainMapWebMapActivity2.this, "删除失败:" + (result == null ? "请重试" : result.getMessage()));
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    throwable.printStackTrace();
                    ToastUtil.shortToast(MainMapWebMapActivity2.this, "删除失败");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.shortToast(MainMapWebMapActivity2.this, "删除失败");
        }
    }

    /***
     * 全部查询完成后，把结果回调给h5
     */
    private void sendQueryResults() {
        // Each query callback, success or failure, calls this exactly once per bean, and results
        // go to the page only on the last call. With three beans, calls one and two move
        // queryIndex from 1 to 3, and the third call, with queryIndex equal to queryTotal, sends
        // everything. A callback path that skipped this call would leave the page without any
        // results.
        if (queryIndex < queryTotal) {
            queryIndex++;
        } else {
            List<WebCommonBean> results = new ArrayList<>();
            // mQueryResults is keyed by bh, so two beans with the same bh leave a single entry.
            // The page then gets fewer results than beans were queried, while the counter still
            // advances once per callback.
            for (Map.Entry<String, WebCommonBean> entry : mQueryResults.entrySet()) {
                results.add(formatQueryResult(entry.getValue()));
            }
            // serializeNulls keeps null fields as explicit JSON nulls, so the page sees every key
            // even when its value is missing.
            String json = new GsonBuilder().serializeNulls().create().toJson(results);
            LogUtil.d(TAG, "完成查询，传递参数给h5：" + json);
            if (webView != null) {
                webView.loadUrl("javascript:getResults(" + json + ");");
            }
        }
    }
    /***
     * 格式化查询结果
     * @param commonBean
     * @return
     */
    private WebCommonBean formatQueryResult(WebCommonBean commonBean) {
        LogUtil.d(TAG, "格式化h5页使用的内容信息：fomatQueryToWeb:");
        // Failed results go to the page unchanged; only successful ones are rebuilt with formatted
        // content.
        if (commonBean.isSuccess()) {
            WebCommonBean webCommonBean = new WebCommonBean();
            webCommonBean.setSuccess(commonBean.isSuccess());
            webCommonBean.setMessage(commonBean.getMessage());
            webCommonBean.setHis(commonBean.isHis());
            Map<String, Object> content = null;
            HouseDetailBean houseDetailBean = null;
            RoadRealBean roadRealBean = null;
            BridgeDetailBean bridgeDetailBean = null;
            WatPipeDetailInfoBean watPipeDetailInfoBean = null;
            // Each case casts the stored object to the type of the repository that filled
            // mQueryResults. mQueryType is set by the query method that produced these results, so
            // the two must stay in step.
            switch (mQueryType) {
                case 1://房屋
                    HouseInfoBean houseInfoBean = (HouseInfoBean) commonBean.getObject();
                    houseDetailBean = houseInfoBean.getReal();
                    if (houseDetailBean != null) {
                        // Floor and household counts can arrive as decimal text such as "3.0", and
                        // everything from the dot on is cut, giving "3". This changes the bean
                        // stored in mQueryResults, so later getFloorCount calls parse the trimmed
                        // value.
                        if(houseDetailBean.getCs() != null && houseDetailBean.getCs().toString().contains(".")) {
                            String cs = houseDetailBean.getCs().toString();
                            String css = cs.substring(0,cs.indexOf("."));
                            houseDetailBean.setCs(css);
                        }
                        if(houseDetailBean.getDscs() != null && houseDetailBean.getDscs().toString().contains(".")) {
                            String dscs = houseDetailBean.getDscs().toString();
                            String dscss = dscs.substring(0,dscs.indexOf("."));
                            houseDetailBean.setDscs(dscss);
                        }
                        if(houseDetailBean.getDxcs() != null && houseDetailBean.getDxcs().toString().contains(".")) {
                            String dxcs = houseDetailBean.getDxcs().toString();
                            String dxcss = dxcs.substring(0,dxcs.indexOf("."));
                            houseDetailBean.setDxcs(dxcss);
                        }
                        if(houseDetailBean.getHouseholds() != null && houseDetailBean.getHouseholds().toString().contains(".")) {
                            String hohld = houseDetailBean.getHouseholds().toString();
                            String hohlds = hohld.substring(0,hohld.indexOf("."));
                            houseDetailBean.setHouseholds(hohlds);
                        }
                        Map<String, Object> properties = MapUtil.objectToMap(houseDetailBean,true);
                        properties.put("isHis", commonBean.isHis());
                        try {
                            String fwlb = String.valueOf(properties.get("fwlb"));
                            String houseType = String.valueOf(properties.get("houseType"));
                            String fwlx = String.valueOf(properties.get("fwlx"));
                            // houseLayerType picks the HouseMapChangeManage layout. fwlb "0130"
                            // gives 5 for houseType "2", then 3, 4 or 6 for fwlx "2", "3" or "4",
                            // and 2 otherwise. "0120" gives 1, and any other fwlb stays 0. Missing
                            // keys become the text "null" and fall through to the defaults.
                            int houseLayerType = 0;
                            if (StringUtil.isTwoStringEqual(fwlb,"0130")) {
                                if (StringUtil.isTwoStringEqual(houseType,"2")) {
                                    houseLayerType = 5;
                                }else if (StringUtil.isTwoStringEqual(fwlx, "2")) {
                                    houseLayerType = 3;
                                } else if (StringUtil.isTwoStringEqual(fwlx,"3")) {
                                    houseLayerType = 4;
                                }else if (StringUtil.isTwoStringEqual(fwlx,"4")) {
                                    houseLayerType = 6;
                                } else {
                                    houseLayerType = 2;
                                }
                            } else if (StringUtil.isTwoStringEqual(fwlb, "0120")) {
                                houseLayerType = 1;
                            }
                            HouseMapChangeManage houseMapChangeManage = HouseMapChangeManage.getInstant(this, houseLayerType, properties);
                            content = houseMapChangeManage.fomatData(properties);
                        }catch (Exception e) {
                            e.printStackTrace();
                            // If building the layout throws, it is rebuilt with layer type 1 so
                            // the page still gets content.
                            HouseMapChangeManage houseMapChangeManage = HouseMapChangeManage.getInstant(this, 1, properties);
                            content = houseMapChangeManage.fomatData(properties);
                        }
                        appendDistrictLabels(content);
                    } else {
                        // A successful call that carries no current bean is turned into a failure
                        // message for the page.
                        webCommonBean.setSuccess(false);
                        webCommonBean.setMessage("获取房屋详情失败:该条房屋记录已被删除");
                    }
                    break;
                case 2://道路
                    RoadInfoDetail roadInfoBean = (RoadInfoDetail) commonBean.getObject();
                    roadRealBean = roadInfoBean.getReal();
                    if (roadRealBean != null) {
                        Map<String, Object> properties = MapUtil.objectToMap(roadRealBean,true);
                        properties.put("isHis", commonBean.isHis());
                        RoadMapChangeManage roadMapChangeManage =  RoadMapChangeManage.getInstant(this);
                        content = roadMapChangeManage.fomatData(properties);
                        appendDistrictLabels(content);
                    } else {
                        webCommonBean.setSuccess(false);
                        webCommonBean.setMessage("获取道路详情失败:该条道路记录已被删除");
                    }
                    break;
                case 3://桥梁
                    BridgeInfoBean bridgeInfoBean = (BridgeInfoBean) commonBean.getObject();
                    bridgeDetailBean = bridgeInfoBean.getReal();
                    if (bridgeDetailBean != null) {
                        Map<String, Object> properties = MapUtil.objectToMap(bridgeDetailBean,true);
                        properties.put("isHis", commonBean.isHis());
                        BridgeMapChangeManage bridgeMapChangeManage = BridgeMapChangeManage.getInstant(this);
                        content = bridgeMapChangeManage.fomatData(properties);
                        appendDistrictLabels(content);
                    } else {
                        webCommonBean.setSuccess(false);
                        webCommonBean.setMessage("获取桥梁详情失败:该条桥梁记录已被删除");
                    }
                    break;
                case 4://供水管线
                    WatPipeInfoBean watInfoBean = (WatPipeInfoBean) commonBean.getObject();
                    watPipeDetailInfoBean = watInfoBean.getReal();
                    if (watPipeDetailInfoBean != null) {
                        Map<String, Object> properties = MapUtil.objectToMap(watPipeDetailInfoBean,true);
                        properties.put("isHis", commonBean.isHis());

                        WaterPipeChangeManager waterPipeChangeManager = WaterPipeChangeManager.getInstant(this);
                        content = waterPipeChangeManager.fomatData(properties);
                        appendDistrictLabels(content);
                    } else {
                        webCommonBean.setSuccess(false);
                        webCommonBean.setMessage("获取供水管线详情失败:该条供水管线记录已被删除");
                    }
                    break;
                default:
                    break;
            }
            webCommonBean.setContent(content);
            return webCommonBean;
        }
        else
            return commonBean;
    }
    /***
     * 添加行政区划名称
     * @param content
     */
    private void appendDistrictLabels(Map<String, Object> content) {
        try {
            String provinceLabel = dictRepository.getProvinceLabelByValue((String) content.get("province"));
            String cityLabel = dictRepository.getCityLabelByValue((String) content.get("city"));
            String xzqdmLabel = dictRepository.getXzqdmLabelByValue((String) content.get("xzqdm"));
            String town = dictRepository.getTownLabelByValue((String) content.get("town"));

            // The labels are joined without separators in province, city, district, town order.
            // Any failure, such as content being null, is logged and leaves xzqh unset.
            String xzqh = provinceLabel + cityLabel + xzqdmLabel + town;
            content.put("xzqh", xzqh);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 带保存的房屋合并
     * @param mergeHouses
     * @param address
     * @param houseJson
     * @param coor
     * @param area
     */
    @JavascriptInterface
    public void jumpHouseFormWithSave(String mergeHouses, String address, String houseJson, String coor, double area) {
        LogUtil.d(TAG, "带保存的跳转房屋表单：jumpHouseFormWithSave:" + houseJson + "--" + area + "--" + coor + "--" + mergeHouses);
        try {
            // The area measured from the polygon is preferred. The area sent by the page is used
            // only when the measurement is exactly 0.
            double houseArea = GeodesicUtils.geodesicAreas(coor);
            if (houseArea == 0.0) {
                houseArea = area;
            }
            JSONObject jsonObject = new JSONObject(houseJson);
            String bh = String.valueOf(jsonObject.get("bh"));
            int floorCount = getFloorCount(bh);
            // The footprint is scaled by the floor count, e.g. 120 m² and 3 floors give 360 m². A
            // count of 0 keeps the footprint area.
            if (floorCount != 0) {
                houseArea *= floorCount;
            }
            String fwbh = String.valueOf(jsonObject.optString("fwbh"));
            String fwlb = String.valueOf(jsonObject.optString("fwlb"));
            // opt returns null for a missing key, and String.valueOf turns that into "null". Any
            // value other than "2" is sent as "1".
            String houseType = String.valueOf(jsonObject.opt("houseType"));
            if (!TextUtils.equals("2", houseType)) {
                houseType = "1";
            }
            WebCommonBean commonBean = mQueryResults.get(bh);
            if (commonBean == null || commonBean.getObject() == null) {
                ToastUtil.shortToast(MainMapWebMapActivity2.this, "该房屋已被删除，无法进行调查编辑");
                // Every exit of this method reports 0 or 1 to the page through
                // notifySaveMergeFinish. This includes the cancel button of the confirmation
                // dialog and the merge result or error.
                notifySaveMergeFinish(0);
                return;
            }
            HouseInfoBean infoBean = (HouseInfoBean) commonBean.getObject();
            if (infoBean == null || infoBean.getReal() == null) {
                ToastUtil.shortToast(MainMapWebMapActivity2.this, "该房屋已被删除，无法进行调查编辑");
                notifySaveMergeFinish(0);
                return;
            }
            // An already surveyed house (status not 0) opened under a single add type must match
            // its category. fwlb "0130" expects add type 1, and any other fwlb expects add type 0.
            // On a mismatch the user must confirm the switch before anything is saved.
            if (infoBean.getReal().getStatus() != 0 && mAddTypes != null) {
                if (mAddTypes.size() == 1) {
                    boolean isSameType = true;
                    Integer clickType = mAddTypes.get(0);
                    boolean isCountry = StringUtil.isTwoStringEqual(fwlb, "0130");
                    if (isCountry) {
                        if (clickType != 1) {
                            isSameType = false;
                        }
                    } else if (clickType != 0) {
                        isSameType = false;
                    }
                    if (!isSameType) {
                        String tipMessage = "该房屋已被调查,且上次调查记录为"+(isCountry? "农村房屋" : "城镇房屋")+",继续调查将切换为"+(isCountry? "城镇房屋" : "农村房屋")+"并丢失部分调查信息，是否继续？";
                        final double finalArea = houseArea;
                        final String finalHouseType = houseType;
                        runOnUiThread(() -> DialogUtil.MessageBox(MainMapWebMapActivity2.this, "提醒", tipMessage,
                                (dialog, which) -> saveMergeAfterConfirm(mergeHouses, coor, finalArea, bh, infoBean,
                                        fwbh, fwlb, finalHouseType, dialog, which),
                                (dialog, which) -> onMergeDialogCancel(dialog, which)));
                        return;
                    }
                }
            }
            saveMerge(mergeHouses, 0, coor, houseArea, bh, infoBean.getReal().getStatus(), fwbh, fwlb, houseType);
        } catch (JSONException e) {
            e.printStackTrace();
            notifySaveMergeFinish(0);
            ToastUtil.shortToast(MainMapWebMapActivity2.this, "该房屋已被删除，无法进行调查编辑");
        }
    }

    private void saveMergeAfterConfirm(String mergeHouses, String coor, double area, String bh, HouseInfoBean infoBean,
                                       String fwbh, String fwlb, String houseType, DialogInterface dialog, int which) {
        saveMerge(mergeHouses, 0, coor, area, bh, infoBean.getReal().getStatus(), fwbh, fwlb, houseType);
    }

    private void onMergeDialogCancel(DialogInterface dialog, int which) {
        notifySaveMergeFinish(0);
    }

    /***
     * 保存房屋合并信息
     */
    private void saveMerge(String mergeHouses, int mergeMode, String coor, double area, String bh, int status,
                           String fwbh, String fwlb, String houseType) {
        LogUtil.d(TAG, "房屋保存合并信息：saveMerge:");
        // Both callers pass mergeMode 0.
        IHouseRepository houseRepository = HouseUrlManager.OFFLINE ? new HouseOfflineRepository() : new HouseRepository();
        Disposable disposable = houseRepository.houseMerge(this, bh, status, mergeHouses, mergeMode, area, coor, mTaskId, fwbh, fwlb, houseType)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onHouseMergeResult(result), throwable -> onHouseMergeError(throwable));
        compositeDisposable.add(disposable);
    }

    private void onHouseMergeResult(ApiResult result) throws Exception {
        if (result != null && result.isSuccess()) {
            // On success the lists are refreshed before the page is told the merge finished.
            EventBus.getDefault().post(new RefreshListEven());
            notifySaveMergeFinish(1);
        } else {
            notifySaveMergeFinish(0);
            if (result != null) {
                ToastUtil.shortToast(MainMapWebMapActivity2.this, result.getMessage());
            } else {
                ToastUtil.shortToast(MainMapWebMapActivity2.this, "房屋合并失败");
            }
        }
    }

    private void onHouseMergeError(Throwable throwable) throws Exception {
        ToastUtil.shortToast(MainMapWebMapActivity2.this, "房屋合并失败");
        notifySaveMergeFinish(0);
    }

    /***
     * 通知h5合并保存结果：1成功，0失败
     */
    private void notifySaveMergeFinish(int result) {
        // Methods called from the page run on a WebView background thread, and loadUrl has to run
        // on the UI thread, so the call is posted.
        runOnUiThread(() -> callSaveMergeFinish(result));
    }

    private void callSaveMergeFinish(int result) {
        webView.loadUrl("javascript:onSaveMergeHouseFinish(" + result + ");");
    }

    /***
     * 新增或修改房屋属性
     * @param isAdd
     * @param fwlb
     * @param address
     * @param houseJson
     * @param coor
     * @param area
     */
    @JavascriptInterface
    public void jumpHouseForm(boolean isAdd, final String fwlb, final String address, final String houseJson, final String coor, final double area) {
        jumpHouseForm(isAdd, fwlb, address, houseJson, coor, area, null);
    }

    /***
     * 新增或修改房屋属性
     * @param isAdd
     * @param fwlb
     * @param address
     * @param houseJson
     * @param coor
     * @param area
     */
    public void jumpHouseForm(boolean isAdd, final String fwlb, final String address, final String houseJson, final String coor, double area, WebHouseSplitBean splitBean) {
        LogUtil.d(TAG, "房屋跳转到表单：jumpHouseForm:" + coor + "----" + houseJson);
        double houseArea = GeodesicUtils.geodesicAreas(coor);
        if (houseArea == 0) {
            houseArea = area;
        }
        if (isAdd) {
            Observable<ApiResult<String>> observable;
            if (HouseUrlManager.OFFLINE) {
                HashMap<String, String> map = new HashMap<>();

                // Offline additions store the drawn shape as both coor and defaultCoor. A "0130"
                // house also gets houseType "1".
                map.put("tjfs", "3");
                map.put("coor", coor);
                map.put("defaultCoor", coor);
                map.put("taskId", mTaskId);
                map.put("fwlb", fwlb);

                if (StringUtil.isTwoStringEqual("0130",fwlb)) {
                    map.put("houseType","1");
                }
                observable = new HouseOfflineRepository().submitHouse(map, null, false, false, 3)
                        .observeOn(AndroidSchedulers.mainThread());
            } else {
                observable = new HouseRepository().addNewHouseWithoutProperty(coor, coor, mTaskId, String.valueOf(houseArea), "", "", fwlb);
            }
            Disposable disposable = observable.subscribe(new Consumer<ApiResult<String>>() {
                @Override
                public void accept(ApiResult<String> result) throws Exception {
                    if (result != null && result.isSuccess()) {
                        if(HouseUrlManager.OFFLINE) {
                            // Offline, the new bh from the result is registered with type 1 so the
                            // upload layer includes it.
                            String bh = result.getData();
                            MyUploadLayerRefreshManager.getInstance().addMyUploadBh(bh, 1);
                        }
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
                JSONObject jsonObject = new JSONObject(houseJson);
                // get throws for a missing bh or fwlb, which shows the "deleted" toast.
                final String bh = String.valueOf(jsonObject.get("bh"));
                final String fwlbStr = String.valueOf(jsonObject.get("fwlb"));
                final String fwbh = String.valueOf(jsonObject.optString("fwbh"));
                WebCommonBean commonBean = mQueryResults.get(bh);
                if (commonBean == null || commonBean.getObject() == null) {
                    ToastUtil.shortToast(MainMapWebMapActivity2.this, "该房屋已被删除，无法进行调查编辑");
                    return;
                }

                HouseInfoBean infoBean = (HouseInfoBean) commonBean.getObject();
                if (infoBean == null || infoBean.getReal() == null) {
                    ToastUtil.shortToast(MainMapWebMapActivity2.this, "该房屋已被删除，无法进行调查编辑");
                    return;
                }

                final HouseInfoBean finishHouseInfoBean = infoBean;
                int curStatus = finishHouseInfoBean.getReal().getStatus();
                // This is the same category check as in jumpHouseFormWithSave. A surveyed house
                // opened under one add type must pair "0130" with 1 and other fwlb with 0, or the
                // user confirms the switch.
                if (curStatus != 0&& mAddTypes != null) {

                    int mAddTypesSize = mAddTypes.size();

                    if (mAddTypesSize == 1) {
                        boolean isSameType = true;
                        Integer clickType = mAddTypes.get(0);
                        boolean isCountry = StringUtil.isTwoStringEqual(fwlbStr, "0130");
                        if (isCountry) {
                            if (clickType != 1) {
                                isSameType = false;
                            }
                        }else {
                            if (clickType != 0)
                                isSameType = false;
                        }


                        if (!isSameType) {
                            String tipMessage = "该房屋已被调查,且上次调查记录为"+(isCountry? "农村房屋" : "城镇房屋")+",继续调查将切换为"+(isCountry? "城镇房屋" : "农村房屋")+"并丢失部分调查信息，是否继续？";

                            final String finishFwlbStr = fwlbStr;
                            final String coorFinal = coor;
                            final double fincalArea = houseArea;
                            final WebCommonBean finalWebCommonBean = commonBean;
                            runOnUiThread(() -> DialogUtil.MessageBox(MainMapWebMapActivity2.this, "提醒",
                                    tipMessage,
                                    (dialog, which) -> saveHouseFormAfterConfirm(bh, finishFwlbStr, finishHouseInfoBean, isAdd, coorFinal, address,
                                            fincalArea, splitBean, fwbh, finalWebCommonBean, dialog, which),
                                    (dialog, which) -> onDialogDismiss(dialog, which)));

                            return;
                        }
                    }
                }
                Intent intent = createHouseFormIntent(bh, fwlbStr, finishHouseInfoBean, isAdd, coor, address, houseArea, splitBean,fwbh);
                jumpToForm(intent, commonBean.isHis());
            } catch (JSONException e) {
                ToastUtil.shortToast(MainMapWebMapActivity2.this, "该房屋已被删除，无法进行调查编辑");
            }
        }
    }

    private static void onDialogDismiss(DialogInterface dialog, int which) {

    }

    private void saveHouseFormAfterConfirm(String bh, String finishFwlbStr, HouseInfoBean finishHouseInfoBean, boolean isAdd, String coorFinal,
                                           String address, double fincalArea, WebHouseSplitBean splitBean, String fwbh, WebCommonBean finalWebCommonBean,
                                           DialogInterface dialog, int which) {
        Intent intent = createHouseFormIntent(bh, finishFwlbStr, finishHouseInfoBean, isAdd, coorFinal, address, fincalArea, splitBean,fwbh);
        jumpToForm(intent, finalWebCommonBean.isHis());
    }

    /***
     *  图属分离、只编辑模式
     * 修改房屋属性
     * @param coor
     * @param houseJson
     */
    @JavascriptInterface
    public void jumpHouseEdit(final String coor, final String houseJson) {
        LogUtil.d(TAG, "图属分离、只编辑模式：jumpHouseEdit:" + coor + "----" + houseJson);
        try {
            JSONObject jsonObject = new JSONObject(houseJson);
            String bh = String.valueOf(jsonObject.get("bh"));
            String fwlb = String.valueOf(jsonObject.get("fwlb"));
            String fwhb = String.valueOf(jsonObject.optString("fwbh"));
            Object statusO = jsonObject.opt("status");
            // The extras go on the IntentLike holder, the same holder initArguments reads from,
            // not on the Intent.
            Intent intent = new Intent(this, MapWebEditActivity.class);
            IntentLike intentLike = IntentLike.getClearIntentLike();
            intentLike.putExtra("EXTRA_MAP_COOR", coor);
            ArrayList<Integer> addTypes = new ArrayList<Integer>();
            addTypes.add(0);
            intentLike.putExtra("EXTRA_ADDTYPES", addTypes);
            intentLike.putExtra("EXTRA_CS", getFloorCount(bh));
            intentLike.putExtra("bh", bh);
            intentLike.putExtra("EXTRA_ONLYEDIT_BH",fwhb);
            //图属分离、只编辑模式
            intentLike.putExtra("EXTRA_ISONLYEDIT", true);
            //房屋类别
            intentLike.putExtra("EXTRA_FWLB", fwlb);
            intentLike.putExtra("EXTRA_TASKID", mTaskId);
            //新增编辑的状态
            intentLike.putExtra("STATUS", statusO != null? statusO.toString() : "0");
            // In the country form, a "0130" house also passes the bh of each attached room. A bh
            // with no stored result throws here, and the "deleted" toast is shown.
            if (HouseUrlManager.IS_COUNTRY_FORM&&StringUtil.isTwoStringEqual("0130",fwlb)) {
                HouseDetailBean detailBean = ((HouseInfoBean)mQueryResults.get(bh).getObject()).getReal();
                if (detailBean != null && detailBean.getFzyfList() != null && detailBean.getFzyfList().size() > 0) {
                    List<HouseDetailBean> attachedHouseDetailBeans = detailBean.getFzyfList();
                    ArrayList<String> attachedHouseBhs = new ArrayList<>();
                    for (HouseDetailBean houseDetailBean:attachedHouseDetailBeans) {
                        attachedHouseBhs.add(houseDetailBean.getBh());
                    }
                    intentLike.putExtra("EXTRA_ATTACHEDHOUSEIDARR", attachedHouseBhs);
                }
            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.shortToast(MainMapWebMapActivity2.this, "该房屋已被删除，无法进行调查编辑");
        }
    }

    /***
     *  图属分离、只编辑模式
     * 修改道路
     * @param coor
     * @param houseJson
     */
    @JavascriptInterface
    public void jumpRoadEdit(final String coor, final String houseJson) {
        LogUtil.d(TAG, "图属分离、只编辑模式：jumpRoadEdit:" + coor + "----" + houseJson);
        try {
            Intent intent = new Intent(this, MapWebEditActivity.class);

            IntentLike intentLike = IntentLike.getClearIntentLike();
            ArrayList<Integer> addTypes = new ArrayList<Integer>();
            addTypes.add(2);
            JSONObject jsonObject = new JSONObject(houseJson);
            Object statusObj = jsonObject.opt("status");
            String bh = String.valueOf(jsonObject.get("bh"));
            WebCommonBean commonBean = mQueryResults.get(bh);
            if (commonBean == null || commonBean.getObject() == null) {
                ToastUtil.shortToast(MainMapWebMapActivity2.this, "该道路已被删除，无法进行调查编辑");
                return;
            }
            List<RoadSectionDetailBean> roadSectionInfoBeans = ((RoadInfoDetail) commonBean.getObject()).getRoadSectionList();
            ArrayList<RoadSectionInfoBean> roadSectionBeans = new ArrayList<>();
            // Without stored sections, one section is built from the page's start_point and
            // end_point values. isNull also skips keys that hold JSON null.
            if (roadSectionInfoBeans == null || roadSectionInfoBeans.size() == 0) {
                RoadSectionInfoBean roadSectionInfoBean = new RoadSectionInfoBean();
                if (!jsonObject.isNull("start_point_name")) {
                    AGSelectParam startParam = SelectParamUtil.CreateRoadSelectParam(String.valueOf(jsonObject.get("start_point_name")), String.valueOf(jsonObject.get("start_point")), coor);
                    roadSectionInfoBean.setStartParam(startParam);
                }
                if (!jsonObject.isNull("end_point_name")) {
                    AGSelectParam endParam = SelectParamUtil.CreateRoadSelectParam(String.valueOf(jsonObject.get("end_point_name")), String.valueOf(jsonObject.get("end_point")), coor);
                    roadSectionInfoBean.setEndParam(endParam);
                }
                roadSectionBeans.add(roadSectionInfoBean);
            } else {
                for (RoadSectionDetailBean roadSectionDetailBean: roadSectionInfoBeans) {
                    RoadSectionInfoBean roadSectionInfoBean = new RoadSectionInfoBean();
                    roadSectionInfoBean.setId(roadSectionDetailBean.getId());
                    AGSelectParam startParam = SelectParamUtil.CreateRoadSelectParam(roadSectionDetailBean.getQdmc(), roadSectionDetailBean.getQdzb(), roadSectionDetailBean.getPoints());
                    roadSectionInfoBean.setStartParam(startParam);
                    AGSelectParam endParam = SelectParamUtil.CreateRoadSelectParam(roadSectionDetailBean.getZdmc(), roadSectionDetailBean.getZdzb(), roadSectionDetailBean.getPoints());
                    roadSectionInfoBean.setEndParam(endParam);
                    roadSectionInfoBean.setDcLength(roadSectionDetailBean.getDcLength());
                    roadSectionInfoBean.setIsMain(roadSectionDetailBean.getIsMain());
                    roadSectionInfoBean.setPoints(roadSectionDetailBean.getPoints());
                    roadSectionBeans.add(roadSectionInfoBean);
                }
            }
            intentLike.putExtra("EXTRA_MAP_COOR", coor);
            intentLike.putExtra("EXTRA_ADDTYPES", addTypes);
            intentLike.putExtra("EXTRA_ISONLYEDIT", true);
            intentLike.putExtra("bh", bh);
            intentLike.putExtra("EXTRA_TASKID", mTaskId);
            intentLike.putExtra("STATUS", statusObj != null? statusObj.toString() : "0");
            // The sections are sorted before being handed to the edit page.
            intentLike.putExtra("EXTRA_MAP_SECTION_LIST", (ArrayList<RoadSectionInfoBean>) RoadUtils.sortRoadSectionInfoBean(roadSectionBeans));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     *  图属分离、只编辑模式
     * 修改桥梁
     * @param coor
     * @param houseJson
     */
    @JavascriptInterface
    public void jumpBridgeEdit(final String coor, final String houseJson) {
        LogUtil.d(TAG, "图属分离、只编辑模式：jumpBridgeEdit:" + coor + "----" + houseJson);
        try {
            JSONObject jsonObject = new JSONObject(houseJson);
            String bh = String.valueOf(jsonObject.get("bh"));
            Object statusObj = jsonObject.opt("status");
            Intent intent = new Intent(this, MapWebEditActivity.class);

            IntentLike intentLike = IntentLike.getClearIntentLike();
            intentLike.putExtra("STATUS", statusObj != null? statusObj.toString() : "0");
            intentLike.putExtra("EXTRA_MAP_COOR", coor);
            //   图属分离、只编辑模式 只需要编辑模式
            intentLike.putExtra("EXTRA_READONLY", false);
            intentLike.putExtra("EXTRA_ISONLYEDIT", true);
            ArrayList<Integer> addTypes = new ArrayList<Integer>();
            addTypes.add(3);
            intentLike.putExtra("EXTRA_ADDTYPES", addTypes);
            intentLike.putExtra("bh", bh);
            intentLike.putExtra("EXTRA_TASKID", mTaskId);
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     *  图属分离、只编辑模式
     * 修改供水管线
     * @param coor
     * @param houseJson
     */
    @JavascriptInterface
    public void jumpWaterpipeEdit(final String coor, final String houseJson) {
        LogUtil.d(TAG, "图属分离、只编辑模式：jumpBridgeEdit:" + coor + "----" + houseJson);
        try {
            JSONObject jsonObject = new JSONObject(houseJson);
            String bh = String.valueOf(jsonObject.get("bh"));
            Object statusObj = jsonObject.opt("status");
            Intent intent = new Intent(this, MapWebEditActivity.class);

            IntentLike intentLike = IntentLike.getClearIntentLike();
            intentLike.putExtra("STATUS", statusObj != null? statusObj.toString() : "0");
            intentLike.putExtra("EXTRA_MAP_COOR", coor);
            //   图属分离、只编辑模式 只需要编辑模式
            intentLike.putExtra("EXTRA_READONLY", false);
            intentLike.putExtra("EXTRA_ISONLYEDIT", true);
            ArrayList<Integer> addTypes = new ArrayList<Integer>();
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
     * 新增或修改桥梁属性
     * @param coor
     * @param houseJson
     */
    @JavascriptInterface
    public void jumpBridgeForm(boolean isAdd, String address, final String from_point, final String from_address, final String house_point, final String to_address, final String houseJson, final String coor, final double length, final String sf, String name) {
        LogUtil.d(TAG, "桥梁跳转到表单：jumpBridgeForm:");
        if (isAdd) {
            Gson gson = new Gson();
            HashMap<String, String> map = new HashMap<>();
            map.put("coor",coor);
            try {
                // The bridge length is sent as given with two decimals, e.g. 123.456 gives
                // "123.46". Road and water pipe lengths are divided by 1000 first.
                map.put("qlzc", String.format("%.2f", length));
            }catch (Exception e) {
                e.printStackTrace();
            }
            IBridgeRepository repository = new BridgeRepository();
            // The submission mode is 3 offline and 2 online.
            Disposable disposable = (HouseUrlManager.OFFLINE ? new BridgeOfflineRepository() : repository)
                    .submitBridge(map, null, false, false, HouseUrlManager.OFFLINE ? 3 : 2)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ApiResult<String>>() {
                        @Override
                        public void accept(ApiResult<String> result) throws Exception {
                            if (result != null && result.isSuccess()) {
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
            compositeDisposable.add(disposable);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(houseJson);
                String bh = String.valueOf(jsonObject.get("bh"));
                WebCommonBean commonBean = mQueryResults.get(bh);
                if (commonBean == null || commonBean.getObject() == null) {
                    ToastUtil.shortToast(MainMapWebMapActivity2.this, "该桥梁已被删除，无法进行调查编辑");
                    return;
                }
                BridgeInfoBean infoBean = (BridgeInfoBean) commonBean.getObject();
                if (infoBean == null || infoBean.getReal() == null) {
                    ToastUtil.shortToast(MainMapWebMapActivity2.this, "该桥梁已被删除，无法进行调查编辑");
                    return;
                }
                Intent intent = createBridgeFormIntent(bh, infoBean, isAdd, coor, length);
                jumpToForm(intent, commonBean.isHis());
            } catch (JSONException e) {
                ToastUtil.shortToast(MainMapWebMapActivity2.this, "该桥梁已被删除，无法进行调查编辑");
            }
        }
    }

    /**
     * 新增或修改道路属性
     * @param coor
     * @param houseJson
     */
    @JavascriptInterface
    public void jumpRoadForm(boolean isAdd,String address,final String from_point, final String from_address, final String house_point, final String to_address, final String houseJson, final String coor, final double length) {
        LogUtil.d(TAG, "道路跳转到表单：jumpRoadForm:");
        if (isAdd) {
            Gson gson = new Gson();
            HashMap<String, String> map = new HashMap<>();
            List<JsonObject> roadSections = new ArrayList<>();
            JsonObject jsonObject = new JsonObject();
            // Start and end names are added only when the page sent address JSON; the points are
            // always added.
            if (StringUtil.isNotNull(from_address)) {
                DetailAddress startAddress = gson.fromJson(from_address, DetailAddress.class);
                map.put("qdmc", startAddress.getDetailAddress());
                jsonObject.addProperty("qdmc",startAddress.getDetailAddress());
            }
            if (StringUtil.isNotNull(to_address)) {
                DetailAddress endAddress = gson.fromJson(to_address, DetailAddress.class);
                map.put("zdmc", endAddress.getDetailAddress());
                jsonObject.addProperty("zdmc",endAddress.getDetailAddress());
            }
            map.put("qdzb", from_point);
            map.put("zdzb", house_point);
            jsonObject.addProperty("qdzb",from_point);
            jsonObject.addProperty("zdzb", house_point);
            map.put("coor",coor);
            jsonObject.addProperty("coor",coor);
            jsonObject.addProperty("sfjfhx","0");
            try {
                // The length is divided by 1000 and kept to two decimals, e.g. 2345.6 gives
                // "2.35".
                map.put("dlzc", String.format("%.2f", length / 1000));
                jsonObject.addProperty("sectionLength", String.format("%.2f", length / 1000));
            }catch (Exception e) {
            }
            roadSections.add(jsonObject);
            // The single section is sent as a one-element JSON array under roadSection.
            map.put("roadSection",gson.toJson(roadSections));
            Disposable disposable = (HouseUrlManager.OFFLINE ? new RoadOfflineRepository() : new RoadRepository())
                    .submitRoadInfo(map, null, 1, false, HouseUrlManager.OFFLINE ? 3 : 2)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ApiResult<String>>() {
                        @Override
                        public void accept(ApiResult<String> result) throws Exception {
                            if (result != null && result.isSuccess()) {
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
            compositeDisposable.add(disposable);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(houseJson);
                String bh = String.valueOf(jsonObject.get("bh"));
                WebCommonBean commonBean = mQueryResults.get(bh);
                if (commonBean == null || commonBean.getObject() == null) {
                    ToastUtil.shortToast(MainMapWebMapActivity2.this, "该道路已被删除，无法进行调查编辑");
                    return;
                }
                RoadInfoDetail infoBean = (RoadInfoDetail) commonBean.getObject();
                if (infoBean == null || infoBean.getReal() == null) {
                    ToastUtil.shortToast(MainMapWebMapActivity2.this, "该道路已被删除，无法进行调查编辑");
                    return;
                }
                Intent intent = createRoadFormIntent(bh, infoBean, isAdd, from_point, from_address, house_point, to_address, coor, length);
                jumpToForm(intent, commonBean.isHis());
            } catch (JSONException e) {
                ToastUtil.shortToast(MainMapWebMapActivity2.this, "该道路已被删除，无法进行调查编辑");
            }
        }
    }

    /***
     * 新增或修改供水管线属性
     * @param coor
     * @param houseJson
     */
    @JavascriptInterface
    public void jumpWaterPipeForm(boolean isAdd, String address, final String from_point, final String from_address, final String house_point, final String to_address, final String houseJson, final String coor, final double length, final String sf, String name) {
        LogUtil.d(TAG, "供水管线跳转到表单：jumpWaterPipeForm:");
        if (isAdd) {
            Gson gson = new Gson();
            HashMap<String, String> map = new HashMap<>();
            map.put("coor",coor);
            try {
                map.put("gxcd", String.format("%.2f", length / 1000));

            }catch (Exception e) {
                e.printStackTrace();
            }
            IWatPipeRepository repository = new WatPipeRepository();
            IWatPipeRepository submitRepository = HouseUrlManager.OFFLINE ? new WatPipeOfflineRepository() : repository;
            // The map is built fresh above, so gxlx is always set to "1" here.
            if (map.get("gxlx") == null) {
                map.put("gxlx", "1");
            }

            Disposable disposable = submitRepository.submitWaterPipe(map, new HashMap<>(), false, false,
                    HouseUrlManager.OFFLINE ? 3 : 2)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ApiResult<String>>() {
                        @Override
                        public void accept(ApiResult<String> result) throws Exception {
                            if (result != null && result.isSuccess()) {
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
            compositeDisposable.add(disposable);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(houseJson);
                String bh = String.valueOf(jsonObject.get("bh"));
                WebCommonBean commonBean = mQueryResults.get(bh);
                if (commonBean == null || commonBean.getObject() == null) {
                    ToastUtil.shortToast(MainMapWebMapActivity2.this, "该供水管线已被删除，无法进行调查编辑");
                    return;
                }
                WatPipeInfoBean infoBean = (WatPipeInfoBean) commonBean.getObject();
                if (infoBean == null || infoBean.getReal() == null) {
                    ToastUtil.shortToast(MainMapWebMapActivity2.this, "该供水管线已被删除，无法进行调查编辑");
                    return;
                }
                Intent intent = createWaterPipeFormIntent(bh, coor, infoBean);
                jumpToForm(intent, commonBean.isHis());
            } catch (JSONException e) {
                ToastUtil.shortToast(MainMapWebMapActivity2.this, "该供水管线已被删除，无法进行调查编辑");
            }
        }
    }


    /***
     * 进行房屋切割<br>
     * @param
     * @param houseJson
     */
    @JavascriptInterface
    public void jumpHouseCut(String cutType, final String cutLine, final String houseJson, String coor, final double area) {
        LogUtil.d(TAG, "跳转到房屋切割页：jumpHouseCut:");
        try {
            Intent intent = new Intent(this, MapWebEditActivity.class);
            IntentLike intentLike = IntentLike.getClearIntentLike();

            JSONObject jsonObject = new JSONObject(houseJson);
            String bh = String.valueOf(jsonObject.get("bh"));
            String fwlb = String.valueOf(jsonObject.get("fwlb"));

            intentLike.putExtra("EXTRA_CS", getFloorCount(bh));
            intentLike.putExtra("EXTRA_MAP_COOR", coor);
            ArrayList<Integer> addTypes = new ArrayList<Integer>();
            addTypes.add(0);
            intentLike.putExtra("EXTRA_ADDTYPES", addTypes);

            intentLike.putExtra("EXTRA_TASKID", mTaskId);
            intentLike.putExtra("EXTRA_MAP_USE_TYPE", 4);
            intentLike.putExtra("EXTRA_MAP_OTHERINFO", houseJson);
            intentLike.putExtra("bh", bh);
            if (HouseUrlManager.IS_COUNTRY_FORM&&StringUtil.isTwoStringEqual("0130",fwlb)) {
                HouseDetailBean detailBean = ((HouseInfoBean)mQueryResults.get(bh).getObject()).getReal();
                if (detailBean != null && detailBean.getFzyfList() != null && detailBean.getFzyfList().size() > 0) {
                    List<HouseDetailBean> attachedHouseDetailBeans = detailBean.getFzyfList();
                    ArrayList<String> attachedHouseBhs = new ArrayList<>();
                    for (HouseDetailBean houseDetailBean:attachedHouseDetailBeans) {
                        attachedHouseBhs.add(houseDetailBean.getBh());
                    }
                    intentLike.putExtra("EXTRA_ATTACHEDHOUSEIDARR", attachedHouseBhs);
                }
            }
            // The result comes back as 1004, and onActivityResult refreshes the map on RESULT_OK.
            startActivityForResult(intent, 1004);

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.shortToast(MainMapWebMapActivity2.this, "该房屋已被删除，无法进行调查编辑");
        }
    }

    /***
     * 获取层数
     * @param bh
     * @return
     */
    private int getFloorCount(String bh) {
        // Returns the cs field when it is set. Otherwise it returns the sum of the above-ground
        // and below-ground counts, e.g. dscs "5" and dxcs "1" give 6. It returns 0 when no house
        // record is stored for bh, or when a count is not a plain integer.
        int cs = 0;
        try {
            WebCommonBean commonBean = mQueryResults.get(bh);
            if (commonBean != null) {
                Object object = commonBean.getObject();
                if (object instanceof HouseInfoBean) {
                    HouseDetailBean houseDetailBean = ((HouseInfoBean) object).getReal();
                    if (houseDetailBean != null) {
                        String dscs = houseDetailBean.getDscs();
                        String dxcs = houseDetailBean.getDxcs();
                        String floorCount = houseDetailBean.getCs();
                        if (!TextUtils.isEmpty(floorCount))
                            cs = Integer.parseInt(floorCount);
                        else {
                            int aboveGroundFloors = 0;
                            int undergroundFloors = 0;
                            if (!TextUtils.isEmpty(dscs))
                                aboveGroundFloors = Integer.parseInt(dscs);
                            if (!TextUtils.isEmpty(dxcs))
                                undergroundFloors = Integer.parseInt(dxcs);
                            cs = aboveGroundFloors + undergroundFloors;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cs;
    }

    /***
     * 创建住房信息intent
     * @param bh
     * @param bean
     * @param fwlb
     * @param isAdd
     * @param coor
     * @return
     */
    private Intent createHouseFormIntent(String bh, String fwlb, HouseInfoBean bean, boolean isAdd, String coor, String address, double area, WebHouseSplitBean splitBean,String fwbh) {
        LogUtil.d(TAG, "生成跳转到房屋调查表单的intent：getHouseIntent:");

        // A task status of 2 opens the form with mode 3 and the flag false. Otherwise the flag is
        // true, with mode 2 for a house of status 1 and mode 1 for any other status.
        int taskStatus = MyTaskManager.getInstance().getStatus();
        Intent intent = null;
        String xzqdm = bean.getReal().getXzqdm();
        if (taskStatus == 2) {
            intent = HouseTableActivity.getIntent(MainMapWebMapActivity2.this, bh, fwlb, 3, false, xzqdm);
        } else {
            intent = HouseTableActivity.getIntent(MainMapWebMapActivity2.this, bh, fwlb, bean.getReal().getStatus() == 1 ? 2 : 1, true, xzqdm);
        }
        intent.putExtra("EXTRA_TASKID", mTaskId);
        // The add type is passed only when exactly one was given.
        if (mAddTypes != null && mAddTypes.size() == 1) {
            intent.putExtra("EXTRA_APPEAR_ISCITY", mAddTypes.get(0));
        }
        if (StringUtil.isNotNull(address)) {
            Gson gson = new Gson();
            DetailAddress detailAddress = gson.fromJson(address, DetailAddress.class);
            intent.putExtra("EXTRA_WEB_ADDRESS", detailAddress);
        }
        intent.putExtra("EXTRA_TASK_STATUS", mTaskStatus);
        intent.putExtra("EXTRA_SAMP_PASS", mSampPass);
        intent.putExtra("EXTRA_MAP_COOR", coor);
        intent.putExtra("EXTRA_MAP_AREA", area);
        intent.putExtra("EXTRA_APPEAR_DETAIL", bean);
        intent.putExtra("EXTRA_APPEAR_ISADD", isAdd);
        intent.putExtra("EXTRA_APPEAR_FWBH",fwbh);
        intent.putExtra("EXTRA_TASKID", mTaskId);
        intent.putExtra("EXTRA_TASK_ISSAMPLE", mIsSample);
        if (splitBean != null) {
            intent.putExtra("EXTRA_SPLIT_STEP",1);
            intent.putExtra("EXTRA_SPLIT_INFO",splitBean);
        }
        return intent;
    }

    /***
     * 创建桥梁intent
     * @param bh
     * @param bean
     * @param isAdd
     * @param coor
     * @return
     */
    private Intent createBridgeFormIntent(String bh, BridgeInfoBean bean, boolean isAdd, String coor, double area) {
        LogUtil.d(TAG, "生成跳转到桥梁调查表单的intent：getBridgeFormIntent:");
        Intent intent = null;
        int taskStatus = MyTaskManager.getInstance().getStatus();
        String xzqdm = bean.getReal().getXzqdm();
        if (taskStatus == 2) {
            intent = BridgeTableActivity.getIntent(MainMapWebMapActivity2.this, bh, "", 3, false, xzqdm);
        } else {
            intent = BridgeTableActivity.getIntent(MainMapWebMapActivity2.this, bh, "", bean.getReal() != null && bean.getReal().getStatus() != 0 ? 2 : 1, true, xzqdm);
        }
        intent.putExtra("EXTRA_TASK_STATUS", mTaskStatus);
        intent.putExtra("EXTRA_SAMP_PASS", mSampPass);
        intent.putExtra("EXTRA_TASKID", mTaskId);
        intent.putExtra("EXTRA_APPEAR_DETAIL", bean);
        intent.putExtra("EXTRA_MAP_COOR", coor);
        intent.putExtra("EXTRA_MAP_LENGTH", area);
        intent.putExtra("EXTRA_APPEAR_ISADD", isAdd);
        intent.putExtra("EXTRA_TASK_ISSAMPLE", mIsSample);
        return intent;
    }

    /***
     * 创建道路intent
     * @param bh
     * @param bean
     * @param isAdd
     * @param house_point
     * @return
     */
    private Intent createRoadFormIntent(String bh, RoadInfoDetail bean, boolean isAdd, String from_point, String from_address, String house_point, String to_address, String coor, double area) {
        LogUtil.d(TAG, "生成跳转到道路调查表单的intent：getRoadFormIntent:");
        Intent intent = null;
        int taskStatus = MyTaskManager.getInstance().getStatus();
        String xzqdm = bean.getReal().getXzqdm();
        if (taskStatus == 2) {
            intent = RoadFormActivity.getIntent(MainMapWebMapActivity2.this, bh, 3, false, null, xzqdm);
        } else {
            intent = RoadFormActivity.getIntent(MainMapWebMapActivity2.this, bh, 2, xzqdm);
        }
        IntentLike intentLike = IntentLike.getIntentLike();
        // A record without dlzc takes the drawn length divided by 1000, e.g. 1500 gives 1.5. The
        // facility manager gets that value rounded to two places, 1.50.
        if (bean.getReal().getDlzc() == null) {
            bean.getReal().setDlzc(area / 1000);
        }
        RoadFacilityManager.getInstance().setDlzc(Double.valueOf(String.format("%.2f", bean.getReal().getDlzc())));
        if(bean.getReal().getStatus() != null) {
            intentLike.putExtra("status", bean.getReal().getStatus());
        }else {
            intentLike.putExtra("status", 0);
        }
        try {
            String road_name = bean.getReal().getQdmc();
            String qdzb = bean.getReal().getQdzb();
            String zdmc = bean.getReal().getZdmc();
            String zdzb = bean.getReal().getZdzb();
            String points = SelectParamUtil.transformGeoStr(bean.getReal().getPoints());
            AGSelectParam startDetailAddress = null;
            AGSelectParam endDetailAddress = null;
            // Stored start and end names or coordinates take precedence. Only when all four are
            // empty are the page's points and addresses used.
            if (StringUtil.isNotNull(road_name) || StringUtil.isNotNull(qdzb) || StringUtil.isNotNull(zdmc) || StringUtil.isNotNull(zdzb)) {
                startDetailAddress = SelectParamUtil.CreateRoadSelectParam(road_name,qdzb,points);
                endDetailAddress = SelectParamUtil.CreateRoadSelectParam(zdmc,zdzb,points);
            }else{
                // 记录中没有起终点信息时，使用h5传入的起终点
                startDetailAddress = SelectParamUtil.createAGSelectParam("", SelectParamUtil.coorFormatToWKT(1,coor));
                endDetailAddress = SelectParamUtil.createAGSelectParam("", SelectParamUtil.coorFormatToWKT(1,coor));
                if (StringUtil.isNotNull(from_point) && from_point.contains(",")) {
                    String[] point = from_point.split(",");
                    try {
                        startDetailAddress.setX(Double.parseDouble(point[0]));
                        startDetailAddress.setY(Double.parseDouble(point[1]));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (StringUtil.isNotNull(from_address)) {
                    Gson gson = new Gson();
                    DetailAddress detailAddress = gson.fromJson(from_address, DetailAddress.class);
                    startDetailAddress.setDetailAddress(detailAddress);
                    startDetailAddress.setX(detailAddress.getX());
                    startDetailAddress.setY(detailAddress.getY());
                }
                if (StringUtil.isNotNull(house_point) && house_point.contains(",")) {
                    String[] point = house_point.split(",");
                    try {
                        endDetailAddress.setX(Double.parseDouble(point[0]));
                        endDetailAddress.setY(Double.parseDouble(point[1]));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (StringUtil.isNotNull(to_address)) {
                    Gson gson = new Gson();
                    DetailAddress detailAddress = gson.fromJson(to_address, DetailAddress.class);
                    endDetailAddress.setDetailAddress(detailAddress);
                    endDetailAddress.setX(detailAddress.getX());
                    endDetailAddress.setY(detailAddress.getY());
                }
            }

            intentLike.putExtra("startDetailAddress",startDetailAddress);
            intentLike.putExtra("endDetailAddress",endDetailAddress);
        }catch (Exception e) {
            e.printStackTrace();
        }
        intentLike.putExtra("EXTRA_TASK_STATUS", mTaskStatus);
        // Only EXTRA_SAMP_PASS is put on the Intent itself; the other values go to the IntentLike
        // holder.
        intent.putExtra("EXTRA_SAMP_PASS", mSampPass);
        intentLike.putExtra("EXTRA_TASKID", mTaskId);
        intentLike.putExtra("roadInfoDetail",bean);
        intentLike.putExtra("EXTRA_APPEAR_ISADD", isAdd);
        intentLike.putExtra("EXTRA_TASK_ISSAMPLE", mIsSample);
        return intent;
    }

    /***
     * 创建供水管线intent
     * @param bh
     * @param bean
     * @param coor
     * @return
     */
    private Intent createWaterPipeFormIntent(String bh, String coor, WatPipeInfoBean bean) {
        LogUtil.d(TAG, "生成跳转到供水管线调查表单的intent：getWaterPipeFormIntent ");

        Intent intent = null;
        int taskStatus = MyTaskManager.getInstance().getStatus();
        String xzqdm = bean.getReal().getXzqdm();
        if (taskStatus == 2) {
            intent = WatPipeTableActivity.getIntent(MainMapWebMapActivity2.this, bh, "","", 3, false, xzqdm);
        } else {
            intent = WatPipeTableActivity.getIntent(MainMapWebMapActivity2.this, bh, "","", bean.getReal() != null && bean.getReal().getStatus() != 0 ? 2 : 1, true, xzqdm);
        }
        intent.putExtra("EXTRA_TASK_STATUS", mTaskStatus);
        intent.putExtra("EXTRA_SAMP_PASS", mSampPass);
        intent.putExtra("EXTRA_TASKID", mTaskId);
        intent.putExtra("EXTRA_APPEAR_DETAIL", bean);
        intent.putExtra("EXTRA_MAP_COOR", coor);
        intent.putExtra("EXTRA_APPEAR_ISADD", false);
        intent.putExtra("EXTRA_TASK_ISSAMPLE", mIsSample);
        return intent;
    }

    /***
     * 跳转到调查表单页
     * @param intent
     */
    private void jumpToForm(Intent intent, boolean isHis) {
        LogUtil.d(TAG, "跳转到调查表单页：jumpToForm");
        if (intent != null) {
            // Forms return as 1003, and onActivityResult refreshes the map on RESULT_OK.
            startActivityForResult(intent, 1003);
        }
    }

    /***
     * 恢复
     */
    @JavascriptInterface
    public void resumeDelete(String bh, int type) {
        LogUtil.d(TAG, "恢复删除的调查记录：resumeDelete");
        HashMap<String, String> resumeParam = new HashMap<>();
        resumeParam.put("bh", bh);
        switch (type) {
            case 0:
            case 1: {
                IHouseRepository houseRepository = null;
                if (HouseUrlManager.OFFLINE) {
                    houseRepository = new HouseOfflineRepository();
                } else {
                    houseRepository = new HouseRepository();
                }

                // House type 1 is restored as "0130", and any other house type as "0110".
                resumeParam.put("buildType", type == 1 ? "0130" : "0110");
                houseRepository.revertDeletedHouse(resumeParam).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult result) throws Exception {
                        if (result != null && result.isSuccess()) {
                            ToastUtil.shortToast(MainMapWebMapActivity2.this, "恢复成功");
                            EventBus.getDefault().post(new RefreshListEven());
                        } else {
                            ToastUtil.shortToast(MainMapWebMapActivity2.this, "恢复失败:" + (result == null ? "请重试" : result.getMessage()));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        ToastUtil.shortToast(MainMapWebMapActivity2.this, "恢复失败");
                    }
                });
            }
            break;
            case 2: {
                IRoadRepository roadRepository = null;
                if (HouseUrlManager.OFFLINE) {
                    roadRepository = new RoadOfflineRepository();
                } else {
                    roadRepository = new RoadRepository();
                }
                roadRepository.revertDeletedRoad(resumeParam).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult result) throws Exception {
                        if (result != null && result.isSuccess()) {
                            ToastUtil.shortToast(MainMapWebMapActivity2.this, "恢复成功");
                            EventBus.getDefault().post(new RefreshListEven(ObjectType.ROAD));
                        } else {
                            ToastUtil.shortToast(MainMapWebMapActivity2.this, "恢复失败:" + (result == null ? "请重试" : result.getMessage()));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        ToastUtil.shortToast(MainMapWebMapActivity2.this, "恢复失败");
                    }
                });
            }
            break;
            case 3: {
                IBridgeRepository bridgeRepository = null;
                if (HouseUrlManager.OFFLINE) {
                    bridgeRepository = new BridgeOfflineRepository();
                } else {
                    bridgeRepository = new BridgeRepository();
                }
                bridgeRepository.revertDeletedBridge(resumeParam).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult result) throws Exception {
                        if (result != null && result.isSuccess()) {
                            ToastUtil.shortToast(MainMapWebMapActivity2.this, "恢复成功");
                            EventBus.getDefault().post(new RefreshListEven(ObjectType.BRIDGE));
                        } else {
                            ToastUtil.shortToast(MainMapWebMapActivity2.this, "恢复失败:" + (result == null ? "请重试" : result.getMessage()));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        ToastUtil.shortToast(MainMapWebMapActivity2.this, "恢复失败");
                    }
                });
            }
            break;
            case 7: {
                IWatPipeRepository watPipeRepository = null;
                if (HouseUrlManager.OFFLINE) {
                    watPipeRepository = new WatPipeOfflineRepository();
                } else {
                    watPipeRepository = new WatPipeRepository();
                }
                watPipeRepository.revertDeletedPipe(resumeParam).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult result) throws Exception {
                        if (result != null && result.isSuccess()) {
                            ToastUtil.shortToast(MainMapWebMapActivity2.this, "恢复成功");
                            EventBus.getDefault().post(new RefreshListEven(ObjectType.WATERPIPE));
                        } else {
                            ToastUtil.shortToast(MainMapWebMapActivity2.this, "恢复失败:" + (result == null ? "请重试" : result.getMessage()));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        ToastUtil.shortToast(MainMapWebMapActivity2.this, "恢复失败");
                    }
                });
            }
            break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMapEven(RefreshListEven even) {
        LogUtil.d(TAG, "刷新图层：onRefreshMapEven");
        LogUtil.e(even.type+"");
        // SAMPLE events do not reload the map. Other events hide the keyboard and refresh the
        // layers listed below. An event type not listed there sends an empty id list.
        if (even != null && even.type != ObjectType.SAMPLE) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null) {
                manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
            List<String> ids = new ArrayList<>();
            // These are the layer ids passed to the page's refresh function for each object type.
            if (even.type == ObjectType.CITY) {
                ids.add("211");
                ids.add("213");
            } else if (even.type == ObjectType.ROAD) {
                ids.add("1001");
                ids.add("1002");
                ids.add("1005");
                ids.add("1006");
            } else if (even.type == ObjectType.WATERPIPE) {
                ids.add("1009");
            } else if (even.type == ObjectType.BRIDGE) {
                ids.add("1003");
                ids.add("1004");
                ids.add("1005");
                ids.add("1006");
            }
            Gson gson = new Gson();
            webView.loadUrl("javascript:refresh(" + gson.toJson(ids) + ");");
        }
    }


    @Override
    public void onDestroy() {
        // super.onDestroy is wrapped so that an exception there cannot skip the EventBus cleanup
        // in finally.
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            // The string "back" is posted to any subscriber of String events once this screen
            // closes.
            EventBus.getDefault().post("back");
            // The shared task boundary is cleared on exit, except for screens opened with add type
            // 7, so the next map reads an empty boundary.
            if(mAddTypes != null) {
                if(!mAddTypes.contains(7)) {
                    TaskUtil.taskCoor = "";
                }
            }
        }
    }

    /**
     * 调查表单、房屋切割页面的返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the survey form (1003) or the cutting page (1004) triggers
        // a refresh; other returns leave the map as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1003://调查表单的返回
                    EventBus.getDefault().post(new RefreshListEven());
                    break;
                case 1004://房屋切割的返回
                    EventBus.getDefault().post(new RefreshListEven());
                    break;
                default:
                    break;
            }
        }
    }

    /***
     * 完成属性复用
     */
    @JavascriptInterface
    public void backHouseForm(String fwlb,String address, final String houseJson, final String coor, final double area) {
        LogUtil.d(TAG, "完成属性复用：backHouseForm：" + fwlb + "--" + address + "--" + houseJson + "--" + coor+"--"+area);
        Intent intent = new Intent();
        intent.putExtra("EXTRA_FWLB", fwlb);
        if (StringUtil.isNotNull(address)) {
            Gson gson = new Gson();
            DetailAddress detailAddress = gson.fromJson(address, DetailAddress.class);
            intent.putExtra("EXTRA_WEB_ADDRESS", detailAddress);
        }
        try {
            JSONObject jsonObject = new JSONObject(houseJson);
            String bh = String.valueOf(jsonObject.get("bh"));
            String.valueOf(jsonObject.get("fwlb"));

            WebCommonBean commonBean = mQueryResults.get(bh);
            // A house not present in the query results returns without setting a result, and the
            // screen stays open.
            if (commonBean == null || commonBean.getObject() == null) {
                ToastUtil.shortToast(MainMapWebMapActivity2.this, "该房屋已被删除，无法进行调查编辑");
                return;
            }
            HouseInfoBean infoBean = (HouseInfoBean) commonBean.getObject();
            Serializable fillDetail = infoBean;

            if (HouseUrlManager.IS_COUNTRY_FORM&&infoBean.getReal() != null) {
                // In the country form, a bh that differs from the record's own bh belongs to an
                // attached room, and the matching fzyfList entry is returned instead. If no entry
                // matches, the whole record is returned.
                if(!(StringUtil.isTwoStringEqual(infoBean.getReal().getBh(),bh))) { // 说明是附属用房
                    List<HouseDetailBean> attachedHouseDetailBeans = infoBean.getReal().getFzyfList();
                    if (attachedHouseDetailBeans != null && attachedHouseDetailBeans.size() > 0) {

                        HouseDetailBean curFzf = null;
                        for (HouseDetailBean houseDetailBean : attachedHouseDetailBeans) {
                            if (StringUtil.isTwoStringEqual(bh,houseDetailBean.getBh())) {
                                curFzf = houseDetailBean;
                                break;
                            }
                        }
                        if (curFzf != null) {
                            fillDetail = curFzf;
                        }
                    }
                }
            }
            intent.putExtra("EXTRA_APPEAR_DETAIL", fillDetail);

        } catch (JSONException e) {
            // On malformed JSON, a result is still returned, only without EXTRA_APPEAR_DETAIL.
            e.printStackTrace();
        }
        intent.putExtra("EXTRA_COOR", coor);
        intent.putExtra("EXTRA_AREA", area);
        setResult(RESULT_OK, intent);
        finish();
    }

    /***
     * h5回调，无需处理
     */
    @JavascriptInterface
    public void recall(int messageId, String params) {
    }
}
