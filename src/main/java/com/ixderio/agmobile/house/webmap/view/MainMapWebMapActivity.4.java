package com.ixderio.agmobile.house.webmap.view;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.webkit.JavascriptInterface;
import com.ixderio.agmobile.common.lib.log.LogUtil;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.house.bridge.moudle.BridgeInfoBean;
import com.ixderio.agmobile.house.bridge.source.BridgeOfflineRepository;
import com.ixderio.agmobile.house.bridge.source.BridgeRepository;
import com.ixderio.agmobile.house.road.moudle.RoadInfoDetail;
import com.ixderio.agmobile.house.road.source.RoadOfflineRepository;
import com.ixderio.agmobile.house.road.source.RoadRepository;
import com.ixderio.agmobile.house.sample.model.SampleTaskBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.RefreshListEven;
import com.ixderio.agmobile.house.uploadfacility.util.MyUploadLayerRefreshManager;
import com.ixderio.agmobile.house.utils.DeleteTipDialog;
import com.ixderio.agmobile.house.utils.GsonUtils;
import com.ixderio.agmobile.house.waterpipe.moudle.WatPipeInfoBean;
import com.ixderio.agmobile.house.waterpipe.source.WatPipeOfflineRepository;
import com.ixderio.agmobile.house.waterpipe.source.WatPipeRepository;
import com.ixderio.agmobile.house.webmap.moudle.WebCommonBean;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.model.ObjectType;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.util.MapUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Web map screen that exposes delete actions for road, bridge and water-pipe features to the
 * page's JavaScript. Each action has two flows, chosen by HouseUrlManager.IS_COUNTRY_FORM: a plain
 * confirm that calls the QG delete, or a reason dialog that calls the full delete.
 * HouseUrlManager.OFFLINE picks the offline or online repository.
 */
public class MainMapWebMapActivity extends BaseMapWebActivity {

     private SampleTaskBean sampleTask;

    private String TAG = MainMapWebMapActivity.class.getSimpleName();


    /**
     * Beans are keyed by bh. The reason-based delete paths cast the stored object to the concrete
     * type for that layer. A bh that was never stored, or an object of another type, throws inside
     * the try and only shows the failure toast.
     */
    private Map<String, WebCommonBean> webBeanMap = new HashMap<>();


    /**
     * sendQueryResults only sends once currentIndex has reached totalCount; every earlier call
     * just increments currentIndex. For example, with totalCount 2 and currentIndex 0, the first
     * two calls raise currentIndex to 1 and then 2, and only the third call sends.
     */
    private int totalCount,currentIndex;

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


