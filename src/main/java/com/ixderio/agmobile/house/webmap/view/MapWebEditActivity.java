/*
 * Hosts a WebView map page for drawing or editing the geometry of houses, roads, bridges, water
 * pipes and road facilities, and handles what the page sends back. initArguments reads the launch
 * extras into fields and into the shared initBean. initUrl picks the page and the title from mType
 * and the single entry of mAddTypes. loadData serialises the matching init bean with Gson and
 * passes it to the page's initData function. The page later calls one of the @JavascriptInterface
 * finish methods: with onlyEdit set, the new shape is saved through an online or offline
 * repository chosen by HouseUrlManager.OFFLINE; otherwise the result is posted on EventBus as a
 * WebAddressEvent or WebSectionEvent and the screen closes.
 */
package com.ixderio.agmobile.house.webmap.view;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.location.DetailAddress;
import com.ixderio.agmobile.common.lib.log.LogUtil;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.appStatus.AppStatusManager;
import com.ixderio.agmobile.house.bridge.source.BridgeOfflineRepository;
import com.ixderio.agmobile.house.bridge.source.BridgeRepository;
import com.ixderio.agmobile.house.bridge.source.IBridgeRepository;
import com.ixderio.agmobile.house.offline.utils.TaskUtil;
import com.ixderio.agmobile.house.road.moudle.RoadSectionInfoBean;
import com.ixderio.agmobile.house.road.source.RoadOfflineRepository;
import com.ixderio.agmobile.house.road.source.RoadRepository;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.uploadfacility.moudle.RefreshListEven;
import com.ixderio.agmobile.house.uploadfacility.source.HouseOfflineRepository;
import com.ixderio.agmobile.house.uploadfacility.source.HouseRepository;
import com.ixderio.agmobile.house.uploadfacility.util.SelectParamUtil;
import com.ixderio.agmobile.house.waterpipe.source.IWatPipeRepository;
import com.ixderio.agmobile.house.waterpipe.source.WatPipeOfflineRepository;
import com.ixderio.agmobile.house.waterpipe.source.WatPipeRepository;
import com.ixderio.agmobile.house.webmap.moudle.SectionPointBean;
import com.ixderio.agmobile.house.webmap.moudle.WebAddressEvent;
import com.ixderio.agmobile.house.webmap.moudle.WebBridgeInitBean;
import com.ixderio.agmobile.house.webmap.moudle.WebHouseInitBean;
import com.ixderio.agmobile.house.webmap.moudle.WebHouseSplitBean;
import com.ixderio.agmobile.house.webmap.moudle.WebLayerInitBean;
import com.ixderio.agmobile.house.webmap.moudle.WebRoadFacInitBean;
import com.ixderio.agmobile.house.webmap.moudle.WebRoadInitBean;
import com.ixderio.agmobile.house.webmap.moudle.WebRoadSectionBean;
import com.ixderio.agmobile.house.webmap.moudle.WebSectionEvent;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.manager.WebLayerRepository;
import com.ixderio.common.common.model.AGSelectParam;
import com.ixderio.common.common.model.ObjectType;
import com.ixderio.common.common.util.EqualUtil;
import com.ixderio.common.common.util.GeodesicUtils;
import com.ixderio.common.common.util.IntentLike;
import com.ixderio.common.common.util.JTSGeometryUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.locationtech.jts.geom.Geometry;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

/**
 * Every subscription made here is added to compositeDisposable, which comes from
 * BaseMapWebActivity. Each save shows a progress dialog first, and its result and error callbacks
 * dismiss that dialog before showing a toast.
 */
public class MapWebEditActivity extends BaseMapWebActivity {

    /**
     * These values go into WebAddressEvent.type so the EventBus subscriber can tell which finish
     * method produced the event. House, road, bridge, water pipe and facility results each use
     * their own constant.
     */
    public static final String HOUSE_EDTI = "HOUSE_EDTI";
    public static final String ROAD_EDTI = "ROAD_EDTI";
    public static final String BRIDGE_EDTI = "BRIDGE_EDTI";
    public static final String WATER_EDTI = "WATER_EDTI";
    public static final String FACILITY_EDTI = "FACILITY_EDTI";
    private String TAG = MapWebEditActivity.class.getSimpleName();


    /**
     * Multiplier applied to areas in finishHouseEdit and saveSplitHouse. A value of 0 leaves areas
     * unscaled; for example, an area of 60.0 with a ratio of 2 becomes 120.0.
     */
    private int areaRatio;

    //判断从哪个界面跳转过来
    private int mType = 0;
    /**
     * Only used when mType is 3, where it is passed to WebRoadFacInitBean.setType.
     */
    private int facilityType = 0;
    /**
     * Only forwarded to the online house split request.
     */
    private String mSampleTaskId;
    /**
     * Sent with house, road and split saves. It replaces MyTaskManager's current task id in the
     * page payload when isSampleTask is set.
     */
    private String mTaskId;
    /**
     * Reaches the page as 1 or 0 through initBean.setReadonly.
     */
    private boolean readonly = false;
    /**
     * Sample-task mode forces map type 3, selects mTaskId as the page's task id, and is passed to
     * WebLayerRepository and the online split.
     */
    private boolean isSampleTask = false;
    /**
     * When false, loadData in mType 0 leaves the record id and his flag off the init bean even if
     * recordId is set. It is read with a default of true.
     */
    private boolean useDislodge = true;

    /**
     * Only sent for houses when HouseUrlManager.IS_COUNTRY_FORM is set. A null list is replaced by
     * an empty one, so the page always receives an array in that mode.
     */
    private ArrayList<String> attachedHouseIds;

    /**
     * finishSectionEdit splits this on ';' and treats the first and last pieces as the road's
     * fixed ends. For facilities, an empty value selects the add page instead of the edit page.
     */
    private String mapCoor;//几何信息
    /**
     * Entries whose isMain is "2" get no path of their own. finishRoadEdit reuses the previous
     * path for them, and initArguments skips them when building split points.
     */
    private ArrayList<RoadSectionInfoBean> sectionInfos;//分段信息
    /**
     * Output list posted to the caller in a WebSectionEvent. finishRoadEdit, finishSectionEdit and
     * createSectionInfo append to it.
     */
    private ArrayList<RoadSectionInfoBean> newSections = new ArrayList<>();
    /**
     * Meaning depends on the mode: ';'-joined "x,y" split points for roads, the selected road for
     * facilities, and JSON parsed into HouseQueryBean for a house split (mType 4).
     */
    private String otherInfo;//附带信息
    private ArrayList<SectionPointBean> sectionPoints;//先前的分段信息集合
    private ArrayList<SectionPointBean> newSectionPoints = new ArrayList<>();//当前的分段信息集合
    /**
     * createSectionInfo copies an old section's id and photos only while its index is absent from
     * this list. As a result, each old section hands its identity to at most one new section.
     */
    private ArrayList<Integer> changedSectionIndexes = new ArrayList<>();//已处理的分段信息索引集合
    /**
     * Read from the "bh" extra. It is sent as "bh" in the house, road, bridge and water pipe saves
     * and as the page id.
     */
    private String recordId;
    /**
     * Decides whether the house, road, bridge and water pipe finish methods save the edited shape
     * directly (true) or hand the result back to the caller over EventBus (false).
     */
    private boolean onlyEdit;
    /**
     * Sent as fwlb in the house shape save.
     */
    private String houseCategory;
    /**
     * Compared with "0" to set the init bean's his flag, and with "2" to set the boolean passed to
     * the bridge, water pipe and road submits.
     */
    private String status;
    /**
     * Start and end names taken from the extras. When the page reports that the direction changed,
     * finishRoadEdit writes them into the save with qdmc and zdmc swapped.
     */
    private String qdmc;
    private String zdmc;
    /**
     * Filled in initView from UserConstant and sent to the page in every init bean loadData
     * builds.
     */
    private String userType = "";
    /**
     * Only passed to the online house split.
     */
    private String houseType;
    /**
     * Added to the offline house save as fwbh only when it is not empty.
     */
    private String onlyEditBh;
    /**
     * Sent as focusPoint, and only by the mType 0 road payload.
     */
    private String roadFocus;//道路焦点
    /**
     * Common page payload (layers, types, map type, task coordinates, readonly flag, dislodge and
     * filtrate lists). It is embedded as the content of whichever init bean loadData builds.
     */
    private WebLayerInitBean initBean = new WebLayerInitBean();
    /**
     * Must hold exactly one entry. initUrl finishes the activity otherwise, and loadData does the
     * same in mType 0.
     */
    private ArrayList<Integer> mAddTypes;

