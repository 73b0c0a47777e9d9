/*
 * Builds the map layer descriptions for the bridge look-back map and fetches environment and token
 * strings from the server. Layer lists are built in memory from fixed WMTS tile addresses and the
 * service URLs held by HouseUrlManager. The type list given to the constructor decides which
 * queryable layers getQueryableLayers adds. Both network calls run through EasyHttp on the io
 * scheduler. Each turns an HTTP error into its error body text and any other failure into an empty
 * string, then parses the JSON fields success, message and content into an ApiResult. A successful
 * environment fetch is cached per login name, and getEnvironment reads that cache unless a refresh
 * is forced.
 */
package com.ixderio.agmobile.house.lookback.model;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ixderio.agmobile.busi.bpm.form.model.Element;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.sp.SharedPreferencesUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.model.LayerInfo;
import com.ixderio.common.common.model.LayerType;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.request.GetRequest;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.HttpException;

/**
 * 桥梁回溯仓库
 */
public class BridgeLookBackLayerRepository {
    /**
     * Set only through the three-argument constructor; the other two constructors pass false.
     */
    protected boolean mIsSamp;
    /**
     * 要加载的可查询图层类型，为null时全部加载
     */
    protected ArrayList<Integer> mAddTypes;
    /**
     * Like mIsSamp, this is fixed at construction and false unless the three-argument constructor
     * is used.
     */
    protected boolean mIsEdit;

    /**
     * A null type list turns off every filter in getQueryableLayers, so this instance offers all
     * queryable layer types.
     */
    public BridgeLookBackLayerRepository() {
        this(null);
    }

    /**
     * Keeps the edit and sample flags false and passes the type filter through unchanged.
     */
    public BridgeLookBackLayerRepository(ArrayList<Integer> addTypes) {
        this(false, false, addTypes);
    }

    public BridgeLookBackLayerRepository(boolean isEdit, boolean isSamp, ArrayList<Integer> addTypes) {
        mAddTypes = addTypes;
        mIsSamp = isSamp;
        mIsEdit = isEdit;
    }

