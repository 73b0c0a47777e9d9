package com.ixderio.agmobile.house.webmap.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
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
import com.ixderio.agmobile.house.appStatus.AppStatusManager;
import com.ixderio.agmobile.house.bridge.source.BridgeOfflineRepository;
import com.ixderio.agmobile.house.bridge.source.BridgeRepository;
import com.ixderio.agmobile.house.bridge.source.IBridgeRepository;
import com.ixderio.agmobile.house.offline.utils.TaskUtil;
import com.ixderio.agmobile.house.road.source.IRoadRepository;
import com.ixderio.agmobile.house.road.source.RoadOfflineRepository;
import com.ixderio.agmobile.house.road.source.RoadRepository;
import com.ixderio.agmobile.house.sample.model.SampleTaskBean;
import com.ixderio.agmobile.house.sample.source.ISampleTaskRepository;
import com.ixderio.agmobile.house.sample.source.SampleTaskRepository;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseDetailBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseInfoBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.RefreshListEven;
import com.ixderio.agmobile.house.uploadfacility.source.HouseOfflineRepository;
import com.ixderio.agmobile.house.uploadfacility.source.HouseRepository;
import com.ixderio.agmobile.house.uploadfacility.source.IHouseRepository;
import com.ixderio.agmobile.house.utils.CheckResultDialog;
import com.ixderio.agmobile.house.waterpipe.source.IWatPipeRepository;
import com.ixderio.agmobile.house.waterpipe.source.WatPipeOfflineRepository;
import com.ixderio.agmobile.house.waterpipe.source.WatPipeRepository;
import com.ixderio.agmobile.house.webmap.moudle.WebCommonBean;
import com.ixderio.agmobile.house.webmap.moudle.WebLayerInitBean;
import com.ixderio.common.common.BaseApplication;
import com.ixderio.common.common.form.AgInjection;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.manager.WebLayerRepository;
import com.ixderio.common.common.model.CommonAreaBean;
import com.ixderio.common.common.model.ObjectType;
import com.ixderio.common.common.util.ProgressDialogUtil;
import com.ixderio.common.dict.AgDictRepository;
import com.ixderio.common.dict.web.WebDictRepository;
import com.google.gson.Gson;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.realm.RealmList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 地图页面
 */

public class MainMapWebMapActivity extends BaseMapWebActivity {

    private String TAG = MainMapWebMapActivity.class.getSimpleName();

    private WebLayerInitBean layerInitBean = new WebLayerInitBean();

    private Map<String, String> mFilterParams;
    String queryJson;

    /**
     * Keyed by bh. backHouseForm looks clicked houses up here.
     */
    private Map<String, WebCommonBean> webBeanMap = new HashMap<>();

    private SampleTaskBean sampleTask;

    private String areaCode;

    private ArrayList<Integer> mAddTypes;

    /**
     * This mirrors the "<tag>"-separated LAST_AREA_PICK preference and is compared against it in
     * onResume.
     */
    private String lastAreaPick = "";

    private SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(HouseApplication.getHouseApplicationContext());

    /**
     * reload resets this to 0 together with loadStage.
     */
    private int currentPage;

    private int loadStage;