    @Override
    protected void initView() {
        super.initView();
        userType = UserConstant.getWebUserType();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppStatusManager.getInstance().judgeAppStatus(this);
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        // Extras are read from the IntentLike.getIntentLike() holder rather than from the
        // activity's own intent.
        IntentLike intentLike = IntentLike.getIntentLike();
        mAddTypes = (ArrayList<Integer>) intentLike.getSerializableExtra("EXTRA_ADDTYPES");
        // The same list gives the page its types and chooses the layers below, so both describe
        // the same object kind.
        initBean.setTypes(mAddTypes);
        mapCoor = intentLike.getStringExtra("EXTRA_MAP_COOR");
        areaRatio = intentLike.getIntExtra("EXTRA_CS", 0);
        readonly = intentLike.getBooleanExtra("EXTRA_READONLY", false);
        isSampleTask = intentLike.getBooleanExtra("EXTRA_TASK_ISSAMPLE", false);
        sectionInfos = (ArrayList<RoadSectionInfoBean>) intentLike.getSerializableExtra("EXTRA_MAP_SECTION_LIST");
        otherInfo = intentLike.getStringExtra("EXTRA_MAP_OTHERINFO");
        mType = intentLike.getIntExtra("EXTRA_MAP_USE_TYPE", 0);
        facilityType = intentLike.getIntExtra("EXTRA_MAP_FACTYPE", 0);
        houseType = intentLike.getStringExtra("EXTRA_HOUSETYPE");
        mTaskId = intentLike.getStringExtra("EXTRA_TASKID");
        mSampleTaskId = intentLike.getStringExtra("EXTRA_SAMP_TASKID");
        houseType = intentLike.getStringExtra("EXTRA_HOUSETYPE");
        roadFocus = intentLike.getStringExtra("EXTRA_ROAD_FOCUS");
        qdmc = intentLike.getStringExtra("EXTRA_WEB_START_ADDRESS");
        zdmc = intentLike.getStringExtra("EXTRA_WEB_END_ADDRESS");
        attachedHouseIds = (ArrayList<String>) intentLike.getSerializableExtra("EXTRA_ATTACHEDHOUSEIDARR");
        // The layer list depends on the sample flag and the add types. initUrl loads it again from
        // the same inputs.
        WebLayerRepository repository = new WebLayerRepository(true, isSampleTask, mAddTypes);
        initBean.setLayers(repository.getLoadLayerInfoList(null));
        initBean.setReadonly(readonly ? 1 : 0);
        if (StringUtil.isNotNull(TaskUtil.taskCoor)) {//设置离线任务
            // Map type is 3 for any sample task. Otherwise it is 2 when an offline task area
            // (TaskUtil.taskCoor) exists and 0 when it does not; in that last case taskcoor is
            // sent as an empty string.
            initBean.setMaptype(isSampleTask ? 3 : 2);
            initBean.setTaskcoor(TaskUtil.taskCoor);
        } else {
            initBean.setMaptype(isSampleTask ? 3 : 0);
            initBean.setTaskcoor("");
        }

        //无附带信息时，由分段信息的终点生成分段点
        if (StringUtil.isNull(otherInfo) && sectionInfos != null) {
            // Sections with isMain "2" are left out here, matching finishRoadEdit, which gives
            // them no path of their own.
            ArrayList<RoadSectionInfoBean> list = new ArrayList<>();
            for (int i = 0; i < sectionInfos.size(); i++) {
                RoadSectionInfoBean sectionInfoBean = sectionInfos.get(i);
                if (!"2".equals(sectionInfoBean.getIsMain())) {
                    list.add(sectionInfoBean);
                }
            }

            // The end point of every kept section except the last becomes a split point, because
            // the last section ends at the road's end. For example, kept sections A, B and C give
            // "Ax,Ay;Bx,By"; a single kept section gives an empty string.
            StringBuilder point_arr = new StringBuilder();
            for (int i = 0; i < list.size() - 1; i++) {
                RoadSectionInfoBean sectionInfoBean = list.get(i);
                if (!"2".equals(sectionInfoBean.getIsMain())) {
                    if (i != 0) {
                        point_arr.append(";");
                    }
                    point_arr.append(sectionInfoBean.getEndParam().getX())
                            .append(",")
                            .append(sectionInfoBean.getEndParam().getY());
                }
            }
            // The built string replaces the missing otherInfo. loadData sends it as pointArr only
            // when it is not empty.
            otherInfo = point_arr.toString();
        }

        // Read after the section handling above, which does not depend on these values.
        recordId = intentLike.getStringExtra("bh");
        onlyEdit = intentLike.getBooleanExtra("EXTRA_ISONLYEDIT", false);
        onlyEditBh = intentLike.getStringExtra("EXTRA_ONLYEDIT_BH");
        houseCategory = intentLike.getStringExtra("EXTRA_FWLB");
        status = intentLike.getStringExtra("STATUS");
        // Read with a default of true, so callers must pass false explicitly to keep the record id
        // out of the page payload.
        useDislodge = intentLike.getBooleanExtra("ISUSEDISLODGE", true);
        // The dislodge list always starts empty and filtrate is made non-null. Gson therefore
        // writes both as [] instead of dropping them, as it does with null fields.
        initBean.setDislodge(new ArrayList<>());
        if (initBean.getFiltrate() == null) {
            initBean.setFiltrate(new ArrayList<>());
        }

    }