    /**
     * Builds new LayerInfo objects on every call, so callers may change the returned list without
     * affecting later calls. The order of the list is the imagery base map, the vector base map,
     * the optional high-definition tile layer, and then the bridge and road dynamic layers.
     */
    public  ArrayList<LayerInfo> getLoadLayerInfoList(Element element){
        ArrayList<LayerInfo> layerInfos = new ArrayList<>();

        // The 0.8 opacity on the bridge and road dynamic layers lets the base map show partly
        // through them. Only the two base-data layers (1004 and 1002) set isFiltrate(true).
        LayerInfo croprLayer = new LayerInfo
                .Builder("1003","调查桥梁").url(HouseUrlManager.BRIDGE_URL)
                .type(LayerType.DynamicLayer).opacity(0.8f).build();
        LayerInfo basecorprLayer = new LayerInfo
                .Builder("1004","底图桥梁").url(HouseUrlManager.BRIDGE_HIS_URL).isFiltrate(true)
                .type(LayerType.DynamicLayer).opacity(0.8f).build();
        LayerInfo searchRoadInfoLayer = new LayerInfo.Builder("1001", "调查道路")
                .url(HouseUrlManager.ROAD_URL)
                .type(LayerType.DynamicLayer).group("road").opacity(0.8f).build();
        LayerInfo searchBaseRoadInfoLayer = new LayerInfo.Builder("1002", "底图道路")
                .url(HouseUrlManager.ROAD_HIS_URL)
                .type(LayerType.DynamicLayer)
                .isFiltrate(true).opacity(0.8f).build();
        LayerInfo searchSponsorLayer = new LayerInfo.Builder("1271", "北京矢量地图")
                .url("http://beijing.tianditu.gov.cn:8081/geoesb/proxy/48d613ef7eb0489793aeecb02ec6c9c9/YOUR_TIANDITU_KEY")
                .type(LayerType.TianDiTu).group("vec").ifShowInLayerList(false).build();
        LayerInfo searchSecondSponsorLayer = new LayerInfo.Builder("126", "矢量中文注记")
                .url("https://t0.tianditu.gov.cn/cva_c/wmts")
                .type(LayerType.TianDiTu).ifShowInLayerList(false).group("vec").build();
        // Each base-map layer built in this class uses the same initResolution, centerX and
        // centerY values, including the ones in getBaseLayer.
        LayerInfo searchTianMAPLayer = new LayerInfo.Builder("127", "矢量地图")
                .url("http://t0.tianditu.gov.cn/vec_c/wmts")
                .type(LayerType.TianDiTu).group("vec")
                .baseMap(true)
                .initResolution(0.000005364428748680634)
                .centerX(116.14491773884345)
                .centerY(39.71779270398875)
                .build();
        LayerInfo searchTianShowMAPLayer = new LayerInfo.Builder("1291", "北京影像地图")
                .url("http://beijing.tianditu.gov.cn:8081/geoesb/proxy/0c521339150d4e3cb1245cdd97778bfb/YOUR_TIANDITU_KEY")
                .type(LayerType.TianDiTu).ifShowInLayerList(false).group("img").build();
        LayerInfo searchImgSecondSponsorLayer = new LayerInfo.Builder("129", "影像中文注记")
                .url("https://t0.tianditu.gov.cn/cia_c/wmts")
                .type(LayerType.TianDiTu).ifShowInLayerList(false).group("img").build();
        LayerInfo searchImgTianMAPLayer = new LayerInfo.Builder("128", "影像地图")
                .url("http://t0.tianditu.gov.cn/img_c/wmts")
                .type(LayerType.TianDiTu).group("img")
                .baseMap(true)
                .initResolution(0.000005364428748680634)
                .centerX(116.14491773884345)
                .centerY(39.71779270398875)
                .build();

        // Imagery is added before vector, so the "img" base map comes first in the returned list.
        layerInfos.add(searchImgTianMAPLayer);
        layerInfos.add(searchTianMAPLayer);
        //判断是否要添加高清影像
        if (StringUtil.isNotNull(HouseUrlManager.BEIJING_GQYX)) {
            LayerInfo beijingGqyxLayer = new LayerInfo
                    .Builder("1011", "高清影像")
                    .url(HouseUrlManager.BEIJING_GQYX)
                    .type(LayerType.TileLayer)
                    .baseMap(true)
                    .initResolution(0.000005364428748680634)
                    .centerX(116.14491773884345)
                    .centerY(39.71779270398875)
                    .build();
            layerInfos.add(beijingGqyxLayer);
        }
        // Added after all base maps, so the dynamic layers come later in the list. The base road
        // layer (1002) is added before the survey road layer (1001).
        layerInfos.add(croprLayer);
        layerInfos.add(basecorprLayer);
        layerInfos.add(searchBaseRoadInfoLayer);
        layerInfos.add(searchRoadInfoLayer);

        return layerInfos;
    }
    /**
     * 获取分组列表的图层信息
     * @param areaCode
     * @param group
     * @param keyword
     * @return
     */
    public Flowable<List<LayerInfo>> getLayerInfos(@NonNull String areaCode, String group, String keyword){
        // Flowable.create defers building the list until subscription. Each subscriber gets its
        // own freshly built list as a single item, followed by completion, so the BUFFER strategy
        // never holds more than one item.
        return Flowable.create(new FlowableOnSubscribe<List<LayerInfo>>() {
            @Override
            public void subscribe(FlowableEmitter<List<LayerInfo>> e) throws Exception {
                List<LayerInfo> layerInfos = getLoadLayerInfoList(null);
                e.onNext(layerInfos);
                e.onComplete();
            }
        }, BackpressureStrategy.BUFFER);
    }
    /**
     * 获取可查询的图层
     * @return
     */


