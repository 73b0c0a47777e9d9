/*
 * Builds lists of map layer descriptions: base maps with building overlays for display, and
 * filtered sets of queryable facility layers. It also fetches environment settings and a server
 * token over HTTP. getLayerInfos wraps getLoadLayerInfoList in a one-item Flowable, while
 * getQueryableLayers picks layer pairs from the type codes given to the constructor.
 * getEnvironment either calls updateEnvironment, which caches successful settings in shared
 * preferences under a per-user key, or reads that cached value back. Both HTTP methods replace an
 * HTTP error with its body text, and any parse failure becomes an ApiResult with success false.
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
 * Every list and layer is built anew on each call or subscription, so callers own the returned
 * lists and can change them without affecting later calls.
 */
public class LookBackLayerRepository {

    /**
     * Selects which query layer groups getQueryableLayers emits. Null selects all of them; 0 or 1
     * selects the building pair; 2 the road pair; 3 the road pair plus the bridge pair; 7 the
     * water-pipe pair. Any other code adds nothing.
     */
    protected ArrayList<Integer> mAddTypes;
    protected boolean mIsSamp;
    protected boolean mIsEdit;

    /**
     * Passes no type filter and leaves both flags false, so getQueryableLayers returns every
     * group.
     */
    public LookBackLayerRepository() {
        this(null);
    }

    /**
     * Both flags default to false; the given list becomes the type filter.
     */
    public LookBackLayerRepository(ArrayList<Integer> mAddTypes) {
        this(false, false, mAddTypes);
    }

    /**
     * @param mAddTypes 查询图层的类型，为 null 时加载全部查询图层
     */
    public LookBackLayerRepository(boolean mIsEdit, boolean mIsSamp, ArrayList<Integer> mAddTypes) {
        // The list reference is kept, not copied, so changes the caller makes to it before a
        // getQueryableLayers subscription change which layers come out.
        this.mAddTypes = mAddTypes;
        this.mIsSamp = mIsSamp;
        this.mIsEdit = mIsEdit;
    }

    /**
     * Returns a new list in a fixed order: the img base map, the vec base map, the optional tile
     * base map, then the BULIDING_HIS_URL layer and the BULIDING_URL layer. All the base maps that
     * are added carry the same initial resolution and centre values.
     */
    public ArrayList<LayerInfo> getLoadLayerInfoList(Element element) {
        ArrayList<LayerInfo> layerInfoList = new ArrayList<>();
        LayerInfo buildingLayer = new LayerInfo.Builder("213", "调查房屋")
                .url(HouseUrlManager.BULIDING_URL)
                .type(LayerType.DynamicLayer)
                .opacity(0.8f)
                .build();

        LayerInfo buildingHisLayer = new LayerInfo.Builder("211", "底图房屋")
                .url(HouseUrlManager.BULIDING_HIS_URL)
                .type(LayerType.DynamicLayer)
                .isFiltrate(true)
                .opacity(0.8f)
                .build();

        new LayerInfo.Builder("1271", "北京矢量地图")
                .url("http://beijing.tianditu.gov.cn:8081/geoesb/proxy/48d613ef7eb0489793aeecb02ec6c9c9/YOUR_TIANDITU_KEY")
                .type(LayerType.TianDiTu)
                .group("vec")
                .ifShowInLayerList(false)
                .build();

        new LayerInfo.Builder("126", "矢量中文注记")
                .url("https://t0.tianditu.gov.cn/cva_c/wmts")
                .type(LayerType.TianDiTu)
                .ifShowInLayerList(false)
                .group("vec")
                .build();

        LayerInfo vec = new LayerInfo.Builder("127", "矢量地图")
                .url("http://t0.tianditu.gov.cn/vec_c/wmts")
                .type(LayerType.TianDiTu)
                .group("vec")
                .baseMap(true)
                .initResolution(5.364428748680634e-06)
                .centerX(116.14491773884345)
                .centerY(39.71779270398875)
                .build();

        new LayerInfo.Builder("1291", "北京影像地图")
                .url("http://beijing.tianditu.gov.cn:8081/geoesb/proxy/0c521339150d4e3cb1245cdd97778bfb/YOUR_TIANDITU_KEY")
                .type(LayerType.TianDiTu)
                .ifShowInLayerList(false)
                .group("img")
                .build();

        new LayerInfo.Builder("129", "影像中文注记")
                .url("https://t0.tianditu.gov.cn/cia_c/wmts")
                .type(LayerType.TianDiTu)
                .ifShowInLayerList(false)
                .group("img")
                .build();

        LayerInfo img = new LayerInfo.Builder("128", "影像地图")
                .url("http://t0.tianditu.gov.cn/img_c/wmts")
                .type(LayerType.TianDiTu)
                .group("img")
                .baseMap(true)
                .initResolution(5.364428748680634e-06)
                .centerX(116.14491773884345)
                .centerY(39.71779270398875)
                .build();
        layerInfoList.add(img);
        layerInfoList.add(vec);

        //高清影像
        if (StringUtil.isNotNull(HouseUrlManager.BEIJING_GQYX)) {
            // Added only when StringUtil.isNotNull accepts HouseUrlManager.BEIJING_GQYX. With that
            // value unset the list has four entries instead of five.
            LayerInfo beijingGq = new LayerInfo.Builder("1011", "高清影像")
                    .url(HouseUrlManager.BEIJING_GQYX)
                    .type(LayerType.TileLayer)
                    .baseMap(true)
                    .initResolution(5.364428748680634e-06)
                    .centerX(116.14491773884345)
                    .centerY(39.71779270398875)
                    .build();
            layerInfoList.add(beijingGq);
        }
        // The two building overlays always follow the base maps, whether the list ends up with two
        // or three of them.
        layerInfoList.add(buildingHisLayer);
        layerInfoList.add(buildingLayer);
        return layerInfoList;
    }