    @Override
    protected void loadData() {
        super.loadData();
        // json stays empty when no case below builds a payload, for example add type 7 in mType 0.
        // The final check then closes the screen.
        String json = "";
        Gson gson = new Gson();
        // mType 0 is plain geometry editing, chosen by the single add type. Other mType values
        // select the road, facility and house-split pages that initUrl also switches on.
        if (mType == 0) {
            if (mAddTypes != null && mAddTypes.size() == 1) {
                switch (mAddTypes.get(0)) {
                    case 0://房屋
                    case 1:
                        WebHouseInitBean webHouseInitBean = new WebHouseInitBean();
                        // The id and the his flag are sent only when useDislodge is on and a
                        // record id exists. his is true when status is "0".
                        if (useDislodge && StringUtil.isNotNull(recordId)) {
                            webHouseInitBean.setId(recordId);
                            webHouseInitBean.setHis(StringUtil.isTwoStringEqual("0", status));
                        }
                        // Sample tasks use the task id from the extras; other work uses
                        // MyTaskManager's current task id.
                        webHouseInitBean.setTaskId(isSampleTask ? mTaskId : MyTaskManager.getInstance().getMyTaskId());
                        webHouseInitBean.setHouseContent(initBean);
                        webHouseInitBean.setOriginHouseArr(mapCoor);
                        webHouseInitBean.setUserType(userType);
                        if (HouseUrlManager.IS_COUNTRY_FORM) {
                            if (attachedHouseIds != null) {
                                webHouseInitBean.setAttachedHouseIdArr(attachedHouseIds);
                            } else {
                                webHouseInitBean.setAttachedHouseIdArr(new ArrayList<>());
                            }
                        }
                        json = gson.toJson(webHouseInitBean);
                        break;
                    case 2://道路
                        WebRoadInitBean webRoadInitBean = new WebRoadInitBean();
                        if (useDislodge && StringUtil.isNotNull(recordId)) {
                            webRoadInitBean.setId(recordId);
                            webRoadInitBean.setHis(StringUtil.isTwoStringEqual("0", status));
                        }
                        webRoadInitBean.setTaskId(isSampleTask ? mTaskId : MyTaskManager.getInstance().getMyTaskId());
                        webRoadInitBean.setRoadContent(initBean);
                        // Split points and the focus point are set only when present.
                        if (StringUtil.isNotNull(otherInfo)) {
                            webRoadInitBean.setPointArr(otherInfo);
                        }
                        if (StringUtil.isNotNull(roadFocus)) {
                            webRoadInitBean.setFocusPoint(roadFocus);
                        }
                        webRoadInitBean.setOriginRoadArr(mapCoor);
                        webRoadInitBean.setUserType(userType);
                        json = gson.toJson(webRoadInitBean);
                        break;
                    case 3://桥梁
                        WebBridgeInitBean webBridgeInitBean = new WebBridgeInitBean();
                        if (useDislodge && StringUtil.isNotNull(recordId)) {
                            webBridgeInitBean.setId(recordId);
                            webBridgeInitBean.setHis(StringUtil.isTwoStringEqual("0", status));
                        }
                        webBridgeInitBean.setTaskId(isSampleTask ? mTaskId : MyTaskManager.getInstance().getMyTaskId());
                        webBridgeInitBean.setBridgeContent(initBean);
                        webBridgeInitBean.setOriginBridgeArr(mapCoor);
                        webBridgeInitBean.setUserType(userType);
                        json = gson.toJson(webBridgeInitBean);
                        break;
                }
            } else {
                // Without exactly one add type there is no payload to build, so the screen closes.
                finish();
            }
        } else {
            // Modes 1, 2 and 5 share the road payload. Unlike mType 0, this payload always carries
            // recordId, even when it is null, and carries no his flag.
            switch (mType) {
                case 1:
                case 2://道路分段
                case 5://供水管线
                    WebRoadInitBean webRoadInitBean = new WebRoadInitBean();
                    webRoadInitBean.setTaskId(isSampleTask ? mTaskId : MyTaskManager.getInstance().getMyTaskId());
                    webRoadInitBean.setRoadContent(initBean);
                    webRoadInitBean.setOriginRoadArr(mapCoor);
                    webRoadInitBean.setId(recordId);
                    if (StringUtil.isNotNull(otherInfo)) {
                        webRoadInitBean.setPointArr(otherInfo);
                    }
                    webRoadInitBean.setUserType(userType);
                    json = gson.toJson(webRoadInitBean);
                    break;
                case 3://道路设施
                    // Facility payload: otherInfo is the selected road. mapCoor is the existing
                    // facility position and is set only when present, which matches initUrl's
                    // choice of the add page for an empty mapCoor.
                    WebRoadFacInitBean webRoadFacInitBean = new WebRoadFacInitBean();
                    webRoadFacInitBean.setTaskId(isSampleTask ? mTaskId : MyTaskManager.getInstance().getMyTaskId());
                    webRoadFacInitBean.setRoadContent(initBean);
                    webRoadFacInitBean.setSelectRoadArr(otherInfo);
                    if (StringUtil.isNotNull(mapCoor)) {
                        webRoadFacInitBean.setFacilityCoor(mapCoor);
                    }
                    webRoadFacInitBean.setType(facilityType);
                    webRoadFacInitBean.setUserType(userType);
                    json = gson.toJson(webRoadFacInitBean);
                    break;
                case 4:
                    WebHouseInitBean webHouseInitBean = new WebHouseInitBean();
                    webHouseInitBean.setTaskId(isSampleTask ? mTaskId : MyTaskManager.getInstance().getMyTaskId());
                    webHouseInitBean.setHouseContent(initBean);
                    webHouseInitBean.setOriginHouseArr(mapCoor);
                    webHouseInitBean.setUserType(userType);
                    // otherInfo is parsed as the split query. A parse failure only prints the
                    // trace, and the page is still initialised without a query.
                    try {
                        webHouseInitBean.setQueryJson(new Gson().fromJson(otherInfo, WebHouseInitBean.HouseQueryBean.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    json = gson.toJson(webHouseInitBean);
                    break;
            }
        }

        // The payload is inlined as a JavaScript object literal in an initData(...) call. The
        // returned value goes to onInitDataResult, which does nothing with it.
        if (!TextUtils.isEmpty(json) & webView != null) {
            webView.evaluateJavascript("javascript:initData(" + json + ");", value -> onInitDataResult(value));
        } else {
            finish();
        }
    }

    @Override
    protected String initUrl() {
        //更新页面参数：修改标题与url

        String url = "";
        // An empty url is returned when the activity finishes because the add-type list is not a
        // single entry.
        if (mAddTypes != null && mAddTypes.size() == 1) {

            // The house update page is the fallback for any add type not listed below. Add type 7,
            // for example, only changes the title.
            url = HouseUrlManager.WEB_HOUSE_UPDATE;

            // Layers are loaded here as well as in initArguments, from the same three inputs.
            WebLayerRepository repository = new WebLayerRepository(true, isSampleTask, mAddTypes);
            initBean.setLayers(repository.getLoadLayerInfoList(null));

            if (mType == 0) {
                switch (mAddTypes.get(0)) {
                    case 0:
                    case 1:
                        url = HouseUrlManager.WEB_HOUSE_UPDATE;
                        tb_dispatch_title.setTitle("房屋地址");
                        break;
                    case 2:
                        url = HouseUrlManager.WEB_ROAD_UPDATE;
                        tb_dispatch_title.setTitle("道路地址");
                        break;
                    case 3:
                        url = HouseUrlManager.WEB_BRIDGE_UPDATE;
                        tb_dispatch_title.setTitle("桥梁地址");
                        break;
                    case 7:
                        tb_dispatch_title.setTitle("供水管线地址");
                        break;
                    default:
                        break;
                }
            } else {
                switch (mType) {
                    case 1:
                        url = HouseUrlManager.WEB_ROAD_LINE_SHOW;
                        tb_dispatch_title.setTitle("道路分段");
                        break;
                    case 2:
                        url = HouseUrlManager.WEB_ROAD_FENDUAN;
                        tb_dispatch_title.setTitle("道路分段");
                        break;
                    case 3:
                        // An empty mapCoor means there is no facility position yet, so the add
                        // page is used; otherwise the edit page is used.
                        url = (StringUtil.isNull(mapCoor) ? HouseUrlManager.WEB_ROAD_FACILITY_ADD : HouseUrlManager.WEB_ROAD_FACILITY_EDIT);
                        tb_dispatch_title.setTitle("道路设施");
                        break;
                    case 4:
                        url = HouseUrlManager.WEB_HOUSE_APART;
                        tb_dispatch_title.setTitle("房屋分割");
                        break;
                    case 5:
                        // Country-form builds get the dedicated water pipe page; other builds
                        // reuse the road line page.
                        url = HouseUrlManager.IS_COUNTRY_FORM ? HouseUrlManager.WEB_WATERPIPE_UPDATE : HouseUrlManager.WEB_ROAD_LINE_SHOW;
                        tb_dispatch_title.setTitle("供水管线");
                        break;
                }
            }
        } else {
            finish();
        }
        return url;
    }

    private static void onInitDataResult(String value) {
    }

    @JavascriptInterface
    public void finishHouseEdit(String coor, double area) {
        //显示正在加载的进度框
        showProgressDialog();
        finishHouseEdit(coor, null, area);
    }

    /**
     * Not exposed to the page. The extra json parameter is parsed into a DetailAddress for the
     * caller when present.
     */
    public void finishHouseEdit(String coor, String json, double area) {
        LogUtil.d(TAG, "完成房屋编辑:finishHouseEdit:" + coor + "--" + json);

        //计算坐标面积
        double coorArea = GeodesicUtils.geodesicAreas(coor);
        if (coorArea != 0) {
            area = coorArea;
        }
        if (areaRatio != 0) {
            area = area * areaRatio;
        }

        if (onlyEdit) {
            Observable<ApiResult<String>> observable;
            // The offline save needs an osmdroid Overlay. The coordinates are turned into WKT and
            // parsed against a throwaway MapView, which is detached right afterwards.
            if (HouseUrlManager.OFFLINE) {
                HashMap<String, String> properties = new HashMap<>();
                properties.put("bh", recordId);
                if (!TextUtils.isEmpty(onlyEditBh)) {
                    properties.put("fwbh", onlyEditBh);
                }
                properties.put("task_id", mTaskId);
                properties.put("fwlb", houseCategory);

                MapView tempMapView = new MapView(this);
                Overlay doorPlate = JTSGeometryUtil.fromWkt(SelectParamUtil.coorFormatToWKT(2, coor), tempMapView);
                tempMapView.onDetach();
                HouseOfflineRepository repository = new HouseOfflineRepository();
                // Offline work is subscribed on the io scheduler and observed on the main thread,
                // where the toasts below run.
                observable = repository.editHouseShape(doorPlate, properties, areaRatio)
                        .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
            } else {
                HouseRepository repository = new HouseRepository();
                // The online call receives the final area as text, for example "150.0" from
                // String.valueOf.
                observable = repository.addNewHouseWithoutProperty(coor, coor, mTaskId, String.valueOf(area), recordId, onlyEditBh, houseCategory);
            }
            Disposable disposable = observable.subscribe(new Consumer<ApiResult<String>>() {
                @Override
                public void accept(ApiResult<String> result) {
                    //关闭正在显示的进度框
                    dismissProgressDialog();
                    // Success posts RefreshListEven so lists reload, then closes the screen.
                    // Failure leaves the screen open and shows the server message when there is
                    // one.
                    if (result != null && result.isSuccess()) {
                        EventBus.getDefault().post(new RefreshListEven());
                        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "编辑成功");
                        finish();
                    } else if (result != null && result.getMessage() != null) {
                        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "编辑失败:" + result.getMessage());
                    } else {
                        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "编辑失败");
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    //关闭正在显示的进度框
                    dismissProgressDialog();
                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "编辑失败");
                    throwable.printStackTrace();
                }
            });
            // Kept with the activity's other subscriptions.
            compositeDisposable.add(disposable);
        } else {
            //关闭正在显示的进度框
            dismissProgressDialog();

            // Without onlyEdit, the caller receives the area, the coordinates and an optional
            // address in a HOUSE_EDTI event and handles saving itself.
            WebAddressEvent webAddressEvent = new WebAddressEvent();
            webAddressEvent.area = area;
            webAddressEvent.coor = coor;
            webAddressEvent.type = HOUSE_EDTI;
            if (StringUtil.isNotNull(json)) {
                DetailAddress webAddressBean = new Gson().fromJson(json, DetailAddress.class);
                webAddressEvent.webAddressBean = webAddressBean;
            }

            EventBus.getDefault().post(webAddressEvent);
            finish();
        }

    }