    public Flowable<List<LayerInfo>> getQueryableLayers() {
        // Every candidate layer is rebuilt on each subscription, and then pairs are added
        // according to mAddTypes. A subscriber always receives exactly one list, which may be
        // empty when no listed type matches.
        return Flowable.create(new FlowableOnSubscribe<List<LayerInfo>>() {
            @Override
            public void subscribe(FlowableEmitter<List<LayerInfo>> e) throws Exception {
                List<LayerInfo> queryableLayers = new ArrayList<>();
                // Appending "/0" points each query at sublayer 0 of the service. The road and
                // bridge entries reuse the ids 1001 to 1004 of the display layers from
                // getLoadLayerInfoList.
                LayerInfo curIndexLayer = new LayerInfo.Builder("213", "设施查询")
                        .url(HouseUrlManager.BULIDING_URL+"/0")
                        .type(LayerType.DynamicLayer)
                        .dirTypeName("设施查询")
                        .build();
                LayerInfo baseIndexLayer = new LayerInfo.Builder("211", "设施查询")
                        .url(HouseUrlManager.BULIDING_HIS_URL+"/0")
                        .type(LayerType.DynamicLayer)
                        .dirTypeName("设施查询")
                        .build();
                // The road, bridge and water pipe query layers use an opacity of 0.08, so they are
                // barely visible if drawn.
                LayerInfo RoadCurIndexLayer = new LayerInfo.Builder("1001", "道路设施查询")
                        .url(HouseUrlManager.ROAD_URL+"/0")
                        .type(LayerType.DynamicLayer)
                        .dirTypeName("道路设施查询")
                        .opacity(0.08f)
                        .build();
                LayerInfo RoadBaseIndexLayer = new LayerInfo.Builder("1002", "道路设施查询")
                        .url(HouseUrlManager.ROAD_HIS_URL+"/0")
                        .type(LayerType.DynamicLayer)
                        .dirTypeName("道路设施查询")
                        .opacity(0.08f)
                        .build();
                LayerInfo RoadFacilityLineLayer = new LayerInfo.Builder("1005", "道路设施查询")
                        .url(HouseUrlManager.ROAD_FACILITY_LINE_URL+"/0")
                        .type(LayerType.DynamicLayer)
                        .dirTypeName("道路设施查询")
                        .opacity(0.08f)
                        .build();
                LayerInfo RoadFacilityPointLayer = new LayerInfo.Builder("1006", "道路设施查询")
                        .url(HouseUrlManager.ROAD_FACILITY_POINT_URL+"/0")
                        .type(LayerType.DynamicLayer)
                        .dirTypeName("道路设施查询")
                        .opacity(0.08f)
                        .build();
                LayerInfo CurBridgeLayer = new LayerInfo.Builder("1003", "桥梁设施查询")
                        .url(HouseUrlManager.BRIDGE_URL+"/0")
                        .type(LayerType.DynamicLayer)
                        .opacity(0.08f)
                        .build();
                LayerInfo BaseBridgeLayer= new LayerInfo.Builder("1004", "桥梁设施查询")
                        .url(HouseUrlManager.BRIDGE_HIS_URL+"/0")
                        .type(LayerType.DynamicLayer)
                        .opacity(0.08f)
                        .build();
                LayerInfo waterPipeHisLayer = new LayerInfo.Builder("1008", "供水管线查询")
                        .url(HouseUrlManager.WATERPIPE_HIS_URL+"/0")
                        .type(LayerType.DynamicLayer)
                        .opacity(0.08f)
                        .build();
                LayerInfo waterPipeLayer = new LayerInfo.Builder("1009", "供水管线查询")
                        .url(HouseUrlManager.WATERPIPE_URL+"/0")
                        .type(LayerType.DynamicLayer)
                        .opacity(0.08f)
                        .build();
                // Type 0 or 1 selects the facility pair, 2 the road pair, 3 the bridge pair (with
                // road), and 7 the water pipe pair. With null, all four pairs are added, giving 8
                // layers.
                if(mAddTypes == null || mAddTypes.contains(0) || mAddTypes.contains(1)){
                    queryableLayers.add(curIndexLayer);
                    queryableLayers.add(baseIndexLayer);
                }
                if (mAddTypes == null || mAddTypes.contains(2)) {
                    queryableLayers.add(RoadCurIndexLayer);
                    queryableLayers.add(RoadBaseIndexLayer);
                }
                if (mAddTypes == null || mAddTypes.contains(3)) {
                    // The road pair is added here only when type 2 did not already add it, so it
                    // never appears twice. For example, [3] gives road current, road base, bridge
                    // current and bridge base. [2, 3] gives the same four layers, with the road
                    // pair coming from the type 2 branch. With null the condition is false,
                    // because the road pair was already added above.
                    if (mAddTypes != null && !mAddTypes.contains(2)) {
                        queryableLayers.add(RoadCurIndexLayer);
                        queryableLayers.add(RoadBaseIndexLayer);
                    }
                    queryableLayers.add(CurBridgeLayer);
                    queryableLayers.add(BaseBridgeLayer);
                }
                if (mAddTypes == null || mAddTypes.contains(7)) {//供水
                    // The historical water pipe layer is added before the current one, which is
                    // the reverse of the other pairs.
                    queryableLayers.add(waterPipeHisLayer);
                    queryableLayers.add(waterPipeLayer);
                }
                e.onNext(queryableLayers);
                e.onComplete();
            }
        }, BackpressureStrategy.BUFFER);
    }
    /**
     * 获取地图
     * @return
     */
    public ArrayList<LayerInfo> getBaseLayer(){
        // Returns the same two base maps that head getLoadLayerInfoList, imagery first, as new
        // objects on each call.
        ArrayList<LayerInfo> layerInfos = new ArrayList<>();
        LayerInfo searchImgTianMAPLayer = new LayerInfo.Builder("128", "影像地图")
                .url("http://t0.tianditu.gov.cn/img_c/wmts")
                .type(LayerType.TianDiTu).group("img")
                .baseMap(true)
                .initResolution(0.000005364428748680634)
                .centerX(116.14491773884345)
                .centerY(39.71779270398875)
                .build();
        LayerInfo searchTianMAPLayer = new LayerInfo.Builder("127", "矢量地图")
                .url("http://t0.tianditu.gov.cn/vec_c/wmts")
                .type(LayerType.TianDiTu).group("vec")
                .baseMap(true)
                .initResolution(0.000005364428748680634)
                .centerX(116.14491773884345)
                .centerY(39.71779270398875)
                .build();
        layerInfos.add(searchImgTianMAPLayer);
        layerInfos.add(searchTianMAPLayer);
        return layerInfos;
    }
    /**
     * 从服务器获取环境变量，并缓存获取到的值
     * @param areaCode 区域，可为空
     */
    public Observable<ApiResult<String>> updateEnvironment(String areaCode, Context context) {
        // The current user is read when this method is called, not when the Observable is
        // subscribed. The login name forms the cache key "<loginName>_environment".
        String loginName = LoginManager.getInstance().getCurrentUser().getLoginName();
        SharedPreferencesUtil sp = new SharedPreferencesUtil(context);
        // The relative path is resolved against HouseUrlManager.getBaseUrl().
        GetRequest getRequest = EasyHttp.get("common/getEnvironment")
                .baseUrl(HouseUrlManager.getBaseUrl());
        // The areaCode parameter is only sent when the code is non-empty, so null or "" requests
        // the environment without an area.
        if (!StringUtil.isEmpty(areaCode)) {
            getRequest.params("areaCode", areaCode);
        }
        return getRequest.execute(String.class)
                .onErrorResumeNext(throwable -> {
                    // On an HTTP error status, the error body text is passed on so that a JSON
                    // reply from the server can still be parsed. Any other failure becomes "",
                    // which fails JSON parsing in the next step and yields success false.
                    if (throwable.getCause() instanceof HttpException) {
                        throwable.printStackTrace();
                        return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
                    }
                    return Observable.just("");
                }).map(s -> {
                    ApiResult<String> apiResult = new ApiResult<>();
                    try {
                        // All three fields are read before any setter runs. If any field is
                        // missing, getBoolean or getString throws, and the result carries only
                        // success false, with no message or data.
                        JSONObject jsonObject = new JSONObject(s);
                        boolean success = jsonObject.getBoolean("success");
                        String message = jsonObject.getString("message");
                        String content = jsonObject.getString("content");
                        apiResult.setSuccess(success);
                        apiResult.setMessage(message);
                        apiResult.setData(content);
                        // The cache is only written when the server reports success, so a failed
                        // refresh leaves the earlier cached value in place.
                        if (success) {
                            sp.setString(loginName + "_environment", content);
                        }
                    } catch (Exception e) {
                        apiResult.setSuccess(false);
                    }
                    return apiResult;
                }).subscribeOn(Schedulers.io());
    }

