package com.ixderio.agmobile.house.webmap.view;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import com.ixderio.agmobile.common.lib.location.DetailAddress;
import com.ixderio.agmobile.common.lib.log.LogUtil;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.bridge.moudle.BridgeInfoBean;
import com.ixderio.agmobile.house.bridge.view.BridgeTableActivity;
import com.ixderio.agmobile.house.road.moudle.RoadInfoDetail;
import com.ixderio.agmobile.house.road.util.RoadFacilityManager;
import com.ixderio.agmobile.house.road.view.RoadFormActivity;
import com.ixderio.agmobile.house.sample.model.SampleTaskBean;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseDetailBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseInfoBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.RefreshListEven;
import com.ixderio.agmobile.house.uploadfacility.util.SelectParamUtil;
import com.ixderio.agmobile.house.uploadfacility.view.appear.HouseTableActivity;
import com.ixderio.agmobile.house.waterpipe.moudle.WatPipeInfoBean;
import com.ixderio.agmobile.house.waterpipe.source.IWatPipeRepository;
import com.ixderio.agmobile.house.waterpipe.source.WatPipeOfflineRepository;
import com.ixderio.agmobile.house.waterpipe.source.WatPipeRepository;
import com.ixderio.agmobile.house.waterpipe.view.WatPipeTableActivity;
import com.ixderio.agmobile.house.webmap.moudle.WebCommonBean;
import com.ixderio.agmobile.house.webmap.moudle.WebHouseSplitBean;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.model.AGSelectParam;
import com.ixderio.common.common.model.ObjectType;
import com.ixderio.common.common.util.IntentLike;
import com.google.gson.Gson;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge between the web map page and the native survey forms; methods marked JavascriptInterface
 * are called from the page, and map features are looked up in webBeanMap by their bh.
 */
public class MainMapWebMapActivity extends BaseMapWebActivity {

    private String TAG = MainMapWebMapActivity.class.getSimpleName();

    // 主要需要保存的信息和参数
    private Map<String, WebCommonBean> webBeanMap = new HashMap<>();

    private ArrayList<Integer> mAddTypes;

    private String mTaskId;
    private int taskStatus;
    private String sampPass;
    private SampleTaskBean sampleTask;
    private boolean sampleMode = false; // 是否为抽查模式
    boolean detailLoaded;

