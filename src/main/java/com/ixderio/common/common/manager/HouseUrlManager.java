/*
 * Keeps the app's server configuration in static fields that every caller shares: base addresses
 * for each environment, the active login, API, map and web-page addresses built from them, feature
 * flags, the user's region fields and encryption key state. updateUrl applies the server address
 * saved in the login settings to ServerIpAddressManger and copies the refreshed base strings.
 * initUrl calls updateUrl, picks the active bases from the environment and ISGEOSERVER, and then
 * builds every ArcGIS layer address and HTML page address from them. resetMapUrl(province, city)
 * must run after initUrl has chosen MAP_URL, because it rebuilds the layer addresses from MAP_URL
 * and puts the region names into them.
 */
package com.ixderio.common.common.manager;

import android.content.Context;
import android.text.TextUtils;

import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.busi.common.login.model.LoginSettings;
import com.ixderio.agmobile.busi.common.login.source.LoginDataSource;
import com.ixderio.agmobile.common.lib.ui.DisplayUtils;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.common.common.BaseApplication;
import com.ixderio.common.common.form.AgInjection;
import com.ixderio.common.mine.model.ConfigInfoBean;

import java.util.List;

/**
 * Every member is static, so all callers read and write one shared copy of each value, and nothing
 * here synchronizes access.
 */
public class HouseUrlManager {
    /**
     * Holds the environment last passed to initUrl and stays null until initUrl runs.
     */
    public static Environment CURRENT_TEST;
    /**
     * These initializers copy ServerIpAddressManger values when the class loads; updateUrl copies
     * them again after the host may have changed, so they are not fixed constants.
     */
    public static String DEV_LOGIN_URL = ServerIpAddressManger.DEV_LOGIN_IPADDRESS;

    public static String TEST_LOGIN_URL_GEOSERVER = ServerIpAddressManger.GEOSERVER_LOGIN_IPADDRESS;//geoserver环境

    public static String TEST_LOGIN_URL = ServerIpAddressManger.TEST_IPADDRESS; //测试环境

    public static String BASE_LOGIN_URL = ServerIpAddressManger.REAL_HOST;//正式环境

    public static String DEV_URL = ServerIpAddressManger.DEV__RISK_CENSUS_IPADDRESS; //后台接口
    /**
     * API bases end in "risk-census/", the segment that getBaseUrl(String) and
     * getOfflineDownloadUrl rewrite.
     */
    public static String TEST_URL = ServerIpAddressManger.TEST_IPADDRESS + "risk-census/"; //测试环境
    public static String TEST_URL_GEOSERVER = ServerIpAddressManger.GEOSERVER__RISK_CENSUS_IPADDRESS + "risk-census/"; //后台接口

    public static String BASE_URL = ServerIpAddressManger.REAL_HOST + "risk-census/"; //正式环境

    //前端页面
    public static String TEST_WEB_URL = ServerIpAddressManger.TEST_IPADDRESS + "agLeafletFeature/";
    public static String TEST_WEB_URL_GEOSERVER = ServerIpAddressManger.GEOSERVER_WEB_IPADDRESS;
    public static String BASE_WEB_URL = ServerIpAddressManger.REAL_HOST + "agLeafletFeature/";

    //瓦片地图
    public static String DEV_MAP_URL = ServerIpAddressManger.DEV_MAP_IPADDRESS;
    public static String TEST_MAP_URL = ServerIpAddressManger.TEST_IPADDRESS;
    public static String TEST_MAP_URL_GEOSERVER = ServerIpAddressManger.GEOSERVER_MAP_IPADDRESS; //测试服务器
    public static String BASE_MAP_URL = ServerIpAddressManger.REAL_HOST; //正式环境服务器

    public static String DOWNLOAD_URL = ServerIpAddressManger.REAL_HOST;

    //瓦片地图下载
    public static String TEST_MAP_DOWNLOAD_URL = "http://203.0.113.1:8080/";
    public static String PROD_MAP_DOWNLOAD_URL = "http://203.0.113.2:8080/";
    public static String TEST_MAP_DOWNLOAD_URL_GEOSERVER = "http://203.0.113.3:7791/";
    /**
     * Starts at the production download base until initUrl picks one for the environment.
     */
    public static String MAP_DOWNLOAD_URL = PROD_MAP_DOWNLOAD_URL;

