/*
 * Builds the layer descriptors for the web map and fetches two server values: the open environment
 * and a server access token. Fixed LayerInfo builders define the layers. The type codes in
 * mAddTypes and the sample and edit flags decide which business groups join the base maps, which
 * are always present; a null mAddTypes selects every group. getLayerInfos and getQueryableLayers
 * wrap list building in Flowables that emit once. updateEnvironment and getServerToken share one
 * pipeline: a GET, HTTP error bodies turned into the payload, JSON parsed into an ApiResult, and
 * work on the io scheduler; getEnvironment either calls updateEnvironment or reads the copy it
 * cached per user.
 */
package com.ixderio.common.common.manager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ixderio.agmobile.busi.bpm.form.model.Element;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.sp.SharedPreferencesUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.common.common.model.LayerInfo;
import com.ixderio.common.common.model.LayerType;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.request.GetRequest;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import okhttp3.ResponseBody;
import retrofit2.HttpException;

public class WebLayerRepository {
  /**
   * Business type codes that pick layer groups. Null selects every group; an empty list matches no
   * contains check, so only the base maps remain and getQueryableLayers emits an empty list.
   */
  protected ArrayList<Integer> mAddTypes;
  /**
   * Sample-mode flag. When it is true and mIsEdit is false, the road facility line and point
   * layers are left out of the road group.
   */
  protected boolean mIsSamp;
  protected boolean mIsEdit;

  /**
   * With no type filter and both flags false, every layer group is loaded, including the road
   * facility layers.
   */
  public WebLayerRepository() {
    this(null);
  }

  /**
   * Filter only. Both flags are false here, so road type 2 always brings the facility line and
   * point layers with it.
   */
  public WebLayerRepository(ArrayList<Integer> addTypes) {
    this(false, false, addTypes);
  }

  public WebLayerRepository(boolean isEdit, boolean isSample, ArrayList<Integer> addTypes) {
    mAddTypes = addTypes;
    mIsSamp = isSample;
    mIsEdit = isEdit;
  }