        // JavascriptInterface methods are called on the WebView's bridge thread, not the UI
        // thread, so the dialog has to be posted to the UI thread.
        runOnUiThread(()->{
            confirmDeleteRoad(json, coor);
        });
    }

    private void confirmDeleteRoad(final String json, final String coor) {
        if (HouseUrlManager.IS_COUNTRY_FORM) {
            DialogUtil.MessageBox(MainMapWebMapActivity.this, "提示", "删除后不可恢复，是否确认删除？", new DialogInterface.OnClickListener() {
                        // CheckResult is suppressed because the Disposable returned by subscribe
                        // is not kept, so the request is not cancelled when the screen closes.
                        @Override
                        @SuppressLint("CheckResult")
                        public void onClick(DialogInterface dialog, int which) {
                            // The web view is reset before the JSON is parsed, so it is reset even
                            // when parsing fails.
                            resetWebView();
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                // get throws if "bh" is absent. A numeric bh is turned into its
                                // decimal text, which is the form used as the map key and sent to
                                // the repository.
                                final String bh = String.valueOf(jsonObject.get("bh"));
                                // If "status" is missing, opt returns null and toString throws. A
                                // non-integer value makes Integer.valueOf throw. Both cases land
                                // in the catch below and show the failure toast.
                                int status = Integer.valueOf(jsonObject.opt("status").toString());
                                Observable<ApiResult> roadDeleteObservable;
                                if (HouseUrlManager.OFFLINE) {
                                    roadDeleteObservable = new RoadOfflineRepository().deleteRoadQG(bh, status, "1");
                                } else {
                                    roadDeleteObservable = new RoadRepository().deleteRoadQG(bh, status, "1");
                                }
                                // Results are delivered on the main thread because the handlers
                                // show toasts and call setResult.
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
                            // The road QG delete passes 2 to removeUploadBh, the bridge paths pass
                            // 3, and the water-pipe paths make no removeUploadBh call at all.
                            MyUploadLayerRefreshManager.getInstance().removeUploadBh(bh, 2);
                            EventBus.getDefault().post(new RefreshListEven());
                            // Result code 1 tells the calling screen that a deletion succeeded.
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
                        // Choosing the negative button performs no action.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
        }else {
            // In this flow the delete only starts from the dialog's callback, which supplies the
            // chosen reason and an optional free-text reason.
            DeleteTipDialog.showTipDialog(MainMapWebMapActivity.this, "dlscyy", (reason, otherReason) -> doDeleteRoad(json,coor,reason,otherReason));
        }
    }

    private void doDeleteRoad(String json,String coor,String reason,String otherReason) {
        resetWebView();
        try {
            JSONObject jsonObject = new JSONObject(json);
            int status = Integer.valueOf(jsonObject.opt("status").toString());
            final String bh = String.valueOf(jsonObject.get("bh"));
            // This needs the bean for this bh to have been stored in webBeanMap earlier. Otherwise
            // get returns null and the call throws.
            RoadInfoDetail roadInfoDetail = (RoadInfoDetail) webBeanMap.get(bh).getObject();
            Observable<ApiResult<String>> update;
            if (HouseUrlManager.OFFLINE) {
                Map<String, String> params = new HashMap<String, String>();
                Map<String, Object> files = new HashMap<String, Object>();
                Map<String, String> pointRoadfacility = new HashMap<String, String>();

                // In offline mode the whole record is sent along with the coordinates and
                // geometry, not just the bh.
                Map<String, String> temp = MapUtil.objectToMap2(roadInfoDetail.getReal(), false);
                Map<String, String> rfs = MapUtil.objectToMap2(roadInfoDetail.getRfs(), false);

                params.put("coor", coor);

                params.put("geom", jsonObject.get("geom").toString());
                // Order matters here. The fields from getReal are added after coor and geom and
                // replace them if they use the same keys. scyy and qtscyy come next and win over
                // getReal. The rfs fields go in last and override everything before them.
                params.putAll(temp);
                params.put("scyy", reason);
                params.put("qtscyy", otherReason);

                if (rfs != null) {
                    params.putAll(rfs);
                }
                // The section and facility lists are sent as JSON only when they are non-empty. A
                // null or empty list leaves the key out entirely.
                if (roadInfoDetail.getRoadSectionList() != null && roadInfoDetail.getRoadSectionList().size() > 0) {
                    params.put("roadSectionList", GsonUtils.getJson(roadInfoDetail.getRoadSectionList()));
                }

                if (roadInfoDetail.getRoadFacilityList() != null && roadInfoDetail.getRoadFacilityList().size() > 0) {
                    params.put("roadFacilityList", GsonUtils.getJson(roadInfoDetail.getRoadFacilityList()));
                }
                update = new RoadOfflineRepository().deleteRoad(params);
            } else {
                // In online mode only the id, status and the two reasons are sent.
                update = new RoadRepository().deleteRoad(bh, status, reason, otherReason);
            }
            update.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResult<String>>() {
                @Override
                public void accept(ApiResult<String> result) throws Exception {
                    if(result!=null&&result.isSuccess()){
                        ToastUtil.shortToast(MainMapWebMapActivity.this, "删除成功");
                        MyUploadLayerRefreshManager.getInstance().removeUploadBh(bh, 2);
                        // This flow tags the refresh event with ObjectType.ROAD, while the QG flow
                        // posts an untyped RefreshListEven.
                        EventBus.getDefault().post(new RefreshListEven(ObjectType.ROAD));
                        setResult(1);
                    }else {
                        // Unlike the other failure branches, this one does not show the server
                        // message.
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
                                Observable<ApiResult> deleteObserval;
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
     * Bridge deletion sends no status field, unlike road deletion.
     */
    private void doDeleteBridge(String json,String coor,String reason,String otherReason) {
        resetWebView();
        try {
            JSONObject jsonObject = new JSONObject(json);
            final String bh = String.valueOf(jsonObject.get("bh"));
            BridgeInfoBean bridgeInfoBean = (BridgeInfoBean) webBeanMap.get(bh).getObject();
            Observable<ApiResult<String>> update;
            if (HouseUrlManager.OFFLINE) {

                Map<String, String> params = new HashMap<String, String>();
                Map<String, Object> files = new HashMap<String, Object>();
                Map<String, String> temp = MapUtil.objectToMap2(bridgeInfoBean.getReal(), false);

                params.put("coor", coor);
                params.put("geom", jsonObject.get("geom").toString());
                params.put("scyy", reason);
                params.put("qtscyy", otherReason);
                // Unlike the road path, the getReal fields are added after scyy and qtscyy, so a
                // same-named field in the record replaces the reason chosen in the dialog.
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
                                Observable<ApiResult> deleteObserval;
                                if (HouseUrlManager.OFFLINE) {
                                    // In offline mode the third argument is always "". In online
                                    // mode it is the sample task id, or "" when no task is set.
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

                    // Water-pipe success only posts the typed refresh event and sets the result;
                    // no upload bh is removed.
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
            // In this flow the water pipe is deleted after a plain confirmation, with no reason
            // dialog and no resetWebView call.
            DialogUtil.MessageBox(MainMapWebMapActivity.this, "提示", "是否删除选中项？", new DialogInterface.OnClickListener() {
                        @Override
                        @SuppressLint("CheckResult")
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                // The id is read from the "bh" key and is also used as the
                                // webBeanMap key.
                                String gid = String.valueOf(jsonObject.get("bh"));
                                WatPipeInfoBean waterPipeInfo = (WatPipeInfoBean) webBeanMap.get(gid).getObject();
                                Observable<ApiResult<String>> deleteObserval;
                                if (HouseUrlManager.OFFLINE) {

                                    Map<String, String> params = new HashMap<String, String>();
                                    Map<String, Object> files = new HashMap<String, Object>();
                                    Map<String, String> temp = MapUtil.objectToMap2(waterPipeInfo.getReal(), false);

                                    params.put("coor", coor);
                                    params.put("geom", jsonObject.get("geom").toString());
                                    // The getReal fields are added after coor and geom and replace
                                    // them if the keys collide.
                                    params.putAll(temp);

                                    deleteObserval = new WatPipeOfflineRepository().deleteWaterPipe(params);
                                } else {
                                    // Online deletion sends only the id.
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
        // This is the gate for the counter. Calls made while currentIndex is still below
        // totalCount only count up and send nothing.
        if (currentIndex < totalCount) {
            currentIndex++;
            return;
        }
        List<WebCommonBean> result = new ArrayList<>();
        // webBeanMap is a HashMap, so the order of the list passed to getResults is unspecified
        // and can differ from the order the beans were added.
        for (Map.Entry<String, WebCommonBean> entry : webBeanMap.entrySet()) {
            WebCommonBean newBean = prepareBean(entry.getValue());
            result.add(newBean);
        }

        //序列化处理null数据
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();

        String resultJson = gson.toJson(result);
        LogUtil.d("web_page","完成查询，传递参数给h5："+resultJson);
        if (webView!=null) {
            // The JSON is placed directly into the script as a literal, so getResults receives an
            // array object rather than a string. If webView is null the results are dropped.
            webView.loadUrl("javascript:getResults(" + resultJson + ");");
        }
    }
}