    /**
     * The active addresses start at the production bases, so the getters return a value before
     * initUrl runs; initUrl overwrites all four.
     */
    public static String MAP_URL = BASE_MAP_URL;
    public static String WEB_URL = BASE_WEB_URL;
    public static String URL = BASE_URL;
    public static String LOGIN_URL = BASE_LOGIN_URL;

    //房屋地图服务
    public static String BULIDING_URL;
    public static String BULIDING_HIS_URL;
    //道路服务(线)
    public static String ROAD_URL;
    public static String ROAD_HIS_URL;
    //道路设施服务(线和点)
    public static String ROAD_FACILITY_LINE_URL;
    public static String ROAD_FACILITY_POINT_URL;
    //道路分段服务(线)
    public static String ROAD_SECTION_URL;
    //桥梁服务(面和点)
    public static String BRIDGE_URL;
    public static String BRIDGE_HIS_URL;
    //供水管网服务(线)
    public static String WATERPIPE_URL;
    public static String WATERPIPE_HIS_URL;

    //普查样点服务(面)
    public static String HOUSE_SAMPLE_URL;
    //普查样线服务（线）
    public static String ROAD_SAMPLE_URL;
    public static String ROAD_POINT_SAMPLE_URL;
    public static String ROAD_LINE_SAMPLE_URL;
    public static String ROAD_SECTION_SAMPLE_URL;
    //普查样桥服务（点）
    public static String BRIDGE_SAMPLE_URL;
    //风险隐患力量服务(房屋)
    public static String HOUSE_DANGER_URL;

    /**
     * The page addresses stay null until initUrl appends an HTML file name to WEB_URL.
     */
    public static String WEB_DANGER_SURVEY;
    public static String WEB_DANGER_APARTLINE;
    public static String WEB_DANGER_CHECK;

    public static String WEB_HOUSE_SURVEY;
    public static String WEB_HOUSE_UPDATE;
    public static String WEB_HOUSE_APART;
    public static String WEB_HOUSE_LOOKBACK;

    public static String WEB_BRIDGE_SURVEY;
    public static String WEB_BRIDGE_UPDATE;
    public static String WEB_BRIDGE_LOOKBACK;

    public static String WEB_ROAD_SURVEY;
    public static String WEB_ROAD_UPDATE;
    public static String WEB_ROAD_FACILITY_ADD;
    public static String WEB_ROAD_FACILITY_EDIT;
    public static String WEB_ROAD_FENDUAN;
    public static String WEB_ROAD_LINE_SHOW;
    public static String WEB_ROAD_LOOKBACK;

    public static String WEB_WATERPIPE_SURVEY;
    public static String WEB_WATERPIPE_UPDATE;
    public static String WEB_WATERPIPE_LOOKBACK;
    public static String WEB_PROPERTIES_MUTIL;
    /**
     * initUrl sets this to a relative path, not a full address.
     */
    public static String GET_DOWNLOAD_APK_VERSION;//apk升级的url
    /**
     * initUrl sets this to true only after it has assigned every derived address.
     */
    public static boolean ISINIT = false;
    public static boolean OFFLINE = false;

    public static boolean OFFLINE_MAP = false;

    public static boolean IS_ALLOW_OFFLINE = false;//是否允许离线登录

    public static boolean IS_GREY_APK_UPDATE = false;//是否使用灰度更新

    public static boolean IS_CAN_NOT_COMMIT = false;
    public static boolean IS_QUALITYVERIFYENABLED = false;
    public static boolean IS_CAN_NOT_MODIFY = true;
    public static boolean isIndicatorsModifyEnabled = true;

    public static ConfigInfoBean configInfoBean = null;//配置信息
    public static boolean IS_INFORMATION_ACQUISITION = false;
    public static boolean DICTPREPARE=false;
    public static boolean ISGOVERMENT=false;//是否是专题普查


    public static boolean SAMP_CAN_EDIT = false;//标识是否是采样点普查（除了采样点普查其他样点只能用户修改）

    //管理员、区县用户或普通用户可以修改普查对象
    public static boolean sampCanEditByUser(){
        // Returns true when the flag is set or the user has any of the three UserConstant roles;
        // false only when all four are false.
        return SAMP_CAN_EDIT
                || UserConstant.isAdmin
                || UserConstant.isDistrict
                || UserConstant.isOrdinary;
    }