  /**
   * 获取图层
   */
  public ArrayList<LayerInfo> getLoadLayerInfoList(Element element) {
    // Builds every descriptor first, then adds the base maps and after them the selected business
    // groups, so list order follows the order of the blocks below.
    ArrayList<LayerInfo> layerInfoList = new ArrayList<>();

    //房屋图层
    LayerInfo layerInfoBuildingUpdate = new LayerInfo.Builder("213",
            "调查房屋")
            .url(HouseUrlManager.BULIDING_URL)
            .type(LayerType.DynamicLayer)
            .opacity(0.8f)
            .build();

    // isFiltrate is set on the building, road and bridge base layers but not on the water pipe
    // base layer.
    LayerInfo layerInfoBuildingHis = new LayerInfo.Builder("211",
            "底图房屋")
            .url(HouseUrlManager.BULIDING_HIS_URL)
            .type(LayerType.DynamicLayer)
            .isFiltrate(true)
            .opacity(0.8f)
            .build();

    //道路附属线层
    LayerInfo layerInfoRoadFacilityLine = new LayerInfo.Builder("1005",
            "道路附属线设施")
            .url(HouseUrlManager.ROAD_FACILITY_LINE_URL)
            .type(LayerType.DynamicLayer)
            .queryable(false)
            .group("road")
            .opacity(0.8f)
            .build();

    //道路附属点层
    LayerInfo layerInfoRoadFacilityPoint = new LayerInfo.Builder("1006",
            "道路附属点设施")
            .url(HouseUrlManager.ROAD_FACILITY_POINT_URL)
            .type(LayerType.DynamicLayer)
            .group("road")
            .queryable(false)
            .opacity(0.8f)
            .build();

    // 道路分段层
    LayerInfo layerInfoRoadSection = new LayerInfo.Builder("1007",
            "道路分段")
            .url(HouseUrlManager.ROAD_SECTION_URL)
            .type(LayerType.DynamicLayer)
            .queryable(false)
            .group("road")
            .opacity(0.8f)
            .build();

    //道路图层
    LayerInfo layerInfoRoadUpdate = new LayerInfo.Builder("1001",
            "调查道路")
            .url(HouseUrlManager.ROAD_URL)
            .type(LayerType.DynamicLayer)
            .group("road")
            .opacity(0.8f)
            .build();
    // Unlike the road survey layer, this base road layer has no "road" group but is filterable.
    LayerInfo layerInfoRoadHis = new LayerInfo.Builder("1002",
            "底图道路")
            .url(HouseUrlManager.ROAD_HIS_URL)
            .type(LayerType.DynamicLayer)
            .isFiltrate(true)
            .opacity(0.8f)
            .build();

    //桥梁图层
    LayerInfo layerInfoBridgeUpdate = new LayerInfo.Builder("1003",
            "调查桥梁")
            .url(HouseUrlManager.BRIDGE_URL)
            .type(LayerType.DynamicLayer)
            .opacity(0.8f)
            .build();
    LayerInfo layerInfoBridgeHis = new LayerInfo.Builder("1004",
            "底图桥梁")
            .url(HouseUrlManager.BRIDGE_HIS_URL)
            .isFiltrate(true)
            .type(LayerType.DynamicLayer)
            .opacity(0.8f)
            .build();

    //供水管线图层
    LayerInfo layerInfoWaterHis = new LayerInfo.Builder("1008", "底图供水管线")
            .url(HouseUrlManager.WATERPIPE_HIS_URL)
            .type(LayerType.DynamicLayer)
            .opacity(0.8f)
            .build();

    // Neither water pipe layer sets isFiltrate or a group; only opacity and type are given.
    LayerInfo layerInfoWaterUpdate = new LayerInfo.Builder("1009", "调查供水管线")
            .url(HouseUrlManager.WATERPIPE_URL)
            .type(LayerType.DynamicLayer)
            .opacity(0.8f)
            .build();

    //房屋核查图层
    LayerInfo layerInfoHouseSampleLayer = new LayerInfo.Builder("1100",
            "房屋核查")
            .url(HouseUrlManager.HOUSE_SAMPLE_URL)
            .type(LayerType.DynamicLayer)
            .opacity(0.8f)
            .build();

    //房屋排查
    LayerInfo layerInfoHouseDangerLayer = new LayerInfo.Builder("1106",
            "排查房屋")
            .url(HouseUrlManager.HOUSE_DANGER_URL)
            .type(LayerType.DynamicLayer)
            .opacity(0.8f)
            .build();

    //道路核查图层
    LayerInfo layerInfoRoadSampleLayer = new LayerInfo.Builder("1101",
            "道路核查")
            .url(HouseUrlManager.ROAD_SAMPLE_URL)
            .type(LayerType.DynamicLayer)
            .opacity(0.8f)
            .build();

    //道路分段核查图层
    LayerInfo layerInfoRoadSectionSampleLayer = new LayerInfo.Builder("1104",
            "道路分段核查")
            .url(HouseUrlManager.ROAD_SECTION_SAMPLE_URL)
            .type(LayerType.DynamicLayer)
            .opacity(0.8f)
            .build();

    //道路点设施核查图层
    LayerInfo layerInfoRoadPointSampleLayer = new LayerInfo.Builder("1102",
            "道路点设施核查")
            .url(HouseUrlManager.ROAD_POINT_SAMPLE_URL)
            .type(LayerType.DynamicLayer)
            .opacity(0.8f)
            .build();

    //道路线设施核查图层
    LayerInfo layerInfoRoadLineSampleLayer = new LayerInfo.Builder("1103",
            "道路线设施核查")
            .url(HouseUrlManager.ROAD_LINE_SAMPLE_URL)
            .type(LayerType.DynamicLayer)
            .opacity(0.8f)
            .build();

    //桥梁核查图层
    LayerInfo layerInfoBridgeSampleLayer = new LayerInfo.Builder("1105",
            "桥梁核查")
            .url(HouseUrlManager.BRIDGE_SAMPLE_URL)
            .type(LayerType.DynamicLayer)
            .opacity(0.8f)
            .build();

    //北京矢量地图
    LayerInfo beijingVector = new LayerInfo.Builder("1271",
            "北京矢量地图")
            .url("http://beijing.tianditu.gov.cn:8081/geoesb/proxy/YOUR_VEC_SERVICE_ID/YOUR_APP_KEY")
            .type(LayerType.TianDiTu)
            .group("vec")
            .ifShowInLayerList(false)
            .build();

    //天地图矢量注记
    LayerInfo tiandituVectorLabel = new LayerInfo
            .Builder("126", "矢量中文注记")
            .url("https://t0.tianditu.gov.cn/cva_c/wmts")
            .type(LayerType.TianDiTu)
            .ifShowInLayerList(false)
            .group("vec")
            .build();

    // Marked as a base map and given the starting resolution and center values that the image base
    // map and the optional high-definition layer repeat unchanged.
    LayerInfo tiandituVectorBase = new LayerInfo
            .Builder("127", "矢量地图")
            .url("http://t0.tianditu.gov.cn/vec_c/wmts")
            .type(LayerType.TianDiTu)
            .group("vec")
            .baseMap(true)
            .initResolution(5.364428748680634E-6)
            .centerX(116.14491773884345)
            .centerY(39.71779270398875)
            .build();

    //北京影像地图
    LayerInfo beijingImage = new LayerInfo.Builder("1291", "北京影像地图")
            .url("http://beijing.tianditu.gov.cn:8081/geoesb/proxy/YOUR_IMG_SERVICE_ID/YOUR_APP_KEY")
            .type(LayerType.TianDiTu)
            .ifShowInLayerList(false)
            .group("img")
            .build();

    //天地图影像注记
    LayerInfo tiandituImageLabel = new LayerInfo.Builder("129"
            , "影像中文注记")
            .url("https://t0.tianditu.gov.cn/cia_c/wmts")
            .type(LayerType.TianDiTu)
            .ifShowInLayerList(false)
            .group("img")
            .build();

    //天地图影像地图
    LayerInfo tianDiTuImage = new LayerInfo
            .Builder("128", "影像地图")
            .url("http://t0.tianditu.gov.cn/img_c/wmts")
            .type(LayerType.TianDiTu)
            .group("img")
            .baseMap(true)
            .initResolution(5.364428748680634E-6)
            .centerX(116.14491773884345)
            .centerY(39.71779270398875)
            .build();

    // The image base map is added before the vector base map, and both are added whatever
    // mAddTypes or the flags hold.
    layerInfoList.add(tianDiTuImage);
    layerInfoList.add(tiandituVectorBase);

    // 配置了高清影像地址时加载高清影像底图
    if (StringUtil.isNotNull(HouseUrlManager.BEIJING_GQYX)) {
      // Added only when StringUtil reports the high-definition URL as set. It is a TileLayer
      // rather than the service type of the other base maps, but reuses the same resolution and
      // center.
      LayerInfo tiandituImg = new LayerInfo.Builder("1011", "高清影像")
              .url(HouseUrlManager.BEIJING_GQYX)
              .type(LayerType.TileLayer)
              .baseMap(true)
              .initResolution(5.364428748680634E-6)
              .centerX(116.14491773884345)
              .centerY(39.71779270398875)
              .build();
      layerInfoList.add(tiandituImg);
    }

    //调查房屋以及底图房屋
    if (mAddTypes == null || mAddTypes.contains(0) || mAddTypes.contains(1)) {
      // Types 0 and 1 both select this group. Example: mAddTypes [1] adds these two layers and
      // skips every later block, giving two or three base maps plus two building layers.
      layerInfoList.add(layerInfoBuildingHis);
      layerInfoList.add(layerInfoBuildingUpdate);
    }

    // 调查道路以及底图道路
    if (mAddTypes == null || mAddTypes.contains(2)) {
      layerInfoList.add(layerInfoRoadHis);
      layerInfoList.add(layerInfoRoadUpdate);
      // Facility layers are kept unless in sample mode without edit. Example: isSample true with
      // isEdit false drops them; isSample true with isEdit true keeps them.
      if (!mIsSamp || mIsEdit) {
        layerInfoList.add(layerInfoRoadFacilityLine);
        layerInfoList.add(layerInfoRoadFacilityPoint);
      }
    }

    // 桥梁列表
    if (mAddTypes == null || mAddTypes.contains(3)) {
      // The bridge group also brings in the road base and road survey layers before its own two
      // bridge layers.
      layerInfoList.add(layerInfoRoadHis);
      layerInfoList.add(layerInfoRoadUpdate);
      layerInfoList.add(layerInfoBridgeHis);
      layerInfoList.add(layerInfoBridgeUpdate);
    }

    // 房屋核查
    if (mAddTypes == null || mAddTypes.contains(4)) {
      // Type 4 adds only the house sample layer; it adds no building base layers.
      layerInfoList.add(layerInfoHouseSampleLayer);
    }

    // 道路核查
    if (mAddTypes == null || mAddTypes.contains(5)) {
      // Road sampling adds the point, line and road sample layers in that order.
      layerInfoList.add(layerInfoRoadPointSampleLayer);
      layerInfoList.add(layerInfoRoadLineSampleLayer);
      layerInfoList.add(layerInfoRoadSampleLayer);
    }

    // 桥梁核查
    if (mAddTypes == null || mAddTypes.contains(6)) {
      layerInfoList.add(layerInfoBridgeSampleLayer);
    }

    // 供水
    if (mAddTypes == null || mAddTypes.contains(7)) {
      // The water group also carries the road base and survey layers, ahead of the two water pipe
      // layers.
      layerInfoList.add(layerInfoRoadHis);
      layerInfoList.add(layerInfoRoadUpdate);
      layerInfoList.add(layerInfoWaterHis);
      layerInfoList.add(layerInfoWaterUpdate);
    }
    // 危房
    if (mAddTypes == null || mAddTypes.contains(8)) {
      // Type 8 adds the danger layer ahead of the building base and survey layers.
      layerInfoList.add(layerInfoHouseDangerLayer);
      layerInfoList.add(layerInfoBuildingHis);
      layerInfoList.add(layerInfoBuildingUpdate);
    }
    return layerInfoList;
  }

