/*
 * Hosts the web map used for self-built house safety survey work and connects the H5 page to the
 * native screens. Launch extras fill layerInitBean and the filter fields, and loadData serialises
 * them into the page's initData call. The page then calls the @JavascriptInterface methods.
 * queryHouse gathers survey records or base-map house details into queryResults and returns them
 * through getResults. The jump, cut, edit, merge and delete handlers read that same map to build
 * intents or requests. Changes made elsewhere arrive as RefreshListEven or as a new LAST_AREA_PICK
 * value, which trigger a layer refresh or a full area reload.
 */
package com.ixderio.agmobile.house.danger.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.organization.model.Organization;
import com.ixderio.agmobile.common.lib.location.DetailAddress;
import com.ixderio.agmobile.common.lib.log.LogUtil;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.sp.SharedPreferencesUtil;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.bridge.moudle.BridgeDetailBean;
import com.ixderio.agmobile.house.bridge.moudle.BridgeInfoBean;
import com.ixderio.agmobile.house.bridge.util.BridgeMapChangeManage;
import com.ixderio.agmobile.house.danger.bean.DangerInfoBean;
import com.ixderio.agmobile.house.danger.bean.DangerInfoDetail;
import com.ixderio.agmobile.house.danger.bean.ExistingDangerHouseInfoBean;
import com.ixderio.agmobile.house.danger.bean.JumpToMainCallEvent;
import com.ixderio.agmobile.house.danger.bean.VerifyProcessBean;
import com.ixderio.agmobile.house.danger.source.DangerRepository;
import com.ixderio.agmobile.house.danger.source.IDangerRepository;
import com.ixderio.agmobile.house.offline.utils.TaskUtil;
import com.ixderio.agmobile.house.road.moudle.RoadInfoDetail;
import com.ixderio.agmobile.house.road.moudle.RoadRealBean;
import com.ixderio.agmobile.house.road.util.RoadMapChangeManage;
import com.ixderio.agmobile.house.sample.model.SampleTaskBean;
import com.ixderio.agmobile.house.sample.view.SampleTaskObjListActivity;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseDetailBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseInfoBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.RefreshListEven;
import com.ixderio.agmobile.house.uploadfacility.source.HouseOfflineRepository;
import com.ixderio.agmobile.house.uploadfacility.source.HouseRepository;
import com.ixderio.agmobile.house.uploadfacility.source.IHouseRepository;
import com.ixderio.agmobile.house.uploadfacility.util.HouseMapChangeManage;
import com.ixderio.agmobile.house.uploadfacility.util.MyUploadLayerRefreshManager;
import com.ixderio.agmobile.house.uploadfacility.util.SelectParamUtil;
import com.ixderio.agmobile.house.waterpipe.moudle.WatPipeDetailInfoBean;
import com.ixderio.agmobile.house.waterpipe.moudle.WatPipeInfoBean;
import com.ixderio.agmobile.house.waterpipe.util.WaterPipeChangeManager;
import com.ixderio.agmobile.house.webmap.moudle.WebCommonBean;
import com.ixderio.agmobile.house.webmap.moudle.WebHouseInitBean;
import com.ixderio.agmobile.house.webmap.moudle.WebHouseSplitBean;
import com.ixderio.agmobile.house.webmap.moudle.WebLayerInitBean;
import com.ixderio.agmobile.house.webmap.moudle.WebQueryParamBean;
import com.ixderio.agmobile.house.webmap.view.BaseMapWebActivity;
import com.ixderio.common.common.BaseApplication;
import com.ixderio.common.common.form.AgInjection;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.manager.WebLayerRepository;
import com.ixderio.common.common.model.CommonAreaBean;
import com.ixderio.common.common.model.DangerConstant;
import com.ixderio.common.common.model.ObjectType;
import com.ixderio.common.common.util.CenteredImageSpan;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.util.GeodesicUtils;
import com.ixderio.common.common.util.IntentLike;
import com.ixderio.common.common.util.MapUtil;
import com.ixderio.common.common.util.ProgressDialogUtil;
import com.ixderio.common.dict.AgDictRepository;
import com.ixderio.common.dict.web.WebDictRepository;
import com.evlarel.agmobile.captcha.utils.DisplayUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排查地图
 */

public class DangerInvestigationMapActivity extends BaseMapWebActivity {

    private String TAG = "xzw";

    /**
     * Layer type codes for this screen. initArguments adds 8, and the same list goes to
     * layerInitBean and WebLayerRepository, and to the form intent as EXTRA_APPEAR_ISCITY when it
     * holds exactly one entry.
     */
    private ArrayList<Integer> mAddTypes = new ArrayList<>();
    /**
     * initArguments sets types, task status, range, map type and filter list here. initUrl adds
     * the layer list, and reload replaces the range before initData is sent again.
     */
    private WebLayerInitBean layerInitBean = new WebLayerInitBean();// 传给h5的图层初始化数据
    /**
     * Results of the latest queryHouse call, keyed by yhfwbh for survey records and by bh for
     * base-map houses. It is cleared at the start of each non-empty query. The jump, cut, edit,
     * merge and delete handlers look up the clicked shape's object here, so they only work after a
     * query has stored it.
     */
    private Map<String, WebCommonBean> queryResults = new HashMap<>();
    private int queryFlag = 0;
    private String userType = "";
    private String mTaskId;
    private SampleTaskBean sampleTaskBean;
    private int taskStatus;
    private String taskType;
    private String areaId;
    private String taskSubType;
    private String mapCoor;
    private String sampPass;
    private String sampOpinion;
    private String mUserId;
    private boolean canFinish = false;
    private String mTitle;
    /**
     * Filter map sent to the page in initData. It is taken from EXTRA_FILTER_PARAMS, created empty
     * in loadData when absent, and given an xzqdm entry by reload.
     */
    private Map<String, String> mFilterParams;
    AgDictRepository dictRepository = new AgDictRepository();
    private IDangerRepository dangerRepository = new DangerRepository();
    /**
     * Stored area selection in the form userId<tag>province<tag>city<tag>area. onResume compares
     * it with the LAST_AREA_PICK preference to detect a change made on another screen.
     */
    private String lastAreaPick = "";
    private SharedPreferencesUtil preferences = new SharedPreferencesUtil(HouseApplication.getHouseApplicationContext());
    /**
     * Only a default, since initArguments replaces it from the launch extras. It decides the
     * title, the list button text, the menu flag of detail queries and the form type.
     */
    private int mDangerType = DangerConstant.DANGERTYPE_YHPC;

    /**
     * 是否是采样
     */
    private boolean isSample = false;