    /**
     * Emits the result of getLoadLayerInfoList exactly once and then completes. The list is built
     * on each subscription, on whichever thread subscribes, since no scheduler is applied here.
     */
    public Flowable<List<LayerInfo>> getLayerInfos(@NonNull String mapServer, String siteId, String configId) {
        return Flowable.create(new FlowableOnSubscribe<List<LayerInfo>>() {
            @Override
            public void subscribe(FlowableEmitter<List<LayerInfo>> e) throws Exception {
                e.onNext(getLoadLayerInfoList(null));
                e.onComplete();
            }
        }, BackpressureStrategy.BUFFER);
    }

    public Flowable<List<LayerInfo>> getQueryableLayers() {
        // Like getLayerInfos, the work runs lazily, so the layers are built and mAddTypes is read
        // only when a subscriber arrives.
        return Flowable.create(e -> {
            final List<LayerInfo> layerInfos = new ArrayList<>();
            // Query layers append "/0" to each service URL, unlike getLoadLayerInfoList, which
            // uses the bare URLs. Building and road entries set dirTypeName; bridge and water-pipe
            // entries do not.
            LayerInfo buildingLayer = new LayerInfo.Builder("213", "设施查询")
                    .url(HouseUrlManager.BULIDING_URL+ "/0")
                    .type(LayerType.DynamicLayer)
                    .dirTypeName("设施查询")
                    .build();

            LayerInfo buildingHisLayer = new LayerInfo.Builder("211", "设施查询")
                    .url(HouseUrlManager.BULIDING_HIS_URL+ "/0")
                    .type(LayerType.DynamicLayer)
                    .dirTypeName("设施查询")
                    .build();

            LayerInfo roadLayer = new LayerInfo.Builder("1001", "道路设施查询")
                    .type(LayerType.DynamicLayer)
                    .url(HouseUrlManager.ROAD_URL + "/0")
                    .dirTypeName("道路设施查询")
                    .opacity(0.08f)
                    .build();

            LayerInfo roadHisLayer = new LayerInfo.Builder("1002", "道路设施查询")
                    .type(LayerType.DynamicLayer)
                    .url(HouseUrlManager.ROAD_HIS_URL + "/0")
                    .dirTypeName("道路设施查询")
                    .opacity(0.08f)
                    .build();

            LayerInfo roadFacilityLineLayer = new LayerInfo.Builder("1005", "道路设施查询")
                    .type(LayerType.DynamicLayer)
                    .url(HouseUrlManager.ROAD_FACILITY_LINE_URL + "/0")
                    .dirTypeName("道路设施查询")
                    .opacity(0.08f)
                    .build();

            LayerInfo roadFacilityPointLayer =new LayerInfo.Builder("1006", "道路设施查询")
                    .type(LayerType.DynamicLayer)
                    .url(HouseUrlManager.ROAD_FACILITY_POINT_URL + "/0")
                    .dirTypeName("道路设施查询")
                    .opacity(0.08f)
                    .build();

            LayerInfo bridgeLayer = new LayerInfo.Builder("1003", "桥梁设施查询")
                    .type(LayerType.DynamicLayer)
                    .url(HouseUrlManager.BRIDGE_URL + "/0")
                    .opacity(0.08f)
                    .build();

            LayerInfo bridgeHisLayer = new LayerInfo.Builder("1004", "桥梁设施查询")
                    .type(LayerType.DynamicLayer)
                    .url(HouseUrlManager.BRIDGE_HIS_URL + "/0")
                    .opacity(0.08f)
                    .build();
            LayerInfo waterPipeHisLayer = new LayerInfo.Builder("1008", "供水管线查询")
                    .type(LayerType.DynamicLayer)
                    .url(HouseUrlManager.WATERPIPE_HIS_URL + "/0")
                    .opacity(0.08f)
                    .build();
            LayerInfo waterPipeLayer = new LayerInfo.Builder("1009", "供水管线查询")
                    .type(LayerType.DynamicLayer)
                    .url(HouseUrlManager.WATERPIPE_URL + "/0")
                    .opacity(0.08f)
                    .build();

            // Codes 0 and 1 both select the building pair, current layer first.
            if(mAddTypes == null || mAddTypes.contains(0) || mAddTypes.contains(1)) {
                layerInfos.add(buildingLayer);
                layerInfos.add(buildingHisLayer);
            }
            if(mAddTypes == null || mAddTypes.contains(2)) {
                layerInfos.add(roadLayer);
                layerInfos.add(roadHisLayer);
            }
            // Code 3 always brings the road layers along with the bridges. For example, mAddTypes
            // = [3] yields roadLayer, roadHisLayer, bridgeLayer, bridgeHisLayer.
            if(mAddTypes == null || mAddTypes.contains(3)) {
                // Keeps the road pair from being added twice: with null, or with 2 present, the
                // block above has already added it. For example, [2, 3] gives the road pair once,
                // followed by the bridge pair.
                if (mAddTypes != null && !mAddTypes.contains(2)) {
                    layerInfos.add(roadLayer);
                    layerInfos.add(roadHisLayer);
                }
                layerInfos.add(bridgeLayer);
                layerInfos.add(bridgeHisLayer);
            }
            // Unlike the other pairs, the water-pipe pair adds the WATERPIPE_HIS_URL layer first.
            if(mAddTypes == null || mAddTypes.contains(7)) {
                layerInfos.add(waterPipeHisLayer);
                layerInfos.add(waterPipeLayer);
            }
            // A filter with no recognised code still emits one item, an empty list.
            e.onNext(layerInfos);
            e.onComplete();
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * 获取影像和矢量底图
     */
    public ArrayList<LayerInfo> getBaseLayer() {
        // Holds the same two layers, with the same values, as the img and vec entries of
        // getLoadLayerInfoList, in the same img-then-vec order and with no overlays.
        ArrayList<LayerInfo> layerInfoList = new ArrayList<>();
        LayerInfo img = new LayerInfo.Builder("128", "影像地图")
                .url("http://t0.tianditu.gov.cn/img_c/wmts")
                .type(LayerType.TianDiTu)
                .group("img")
                .baseMap(true)
                .initResolution(5.364428748680634e-06)
                .centerX(116.14491773884345)
                .centerY(39.71779270398875)
                .build();
        LayerInfo vec = new LayerInfo.Builder("127", "矢量地图")
                .url("http://t0.tianditu.gov.cn/vec_c/wmts")
                .type(LayerType.TianDiTu)
                .group("vec")
                .baseMap(true)
                .initResolution(5.364428748680634e-06)
                .centerX(116.14491773884345)
                .centerY(39.71779270398875)
                .build();

        layerInfoList.add(img);
        layerInfoList.add(vec);


        return layerInfoList;
    }

    /**
     * 从服务端获取设置信息，并保存到本地
     */
    public Observable<ApiResult<String>> updateEnvironment(String areaCode,final Context context) {
        // The username and preferences helper are taken when the method is called, not at
        // subscription, so the cache key follows the user logged in at call time.
        String username = LoginManager.getInstance().getCurrentUser().getLoginName();
        final SharedPreferencesUtil sp = new SharedPreferencesUtil(context);

        GetRequest request = EasyHttp.get("common/getEnvironment")
                .baseUrl(HouseUrlManager.getBaseUrl());
        // A null or empty areaCode, as getEnvironment passes, sends the request without that
        // parameter.
        if (!StringUtil.isEmpty(areaCode))
            request.params("areaCode", areaCode);
        // subscribeOn(Schedulers.io()) runs both the request and the parsing below off the
        // subscriber's thread.
        return request.execute(String.class)
                .onErrorResumeNext(throwable -> {
                    // A retrofit HttpException cause means the server answered with an error
                    // status, and its error body is parsed like a normal response. Any other
                    // failure becomes an empty string, which the JSON parse in map rejects, giving
                    // success false.
                    if (throwable.getCause() instanceof HttpException) {
                        throwable.printStackTrace();
                        return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
                    } else {
                        return Observable.just("");
                    }
                })
                .map(jsonStr -> {
                    // All three keys are read before any setter runs. A missing or mistyped field
                    // therefore leaves message and data unset and only marks success false.
                    ApiResult<String> result = new ApiResult<>();
                    try {
                        JSONObject json = new JSONObject(jsonStr);
                        boolean success = json.getBoolean("success");
                        String msg = json.getString("message");
                        String data = json.getString("content");

                        result.setSuccess(success);
                        result.setMessage(msg);
                        result.setData(data);

                        //如果配置信息返回成功，则直接保存到sp中
                        if (success) {
                            // Stores only the content field, not the whole response, under
                            // username + "_environment". A failed response leaves any earlier
                            // cached value in place.
                            sp.setString(username + "_environment", data);
                        }


                    } catch (Exception e) {
                        // Covers both unparseable text, including the empty string from the error
                        // path, and JSON lacking one of the keys.
                        result.setSuccess(false);
                    }
                    return result;
                })
                .subscribeOn(Schedulers.io());
    }


    /**
     * 获取设置信息，强制刷新时从服务端获取，否则读取本地保存的设置
     */
    public Observable<ApiResult<String>> getEnvironment(boolean refresh,final Context context) {
        String username = LoginManager.getInstance().getCurrentUser().getLoginName();
        final SharedPreferencesUtil sp = new SharedPreferencesUtil(context);
        //如果是强制刷新，则直接更新该条数据
        if (refresh) {
            // Refreshing skips the cache and sends no areaCode; a successful answer is written
            // back to the cache by updateEnvironment.
            return updateEnvironment(null,context);
        } else {
            // Observable.just reads the preference immediately, on the calling thread, when
            // getEnvironment is called rather than at subscription, and no scheduler is applied.
            return Observable.just(sp.getString(username + "_environment", ""))
                    .map(new Function<String, ApiResult<String>>() {
                        @Override
                        public ApiResult<String> apply(String jsonStr) throws Exception {
                            ApiResult<String> result = new ApiResult<>();
                            // A cache hit yields success true, with data holding the stored
                            // content string and no message. A missing or empty entry yields
                            // success false with no data.
                            if (TextUtils.isEmpty(jsonStr)) {
                                result.setSuccess(false);
                            } else {
                                result.setSuccess(true);
                                result.setData(jsonStr);
                            }
                            return result;
                        }
                    });
        }
    }


    /**
     * 获取服务器令牌
     */
    public Observable<ApiResult<String>> getServerToken() {
        // Makes a single attempt (retryCount 0) with 20000 ms connect and read timeouts, sending
        // type=app.
        return EasyHttp.get("common/getServerToken")
                .readTimeOut(20000)
                .connectTimeout(20000)
                .retryCount(0)
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("type", "app")
                .execute(String.class)
                .onErrorResumeNext(throwable -> {
                    // Uses the same error fallback as updateEnvironment, without printing the
                    // stack trace.
                    if (throwable.getCause() instanceof HttpException) {
                        return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
                    } else {
                        return Observable.just("");
                    }
                })
                .map(jsonStr -> {
                    // Parsed exactly like the environment response, but the token is only
                    // returned, never cached.
                    ApiResult<String> result = new ApiResult<>();
                    try {
                        JSONObject json = new JSONObject(jsonStr);
                        boolean success = json.getBoolean("success");
                        String msg = json.getString("message");
                        String data = json.getString("content");
                        result.setSuccess(success);
                        result.setMessage(msg);
                        result.setData(data);
                    } catch (Exception e) {
                        result.setSuccess(false);
                    }
                    return result;
                })
                .subscribeOn(Schedulers.io());
    }

}