    /**
     * 供水管线调查表单
     */
    //供水管线添加调查表单跳转
    @JavascriptInterface
    public void jumpWaterPipeForm(boolean isAdd, String layerName, String bh, String lx, String jsm, String jsm2, String json,
                                  String coor, double gxcd, String address, String addressJson) {
        LogUtil.d(TAG, "供水管线跳转到表单：jumpWaterPipeForm:");
        // Adding a pipe submits straight away without opening a form; the early return keeps the
        // edit path below for existing pipes only.
        if (isAdd) {
            Gson gson = new Gson();
            Map<String, String> map = new HashMap<>();
            map.put("coor", coor);
            try {
                // The length is divided by 1000 and kept to two decimals, so 1234.5 becomes
                // "1.23".
                double v = gxcd / 1000;
                String s = String.format("%.2f", v);
                map.put("gxcd", s);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The repository follows HouseUrlManager.OFFLINE, and so does the last submit
            // argument: 3 when offline, 2 when online.
            IWatPipeRepository watPipeRepository = new WatPipeRepository();
            // 离线状态下
            if (HouseUrlManager.OFFLINE) {
                watPipeRepository = new WatPipeOfflineRepository();
            }
            // Both the success callback and handleSubmitError dismiss this dialog, so every
            // outcome closes it.
            showProgressDialog();
            Disposable d = watPipeRepository
                    .submitWaterPipe(map, new HashMap<>(), false, false, HouseUrlManager.OFFLINE ? 3 : 2)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResult<String>>() {
                        @Override
                        public void accept(ApiResult<String> resultModel) throws Exception {
                            dismissProgressDialog();
                            // There are three outcomes. Success posts RefreshListEven so water
                            // pipe lists reload. A failure with a message shows that message. A
                            // null result or a missing message gets the plain failure toast.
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
            // The subscription is kept in compositeDisposable along with the activity's other
            // subscriptions.
            compositeDisposable.add(d);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A numeric bh comes out in its string form, so 12 becomes "12". A missing "bh" throws
            // JSONException, which ends in the deleted-pipe toast below.
            String bh2 = String.valueOf(jsonObject.get("bh"));
            WebCommonBean bean = webBeanMap.get(bh2);

            // A missing bean or an empty object means the pipe is no longer on the map, so no form
            // is opened.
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
            Intent intent = getWaterPipeFormIntent(bh2, coor, watPipeInfoBean);
            // In survey sampling mode, a base pass value of "1" opens the form with
            // EXTRA_FORM_STATE 3.
            if (UserConstant.isSurvey && sampleMode && bean.getContent() != null && bean
                    .getContent().containsKey("pPass")) {
                String basePass = (String) bean.getContent().get("pPass");
                if (StringUtil.isTwoStringEqual(basePass, "1")) {
                    intent.putExtra("EXTRA_FORM_STATE", 3);
                }
            }
            try {
                // This is a substring match, so the field may hold several task ids; "a,b" matches
                // mTaskId "b". A missing key or a null mTaskId throws, and the catch sets the same
                // false flag.
                String sampleTaskId = String.valueOf(jsonObject.get("sampletaskid"));
                if (sampleMode && (sampleTaskId == null || !sampleTaskId.contains(mTaskId))) {
                    intent.putExtra("EXTRA_SAMP_DATA", false);
                }
            } catch (Exception e) {
                intent.putExtra("EXTRA_SAMP_DATA", false);
                e.printStackTrace();
            }
            // jumpToForm only starts the form when the intent is not null.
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
        // Opens MapWebEditActivity to cut a house. Request code 1004 keeps its result apart from
        // the survey forms, which use 1003.
        LogUtil.d(TAG, "跳转到房屋切割页：jumpHouseCut:" + intentInfo);
        try {
            Intent data = new Intent(this, MapWebEditActivity.class);
            IntentLike intentLike = IntentLike.getClearIntentLike();
            JSONObject jsonObject = new JSONObject(intentInfo);
            String bh = String.valueOf(jsonObject.get("bh"));
            String fwlb = String.valueOf(jsonObject.get("fwlb"));
            // The floor count comes from the cached house bean and is 0 when it cannot be worked
            // out.
            int cs = getFloorCount(bh);
            intentLike.putExtra("EXTRA_CS", cs);
            intentLike.putExtra("EXTRA_MAP_COOR", coor);
            ArrayList<Integer> initAddTypes = new ArrayList<>();
            // The cut page starts with a single add type, 0.
            initAddTypes.add(0);
            intentLike.putExtra("EXTRA_ADDTYPES", initAddTypes);
            WebCommonBean webCommonBean = webBeanMap.get(bh);
            // A missing bean or object throws here, and the broad catch shows the deleted-house
            // toast.
            HouseInfoBean detail = (HouseInfoBean) webCommonBean.getObject();
            // In sampling mode the house's own task goes in EXTRA_TASKID and the sampling task id
            // goes separately.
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
            // Attached house ids are passed only for the country form and only when fwlb is
            // "0130".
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

            startActivityForResult(data, 1004);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.shortToast(this, "该房屋已被删除，无法进行调查编辑");
        }
    }


    /**
     * cs takes precedence. Otherwise the above-ground and underground counts are added, so dscs
     * "5" and dxcs "2" give 7. Any non-numeric value, even after one count has parsed, makes the
     * result 0.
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
        data.putExtra("EXTRA_IS_REVENCE", detailLoaded);
        data.putExtra("EXTRA_TASKID", mTaskId);
        // The city flag is passed only when exactly one add type is set.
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
        // A split bean marks the form as step 1 of a house split.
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

        // If no length is stored, it defaults to gxcd divided by 1000 and is written back into
        // roadInfo, so the bean passed on carries it.
        if (roadInfo.getReal().getDlzc() == null) {
            double v = gxcd / 1000;
            roadInfo.getReal().setDlzc(v);
        }
        // The length is rounded to two decimals before it is stored, so 1.236 becomes 1.24.
        RoadFacilityManager.getInstance().setDlzc(Double.valueOf(String.format("%.2f", roadInfo.getReal().getDlzc())));
        if (roadInfo.getReal().getStatus() != null) {
            intentLike.putExtra("status", roadInfo.getReal().getStatus());
        } else {
            // A missing status is passed as 0.
            intentLike.putExtra("status", 0);
        }
        // Any failure while building the endpoints is only logged. The endpoints are then left
        // unset, but the intent is still returned.
        try {
            String qdmc = roadInfo.getReal().getQdmc();
            String qdzb = roadInfo.getReal().getQdzb();
            String zdmc = roadInfo.getReal().getZdmc();
            String zdzb = roadInfo.getReal().getZdzb();
            String points = roadInfo.getReal().getPoints();
            points = SelectParamUtil.transformGeoStr(points);
            AGSelectParam param1;
            AGSelectParam param2;
            // When no start or end name or coordinate is stored, both endpoints start from the map
            // coordinate and are then overridden in this order. First comes the "x,y" coordinate
            // string, and then the address JSON, which wins because it is applied last.
            if (!StringUtil.isNotNull(qdmc) && !StringUtil.isNotNull(qdzb) && !StringUtil.isNotNull(zdmc) && !StringUtil.isNotNull(zdzb)) {
                param1 = SelectParamUtil.createAGSelectParam("", SelectParamUtil.coorFormatToWKT(1, coor));
                param2 = SelectParamUtil.createAGSelectParam("", SelectParamUtil.coorFormatToWKT(1, coor));

                {
                    if (StringUtil.isNotNull(startCoor) && startCoor.contains(",")) {
                        String[] split = startCoor.split(",");
                        try {
                            param1.setX(Double.parseDouble(split[0]));
                            param1.setY(Double.parseDouble(split[1]));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (StringUtil.isNotNull(startAddress)) {
                        DetailAddress detailAddress = new Gson().fromJson(startAddress, DetailAddress.class);
                        param1.setDetailAddress(detailAddress);
                        param1.setX(detailAddress.getX());
                        param1.setY(detailAddress.getY());
                    }
                    if (StringUtil.isNotNull(endCoor) && endCoor.contains(",")) {
                        String[] split = endCoor.split(",");
                        try {
                            param2.setX(Double.parseDouble(split[0]));
                            param2.setY(Double.parseDouble(split[1]));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (StringUtil.isNotNull(endAddress)) {
                        DetailAddress detailAddress = new Gson().fromJson(endAddress, DetailAddress.class);
                        param2.setDetailAddress(detailAddress);
                        param2.setX(detailAddress.getX());
                        param2.setY(detailAddress.getY());
                    }
                }
            } else {
                // When some endpoint data is stored, missing names are filled from the address
                // JSON. Both endpoints are then built from name, coordinate and the transformed
                // points.
                if (StringUtil.isEmpty(qdmc) && StringUtil.isNotNull(startAddress)) {
                    DetailAddress qdmcDetailAddress = new Gson().fromJson(startAddress, DetailAddress.class);
                    qdmc = qdmcDetailAddress.getDetailAddress();
                }
                if (StringUtil.isEmpty(zdmc) && StringUtil.isNotNull(endAddress)) {
                    DetailAddress zdmcDetailAddress = new Gson().fromJson(endAddress, DetailAddress.class);
                    zdmc = zdmcDetailAddress.getDetailAddress();
                }
                param1 = SelectParamUtil.CreateRoadSelectParam(qdmc, qdzb, points);
                param2 = SelectParamUtil.CreateRoadSelectParam(zdmc, zdzb, points);
            }
            intentLike.putExtra("startDetailAddress", param1);
            intentLike.putExtra("endDetailAddress", param2);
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
        LogUtil.d(TAG, "生成跳转到供水管线调查表单的intent：getWaterPipeFormIntent ");
        Intent data = null;
        int status = MyTaskManager.getInstance().getStatus();
        String xzqdm = watPipeInfo.getReal().getXzqdm();
        if (status == 2) {
            // Same mode rules as the bridge form: task status 2 gives read-only mode 3.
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

    private void jumpToForm(Intent data, boolean hasUpload) {
        LogUtil.d(TAG, "跳转到调查表单页：jumpToForm");
        if (data != null) {
            startActivityForResult(data, 1003);
        }
    }

}