    public static final Environment DEFAULT_ENVIRONMENT=Environment.REAL;
    public static boolean ISPACKAGE=false;//是否是打包存档

    /** 是否使用GeoServer服务 **/
    public static boolean ISGEOSERVER = true;
    public static boolean OPEN_FILTER = false;

    /** 是否是phone端 **/
    public static boolean IS_PHONE = true;

    //公钥
    private static String PUBLIC_KEY = "";
    //与后台服务器的时间差 后台时间戳-本地时间戳
    public static long SERVER_TIMESTAMP = 0L;

    //是否需要加密debug
    private static boolean IS_ENCRYPT_DEBUG = false;
    //是否需要加密
    private static boolean IS_ENCRYPT = false;
    //公钥更新时间戳
    private static long PUBLIC_KEY_TIMESTAMP = 0L;

    //是否强制修改密码
    public static boolean IS_FORCE_PASSWROD = false;

    //arcgis token
    public static String arcgisToken = "";
    //arcgis token有效截至时间
    public static long arcgisExpires = 0L;

    /**
     * resetMapUrl(String, String) stores these; when both are non-empty, initUrl applies them
     * again so a re-init keeps the regional layer paths.
     */
    public static String province = "";
    public static String city = "";
    public static String xzqdm = "";
    public static String zoneInfo = "";
    public static String userAreaCode = "";
    /**
     * Private; read and written only through getAreaCode and setAreaCode.
     */
    private static String areaCode = "";

    /**
     * resetMapUrl replaces this with the province only while isNamespace is true.
     */
    public static String nameNS = "szsq"; //下载线上离线包时使用的地区，需要设置默认值
    public static String agReferer = "http://203.0.113.4:9090/";

    // 查询是否去除命名空间,防止本地瓦片开发时候修改配置
    public static boolean isNamespace = true;

    //上传的过滤图层
    public static boolean showDeleteLayer = true;

    //registeredVersion是否显示短信登录
    public static boolean IS_SMS_LOGIN = false;

    //是否统计县街以上级别的三防点
    public static boolean IS_COUNTRY_FORM_ACCOUNT = true;
    /**
     * Working value of the county-form flag: setIsCountryFormByXZQDM sets it from a dictionary
     * lookup, and resetIsCountryForm copies IS_COUNTRY_FORM_ACCOUNT back into it.
     */
    public static boolean IS_COUNTRY_FORM = true;

    //是否填惠州模板
    public static boolean IS_DANGER_FORM = false;

    //是否短信验证码登录
    public static boolean IS_VERIFY_LOGIN = false;

    //区分服务环境的标志 default false生产环境 true 测试环境
    public static boolean SERVER_TYPE = false;

    /**
     * SERVER_URL starts as this value and, being public, can be reassigned.
     */
    public static String DEFAULT_SERVER_URL = "https://census.example/";

    //服务环境 可以动态配置的地址
    public static String SERVER_URL = DEFAULT_SERVER_URL;

    //高清影像底图服务地址，为空时地图不加载高清影像
    public static String BEIJING_GQYX = "";

    /**
     * dicLoaded increments this toward NEED_DICTNUM; nothing here resets it.
     */
    public static int LOAD_DICTNUM = 0;
    public static final int NEED_DICTNUM = 2;

    /**
     * initUrl switches on these; any value without its own case falls into the REAL branch.
     */
    public enum Environment{
        DEV,TEST,REAL
    }

    public static void setIsCountryFormByXZQDM(String xzqdm) {
        // When StringUtil.isEmpty reports the code empty, the method returns early and
        // IS_COUNTRY_FORM keeps its previous value.
        if (StringUtil.isEmpty(xzqdm)) {
            return;
        }
        IS_COUNTRY_FORM = checkIsCountryFormByXZQDM(xzqdm);
    }