    /**
     * 获取环境变量，默认读取缓存的值
     *
     * @param isNeedUpdate true代表强制一定要从服务器获取Environment
     * @param context
     * @return
     */
    public Observable<ApiResult<String>> getEnvironment(boolean isNeedUpdate, Context context) {
        // The login name is looked up even when a refresh is forced, so a current user must exist
        // in both branches.
        String loginName = LoginManager.getInstance().getCurrentUser().getLoginName();
        SharedPreferencesUtil sp = new SharedPreferencesUtil(context);
        if (isNeedUpdate) {
            // A forced refresh passes a null area code, so no areaCode parameter is sent and a
            // successful reply overwrites the cached value.
            return updateEnvironment(null, context);
        } else {
            // Observable.just reads the preference right away, at call time. A value cached after
            // this call but before subscription is not seen.
            return Observable
                    .just(sp.getString(loginName + "_environment", ""))
                    .map(new Function<String, ApiResult<String>>() {
                        @Override
                        public ApiResult<String> apply(String s) throws Exception {
                            ApiResult<String> apiResult = new ApiResult<>();
                            // An empty or absent cached value, read back as the default "", gives
                            // success false with no data. Any non-empty string is treated as a
                            // successful cached environment.
                            if (TextUtils.isEmpty(s)) {
                                apiResult.setSuccess(false);
                            } else {
                                apiResult.setSuccess(true);
                                apiResult.setData(s);
                            }
                            return apiResult;
                        }
                    });
        }
    }

