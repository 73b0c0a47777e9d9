/*
 * Hosts a WebView map page and connects it to native code. When the page finishes loading, an
 * ArcGIS token is taken from the static HouseUrlManager.arcgisToken or requested from the server,
 * and then loadData runs; subclasses override loadData. Methods exposed to JavaScript let the page
 * refresh the token, start and stop location updates, translate dictionary codes, show the search
 * bar and save map positions. Native code answers the page by loading javascript: URLs. In offline
 * modes, shouldInterceptRequest serves tiles, ArcGIS queries and WFS feature queries from local
 * stores with CORS headers, and lifecycle callbacks release the location manager, tile archives
 * and Rx subscriptions.
 */
package com.ixderio.agmobile.house.webmap.view;

import android.app.ProgressDialog;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import com.ixderio.agmobile.busi.bpm.dict.IDictRepository;
import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.common.lib.location.DetailAddress;
import com.ixderio.agmobile.common.lib.location.LocationConfiguration;
import com.ixderio.agmobile.common.lib.location.LocationListener;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.sp.SharedPreferencesUtil;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.h5offline.DatabaseUtil;
import com.ixderio.agmobile.house.h5offline.TileUtil;
import com.ixderio.agmobile.house.h5offline.bean.ArcgisGeometryBean;
import com.ixderio.agmobile.house.task.model.TaskDetail;
import com.ixderio.agmobile.house.task.source.OfflineUseDateRepository;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.utils.FXPCRequestAddress;
import com.ixderio.agmobile.house.utils.GsonUtils;
import com.ixderio.agmobile.house.webmap.moudle.SearchAreaBean;
import com.ixderio.common.common.BaseApplication;
import com.ixderio.common.common.BaseWebViewActivity;
import com.ixderio.common.common.form.AgInjection;
import com.ixderio.common.common.form.OfflineSubmitManager;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.TaskConstant;
import com.ixderio.common.common.manager.WebLayerRepository;
import com.ixderio.common.common.manager.WebLocationManager;
import com.ixderio.common.common.util.DateFormatUtil;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.util.MapJumpUtils;
import com.ixderio.common.common.util.ProgressDialogUtil;
import com.ixderio.common.common.util.SystemUtil;
import com.ixderio.common.offline.model.MapLocationDao;
import com.ixderio.common.offline.model.OfflineUseDateBean;
import com.ixderio.common.offline.model.OfflineUseDateDao;
import com.google.gson.Gson;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.osmdroid.views.overlay.compass.IOrientationConsumer;
import org.osmdroid.views.overlay.compass.IOrientationProvider;

/**
 * 此webview主要用于展示arcgis加载的地图
 */
public class BaseMapWebActivity extends BaseWebViewActivity {

    /**
     * Static, so the throttle is shared by every instance of this activity. refreshToken ignores
     * any call within 5000 ms of the last call it accepted.
     */
    private static long lastRefreshTime = 0;
    protected ProgressDialog progressDialog;
    /**
     * Created in initView and holds each Rx subscription made here, so onDestroy can dispose
     * pending token, search and upload requests together.
     */
    protected CompositeDisposable compositeDisposable;
    public IDictRepository mIDictRepository;

    /**
     * Assigned only in initView when an offline flag is set, and null otherwise; onDestroy checks
     * it for that reason.
     */
    private TileUtil tileUtil;

    private MapLocationDao mapLocationDao;

    protected LocationConfiguration mConfiguration;
    protected WebLocationManager mLocationManager;

    /**
     * Latest heading from the orientation consumer, sent to the page together with each position.
     */
    protected float mOrientation;
    /**
     * Holds the postLocation from the listener. It is null until the first fix, and until then
     * sendLocationToWeb does nothing.
     */
    protected Location mLocation;
    protected LocationListener mLocationListener;
    protected IOrientationConsumer mOrientationConsumer;

    /**
     * Time of the last position actually pushed to the page; tellWebMyLocation drops updates that
     * arrive within 800 ms of it.
     */
    protected long lastTellTime = 0;

    protected SearchView view_search;