  /**
   * 以异步方式返回加载的图层列表
   */
  public Flowable<List<LayerInfo>> getLayerInfos(@NonNull String layerName, String username, String urlPre) {

    // Each subscription rebuilds the list through getLoadLayerInfoList with a null element, emits
    // it once and completes, so BUFFER only ever holds that single item.
    return Flowable.create(new FlowableOnSubscribe<List<LayerInfo>>() {
      @Override
      public void subscribe(FlowableEmitter<List<LayerInfo>> emitter) throws Exception {
        emitter.onNext(getLoadLayerInfoList(null));
        emitter.onComplete();
      }
    }, BackpressureStrategy.BUFFER);

  }

  /**
   * init layers which are queryable.
   */
  public Flowable<List<LayerInfo>> getQueryableLayers() {
    // Each query descriptor points at its service URL with "/0" appended and uses 0.08 opacity;
    // the selected ones are emitted once when subscribed.
    return Flowable.create(emitter -> {
      List<LayerInfo> layerInfos = new ArrayList<>();

      //设施查询图层房屋
      LayerInfo layerInfoBuildingDangerIspection = new LayerInfo.Builder("213",
              "设施查询")
              .url(HouseUrlManager.BULIDING_URL + "/0")
              .type(LayerType.DynamicLayer)
              .dirTypeName("设施查询")
              .build();

      // Both building query layers share the same name and dirTypeName, so they differ only by id
      // and URL.
      LayerInfo layerInfoBuildingProblemBuilding = new LayerInfo.Builder("211",
              "设施查询")
              .url(HouseUrlManager.BULIDING_HIS_URL + "/0")
              .type(LayerType.DynamicLayer)
              .dirTypeName("设施查询")
              .build();

      //设施查询图层道路
      LayerInfo layerInfoRoadCount = new LayerInfo.Builder("1001",
              "道路设施查询")
              .url(HouseUrlManager.ROAD_URL + "/0")
              .type(LayerType.DynamicLayer)
              .dirTypeName("道路设施查询")
              .opacity(0.08f)
              .build();

      LayerInfo layerInfoRoadHistroyCount = new LayerInfo.Builder("1002",
              "道路设施查询")
              .url(HouseUrlManager.ROAD_HIS_URL + "/0")
              .type(LayerType.DynamicLayer)
              .dirTypeName("道路设施查询")
              .opacity(0.08f)
              .build();
      //设施查询图层道路附属设施
      LayerInfo layerInfoRoadFacilityLineCount = new LayerInfo.Builder("1005",
              "道路设施查询")
              .url(HouseUrlManager.ROAD_FACILITY_LINE_URL + "/0")
              .type(LayerType.DynamicLayer)
              .dirTypeName("道路设施查询")
              .opacity(0.08f)
              .build();

      LayerInfo layerInfoRoadFacilityPointCount = new LayerInfo.Builder("1006",
              "道路设施查询")
              .url(HouseUrlManager.ROAD_FACILITY_POINT_URL + "/0")
              .type(LayerType.DynamicLayer)
              .dirTypeName("道路设施查询")
              .opacity(0.08f)
              .build();

      //设施查询图层桥梁
      LayerInfo layerInfoBridgeCount = new LayerInfo.Builder("1003",
              "桥梁设施查询")
              .url(HouseUrlManager.BRIDGE_URL + "/0")
              .type(LayerType.DynamicLayer)
              .opacity(0.08f)
              .build();
      // The bridge and water pipe query layers set no dirTypeName, unlike the building and road
      // ones.
      LayerInfo layerInfoBridgeHistroyCount = new LayerInfo.Builder("1004",
              "桥梁设施查询")
              .url(HouseUrlManager.BRIDGE_HIS_URL + "/0")
              .type(LayerType.DynamicLayer)
              .opacity(0.08f)
              .build();


      //设施查询图层供水管线
      LayerInfo layerInfoWaterHisCount = new LayerInfo.Builder("1008",
              "供水管线查询")
              .url(HouseUrlManager.WATERPIPE_HIS_URL + "/0")
              .type(LayerType.DynamicLayer)
              .opacity(0.08f)
              .build();

      LayerInfo layerInfoWaterCount = new LayerInfo.Builder("1009",
              "供水管线查询")
              .url(HouseUrlManager.WATERPIPE_URL + "/0")
              .type(LayerType.DynamicLayer)
              .opacity(0.08f)
              .build();

      //房屋图层
      if (mAddTypes == null || mAddTypes.contains(0) || mAddTypes.contains(1)) {
        // mAddTypes is read when the Flowable is subscribed, not when it is created, so changes to
        // the list in between change what is emitted.
        layerInfos.add(layerInfoBuildingDangerIspection);
        layerInfos.add(layerInfoBuildingProblemBuilding);
      }
      //道路图层
      if (mAddTypes == null || mAddTypes.contains(2)) {
        layerInfos.add(layerInfoRoadCount);
        layerInfos.add(layerInfoRoadHistroyCount);
      }
      //桥梁图层
      if (mAddTypes == null || mAddTypes.contains(3)) {
        // The two road query layers are added here only when type 2 did not add them.
        if (mAddTypes != null && !mAddTypes.contains(2)) {
          // Example: with [3], the road pair is added here. With [2,3], it comes from the road
          // block above. With null, this inner check fails and the road block above has already
          // added it.
          layerInfos.add(layerInfoRoadCount);
          layerInfos.add(layerInfoRoadHistroyCount);
        }
        layerInfos.add(layerInfoBridgeCount);
        layerInfos.add(layerInfoBridgeHistroyCount);
      }
      //供水
      if (mAddTypes == null || mAddTypes.contains(7)) {
        layerInfos.add(layerInfoWaterHisCount);
        layerInfos.add(layerInfoWaterCount);
      }
      // The whole list is emitted as one item on the subscribing thread, and then the stream
      // completes.
      emitter.onNext(layerInfos);
      emitter.onComplete();

    }, BackpressureStrategy.BUFFER);
  }