    /**
     * 获取Token
     *
     * @return Token资源字符串
     */
    public Observable<ApiResult<String>> getServerToken() {
        // Uses 20 * 1000 = 20000 ms read and connect timeouts, with retryCount(0), and sends
        // type=app.
        return EasyHttp.get("common/getServerToken")
                .readTimeOut(20 * 1000)
                .connectTimeout(20 * 1000)
                .retryCount(0)
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("type", "app")
                .execute(String.class)
                .onErrorResumeNext(throwable -> {
                    // Error handling matches updateEnvironment, except that no stack trace is
                    // printed here.
                    if (throwable.getCause() instanceof HttpException) {
                        return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
                    }
                    return Observable.just("");
                })
                .map(s -> {
                    ApiResult<String> apiResult = new ApiResult<>();
                    try {
                        // This parses the same way as updateEnvironment but caches nothing. A
                        // missing field or a non-JSON body gives success false with no message or
                        // data.
                        JSONObject jsonObject = new JSONObject(s);
                        boolean success = jsonObject.getBoolean("success");
                        String message = jsonObject.getString("message");
                        String content = jsonObject.getString("content");
                        apiResult.setSuccess(success);
                        apiResult.setMessage(message);
                        apiResult.setData(content);
                    } catch (Exception e) {
                        apiResult.setSuccess(false);
                    }
                    return apiResult;
                })
                .subscribeOn(Schedulers.io());
    }


}
