package com.ixderio.agmobile.house.webmap.view;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.webkit.JavascriptInterface;
import com.ixderio.agmobile.common.lib.log.LogUtil;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.house.bridge.moudle.BridgeDetailBean;
import com.ixderio.agmobile.house.bridge.moudle.BridgeInfoBean;
import com.ixderio.agmobile.house.road.moudle.RoadInfoDetail;
import com.ixderio.agmobile.house.road.moudle.RoadRealBean;
import com.ixderio.agmobile.house.road.moudle.RoadSectionDetailBean;
import com.ixderio.agmobile.house.road.source.IRoadRepository;
import com.ixderio.agmobile.house.road.source.RoadOfflineRepository;
import com.ixderio.agmobile.house.road.source.RoadRepository;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseInfoBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.RefreshListEven;
import com.ixderio.agmobile.house.uploadfacility.source.HouseOfflineRepository;
import com.ixderio.agmobile.house.uploadfacility.source.HouseRepository;
import com.ixderio.agmobile.house.uploadfacility.util.MyUploadLayerRefreshManager;
import com.ixderio.agmobile.house.utils.DeleteTipDialog;
import com.ixderio.agmobile.house.waterpipe.moudle.WatPipeDetailInfoBean;
import com.ixderio.agmobile.house.waterpipe.moudle.WatPipeInfoBean;
import com.ixderio.agmobile.house.waterpipe.source.IWatPipeRepository;
import com.ixderio.agmobile.house.waterpipe.source.WatPipeOfflineRepository;
import com.ixderio.agmobile.house.waterpipe.source.WatPipeRepository;
import com.ixderio.agmobile.house.webmap.moudle.WebCommonBean;
import com.ixderio.agmobile.house.webmap.moudle.WebQueryParamBean;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.util.MapUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Map page that queries bridges, water pipes and roads for the web layer and handles house
 * deletion. Each batch's answers are collected in webBeanMap and sent back through
 * sendQueryResults.
 */
public class MainMapWebMapActivity extends BaseMapWebActivity {
    private String TAG = MainMapWebMapActivity.class.getSimpleName();
    /**
     * Holds query results keyed by bh, and is cleared at the start of each batch. A repeated bh
     * keeps only the last result. Deletion later looks up the house here by the "bh" in its JSON,
     * so it needs a result from the current batch.
     */
    private Map<String, WebCommonBean> webBeanMap = new HashMap<>();
    /**
     * Set to 4 by queryWaterPipe and to 2 by queryRoad. Nothing shown sets it for bridges.
     */
    private int layerType = 0; //2-道路，4-供水管线
    private boolean sampleMode = false;
    /**
     * Reset to the batch size each time a new list is queried.
     */
    private int totalCount;
    /**
     * Starts at 1 for every new batch.
     */
    private int currentIndex;


    /*******************  桥梁数据查询结果 *********************/