    @JavascriptInterface
    public void finishBridgeEdit(String coor, String json, String json1, String smcdzt, String spsys, double length) {
        LogUtil.d(TAG, "完成桥梁编辑:finishBridgeEdit:" + coor);

        // Direct bridge save: only bh, coor and the formatted length qlzc are sent.
        if (onlyEdit) {
            Gson gson = new Gson();

            HashMap<String, String> properties = new HashMap<>();
            properties.put("bh", recordId);
            properties.put("coor", coor);
            try {
                // qlzc is the page length with two decimals and no division, so 123.4 becomes
                // "123.40". The water pipe and road lengths are divided by 1000 first.
                properties.put("qlzc", String.format("%.2f", length));
            } catch (Exception e) {
                e.printStackTrace();
            }


            IBridgeRepository repository;
            // Both repositories implement IBridgeRepository, so the submit call below is the same
            // for either. Its last argument is 3 offline and 2 online.
            if (HouseUrlManager.OFFLINE) {
                repository = new BridgeOfflineRepository();
            } else {
                repository = new BridgeRepository();
            }

            //显示正在加载的进度框
            showProgressDialog();
            // No attachment map is passed (null). The flag after false is true only when status is
            // "2".
            Disposable disposable = repository.submitBridge(properties, null, false, "2".equals(status), HouseUrlManager.OFFLINE ? 3 : 2)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ApiResult<String>>() {
                        @Override
                        public void accept(ApiResult<String> result) {
                            //关闭正在显示的进度框
                            dismissProgressDialog();
                            if (result != null && result.isSuccess()) {
                                EventBus.getDefault().post(new RefreshListEven(ObjectType.BRIDGE));
                                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "编辑成功");
                                finish();
                            } else if (result != null && result.getMessage() != null) {
                                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "编辑失败:" + result.getMessage());
                            } else {
                                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "编辑失败");
                            }
                        }
                    }, this::onBridgeSubmitError);
            compositeDisposable.add(disposable);
        } else {
            // The caller receives the raw length here, whereas the water pipe event carries the
            // length divided by 1000.
            WebAddressEvent webAddressEvent = new WebAddressEvent();
            webAddressEvent.length = length;
            webAddressEvent.coor = coor;
            webAddressEvent.type = BRIDGE_EDTI;
            EventBus.getDefault().post(webAddressEvent);
            finish();
        }
    }

    /**
     * This error path closes the progress dialog and shows the failure toast. It does not print
     * the throwable.
     */
    private void onBridgeSubmitError(Throwable throwable) throws Exception {
        //关闭正在显示的进度框
        dismissProgressDialog();
        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "编辑失败");
    }

    @JavascriptInterface
    public void finishWaterpipeEdit(String coor, String json, String json1, String smcdzt, String spsys, double length) {
        LogUtil.d(TAG, "完成供水编辑:finishWaterpipeEdit:" + coor);

        // Direct water pipe save follows the bridge save, but stores the length as gxcd.
        if (onlyEdit) {
            Gson gson = new Gson();

            HashMap<String, String> properties = new HashMap<>();
            properties.put("bh", recordId);
            properties.put("coor", coor);
            try {
                // gxcd is the length divided by 1000 with two decimals; for example, 2341.0 gives
                // "2.34".
                properties.put("gxcd", String.format("%.2f", length / 1000));
            } catch (Exception e) {
                e.printStackTrace();
            }

            IWatPipeRepository repository;
            if (HouseUrlManager.OFFLINE) {
                repository = new WatPipeOfflineRepository();
            } else {
                repository = new WatPipeRepository();
            }

            //显示正在加载的进度框
            showProgressDialog();
            // Sent with an empty attachment map, where the bridge save passes null.
            HashMap<String, List<? extends FileBean>> pipeJson = new HashMap<>();
            Disposable disposable = repository.submitWaterPipe(properties, pipeJson, false, "2".equals(status), HouseUrlManager.OFFLINE ? 3 : 2)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ApiResult<String>>() {
                        @Override
                        public void accept(ApiResult<String> result) {
                            //关闭正在显示的进度框
                            dismissProgressDialog();
                            if (result != null && result.isSuccess()) {
                                EventBus.getDefault().post(new RefreshListEven(ObjectType.WATERPIPE));
                                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "编辑成功");
                                finish();
                            } else if (result != null && result.getMessage() != null) {
                                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "编辑失败:" + result.getMessage());
                            } else {
                                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "编辑失败");
                            }
                        }
                    }, this::onWaterPipeSubmitError);
            compositeDisposable.add(disposable);
        } else {

            WebAddressEvent webAddressEvent = new WebAddressEvent();
            // The event carries the length already divided by 1000, so 2341.0 arrives as 2.341.
            webAddressEvent.length = length / 1000;
            webAddressEvent.coor = coor;
            webAddressEvent.type = WATER_EDTI;
            EventBus.getDefault().post(webAddressEvent);
            finish();
        }
    }

    private void onWaterPipeSubmitError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        //关闭正在显示的进度框
        dismissProgressDialog();
        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "编辑失败");
    }

    /**
     * Looks up addresses for both end points, then runs the full handler once both answers are in.
     * If either lookup fails, the handler runs with null addresses so the edit still completes.
     */
    @JavascriptInterface
    public void finishRoadEdit(String coor, String strat_point, String end_point, double length, String pointArr, boolean ischange) {
        //通过进行逆地址解析，获取道路地址
        Observable<String> startObservable = GeodesicUtils.getLocationByLatLng(strat_point);
        Observable<String> endObervable = GeodesicUtils.getLocationByLatLng(end_point);

        //显示正在加载的进度框
        showProgressDialog();
        // zip waits for one value from each lookup. Its combiner does the work and returns "" only
        // to satisfy the function type; onRoadEditResult ignores that value.
        Disposable disposable = Observable
                .zip(startObservable, endObervable,
                        (qdmc, zdmc) -> {
                            finishRoadEdit(coor, strat_point, qdmc, end_point, zdmc, length, pointArr, ischange);
                            return "";
                        }).subscribe(value -> onRoadEditResult(value), throwable -> {
                    throwable.printStackTrace();
                    finishRoadEdit(coor, strat_point, null, end_point, null, length, pointArr, ischange);
                        }
                );
        compositeDisposable.add(disposable);
    }

    /**
     * Also reached with null address JSON when a lookup fails. pointArr is a JSON list of
     * WebRoadSectionBean, one entry per drawn section.
     */
    public void finishRoadEdit(String coor, String strat_point, String startAddressJson, String end_point, String endAddressJson, double length, String pointArr, boolean ischange) {
        LogUtil.d(TAG, "完成道路编辑:finishRoadEdit:" + coor + "--" + pointArr + "--" + startAddressJson + "--" + end_point);

        Gson gson = new Gson();
        // Gson returns null for a null or empty pointArr. That null allPath routes the code to the
        // unsplit branch or skips the section rebuild.
        List<WebRoadSectionBean> allPath = gson.fromJson(pointArr, new TypeToken<List<WebRoadSectionBean>>() {
        }.getType());

        if (onlyEdit) {

            HashMap<String, String> properties = new HashMap<>();
            ArrayList<JsonObject> array = new ArrayList<>();

            // When the page reports a reversed direction, the start and end names from the extras
            // are written swapped.
            if (ischange) {
                properties.put("qdmc", zdmc);
                properties.put("zdmc", qdmc);
            }

            //使用分段信息
            if (allPath != null && sectionInfos != null) {
                // index walks allPath, and sections with isMain "2" reuse the path of the section
                // before them. Example: sectionInfos [main, "2", main] with paths [p0, p1] map to
                // p0, p0, p1.
                int index = 0;
                try {
                    for (int i = 0; i < sectionInfos.size(); i++) {
                        RoadSectionInfoBean sectionInfoBean = sectionInfos.get(i);
                        WebRoadSectionBean sectionBean;
                        if (!"2".equals(sectionInfoBean.getIsMain())) {
                            sectionBean = allPath.get(index);
                            index++;
                        } else {
                            sectionBean = allPath.get(index - 1);
                        }

                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("qdmc", sectionBean.getStart_point().getAddress());
                        jsonObject.addProperty("zdmc", sectionBean.getEnd_point().getAddress());
                        jsonObject.addProperty("qdzb", sectionBean.getStart_point().getLnglat());
                        jsonObject.addProperty("zdzb", sectionBean.getEnd_point().getLnglat());
                        if (StringUtil.isNotEmpty(sectionInfoBean.getId())) {
                            jsonObject.addProperty("id", sectionInfoBean.getId());
                        }
                        jsonObject.addProperty("coor", sectionBean.getPath());//几何信息
                        // The section length is divided by 1000 and given two decimals; for
                        // example, 1534.2 becomes "1.53".
                        jsonObject.addProperty("sectionLength", String.format("%.2f", sectionBean.getLength() / 1000.0));

                        array.add(jsonObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (StringUtil.isNull(pointArr)) {//未分段
                // An unsplit road gives the whole line to the first existing section, if any, and
                // keeps that section's id.
                if (sectionInfos != null && sectionInfos.size() > 0) {
                    RoadSectionInfoBean sectionInfoBean = sectionInfos.get(0);
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("qdzb", strat_point);
                    jsonObject.addProperty("zdzb", end_point);
                    if (StringUtil.isNotEmpty(sectionInfoBean.getId())) {
                        jsonObject.addProperty("id", sectionInfoBean.getId());
                    }
                    jsonObject.addProperty("coor", coor);//几何信息
                    try {
                        jsonObject.addProperty("sectionLength", String.format("%.2f", length / 1000));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    array.add(jsonObject);
                }
            }

            // Road-level fields are filled after the sections. roadSection is the array built
            // above, serialised as [] when nothing was built.
            properties.put("bh", recordId);
            properties.put("coor", coor);
            properties.put("qdzb", strat_point);
            properties.put("zdzb", end_point);
            try {
                properties.put("dlzc", String.format("%.2f", length / 1000));
            } catch (Exception e) {
                e.printStackTrace();
            }
            properties.put("roadSection", gson.toJson(array));

            Observable<ApiResult<String>> observable;
            if (HouseUrlManager.OFFLINE) {
                // Uses the same throwaway MapView route as the house save to obtain an Overlay for
                // the offline road edit.
                MapView tempMapView = new MapView(this);
                Overlay overlay = JTSGeometryUtil.fromWkt(SelectParamUtil.coorFormatToWKT(coor), tempMapView);
                tempMapView.onDetach();
                RoadOfflineRepository repository = new RoadOfflineRepository();
                observable = repository.editRoadShape(overlay, properties);
            } else {
                RoadRepository repository = new RoadRepository();
                // The road submit uses mode 1 and the status "2" flag. The last argument evaluates
                // to 2 in this online branch.
                observable = repository.submitRoadInfo(properties, null, 1, StringUtil.isTwoStringEqual(status, "2"), HouseUrlManager.OFFLINE ? 3 : 2);
            }

            Disposable disposable = observable
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ApiResult<String>>() {
                        @Override
                        public void accept(ApiResult<String> result) throws Exception {
                            //关闭正在显示的进度框
                            dismissProgressDialog();
                            if (result != null && result.isSuccess()) {
                                EventBus.getDefault().post(new RefreshListEven(ObjectType.ROAD));
                                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "编辑成功");
                                finish();
                            } else if (result != null && result.getMessage() != null) {
                                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "编辑失败:" + result.getMessage());
                            } else {
                                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "编辑失败");
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            //关闭正在显示的进度框
                            dismissProgressDialog();
                            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "编辑失败");
                            throwable.printStackTrace();
                        }
                    });
            compositeDisposable.add(disposable);
        } else {
            //关闭正在显示的进度框
            dismissProgressDialog();
            // Return path for the caller: the length is sent raw, and each address is parsed only
            // when its JSON is present.
            WebAddressEvent webAddressEvent = new WebAddressEvent();
            webAddressEvent.length = length;
            webAddressEvent.coor = coor;
            webAddressEvent.strat_point = strat_point;
            webAddressEvent.end_point = end_point;
            webAddressEvent.type = ROAD_EDTI;
            webAddressEvent.isChange = ischange;
            if (StringUtil.isNotNull(startAddressJson)) {
                DetailAddress webAddressBean = gson.fromJson(startAddressJson, DetailAddress.class);
                webAddressEvent.strat_webAddressBean = webAddressBean;
            }
            if (StringUtil.isNotNull(endAddressJson)) {
                DetailAddress webAddressBean = gson.fromJson(endAddressJson, DetailAddress.class);
                webAddressEvent.end_webAddressBean = webAddressBean;
            }
            EventBus.getDefault().post(webAddressEvent);

            // Sections are rebuilt for the caller only when there is exactly one path per existing
            // section. The beans in sectionInfos are updated in place and collected into
            // newSections.
            if (allPath != null && sectionInfos != null && allPath.size() == sectionInfos.size()) {
                for (int i = 0; i < sectionInfos.size(); i++) {
                    WebRoadSectionBean sectionBean = allPath.get(i);
                    RoadSectionInfoBean sectionInfoBean = sectionInfos.get(i);
                    // Both ends carry the whole section path as WKT along with their own point and
                    // address.
                    AGSelectParam start = SelectParamUtil.CreateRoadSelectParam(sectionBean.getStart_point().getAddress(),
                            sectionBean.getStart_point().getLnglat(),
                            SelectParamUtil.coorFormatToWKT(sectionBean.getPath()));
                    AGSelectParam end = SelectParamUtil.CreateRoadSelectParam(sectionBean.getEnd_point().getAddress(),
                            sectionBean.getEnd_point().getLnglat(), SelectParamUtil.coorFormatToWKT(sectionBean.getPath()));
                    sectionInfoBean.setStartParam(start);
                    sectionInfoBean.setEndParam(end);
                    sectionInfoBean.setDcLength(sectionBean.getLength());
                    // dcLength keeps the raw page value, while sectionLength holds the text
                    // divided by 1000.
                    sectionInfoBean.setSectionLength(String.format("%.2f", sectionBean.getLength() / 1000.0));
                    newSections.add(sectionInfoBean);
                }
                WebSectionEvent webSectionEvent = new WebSectionEvent();
                webSectionEvent.roadSectionInfoBeanList = newSections;
                EventBus.getDefault().post(webSectionEvent);
            }
            finish();
        }
    }

    private static void onRoadEditResult(String value) throws Exception {
    }

    /**
     * Checks that the returned sections form an unbroken chain from the road's first point to its
     * last. It then matches them against the old sections and posts the resulting list to the
     * caller.
     */
    @SuppressLint("DefaultLocale")
    @JavascriptInterface
    public void finishSectionEdit(String pointArr) {
        LogUtil.d(TAG, "完成道路分段编辑:finishSectionEdit:" + pointArr);

        String start_point = "";
        String end_point = "";

        try {

            // The road ends are the first and last ';'-separated points of mapCoor. If splitting
            // fails, the trace is printed and both ends stay empty.
            String[] point_arr = mapCoor.split(";");
            start_point = point_arr[0];
            end_point = point_arr[point_arr.length - 1];

        } catch (Exception e) {
            e.printStackTrace();
        }

        //分段点合法性检查
        Gson gson = new Gson();
        List<WebRoadSectionBean> allPath = gson.fromJson(pointArr, new TypeToken<List<WebRoadSectionBean>>() {
        }.getType());

        // Three checks run: the first start equals the road start, the last end equals the road
        // end, and each end equals the next start. Any failure shows a toast and returns without
        // finishing, so the page stays open for redrawing.
        for (int i = 0; i < allPath.size(); i++) {
            WebRoadSectionBean sectionBean = allPath.get(i);
            if (i == 0) {
                if (!EqualUtil.pointEqual(sectionBean.getStart_point().getLnglat(), start_point)) {
                    ToastUtil.longToast(this, "检测到分段点异常，请重新绘制分段");
                    return;
                }
            }
            if (i == allPath.size() - 1) {
                if (!EqualUtil.pointEqual(sectionBean.getEnd_point().getLnglat(), end_point)) {
                    ToastUtil.longToast(this, "检测到分段点异常，请重新绘制分段");
                    return;
                }
            }
            if (i < allPath.size() - 1) {
                WebRoadSectionBean nextSectionBean = allPath.get(i + 1);
                if (!EqualUtil.pointEqual(sectionBean.getEnd_point().getLnglat(), nextSectionBean.getStart_point().getLnglat())) {
                    ToastUtil.longToast(this, "检测到分段点异常，请重新绘制分段");
                    return;
                }
            }
        }

        // Reset before matching, because createSectionInfo reads it to decide whether ids may be
        // copied.
        changedSectionIndexes.clear();

        if (sectionInfos != null) {
            // Old sections are expressed as "x,y" strings from their start and end params, indexed
            // like sectionInfos.
            sectionPoints = new ArrayList<>();
            for (RoadSectionInfoBean sectionInfoBean : sectionInfos) {
                String start_points = sectionInfoBean.getStartParam().getX() + "," + sectionInfoBean.getStartParam().getY();
                String end_points = sectionInfoBean.getEndParam().getX() + "," + sectionInfoBean.getEndParam().getY();
                SectionPointBean sectionPoint = new SectionPointBean(start_points, end_points);
                sectionPoints.add(sectionPoint);
            }

            newSectionPoints = new ArrayList<>();
            for (WebRoadSectionBean sectionBean : allPath) {
                String start_points = sectionBean.getStart_point().getLnglat();
                String end_points = sectionBean.getEnd_point().getLnglat();
                // Page points may contain ';', which is stripped so they compare with the "x,y"
                // form of the old points.
                if (start_points.contains(";"))
                    start_points = start_points.replace(";", "");
                if (end_points.contains(";"))
                    end_points = end_points.replace(";", "");
                SectionPointBean sectionPoint = new SectionPointBean(start_points, end_points);
                newSectionPoints.add(sectionPoint);
            }

            // For each new section: matching start and end reuses the old bean unchanged; a
            // matching start only, or failing that a matching end only, rebuilds from that old
            // section; no match creates a fresh one. Example: old [A-B, B-C] and new [A-X, X-B,
            // B-C] give rebuilt-from-0 with its id, rebuilt-from-0 via end B without an id, and
            // old 1 unchanged.
            for (int i = 0; i < newSectionPoints.size(); i++) {
                SectionPointBean newSectionPoint = newSectionPoints.get(i);
                WebRoadSectionBean sectionBean = allPath.get(i);
                boolean existedSection = false;
                for (int j = 0; j < sectionInfos.size(); j++) {
                    SectionPointBean sectionPoint = sectionPoints.get(j);
                    if (EqualUtil.pointEqual(newSectionPoint.getStart_points(), sectionPoint.getStart_points())) {
                        if (EqualUtil.pointEqual(newSectionPoint.getEnd_points(), sectionPoint.getEnd_points())) {
                            //该分段信息无变化
                            newSections.add(sectionInfos.get(j));
                            changedSectionIndexes.add(j);
                        } else {
                            //更新该分段信息
                            createSectionInfo(j, sectionBean);
                        }
                        existedSection = true;
                        break;
                    }
                }

                if (!existedSection) {
                    for (int j = 0; j < sectionInfos.size(); j++) {
                        SectionPointBean sectionPoint = sectionPoints.get(j);
                        if (EqualUtil.pointEqual(newSectionPoint.getEnd_points(), sectionPoint.getEnd_points())) {
                            //起点变化、终点不变，更新该分段信息
                            createSectionInfo(j, sectionBean);
                            existedSection = true;
                            break;
                        }
                    }
                }

                //起点终点都不匹配，按新分段处理
                if (!existedSection) {
                    // A fresh section copies the attribute maps of the entry before it in
                    // newSections and gets an empty dcLength. For the first position, the old
                    // first bean is kept as it is.
                    if (i > 0) {
                        RoadSectionInfoBean sectionInfoBean = newSections.get(i - 1);
                        RoadSectionInfoBean newSectionInfoBean = new RoadSectionInfoBean();
                        newSectionInfoBean.setRoadSectionInfos(sectionInfoBean.getRoadSectionInfos());
                        newSectionInfoBean.setRoadSectionVisibleInfo(sectionInfoBean.getRoadSectionVisibleInfo());

                        AGSelectParam start = SelectParamUtil.CreateRoadSelectParam(sectionBean.getStart_point().getAddress(),
                                sectionBean.getStart_point().getLnglat(),
                                SelectParamUtil.coorFormatToWKT(sectionBean.getPath()));
                        AGSelectParam end = SelectParamUtil.CreateRoadSelectParam(sectionBean.getEnd_point().getAddress(),
                                sectionBean.getEnd_point().getLnglat(), SelectParamUtil.coorFormatToWKT(sectionBean.getPath()));
                        newSectionInfoBean.setStartParam(start);
                        newSectionInfoBean.setEndParam(end);
                        newSectionInfoBean.getRoadSectionInfos().put("dcLength", "");
                        newSectionInfoBean.setSectionLength(String.format("%.2f", sectionBean.getLength() / 1000.0));

                        newSections.add(newSectionInfoBean);
                    } else {
                        RoadSectionInfoBean sectionInfoBean = sectionInfos.get(i);
                        newSections.add(sectionInfoBean);
                    }
                }
            }
        } else {
            // With no previous sections, every path becomes a new bean, with dcLength removed from
            // its attribute map.
            for (int i = 0; i < allPath.size(); i++) {
                WebRoadSectionBean sectionBean = allPath.get(i);
                RoadSectionInfoBean sectionInfoBean = new RoadSectionInfoBean();
                AGSelectParam start = SelectParamUtil.CreateRoadSelectParam(sectionBean.getStart_point().getAddress(),
                        sectionBean.getStart_point().getLnglat(),
                        SelectParamUtil.coorFormatToWKT(sectionBean.getPath()));
                AGSelectParam end = SelectParamUtil.CreateRoadSelectParam(sectionBean.getEnd_point().getAddress(),
                        sectionBean.getEnd_point().getLnglat(), SelectParamUtil.coorFormatToWKT(sectionBean.getPath()));
                sectionInfoBean.setStartParam(start);
                sectionInfoBean.setEndParam(end);
                sectionInfoBean.getRoadSectionInfos().remove("dcLength");
                sectionInfoBean.setSectionLength(String.format("%.2f", sectionBean.getLength() / 1000.0));
                newSections.add(sectionInfoBean);
            }
        }

        // The caller receives newSections even when sectionInfos was null.
        WebSectionEvent webSectionEvent = new WebSectionEvent();
        webSectionEvent.roadSectionInfoBeanList = newSections;
        EventBus.getDefault().post(webSectionEvent);
        finish();
    }

    /**
     * Builds a section from the old one at index, using the new path. Attribute maps always carry
     * over; id, road ids and photos carry over only the first time that index is used. The section
     * is appended to newSections and the index is marked as used; callers here ignore the return
     * value.
     */
    private RoadSectionInfoBean createSectionInfo(int index, WebRoadSectionBean sectionBean) {
        LogUtil.d(TAG, "格式化分段信息:getNewRoadSectionInfoBean:");
        RoadSectionInfoBean sectionInfoBean = sectionInfos.get(index);
        RoadSectionInfoBean newSectionInfoBean = new RoadSectionInfoBean();
        newSectionInfoBean.setRoadSectionInfos(sectionInfoBean.getRoadSectionInfos());
        newSectionInfoBean.setRoadSectionVisibleInfo(sectionInfoBean.getRoadSectionVisibleInfo());

        if (!changedSectionIndexes.contains(index)) {
            newSectionInfoBean.setId(sectionInfoBean.getId());
            newSectionInfoBean.setMainRoadId(sectionInfoBean.getMainRoadId());
            newSectionInfoBean.setUnMainRoadId(sectionInfoBean.getUnMainRoadId());
            newSectionInfoBean.setPhotos(sectionInfoBean.getPhotos());
            newSectionInfoBean.setUnMainRoadPhoto(sectionInfoBean.getUnMainRoadPhoto());
            newSectionInfoBean.setRoadPhoto(sectionInfoBean.getRoadPhoto());
            newSectionInfoBean.setUnMainRoadPhotos(sectionInfoBean.getUnMainRoadPhotos());
        }

        AGSelectParam start = SelectParamUtil.CreateRoadSelectParam(sectionBean.getStart_point().getAddress(),
                sectionBean.getStart_point().getLnglat(),
                SelectParamUtil.coorFormatToWKT(sectionBean.getPath()));
        AGSelectParam end = SelectParamUtil.CreateRoadSelectParam(sectionBean.getEnd_point().getAddress(),
                sectionBean.getEnd_point().getLnglat(), SelectParamUtil.coorFormatToWKT(sectionBean.getPath()));
        newSectionInfoBean.setStartParam(start);
        newSectionInfoBean.setEndParam(end);
        // dcLength is blanked and sectionLength is recomputed from the new path, for example 812.0
        // becomes "0.81".
        newSectionInfoBean.getRoadSectionInfos().put("dcLength", "");
        newSectionInfoBean.setSectionLength(String.format("%.2f", sectionBean.getLength() / 1000.0));

        newSections.add(newSectionInfoBean);
        changedSectionIndexes.add(index);

        return newSectionInfoBean;
    }

    /**
     * Facility results always go back to the caller over EventBus; there is no direct-save branch
     * here.
     */
    @JavascriptInterface
    public void finishAddFacilityEdit(String coor, String strat_point, String startAddressJson, String end_point, String endAddressJson, double length) {
        LogUtil.d(TAG, "完成道路设施新增/编辑:finishAddFacilityEdit:" + coor);

        WebAddressEvent webAddressEvent = new WebAddressEvent();
        webAddressEvent.length = length;
        webAddressEvent.coor = coor;
        webAddressEvent.strat_point = strat_point;
        webAddressEvent.end_point = end_point;
        webAddressEvent.type = FACILITY_EDTI;

        if (StringUtil.isNotNull(startAddressJson)) {
            DetailAddress webAddressBean = new Gson().fromJson(startAddressJson, DetailAddress.class);
            webAddressEvent.strat_webAddressBean = webAddressBean;
        }
        if (StringUtil.isNotNull(endAddressJson)) {
            DetailAddress webAddressBean = new Gson().fromJson(endAddressJson, DetailAddress.class);
            webAddressEvent.end_webAddressBean = webAddressBean;
        }
        EventBus.getDefault().post(webAddressEvent);
        finish();
    }

    @JavascriptInterface
    public void finishHouseCut(String coor) {
        LogUtil.d(TAG, "完成房屋分割:finishHouseCut:" + coor + "--" + mapCoor);
        // The bridge call arrives off the UI thread, so the split work, including its dialogs and
        // toasts, is moved onto the UI thread.
        runOnUiThread(() -> doHouseCut(coor));
    }

    /**
     * Expects split JSON with a query part and at least two split parts, and uses only the first
     * two. Parse errors or fewer parts end in a failure toast.
     */
    private void doHouseCut(String coor) {

        try {

            Gson gson = new Gson();
            WebHouseSplitBean webHouseSplitBean = gson.fromJson(coor, WebHouseSplitBean.class);
            WebHouseSplitBean.QueryJsonBean query_json = webHouseSplitBean.getQuery_json();
            List<WebHouseSplitBean.SplitJsonBean> split_json = webHouseSplitBean.getSplit_json();

            WebHouseSplitBean.SplitJsonBean leftBean = split_json.get(0);
            WebHouseSplitBean.SplitJsonBean rightBean = split_json.get(1);

            //显示正在加载的进度框
            showProgressDialog();

            // The progress dialog is shown only after parsing succeeds, so a parse failure never
            // leaves it open.
            saveSplitHouse(query_json, leftBean, rightBean, mapCoor);

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.shortToast(MapWebEditActivity.this, "分割失败");
        }
    }

    private void saveSplitHouse(WebHouseSplitBean.QueryJsonBean query_json, WebHouseSplitBean.SplitJsonBean leftBean, WebHouseSplitBean.SplitJsonBean rightBean, String coor) {
        LogUtil.d(TAG, "完成房屋分割:saveSplitHouse:" + coor + "--" + leftBean.getAddress_json() + "--" + rightBean.getAddress_json());

        // shapes and areas are parallel arrays: index 0 is the left part and index 1 the right
        // part.
        String[] shapes = new String[2];
        shapes[0] = leftBean.getCoor();
        shapes[1] = rightBean.getCoor();

        String[] areas = new String[2];
        // Each area is the scaled geodesic area of its shape. When that is 0, the page's own area,
        // also scaled, is used instead. Example with areaRatio 2: a left geodesic area of 40.0
        // gives "80.0"; a right geodesic area of 0 with page area 25.0 gives "50.0".
        double leftArea = GeodesicUtils.geodesicAreas(shapes[0]);
        double rightArea = GeodesicUtils.geodesicAreas(shapes[1]);
        if (areaRatio != 0) {
            leftArea = leftArea * areaRatio;
            leftBean.setArea(leftBean.getArea() * areaRatio);
            rightArea = rightArea * areaRatio;
            rightBean.setArea(rightBean.getArea() * areaRatio);
        }
        areas[0] = leftArea != 0 ? String.valueOf(leftArea) : String.valueOf(leftBean.getArea());
        areas[1] = rightArea != 0 ? String.valueOf(rightArea) : String.valueOf(rightBean.getArea());
        // coor, the unsplit house shape, is sent along with the two parts on the online path.

        if (TextUtils.isEmpty(query_json.getBh())) {
            // A split needs the original house number. Without it nothing is sent, and the
            // progress dialog is closed.
            ToastUtil.shortToast(MapWebEditActivity.this, "分割失败");
            //关闭正在显示的进度框
            dismissProgressDialog();
            return;
        }

        // The Observable is a raw type, so the callbacks are cast to ApiResult and Throwable
        // consumers.
        Observable observable;
        if (HouseUrlManager.OFFLINE) {
            HouseOfflineRepository repository = new HouseOfflineRepository();
            // The offline split works on JTS geometries built from each part's WKT. It also
            // receives the context plus the query's status and xzqdm.
            Geometry[] geometryArr = new Geometry[shapes.length];
            geometryArr[0] = JTSGeometryUtil.wktToGeometry(SelectParamUtil.coorFormatToWKT(2, shapes[0]));
            geometryArr[1] = JTSGeometryUtil.wktToGeometry(SelectParamUtil.coorFormatToWKT(2, shapes[1]));
            observable = repository.houseSplit(MapWebEditActivity.this, query_json.getBh(), query_json.getFwbh(), query_json.getFwlb(),
                    query_json.getStatus(), query_json.getXzqdm(), "", geometryArr, areas);
        } else {
            HouseRepository repository = new HouseRepository();
            // The online split also receives the shape area, both task ids, the sample flag and
            // houseType.
            observable = repository.houseSplit(query_json.getBh(), query_json.getShapeArea(), coor,
                    mTaskId, query_json.getFwbh(), query_json.getFwlb(), houseType, shapes, areas, isSampleTask, query_json.getStatus(), mSampleTaskId);
        }
        Disposable disposable = observable.subscribe((Consumer<ApiResult>) this::onHouseSplitResult,
                (Consumer<Throwable>) this::onHouseSplitError);
        compositeDisposable.add(disposable);
    }

    private void onHouseSplitError(Throwable throwable) throws Exception {
        //关闭正在显示的进度框
        dismissProgressDialog();
        ToastUtil.shortToast(MapWebEditActivity.this, "分割失败");
        throwable.printStackTrace();
    }

    /**
     * Success closes the screen with RESULT_OK through onSplitSucceeded on the UI thread. Failure
     * shows a toast, with the server message when present, and the screen stays open.
     */
    private void onHouseSplitResult(ApiResult result) throws Exception {
        //关闭正在显示的进度框
        dismissProgressDialog();

        if (result != null && result.isSuccess()) {
            runOnUiThread(this::onSplitSucceeded);
        } else if (result != null && result.getMessage() != null) {
            ToastUtil.shortToast(MapWebEditActivity.this, "分割失败:" + result.getMessage());
        } else {
            ToastUtil.shortToast(MapWebEditActivity.this, "分割失败");
        }
    }

    /**
     * The launcher learns of the split only through RESULT_OK; unlike the other edits, no EventBus
     * event is posted.
     */
    private void onSplitSucceeded() {
        ToastUtil.shortToast(MapWebEditActivity.this, "分割成功");
        setResult(RESULT_OK);
        finish();
    }

}
