package com.ixderio.agmobile.house.webmap.view;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import com.ixderio.agmobile.common.lib.log.LogUtil;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.bridge.moudle.BridgeDetailBean;
import com.ixderio.agmobile.house.bridge.moudle.BridgeInfoBean;
import com.ixderio.agmobile.house.bridge.util.BridgeMapChangeManage;
import com.ixderio.agmobile.house.road.moudle.RoadInfoDetail;
import com.ixderio.agmobile.house.road.moudle.RoadRealBean;
import com.ixderio.agmobile.house.road.util.RoadMapChangeManage;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseDetailBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseInfoBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.RefreshListEven;
import com.ixderio.agmobile.house.uploadfacility.source.HouseOfflineRepository;
import com.ixderio.agmobile.house.uploadfacility.source.HouseRepository;
import com.ixderio.agmobile.house.uploadfacility.source.IHouseRepository;
import com.ixderio.agmobile.house.uploadfacility.util.HouseMapChangeManage;
import com.ixderio.agmobile.house.uploadfacility.util.MyUploadLayerRefreshManager;
import com.ixderio.agmobile.house.waterpipe.moudle.WatPipeDetailInfoBean;
import com.ixderio.agmobile.house.waterpipe.moudle.WatPipeInfoBean;
import com.ixderio.agmobile.house.waterpipe.util.WaterPipeChangeManager;
import com.ixderio.agmobile.house.webmap.moudle.WebCommonBean;
import com.ixderio.agmobile.house.webmap.moudle.WebHouseSplitBean;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.util.GeodesicUtils;
import com.ixderio.common.common.util.MapUtil;
import com.ixderio.common.dict.AgDictRepository;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the H5 map page and exposes JavaScript bridge methods that open house forms or merge a
 * drawn house into an existing record. It also turns feature details into the content the page
 * shows.
 */
public class MainMapWebMapActivity extends BaseMapWebActivity {

    private ArrayList<Integer> mAddTypes;

    private String mTaskId;

    private String TAG = MainMapWebMapActivity.class.getSimpleName();

    // 按编号缓存的要素详情
    private Map<String, WebCommonBean> webBeanMap = new HashMap<>();

    // 当前要素类型：1=房屋，2=道路，3=桥梁，4=供水管线
    private int layerType = 0;

    // 样本数据编辑模式的标识
    private boolean sampleMode = false;

    AgDictRepository dictRepository = new AgDictRepository();