    /**
     * 处理桥梁查询结果
     *
     * @param bean
     * @param result
     * @throws Exception
     */
    private void handleBridgeResult(WebQueryParamBean bean, ApiResult result) throws Exception {
        // An offline lookup that fails is not reported as a failure. A record is built from the
        // layer's own attributes and marked successful, so the page can still open the object as
        // uninvestigated.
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
            // optInt gives 0 when "status" is absent, so a synthesized record with no status
            // counts as status 0.
            realBean.setStatus(jsonObject.optInt("status"));
            realBean.setBh(bh);
            realBean.setQlbh(qlbh);
            bridgeInfoBean.setReal(realBean);
            WebCommonBean webCommonBean = new WebCommonBean<>();
            webCommonBean.setObject(bridgeInfoBean);
            webCommonBean.setSuccess(true);
            // The history flag is true when the layer name contains "his", matched
            // case-sensitively.
            webCommonBean.setHis(bean.getLayerName().contains("his"));
            webBeanMap.put(bean.getBh(), webCommonBean);
        } else {
            BridgeInfoBean bridgeInfoBean = (BridgeInfoBean) result.getData();
            if (bridgeInfoBean != null
                    && !sampleMode) {// 非抽样模式
                BridgeDetailBean realBean = bridgeInfoBean.getReal();
                if (realBean != null) {
                    Integer samp = realBean.getSamp();
                    // A sampled object (samp == 1) is refused unless the page is in sample mode or
                    // the user may edit sampled data. The null check keeps the Integer from
                    // unboxing null.
                    if (samp != null && 1 == samp
                            && !HouseUrlManager.sampCanEditByUser()) {
                        WebCommonBean sampWebBean = new WebCommonBean();
                        sampWebBean.setSuccess(false);
                        sampWebBean.setHis(bean.getLayerName().contains("his"));
                        webBeanMap.put(bean.getBh(), sampWebBean);
                        sampWebBean.setMessage("该桥梁正在核查中");
                        // A refused object is reported at once. The return skips
                        // querySampleObject, which only the normal path reaches.
                        sendQueryResults();
                        return;
                    }
                }
            }
            if (bridgeInfoBean != null) {
                BridgeDetailBean real = bridgeInfoBean.getReal();
                if (real != null) {
                    // A non-numeric orgRank or a null real makes this block throw. The exception
                    // is only printed, so the level check is skipped and the record goes on to the
                    // status check.
                    try {
                        int dataLevel = bridgeInfoBean.getReal().getDataLevel();//数据归属
                        int userLevel = Integer.parseInt(UserConstant.orgRank);
                        // The user level is capped at 3 before comparing. For example, orgRank "5"
                        // gives 3, so data at level 2 is blocked offline, while dataLevel 0 is
                        // never blocked.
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
                    // An uninvestigated object cannot be checked by a user who only has the QC
                    // role. A user who also surveys passes.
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
            // Normal path: data, message and success flag are passed through as returned.
            WebCommonBean webCommonBean = new WebCommonBean<>();
            webCommonBean.setObject(result.getData());
            webCommonBean.setMessage(result.getMessage());
            webCommonBean.setSuccess(result.isSuccess());
            webCommonBean.setHis(bean.getLayerName().contains("his"));
            webBeanMap.put(bean.getBh(), webCommonBean);
        }
        // This is reached only when no check above refused the object. Each refusal has already
        // sent the results and returned.
        querySampleObject(bean);
    }

    /**
     * A failed request is stored as unsuccessful with the throwable's message and sent at once,
     * without querying sample objects.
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
        LogUtil.d(TAG, "查询供水管线：queryWaterPipe:" + jsonStrs);
        List<WebQueryParamBean> beans = new Gson().fromJson(jsonStrs, new TypeToken<List<WebQueryParamBean>>() {
        }.getType());
        // Gson yields null for JSON null. Either that or an empty list returns here without
        // touching the results or counters of the previous batch.
        if (beans == null || beans.size() == 0) return;
        totalCount = beans.size();
        currentIndex = 1;
        // Results of the previous batch are dropped before the new requests go out.
        webBeanMap.clear();

        this.layerType = 4;
        IWatPipeRepository repository = null;
        if (HouseUrlManager.OFFLINE) {
            repository = new WatPipeOfflineRepository();
        } else {
            repository = new WatPipeRepository();
        }

        for (WebQueryParamBean webQueryParamBean : beans) {
            // One request per item, each answered on the main thread, so the handlers update
            // webBeanMap there. Answers may arrive in any order.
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
        // Unlike bridges and roads, a failed query is not replaced by a built record here, offline
        // or not. The cast requires the data to be a WatPipeInfoBean or null.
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
        LogUtil.d(TAG, "查询道路信息：queryRoad:" + jsonStrs);
        List<WebQueryParamBean> beans = new Gson().fromJson(jsonStrs, new TypeToken<List<WebQueryParamBean>>() {
        }.getType());
        if (beans == null || beans.size() == 0) return;
        totalCount = beans.size();
        currentIndex = 1;
        webBeanMap.clear();

        this.layerType = 2;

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
        // Same fallback as for bridges, with one empty section added so the road's section list is
        // never empty.
        if (HouseUrlManager.OFFLINE && !result.isSuccess()) {
            // 离线且查询失败时，用图层属性构造一条未调查的数据
            JSONObject jsonObject = new JSONObject(bean.getJsonStr());
            String bh = jsonObject.optString("bh");
            String dlbh = jsonObject.optString("dlbh");
            String usfl = jsonObject.optString("usfl");
            RoadInfoDetail roadInfoDetail = new RoadInfoDetail();
            List<RoadSectionDetailBean> sectionList = new ArrayList<>();
            RoadRealBean realBean = new RoadRealBean();
            // This placeholder keeps the list at size one for a record that has no stored
            // sections.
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
                // A null getReal() throws inside this try and is swallowed, so the level check is
                // skipped. The null check on real below then guards the status check.
                try {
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
        LogUtil.d(TAG, "房屋图斑删除：houseDelete" + coordinate + "----" + jsonStr);
        runOnUiThread(() -> {
            confirmDelete(jsonStr, coordinate);
        });
    }

    private void confirmDelete(String jsonStr, String coordinate) {
        // Country-form mode only asks for confirmation. The other mode collects a deletion reason
        // first.
        if (HouseUrlManager.IS_COUNTRY_FORM) {
            DialogUtil.MessageBox(this, "提示", "删除后不可恢复，是否确认删除？",
                    new DialogInterface.OnClickListener() {
                        @SuppressLint("CheckResult")
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            resetWebView();
                            try {
                                JSONObject jsonObject = new JSONObject(jsonStr);
                                // get throws JSONException when "bh" or "fwlb" is missing. The
                                // catch below turns that into a "删除失败" toast.
                                String vid = String.valueOf(jsonObject.get("bh"));
                                String type = String.valueOf(jsonObject.get("fwlb"));
                                // If this bh has no result in webBeanMap, getObject throws and the
                                // same failure toast is shown.
                                WebCommonBean webCommonBean = webBeanMap.get(vid);
                                HouseInfoBean houseInfoBean = (HouseInfoBean) webCommonBean.getObject();
                                // The last argument is always "1" here.
                                Observable<ApiResult> observable = HouseUrlManager.OFFLINE ?
                                        new HouseOfflineRepository().deleteHouseQG(type, vid, "1")
                                        : new HouseRepository().deleteHouseQG(type, vid, "1");
                                observable.observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(result -> onDeleteResult(vid, result), e -> onDeleteError(e));
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.shortToast(MainMapWebMapActivity.this, "删除失败");
                            }

                        }

                        private void onDeleteResult(String bh, ApiResult apiResult) throws Exception {
                            if (apiResult != null && apiResult.isSuccess()) {
                                ToastUtil.shortToast(MainMapWebMapActivity.this, "删除成功");
                                // On success the bh is removed from the upload layer and lists are
                                // told to refresh. Result code 1 tells the calling screen
                                // something was deleted.
                                MyUploadLayerRefreshManager.getInstance().removeUploadBh(bh, 1);
                                EventBus.getDefault().post(new RefreshListEven());
                                MainMapWebMapActivity.this.setResult(1);
                            } else {
                                // A null result asks the user to retry. Otherwise the server's
                                // message is shown.
                                ToastUtil.shortToast(MainMapWebMapActivity.this, "删除失败:" + (apiResult == null ? "请重试" : apiResult.getMessage()));
                            }
                        }

                        private void onDeleteError(Throwable e) throws Exception {
                            e.printStackTrace();
                            ToastUtil.shortToast(MainMapWebMapActivity.this, "删除失败");
                        }
                    }, new DialogInterface.OnClickListener() {
                        // Cancelling only closes the dialog.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
        } else {
            // "fwscyy" is passed to the dialog as given. Its callback supplies the reason and the
            // other-reason text.
            DeleteTipDialog.showTipDialog(this, "fwscyy", (scyy, qtscyy) -> {
                        submitDelete(jsonStr, coordinate, scyy, qtscyy);
                    }
            );
        }
    }

    /**
     * Called with the reasons from the dialog. The page is reset before the request is made.
     */
    private void submitDelete(String jsonStr, String coordinate, String scyy, String qtscyy) {
        resetWebView();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String vid = String.valueOf(jsonObject.get("bh"));
            String type = String.valueOf(jsonObject.get("fwlb"));
            WebCommonBean webCommonBean = webBeanMap.get(vid);
            HouseInfoBean houseInfoBean = (HouseInfoBean) webCommonBean.getObject();
            Observable<ApiResult> observable;
            if (HouseUrlManager.OFFLINE) {
                // Offline, the whole stored object is sent as a flat map. Online, only type, bh
                // and the reasons are sent.
                Map<String, String> map = new HashMap<>();
                if (webCommonBean.isHis()) {
                    Map<String, String> hisMap = MapUtil.objectToMap2(houseInfoBean.getHis(), false);
                    // Only history records carry the tapped coordinate, under "coor".
                    hisMap.put("coor", coordinate);
                    map.putAll(hisMap);
                } else {
                    map.putAll(MapUtil.objectToMap2(houseInfoBean.getReal(), false));
                }
                // The reasons are put last, so they replace any same-named fields taken from the
                // object.
                map.put("scyy", scyy);
                map.put("qtscyy", qtscyy);
                observable = new HouseOfflineRepository().deleteHouse(map);
            } else {
                observable = new HouseRepository().deleteHouse(type, vid, scyy, qtscyy);
            }
            // The answer is handled on the main thread, and any exception is only printed with a
            // failure toast.
            observable.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(r -> onRoadDeleteResult(vid, r), e -> onRoadDeleteError(e));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.shortToast(MainMapWebMapActivity.this, "删除失败");
        }
    }
}
