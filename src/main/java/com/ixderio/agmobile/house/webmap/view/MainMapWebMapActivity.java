/*
 * Hosts a WebView map page for surveying houses, roads, bridges and water pipes, and answers the
 * page's JavaScript calls through its @JavascriptInterface methods. Launch arguments read from the
 * IntentLike holder fill layerInitBean and the filter map; initUrl picks the page and title from
 * the first survey kind, and loadData then hands the page a per-kind JSON config through initData.
 * Query calls from the page fetch each selected feature from an online or offline repository,
 * store one WebCommonBean per bh in webBeanMap, and post the whole batch back through getResults
 * once every item has reported. Later form, edit, split, merge and delete calls look their record
 * up in webBeanMap, so they depend on the latest query of that feature. Changes are announced as
 * RefreshListEven events on EventBus, which this activity also receives to tell the page which
 * layers to reload.
 */
package com.ixderio.agmobile.house.webmap.view;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.common.lib.sp.SharedPreferencesUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.mylocaltask.MyLocalTaskSurveyListActivity;
import com.ixderio.agmobile.house.offline.utils.TaskUtil;
import com.ixderio.agmobile.house.sample.model.SampleTaskBean;
import com.ixderio.agmobile.house.sample.view.SampleTaskObjListActivity;
import com.ixderio.agmobile.house.searchDialog.view.SearchAndRelevanceActivity;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.task.view.MyTaskCompleteStatusListActivity;
import com.ixderio.agmobile.house.uploadfacility.source.local.AttributesLocalDataSource;
import com.ixderio.agmobile.house.webmap.moudle.WebBridgeInitBean;
import com.ixderio.agmobile.house.webmap.moudle.WebCommonBean;
import com.ixderio.agmobile.house.webmap.moudle.WebHouseInitBean;
import com.ixderio.agmobile.house.webmap.moudle.WebLayerInitBean;
import com.ixderio.agmobile.house.webmap.moudle.WebRoadInitBean;
import com.ixderio.agmobile.house.webmap.moudle.WebWaterInitBean;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.manager.WebLayerRepository;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.util.IntentLike;
import com.ixderio.common.common.util.ProgressDialogUtil;
import com.ixderio.common.dict.AgDictRepository;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import com.ixderio.agmobile.common.lib.log.LogUtil;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.house.bridge.source.BridgeOfflineRepository;
import com.ixderio.agmobile.house.bridge.source.BridgeRepository;
import com.ixderio.agmobile.house.bridge.source.IBridgeRepository;
import com.ixderio.agmobile.house.sample.model.SampleTaskObjectBean;
import com.ixderio.agmobile.house.sample.source.SampleTaskRepository;
import com.ixderio.agmobile.house.sample.util.SampleUtils;
import com.ixderio.agmobile.house.uploadfacility.moudle.FileListBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseDetailBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseInfoBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseInspectorbuildingDangerBean;
import com.ixderio.agmobile.house.uploadfacility.source.HouseOfflineRepository;
import com.ixderio.agmobile.house.uploadfacility.source.HouseRepository;
import com.ixderio.agmobile.house.uploadfacility.source.IHouseRepository;
import com.ixderio.agmobile.house.webmap.moudle.WebQueryParamBean;
import com.google.gson.reflect.TypeToken;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONObject;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.house.bridge.moudle.BridgeDetailBean;
import com.ixderio.agmobile.house.bridge.moudle.BridgeInfoBean;
import com.ixderio.agmobile.house.road.moudle.RoadInfoDetail;
import com.ixderio.agmobile.house.road.moudle.RoadRealBean;
import com.ixderio.agmobile.house.road.moudle.RoadSectionDetailBean;
import com.ixderio.agmobile.house.road.source.IRoadRepository;
import com.ixderio.agmobile.house.road.source.RoadOfflineRepository;
import com.ixderio.agmobile.house.road.source.RoadRepository;
import com.ixderio.agmobile.house.uploadfacility.moudle.RefreshListEven;
import com.ixderio.agmobile.house.uploadfacility.util.MyUploadLayerRefreshManager;
import com.ixderio.agmobile.house.utils.DeleteTipDialog;
import com.ixderio.agmobile.house.waterpipe.moudle.WatPipeDetailInfoBean;
import com.ixderio.agmobile.house.waterpipe.moudle.WatPipeInfoBean;
import com.ixderio.agmobile.house.waterpipe.source.IWatPipeRepository;
import com.ixderio.agmobile.house.waterpipe.source.WatPipeOfflineRepository;
import com.ixderio.agmobile.house.waterpipe.source.WatPipeRepository;
import com.ixderio.common.common.util.MapUtil;
import com.ixderio.agmobile.house.utils.GsonUtils;
import com.ixderio.common.common.model.ObjectType;
import com.google.gson.GsonBuilder;
import com.ixderio.agmobile.house.bridge.util.BridgeMapChangeManage;
import com.ixderio.agmobile.house.road.util.RoadMapChangeManage;
import com.ixderio.agmobile.house.uploadfacility.util.HouseMapChangeManage;
import com.ixderio.agmobile.house.waterpipe.util.WaterPipeChangeManager;
import com.ixderio.agmobile.house.webmap.moudle.WebHouseSplitBean;
import com.ixderio.common.common.util.GeodesicUtils;
import java.util.Set;
import org.json.JSONException;
import com.ixderio.agmobile.house.road.moudle.MergeParams;
import com.ixderio.agmobile.house.road.moudle.RoadSectionInfoBean;
import com.ixderio.agmobile.house.road.moudle.SplitParams;
import com.ixderio.agmobile.house.road.util.RoadUtils;
import com.ixderio.agmobile.house.uploadfacility.util.SelectParamUtil;
import com.zhouyou.http.exception.ApiException;
import io.reactivex.ObservableSource;
import com.ixderio.agmobile.common.lib.location.DetailAddress;
import com.google.gson.JsonObject;
import com.ixderio.agmobile.house.bridge.view.BridgeTableActivity;
import com.ixderio.agmobile.house.road.util.RoadFacilityManager;
import com.ixderio.agmobile.house.road.view.RoadFormActivity;
import com.ixderio.agmobile.house.uploadfacility.view.appear.HouseTableActivity;
import com.ixderio.agmobile.house.waterpipe.view.WatPipeTableActivity;
import com.ixderio.common.common.model.AGSelectParam;
import android.content.Context;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import com.ixderio.agmobile.busi.common.organization.model.Organization;
import com.ixderio.agmobile.house.appStatus.AppStatusManager;
import com.ixderio.agmobile.house.sample.source.ISampleTaskRepository;
import com.ixderio.agmobile.house.utils.CheckResultDialog;
import com.ixderio.common.common.BaseApplication;
import com.ixderio.common.common.form.AgInjection;
import com.ixderio.common.common.model.CommonAreaBean;
import com.ixderio.common.dict.web.WebDictRepository;
import io.realm.RealmList;
import java.io.Serializable;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainMapWebMapActivity extends BaseMapWebActivity {

    private String TAG = MainMapWebMapActivity.class.getSimpleName();
    private String mTaskId;//任务Id
    private String mTitle;
    private String mUserId;
    private String sampPass;
    /**
     * Survey kinds passed at launch. Only element 0 is read to choose the page, title and init
     * payload, using the codes 0, 1, 2, 3 and 7 handled in initUrl and loadData; mergeWithSave and
     * getHouseFormIntent also check whether the list holds exactly one entry.
     */
    private ArrayList<Integer> mAddTypes;//数据类型
    /**
     * Layer config shared by every init payload. initArguments fills types, task status, map type
     * and task outline, initUrl adds the layer list, and reload replaces the outline when the area
     * changes.
     */
    private WebLayerInitBean layerInitBean = new WebLayerInitBean();
    /**
     * Results of the latest query batch, keyed by each feature's bh. Each query method clears it,
     * the result handlers fill it, sendQueryResults serializes it, and the form, edit, split,
     * merge and delete calls fetch their record from it by bh; several of them treat a bh that is
     * not found as a deleted record.
     */
    private Map<String, WebCommonBean> webBeanMap = new HashMap<>();
    private String taskType;
    private String areaCode;

    /**
     * Set in initView only when a task is open and its leader id equals the logged-in user's id;
     * it is handed on to the list screens the title-bar button opens.
     */
    private boolean isLeader = false;
    private String taskLeaderId;
    private int currentPosition = 0;
    /**
     * In sample mode the init payloads use mTaskId as task id, the map type becomes 3, the
     * unsubmitted-data check in loadData is skipped, and the samp refusals in the result handlers
     * do not apply.
     */
    private boolean sampleMode = false;//是否是抽查的模式
    private int taskStatus;//任务状态

    private String mapCoor;

    private String taskSubType;
    private boolean canFinish = false;//是否可以结束任务

    /**
     * Filled in initView from UserConstant.getWebUserType() and copied into each init payload sent
     * by loadData.
     */
    private String userType = "";

    /**
     * Sample-task bean from the launch extras, or null when none was passed. loadData reads it for
     * the examine rule, querySampleObject for its xzqdm, and the form intents pass it on.
     */
    private SampleTaskBean sampleTask;

    //字典
    AgDictRepository dictRepository = new AgDictRepository();

    /**
     * Area pick stored in shared preferences as of initView; onResume compares it with the current
     * stored value to notice a change. When it starts empty, that comparison never fires.
     */
    private String lastAreaPick = "";

    private SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(HouseApplication.getHouseApplicationContext());
    /**
     * Launch flag for attribute-picking mode. It replaces the page URL and title in initUrl, sets
     * operating type 1 with the attached ids in country-form builds, and makes offline house
     * placeholders read geom from the layer.
     */
    private boolean isMultiProperties = false;
    private String houseId;
    private String sampOpinion;
    private AttributesLocalDataSource attributesLocalDataSource;
    /**
     * Attached house ids passed at launch; sent to the page only in country-form attribute mode,
     * as an empty list when none were passed.
     */
    private ArrayList<String> attachedHouseIds;

    String resultData;

    /**
     * Request code for the list and search screens opened from here; onActivityResult only
     * branches on 1003 and 1004 for RESULT_OK and on resultCode 3001, not on this code.
     */
    private final int requestCode = 1001;

    /**
     * Registers for EventBus before super.initView, and only when not yet registered, because
     * EventBus throws when the same subscriber is registered twice. With a task open, the
     * title-bar button opens the sample object list in sample mode, or the survey list otherwise;
     * without a task it opens the area progress list when an area code was passed, and no button
     * action is set when neither applies.
     */
    @Override
    protected void initView() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.initView();
        if (!StringUtil.isEmpty(mTaskId)) {
            if (!TextUtils.isEmpty(taskLeaderId)) {
                // Leader check: the task leader id passed at launch is compared with the logged-in
                // user's id.
                String userId = LoginManager.getInstance().getCurrentUser().getUserId();
                if (taskLeaderId.equals(userId)) {
                    isLeader = true;
                }
            }

            // In sample mode the label depends on UserConstant.isSurvey; outside it the label is
            // fixed.
            tb_dispatch_title.setMoreButtonText(sampleMode ? (UserConstant.isSurvey ? "整改列表" : "核查列表") : "调查列表");
            tb_dispatch_title.setMoreButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (sampleMode) {
                        // 检查 抽查的时候，查看对象的信息
                        Intent intent = new Intent(MainMapWebMapActivity.this, SampleTaskObjListActivity.class);
                        intent.putExtra("EXTRA_TASKTYPE", taskType);
                        intent.putExtra("EXTRA_TASK_SUB_TYPE", taskSubType);
                        intent.putExtra("EXTRA_ISLEADER", isLeader);
                        intent.putExtra("EXTRA_TASKID", mTaskId);
                        intent.putExtra("EXTRA_TASK_STATUS", taskStatus);
                        intent.putExtra("EXTRA_TASK_CANFINISH", canFinish);
                        intent.putExtra("EXTRA_SAMP_PASS", sampPass);
                        intent.putExtra("EXTRA_SAMP_LISTBEAN", sampleTask);
                        intent.putExtra("EXTRA_SAMP_OPINION", sampOpinion);
                        startActivity(intent);
                    } else {

                        // Offline opens the local survey list with startActivity, so nothing comes
                        // back to onActivityResult; online uses startActivityForResult with
                        // requestCode.
                        if (HouseUrlManager.OFFLINE) {
                            //跳转到离线调查完成列表页
                            Intent intent = new Intent(MainMapWebMapActivity.this, MyLocalTaskSurveyListActivity.class);
                            // A null or non-numeric taskType makes Integer.valueOf throw
                            // NumberFormatException, so the list falls back to type 1; the other
                            // two branches use the same fallback.
                            try {
                                int type = Integer.valueOf(taskType);
                                intent.putExtra("EXTRA_TYPE", type);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                intent.putExtra("EXTRA_TYPE", 1);
                            }
                            intent.putExtra("EXTRA_ISLEADER", isLeader);
                            startActivity(intent);
                        } else {

                            Intent intent = new Intent(MainMapWebMapActivity.this, MyTaskCompleteStatusListActivity.class);
                            try {
                                int type = Integer.valueOf(taskType);
                                intent.putExtra("EXTRA_TYPE", type);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                intent.putExtra("EXTRA_TYPE", 1);
                            }
                            intent.putExtra("EXTRA_ISLEADER", isLeader);
                            startActivityForResult(intent, requestCode);

                        }
                    }
                }
            });
        } else {
            // Without a task, the button appears only when an area code was passed; it opens the
            // progress list for that area with the leader flag forced to false.
            if (StringUtil.isNotNull(areaCode)) {
                tb_dispatch_title.setMoreButtonText("调查进度列表");
                tb_dispatch_title.setMoreButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(MainMapWebMapActivity.this, MyTaskCompleteStatusListActivity.class);
                        try {
                            int type = Integer.valueOf(taskType);
                            intent.putExtra("EXTRA_TYPE", type);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            intent.putExtra("EXTRA_TYPE", 1);
                        }
                        intent.putExtra("EXTRA_AREA_ID", areaCode);
                        intent.putExtra("EXTRA_ISLEADER", false);
                        startActivityForResult(intent, requestCode);
                    }
                });
            }
        }

        // Both values are read after super.initView, so lastAreaPick holds the pick stored at
        // setup and onResume can compare later values against it.
        userType = UserConstant.getWebUserType();
        lastAreaPick = sharedPreferencesUtil.getString("LAST_AREA_PICK", "");
    }

    /**
     * Filter map from the launch extras. loadData creates an empty one when it is absent and hands
     * the same map to the init payload; reload later adds the xzqdm filter to it.
     */
    private Map<String, String> mFilterParams;

    /**
     * Reads every launch argument from the IntentLike holder, not from the Intent, then sets up
     * layerInitBean. Map type is 3 in sample mode and 2 otherwise, the filtrate and dislodge lists
     * are sent empty, and the task outline comes from TaskUtil.taskCoor under the rules below.
     */
    @SuppressLint("CheckResult")
    @Override
    protected void initArguments() {
        super.initArguments();
        attributesLocalDataSource = new AttributesLocalDataSource();
        mUserId = LoginManager.getInstance().getCurrentUser().getUserId();
        IntentLike intentLike = IntentLike.getIntentLike();
        isMultiProperties = intentLike.getBooleanExtra("EXTRA_PROPERTIESMULTI", false);
        mAddTypes = (ArrayList<Integer>) intentLike.getSerializableExtra("EXTRA_ADDTYPES");
        attachedHouseIds = (ArrayList<String>) intentLike.getSerializableExtra("EXTRA_ATTACHEDHOUSEIDARR");
        layerInitBean.setTypes(mAddTypes);
        taskType = intentLike.getStringExtra("EXTRA_TASKTYPE");
        // When StringUtil.isNull reports EXTRA_TASKTYPE as missing, the kind is read from
        // EXTRA_TYPE instead.
        if (StringUtil.isNull(taskType)) {
            taskType = intentLike.getStringExtra("EXTRA_TYPE");
        }
        houseId = intentLike.getStringExtra("bh");
        areaCode = intentLike.getStringExtra("EXTRA_AREA_ID");
        taskSubType = intentLike.getStringExtra("EXTRA_TASK_SUB_TYPE");
        taskStatus = intentLike.getIntExtra("EXTRA_TASK_STATUS", 1);
        layerInitBean.setTaskStatus(taskStatus);
        taskLeaderId = intentLike.getStringExtra("EXTRA_TASKLEADERID");
        mTaskId = intentLike.getStringExtra("EXTRA_TASKID");
        mTitle = intentLike.getStringExtra("EXTRA_TITLE");
        sampleMode = intentLike.getBooleanExtra("EXTRA_TASK_ISSAMPLE", false);
        mapCoor = intentLike.getStringExtra("EXTRA_MAP_COOR");
        canFinish = intentLike.getBooleanExtra("EXTRA_TASK_CANFINISH", false);
        sampPass = intentLike.getStringExtra("EXTRA_SAMP_PASS");
        sampleTask = (SampleTaskBean) intentLike.getSerializableExtra("EXTRA_SAMP_LISTBEAN");
        sampOpinion = intentLike.getStringExtra("EXTRA_SAMP_OPINION");
        mFilterParams = intentLike.getMapExtra("EXTRA_FILTER_PARAMS");

        // With a task or in attribute mode, the outline is TaskUtil.taskCoor whenever it is
        // non-null; without a task it is used only when an area code was passed and
        // StringUtil.isNotNull accepts the outline. Every other case sends an empty string.
        if (StringUtil.isNotNull(mTaskId) || isMultiProperties) {
            layerInitBean.setMaptype(sampleMode ? 3 : 2);
            if (TaskUtil.taskCoor != null) {
                layerInitBean.setTaskcoor(TaskUtil.taskCoor);
            } else {
                layerInitBean.setTaskcoor("");
            }
            layerInitBean.setFiltrate(new ArrayList<>());
        } else {
            layerInitBean.setMaptype(2);
            if (StringUtil.isNotNull(areaCode) && StringUtil.isNotNull(TaskUtil.taskCoor)) {
                layerInitBean.setTaskcoor(TaskUtil.taskCoor);
            } else {
                layerInitBean.setTaskcoor("");
            }
            layerInitBean.setFiltrate(new ArrayList<>());
        }
        layerInitBean.setDislodge(new ArrayList<>());
    }


    /**
     * currentPage counts loadData calls and loadStage is the call count at which loading starts.
     * With these values the first call already loads; reload sets both back so the next call loads
     * again.
     */
    private int currentPage = 0;
    private int loadStage = 1;
    private int pageIndex = 1;
    private int pageCount = 1;

    /**
     * True once convertToDetail has run since the last reset in queryHouse or
     * queryHouseDetailFallback; one flag for the whole screen, sent to the house form as
     * EXTRA_IS_REVENCE.
     */
    boolean detailLoaded;

    /**
     * Builds the JSON init payload for the kind in mAddTypes element 0 and passes it to the page's
     * initData; then, online and outside sample mode, checks on an IO thread for unsubmitted local
     * survey data. A null mAddTypes, or a kind other than 0, 1, 2, 3 and 7, leaves queryJson empty
     * and the screen finishes.
     */
    @SuppressLint("CheckResult")
    @Override
    protected void loadData() {

        // Example: currentPage 0 and loadStage 1 give currentPage 1, which is not below 1, so
        // loading goes on; a loadStage of 3 would make the first two calls return here.
        currentPage++;
        if (currentPage < loadStage) {
            return;
        }

        String queryJson = "";
        Gson gson = new Gson();
        if (mAddTypes != null) {
            switch (mAddTypes.get(0)) {
                case 0://城镇住宅调查
                case 1://农村住宅调查
                    WebHouseInitBean houseInitBean = new WebHouseInitBean();
                    // Outside sample mode the task id comes from MyTaskManager rather than from
                    // mTaskId.
                    houseInitBean.setTaskId(sampleMode ? mTaskId : MyTaskManager.getInstance().getMyTaskId());
                    houseInitBean.setHouseContent(layerInitBean);
                    houseInitBean.setOriginHouseArr(mapCoor);
                    if (mFilterParams == null) {
                        mFilterParams = new HashMap<>();
                    }
                    houseInitBean.setFilterParams(mFilterParams);
                    houseInitBean.setUserType(userType);
                    if (StringUtil.isNotNull(houseId)) {
                        houseInitBean.setId(houseId);
                    }
                    // Country-form attribute mode marks the payload with operating type 1 and
                    // sends a list of attached ids, empty when none were passed.
                    if (isMultiProperties && HouseUrlManager.IS_COUNTRY_FORM) {
                        houseInitBean.setOperatingType(1);
                        if (attachedHouseIds != null) {
                            houseInitBean.setAttachedHouseIdArr(attachedHouseIds);
                        } else {
                            houseInitBean.setAttachedHouseIdArr(new ArrayList<>());
                        }
                    }
                    // Examine is switched off only for a survey user in sample mode whose sampPass
                    // is "1" and whose counts disagree. Example: usersampTotal 10, passTotal 7 and
                    // modifyPasstotal 2 give 3, which differs from 2, so both flags are false;
                    // with modifyPasstotal 3 the UserConstant flags are used. This reads
                    // sampleTask, so that path needs EXTRA_SAMP_LISTBEAN to have been passed.
                    if ((UserConstant.isSurvey && sampleMode)
                            && (StringUtil.isTwoStringEqual(sampleTask.getSampPass(), "1"))
                            && ((sampleTask.getUsersampTotal() - sampleTask.getPassTotal()) != sampleTask.getModifyPasstotal())) {
                        houseInitBean.setExamine(false);
                        houseInitBean.setExamine_Country(false);
                    } else {
                        houseInitBean.setExamine(UserConstant.isExamine_CityHouse);
                        houseInitBean.setExamine_Country(UserConstant.isExamine_CountryHouse);
                    }
                    queryJson = gson.toJson(houseInitBean);
                    break;
                // Road, bridge and water-pipe payloads follow the house pattern: task id, the
                // shared layer config, the filter map, the user type and the same examine rule,
                // each with its own UserConstant examine flag.
                case 2://道路调查
                    WebRoadInitBean roadInitBean = new WebRoadInitBean();
                    roadInitBean.setTaskId(sampleMode ? mTaskId : MyTaskManager.getInstance().getMyTaskId());
                    if (mFilterParams == null) {
                        mFilterParams = new HashMap<>();
                    }
                    roadInitBean.setFilterParams(mFilterParams);
                    roadInitBean.setRoadContent(layerInitBean);
                    roadInitBean.setUserType(userType);
                    if ((UserConstant.isSurvey && sampleMode) && (StringUtil.isTwoStringEqual(sampleTask.getSampPass(), "1"))
                            && ((sampleTask.getUsersampTotal() - sampleTask.getPassTotal()) != sampleTask.getModifyPasstotal())) {
                        roadInitBean.setExamine(false);
                    } else {
                        roadInitBean.setExamine(UserConstant.isExamine_Road);
                    }
                    queryJson = gson.toJson(roadInitBean);
                    break;
                case 3://桥梁调查
                    WebBridgeInitBean bridgeInitBean = new WebBridgeInitBean();
                    bridgeInitBean.setTaskId(sampleMode ? mTaskId : MyTaskManager.getInstance().getMyTaskId());
                    if (mFilterParams == null) {
                        mFilterParams = new HashMap<>();
                    }
                    bridgeInitBean.setFilterParams(mFilterParams);
                    bridgeInitBean.setBridgeContent(layerInitBean);
                    bridgeInitBean.setUserType(userType);
                    if ((UserConstant.isSurvey && sampleMode) && (StringUtil.isTwoStringEqual(sampleTask.getSampPass(), "1"))
                            && ((sampleTask.getUsersampTotal() - sampleTask.getPassTotal()) != sampleTask.getModifyPasstotal())) {
                        bridgeInitBean.setExamine(false);
                    } else {
                        bridgeInitBean.setExamine(UserConstant.isExamine_Bridge);
                    }
                    queryJson = gson.toJson(bridgeInitBean);
                    break;
                case 7://供水管线调查
                    WebWaterInitBean waterInitBean = new WebWaterInitBean();
                    waterInitBean.setTaskId(sampleMode ? mTaskId : MyTaskManager.getInstance().getMyTaskId());
                    waterInitBean.setWaterPipeContent(layerInitBean);
                    if (mFilterParams == null) {
                        mFilterParams = new HashMap<>();
                    }
                    if ((UserConstant.isSurvey && sampleMode) && (StringUtil.isTwoStringEqual(sampleTask.getSampPass(), "1"))
                            && ((sampleTask.getUsersampTotal() - sampleTask.getPassTotal()) != sampleTask.getModifyPasstotal())) {
                        waterInitBean.setExamine(false);
                    } else {
                        waterInitBean.setExamine(UserConstant.isExamine_WaterPipe);
                    }
                    waterInitBean.setFilterParams(mFilterParams);
                    waterInitBean.setUserType(userType);
                    queryJson = gson.toJson(waterInitBean);
                    break;
            }
        } else {
            finish();
        }

        // No payload or no WebView closes the screen instead of leaving a page without its init
        // data; with a payload, initData receives it as a JavaScript object literal.
        boolean webEmpty = webView == null;
        if (!TextUtils.isEmpty(queryJson) & !webEmpty) {
            // The JSON is spliced in as a JavaScript object literal, not as a quoted string. The
            // page's return value goes to onJsEvaluated.
            webView.evaluateJavascript("javascript:initData(" + queryJson + ");", value -> onJsEvaluated(value));

        } else {
            finish();
        }

        // Skipped in sample mode and offline. The check reads the local store on the IO scheduler,
        // the prompt runs on the main thread, and the subscription is held in compositeDisposable
        // so it ends with the screen.
        if (!sampleMode && !HouseUrlManager.OFFLINE) {
            Disposable disposable = Observable.fromCallable(() -> {
                //判断是否有未提交的离线调查数据
                return checkSubmitStatus();
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aBoolean -> {
                        promptUnsubmittedData(aBoolean);
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            ProgressDialogUtil.dismissAll();
                        }
                    });
            compositeDisposable.add(disposable);
        }
    }

    /**
     * Asks the local attribute store whether this user and task still hold unsubmitted data of the
     * current kind. It is called from loadData on the IO scheduler and reads mAddTypes element 0,
     * so it needs a non-empty type list.
     */
    private Boolean checkSubmitStatus() throws Exception {
        return attributesLocalDataSource.checkSubmit(mUserId, mTaskId, mAddTypes.get(0));
    }

    /**
     * 存在未提交的离线调查数据时提示先提交
     */
    private void promptUnsubmittedData(Boolean aBoolean) throws Exception {
        // Dismisses progress dialogs first and repeats loadData's guard. The first listener opens
        // the upload list through goToUploadList, the second one does nothing.
        ProgressDialogUtil.dismissAll();
        if (!sampleMode && aBoolean && !HouseUrlManager.OFFLINE) {
            DialogUtil.MessageBox(this, "提示", "存在未提交的离线调查数据，请先提交离线数据后再进行在线调查", (dialog, which) -> goToUploadList(dialog, which), (dialog, which) -> onDialogConfirm(dialog, which));
        }
    }

    /**
     * Opens the completion list ready for upload. For taskType 1 it picks type 0 when local data
     * of kind 0 exists, else type 1 when kind 1 exists, else sends no type; any other kind is
     * passed through. A non-numeric taskType throws inside the try, so nothing opens.
     */
    private void goToUploadList(DialogInterface dialog, int which) {
        Intent intent = new Intent(MainMapWebMapActivity.this, MyTaskCompleteStatusListActivity.class);
        try {
            int type = Integer.parseInt(taskType);
            if (type == 1) {
                if (attributesLocalDataSource.getSearchedBeans(mUserId, mTaskId, 0).size() > 0) {
                    intent.putExtra("EXTRA_TYPE", 0);
                } else if (attributesLocalDataSource.getSearchedBeans(mUserId, mTaskId, 1).size() > 0) {
                    intent.putExtra("EXTRA_TYPE", 1);
                }
            } else {
                intent.putExtra("EXTRA_TYPE", type);
            }
            intent.putExtra("EXTRA_ISLEADER", isLeader);
            intent.putExtra("EXTRA_READY_UPLOAD", true);
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After the page has loaded, stores data for offline use under the current taskType, with kind
     * "4" stored under "5" instead.
     */
    @Override
    protected void finishLoad() {
        super.finishLoad();
        if (StringUtil.isTwoStringEqual("4", taskType)) {
            saveOfflineDate("5");
        } else {

            saveOfflineDate(taskType);
        }
    }

    /**
     * Picks the page URL and title from mAddTypes element 0 and first loads the layer list into
     * layerInitBean, which loadData later sends to the page. A passed title replaces the default
     * one, and attribute mode replaces both URL and title. With no types the screen finishes and
     * an empty URL comes back.
     */
    @Override
    protected String initUrl() {
        String url = "";

        if (mAddTypes != null) {
            // Default URL for a kind that none of the cases below matches.
            url = HouseUrlManager.WEB_HOUSE_SURVEY;

            WebLayerRepository webLayerRepository = new WebLayerRepository(false, sampleMode, mAddTypes);
            layerInitBean.setLayers(webLayerRepository.getLoadLayerInfoList(null));

            switch (mAddTypes.get(0)) {
                case 0://城镇住宅调查
                    url = HouseUrlManager.WEB_HOUSE_SURVEY;
                    tb_dispatch_title.setTitle("城镇房屋调查");
                    break;
                case 1://农村住宅调查
                    url = HouseUrlManager.WEB_HOUSE_SURVEY;
                    tb_dispatch_title.setTitle("农村房屋调查");
                    break;
                case 2://道路调查
                    url = HouseUrlManager.WEB_ROAD_SURVEY;
                    tb_dispatch_title.setTitle("道路调查");
                    break;
                case 3://桥梁调查
                    url = HouseUrlManager.WEB_BRIDGE_SURVEY;
                    tb_dispatch_title.setTitle("桥梁调查");
                    break;
                case 7://供水管线调查
                    url = HouseUrlManager.WEB_WATERPIPE_SURVEY;
                    tb_dispatch_title.setTitle("供水管线调查");
                    break;
            }

            if (StringUtil.isNotNull(mTitle)) {
                tb_dispatch_title.setTitle(mTitle);
            }

            // Attribute mode wins over both the kind's page and any passed title; the title then
            // depends on HouseUrlManager.IS_COUNTRY_FORM.
            if (isMultiProperties) {
                url = HouseUrlManager.WEB_PROPERTIES_MUTIL;
                tb_dispatch_title.setTitle(HouseUrlManager.IS_COUNTRY_FORM ? "辅助用房选择" : "农村房屋属性获取");
            }
            return url;

        } else {
            finish();
        }
        return url;
    }

    /**
     * Called from the page on the WebView's bridge thread; opens the search-and-link screen for
     * the clicked place with requestCode, passing the area code, bh and both coordinates as text.
     */
    @JavascriptInterface
    public void showSearchDialog(String addressCode, String bh, String longitude, String latitude) {
        Intent intent = new Intent(this, SearchAndRelevanceActivity.class);
        intent.putExtra("cityCode", addressCode);
        intent.putExtra("bh", bh);
        intent.putExtra("longitude", longitude);
        intent.putExtra("latitude", latitude);
        startActivityForResult(intent, requestCode);
    }
    /**
     * Last house query JSON from the page; a resultCode of 3001 in onActivityResult replays it
     * through queryAssociatedHouseDetail.
     */
    String queryJson;
    /**
     * Batch counters: totalCount is the number of items in the current query and currentIndex
     * counts reported items; sendQueryResults uses them to wait for the whole batch.
     */
    private int totalCount;
    private int currentIndex;
    //1：房屋查询 3：桥梁查询
    private int layerType = 0;

    /**
     * Looks up each selected house by its bh through queryHouseByTbbh and, when that answer has
     * tjzt set, converts it into a HouseDetailBean for the page; other answers fall back to the
     * plain detail lookup. Offline the whole job goes to queryHouse. The batch reset and all
     * requests run inside runOnUiThread, because JavaScript interface methods are called on a
     * WebView background thread.
     */
    @JavascriptInterface
    public void queryAssociatedHouseDetail(int index, String bhStr) {
        if (HouseUrlManager.OFFLINE) {
            queryHouse(bhStr);
            return;
        }
        queryJson = bhStr;
        LogUtil.d(TAG, "queryAssociatedHouseDetail查询房屋信息：queryHouse:" + bhStr);
        List<WebQueryParamBean> params = new Gson().fromJson(bhStr, new TypeToken<List<WebQueryParamBean>>() {
        }.getType());
        // Gson returns null for empty input; that or an empty list ends the call before the batch
        // state is touched, so the previous results stay in webBeanMap.
        if (params == null || params.size() == 0) {
            return;
        }
        runOnUiThread(() -> {
            totalCount = params.size();
            currentIndex = 1;
            webBeanMap.clear();
            final IHouseRepository houseRepository;
            if (HouseUrlManager.OFFLINE) {
                houseRepository = new HouseOfflineRepository();
            } else {
                houseRepository = new HouseRepository();
            }
            layerType = 1;

            // Each branch of the handlers below reports the item to sendQueryResults once,
            // directly or through the fallback chain; that count is what brings currentIndex up to
            // totalCount.
            for (WebQueryParamBean param : params) {
                houseRepository.queryHouseByTbbh(param.getBh())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> handleAssociatedResult(param, index, bhStr, result),
                                e -> onAssociatedError(param, e));
            }
        });

    }

    /**
     * A failed lookup, or one with null tjzt, falls back to the plain house detail lookup for that
     * house only, within the current batch.
     */
    private void handleAssociatedResult(WebQueryParamBean param, int index, String brx, ApiResult<HouseInspectorbuildingDangerBean> result) throws Exception {
        if (!result.isSuccess()) {
            //回退到普通房屋查询
            queryHouseDetailFallback(param);
            return;
        }

        // A record with tjzt set is used as the result. convertToDetail also sets detailLoaded,
        // which the house form later receives.
        if (result.getData().getTjzt() != null) {
            HouseDetailBean detail = convertToDetail(result.getData());
            // Records under a sample check (samp 1) are refused outside sample mode unless the
            // static HouseUrlManager.SAMP_CAN_EDIT is on; handleHouseDetail asks
            // sampCanEditByUser() for the same decision.
            if (!sampleMode && detail != null && 1 == detail.getSamp() && !HouseUrlManager.SAMP_CAN_EDIT) {
                WebCommonBean webCommonBean = new WebCommonBean();
                webCommonBean.setSuccess(false);
                webCommonBean.setHis(param.getLayerName().contains("his"));
                webBeanMap.put(param.getBh(), webCommonBean);
                webCommonBean.setMessage("该房屋正在核查中");
                sendQueryResults();
                return;
            }
            // QC users who are not survey users may not check a house whose status is 0; the
            // refusal carries the message and no object.
            if (result.getData() != null && detail != null && detail.getStatus() == 0 && UserConstant.isQC && !UserConstant.isSurvey) {
                WebCommonBean webCommonBean = new WebCommonBean();
                webCommonBean.setSuccess(false);
                webCommonBean.setHis(param.getLayerName().contains("his"));
                webBeanMap.put(param.getBh(), webCommonBean);
                webCommonBean.setMessage("该房屋为未调查房屋，不可检核");
                sendQueryResults();
                return;
            }
            // fwbh and fwlb from the page's layer JSON overwrite the converted values on the real
            // record before it is stored.
            JSONObject jsonObject = new JSONObject(param.getJsonStr());
            String bh1 = jsonObject.optString("bh");
            String fwlb = jsonObject.optString("fwlb");
            String fwbh = jsonObject.optString("fwbh");
            String fwmj = jsonObject.optString("fwmj");
            String xzqdm = jsonObject.optString("xzqdm");
            HouseInfoBean houseInfoBean = new HouseInfoBean();
            houseInfoBean.setReal(detail);
            houseInfoBean.getReal().setFwbh(fwbh);
            houseInfoBean.getReal().setFwlb(fwlb);

            WebCommonBean webCommonBean = new WebCommonBean();
            webCommonBean.setObject(houseInfoBean);
            webCommonBean.setMessage(result.getMessage());
            webCommonBean.setSuccess(result.isSuccess());
            webCommonBean.setHis(param.getLayerName().contains("his"));
            webBeanMap.put(param.getBh(), webCommonBean);
            sendQueryResults();
            // vmReportChecking is called on the page only when it passed index 1, and only after
            // sendQueryResults for this item.
            if (index == 1) {
                webView.loadUrl("javascript:vmReportChecking();");
            }
        } else {
            //回退到普通房屋查询
            queryHouseDetailFallback(param);
        }
    }

    /**
     * Replaces a failed or tjzt-less lookup with the plain detail lookup for the same house; its
     * handlers report to the same batch, so the item still counts once. detailLoaded is cleared
     * first, and as one flag for the whole screen it ends up holding whatever the last converting
     * or clearing call left.
     */
    private void queryHouseDetailFallback(WebQueryParamBean param) {
        detailLoaded = false;
        IHouseRepository houseRepository = HouseUrlManager.OFFLINE ? new HouseOfflineRepository() : new HouseRepository();
        Disposable disposable = houseRepository.getHouseDetail(param.getFwlb(), param.getBh())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> handleHouseDetail(param, result),
                        e -> onHouseDetailError(param, e));
        if (compositeDisposable != null) compositeDisposable.add(disposable);
    }

    /**
     * A failed request still reports the item as unsuccessful with the error text, so the batch
     * can finish.
     */
    private void onAssociatedError(WebQueryParamBean param, Throwable e) throws Exception {
        WebCommonBean webCommonBean = new WebCommonBean();
        webCommonBean.setSuccess(false);
        webCommonBean.setMessage(e.getMessage());
        webCommonBean.setHis(param.getLayerName().contains("his"));
        webBeanMap.put(param.getBh(), webCommonBean);

        sendQueryResults();

        e.printStackTrace();
    }

    /**
     * Fetches each selected house's detail through the repository HouseUrlManager.OFFLINE selects.
     * The batch reset is posted to the main thread, and the detail results are observed there too,
     * so the counters and webBeanMap are reset and filled on that thread.
     */
    @JavascriptInterface
    @SuppressLint("CheckResult")
    public void queryHouse(String bhStr) {
        this.queryJson = bhStr;
        detailLoaded = false;
        LogUtil.d(TAG, "queryHouse查询房屋信息：queryHouse:" + bhStr);
        List<WebQueryParamBean> params = new Gson().fromJson(bhStr, new TypeToken<List<WebQueryParamBean>>() {
        }.getType());
        // Gson returns null for empty input; that or an empty list leaves the previous batch
        // untouched.
        if (params == null || params.size() == 0) {
            return;
        }
        runOnUiThread(() -> {
            totalCount = params.size();
            currentIndex = 1;
            webBeanMap.clear();
            layerType = 1;
        });
        IHouseRepository houseRepository;
        if (HouseUrlManager.OFFLINE) {
            houseRepository = new HouseOfflineRepository();
        } else {
            houseRepository = new HouseRepository();
        }

        for (WebQueryParamBean param : params) {
            Disposable disposable = houseRepository.getHouseDetail(param.getFwlb(), param.getBh())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> handleHouseDetail(param, result),
                            e -> onHouseDetailError(param, e));
            if (compositeDisposable != null) compositeDisposable.add(disposable);
        }
    }

    /**
     * Turns one detail answer into a WebCommonBean in webBeanMap. Online every answer, failed or
     * not, takes the first branch; offline a failed lookup takes the second, which builds a record
     * from the page's layer attributes so the feature can still be opened. Refusals report
     * straight to sendQueryResults; the other paths go on to querySampleObject, which makes the
     * report.
     */
    private void handleHouseDetail(WebQueryParamBean param, ApiResult<HouseInfoBean> result) throws Exception {
        JSONObject jsonObject = new JSONObject(param.getJsonStr());
        // Example: offline with isSuccess false takes the placeholder branch; online with
        // isSuccess false stores a failure bean with the server's message.
        if (!HouseUrlManager.OFFLINE || result.isSuccess()) {
            HouseInfoBean data = result.getData();
            if (data != null && !sampleMode) {
                HouseDetailBean real = data.getReal();
                if (real != null) {
                    Integer samp = real.getSamp();
                    // samp 1 marks a record under a sample check; outside sample mode it is
                    // refused unless sampCanEditByUser() allows editing. The refusal carries the
                    // page's bh as its object.
                    if (samp != null && 1 == samp && !HouseUrlManager.sampCanEditByUser()) {
                        WebCommonBean webCommonBean = new WebCommonBean();
                        webCommonBean.setSuccess(false);
                        webCommonBean.setHis(param.getLayerName().contains("his"));
                        webCommonBean.setObject(jsonObject.optString("bh"));
                        webBeanMap.put(param.getBh(), webCommonBean);
                        webCommonBean.setMessage("该房屋正在核查中");
                        sendQueryResults();
                        return;
                    }
                }
            }

            if (data != null) {
                HouseDetailBean real = data.getReal();
                // QC users who are not survey users may not check a record with status 0; this
                // also applies in sample mode.
                if (real != null && real.getStatus() == 0 && UserConstant.isQC && !UserConstant.isSurvey) {
                    WebCommonBean webCommonBean = new WebCommonBean();
                    webCommonBean.setSuccess(false);
                    webCommonBean.setHis(param.getLayerName().contains("his"));
                    webBeanMap.put(param.getBh(), webCommonBean);
                    webCommonBean.setObject(jsonObject.optString("bh"));
                    webCommonBean.setMessage("该房屋为未调查房屋，不可检核");
                    sendQueryResults();
                    return;
                }
            }

            WebCommonBean webCommonBean = new WebCommonBean();
            webCommonBean.setObject(result.getData());
            webCommonBean.setMessage(result.getMessage());
            webCommonBean.setSuccess(result.isSuccess());
            webCommonBean.setHis(param.getLayerName().contains("his"));
            webBeanMap.put(param.getBh(), webCommonBean);
        } else {
            // Placeholder fields come from the page's layer JSON; optString gives "" for an absent
            // key, so toHouseTypeCode below always receives a string.
            String bh = jsonObject.optString("bh");
            String fwlb = jsonObject.optString("fwlb");
            String fwbh = jsonObject.optString("fwbh");
            String fwmj = jsonObject.optString("fwmj");
            String xzqdm = jsonObject.optString("xzqdm");
            HouseInfoBean houseInfoBean = new HouseInfoBean();
            HouseDetailBean houseDetailBean = new HouseDetailBean();
            // The placeholder is marked isAdd 0, takes status from the layer and normalizes fwlb
            // with toHouseTypeCode; fwmj and dcmj stay null, and geom is read only in attribute
            // mode, where getString throws if the layer has none.
            houseDetailBean.setIsAdd(0);
            houseDetailBean.setStatus(jsonObject.optInt("status"));
            houseDetailBean.setBh(bh);
            houseDetailBean.setFwlb(toHouseTypeCode(fwlb));
            houseDetailBean.setXzqdm(xzqdm);
            houseDetailBean.setFwbh(fwbh);
            houseDetailBean.setFwmj(null);
            if (isMultiProperties) {
                houseDetailBean.setPoints(jsonObject.getString("geom"));
            }

            houseDetailBean.setDcmj(null);
            // The same bean serves as both his and real, so both views of the placeholder refer to
            // one object.
            houseInfoBean.setHis(houseDetailBean);
            houseInfoBean.setReal(houseDetailBean);
            WebCommonBean webCommonBean = new WebCommonBean();
            webCommonBean.setObject(houseInfoBean);
            webCommonBean.setSuccess(true);
            webCommonBean.setHis(param.getLayerName().contains("his"));
            webBeanMap.put(param.getBh(), webCommonBean);
        }
        // Reached by both branches; querySampleObject makes the batch report from here.
        querySampleObject(param);
    }

    /**
     * Failure report for one house: the bean carries the page's bh and the error text, then counts
     * toward the batch like any other result.
     */
    private void onHouseDetailError(WebQueryParamBean param, Throwable e) throws Exception {
        JSONObject jsonObject = new JSONObject(param.getJsonStr());
        WebCommonBean webCommonBean = new WebCommonBean();
        webCommonBean.setSuccess(false);
        webCommonBean.setMessage(e.getMessage());
        webCommonBean.setObject(jsonObject.optString("bh"));
        webCommonBean.setHis(param.getLayerName().contains("his"));
        webBeanMap.put(param.getBh(), webCommonBean);

        sendQueryResults();

        e.printStackTrace();
    }

    /**
     * For sample-mode survey users, and for check users in any mode, asks the sample repository
     * for this object's check status before reporting; everyone else reports at once. The lookup
     * uses the stored record's own bh when it has one, otherwise the page's. It expects the caller
     * to have stored an entry under param.getBh(), which every caller in this file does right
     * before calling.
     */
    private void querySampleObject(WebQueryParamBean param) {
        if ((sampleMode && UserConstant.isSurvey) || UserConstant.isCheck) {
            String bh = param.getBh();
            WebCommonBean webCommonBean = webBeanMap.get(bh);
            Object object = webCommonBean.getObject();
            if (object instanceof HouseInfoBean) {
                HouseInfoBean houseInfoBean = (HouseInfoBean) object;
                HouseDetailBean real = houseInfoBean.getReal();
                if (real != null && StringUtil.isNotNull(real.getBh())) {
                    bh = real.getBh();
                }
            }
            // This subscription has no observeOn, so its handlers run on whichever scheduler
            // getSampleObjectResult emits on; the task's xzqdm is sent as "" when sampleTask is
            // null.
            SampleTaskRepository sampleTaskRepository = new SampleTaskRepository();
            Disposable disposable = sampleTaskRepository.getSampleObjectResult(bh, mTaskId, sampleTask == null ? "" : sampleTask.getXzqdm())
                    .subscribe(result -> handleSampleResult(webCommonBean, result),
                            e -> onSampleError(e));
            compositeDisposable.add(disposable);
        } else {
            sendQueryResults();
        }
    }

    /**
     * Adds sampleStatus, pPass, category and canEditSampForm to the bean's content map;
     * formatForWeb later copies content into the page map, where these keys replace same-named
     * fields. A failed or empty answer leaves the bean as it was; both paths report once.
     */
    private void handleSampleResult(WebCommonBean webCommonBean, ApiResult<SampleTaskObjectBean> result) throws Exception {
        if (result.isSuccess() && result.getData() != null) {
            SampleTaskObjectBean sampleTaskObjectBean = result.getData();
            String status = sampleTaskObjectBean.getStatus();
            String pPass = sampleTaskObjectBean.getpPass();
            String category = sampleTaskObjectBean.getCategory();
            webCommonBean.setContent(new HashMap<>());
            webCommonBean.getContent().put("sampleStatus", status);
            webCommonBean.getContent().put("pPass", pPass);
            webCommonBean.getContent().put("category", category);
            webCommonBean.getContent().put("canEditSampForm", SampleUtils.checkSmapFormCanEdit(sampleTask, sampleTaskObjectBean));
        }
        sendQueryResults();
    }

    private void onSampleError(Throwable e) throws Exception {
        e.printStackTrace();
        sendQueryResults();
    }

    /**
     * Normalizes a layer fwlb by substring: "0110" or "110" gives "0110", "120" gives "0120", and
     * anything else, including "", gives "0130". The "110" test runs first, so a value holding
     * both substrings maps to "0110". A null fwlb throws.
     */
    private String toHouseTypeCode(String fwlb) {
        if (fwlb.contains("110")) {
            return "0110";
        } else if (fwlb.contains("120")) {
            return "0120";
        } else {
            return "0130";
        }
    }

    /**
     * Copies a building-danger record from queryHouseByTbbh into the HouseDetailBean fields the
     * house form and page use, and sets detailLoaded. Two fields are mapped through the fixed code
     * tables below, the build year is shifted as noted inline, and comma-separated photo lists
     * become file lists.
     */
    private HouseDetailBean convertToDetail(HouseInspectorbuildingDangerBean data) {
        HouseDetailBean detail = new HouseDetailBean();
        detailLoaded = true;
        detail.setXqmc(data.getXqmc());
        detail.setCqdw(data.getCqrmc());
        detail.setDscs(data.getDscs());
        detail.setDxcs(data.getDxcs());
        detail.setBuildTime(data.getJtnf());
        detail.setMc(data.getXqmc());
        // An absent mc, or one containing the text "null", gives an empty jzmc.
        detail.setJzmc((data.getMc() != null) && !(data.getMc().contains("null")) ? data.getMc() : "");
        detail.setJzmj(data.getJzmj());
        // dcmj is set only when jzmj passes isNumeric: "120.5" gives 120.5, while "120m" leaves
        // dcmj unset; jzmj itself is copied either way.
        if (data.getJzmj() != null && !data.getJzmj().equals("") && isNumeric(data.getJzmj())) {
            detail.setDcmj(Double.valueOf(data.getJzmj()));
        }
        detail.setHouseholds(data.getHushu());
        // The address splits after the first 路: "X路12号" gives luQg "X路" and haoQg "12号". Without
        // 路, indexOf returns -1, so luQg is "" and haoQg is the whole address.
        if (data.getAddress() == null) {
            detail.setLuQg(null);
            detail.setHaoQg(null);
        } else {
            detail.setLuQg(data.getAddress().substring(0, data.getAddress().indexOf("路") + 1));
            detail.setHaoQg(data.getAddress().substring((data.getAddress().indexOf("路") + 1), data.getAddress().length()));
        }
        detail.setBh(data.getBh());
        detail.setHzxm(data.getCqrmc());
        // hzlxQg is set to "1" only when cqrmc is non-empty; otherwise it keeps the bean's initial
        // value.
        if (data.getCqrmc() != null && !data.getCqrmc().equals("")) {
            detail.setHzlxQg("1");
        }
        detail.setCs(data.getDscs());
        detail.setCzfwjglx(mapBuildingStructure(data.getJglx()));
        detail.setJglxQg(mapStructureLevel(data.getJglx()));
        // The text "null" counts as absent here, the same as an empty jcnd.
        if (!TextUtils.isEmpty(data.getJcnd()) && !data.getJcnd().equals("null")) {
            if (data.getJcnd().equals("1") || data.getJcnd().equals("2")) {
                detail.setJzndQg("1");
            } else {
                if (data.getJcnd().matches("-?[0-9]+")) {
                    // Jcnd "1" and "2" both map to "1", and any other numeric value is shifted
                    // down by one, e.g. "5" gives "4". Empty, "null" or non-integer values leave
                    // JzndQg unset.
                    detail.setJzndQg(String.valueOf((Integer.valueOf(data.getJcnd()) - 1)));
                }
            }
        }
        detail.setYwwygl(data.getYwwygl());


        detail.setTown(data.getTown());

        //设置照片
        List<FileListBean> fileListBeans = new ArrayList<>();
        // photov1 to photov4 all feed one list, lfbxqxzpList, while jzwgphoto feeds fileList. Each
        // string splits on commas into one FileListBean per part; String.split keeps empty middle
        // parts and drops trailing ones, so "a,,b" gives three entries and "a," gives one.
        List<FileListBean> lfbxqxzpList = new ArrayList<>();
        String photov1 = data.getPhotov1();
        if (photov1 != null && StringUtil.isNotEmpty(photov1)) {
            List<String> photov1List = Arrays.asList(photov1.split(","));
            if (photov1List != null && !photov1List.isEmpty()) {
                for (String photoPath : photov1List) {
                    FileListBean fileListBean = new FileListBean();
                    fileListBean.setFilePath(photoPath);
                    lfbxqxzpList.add(fileListBean);
                }
                detail.setLfbxqxzpList(lfbxqxzpList);
            }
        }
        String photov2 = data.getPhotov2();
        if (photov2 != null && StringUtil.isNotEmpty(photov2)) {
            List<String> photov2List = Arrays.asList(photov2.split(","));
            if (photov2List != null && !photov2List.isEmpty()) {
                for (String photoPath : photov2List) {
                    FileListBean fileListBean = new FileListBean();
                    fileListBean.setFilePath(photoPath);
                    lfbxqxzpList.add(fileListBean);
                }
                detail.setLfbxqxzpList(lfbxqxzpList);
            }
        }
        String photov3 = data.getPhotov3();
        if (photov3 != null && StringUtil.isNotEmpty(photov3)) {
            List<String> photov3List = Arrays.asList(photov3.split(","));
            if (photov3List != null && !photov3List.isEmpty()) {
                for (String photoPath : photov3List) {
                    FileListBean fileListBean = new FileListBean();
                    fileListBean.setFilePath(photoPath);
                    lfbxqxzpList.add(fileListBean);
                }
                detail.setLfbxqxzpList(lfbxqxzpList);
            }
        }
        String photov4 = data.getPhotov4();
        if (photov4 != null && StringUtil.isNotEmpty(photov4)) {
            List<String> photov4List = Arrays.asList(photov4.split(","));
            if (photov4List != null && !photov4List.isEmpty()) {
                for (String photoPath : photov4List) {
                    FileListBean fileListBean = new FileListBean();
                    fileListBean.setFilePath(photoPath);
                    lfbxqxzpList.add(fileListBean);
                }
                detail.setLfbxqxzpList(lfbxqxzpList);
            }
        }
        String jzwgphoto = data.getJzwgphoto();
        if (jzwgphoto != null && StringUtil.isNotEmpty(jzwgphoto)) {
            List<String> jzwgphotoList = Arrays.asList(jzwgphoto.split(","));
            if (jzwgphotoList != null && !jzwgphotoList.isEmpty()) {
                for (String jz : jzwgphotoList) {
                    FileListBean fileListBean = new FileListBean();
                    fileListBean.setFilePath(jz);
                    fileListBeans.add(fileListBean);
                }
                detail.setFileList(fileListBeans);
            }
        }
        // ywlfbxqx is "1" when the photo list from photov1 to photov4 holds at least one entry,
        // else "0"; jzwgphoto does not count.
        if (detail.getLfbxqxzpList() != null && !detail.getLfbxqxzpList().isEmpty()) {
            detail.setYwlfbxqx("1");
        } else {
            detail.setYwlfbxqx("0");
        }
        return detail;
    }

    /**
     * 判断字符串是否是数字
     */
    public boolean isNumeric(String value) {
        // Accepts an optional minus sign with digits and an optional point and decimals, or a
        // point followed by digits: "12", "-3.5", "7." and ".5" match, while "", "-", "1e3" and
        // "1,000" do not. The pattern is compiled on every call.
        Pattern pattern = Pattern.compile("-?([0-9]+\\.?[0-9]*|\\.[0-9]+)");
        Matcher isNum = pattern.matcher(value);
        if (isNum.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 建筑结构类型映射
     */
    private String mapBuildingStructure(String buildingStructureCode) {
        // Fixed table for czfwjglx: "0" gives "4", "1" gives "5", "2" gives "6", "3" gives "1" and
        // "4" gives "99999"; null or any other code gives "".
        String buildingStructureScore = "";
        if (buildingStructureCode != null) {
            if (buildingStructureCode.equals("0")) {
                buildingStructureScore = "4";
            } else if (buildingStructureCode.equals("1")) {
                buildingStructureScore = "5";
            } else if (buildingStructureCode.equals("2")) {
                buildingStructureScore = "6";
            } else if (buildingStructureCode.equals("3")) {
                buildingStructureScore = "1";
            } else if (buildingStructureCode.equals("4")) {
                buildingStructureScore = "99999";
            }
        }
        return buildingStructureScore;
    }

    /**
     * 结构类型代码映射
     */
    private String mapStructureLevel(String structureLevelCode) {
        // A second table on the same jglx code, for jglxQg: "0" gives "5", "1" gives "6", "2"
        // gives "2", "3" gives "1" and "4" gives "99"; null or any other code gives "".
        String structureLevel = "";
        if (structureLevelCode != null) {
            if (structureLevelCode.equals("0")) {
                structureLevel = "5";
            } else if (structureLevelCode.equals("1")) {
                structureLevel = "6";
            } else if (structureLevelCode.equals("2")) {
                structureLevel = "2";
            } else if (structureLevelCode.equals("3")) {
                structureLevel = "1";
            } else if (structureLevelCode.equals("4")) {
                structureLevel = "99";
            }
        }
        return structureLevel;
    }

    /**
     * 查询桥梁
     */
    @SuppressLint("CheckResult")
    @JavascriptInterface
    public void queryBridge(String queryParams) {
        // Same batch pattern as queryHouse with layerType 3; each bridge is fetched by bh together
        // with the layer's dcr_id, and results are observed on the main thread.
        LogUtil.d(TAG, "查询桥梁信息：queryBridge:" + queryParams);
        List<WebQueryParamBean> params = new Gson().fromJson(queryParams, new TypeToken<List<WebQueryParamBean>>() {
        }.getType());
        if (params == null || params.size() == 0) {
            return;
        }
        runOnUiThread(() -> {
            totalCount = params.size();
            currentIndex = 1;
            webBeanMap.clear();
            layerType = 3;
        });
        final IBridgeRepository bridgeRepository;
        if (HouseUrlManager.OFFLINE) {
            bridgeRepository = new BridgeOfflineRepository();
        } else {
            bridgeRepository = new BridgeRepository();
        }
        for (WebQueryParamBean param : params) {
            bridgeRepository.getBridgeInfoDetail(param.getBh(), param.getDcr_id())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> handleBridgeResult(param, result),
                            e -> handleBridgeError(param, e));
        }
    }


    /*******************  桥梁数据查询结果 *********************/

    /**
     * 处理桥梁查询结果
     *
     * @param bean
     * @param result
     * @throws Exception
     */
    private void handleBridgeResult(WebQueryParamBean bean, ApiResult result) throws Exception {
        // The offline placeholder is stored with success true and isAdd 0, so formatForWeb and the
        // form calls treat it like a fetched record; usfl, qlbh and status come from the layer
        // JSON, and it still goes through querySampleObject.
        if (HouseUrlManager.OFFLINE && !result.isSuccess()) {
            // 离线且查询失败时，用图层属性构造一条未调查的数据
            JSONObject jsonObject = new JSONObject(bean.getJsonStr());
            String bh = jsonObject.optString("bh");
            String qlbh = jsonObject.optString("qlbh");
            String usfl = jsonObject.optString("usfl");
            BridgeInfoBean bridgeInfoBean = new BridgeInfoBean();
            BridgeDetailBean realBean = new BridgeDetailBean();
            realBean.setIsAdd(0);
            realBean.setUsfl(usfl != null ? usfl : "0");
            realBean.setStatus(jsonObject.optInt("status"));
            realBean.setBh(bh);
            realBean.setQlbh(qlbh);
            bridgeInfoBean.setReal(realBean);
            WebCommonBean webCommonBean = new WebCommonBean<>();
            webCommonBean.setObject(bridgeInfoBean);
            webCommonBean.setSuccess(true);
            webCommonBean.setHis(bean.getLayerName().contains("his"));
            webBeanMap.put(bean.getBh(), webCommonBean);
        } else {
            BridgeInfoBean bridgeInfoBean = (BridgeInfoBean) result.getData();
            if (bridgeInfoBean != null
                    && !sampleMode) {// 非抽样模式
                BridgeDetailBean realBean = bridgeInfoBean.getReal();
                if (realBean != null) {
                    Integer samp = realBean.getSamp();
                    if (samp != null && 1 == samp
                            && !HouseUrlManager.sampCanEditByUser()) {
                        WebCommonBean sampWebBean = new WebCommonBean();
                        sampWebBean.setSuccess(false);
                        sampWebBean.setHis(bean.getLayerName().contains("his"));
                        webBeanMap.put(bean.getBh(), sampWebBean);
                        sampWebBean.setMessage("该桥梁正在核查中");
                        sendQueryResults();
                        return;
                    }
                }
            }
            if (bridgeInfoBean != null) {
                BridgeDetailBean real = bridgeInfoBean.getReal();
                if (real != null) {
                    try {
                        // Offline only, data whose level is non-zero and below the user's level is
                        // refused. The user level is orgRank capped at 3: orgRank "5" gives 3, so
                        // dataLevel 2 is refused while 3 or 0 passes. Any exception in this block,
                        // such as a non-numeric orgRank, only skips this check.
                        int dataLevel = bridgeInfoBean.getReal().getDataLevel();//数据归属
                        int userLevel = Integer.parseInt(UserConstant.orgRank);
                        userLevel = Math.min(userLevel, 3);
                        if (HouseUrlManager.OFFLINE && dataLevel != 0 && dataLevel < userLevel) {
                            WebCommonBean sampWebBean = new WebCommonBean();
                            sampWebBean.setSuccess(false);
                            sampWebBean.setHis(bean.getLayerName().contains("his"));
                            webBeanMap.put(bean.getBh(), sampWebBean);
                            sampWebBean.setMessage("当前登录用户级别与数据归属级别不匹配，不可以调查！");
                            sendQueryResults();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // QC users who are not survey users may not check a bridge with status 0; the
                    // refusal reports at once.
                    if (real.getStatus() == 0 && UserConstant.isQC && !UserConstant.isSurvey) {
                        //该对象为未调查桥梁，不可检核
                        WebCommonBean sampWebBean = new WebCommonBean();
                        sampWebBean.setSuccess(false);
                        sampWebBean.setHis(bean.getLayerName().contains("his"));
                        webBeanMap.put(bean.getBh(), sampWebBean);
                        sampWebBean.setMessage("该桥梁为未调查桥梁，不可检核");
                        sendQueryResults();
                        return;
                    }
                }
            }
            WebCommonBean webCommonBean = new WebCommonBean<>();
            webCommonBean.setObject(result.getData());
            webCommonBean.setMessage(result.getMessage());
            webCommonBean.setSuccess(result.isSuccess());
            webCommonBean.setHis(bean.getLayerName().contains("his"));
            webBeanMap.put(bean.getBh(), webCommonBean);
        }
        // Both branches end in querySampleObject, which makes the batch report.
        querySampleObject(bean);
    }

    /**
     * Failure report for one bridge with the error text; it counts toward the batch once.
     */
    private void handleBridgeError(WebQueryParamBean bean, Throwable e) throws Exception {
        WebCommonBean webCommonBean = new WebCommonBean<>();
        webCommonBean.setSuccess(false);
        webCommonBean.setMessage(e.getMessage());
        webCommonBean.setHis(bean.getLayerName().contains("his"));
        webBeanMap.put(bean.getBh(), webCommonBean);
        sendQueryResults();
        e.printStackTrace();
    }


    /*******************  供水管线数据查询 *********************/
    @JavascriptInterface
    @SuppressLint("CheckResult")
    /**
     * @param jsonStrs 供水管线list jsonstr string
     */
    public void queryWaterPipe(String jsonStrs) {
        // Batch pattern with layerType 4. No offline placeholder is built here: a failed answer is
        // stored as a failure bean with its message, after the same samp, level and status checks
        // the other kinds use.
        LogUtil.d(TAG, "查询供水管线：queryWaterPipe:" + jsonStrs);
        List<WebQueryParamBean> beans = new Gson().fromJson(jsonStrs, new TypeToken<List<WebQueryParamBean>>() {
        }.getType());
        if (beans == null || beans.size() == 0) return;
        runOnUiThread(() -> {
            totalCount = beans.size();
            currentIndex = 1;
            webBeanMap.clear();
            this.layerType = 4;
        });
        IWatPipeRepository repository = null;
        if (HouseUrlManager.OFFLINE) {
            repository = new WatPipeOfflineRepository();
        } else {
            repository = new WatPipeRepository();
        }

        for (WebQueryParamBean webQueryParamBean : beans) {
            repository.getWaterPipeInfoDetail(webQueryParamBean.getBh(), webQueryParamBean.getDcr_id()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> handleWaterPipeResult(webQueryParamBean, result),
                            e -> handleWaterPipeError(webQueryParamBean, e));
        }
    }

    /**
     * 处理供水管线查询结果
     *
     * @param bean
     * @param result
     * @throws Exception
     */
    private void handleWaterPipeResult(WebQueryParamBean bean, ApiResult result) throws Exception {
        WatPipeInfoBean watPipeInfoBean = (WatPipeInfoBean) result.getData();
        if (watPipeInfoBean != null
                && !sampleMode) {// 非抽样模式
            WatPipeDetailInfoBean realBean = watPipeInfoBean.getReal();
            if(realBean!=null){
                Integer samp = realBean.getSamp();
                if (samp != null && 1 == samp
                        && !HouseUrlManager.sampCanEditByUser()) {
                    WebCommonBean sampWebBean = new WebCommonBean();
                    sampWebBean.setSuccess(false);
                    sampWebBean.setHis(bean.getLayerName().contains("his"));
                    webBeanMap.put(bean.getBh(), sampWebBean);
                    sampWebBean.setMessage("该管线正在核查中");
                    sendQueryResults();
                    return;
                }
            }
        }
        if (watPipeInfoBean != null) {
            WatPipeDetailInfoBean real = watPipeInfoBean.getReal();
            if (real != null) {
                try {
                    // Same level rule as bridges: offline, a non-zero dataLevel below min(orgRank,
                    // 3) is refused, and any exception only skips the check.
                    int dataLevel = watPipeInfoBean.getReal().getDataLevel();//数据归属
                    int userLevel = Integer.parseInt(UserConstant.orgRank);
                    userLevel = Math.min(userLevel, 3);
                    if (HouseUrlManager.OFFLINE && dataLevel != 0 && dataLevel < userLevel) {
                        WebCommonBean sampWebBean = new WebCommonBean();
                        sampWebBean.setSuccess(false);
                        sampWebBean.setHis(bean.getLayerName().contains("his"));
                        webBeanMap.put(bean.getBh(), sampWebBean);
                        sampWebBean.setMessage("当前登录用户级别与数据归属级别不匹配，不可以调查！");
                        sendQueryResults();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Integer status = real.getStatus();
                if (status == 0 && UserConstant.isQC && !UserConstant.isSurvey) {
                    //该对象为未调查管线，不可检核
                    WebCommonBean sampWebBean = new WebCommonBean();
                    sampWebBean.setSuccess(false);
                    sampWebBean.setHis(bean.getLayerName().contains("his"));
                    webBeanMap.put(bean.getBh(), sampWebBean);
                    sampWebBean.setMessage("该管线为未调查管线，不可检核");
                    sendQueryResults();
                    return;
                }
            }
        }
        WebCommonBean webCommonBean = new WebCommonBean<>();
        webCommonBean.setObject(result.getData());
        webCommonBean.setMessage(result.getMessage());
        webCommonBean.setSuccess(result.isSuccess());
        webCommonBean.setHis(bean.getLayerName().contains("his"));
        webBeanMap.put(bean.getBh(), webCommonBean);
        // Stores the answer as it came, success or not, and lets querySampleObject make the
        // report.
        querySampleObject(bean);
    }

    private void handleWaterPipeError(WebQueryParamBean bean, Throwable e) throws Exception {
        WebCommonBean webCommonBean = new WebCommonBean<>();
        webCommonBean.setSuccess(false);
        webCommonBean.setMessage(e.getMessage());
        webCommonBean.setHis(bean.getLayerName().contains("his"));
        webBeanMap.put(bean.getBh(), webCommonBean);
        sendQueryResults();
        e.printStackTrace();
    }


    /*******************  道路数据查询 ***********************/
    @JavascriptInterface
    @SuppressLint("CheckResult")
    /**
     * @param jsonStrs 道路list jsonstr string
     */
    public void queryRoad(String jsonStrs) {
        // Batch pattern with layerType 2; each road is fetched by bh and dcr_id.
        LogUtil.d(TAG, "查询道路信息：queryRoad:" + jsonStrs);
        List<WebQueryParamBean> beans = new Gson().fromJson(jsonStrs, new TypeToken<List<WebQueryParamBean>>() {
        }.getType());
        if (beans == null || beans.size() == 0) return;
        runOnUiThread(() -> {
            totalCount = beans.size();
            currentIndex = 1;
            webBeanMap.clear();
            this.layerType = 2;
        });

        IRoadRepository repository = null;
        if (HouseUrlManager.OFFLINE) {
            repository = new RoadOfflineRepository();
        } else {
            repository = new RoadRepository();
        }

        for (WebQueryParamBean webQueryParamBean : beans) {
            repository.getRoadInfoDetail(webQueryParamBean.getBh(), webQueryParamBean.getDcr_id()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> handleRoadResult(webQueryParamBean, result),
                            e -> handleRoadError(webQueryParamBean, e));
        }
    }

    /**
     * 处理道路查询结果
     *
     * @param bean
     * @param result
     * @throws Exception
     */
    private void handleRoadResult(WebQueryParamBean bean, ApiResult result) throws Exception {
        // The offline road placeholder also gets one empty section, so code reading the section
        // list, such as jumpRoadEdit, finds an entry; it is stored with success true like the
        // bridge placeholder.
        if (HouseUrlManager.OFFLINE && !result.isSuccess()) {
            // 离线且查询失败时，用图层属性构造一条未调查的数据
            JSONObject jsonObject = new JSONObject(bean.getJsonStr());
            String bh = jsonObject.optString("bh");
            String dlbh = jsonObject.optString("dlbh");
            String usfl = jsonObject.optString("usfl");
            RoadInfoDetail roadInfoDetail = new RoadInfoDetail();
            List<RoadSectionDetailBean> sectionList = new ArrayList<>();
            RoadRealBean realBean = new RoadRealBean();
            sectionList.add(new RoadSectionDetailBean());
            realBean.setIsAdd(0);
            realBean.setUsfl(usfl != null ? usfl : "0");
            realBean.setStatus(jsonObject.optInt("status"));
            realBean.setBh(bh);
            realBean.setDlbh(dlbh);
            roadInfoDetail.setReal(realBean);
            roadInfoDetail.setRoadSectionList(sectionList);
            WebCommonBean webCommonBean = new WebCommonBean<>();
            webCommonBean.setObject(roadInfoDetail);
            webCommonBean.setSuccess(true);
            webCommonBean.setHis(bean.getLayerName().contains("his"));
            webBeanMap.put(bean.getBh(), webCommonBean);
        } else {
            RoadInfoDetail roadInfoDetail = (RoadInfoDetail) result.getData();
            if (roadInfoDetail != null
                    && !sampleMode) {//非抽样模式
                RoadRealBean realBean = roadInfoDetail.getReal();
                if(realBean!=null){
                    Integer samp = realBean.getSamp();
                    if (samp != null && 1 == samp
                            && !HouseUrlManager.sampCanEditByUser()) {
                        WebCommonBean sampWebBean = new WebCommonBean();
                        sampWebBean.setSuccess(false);
                        sampWebBean.setHis(bean.getLayerName().contains("his"));
                        webBeanMap.put(bean.getBh(), sampWebBean);
                        sampWebBean.setMessage("该道路正在核查中");
                        sendQueryResults();
                        return;
                    }
                }
            }
            if (roadInfoDetail != null) {
                try {
                    // getReal() is called here without its own null test; a null real throws
                    // inside the try, which only skips the level check, and the status check below
                    // tests for null itself.
                    int dataLevel = roadInfoDetail.getReal().getDataLevel();//数据归属
                    int userLevel = Integer.parseInt(UserConstant.orgRank);
                    userLevel = Math.min(userLevel, 3);
                    if (HouseUrlManager.OFFLINE && dataLevel != 0 && dataLevel < userLevel) {
                        WebCommonBean sampWebBean = new WebCommonBean();
                        sampWebBean.setSuccess(false);
                        sampWebBean.setHis(bean.getLayerName().contains("his"));
                        webBeanMap.put(bean.getBh(), sampWebBean);
                        sampWebBean.setMessage("当前登录用户级别与数据归属级别不匹配，不可以调查！");
                        sendQueryResults();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                RoadRealBean real = roadInfoDetail.getReal();
                if (real != null) {
                    Integer status = real.getStatus();
                    if (status == 0 && UserConstant.isQC && !UserConstant.isSurvey) {
                        //该对象为未调查道路，不可检核
                        WebCommonBean sampWebBean = new WebCommonBean();
                        sampWebBean.setSuccess(false);
                        sampWebBean.setHis(bean.getLayerName().contains("his"));
                        webBeanMap.put(bean.getBh(), sampWebBean);
                        sampWebBean.setMessage("该道路为未调查道路，不可检核");
                        sendQueryResults();
                        return;
                    }
                }
            }
            WebCommonBean webCommonBean = new WebCommonBean<>();
            webCommonBean.setObject(result.getData());
            webCommonBean.setMessage(result.getMessage());
            webCommonBean.setSuccess(result.isSuccess());
            webCommonBean.setHis(bean.getLayerName().contains("his"));
            webBeanMap.put(bean.getBh(), webCommonBean);
        }
        querySampleObject(bean);
    }

    private void handleRoadError(WebQueryParamBean bean, Throwable e) throws Exception {
        WebCommonBean webCommonBean = new WebCommonBean<>();
        webCommonBean.setSuccess(false);
        webCommonBean.setMessage(e.getMessage());
        webCommonBean.setHis(bean.getLayerName().contains("his"));
        webBeanMap.put(bean.getBh(), webCommonBean);
        sendQueryResults();
        e.printStackTrace();
    }


    /*******************   删除  ********************/

    /**
     * @param jsonStr 房屋信息jsonstr string
     */
    @JavascriptInterface
    public void houseDelete(String coordinate, String jsonStr) {
        // Logs, then moves to the main thread, since the dialogs below must be shown from the UI
        // thread and this method runs on the WebView's bridge thread.
        LogUtil.d(TAG, "房屋图斑删除：houseDelete" + coordinate + "----" + jsonStr);
        runOnUiThread(() -> {
            confirmDelete(jsonStr, coordinate);
        });
    }

    /**
     * Country-form builds ask for plain confirmation and call deleteHouseQG with flag "1"; other
     * builds ask for a delete reason through DeleteTipDialog with the dictionary key "fwscyy" and
     * go on to submitDelete.
     */
    private void confirmDelete(String jsonStr, String coordinate) {
        if (HouseUrlManager.IS_COUNTRY_FORM) {
            DialogUtil.MessageBox(this, "提示", "删除后不可恢复，是否确认删除？",
                    new DialogInterface.OnClickListener() {
                        @SuppressLint("CheckResult")
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The page's reset() runs before the request, so the map is reset
                            // whether the delete succeeds or not.
                            resetWebView();
                            try {
                                JSONObject jsonObject = new JSONObject(jsonStr);
                                String vid = String.valueOf(jsonObject.get("bh"));
                                String type = String.valueOf(jsonObject.get("fwlb"));
                                // A bh not in webBeanMap throws on this lookup inside the try and
                                // ends in the failure toast.
                                WebCommonBean webCommonBean = webBeanMap.get(vid);
                                HouseInfoBean houseInfoBean = (HouseInfoBean) webCommonBean.getObject();
                                Observable<ApiResult<String>> observable = HouseUrlManager.OFFLINE ?
                                        new HouseOfflineRepository().deleteHouseQG(type, vid, "1")
                                        : new HouseRepository().deleteHouseQG(type, vid, "1");
                                observable.observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(result -> onDeleteResult(vid, result), e -> onDeleteError(e));
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.shortToast(MainMapWebMapActivity.this, "删除失败");
                            }

                        }

                        // On success the bh leaves the kind-1 upload set, listeners get an untyped
                        // RefreshListEven, and the activity result becomes 1 for whoever started
                        // this screen.
                        private void onDeleteResult(String bh, ApiResult apiResult) throws Exception {
                            if (apiResult != null && apiResult.isSuccess()) {
                                ToastUtil.shortToast(MainMapWebMapActivity.this, "删除成功");
                                MyUploadLayerRefreshManager.getInstance().removeUploadBh(bh, 1);
                                EventBus.getDefault().post(new RefreshListEven());
                                MainMapWebMapActivity.this.setResult(1);
                            } else {
                                ToastUtil.shortToast(MainMapWebMapActivity.this, "删除失败:" + (apiResult == null ? "请重试" : apiResult.getMessage()));
                            }
                        }

                        private void onDeleteError(Throwable e) throws Exception {
                            e.printStackTrace();
                            ToastUtil.shortToast(MainMapWebMapActivity.this, "删除失败");
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
        } else {
            DeleteTipDialog.showTipDialog(this, "fwscyy", (scyy, qtscyy) -> {
                        submitDelete(jsonStr, coordinate, scyy, qtscyy);
                    }
            );
        }
    }

    /**
     * Offline, the whole record is flattened with objectToMap2 and sent with the reasons: the his
     * view plus the page coordinates for features from a his layer, the real view otherwise.
     * Online only fwlb, bh and the reasons go. The reasons are put after the record fields, so
     * they replace any same-named field.
     */
    private void submitDelete(String jsonStr, String coordinate, String scyy, String qtscyy) {
        resetWebView();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String vid = String.valueOf(jsonObject.get("bh"));
            String type = String.valueOf(jsonObject.get("fwlb"));
            WebCommonBean webCommonBean = webBeanMap.get(vid);
            HouseInfoBean houseInfoBean = (HouseInfoBean) webCommonBean.getObject();
            Observable<ApiResult<String>> observable;
            if (HouseUrlManager.OFFLINE) {
                HashMap<String, String> map = new HashMap<>();
                if (webCommonBean.isHis()) {
                    Map<String, String> hisMap = MapUtil.objectToMap2(houseInfoBean.getHis(), false);
                    // coor is put into the his copy before the merge, replacing any coor field the
                    // his record already had.
                    hisMap.put("coor", coordinate);
                    map.putAll(hisMap);
                } else {
                    map.putAll(MapUtil.objectToMap2(houseInfoBean.getReal(), false));
                }
                map.put("scyy", scyy);
                map.put("qtscyy", qtscyy);
                observable = new HouseOfflineRepository().deleteHouse(map);
            } else {
                observable = new HouseRepository().deleteHouse(type, vid, scyy, qtscyy);
            }
            observable.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(r -> onRoadDeleteResult(vid, r), e -> onRoadDeleteError(e));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.shortToast(MainMapWebMapActivity.this, "删除失败");
        }
    }

    /**
     * Used by submitDelete for houses: success removes the bh from the kind-1 upload set, posts a
     * RefreshListEven and sets result 1; a null result asks the user to retry.
     */
    private void onRoadDeleteResult(String bh,ApiResult result) throws Exception {
        if (result!=null&&result.isSuccess()) {
            ToastUtil.shortToast(MainMapWebMapActivity.this, "删除成功");
            MyUploadLayerRefreshManager.getInstance().removeUploadBh(bh, 1);
            EventBus.getDefault().post(new RefreshListEven());
            setResult(1);
        } else {
            ToastUtil.shortToast(MainMapWebMapActivity.this, "删除失败:" + ((result == null) ? "请重试" : result.getMessage()));
        }
    }

    private void onRoadDeleteError(Throwable e) throws Exception {
        e.printStackTrace();
        ToastUtil.shortToast(MainMapWebMapActivity.this, "删除失败");
    }

    @JavascriptInterface
    public void roadDelete(String coor, String json) {
        LogUtil.d(TAG, "道路图斑删除：roadDelete" + coor + "----" + json);


        runOnUiThread(()->{
            confirmDeleteRoad(json, coor);
        });
    }

    /**
     * Country-form builds confirm and call deleteRoadQG with the layer status and flag "1"; other
     * builds ask for a reason with the key "dlscyy" and go on to doDeleteRoad.
     */
    private void confirmDeleteRoad(final String json, final String coor) {
        if (HouseUrlManager.IS_COUNTRY_FORM) {
            DialogUtil.MessageBox(MainMapWebMapActivity.this, "提示", "删除后不可恢复，是否确认删除？", new DialogInterface.OnClickListener() {
                        @Override
                        @SuppressLint("CheckResult")
                        public void onClick(DialogInterface dialog, int which) {
                            resetWebView();
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                final String bh = String.valueOf(jsonObject.get("bh"));
                                // status must be in the layer JSON: opt returns null for an absent
                                // key, and toString on it throws into the catch, which shows the
                                // failure toast.
                                int status = Integer.valueOf(jsonObject.opt("status").toString());
                                Observable<ApiResult<String>> roadDeleteObservable;
                                if (HouseUrlManager.OFFLINE) {
                                    roadDeleteObservable = new RoadOfflineRepository().deleteRoadQG(bh, status, "1");
                                } else {
                                    roadDeleteObservable = new RoadRepository().deleteRoadQG(bh, status, "1");
                                }
                                roadDeleteObservable.observeOn(AndroidSchedulers.mainThread())
                                        .subscribe((result)->{
                                                    onDeleteResult(bh, result);
                                                },(e)->{
                                                    onDeleteError(e);}
                                        );
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.shortToast(MainMapWebMapActivity.this, "删除失败");
                            }
                        }

                    private void onDeleteResult(String bh, ApiResult result) throws Exception {
                        if(result!=null&&result.isSuccess()){
                            ToastUtil.shortToast(MainMapWebMapActivity.this, "删除成功");
                            // Roads leave the upload set as kind 2, while houses use 1 and bridges
                            // 3.
                            MyUploadLayerRefreshManager.getInstance().removeUploadBh(bh, 2);
                            EventBus.getDefault().post(new RefreshListEven());
                            setResult(1);
                        }else {
                            ToastUtil.shortToast(MainMapWebMapActivity.this, "删除失败:" + ((result==null)?"请重试":result.getMessage()));
                        }
                    }
                    private void onDeleteError(Throwable e) throws Exception {
                        e.printStackTrace();
                        ToastUtil.shortToast(MainMapWebMapActivity.this, "删除失败");
                    }
                }
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
        }else {
            DeleteTipDialog.showTipDialog(MainMapWebMapActivity.this, "dlscyy", (reason, otherReason) -> doDeleteRoad(json,coor,reason,otherReason));
        }
    }

    /**
     * Offline sends a flattened road: coor and geom first, then the real fields, then the reasons,
     * then the rfs fields, then the section and facility lists as JSON. Later puts win, so a real
     * field named coor or geom replaces the page value and rfs fields replace any earlier key of
     * the same name. Online sends bh, status and the reasons.
     */
    private void doDeleteRoad(String json,String coor,String reason,String otherReason) {
        resetWebView();
        try {
            JSONObject jsonObject = new JSONObject(json);
            int status = Integer.valueOf(jsonObject.opt("status").toString());
            final String bh = String.valueOf(jsonObject.get("bh"));
            // A bh not in webBeanMap throws here and ends in the failure toast.
            RoadInfoDetail roadInfoDetail = (RoadInfoDetail) webBeanMap.get(bh).getObject();
            Observable<ApiResult<String>> update;
            if (HouseUrlManager.OFFLINE) {
                HashMap<String, String> params = new HashMap<String, String>();
                Map<String, Object> files = new HashMap<String, Object>();
                Map<String, String> pointRoadfacility = new HashMap<String, String>();

                Map<String, String> temp = MapUtil.objectToMap2(roadInfoDetail.getReal(), false);
                Map<String, String> rfs = MapUtil.objectToMap2(roadInfoDetail.getRfs(), false);

                params.put("coor", coor);

                params.put("geom", jsonObject.get("geom").toString());
                params.putAll(temp);
                params.put("scyy", reason);
                params.put("qtscyy", otherReason);

                if (rfs != null) {
                    params.putAll(rfs);
                }
                if (roadInfoDetail.getRoadSectionList() != null && roadInfoDetail.getRoadSectionList().size() > 0) {
                    params.put("roadSectionList", GsonUtils.getJson(roadInfoDetail.getRoadSectionList()));
                }

                if (roadInfoDetail.getRoadFacilityList() != null && roadInfoDetail.getRoadFacilityList().size() > 0) {
                    params.put("roadFacilityList", GsonUtils.getJson(roadInfoDetail.getRoadFacilityList()));
                }
                update = new RoadOfflineRepository().deleteRoad(params);
            } else {
                update = new RoadRepository().deleteRoad(bh, status, reason, otherReason);
            }
            update.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResult<String>>() {
                @Override
                public void accept(ApiResult<String> result) throws Exception {
                    if(result!=null&&result.isSuccess()){
                        ToastUtil.shortToast(MainMapWebMapActivity.this, "删除成功");
                        MyUploadLayerRefreshManager.getInstance().removeUploadBh(bh, 2);
                        // The typed RefreshListEven(ROAD) makes onRefreshMapEven reload the road
                        // layer ids.
                        EventBus.getDefault().post(new RefreshListEven(ObjectType.ROAD));
                        setResult(1);
                    }else {
                        ToastUtil.shortToast(MainMapWebMapActivity.this, "删除失败");
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    throwable.printStackTrace();
                    ToastUtil.shortToast(MainMapWebMapActivity.this, "删除失败");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.shortToast(MainMapWebMapActivity.this, "删除失败");
        }
    }

    @JavascriptInterface
    public void bridgeDelete(String coor, String json) {
        LogUtil.d(TAG, "桥梁图斑删除：" + coor + "----" + json);
        runOnUiThread(()->confirmDeleteBridge(json, coor));
    }

    /**
     * Country-form builds confirm and call deleteBridgeQG with flag "1"; other builds ask for a
     * reason with the key "qlscyy" and go on to doDeleteBridge.
     */
    private void confirmDeleteBridge(final String json, final String coor) {
        if (HouseUrlManager.IS_COUNTRY_FORM) {
            DialogUtil.MessageBox(MainMapWebMapActivity.this, "提示", "删除后不可恢复，是否确认删除？", new DialogInterface.OnClickListener() {
                        @Override
                        @SuppressLint("CheckResult")
                        public void onClick(DialogInterface dialog, int which) {
                            resetWebView();
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                final String bh = String.valueOf(jsonObject.get("bh"));
                                Observable<ApiResult<String>> deleteObserval;
                                if (HouseUrlManager.OFFLINE) {
                                    deleteObserval = new BridgeOfflineRepository().deleteBridgeQG(bh, "1");
                                } else {
                                    deleteObserval = new BridgeRepository().deleteBridgeQG(bh, "1");
                                }
                                deleteObserval.observeOn(AndroidSchedulers.mainThread())
                                                .subscribe((result)->{
                                                    onDeleteResult(bh, result);
                                                },(throwable)->{
                                                    onDeleteError(throwable);
                                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.shortToast(MainMapWebMapActivity.this, "删除失败");
                            }
                        }
                    private void onDeleteResult(String bh, ApiResult result) throws Exception {
                        if(result!=null&&result.isSuccess()){
                            ToastUtil.shortToast(MainMapWebMapActivity.this, "删除成功");
                            MyUploadLayerRefreshManager.getInstance().removeUploadBh(bh, 3);
                            EventBus.getDefault().post(new RefreshListEven());
                            setResult(1);
                        }else {
                            ToastUtil.shortToast(MainMapWebMapActivity.this, "删除失败:" + ((result==null)?"请重试":result.getMessage()));
                        }
                    }
                    private void onDeleteError(Throwable e) throws Exception {
                        e.printStackTrace();
                        ToastUtil.shortToast(MainMapWebMapActivity.this, "删除失败");
                    }
                }
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
        }else {
            DeleteTipDialog.showTipDialog(MainMapWebMapActivity.this, "qlscyy", (reason, otherReason) -> doDeleteBridge(json,coor,reason,otherReason));
        }
    }

    /**
     * Offline put order is coor, geom and the reasons, then the real fields, so record fields with
     * those names replace them; online sends bh and the reasons.
     */
    private void doDeleteBridge(String json,String coor,String reason,String otherReason) {
        resetWebView();
        try {
            JSONObject jsonObject = new JSONObject(json);
            final String bh = String.valueOf(jsonObject.get("bh"));
            BridgeInfoBean bridgeInfoBean = (BridgeInfoBean) webBeanMap.get(bh).getObject();
            Observable<ApiResult<String>> update;
            if (HouseUrlManager.OFFLINE) {

                HashMap<String, String> params = new HashMap<String, String>();
                Map<String, Object> files = new HashMap<String, Object>();
                Map<String, String> temp = MapUtil.objectToMap2(bridgeInfoBean.getReal(), false);

                params.put("coor", coor);
                params.put("geom", jsonObject.get("geom").toString());
                params.put("scyy", reason);
                params.put("qtscyy", otherReason);
                params.putAll(temp);

                update = new BridgeOfflineRepository().deleteBridge(params);
            } else {
                update = new BridgeRepository().deleteBridge(bh, reason, otherReason);
            }
            update.observeOn(AndroidSchedulers.mainThread())
                    .subscribe((result)->{
                        onBridgeDeleteResult(bh, result);

                    },(throwable)->{
                        onBridgeDeleteError(throwable);
                    });
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.shortToast(MainMapWebMapActivity.this, "删除失败");
        }
    }

    private void onBridgeDeleteResult(String bh, ApiResult result) throws Exception {
        if(result!=null&&result.isSuccess()){
            ToastUtil.shortToast(MainMapWebMapActivity.this, "删除成功");
            MyUploadLayerRefreshManager.getInstance().removeUploadBh(bh, 3);
            EventBus.getDefault().post(new RefreshListEven(ObjectType.BRIDGE));
            setResult(1);
        }else {
            ToastUtil.shortToast(MainMapWebMapActivity.this, "删除失败:" + ((result==null)?"请重试":result.getMessage()));
        }
    }

    private void onBridgeDeleteError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        ToastUtil.shortToast(MainMapWebMapActivity.this, "删除失败");
    }

    @JavascriptInterface
    public void deleteWaterPipe(String coor, String json) {
        LogUtil.d(TAG, "供水管线图斑删除：deleteWaterPipe：" + coor + "----" + json);
        runOnUiThread(()->confirmDeleteWaterPipe(json, coor));
    }

    /**
     * Both builds confirm with a dialog and no reason is collected for pipes. Country-form builds
     * call deleteWaterPipeQG, passing the sample task id online and "" offline; other builds send
     * the flattened real record with coor and geom offline, or just the bh online.
     */
    private void confirmDeleteWaterPipe(final String json, final String coor) {
        if (HouseUrlManager.IS_COUNTRY_FORM) {
            DialogUtil.MessageBox(MainMapWebMapActivity.this, "提示", "删除后不可恢复，是否确认删除？", new DialogInterface.OnClickListener() {
                        @Override
                        @SuppressLint("CheckResult")
                        public void onClick(DialogInterface dialog, int which) {
                            resetWebView();
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                String bh = String.valueOf(jsonObject.get("bh"));
                                Observable<ApiResult<String>> deleteObserval;
                                if (HouseUrlManager.OFFLINE) {
                                    deleteObserval = new WatPipeOfflineRepository().deleteWaterPipeQG(bh, "1", "");
                                } else {
                                    deleteObserval = new WatPipeRepository().deleteWaterPipeQG(bh, "1", sampleTask == null ? "" : sampleTask.getId());
                                }
                                deleteObserval.observeOn(AndroidSchedulers.mainThread())
                                        .subscribe((result)->{
                                            onWaterPipeDeleteResult(result);
                                        },(throwable)->{
                                            onDeleteError(throwable);
                                        });
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.shortToast(MainMapWebMapActivity.this, "删除失败");
                            }
                        }

                    private void onWaterPipeDeleteResult(ApiResult result) throws Exception {
                        if(result!=null&&result.isSuccess()){
                            ToastUtil.shortToast(MainMapWebMapActivity.this, "删除成功");
                            EventBus.getDefault().post(new RefreshListEven(ObjectType.WATERPIPE));
                            setResult(1);
                        }else {
                            ToastUtil.shortToast(MainMapWebMapActivity.this, "删除失败:" + ((result==null)?"请重试":result.getMessage()));
                        }
                    }
                    private void onDeleteError(Throwable e) throws Exception {
                        e.printStackTrace();
                        ToastUtil.shortToast(MainMapWebMapActivity.this, "删除失败");
                    }
                }
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
        }else {
            DialogUtil.MessageBox(MainMapWebMapActivity.this, "提示", "是否删除选中项？", new DialogInterface.OnClickListener() {
                        @Override
                        @SuppressLint("CheckResult")
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                String gid = String.valueOf(jsonObject.get("bh"));
                                // gid is the layer bh; a pipe not in webBeanMap throws here and
                                // shows the failure toast.
                                WatPipeInfoBean waterPipeInfo = (WatPipeInfoBean) webBeanMap.get(gid).getObject();
                                Observable<ApiResult<String>> deleteObserval;
                                if (HouseUrlManager.OFFLINE) {

                                    HashMap<String, String> params = new HashMap<String, String>();
                                    Map<String, Object> files = new HashMap<String, Object>();
                                    Map<String, String> temp = MapUtil.objectToMap2(waterPipeInfo.getReal(), false);

                                    params.put("coor", coor);
                                    params.put("geom", jsonObject.get("geom").toString());
                                    params.putAll(temp);

                                    deleteObserval = new WatPipeOfflineRepository().deleteWaterPipe(params);
                                } else {
                                    deleteObserval = new WatPipeRepository().deleteWaterPipe(gid);
                                }
                                deleteObserval.observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Consumer<ApiResult<String>>() {
                                            @Override
                                            public void accept(ApiResult<String> result) throws Exception {
                                                if(result!=null&&result.isSuccess()){
                                                    ToastUtil.shortToast(MainMapWebMapActivity.this, "删除成功");
                                                    EventBus.getDefault().post(new RefreshListEven(ObjectType.WATERPIPE));
                                                    setResult(1);
                                                }else {
                                                    ToastUtil.shortToast(MainMapWebMapActivity.this, "删除失败:" + ((result==null)?"请重试":result.getMessage()));
                                                }
                                            }
                                        }, new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) throws Exception {
                                                throwable.printStackTrace();
                                                ToastUtil.shortToast(MainMapWebMapActivity.this, "删除失败");
                                            }
                                        });
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.shortToast(MainMapWebMapActivity.this, "删除失败");
                            }
                        }
                    }
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
        }
    }







    /**
     * 发送查询结果给h5
     */
    private void sendQueryResults() {
        // Works as a countdown over one batch: every report before the last only advances
        // currentIndex. Example: totalCount 3 starts with currentIndex 1; the first report makes
        // it 2, the second 3, and the third sends. The list is built from webBeanMap, so two items
        // with the same bh leave one bean while both still count.
        if (currentIndex < totalCount) {
            currentIndex++;
            return;
        }
        List<WebCommonBean> result = new ArrayList<>();
        for (Map.Entry<String, WebCommonBean> entry : webBeanMap.entrySet()) {
            WebCommonBean newBean = formatForWeb(entry.getValue());
            result.add(newBean);
        }

        //序列化处理null数据
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();

        // The JSON array is spliced into the getResults call as a literal, the same way initData
        // receives its payload.
        String resultJson = gson.toJson(result);
        LogUtil.d("web_page","完成查询，传递参数给h5："+resultJson);
        if (webView!=null) {
            webView.loadUrl("javascript:getResults(" + resultJson + ");");
        }
    }

    /**
     * 将房屋、道路、桥梁、供水管线的详情统一格式化为H5页使用的内容
     */
    private WebCommonBean formatForWeb(WebCommonBean realData) {
        // Failed beans go back unchanged. A successful one is replaced by a new bean whose content
        // is a flat map of the real record, cast by layerType (1 house, 2 road, 3 bridge, 4 water
        // pipe) and passed through that kind's MapChangeManage formatter, then given an xzqh
        // label. layerType comes from the latest query call, so it has to match the kind of the
        // stored objects.
        LogUtil.d(TAG, "格式化h5页使用的内容信息：fomatQueryToWeb:");
        if (realData.isSuccess()) {
            WebCommonBean webQuery = new WebCommonBean<>();
            webQuery.setSuccess(realData.isSuccess());
            webQuery.setMessage(realData.getMessage());
            webQuery.setHis(realData.isHis());
            Map map = null;
            switch (layerType) {
                case 1:
                    HouseDetailBean houseDetailBean = ((HouseInfoBean) realData.getObject()).getReal();
                    if (houseDetailBean != null) {
                        // 去掉数值字段的小数部分
                        if (houseDetailBean.getCs() != null) {
                            // Example: "3.0" becomes "3" and "2.7" becomes "2", because the text
                            // is cut at the first point rather than rounded; values without a
                            // point are left alone. cs, dscs, dxcs and households all follow this
                            // rule.
                            boolean isPercentage = houseDetailBean.getCs().toString().contains(".");
                            if (isPercentage) {
                                String percentage = houseDetailBean.getCs().toString();
                                houseDetailBean.setCs(percentage.substring(0, percentage.indexOf(".")));
                            }
                        }
                        if (houseDetailBean.getDscs() != null) {
                            boolean isPercentage = houseDetailBean.getDscs().toString().contains(".");
                            if (isPercentage) {
                                String percentage = houseDetailBean.getDscs().toString();
                                houseDetailBean.setDscs(percentage.substring(0, percentage.indexOf(".")));
                            }
                        }
                        if (houseDetailBean.getDxcs() != null) {
                            boolean isPercentage = houseDetailBean.getDxcs().toString().contains(".");
                            if (isPercentage) {
                                String percentage = houseDetailBean.getDxcs().toString();
                                houseDetailBean.setDxcs(percentage.substring(0, percentage.indexOf(".")));
                            }
                        }
                        if (houseDetailBean.getHouseholds() != null) {
                            boolean isPercentage = houseDetailBean.getHouseholds().toString().contains(".");
                            if (isPercentage) {
                                String percentage = houseDetailBean.getHouseholds().toString();
                                houseDetailBean.setHouseholds(percentage.substring(0, percentage.indexOf(".")));
                            }
                        }
                        map = MapUtil.objectToMap(houseDetailBean, true);
                    } else {
                        // A success with no real record becomes a failure with a deleted-record
                        // message and no content; the break skips the formatter and the content
                        // merge.
                        webQuery.setSuccess(false);
                        webQuery.setMessage("获取房屋详情失败:该条房屋记录已被删除");
                        break;
                    }
                    map.put("isHis", realData.isHis());
                    try {
                        String fwlb = String.valueOf(map.get("fwlb"));
                        String houseType = String.valueOf(map.get("houseType"));
                        String fwlx = String.valueOf(map.get("fwlx"));
                        // Formatter choice: fwlb "0130" with houseType "2" gives 5; otherwise,
                        // within "0130", fwlx "2", "3" and "4" give 3, 4 and 6, and any other fwlx
                        // 2; fwlb "0120" gives 1, any other fwlb 0. Example: fwlb "0130",
                        // houseType "1" and fwlx "3" give 4. Absent keys become the text "null"
                        // through String.valueOf and match nothing.
                        map = HouseMapChangeManage.getInstant(this,
                                StringUtil.isTwoStringEqual(fwlb, "0130") ? (StringUtil.isTwoStringEqual(houseType, "2") ? 5 : (StringUtil.isTwoStringEqual(fwlx, "2") ? 3 : (StringUtil.isTwoStringEqual(fwlx, "3") ? 4 : (StringUtil.isTwoStringEqual(fwlx, "4") ? 6 : 2))))
                                        : (StringUtil.isTwoStringEqual(fwlb, "0120") ? 1 : 0), map).fomatData(map);
                    } catch (Exception e) {
                        // If the chosen formatter throws, the map is formatted again with choice
                        // 1.
                        e.printStackTrace();
                        map = HouseMapChangeManage.getInstant(this,
                                1, map).fomatData(map);
                    }
                    addRegionLabel(map);
                    break;
                case 2:
                    RoadRealBean realBean = ((RoadInfoDetail) realData.getObject()).getReal();
                    if (realBean != null) {
                        map = MapUtil.objectToMap(realBean, true);
                    } else {
                        webQuery.setSuccess(false);
                        webQuery.setMessage("获取道路详情失败:该条道路记录已被删除");
                        break;
                    }
                    map.put("isHis", realData.isHis());
                    map = RoadMapChangeManage.getInstant(this).fomatData(map);
                    addRegionLabel(map);
                    break;
                case 3:
                    BridgeDetailBean bridgeDetailBean = ((BridgeInfoBean) realData.getObject()).getReal();
                    if (bridgeDetailBean != null) {
                        map = MapUtil.objectToMap(bridgeDetailBean, true);
                    } else {
                        webQuery.setSuccess(false);
                        webQuery.setMessage("获取桥梁详情失败:该条桥梁记录已被删除");
                        break;
                    }
                    map.put("isHis", realData.isHis());
                    map = BridgeMapChangeManage.getInstant(this).fomatData(map);
                    addRegionLabel(map);
                    break;
                case 4:
                    WatPipeDetailInfoBean watPipeInfoBean = ((WatPipeInfoBean) realData.getObject()).getReal();
                    if (watPipeInfoBean != null) {
                        map = MapUtil.objectToMap(watPipeInfoBean, true);
                    } else {
                        webQuery.setSuccess(false);
                        webQuery.setMessage("获取桥梁详情失败:该条桥梁记录已被删除");
                        break;
                    }
                    map.put("isHis", realData.isHis());
                    map = WaterPipeChangeManager.getInstant(this).fomatData(map);
                    addRegionLabel(map);
                    break;
            }
            // Content keys are merged after formatting, so the sample keys from handleSampleResult
            // reach the page exactly as stored.
            if (realData.getContent() != null && map != null) {
                for (Map.Entry entry : (Set<Map.Entry>) realData.getContent().entrySet()) {
                    map.put(entry.getKey(), entry.getValue());
                }
            }
            webQuery.setContent(map);
            return webQuery;
        } else {
            return realData;
        }
    }

    /**
     * Builds xzqh by joining the dictionary labels for province, city, xzqdm and town, in that
     * order and with no separator. Any failure, such as a non-String value under one of the keys,
     * leaves xzqh unset.
     */
    private void addRegionLabel(Map<String, Object> map){
        try {
            String pr = (String) map.get("province");
            String ci = (String) map.get("city");
            String dm = (String) map.get("xzqdm");
            String tn = (String) map.get("town");
            map.put("xzqh", dictRepository.getProvinceLabelByValue(pr) + dictRepository.getCityLabelByValue(ci) + dictRepository.getXzqdmLabelByValue(dm) + dictRepository.getTownLabelByValue(tn));
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 查询房屋详情后进行合并保存
     */
    @JavascriptInterface
    public void jumpHouseFormWithSave(String bh, String isHis, String content, String coors, double areas) {
        // Fetches the house again before merging so a record now under a sample check can be
        // refused; layerType is set to 1 for the house lookups that follow.
        LogUtil.d(TAG, "带保存的跳转房屋表单：jumpHouseFormWithSave:" + content + "--" + areas + "--" + coors + "--" + bh);
        showProgressDialog();
        IHouseRepository houseRepository = HouseUrlManager.OFFLINE ? new HouseOfflineRepository() : new HouseRepository();
        layerType = 1;
        Disposable disposable = houseRepository.getHouseDetail(isHis, bh)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiRe -> onHouseDetailResult(bh, content, coors, areas, apiRe),
                        throwable -> onHouseDetailError(bh, content, coors, areas, throwable));
        if (compositeDisposable != null) {
            compositeDisposable.add(disposable);
        }
    }

    /**
     * Refuses only when the answer succeeded, the screen is outside sample mode and samp is 1;
     * every other outcome, failures included, goes on to mergeWithSave.
     */
    private void onHouseDetailResult(String bh, String content, String coors, double areas, ApiResult apiRe) throws Exception {
        dismissProgressDialog();
        if (apiRe.isSuccess()) {
            HouseInfoBean infoBean = (HouseInfoBean) apiRe.getData();
            if (infoBean != null && !sampleMode) {
                HouseDetailBean detailBean = infoBean.getReal();
                if (detailBean != null) {
                    Integer samp = detailBean.getSamp();
                    if (samp != null && 1 == samp.intValue()) {
                        ToastUtil.longToast(this, "被选中的房屋正在核查中，不能进行合并操作");
                        return;
                    }
                }
            }
        }
        mergeWithSave(bh, content, coors, areas);
    }

    private void onHouseDetailError(String bh, String content, String coors, double areas, Throwable throwable) throws Exception {
        dismissProgressDialog();
        mergeWithSave(bh, content, coors, areas);
        throwable.printStackTrace();
    }

    /**
     * Works out the merged area, then decides whether to confirm a change of kind before saving.
     * The geodesic area of coors is used unless it is 0, in which case the page's value is; it is
     * then multiplied by getFloorCount when that is non-zero. Example: 80 from the outline and 3
     * floors give 240. The content's bh must be in webBeanMap with a real record, else a
     * deleted-record toast shows and the page is reset.
     */
    private void mergeWithSave(String bh, String content, String coors, double areas) {
        try {
            double areasCalc = GeodesicUtils.geodesicAreas(coors);
            if (areasCalc == 0) {
                areasCalc = areas;
            }
            JSONObject json = new JSONObject(content);
            String rbh = String.valueOf(json.get("bh"));

            // 存在多层时按层数累计面积
            int childHouse = getFloorCount(rbh);
            if (childHouse != 0) {
                areasCalc = areasCalc * childHouse;
            }

            // taskType here is a local holding the content's fwbh and hides the field of the same
            // name; houseType is the content's fwlb.
            String taskType = String.valueOf(json.optString("fwbh"));
            String houseType = String.valueOf(json.optString("fwlb"));
            WebCommonBean webFove = webBeanMap.get(rbh);
            if (webFove == null || webFove.getObject() == null) {
                ToastUtil.shortToast(MainMapWebMapActivity.this, "该房屋已被删除，无法进行调查编辑");
                resetWebView();
                return;
            }
            final HouseInfoBean houseInfoBean = (HouseInfoBean) webFove.getObject();
            final double acreage = areasCalc;
            if (houseInfoBean == null || houseInfoBean.getReal() == null) {
                ToastUtil.shortToast(MainMapWebMapActivity.this, "该房屋已被删除，无法进行调查编辑");
                resetWebView();
                return;
            }
            String bhh = houseInfoBean.getReal().getHouseType();
            // Only a surveyed record (status not 0) with exactly one add type can prompt: fwlb
            // "0130" fits add type 1 and any other fwlb fits add type 0, and a fit saves at once.
            // A mismatch asks first, since the prompt says going on switches the record's kind and
            // drops part of the survey data. Status 0, or any other add-type list, saves directly.
            if (houseInfoBean.getReal().getStatus() != 0 && mAddTypes != null && mAddTypes.size() == 1) {
                Integer type = mAddTypes.get(0);
                boolean chengzbz = StringUtil.isTwoStringEqual(houseType, "0130");
                if((chengzbz && type == 1) || (!chengzbz && type == 0)) {// 类型一致时无需提示切换
                    mergeAfterConfirm( bh,coors, acreage, rbh, houseInfoBean, taskType, houseType, bhh, null,0);
                }else{
                    DialogUtil.MessageBox(MainMapWebMapActivity.this, "提醒", "该房屋已被调查,且上次调查记录为" + (chengzbz ? "农村房屋":"城镇房屋")+
                            ",继续调查将切换为" + (chengzbz ? "城镇房屋":"农村房屋")
                            + "并丢失部分调查信息，是否继续？", (dialog, which) -> mergeAfterConfirm(bh, coors, acreage, rbh, houseInfoBean, taskType, houseType, bhh,dialog, which), (dialog, which) -> onMergeCancel(dialog, which));
                }


            } else {
                saveHouseMerge(bh, 0, coors, areasCalc, rbh, houseInfoBean.getReal().getStatus(), taskType, houseType, bhh);

            }
        } catch (JSONException e) {
            e.printStackTrace();
            resetWebView();
            ToastUtil.shortToast(MainMapWebMapActivity.this, "该房屋已被删除，无法进行调查编辑");
        }
    }

    /**
     * Confirm path of the kind-change prompt and the direct path for matching kinds; both save
     * with childFlag 0 and the record's current status.
     */
    private void mergeAfterConfirm(String bh, String coors, double acreage, String rbh, HouseInfoBean houseInfoBean, String taskType, String houseType, String bhh, DialogInterface dialog, int which) {
        saveHouseMerge(bh, 0, coors, acreage, rbh, houseInfoBean.getReal().getStatus(), taskType, houseType, bhh);
    }

    /**
     * Cancelling the prompt only calls the page's reset().
     */
    private void onMergeCancel(DialogInterface dialog, int which) {
        resetWebView();
    }

    /**
     * The first parameter is the bh the page passed and rbh2 the bh read from the content;
     * houseMerge receives rbh2 before rbh. Both callers here pass childFlag 0.
     */
    private void saveHouseMerge(String rbh, int childFlag, String coors, double areasCalc, String rbh2, int stutas, String taskType, String houseType, String bhh){
        LogUtil.d(TAG, "房屋保存合并信息：saveMerge:");
        IHouseRepository houseRepository = HouseUrlManager.OFFLINE ? new HouseOfflineRepository() : new HouseRepository();
        showProgressDialog();
        // Subscription and observation are both on the main thread, so the repository call starts
        // on the UI thread; the subscription is held in compositeDisposable.
        Disposable disposable = houseRepository.houseMerge(this, rbh2, stutas, rbh, childFlag, areasCalc, coors, mTaskId, taskType, houseType,bhh)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiResult -> onMergeResult(apiResult), throwable -> onMergeError(throwable));
        compositeDisposable.add(disposable);
    }

    /**
     * The page is reset after both success and failure; a server message is shown when present,
     * and the progress dialog is closed last.
     */
    private void onMergeResult(ApiResult apiResult) throws Exception {
        if (apiResult != null && apiResult.isSuccess()) {
            EventBus.getDefault().post(new RefreshListEven());
            resetWebView();
            ToastUtil.shortToast(MainMapWebMapActivity.this, "合并成功");
        } else {
            resetWebView();
            if (apiResult != null && apiResult.getMessage() != null) {
                ToastUtil.shortToast(MainMapWebMapActivity.this, apiResult.getMessage());
            } else {
                ToastUtil.shortToast(MainMapWebMapActivity.this, "房屋合并失败");
            }
        }
        dismissProgressDialog();
    }

    private void onMergeError(Throwable throwable) throws Exception {
        dismissProgressDialog();
        ToastUtil.shortToast(MainMapWebMapActivity.this, "房屋合并失败");
        resetWebView();
    }

    /**
     * Page entry without main flag or split data. The progress dialog opened here is closed by the
     * add callbacks for a new house, or at once in the overload for an existing one.
     */
    @JavascriptInterface
    public void jumpHouseForm(boolean isNew, String houseType, String content, String coors, double areas) {
        showProgressDialog();
        jumpHouseForm( isNew,  houseType, null, content,coors, areas, null);
    }

    /**
     * New houses are added through the repository and open no form; existing ones open
     * HouseTableActivity with the record from webBeanMap. The area is the geodesic area of coors,
     * or the page's value when that comes out 0. mainFlag is passed on as getHouseFormIntent's
     * address parameter and, when set, parsed there as a DetailAddress.
     */
    public void jumpHouseForm(boolean isNew, String houseType, String mainFlag, String content, String coors, double areas, WebHouseSplitBean houseSplitBean) {
        LogUtil.d(TAG, "房屋跳转到表单：jumpHouseForm:" + coors + "----" + content+"--"+mainFlag);
        double areasCalc = GeodesicUtils.geodesicAreas(coors);
        if (areasCalc == 0) {
            areasCalc = areas;
        }

        if (isNew) {
            Observable<ApiResult<String>> observable;
            if (HouseUrlManager.OFFLINE){
                //无网新增
                HashMap<String , String> params = new HashMap<>();
                // Offline adds carry tjfs "3", the outline as both coor and defaultCoor, and
                // houseType "1" only for fwlb "0130"; online sends the area as text together with
                // two empty strings.
                params.put("tjfs", "3");
                params.put("coor", coors);
                params.put("defaultCoor", coors);
                params.put("taskId", mTaskId);
                params.put("fwlb", houseType);
                if (StringUtil.isTwoStringEqual("0130", houseType)){
                    params.put("houseType", "1");
                }
                observable = new HouseOfflineRepository().submitHouse(params, null, false, false, 3).observeOn(AndroidSchedulers.mainThread());
            }else{
                observable = new HouseRepository().addNewHouseWithoutProperty(coors, coors, mTaskId, String.valueOf(areasCalc), "", "", houseType);
            }
            Disposable disposableAddHouse = observable.subscribe(new Consumer<ApiResult<String>>() {
                @Override
                public void accept(ApiResult<String> apiResult) throws Exception {
                    if (apiResult != null && apiResult.isSuccess()) {
                        // Offline success returns the new bh, which is added to the kind-1 upload
                        // set before the lists are told to refresh.
                        if (HouseUrlManager.OFFLINE){
                            String bh = apiResult.getData();
                            MyUploadLayerRefreshManager.getInstance().addMyUploadBh(bh, 1);
                        }
                        EventBus.getDefault().post(new RefreshListEven());
                        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "新增成功");
                    } else if (apiResult != null && apiResult.getMessage() != null) {
                        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "新增失败:" + apiResult.getMessage());
                    } else {
                        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "新增失败");
                    }
                    dismissProgressDialog();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    dismissProgressDialog();
                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "新增失败");
                }
            });

            compositeDisposable.add(disposableAddHouse);
            return;
        }
        dismissProgressDialog();

        try {
            JSONObject json = new JSONObject(content);
            String rbh = String.valueOf(json.get("bh"));
            // An empty houseType from the page is replaced by the content's fwlb.
            if (StringUtil.isNull(houseType)) {
                houseType = String.valueOf(json.get("fwlb"));
            }

            String taskType = String.valueOf(json.optString("fwbh"));
            double acreage = areasCalc;

            WebCommonBean webFove = webBeanMap.get(rbh);
            if (webFove == null || webFove.getObject() == null) {
                ToastUtil.shortToast(MainMapWebMapActivity.this, "该房屋已被删除，无法进行调查编辑");
                return;
            }
            HouseInfoBean detailBean = (HouseInfoBean) webFove.getObject();
            if (detailBean == null || detailBean.getReal() == null) {
                ToastUtil.shortToast(MainMapWebMapActivity.this, "该房屋已被删除，无法进行调查编辑");
                return;
            }

            Intent intent = null;
            intent = getHouseFormIntent(rbh, houseType, detailBean, isNew, coors, mainFlag, acreage, houseSplitBean, taskType);
            //样本编辑模式下的样本记录
            if (UserConstant.isSurvey && sampleMode && webFove.getContent() != null
                    && webFove.getContent().containsKey("pPass")
                    && StringUtil.isTwoStringEqual((String) webFove.getContent().get("pPass"), "1")) {
                // Survey users in sample mode get form state 3 when the stored pPass is "1".
                intent.putExtra("EXTRA_FORM_STATE", 3);
            }
            try {
                // EXTRA_SAMP_DATA false is set in sample mode when sampletaskid does not contain
                // mTaskId, and in any mode when the key is absent, because JSONObject.get then
                // throws. Example: mTaskId "T1" with sampletaskid "T1,T2" leaves the flag unset. A
                // JSON null arrives as the text "null".
                String sampletaskid = String.valueOf(json.get("sampletaskid"));
                if (sampleMode && (sampletaskid == null || !sampletaskid.contains(mTaskId))) {
                    //普通任务，样本数据，不能编辑
                    intent.putExtra("EXTRA_SAMP_DATA", false);
                }
            } catch (Exception e) {
                //非样本单元数据，不能编辑
                intent.putExtra("EXTRA_SAMP_DATA", false);
                e.printStackTrace();
            }
            //跳转表单
            jumpToForm(intent, webFove.isHis());

        } catch (JSONException e1) {
            ToastUtil.shortToast(MainMapWebMapActivity.this, "该房屋已被删除，无法进行调查编辑");
        }
    }


    /**
     * 图属分离、只编辑模式：跳转至房屋编辑页面
     * @param mapPos 地图坐标
     * @param houseObVal houseObVal--object.value
     */
    @JavascriptInterface
    public void jumpHouseEdit(String mapPos,String houseObVal){
        // Arguments for the edit screen go into the IntentLike holder from getClearIntentLike, not
        // into the Intent. EXTRA_CS is the floor count from getFloorCount, 0 when unknown, and
        // STATUS falls back to "0" when the layer has none.
        LogUtil.d(TAG,"图属分离、只编辑模式：jumpHouseEdit:"+mapPos+"----"+houseObVal);
        JSONObject houseJSON;
        try {
            houseJSON=new JSONObject(houseObVal);
            String houseBh = String.valueOf(houseJSON.get("bh"));
            String houseFwlb = String.valueOf(houseJSON.get("fwlb"));
            String houseFwbh = String.valueOf(houseJSON.optString("fwbh"));
            Object houseObStatus=houseJSON.opt("status");
            int CS=getFloorCount(houseBh);
            Intent intent = new Intent(this, MapWebEditActivity.class);
            IntentLike intentLike=IntentLike.getClearIntentLike();
            intentLike.putExtra("EXTRA_MAP_COOR", mapPos);
            ArrayList<Integer> addTypeList=new ArrayList<>();
            addTypeList.add(0);
            intentLike.putExtra("EXTRA_ADDTYPES", addTypeList);
            intentLike.putExtra("EXTRA_CS", CS);
            intentLike.putExtra("bh", houseBh);
            intentLike.putExtra("EXTRA_ONLYEDIT_BH", houseFwbh);
            intentLike.putExtra("EXTRA_ISONLYEDIT", true);
            intentLike.putExtra("EXTRA_FWLB", houseFwlb);
            intentLike.putExtra("EXTRA_TASKID", mTaskId);
            intentLike.putExtra("STATUS",houseObStatus!=null?houseObStatus.toString():"0");

            /**国家版：查找分幢关联的房屋*/
            if (HouseUrlManager.IS_COUNTRY_FORM&&StringUtil.isTwoStringEqual("0130",houseFwlb)){
                // Country-form "0130" houses must be in webBeanMap here; otherwise the lookup
                // throws and the deleted-record toast shows. Each attached house's bh is passed
                // on.
                HouseDetailBean houseDetailBean=((HouseInfoBean)webBeanMap.get(houseBh).getObject()).getReal();
                if (houseDetailBean!=null&&houseDetailBean.getFzyfList()!=null&&houseDetailBean.getFzyfList().size()>0){
                    List<HouseDetailBean> attachedList=houseDetailBean.getFzyfList();
                    ArrayList<String> atBhList=new ArrayList<>();
                    for (HouseDetailBean bean:attachedList){
                        atBhList.add(bean.getBh());
                    }
                    intentLike.putExtra("EXTRA_ATTACHEDHOUSEIDARR", atBhList);
                }
            }
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
            ToastUtil.shortToast(this,"该房屋已被删除，无法进行调查编辑");
        }
    }

    /**
     * 图属分离、只编辑模式：跳转至道路编辑页面
     * @param mapPos 地图坐标
     * @param roadObVal 道路对象的object.value
     */
    @JavascriptInterface
    public void jumpRoadEdit(String mapPos,String roadObVal){
        // Builds the section list the edit screen reads. With no stored sections, one section
        // comes from the layer's start_point and end_point attributes, each end set only when its
        // name is present and not JSON null; otherwise there is one entry per stored section with
        // id, ends, length, main flag and points.
        LogUtil.d(TAG,"图属分离、只编辑模式：jumpRoadEdit:"+mapPos+"----"+roadObVal);
        JSONObject roadJSON;
        try {
            Intent intent = new Intent(this, MapWebEditActivity.class);
            IntentLike intentLike=IntentLike.getClearIntentLike();
            ArrayList<Integer> addTypeList=new ArrayList<>();
            addTypeList.add(2);
            roadJSON=new JSONObject(roadObVal);
            Object roadObStatus=roadJSON.opt("status");
            String roadBh = String.valueOf(roadJSON.get("bh"));
            WebCommonBean bean=webBeanMap.get(roadBh);
            if (bean == null || bean.getObject() == null) {
                ToastUtil.shortToast(this,"该道路已被删除，无法进行调查编辑");
                return;
            }
            RoadInfoDetail roadInfoBean=(RoadInfoDetail) bean.getObject();

            List<RoadSectionDetailBean> roadSectionDetailBeans=roadInfoBean.getRoadSectionList();

            ArrayList<RoadSectionInfoBean> roadSectionInfoBeans=new ArrayList<>();
            if (roadSectionDetailBeans==null||roadSectionDetailBeans.size()==0){//道路的各个分段为空
                RoadSectionInfoBean sectionInfo=new RoadSectionInfoBean();
                if (!roadJSON.isNull("start_point_name")){
                    sectionInfo.setStartParam(SelectParamUtil.CreateRoadSelectParam(String.valueOf(roadJSON.get("start_point_name")),
                            String.valueOf(roadJSON.get("start_point")),mapPos));
                }
                if (!roadJSON.isNull("end_point_name")){
                    sectionInfo.setEndParam(SelectParamUtil.CreateRoadSelectParam(String.valueOf(roadJSON.get("end_point_name")),
                            String.valueOf(roadJSON.get("end_point")),mapPos));
                }
                roadSectionInfoBeans.add(sectionInfo);
            }else{
                for (RoadSectionDetailBean bearSec:roadSectionDetailBeans){
                    RoadSectionInfoBean sectionInfo=new RoadSectionInfoBean();
                    sectionInfo.setId(bearSec.getId());
                    sectionInfo.setStartParam(SelectParamUtil.CreateRoadSelectParam(bearSec.getQdmc(),bearSec.getQdzb(),bearSec.getPoints()));
                    sectionInfo.setEndParam(SelectParamUtil.CreateRoadSelectParam(bearSec.getZdmc(),bearSec.getZdzb(),bearSec.getPoints()));
                    sectionInfo.setDcLength(bearSec.getDcLength());
                    sectionInfo.setIsMain(bearSec.getIsMain());
                    sectionInfo.setPoints(bearSec.getPoints());
                    roadSectionInfoBeans.add(sectionInfo);
                }
            }

            intentLike.putExtra("EXTRA_MAP_COOR", mapPos);
            intentLike.putExtra("EXTRA_ADDTYPES", addTypeList);
            intentLike.putExtra("EXTRA_ISONLYEDIT", true);
            intentLike.putExtra("bh", roadBh);
            intentLike.putExtra("EXTRA_TASKID", mTaskId);
            // Start and end names come from the stored road record, not from its sections.
            intentLike.putExtra("EXTRA_WEB_START_ADDRESS", roadInfoBean.getReal().getQdmc());
            intentLike.putExtra("EXTRA_WEB_END_ADDRESS", roadInfoBean.getReal().getZdmc());
            intentLike.putExtra("STATUS",roadObStatus!=null?roadObStatus.toString():"0");

            // The list is ordered by RoadUtils.sortRoadSectionInfoBean before it goes to the
            // holder.
            List<RoadSectionInfoBean> sortList=RoadUtils.sortRoadSectionInfoBean(roadSectionInfoBeans);
            intentLike.putExtra("EXTRA_MAP_SECTION_LIST",(ArrayList<RoadSectionInfoBean>) sortList);
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Parses the split request and asks the repository to split the road: offline with type 3 and
     * this task id, online with type 2 and, in sample mode, the task id stored on the road record
     * in webBeanMap. The callbacks have no observeOn, so they run on the repository's scheduler.
     */
    @JavascriptInterface
    public void jumpRoadSplit(String json) {

        showProgressDialog();

        SplitParams splitParams;
        try {
            Gson gson = new Gson();
            splitParams = gson.fromJson(json,SplitParams.class);

            Observable observable;
            if (HouseUrlManager.OFFLINE) {
                observable = new RoadOfflineRepository().splitRoad(this,splitParams,3,mTaskId,sampleMode,mTaskId);
            } else {
                observable = new RoadRepository().splitRoad(this,splitParams,2,sampleMode?((RoadInfoDetail) webBeanMap.get(splitParams.getBh()).getObject()).getReal().getTaskId():mTaskId,sampleMode,mTaskId);
            }

            Disposable disposable = observable
                    .subscribe((Consumer<ApiResult>) apiResult -> onRoadSplitResult(apiResult),
                            (Consumer<Throwable>) throwable -> onRoadSplitFailed(throwable));
            compositeDisposable.add(disposable);
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
            ToastUtil.longToast(MainMapWebMapActivity.this, "道路打断出错");
        }
    }

    /**
     * Closes the dialog first; on success the road layers are refreshed through
     * RefreshListEven(ROAD), otherwise the server's message is shown when there is one.
     */
    private void onRoadSplitResult(ApiResult apiResult) throws Exception {
        dismissProgressDialog();
        if (apiResult.isSuccess()) {
            ToastUtil.longToast(this, "道路打断成功");
            EventBus.getDefault().post(new RefreshListEven(ObjectType.ROAD));
        } else {
            if (StringUtil.isNotNull(apiResult.getMessage())) {
                ToastUtil.longToast(this, "道路打断出错:" + apiResult.getMessage());
            }
            else {
                ToastUtil.longToast(this, "道路打断出错");
            }
        }
    }

    private void onRoadSplitFailed(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        ToastUtil.longToast(this, "道路打断出错");
        dismissProgressDialog();
    }

    /**
     * Before merging, every road in deleteList is fetched; a failed fetch or empty data throws
     * ApiException in toRoadInfoDetail, which ends the whole chain in onRoadMergeFailed. The merge
     * is refused when any fetched road has samp 1, and with no deleteList it merges without
     * checks.
     */
    @JavascriptInterface
    @SuppressLint("CheckResult")
    public void jumpRoadMerge(String json) {

        showProgressDialog();
        try {
            Gson gson = new Gson();

            MergeParams params = gson.fromJson(json,MergeParams.class);

            IRoadRepository repository;

            if (HouseUrlManager.OFFLINE) {
                repository = new RoadOfflineRepository();
            } else {
                repository = new RoadRepository();
            }

            List<MergeParams.DeleteListDTO> deleteListDTOS = params.getDeleteList();

            if (deleteListDTOS != null) {
                Disposable disposable = Observable.fromIterable(deleteListDTOS)
                        .flatMap(dto -> loadRoadDetail(repository, dto))
                        .map(result -> toRoadInfoDetail((ApiResult) result))
                        .toList()
                        .subscribe(list -> checkSelectedRoadsAndMerge(params, repository, list),
                                throwable -> onRoadMergeFailed(throwable));
                compositeDisposable.add(disposable);
            } else {
                mergeRoads(params, repository);
            }
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
            ToastUtil.longToast(this, "道路组合出错");
        }
    }

    /**
     * Fetches one road named in the delete list by its bh and dcr_id.
     */
    private static ObservableSource<ApiResult<RoadInfoDetail>> loadRoadDetail(IRoadRepository repository, MergeParams.DeleteListDTO dto) throws Exception {
        return repository.getRoadInfoDetail(dto.getBh(), dto.getDcr_id());
    }

    /**
     * Turns a failed or empty answer into an error, so toList never completes with part of the
     * list.
     */
    private static RoadInfoDetail toRoadInfoDetail(ApiResult result) throws Exception {
        if (result.isSuccess() && result.getData() != null) {
            return (RoadInfoDetail) result.getData();
        }
        throw new ApiException(new Throwable(), 1000);
    }

    /**
     * Any fetched road with samp 1 blocks the whole merge; records without a real part are not
     * counted.
     */
    private void checkSelectedRoadsAndMerge(MergeParams params, IRoadRepository repository, List<RoadInfoDetail> list) throws Exception {
        boolean hasSamp = false;

        for (RoadInfoDetail roadInfoDetail : list) {
            RoadRealBean detail = roadInfoDetail.getReal();
            if (detail != null && detail.getSamp() != null && detail.getSamp() == 1) {
                hasSamp = true;
                break;
            }
        }

        if (hasSamp) {
            dismissProgressDialog();
            ToastUtil.longToast(this, "被选中的道路正在核查中，不能进行合并操作");
        } else {
            mergeRoads(params, repository);
        }
    }

    private void onRoadMergeFailed(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        ToastUtil.longToast(this, "道路组合出错");
        dismissProgressDialog();
    }

    /**
     * Sends the merge as a flat map: bh, status, dlzc from the merged length, deleteList as JSON
     * and the outline as both coor and defaultCoor. Type is 3 offline and 2 online.
     */
    private void mergeRoads(MergeParams params, IRoadRepository repository) {

        try {
            Gson gson = new Gson();

            HashMap<String, String> map = new HashMap<>();
            map.put("bh", params.getBh());
            map.put("status", String.valueOf(params.getStatus()));
            map.put("dlzc", String.valueOf(params.getLength()));
            map.put("deleteList", gson.toJson(params.getDeleteList()));
            map.put("coor", params.getCoorStr());
            map.put("defaultCoor", params.getCoorStr());

            Disposable disposable = repository.mergeRoad(HouseUrlManager.OFFLINE ? 3 : 2, mTaskId, map, null)
                    .subscribe(result -> onRoadMergeResult(result),
                            throwable -> onRoadMergeRequestFailed(throwable));

            compositeDisposable.add(disposable);
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
            ToastUtil.longToast(this, "道路组合出错");
        }
    }

    private void onRoadMergeResult(ApiResult result) throws Exception {
        dismissProgressDialog();

        if (result.isSuccess()) {
            ToastUtil.longToast(this, "道路组合成功");
            EventBus.getDefault().post(new RefreshListEven(ObjectType.ROAD));
        } else {

            if (StringUtil.isNotNull(result.getMessage())) {
                ToastUtil.longToast(this, "道路组合出错:" + result.getMessage());
            } else {
                ToastUtil.longToast(this, "道路组合出错");
            }
        }
    }

    private void onRoadMergeRequestFailed(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        ToastUtil.longToast(this, "道路组合出错");
        dismissProgressDialog();
    }

    // region 管线打断、组合

    @JavascriptInterface
    public void jumpWaterpipeSplit(String json) {
        // Unlike roads, the split request is filled with gxlx, province, city and xzqdm from the
        // stored pipe, so the pipe must be in webBeanMap; a missing entry throws and shows the
        // split error toast.
        showProgressDialog();

        SplitParams splitParams;

        try {
            Gson gson = new Gson();

            splitParams = gson.fromJson(json, SplitParams.class);

            String bh = splitParams.getBh();
            WatPipeInfoBean infoBean = (WatPipeInfoBean) webBeanMap.get(bh).getObject();
            splitParams.setGxlx(infoBean.getReal().getGxlx());
            splitParams.setProvince(infoBean.getReal().getProvince());
            splitParams.setCity(infoBean.getReal().getCity());
            splitParams.setXzqdm(infoBean.getReal().getXzqdm());

            Observable observable;
            if (HouseUrlManager.OFFLINE) {
                observable = new WatPipeOfflineRepository()
                        .splitWaterPipe(this,splitParams, 3, mTaskId,
                                sampleMode, mTaskId);
            } else {
                observable = new WatPipeRepository().splitWaterPipe(this,splitParams, 2,
                        sampleMode ? infoBean.getReal().getTaskId() : mTaskId, sampleMode, mTaskId);
            }

            Disposable disposable = observable
                    .subscribe((Consumer<ApiResult>) apiResult -> onWaterPipeSplitResult(apiResult),
                            (Consumer<Throwable>) throwable -> onWaterPipeSplitFailed(throwable));

            compositeDisposable.add(disposable);
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
            ToastUtil.longToast(MainMapWebMapActivity.this, "管线打断出错");
        }
    }

    private void onWaterPipeSplitResult(ApiResult apiResult) throws Exception {
        dismissProgressDialog();
        if (apiResult.isSuccess()) {
            ToastUtil.longToast(this, "管线打断成功");
            EventBus.getDefault().post(new RefreshListEven(ObjectType.WATERPIPE));
        } else {
            if (StringUtil.isNotNull(apiResult.getMessage())) {
                ToastUtil.longToast(this, "管线打断出错:" + apiResult.getMessage());
            } else {
                ToastUtil.longToast(this, "管线打断出错");
            }
        }
    }

    private void onWaterPipeSplitFailed(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        ToastUtil.longToast(this, "管线打断出错");
        dismissProgressDialog();
    }

    /**
     * Same check-then-merge chain as jumpRoadMerge, for pipes: each deleted pipe is fetched, any
     * failure ends in onWaterPipeMergeFailed, and samp 1 on any of them blocks the merge.
     */
    @JavascriptInterface
    public void jumpWaterpipeMerge(String json) {
        showProgressDialog();

        try {
            Gson gson = new Gson();

            MergeParams params = gson.fromJson(json, MergeParams.class);

            IWatPipeRepository repository;
            if (HouseUrlManager.OFFLINE) {
                repository = new WatPipeOfflineRepository();
            } else {
                repository = new WatPipeRepository();
            }

            List<MergeParams.DeleteListDTO> deleteList = params.getDeleteList();

            if (deleteList != null) {
                Disposable disposable = Observable.fromIterable(deleteList)
                        .flatMap(dto -> loadWaterPipeDetail(repository, dto))
                        .map(result -> toWaterPipeInfoBean((ApiResult) result))
                        .toList()
                        .subscribe(list -> checkSelectedPipesAndMerge(params, repository, list),
                                throwable -> onWaterPipeMergeFailed(throwable));
                compositeDisposable.add(disposable);
            } else {
                mergeWaterPipe(params, repository);
            }
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
            ToastUtil.longToast(this, "管线组合出错");
        }
    }

    private static ObservableSource<ApiResult<WatPipeInfoBean>> loadWaterPipeDetail(IWatPipeRepository repository, MergeParams.DeleteListDTO dto) throws Exception {
        return repository.getWaterPipeInfoDetail(dto.getBh(), dto.getDcr_id());
    }

    /**
     * Turns a failed or empty answer into an error, so the merge check only runs on a complete
     * list.
     */
    private static WatPipeInfoBean toWaterPipeInfoBean(ApiResult result) throws Exception {
        if (result.isSuccess() && result.getData() != null) {
            return (WatPipeInfoBean) result.getData();
        }
        throw new ApiException(new Throwable(), 1000);
    }

    private void checkSelectedPipesAndMerge(MergeParams params, IWatPipeRepository repository, List<WatPipeInfoBean> list) throws Exception {
        boolean hasSamp = false;

        for (WatPipeInfoBean infoBean : list) {
            WatPipeDetailInfoBean detail = infoBean.getReal();
            if (detail != null && detail.getSamp() != null && detail.getSamp() == 1) {
                hasSamp = true;
                break;
            }
        }

        if (hasSamp) {
            dismissProgressDialog();
            ToastUtil.longToast(this, "被选中的管线正在核查中，不能进行合并操作");
        } else {
            mergeWaterPipe(params, repository);
        }
    }

    private void onWaterPipeMergeFailed(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        ToastUtil.longToast(this, "管线组合出错");
        dismissProgressDialog();
    }

    /**
     * 管线组合
     */
    private void mergeWaterPipe(MergeParams mergeParams,IWatPipeRepository repository) {
        // Copies attributes of the kept pipe, found in webBeanMap by the merge bh, into the
        // request. String.valueOf turns a null field into the text "null", so isAdd, gxgs, dcgxcd
        // and wgjc always get a value, while gj, dmccc and dmcck are added only when non-null.
        try {
            WatPipeInfoBean infoBean = (WatPipeInfoBean) webBeanMap.get(mergeParams.getBh()).getObject();
            Gson gson = new Gson();
            HashMap<String, String> params = new HashMap<>();
            params.put("bh", mergeParams.getBh());
            params.put("status", String.valueOf(mergeParams.getStatus()));
            params.put("gxcd", String.valueOf(mergeParams.getLength()));
            params.put("deleteList", gson.toJson(mergeParams.getDeleteList()));
            params.put("coor", mergeParams.getCoorStr());
            params.put("defaultCoor", mergeParams.getCoorStr());
            params.put("gxlx", infoBean.getReal().getGxlx());
            params.put("province", infoBean.getReal().getProvince());
            params.put("city", infoBean.getReal().getCity());
            params.put("xzqdm", infoBean.getReal().getXzqdm());
            params.put("isAdd", String.valueOf(infoBean.getReal().getIsAdd()));
            params.put("gxgs", String.valueOf(infoBean.getReal().getGxgs()));
            params.put("dcgxcd", String.valueOf(infoBean.getReal().getDcgxcd()));
            params.put("wgjc", String.valueOf(infoBean.getReal().getWgjc()));
            if (infoBean.getReal().getGj() != null) {
                params.put("gj", String.valueOf(infoBean.getReal().getGj()));
            }
            if (infoBean.getReal().getDmccc() != null) {
                params.put("dmccc", String.valueOf(infoBean.getReal().getDmccc()));
            }
            if (infoBean.getReal().getDmcck() != null) {
                params.put("dmcck", String.valueOf(infoBean.getReal().getDmcck()));
            }

            // Type is 3 offline and 2 online, the same values the road merge uses.
            int type = HouseUrlManager.OFFLINE ? 3 : 2;
            Disposable disposable = repository.mergeWaterPipe(type, mTaskId, params, null).subscribe(apiResult -> onWaterPipeMergeResult(apiResult), throwable -> onWaterPipeMergeError(throwable));
            compositeDisposable.add(disposable);
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
            ToastUtil.longToast(MainMapWebMapActivity.this, "管线组合出错");
        }
    }

    private void onWaterPipeMergeResult(ApiResult res) throws Exception {
        dismissProgressDialog();
        if (res.isSuccess()) {
            ToastUtil.longToast(MainMapWebMapActivity.this, "管线组合成功");
            EventBus.getDefault().post(new RefreshListEven(ObjectType.WATERPIPE));
        } else {
            if (StringUtil.isNotNull(res.getMessage())) {
                ToastUtil.longToast(MainMapWebMapActivity.this, "管线组合出错:" + res.getMessage());
            } else {
                ToastUtil.longToast(MainMapWebMapActivity.this, "管线组合出错");
            }
        }
    }

    private void onWaterPipeMergeError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        ToastUtil.longToast(MainMapWebMapActivity.this, "管线组合出错");
        dismissProgressDialog();
    }

    /**
     * Opens the edit screen for one bridge with add type 3, editing allowed and the page
     * coordinates; arguments travel in the IntentLike holder and errors are only printed.
     */
    @JavascriptInterface
    public void jumpBridgeEdit(String coor, String bridgePropertyJsonStr) {
        LogUtil.d(TAG, "图属分离、只编辑模式：jumpBridgeEdit:" + coor + "----" + bridgePropertyJsonStr);
        try {
            JSONObject object = new JSONObject(bridgePropertyJsonStr);
            String bh = String.valueOf(object.get("bh"));
            Object statusObject = object.opt("status");

            Intent intent = new Intent(MainMapWebMapActivity.this, MapWebEditActivity.class);
            IntentLike intentLike = IntentLike.getClearIntentLike();
            intentLike.putExtra("STATUS", statusObject != null ? statusObject.toString() : "0");
            intentLike.putExtra("EXTRA_MAP_COOR", coor);
            intentLike.putExtra("EXTRA_READONLY", false);
            intentLike.putExtra("EXTRA_ISONLYEDIT", true);
            ArrayList<Integer> alowAds = new ArrayList<>();
            alowAds.add(Integer.valueOf(3));
            intentLike.putExtra("EXTRA_ADDTYPES", alowAds);

            intentLike.putExtra("bh", bh);
            intentLike.putExtra("EXTRA_TASKID", mTaskId);

            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as jumpBridgeEdit with add type 7 and map use type 5.
     */
    @JavascriptInterface
    public void jumpWaterpipeEdit(String coor, String bridgePropertyJsonStr) {
        LogUtil.d(TAG, "图属分离、只编辑模式：jumpBridgeEdit:" + coor + "----" + bridgePropertyJsonStr);
        try {
            JSONObject object = new JSONObject(bridgePropertyJsonStr);
            String bh = String.valueOf(object.get("bh"));
            Object statusObject = object.opt("status");

            Intent intent = new Intent(MainMapWebMapActivity.this, MapWebEditActivity.class);
            IntentLike intentLike = IntentLike.getClearIntentLike();
            intentLike.putExtra("STATUS", statusObject != null ? statusObject.toString() : "0");
            intentLike.putExtra("EXTRA_MAP_COOR", coor);
            intentLike.putExtra("EXTRA_READONLY", false);
            intentLike.putExtra("EXTRA_ISONLYEDIT", true);
            ArrayList<Integer> alowAds = new ArrayList<>();
            alowAds.add(Integer.valueOf(7));
            intentLike.putExtra("EXTRA_ADDTYPES", alowAds);

            intentLike.putExtra("bh", bh);
            intentLike.putExtra("EXTRA_MAP_USE_TYPE", 5);
            intentLike.putExtra("EXTRA_TASKID", mTaskId);

            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到桥梁属性表单
     *
     * @param isAdd      是否为新增
     * @param bh         桥梁属性json，包含编号bh
     * @param coor       桥梁坐标串
     */
    @JavascriptInterface
    public void jumpBridgeForm(boolean isAdd, String bridgeName, String beginCoor, String endCoor, String material, String spec, String bh, String coor, double bridgeWidth, String sfjfhx, String bqlx) {
        // Adding sends only the outline and the length formatted to two places, e.g. 12.5 becomes
        // "12.50". Editing needs the bridge in webBeanMap and opens the form with the same
        // sample-mode flags as houses.
        LogUtil.d(TAG, "桥梁跳转到表单：jumpBridgeForm:");
        if (isAdd) {
            Gson gson = new Gson();
            HashMap<String, String> params = new HashMap<>();
            params.put("coor", coor);
            try {
                params.put("qlzc", String.format("%.2f", bridgeWidth));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The online repository is created first and replaced when offline.
            IBridgeRepository repository = new BridgeRepository();
            if (HouseUrlManager.OFFLINE) {
                repository = new BridgeOfflineRepository();
            }
            showProgressDialog();
            int submitType = HouseUrlManager.OFFLINE ? 3 : 2;
            Disposable disposable = repository.submitBridge(params, null, false, false, submitType).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ApiResult<String>>() {
                        @Override
                        public void accept(ApiResult<String> res) throws Exception {
                            dismissProgressDialog();
                            if (res != null && res.isSuccess()) {
                                EventBus.getDefault().post(new RefreshListEven(ObjectType.BRIDGE));
                                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "新增成功");
                            } else if (res != null && res.getMessage() != null) {
                                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "新增失败:" + res.getMessage());
                            } else {
                                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "新增失败");
                            }
                        }
                    }, throwable -> onBridgeFormError(throwable));

            compositeDisposable.add(disposable);
        } else {
            try {
                JSONObject object = new JSONObject(bh);
                String bridgeId = String.valueOf(object.get("bh"));
                WebCommonBean webCommonBean = webBeanMap.get(bridgeId);
                if(webCommonBean == null || webCommonBean.getObject() == null){
                    ToastUtil.shortToast(this, "该桥梁已被删除，无法进行调查编辑");
                    return;
                }
                BridgeInfoBean bridgeInfoBean = (BridgeInfoBean) webCommonBean.getObject();
                if(bridgeInfoBean == null || bridgeInfoBean.getReal() == null){
                    ToastUtil.shortToast(this, "该桥梁已被删除，无法进行调查编辑");
                    return;
                }

                // Opens the bridge form through getBridgeFormIntent; the sample flags below are
                // added to that Intent before jumpToForm starts it.
                Intent intent = getBridgeFormIntent(bridgeId, bridgeInfoBean, isAdd, coor, bridgeWidth);
                //处理抽样模式
                if (UserConstant.isSurvey && sampleMode && webCommonBean.getContent() != null && webCommonBean.getContent().containsKey("pPass") && StringUtil.isTwoStringEqual((String) webCommonBean.getContent().get("pPass"), "1")) {
                    intent.putExtra("EXTRA_FORM_STATE", 3);
                }
                try {
                    String sampletaskid = String.valueOf(object.get("sampletaskid"));
                    if (sampleMode && (sampletaskid == null || !sampletaskid.contains(mTaskId))) {
                        intent.putExtra("EXTRA_SAMP_DATA", false);
                    }
                } catch (Exception e) {
                    intent.putExtra("EXTRA_SAMP_DATA", false);
                    e.printStackTrace();
                }
                jumpToForm(intent, webCommonBean.isHis());

            } catch (JSONException e) {
                ToastUtil.shortToast(this, "该桥梁已被删除，无法进行调查编辑");
            }
        }
    }

    private void onBridgeFormError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "新增失败");
        dismissProgressDialog();
    }

    /**
     * 跳到道路表单
     *
     * @param isAdd       是否为新增
     * @param startLoc    道路起点经纬度坐标
     * @param endLoc      道路终点经纬度坐标
     * @param roadJsonStr 道路属性json，包含编号bh
     * @param coor        道路的坐标集合
     */
    @JavascriptInterface
    public void jumpRoadForm(boolean isAdd, String roadWidth, String startLoc, String endLoc, String roadJsonStr, String coor, double length) {
        //先获取起点和终点的详细地址,再进行表单跳转
        Observable<String> beginObs = GeodesicUtils.getLocationByLatLng(startLoc);
        Observable<String> endObs = GeodesicUtils.getLocationByLatLng(endLoc);

        showProgressDialog();
        // zip waits for both address lookups; if either fails, the error path opens the form with
        // both addresses null. The combiner opens the form itself and returns "" only because zip
        // needs a value.
        Disposable disposable = Observable.zip(beginObs, endObs, (s, s2) -> jumpRoadFormAfterLocate(isAdd, roadWidth, startLoc, endLoc, roadJsonStr, coor, length, s, s2))
                .subscribe(s -> onSaveCompleted(s), throwable -> onRoadLocateError(isAdd, roadWidth, startLoc, endLoc, roadJsonStr, coor, length, throwable));
        compositeDisposable.add(disposable);
    }

    private String jumpRoadFormAfterLocate(boolean isAdd, String roadWidth, String startLoc, String endLoc, String roadJsonStr, String coor, double length, String begin, String end) throws Exception {
        jumpRoadForm(isAdd, roadWidth, startLoc, begin, endLoc, end, roadJsonStr, coor, length);
        return "";
    }

    private void onRoadLocateError(boolean isAdd, String roadWidth, String startLoc, String endLoc, String roadJsonStr, String coor, double length, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        jumpRoadForm(isAdd, roadWidth, startLoc, null, endLoc, null, roadJsonStr, coor, length);
    }

    /**
     * Adds a new road with one section built from the addresses, end points and outline, or opens
     * the road form for an existing one. The length is divided by 1000 and formatted to two
     * places: 1250 gives "1.25".
     */
    public void jumpRoadForm(boolean isAdd, String roadWidth, String startLoc, String startAddress, String endLoc, String endAddress, String roadJsonStr, String coor, double length) {
        LogUtil.d(TAG, "道路跳转到表单：jumpRoadForm:" + startAddress + endAddress);

        if (isAdd) {
            Gson gson = new Gson();
            HashMap<String, String> params = new HashMap<>();
            ArrayList<JsonObject> roadSectionList = new ArrayList<>();
            JsonObject itemJsonObject = new JsonObject();

            // Addresses are DetailAddress JSON strings; an absent one leaves qdmc or zdmc out of
            // both the request and the section.
            if (StringUtil.isNotNull(startAddress)) {
                DetailAddress beginAddress = gson.fromJson(startAddress, DetailAddress.class);
                params.put("qdmc", beginAddress.getDetailAddress());
                itemJsonObject.addProperty("qdmc", beginAddress.getDetailAddress());
            }
            if (StringUtil.isNotNull(endAddress)) {
                DetailAddress detailAddress = gson.fromJson(endAddress, DetailAddress.class);
                params.put("zdmc", detailAddress.getDetailAddress());
                itemJsonObject.addProperty("zdmc", detailAddress.getDetailAddress());
            }

            params.put("qdzb", startLoc);
            params.put("zdzb", endLoc);

            itemJsonObject.addProperty("qdzb", startLoc);
            itemJsonObject.addProperty("zdzb", endLoc);

            params.put("coor", coor);
            itemJsonObject.addProperty("coor", coor);

            itemJsonObject.addProperty("sfjfhx", "0");

            try {
                double len = length / 1000;
                params.put("dlzc", String.format("%.2f", len));
                itemJsonObject.addProperty("sectionLength", String.format("%.2f", len));
            } catch (Exception e) {
            }

            roadSectionList.add(itemJsonObject);
            params.put("roadSection", gson.toJson(roadSectionList));

            // The repository is chosen by OFFLINE, with submit type 3 offline and 2 online; the
            // single section is sent as a JSON array under roadSection.
            Disposable disposable = (HouseUrlManager.OFFLINE ? new RoadOfflineRepository() : new RoadRepository())
                    .submitRoadInfo(params, null, 1, false, HouseUrlManager.OFFLINE ? 3 : 2)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ApiResult<String>>() {
                        @Override
                        public void accept(ApiResult<String> res) throws Exception {
                            dismissProgressDialog();
                            if (res != null && res.isSuccess()) {
                                EventBus.getDefault().post(new RefreshListEven(ObjectType.ROAD));
                                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "新增成功");
                            } else if (res != null && res.getMessage() != null) {
                                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "新增失败:" + res.getMessage());
                            } else {
                                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "新增失败");
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            dismissProgressDialog();
                            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "新增失败");
                        }
                    });

            compositeDisposable.add(disposable);
        } else {
            // Editing closes the dialog opened by the page entry before opening the form.
            dismissProgressDialog();
            try {
                JSONObject object = new JSONObject(roadJsonStr);
                String roadId = String.valueOf(object.get("bh"));

                WebCommonBean mapBean = webBeanMap.get(roadId);
                if(mapBean == null || mapBean.getObject() == null){
                    ToastUtil.shortToast(this, "该道路已被删除，无法进行调查编辑");
                    return;
                }
                RoadInfoDetail infoBean = (RoadInfoDetail) mapBean.getObject();
                if(infoBean == null || infoBean.getReal() == null){
                    ToastUtil.shortToast(this, "该道路已被删除，无法进行调查编辑");
                    return;
                }

                // getRoadFormIntent puts the road data into the IntentLike holder, and the sample
                // flags below go there too rather than into the Intent.
                Intent intent = getRoadFormIntent(roadId, infoBean, isAdd, startLoc, startAddress, endLoc, endAddress, coor, length);

                //处理抽样模式
                IntentLike intentLike = IntentLike.getIntentLike();
                if (UserConstant.isSurvey && sampleMode && mapBean.getContent() != null && mapBean.getContent().containsKey("pPass") && StringUtil.isTwoStringEqual((String) mapBean.getContent().get("pPass"), "1")) {
                    intentLike.putExtra("EXTRA_FORM_STATE", 3);
                }
                try {
                    String sampletaskid = String.valueOf(object.get("sampletaskid"));
                    if (sampleMode && (sampletaskid == null || !sampletaskid.contains(mTaskId))) {
                        intentLike.putExtra("EXTRA_SAMP_DATA", false);
                    }
                } catch (Exception e) {
                    intentLike.putExtra("EXTRA_SAMP_DATA", false);
                    e.printStackTrace();
                }

                jumpToForm(intent, mapBean.isHis());

            } catch (JSONException e) {
                ToastUtil.shortToast(this, "该道路已被删除，无法进行调查编辑");
            }
        }
    }

    /**
     * 供水管线调查表单
     */
    //供水管线添加调查表单跳转
    @JavascriptInterface
    public void jumpWaterPipeForm(boolean isAdd, String layerName, String bh, String lx, String jsm, String jsm2, String json,
                                  String coor, double gxcd, String address, String addressJson) {
        // Adding sends the outline and gxcd divided by 1000 to two places, e.g. 850 gives "0.85",
        // with an empty file map. Editing opens the pipe form from webBeanMap with the sample-mode
        // flags used for the other kinds.
        LogUtil.d(TAG, "供水管线跳转到表单：jumpWaterPipeForm:");
        if (isAdd) {
            Gson gson = new Gson();
            HashMap<String, String> map = new HashMap<>();
            map.put("coor", coor);
            try {
                double v = gxcd / 1000;
                String s = String.format("%.2f", v);
                map.put("gxcd", s);
            } catch (Exception e) {
                e.printStackTrace();
            }

            IWatPipeRepository watPipeRepository = new WatPipeRepository();
            // 离线状态下
            if (HouseUrlManager.OFFLINE) {
                watPipeRepository = new WatPipeOfflineRepository();
            }
            showProgressDialog();
            Disposable d = watPipeRepository
                    .submitWaterPipe(map, new HashMap<>(), false, false, HouseUrlManager.OFFLINE ? 3 : 2)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResult<String>>() {
                        @Override
                        public void accept(ApiResult<String> resultModel) throws Exception {
                            dismissProgressDialog();
                            if (resultModel != null && resultModel.isSuccess()) {
                                EventBus.getDefault().post(new RefreshListEven(ObjectType.WATERPIPE));
                                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "新增成功");
                            }else if (resultModel != null && resultModel.getMessage() != null) {
                                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "新增失败:" + resultModel.getMessage());
                            }else {
                                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "新增失败");
                            }
                        }
                    }, (error) -> handleSubmitError(error));
            compositeDisposable.add(d);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            String featureBh = String.valueOf(jsonObject.get("bh"));
            WebCommonBean bean = webBeanMap.get(featureBh);

            if (bean == null || bean.getObject() == null) {
                ToastUtil.shortToast(this, "该供水管线已被删除，无法进行调查编辑");
                return;
            }

            // 供水管线处理
            WatPipeInfoBean watPipeInfoBean = (WatPipeInfoBean) bean.getObject();
            if (watPipeInfoBean == null || watPipeInfoBean.getReal() == null) {
                ToastUtil.shortToast(this, "该供水管线已被删除，无法进行调查编辑");
                return;
            }
            // Pipe forms always open with EXTRA_APPEAR_ISADD false; state 3 and EXTRA_SAMP_DATA
            // follow the same rules as houses.
            Intent intent = getWaterPipeFormIntent(featureBh, coor, watPipeInfoBean);
            if (UserConstant.isSurvey && sampleMode && bean.getContent() != null && bean
                    .getContent().containsKey("pPass")) {
                String basePass = (String) bean.getContent().get("pPass");
                if (StringUtil.isTwoStringEqual(basePass, "1")) {
                    intent.putExtra("EXTRA_FORM_STATE", 3);
                }
            }
            try {
                String sampleTaskId = String.valueOf(jsonObject.get("sampletaskid"));
                if (sampleMode && (sampleTaskId == null || !sampleTaskId.contains(mTaskId))) {
                    intent.putExtra("EXTRA_SAMP_DATA", false);
                }
            } catch (Exception e) {
                intent.putExtra("EXTRA_SAMP_DATA", false);
                e.printStackTrace();
            }
            jumpToForm(intent, bean.isHis());
        } catch (JSONException e) {
            ToastUtil.shortToast(this, "该供水管线已被删除，无法进行调查编辑");
        }
    }


    /**
     * 供水管线新增失败处理
     */
    private void handleSubmitError(Throwable error) throws Exception {
        error.printStackTrace();
        dismissProgressDialog();
        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext() , "新增失败");
    }


    /**
     * 房屋复用
     */
    @JavascriptInterface
    public void finishPropertyReuse(String bh) {
        LogUtil.d(bh);
        WebCommonBean webCommonBean = webBeanMap.get(bh);
    }

    /**
     * 房屋切割
     */
    @JavascriptInterface
    public void jumpHouseCut(String intentInfo, String coor) {
        // Opens the edit screen in map use type 4 with request 1004, so a RESULT_OK refreshes the
        // lists. The house must be in webBeanMap, or the lookup throws and the deleted-record
        // toast shows. In sample mode the record's own taskId is the task and this screen's task
        // goes as EXTRA_SAMP_TASKID.
        LogUtil.d(TAG, "跳转到房屋切割页：jumpHouseCut:" + intentInfo);
        try {
            Intent data = new Intent(this, MapWebEditActivity.class);
            IntentLike intentLike = IntentLike.getClearIntentLike();
            JSONObject jsonObject = new JSONObject(intentInfo);
            String bh = String.valueOf(jsonObject.get("bh"));
            String fwlb = String.valueOf(jsonObject.get("fwlb"));
            int cs = getFloorCount(bh);
            intentLike.putExtra("EXTRA_CS", cs);
            intentLike.putExtra("EXTRA_MAP_COOR", coor);
            ArrayList<Integer> initAddTypes = new ArrayList<>();
            initAddTypes.add(0);
            intentLike.putExtra("EXTRA_ADDTYPES", initAddTypes);
            WebCommonBean webCommonBean = webBeanMap.get(bh);
            HouseInfoBean detail = (HouseInfoBean) webCommonBean.getObject();
            if (sampleMode) {
                intentLike.putExtra("EXTRA_TASKID", detail.getReal().getTaskId());
                intentLike.putExtra("EXTRA_SAMP_TASKID", mTaskId);
            } else {
                intentLike.putExtra("EXTRA_TASKID", mTaskId);
            }
            intentLike.putExtra("EXTRA_TASK_ISSAMPLE", sampleMode);
            intentLike.putExtra("EXTRA_MAP_USE_TYPE", 4);
            intentLike.putExtra("EXTRA_MAP_OTHERINFO", intentInfo);
            intentLike.putExtra("bh", bh);
            HouseDetailBean realDetail = detail.getReal();
            if (HouseUrlManager.IS_COUNTRY_FORM && StringUtil.isTwoStringEqual("0130", fwlb)) {
                if (realDetail != null && realDetail.getFzyfList() != null && realDetail.getFzyfList().size() > 0) {
                    List<HouseDetailBean> fzyfList = realDetail.getFzyfList();
                    ArrayList<String> bhs = new ArrayList<>();
                    for (HouseDetailBean houseDetailBean : fzyfList) {
                        bhs.add(houseDetailBean.getBh());
                    }
                    intentLike.putExtra("EXTRA_ATTACHEDHOUSEIDARR", bhs);
                }
            }
            if (realDetail != null) {
                intentLike.putExtra("EXTRA_HOUSETYPE", realDetail.getHouseType());
            }

            // Arguments went into the IntentLike holder; the Intent only names the target screen.
            startActivityForResult(data, 1004);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.shortToast(this, "该房屋已被删除，无法进行调查编辑");
        }
    }


    /**
     * Floor count of a stored house: cs when set, else dscs plus dxcs, each skipped when empty.
     * Example: cs empty, dscs "5" and dxcs "1" give 6. A bh not stored, a non-house object, or a
     * value Integer.parseInt rejects, such as "5.0", gives 0.
     */
    private int getFloorCount(String bh) {
        try {
            WebCommonBean webCommonBean = webBeanMap.get(bh);
            if (webCommonBean != null) {
                Object detail = webCommonBean.getObject();
                if (detail instanceof HouseInfoBean) {
                    // 房屋信息
                    HouseInfoBean detailBean = (HouseInfoBean) detail;
                    HouseDetailBean realDetail = detailBean.getReal();
                    if (realDetail != null) {
                        String dscs = realDetail.getDscs();
                        String dxcs = realDetail.getDxcs();
                        String cs = realDetail.getCs();
                        if (!TextUtils.isEmpty(cs)) {
                            return Integer.parseInt(cs);
                        } else {
                            int count = 0;
                            if (!TextUtils.isEmpty(dscs)) {
                                count += Integer.parseInt(dscs);
                            }
                            if (!TextUtils.isEmpty(dxcs)) {
                                count += Integer.parseInt(dxcs);
                            }
                            return count;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    //房屋新增,编辑
    private Intent getHouseFormIntent(String bh, String fwlb, HouseInfoBean detail, boolean isFormEnable,
                                      String coor, String address, double MJ, WebHouseSplitBean splitBean, String fwbh) {
        // Task status 2 from MyTaskManager opens the form in mode 3 with the boolean argument
        // false; otherwise mode 2 when the record's status is 1 and mode 1 for any other status,
        // with the argument true. The address parameter, when set, is a DetailAddress JSON string.
        LogUtil.d(TAG, "生成跳转到房屋调查表单的intent：getHouseIntent:" + address);
        Intent data = null;
        int status = MyTaskManager.getInstance().getStatus();
        String xzqdm = detail.getReal().getXzqdm();
        if (status == 2) {
            data = HouseTableActivity.getIntent(this, bh, fwlb, 3, false, xzqdm);
        } else {
            data = HouseTableActivity.getIntent(this, bh, fwlb,
                    detail.getReal().getStatus() == 1 ? 2 : 1, true, xzqdm);
        }
        // Carries detailLoaded, true when convertToDetail has run since the last reset in
        // queryHouse or queryHouseDetailFallback.
        data.putExtra("EXTRA_IS_REVENCE", detailLoaded);
        data.putExtra("EXTRA_TASKID", mTaskId);
        if (mAddTypes != null && mAddTypes.size() == 1) {
            data.putExtra("EXTRA_APPEAR_ISCITY", mAddTypes.get(0));
        }
        if (StringUtil.isNotNull(address)) {
            DetailAddress detailAddress = new Gson().fromJson(address, DetailAddress.class);
            data.putExtra("EXTRA_WEB_ADDRESS", detailAddress);
        }
        data.putExtra("EXTRA_TASK_STATUS", taskStatus);
        data.putExtra("EXTRA_SAMP_PASS", sampPass);
        data.putExtra("EXTRA_SAMP_LISTBEAN", sampleTask);
        data.putExtra("EXTRA_MAP_COOR", coor);
        data.putExtra("EXTRA_MAP_AREA", MJ);
        data.putExtra("EXTRA_APPEAR_DETAIL", detail);
        data.putExtra("EXTRA_APPEAR_ISADD", isFormEnable);
        data.putExtra("EXTRA_APPEAR_FWBH", fwbh);
        data.putExtra("EXTRA_TASKID", mTaskId);
        data.putExtra("EXTRA_TASK_ISSAMPLE", sampleMode);
        // Split data adds EXTRA_SPLIT_STEP 1; both callers in this file pass none.
        if (splitBean != null) {
            data.putExtra("EXTRA_SPLIT_STEP", 1);
            data.putExtra("EXTRA_SPLIT_INFO", splitBean);
        }
        return data;
    }

    /**
     * 桥梁调查表单
     */
    private Intent getBridgeFormIntent(String bh, BridgeInfoBean bridgeInfo, boolean isAdd,
                                       String coor, double gxcd) {
        // Mode 3 for task status 2; otherwise mode 2 when the record's status is not 0 and mode 1
        // when it is 0.
        LogUtil.d(TAG, "生成跳转到桥梁调查表单的intent：getBridgeFormIntent:");
        Intent data = null;
        int status = MyTaskManager.getInstance().getStatus();
        String xzqdm = bridgeInfo.getReal().getXzqdm();
        if (status == 2) {
            data = BridgeTableActivity.getIntent(this, bh, "", 3, false, xzqdm);
        } else {
            data = BridgeTableActivity.getIntent(this, bh, "",
                    bridgeInfo.getReal() != null && bridgeInfo.getReal().getStatus() != 0 ? 2 : 1, true, xzqdm);
        }
        data.putExtra("EXTRA_TASK_STATUS", taskStatus);
        data.putExtra("EXTRA_SAMP_PASS", sampPass);
        data.putExtra("EXTRA_SAMP_LISTBEAN", sampleTask);
        data.putExtra("EXTRA_TASKID", mTaskId);
        data.putExtra("EXTRA_APPEAR_DETAIL", bridgeInfo);
        data.putExtra("EXTRA_MAP_COOR", coor);
        data.putExtra("EXTRA_MAP_LENGTH", gxcd);
        data.putExtra("EXTRA_APPEAR_ISADD", isAdd);
        data.putExtra("EXTRA_TASK_ISSAMPLE", sampleMode);
        return data;
    }

    /**
     * 道路调查表单
     */
    private Intent getRoadFormIntent(String bh, RoadInfoDetail roadInfo, boolean isAdd,
                                     String startCoor, String startAddress, String endCoor,
                                     String endAddress, String coor, double gxcd) {
        // Task status 2 gives mode 3, any other status mode 2. The returned Intent carries only
        // what RoadFormActivity.getIntent sets; the road data and sample values go into the
        // IntentLike holder.
        LogUtil.d(TAG, "生成跳转到道路调查表单的intent：getRoadFormIntent:");
        Intent data = null;
        int status = MyTaskManager.getInstance().getStatus();
        String xzqdm = roadInfo.getReal().getXzqdm();
        if (status == 2) {
            data = RoadFormActivity.getIntent(this, bh, 3, false, null, xzqdm);
        } else {
            data = RoadFormActivity.getIntent(this, bh, 2, xzqdm);
        }
        IntentLike intentLike = IntentLike.getIntentLike();

        // A null dlzc is filled from the page length divided by 1000, e.g. 2500 gives 2.5; the
        // value rounded to two places goes to RoadFacilityManager.
        if (roadInfo.getReal().getDlzc() == null) {
            double v = gxcd / 1000;
            roadInfo.getReal().setDlzc(v);
        }
        RoadFacilityManager.getInstance().setDlzc(Double.valueOf(String.format("%.2f", roadInfo.getReal().getDlzc())));
        if (roadInfo.getReal().getStatus() != null) {
            intentLike.putExtra("status", roadInfo.getReal().getStatus());
        } else {
            intentLike.putExtra("status", 0);
        }
        try {
            String qdmc = roadInfo.getReal().getQdmc();
            String qdzb = roadInfo.getReal().getQdzb();
            String zdmc = roadInfo.getReal().getZdmc();
            String zdzb = roadInfo.getReal().getZdzb();
            String points = roadInfo.getReal().getPoints();
            points = SelectParamUtil.transformGeoStr(points);
            AGSelectParam startParam;
            AGSelectParam endParam;
            // When the record has no start or end names or coordinates, both ends start from the
            // page outline converted to WKT, then take X and Y from "x,y" text such as
            // "113.2,23.1", and last from the DetailAddress when one is given, which therefore
            // wins.
            if (!StringUtil.isNotNull(qdmc) && !StringUtil.isNotNull(qdzb) && !StringUtil.isNotNull(zdmc) && !StringUtil.isNotNull(zdzb)) {
                startParam = SelectParamUtil.createAGSelectParam("", SelectParamUtil.coorFormatToWKT(1, coor));
                endParam = SelectParamUtil.createAGSelectParam("", SelectParamUtil.coorFormatToWKT(1, coor));

                {
                    if (StringUtil.isNotNull(startCoor) && startCoor.contains(",")) {
                        String[] split = startCoor.split(",");
                        try {
                            startParam.setX(Double.parseDouble(split[0]));
                            startParam.setY(Double.parseDouble(split[1]));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (StringUtil.isNotNull(startAddress)) {
                        DetailAddress detailAddress = new Gson().fromJson(startAddress, DetailAddress.class);
                        startParam.setDetailAddress(detailAddress);
                        startParam.setX(detailAddress.getX());
                        startParam.setY(detailAddress.getY());
                    }
                    if (StringUtil.isNotNull(endCoor) && endCoor.contains(",")) {
                        String[] split = endCoor.split(",");
                        try {
                            endParam.setX(Double.parseDouble(split[0]));
                            endParam.setY(Double.parseDouble(split[1]));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (StringUtil.isNotNull(endAddress)) {
                        DetailAddress detailAddress = new Gson().fromJson(endAddress, DetailAddress.class);
                        endParam.setDetailAddress(detailAddress);
                        endParam.setX(detailAddress.getX());
                        endParam.setY(detailAddress.getY());
                    }
                }
            } else {
                // Otherwise only empty names are filled from the addresses, and both ends are
                // built from the stored names, coordinates and the converted points.
                if (StringUtil.isEmpty(qdmc) && StringUtil.isNotNull(startAddress)) {
                    DetailAddress qdmcDetailAddress = new Gson().fromJson(startAddress, DetailAddress.class);
                    qdmc = qdmcDetailAddress.getDetailAddress();
                }
                if (StringUtil.isEmpty(zdmc) && StringUtil.isNotNull(endAddress)) {
                    DetailAddress zdmcDetailAddress = new Gson().fromJson(endAddress, DetailAddress.class);
                    zdmc = zdmcDetailAddress.getDetailAddress();
                }
                startParam = SelectParamUtil.CreateRoadSelectParam(qdmc, qdzb, points);
                endParam = SelectParamUtil.CreateRoadSelectParam(zdmc, zdzb, points);
            }
            intentLike.putExtra("startDetailAddress", startParam);
            intentLike.putExtra("endDetailAddress", endParam);
        } catch (Exception e) {
            e.printStackTrace();
        }

        intentLike.putExtra("EXTRA_TASK_STATUS", taskStatus);
        intentLike.putExtra("EXTRA_SAMP_PASS", sampPass);
        intentLike.putExtra("EXTRA_SAMP_LISTBEAN", sampleTask);
        intentLike.putExtra("EXTRA_TASKID", mTaskId);
        intentLike.putExtra("roadInfoDetail", roadInfo);
        intentLike.putExtra("EXTRA_APPEAR_ISADD", isAdd);
        intentLike.putExtra("EXTRA_TASK_ISSAMPLE", sampleMode);
        return data;
    }

    /**
     * 供水管线调查表单
     */
    private Intent getWaterPipeFormIntent(String bh, String coor, WatPipeInfoBean watPipeInfo) {
        // Mode 3 for task status 2; otherwise mode 2 when the record's status is not 0 and mode 1
        // when it is.
        LogUtil.d(TAG, "生成跳转到供水管线调查表单的intent：getWaterPipeFormIntent ");
        Intent data = null;
        int status = MyTaskManager.getInstance().getStatus();
        String xzqdm = watPipeInfo.getReal().getXzqdm();
        if (status == 2) {
            data = WatPipeTableActivity.getIntent(this, bh, "", "",
                    3, false, xzqdm);
        } else {
            data = WatPipeTableActivity.getIntent(this, bh, "", "",
                    watPipeInfo.getReal() != null && watPipeInfo.getReal().getStatus() != 0 ? 2 : 1, true, xzqdm);
        }
        data.putExtra("EXTRA_TASK_STATUS", taskStatus);
        data.putExtra("EXTRA_SAMP_PASS", sampPass);
        data.putExtra("EXTRA_SAMP_LISTBEAN", sampleTask);
        data.putExtra("EXTRA_TASKID", mTaskId);
        data.putExtra("EXTRA_APPEAR_DETAIL", watPipeInfo);
        data.putExtra("EXTRA_MAP_COOR", coor);
        data.putExtra("EXTRA_APPEAR_ISADD", false);
        data.putExtra("EXTRA_TASK_ISSAMPLE", sampleMode);
        return data;
    }

    /**
     * Forms open with request 1003, so a RESULT_OK from them posts a RefreshListEven in
     * onActivityResult.
     */
    private void jumpToForm(Intent data, boolean hasUpload) {
        LogUtil.d(TAG, "跳转到调查表单页：jumpToForm");
        if (data != null) {
            startActivityForResult(data, 1003);
        }
    }

    /**
     * Restores a deleted record by bh. Types 0 and 1 are houses sent with buildType "0110" and
     * "0130", 2 roads, 3 bridges and 7 pipes, the same codes as the add types; any other type does
     * nothing.
     */
    @JavascriptInterface
    public void resumeDelete(String bh, int type) {
        LogUtil.d(TAG, "恢复删除的调查记录：resumeDelete");
        HashMap<String, String> param = new HashMap<>();
        param.put("bh", bh);

        if (type == 0 || type == 1) {
            IHouseRepository repository = HouseUrlManager.OFFLINE ? new HouseOfflineRepository() : new HouseRepository();
            param.put("buildType", type == 1 ? "0130" : "0110");
            repository.revertDeletedHouse(param)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> onRevertHouseResult(result), e -> onRevertHouseError(e));

        } else if (type == 2) {
            IRoadRepository repository = HouseUrlManager.OFFLINE ? new RoadOfflineRepository() : new RoadRepository();
            repository.revertDeletedRoad(param)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> onRevertRoadResult(result), e -> onRevertRoadError(e));

        } else if (type == 3) {
            IBridgeRepository repository = HouseUrlManager.OFFLINE ? new BridgeOfflineRepository() : new BridgeRepository();
            repository.revertDeletedBridge(param)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> onRevertBridgeResult(result), e -> onRevertBridgeError(e));

        } else if (type == 7) {
            IWatPipeRepository repository = HouseUrlManager.OFFLINE ? new WatPipeOfflineRepository() : new WatPipeRepository();
            repository.revertDeletedPipe(param)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> onRevertPipeResult(result), e -> onRevertPipeError(e));

        }
    }

    /**
     * Success posts an untyped RefreshListEven; a null result asks the user to retry.
     */
    private void onRevertHouseResult(ApiResult result) throws Exception {
        if (result != null && result.isSuccess()) {
            ToastUtil.shortToast(MainMapWebMapActivity.this, "恢复成功");
            EventBus.getDefault().post(new RefreshListEven());
        } else {
            ToastUtil.shortToast(MainMapWebMapActivity.this, "恢复失败:" + (result == null ? "请重试" : result.getMessage()));
        }
    }

    private void onRevertHouseError(Throwable e) throws Exception {
        e.printStackTrace();
        ToastUtil.shortToast(MainMapWebMapActivity.this, "恢复失败");
    }

    private void onRevertRoadResult(ApiResult result) throws Exception {
        if (result != null && result.isSuccess()) {
            ToastUtil.shortToast(MainMapWebMapActivity.this, "恢复成功");
            EventBus.getDefault().post(new RefreshListEven(ObjectType.ROAD));
        } else {
            ToastUtil.shortToast(MainMapWebMapActivity.this, "恢复失败:" + (result == null ? "请重试" : result.getMessage()));
        }
    }

    private void onRevertRoadError(Throwable e) throws Exception {
        e.printStackTrace();
        ToastUtil.shortToast(MainMapWebMapActivity.this, "恢复失败");
    }

    private void onRevertBridgeResult(ApiResult result) throws Exception {
        if (result != null && result.isSuccess()) {
            ToastUtil.shortToast(MainMapWebMapActivity.this, "恢复成功");
            EventBus.getDefault().post(new RefreshListEven(ObjectType.BRIDGE));
        } else {
            ToastUtil.shortToast(MainMapWebMapActivity.this, "恢复失败:" + (result == null ? "请重试" : result.getMessage()));
        }
    }

    private void onRevertBridgeError(Throwable e) throws Exception {
        e.printStackTrace();
        ToastUtil.shortToast(MainMapWebMapActivity.this, "恢复失败");
    }

    private void onRevertPipeResult(ApiResult result) throws Exception {
        if (result != null && result.isSuccess()) {
            ToastUtil.shortToast(MainMapWebMapActivity.this, "恢复成功");
            EventBus.getDefault().post(new RefreshListEven(ObjectType.WATERPIPE));
        } else {
            ToastUtil.shortToast(MainMapWebMapActivity.this, "恢复失败:" + (result == null ? "请重试" : result.getMessage()));
        }
    }

    private void onRevertPipeError(Throwable e) throws Exception {
        e.printStackTrace();
        ToastUtil.shortToast(MainMapWebMapActivity.this, "恢复失败");
    }

    //刷新地图图层
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMapEven(RefreshListEven even) {
        // Runs on the main thread for every RefreshListEven posted, this screen's own included.
        // Sample events are ignored; others hide the soft keyboard and ask the page to reload the
        // layer ids listed for the event's type. A type matching none of the branches sends an
        // empty list.
        LogUtil.d(TAG, "刷新图层：onRefreshMapEven");
        LogUtil.e(even.type);

        if (even == null || even.type == ObjectType.SAMPLE) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }

        List<String> typeIds = new ArrayList<>();
        if (even.type == ObjectType.CITY) {
            typeIds.add("211");
            typeIds.add("213");
        } else if (even.type == ObjectType.ROAD) {
            typeIds.add("1001");
            typeIds.add("1002");
            typeIds.add("1005");
            typeIds.add("1006");
        } else if (even.type == ObjectType.WATERPIPE) {
            typeIds.add("1009");
        } else if (even.type == ObjectType.BRIDGE) {
            typeIds.add("1003");
            typeIds.add("1004");
            typeIds.add("1005");
            typeIds.add("1006");
        }

        Gson gson = new Gson();
        String typesJson = gson.toJson(typeIds);
        // The ids reach the page's refresh() as a JSON array literal, e.g. ["1009"] for a
        // WATERPIPE event.
        webView.loadUrl("javascript:refresh(" + typesJson + ");");
    }

    /**
     * The cleanup in finally runs even when super.onDestroy throws: the subscriber is
     * unregistered, a plain "back" string is posted on EventBus, and the shared task outline is
     * cleared unless this screen handled kind 7.
     */
    @Override
    public void onDestroy() {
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

    /**
     * Only RESULT_OK from requests 1003 and 1004 refreshes the lists. A resultCode of 3001 from
     * any request replays the last house query through queryAssociatedHouseDetail with index 1, so
     * vmReportChecking runs after a successful lookup.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1003:
                case 1004:
                    EventBus.getDefault().post(new RefreshListEven());
                    break;
                default:
                    break;
            }
        } else if (resultCode == 3001) {
            // 刷新关联房屋
            queryAssociatedHouseDetail(1, queryJson);
        }
    }

    /**
     * Attribute-reuse exit from the page, without an address.
     */
    @JavascriptInterface
    public void backHouseForm(String fwlb, String houseJson, String coor, double area) {
        backHouseForm(fwlb, null, houseJson, coor, area);
    }

    /**
     * Returns the picked house to the caller with RESULT_OK and closes: fwlb, the address when
     * given, the detail, coordinates and area. A record not in webBeanMap shows the deleted-record
     * toast and returns without a result.
     */
    public void backHouseForm(String fwlb, String address, String houseJson, String coor, double area) {

        LogUtil.d(TAG, "完成属性复用：backHouseForm：" + fwlb + "--" + address + "--" + houseJson + "--" + coor + "--" + area);
        Intent intent = new Intent();

        intent.putExtra("EXTRA_FWLB", fwlb);
        if (StringUtil.isNotNull(address)){
            Gson gson = new Gson();
            DetailAddress detailAddress = gson.fromJson(address, DetailAddress.class);
            intent.putExtra("EXTRA_WEB_ADDRESS", detailAddress);
        }

        try {
            JSONObject houseObject = new JSONObject(houseJson);
            String bh = String.valueOf(houseObject.get("bh"));
            // fwlb must be in houseJson: get throws when it is absent, and the result then goes
            // back without a detail but with coor and area.
            String.valueOf(houseObject.get("fwlb"));

            WebCommonBean houseBean = webBeanMap.get(bh);
            if (houseBean == null || houseBean.getObject() == null) {
                ToastUtil.shortToast(this, "该房屋已被删除，无法进行调查编辑");
                return;
            }

            HouseInfoBean houseInfoBean = (HouseInfoBean) houseBean.getObject();
            Serializable info = houseInfoBean;

            // In country-form builds, when the picked bh differs from the stored record's bh, the
            // matching fzyfList entry is returned instead, or the whole record when none matches.
            if (HouseUrlManager.IS_COUNTRY_FORM) {
                if (houseInfoBean.getReal() != null && !StringUtil.isTwoStringEqual(houseInfoBean.getReal().getBh(), bh)) {
                    List<HouseDetailBean> fzyfList = houseInfoBean.getReal().getFzyfList();
                    HouseDetailBean rightFzyfBean = null;
                    if (fzyfList != null && fzyfList.size() > 0) {
                        for (HouseDetailBean fzyfBean : fzyfList) {
                            if (StringUtil.isTwoStringEqual(bh, fzyfBean.getBh())) {
                                rightFzyfBean = fzyfBean;
                                break;
                            }
                        }
                    }
                    if (rightFzyfBean != null) {
                        info = rightFzyfBean;
                    } else {
                        info = houseInfoBean;
                    }
                }
            }
            intent.putExtra("EXTRA_APPEAR_DETAIL", info);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        intent.putExtra("EXTRA_COOR", coor);
        intent.putExtra("EXTRA_AREA", area);
        setResult(RESULT_OK, intent);
        finish();

    }

    @Override
    protected void onResume() {
        super.onResume();
        AppStatusManager.getInstance().judgeAppStatus(this);

        // Example: lastAreaPick "A" with stored "B" reloads the map and remembers "B"; an empty
        // lastAreaPick never triggers this.
        if (StringUtil.isNotNull(lastAreaPick) && !StringUtil.isTwoStringEqual(lastAreaPick, sharedPreferencesUtil.getString("LAST_AREA_PICK", ""))) {
            lastAreaPick = sharedPreferencesUtil.getString("LAST_AREA_PICK", "");
            refreshMapParam();
        }
    }

    /**
     * The pick is text joined with "<tag>", and its fourth part is the area value; fewer than four
     * parts close the screen with a toast. Example: "a<tag>b<tag>c<tag>d" gives "d". The outline
     * lookup result goes to onAreaCoorResult.
     */
    @SuppressLint("CheckResult")
    protected void refreshMapParam() {
        String s = lastAreaPick;
        String[] parts = s.split("<tag>");
        if (parts.length <4) {
            killYouself();
            return;
        }
        String xzqdmValue = parts[3];
        WebDictRepository webDictRepository = new WebDictRepository();
        webDictRepository.getAreaCoor(xzqdmValue)
                .subscribe(result -> onAreaCoorResult(xzqdmValue, result), e -> onAreaCoorError(e));
    }

    /**
     * A failed or empty answer still applies the area, with an empty outline.
     */
    private void onAreaCoorResult(String xzqdmValue, ApiResult result) throws Exception {
        String coor = "";
        if (result.isSuccess() && result.getData() != null) {
            coor = (String) result.getData();
            Log.d(TAG, "refreshMapParam: " + coor);
            Log.d(TAG, "refreshMapParam: " + StringUtil.isTwoStringEqual(coor, TaskUtil.taskCoor));
        }
        applyArea(xzqdmValue, coor);
    }

    private void onAreaCoorError(Throwable e) throws Exception {
        killYouself();
        e.printStackTrace();
    }

    /**
     * Builds the area bean from the dictionary and closes the screen when the value is empty. The
     * area dictionary is stored unless the value equals the first six characters of the user's
     * first organization code: "123456789" is compared as "123456". Only the admin, district and
     * ordinary roles listed fetch the map environment, whose result reloads the page.
     * dictRepository here is a local that hides the field.
     */
    private void applyArea(String xzqdmValue, String coor) {
        AgDictRepository dictRepository = AgInjection.provideDictRepository(HouseApplication.getHouseApplicationContext());
        CommonAreaBean area = new CommonAreaBean();
        area.setValue(xzqdmValue);
        String xzqdmId = dictRepository.getXzqdmIdByValue(xzqdmValue);
        String xzqdmLabel = dictRepository.getXzqdmLabelByValue(xzqdmValue);

        area.setId(xzqdmId);
        area.setLabel(xzqdmLabel);
        if (StringUtil.isNull(area.getValue())) {
            killYouself();
            return;
        }

        RealmList<Organization> organizationRealmList = LoginManager.getInstance().getCurrentUser().getOrganizations();
        String unitXzqdmValue = "";
        if (organizationRealmList != null && organizationRealmList.size() > 0) {
            Organization firstOrganization = organizationRealmList.get(0);
            unitXzqdmValue = firstOrganization.getUnitGbSysCode();
        }

        if (StringUtil.isNull(unitXzqdmValue) || unitXzqdmValue.length() < 6 || !StringUtil.isTwoStringEqual(area.getValue(), unitXzqdmValue.substring(0, 6))){
            dictRepository.saveAreaDicFromAreaId(area).subscribe(saved -> onAreaDicSaved(saved), Throwable::printStackTrace);
        }

        new WebDictRepository();

        if (UserConstant.isAdmin || UserConstant.isDanger_Admin || UserConstant.isDistrict
                || UserConstant.isDanger_District || UserConstant.isOrdinary || UserConstant.isDanger_Ordinary) {
            new WebLayerRepository().updateEnvironment(area.getValue(), this)
                    .subscribe(result -> onEnvironmentResult(area, coor, result), e -> onEnvironmentError(e));
        }

    }

    /**
     * Reads the province and city map addresses and zoneInfo from the JSON answer, resets the map
     * URLs in HouseUrlManager, then reloads. getString throws for an absent key, which RxJava
     * passes to onEnvironmentError, closing the screen; a failed answer does nothing.
     */
    private void onEnvironmentResult(CommonAreaBean area, String coor, ApiResult result) throws Exception {
        if (result.isSuccess() && result.getData() != null) {
            JSONObject environment = new JSONObject((String) result.getData());
            String baseMapUrl = environment.getString("province");
            String gridMapUrl = environment.getString("city");
            HouseUrlManager.zoneInfo = environment.getString("zoneInfo");
            HouseUrlManager.resetMapUrl(baseMapUrl, gridMapUrl);
            reload(area, coor);
        }
    }

    private void onEnvironmentError(Throwable e) throws Exception {
        killYouself();
        e.printStackTrace();
    }

    /**
     * Closes the screen and shows the toast on the application context, which stays valid after
     * the activity finishes.
     */
    protected void killYouself() {
        finish();
        ToastUtil.longToast(getApplicationContext(), "获取任务范围失败，请重新选择");
    }

    /**
     * Moves the screen to a new area: areaCode, MyTaskManager, the shared task outline,
     * layerInitBean and the xzqdm filter, which is quoted, so value X becomes 'X'. The paging
     * counters go back so loadData passes its gate, the page is told refreshTaskAreaStatus(true),
     * and loadData sends fresh init data. mFilterParams must already exist, which an earlier
     * loadData ensures.
     */
    protected void reload(CommonAreaBean area, String coor) {
        areaCode = area.getValue();
        MyTaskManager.getInstance().setXzqdm(area.getValue());
        TaskUtil.taskCoor = coor;
        layerInitBean.setTaskcoor(coor);
        mFilterParams.put("xzqdm", "'" + area.getValue() + "'");
        currentPage = 0;
        loadStage = 1;
        if (webView != null) {
            webView.evaluateJavascript("javascript:refreshTaskAreaStatus(true);", MainMapWebMapActivity::onJsResult);
        }
        loadData();
    }

    /**
     * Shows the check history for a feature of the current sample task; without sampleTask it only
     * shows a toast. The lookup uses ObjectType.BRIDGE with the task's id and xzqdm, and both
     * result paths close the progress dialog.
     */
    @JavascriptInterface
    public void showSampHisTipDialog(String bh) {
        if (sampleTask == null) {
            ToastUtil.shortToast(BaseApplication.getHouseApplicationContext(), "获取核查信息失败，请退出页面重新进入");
            return;
        }
        ISampleTaskRepository taskRepository = new SampleTaskRepository();
        ProgressDialogUtil.showProgressDialog(HouseApplication.getHouseApplicationContext(), false);
        Disposable subscriber = taskRepository.getSampleResultHis(ObjectType.BRIDGE, bh, sampleTask.getId(), sampleTask.getXzqdm())
                .subscribe(result -> onSampleHisResult(result), e -> onSampleHisError(e));
        compositeDisposable.add(subscriber);
    }

    private void onSampleHisResult(ApiResult result) throws Exception {
        if (result != null && result.isSuccess()) {
            CheckResultDialog.showTipDialog(this, (List) result.getData());
        } else {
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取核查信息失败:" + (result == null ? "请重试" : result.getMessage()));
        }
        if (ProgressDialogUtil.isShowing()) ProgressDialogUtil.dismissProgressDialog();
    }

    private static void onSampleHisError(Throwable e) throws Exception {
        e.printStackTrace();
        if (ProgressDialogUtil.isShowing()) ProgressDialogUtil.dismissProgressDialog();
        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取核查信息失败");
    }

    /**
     * Calls the page's reset(); used around deletes, merges and cancels, and needs webView to be
     * set.
     */
    private void resetWebView() {
        webView.loadUrl("javascript:reset();");
    }

    /**
     * No-op targets for callbacks whose value is not needed: JavaScript evaluation results, the
     * area dictionary save, the zip output of jumpRoadForm and the second button of the
     * unsubmitted-data prompt.
     */
    private static void onJsResult(String s) {

    }

    private static void onAreaDicSaved(String s) throws Exception {

    }

    private static void onSaveCompleted(String s) throws Exception {

    }

    private static void onJsEvaluated(String s) {

    }

    private static void onDialogConfirm(DialogInterface dialog, int which) {

    }

    /**
     * Page callback that has no effect on this screen.
     */
    @JavascriptInterface
    public void recall(int index, String data) {
    }

}