    @Override
    protected void initView() {

        // The check comes first because EventBus throws when the same subscriber registers twice;
        // onDestroy removes the registration.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        // Static flag shared with other screens; onDestroy sets it back to false.
        HouseUrlManager.IS_DANGER_FORM = true;

        super.initView();
        tb_dispatch_title.setTitleSize(16);
        tb_dispatch_title.setMoreButtonText("排查列表");
        // The label is chosen from mDangerType, isSample and UserConstant.isSurvey. One of these
        // branches always replaces the text set just above.
        if (mDangerType == DangerConstant.DANGERTYPE_ZLGL && !isSample) {
            tb_dispatch_title.setMoreButtonText("排查质量修正列表");
        } else {
            tb_dispatch_title.setMoreButtonText(isSample ? UserConstant.isSurvey ? "整改列表" : "核查列表" : "排查列表");
        }
        tb_dispatch_title.setMoreButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sample tasks open the sample object list with the task extras this screen
                // received, while other modes open DangerListActivity for the same area.
                if (isSample) {
                    Intent intent = new Intent(DangerInvestigationMapActivity.this, SampleTaskObjListActivity.class);
                    intent.putExtra("EXTRA_TASKTYPE", taskType);
                    intent.putExtra("EXTRA_TASK_SUB_TYPE", taskSubType);
                    intent.putExtra("EXTRA_TASKID", mTaskId);
                    intent.putExtra("EXTRA_TASK_STATUS", taskStatus);
                    intent.putExtra("EXTRA_TASK_CANFINISH", canFinish);
                    intent.putExtra("EXTRA_SAMP_PASS", sampPass);
                    intent.putExtra("EXTRA_SAMP_LISTBEAN", sampleTaskBean);
                    intent.putExtra("EXTRA_SAMP_OPINION", sampOpinion);
                    intent.putExtra("EXTRA_IS_DANGER", true);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(DangerInvestigationMapActivity.this, DangerListActivity.class);
                    // taskType is a string extra, and a null or non-numeric value makes
                    // Integer.valueOf throw NumberFormatException. EXTRA_TYPE then falls back to
                    // 1, so "3" gives 3 but "abc" or null gives 1.
                    try {
                        intent.putExtra("EXTRA_TYPE", Integer.valueOf(taskType).intValue());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        intent.putExtra("EXTRA_TYPE", 1);
                    }
                    intent.putExtra("EXTRA_DANGERTYPE", mDangerType);
                    intent.putExtra("EXTRA_AREA_ID", areaId);
                    intent.putExtra("EXTRA_ISLEADER", false);
                    ProgressDialogUtil.showProgressDialog(DangerInvestigationMapActivity.this, false);
                    startActivity(intent);
                }
            }
        });

        userType = UserConstant.getWebUserType();

        // Keeps the area pick as it was when the view was built, so onResume can tell whether
        // another screen changed it.
        lastAreaPick = preferences.getString("LAST_AREA_PICK", "");
    }

    /**
     * Call counter for loadData. With loadThreshold at 1 the first call already passes the gate,
     * and reload resets both values before calling loadData again.
     */
    private int loadCount = 0;
    private int loadThreshold = 1;
    @Override
    @SuppressLint("CheckResult")
    protected void loadData() {
        loadCount++;
        if (loadCount < loadThreshold) return;

        Gson gson = new Gson();

        // Bundles layer setup, original coordinates, task id and filters into one object that the
        // page receives as the argument of initData.
        WebHouseInitBean webHouseInitBean = new WebHouseInitBean();
        webHouseInitBean.setHouseContent(layerInitBean);
        webHouseInitBean.setOriginHouseArr(mapCoor);

        if (mFilterParams == null) {
            mFilterParams = new HashMap<>();
        }

        // Sample mode uses the task id from the launch extras; other modes use the id held by
        // MyTaskManager.
        webHouseInitBean.setTaskId(isSample ? mTaskId : MyTaskManager.getInstance().getMyTaskId());
        webHouseInitBean.setFilterParams(mFilterParams);
        webHouseInitBean.setUserType(userType);
        webHouseInitBean.setExamine(false);

        if (isSample){
            webHouseInitBean.setYhpcSamp(true);
        }

        webHouseInitBean.setExamine_Country(false);
        webHouseInitBean.setZlgl(DangerConstant.DANGERTYPE_ZLGL == mDangerType);
        String jsonStr = gson.toJson(webHouseInitBean);



        // Both notices share one preference counter keyed by the user id followed by tipTimes, so
        // together they appear at most five times per user. The counter is raised right after each
        // display. The can-not-commit notice takes precedence when both flags are set.
        if (UserConstant.isDanger && HouseUrlManager.IS_CAN_NOT_COMMIT) {//排查不可提交的弹窗，按用户记录，只弹5次
            int tipTimes = new SharedPreferencesUtil(this).getInt(LoginManager.getInstance().getCurrentUser().getUserId() + "tipTimes", 0);
            if (tipTimes < 5){
                // The span offsets are character positions in this message. Ranges 6–10 and 33–38
                // are coloured red and made bold, so they have to move with any change to the
                // text.
                SpannableStringBuilder spana = new SpannableStringBuilder("已排查数据有一次修改机会，提交后将不允许修改！\n新排查数据提交后将不允许修改！");
                spana.setSpan(new ForegroundColorSpan(0xFFFF0000), 6, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spana.setSpan(new ForegroundColorSpan(0xFFFF0000), 33, 38, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spana.setSpan(new StyleSpan(Typeface.BOLD), 6, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spana.setSpan(new StyleSpan(Typeface.BOLD), 33, 38, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                DialogUtil.MessageBox(this, "温馨提示：", spana, "关闭", (di, which) -> {}, null);
                new SharedPreferencesUtil(this).setInt(LoginManager.getInstance().getCurrentUser().getUserId() + "tipTimes",tipTimes + 1);
            }
        }else if (UserConstant.isDanger && HouseUrlManager.IS_CAN_NOT_MODIFY) {//有不可修改的弹窗，按用户记录，只弹5次
            int tipTimes = new SharedPreferencesUtil(this).getInt(LoginManager.getInstance().getCurrentUser().getUserId() + "tipTimes", 0);
            if (tipTimes < 5){
                // Both icons are scaled to 14 dp square and placed over the T placeholders at
                // characters 7 and 20 of tipText. Editing the text means moving those offsets.
                Bitmap bmpCannotEdit = BitmapFactory.decodeResource(BaseApplication.getHouseApplicationContext().getResources(), R.drawable.ic_cannot_edit);
                CenteredImageSpan cannotEditSpan = new CenteredImageSpan(this,  CenteredImageSpan.imageScale(bmpCannotEdit,DisplayUtil.dip2px(BaseApplication.getHouseApplicationContext(),14), DisplayUtil.dip2px(BaseApplication.getHouseApplicationContext(),14)));//这里图大小是写死的
                Bitmap bmpCanAdd = BitmapFactory.decodeResource(BaseApplication.getHouseApplicationContext().getResources(), R.drawable.ic_add_edit);
                CenteredImageSpan canAddSpan = new CenteredImageSpan(this,  CenteredImageSpan.imageScale(bmpCanAdd,DisplayUtil.dip2px(BaseApplication.getHouseApplicationContext(),14), DisplayUtil.dip2px(BaseApplication.getHouseApplicationContext(),14)));
                SpannableString tipText = new SpannableString("已排查数据:\nT 标记指标将不允许修改\nT 标记指标将只能增量修改");
                tipText.setSpan(cannotEditSpan,7,8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tipText.setSpan(canAddSpan,20,21,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                DialogUtil.MessageBox(this, "温馨提示：", tipText, "关闭", (di, which) -> {}, null);
                new SharedPreferencesUtil(this).setInt(LoginManager.getInstance().getCurrentUser().getUserId() + "tipTimes",tipTimes + 1);
            }
        }

       // Gson output for a non-null bean is never an empty string, so in practice only a missing
       // webView makes the activity finish instead of calling the page's initData.
       boolean  status = webView != null;
        if (!TextUtils.isEmpty(jsonStr) & status) {
            webView.evaluateJavascript("javascript:initData(" + jsonStr + ");", value -> {
            });
        } else {
            finish();
        }
    }

    @Override
    protected void finishLoad() {
        // Offline data is saved once the page has loaded. Task type "4" is stored under "5", and
        // every other value is passed through unchanged.
        super.finishLoad();

        if (StringUtil.isTwoStringEqual("4", taskType)) {
            saveOfflineDate("5");
        } else {
            saveOfflineDate(taskType);
        }
    }

    @Override
    @SuppressLint("CheckResult")
    protected void initArguments() {
        super.initArguments();

        mUserId = LoginManager.getInstance().getCurrentUser().getUserId();

        IntentLike instance = IntentLike.getIntentLike();

        // 8 is the only layer type this screen adds; jumpHouseCut and jumpHouseEdit pass the same
        // single value to the edit screen.
        mAddTypes.add(8);

        layerInitBean.setTypes(mAddTypes);

        // Task lists pass EXTRA_TASKTYPE while the survey list passes EXTRA_TYPE, so the second
        // key is read only when the first is empty.
        taskType = instance.getStringExtra("EXTRA_TASKTYPE");
        if (StringUtil.isNull(taskType)) {
            taskType = instance.getStringExtra("EXTRA_TYPE");//排查列表从"EXTRA_TYPE"拿值
        }
        taskStatus = instance.getIntExtra("EXTRA_TASK_STATUS", 1);
        layerInitBean.setTaskStatus(taskStatus);
        taskSubType = instance.getStringExtra("EXTRA_TASK_SUB_TYPE");
        isSample = instance.getBooleanExtra("EXTRA_TASK_ISSAMPLE", false);
        areaId = instance.getStringExtra("EXTRA_AREA_ID");
        mTaskId = instance.getStringExtra("EXTRA_TASKID");
        canFinish = instance.getBooleanExtra("EXTRA_TASK_CANFINISH", false);
        sampPass = instance.getStringExtra("EXTRA_SAMP_PASS");
        sampleTaskBean = (SampleTaskBean) instance.getSerializableExtra("EXTRA_SAMP_LISTBEAN");
        sampOpinion = instance.getStringExtra("EXTRA_SAMP_OPINION");
        mapCoor = instance.getStringExtra("EXTRA_MAP_COOR");
        // The real launch Intent wins, and 0 means the extra was not set there. The IntentLike
        // holder is then asked, with the YHPC type as its default.
        mDangerType = getIntent().getIntExtra("EXTRA_DANGERTYPE", 0);
        if (mDangerType == 0) {
            mDangerType = instance.getIntExtra("EXTRA_DANGERTYPE", DangerConstant.DANGERTYPE_YHPC);
        }
        // Map range precedence: the shared TaskUtil.taskCoor when an area id was given or the
        // screen is in sample mode. Otherwise the first organisation's unit code is used, or an
        // empty string for a user with no organisations.
        if (StringUtil.isNotNull(areaId) && StringUtil.isNotNull(TaskUtil.taskCoor)) {
            layerInitBean.setTaskcoor(TaskUtil.taskCoor);
        } else if (isSample && StringUtil.isNotNull(TaskUtil.taskCoor)) {
            layerInitBean.setTaskcoor(TaskUtil.taskCoor);
        } else {
            if (LoginManager.getInstance().getCurrentUser().getOrganizations().size() > 0) {
                layerInitBean.setTaskcoor(LoginManager.getInstance().getCurrentUser().getOrganizations().get(0).getUnitGbCode());
            } else {
                layerInitBean.setTaskcoor("");
            }
        }

        // May be null when the extra is absent; loadData replaces null with an empty map before
        // sending.
        mFilterParams = (Map<String, String>) instance.getMapExtra("EXTRA_FILTER_PARAMS");


        // Map type 3 is sent to the page for sample tasks and 4 for every other mode.
        if (isSample) {
            layerInitBean.setMaptype(3);
        } else {
            layerInitBean.setMaptype(4);
        }
        layerInitBean.setFiltrate(new ArrayList<>());
        // REFRESH_MAP rebuilds the area pick from the user's unit code and reloads the map for it.
        // For a code starting 123456, area is 123456, city is 123400 and province is 120000. The
        // code needs at least six characters, otherwise substring throws.
        boolean flag = instance.getBooleanExtra("REFRESH_MAP", false);
        if (flag){
            String unitGbSysCode = UserConstant.unitGbSysCode;
            String area = unitGbSysCode.substring(0, 6);
            String city = unitGbSysCode.substring(0, 4) + "00";
            String province = unitGbSysCode.substring(0, 2) + "0000";
            StringBuilder builder = new StringBuilder();
            builder.append(LoginManager.getInstance().getCurrentUser().getUserId())   .append("<tag>").
                    append(province).append("<tag>").append(city).append("<tag>").append(area);
            // The pick is written to preferences and to the field together, so the two match and
            // onResume does not trigger a second reload.
            SharedPreferencesUtil preferences = new SharedPreferencesUtil(HouseApplication.getHouseApplicationContext());
            preferences.setString("LAST_AREA_PICK", builder.toString());
            this.lastAreaPick = builder.toString();
            refreshMapParam();
        }
    }

    @Override
    protected String initUrl() {
        // Builds the page's layer list from mAddTypes and isSample, which initArguments fills.
        String url = HouseUrlManager.WEB_DANGER_SURVEY;
        WebLayerRepository repository = new WebLayerRepository(false, isSample, mAddTypes);
        //加载图层
        layerInitBean.setLayers(repository.getLoadLayerInfoList(null));
        // Title precedence: the default text, then mTitle when set, then the quality management
        // title, which overrides both when mDangerType is ZLGL.
        tb_dispatch_title.setTitle("自建房安全排查信息");
        if (StringUtil.isNotNull(mTitle)) {
            tb_dispatch_title.setTitle(mTitle);
        }
        if (mDangerType == DangerConstant.DANGERTYPE_ZLGL) {
            tb_dispatch_title.setTitle("排查质量管理");
        }
        return url;
    }

    @JavascriptInterface
    public void showSearchDialog(String hint, String currentWkt) {
        // Called from the page with a search term and the current map extent. The query asks for
        // page 1 with size "500", and the returned list opens in ExistingDangerHouseInfoDialog.
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("请稍候");
        dialog.show();

        dangerRepository.queryExistingDangerHouseList(hint, currentWkt, 1, "500").observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResult<List<ExistingDangerHouseInfoBean>>>() {
            @Override
            public void accept(ApiResult<List<ExistingDangerHouseInfoBean>> listApiResult) throws Exception {
                // Success with data opens the list dialog, and any other result shows the server
                // message. The local dialog is dismissed on every path.
                if (listApiResult.isSuccess() && listApiResult.getData() != null) {
                    new ExistingDangerHouseInfoDialog(DangerInvestigationMapActivity.this, listApiResult.getData()).show();
                } else {
                    ToastUtil.shortToast(DangerInvestigationMapActivity.this, "查询失败：" + listApiResult.getMessage());
                }
                dialog.dismiss();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                // The error path also closes the shared ProgressDialogUtil dialog if one is
                // showing, then reports a network failure.
                if (ProgressDialogUtil.isShowing()) {
                    ProgressDialogUtil.dismissProgressDialog();
                }
                ToastUtil.shortToast(DangerInvestigationMapActivity.this, "查询失败，请调整网络返回重试");
                dialog.dismiss();
            }
        });
    }

    /**
     * 查询house图形位置的元素的信息
     * 每次调用的时候把上一次保存的queryResult结果清空
     *
     * @param paramsJsonArr
     */
    @SuppressLint("CheckResult")
    @JavascriptInterface
    public void queryHouse(String paramsJsonArr) {
        LogUtil.d(TAG, "查询房屋信息：queryHouse:" + paramsJsonArr);
        Gson gson = new Gson();
        // A null or empty array returns before any state changes, so the previous queryResults
        // stay available to the jump handlers.
        List<WebQueryParamBean> params = gson.fromJson(paramsJsonArr, new TypeToken<List<WebQueryParamBean>>() {
        }.getType());
        if (params == null || params.size() == 0) return;
        // queryDone starts at 1 and queryTotal is the number of params. sendQueryResults uses them
        // so that the reply is built only once every request has reported.
        queryTotal = params.size();
        queryDone = 1;
        queryResults.clear();
        IHouseRepository houseFormRepository = new HouseRepository();
        queryFlag = 1;
        try {
            // One request chain is built per param. A JSONException from an unparsable jsonStr
            // jumps to the outer catch and stops the loop, so the remaining params are never
            // queried.
            for (WebQueryParamBean paramBean : params) {
                final JSONObject jsonObject = new JSONObject(paramBean.getJsonStr());
                Disposable disposable;
                // Params with yhfwbh carry the survey record in jsonStr itself, so no network call
                // is needed unless QC data has to be added.
                if (StringUtil.isNotEmpty(paramBean.getYhfwbh())) {  //有yhfwbh的是排查数据，直接从jsonStr解析详情
                    // Defers the parse to the Android main thread and yields a Disposable that
                    // compositeDisposable can hold like the network chains.
                    disposable = Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(val -> {
                        DangerInfoDetail detail = gson.fromJson(paramBean.getJsonStr(), new TypeToken<DangerInfoDetail>() {
                        }.getType());
                        // The current commit and modify flags are copied onto the detail, so they
                        // travel with the record to the page and to the form.
                        detail.setCannotCommit(HouseUrlManager.IS_CAN_NOT_COMMIT);//保存是否可提交信息
                        detail.setCannotModify(HouseUrlManager.IS_CAN_NOT_MODIFY);//保存可否修改信息
                        WebCommonBean<DangerInfoDetail> webCommonBean = new WebCommonBean<>();
                        webCommonBean.setObject(detail);
                        webCommonBean.setHis(false);
                        webCommonBean.setPc(true);//排查标识
                        webCommonBean.setSuccess(true);
                        webCommonBean.setQueryType(5);
                        // Survey records end up keyed by yhfwbh, the key that jumpHouseEdit and
                        // houseDelete look up.
                        queryResults.put(StringUtil.isNotNull(paramBean.getYhfwbh()) ? paramBean.getYhfwbh() : paramBean.getBh(), webCommonBean);

                        // For QC users and a record with status 2, the full detail is fetched to
                        // add the verify process id and shape coordinates that jumpHouseEdit later
                        // passes on. sendQueryResults runs on success and on error alike, so each
                        // param spends exactly one reply count. A missing process bean leaves both
                        // fields unset.
                        if (UserConstant.isDanger_QC && detail.getStatus() != null && 2 == detail.getStatus().intValue()) {  //补上质控流程id和图形坐标
                            DangerRepository repository = new DangerRepository();
                            Map<String, String> param = new HashMap<>();
                            param.put("id", detail.getId());
                            // menu is "1" in quality management mode and "0" otherwise; the
                            // base-map branch sends the same flag.
                            param.put("menu", mDangerType == DangerConstant.DANGERTYPE_ZLGL ? "1" : "0");
                            Disposable detailDisposable = repository.getDangerDetail(param).subscribe(ares -> {
                                if (ares.isSuccess() && ares.getData() != null) {
                                    VerifyProcessBean bean = ((DangerInfoBean) ares.getData()).getVerifyProcess();
                                    if (bean != null) {
                                        detail.setVerifyProcessId_h5(bean.getId());
                                        String coor = String.valueOf(((DangerInfoBean) ares.getData()).getData().getPoints());
                                        if (!TextUtils.isEmpty(coor)) {
                                            try {
                                                // Points are converted from WKT. A failed conversion
                                                // leaves coor unset but the reply still goes out.
                                                detail.setCoor(SelectParamUtil.wktToCoor(coor));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                                sendQueryResults();
                            }, e -> {
                                sendQueryResults();
                            });
                            compositeDisposable.add(detailDisposable);
                        } else {

                            sendQueryResults();
                        }
                    }, e -> {
                        e.printStackTrace();
                    });
                } else {
                    // Base-map houses are first looked up in the survey table by bh. The house
                    // detail is requested only when no survey record is found. Type 0130 uses the
                    // 0130_Danger key and other fwlb values are used unchanged. The outer
                    // subscriber receives that inner Observable and subscribes to it; inner
                    // results and errors are handled in the first two lambdas, and outer errors in
                    // the last one.
                    DangerRepository repository = new DangerRepository();
                    Map<String, String> param = new HashMap<>();
                    param.put("bh", paramBean.getBh());
                    param.put("menu", mDangerType == DangerConstant.DANGERTYPE_ZLGL ? "1" : "0");
                    disposable = repository.getDangerDetail(param)
                            .map(ApiResult -> {
                                // A survey record already exists for this base-map house, so its
                                // house detail is not fetched. This path counts itself as done
                                // here and hands on an empty Observable. The inner subscriber
                                // receives nothing, so sendQueryResults is not called a second
                                // time for it.
                                if (ApiResult.isSuccess() && ApiResult.getData() != null) {  //排查表中已有对应数据时不再查询房屋详情
                                    try {
                                        if (params.size() == 1) {
                                            // Names the existing survey number, but only when a
                                            // single shape was queried.
                                            ToastUtil.shortToast(DangerInvestigationMapActivity.this, "该底图房屋已经进行排查，排查编号为" + ((DangerInfoBean) ApiResult.getData()).getData().getYhfwbh());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    sendQueryResults();
                                    return (Observable) Observable.empty();
                                } else
                                    return (Observable) houseFormRepository.getHouseDetail(StringUtil.isTwoStringEqual(paramBean.getFwlb(), "0130") ? "0130_Danger" : paramBean.getFwlb(), paramBean.getBh());
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(observable -> observable.subscribe((Consumer<ApiResult<HouseInfoBean>>) listApiResult -> {
                                if (listApiResult.isSuccess()) {
                                    HouseInfoBean houseInfoBean = listApiResult.getData();
                                    if (houseInfoBean != null) {
                                        HouseDetailBean checkStatusBean = houseInfoBean.getReal();
                                        // A QC-only user, not a surveyor, may not check a house
                                        // whose status is 0. A failure entry carrying a message is
                                        // stored instead of the detail, and the lambda returns
                                        // after counting it.
                                        if (checkStatusBean != null && checkStatusBean.getStatus() == 0 && UserConstant.isQC && !UserConstant.isSurvey) {
                                            //未调查的房屋不可以检查
                                            WebCommonBean common = new WebCommonBean();
                                            common.setSuccess(false);
                                            boolean his = paramBean.getLayerName().contains("his");
                                            common.setHis(his);
                                            queryResults.put(paramBean.getBh(), common);
                                            common.setObject(jsonObject.optString("bh"));
                                            common.setQueryType(1);
                                            common.setMessage("该房屋为未调查房屋，不可检核");
                                            common.setPc(false);

                                            sendQueryResults();
                                            return;
                                        }
                                    }
                                    // Stored under bh with query type 1, which formatQueryResult
                                    // formats as a house table.
                                    WebCommonBean webCommonBean = new WebCommonBean();
                                    webCommonBean.setObject(listApiResult.getData());
                                    webCommonBean.setMessage(listApiResult.getMessage());
                                    webCommonBean.setSuccess(listApiResult.isSuccess());
                                    boolean his = paramBean.getLayerName().contains("his");
                                    webCommonBean.setHis(his);
                                    webCommonBean.setQueryType(1);
                                    webCommonBean.setPc(false);
                                    queryResults.put(paramBean.getBh(), webCommonBean);

                                    sendQueryResults();
                                } else {
                                    // A failed API result stores nothing but still counts toward
                                    // the reply.
                                    sendQueryResults();
                                }
                            }, (Consumer<Throwable>) throwable -> {
                                // Errors become failure entries keyed by bh. Each holds the bh
                                // from the param's jsonStr, so the page can tell which shape
                                // failed.
                                WebCommonBean webCommonBean = new WebCommonBean();
                                webCommonBean.setSuccess(false);
                                webCommonBean.setMessage(throwable.getMessage());
                                webCommonBean.setObject(jsonObject.optString("bh"));
                                boolean his = paramBean.getLayerName().contains("his");
                                webCommonBean.setHis(his);
                                queryResults.put(paramBean.getBh(), webCommonBean);

                                sendQueryResults();
                                throwable.printStackTrace();
                            }), throwable -> {
                                WebCommonBean webCommonBean = new WebCommonBean();
                                webCommonBean.setSuccess(false);
                                webCommonBean.setMessage(throwable.getMessage());
                                webCommonBean.setObject(jsonObject.optString("bh"));
                                boolean his = paramBean.getLayerName().contains("his");
                                webCommonBean.setHis(his);
                                queryResults.put(paramBean.getBh(), webCommonBean);

                                sendQueryResults();
                                throwable.printStackTrace();
                            });
                }
                // Each chain is tied to compositeDisposable; the QC detail request inside the
                // first branch is added separately.
                if (compositeDisposable != null) {
                    compositeDisposable.add(disposable);
                }
            }
        } catch (Exception e) {
            // The catch spends a single reply count through sendQueryResults, however many params
            // were left unqueried.
            e.printStackTrace();
            WebCommonBean webCommonBean = new WebCommonBean();
            webCommonBean.setSuccess(false);
            webCommonBean.setMessage(e.getMessage());

            sendQueryResults();
            e.printStackTrace();
        }
    }

    /**
     * Reply counters shared by every request chain of one queryHouse call.
     */
    private int queryTotal = 1;
    private int queryDone = 1;

    /**
     * Returns true when any param's yhfwbh matches by StringUtil.isTwoStringEqual, and false for
     * an empty list.
     */
    protected boolean inList(String yhfwbh, List<WebQueryParamBean> params) {
        for (WebQueryParamBean bean : params) {
            if (StringUtil.isTwoStringEqual(bean.getYhfwbh(), yhfwbh)) {
                return true;
            }
        }
        return false;
    }

    @SuppressLint("CheckResult")
    private void sendQueryResults() {
        // Each completion before the last only advances the counter. With three params, the first
        // two calls raise queryDone from 1 to 3 and the third sends. The counters are not reset
        // after sending, so any later call for the same query sends the whole map again. With one
        // param, the first call sends at once.
        if (queryDone < queryTotal) {
            queryDone++;
            return;
        }
        List<WebCommonBean> webCommonBeans = new ArrayList<>();
        // Every stored entry is formatted in HashMap iteration order, so the page matches results
        // by content rather than by position.
        for (Map.Entry<String, WebCommonBean> entry : queryResults.entrySet()) {
            WebCommonBean fomatBean = formatQueryResult(entry.getValue());
            webCommonBeans.add(fomatBean);
        }

        // serializeNulls keeps empty fields as explicit nulls in the JSON handed to the page's
        // getResults.
        Gson gson = new GsonBuilder().serializeNulls().create();
        String result = gson.toJson(webCommonBeans);
        LogUtil.d("web_page", "完成查询，传递参数给h5：" + result);

        if (webView != null) {
            webView.loadUrl("javascript:getResults(" + result + ");");

        }
    }

    /**
     * Failed entries are returned as they are. Successful ones are rebuilt with a map as content,
     * chosen by queryType: 1 house, 2 road, 3 bridge, 4 water pipe, 5 survey record. Each map also
     * gets the isHis flag and the xzqh label.
     */
    private WebCommonBean formatQueryResult(WebCommonBean webCommonBean) {
        LogUtil.d(TAG, "格式化h5页使用的内容信息：fomatQueryToWeb:");
        if (webCommonBean.isSuccess()) {
            Map<String, Object> table = null;
            WebCommonBean<Map<String, Object>> resultWebCommonBean = new WebCommonBean<>();

            resultWebCommonBean.setSuccess(webCommonBean.isSuccess());
            resultWebCommonBean.setMessage(webCommonBean.getMessage());
            resultWebCommonBean.setHis(webCommonBean.isHis());
            switch (webCommonBean.getQueryType()) {
                case 1: {
                    HouseDetailBean houseDetailBean = ((HouseInfoBean) webCommonBean.getObject()).getReal();
                    // Only a present real record is formatted. Floor and household counts that
                    // arrive with a decimal part are cut at the dot, so "3.0" becomes "3"; values
                    // without a dot are left alone.
                    if (houseDetailBean != null) {
                        //处理成整形
                        if (houseDetailBean.getCs() != null && houseDetailBean.getCs().toString().contains(".")) {
                            String str = houseDetailBean.getCs().toString();
                            houseDetailBean.setCs(str.substring(0, str.indexOf(".")));
                        }
                        if (houseDetailBean.getDscs() != null && houseDetailBean.getDscs().toString().contains(".")) {
                            String str = houseDetailBean.getDscs().toString();
                            houseDetailBean.setDscs(str.substring(0, str.indexOf(".")));
                        }
                        if (houseDetailBean.getDxcs() != null && houseDetailBean.getDxcs().toString().contains(".")) {
                            String str = houseDetailBean.getDxcs().toString();
                            houseDetailBean.setDxcs(str.substring(0, str.indexOf(".")));
                        }
                        if (houseDetailBean.getHouseholds() != null && houseDetailBean.getHouseholds().toString().contains(".")) {
                            String str = houseDetailBean.getHouseholds().toString();
                            houseDetailBean.setHouseholds(str.substring(0, str.indexOf(".")));
                        }
                        table = MapUtil.objectToMap(houseDetailBean, true);
                        table.put("isHis", webCommonBean.isHis());
                        try {
                            String fwlx = String.valueOf(table.get("fwlb"));
                            String houseType = String.valueOf(table.get("houseType"));
                            String lx = String.valueOf(table.get("fwlx"));
                            // Picks the formatter module. fwlb 0130 with houseType 2 gives 5;
                            // otherwise fwlx 2, 3 or 4 give 3, 4 or 6, and any other fwlx gives 2.
                            // fwlb 0120 gives 1, and anything else 0. For example, fwlb 0130,
                            // houseType 1 and fwlx 3 selects 4. Any exception falls back to module
                            // 1.
                            int moudleType;
                            if (StringUtil.isTwoStringEqual(fwlx, "0130")) {
                                if (StringUtil.isTwoStringEqual(houseType, "2")) {
                                    moudleType = 5;
                                } else if (StringUtil.isTwoStringEqual(lx, "2")) {
                                    moudleType = 3;
                                } else if (StringUtil.isTwoStringEqual(lx, "3")) {
                                    moudleType = 4;
                                } else if (StringUtil.isTwoStringEqual(lx, "4")) {
                                    moudleType = 6;
                                } else {
                                    moudleType = 2;
                                }
                            } else if (StringUtil.isTwoStringEqual(fwlx, "0120")) {
                                moudleType = 1;
                            } else {
                                moudleType = 0;
                            }
                            table = HouseMapChangeManage.getInstant(this, moudleType, table).fomatData(table);
                        } catch (Exception e) {
                            e.printStackTrace();
                            table = HouseMapChangeManage.getInstant(this, 1, table).fomatData(table);
                        }
                        putXzqhLabel(table);
                    } else {
                        resultWebCommonBean.setSuccess(false);
                        resultWebCommonBean.setMessage("获取房屋详情失败:该条房屋记录已被删除");
                    }
                    break;
                }
                case 2: {
                    // Road, bridge and water pipe results each use their own formatter. A missing
                    // real record turns the entry into a failure with a deleted message.
                    RoadRealBean roadRealBean = ((RoadInfoDetail) webCommonBean.getObject()).getReal();
                    if (roadRealBean != null) {
                        table = MapUtil.objectToMap(roadRealBean, true);
                        table.put("isHis", webCommonBean.isHis());
                        table = RoadMapChangeManage.getInstant(this).fomatData(table);
                        putXzqhLabel(table);
                    } else {
                        resultWebCommonBean.setSuccess(false);
                        resultWebCommonBean.setMessage("获取道路详情失败:该条道路记录已被删除");
                    }

                    break;
                }
                case 3: {
                    BridgeDetailBean detailBean = ((BridgeInfoBean) webCommonBean.getObject()).getReal();
                    if (detailBean != null) {
                        table = MapUtil.objectToMap(detailBean, true);
                        table.put("isHis", webCommonBean.isHis());
                        table = BridgeMapChangeManage.getInstant(this).fomatData(table);
                        putXzqhLabel(table);
                    } else {
                        resultWebCommonBean.setSuccess(false);
                        resultWebCommonBean.setMessage("获取桥梁详情失败:该条桥梁记录已被删除");
                    }
                    break;
                }
                case 4: {
                    WatPipeDetailInfoBean watPipeDetailInfoBean = ((WatPipeInfoBean) webCommonBean.getObject()).getReal();
                    if (watPipeDetailInfoBean != null) {
                        table = MapUtil.objectToMap(watPipeDetailInfoBean, true);
                        table.put("isHis", webCommonBean.isHis());
                        table = WaterPipeChangeManager.getInstant(this).fomatData(table);
                        putXzqhLabel(table);
                    } else {
                        resultWebCommonBean.setSuccess(false);
                        resultWebCommonBean.setMessage("获取桥梁详情失败:该条桥梁记录已被删除");
                    }
                    break;
                }
                case 5: {
                    // Survey records use the same module selection as case 1, applied to their own
                    // fwlb, houseType and fwlx fields.
                    DangerInfoDetail dangerInfoDetail = (DangerInfoDetail) webCommonBean.getObject();
                    if (dangerInfoDetail != null) {
                        table = MapUtil.objectToMap(dangerInfoDetail, true);
                        table.put("isHis", webCommonBean.isHis());
                        int moudleType;

                        try {
                            String fwlx = String.valueOf(table.get("fwlb"));
                            String houseType = String.valueOf(table.get("houseType"));
                            String lx = String.valueOf(table.get("fwlx"));
                            if (StringUtil.isTwoStringEqual(fwlx, "0130")) {
                                if (StringUtil.isTwoStringEqual(houseType, "2")) {
                                    moudleType = 5;
                                } else if (StringUtil.isTwoStringEqual(lx, "2")) {
                                    moudleType = 3;
                                } else if (StringUtil.isTwoStringEqual(lx, "3")) {
                                    moudleType = 4;
                                } else if (StringUtil.isTwoStringEqual(lx, "4")) {
                                    moudleType = 6;
                                } else {
                                    moudleType = 2;
                                }
                            } else if (StringUtil.isTwoStringEqual(fwlx, "0120")) {
                                moudleType = 1;
                            } else {
                                moudleType = 0;
                            }
                            table = HouseMapChangeManage.getInstant(this, moudleType, table).fomatData(table);
                        } catch (Exception e) {
                            e.printStackTrace();
                            table = HouseMapChangeManage.getInstant(this, 1, table).fomatData(table);
                        }
                        putXzqhLabel(table);
                    } else {
                        resultWebCommonBean.setSuccess(false);
                        resultWebCommonBean.setMessage("获取房屋详情失败:该条房屋记录已被删除");
                    }

                    break;
                }
            }
            // Extra content carried by the original bean is copied in last, so its keys replace
            // any of the same name from the formatter.
            if (webCommonBean.getContent() != null) {
                for (Map.Entry entry : (Set<Map.Entry>) webCommonBean.getContent().entrySet()) {
                    table.put((String) entry.getKey(), entry.getValue());
                }
            }
            resultWebCommonBean.setContent(table);
            return resultWebCommonBean;
        } else {
            return webCommonBean;
        }
    }

    /**
     * 拼接省市区镇名称放入xzqh
     */
    private void putXzqhLabel(Map<String, Object> table) {
        try {
            // xzqh is the province, city, district and town labels joined with no separator. Any
            // exception, such as a non-string value in the cast, leaves xzqh unset.
            table.put("xzqh", dictRepository.getProvinceLabelByValue((String) table.get("province")) + dictRepository.getCityLabelByValue((String) table.get("city")) + dictRepository.getXzqdmLabelByValue((String) table.get("xzqdm")) + dictRepository.getTownLabelByValue((String) table.get("town")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @JavascriptInterface
    public void jumpHouseFormWithSave(String wkt, String currentListJson, String originSource, String area, double mianji, String ownersIdStr) {
        // Shows progress and hands on to saveHouseEdit, which ends by merging the house into a
        // survey record.
        LogUtil.d(TAG, "带保存的跳转房屋表单：jumpHouseFormWithSave:" + originSource + "--" + mianji + "--" + area + "--" + wkt);
        showProgressDialog();
        saveHouseEdit(wkt, originSource, area, mianji, ownersIdStr);
    }

    private void saveHouseEdit(String wkt, String originSource, String area, double mianji, String ownersIdStr) {
        try {
            // The geodesic area of the drawn shape is used, or the page's mianji when that comes
            // out as 0. It is then multiplied by the floor count: 120 with a count of 3 sends 360,
            // while a count of 0 leaves 120.
            double areas = GeodesicUtils.geodesicAreas(area);
            if (areas == 0) {
                areas = mianji;
            }
            final JSONObject jsonObject = new JSONObject(originSource);
            // bh falls back to yhfwbh when bh is empty and yhfwbh is set, matching how queryHouse
            // keyed survey records.
            String bh = String.valueOf(jsonObject.get("bh"));
            if (StringUtil.isNull(bh) && jsonObject.has("yhfwbh") && StringUtil.isNotNull(String.valueOf(jsonObject.get("yhfwbh")))) {
                bh = String.valueOf(jsonObject.get("yhfwbh"));
            }
            int cs = countHouseUnits(bh);
            if (cs != 0) {
                areas = areas * cs;
            }
            String fwbh = String.valueOf(jsonObject.optString("fwbh"));
            String fwlb = String.valueOf(jsonObject.optString("fwlb"));
            WebCommonBean common = queryResults.get(bh);
            // Without a cached result from queryHouse the merge cannot go ahead, so progress is
            // closed and the page form is reset.
            if (common == null || common.getObject() == null) {
                ToastUtil.shortToast(this, "该房屋已被删除，无法进行调查编辑");
                dismissProgressDialog();
                resetWebForm();
                return;
            }

            DangerInfoDetail electronicInfoBean = (DangerInfoDetail) common.getObject();
            if (electronicInfoBean == null) {
                ToastUtil.shortToast(this, "该房屋已被删除，无法进行调查编辑");
                dismissProgressDialog();
                resetWebForm();
                return;
            }
            // The cached object supplies the survey status. 0 is sent as isSickHouse, "1" as the
            // source marker, and the page's area string as the object shape.
            saveHouseMerge(wkt, 0, area, areas, bh, electronicInfoBean.getStatus(), fwbh, fwlb, "1", ownersIdStr);
        } catch (JSONException e) {
            // Only JSON errors are caught here; they end the same way as a missing record.
            e.printStackTrace();
            dismissProgressDialog();
            resetWebForm();
            ToastUtil.shortToast(this, "该房屋已被删除，无法进行调查编辑");
        }

    }

    @SuppressLint("CheckResult")
    private void saveHouseMerge(String zbwkt, int isSickHouse, String objwkt, double area, String bh, int yhStatus, String fwbh, String fwlb, String from, String parentIdId) {
        LogUtil.d(TAG, "房屋保存合并信息：saveMerge:");
        // HouseUrlManager.OFFLINE selects the offline or online repository at call time.
        IHouseRepository houseRepository = HouseUrlManager.OFFLINE ? new HouseOfflineRepository() : new HouseRepository();
        showProgressDialog();
        Disposable disposable = houseRepository
                .houseMerge(this, bh, yhStatus, parentIdId, isSickHouse, area, objwkt, mTaskId, fwbh, fwlb, from)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiResult -> {
                    // Success posts RefreshListEven, which this activity also receives in
                    // onRefreshMapEven to reload map layers. Every outcome resets the page form
                    // and closes progress.
                    if (apiResult != null && apiResult.isSuccess()) {
                        EventBus.getDefault().post(new RefreshListEven());
                        resetWebForm();
                        ToastUtil.shortToast(DangerInvestigationMapActivity.this, "合并成功");
                    } else {
                        resetWebForm();
                        if (apiResult != null && apiResult.getMessage()!= null){
                            ToastUtil.shortToast(DangerInvestigationMapActivity.this, apiResult.getMessage());
                        }else {

                            ToastUtil.shortToast(DangerInvestigationMapActivity.this, "房屋合并失败");
                        }
                    }
                    dismissProgressDialog();
                }, throwable -> {
                    dismissProgressDialog();
                    ToastUtil.shortToast(DangerInvestigationMapActivity.this, "房屋合并失败");
                    resetWebForm();
                });
        compositeDisposable.add(disposable);
    }

    @JavascriptInterface
    public void jumpHouseForm(boolean isNew, String fwlb, String originSource, String area, double mianji) {
        // Five-argument bridge entry used by the page. It has no address or split data, so those
        // are passed as null.
        showProgressDialog();
        jumpHouseForm(isNew, fwlb, null, originSource, area, mianji, null);
    }

    @SuppressLint("CheckResult")
    public void jumpHouseForm(boolean isNew, String fwlb, String houseAddress, String originSource, String area, double mianji, WebHouseSplitBean webHouseSplitBean) {
        LogUtil.d(TAG, "房屋跳转到表单：jumpHouseForm:" + area + "----" + originSource + "--" + houseAddress);
        // Same area rule as saveHouseEdit, without the floor multiplier.
        double areas = GeodesicUtils.geodesicAreas(area);
        if (areas == 0) {
            areas = mianji;
        }
        // A new house is added without property data. When offline, the returned string is the new
        // number and is recorded with MyUploadLayerRefreshManager.
        if (isNew) {//新增房屋
            DangerRepository dangerRepository = new DangerRepository();
            // The drawn area string is passed for both shape arguments, the computed area goes as
            // text, and the property fields stay empty.
            Disposable disposable = dangerRepository.addNewHouseWithoutProperty(area, area, String.valueOf(areas), "", "", "", "1", new HashMap<>()).subscribe(new Consumer<ApiResult<String>>() {
                @Override
                public void accept(ApiResult<String> StringApiResult) throws Exception {
                    if (StringApiResult != null && StringApiResult.isSuccess()) {
                        if (HouseUrlManager.OFFLINE) {
                            String fwbh = StringApiResult.getData();//离线时直接返回了编号
                            MyUploadLayerRefreshManager.getInstance().addMyUploadBh(fwbh, 1);//离线直接将新增的编号存入
                        }
                        EventBus.getDefault().post(new RefreshListEven());
                        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "新增成功");
                    } else {
                        if (StringApiResult != null && StringApiResult.getMessage()!= null){
                            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "新增失败:" + StringApiResult.getMessage());
                        }else {
                            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "新增失败");
                        }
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
            compositeDisposable.add(disposable);
        } else {
            // Progress closes at once for an existing house, since only the cached query result is
            // needed.
            dismissProgressDialog();
            try {
                final JSONObject jsonObject = new JSONObject(originSource);
                // Outside sample mode, users with org rank above 3 may not open a house whose
                // status is not 0 when its town differs from HouseUrlManager.userAreaCode. For
                // rank 4, status 1 and another town, the user only gets a toast.
                if (!isSample && Integer.parseInt(UserConstant.orgRank) > 3 && jsonObject.has("town") && jsonObject.has("status") && jsonObject.get("town") != null && jsonObject.get("status") != null && (int) jsonObject.get("status") != 0 && !StringUtil.isTwoStringEqual(jsonObject.get("town").toString(), HouseUrlManager.userAreaCode)) {
                    ToastUtil.longToast(getApplicationContext(), "你的账号无权限查看该房屋的排查信息!");
                    return;
                }
                String bh = String.valueOf(jsonObject.get("bh"));
                if (StringUtil.isNull(bh) && jsonObject.has("yhfwbh") && StringUtil.isNotNull(String.valueOf(jsonObject.get("yhfwbh")))) {
                    bh = String.valueOf(jsonObject.get("yhfwbh"));
                }
                // fwlb from the page argument wins; the JSON value is used only when the argument
                // is empty.
                fwlb = StringUtil.isNull(fwlb) ? String.valueOf(jsonObject.get("fwlb")) : fwlb;
                String fwbh = String.valueOf(jsonObject.optString("fwbh"));
                WebCommonBean common = queryResults.get(bh);
                // The record is looked up by bh first and then by yhfwbh, since survey records are
                // stored under yhfwbh.
                if (jsonObject.has("yhfwbh")) { //按bh查不到时按yhfwbh查
                    if (common == null) {
                        String yhfwbh = String.valueOf(jsonObject.get("yhfwbh"));
                        common = queryResults.get(yhfwbh);
                    }
                }

                if (common == null || common.getObject() == null) {
                    ToastUtil.shortToast(this, "该房屋已被删除，无法进行调查编辑");
                    return;
                }
                // Survey records open the form with the detail and base-map houses with the house
                // bean. Both use request code 1003.
                if (common.isPc()) {
                    DangerInfoDetail electronicInfoBean = (DangerInfoDetail) common.getObject();
                    if (electronicInfoBean == null) {
                        ToastUtil.shortToast(this, "发生错误，无法排查");
                        return;
                    }

                    Intent intent = buildFormIntent(bh, fwlb, null, electronicInfoBean, isNew, area, houseAddress, areas, webHouseSplitBean, fwbh);
                    // A submitted record (status 2) seen by a survey user opens in look-back mode
                    // when htk is "1" or pcqk is missing or non-zero. The extra is put after the
                    // intent is built, so it replaces any EXTRA_DANGERTYPE already present.
                    if (electronicInfoBean.getStatus() != null && electronicInfoBean.getStatus() == 2 && UserConstant.isDanger && (StringUtil.isTwoStringEqual(electronicInfoBean.getHtk(), "1") || electronicInfoBean.getPcqk() == null || electronicInfoBean.getPcqk() != 0)) {
                        intent.putExtra("EXTRA_DANGERTYPE", DangerConstant.DANGERTYPE_LOOK_BACK);
                    }
                    openForm(intent, common.isHis());
                } else {
                    HouseInfoBean houseDetailBean = (HouseInfoBean) common.getObject();
                    if (houseDetailBean == null) {
                        ToastUtil.shortToast(this, "发生错误，无法排查");
                        return;
                    }
                    openForm(buildFormIntent(bh, fwlb, houseDetailBean, null, isNew, area, houseAddress, areas, webHouseSplitBean, fwbh), common.isHis());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtil.shortToast(this, "该房屋已被删除，无法进行调查编辑");
            }
        }
    }

    /**
     * 跳转到切割页
     *
     * @param originSource
     * @param wkt
     */
    @JavascriptInterface
    public void jumpHouseCut(String originSource, String wkt) {
        LogUtil.d(TAG, "跳转到房屋切割页：jumpHouseCut:" + originSource + "---" + wkt);

        try {
            // Opens the edit screen for cutting, started for result 1004. Extras go onto the
            // cleared IntentLike holder, not onto the Intent.
            Intent intent = new Intent(this, DangerInvestigationMapEditActivity.class);
            IntentLike intentLike = IntentLike.getClearIntentLike();
            intentLike.putExtra("EXTRA_DANGERTYPE", mDangerType);

            final JSONObject jsonObject = new JSONObject(originSource);
            String bh = String.valueOf(jsonObject.get("bh"));
            // Same town permission rule as jumpHouseForm, but it also applies in sample mode.
            if (Integer.parseInt(UserConstant.orgRank) > 3 && jsonObject.has("town") && jsonObject.has("status") && jsonObject.get("town") != null && jsonObject.get("status") != null && (int) jsonObject.get("status") != 0 && !StringUtil.isTwoStringEqual(jsonObject.get("town").toString(), HouseUrlManager.userAreaCode)) {
                ToastUtil.longToast(getApplicationContext(), "你的账号无权限查看该房屋的排查信息!");
                return;
            }
            String fwlb = String.valueOf(jsonObject.get("fwlb"));
            // A floor count is only found for base-map houses cached as HouseInfoBean; survey
            // records give 0.
            int cs = countHouseUnits(bh);

            intentLike.putExtra("EXTRA_CS", cs);
            intentLike.putExtra("EXTRA_MAP_COOR", wkt);
            ArrayList<Integer> addTypesList = new ArrayList<>();
            addTypesList.add(8);
            intentLike.putExtra("EXTRA_ADDTYPES", addTypesList);
            WebCommonBean common = queryResults.get(bh);

            // When bh misses, the yhfwbh lookup also sends the survey number and id to the edit
            // screen. With no result at all, common is null and the resulting exception ends in
            // the catch with the deleted toast.
            if (jsonObject.has("yhfwbh")) { //按bh查不到时按yhfwbh查
                if (common == null) {
                    String yhfwbh = String.valueOf(jsonObject.get("yhfwbh"));
                    common = queryResults.get(yhfwbh);
                    intentLike.putExtra("EXTRA_YHFWBH", yhfwbh);
                    intentLike.putExtra("EXTRA_YHID", String.valueOf(jsonObject.get("id")));
                }
            }

            // Survey data passes only the raw page source. Base-map houses also pass the house
            // bean, its fwbh and its house type.
            if (common.isPc()) {//排查的数据
                intentLike.putExtra("EXTRA_MAP_USE_TYPE", 4);
                intentLike.putExtra("EXTRA_MAP_OTHERINFO", originSource);
                intentLike.putExtra("bh", bh);
                startActivityForResult(intent, 1004);
            } else {
                HouseInfoBean houseDetailBean = (HouseInfoBean) common.getObject();

                intentLike.putExtra("EXTRA_TASKID", mTaskId);
                intentLike.putExtra("EXTRA_MAP_USE_TYPE", 4);
                intentLike.putExtra("EXTRA_MAP_OTHERINFO", originSource);
                intentLike.putExtra("EXTRA_HOUSEINFO", houseDetailBean);
                intentLike.putExtra("bh", bh);

                HouseDetailBean detailBean = houseDetailBean.getReal();
                intentLike.putExtra("EXTRA_APPEAR_FWBH", detailBean.getFwbh());
                // For the country form on type 0130, the bh of each attached house in fzyfList is
                // passed as EXTRA_ATTACHEDHOUSEIDARR.
                if (HouseUrlManager.IS_COUNTRY_FORM && StringUtil.isTwoStringEqual("0130", fwlb)) {
                    if (detailBean != null && detailBean.getFzyfList() != null && detailBean.getFzyfList().size() > 0) {
                        List<HouseDetailBean> fzyfs = detailBean.getFzyfList();
                        ArrayList<String> fzbhs = new ArrayList<>();
                        for (HouseDetailBean fzyf : fzyfs) {
                            fzbhs.add(fzyf.getBh());
                        }
                        intentLike.putExtra("EXTRA_ATTACHEDHOUSEIDARR", fzbhs);
                    }
                }
                if (detailBean != null) {
                    intentLike.putExtra("EXTRA_HOUSETYPE", detailBean.getHouseType());
                }
                startActivityForResult(intent, 1004);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.shortToast(this, "该房屋已被删除，无法进行调查编辑");
        }
    }

    /**
     * Floor count from a cached base-map house: cs when set, otherwise above-ground plus
     * below-ground floors. Empty cs with dscs 5 and dxcs 1 gives 6. Any parse failure, such as
     * "3.0", or a cached object that is not a house gives 0, which saveHouseEdit treats as no
     * multiplier.
     */
    private int countHouseUnits(String bh) {
        int cs = 0;
        try {
            WebCommonBean common = queryResults.get(bh);
            if (common != null && common.getObject() != null && common.getObject() instanceof HouseInfoBean) {
                HouseDetailBean houseDetailBean = ((HouseInfoBean) common.getObject()).getReal();
                if (houseDetailBean != null) {
                    String dscs = houseDetailBean.getDscs();
                    String dxcs = houseDetailBean.getDxcs();
                    String csText = houseDetailBean.getCs();
                    if (!TextUtils.isEmpty(csText)) {
                        cs = Integer.parseInt(csText);
                    } else {
                        int num = 0;
                        if (!TextUtils.isEmpty(dscs)) {
                            num = Integer.parseInt(dscs);
                        }
                        if (!TextUtils.isEmpty(dxcs)) {
                            num += Integer.parseInt(dxcs);
                        }
                        cs = num;
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cs;
    }

    /**
     * 生成跳转到表单的intent
     **/
    private Intent buildFormIntent(String bh, String fwlb, HouseInfoBean houseDetailBean, DangerInfoDetail electronicInfoBean, boolean isNew, String wkt, String houseAddress, double mainji, WebHouseSplitBean webHouseSplitBean, String fwbh) {
        LogUtil.d(TAG, "生成跳转到房屋调查表单的intent：getHouseIntent:");
        MyTaskManager.getInstance().getStatus();
        Intent intent;
        // Default province and city are the part of the HouseUrlManager values after the first
        // underscore, so "x_110000" gives "110000". A value without an underscore is kept whole,
        // since indexOf returns -1.
        String province = HouseUrlManager.province.substring(HouseUrlManager.province.indexOf("_") + 1);
        String city = HouseUrlManager.city.substring(HouseUrlManager.city.indexOf("_") + 1);
        // Survey records use their own province and city when set and carry their id and yhfwbh.
        // Base-map houses use the real record's values, taking xzqdm from his when real is null.
        if (electronicInfoBean != null) {
            province = StringUtil.isNotNull(electronicInfoBean.getProvince()) ? electronicInfoBean.getProvince() : province;
            city = StringUtil.isNotNull(electronicInfoBean.getCity()) ? electronicInfoBean.getCity() : city;
            intent = DangerFormActivity.getIntent(this, bh, fwbh, electronicInfoBean.getId(), electronicInfoBean.getYhfwbh(), fwlb, province, city, electronicInfoBean.getXzqdm(), wkt, this.mDangerType);
        } else {
            province = (houseDetailBean.getReal() != null && StringUtil.isNotNull(houseDetailBean.getReal().getProvince())) ? houseDetailBean.getReal() == null ? houseDetailBean.getHis().getProvince() : houseDetailBean.getReal().getProvince() : province;
            city = (houseDetailBean.getReal() != null && StringUtil.isNotNull(houseDetailBean.getReal().getCity())) ? houseDetailBean.getReal() == null ?  houseDetailBean.getHis().getCity() : houseDetailBean.getReal().getCity() : city;
            intent = DangerFormActivity.getIntent(this, bh, fwbh, null, null, fwlb, province, city, houseDetailBean.getReal() == null ?  houseDetailBean.getHis().getXzqdm() : houseDetailBean.getReal().getXzqdm(), wkt, this.mDangerType);
        }
        // With a single layer type, that type (8 here) is passed as EXTRA_APPEAR_ISCITY.
        if (mAddTypes != null && mAddTypes.size() == 1) {
            intent.putExtra("EXTRA_APPEAR_ISCITY", mAddTypes.get(0));//设置图层标识
        }
        // Address JSON from the page is parsed into DetailAddress only when given; the
        // five-argument jumpHouseForm passes none.
        if (StringUtil.isNotNull(houseAddress)) {
            DetailAddress address = new Gson().fromJson(houseAddress, DetailAddress.class);
            intent.putExtra("EXTRA_WEB_ADDRESS", address);
        }
        intent.putExtra("EXTRA_MAP_COOR", wkt);
        intent.putExtra("EXTRA_MAP_AREA", mainji);
        intent.putExtra("EXTRA_APPEAR_DETAIL", electronicInfoBean);
        intent.putExtra("EXTRA_APPEAR_ISADD", isNew);
        intent.putExtra("EXTRA_APPEAR_FWBH", fwbh);
        intent.putExtra("EXTRA_TASKID", mTaskId);
        // Split data marks the form as step 1 of a split.
        if (webHouseSplitBean != null) {
            intent.putExtra("EXTRA_SPLIT_STEP", 1);
            intent.putExtra("EXTRA_SPLIT_INFO", webHouseSplitBean);
        }
        if (isSample) {
            intent.putExtra("EXTRA_TASK_ISSAMPLE", true);
        }
        return intent;
    }

    @JavascriptInterface
    public void houseDelete(String currentListJson, String originSource) {
        LogUtil.d(TAG, "房屋图斑删除：houseDelete" + currentListJson + "----" + originSource);

        // Bridge calls arrive off the UI thread, so the confirm dialog is shown through
        // runOnUiThread.
        runOnUiThread(() -> {

            DialogUtil.MessageBox(this, "提示", "删除后不可恢复，是否确认删除？", new DialogInterface.OnClickListener() {
                @SuppressLint("CheckResult")
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The page form is reset as soon as the user confirms, before the request
                    // runs.
                    resetWebForm();
                    try {
                        final JSONObject jsonObject = new JSONObject(originSource);
                        String id;
                        // The lookup key is yhfwbh when present, else id. A key missing from
                        // queryResults, or an object that is not a survey record, fails into the
                        // catch with the delete-failed toast.
                        String yhfwbh = String.valueOf(jsonObject.get("id"));
                        if (jsonObject.has("yhfwbh") && StringUtil.isNotNull(String.valueOf(jsonObject.get("yhfwbh")))) {
                            id = String.valueOf(jsonObject.get("yhfwbh"));
                        } else {
                            id = yhfwbh;
                        }

                        DangerInfoDetail detail = (DangerInfoDetail) queryResults.get(id).getObject();

                        DangerRepository repository = new DangerRepository();
                        // Deletion uses the record id and xzqdm. On success the lists refresh and
                        // result code 1 is set for the screen that opened this map.
                        repository.deleteHouse(detail.getId(), detail.getXzqdm()).observeOn(AndroidSchedulers.mainThread()).subscribe(apiResult -> {
                            if (apiResult != null && apiResult.isSuccess()) {
                                ToastUtil.shortToast(DangerInvestigationMapActivity.this, "删除成功");
                                EventBus.getDefault().post(new RefreshListEven());
                                DangerInvestigationMapActivity.this.setResult(1);
                            } else {
                                // A null reply asks the user to retry; otherwise the server
                                // message follows.
                                ToastUtil.shortToast(DangerInvestigationMapActivity.this, "删除失败:" + ((apiResult == null) ? "请重试" : apiResult.getMessage()));
                            }
                        }, throwable -> {
                            throwable.printStackTrace();
                            ToastUtil.shortToast(DangerInvestigationMapActivity.this, "删除失败");

                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.shortToast(DangerInvestigationMapActivity.this, "删除失败");
                    }
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        });
    }

    /**
     * 跳转到表单，仅允许编辑属性
     *
     * @param wkt
     * @param originSource
     */
    @JavascriptInterface
    public void jumpHouseEdit(String wkt, String originSource) {
        LogUtil.d(TAG, "图属分离、只编辑模式：jumpHouseEdit:" + wkt + "----" + originSource);
        try {
            final JSONObject jsonObject = new JSONObject(originSource);
            // bh is swapped for yhfwbh only for the cache lookup and the floor count; the bh extra
            // still carries the original value.
            String bh = String.valueOf(jsonObject.get("bh"));

            String yhfwbh = jsonObject.optString("yhfwbh");
            String id = jsonObject.optString("id");
            if (StringUtil.isNotNull(yhfwbh)) {
                bh = yhfwbh;
            }
            String fwlb = String.valueOf(jsonObject.get("fwlb"));
            String fwbh = String.valueOf(jsonObject.optString("fwbh"));
            Object status = jsonObject.opt("status");
            Intent intent = new Intent(this, DangerInvestigationMapEditActivity.class);
            IntentLike intentLike = IntentLike.getClearIntentLike();
            intentLike.putExtra("EXTRA_DANGERTYPE", mDangerType);
            intentLike.putExtra("EXTRA_MAP_COOR", wkt);

            ArrayList<Integer> addTypesList = new ArrayList<>();
            addTypesList.add(8);
            intentLike.putExtra("EXTRA_ADDTYPES", addTypesList);

            int cs = countHouseUnits(bh);

            intentLike.putExtra("EXTRA_CS", cs);
            intentLike.putExtra("bh", String.valueOf(jsonObject.get("bh")));
            intentLike.putExtra("EXTRA_YHID", id);
            intentLike.putExtra("EXTRA_YHFWBH", yhfwbh);
            WebCommonBean common = queryResults.get(bh);
            // A missing cached result leaves common null, which ends in the catch with the edit
            // toast.
            if (!common.isPc()) {
                HouseInfoBean houseDetailBean = (HouseInfoBean) common.getObject();
                intentLike.putExtra("EXTRA_HOUSEINFO", houseDetailBean);
            } else {
                DangerInfoDetail dangerInfo = (DangerInfoDetail) common.getObject();
                // For QC users, the coordinates added by queryHouse's detail fetch replace the
                // page's wkt. The verify process id from the same fetch is passed on.
                if (StringUtil.isNotNull(dangerInfo.getCoor())&& UserConstant.isDanger_QC){
                    intentLike.putExtra("EXTRA_MAP_COOR",dangerInfo.getCoor());//设置质控图形坐标
                }
                intentLike.putExtra("EXTRA_VERIFYPROCESSID", dangerInfo.getVerifyProcessId_h5());
            }
            intentLike.putExtra("EXTRA_APPEAR_FWBH", fwbh);
            intentLike.putExtra("EXTRA_ISONLYEDIT", true);
            intentLike.putExtra("EXTRA_FWLB", fwlb);
            intentLike.putExtra("EXTRA_TASKID", mTaskId);
            // STATUS is "0" for base-map houses or records without a status, and otherwise the
            // page's status as text.
            intentLike.putExtra("STATUS", (status == null || !StringUtil.isNotNull(yhfwbh)) ? "0" : status.toString());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.shortToast(this, "该房屋已被删除，无法进行编辑");
        }
    }

    /**
     * Both branches start the form with request code 1003, so onActivityResult refreshes the map
     * after any form returns OK.
     */
    private void openForm(Intent intent, boolean isHis) {
        LogUtil.d(TAG, "跳转到调查表单页：jumpToForm");

        if (intent != null) {
            if (isHis) {
                startActivityForResult(intent, 1003);
            } else {
                startActivityForResult(intent, 1003);
            }
        }
    }

    /**
     * 刷新地图上的图层刷新接口
     *
     * @param refreshListEven
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMapEven(RefreshListEven refreshListEven) {
        LogUtil.d(TAG, "刷新图层：onRefreshMapEven");
        LogUtil.e(refreshListEven.type);

        // Sample events are ignored. For the rest, the keyboard is hidden and the page's refresh
        // receives the layer codes for the event type, or an empty list for any other type.
        if (refreshListEven == null  || refreshListEven.type ==  ObjectType.SAMPLE) return;
        InputMethodManager manager = ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE));
        if (manager != null)
            manager.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
        List<String> strList = new ArrayList<>();
        if (refreshListEven.type == ObjectType.CITY) {
            // Each object type maps to a fixed set of layer codes handed unchanged to the page.
            strList.add("211");
            strList.add("213");
        } else if (refreshListEven.type == ObjectType.ROAD) {
            strList.add("1001");
            strList.add("1002");
            strList.add("1005");
            strList.add("1006");
        } else if (refreshListEven.type == ObjectType.WATERPIPE) {
            strList.add("1009");
        } else if (refreshListEven.type == ObjectType.BRIDGE) {
            strList.add("1003");
            strList.add("1004");
            strList.add("1005");
            strList.add("1006");
        }

        Gson gson = new Gson();
        webView.loadUrl("javascript:refresh(" + gson.toJson(strList) + ");");
    }

    @Override
    public void onDestroy() {
        try {
            // super.onDestroy is guarded so the shared cleanup in finally always runs. That
            // cleanup unregisters from EventBus, posts the back string event, clears
            // TaskUtil.taskCoor and resets the IS_DANGER_FORM flag set in initView.
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            EventBus.getDefault().post("back");
            TaskUtil.taskCoor = "";
            HouseUrlManager.IS_DANGER_FORM = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the form (1003) or the cut/edit screen (1004) posts RefreshListEven.
        // This activity receives that event too, in onRefreshMapEven.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1003: // 调查表单页返回
                    EventBus.getDefault().post(new RefreshListEven());
                    break;
                case 1004: // 切割/编辑页返回
                    EventBus.getDefault().post(new RefreshListEven());
                    break;
            }
        }
    }

    private void resetWebForm() {
        // Calls the page's reset function; used after merges, missing lookups and delete
        // confirmations.
        webView.loadUrl("javascript:reset();");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A different LAST_AREA_PICK means the area was changed on another screen, so the field
        // takes the new value and the map reloads. An empty field never triggers this.
        if (StringUtil.isNotNull(lastAreaPick) && !StringUtil.isTwoStringEqual(lastAreaPick, preferences.getString("LAST_AREA_PICK", ""))) {
            lastAreaPick = preferences.getString("LAST_AREA_PICK", "");
            refreshMapParam();
        }
    }

    @SuppressLint("CheckResult")
    protected void refreshMapParam() {
        // The pick needs four parts, and the fourth, the area code, drives the reload; fewer parts
        // finish the screen.
        String[] split = lastAreaPick.split("<tag>");
        if (split.length < 4) {
            killYouself();
            return;
        }
        String code = split[3];

        WebDictRepository repository = new WebDictRepository();
        // A failed range lookup leaves taskCoor empty, but the steps below still run with that
        // empty range.
        repository.getAreaCoor(code).subscribe(apiResult -> {
            String taskCoor = "";
            if (apiResult.isSuccess() && apiResult.getData() != null) {
                taskCoor = apiResult.getData();
                Log.d(TAG, "refreshMapParam: " + taskCoor);
                Log.d(TAG, "refreshMapParam: " + StringUtil.isTwoStringEqual(taskCoor, TaskUtil.taskCoor));
            }
            String finalTaskCoor = taskCoor;
            AgDictRepository areaDictRepository = AgInjection.provideDictRepository(HouseApplication.getHouseApplicationContext());
            CommonAreaBean bean = new CommonAreaBean();
            bean.setValue(code);
            String xzqdmIdByValue = areaDictRepository.getXzqdmIdByValue(code);
            String xzqdmLabelByValue = areaDictRepository.getXzqdmLabelByValue(code);

            bean.setId(xzqdmIdByValue);
            bean.setLabel(xzqdmLabelByValue);
            // killYouself only calls finish and shows a toast, so the steps below still run for an
            // empty code.
            if (StringUtil.isNull(bean.getValue())) {
                killYouself();
            }
            RealmList<Organization> organizations = LoginManager.getInstance().getCurrentUser().getOrganizations();
            String unitGbSysCode = organizations != null && organizations.size() > 0 ? organizations.get(0).getUnitGbSysCode() : "";
            // The area dictionary is saved only when the chosen code differs from the first six
            // characters of the user's first organisation code, or that code is missing or shorter
            // than six.
            if (StringUtil.isNull(unitGbSysCode) || unitGbSysCode.length() < 6 || !StringUtil.isTwoStringEqual(bean.getValue(), unitGbSysCode.substring(0, 6))) {
                areaDictRepository.saveAreaDicFromAreaId(bean).subscribe(value -> {
                }, Throwable::printStackTrace);
            }
            // Only the listed admin, district and ordinary roles switch the environment and
            // reload; for other roles the callback ends here.
            if (UserConstant.isAdmin || UserConstant.isDanger_Admin || UserConstant.isDistrict || UserConstant.isDanger_District || UserConstant.isOrdinary || UserConstant.isDanger_Ordinary){
                WebLayerRepository layerRepository = new WebLayerRepository();
                layerRepository.updateEnvironment(bean.getValue(),this).subscribe(result-> {
                    if (result.isSuccess() && result.getData() != null){
                        // The reply is a JSON string whose province, city and zoneInfo reset the
                        // map urls before reload. A missing key throws JSONException, which RxJava
                        // routes to the error handler, and that handler finishes the screen.
                        JSONObject object = new JSONObject(result.getData());
                        String province = object.getString("province");
                        String city = object.getString("city");
                        String zoneInfo = object.getString("zoneInfo");
                        HouseUrlManager.zoneInfo = zoneInfo;
                        HouseUrlManager.resetMapUrl(province,city);
                        reload(bean, finalTaskCoor);
                    }
                },e->{
                    killYouself();
                    e.printStackTrace();
                    });
            }

        }, e -> {
            killYouself();
            e.printStackTrace();
        });
    }

    /**
     * Applies a new area: stores its code in areaId and MyTaskManager, and sets the shared and
     * layer task range. It filters by the quoted code, so "123456" becomes '123456'. It then tells
     * the page the area changed and sends initData again.
     */
    protected void reload(CommonAreaBean bean, String finalTaskCoor) {
        areaId = bean.getValue();
        MyTaskManager.getInstance().setXzqdm(bean.getValue());
        TaskUtil.taskCoor = finalTaskCoor;
        layerInitBean.setTaskcoor(finalTaskCoor);
        mFilterParams.put("xzqdm", "'" + bean.getValue() + "'");
        // Counters are reset so that the loadData call below passes its gate.
        loadCount = 0;
        loadThreshold = 1;
        if (webView != null) {
            webView.evaluateJavascript("javascript:refreshTaskAreaStatus(true);", value -> {

            });
        }
        loadData();
    }

    /**
     * Ends the screen with a toast; used whenever the task area cannot be resolved.
     */
    protected void killYouself() {
        finish();
        ToastUtil.longToast(getApplicationContext(), "获取任务范围失败，请重新选择");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJumpToMainCallEvent(JumpToMainCallEvent event) {
        if (event != null && webView != null) {
            // Moves the page map to the event's latitude, longitude and zoom, passed as plain
            // JavaScript arguments.
            webView.evaluateJavascript("javascript:setMapView(" + event.getLat() + "," + event.getLng() + "," + event.getZoom() + ");", value -> {
            });
        }
    }
}
