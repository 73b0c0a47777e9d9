/*
 * Map screen, backed by a WebView, for redrawing or splitting a house polygon during hazard
 * investigation. initArguments copies intent extras into fields and a WebLayerInitBean. initUrl
 * and loadData read those fields: initUrl picks the page from mAddTypes and the edit and readonly
 * flags, and loadData passes a Gson-built WebHouseInitBean to the page's initData. The page calls
 * back through the JavascriptInterface methods. jumpToMainMap returns a map position to the
 * caller. finishHouseEdit either saves the new shape on the server or posts it in an EventBus
 * WebAddressEvent. finishHouseCut sends two split pieces to the split service. Request
 * subscriptions go into compositeDisposable, and the screen closes on success.
 */
package com.ixderio.agmobile.house.danger.view;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.organization.model.Organization;
import com.ixderio.agmobile.common.lib.location.DetailAddress;
import com.ixderio.agmobile.common.lib.log.LogUtil;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.danger.source.DangerRepository;
import com.ixderio.agmobile.house.danger.utils.DangerUtils;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseDetailBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseInfoBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.RefreshListEven;
import com.ixderio.agmobile.house.webmap.moudle.WebAddressEvent;
import com.ixderio.agmobile.house.webmap.moudle.WebHouseInitBean;
import com.ixderio.agmobile.house.webmap.moudle.WebHouseSplitBean;
import com.ixderio.agmobile.house.webmap.moudle.WebLayerInitBean;
import com.ixderio.agmobile.house.webmap.view.BaseMapWebActivity;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.manager.WebLayerRepository;
import com.ixderio.common.common.model.DangerConstant;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.util.GeodesicUtils;
import com.ixderio.common.common.util.IntentLike;
import com.ixderio.common.common.util.MapUtil;
import com.google.gson.Gson;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DangerInvestigationMapEditActivity extends BaseMapWebActivity {
    private String TAG = DangerInvestigationMapEditActivity.class.getSimpleName();

    /**
     * Type marker set on the WebAddressEvent posted by finishHouseEdit, so listeners can recognise
     * a house-edit result.
     */
    public final static String HOUSE_EDTI = "HOUSE_EDTI";
    private WebLayerInitBean layerInitBean = new WebLayerInitBean();//地图初始化bean
    private ArrayList<Integer> mAddTypes;//地图可用服务类型
    private String dangerId;//隐患id
    private String appearHouseCode;//房屋编号id
    private String dangerHouseCode;//房屋编号id
    private String houseType;// 房屋类型
    /**
     * Multiplier applied to every area sent out. The default 0, used when EXTRA_CS is absent,
     * means no scaling.
     */
    private int areaScale;// 房屋面积放大比例
    private String houseCategory; //房屋类别
    /**
     * When true, finishHouseEdit saves the shape itself through DangerRepository instead of
     * posting an event, and initView shows no jump button.
     */
    private boolean isOnlyEdit;// 仅编辑（返回结果至后台）
    private String status; //状态
    private String verifyProcessId;//审核id
    private String userType ="";
    private HouseInfoBean houseInfo;
    private String houseBh;
    private int mType = 0; //地图使用类型
    private boolean mIsEdit;//是否修改
    /**
     * Original house polygon. It goes to the page as originHouseArr and is sent as the whole-house
     * coor when a split is saved.
     */
    private String mapCoor; // 添加修改的房屋坐标
    private boolean readonly = false;//是否是只读模式
    private String mBh;
    /**
     * The default is replaced in initArguments, which also has its own fallback.
     */
    private int mDangerType = DangerConstant.DANGERTYPE_YHPC;
    private String mTitle;

    @Override
    protected void initView() {
        // The title falls back to the fixed text when no EXTRA_TITLE was given. initUrl may later
        // overwrite it with the same fixed text.
        super.initView();
        tb_dispatch_title.setTitleSize(16);
        tb_dispatch_title.setTitle(StringUtil.isNull(mTitle) ?"自建房安全专项整治信息" :mTitle);
        userType = UserConstant.getWebUserType();
        if (!isOnlyEdit) {
            tb_dispatch_title.setMoreButtonText(UserConstant.isDanger_QC ? "跳转至质量修正地图" : "跳转至排查地图页面" );
            tb_dispatch_title.setMoreButtonClickListener(view -> jumpBackToMap());
        }
    }

    /**
     * Asks the page to run its jumpToMainMap function. The evaluateJavascript result is ignored,
     * so any reply has to come back through a JavascriptInterface method.
     */
    protected void jumpBackToMap() {
        if (webView != null) {
            webView.evaluateJavascript("javascript:jumpToMainMap();", result -> {

            });
        }
    }

    /**
     * Called from page JavaScript. When all three arguments are -1, it only shows a prompt to
     * press the Done button to save the shape, and the screen stays open. Otherwise geoX is
     * returned as EXTRA_LAT, geoY as EXTRA_LNG and zoom as EXTRA_ZOOM with RESULT_OK, and the
     * screen closes.
     */
    @JavascriptInterface
    public void jumpToMainMap(double geoX, double geoY, int zoom) {
        if (geoX == -1 && geoY == -1 && zoom == -1) {
            DialogUtil.MessageBox(this, "提示", "点击完成按钮保存图形", "确定", (dialog, which) -> {

            }, (dialog, which) -> {

            });

            return;
        }
        Intent intent = new Intent();
        intent.putExtra("EXTRA_LAT", geoX);
        intent.putExtra("EXTRA_LNG", geoY);
        intent.putExtra("EXTRA_ZOOM", zoom);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        // Most extras come from IntentLike. Only EXTRA_DANGERTYPE also falls back to the
        // activity's own Intent.
        IntentLike intentLike = IntentLike.getIntentLike();
        mAddTypes = (ArrayList<Integer>) intentLike.getSerializableExtra("EXTRA_ADDTYPES");
        layerInitBean.setTypes(mAddTypes);

        houseInfo = (HouseInfoBean) intentLike.getSerializableExtra("EXTRA_HOUSEINFO");
        mapCoor = intentLike.getStringExtra("EXTRA_MAP_COOR");
        areaScale = intentLike.getIntExtra("EXTRA_CS", 0);
        readonly = intentLike.getBooleanExtra("EXTRA_READONLY", false);
        layerInitBean.setReadonly(readonly ? 1 : 0);
        mType = intentLike.getIntExtra("EXTRA_MAP_USE_TYPE", 0);
        houseType = intentLike.getStringExtra("EXTRA_HOUSETYPE");
        mTitle = intentLike.getStringExtra("EXTRA_TITLE");

        // A value of 0 is treated as absent, and the Intent is read instead, defaulting to
        // DANGERTYPE_YHPC.
        mDangerType = intentLike.getIntExtra("EXTRA_DANGERTYPE",0);
        if (mDangerType == 0){
            mDangerType = getIntent().getIntExtra("EXTRA_DANGERTYPE",DangerConstant.DANGERTYPE_YHPC);
        }

        // The task code is the first organization's unit code of the logged-in user, or an empty
        // string when the user has none. The same assignment is made again further down.
        if (LoginManager.getInstance().getCurrentUser().getOrganizations().size() > 0) {
            layerInitBean.setTaskcoor(((Organization) LoginManager.getInstance().getCurrentUser().getOrganizations()
                    .get(0)).getUnitGbCode());
        } else {
            layerInitBean.setTaskcoor("");
        }
        // houseBh and mBh both read the "bh" extra. houseBh goes to addNewHouseWithoutProperty,
        // and mBh goes to the page id and the split parameters.
        houseBh = intentLike.getStringExtra("bh");

        isOnlyEdit = intentLike.getBooleanExtra("EXTRA_ISONLYEDIT", false);
        mIsEdit = intentLike.getBooleanExtra("EXTRA_ISEDIT", false);
        appearHouseCode = intentLike.getStringExtra("EXTRA_APPEAR_FWBH");
        houseCategory = intentLike.getStringExtra("EXTRA_FWLB");
        status = intentLike.getStringExtra("STATUS");
        verifyProcessId = intentLike.getStringExtra("EXTRA_VERIFYPROCESSID");
        dangerHouseCode = intentLike.getStringExtra("EXTRA_YHFWBH");
        dangerId = intentLike.getStringExtra("EXTRA_YHID");
        mBh = intentLike.getStringExtra("bh");

        // Fixed map setup. The dislodge list is emptied, the map type is set to 4, and filtrate
        // becomes an empty list when unset, so the JSON carries a list rather than leaving the
        // field out.
        layerInitBean.setDislodge(new ArrayList<>());
        if (LoginManager.getInstance().getCurrentUser().getOrganizations().size() > 0) {
            layerInitBean.setTaskcoor(((Organization) LoginManager.getInstance().getCurrentUser().getOrganizations()
                    .get(0)).getUnitGbCode());
        } else {
            layerInitBean.setTaskcoor("");
        }
        layerInitBean.setMaptype(4);
        if (layerInitBean.getFiltrate() == null) {
            layerInitBean.setFiltrate(new ArrayList<>());
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Builds the page's init payload. Both examine flags are off, id is the house bh and
        // yhpcid is the hazard id.
        Gson gson = new Gson();
        WebHouseInitBean houseInitBean = new WebHouseInitBean();
        houseInitBean.setHouseContent(layerInitBean);
        houseInitBean.setOriginHouseArr(mapCoor);
        houseInitBean.setUserType(userType);
        houseInitBean.setExamine(false);
        houseInitBean.setExamine_Country(false);
        houseInitBean.setId(mBh);
        houseInitBean.setYhpcid(dangerId);
        String script = gson.toJson(houseInitBean);

        // Gson output of an object is at least "{}", so in practice this checks webView. The
        // screen closes when there is no WebView to initialise.
        if (!TextUtils.isEmpty(script) & webView != null) {
            LogUtil.e(script);
            webView.evaluateJavascript("javascript:initData(" + script + ");", result -> {

            });
        } else {
            finish();
        }
    }

    @Override
    protected String initUrl() {
        // Only when exactly one add type was passed is a dedicated page chosen and its layers
        // loaded. Otherwise the base url is kept.
        if (mAddTypes == null || mAddTypes.size() != 1) {
            return url;
        }

        String cont = HouseUrlManager.WEB_HOUSE_UPDATE;
        WebLayerRepository layerRepository = new WebLayerRepository(true, false, mAddTypes);
        layerInitBean.setLayers(layerRepository.getLoadLayerInfoList(null));

        // A fresh drawing (not edit, not only-edit, not readonly) opens the split-line page. Any
        // of those flags opens the check page.
        if (!mIsEdit && !isOnlyEdit && !readonly) {
            cont = HouseUrlManager.WEB_DANGER_APARTLINE;
        }else {
            cont = HouseUrlManager.WEB_DANGER_CHECK;
        }
        tb_dispatch_title.setTitle("自建房安全专项整治信息");
        return cont;
    }

    /**
     * 在编辑模式下点击 "完成" 按钮
     *
     * @param coor 房屋面更改的坐标信息
     */
    @JavascriptInterface
    public void finishHouseEdit(String coor, double area) {
        // Entry point from the page, which sends no address JSON. Every path of the overload
        // dismisses the progress dialog shown here.
        showProgressDialog();
        finishHouseEdit(coor, null, area);
    }

    /**
     * 在编辑模式下点击 "完成" 按钮
     *
     * @param coor            房屋面更改的坐标信息
     * @param webAddressJsonStr 地址解析信息
     */
    public void finishHouseEdit(String coor, String webAddressJsonStr, double area) {
        LogUtil.d(TAG, "完成房屋编辑:finishHouseEdit:" + coor + "--" + webAddressJsonStr);
        //自动计算面积（单位/平方米）
        double areaCal = GeodesicUtils.geodesicAreas(coor);
        area = areaCal != 0 ? areaCal : area;
        if (areaScale != 0) area = area * areaScale;

        Map<String, Object> param = new HashMap<>();
        // Property fields are copied from the house detail only when there is no hazard id and
        // houseInfo exists. The real record is preferred over the his record, and if both are null
        // the edit stops quietly. For DANGERTYPE_YHPC the map is passed through
        // investigationMultiplexing.
        if (StringUtil.isNull(dangerId) && houseInfo != null) {
            HouseDetailBean houseDetail = houseInfo.getReal() == null ? houseInfo.getHis() : houseInfo.getReal();
            if (houseDetail == null) {
                dismissProgressDialog();
                return;
            }
            param = MapUtil.objectToMap(houseDetail);
            if (mDangerType == DangerConstant.DANGERTYPE_YHPC){
                param =DangerUtils.investigationMultiplexing(true,param);
            }
        }
        // Only-edit mode saves directly. In QC mode the request also carries the verify process id
        // and xzstatus "2". coor is passed for both coordinate arguments, and the area is passed
        // as text.
        if (isOnlyEdit) {
            if (UserConstant.isDanger_QC) {
                param.put("verifyProcessId",verifyProcessId);
                param.put("xzstatus","2");
            }
            Disposable disposable = new DangerRepository().addNewHouseWithoutProperty(coor, coor, String.valueOf(area), houseBh, appearHouseCode, dangerId, status, param)
                    .subscribe(new Consumer<ApiResult<String>>() {
                        @Override
                        public void accept(ApiResult<String> result) throws Exception {
                            dismissProgressDialog();
                            // Success refreshes lists via RefreshListEven and closes the screen. A
                            // failure keeps the screen open and shows the server message when one
                            // exists.
                            if (result != null && result.isSuccess()) {
                                EventBus.getDefault().post(new RefreshListEven());
                                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "编辑成功");
                                finish();
                            } else {
                                if (result != null && result.getMessage() != null) {
                                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "编辑失败:" + result.getMessage());
                                } else {
                                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "编辑失败");
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            dismissProgressDialog();
                            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "编辑失败");
                            throwable.printStackTrace();
                        }
                    });
            compositeDisposable.add(disposable);
        } else {
            // Without only-edit there is no request. The area, shape and parsed address are handed
            // back through EventBus, and the screen closes. The address is parsed only when its
            // JSON is non-empty.
            dismissProgressDialog();
            WebAddressEvent event = new WebAddressEvent();
            event.area = area;
            event.coor = coor;
            event.type = HOUSE_EDTI;
            if (StringUtil.isNotNull(webAddressJsonStr)) {
                event.webAddressBean = new Gson().fromJson(webAddressJsonStr, DetailAddress.class);
            }
            EventBus.getDefault().post(event);

            finish();
        }
    }

    /**
     * JavascriptInterface calls arrive off the UI thread, so parsing and the dialog are moved onto
     * it. split_json must hold at least two pieces, and only the first two are used. A parse error
     * or a missing piece lands in the catch before the progress dialog is shown.
     */
    @JavascriptInterface
    public void finishHouseCut(String splitJsonStr) {
        LogUtil.d(TAG, "完成房屋分割:finishHouseCut:" + splitJsonStr + "--" + mapCoor);
        runOnUiThread(() -> {
            try {
                WebHouseSplitBean webHouseSplitBean = new Gson().fromJson(splitJsonStr, WebHouseSplitBean.class);
                WebHouseSplitBean.QueryJsonBean query_json = webHouseSplitBean.getQuery_json();
                List<WebHouseSplitBean.SplitJsonBean> splitJsonBeans = webHouseSplitBean.getSplit_json();
                WebHouseSplitBean.SplitJsonBean firstPiece = splitJsonBeans.get(0);
                WebHouseSplitBean.SplitJsonBean secondPiece = splitJsonBeans.get(1);
                showProgressDialog();
                saveSplitHouse(query_json,firstPiece, secondPiece,mapCoor);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.shortToast(this, "分割失败");
            }
        });
    }

    /**
     * 分割两个house对象
     */
    private void saveSplitHouse(WebHouseSplitBean.QueryJsonBean queryJsonBean,@NonNull WebHouseSplitBean.SplitJsonBean firstPiece, WebHouseSplitBean.SplitJsonBean secondPiece, String coor) {
        LogUtil.d(TAG, "完成房屋分割:saveSplitHouse:" + coor + "--" + firstPiece.getAddress_json() + "--" + secondPiece.getAddress_json());
        // Each piece's area is its geodesic area, or the page's area if that is 0, with both
        // scaled. Example: computed 0, page area 30, areaScale 2 gives "60.0". The pieces' own
        // areas are scaled in place.
        String coors[] = {firstPiece.getCoor(), secondPiece.getCoor()};
        String areas[] = new String[2];
        double firstArea = GeodesicUtils.geodesicAreas(coors[0]);//第一块面积
        double secondArea = GeodesicUtils.geodesicAreas(coors[1]);//第二块面积
        if (areaScale != 0) {
            firstArea = firstArea * areaScale;
            firstPiece.setArea(firstPiece.getArea() * areaScale);
            secondArea = secondArea * areaScale;
            secondPiece.setArea(secondPiece.getArea() * areaScale);
        }
        areas[0] = firstArea == 0 ? String.valueOf(firstPiece.getArea()) : String.valueOf(firstArea);
        areas[1] = secondArea != 0 ? String.valueOf(secondArea) : String.valueOf(secondPiece.getArea());

        DangerRepository repository = new DangerRepository();
        Map<String, Object> param = new HashMap<>();
        if (StringUtil.isNull(dangerId) && houseInfo != null) {
            HouseDetailBean houseDetail = houseInfo.getReal() == null ? houseInfo.getHis() : houseInfo.getReal();
            if (houseDetail == null) {
                dismissProgressDialog();
                ToastUtil.shortToast(getApplicationContext(), "分割房屋失败");
                return;
            }
            param = MapUtil.objectToMap(houseDetail);

            if (mDangerType == DangerConstant.DANGERTYPE_YHPC){
                param =DangerUtils.investigationMultiplexing(true,param);
            }
            // Runs only in the no-hazard-id branch, together with status "1". Each area must parse
            // as a number and not be NaN.
            for (int i = 0; i < areas.length; i++) {
                if (Double.isNaN(Double.parseDouble(areas[i]))) {
                    dismissProgressDialog();
                    ToastUtil.shortToast(getApplicationContext(), "分割房屋失败");
                    return;
                }
            }
            param.put("status", "1");
        }
        if (StringUtil.isNotNull(dangerId)) {
            param.put("id", dangerId);
        }

        // tjfs "2" is sent with the whole original polygon, its shape area from query_json, and
        // JSON arrays of the two pieces' coordinates and areas.
        param.put("tjfs","2");
        param.put("coor",coor);
        param.put("fwmj",String.valueOf(queryJsonBean.getShapeArea()));
        if (StringUtil.isNotNull(mBh)) {
            param.put("bh",mBh);
        }
        if (StringUtil.isNotNull(appearHouseCode)) {
            param.put("fwbh",appearHouseCode);
        }

        param.put("coorList", new Gson().toJson(coors));
        param.put("areaList", new Gson().toJson(areas));
        //处理行政区域代码
        String province = HouseUrlManager.province;
        province = province.substring(province.indexOf("_")+1);
        String city = HouseUrlManager.city;
        city = city.substring(city.indexOf("_")+1);
        String xzqdm = HouseUrlManager.getXzqdmByUserAreaCode();
        if (city.length() > 6) {
            city = xzqdm.substring(0, 4) + "00";
        }
        param.put("province",province);
        param.put("city", city);
        param.put("xzqdm", xzqdm);
        //拼接行政区域代码
        if (Integer.parseInt(UserConstant.orgRank) > 3) {
            param.put("town", HouseUrlManager.userAreaCode);
        }

        // On success the screen closes on the UI thread with RESULT_OK and no data. A failure
        // leaves it open with a toast.
        Disposable disposable = repository.houseSplit(param).subscribe(result -> {
            dismissProgressDialog();
            if (result != null && result.isSuccess()) {
                runOnUiThread(() -> {
                    ToastUtil.shortToast(DangerInvestigationMapEditActivity.this, "分割成功");
                    setResult(RESULT_OK);
                    finish();
                });
            } else {
                if (result != null && result.getMessage() != null) {
                    ToastUtil.shortToast(DangerInvestigationMapEditActivity.this, "分割失败:" + result.getMessage());
                } else {
                    ToastUtil.shortToast(DangerInvestigationMapEditActivity.this, "分割失败");
                }
            }
        }, throwable -> {
            dismissProgressDialog();
            ToastUtil.shortToast(DangerInvestigationMapEditActivity.this, "分割失败");
            throwable.printStackTrace();
        });
        compositeDisposable.add(disposable);
    }
}
