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

/**
 * Screen that hosts the web map for survey and sampling tasks. It picks the page URL and title
 * from the first data type, then pushes a JSON init object into the page through initData().
 */
public class MainMapWebMapActivity extends BaseMapWebActivity {

    private String TAG = MainMapWebMapActivity.class.getSimpleName();
    private String mTaskId;//任务Id
    private String mTitle;
    private String mUserId;
    private String sampPass;
    private ArrayList<Integer> mAddTypes;//数据类型
    private WebLayerInitBean layerInitBean = new WebLayerInitBean();
    private Map<String, WebCommonBean> webBeanMap = new HashMap<>();
    private String taskType;
    private String areaCode;

    private boolean isLeader = false;
    private String taskLeaderId;
    private int currentPosition = 0;
    private boolean sampleMode = false;//是否是抽查的模式
    private int taskStatus;//任务状态

    private String mapCoor;

    private String taskSubType;
    private boolean canFinish = false;//是否可以结束任务

    private String userType = "";

    private SampleTaskBean sampleTask;

    //字典
    AgDictRepository dictRepository = new AgDictRepository();

    private String lastAreaPick = "";

    private SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(HouseApplication.getHouseApplicationContext());
    private boolean isMultiProperties = false;
    private String houseId;
    private String sampOpinion;
    private AttributesLocalDataSource attributesLocalDataSource;
    private ArrayList<String> attachedHouseIds;

    String resultData;

    private final int requestCode = 1001;

