package com.ixderio.agmobile.house.webmap.view;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import com.ixderio.agmobile.common.lib.location.DetailAddress;
import com.ixderio.agmobile.common.lib.log.LogUtil;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.bridge.moudle.BridgeInfoBean;
import com.ixderio.agmobile.house.bridge.source.BridgeOfflineRepository;
import com.ixderio.agmobile.house.bridge.source.BridgeRepository;
import com.ixderio.agmobile.house.bridge.source.IBridgeRepository;
import com.ixderio.agmobile.house.road.moudle.MergeParams;
import com.ixderio.agmobile.house.road.moudle.RoadInfoDetail;
import com.ixderio.agmobile.house.road.source.RoadOfflineRepository;
import com.ixderio.agmobile.house.road.source.RoadRepository;
import com.ixderio.agmobile.house.uploadfacility.moudle.RefreshListEven;
import com.ixderio.agmobile.house.waterpipe.moudle.WatPipeInfoBean;
import com.ixderio.agmobile.house.waterpipe.source.IWatPipeRepository;
import com.ixderio.agmobile.house.webmap.moudle.WebCommonBean;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.model.ObjectType;
import com.ixderio.common.common.util.GeodesicUtils;
import com.ixderio.common.common.util.IntentLike;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MainMapWebMapActivity extends BaseMapWebActivity {

    /**
     * Sent as EXTRA_TASKID and with merges, and matched against sampletaskid in sample mode.
     */
    private String mTaskId;

    private String TAG = MainMapWebMapActivity.class.getSimpleName();

    /**
     * Entries are looked up by their bh. getObject is cast to the water pipe, bridge or road bean
     * depending on the caller.
     */
    private Map<String, WebCommonBean> webBeanMap = new HashMap<>();
    //是否为抽样模式
    private boolean sampleMode = false;

    /**
     * 管线组合
     */
    private void mergeWaterPipe(MergeParams mergeParams,IWatPipeRepository repository) {
        try {
            // If bh has no entry in webBeanMap, or the entry holds another bean type, the
            // exception is caught below. The dialog is then dismissed and the error toast shown.
            WatPipeInfoBean infoBean = (WatPipeInfoBean) webBeanMap.get(mergeParams.getBh()).getObject();
            Gson gson = new Gson();
            HashMap<String, String> params = new HashMap<>();
            params.put("bh", mergeParams.getBh());
            params.put("status", String.valueOf(mergeParams.getStatus()));
            params.put("gxcd", String.valueOf(mergeParams.getLength()));
            params.put("deleteList", gson.toJson(mergeParams.getDeleteList()));
            params.put("coor", mergeParams.getCoorStr());
            // The merged coordinates are sent as both the current and the default coordinates.
            params.put("defaultCoor", mergeParams.getCoorStr());
            params.put("gxlx", infoBean.getReal().getGxlx());
            params.put("province", infoBean.getReal().getProvince());
            params.put("city", infoBean.getReal().getCity());
            params.put("xzqdm", infoBean.getReal().getXzqdm());
            params.put("isAdd", String.valueOf(infoBean.getReal().getIsAdd()));
            params.put("gxgs", String.valueOf(infoBean.getReal().getGxgs()));
            params.put("dcgxcd", String.valueOf(infoBean.getReal().getDcgxcd()));
            params.put("wgjc", String.valueOf(infoBean.getReal().getWgjc()));
            // These three are only sent when present, because String.valueOf(null) would send the
            // text "null".
            if (infoBean.getReal().getGj() != null) {
                params.put("gj", String.valueOf(infoBean.getReal().getGj()));
            }
            if (infoBean.getReal().getDmccc() != null) {
                params.put("dmccc", String.valueOf(infoBean.getReal().getDmccc()));
            }
            if (infoBean.getReal().getDmcck() != null) {
                params.put("dmcck", String.valueOf(infoBean.getReal().getDmcck()));
            }

            // Offline mode submits with type 3 and online mode with type 2. The bridge and road
            // submits use the same mapping.
            int type = HouseUrlManager.OFFLINE ? 3 : 2;
            Disposable disposable = repository.mergeWaterPipe(type, mTaskId, params, null).subscribe(apiResult -> onMergeResult(apiResult), throwable -> onMergeError(throwable));
            compositeDisposable.add(disposable);
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
            ToastUtil.longToast(MainMapWebMapActivity.this, "管线组合出错");
        }
    }

    /**
     * Closes the dialog first, then shows the server message when there is one and the generic
     * error otherwise.
     */
    private void onMergeResult(ApiResult res) throws Exception {
        dismissProgressDialog();
        if (res.isSuccess()) {
            ToastUtil.longToast(MainMapWebMapActivity.this, "管线组合成功");
            EventBus.getDefault().post(new RefreshListEven(ObjectType.ROAD));
        } else {
            if (StringUtil.isNotNull(res.getMessage())) {
                ToastUtil.longToast(MainMapWebMapActivity.this, "管线组合出错:" + res.getMessage());
            } else {
                ToastUtil.longToast(MainMapWebMapActivity.this, "管线组合出错");
            }
        }
    }

    /**
     * Any failure in the merge request ends here, so the dialog is always closed.
     */
    private void onMergeError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        ToastUtil.longToast(MainMapWebMapActivity.this, "管线组合出错");
        dismissProgressDialog();
    }

    @JavascriptInterface
    public void jumpBridgeEdit(String coor, String bridgePropertyJsonStr) {
        LogUtil.d(TAG, "图属分离、只编辑模式：jumpBridgeEdit:" + coor + "----" + bridgePropertyJsonStr);
        try {
            JSONObject object = new JSONObject(bridgePropertyJsonStr);
            // If "bh" is absent, JSONException is thrown and caught below, so no screen opens. A
            // numeric bh becomes its decimal text.
            String bh = String.valueOf(object.get("bh"));
            Object statusObject = object.opt("status");

            Intent intent = new Intent(MainMapWebMapActivity.this, MapWebEditActivity.class);
            // The extras are put on the IntentLike holder, not on the Intent itself. The Intent
            // started below carries no extras of its own.
            IntentLike intentLike = IntentLike.getClearIntentLike();
            // If "status" is absent, the edit screen gets status "0".
            intentLike.putExtra("STATUS", statusObject != null ? statusObject.toString() : "0");
            intentLike.putExtra("EXTRA_MAP_COOR", coor);
            intentLike.putExtra("EXTRA_READONLY", false);
            intentLike.putExtra("EXTRA_ISONLYEDIT", true);
            ArrayList<Integer> alowAds = new ArrayList<>();
            // Add type 3 is the only entry in the list. The water pipe jump sends 7 instead.
            alowAds.add(Integer.valueOf(3));
            intentLike.putExtra("EXTRA_ADDTYPES", alowAds);

            intentLike.putExtra("bh", bh);
            intentLike.putExtra("EXTRA_TASKID", mTaskId);

            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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
            // Only the water pipe jump sets a map use type.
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
        LogUtil.d(TAG, "桥梁跳转到表单：jumpBridgeForm:");
        if (isAdd) {
            Gson gson = new Gson();
            HashMap<String, String> params = new HashMap<>();
            params.put("coor", coor);
            try {
                // %.2f rounds half-up to two places, e.g. 12.345 gives "12.35". It follows the
                // default locale, so the decimal separator can be a comma.
                params.put("qlzc", String.format("%.2f", bridgeWidth));
            } catch (Exception e) {
                e.printStackTrace();
            }

            IBridgeRepository repository = new BridgeRepository();
            if (HouseUrlManager.OFFLINE) {
                repository = new BridgeOfflineRepository();
            }
            // The dialog is closed by both the success and the error consumer.
            showProgressDialog();
            int submitType = HouseUrlManager.OFFLINE ? 3 : 2;
            // Results are moved to the main thread because the consumer touches the dialog and
            // shows toasts.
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
                // In edit mode the bh argument is a JSON object, not a plain id. If the "bh" key
                // is missing, this throws JSONException, which is reported as a deleted bridge.
                JSONObject object = new JSONObject(bh);
                String bridgeId = String.valueOf(object.get("bh"));
                WebCommonBean webCommonBean = webBeanMap.get(bridgeId);
                // A missing map entry and a bean without real data are both treated as deleted, so
                // the form is not opened.
                if(webCommonBean == null || webCommonBean.getObject() == null){
                    ToastUtil.shortToast(this, "该桥梁已被删除，无法进行调查编辑");
                    return;
                }
                BridgeInfoBean bridgeInfoBean = (BridgeInfoBean) webCommonBean.getObject();
                if(bridgeInfoBean == null || bridgeInfoBean.getReal() == null){
                    ToastUtil.shortToast(this, "该桥梁已被删除，无法进行调查编辑");
                    return;
                }

                Intent intent = getBridgeFormIntent(bridgeId, bridgeInfoBean, isAdd, coor, bridgeWidth);
                //处理抽样模式
                if (UserConstant.isSurvey && sampleMode && webCommonBean.getContent() != null && webCommonBean.getContent().containsKey("pPass") && StringUtil.isTwoStringEqual((String) webCommonBean.getContent().get("pPass"), "1")) {
                    intent.putExtra("EXTRA_FORM_STATE", 3);
                }
                try {
                    // A missing "sampletaskid" key throws and always lands in the catch, so
                    // EXTRA_SAMP_DATA is set to false even when sample mode is off. When the key
                    // is present, the flag is set to false only in sample mode and only when the
                    // value does not contain mTaskId.
                    String sampletaskid = String.valueOf(object.get("sampletaskid"));
                    if (sampleMode && (sampletaskid == null || !sampletaskid.contains(mTaskId))) {
                        intent.putExtra("EXTRA_SAMP_DATA", false);
                    }
                } catch (Exception e) {
                    intent.putExtra("EXTRA_SAMP_DATA", false);
                    e.printStackTrace();
                }
                // Whether the form opens as history depends on the map entry, not on the JSON from
                // the page.
                jumpToForm(intent, webCommonBean.isHis());

            } catch (JSONException e) {
                ToastUtil.shortToast(this, "该桥梁已被删除，无法进行调查编辑");
            }
        }
    }

    /**
     * Closes the dialog that was shown before the bridge submit.
     */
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

        // The dialog stays up through geocoding. It is closed by the add result handlers or at the
        // start of the edit branch.
        showProgressDialog();
        // Zip waits for both reverse geocodes and emits once per pair. The combiner returns ""
        // only because zip needs a value; opening the form is its side effect.
        Disposable disposable = Observable.zip(beginObs, endObs, (s, s2) -> jumpRoadFormAfterLocate(isAdd, roadWidth, startLoc, endLoc, roadJsonStr, coor, length, s, s2))
                .subscribe(s -> onRoadFormResult(s), throwable -> onRoadLocateError(isAdd, roadWidth, startLoc, endLoc, roadJsonStr, coor, length, throwable));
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
     * This overload is not exposed to the page. It runs once the addresses are known, or with null
     * addresses after a geocode error.
     */
    public void jumpRoadForm(boolean isAdd, String roadWidth, String startLoc, String startAddress, String endLoc, String endAddress, String roadJsonStr, String coor, double length) {
        LogUtil.d(TAG, "道路跳转到表单：jumpRoadForm:" + startAddress + endAddress);

        if (isAdd) {
            Gson gson = new Gson();
            HashMap<String, String> params = new HashMap<>();
            ArrayList<JsonObject> roadSectionList = new ArrayList<>();
            JsonObject itemJsonObject = new JsonObject();

            // Each address is only set when its geocode string is non-empty. It is parsed as
            // DetailAddress JSON.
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

            // A new road's single section always starts with sfjfhx "0".
            itemJsonObject.addProperty("sfjfhx", "0");

            try {
                // The length is divided by 1000 and rounded to two places, e.g. 2346 gives "2.35".
                // The same string goes to both dlzc and the section's sectionLength.
                double len = (double) length / 1000;
                params.put("dlzc", String.format("%.2f", len));
                itemJsonObject.addProperty("sectionLength", String.format("%.2f", len));
            } catch (Exception e) {
            }

            roadSectionList.add(itemJsonObject);
            // roadSection is a JSON array holding a single section that repeats the top-level
            // endpoints, coor and length.
            params.put("roadSection", gson.toJson(roadSectionList));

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
            // No network call is made in edit mode, so the dialog shown before geocoding is closed
            // here.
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

}