  /**
   * 底图图层
   */
  public ArrayList<LayerInfo> getBaseLayer() {

    // Builds the same two base maps, in the same image-then-vector order, that
    // getLoadLayerInfoList starts with, without the optional high-definition layer.
    ArrayList<LayerInfo> layerInfos = new ArrayList<>();

    //天地图影像地图
    LayerInfo tianDiTuImage = new LayerInfo
            .Builder("128", "影像地图")
            .url("http://t0.tianditu.gov.cn/img_c/wmts")
            .type(LayerType.TianDiTu)
            .group("img")
            .baseMap(true)
            .initResolution(5.364428748680634E-6)
            .centerX(116.14491773884345)
            .centerY(39.71779270398875)
            .build();


    //天地图矢量地图
    LayerInfo tianDiTuVector = new LayerInfo
            .Builder("127", "矢量地图")
            .url("http://t0.tianditu.gov.cn/vec_c/wmts")
            .type(LayerType.TianDiTu)
            .group("vec")
            .baseMap(true)
            .initResolution(5.364428748680634E-6)
            .centerX(116.14491773884345)
            .centerY(39.71779270398875)
            .build();

    layerInfos.add(tianDiTuImage);
    layerInfos.add(tianDiTuVector);
    return layerInfos;
  }

  /**
   * 更新开放环境
   *
   * @param areaCode 区域编码，为空时不传
   */
  public io.reactivex.Observable<ApiResult<String>> updateEnvironment(final String areaCode, final Context context) {

    //当前登录用户名
    final String username = LoginManager.getInstance().getCurrentUser().getLoginName();

    // The cache key is the login name read when this method is called plus "_environment";
    // getEnvironment's cache path reads the same key.
    SharedPreferencesUtil util = new SharedPreferencesUtil(context);

    final GetRequest request = EasyHttp
            .get("common/getEnvironment")
            .baseUrl(HouseUrlManager.getBaseUrl());

    // areaCode is sent only when StringUtil.isEmpty says it is not empty; otherwise the parameter
    // is left out.
    if (!StringUtil.isEmpty(areaCode)) {
      request.params("areaCode", areaCode);
    }

    // Request errors are folded into the string stream. An HttpException cause yields its error
    // body text, which is parsed like a normal response; any other failure yields an empty string,
    // which fails JSON parsing and gives success false rather than an onError.
    return request.execute(
            String.class)
            .onErrorResumeNext((Function<Throwable, io.reactivex.Observable<String>>) throwable -> {
              if (throwable.getCause() instanceof HttpException) {
                throwable.printStackTrace();
                HttpException httpException = (HttpException) throwable.getCause();
                ResponseBody responseBody = httpException.response().errorBody();
                return io.reactivex.Observable.just(responseBody.string());
              }
              return io.reactivex.Observable.just("");
            })
            .map(s -> {
              ApiResult<String> apiResult = new ApiResult<>();
              // All three keys are required. A missing key or non-JSON text lands in the catch,
              // yields success false and caches nothing. When all three parse, the content is
              // cached only if success is true.
              try {
                JSONObject object = new JSONObject(s);
                boolean success = object.getBoolean("success");
                String message = object.getString("message");
                String content = object.getString("content");
                apiResult.setSuccess(success);
                apiResult.setMessage(message);
                apiResult.setData(content);
                //缓存环境参数
                if (success) {
                  // Each successful response overwrites the cached value; a failed or unparsable
                  // one leaves the earlier cache in place.
                  util.setString(username + "_environment", content);
                }
              } catch (Exception e) {
                // On this path the message and data stay unset, so callers only see success false.
                apiResult.setSuccess(false);
              }

              return apiResult;
            })
            .subscribeOn(io.reactivex.schedulers.Schedulers.io());
  }

