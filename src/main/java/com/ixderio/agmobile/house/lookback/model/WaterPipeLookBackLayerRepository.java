/*
 * Builds the map layer definitions and fetches a few server values for a map screen.
 * getLoadLayerInfoList and getBaseLayer build LayerInfo lists synchronously from fixed TianDiTu
 * base maps and service URLs held by HouseUrlManager. getLayerInfos and getQueryableLayers wrap
 * layer lists in Flowables that emit one list, and getQueryableLayers filters its groups by the
 * type codes given at construction. updateEnvironment and getServerToken send GET requests through
 * EasyHttp on the io scheduler and turn the JSON reply, or an HTTP error body, into an ApiResult.
 * getEnvironment either forces that request or reads the value updateEnvironment cached in shared
 * preferences under the current login name.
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

public class WaterPipeLookBackLayerRepository {

    /**
     * Type codes read by getQueryableLayers: 0 or 1 add the building pair, 2 the road pair, 3 the
     * road pair plus bridges, 7 the water pipeline pair, and any other code adds nothing; null
     * means every group.
     */
    protected ArrayList<Integer> mAddTypes;
    protected boolean mIsSamp;
    protected boolean mIsEdit;

    /**
     * A null type list makes getQueryableLayers return all of its groups.
     */
    public WaterPipeLookBackLayerRepository() {
        this(null);
    }

    /**
     * Both flags default to false when only the type list is given.
     */
    public WaterPipeLookBackLayerRepository(ArrayList<Integer> addTypes) {
        this(false, false, addTypes);
    }

    public WaterPipeLookBackLayerRepository(boolean isEdit, boolean isSamp, ArrayList<Integer> addTypes) {
        this.mAddTypes = addTypes;
        this.mIsSamp = isSamp;
        this.mIsEdit = isEdit;
    }


    /**
     * Builds a new list on every call, so callers may change it freely. With BEIJING_GQYX set, the
     * result holds six layers in this order: imagery, vector, high-definition imagery, pipeline,
     * historic road, road. Without it, the result holds five.
     */
    public ArrayList<LayerInfo> getLoadLayerInfoList(Element e) {
        ArrayList<LayerInfo> list = new ArrayList<>();
        //供水管线
        LayerInfo waterWorkPipeline;
        //调查道路
        LayerInfo roadLayer, roadHisLayer, tdt_cva_c, tdt_vec_c, beijingimg, tdt_cia_c, tdt_img_c;
        LayerInfo beijingGaoQing;

        // The imagery base map uses the same id, initial resolution and center as its copy in
        // getBaseLayer, and the vector map below repeats those values.
        tdt_img_c = new LayerInfo.Builder("128", "影像地图")
                .url("http://t0.tianditu.gov.cn/img_c/wmts")
                .type(LayerType.TianDiTu)
                .group("img")
                .baseMap(true)
                .initResolution(0.000005364428748680634)
                .centerX(116.14491773884345)
                .centerY(39.71779270398875)
                .build();

        tdt_vec_c = new LayerInfo.Builder("127", "矢量地图")
                .url("http://t0.tianditu.gov.cn/vec_c/wmts")
                .type(LayerType.TianDiTu)
                .group("vec")
                .baseMap(true)
                .initResolution(0.000005364428748680634)
                .centerX(116.14491773884345)
                .centerY(39.71779270398875)
                .build();


        //供水管线
        waterWorkPipeline = new LayerInfo.Builder("1009", "调查供水管线")
                .url(HouseUrlManager.WATERPIPE_URL)
                .type(LayerType.DynamicLayer)
                .opacity(0.8f)
                .build();

        //调查道路
        roadLayer = new LayerInfo.Builder("1001", "调查道路")
                .url(HouseUrlManager.ROAD_URL)
                .type(LayerType.DynamicLayer)
                .group("road")
                .opacity(0.8f)
                .build();

        //底图道路
        roadHisLayer = new LayerInfo.Builder("1002", "底图道路")
                .url(HouseUrlManager.ROAD_HIS_URL)
                .type(LayerType.DynamicLayer)
                .isFiltrate(true)
                .opacity(0.8f)
                .build();

        //北京天地图
        tdt_cva_c = new LayerInfo.Builder("1271", "北京矢量地图")
                .url("http://beijing.tianditu.gov.cn:8081/geoesb/proxy/48d613ef7eb0489793aeecb02ec6c9c9/YOUR_TIANDITU_KEY")
                .type(LayerType.TianDiTu)
                .group("vec")
                .ifShowInLayerList(false)
                .build();


        tdt_cva_c = new LayerInfo.Builder("126", "矢量中文注记")
                .url("https://t0.tianditu.gov.cn/cva_c/wmts")
                .type(LayerType.TianDiTu)
                .ifShowInLayerList(false)
                .group("vec")
                .build();

        beijingimg = new LayerInfo.Builder("1291", "北京影像地图")
                .url("http://beijing.tianditu.gov.cn:8081/geoesb/proxy/0c521339150d4e3cb1245cdd97778bfb/YOUR_TIANDITU_KEY")
                .type(LayerType.TianDiTu)
                .ifShowInLayerList(false)
                .group("img")
                .build();

        tdt_cia_c = new LayerInfo.Builder("129", "影像中文注记")
                .url("https://t0.tianditu.gov.cn/cia_c/wmts")
                .type(LayerType.TianDiTu)
                .ifShowInLayerList(false)
                .group("img")
                .build();


        // The two TianDiTu base maps are always added first, with imagery ahead of vector, so
        // facility layers follow them in the list.
        list.add(tdt_img_c);
        list.add(tdt_vec_c);

        // The high-definition tile layer is included only when StringUtil.isNotNull accepts the
        // configured URL. It is added after the two TianDiTu maps and before the facility layers.
        if (StringUtil.isNotNull(HouseUrlManager.BEIJING_GQYX)) {
            //高清影像
            beijingGaoQing = new LayerInfo.Builder("1011", "高清影像")
                    .url(HouseUrlManager.BEIJING_GQYX)
                    .type(LayerType.TileLayer)
                    .baseMap(true)
                    .initResolution(0.000005364428748680634)
                    .centerX(116.14491773884345)
                    .centerY(39.71779270398875)
                    .build();
            list.add(beijingGaoQing);
        }


        /*****************************************设施******************************************/
        list.add(waterWorkPipeline);
        list.add(roadHisLayer);
        list.add(roadLayer);

        return list;
    }

    /**
     * Emits the list from getLoadLayerInfoList(null) once and then completes. The list is built
     * inside subscribe, so each subscriber gets a fresh list at subscription time.
     */
    public Flowable<List<LayerInfo>> getLayerInfos(@NonNull String areaCode, String loginName, String servertoken) {
        return Flowable.create(new FlowableOnSubscribe<List<LayerInfo>>() {
            @Override
            public void subscribe(FlowableEmitter<List<LayerInfo>> emitter) throws Exception {
                emitter.onNext(getLoadLayerInfoList(null));
                emitter.onComplete();
            }

        }, BackpressureStrategy.BUFFER);
    }

    /**
     * The list is built lazily on each subscription, so mAddTypes is read at subscribe time, not
     * when this method is called. Each query URL is the service URL with "/0" appended, unlike the
     * bare URLs in getLoadLayerInfoList.
     */
    public Flowable<List<LayerInfo>> getQueryableLayers() {

        return Flowable.create(emitter -> {
            List<LayerInfo> list = new ArrayList<>();

            //房屋面图层
            LayerInfo buliding = new LayerInfo.Builder("213", "设施查询")
                    .url(HouseUrlManager.BULIDING_URL + "/0")
                    .type(LayerType.DynamicLayer)
                    .dirTypeName("设施查询")
                    .build();

            //底图房屋
            LayerInfo bhisbuliding = new LayerInfo.Builder("211", "设施查询")
                    .url(HouseUrlManager.BULIDING_HIS_URL + "/0")
                    .type(LayerType.DynamicLayer)
                    .dirTypeName("设施查询")
                    .build();

            //道路图层
            LayerInfo road = new LayerInfo.Builder("1001", "道路设施查询")
                    .url(HouseUrlManager.ROAD_URL + "/0")
                    .type(LayerType.DynamicLayer)
                    .dirTypeName("道路设施查询")
                    .opacity(0.08f)
                    .build();

            //底图道路
            LayerInfo roadHisLayer = new LayerInfo.Builder("1002", "道路设施查询")
                    .url(HouseUrlManager.ROAD_HIS_URL + "/0")
                    .type(LayerType.DynamicLayer)
                    .dirTypeName("道路设施查询")
                    .opacity(0.08f)
                    .build();

            //道路设施线
            LayerInfo roadFacilityLineTemp = new LayerInfo.Builder("1005", "道路设施查询")
                    .url(HouseUrlManager.ROAD_FACILITY_LINE_URL + "/0")
                    .type(LayerType.DynamicLayer)
                    .dirTypeName("道路设施查询")
                    .opacity(0.08f)
                    .build();
            //道路设施点
            LayerInfo roadFacilityPointTemp = new LayerInfo.Builder("1006", "道路设施查询")
                    .url(HouseUrlManager.ROAD_FACILITY_POINT_URL + "/0")
                    .type(LayerType.DynamicLayer)
                    .dirTypeName("道路设施查询")
                    .opacity(0.08f)
                    .build();


            //桥梁
            LayerInfo bridgeLayer = new LayerInfo.Builder("1003", "桥梁设施查询")
                    .url(HouseUrlManager.BRIDGE_URL + "/0")
                    .type(LayerType.DynamicLayer)
                    .opacity(0.08f)
                    .build();
            //底图桥梁
            LayerInfo bridgeHisLayer = new LayerInfo.Builder("1004", "桥梁设施查询")
                    .url(HouseUrlManager.BRIDGE_HIS_URL + "/0")
                    .type(LayerType.DynamicLayer)
                    .opacity(0.08f)
                    .build();

            //底图供水管线
            LayerInfo waterWorkHisPipeline = new LayerInfo.Builder("1008", "供水管线查询")
                    .url(HouseUrlManager.WATERPIPE_HIS_URL + "/0")
                    .type(LayerType.DynamicLayer)
                    .opacity(0.08f)
                    .build();

            //供水管线
            LayerInfo waterWorkPipeline = new LayerInfo.Builder("1009", "供水管线查询")
                    .url(HouseUrlManager.WATERPIPE_URL + "/0")
                    .type(LayerType.DynamicLayer)
                    .opacity(0.08f)
                    .build();

            // Either code 0 or code 1 selects the same two building layers, and both codes
            // together still add them once.
            if (mAddTypes == null || mAddTypes.contains(0) || mAddTypes.contains(1)) {
                list.add(buliding);
                list.add(bhisbuliding);
            }

            if (mAddTypes == null || mAddTypes.contains(2)) {
                list.add(road);
                list.add(roadHisLayer);
            }

            // Type 3 adds the road pair, unless type 2 already added it, as well as the two bridge
            // layers.
            if (mAddTypes == null || mAddTypes.contains(3)) {
                // When mAddTypes is null, the type-2 block above has already added the road pair,
                // so the null check keeps it from being added twice. For [3] the list is road,
                // historic road, bridge, historic bridge. For [2, 3] the list is the same, with
                // the road pair coming from the type-2 block.
                if (mAddTypes != null && !mAddTypes.contains(2)) {
                    list.add(road);
                    list.add(roadHisLayer);
                }
                list.add(bridgeLayer);
                list.add(bridgeHisLayer);
            }

            if (mAddTypes == null || mAddTypes.contains(7)) {
                list.add(waterWorkHisPipeline);
                list.add(waterWorkPipeline);
            }

            // Exactly one list is emitted, possibly empty when no listed code matches, followed by
            // completion.
            emitter.onNext(list);
            emitter.onComplete();
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Returns only the two TianDiTu base maps, imagery then vector, built fresh on each call with
     * the same settings as in getLoadLayerInfoList.
     */
    public ArrayList<LayerInfo> getBaseLayer() {

        ArrayList<LayerInfo> list = new ArrayList<>();
        LayerInfo tdt_img_c;
        LayerInfo tdt_vec_c;

        tdt_img_c = new LayerInfo.Builder("128", "影像地图")
                .url("http://t0.tianditu.gov.cn/img_c/wmts")
                .type(LayerType.TianDiTu)
                .group("img")
                .baseMap(true)
                .initResolution(0.000005364428748680634)
                .centerX(116.14491773884345)
                .centerY(39.71779270398875)
                .build();

        tdt_vec_c = new LayerInfo.Builder("127", "矢量地图")
                .url("http://t0.tianditu.gov.cn/vec_c/wmts")
                .type(LayerType.TianDiTu)
                .group("vec")
                .baseMap(true)
                .initResolution(0.000005364428748680634)
                .centerX(116.14491773884345)
                .centerY(39.71779270398875)
                .build();

        list.add(tdt_img_c);
        list.add(tdt_vec_c);

        return list;

    }

    /**
     * The login name is read when this method is called, before subscription, so the cache key
     * belongs to the user current at that moment.
     */
    public Observable<ApiResult<String>> updateEnvironment(String areaCode, Context context) {
        String loginName = LoginManager.getInstance().getCurrentUser().getLoginName();

        SharedPreferencesUtil sp = new SharedPreferencesUtil(context);
        GetRequest getRequest = EasyHttp.get("common/getEnvironment")
                .baseUrl(HouseUrlManager.getBaseUrl());
        // The areaCode parameter is sent only when non-empty. getEnvironment passes null here, so
        // its refresh request carries no area code.
        if (!StringUtil.isEmpty(areaCode)) getRequest.params("areaCode", areaCode);

        // The request and the JSON parsing below run on the io scheduler, so the
        // shared-preferences write in the map also happens off the calling thread.
        return getRequest.execute(String.class)
                .onErrorResumeNext(throwable -> {
                    // An HTTP error status is turned into its error body so the server's JSON
                    // message can still be parsed below. Any other failure becomes an empty
                    // string, which makes JSONObject throw and ends as success false with no
                    // message.
                    if (throwable.getCause() instanceof HttpException) {
                        throwable.printStackTrace();
                        String body = ((HttpException) throwable.getCause()).response().errorBody().string();
                        return Observable.just(body);
                    } else {
                        return Observable.just("");
                    }
                })
                .map(json -> {
                    ApiResult<String> result = new ApiResult<>();
                    // success, message and content are all required. If any is missing, getBoolean
                    // or getString throws, and the catch returns a result with success false and
                    // no message or data set.
                    try {
                        JSONObject object = new JSONObject(json);
                        boolean success = object.getBoolean("success");
                        String message = object.getString("message");
                        String content = object.getString("content");
                        result.setSuccess(success);
                        result.setMessage(message);
                        result.setData(content);
                        // Only a successful reply overwrites the cached value. A failed reply
                        // leaves the previous cache entry in place for getEnvironment to return.
                        if (success) {
                            sp.setString(loginName + "_environment", content);
                        }
                    } catch (Exception e) {
                        result.setSuccess(false);
                    }
                    return result;
                }).subscribeOn(Schedulers.io());
    }

    /**
     * A forced update sends the network request and refreshes the cache. Otherwise no request is
     * made, and the cached string is emitted synchronously on the subscribing thread.
     */
    public Observable<ApiResult<String>> getEnvironment(boolean isForceUpdate, Context context) {
        String loginName = LoginManager.getInstance().getCurrentUser().getLoginName();

        SharedPreferencesUtil sp = new SharedPreferencesUtil(context);

        if (isForceUpdate) {
            return updateEnvironment(null, context);
        } else {
            // The key is the login name plus "_environment", the same key updateEnvironment
            // writes, so each user reads only their own cached value.
            String content = sp.getString(loginName + "_environment", "");
            return Observable.just(content)
                    .map(new Function<String, ApiResult<String>>() {
                        @Override
                        public ApiResult<String> apply(String s) throws Exception {
                            ApiResult<String> result = new ApiResult<>();
                            // An empty or missing cache entry reports success false, so callers
                            // can fall back to a forced update. A cached value reports success
                            // true with the string as data and no message.
                            if (TextUtils.isEmpty(s)) {
                                result.setSuccess(false);
                            } else {
                                result.setSuccess(true);
                                result.setData(s);
                            }
                            return result;
                        }
                    });
        }

    }

    public Observable<ApiResult<String>> getServerToken() {
        // Uses 20-second read and connect timeouts given in milliseconds, and retryCount(0), so a
        // failure reaches the error handler after one attempt.
        return EasyHttp.get("common/getServerToken")
                .readTimeOut(20 * 1000)//局部定义读超时
                .connectTimeout(20 * 1000)
                .retryCount(0)
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("type", "app")
                .execute(String.class)
                .onErrorResumeNext(throwable -> {
                    // Error handling matches updateEnvironment: an HTTP error body is parsed as
                    // JSON, and any other failure becomes an empty string that parses to success
                    // false.
                    if (throwable.getCause() instanceof HttpException) {
                        String body = ((HttpException) throwable.getCause()).response().errorBody().string();
                        return Observable.just(body);
                    } else {
                        return Observable.just("");
                    }
                })
                .map(json -> {
                    // Parsing matches updateEnvironment, but the token is only returned in the
                    // result and is never written to shared preferences.
                    ApiResult<String> result = new ApiResult<>();
                    try {
                        JSONObject object = new JSONObject(json);
                        boolean success = object.getBoolean("success");
                        String message = object.getString("message");
                        String content = object.getString("content");
                        result.setSuccess(success);
                        result.setMessage(message);
                        result.setData(content);
                    } catch (Exception e) {
                        result.setSuccess(false);
                    }
                    return result;
                }).subscribeOn(Schedulers.io());
    }

}