    /**
     * CORS headers attached to every locally built response. They are filled only in offline
     * modes, so the map stays empty otherwise.
     */
    Map<String,String> responseHeaders = new HashMap<>();

    @Override
    protected int initContentView() {
        return R.layout.activity_map_web_view;
    }

    @Override
    protected void initArguments() {
        // The location manager and configuration are created here, before initView and any
        // JavaScript call, because startLocate, onResume and onPause use them without null checks.
        super.initArguments();
        mIDictRepository = AgInjection.provideDictRepository(this);
        mConfiguration = LocationConfiguration.getDefaultConfiguration(this);
        mLocationManager = new WebLocationManager();
        mLocationManager.init(getApplicationContext(), mConfiguration);
        mapLocationDao = new MapLocationDao();
    }

    @Override
    protected void initView() {
        super.initView();
        compositeDisposable = new CompositeDisposable();

        // The tile archives are opened once, when the view is built; shouldInterceptRequest later
        // tests the same two flags before it uses tileUtil.
        if(HouseUrlManager.OFFLINE || OfflineSubmitManager.getInstance().isOfflineSubmit()) {
            tileUtil = new TileUtil();
            tileUtil.initMBTilesFileArchives();

            // With Allow-Origin "*" and credentials allowed, page scripts can read the JSON and
            // tiles that are generated locally.
            responseHeaders.put("Access-Control-Allow-Credentials",String.valueOf(true));
            responseHeaders.put("Access-Control-Allow-Origin","*");
        }


        view_search = (SearchView) findViewById(R.id.view_search);
        view_search.setOnClickSearch(new SearchView.ICallBack() {
            @Override
            public void onSearchAciton(String keywords) {
                FXPCRequestAddress requestAddress = new FXPCRequestAddress();
                //开启进度条,加载搜索结果
                ProgressDialogUtil.showProgressDialog(BaseMapWebActivity.this,false);
                // On success, the result keeps only entries that have a non-null name and a
                // location, then goes to both the native list and the page's showAddressResult.
                // Each failure path shows a message, sends an empty array so the page clears old
                // results, and calls loadAfterToken.
                Disposable disposable = requestAddress.getAddressToName(keywords).subscribe(apiResult -> {
                    if (apiResult.isSuccess()) {
                        if (apiResult.getData() != null) {
                            try {
                                // A payload that is not a List, or elements of another type, throw
                                // inside this try; the catch then reports failure instead of
                                // crashing.
                                List<SearchAreaBean> areaBeanList = (List<SearchAreaBean>) apiResult.getData();

                                ArrayList<SearchAreaBean> searchAreaBeans = new ArrayList<>();

                                if(areaBeanList!=null && areaBeanList.size()>0) {
                                    for(SearchAreaBean temp : areaBeanList) {
                                        if(StringUtil.isNotNull(temp.getName()) && temp.getLocation()!=null) {
                                            searchAreaBeans.add(temp);
                                        }
                                    }
                                }

                                String json = GsonUtils.getJson(searchAreaBeans);

                                if (webView!=null & !TextUtils.isEmpty(json)) {

                                    view_search.setData(searchAreaBeans);

                                    webView.loadUrl("javascript:showAddressResult(" + json + ");");
                                } else {
                                    view_search.setData("获取地址失败:"+apiResult.getMessage());
                                    webView.loadUrl("javascript:showAddressResult([]);");
                                }
                            } catch (Exception e) {
                                view_search.setData("获取地址失败:"+apiResult.getMessage());
                                webView.loadUrl("javascript:showAddressResult([]);");
                                e.printStackTrace();
                            }

                        } else {
                            view_search.setData("获取地址失败:"+apiResult.getMessage());
                            webView.loadUrl("javascript:showAddressResult([]);");
                            // loadAfterToken runs loadData again, and it also toasts when no token
                            // is stored.
                            loadAfterToken();
                        }
                    } else {
                        view_search.setData("获取地址失败:"+apiResult.getMessage());
                        webView.loadUrl("javascript:showAddressResult([]);");
                        loadAfterToken();
                    }

                    // The dialog opened before the request is closed here for the handled
                    // outcomes; the error consumer below closes it the same way.
                    if(ProgressDialogUtil.isShowing()) {
                        ProgressDialogUtil.dismissProgressDialog();
                    }
                }, throwable -> {
                    loadAfterToken();
                    throwable.printStackTrace();
                    view_search.setData("获取地址失败,网络或者服务出现了问题，请稍后再试");
                    webView.loadUrl("javascript:showAddressResult([]);");

                    if(ProgressDialogUtil.isShowing()) {
                        ProgressDialogUtil.dismissProgressDialog();
                    }
                });

                // Added to the shared container so that destroying the activity disposes a search
                // that is still pending.
                if (disposable != null) {
                    compositeDisposable.add(disposable);
                }
            }

            @Override
            public void onItemClick(View view, int pos, SearchAreaBean areaBean) {
                // The page is asked to select the result whose uid matches the tapped entry; the
                // uid is inserted as a quoted JavaScript string.
                webView.loadUrl("javascript:selectAddress('" + areaBean.getUid() + "');");
            }

            @Override
            public void onClearAciton() {

            }
        });
    }