    //统计区县一级进行三防点报送（市点区县三防点不进行统计）
    public static boolean checkIsCountryFormByXZQDM(String xzqdm) {
        // Loads the dictionary items under the parent type code "shidianquxian" and returns false
        // as soon as one item's value equals xzqdm. A null list, null items and no match all lead
        // to true. Example: with item values "A" and "B", "B" gives false and "C" gives true.
        List<DictItem> shidianquxian = AgInjection.provideDictRepository(BaseApplication.getHouseApplicationContext())
                .getDictItemByParentTypeCode("shidianquxian");
        if (shidianquxian != null) {
            for (DictItem item : shidianquxian) {
                if (item != null && StringUtil.isTwoStringEqual(item.getValue(), xzqdm)) {
                    return false; // 市点区县不统计
                }
            }
        }
        return true;
    }

    //强制刷新 是否统计县街三防点为默认配置
    public static void resetIsCountryForm() {
        IS_COUNTRY_FORM = IS_COUNTRY_FORM_ACCOUNT;
    }

    /**
     * Call this before reading any layer or page address, because they stay null until this method
     * has run.
     */
    public static void initUrl(Environment enviroment, Context context) {
        // updateUrl runs first so the switch below reads base strings built from the saved server
        // address rather than the class-load values.
        updateUrl();
        CURRENT_TEST = enviroment;

        // With a null context, IS_PHONE keeps its previous value, which is true by default.
        if (context!=null)
        IS_PHONE=!DisplayUtils.isTabletDevice(context);

        // Each branch chooses between the GeoServer base and the plain base for its environment.
        // Example: REAL with ISGEOSERVER true sets LOGIN_URL to TEST_LOGIN_URL_GEOSERVER, URL to
        // TEST_URL_GEOSERVER and MAP_URL to TEST_MAP_URL_GEOSERVER, but WEB_URL still becomes
        // BASE_WEB_URL.
        switch (enviroment){
            case DEV:
                LOGIN_URL = ISGEOSERVER ? TEST_LOGIN_URL_GEOSERVER : DEV_LOGIN_URL;
                URL = ISGEOSERVER ? TEST_URL_GEOSERVER : DEV_URL;
                MAP_URL = ISGEOSERVER ? TEST_MAP_URL_GEOSERVER : TEST_MAP_URL;
                WEB_URL = ISGEOSERVER ? TEST_WEB_URL_GEOSERVER : TEST_WEB_URL;
                GET_DOWNLOAD_APK_VERSION = "risk-census/owner/onlineUpdat?appName=surveyApp";
                MAP_DOWNLOAD_URL = ISGEOSERVER ? TEST_MAP_DOWNLOAD_URL_GEOSERVER : TEST_MAP_DOWNLOAD_URL;
                break;
            case TEST:
                LOGIN_URL = ISGEOSERVER? TEST_LOGIN_URL_GEOSERVER:TEST_LOGIN_URL;
                URL = ISGEOSERVER? TEST_URL_GEOSERVER:TEST_URL;
                MAP_URL = ISGEOSERVER? TEST_MAP_URL_GEOSERVER:TEST_MAP_URL;
                // Only the TEST branch changes DOWNLOAD_URL; the other branches keep the REAL_HOST
                // value that updateUrl just set.
                DOWNLOAD_URL = ServerIpAddressManger.DOWNLOAD_TEST_URL;
                MAP_URL = ISGEOSERVER ? TEST_MAP_URL_GEOSERVER : TEST_MAP_URL;
                WEB_URL = ISGEOSERVER ? TEST_WEB_URL_GEOSERVER : TEST_WEB_URL;
                GET_DOWNLOAD_APK_VERSION = "risk-census/owner/onlineUpdat?appName=surveyApp";
                MAP_DOWNLOAD_URL = ISGEOSERVER ? TEST_MAP_DOWNLOAD_URL_GEOSERVER : TEST_MAP_DOWNLOAD_URL;
                break;
            case REAL:
            default:
                LOGIN_URL = ISGEOSERVER? TEST_LOGIN_URL_GEOSERVER:BASE_LOGIN_URL;
                URL = ISGEOSERVER ? TEST_URL_GEOSERVER : BASE_URL;
                MAP_URL = ISGEOSERVER? TEST_MAP_URL_GEOSERVER:BASE_MAP_URL;
                WEB_URL = BASE_WEB_URL;
                GET_DOWNLOAD_APK_VERSION = "risk-census/owner/onlineUpdate?appName=surveyApp";
                MAP_DOWNLOAD_URL = ISGEOSERVER ? TEST_LOGIN_URL_GEOSERVER : PROD_MAP_DOWNLOAD_URL;
                break;
        }
        // Every layer address is built after the switch so that it follows the chosen MAP_URL, and
        // each carries the placeholder segment "riskhouse" that resetMapUrl(province, city)
        // replaces. Example: MAP_URL "h/" gives
        // "h/arcgis/rest/services/riskhouse/house/MapServer/0".
        BULIDING_URL = MAP_URL + "arcgis/rest/services/riskhouse/house/MapServer/0";
        BULIDING_HIS_URL = MAP_URL + "arcgis/rest/services/riskhouse/house/MapServer/1";

        ROAD_URL = MAP_URL + "arcgis/rest/services/riskhouse/road/MapServer/0";
        ROAD_HIS_URL = MAP_URL + "arcgis/rest/services/riskhouse/road/MapServer/1";
        ROAD_FACILITY_LINE_URL = MAP_URL + "arcgis/rest/services/riskhouse/road/MapServer/2";
        ROAD_FACILITY_POINT_URL = MAP_URL + "arcgis/rest/services/riskhouse/road/MapServer/3";
        ROAD_SECTION_URL = MAP_URL + "arcgis/rest/services/riskhouse/roadsection/MapServer";
        BRIDGE_URL = MAP_URL + "arcgis/rest/services/riskhouse/bridge/MapServer/0";
        BRIDGE_HIS_URL = MAP_URL + "arcgis/rest/services/riskhouse/bridge/MapServer/1";
        WATERPIPE_URL = MAP_URL + "arcgis/rest/services/riskhouse/water/MapServer/0";
        WATERPIPE_HIS_URL = MAP_URL + "arcgis/rest/services/riskhouse/water/MapServer/1";

        HOUSE_SAMPLE_URL = MAP_URL + "arcgis/rest/services/riskhouse/samplehouse/MapServer";
        ROAD_SAMPLE_URL = MAP_URL + "arcgis/rest/services/riskhouse/sampleroad/MapServer";
        ROAD_POINT_SAMPLE_URL = MAP_URL + "arcgis/rest/services/riskhouse/sampleroadpoint/MapServer";
        ROAD_LINE_SAMPLE_URL =  MAP_URL + "arcgis/rest/services/riskhouse/sampleroadline/MapServer";
        ROAD_SECTION_SAMPLE_URL = MAP_URL + "arcgis/rest/services/riskhouse/sampleroadsection/MapServer";
        BRIDGE_SAMPLE_URL = MAP_URL + "arcgis/rest/services/riskhouse/samplebridge/MapServer";

        HOUSE_DANGER_URL = MAP_URL + "arcgis/rest/services/riskhouse/house/MapServer/0"; //危险三防复用房屋

        // Each page address is WEB_URL plus an HTML file name, so it points at the front-end base
        // the switch chose.
        WEB_DANGER_SURVEY = WEB_URL + "danger_survey_feature.html";
        WEB_DANGER_APARTLINE = WEB_URL + "danger_apart_line.html";
        WEB_DANGER_CHECK = WEB_URL + "danger_check.html";

        WEB_HOUSE_SURVEY = WEB_URL + "house_survey_feature.html";
        WEB_HOUSE_UPDATE = WEB_URL + "house_update_feature.html";
        WEB_HOUSE_APART = WEB_URL + "house_apart_line.html";
        WEB_HOUSE_LOOKBACK = WEB_URL + "house_lookback_feature.html";

        WEB_BRIDGE_SURVEY = WEB_URL + "bridge_survey_feature.html";
        WEB_BRIDGE_UPDATE = WEB_URL + "bridge_update_feature.html";
        WEB_BRIDGE_LOOKBACK = WEB_URL + "bridge_lookback_feature.html";

        WEB_ROAD_SURVEY = WEB_URL + "road_survey_feature.html";
        WEB_ROAD_UPDATE = WEB_URL + "road_update_feature.html";
        WEB_ROAD_FACILITY_ADD = WEB_URL + "road_facility_add.html";
        WEB_ROAD_FACILITY_EDIT = WEB_URL + "road_facility_edit.html";
        WEB_ROAD_FENDUAN = WEB_URL + "road_fenduan_more.html";
        WEB_ROAD_LINE_SHOW = WEB_URL + "line_show.html";
        WEB_ROAD_LOOKBACK = WEB_URL + "road_lookback_feature.html";

        WEB_WATERPIPE_SURVEY = WEB_URL + "waterpipe_survey_feature.html";
        WEB_WATERPIPE_UPDATE = WEB_URL + "waterpipe_update_feature.html";
        WEB_WATERPIPE_LOOKBACK = WEB_URL + "waterpipe_lookback_feature.html";

        WEB_PROPERTIES_MUTIL = WEB_URL + "house_property_feature.html"; //楼栋和单元信息
        ISINIT = true;

        // TextUtils.isEmpty treats null as empty, so the regional rewrite runs only when both
        // names were stored earlier; otherwise the layer addresses keep "riskhouse".
        if(!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)){
            resetMapUrl(province, city);
        }
    }

    /**
     * Only refreshes the base strings, from ServerIpAddressManger after the server address saved
     * in the login settings is applied there. The active LOGIN_URL, URL, MAP_URL and WEB_URL
     * change only through initUrl.
     */
    public static void updateUrl(){
        // The host changes only when the saved settings exist and StringUtil.isNotNull accepts
        // their server URL; otherwise the copies below only re-read the current
        // ServerIpAddressManger values.
        LoginSettings settings = LoginDataSource.getInstance().getLoginSettings();
        if (settings != null && StringUtil.isNotNull(settings.getServerUrl())) {
            ServerIpAddressManger.setServerHost(settings.getServerUrl());
        }

        DEV_LOGIN_URL = ServerIpAddressManger.DEV_LOGIN_IPADDRESS;

        TEST_LOGIN_URL_GEOSERVER = ServerIpAddressManger.GEOSERVER_LOGIN_IPADDRESS;

        TEST_LOGIN_URL = ServerIpAddressManger.TEST_IPADDRESS;

        BASE_LOGIN_URL = ServerIpAddressManger.REAL_HOST;

        DEV_URL = ServerIpAddressManger.DEV__RISK_CENSUS_IPADDRESS;
        TEST_URL = ServerIpAddressManger.TEST_IPADDRESS + "risk-census/";
        TEST_URL_GEOSERVER = ServerIpAddressManger.GEOSERVER__RISK_CENSUS_IPADDRESS + "risk-census/";

        BASE_URL = ServerIpAddressManger.REAL_HOST + "risk-census/";

        TEST_WEB_URL = ServerIpAddressManger.TEST_IPADDRESS + "agLeafletFeature/";
        TEST_WEB_URL_GEOSERVER = ServerIpAddressManger.GEOSERVER_WEB_IPADDRESS;

        BASE_WEB_URL = ServerIpAddressManger.REAL_HOST + "agLeafletFeature/";

        DEV_MAP_URL = ServerIpAddressManger.DEV_MAP_IPADDRESS;
        TEST_MAP_URL = ServerIpAddressManger.TEST_IPADDRESS;
        TEST_MAP_URL_GEOSERVER = ServerIpAddressManger.GEOSERVER_MAP_IPADDRESS;
        BASE_MAP_URL = ServerIpAddressManger.REAL_HOST;

        // This resets the value the TEST branch of initUrl sets, until initUrl runs again.
        DOWNLOAD_URL = ServerIpAddressManger.REAL_HOST;
    }

    /**
     *
     * @param province 省或自治区
     * @param city 市
     */
    public static void resetMapUrl(String province, String city){
        // Stores both names so that a later initUrl can apply them again.
        HouseUrlManager.province = province;
        HouseUrlManager.city = city;

        if(isNamespace){
            nameNS = province;
        }
        // Every layer address is rebuilt from MAP_URL first so that each replace below finds
        // "riskhouse"; without this, a second call would find no placeholder and keep the first
        // region's names.
        resetMapUrl();
        // The house, house-sample and danger layers take the city; the road, bridge, water and
        // other sample layers take the province. Example: with city "c1",
        // ".../services/riskhouse/house/MapServer/0" becomes ".../services/c1/house/MapServer/0".
        BULIDING_URL = BULIDING_URL.replace("riskhouse", city);
        BULIDING_HIS_URL = BULIDING_HIS_URL.replace("riskhouse", city);
        HOUSE_SAMPLE_URL = HOUSE_SAMPLE_URL.replace("riskhouse", city);
        ROAD_URL = ROAD_URL.replace("riskhouse", province);
        ROAD_HIS_URL = ROAD_HIS_URL.replace("riskhouse", province);
        ROAD_FACILITY_LINE_URL = ROAD_FACILITY_LINE_URL.replace("riskhouse", province);
        ROAD_FACILITY_POINT_URL = ROAD_FACILITY_POINT_URL.replace("riskhouse", province);
        ROAD_SECTION_URL = ROAD_SECTION_URL.replace("riskhouse", province);
        BRIDGE_URL = BRIDGE_URL.replace("riskhouse", province);
        BRIDGE_HIS_URL = BRIDGE_HIS_URL.replace("riskhouse", province);
        WATERPIPE_URL = WATERPIPE_URL.replace("riskhouse", province);
        WATERPIPE_HIS_URL = WATERPIPE_HIS_URL.replace("riskhouse", province);
        ROAD_SAMPLE_URL = ROAD_SAMPLE_URL.replace("riskhouse", province);
        ROAD_POINT_SAMPLE_URL = ROAD_POINT_SAMPLE_URL.replace("riskhouse", province);
        ROAD_LINE_SAMPLE_URL = ROAD_LINE_SAMPLE_URL.replace("riskhouse", province);
        ROAD_SECTION_SAMPLE_URL = ROAD_SECTION_SAMPLE_URL.replace("riskhouse", province);
        BRIDGE_SAMPLE_URL = BRIDGE_SAMPLE_URL.replace("riskhouse", province);
        HOUSE_DANGER_URL = HOUSE_DANGER_URL.replace("riskhouse", city);
    }

    /**
     * Repeats the layer block in initUrl; when a layer is added, both blocks and the replace list
     * above must stay in step.
     */
    private static void resetMapUrl(){
        BULIDING_URL = MAP_URL + "arcgis/rest/services/riskhouse/house/MapServer/0";
        BULIDING_HIS_URL = MAP_URL + "arcgis/rest/services/riskhouse/house/MapServer/1";

        ROAD_URL = MAP_URL + "arcgis/rest/services/riskhouse/road/MapServer/0";
        ROAD_HIS_URL = MAP_URL + "arcgis/rest/services/riskhouse/road/MapServer/1";
        ROAD_FACILITY_LINE_URL = MAP_URL + "arcgis/rest/services/riskhouse/road/MapServer/2";
        ROAD_FACILITY_POINT_URL = MAP_URL + "arcgis/rest/services/riskhouse/road/MapServer/3";

        ROAD_SECTION_URL = MAP_URL + "arcgis/rest/services/riskhouse/roadsection/MapServer";
        BRIDGE_URL = MAP_URL + "arcgis/rest/services/riskhouse/bridge/MapServer/0";
        BRIDGE_HIS_URL = MAP_URL + "arcgis/rest/services/riskhouse/bridge/MapServer/1";
        WATERPIPE_URL = MAP_URL + "arcgis/rest/services/riskhouse/water/MapServer/0";
        WATERPIPE_HIS_URL = MAP_URL + "arcgis/rest/services/riskhouse/water/MapServer/1";

        HOUSE_SAMPLE_URL = MAP_URL + "arcgis/rest/services/riskhouse/samplehouse/MapServer";
        ROAD_SAMPLE_URL = MAP_URL + "arcgis/rest/services/riskhouse/sampleroad/MapServer";
        ROAD_POINT_SAMPLE_URL = MAP_URL + "arcgis/rest/services/riskhouse/sampleroadpoint/MapServer";
        ROAD_LINE_SAMPLE_URL =  MAP_URL + "arcgis/rest/services/riskhouse/sampleroadline/MapServer";
        ROAD_SECTION_SAMPLE_URL = MAP_URL + "arcgis/rest/services/riskhouse/sampleroadsection/MapServer";
        BRIDGE_SAMPLE_URL = MAP_URL + "arcgis/rest/services/riskhouse/samplebridge/MapServer";

        HOUSE_DANGER_URL = MAP_URL + "arcgis/rest/services/riskhouse/house/MapServer/0"; //危险三防复用房屋
    }

    public static String getBaseUrl(){
        // Returns "" instead of URL whenever StringUtil.isNotNull rejects it.
        if(StringUtil.isNotNull(URL)){
            return URL;
        }
        return "";
    }

    public static String getBaseUrl(String urlCode){
        if(StringUtil.isNotNull(URL)){
            // Replaces every occurrence of "risk-census" in URL. Example: "h/risk-census/" with
            // urlCode "abc" gives "h/abc/".
            return URL.replace("risk-census", urlCode);
        }
        return "";
    }

    public static String getOfflineDownloadUrl(){

        // Unlike getBaseUrl, this does no check on URL. Example: "h/risk-census/" gives
        // "h/risk-census-offline/".
        return URL.replace("risk-census", "risk-census-offline");
    }

    public static String getMapUrl(){
        return MAP_URL;
    }

    /**
     * Returns the same value as getLoginUrl.
     */
    public static String getAgCloudUrl(){
        return LOGIN_URL;
    }

    public static String getLoginUrl(){
        return LOGIN_URL;
    }


    public static String serverUrl(){

        return "http://192.168.31.60".concat(":8093/psxj/");
    }
    public static void dicLoaded(){
        LOAD_DICTNUM ++ ;
        // Uses >= so calls past the second keep DICTPREPARE true; with NEED_DICTNUM at 2, the
        // second call sets it.
        if(LOAD_DICTNUM >= NEED_DICTNUM){
            DICTPREPARE = true;
        }
    }

    public static String getAreaCode() {
        return areaCode;
    }

    public static void setAreaCode(String areaCode) {
        HouseUrlManager.areaCode = areaCode;
    }

    /**
     * 根据用户登录区域编码获取行政区代码
     * 当区域编码大于6位时进行截断
     * 特殊地区（460300、460400、441900、442000、620200）末位改为1，返回市政府数据
     */
    public static String getXzqdmByUserAreaCode() {
        String xzqdm = "";
        // Codes longer than six characters keep only their first six, so "44030512" becomes
        // "440305"; shorter codes pass unchanged, and userAreaCode starts as "".
        if (userAreaCode.length() > 6) {
            xzqdm = userAreaCode.substring(0, 6);
        } else {
            xzqdm = HouseUrlManager.userAreaCode;
        }
        // 特殊地区传入区域代码，返回市政府数据
        if (StringUtil.isTwoStringEqual(xzqdm, "460300")
                || StringUtil.isTwoStringEqual(xzqdm, "460400")
                || StringUtil.isTwoStringEqual(xzqdm, "441900")
                || StringUtil.isTwoStringEqual(xzqdm, "442000")
                || StringUtil.isTwoStringEqual(xzqdm, "620200")
                ) {
            // Keeps the first five characters and sets the last one to "1": "441900" becomes
            // "441901".
            xzqdm = xzqdm.substring(0, 5) + "1";
        }
        return xzqdm;
    }

    /**
     * 响应体是否加密
     */
    public static boolean isEncrypt() {
        return IS_ENCRYPT;
    }

    /**
     * Read back through isEncrypt; clearYourself sets it to false again.
     */
    public static void setEncrypt(boolean encrypt) {
        IS_ENCRYPT = encrypt;
    }

    public static String getPublicKey() {
        return PUBLIC_KEY;
    }

    /**
     * Stored as given; getPublicKey returns it until clearYourself restores "".
     */
    public static void setPublicKey(String PublicKey) {
        PUBLIC_KEY = PublicKey;
    }

    public static long getPublicKeyTimestamp() {
        return PUBLIC_KEY_TIMESTAMP;
    }

    /**
     * Paired with the key above and cleared with it to 0.
     */
    public static void setPublicKeyTimestamp(long timeStamp) {
        PUBLIC_KEY_TIMESTAMP = timeStamp;
    }

    public static boolean isEncryptDebug() {
        return IS_ENCRYPT_DEBUG;
    }

    public static void setEncryptDebug(boolean encrypt) {
        IS_ENCRYPT_DEBUG = encrypt;
    }

    public static void clearYourself() {
        // Restores the key, its timestamp and both encryption flags to their initial values;
        // SERVER_TIMESTAMP, the ArcGIS token and all addresses stay as they were.
        PUBLIC_KEY = "";
        PUBLIC_KEY_TIMESTAMP = 0L;

        IS_ENCRYPT = false;
        IS_ENCRYPT_DEBUG = false;
    }

}