    /**
     * 将房屋、道路、桥梁、供水管线的详情统一格式化为H5页使用的内容
     */
    private WebCommonBean formatForWeb(WebCommonBean realData) {
        LogUtil.d(TAG, "格式化h5页使用的内容信息：fomatQueryToWeb:");
        if (realData.isSuccess()) {
            WebCommonBean webQuery = new WebCommonBean<>();
            webQuery.setSuccess(realData.isSuccess());
            webQuery.setMessage(realData.getMessage());
            webQuery.setHis(realData.isHis());
            Map map = null;
            // layerType has to be set before this runs, because the cast in each branch depends on
            // it. An unmatched value (0 included) leaves map null, so the result carries null
            // content.
            switch (layerType) {
                case 1:
                    HouseDetailBean houseDetailBean = ((HouseInfoBean) realData.getObject()).getReal();
                    if (houseDetailBean != null) {
                        // 去掉数值字段的小数部分
                        if (houseDetailBean.getCs() != null) {
                            // This truncates rather than rounds: "3.7" becomes "3". Only the text
                            // before the first "." is kept, and a value without "." is left
                            // unchanged. The same rule applies to dscs, dxcs and households.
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
                        // The break leaves map null, so the content merge below is skipped. The
                        // result then has success false and null content.
                        webQuery.setSuccess(false);
                        webQuery.setMessage("获取房屋详情失败:该条房屋记录已被删除");
                        break;
                    }
                    map.put("isHis", realData.isHis());
                    try {
                        String fwlb = String.valueOf(map.get("fwlb"));
                        String houseType = String.valueOf(map.get("houseType"));
                        String fwlx = String.valueOf(map.get("fwlx"));
                        // Choice of HouseMapChangeManage variant. When fwlb is "0130": houseType
                        // "2" gives 5, otherwise fwlx "2", "3" or "4" gives 3, 4 or 6, and
                        // anything else gives 2. When fwlb is "0120" the variant is 1, and any
                        // other fwlb gives 0. A missing key becomes the text "null", which matches
                        // none of these.
                        map = HouseMapChangeManage.getInstant(this,
                                StringUtil.isTwoStringEqual(fwlb, "0130") ? (StringUtil.isTwoStringEqual(houseType, "2") ? 5 : (StringUtil.isTwoStringEqual(fwlx, "2") ? 3 : (StringUtil.isTwoStringEqual(fwlx, "3") ? 4 : (StringUtil.isTwoStringEqual(fwlx, "4") ? 6 : 2))))
                                        : (StringUtil.isTwoStringEqual(fwlb, "0120") ? 1 : 0), map).fomatData(map);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If the first attempt throws for any reason, formatting is retried with
                        // variant 1 on the same map.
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
            // The realData content is copied in after formatting, so its keys overwrite formatted
            // keys with the same name.
            if (realData.getContent() != null && map != null) {
                for (Map.Entry entry : (Set<Map.Entry>) realData.getContent().entrySet()) {
                    map.put(entry.getKey(), entry.getValue());
                }
            }
            webQuery.setContent(map);
            return webQuery;
        } else {
            // Failed results go back unchanged and are not formatted.
            return realData;
        }
    }

    private void addRegionLabel(Map<String, Object> map){
        try {
            String pr = (String) map.get("province");
            String ci = (String) map.get("city");
            String dm = (String) map.get("xzqdm");
            String tn = (String) map.get("town");
            // The label joins province, city, xzqdm and town, in that order. Any exception, such
            // as a value that is not a String, leaves xzqh unset and does not reach the caller.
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
        LogUtil.d(TAG, "带保存的跳转房屋表单：jumpHouseFormWithSave:" + content + "--" + areas + "--" + coors + "--" + bh);
        showProgressDialog();
        IHouseRepository houseRepository = HouseUrlManager.OFFLINE ? new HouseOfflineRepository() : new HouseRepository();
        // formatForWeb switches on layerType, so this entry point sets it to house (1).
        layerType = 1;
        Disposable disposable = houseRepository.getHouseDetail(isHis, bh)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiRe -> onHouseDetailResult(bh, content, coors, areas, apiRe),
                        throwable -> onHouseDetailError(bh, content, coors, areas, throwable));
        // The subscription is only tracked when compositeDisposable exists.
        if (compositeDisposable != null) {
            compositeDisposable.add(disposable);
        }
    }

    private void onHouseDetailResult(String bh, String content, String coors, double areas, ApiResult apiRe) throws Exception {
        dismissProgressDialog();
        if (apiRe.isSuccess()) {
            HouseInfoBean infoBean = (HouseInfoBean) apiRe.getData();
            // A sampled house (samp == 1) blocks the merge. The check is skipped in sample mode
            // and when the response fails.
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
        // Every outcome other than the samp block goes on to the merge, including a failed
        // response.
        mergeWithSave(bh, content, coors, areas);
    }

    private void onHouseDetailError(String bh, String content, String coors, double areas, Throwable throwable) throws Exception {
        dismissProgressDialog();
        // A failed detail lookup does not stop the merge.
        mergeWithSave(bh, content, coors, areas);
        throwable.printStackTrace();
    }

    private void mergeWithSave(String bh, String content, String coors, double areas) {
        try {
            // The area computed from coordinates takes priority. The page's areas value is used
            // only when the computed area is exactly 0.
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

            String taskType = String.valueOf(json.optString("fwbh"));
            String houseType = String.valueOf(json.optString("fwlb"));
            // The lookup uses the record number from the content JSON, not the bh argument. If the
            // entry is missing, the merge is abandoned and the web view is reset.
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
            // A prompt can only appear when the record's status is nonzero and exactly one add
            // type is configured. In every other case the merge is saved straight away.
            if (houseInfoBean.getReal().getStatus() != 0 && mAddTypes != null && mAddTypes.size() == 1) {
                Integer type = mAddTypes.get(0);
                boolean chengzbz = StringUtil.isTwoStringEqual(houseType, "0130");
                // Add type 1 matches fwlb "0130", and add type 0 matches any other fwlb.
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
     * This is also called directly with a null dialog and 0 when no confirmation is needed.
     * childFlag is always 0 here.
     */
    private void mergeAfterConfirm(String bh, String coors, double acreage, String rbh, HouseInfoBean houseInfoBean, String taskType, String houseType, String bhh, DialogInterface dialog, int which) {
        saveHouseMerge(bh, 0, coors, acreage, rbh, houseInfoBean.getReal().getStatus(), taskType, houseType, bhh);
    }

    private void onMergeCancel(DialogInterface dialog, int which) {
        resetWebView();
    }

    /**
     * rbh is the bh passed in by the page, and rbh2 is the record number from the content JSON.
     * houseMerge takes rbh2 first.
     */
    private void saveHouseMerge(String rbh, int childFlag, String coors, double areasCalc, String rbh2, int stutas, String taskType, String houseType, String bhh){
        LogUtil.d(TAG, "房屋保存合并信息：saveMerge:");
        IHouseRepository houseRepository = HouseUrlManager.OFFLINE ? new HouseOfflineRepository() : new HouseRepository();
        showProgressDialog();
        Disposable disposable2 = houseRepository.houseMerge(this, rbh2, stutas, rbh, childFlag, areasCalc, coors, mTaskId, taskType, houseType,bhh)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiResult -> onMergeResult(apiResult), throwable -> onMergeError(throwable));
        compositeDisposable.add(disposable2);
    }

    /**
     * The web view is reset on both success and failure. The list refresh event is posted only on
     * success.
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

    @JavascriptInterface
    public void jumpHouseForm(boolean isNew, String houseType, String content, String coors, double areas) {
        showProgressDialog();
        jumpHouseForm( isNew,  houseType, null, content,coors, areas, null);
    }

    /**
     * When isNew is true, this creates a record and returns without opening a form. Otherwise it
     * opens the form for a house whose detail is already cached in webBeanMap.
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
                // Offline-only parameters: the coordinates serve as both coor and defaultCoor.
                // houseType "1" is added only when fwlb is "0130".
                params.put("tjfs", "3");
                params.put("coor", coors);
                params.put("defaultCoor", coors);
                params.put("taskId", mTaskId);
                params.put("fwlb", houseType);
                if (StringUtil.isTwoStringEqual("0130", houseType)){
                    params.put("houseType", "1");
                }
                // Only the offline observable is moved to the main thread here. The online one is
                // subscribed as the repository returns it.
                observable = new HouseOfflineRepository().submitHouse(params, null, false, false, 3).observeOn(AndroidSchedulers.mainThread());
            }else{
                observable = new HouseRepository().addNewHouseWithoutProperty(coors, coors, mTaskId, String.valueOf(areasCalc), "", "", houseType);
            }
            Disposable disposableAddHouse = observable.subscribe(new Consumer<ApiResult<String>>() {
                @Override
                public void accept(ApiResult<String> apiResult) throws Exception {
                    if (apiResult != null && apiResult.isSuccess()) {
                        if (HouseUrlManager.OFFLINE){
                            String bh = apiResult.getData();
                            // Records created offline are registered under their new bh so the
                            // upload layer can show them.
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
            // The houseType from the page takes priority. fwlb from the content only fills it when
            // StringUtil.isNull holds.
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
                intent.putExtra("EXTRA_FORM_STATE", 3);
            }
            try {
                // A missing sampletaskid makes json.get throw. The catch below then marks the data
                // non-editable even outside sample mode. The match is a substring test against
                // mTaskId.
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

}