    @Override
    protected void finishLoad() {
        super.finishLoad();

        // A token cached statically by an earlier screen skips the server request.
        if(StringUtil.isNotEmpty(HouseUrlManager.arcgisToken)) {
            loadAfterToken();
        } else {
            requestServerToken();
        }
    }

    protected void loadData() {

    }

    /**
     * 保存离线使用日期到本地数据库
     * @param taskId
     */
    public void saveOfflineDate(String taskId) {
        // Returns at once in online mode, so offline usage is recorded only when working offline.
        if(!HouseUrlManager.OFFLINE) {
            return;
        }

        OfflineUseDateDao offlineUseDao = new OfflineUseDateDao();

        // Records are keyed by user, formatted day and task, so each task is logged at most once
        // per day for each user.
        String date = DateFormatUtil.getFormatYMD(System.currentTimeMillis());
        String userId = LoginManager.getInstance().getCurrentUser().getLoginName();

        // A record with status "1" for today ends the method with no upload. If only a status "0"
        // record exists, no row is added but the upload still runs. If neither exists, a new row
        // is built from the current task detail and the device's Android id.
        OfflineUseDateBean offlineUseDateBean = offlineUseDao.queryByUserIdAndDate(userId, date, taskId, "1");
        if(offlineUseDateBean!=null) {
            return;
        }

        offlineUseDateBean = offlineUseDao.queryByUserIdAndDate(userId, date, taskId, "0");
        if(offlineUseDateBean==null) {
            TaskDetail taskDetail = MyTaskManager.getInstance().getTaskDetail();
            offlineUseDateBean = new OfflineUseDateBean(date,
                    userId, taskId, taskDetail.getProvince(), taskDetail.getCity(),taskDetail.getXzqdm(), SystemUtil.getAndroidId(BaseApplication.getHouseApplicationContext()));

            offlineUseDao.save(offlineUseDateBean);
        }

        OfflineUseDateRepository offlineUseDateRepository = new OfflineUseDateRepository();
        // The upload is started for the user, not for the task, so it covers all of that user's
        // stored records.
        Disposable disposable = offlineUseDateRepository.uploadOfflineUseDate(userId);
        if(disposable!=null) {
            compositeDisposable.add(disposable);
        }
    }

    /**
     * 向后台请求arcgis服务器的 token 令牌
     */
    private void requestServerToken() {
        // Offline mode needs no token, so loadData runs without a request and without the
        // missing-token toast.
        if(HouseUrlManager.OFFLINE) {
            loadData();
        } else {
            WebLayerRepository repository = new WebLayerRepository();
            Disposable d = repository.getServerToken()
                    .subscribe(this::onTokenResult,this::onTokenError);
            compositeDisposable.add(d);
        }
    }