    @Override
    protected void initView() {
        // EventBus throws if the same subscriber registers twice, so registration is guarded for
        // repeated initView calls.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.initView();
        // With a task id, the more button opens task lists. With only an area code, it opens the
        // progress list. With neither, the button is left unconfigured.
        if (!StringUtil.isEmpty(mTaskId)) {
            if (!TextUtils.isEmpty(taskLeaderId)) {
                String userId = LoginManager.getInstance().getCurrentUser().getUserId();
                if (taskLeaderId.equals(userId)) {
                    isLeader = true;
                }
            }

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

                        if (HouseUrlManager.OFFLINE) {
                            //跳转到离线调查完成列表页
                            Intent intent = new Intent(MainMapWebMapActivity.this, MyLocalTaskSurveyListActivity.class);
                            try {
                                // Integer.valueOf throws NumberFormatException for both null and
                                // non-numeric input, so a missing taskType falls back to type 1.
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
                            // Only the online list is started for a result, under requestCode
                            // 1001; the offline list is a plain start.
                            startActivityForResult(intent, requestCode);

                        }
                    }
                }
            });
        } else {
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
                        // Lists opened by area are always shown as non-leader.
                        intent.putExtra("EXTRA_ISLEADER", false);
                        startActivityForResult(intent, requestCode);
                    }
                });
            }
        }

        userType = UserConstant.getWebUserType();
        lastAreaPick = sharedPreferencesUtil.getString("LAST_AREA_PICK", "");
    }

    private Map<String, String> mFilterParams;

    @SuppressLint("CheckResult")
    @Override
    protected void initArguments() {
        super.initArguments();
        attributesLocalDataSource = new AttributesLocalDataSource();
        mUserId = LoginManager.getInstance().getCurrentUser().getUserId();
        IntentLike intentLike = IntentLike.getIntentLike();
        isMultiProperties = intentLike.getBooleanExtra("EXTRA_PROPERTIESMULTI", false);
        // Null when the extra is absent; loadData and initUrl then close the screen.
        mAddTypes = (ArrayList<Integer>) intentLike.getSerializableExtra("EXTRA_ADDTYPES");
        attachedHouseIds = (ArrayList<String>) intentLike.getSerializableExtra("EXTRA_ATTACHEDHOUSEIDARR");
        layerInitBean.setTypes(mAddTypes);
        taskType = intentLike.getStringExtra("EXTRA_TASKTYPE");
        // EXTRA_TYPE is the fallback key when EXTRA_TASKTYPE is missing.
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

        // Task or multi-property maps use maptype 3 in sample mode and 2 otherwise. The shared
        // TaskUtil.taskCoor is copied in, with null sent as "".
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
            // Without a task, the stored task coordinates are used only when an area code is
            // present.
            if (StringUtil.isNotNull(areaCode) && StringUtil.isNotNull(TaskUtil.taskCoor)) {
                layerInitBean.setTaskcoor(TaskUtil.taskCoor);
            } else {
                layerInitBean.setTaskcoor("");
            }
            layerInitBean.setFiltrate(new ArrayList<>());
        }
        // The dislodge list is always sent empty.
        layerInitBean.setDislodge(new ArrayList<>());
    }


    private int currentPage = 0;
    private int loadStage = 1;
    private int pageIndex = 1;
    private int pageCount = 1;

    boolean detailLoaded;

    @SuppressLint("CheckResult")
    @Override
    protected void loadData() {

        // currentPage only ever counts up, so loads are skipped until it reaches loadStage. With
        // loadStage 1, the first call makes currentPage 1, 1 < 1 is false, and every call from
        // then on proceeds.
        currentPage++;
        if (currentPage < loadStage) {
            return;
        }

        String queryJson = "";
        Gson gson = new Gson();
        if (mAddTypes != null) {
            // Only the first element of mAddTypes decides the payload, and an empty list throws
            // here. Types other than 0, 1, 2, 3 and 7 leave queryJson empty, which closes the
            // screen below.
            switch (mAddTypes.get(0)) {
                case 0://城镇住宅调查
                case 1://农村住宅调查
                    WebHouseInitBean houseInitBean = new WebHouseInitBean();
                    // In sample mode the task comes from the intent; otherwise it is the task
                    // currently held by MyTaskManager.
                    houseInitBean.setTaskId(sampleMode ? mTaskId : MyTaskManager.getInstance().getMyTaskId());
                    houseInitBean.setHouseContent(layerInitBean);
                    houseInitBean.setOriginHouseArr(mapCoor);
                    // Gson leaves out null fields by default, so an empty map keeps filterParams
                    // in the JSON as an empty object instead of dropping it.
                    if (mFilterParams == null) {
                        mFilterParams = new HashMap<>();
                    }
                    houseInitBean.setFilterParams(mFilterParams);
                    houseInitBean.setUserType(userType);
                    if (StringUtil.isNotNull(houseId)) {
                        houseInitBean.setId(houseId);
                    }
                    // operatingType and the attached house list are sent only for multi-property
                    // selection on the country form. A missing list is sent as an empty array.
                    if (isMultiProperties && HouseUrlManager.IS_COUNTRY_FORM) {
                        houseInitBean.setOperatingType(1);
                        if (attachedHouseIds != null) {
                            houseInitBean.setAttachedHouseIdArr(attachedHouseIds);
                        } else {
                            houseInitBean.setAttachedHouseIdArr(new ArrayList<>());
                        }
                    }
                    // Review is switched off only for a survey user in sample mode whose sample
                    // passed ("1") while the counts disagree. For example, usersampTotal 10 and
                    // passTotal 7 leave 3, which differs from a modifyPasstotal of 2. sampleTask
                    // is dereferenced only after isSurvey && sampleMode, so that combination needs
                    // EXTRA_SAMP_LISTBEAN.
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
                // Water pipes follow the same review rule as houses, but take the water-pipe
                // review flag.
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

        boolean webEmpty = webView == null;
        // The page is initialised only when there is a payload and a WebView; otherwise the screen
        // closes.
        if (!TextUtils.isEmpty(queryJson) & !webEmpty) {
            // The JSON is spliced in as a JavaScript object literal, not as a quoted string. The
            // page's return value goes to onEvaluateResult.
            webView.evaluateJavascript("javascript:initData(" + queryJson + ");", value -> onEvaluateResult(value));

        } else {
            finish();
        }

        // The check for unsubmitted offline data runs only for online, non-sample work. It reads
        // storage on the io scheduler and reports back on the main thread; on error only the
        // progress dialogs are dismissed.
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

    private Boolean checkSubmitStatus() throws Exception {
        // mTaskId may be null here when the screen was opened by area code rather than by task.
        return attributesLocalDataSource.checkSubmit(mUserId, mTaskId, mAddTypes.get(0));
    }

    /**
     * 存在未提交的离线调查数据时提示先提交
     */
    private void promptUnsubmittedData(Boolean aBoolean) throws Exception {
        ProgressDialogUtil.dismissAll();
        // The same conditions are re-checked here, so this prompt also stays silent if it is
        // called from another path.
        if (!sampleMode && aBoolean && !HouseUrlManager.OFFLINE) {
            // The first listener opens the upload list; the second goes to onDialogConfirm.
            DialogUtil.MessageBox(this, "提示", "存在未提交的离线调查数据，请先提交离线数据后再进行在线调查", (dialog, which) -> goToUploadList(dialog, which), (dialog, which) -> onDialogConfirm(dialog, which));
        }
    }

    private void goToUploadList(DialogInterface dialog, int which) {
        Intent intent = new Intent(MainMapWebMapActivity.this, MyTaskCompleteStatusListActivity.class);
        try {
            // For type 1, data type 0 is checked before 1, and the first one with local records is
            // used. If neither has records, no EXTRA_TYPE is sent. Any exception, including a
            // non-numeric taskType, means nothing opens.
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

    @Override
    protected void finishLoad() {
        super.finishLoad();
        // Task type "4" is saved under "5"; every other value, including null, is passed on
        // unchanged.
        if (StringUtil.isTwoStringEqual("4", taskType)) {
            saveOfflineDate("5");
        } else {

            saveOfflineDate(taskType);
        }
    }

    @Override
    protected String initUrl() {
        String url = "";

        // Layers are built before the switch, so every type shares the same layer list. An
        // unmatched type keeps the house survey URL and no title.
        if (mAddTypes != null) {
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

            // A title passed in the intent replaces the type title.
            if (StringUtil.isNotNull(mTitle)) {
                tb_dispatch_title.setTitle(mTitle);
            }

            // Multi-property selection is applied last, so it overrides both the URL and the
            // title.
            if (isMultiProperties) {
                url = HouseUrlManager.WEB_PROPERTIES_MUTIL;
                tb_dispatch_title.setTitle(HouseUrlManager.IS_COUNTRY_FORM ? "辅助用房选择" : "农村房屋属性获取");
            }
            return url;

        } else {
            // A missing type list closes the screen, and an empty URL is returned.
            finish();
        }
        return url;
    }

    /**
     * Called from page JavaScript on the WebView's own thread, not the UI thread. It opens search
     * and relevance for the given house with the same requestCode.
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

}
