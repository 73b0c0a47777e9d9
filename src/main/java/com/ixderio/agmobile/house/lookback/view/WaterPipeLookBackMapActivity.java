/*
 * Hosts the water-pipe look-back web map and answers the JavaScript bridge calls its page makes
 * for houses, roads, bridges and water pipes. On load it sends layer, task and area settings to
 * the page through initData. The page then calls a query method with the features the user picked.
 * Each feature's detail is fetched from the online or offline repository and kept in mQueryString
 * under its bh, and once every reply is in, finishPostData formats the batch and returns it
 * through getResults. The delete, edit, form, merge, cut and back-form calls all read that stored
 * record, so each needs an earlier query for the same bh. Adds, deletes, merges, restores and
 * results from the form and cut screens post RefreshListEven, which onRefreshMapEven turns into a
 * layer refresh on the page.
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
import com.ixderio.agmobile.house.lookback.model.WaterPipeLookBackLayerRepository;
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
import com.ixderio.agmobile.house.webmap.moudle.WebWaterInitBean;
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

public class WaterPipeLookBackMapActivity extends BaseMapWebActivity {

  /**
   * Log tag for most of the log calls here; finishPostData logs under a separate tag.
   */
  private String TAG = WaterPipeLookBackMapActivity.class.getSimpleName();

  /**
   * Settings object the page receives on load. initArguments fills types, task status, map type,
   * task coordinate, filter and dislodge lists, and initUrl adds the layer list. loadData wraps it
   * in a WebWaterInitBean and overwrites its task coordinate just before sending it.
   */
  private WebLayerInitBean mWebLayerInitBean = new WebLayerInitBean();

  /**
   * Results of the latest query batch, keyed by the feature's bh. Each query method clears it at
   * the start of a batch. finishPostData, the delete and jump methods, getCs and backHouseForm
   * read from it. Two features with the same bh in one batch leave a single entry, because the
   * later reply replaces the earlier one.
   */
  Map<String, WebCommonBean> mQueryString = new HashMap<>();
  /**
   * Read from the intent. In initArguments it selects the task-map settings, and in the offline
   * house fallback it copies the feature's geom into the substitute record.
   */
  private boolean isPropertiesMulti = false;
  /**
   * Set to [0, 1] in initArguments and passed both to the layer repository and to the page as
   * types. jumpHouseFormWithSave and getHouseIntent act on it only when it holds exactly one
   * entry. onDestroy clears TaskUtil.taskCoor unless it contains 7.
   */
  private ArrayList<Integer> mAddTypes;
  private String mDislodge;

  private int mIsLoad = 0;
  private int mShouldLoad = 1;

  private String mAreaId;
  private String mTaskType;
  private String mTaskId;
  private String mTitle;
  private String mSubTaskType;
  private boolean mSampCanFinish = false;
  private String mSampPass;
  private String mSampOpinion;
  private boolean isLeader = false;
  private String mTaskLeaderId;
  private AttributesLocalDataSource attributesLocalDataSource;
  private String mUserId;

  private int mTaskStatus;
  /**
   * 已返回的查询结果数，达到mMaxQuery后把结果传给h5
   */
  private int mLoad = 1;
  /**
   * Number of features in the current batch. finishPostData compares it with mLoad to decide when
   * every reply has arrived. Both start at 1, so a finishPostData call made before any batch posts
   * at once.
   */
  private int mMaxQuery = 1;

  private int mQueryType = 0; //1:查询房屋基础信息，2：查询道路基础信息，3：查询桥梁基础信息
                            // ，4：查询供水管线基础信息
  private boolean mIsSample = false;
  private Map<String, String> mFilterParams;
  private String mWeb_coor;

  /**
   * Filled in initView from the UserConstant role flags. It stays empty when none of the flags is
   * set.
   */
  private String userType = "";
  private ArrayList<String> mAttachedHouseIdArr;

  /**
   * Dictionary lookups that putXzqh uses to turn province, city, xzqdm and town codes into labels.
   */
  AgDictRepository adr = new AgDictRepository();

  @Override
  protected void initView() {
    // greenrobot EventBus throws if the same subscriber registers twice, so registration only
    // happens when it is not already in place. onDestroy undoes it.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    super.initView();

    // The title bar's extra button opens MyLookBackListActivity with EXTRA_TYPE 4.
    tb_dispatch_title.setMoreButtonText("数据列表");
    tb_dispatch_title.setMoreButtonClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(WaterPipeLookBackMapActivity.this, MyLookBackListActivity.class);
        intent.putExtra("EXTRA_TYPE", 4);
        startActivity(intent);
      }
    });

    // The flags are checked in sequence and each match overwrites userType, so the last true flag
    // wins. For example, with isAdmin and isCheck both true the result is "5".
    if (UserConstant.isAdmin){
      userType = "1";
    }

    if (UserConstant.isDistrict){
      userType = "2";
    }

    if (UserConstant.isOrdinary){
      userType = "3";
    }

    if (UserConstant.isSurvey){
      userType = "4";
    }

    if (UserConstant.isCheck){
      userType = "5";
    }
  }

  @Override
  @SuppressLint("CheckResult")
  protected void loadData() {
    // Builds the payload that the page's initData function receives.
    WebWaterInitBean bean = new WebWaterInitBean();
    // Uses the unit code of the current user's first organization, replacing any task coordinate
    // that initArguments set. An empty organization list throws IndexOutOfBoundsException here.
    mWebLayerInitBean.setTaskcoor(
        ((Organization) LoginManager.getInstance().getCurrentUser().getOrganizations().get(0)).getUnitGbCode());
    bean.setWaterPipeContent(mWebLayerInitBean);
    String json = JsonUtil.getJson(bean);
    boolean hasWebView = webView != null;
    // The non-short-circuit & evaluates both sides. This is harmless here because hasWebView is
    // already a plain boolean. The script runs only when the JSON is non-empty and a WebView
    // exists.
    if (!TextUtils.isEmpty(json) & hasWebView) {
      webView.loadUrl("javascript:initData(" + json + ");");
    }
  }

  @Override
  protected void finishLoad() {
    super.finishLoad();
    // Task type "4" is saved offline under "5". Every other value, including null, is passed
    // through unchanged.
    if (StringUtil.isTwoStringEqual("4", mTaskType)) {

      saveOfflineDate("5");
    } else {
      saveOfflineDate(mTaskType);
    }
  }

  @Override
  @SuppressLint("CheckResult")
  protected void initArguments() {
    super.initArguments();
    // Created here, but the local attributes source is not read anywhere else in this class.
    attributesLocalDataSource = new AttributesLocalDataSource();
    mUserId = LoginManager.getInstance().getCurrentUser().getUserId();
    // Arguments arrive through the shared IntentLike holder rather than getIntent(). The jump
    // methods below fill the same kind of holder for the screens they start.
    IntentLike intentLike = IntentLike.getIntentLike();
    isPropertiesMulti = intentLike.getBooleanExtra("EXTRA_PROPERTIESMULTI", false);
    mAddTypes = new ArrayList<>();
    // The add types are fixed to [0, 1] whatever the caller passed. initUrl and getHouseIntent see
    // this list.
    mAddTypes.add(0);
    mAddTypes.add(1);

    mAttachedHouseIdArr = (ArrayList<String>) intentLike.getSerializableExtra("EXTRA_ATTACHEDHOUSEIDARR");
    mWebLayerInitBean.setTypes(mAddTypes);
    mTaskType = intentLike.getStringExtra("EXTRA_TASKTYPE");
    // When EXTRA_TASKTYPE is absent, EXTRA_TYPE is used instead, so a caller may use either key.
    if(StringUtil.isNull(mTaskType)){
      mTaskType = intentLike.getStringExtra("EXTRA_TYPE");
    }
    mDislodge = intentLike.getStringExtra("bh");

    mAreaId = intentLike.getStringExtra("EXTRA_AREA_ID");
    mSubTaskType = intentLike.getStringExtra("EXTRA_TASK_SUB_TYPE");
    // Defaults to 1 when the caller gives no task status. The value is also forwarded to every
    // form intent built here.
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

    // A task id or multi-properties mode selects map type 3 in sample mode, otherwise 2. Without
    // either one the map type is always 2. For example, task "T1" with sample true gives 3, while
    // no task and no multi mode give 2 even in sample mode.
    if (StringUtil.isNotNull(mTaskId) || isPropertiesMulti)
    {
      mWebLayerInitBean.setMaptype(mIsSample ? 3 : 2);
      // With a task, any non-null TaskUtil.taskCoor is used, even an empty one. Without a task,
      // the branch below also requires an area id and a non-empty coordinate.
      if (TaskUtil.taskCoor != null) {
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
    // The dislodge list is always sent empty. mDislodge, read from the "bh" extra, is not put into
    // it.
    mWebLayerInitBean.setDislodge(new ArrayList<>());
  }

  @Override
  protected String initUrl() {

    // Returns the page URL and, as a side effect, fills the layer list and sets the title.
    String url = HouseUrlManager.WEB_WATERPIPE_LOOKBACK;
    // Reads mIsSample and mAddTypes, so it gives the intended layers only after initArguments has
    // set them.
    WaterPipeLookBackLayerRepository layerRepository = new WaterPipeLookBackLayerRepository(false, mIsSample, mAddTypes);
    mWebLayerInitBean.setLayers(layerRepository.getLoadLayerInfoList(null));
    tb_dispatch_title.setTitle("供水管线回头看");
    return url;
  }

  /**
   * web端回调,根据房屋标识和房屋类型查询房屋详情
   */
  @JavascriptInterface
  @SuppressLint("CheckResult")
  public void queryHouse(String queryList) throws JSONException {

    LogUtil.d(TAG, "查询房屋信息：queryHouse:" + queryList);
    Gson gson = new Gson();
    List<WebQueryParamBean> webQueryList = gson.fromJson(queryList,
        new TypeToken<List<WebQueryParamBean>>() {
        }.getType());
    // A null or empty JSON array makes Gson return null or an empty list. The method then returns
    // before touching the counters, so the page gets no getResults call for this request.
    if(webQueryList ==null || webQueryList.size() ==0){
      return;
    }

    // Bridge methods run on the WebView's background thread. The counter reset is therefore queued
    // on the main thread ahead of the subscriptions below, whose results are also delivered on the
    // main thread, so the reset is done before the first reply is counted.
    runOnUiThread(() -> {
      mMaxQuery = webQueryList.size();
      mLoad = 1;
      mQueryString.clear();
    });
    // The repository is chosen from the OFFLINE flag at call time, not once per activity.
    IHouseRepository repository = HouseUrlManager.OFFLINE
        ? new HouseOfflineRepository()
        : new HouseRepository();
    // fomatQueryToWeb casts stored results by this value. A house batch must therefore finish
    // before a query of another kind starts, or its results would be cast as the wrong type.
    mQueryType = 1;
    for (WebQueryParamBean webQueryParamBean : webQueryList) {
      // A malformed jsonStr throws JSONException out of this method, and the features after it in
      // the list are not queried.
      JSONObject attributes = new JSONObject(webQueryParamBean.getJsonStr());
      String htk_status = attributes.optString("htk_status");
      // For a JSON null, optString returns the text "null", so that text is treated as an empty
      // status.
      if (htk_status.equals("null")) {

        htk_status = "";
      }
      // Each feature gets its own subscription. Replies can finish in any order, and each path
      // below, success or error, calls finishPostData exactly once.
      Disposable disposable = repository
          .getHouseDetail(webQueryParamBean.getFwlb(), webQueryParamBean.getBh())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(result -> {
            // When offline and the local lookup fails, a substitute record is built from the
            // feature's own map attributes and reported as a success, so the page can still show
            // and edit the feature.
            if (HouseUrlManager.OFFLINE && !result.isSuccess()) {
              JSONObject jsonObject = new JSONObject(webQueryParamBean.getJsonStr());
              String bh = jsonObject.optString("bh");
              String fwlb = jsonObject.optString("fwlb");
              String fwbh = jsonObject.optString("fwbh");
              String fwmj = jsonObject.optString("fwmj");
              String xzqdm = jsonObject.optString("xzqdm");
              String htklx = jsonObject.optString("htklx");
              String locked = jsonObject.optString("locked");
              HouseInfoBean houseInfoBean = new HouseInfoBean();
              HouseDetailBean houseDetailBean = new HouseDetailBean();
              houseDetailBean.setIsAdd(0);
              houseDetailBean.setStatus(jsonObject.optInt("status"));
              houseDetailBean.setBh(bh);
              // Normalizes the feature's category to one of three codes; see reBulidFwlb.
              houseDetailBean.setFwlb(reBulidFwlb(fwlb));
              houseDetailBean.setXzqdm(xzqdm);
              houseDetailBean.setFwbh(fwbh);
              houseDetailBean.setHtklx(htklx);
              houseDetailBean.setLocked(locked);
              // Both area fields are cleared rather than copied from the feature's fwmj attribute.
              houseDetailBean.setFwmj(null);
              if (isPropertiesMulti) {

                // getString throws if the feature has no geom. The throw happens inside the
                // success consumer, so RxJava routes it to the error consumer below, which records
                // a failure and still counts the reply.
                houseDetailBean.setPoints(jsonObject.getString("geom"));
              }
              houseDetailBean.setDcmj(null);

              // The same detail object is used as both the his and the real record. Deletes and
              // the other readers therefore get the same fields whichever side they ask for.
              houseInfoBean.setHis(houseDetailBean);
              houseInfoBean.setReal(houseDetailBean);
              WebCommonBean<HouseInfoBean> infoBean = new WebCommonBean<>();
              infoBean.setObject(houseInfoBean);
              infoBean.setSuccess(true);
              // A reply counts as history when the layer name it came from contains "his". Deletes
              // use this flag to choose which record to send.
              infoBean.setHis(webQueryParamBean.getLayerName().contains("his"));

              mQueryString.put(webQueryParamBean.getBh(), infoBean);
            }  else {

              HouseInfoBean houseInfoBean = result.getData();
              if (houseInfoBean != null && !mIsSample) {
                HouseDetailBean detailBean = houseInfoBean.getReal();
                // Integer.valueOf(1).equals(...) treats a null samp as not sampled instead of
                // throwing on unboxing. Outside sample mode, sampled records are returned as-is
                // when SAMP_CAN_EDIT is off.
                if (detailBean != null && Integer.valueOf(1).equals(detailBean.getSamp()) && !HouseUrlManager.SAMP_CAN_EDIT) {
                  WebCommonBean<HouseInfoBean> infoBean = new WebCommonBean<>();
                  infoBean.setSuccess(true);
                  infoBean.setHis(webQueryParamBean.getLayerName().contains("his"));
                  mQueryString.put(webQueryParamBean.getBh(), infoBean);
                  // The object is set after the bean is put into the map. The map holds the same
                  // reference, so finishPostData still sees it.
                  infoBean.setObject(houseInfoBean);
                  finishPostData();
                  return;
                }
              }
              if (houseInfoBean != null) {
                HouseDetailBean detailBean = houseInfoBean.getReal();
                // For a quality-check user who is not also a survey user, an unsurveyed record
                // (status 0) is reported as a failure with a message. fomatQueryToWeb passes
                // failures through unformatted.
                if (detailBean != null && detailBean.getStatus() == 0 && UserConstant.isQC && !UserConstant.isSurvey) {
                  WebCommonBean<HouseInfoBean> infoBean = new WebCommonBean<>();
                  infoBean.setSuccess(false);
                  infoBean.setHis(webQueryParamBean.getLayerName().contains("his"));
                  mQueryString.put(webQueryParamBean.getBh(), infoBean);
                  infoBean.setMessage("该房屋为未调查房屋，不可检核");
                  finishPostData();
                  return;
                }
              }
              // Default path: the repository's data, message and success flag are passed on
              // unchanged, including a failed online lookup.
              WebCommonBean<HouseInfoBean> infoBean = new WebCommonBean<>();
              infoBean.setObject(result.getData());
              infoBean.setMessage(result.getMessage());
              infoBean.setSuccess(result.isSuccess());
              infoBean.setHis(webQueryParamBean.getLayerName().contains("his"));

              mQueryString.put(webQueryParamBean.getBh(), infoBean);
            }
            finishPostData();
          }, throwable -> {
            // A failed request is stored as a failure under the feature's bh, so the batch still
            // completes and the page gets the error text.
            WebCommonBean<HouseInfoBean> infoBean = new WebCommonBean<>();
            infoBean.setSuccess(false);
            infoBean.setMessage(throwable.getMessage());
            infoBean.setHis(webQueryParamBean.getLayerName().contains("his"));

            mQueryString.put(webQueryParamBean.getBh(), infoBean);
            finishPostData();
            throwable.printStackTrace();
          });
      // The subscription is tied to compositeDisposable only when one exists. Without it, the
      // request runs on after the activity is gone.
      if (compositeDisposable != null) {
        compositeDisposable.add(disposable);
      }
    }
  }

  /**
   * Maps any category text to one of three codes by substring. "0110" gives "0110" and "0120"
   * gives "0120", while anything else, including an empty string, gives "0130". A value containing
   * both "110" and "120" matches "110" first.
   */
  private String reBulidFwlb(String fwlb) {
    if (fwlb.contains("110")) {
      return "0110";
    } else if (fwlb.contains("120")) {
      return "0120";
    } else {
      return "0130";
    }
  }

  /**
   * web端回调,根据桥梁标识查询桥梁详情
   */
  @JavascriptInterface
  @SuppressLint("CheckResult")
  public void queryBridge(String queryList) throws JSONException {
    LogUtil.d(TAG, "查询桥梁信息：queryBridge:" + queryList);
    Gson gson = new Gson();
    List<WebQueryParamBean> webQueryList = gson.fromJson(queryList,
        new TypeToken<List<WebQueryParamBean>>() {
        }.getType());
    if(webQueryList ==null || webQueryList.size() ==0){
      return;
    }

    runOnUiThread(() -> {
      mMaxQuery = webQueryList.size();
      mLoad = 1;
      mQueryString.clear();
    });
    // Selects the bridge formatting in fomatQueryToWeb for this batch.
    mQueryType = 3;
    IBridgeRepository repository = HouseUrlManager.OFFLINE
        ? new BridgeOfflineRepository()
        : new BridgeRepository();
    for (WebQueryParamBean webQueryParamBean : webQueryList) {
      JSONObject attributes = new JSONObject(webQueryParamBean.getJsonStr());
      String htk_status = attributes.optString("htk_status");
      if (htk_status.equals("null")) {

        htk_status = "";
      }
      // Bridges are looked up by bh and dcr_id. A house lookup instead uses fwlb and bh.
      Disposable disposable = repository.getBridgeInfoDetail(webQueryParamBean.getBh(), webQueryParamBean.getDcr_id())

          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(result -> {
            // The offline substitute sets only the real record, with no his record, unlike the
            // house fallback.
            if (HouseUrlManager.OFFLINE && !result.isSuccess()) {
              JSONObject jsonObject = new JSONObject(webQueryParamBean.getJsonStr());
              String bh = jsonObject.optString("bh");
              String qlbh = jsonObject.optString("qlbh"); //桥梁编号
              String htklx = jsonObject.optString("htklx");
              String locked = jsonObject.optString("locked");
              BridgeInfoBean houseInfoBean = new BridgeInfoBean();
              BridgeDetailBean houseDetailBean = new BridgeDetailBean();
              houseDetailBean.setIsAdd(0);
              houseDetailBean.setHtklx(htklx);
              houseDetailBean.setLocked(locked);
              houseDetailBean.setStatus(jsonObject.optInt("status"));
              // The ternary keeps bh unchanged. optString returns an empty string, not null, for a
              // missing key.
              houseDetailBean.setBh(bh != null ? bh : null);
              houseDetailBean.setQlbh(qlbh != null ? qlbh : null);

              houseInfoBean.setReal(houseDetailBean);
              WebCommonBean<BridgeInfoBean> infoBean = new WebCommonBean<>();
              infoBean.setObject(houseInfoBean);
              infoBean.setSuccess(true);
              infoBean.setHis(webQueryParamBean.getLayerName().contains("his"));
              mQueryString.put(webQueryParamBean.getBh(), infoBean);

            } else {

              BridgeInfoBean houseInfoBean = result.getData();
              if (houseInfoBean != null && !mIsSample) {
                BridgeDetailBean detailBean = houseInfoBean.getReal();
                if (detailBean != null && Integer.valueOf(1).equals(detailBean.getSamp()) && !HouseUrlManager.SAMP_CAN_EDIT) {
                  WebCommonBean<BridgeInfoBean> infoBean = new WebCommonBean<>();
                  infoBean.setSuccess(true);
                  infoBean.setObject(houseInfoBean);
                  infoBean.setHis(webQueryParamBean.getLayerName().contains("his"));

                  mQueryString.put(webQueryParamBean.getBh(), infoBean);
                  finishPostData();
                  return;
                }
              }
              if (houseInfoBean != null) {
                BridgeDetailBean detailBean = houseInfoBean.getReal();
                // Unlike the house case, an unsurveyed record for a quality-check user ends up
                // with success true and the full object, so the page receives it formatted like
                // any other bridge.
                if (detailBean != null && detailBean.getStatus() == 0 && UserConstant.isQC && !UserConstant.isSurvey) {
                  WebCommonBean<BridgeInfoBean> infoBean = new WebCommonBean<>();
                  infoBean.setSuccess(false);
                  infoBean.setHis(webQueryParamBean.getLayerName().contains("his"));
                  mQueryString.put(webQueryParamBean.getBh(), infoBean);
                  infoBean.setSuccess(true);
                  infoBean.setObject(houseInfoBean);
                  finishPostData();
                  return;
                }
              }
              WebCommonBean<BridgeInfoBean> infoBean = new WebCommonBean<>();
              infoBean.setObject(result.getData());
              infoBean.setMessage(result.getMessage());
              infoBean.setSuccess(result.isSuccess());
              infoBean.setHis(webQueryParamBean.getLayerName().contains("his"));

              mQueryString.put(webQueryParamBean.getBh(), infoBean);
            }
            finishPostData();
          }, throwable -> {
            WebCommonBean<BridgeInfoBean> infoBean = new WebCommonBean<>();
            infoBean.setSuccess(false);
            infoBean.setMessage(throwable.getMessage());
            infoBean.setHis(webQueryParamBean.getLayerName().contains("his"));

            mQueryString.put(webQueryParamBean.getBh(), infoBean);
            finishPostData();
            throwable.printStackTrace();
          });
      // Without the null check used in queryHouse, this line needs compositeDisposable to be set.
      compositeDisposable.add(disposable);

    }
  }

  /**
   * web端回调,根据道路标识查询道路详情
   */
  @JavascriptInterface
  @SuppressLint("CheckResult")
  public void queryRoad(String queryList) throws JSONException {
    LogUtil.d(TAG, "查询道路信息：queryRoad:" + queryList);
    Gson gson = new Gson();
    List<WebQueryParamBean> webQueryList = gson.fromJson(queryList,
        new TypeToken<List<WebQueryParamBean>>() {
        }.getType());
    if(webQueryList ==null || webQueryList.size() ==0){
      return;
    }

    runOnUiThread(() -> {
      mMaxQuery = webQueryList.size();
      mLoad = 1;
      mQueryString.clear();
    });
    // Selects the road formatting in fomatQueryToWeb for this batch.
    mQueryType = 2;
    IRoadRepository repository = HouseUrlManager.OFFLINE
        ? new RoadOfflineRepository()
        : new RoadRepository();
    for (WebQueryParamBean webQueryParamBean : webQueryList) {
      JSONObject attributes = new JSONObject(webQueryParamBean.getJsonStr());
      String htk_status = attributes.optString("htk_status");
      if (htk_status.equals("null")) {

        htk_status = "";
      }
      Disposable disposable = repository.getRoadInfoDetail(webQueryParamBean.getBh(), webQueryParamBean.getDcr_id())

          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(result -> {
            // The offline substitute adds one empty section, so code that reads getRoadSectionList
            // finds a one-item list instead of null.
            if (HouseUrlManager.OFFLINE && !result.isSuccess()) {

              JSONObject jsonObject = new JSONObject(webQueryParamBean.getJsonStr());
              String bh = jsonObject.optString("bh");
              String dlbh = jsonObject.optString("dlbh");
              String htklx = jsonObject.optString("htklx");
              String locked = jsonObject.optString("locked");
              RoadInfoDetail houseInfoBean = new RoadInfoDetail();
              List<RoadSectionDetailBean> roadSectionList = new ArrayList<>();
              RoadRealBean houseDetailBean = new RoadRealBean();
              roadSectionList.add(new RoadSectionDetailBean());
              houseDetailBean.setIsAdd(0);
              houseDetailBean.setHtklx(htklx);
              houseDetailBean.setLocked(locked);
              houseDetailBean.setStatus(jsonObject.optInt("status"));
              houseDetailBean.setBh(bh != null ? bh : null);
              houseDetailBean.setDlbh(dlbh != null ? dlbh : null);

              houseInfoBean.setReal(houseDetailBean);
              houseInfoBean.setRoadSectionList(roadSectionList);
              WebCommonBean<RoadInfoDetail> infoBean = new WebCommonBean<>();
              infoBean.setObject(houseInfoBean);
              infoBean.setSuccess(true);
              infoBean.setHis(webQueryParamBean.getLayerName().contains("his"));

              mQueryString.put(webQueryParamBean.getBh(), infoBean);
            } else {

              RoadInfoDetail houseInfoBean = result.getData();
              if (houseInfoBean != null && !mIsSample) {
                RoadRealBean detailBean = houseInfoBean.getReal();
                if (detailBean != null && Integer.valueOf(1).equals(detailBean.getSamp()) && !HouseUrlManager.SAMP_CAN_EDIT) {
                  WebCommonBean<RoadInfoDetail> infoBean = new WebCommonBean<>();
                  infoBean.setSuccess(true);
                  infoBean.setHis(webQueryParamBean.getLayerName().contains("his"));
                  mQueryString.put(webQueryParamBean.getBh(), infoBean);
                  infoBean.setObject(houseInfoBean);
                  finishPostData();
                  return;
                }
              }
              if (houseInfoBean != null) {
                RoadRealBean detailBean = houseInfoBean.getReal();
                // As with bridges, an unsurveyed road for a quality-check user is returned as a
                // success with its object.
                if (detailBean != null && detailBean.getStatus() == 0 && UserConstant.isQC && !UserConstant.isSurvey) {
                  WebCommonBean<RoadInfoDetail> infoBean = new WebCommonBean<>();
                  infoBean.setSuccess(true);
                  infoBean.setObject(houseInfoBean);
                  infoBean.setHis(webQueryParamBean.getLayerName().contains("his"));
                  mQueryString.put(webQueryParamBean.getBh(), infoBean);
                  finishPostData();
                  return;
                }
              }
              WebCommonBean<RoadInfoDetail> infoBean = new WebCommonBean<>();
              infoBean.setObject(result.getData());
              infoBean.setMessage(result.getMessage());
              infoBean.setSuccess(result.isSuccess());
              infoBean.setHis(webQueryParamBean.getLayerName().contains("his"));

              mQueryString.put(webQueryParamBean.getBh(), infoBean);
            }
            finishPostData();
          }, throwable -> {
            WebCommonBean<RoadInfoDetail> infoBean = new WebCommonBean<>();
            infoBean.setSuccess(false);
            infoBean.setMessage(throwable.getMessage());
            infoBean.setHis(webQueryParamBean.getLayerName().contains("his"));

            mQueryString.put(webQueryParamBean.getBh(), infoBean);
            finishPostData();
            throwable.printStackTrace();
          });
      compositeDisposable.add(disposable);

    }
  }


  /**
   * web端回调,根据供水管线标识查询供水管线详情
   */
  @JavascriptInterface
  @SuppressLint("CheckResult")
  public void queryWaterPipe(String queryList) throws JSONException {


    LogUtil.d(TAG, "查询供水管线：queryWaterPipe:" + queryList);
    Gson gson = new Gson();
    List<WebQueryParamBean> webQueryList = gson.fromJson(queryList,
        new TypeToken<List<WebQueryParamBean>>() {
        }.getType());
    if(webQueryList ==null || webQueryList.size() ==0){
      return;
    }

    runOnUiThread(() -> {
      mMaxQuery = webQueryList.size();
      mLoad = 1;
      mQueryString.clear();
    });
    // Selects the water-pipe formatting in fomatQueryToWeb for this batch.
    mQueryType = 4;
    IWatPipeRepository repository = HouseUrlManager.OFFLINE
        ? new WatPipeOfflineRepository()
        : new WatPipeRepository();
    for (WebQueryParamBean webQueryParamBean : webQueryList) {
      JSONObject attributes = new JSONObject(webQueryParamBean.getJsonStr());
      String htk_status = attributes.optString("htk_status");
      if (htk_status.equals("null")) {
        htk_status = "";
      }
      Disposable disposable = repository
          .getWaterPipeInfoDetail(webQueryParamBean.getBh(), webQueryParamBean.getDcr_id())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(result -> {
            // There is no offline substitute here. An offline lookup that fails reaches the
            // default path below and is stored as a failure.
            WatPipeInfoBean houseInfoBean = result.getData();
            if (houseInfoBean != null && !mIsSample) {
              WatPipeDetailInfoBean detailBean = houseInfoBean.getReal();
              if (detailBean != null && Integer.valueOf(1).equals(detailBean.getSamp()) && !HouseUrlManager.SAMP_CAN_EDIT) {
                WebCommonBean<WatPipeInfoBean> infoBean = new WebCommonBean<>();
                infoBean.setSuccess(true);
                infoBean.setObject(houseInfoBean);
                infoBean.setHis(webQueryParamBean.getLayerName().contains("his"));
                mQueryString.put(webQueryParamBean.getBh(), infoBean);
                finishPostData();
                return;
              }
            }
            if (houseInfoBean != null) {
              WatPipeDetailInfoBean detailBean = houseInfoBean.getReal();
              // An unsurveyed pipe for a quality-check user is returned as a success with its
              // object, as for roads and bridges.
              if (detailBean != null && detailBean.getStatus() == 0 && UserConstant.isQC && !UserConstant.isSurvey) {

                WebCommonBean<WatPipeInfoBean> infoBean = new WebCommonBean<>();
                infoBean.setSuccess(true);
                infoBean.setObject(houseInfoBean);
                infoBean.setHis(webQueryParamBean.getLayerName().contains("his"));
                mQueryString.put(webQueryParamBean.getBh(), infoBean);
                finishPostData();
                return;
              }
            }
            WebCommonBean<WatPipeInfoBean> infoBean = new WebCommonBean<>();
            infoBean.setObject(result.getData());
            infoBean.setMessage(result.getMessage());
            infoBean.setSuccess(result.isSuccess());
            infoBean.setHis(webQueryParamBean.getLayerName().contains("his"));

            mQueryString.put(webQueryParamBean.getBh(), infoBean);
            finishPostData();
          }, throwable -> {
            WebCommonBean<WatPipeInfoBean> infoBean = new WebCommonBean<>();
            infoBean.setSuccess(false);
            infoBean.setMessage(throwable.getMessage());
            infoBean.setHis(webQueryParamBean.getLayerName().contains("his"));

            mQueryString.put(webQueryParamBean.getBh(), infoBean);
            finishPostData();
            throwable.printStackTrace();
          });
      compositeDisposable.add(disposable);
    }
  }

  /**
   * 房屋图斑删除
   */
  @JavascriptInterface
  public void houseDelete(String coor, String json) {
    LogUtil.d(TAG, "房屋图斑删除：houseDelete" + coor + "----" + json);
    // The dialogs need the main thread, while this bridge call arrives on the WebView's background
    // thread.
    runOnUiThread(() -> {
      // With the country form, a plain confirm dialog is shown and empty reasons are sent.
      // Otherwise DeleteTipDialog asks for the reason fields that are then sent with the request.
      if (HouseUrlManager.IS_COUNTRY_FORM) {
        DialogUtil.MessageBox(this, "提示", "删除后不可恢复，是否确认删除？", (dialog, which) -> {
          // The page is reset as soon as the user confirms, before the delete request runs or its
          // outcome is known.
          webView.loadUrl("javascript:reset();");
          try {
            JSONObject jsonObject = new JSONObject(json);
            final String bh = String.valueOf(jsonObject.get("bh"));
            String fwlb = String.valueOf(jsonObject.get("fwlb"));
            // The record must come from an earlier queryHouse for this bh. If it is missing, the
            // cast or getObject throws and the catch below shows the failure toast.
            WebCommonBean webCommonBean = mQueryString.get(bh);
            HouseInfoBean houseInfoBean = (HouseInfoBean) webCommonBean.getObject();

            Observable<ApiResult<String>> observable = null;
            // Offline deletes send the whole record as a map. A history record is sent with the
            // map coordinate added, and a current record is sent without it.
            if (HouseUrlManager.OFFLINE) {
              HashMap<String, String> params = new HashMap<>();
              if (webCommonBean.isHis()) {
                Map<String, String> map = MapUtil.objectToMap2(houseInfoBean.getHis(), false);
                map.put("coor", coor);
                params.putAll(map);
              } else {

                params.putAll(
                    MapUtil.objectToMap2(houseInfoBean.getReal(),
                        false));
              }

              params.put("scyy", "");
              params.put("qtscyy", "");
              observable = new HouseOfflineRepository().deleteHouse(params);
            } else {
              // Online deletes send only fwlb, bh and the two reason strings.
              observable = new HouseRepository()
                  .deleteHouse(fwlb, bh, "", "");
            }

            observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    result -> {
                      // On success, bh is removed from the upload-layer tracker with type 1, lists
                      // are told to refresh, and result code 1 is set for the caller.
                      if (result != null && result.isSuccess()) {
                        ToastUtil.shortToast(
                            WaterPipeLookBackMapActivity.this,
                            "删除成功");
                        MyUploadLayerRefreshManager
                            .getInstance()
                            .removeUploadBh(
                                bh,
                                1);
                        EventBus.getDefault().post(new RefreshListEven());
                        setResult(1);
                      } else {
                        ToastUtil.shortToast(
                            WaterPipeLookBackMapActivity.this,
                            "删除失败:"
                                + (result == null
                                ? "请重试"
                                : result.getMessage()));
                      }
                    },
                    throwable -> {
                      throwable.printStackTrace();
                      ToastUtil.shortToast(
                          WaterPipeLookBackMapActivity.this,
                          "删除失败");
                    });
          } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.shortToast(
                WaterPipeLookBackMapActivity.this,
                "删除失败");
          }
        }, (dialog, which) -> {

        });
      } else {
        // "fwscyy" is the key DeleteTipDialog receives. The two strings it returns are sent as
        // scyy and qtscyy.
        DeleteTipDialog.showTipDialog(
            WaterPipeLookBackMapActivity.this,
            "fwscyy",
            (scyy, qtscyy) -> {
              webView.loadUrl("javascript:reset();");

              try {
                JSONObject jsonObject = new JSONObject(json);
                final String bh = String.valueOf(jsonObject.get("bh"));
                String fwlb = String.valueOf(jsonObject.get("fwlb"));
                WebCommonBean webCommonBean = mQueryString.get(bh);
                HouseInfoBean houseInfoBean = (HouseInfoBean) webCommonBean.getObject();

                Observable<ApiResult<String>> observable = null;
                if (HouseUrlManager.OFFLINE) {
                  HashMap<String, String> params = new HashMap<>();
                  if (webCommonBean.isHis()) {
                    Map<String, String> map = MapUtil.objectToMap2(houseInfoBean.getHis(), false);
                    map.put("coor", coor);
                    params.putAll(map);
                  } else {

                    params.putAll(
                        MapUtil.objectToMap2(houseInfoBean.getReal(),
                            false));
                  }

                  params.put("scyy", scyy);
                  params.put("qtscyy", qtscyy);
                  observable = new HouseOfflineRepository().deleteHouse(params);
                } else {
                  observable = new HouseRepository()
                      .deleteHouse(fwlb, bh, scyy, qtscyy);
                }

                observable
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        result -> {
                          if (result != null && result.isSuccess()) {
                            ToastUtil.shortToast(
                                WaterPipeLookBackMapActivity.this,
                                "删除成功");
                            MyUploadLayerRefreshManager
                                .getInstance()
                                .removeUploadBh(
                                    bh,
                                    1);
                            EventBus.getDefault().post(new RefreshListEven());
                            setResult(1);
                          } else {
                            ToastUtil.shortToast(
                                WaterPipeLookBackMapActivity.this,
                                "删除失败:"
                                    + (result == null
                                    ? "请重试"
                                    : result.getMessage()));
                          }
                        },
                        throwable -> {
                          throwable.printStackTrace();
                          ToastUtil.shortToast(
                              WaterPipeLookBackMapActivity.this,
                              "删除失败");
                        });
              } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.shortToast(
                    WaterPipeLookBackMapActivity.this,
                    "删除失败");
              }
            });
      }
    });
  }

  /**
   * 道路图斑删除
   */
  @JavascriptInterface
  public void roadDelete(String coor, String json) {
    LogUtil.d(TAG, "道路图斑删除：roadDelete" + coor + "----" + json);

    runOnUiThread(() -> {
      if (HouseUrlManager.IS_COUNTRY_FORM) {
        DialogUtil.MessageBox(this, "提示", "删除后不可恢复，是否确认删除？", (dialog, which) -> {
          webView.loadUrl("javascript:reset();");

          try {
            JSONObject jsonObject = new JSONObject(json);
            // opt returns null for a missing status, and calling toString on it throws into the
            // catch. A non-integer text such as "1.0" makes Integer.valueOf throw there as well.
            int status = Integer.valueOf(jsonObject.opt("status").toString());
            final String bh = String.valueOf(jsonObject.get("bh"));
            WebCommonBean webCommonBean = mQueryString.get(bh);
            RoadInfoDetail roadInfoDetail = (RoadInfoDetail) webCommonBean.getObject();

            Observable<ApiResult<String>> observable = null;
            if (HouseUrlManager.OFFLINE) {
              HashMap<String, String> params = new HashMap<>();
              Map<String, String> realMap = new HashMap<>();
              Map<String, String> rfsMap = new HashMap<>();

              // Offline params are built in order: coor, the real record, the reasons, then the
              // rfs record. Later puts replace earlier keys, so rfs values win over same-named
              // real fields or reasons.
              realMap =
                  MapUtil.objectToMap2(roadInfoDetail.getReal(), false);
              rfsMap =
                  MapUtil.objectToMap2(roadInfoDetail.getRfs(),
                      false);
              params.put("coor", coor);
              params.putAll(realMap);
              params.put("scyy", "");
              params.put("qtscyy", "");

              if (rfsMap != null) {
                params.putAll(rfsMap);
              }

              // Sections and facilities are sent as JSON strings, and only when their lists are
              // non-empty.
              if (roadInfoDetail.getRoadSectionList() != null
                  && roadInfoDetail.getRoadSectionList().size() > 0) {
                params.put("roadSectionList",
                    GsonUtils.getJson(roadInfoDetail.getRoadSectionList()));
              }

              if (roadInfoDetail.getRoadFacilityList() != null
                  && roadInfoDetail.getRoadFacilityList().size() > 0) {
                params.put("roadFacilityList",
                    GsonUtils.getJson(roadInfoDetail.getRoadFacilityList()));
              }

              observable = new RoadOfflineRepository().deleteRoad(params);
            } else {
              // Online deletes send bh, the parsed status and empty reasons.
              observable = new RoadRepository()
                  .deleteRoad(bh, status, "", "");
            }

            observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    result -> {
                      if (result != null && result.isSuccess()) {
                        ToastUtil.shortToast(WaterPipeLookBackMapActivity.this, "删除成功");
                        // Type 2 marks a road in the upload-layer tracker.
                        MyUploadLayerRefreshManager.getInstance().removeUploadBh(bh,
                            2);
                        EventBus.getDefault().post(new RefreshListEven());
                        setResult(1);
                      } else {
                        ToastUtil.shortToast(WaterPipeLookBackMapActivity.this,
                            "删除失败:" + (result == null ? "请重试" : result.getMessage()));
                      }
                    },
                    throwable -> {
                      throwable.printStackTrace();
                      ToastUtil.shortToast(WaterPipeLookBackMapActivity.this, "删除失败");
                    });
          } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.shortToast(WaterPipeLookBackMapActivity.this, "删除失败");
          }
        }, (dialog, which) -> {

        });
      } else {
        // "dlscyy" is the key DeleteTipDialog receives for road deletes.
        DeleteTipDialog
            .showTipDialog(WaterPipeLookBackMapActivity.this, "dlscyy",
                (scyy, qtscyy) -> {

                  webView.loadUrl("javascript:reset();");

                  try {
                    JSONObject jsonObject = new JSONObject(json);
                    // As in the country-form branch, a missing or non-integer status ends in the
                    // failure toast.
                    int status = Integer.valueOf(jsonObject.opt("status").toString());
                    final String bh = String.valueOf(jsonObject.get("bh"));
                    WebCommonBean webCommonBean = mQueryString.get(bh);
                    RoadInfoDetail roadInfoDetail = (RoadInfoDetail) webCommonBean.getObject();
                    Observable<ApiResult<String>> observable = null;
                    if (HouseUrlManager.OFFLINE) {
                      HashMap<String, String> params = new HashMap<>();
                      Map<String, String> realMap = new HashMap<>();
                      Map<String, String> rfsMap = new HashMap<>();

                      realMap =
                          MapUtil.objectToMap2(roadInfoDetail.getReal(), false);
                      rfsMap =
                          MapUtil.objectToMap2(roadInfoDetail.getRfs(),
                              false);
                      // Same build order as above, but with the reasons the user entered. rfs
                      // values are applied last.
                      params.put("coor", coor);
                      params.putAll(realMap);
                      params.put("scyy", scyy);
                      params.put("qtscyy", qtscyy);
                      if (rfsMap != null) {
                        params.putAll(rfsMap);
                      }

                      if (roadInfoDetail.getRoadSectionList() != null
                          && roadInfoDetail.getRoadSectionList().size() > 0) {
                        params.put("roadSectionList",
                            GsonUtils.getJson(roadInfoDetail.getRoadSectionList()));
                      }

                      if (roadInfoDetail.getRoadFacilityList() != null
                          && roadInfoDetail.getRoadFacilityList().size() > 0) {
                        params.put("roadFacilityList",
                            GsonUtils.getJson(roadInfoDetail.getRoadFacilityList()));
                      }

                      observable = new RoadOfflineRepository().deleteRoad(params);
                    } else {
                      observable = new RoadRepository()
                          .deleteRoad(bh, status, scyy, qtscyy);
                    }

                    observable
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            result -> {
                              if (result != null && result.isSuccess()) {
                                ToastUtil.shortToast(WaterPipeLookBackMapActivity.this, "删除成功");
                                MyUploadLayerRefreshManager.getInstance().removeUploadBh(bh,
                                    2);
                                EventBus.getDefault().post(new RefreshListEven());
                                setResult(1);
                              } else {
                                ToastUtil.shortToast(WaterPipeLookBackMapActivity.this,
                                    "删除失败:" + (result == null ? "请重试" : result.getMessage()));
                              }
                            },
                            throwable -> {
                              throwable.printStackTrace();
                              ToastUtil.shortToast(WaterPipeLookBackMapActivity.this, "删除失败");
                            });
                  } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.shortToast(WaterPipeLookBackMapActivity.this, "删除失败");
                  }
                });
      }
    });

  }

  /**
   * 桥梁图斑删除
   */
  @JavascriptInterface
  public void bridgeDelete(String coor, String json) {
    LogUtil.d(TAG, "桥梁图斑删除：" + coor + "----" + json);
    runOnUiThread(() -> {
      if (HouseUrlManager.IS_COUNTRY_FORM) {
        DialogUtil.MessageBox(this, "提示", "删除后不可恢复，是否确认删除？", (dialog, which) -> {
          webView.loadUrl("javascript:reset();");

          try {
            JSONObject jsonObject = new JSONObject(json);
            final String bh = String.valueOf(jsonObject.get("bh"));
            // The bridge must have been queried earlier under this bh. If not, the null lookup
            // throws into the catch.
            WebCommonBean webCommonBean = mQueryString.get(bh);
            BridgeInfoBean bridgeInfoBean = (BridgeInfoBean) webCommonBean.getObject();
            Observable<ApiResult<String>> observable = null;
            if (HouseUrlManager.OFFLINE) {
              HashMap<String, String> params = new HashMap<>();
              Map<String, String> realMap = new HashMap<>();

              realMap = MapUtil.objectToMap2(
                  bridgeInfoBean.getReal(), false);
              // coor and the empty reasons are put before the record map, so record fields with
              // those names replace them.
              params.put("coor", coor);
              params.put("scyy", "");
              params.put("qtscyy", "");
              params.putAll(realMap);

              observable = new BridgeOfflineRepository().deleteBridge(params);
            } else {
              observable = new BridgeRepository()
                  .deleteBridge(bh, "", "");
            }

            observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    result -> {
                      if (result != null && result.isSuccess()) {
                        ToastUtil.shortToast(WaterPipeLookBackMapActivity.this, "删除成功");
                        // Type 3 marks a bridge, and the refresh event carries ObjectType.BRIDGE
                        // so onRefreshMapEven reloads the bridge layers.
                        MyUploadLayerRefreshManager.getInstance().removeUploadBh(bh,
                            3);
                        EventBus.getDefault().post(new RefreshListEven(ObjectType.BRIDGE));
                        setResult(1);
                      } else {
                        ToastUtil.shortToast(WaterPipeLookBackMapActivity.this,
                            "删除失败:" + (result == null ? "请重试" : result.getMessage()));
                      }
                    },
                    throwable -> {
                      throwable.printStackTrace();
                      ToastUtil.shortToast(WaterPipeLookBackMapActivity.this, "删除失败");
                    });

          } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.shortToast(WaterPipeLookBackMapActivity.this, "删除失败");
          }
        }, (dialog, which) -> {

        });
      } else {
        // "qlscyy" is the key DeleteTipDialog receives for bridge deletes.
        DeleteTipDialog.showTipDialog(WaterPipeLookBackMapActivity.this, "qlscyy", (scyy, qtscyy) -> {
          webView.loadUrl("javascript:reset();");

          try {
            JSONObject jsonObject = new JSONObject(json);
            final String bh = String.valueOf(jsonObject.get("bh"));
            WebCommonBean webCommonBean = mQueryString.get(bh);
            BridgeInfoBean bridgeInfoBean = (BridgeInfoBean) webCommonBean.getObject();
            Observable<ApiResult<String>> observable = null;
            if (HouseUrlManager.OFFLINE) {
              HashMap<String, String> params = new HashMap<>();
              Map<String, String> realMap = new HashMap<>();

              realMap = MapUtil.objectToMap2(
                  bridgeInfoBean.getReal(), false);
              // The entered reasons are put before the record map here too, so same-named record
              // fields replace them.
              params.put("coor", coor);
              params.put("scyy", scyy);
              params.put("qtscyy", qtscyy);
              params.putAll(realMap);

              observable = new BridgeOfflineRepository().deleteBridge(params);
            } else {
              observable = new BridgeRepository()
                  .deleteBridge(bh, scyy, qtscyy);
            }

            observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    result -> {
                      if (result != null && result.isSuccess()) {
                        ToastUtil.shortToast(WaterPipeLookBackMapActivity.this, "删除成功");
                        MyUploadLayerRefreshManager.getInstance().removeUploadBh(bh,
                            3);
                        EventBus.getDefault().post(new RefreshListEven(ObjectType.BRIDGE));
                        setResult(1);
                      } else {
                        ToastUtil.shortToast(WaterPipeLookBackMapActivity.this,
                            "删除失败:" + (result == null ? "请重试" : result.getMessage()));
                      }
                    },
                    throwable -> {
                      throwable.printStackTrace();
                      ToastUtil.shortToast(WaterPipeLookBackMapActivity.this, "删除失败");
                    });

          } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.shortToast(WaterPipeLookBackMapActivity.this, "删除失败");
          }
        });
      }
    });
  }

  /**
   * 供水管线图斑删除
   */
  @JavascriptInterface
  public void deleteWaterPipe(String coor, String json) {
    LogUtil.d(TAG, "供水管线图斑删除：deleteWaterPipe：" + coor + "----" + json);
    runOnUiThread(() -> {

      // Both branches for water pipes show a plain confirm dialog and send empty reasons. They
      // differ only in the dialog text.
      if (HouseUrlManager.IS_COUNTRY_FORM) {
        DialogUtil.MessageBox(this, "提示", "删除后不可恢复，是否确认删除？", (dialog, which) -> {
          webView.loadUrl("javascript:reset();");

          try {
            JSONObject jsonObject = new JSONObject(json);
            final String bh = String.valueOf(jsonObject.get("bh"));
            WebCommonBean webCommonBean = mQueryString.get(bh);
            WatPipeInfoBean waterPipeInfo = (WatPipeInfoBean) webCommonBean.getObject();
            //获取供水管线编码
            Disposable disposable = null;
            if (HouseUrlManager.OFFLINE) {
              Map<String, String> realMap = new HashMap<>();
              HashMap<String, String> params = new HashMap<>();
              // coor and the reason keys go in first, and the record map added after them can
              // replace them.
              params.put("coor", coor);
              params.put("scyy", "");
              params.put("qtscyy", "");
              realMap =
                  MapUtil.objectToMap2(
                      waterPipeInfo.getReal(),
                      false);
              params.putAll(realMap);
              // The returned disposable is kept only in a local variable, not in
              // compositeDisposable.
              disposable = new WatPipeOfflineRepository()
                  .deleteWaterPipe(params)
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new Consumer<ApiResult<String>>() {
                    @Override
                    public void accept(ApiResult<String> result) throws Exception {
                      if (result != null && result.isSuccess()) {
                        ToastUtil.shortToast(WaterPipeLookBackMapActivity.this, "删除成功");
                        // Type 7 marks a water pipe, and the event carries ObjectType.WATERPIPE so
                        // the pipe layer is reloaded.
                        MyUploadLayerRefreshManager.getInstance().removeUploadBh(bh,
                            7);
                        EventBus.getDefault().post(new RefreshListEven(ObjectType.WATERPIPE));
                        setResult(1);
                      } else {
                        ToastUtil.shortToast(WaterPipeLookBackMapActivity.this,
                            "删除失败:" + (result == null ? "请重试" : result.getMessage()));
                      }

                    }
                  }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                      throwable.printStackTrace();

                      ToastUtil.shortToast(WaterPipeLookBackMapActivity.this, "删除失败");
                    }
                  });
            } else {

              // Online deletes of a pipe send only its bh.
              disposable = new WatPipeRepository()
                  .deleteWaterPipe(bh)
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(
                      new Consumer<ApiResult<String>>() {
                        @Override
                        public void accept(
                            ApiResult<String> result) throws Exception {

                          if (result != null && result.isSuccess()) {
                            ToastUtil.shortToast(WaterPipeLookBackMapActivity.this, "删除成功");
                            MyUploadLayerRefreshManager.getInstance().removeUploadBh(bh,
                                7);
                            EventBus.getDefault().post(new RefreshListEven(ObjectType.WATERPIPE));
                            setResult(1);
                          } else {
                            ToastUtil.shortToast(WaterPipeLookBackMapActivity.this,
                                "删除失败:" + (result == null ? "请重试" : result.getMessage()));
                          }

                        }
                      },
                      new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                          throwable.printStackTrace();

                          ToastUtil.shortToast(WaterPipeLookBackMapActivity.this, "删除失败");
                        }
                      });
            }
          } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.shortToast(WaterPipeLookBackMapActivity.this, "删除失败");
          }
        }, (dialog, which) -> {
        });

      } else {

        // Same flow as the country-form branch, including empty reasons, under a different prompt.
        DialogUtil.MessageBox(this, "提示", "是否删除选中项？", (dialog, which) -> {

          webView.loadUrl("javascript:reset();");

          try {
            JSONObject jsonObject = new JSONObject(json);
            final String bh = String.valueOf(jsonObject.get("bh"));

            WebCommonBean webCommonBean = mQueryString.get(bh);
            WatPipeInfoBean waterPipeInfo = (WatPipeInfoBean) webCommonBean.getObject();
            Disposable disposable;
            //获取供水管线编码
            if (HouseUrlManager.OFFLINE) {
              Map<String, String> realMap = new HashMap<>();
              HashMap<String, String> params = new HashMap<>();
              params.put("coor", coor);
              params.put("scyy", "");
              params.put("qtscyy", "");
              realMap =
                  MapUtil.objectToMap2(
                      waterPipeInfo.getReal(),
                      false);
              params.putAll(realMap);
              disposable = new WatPipeOfflineRepository()
                  .deleteWaterPipe(params)
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new Consumer<ApiResult<String>>() {
                    @Override
                    public void accept(ApiResult<String> result) throws Exception {
                      if (result != null && result.isSuccess()) {
                        ToastUtil.shortToast(WaterPipeLookBackMapActivity.this, "删除成功");
                        MyUploadLayerRefreshManager.getInstance().removeUploadBh(bh,
                            7);
                        EventBus.getDefault().post(new RefreshListEven(ObjectType.WATERPIPE));
                        setResult(1);
                      } else {
                        ToastUtil.shortToast(WaterPipeLookBackMapActivity.this,
                            "删除失败:" + (result == null ? "请重试" : result.getMessage()));
                      }

                    }
                  }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                      throwable.printStackTrace();

                      ToastUtil.shortToast(WaterPipeLookBackMapActivity.this, "删除失败");
                    }
                  });
            } else {

              disposable = new WatPipeRepository()
                  .deleteWaterPipe(bh)
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(
                      new Consumer<ApiResult<String>>() {
                        @Override
                        public void accept(
                            ApiResult<String> result) throws Exception {

                          if (result != null && result.isSuccess()) {
                            ToastUtil.shortToast(WaterPipeLookBackMapActivity.this, "删除成功");
                            MyUploadLayerRefreshManager.getInstance().removeUploadBh(bh,
                                7);
                            EventBus.getDefault().post(new RefreshListEven(ObjectType.WATERPIPE));
                            setResult(1);
                          } else {
                            ToastUtil.shortToast(WaterPipeLookBackMapActivity.this,
                                "删除失败:" + (result == null ? "请重试" : result.getMessage()));
                          }

                        }
                      },
                      new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                          throwable.printStackTrace();

                          ToastUtil.shortToast(WaterPipeLookBackMapActivity.this, "删除失败");
                        }
                      });
            }
          } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.shortToast(WaterPipeLookBackMapActivity.this, "删除失败");
          }
        }, (dialog, which) -> {

        });
      }
    });

  }

  /**
   * Counts replies and posts once the last one arrives. With 3 features, the first reply moves
   * mLoad from 1 to 2, the second to 3, and the third finds mLoad == mMaxQuery and posts. mLoad
   * then stays at mMaxQuery, so a later stray call posts the current map again.
   */
  private void finishPostData() {
    if (mLoad < mMaxQuery) {
      mLoad++;
      return;
    }
    List<WebCommonBean> beans = new ArrayList<>();
    // HashMap iteration order is unspecified, so results can reach the page in a different order
    // from the features it sent.
    for (Map.Entry<String, WebCommonBean> stringWebCommonBeanEntry : mQueryString
        .entrySet()) {
      WebCommonBean bean = stringWebCommonBeanEntry.getValue();
      beans.add(fomatQueryToWeb(bean));
    }

    // serializeNulls keeps null fields in the JSON, so the page sees every key even when a value
    // is missing.
    String json = new GsonBuilder()
        .serializeNulls()
        .create()
        .toJson(beans);
    LogUtil.d("web_page", "完成查询，传递参数给h5：" + json);
    if (webView != null) {
      webView.loadUrl("javascript:getResults(" + json + ");");
    }
  }

  /**
   * Turns a stored reply into the shape the page shows, with its content as a field map. Failures
   * are returned unchanged, and a success with no real record becomes a failure with a message.
   */
  private WebCommonBean fomatQueryToWeb(WebCommonBean bean) {
    LogUtil.d(TAG, "格式化h5页使用的内容信息：fomatQueryToWeb:");
    if (bean.isSuccess()) {
      WebCommonBean commonBean = new WebCommonBean();
      commonBean.setSuccess(bean.isSuccess());
      commonBean.setMessage(bean.getMessage());
      commonBean.setHis(bean.isHis());

      Map content = null;
      // The cast below follows the type of the most recent query call. A type outside 1 to 4
      // leaves content null.
      switch (mQueryType) {
        case 1://查询房屋基础信息
          HouseInfoBean houseInfoBean = (HouseInfoBean) bean.getObject();
          HouseDetailBean realBean = houseInfoBean.getReal();
          if (realBean != null) {

            // Whole-number fields that arrive with a decimal part are cut at the dot, so "3.0"
            // becomes "3". A value without a dot is left as is.
            if (realBean.getCs() != null && realBean.getCs().toString().contains(".")) {
              String value = realBean.getCs().toString();
              String substring = value.substring(0, value.indexOf("."));
              realBean.setCs(substring);
            }
            if (realBean.getDscs() != null && realBean.getDscs().toString().contains(".")) {
              String value = realBean.getDscs().toString();
              String substring = value.substring(0, value.indexOf("."));
              realBean.setDscs(substring);
            }
            if (realBean.getDxcs() != null && realBean.getDxcs().toString().contains(".")) {
              String value = realBean.getDxcs().toString();
              String substring = value.substring(0, value.indexOf("."));
              realBean.setDxcs(substring);
            }
            if (realBean.getHouseholds() != null && realBean.getHouseholds().toString()
                .contains(".")) {
              String value = realBean.getHouseholds().toString();
              String substring = value.substring(0, value.indexOf("."));
              realBean.setHouseholds(substring);
            }

            // The record becomes a field map marked with isHis, and HouseMapChangeManage then
            // formats it for the style chosen below.
            Map<String, Object> houseInfoMap = MapUtil.objectToMap(realBean, true);
            houseInfoMap.put("isHis", bean.isHis());
            try {
              String fwlb = String.valueOf(houseInfoMap.get("fwlb"));
              String houseType = String.valueOf(houseInfoMap.get("houseType"));
              String fwlx = String.valueOf(houseInfoMap.get("fwlx"));
              int houseStyle = 0;
              // Style selection. Category 0130 gives 5 when houseType is "2", otherwise 3, 4 or 6
              // for fwlx "2", "3" or "4", and 2 for anything else. Category 0120 gives 1, and
              // every other category gives 0.
              if (StringUtil.isTwoStringEqual(fwlb, "0130")) {

                if (StringUtil.isTwoStringEqual(houseType, "2")) {
                  houseStyle = 5;
                } else if (StringUtil.isTwoStringEqual(fwlx, "2")) {
                  houseStyle = 3;

                } else if (StringUtil.isTwoStringEqual(fwlx, "3")) {
                  houseStyle = 4;

                } else if (StringUtil.isTwoStringEqual(fwlx, "4")) {
                  houseStyle = 6;

                } else {
                  houseStyle = 2;
                }
              } else if (StringUtil.isTwoStringEqual(fwlb, "0120")) {

                houseStyle = 1;

              } else {
                houseStyle = 0;
              }
              content = HouseMapChangeManage.getInstant(this,
                  houseStyle, houseInfoMap)
                  .fomatData(houseInfoMap);
            } catch (Exception e) {
              e.printStackTrace();
              // If choosing or formatting fails, formatting is retried with style 1.
              content = HouseMapChangeManage.getInstant(this,
                  1, houseInfoMap)
                  .fomatData(houseInfoMap);
            }
            putXzqh(content);
          } else {
            commonBean.setSuccess(false);
            commonBean.setMessage("获取房屋详情失败:该条房屋记录已被删除");
          }
          break;
        case 2: //查询道路基础信息
          // A stored object of another type than mQueryType expects makes this cast throw
          // ClassCastException.
          RoadRealBean roadDetailBean = ((RoadInfoDetail) bean.getObject()).getReal();
          if (roadDetailBean != null) {
            Map<String, Object> roadInfoMap = MapUtil.objectToMap(roadDetailBean, true);
            roadInfoMap.put("isHis", bean.isHis());
            content = RoadMapChangeManage.getInstant(this)
                .fomatData(roadInfoMap);
            putXzqh(content);
          } else {
            commonBean.setSuccess(false);
            commonBean.setMessage("获取道路详情失败:该条道路记录已被删除");
          }
          break;
        case 3: //查询桥梁基础信息
          BridgeDetailBean bridgeDetailBean = ((BridgeInfoBean) bean.getObject()).getReal();
          if (bridgeDetailBean != null) {
            Map<String, Object> bridgeInfoMap = MapUtil.objectToMap(bridgeDetailBean, true);
            bridgeInfoMap.put("isHis", bean.isHis());
            content = BridgeMapChangeManage.getInstant(this)
                .fomatData(bridgeInfoMap);
            putXzqh(content);
          } else {
            commonBean.setSuccess(false);
            commonBean.setMessage("获取桥梁详情失败:该条桥梁记录已被删除");
          }
          break;
        case 4: //查询供水管线基础信息
          WatPipeDetailInfoBean waterPipeDetailBean = ((WatPipeInfoBean) bean.getObject())
              .getReal();
          if (waterPipeDetailBean != null) {
            Map<String, Object> waterPipeInfoMap = MapUtil.objectToMap(waterPipeDetailBean, true);
            waterPipeInfoMap.put("isHis", bean.isHis());
            content = WaterPipeChangeManager.getInstant(this)
                .fomatData(waterPipeInfoMap);
            putXzqh(content);
          } else {
            commonBean.setSuccess(false);
            commonBean.setMessage("获取桥梁详情失败:该条桥梁记录已被删除");
          }
          break;
      }
      commonBean.setContent(content);
      return commonBean;
    } else {
      return bean;
    }
  }

  /**
   * Adds an xzqh entry made by joining the province, city, xzqdm and town labels in that order.
   * Any exception, such as a non-String value failing the cast, is caught, and content is left
   * without xzqh.
   */
  private  void putXzqh(Map<String, Object> content){
    try {
      String xzqh = adr.getProvinceLabelByValue(
          (String) content.get("province")) +
          adr.getCityLabelByValue(
              (String) content.get("city")) +
          adr.getXzqdmLabelByValue(
              (String) content.get("xzqdm")) +
          adr.getTownLabelByValue(
              (String) content.get("town"));
      content.put("xzqh", xzqh);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 保存房屋合并信息
   */
  @JavascriptInterface
  public void jumpHouseFormWithSave(String mergeHouses, String isOwnDraw, String json, String totalCoor,
      double totalArea) {
    LogUtil.d(TAG,
        "带保存的跳转房屋表单：jumpHouseFormWithSave:" + json + "--" + totalArea + "--" + totalCoor + "--"
            + mergeHouses);
    //重新计算面积
    try {
      double area = 0.0d;
      // The area is recomputed from the merged coordinates. When that gives 0, the area the page
      // sent is used.
      area = GeodesicUtils.geodesicAreas(totalCoor);
      if (area == 0) {
        area = totalArea;
      }

      JSONObject jsonObject = new JSONObject(json);
      String bh = String.valueOf(jsonObject.get("bh"));

      // With a floor count, the area is scaled by it. For example, 120.5 with cs 3 gives 361.5,
      // and a cs of 0 leaves 120.5.
      int cs = getCs(bh);
      if (cs != 0) {
        area = area * cs;
      }

      String fwbh = String.valueOf(jsonObject.optString("fwbh"));
      String featureFwlb = String.valueOf(jsonObject.optString("fwlb"));

      WebCommonBean webCommonBean = mQueryString.get(bh);
      // A missing or empty record ends the page's wait through onSaveMergeFinish(0) and skips the
      // save.
      if (webCommonBean == null || webCommonBean.getObject() == null) {
        ToastUtil.shortToast(this, "该房屋已被删除，无法进行调查编辑");
        onSaveMergeFinish(0);
        return;
      }
      HouseInfoBean houseInfoBean = (HouseInfoBean) webCommonBean.getObject();
      if (houseInfoBean != null) {
        if (houseInfoBean.getReal() == null) {
          ToastUtil.shortToast(this, "该房屋已被删除，无法进行调查编辑");
          onSaveMergeFinish(0);
          return;
        }
      }
      int status = houseInfoBean.getReal().getStatus();
      String houseType = houseInfoBean.getReal().getHouseType();
      // Only a surveyed record (status not 0) with exactly one add type is compared with the
      // feature's category for a type switch.
      if (status != 0 && mAddTypes != null) {
        if (mAddTypes.size() == 1) {
          Integer addType = mAddTypes.get(0);
          // Category 0130 matches add type 1 and any other category matches add type 0. For
          // example, 0130 with add type 0 is a mismatch, so the user is asked first.
          boolean isCountry = StringUtil.isTwoStringEqual(featureFwlb, "0130");
          boolean isSameType = false;
          if (isCountry) {
            if (addType == 1) {
              isSameType = true;
            }
          } else {
            if (addType == 0) {
              isSameType = true;
            }
          }
          if (!isSameType) {
            String typeName = isCountry ? "农村房屋" : "城镇房屋";
            String newTypeName = isCountry ? "城镇房屋" : "农村房屋";
            // area was reassigned above, so the lambda needs this effectively final copy.
            double mergeArea = area;
            // Cancelling sends onSaveMergeFinish(0), so the page is told either way. Confirming
            // saves with the same arguments as the direct path.
            runOnUiThread(() -> DialogUtil.MessageBox(this, "提醒",
                "该房屋已被调查,且上次调查记录为" + (typeName + ",继续调查将切换为" + newTypeName) + "并丢失部分调查信息，是否继续？",
                (dialog, which) -> {
                  saveMerge(mergeHouses, 0, totalCoor, mergeArea, bh, houseInfoBean.getReal().getStatus(),
                      fwbh, featureFwlb, houseType);
                }, (dialog, which) -> {
                  onSaveMergeFinish(0);
                }
            ));
            return;
          }
        }
      }

      // saveMerge always gets mergeMode 0, whatever isOwnDraw the page sent.
      saveMerge(mergeHouses, 0, totalCoor, area, bh, houseInfoBean.getReal().getStatus(), fwbh, featureFwlb,
          houseType);
    } catch (JSONException e) {
      e.printStackTrace();
      // Malformed feature JSON also reports failure to the page before the toast.
      onSaveMergeFinish(0);
      ToastUtil.shortToast(this, "该房屋已被删除，无法进行调查编辑");
    }
  }

  private void saveMerge(String mergeHouses, int mergeMode, String totalCoor, double area, String bh,
      int status, String fwbh, String fwlb, String houseType) {
    LogUtil.d(TAG, "房屋保存合并信息：saveMerge:");
    IHouseRepository repository
        = HouseUrlManager.OFFLINE
        ? new HouseOfflineRepository()
        : new HouseRepository();
    // Passes the current task id. Results come back on the main thread, where the toasts and the
    // WebView call are made.
    Disposable disposable = repository
        .houseMerge(this, bh, status, mergeHouses, mergeMode,
            area,
            totalCoor,
            mTaskId, fwbh, fwlb, houseType)
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(result -> {
          // A success refreshes the lists and reports 1 to the page. Any other outcome reports 0,
          // with the repository's message when one is present.
          if (result != null && result.isSuccess()) {
            EventBus.getDefault().post(new RefreshListEven());
            onSaveMergeFinish(1);
            ToastUtil.shortToast(WaterPipeLookBackMapActivity.this, "合并成功");
          } else {
            onSaveMergeFinish(0);
            if (result != null) {
              ToastUtil.shortToast(WaterPipeLookBackMapActivity.this, result.getMessage());
            } else {
              ToastUtil.shortToast(WaterPipeLookBackMapActivity.this, "房屋合并失败");
            }
          }
        }, throwable -> {
          ToastUtil.shortToast(WaterPipeLookBackMapActivity.this, "房屋合并失败");
          onSaveMergeFinish(0);
        });
    compositeDisposable.add(disposable);
  }

  /**
   * WebView.loadUrl must run on the UI thread, and this is reached from bridge-thread callers too,
   * so the call is posted there.
   */
  private void onSaveMergeFinish(int result) {
    runOnUiThread(
        () -> webView.loadUrl("javascript:onSaveMergeHouseFinish(" + result + ");"));
  }

  /**
   * 新增房屋或跳转到房屋调查表单
   */
  @JavascriptInterface
  public void jumpHouseForm(boolean isAdd, String fwlb, String totalCoor, String json,
      String coor, double area, String htkStatus, String htkType) {
    // Bridge entry point. It forwards with no split data, so the split extras are never added on
    // this path.
    jumpHouseForm(isAdd, fwlb, totalCoor, json, coor, area, null, htkStatus, htkType);
  }

  /**
   * isAdd为true时新增房屋；否则跳转到调查表单，splitData不为null时带上切割信息
   */
  public void jumpHouseForm(boolean isAdd, String fwlb, String totalCoor, String json,
      String coor, double area, WebHouseSplitBean splitData, String htkStatus, String htkType) {

    LogUtil
        .d(TAG, "房屋跳转到表单：jumpHouseForm:" + coor +
            "----" + json);
    //重新计算面积
    double gmj = GeodesicUtils.geodesicAreas(coor);
    if (gmj == 0) {
      gmj = area;
    }

    if (isAdd) {//单一添加调用方法
      Observable<ApiResult<String>> apiResultObservable;
      if (HouseUrlManager.OFFLINE) {
        HashMap<String, String> params = new HashMap<>();
        // Offline adds send tjfs "3" with coor as both coor and defaultCoor. Category 0130 also
        // sets houseType "1".
        params.put("tjfs", "3");
        params.put("coor", coor);
        params.put("defaultCoor", coor);
        params.put("taskId", mTaskId);
        params.put("fwlb", fwlb);
        if (StringUtil.isTwoStringEqual("0130", fwlb)) {
          params.put("houseType", "1");
        }
        apiResultObservable = new HouseOfflineRepository()
            .submitHouse(params, null, false, false, 3)
            .observeOn(AndroidSchedulers.mainThread());
      } else {
        // Online adds pass coor twice, the task id, the recomputed area as text and empty strings
        // in two argument slots.
        apiResultObservable = new HouseRepository()
            .addNewHouseWithoutProperty(coor, coor, mTaskId, String.valueOf(gmj), "", "", fwlb)
            .observeOn(AndroidSchedulers.mainThread());
      }
      Disposable disposable = apiResultObservable
          .subscribe(new Consumer<ApiResult<String>>() {
            @Override
            public void accept(ApiResult<String> result) throws Exception {

              if (result != null && result.isSuccess()) {
                // Offline, the new bh returned in the result is registered with the upload-layer
                // tracker as type 1.
                if (HouseUrlManager.OFFLINE) {
                  String bh = result.getData();
                  MyUploadLayerRefreshManager.getInstance()
                      .addMyUploadBh(bh,
                          1);
                }
                EventBus.getDefault().post(new RefreshListEven());
                // The page learns the outcome through onHouseAddFinish, 1 on success and 0 on
                // failure or error.
                webView.loadUrl("javascript:onHouseAddFinish(" + 1 + ");");
                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "新增成功");
              } else {
                webView.loadUrl("javascript:onHouseAddFinish(" + 0 + ");");
              }

            }
          }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

              webView.loadUrl("javascript:onHouseAddFinish(" + 0 + ");");
            }
          });

      compositeDisposable.add(disposable);
    } else {
      try {
        JSONObject jsonObject = new JSONObject(json);
        String bh = String.valueOf(jsonObject.get("bh"));
        // An empty fwlb argument falls back to the feature's own fwlb.
        String f = "";
        if (StringUtil.isNull(fwlb)) {
          f = String.valueOf(jsonObject.get("fwlb"));
        } else {
          f = fwlb;
        }
        String fwbh = String.valueOf(jsonObject.optString("fwbh"));
        WebCommonBean webCommonBean = mQueryString.get(bh);
        // A missing record, or one without a real record, stops the jump with a toast and no form.
        if (webCommonBean == null || webCommonBean.getObject() == null) {
          //退出无法编辑
          ToastUtil.shortToast(this, "该房屋已被删除，无法进行调查编辑");
          return;
        }
        HouseInfoBean houseInfoBean = (HouseInfoBean) webCommonBean.getObject();
        if (houseInfoBean != null) {
          if (houseInfoBean.getReal() == null) {
            //退出无法编辑
            ToastUtil.shortToast(this, "该房屋已被删除，无法进行调查编辑");
            return;
          }
        }

        // htkType is passed as the last parameter of getHouseIntent, which becomes the
        // EXTRA_HTK_TYPE value when htkStatus is non-empty.
        Intent intent = getHouseIntent(bh, f, houseInfoBean, isAdd, coor, totalCoor, gmj, splitData,
            fwbh, htkStatus, htkType);
        jumpToForm(intent, webCommonBean.isHis());
      } catch (JSONException e) {
        //退出无法编辑
        ToastUtil.shortToast(this, "该房屋已被删除，无法进行调查编辑");
      }
    }
  }

  @JavascriptInterface
  public void jumpHouseEdit(String coor, String json) {
    LogUtil.d(TAG, "图属分离、只编辑模式：jumpHouseEdit:" + coor + "----" + json);

    try {
      JSONObject jsonObject = new JSONObject(json);
      final String bh = String.valueOf(jsonObject.get("bh"));
      String fwlb = String.valueOf(jsonObject.get("fwlb"));
      String fwbh = String.valueOf(jsonObject.optString("fwbh"));
      Object status = jsonObject.opt("status");

      // The Intent carries no extras itself. They go on the cleared IntentLike holder, which is
      // how initArguments reads its own arguments.
      Intent intent = new Intent(WaterPipeLookBackMapActivity.this, MapWebEditActivity.class);
      IntentLike intentLike = IntentLike.getClearIntentLike();

      intentLike.putExtra("EXTRA_MAP_COOR", coor);

      ArrayList<Integer> addTypes;
      addTypes = new ArrayList<>();
      // Edit-only mode is opened with add type 0 only.
      addTypes.add(0);

      intentLike
          .putExtra("EXTRA_ADDTYPES", addTypes);

      // The floor count from the stored record, or 0 when it is missing or not numeric.
      intentLike.putExtra("EXTRA_CS", getCs(bh));
      intentLike.putExtra("bh", bh);
      intentLike.putExtra("EXTRA_ONLYEDIT_BH", fwbh);

      intentLike.putExtra("EXTRA_ISONLYEDIT", true);
      intentLike.putExtra("EXTRA_FWLB", fwlb);
      intentLike.putExtra("EXTRA_TASKID", mTaskId);

      // A missing status is sent as "0".
      intentLike.putExtra("STATUS", status != null ? status.toString() : "0");
      // With the country form and category 0130, the bh values of the record's attached houses are
      // passed along. If the record is missing here, the lookup throws into the catch below.
      if (HouseUrlManager.IS_COUNTRY_FORM && StringUtil
          .isTwoStringEqual("0130", fwlb)) {
        WebCommonBean webCommonBean = mQueryString.get(bh);
        HouseInfoBean houseInfoBean = (HouseInfoBean) webCommonBean.getObject();
        HouseDetailBean houseDetailBean = houseInfoBean.getReal();
        if (houseDetailBean != null && houseDetailBean.getFzyfList() != null
            && houseDetailBean.getFzyfList().size() > 0) {
          List<HouseDetailBean> fzyfBeans = houseDetailBean.getFzyfList();
          ArrayList<String> attachedHouseIdArr = new ArrayList<>();
          for (HouseDetailBean houseDetail : fzyfBeans) {
            attachedHouseIdArr.add(houseDetail.getBh());
          }
          intentLike
              .putExtra("EXTRA_ATTACHEDHOUSEIDARR", attachedHouseIdArr);
        }
      }
      startActivity(intent);

    } catch (Exception e) {
      e.printStackTrace();
      ToastUtil.shortToast(this, "该房屋已被删除，无法进行调查编辑");
    }
  }

  @JavascriptInterface
  public void jumpRoadEdit(String coor, String json) {
    LogUtil.d(TAG, "图属分离、只编辑模式：jumpRoadEdit:" + coor + "----" + json);
    try {
      Intent intent = new Intent(WaterPipeLookBackMapActivity.this, MapWebEditActivity.class);
      IntentLike intentLike = IntentLike.getClearIntentLike();

      ArrayList<Integer> addTypes = new ArrayList<>();
      // Add type 2 opens the edit screen for a road.
      addTypes.add(2);
      JSONObject jsonObject = new JSONObject(json);
      Object status = jsonObject.opt("status");
      final String bh = String.valueOf(jsonObject.get("bh"));

      WebCommonBean webCommonBean = mQueryString.get(bh);
      if (webCommonBean == null || webCommonBean.getObject() == null) {
        ToastUtil.shortToast(this, "该道路已被删除，无法进行调查编辑");
        return;
      }

      List<RoadSectionDetailBean> roadSectionList = ((RoadInfoDetail) webCommonBean
          .getObject()).getRoadSectionList();

      ArrayList<RoadSectionInfoBean> list = new ArrayList<>();
      // Stored sections are each turned into start and end select params built from their names,
      // coordinates and points.
      if (roadSectionList != null && roadSectionList.size() != 0) {

        for (RoadSectionDetailBean detailBean : roadSectionList) {
          RoadSectionInfoBean roadSectionInfoBean = new RoadSectionInfoBean();
          roadSectionInfoBean.setId(detailBean.getId());
          roadSectionInfoBean.setStartParam(
              SelectParamUtil.CreateRoadSelectParam(detailBean.getQdmc(),
                  detailBean.getQdzb(),
                  detailBean.getPoints()));
          roadSectionInfoBean.setEndParam(
              SelectParamUtil.CreateRoadSelectParam(detailBean.getZdmc(),
                  detailBean.getZdzb(),
                  detailBean.getPoints()));

          roadSectionInfoBean.setDcLength(detailBean.getDcLength());
          roadSectionInfoBean.setIsMain(detailBean.getIsMain());
          roadSectionInfoBean.setPoints(detailBean.getPoints());

          list.add(roadSectionInfoBean);
        }

      } else {

        // With no stored sections, one section is built from the feature's start and end names and
        // points. isNull also skips keys that hold JSON null.
        RoadSectionInfoBean sectionInfoBean = new RoadSectionInfoBean();

        if (!jsonObject.isNull("start_point_name")) {
          sectionInfoBean.setStartParam(
              SelectParamUtil.CreateRoadSelectParam(String.valueOf(jsonObject.get("start_point_name"))
                  , String.valueOf(jsonObject.get("start_point")), coor));
        }
        if (!jsonObject.isNull("end_point_name")) {
          sectionInfoBean.setEndParam(
              SelectParamUtil
                  .CreateRoadSelectParam(String.valueOf(jsonObject.get("end_point_name")),
                      String.valueOf(jsonObject.get("end_point")), coor));
        }

        list.add(sectionInfoBean);
      }

      intentLike
          .putExtra("EXTRA_MAP_COOR", coor);
      intentLike
          .putExtra("EXTRA_ADDTYPES", addTypes);
      intentLike.putExtra("EXTRA_ISONLYEDIT", true);
      intentLike.putExtra("bh", bh);
      intentLike.putExtra("EXTRA_TASKID", mTaskId);
      intentLike.putExtra("STATUS", status != null ? status.toString() : "0");
      // Sections are ordered by RoadUtils before being passed.
      intentLike.putExtra("EXTRA_MAP_SECTION_LIST",
          (ArrayList<RoadSectionInfoBean>) RoadUtils.sortRoadSectionInfoBean(list));

      startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @JavascriptInterface
  public void jumpBridgeEdit(String coor, String json) {
    LogUtil.d(TAG, "图属分离、只编辑模式：jumpBridgeEdit:" + coor + "----" + json);
    try {
      JSONObject jsonObject = new JSONObject(json);

      final String bh = String.valueOf(jsonObject.get("bh"));

      Object status = jsonObject.opt("status");

      Intent intent = new Intent(WaterPipeLookBackMapActivity.this, MapWebEditActivity.class);
      IntentLike intentLike = IntentLike.getClearIntentLike();

      // Unlike houses and roads, the bridge edit jump does not check mQueryString, so a bridge not
      // queried earlier still opens.
      intentLike.putExtra("STATUS", status != null ? status.toString() : "0");
      intentLike.putExtra("EXTRA_MAP_COOR", coor);
      intentLike.putExtra("EXTRA_READONLY", false);
      intentLike.putExtra("EXTRA_ISONLYEDIT", true);
      ArrayList<Integer> addTypes;
      addTypes = new ArrayList<>();
      // Add type 3 opens the edit screen for a bridge.
      addTypes.add(3);

      intentLike
          .putExtra("EXTRA_ADDTYPES", addTypes);

      intentLike.putExtra("bh", bh);

      intentLike.putExtra("EXTRA_TASKID", mTaskId);

      startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @JavascriptInterface
  public void jumpWaterpipeEdit(String coor, String json) {

    LogUtil.d(TAG, "图属分离、只编辑模式：jumpBridgeEdit:" + coor + "----" + json);
    try {
      JSONObject jsonObject = new JSONObject(json);

      final String bh = String.valueOf(jsonObject.get("bh"));

      Object status = jsonObject.opt("status");

      Intent intent = new Intent(WaterPipeLookBackMapActivity.this, MapWebEditActivity.class);
      IntentLike intentLike = IntentLike.getClearIntentLike();

      intentLike.putExtra("STATUS", status != null ? status.toString() : "0");
      intentLike.putExtra("EXTRA_MAP_COOR", coor);
      intentLike.putExtra("EXTRA_READONLY", false);
      intentLike.putExtra("EXTRA_ISONLYEDIT", true);
      ArrayList<Integer> addTypes;
      addTypes = new ArrayList<>();
      // Add type 7 with map use type 5 opens the edit screen for a water pipe.
      addTypes.add(7);

      intentLike
          .putExtra("EXTRA_ADDTYPES", addTypes);

      intentLike.putExtra("bh", bh);
      intentLike.putExtra("EXTRA_MAP_USE_TYPE", 5);
      intentLike.putExtra("EXTRA_TASKID", mTaskId);

      startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 新增桥梁或跳转到桥梁调查表单
   */
  @JavascriptInterface
  public void jumpBridgeForm(boolean isAdd, String f, String qdzb, String qdAddressJson,
      String zdzb, String zdAddressJson, String json, String coor, double length, String extra,
      String extra0, String htkStatus, String htkType) {
    LogUtil.d(TAG, "桥梁跳转到表单：jumpBridgeForm:");
    if (isAdd) {
      Gson gson = new Gson();
      HashMap<String, String> params = new HashMap<>();
      params.put("coor", coor);
      try {
        // The bridge length is sent as qlzc with two decimals and no unit change, so 45.678
        // becomes "45.68".
        params.put("qlzc", String.format("%.2f", length));
      } catch (Exception e) {
        e.printStackTrace();
      }
      IBridgeRepository repository = HouseUrlManager.OFFLINE
          ? new BridgeOfflineRepository()
          : new BridgeRepository();
      // The last argument is 3 offline and 2 online.
      Disposable disposable = repository
          .submitBridge(params, null, false, false,
              HouseUrlManager.OFFLINE ? 3
                  : 2)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Consumer<ApiResult<String>>() {
            @Override
            public void accept(ApiResult<String> result) throws Exception {

              // The page learns the outcome through onBridgeAddFinish with 1 or 0.
              if (result != null && result.isSuccess()) {
                EventBus.getDefault().post(new RefreshListEven(ObjectType.BRIDGE));
                webView.loadUrl("javascript:onBridgeAddFinish(" + 1 + ");");
                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "新增成功");
              } else {
                webView.loadUrl("javascript:onBridgeAddFinish(" + 0 + ");");
              }
            }
          }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
              webView.loadUrl("javascript:onBridgeAddFinish(" + 0 + ");");
            }
          });

      compositeDisposable.add(disposable);
    } else {

      try {
        JSONObject jsonObject = new JSONObject(json);
        final String bh = String.valueOf(jsonObject.get("bh"));
        WebCommonBean webCommonBean = mQueryString.get(bh);

        // The bridge must have been queried first. Otherwise a toast is shown and no form opens.
        if (webCommonBean == null || webCommonBean.getObject() == null) {
          //退出无法编辑
          ToastUtil.shortToast(this, "该桥梁已被删除，无法进行调查编辑");
          return;
        }
        BridgeInfoBean infoBean = (BridgeInfoBean) webCommonBean
            .getObject();
        if (infoBean != null) {
          if (infoBean.getReal() == null) {
            //退出无法编辑
            ToastUtil.shortToast(this, "该桥梁已被删除，无法进行调查编辑");
            return;
          }
        }
        Intent intent = getBridgeFormIntent(bh, infoBean, isAdd, coor, length, htkStatus, htkType);
        jumpToForm(intent, webCommonBean.isHis());
      } catch (JSONException e) {
        ToastUtil.shortToast(this, "该桥梁已被删除，无法进行调查编辑");
      }
    }
  }

  /**
   * 新增道路或跳转到道路调查表单
   */
  @JavascriptInterface
  public void jumpRoadForm(boolean isAdd, String f, String qdzb, String qdAddressJson,
      String zdzb, String zdAddressJson, String json, String coor, double length) {

    LogUtil.d(TAG, "道路跳转到表单：jumpRoadForm:");
    if (isAdd) {
      Gson gson = new Gson();

      HashMap<String, String> params = new HashMap<>();
      List<JsonObject> roadSection = new ArrayList<>();
      JsonObject sectionObject = new JsonObject();
      // Start and end names come from the address JSON only when it is present. Both params and
      // the single section object get them.
      if (StringUtil.isNotNull(qdAddressJson)) {

        DetailAddress qdAddress = gson.fromJson(qdAddressJson, DetailAddress.class);
        params.put("qdmc", qdAddress.getDetailAddress());
        sectionObject.addProperty("qdmc", qdAddress.getDetailAddress());
      }

      if (StringUtil.isNotNull(zdAddressJson)) {

        DetailAddress zdAddress = gson.fromJson(zdAddressJson, DetailAddress.class);
        params.put("zdmc", zdAddress.getDetailAddress());
        sectionObject.addProperty("zdmc", zdAddress.getDetailAddress());
      }

      params.put("qdzb", qdzb);
      params.put("zdzb", zdzb);
      sectionObject.addProperty("qdzb", qdzb);
      sectionObject.addProperty("zdzb", zdzb);
      params.put("coor", coor);
      sectionObject.addProperty("coor", coor);
      // The new section is sent with sfjfhx "0".
      sectionObject.addProperty("sfjfhx", "0");

      try {
        // The length is divided by 1000 and kept to two decimals, so 1234.5 becomes "1.23". If
        // formatting fails, dlzc and sectionLength are left out.
        params.put("dlzc", String.format("%.2f", length / 1000));
        sectionObject.addProperty("sectionLength", String.format("%.2f", length / 1000));
      } catch (Exception e) {
      }

      roadSection.add(sectionObject);
      // The section is sent as a one-element JSON array under roadSection.
      params.put("roadSection", gson.toJson(roadSection));

      IRoadRepository repository = HouseUrlManager.OFFLINE
          ? new RoadOfflineRepository()
          : new RoadRepository();
      // The last argument is 3 offline and 2 online.
      Disposable disposable = repository
          .submitRoadInfo(params, null, 1, false,
              HouseUrlManager.OFFLINE ? 3
                  : 2)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Consumer<ApiResult<String>>() {
            @Override
            public void accept(ApiResult<String> result) throws Exception {

              if (result != null && result.isSuccess()) {
                EventBus.getDefault().post(new RefreshListEven(ObjectType.ROAD));
                webView.loadUrl("javascript:onRoadAddFinish(" + 1 + ");");
                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "新增成功");
              } else {
                webView.loadUrl("javascript:onRoadAddFinish(" + 0 + ");");
              }
            }
          }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
              webView.loadUrl("javascript:onRoadAddFinish(" + 0 + ");");
            }
          });

      compositeDisposable.add(disposable);
    } else {

      try {
        JSONObject jsonObject = new JSONObject(json);
        final String bh = String.valueOf(jsonObject.get("bh"));
        WebCommonBean webCommonBean = mQueryString.get(bh);

        // The road must have been queried first. Otherwise a toast is shown and no form opens.
        if (webCommonBean == null || webCommonBean.getObject() == null) {
          //退出无法编辑
          ToastUtil.shortToast(this, "该道路已被删除，无法进行调查编辑");
          return;
        }
        RoadInfoDetail infoBean = (RoadInfoDetail) webCommonBean.getObject();
        if (infoBean != null) {
          if (infoBean.getReal() == null) {
            //退出无法编辑
            ToastUtil.shortToast(this, "该道路已被删除，无法进行调查编辑");
            return;
          }
        }
        Intent intent = getRoadFormIntent(bh, infoBean, isAdd, qdzb, qdAddressJson, zdzb,
            zdAddressJson, coor, length);
        jumpToForm(intent, webCommonBean.isHis());
      } catch (JSONException e) {
        ToastUtil.shortToast(this, "该道路已被删除，无法进行调查编辑");
      }
    }
  }

  @JavascriptInterface
  public void jumpWaterPipeForm(boolean isAdd, String f, String qdzb, String qdAddressJson,
      String zdzb, String zdAddressJson, String json, String coor, double length, String gxlx,
      String bz, String htkStatus, String htkType) throws JSONException {
    LogUtil.d(TAG, "供水管线跳转到表单：jumpWaterPipeForm:");
    if (isAdd) {
      Gson gson = new Gson();

      HashMap<String, String> params = new HashMap<>();
      params.put("coor", coor);
      try {
        // The pipe length is divided by 1000 and kept to two decimals, like the road length.
        params.put("gxcd", String.format("%.2f", length / 1000));
      } catch (Exception e) {
        e.printStackTrace();
      }
      IWatPipeRepository repository = new WatPipeRepository();
      IWatPipeRepository opt = HouseUrlManager.OFFLINE
          ? new WatPipeOfflineRepository()
          : repository;

      // params holds only coor and gxcd at this point, so gxlx is set to "1". The gxlx argument is
      // not put into params.
      if (params.get("gxlx") == null) {
        params.put("gxlx", "1");
      }
      // An empty map is passed as the second argument. The last argument is 3 offline and 2
      // online.
      Disposable disposable = opt
          .submitWaterPipe(params, new HashMap<>(), false, false,
              HouseUrlManager.OFFLINE ? 3
                  : 2)

          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Consumer<ApiResult<String>>() {
            @Override
            public void accept(ApiResult<String> result) throws Exception {

              if (result != null && result.isSuccess()) {
                EventBus.getDefault().post(new RefreshListEven(ObjectType.WATERPIPE));
                // The page learns the outcome through onWaterpipeAddFinish with 1 or 0.
                webView.loadUrl("javascript:onWaterpipeAddFinish(" + 1 + ");");
                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "新增成功");
              } else {
                webView.loadUrl("javascript:onWaterpipeAddFinish(" + 0 + ");");

              }

            }
          }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
              webView.loadUrl("javascript:onWaterpipeAddFinish(" + 0 + ");");
            }
          });

      compositeDisposable.add(disposable);
    } else {

      try {
        JSONObject jsonObject = new JSONObject(json);
        final String bh = String.valueOf(jsonObject.get("bh"));
        WebCommonBean webCommonBean = mQueryString.get(bh);

        if (webCommonBean == null || webCommonBean.getObject() == null) {
          //退出无法编辑
          ToastUtil.shortToast(this, "该供水管线已被删除，无法进行调查编辑");
          return;
        }
        WatPipeInfoBean infoBean = (WatPipeInfoBean) webCommonBean.getObject();
        if (infoBean != null) {
          if (infoBean.getReal() == null) {
            //退出无法编辑
            ToastUtil.shortToast(this, "该供水管线已被删除，无法进行调查编辑");
            return;
          }
        }
        // The feature's coor is passed in the totalCoor parameter slot.
        Intent intent = getWaterPipeFormIntent(bh, coor, infoBean, htkStatus, htkType);

        jumpToForm(intent, webCommonBean.isHis());
      } catch (JSONException e) {
        ToastUtil.shortToast(this, "该供水管线已被删除，无法进行调查编辑");
      }
    }
  }

  @JavascriptInterface
  public void jumpHouseCut(String fwlb, String isOwnDraw, String json, String coor,
      double totalArea) {

    LogUtil.d(TAG, "跳转到房屋切割页：jumpHouseCut:");
    try {
      Intent intent = new Intent(this, MapWebEditActivity.class);
      IntentLike intentLike = IntentLike.getClearIntentLike();
      JSONObject jsonObject = new JSONObject(json);
      final String bh = String.valueOf(jsonObject.get("bh"));
      String fwlbB = String.valueOf(jsonObject.get("fwlb"));

      // The floor count from the stored record, or 0.
      intentLike.putExtra("EXTRA_CS", getCs(bh));

      intentLike.putExtra("EXTRA_MAP_COOR", coor);
      ArrayList<Integer> addTypes;
      addTypes = new ArrayList<>();

      addTypes.add(0);
      intentLike
          .putExtra("EXTRA_ADDTYPES",
              addTypes);
      intentLike.putExtra("EXTRA_TASKID", mTaskId);
      // Map use type 4 with the raw feature JSON tells MapWebEditActivity to open for this house.
      intentLike.putExtra("EXTRA_MAP_USE_TYPE", 4);
      intentLike.putExtra("EXTRA_MAP_OTHERINFO", json);
      intentLike.putExtra("bh", bh);
      WebCommonBean webCommonBean = mQueryString.get(bh);

      // If this bh was not queried, the lookup is null and the NPE lands in the catch, which shows
      // the deleted-house toast.
      HouseInfoBean houseInfoBean = (HouseInfoBean) webCommonBean
          .getObject();
      HouseDetailBean houseDetailBean = houseInfoBean.getReal();
      if (HouseUrlManager.IS_COUNTRY_FORM && StringUtil
          .isTwoStringEqual("0130", fwlbB)) {
        if (houseDetailBean != null && houseDetailBean.getFzyfList() != null
            && houseDetailBean.getFzyfList().size() > 0) {
          List<HouseDetailBean> fzyfBeans = houseDetailBean.getFzyfList();
          ArrayList<String> attachedHouseIdArr = new ArrayList<>();
          for (HouseDetailBean houseDetail : fzyfBeans) {
            attachedHouseIdArr.add(houseDetail.getBh());
          }
          intentLike
              .putExtra("EXTRA_ATTACHEDHOUSEIDARR", attachedHouseIdArr);
        }
      }
      if (houseDetailBean != null) {
        intentLike.putExtra("EXTRA_HOUSETYPE",
            houseDetailBean.getHouseType());
      }

      // Request code 1004 is handled in onActivityResult.
      startActivityForResult(intent, 1004);
    } catch (Exception e) {
      e.printStackTrace();
      ToastUtil.shortToast(this, "该房屋已被删除，无法进行调查编辑");
    }
  }

  /**
   * Returns cs when present. Otherwise it adds dscs and dxcs, so cs "" with dscs "3" and dxcs "1"
   * gives 4. A non-numeric value stops parsing and returns what was summed so far: dscs "3" with
   * dxcs "x" gives 3.
   */
  private int getCs(String bh) {
    int cs = 0;
    try {
      WebCommonBean webCommonBean = mQueryString.get(bh);
      if (webCommonBean != null) {
        Object object = webCommonBean.getObject();
        if (object instanceof HouseInfoBean) {
          HouseInfoBean houseInfoBean = (HouseInfoBean) object;
          HouseDetailBean detailBean = houseInfoBean.getReal();
          if (detailBean != null) {
            String dscs = detailBean.getDscs();
            String dxcs = detailBean.getDxcs();
            String csStr = detailBean.getCs();
            if (!TextUtils.isEmpty(csStr)) {
              cs = Integer.parseInt(csStr);
            } else {
              if (!TextUtils.isEmpty(dscs)) {
                cs = Integer.parseInt(dscs);
              }
              if (!TextUtils.isEmpty(dxcs)) {
                cs += Integer.parseInt(dxcs);
              }
            }

          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return cs;
  }

  private Intent getHouseIntent(String bh, String fwlb, HouseInfoBean houseInfoBean, boolean isAdd,
      String coor, String totalCoor, double totalArea, WebHouseSplitBean splitData,
      String fwbh, String htkStatus, String htkType) {

    LogUtil.d(TAG, "生成跳转到房屋调查表单的intent：getHouseIntent:");
    // A task manager status of 2 opens the form in mode 3 with the last flag false. Otherwise it
    // opens in mode 2 for a record with status 1 and mode 1 for any other status, with the flag
    // true.
    int status = MyTaskManager.getInstance().getStatus();
    Intent intent;
    String xzqdm = houseInfoBean.getReal().getXzqdm();
    if (status == 2) {
      intent = HouseTableActivity.getIntent(this, bh, fwlb,
          3, false, xzqdm);
    } else {
      intent = HouseTableActivity
          .getIntent(
              this,
              bh,
              fwlb,
              houseInfoBean.getReal().getStatus() == 1
                  ? 2
                  : 1,
              true,
              xzqdm);
    }
    intent.putExtra("EXTRA_TASKID", mTaskId);
    // The house-type extra is set only when exactly one add type is active.
    if (mAddTypes != null) {
      if (mAddTypes.size() == 1) {
        Integer addtype = mAddTypes.get(0);
        intent.putExtra("EXTRA_APPEAR_ISCITY", addtype);
      }
    }
    // totalCoor is read as DetailAddress JSON, not as coordinates, and only when it is non-empty.
    if (StringUtil.isNotNull(totalCoor)) {
      Gson gson = new Gson();
      DetailAddress address = gson.fromJson(totalCoor, DetailAddress.class);
      intent.putExtra("EXTRA_WEB_ADDRESS", address);
    }

    intent.putExtra("EXTRA_TASK_STATUS", mTaskStatus);
    intent.putExtra("EXTRA_SAMP_PASS", mSampPass);
    intent.putExtra("EXTRA_MAP_COOR", coor);
    intent.putExtra("EXTRA_MAP_AREA", totalArea);
    intent.putExtra("EXTRA_APPEAR_DETAIL", houseInfoBean);
    intent.putExtra("EXTRA_APPEAR_ISADD", isAdd);
    intent.putExtra("EXTRA_APPEAR_FWBH", fwbh);
    intent.putExtra("EXTRA_TASKID", mTaskId);
    intent.putExtra("EXTRA_TASK_ISSAMPLE", mIsSample);

    // Split data, which only the Java overload can pass, adds step 1 and the split info.
    if (splitData != null) {
      intent.putExtra("EXTRA_SPLIT_STEP", 1);
      intent.putExtra("EXTRA_SPLIT_INFO",
          splitData);
    }

    // A non-empty htkStatus marks the record with htk status "0" and passes htkType. Otherwise
    // the status is "1".
    if (StringUtil.isNotEmpty(htkStatus)) {
      intent.putExtra("EXTRA_HTK_STATUS", "0");
      intent.putExtra("EXTRA_HTK_TYPE", htkType);
    } else {
      intent.putExtra("EXTRA_HTK_STATUS", "1");
    }
    return intent;
  }

  private Intent getBridgeFormIntent(String bh, BridgeInfoBean houseInfoBean, boolean isAdd,
      String coor, double totalArea, String htkStatus, String htkType) {
    LogUtil.d(TAG, "生成跳转到桥梁调查表单的intent：getBridgeFormIntent:");
    // Status 2 opens mode 3. Otherwise a surveyed record opens mode 2 and an unsurveyed one mode
    // 1.
    int status = MyTaskManager.getInstance().getStatus();
    Intent intent;
    String xzqdm = houseInfoBean.getReal().getXzqdm();
    if (status == 2) {
      intent = BridgeTableActivity.getIntent(this, bh,
          "", 3, false, xzqdm);
    } else {
      intent = BridgeTableActivity
          .getIntent(
              this, bh, "", houseInfoBean.getReal() != null
                  && houseInfoBean.getReal().getStatus()
                  != 0
                  ? 2
                  : 1, true, xzqdm);
    }

    intent.putExtra("EXTRA_TASK_STATUS", mTaskStatus);
    intent.putExtra("EXTRA_SAMP_PASS", mSampPass);
    intent.putExtra("EXTRA_TASKID", mTaskId);

    intent.putExtra("EXTRA_APPEAR_DETAIL", houseInfoBean);
    intent.putExtra("EXTRA_MAP_COOR", coor);
    // The bridge length travels under EXTRA_MAP_LENGTH.
    intent.putExtra("EXTRA_MAP_LENGTH", totalArea);
    intent.putExtra("EXTRA_APPEAR_ISADD", isAdd);
    intent.putExtra("EXTRA_TASK_ISSAMPLE", mIsSample);

    return intent;
  }

  private Intent getRoadFormIntent(String bh, RoadInfoDetail houseInfoBean, boolean isAdd,
      String qdzb, String qdAddressJson, String zdzb, String zdAddressJson, String coor,
      double totalLength) {

    LogUtil.d(TAG, "生成跳转到道路调查表单的intent：getRoadFormIntent:");
    // Status 2 opens mode 3 with no extra data, and any other status opens mode 2.
    int status = MyTaskManager.getInstance().getStatus();
    Intent intent;
    String xzqdm = houseInfoBean.getReal().getXzqdm();
    if (status == 2) {
      intent = RoadFormActivity.getIntent(this, bh, 3,
          false, null, xzqdm);
    } else {
      intent = RoadFormActivity
          .getIntent(this, bh, 2, xzqdm);
    }

    // Most road extras go through the IntentLike holder, not the Intent returned.
    IntentLike intentLike = IntentLike.getIntentLike();
    // A record with no dlzc gets the page's length in units of 1000, so 2350 becomes 2.35.
    if (houseInfoBean.getReal().getDlzc() == null) {
      houseInfoBean.getReal().setDlzc((double) (totalLength / 1000));
    }
    // Locale.US keeps a dot as the decimal separator, so Double.valueOf can parse the formatted
    // text in any device locale.
    RoadFacilityManager.getInstance().setDlzc(
        Double.valueOf(
            String.format(Locale.US, "%.2f", houseInfoBean.getReal().getDlzc())));

    if (houseInfoBean.getReal().getStatus() != null) {
      intentLike.putExtra("status", houseInfoBean.getReal().getStatus());
    } else {
      intentLike.putExtra("status", 0);
    }

    try {
      String qdmc = houseInfoBean.getReal().getQdmc();
      String qdzbs = houseInfoBean.getReal().getQdzb();
      String zdmc = houseInfoBean.getReal().getZdmc();
      String zdzbs = houseInfoBean.getReal().getZdzb();
      String geo = SelectParamUtil.transformGeoStr(houseInfoBean.getReal().getPoints());
      AGSelectParam qd;
      AGSelectParam zd;
      // When the record has no start or end name or coordinate, both ends start from coor and are
      // then refined from the page's coordinates and address JSON.
      if (!StringUtil.isNotNull(qdmc) && !StringUtil.isNotNull(qdzbs) &&
          !StringUtil.isNotNull(zdmc) && !StringUtil.isNotNull(zdzbs)) {
        qd = SelectParamUtil
            .createAGSelectParam("", SelectParamUtil
                .coorFormatToWKT(1, coor));
        zd = SelectParamUtil
            .createAGSelectParam("", SelectParamUtil
                .coorFormatToWKT(1, coor));

        // Coordinates come as "x,y". For example, "113.2,23.1" sets x 113.2 and y 23.1. A parse
        // failure leaves the previous x and y unchanged.
        if (StringUtil.isNotNull(qdzb)) {
          if (qdzb.contains(",")) {
            String[] coors = qdzb.split(",");
            try {
              qd.setX(Double.parseDouble(coors
                  [0]));
              qd.setY(Double.parseDouble(coors[1]));
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }
        // Address JSON, when present, replaces the coordinates parsed just above.
        if (StringUtil.isNotNull(qdAddressJson)) {

          DetailAddress address = new Gson().fromJson(qdAddressJson, DetailAddress.class);
          qd.setDetailAddress(address);
          qd.setX(address.getX());
          qd.setY(address.getY());
        }
        if (StringUtil.isNotNull(zdzb)) {
          if (zdzb.contains(",")) {
            String[] coors = zdzb.split(",");
            try {
              zd.setX(Double.parseDouble(coors[0]));
              zd.setY(Double.parseDouble(coors[1]));
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }
        if (StringUtil.isNotNull(zdAddressJson)) {

          DetailAddress address = new Gson().fromJson(zdAddressJson, DetailAddress.class);
          zd.setDetailAddress(address);
          zd.setX(address.getX());
          zd.setY(address.getY());
        }
      } else {
        // Otherwise both ends are built from the record's own names, coordinates and points.
        qd = SelectParamUtil.CreateRoadSelectParam(qdmc, qdzbs, geo);
        zd = SelectParamUtil.CreateRoadSelectParam(zdmc, zdzbs, geo);
      }

      intentLike.putExtra("startDetailAddress", qd);
      intentLike.putExtra("endDetailAddress", zd);

    } catch (Exception e) {
      e.printStackTrace();
    }
    intentLike.putExtra("EXTRA_TASK_STATUS", mTaskStatus);
    intent.putExtra("EXTRA_SAMP_PASS", mSampPass);
    intentLike.putExtra("EXTRA_TASKID", mTaskId);
    intentLike
        .putExtra("roadInfoDetail", houseInfoBean);
    intentLike.putExtra("EXTRA_APPEAR_ISADD", isAdd);
    intentLike.putExtra("EXTRA_TASK_ISSAMPLE", mIsSample);

    return intent;
  }

  private Intent getWaterPipeFormIntent(String bh, String totalCoor, WatPipeInfoBean bean,
      String htkStatus, String htkType) {
    LogUtil.d(TAG, "生成跳转到供水管线调查表单的intent：getWaterPipeFormIntent ");
    // Status 2 opens mode 3. Otherwise a surveyed pipe opens mode 2 and an unsurveyed one mode 1.
    int status = MyTaskManager.getInstance().getStatus();
    Intent intent;
    String xzqdm = bean.getReal().getXzqdm();
    if (status == 2) {
      intent = WatPipeTableActivity
          .getIntent(this, bh, "", "", 3, false,
              xzqdm);
    } else {
      intent = WatPipeTableActivity
          .getIntent(this, bh, "", "", bean.getReal() != null && bean.getReal().getStatus() != 0
                  ? 2
                  : 1, true,
              xzqdm);
    }

    intent.putExtra("EXTRA_TASK_STATUS", mTaskStatus);
    intent.putExtra("EXTRA_SAMP_PASS", mSampPass);
    intent.putExtra("EXTRA_TASKID", mTaskId);
    intent.putExtra("EXTRA_APPEAR_DETAIL", bean);
    intent.putExtra("EXTRA_MAP_COOR", totalCoor);
    // Existing pipes opened from the map are never marked as new.
    intent.putExtra("EXTRA_APPEAR_ISADD", false);
    intent.putExtra("EXTRA_TASK_ISSAMPLE", mIsSample);

    if (StringUtil.isNotEmpty(htkStatus)) {
      intent.putExtra("EXTRA_HTK_STATUS", "0");
      intent.putExtra("EXTRA_HTK_TYPE", htkType);
    } else {
      intent.putExtra("EXTRA_HTK_STATUS", "1");
    }
    return intent;
  }

  /**
   * 跳转到调查表单，isHis当前未使用
   */
  private void jumpToForm(Intent intent, boolean isHis) {
    LogUtil.d(TAG, "跳转到调查表单页：jumpToForm");
    // Request code 1003 is handled in onActivityResult.
    if (intent != null) {
      startActivityForResult(intent, 1003);
    }
  }

  /**
   * type 7供水管线，3桥梁，2道路，1农村房屋，0城镇房屋
   */
  @JavascriptInterface
  public void resumeDelete(String bh, int type) {
    LogUtil.d(TAG, "恢复删除的调查记录：resumeDelete");
    HashMap<String, String> params = new HashMap<>();
    params.put("bh", bh);
    // Only types 0, 1, 2, 3 and 7 are handled. Any other type sends nothing.
    switch (type) {
      case 1:
      case 0:
        IHouseRepository repository = HouseUrlManager.OFFLINE
            ? new HouseOfflineRepository()
            : new HouseRepository();
        // Type 1 is restored under "0130" and type 0 under "0110".
        params.put("buildType", type == 1 ? "0130" : "0110");
        repository
            .revertDeletedHouse(
                params)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(result -> {
              if (result != null && result.isSuccess()) {
                ToastUtil.shortToast(
                    WaterPipeLookBackMapActivity.this,
                    "恢复成功");
                EventBus.getDefault().post(new RefreshListEven());
              } else {
                ToastUtil.shortToast(
                    WaterPipeLookBackMapActivity.this,
                    "恢复失败:"
                        + (result == null
                        ? "请重试"
                        : result.getMessage()));
              }
            }, throwable -> {
              throwable.printStackTrace();
              ToastUtil.shortToast(
                  WaterPipeLookBackMapActivity.this,
                  "恢复失败");
            });
        break;
      case 2:
        IRoadRepository roadRepository = HouseUrlManager.OFFLINE
            ? new RoadOfflineRepository()
            : new RoadRepository();
        roadRepository.revertDeletedRoad(params)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(result -> {
              if (result != null && result.isSuccess()) {
                ToastUtil.shortToast(
                    WaterPipeLookBackMapActivity.this,
                    "恢复成功");
                EventBus.getDefault().post(new RefreshListEven(ObjectType.ROAD));
              } else {
                ToastUtil.shortToast(
                    WaterPipeLookBackMapActivity.this,
                    "恢复失败:"
                        + (result == null
                        ? "请重试"
                        : result.getMessage()));
              }
            }, throwable -> {
              throwable.printStackTrace();
              ToastUtil.shortToast(
                  WaterPipeLookBackMapActivity.this,
                  "恢复失败");
            });
        break;
      case 3:
        IBridgeRepository bridgeRepository = HouseUrlManager.OFFLINE
            ? new BridgeOfflineRepository()
            : new BridgeRepository();
        bridgeRepository.revertDeletedBridge(params)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(result -> {
              if (result != null && result.isSuccess()) {
                ToastUtil.shortToast(
                    WaterPipeLookBackMapActivity.this,
                    "恢复成功");
                EventBus.getDefault().post(new RefreshListEven(ObjectType.BRIDGE));
              } else {
                ToastUtil.shortToast(
                    WaterPipeLookBackMapActivity.this,
                    "恢复失败:"
                        + (result == null
                        ? "请重试"
                        : result.getMessage()));
              }
            }, throwable -> {
              throwable.printStackTrace();
              ToastUtil.shortToast(
                  WaterPipeLookBackMapActivity.this,
                  "恢复失败");
            });
        break;
      case 7:
        IWatPipeRepository waterPipeRepository = HouseUrlManager.OFFLINE
            ? new WatPipeOfflineRepository()
            : new WatPipeRepository();
        waterPipeRepository.revertDeletedPipe(params)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(result -> {
              if (result != null && result.isSuccess()) {
                ToastUtil.shortToast(
                    WaterPipeLookBackMapActivity.this,
                    "恢复成功");
                EventBus.getDefault().post(new RefreshListEven(ObjectType.WATERPIPE));
              } else {
                ToastUtil.shortToast(
                    WaterPipeLookBackMapActivity.this,
                    "恢复失败:"
                        + (result == null
                        ? "请重试"
                        : result.getMessage()));
              }
            }, throwable -> {
              throwable.printStackTrace();
              ToastUtil.shortToast(
                  WaterPipeLookBackMapActivity.this,
                  "恢复失败");
            });
        break;
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onRefreshMapEven(RefreshListEven even) {
    LogUtil.d(TAG, "刷新图层：onRefreshMapEven");
    LogUtil.e(even.type);
    if (even != null) {
      // Sample events trigger nothing here.
      if (even.type == ObjectType.SAMPLE) {
      } else {
        // The soft keyboard is hidden before the layers reload.
        InputMethodManager imm = (InputMethodManager) getSystemService(
            Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
          imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }

        // Fixed layer ids to reload for each type. Any other type sends an empty list to refresh.
        List<String> bhList = new ArrayList<>();

        if (even.type == ObjectType.CITY) {
          bhList.add("211");
          bhList.add("213");
        } else if (even.type == ObjectType.ROAD) {
          bhList.add("1001");
          bhList.add("1002");
          bhList.add("1005");
          bhList.add("1006");
        } else if (even.type == ObjectType.WATERPIPE) {
          bhList.add("1009");
        } else if (even.type == ObjectType.BRIDGE) {
          bhList.add("1003");
          bhList.add("1004");
          bhList.add("1005");
          bhList.add("1006");
        }

        webView.loadUrl("javascript:refresh(" + new Gson().toJson(bhList) + ");");
      }
    }
  }

  @Override
  public void onDestroy() {
    // super.onDestroy is guarded so that the cleanup below still runs if it throws.
    try {
      super.onDestroy();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (EventBus.getDefault().isRegistered(this)) {
        EventBus.getDefault().unregister(this);
      }
      // Posts the plain string "back" to any subscriber of String events.
      EventBus.getDefault().post("back");
      // mAddTypes never contains 7 as set in initArguments, so the task coordinate is cleared
      // here.
      if (mAddTypes != null && !mAddTypes.contains(7)) {
        TaskUtil.taskCoor = "";
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results from the survey form (1003) and the cut screen (1004) both post a refresh event.
    // This activity also receives it in onRefreshMapEven.
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case 1003: {
          EventBus.getDefault().post(new RefreshListEven());
          break;
        }
        case 1004: {
          EventBus.getDefault().post(new RefreshListEven());
          break;
        }
      }
    }
  }

  @JavascriptInterface
  public void recall(int type, String json) {
    //没有可recall的方法
  }

  @JavascriptInterface
  public void backHouseForm(String fwlb, String totalCoor, String json, String coor,
      double totalArea) {
    LogUtil.d(TAG,
        "完成属性复用：backHouseForm：" + fwlb + "--" + totalCoor + "--" + json + "--" + coor + "--"
            + totalArea);

    // Sends the reused attributes back to the caller and closes this screen.
    Intent intent = new Intent();
    intent.putExtra("EXTRA_FWLB", fwlb);
    // As in getHouseIntent, totalCoor is read as DetailAddress JSON.
    if (StringUtil.isNotNull(totalCoor)) {
      Gson gson = new Gson();
      DetailAddress address = gson.fromJson(totalCoor, DetailAddress.class);
      intent.putExtra("EXTRA_WEB_ADDRESS", address);
    }

    try {
      JSONObject jsonObject = new JSONObject(json);
      final String bh = String.valueOf(jsonObject.get("bh"));
      String f = String.valueOf(jsonObject.get("fwlb"));
      WebCommonBean webCommonBean = mQueryString.get(bh);

      // A missing record shows a toast and keeps this screen open.
      if (webCommonBean == null || webCommonBean.getObject() == null) {
        //退出无法编辑
        ToastUtil.shortToast(this, "该房屋已被删除，无法进行调查编辑");
        return;
      }

      HouseInfoBean houseInfoBean = (HouseInfoBean) webCommonBean.getObject();
      HouseDetailBean detailBean = null;
      // With the country form, a bh that differs from the real record's bh is looked up among the
      // attached houses, and that sub-record is returned instead.
      if (HouseUrlManager.IS_COUNTRY_FORM
          && houseInfoBean.getReal() != null && !StringUtil
          .isTwoStringEqual(houseInfoBean.getReal().getBh(), bh)) {

        List<HouseDetailBean> subBeans = houseInfoBean.getReal().getFzyfList();
        if (subBeans != null && subBeans.size() > 0) {
          for (HouseDetailBean subBean : subBeans) {
            if (StringUtil.isTwoStringEqual(bh, subBean.getBh())) {
              detailBean = subBean;
              break;
            }
          }
        }
      }

      intent.putExtra("EXTRA_APPEAR_DETAIL",
          detailBean != null ? detailBean : (Serializable) houseInfoBean);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    intent.putExtra("EXTRA_COOR", coor);
    intent.putExtra("EXTRA_AREA", totalArea);

    setResult(RESULT_OK, intent);
    finish();
  }

}