    /**
     * Every outcome leads to loadData. A real token is stored and then loadAfterToken runs. The
     * sentinel "undefine" calls loadData directly, leaves the stored token unchanged and skips the
     * toast. A failed result, null data or a non-String payload (ClassCastException, caught) go
     * through loadAfterToken, which toasts if no token is stored.
     */
    private void onTokenResult(ApiResult apiResult) throws Exception {
        if(apiResult.isSuccess()) {
            if (apiResult.getData() != null) {
                try {
                    String arcgisToken = (String) apiResult.getData();

                    if("undefine".equals(arcgisToken)) {
                        loadData();
                    } else {
                        HouseUrlManager.arcgisToken = arcgisToken;
                        loadAfterToken();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadAfterToken();
                }
            } else {
                loadAfterToken();
            }
        } else {
            loadAfterToken();
        }
    }

    private void onTokenError(Throwable throwable) throws Exception {
        loadAfterToken();
        throwable.printStackTrace();
    }

    /**
     * loadData runs whether a token exists or not; a missing token only adds an error toast.
     */
    private void loadAfterToken() {
        if(!TextUtils.isEmpty(HouseUrlManager.arcgisToken)) {
            loadData();
        } else {
            loadData();
            ToastUtil.shortToast(BaseMapWebActivity.this,"获取令牌异常");
        }
    }

    /**
     * web端调用的方法，刷新arcgis地图的访问令牌
     */
    @JavascriptInterface
    public void refreshToken() {

        // Example: accepted calls at 0 ms, then 3000 ms, then 6000 ms: the 3000 ms call returns
        // here, and the 6000 ms call passes and resets the timer.
        if(System.currentTimeMillis() - lastRefreshTime < 5000) {
            return;
        }

        lastRefreshTime = System.currentTimeMillis();

        // The cached token is cleared before the request, so after a failed refresh it stays empty
        // and the next finishLoad requests a new one.
        HouseUrlManager.arcgisToken = "";

        WebLayerRepository repository = new WebLayerRepository();
        Disposable d = repository.getServerToken().subscribe(this::onRefreshTokenResult,this::onRefreshTokenError);
        compositeDisposable.add(d);
    }

    /**
     * On success the page always receives the token. For "undefine" it receives the stored value,
     * which refreshToken has just cleared, so the page gets an empty token. Failures only show a
     * toast and never call the page.
     */
    private void onRefreshTokenResult(ApiResult apiResult) throws Exception {
        if(apiResult.isSuccess()) {
            if (apiResult.getData() != null) {
                try {
                    String arcgisToken = (String) apiResult.getData();

                    if("undefine".equals(arcgisToken)) {
                        sendTokenToWeb();
                    } else {
                        HouseUrlManager.arcgisToken = arcgisToken;
                        sendTokenToWeb();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.shortToast(BaseMapWebActivity.this,"获取令牌异常");
                }
            } else {
                ToastUtil.shortToast(BaseMapWebActivity.this,"获取令牌异常");
            }
        } else {
            ToastUtil.shortToast(BaseMapWebActivity.this,"获取令牌异常");
        }
    }

    private void onRefreshTokenError(Throwable throwable) throws Exception {
        ToastUtil.shortToast(BaseMapWebActivity.this,"获取令牌异常");
        throwable.printStackTrace();
    }

    /**
     * 发送新的令牌到web端，那边在地图加载新的arcgismap
     */
    private void sendTokenToWeb() {
        // Builds an object such as {"token":"abc"} and passes it as a literal to the page's
        // refreshToken function.
        HashMap map = new HashMap();
        map.put("token", HouseUrlManager.arcgisToken);
        webView.loadUrl("javascript:refreshToken(" + new Gson().toJson(map) + ");");
    }

    /**
     * web端调用此方法，开启定位
     */
    @JavascriptInterface
    public void startLocate() {
        Log.d("fxpc", "开启定位");

        // The listener and consumer are created once and reused, so repeated startLocate calls
        // from the page register the same callbacks.
        if (mLocationListener == null) {
            mLocationListener = new LocationListener() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                @Override
                public void onLocationChanged(Location location, Location postLocation) {
                    // Stores the postLocation argument, not location; that value is what the page
                    // receives.
                    mLocation = postLocation;
                    tellWebMyLocation();
                }
            };
        }
        if (mOrientationConsumer == null) {
            //得到当前方向角度
            mOrientationConsumer = new IOrientationConsumer() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                @Override
                public void onOrientationChanged(float orientation, IOrientationProvider source) {
                    mOrientation = orientation;
                    tellWebMyLocation();
                }
            };
        }
        mLocationManager.startLocate(mConfiguration, mLocationListener, mOrientationConsumer);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void tellWebMyLocation() {

        // Throttle: after a push at 0 ms, an update at 500 ms is dropped and one at 900 ms is
        // forwarded.
        if(System.currentTimeMillis() - lastTellTime < 800) {
            return;
        }

        // Location and orientation callbacks may arrive on other threads, and WebView must be
        // driven from the UI thread. Updates after finishing or destruction are discarded.
        if(!isFinishing() && !isDestroyed()) {
            //开启线程操作UI
            runOnUiThread(this::sendLocationToWeb);
        }
    }

    private void sendLocationToWeb() {
        //判断webView是否为null
        if (webView != null && mLocation != null) {
            //传递当前经纬度，方位俯仰，角度给Js
            webView.loadUrl("javascript:getAppLngLat("
                    + mLocation.getLongitude() + ","
                    + mLocation.getLatitude() + ","
                    + mOrientation+ ");");
            // The time is recorded only after an actual push, so updates that arrive before the
            // first fix don't start the throttle window.
            lastTellTime = System.currentTimeMillis();
        }
    }

    /**
     * web端调用此方法，停止定位
     */
    @JavascriptInterface
    public void stopLocate() {
        Log.d("fxpc", "停止定位");
        // Also called by onPause, so locating started by the page stops when the activity leaves
        // the foreground.
        mLocationManager.stopLocate();
    }


    @JavascriptInterface
    public void changeShowDeleteLayer(boolean isShow) {
        // Stored in a static field, so the choice outlives this activity and is seen by other code
        // that reads HouseUrlManager.
        HouseUrlManager.showDeleteLayer = isShow;
    }

    /**
     * 查询字典的值
     *
     * @param values
     * @param dictTypeCode
     * @return
     */
    @JavascriptInterface
    public String getFromDict(String values, String dictTypeCode) {
        // Translates comma-separated codes into comma-separated labels. Each code maps to the
        // label of the first item with an equal value, and codes with no match are skipped.
        // Example: "1,3" with items 1→A and 2→B gives "A".
        if(StringUtil.isNull(values)) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();
        String[] dataArray = values.split(",");
        // The dictionary is loaded once per call, and then each code scans the whole list.
        List<DictItem> list = mIDictRepository.getDictItemByParentTypeCode(dictTypeCode);

        for (int j=0;j<dataArray.length;j++) {
            String data = dataArray[j];
            for(DictItem dictItem : list ) {
                if(dictItem.getValue().equals(data)) {
                    // The comma depends on whether a label is already written. It is omitted
                    // only before the first label.
                    if(stringBuilder.length() > 0) {
                        stringBuilder.append(",");
                    }

                    stringBuilder.append(dictItem.getLabel());
                    break;
                }
            }
        }

        if(StringUtil.isNotNull(stringBuilder.toString())) {
            return stringBuilder.toString();
        } else {
            return "";
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPause, which stops locating when the activity goes to the background.
        mLocationManager.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLocationManager.stopLocate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The base class is destroyed first; then the location manager, tile archives,
        // subscriptions and dialog are released.
        mLocationManager.destroy();

        if(tileUtil != null) {
            tileUtil.closeMBTilesFileArchives();
        }

        compositeDisposable.clear();
        dismissProgressDialog();
    }

    /**
     * In offline modes, requests are checked in this order: tile hosts (only when OFFLINE_MAP is
     * set), ArcGIS REST paths, /AgServer/ WFS queries, and geocoder calls on the tile host. Each
     * of these is answered locally, and a 404 is returned where nothing is found, so they never
     * reach the network. Other requests, and every request online, go to the base class.
     */
    @Override
    protected WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

        //判断是否为离线地图要素服务
        if(HouseUrlManager.OFFLINE || OfflineSubmitManager.getInstance().isOfflineSubmit()) {

            Uri uri = request.getUrl();
            if (uri == null) {
                return super.shouldInterceptRequest(webView, request);
            }

            String host = uri.getHost(); //wmts域名
            String path = uri.getPath();
            if (host == null || path == null) {
                return super.shouldInterceptRequest(webView, request);
            }

            // Geocoder paths are excluded here so they can reach the explicit 404 rule below.
            if (HouseUrlManager.OFFLINE_MAP && (host.contains("tianditu.gov.cn") || host.contains("fxpc.mem.gov.cn")) && !path.contains("geocoder")) { //如果是天地图路径
                String layer = uri.getQueryParameter("layer"); //地图名称
                String tileMatrix = uri.getQueryParameter("tileMatrix"); //地图级数
                String tileCol = uri.getQueryParameter("tileCol"); //瓦片x轴号
                String tileRow = uri.getQueryParameter("tileRow"); //瓦片y轴号

                // The WMTS query parameters can be absent; getTileResponse then fails to parse
                // them and answers 404.
                return getTileResponse(layer, tileMatrix, tileCol, tileRow);

            }
            if (path.contains("arcgis/rest/services/")) {
                try {
                    String f = uri.getQueryParameter("f"); //地图名称
                    String where = uri.getQueryParameter("where"); //条件参数，可能同时存在
                    String geometry = uri.getQueryParameter("geometry");

                    // mapName is the text between the first "/" found from the fixed offset and
                    // "/MapServer"; a path without "/MapServer" throws, the catch handles it, and
                    // the request gets the 404 below.
                    int index_1 = path.indexOf("/", 22);
                    int index_2 = path.indexOf("/MapServer");
                    String mapName = path.substring(index_1 + 1, index_2);
                    // "/MapServer" is 10 characters, so index_2 + 11 skips "/MapServer/" and the
                    // text up to the next "/" (or the end) is taken. For ".../MapServer/3/query",
                    // layerId is "3".
                    int index_3 = path.indexOf("/", index_2 + 10 + 1);
                    String layerId = path.substring(index_2 + 10 + 1, index_3 < 0 ? path.length() : index_3);

                    // A geojson request, or a json request that carries a geometry, is answered
                    // from the local database over the geometry's envelope. A json request without
                    // geometry gets the stored service description from tileUtil instead.
                    if ("geojson".equals(f) || ("json".equals(f) && !TextUtils.isEmpty(geometry))) {
                        ArcgisGeometryBean arcgisGeometryBean = GsonUtils.getObject(geometry, ArcgisGeometryBean.class);
                        if (arcgisGeometryBean != null) {

                            String resultJson;
                            if ("geojson".equals(f)) {
                                resultJson = DatabaseUtil.queryArcGis(arcgisGeometryBean.getXmin(), arcgisGeometryBean.getYmin(), arcgisGeometryBean.getXmax(), arcgisGeometryBean.getYmax(), mapName, layerId);
                            } else {
                                resultJson = DatabaseUtil.queryArcGisJson(arcgisGeometryBean.getXmin(), arcgisGeometryBean.getYmin(), arcgisGeometryBean.getXmax(), arcgisGeometryBean.getYmax(), mapName, layerId);
                            }

                            if (!TextUtils.isEmpty(resultJson)) {
                                // The body bytes come from getBytes with the platform default
                                // charset, which is UTF-8 on Android and matches the declared
                                // content type.
                                return new WebResourceResponse("application/json;charset=utf-8", "gzip", 200, "reasonPhrase", responseHeaders, new ByteArrayInputStream(resultJson.getBytes()));
                            }
                        }
                    } else if ("json".equals(f)) {
                        String arcgisServiceJson = tileUtil.getArcGisJson(mapName, layerId);
                        return new WebResourceResponse("application/json;charset=utf-8", "gzip", 200, "reasonPhrase", responseHeaders, new ByteArrayInputStream(arcgisServiceJson.getBytes()));
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Every ArcGIS path that was not answered above ends here with a 404: an empty
                // query result, an unknown f value, or an exception.
                return new WebResourceResponse("application/json;charset=utf-8", "gzip", 404, "reasonPhrase", responseHeaders, null);
            }

            if (path.contains("/AgServer/")) {
                try {
                    String xmlData = uri.getQueryParameter("xmlData");
                    // Only GetFeature XML is handled. Any other /AgServer/ request falls to the
                    // 404 at the end of this block.
                    if (xmlData != null && xmlData.startsWith("<wfs:GetFeature")) {
                        String parseXmlResult = tileUtil.parseXml(xmlData);
                        // The parsed result is split on spaces and read as the layer name, then
                        // minx, miny, maxx and maxy. Fewer than five parts throw and end in the
                        // 404.
                        String[] geomResult = parseXmlResult.split(" ");
                        double minx = Double.parseDouble(geomResult[1]);
                        double miny = Double.parseDouble(geomResult[2]);
                        double maxx = Double.parseDouble(geomResult[3]);
                        double maxy = Double.parseDouble(geomResult[4]);

                        String wfsName = geomResult[0];
                        // Only the part before the first underscore is used as the table name, so
                        // "build_a" queries "build".
                        if (wfsName.contains("_")) {
                            wfsName = wfsName.substring(0, wfsName.indexOf("_"));
                        }
                        String resultJson = DatabaseUtil.query(minx, miny, maxx, maxy, wfsName);

                        if (!TextUtils.isEmpty(resultJson)) {
                            return new WebResourceResponse("application/json;charset=utf-8", "gzip", 200, "reasonPhrase", responseHeaders, new ByteArrayInputStream(resultJson.getBytes()));
                        }
                        return new WebResourceResponse("application/json;charset=utf-8", "gzip", 404, "reasonPhrase", responseHeaders, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return new WebResourceResponse("application/json;charset=utf-8", "gzip", 404, "reasonPhrase", responseHeaders, null);
            }

            // Geocoder calls on this host get a 404 offline instead of being tried on the network.
            if (host.contains("tianditu.gov.cn") && path.contains("geocoder")) {
                return new WebResourceResponse("application/json;charset=utf-8", "gzip", 404, "reasonPhrase", responseHeaders, null);
            }

            return super.shouldInterceptRequest(webView, request);

        } else {
            return super.shouldInterceptRequest(webView, request);
        }
    }

    /**
     * The three tile numbers are parsed first; a missing or non-numeric value throws, and the
     * catch leads to a 404 image. The image or vector archive is tried first, chosen by layer. If
     * nothing is found, a layer-specific path from TaskConstant is tried; "img08" appears only in
     * this second step.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private WebResourceResponse getTileResponse(String layer, String tileMatrix, String tileCol, String tileRow) {
        try {
            int tempLevel = Integer.parseInt(tileMatrix);
            int tempCol = Integer.parseInt(tileCol);
            int tempRow = Integer.parseInt(tileRow);

            InputStream inputStream = null;
            if ("img".equals(layer) || "cia".equals(layer)) {
                inputStream = tileUtil.getTiles(tempLevel, tempCol, tempRow, "影像");
            } else if ("vec".equals(layer) || "cva".equals(layer)) {
                inputStream = tileUtil.getTiles(tempLevel, tempCol, tempRow, "矢量");
            }
            if (inputStream == null) {
                if ("cia".equals(layer)) {
                    inputStream = tileUtil.getTiles(tempLevel, tempCol, tempRow, TaskConstant.CIA_PATH);
                } else if ("cva".equals(layer)) {
                    inputStream = tileUtil.getTiles(tempLevel, tempCol, tempRow, TaskConstant.CVA_PATH);
                } else if ("img".equals(layer)) {
                    inputStream = tileUtil.getTiles(tempLevel, tempCol, tempRow, TaskConstant.IMG_PATH);
                } else if ("vec".equals(layer)) {
                    inputStream = tileUtil.getTiles(tempLevel, tempCol, tempRow, TaskConstant.VEC_PATH);
                } else if ("img08".equals(layer)) {
                    inputStream = tileUtil.getTiles(tempLevel, tempCol, tempRow, TaskConstant.IMG_HD_PATH);
                }
            }
            if (inputStream != null) {
                return new WebResourceResponse("image/png", "gzip", 200, "reasonPhrase", responseHeaders, inputStream);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return new WebResourceResponse("image/png", "gzip", 404, "reasonPhrase", responseHeaders, null);
    }

    /**
     * 得到纵向行政区
     * 此方法作废
     */
    @JavascriptInterface
    @Deprecated
    public String getCity(String from) {
        // "house" callers always get the stored city. Other callers get an empty string in
        // namespace mode and the same stored city otherwise.
        switch (from) {
            case "house":
                SharedPreferencesUtil sharedPreferencesUtil2 = new SharedPreferencesUtil(this);
                return sharedPreferencesUtil2.getString("city", "");
            default:
                if(HouseUrlManager.isNamespace) {
                    return "";
                }

                SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(this);
                return sharedPreferencesUtil.getString("city", "");
        }
    }

    @JavascriptInterface
    @Deprecated
    public String getProvince(String from) {
        // "house" callers read the "xzqdm" key, while the other branch reads "province", so the
        // two branches can return different values.
        switch (from) {
            case "house":
                SharedPreferencesUtil sharedPreferencesUtil2 = new SharedPreferencesUtil(this);
                return sharedPreferencesUtil2.getString("xzqdm", "");
            default:

                if(HouseUrlManager.isNamespace) {
                    return "";
                }

                SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(this);
                return sharedPreferencesUtil.getString("province", "");
        }
    }

    @JavascriptInterface
    public boolean getMapServerType() {
        return HouseUrlManager.SERVER_TYPE;
    }

    @JavascriptInterface
    public String getMapServerUrl() {
        // When SERVER_TYPE is true, the port and a trailing slash are added, so a SERVER_URL of
        // "X" gives "X:81/"; otherwise the URL is returned as stored.
        if (HouseUrlManager.SERVER_TYPE) {
            return HouseUrlManager.SERVER_URL + ":81/";
        } else {
            return HouseUrlManager.SERVER_URL;
        }
    }

    @JavascriptInterface
    public String getNameSpace() {
        return HouseUrlManager.nameNS;
    }


    /**
     * 这里用于搜索楼栋，是楼栋定位的一种方式
     * @param visiable
     */
    @JavascriptInterface
    public void searchAddress(boolean visiable) {

        // JavaScript interface methods run on a WebView background thread, so the visibility
        // change is posted to the UI thread.
        runOnUiThread(()->setSearchVisible(visiable));

    }

    private void setSearchVisible(boolean visible) {
        // Hiding the bar also clears its contents, so reopening it shows an empty search.
        if(!visible) {
            view_search.clean();
        }
       view_search.setVisibility(visible? View.VISIBLE : View.GONE);
    }

    @JavascriptInterface
    public void jumpToMap(double x,double y,String address) {
        DetailAddress detailAddress = new DetailAddress();
        detailAddress.setX(x);
        detailAddress.setY(y);
        detailAddress.setDetailAddress(address);
        MapJumpUtils.showMapJumpDialog(this, detailAddress);
    }

    @JavascriptInterface
    public void saveMapLocation(double x,double y,int level) {
        // The saved position is keyed by the user id and the current task id, so each user and
        // task pair keeps its own map view.
        String userId = LoginManager.getInstance().getCurrentUser().getUserId();
        String myTaskId = MyTaskManager.getInstance().getMyTaskId();

        mapLocationDao.save(userId,myTaskId,x,y,level);
    }


    /**
     * 显示加载进度框
     */
    protected void showProgressDialog() {
        // The dialog is created once, cannot be cancelled, and is reused; later calls only show it
        // again if it is hidden.
        if (progressDialog == null) {
            progressDialog = DialogUtil.showProgressDialog(this, null, "请稍后");
            progressDialog.setCancelable(false);
        } else {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * 取消加载进度框
     */
    protected void dismissProgressDialog() {
        // Does nothing when the dialog was never created or is already hidden, which lets
        // onDestroy call it unconditionally.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