  /**
   * 获取开放环境
   *
   * @param isRequestNetWork 为 true 时从服务端获取，否则读取缓存
   */
  public io.reactivex.Observable<ApiResult<String>> getEnvironment(boolean isRequestNetWork, final Context context) {
    //当前登录用户名
    final String username = LoginManager.getInstance().getCurrentUser().getLoginName();
    final SharedPreferencesUtil util = new SharedPreferencesUtil(context);

    if (isRequestNetWork) {
      // The network path passes a null areaCode, so no area parameter is sent, and a successful
      // reply refreshes the cache.
      return updateEnvironment(null, context);
    } else {
      // The cache path has no subscribeOn, so the read happens on the subscribing thread. An
      // absent key reads as an empty string and maps to success false with no data.
      return io.reactivex.Observable.just(util.getString(username + "_environment", ""))
              .map((Function<String, ApiResult<String>>) s -> {
                ApiResult<String> apiResult = new ApiResult<>();
                if (TextUtils.isEmpty(s)) {
                  apiResult.setSuccess(false);
                } else {
                  apiResult.setSuccess(true);
                  apiResult.setData(s);
                }
                return apiResult;
              });
    }
  }

  /**
   * 获取agserver access token
   */
  public io.reactivex.Observable<ApiResult<String>> getServerToken() {

    // Read and connect timeouts are 20 seconds and retries are zero, so a single failed attempt
    // goes straight to the error handler below.
    final GetRequest request = EasyHttp
            .get("common/getAgServerToken")
            .readTimeOut(20 * 1000)
            .connectTimeout(20 * 1000)
            .retryCount(0)
            .baseUrl(HouseUrlManager.getBaseUrl())
            .params("type", "app");

    return request
            .execute(String.class)
            .onErrorResumeNext((Function<Throwable, io.reactivex.Observable<String>>) throwable -> {
              // Same error folding as updateEnvironment, except the stack trace is not printed and
              // nothing is cached afterwards.
              if (throwable.getCause() instanceof HttpException) {
                HttpException httpException = (HttpException) throwable.getCause();
                ResponseBody responseBody = httpException.response().errorBody();
                return io.reactivex.Observable.just(responseBody.string());
              }
              return io.reactivex.Observable.just("");
            })
            .map(s -> {
              ApiResult<String> apiResult = new ApiResult<>();

              try {
                // Needs success, message and content keys; any missing key or non-JSON text falls
                // into the catch and gives success false.
                JSONObject object = new JSONObject(s);
                boolean success = object.getBoolean("success");
                String message = object.getString("message");
                String content = object.getString("content");
                apiResult.setSuccess(success);
                apiResult.setMessage(message);
                apiResult.setData(content);
              } catch (Exception e) {
                apiResult.setSuccess(false);
              }

              return apiResult;
            })
            .subscribeOn(io.reactivex.schedulers.Schedulers.io());
  }

}