    /**
     * Called from JavaScript, so this runs off the UI thread. Each branch therefore switches to
     * the main thread before the result callbacks show toasts. Type 0/1 are houses, 2 roads, 3
     * bridges and 7 water pipes. Any other type sends no request and gives no feedback.
     */
    @JavascriptInterface
    public void resumeDelete(String bh, int type) {
        LogUtil.d(TAG, "恢复删除的调查记录：resumeDelete");
        HashMap param = new HashMap<>();
        param.put("bh", bh);

        if (type == 0 || type == 1) {
            // HouseUrlManager.OFFLINE picks the local repository instead of the network one. The
            // same choice is made for every object type below.
            IHouseRepository repository = HouseUrlManager.OFFLINE ? new HouseOfflineRepository() : new HouseRepository();
            // Type 1 sends build type "0130" and type 0 sends "0110". The same house repository
            // handles both.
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
     * A null result counts as failure and shows "请重试" instead of a server message. On success, the
     * untyped RefreshListEven lets lists and the map reload.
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
        LogUtil.d(TAG, "刷新图层：onRefreshMapEven");
        LogUtil.e(even.type);

        // Sample events refresh lists only, never map layers.
        if (even == null || even.type == ObjectType.SAMPLE) {
            return;
        }
        // The keyboard is hidden first, since this often follows a form or search input on the
        // page.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }

        // These are the layer ids the page's refresh() expects. 1005 and 1006 are refreshed for
        // both roads and bridges. Any other type sends an empty list, e.g.
        // "javascript:refresh([]);".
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
        // Gson turns the list into a JS array literal. For ROAD the call becomes
        // refresh(["1001","1002","1005","1006"]).
        String typesJson = gson.toJson(typeIds);
        webView.loadUrl("javascript:refresh(" + typesJson + ");");
    }

    @Override
    public void onDestroy() {
        // super.onDestroy is guarded so that EventBus unregistration and the "back" post still
        // happen if it throws.
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            // This posts the plain string "back" to any String subscriber when the map closes.
            EventBus.getDefault().post("back");
            // The task area coordinates are kept while the add types include 7. When mAddTypes is
            // null they are left untouched too.
            if (mAddTypes != null && !mAddTypes.contains(7)) {
                TaskUtil.taskCoor = "";
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from request 1003 or 1004 with RESULT_OK refreshes everything. Result code
        // 3001 instead reloads the associated houses from page 1 using the last queryJson.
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
     * The JavaScript entry carries no address, so EXTRA_WEB_ADDRESS is never set on this path.
     */
    @JavascriptInterface
    public void backHouseForm(String fwlb, String houseJson, String coor, double area) {
        backHouseForm(fwlb, null, houseJson, coor, area);
    }

    /**
     * The chosen house is returned to the caller through setResult, and then the map closes. If bh
     * is not in webBeanMap the page stays open and nothing is returned. If houseJson fails to
     * parse, the result is still sent with coordinates and area but without EXTRA_APPEAR_DETAIL.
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
            String.valueOf(houseObject.get("fwlb"));

            WebCommonBean houseBean = webBeanMap.get(bh);
            if (houseBean == null || houseBean.getObject() == null) {
                ToastUtil.shortToast(this, "该房屋已被删除，无法进行调查编辑");
                return;
            }

            HouseInfoBean houseInfoBean = (HouseInfoBean) houseBean.getObject();
            Serializable info = houseInfoBean;

            // In country forms a clicked bh can belong to an attached house inside the real
            // record. The matching fzyfList entry is sent in that case. With no match, the whole
            // HouseInfoBean is sent.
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

        // This runs only once lastAreaPick is non-empty and the stored LAST_AREA_PICK has changed
        // since. Assigning the stored value first stops the refresh from repeating on the next
        // resume.
        if (StringUtil.isNotNull(lastAreaPick) && !StringUtil.isTwoStringEqual(lastAreaPick, sharedPreferencesUtil.getString("LAST_AREA_PICK", ""))) {
            lastAreaPick = sharedPreferencesUtil.getString("LAST_AREA_PICK", "");
            refreshMapParam();
        }
    }

    @SuppressLint("CheckResult")
    protected void refreshMapParam() {
        String s = lastAreaPick;
        // The pick is "<tag>"-separated, and the fourth part is the area code. For example
        // "a<tag>b<tag>c<tag>X" gives "X". Fewer than four parts close the map with a toast.
        String[] s1 = s.split("<tag>");
        if (s1.length <4) {
            killYouself();
            return;
        }
        String xzqdmValue = s1[3];
        WebDictRepository webDictRepository = new WebDictRepository();
        webDictRepository.getAreaCoor(xzqdmValue)
                .subscribe(result -> onAreaCoorResult(xzqdmValue, result), e -> onAreaCoorError(e));
    }

    private void onAreaCoorResult(String xzqdmValue, ApiResult result) throws Exception {
        String coor = "";
        // A failed or empty lookup still applies the area, with coor as "".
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
        }

        RealmList<Organization> organizationRealmList = LoginManager.getInstance().getCurrentUser().getOrganizations();
        String unitXzqdmValue = "";
        if (organizationRealmList != null && organizationRealmList.size() > 0) {
            Organization firstOrganization = organizationRealmList.get(0);
            unitXzqdmValue = firstOrganization.getUnitGbSysCode();
        }

        // The area dictionary is saved only when the picked code differs from the first six
        // characters of the first organization's unit code. It is also saved when that unit code
        // is missing or shorter than six characters. For a unit code "123456789", the comparison
        // is against "123456".
        if (StringUtil.isNull(unitXzqdmValue) || unitXzqdmValue.length() < 6 || !StringUtil.isTwoStringEqual(area.getValue(), unitXzqdmValue.substring(0, 6))){
            dictRepository.saveAreaDicFromAreaId(area).subscribe(saved -> onAreaDicSaved(saved), Throwable::printStackTrace);
        }

        new WebDictRepository();

        // Only these roles update the map environment. For any other user, reload is never reached
        // and the map keeps its old area.
        if (UserConstant.isAdmin || UserConstant.isDanger_Admin || UserConstant.isDistrict
                || UserConstant.isDanger_District || UserConstant.isOrdinary || UserConstant.isDanger_Ordinary) {
            new WebLayerRepository().updateEnvironment(area.getValue(), this)
                    .subscribe(result -> onEnvironmentResult(area, coor, result), e -> onEnvironmentError(e));
        }

    }

    /**
     * The data is a JSON string that needs the keys "province", "city" and "zoneInfo". These
     * global map settings change before reload, so the page reloads with the new URLs.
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
     * The toast uses the application context because the activity is already finishing.
     */
    protected void killYouself() {
        finish();
        ToastUtil.longToast(getApplicationContext(), "获取任务范围失败，请重新选择");
    }

    /**
     * mFilterParams must already exist here. The area code is quoted, e.g. "'X'", as the filter
     * expects. Paging restarts at page 0, load stage 1, before loadData.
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
     * sampleTask must be loaded first. History is always fetched with the bridge object type.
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
        // The request is tracked in compositeDisposable together with the activity's other
        // subscriptions.
        compositeDisposable.add(subscriber);
    }

    private void onSampleHisResult(ApiResult result) throws Exception {
        if (result != null && result.isSuccess()) {
            CheckResultDialog.showTipDialog(this, (List) result.getData());
        } else {
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取核查信息失败:" + (result == null ? "请重试" : result.getMessage()));
        }
        // The progress dialog is dismissed on both success and failure, after the dialog or toast.
        if (ProgressDialogUtil.isShowing()) ProgressDialogUtil.dismissProgressDialog();
    }

    private static void onSampleHisError(Throwable e) throws Exception {
        e.printStackTrace();
        if (ProgressDialogUtil.isShowing()) ProgressDialogUtil.dismissProgressDialog();
        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取核查信息失败");
    }

    private void resetWebView() {
        webView.loadUrl("javascript:reset();");
    }

    /**
     * This is a no-op callback that discards the evaluateJavascript result.
     */
    private static void onJsResult(String s) {

    }

    /**
     * This is a no-op consumer. Only a failed dictionary save is logged.
     */
    private static void onAreaDicSaved(String s) throws Exception {

    }

    private static void onSaveCompleted(String s) throws Exception {

    }

    private static void onJsEvaluated(String s) {

    }

    private static void onDialogConfirm(DialogInterface dialog, int which) {

    }

    @JavascriptInterface
    public void recall(int index, String data) {
    }

}
