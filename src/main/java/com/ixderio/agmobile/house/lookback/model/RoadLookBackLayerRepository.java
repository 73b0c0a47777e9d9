/*
 * Builds the map layer descriptions for the road look-back screens and fetches two server values,
 * an environment string and a server token. getLoadLayerInfoList assembles the display layers, and
 * getLayerInfos wraps that list in a one-shot Flowable. getQueryableLayers picks query layers by
 * the facility type codes given to the constructor, and getBaseLayer returns only the two base
 * maps. updateEnvironment and getServerToken call HTTP endpoints through EasyHttp, turn both
 * normal and HTTP error bodies into an ApiResult, and subscribe on the io scheduler. A successful
 * environment is cached in shared preferences per login name, which is where getEnvironment(false)
 * reads it from. Layer objects are built anew on every call.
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

public class RoadLookBackLayerRepository {

    /**
     * 0、1: 建筑  2: 道路  3: 桥梁  7: 供水管线
     */
    protected ArrayList<Integer> mAddTypes;
    protected boolean mIsSamp;
    protected boolean mIsEdit;

    /**
     * Passes null type codes, so getQueryableLayers treats every facility type as selected and
     * returns all of its layer groups.
     */
    public RoadLookBackLayerRepository() {
        this(null);
    }

    /**
     * Both edit and sampling flags start false; only the type codes vary through this constructor.
     */
    public RoadLookBackLayerRepository(ArrayList<Integer> addTypes) {
        this(false, false, addTypes);
    }

    public RoadLookBackLayerRepository(boolean isEdit, boolean isSamp, ArrayList<Integer> addTypes) {
        mAddTypes = addTypes;
        mIsSamp = isSamp;
        mIsEdit = isEdit;
    }

    /**
     * Returns a new list on each call in this order: image base map, vector base map, the optional
     * high-definition layer, facility lines, facility points, base road layer, surveyed road
     * layer. Both base maps share the same initial resolution and center values.
     */
    public ArrayList<LayerInfo> getLoadLayerInfoList(Element element) {

        // The facility line and point layers are set non-queryable and joined to the "road" group.
        // The road layers below set neither flag.
        LayerInfo bridegLayerBase = new LayerInfo.Builder("1005", "道路附属线设施")
                .url(HouseUrlManager.ROAD_FACILITY_LINE_URL)
                .type(LayerType.DynamicLayer)
                .queryable(false)
                .group("road")
                .opacity(0.8f)
                .build();
        LayerInfo bridegPointLayerBase = new LayerInfo.Builder("1006", "道路附属点设施")
                .url(HouseUrlManager.ROAD_FACILITY_POINT_URL)
                .type(LayerType.DynamicLayer)
                .group("road")
                .queryable(false)
                .opacity(0.8f)
                .build();

        LayerInfo roadLayer = new LayerInfo.Builder("1001", "调查道路")
                .url(HouseUrlManager.ROAD_URL)
                .type(LayerType.DynamicLayer)
                .group("road")
                .opacity(0.8f)
                .build();
        // The base road layer is the only one here marked isFiltrate(true), and it gets no group.
        LayerInfo roadLayerBase = new LayerInfo.Builder("1002", "底图道路")
                .url(HouseUrlManager.ROAD_HIS_URL)
                .type(LayerType.DynamicLayer)
                .isFiltrate(true)
                .opacity(0.8f)
                .build();
        LayerInfo baseLayerCiaBase = new LayerInfo.Builder("1271", "北京矢量地图")
                .url("http://beijing.tianditu.gov.cn:8081/geoesb/proxy/YOUR_VEC_SERVICE_ID/YOUR_APP_KEY")
                .type(LayerType.TianDiTu)
                .ifShowInLayerList(false)
                .group("vec")
                .build();
        LayerInfo baseCva = new LayerInfo.Builder("126", "矢量中文注记")
                .url("https://t0.tianditu.gov.cn/cva_c/wmts")
                .type(LayerType.TianDiTu)
                .ifShowInLayerList(false)
                .group("vec")
                .build();
        LayerInfo baseLayerVecBase = new LayerInfo.Builder("127", "矢量地图")
                .url("http://t0.tianditu.gov.cn/vec_c/wmts")
                .type(LayerType.TianDiTu)
                .group("vec")
                .baseMap(true)
                .initResolution(5.364428748680634E-6)
                .centerX(116.14491773884345)
                .centerY(39.71779270398875)
                .build();
        LayerInfo baseLayerImgBase = new LayerInfo.Builder("1291", "北京影像地图")
                .url("http://beijing.tianditu.gov.cn:8081/geoesb/proxy/YOUR_IMG_SERVICE_ID/YOUR_APP_KEY")
                .type(LayerType.TianDiTu)
                .ifShowInLayerList(false)
                .group("img")
                .build();
        LayerInfo baseIa = new LayerInfo.Builder("129", "影像中文注记")
                .url("https://t0.tianditu.gov.cn/cia_c/wmts")
                .type(LayerType.TianDiTu)
                .ifShowInLayerList(false)
                .group("img")
                .build();
        LayerInfo baseLayerImg = new LayerInfo.Builder("128", "影像地图")
                .url("http://t0.tianditu.gov.cn/img_c/wmts")
                .type(LayerType.TianDiTu)
                .group("img")
                .baseMap(true)
                .initResolution(5.364428748680634E-6)
                .centerX(116.14491773884345)
                .centerY(39.71779270398875)
                .build();

        ArrayList<LayerInfo> infos = new ArrayList<>();
        // 底图
        infos.add(baseLayerImg);
        infos.add(baseLayerVecBase);
        // The high-definition imagery is added only when its URL passes StringUtil.isNotNull. It
        // is typed TileLayer rather than TianDiTu and is also flagged as a base map, so the list
        // then holds three base maps.
        if (StringUtil.isNotNull(HouseUrlManager.BEIJING_GQYX)) {
            LayerInfo baseLayerImgAgsBase = new LayerInfo.Builder("1011", "高清影像")
                    .url(HouseUrlManager.BEIJING_GQYX)
                    .type(LayerType.TileLayer)
                    .baseMap(true)
                    .initResolution(5.364428748680634E-6)
                    .centerX(116.14491773884345)
                    .centerY(39.71779270398875)
                    .build();
            infos.add(baseLayerImgAgsBase);
        }

        infos.add(bridegLayerBase);
        infos.add(bridegPointLayerBase);
        infos.add(roadLayerBase);
        infos.add(roadLayer);

        return infos;
    }

    /**
     * Emits the list from getLoadLayerInfoList once and then completes. With no subscribeOn, the
     * list is built on the subscribing thread. BUFFER keeps the single item if the subscriber has
     * not yet requested it.
     */
    public Flowable<List<LayerInfo>> getLayerInfos(@NonNull String projectCode, String businessTypes, String extent) {
        return Flowable.create(new FlowableOnSubscribe<List<LayerInfo>>() {
            @Override
            public void subscribe(FlowableEmitter<List<LayerInfo>> emitter) throws Exception {
                emitter.onNext(getLoadLayerInfoList(null));
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Builds the query layers lazily at subscription, filters them by mAddTypes, emits one list
     * and completes. A null mAddTypes selects everything, while an empty list selects nothing and
     * emits an empty list.
     */
    public Flowable<List<LayerInfo>> getQueryableLayers() {
        return Flowable.create(emitter -> {
            final List<LayerInfo> queryableLayerInfoList = new ArrayList<>();
            // Every query layer points at path segment "/0" under its service URL. It uses opacity
            // 0.08f, against 0.8f for the display layers, and the road entries reuse the display
            // layers' ids 1001 and 1002.
            LayerInfo queryableBuildingsLayerBase = new LayerInfo.Builder("213", "设施查询")
                    .url(HouseUrlManager.BULIDING_URL + "/0")
                    .type(LayerType.DynamicLayer)
                    .dirTypeName("设施查询")
                    .build();
            LayerInfo queryableBuildingsLayerHisBase = new LayerInfo.Builder("211", "设施查询")
                    .url(HouseUrlManager.BULIDING_HIS_URL + "/0")
                    .type(LayerType.DynamicLayer)
                    .dirTypeName("设施查询")
                    .build();
            LayerInfo queryabeLayerCurrRoadBase = new LayerInfo.Builder("1001", "道路设施查询")
                    .url(HouseUrlManager.ROAD_URL + "/0")
                    .type(LayerType.DynamicLayer)
                    .dirTypeName("道路设施查询")
                    .opacity(0.08f)
                    .build();
            LayerInfo queryabeLayerHisRoadBase = new LayerInfo.Builder("1002", "道路设施查询")
                    .url(HouseUrlManager.ROAD_HIS_URL + "/0")
                    .type(LayerType.DynamicLayer)
                    .dirTypeName("道路设施查询")
                    .opacity(0.08f)
                    .build();
            LayerInfo queryabeLayerCurrRoadLineBase = new LayerInfo.Builder("1005", "道路设施查询")
                    .url(HouseUrlManager.ROAD_FACILITY_LINE_URL + "/0")
                    .type(LayerType.DynamicLayer)
                    .dirTypeName("道路设施查询")
                    .opacity(0.08f)
                    .build();
            LayerInfo queryabeLayerCurrRoadPointBase = new LayerInfo.Builder("1006", "道路设施查询")
                    .url(HouseUrlManager.ROAD_FACILITY_POINT_URL + "/0")
                    .type(LayerType.DynamicLayer)
                    .dirTypeName("道路设施查询")
                    .opacity(0.08f)
                    .build();


            LayerInfo queryabeLayerCurrBridgeBase = new LayerInfo.Builder("1003", "桥梁设施查询")
                    .url(HouseUrlManager.BRIDGE_URL + "/0")
                    .type(LayerType.DynamicLayer)
                    .opacity(0.08f)
                    .build();
            LayerInfo queryabeLayerHisBridgeBase = new LayerInfo.Builder("1004", "桥梁设施查询")
                    .url(HouseUrlManager.BRIDGE_HIS_URL + "/0")
                    .type(LayerType.DynamicLayer)
                    .opacity(0.08f)
                    .build();
            LayerInfo queryabeLayerHisWaterBase = new LayerInfo.Builder("1008", "供水管线查询")
                    .url(HouseUrlManager.WATERPIPE_HIS_URL + "/0")
                    .type(LayerType.DynamicLayer)
                    .opacity(0.08f)
                    .build();
            LayerInfo queryabeLayerCurrWaterBase = new LayerInfo.Builder("1009", "供水管线查询")
                    .url(HouseUrlManager.WATERPIPE_URL + "/0")
                    .type(LayerType.DynamicLayer)
                    .opacity(0.08f)
                    .build();
            // Codes 0 and 1 both select the same building pair, current first and then history. A
            // list holding both 0 and 1 still adds the pair only once, because the check is a
            // single condition.
            if (mAddTypes == null || mAddTypes.contains(0) || mAddTypes.contains(1)) {
                queryableLayerInfoList.add(queryableBuildingsLayerBase);
                queryableLayerInfoList.add(queryableBuildingsLayerHisBase);
            }
            // Worked example for road and bridge selection: with mAddTypes [2, 3] the road pair is
            // added here and the type-3 branch adds only the bridges, giving 4 layers. With [3]
            // alone the type-3 branch adds roads then bridges, also 4.
            if (mAddTypes == null || mAddTypes.contains(2)) {
                queryableLayerInfoList.add(queryabeLayerCurrRoadBase);
                queryableLayerInfoList.add(queryabeLayerHisRoadBase);
            }
            // Type 3 adds the two road layers, unless type 2 already added them, as well as the
            // bridge layers.
            if (mAddTypes == null || mAddTypes.contains(3)) {
                // The null check matters: with mAddTypes null the branch above has already added
                // the roads, so skipping here keeps the null case at 8 layers in all: buildings,
                // roads, bridges and water, two each.
                if (mAddTypes != null && !mAddTypes.contains(2)) {
                    queryableLayerInfoList.add(queryabeLayerCurrRoadBase);
                    queryableLayerInfoList.add(queryabeLayerHisRoadBase);
                }
                queryableLayerInfoList.add(queryabeLayerCurrBridgeBase);
                queryableLayerInfoList.add(queryabeLayerHisBridgeBase);
            }
            // The water pair is added history first and then current, the reverse of the other
            // pairs.
            if (mAddTypes == null || mAddTypes.contains(7)) {
                queryableLayerInfoList.add(queryabeLayerHisWaterBase);
                queryableLayerInfoList.add(queryabeLayerCurrWaterBase);
            }
            // The same list object is emitted once, so a subscriber may keep or change it freely.
            emitter.onNext(queryableLayerInfoList);
            emitter.onComplete();
        }, BackpressureStrategy.BUFFER);
    }

    // 获取底图
    public ArrayList<LayerInfo> getBaseLayer() {
        // Builds the same two base maps with the same ids, settings and order as the first two
        // entries of getLoadLayerInfoList, but as new objects.
        ArrayList<LayerInfo> tempList = new ArrayList<>();
        LayerInfo baseLayerImgBase = new LayerInfo.Builder("128", "影像地图")
                .url("http://t0.tianditu.gov.cn/img_c/wmts")
                .type(LayerType.TianDiTu)
                .group("img")
                .baseMap(true)
                .initResolution(5.364428748680634E-6)
                .centerX(116.14491773884345)
                .centerY(39.71779270398875)
                .build();
        LayerInfo baseLayerVecBase = new LayerInfo.Builder("127", "矢量地图")
                .url("http://t0.tianditu.gov.cn/vec_c/wmts")
                .type(LayerType.TianDiTu)
                .group("vec")
                .baseMap(true)
                .initResolution(5.364428748680634E-6)
                .centerX(116.14491773884345)
                .centerY(39.71779270398875)
                .build();

        tempList.add(baseLayerImgBase);
        tempList.add(baseLayerVecBase);
        return tempList;
    }

    /**
     * Requests the environment for an optional area code and maps the JSON reply to an ApiResult
     * on the io scheduler. The login name is read when this method is called, not at subscription,
     * so the cache key follows the user current at that moment.
     */
    public Observable<ApiResult<String>> updateEnvironment(String areaCode, Context context) {
        String userId = LoginManager.getInstance().getCurrentUser().getLoginName();
        final SharedPreferencesUtil instance = new SharedPreferencesUtil(context);
        GetRequest req = EasyHttp.get("common/getEnvironment").baseUrl(HouseUrlManager.getBaseUrl());
        // An empty or null areaCode sends the request with no areaCode parameter at all, which is
        // how getEnvironment(true) calls it.
        if (!StringUtil.isEmpty(areaCode)) {
            req.params("areaCode", areaCode);
        }
        return req
                .execute(String.class)
                .onErrorResumeNext(throwable -> {
                    // When the failure wraps a retrofit HttpException, the HTTP error body is
                    // parsed like a normal reply, so a server JSON error message still reaches the
                    // caller. Any other failure yields an empty string, which fails JSON parsing
                    // and gives success false.
                    if (throwable.getCause() instanceof HttpException) {
                        throwable.printStackTrace();
                        return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
                    }
                    return Observable.just("");
                })
                .map(o -> {
                    ApiResult<String> result = new ApiResult<>();
                    try {
                        // success, message and content are read before any setter runs. If one is
                        // missing or of the wrong type, the catch leaves only success false, with
                        // no message or data.
                        JSONObject jsonObject = new JSONObject(o);
                        boolean success = jsonObject.getBoolean("success");
                        String message = jsonObject.getString("message");
                        String content = jsonObject.getString("content");
                        result.setSuccess(success);
                        result.setMessage(message);
                        result.setData(content);
                        // The cache is written only when all three fields parsed and success is
                        // true. It is keyed per login name, and getEnvironment(false) reads it
                        // back from there.
                        if (success) {
                            instance.setString(userId + "_environment", content);
                        }
                    } catch (Exception e) {
                        result.setSuccess(false);
                    }
                    return result;
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Chooses between a network refresh and the cached value. Passing true calls updateEnvironment
     * with no area code.
     */
    public Observable<ApiResult<String>> getEnvironment(boolean ifUpdate, Context context) {
        String userId = LoginManager.getInstance().getCurrentUser().getLoginName();
        final SharedPreferencesUtil instance = new SharedPreferencesUtil(context);
        if (ifUpdate) {
            return updateEnvironment(null, context);
        } else {
            // Observable.just reads shared preferences right away, when getEnvironment is called
            // rather than when it is subscribed, and on the calling thread, since no scheduler is
            // set.
            return Observable
                    .just(instance.getString(userId + "_environment", ""))
                    .map(new Function<String, ApiResult<String>>() {
                        @Override
                        public ApiResult<String> apply(String environment) throws Exception {
                            ApiResult<String> result = new ApiResult<>();
                            // An empty or missing cached value becomes success false with no data.
                            // For example, a user who never had a successful updateEnvironment
                            // gets the default "" and so a failed result.
                            if (TextUtils.isEmpty(environment)) {
                                result.setSuccess(false);
                            } else {
                                result.setSuccess(true);
                                result.setData(environment);
                            }
                            return result;
                        }
                    });
        }
    }

    /**
     * Fetches a server token with type "app". Read and connect timeouts are 20 * 1000 ms, that is
     * 20 seconds, and retryCount(0) asks EasyHttp for no retries.
     */
    public Observable<ApiResult<String>> getServerToken() {
        return EasyHttp.get("common/getServerToken")
                .readTimeOut(20 * 1000)
                .connectTimeout(20 * 1000)
                .retryCount(0)
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("type", "app")
                .execute(String.class)
                .onErrorResumeNext(throwable -> {
                    // Handles errors as updateEnvironment does: an HTTP error body is parsed as
                    // the reply, and any other failure becomes "" and so success false. The stack
                    // trace is not printed here.
                    if (throwable.getCause() instanceof HttpException) {
                        return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
                    }
                    return Observable.just("");
                })
                .map(o -> {
                    ApiResult<String> result = new ApiResult<>();
                    try {
                        // Parses like updateEnvironment but writes nothing to shared preferences,
                        // so each token must be fetched again.
                        JSONObject jsonObject = new JSONObject(o);
                        boolean success = jsonObject.getBoolean("success");
                        String message = jsonObject.getString("message");
                        String content = jsonObject.getString("content");
                        result.setSuccess(success);
                        result.setMessage(message);
                        result.setData(content);
                    } catch (Exception e) {
                        result.setSuccess(false);
                    }
                    return result;
                })
                .subscribeOn(Schedulers.io());
    }

}
