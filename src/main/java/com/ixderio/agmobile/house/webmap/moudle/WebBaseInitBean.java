/*
 * Base settings object for the map pages, extended by the bridge, house, road, road facility and
 * water beans. Field initializers copy values from HouseUrlManager, UserConstant and the logged-in
 * user at the moment of construction, so later changes to those globals do not reach an existing
 * instance. The constructor then sets the region code, restores the last saved map position for
 * the current user and task, and derives the prefixed province and city strings. Setters let
 * callers override any copied value afterwards.
 */
package com.ixderio.agmobile.house.webmap.moudle;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.common.common.form.OfflineSubmitManager;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.offline.model.MapLocationBean;
import com.ixderio.common.offline.model.MapLocationDao;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 页面 基础初始化实体类
 */
public class WebBaseInitBean implements Serializable {

    protected int operatingType;
    /**
     * 是不是历史数据
     */
    protected boolean isHis;

    protected String id;
    protected String taskId;
    protected String cityNode;
    protected String provinceNode;
    protected String nameNS;
    /**
     * The true default stands only until the constructor copies HouseUrlManager.SERVER_TYPE.
     */
    protected boolean mapServerType = true;
    protected String agReferer;
    protected String zoneInfo;
    protected String province;
    protected String city;
    protected boolean isExamine;
    protected boolean isExamine_Country;
    protected String isNameSapace;
    protected boolean isPropertyReuse;


    /**
     * Starts as an empty map. setFilterParams replaces the instance, and getFilterParams hands out
     * this same map, so a caller's edits are seen here.
     */
    protected Map<String, String> filterParams = new HashMap<>();

    protected String token = HouseUrlManager.arcgisToken;
    protected boolean showDeleteLayer = HouseUrlManager.showDeleteLayer;

    /**
     * True only when the global province string is non-empty and contains "110000".
     */
    protected boolean needReviewStatus = !StringUtil.isEmpty(HouseUrlManager.province) && HouseUrlManager.province.contains("110000");
    protected boolean isQC = UserConstant.isQC;
    protected String dcrId = LoginManager.getInstance().getCurrentUser().getUserId();// 调查人id
    /**
     * Offline if either the global OFFLINE flag or the offline-submit manager reports offline
     * submission.
     */
    protected boolean isOffline = HouseUrlManager.OFFLINE||OfflineSubmitManager.getInstance().isOfflineSubmit();//是否离线
    protected boolean isCountryForm = HouseUrlManager.IS_COUNTRY_FORM_ACCOUNT;
    protected String xzqdm;
    private boolean isZlgl;
    /**
     * lastLat, lastLng and lastZoom are filled from the saved map location in the constructor and
     * stay 0 when none is stored.
     */
    private double lastLat;
    private double lastLng;
    private int lastZoom;

    public WebBaseInitBean() {
        //一级、二级账号不设置行政区划代码
        if(!StringUtil.isTwoStringEqual("1", UserConstant.orgRank)&&!StringUtil.isTwoStringEqual("2", UserConstant.orgRank)){
            // xzqdm stays null for accounts whose orgRank is "1" or "2"; any other rank gets the
            // current task's value.
            xzqdm = MyTaskManager.getInstance().getXzqdm();
        }

        //地图打开时回到上次定位的位置
        String userId = LoginManager.getInstance().getCurrentUser().getUserId();
        String myTaskId = MyTaskManager.getInstance().getMyTaskId();
        // The saved location is keyed by the current user id together with MyTaskManager's current
        // task id.
        MapLocationBean mapLocationBean = new MapLocationDao().queryByUserIdAndTaskId(userId, myTaskId);

        if (mapLocationBean != null) {
            lastLat = mapLocationBean.getLat();
            lastLng = mapLocationBean.getLng();
            lastZoom = mapLocationBean.getZoom();
        }
        // Only the copying below is guarded. If a global is null and contains() throws, fields
        // assigned before the failure keep their values, the rest stay null, and construction
        // still succeeds.
        try {
            cityNode = HouseUrlManager.city;
            provinceNode = HouseUrlManager.province;
            nameNS = HouseUrlManager.nameNS;
            mapServerType = HouseUrlManager.SERVER_TYPE;
            agReferer = HouseUrlManager.agReferer;
            zoneInfo = "_" + HouseUrlManager.zoneInfo;
            // If the code already has an underscore, the part from the first underscore on is
            // kept, so "abc_110000" gives "_110000". Otherwise an underscore is prepended, so
            // "110000" also gives "_110000".
            if (HouseUrlManager.province.contains("_")) {
                province = HouseUrlManager.province.substring(HouseUrlManager.province.indexOf("_"));
            } else {
                province = "_" + HouseUrlManager.province;
            }
            // City follows the same underscore rule as province, e.g. "x_110100" and "110100" both
            // become "_110100".
            if (HouseUrlManager.city.contains("_")) {
                city = HouseUrlManager.city.substring(HouseUrlManager.city.indexOf("_"));
            } else {
                city = "_" + HouseUrlManager.city;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isExamine() {
        return isExamine;
    }

    public void setExamine(boolean examine) {
        isExamine = examine;
    }

    public boolean isExamine_Country() {
        return isExamine_Country;
    }

    public void setExamine_Country(boolean examine_Country) {
        isExamine_Country = examine_Country;
    }

    public int getOperatingType() {
        return operatingType;
    }

    public void setOperatingType(int operatingType) {
        this.operatingType = operatingType;
    }

    public boolean isHis() {
        return isHis;
    }

    public void setHis(boolean his) {
        isHis = his;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isShowDeleteLayer() {
        return showDeleteLayer;
    }

    public void setShowDeleteLayer(boolean showDeleteLayer) {
        this.showDeleteLayer = showDeleteLayer;
    }

    public boolean isQC() {
        return isQC;
    }

    public void setQC(boolean QC) {
        isQC = QC;
    }

    public String getDcrId() {
        return dcrId;
    }

    public void setDcrId(String dcrId) {
        this.dcrId = dcrId;
    }

    public boolean isNeedReviewStatus() {
        return needReviewStatus;
    }

    public void setNeedReviewStatus(boolean needReviewStatus) {
        this.needReviewStatus = needReviewStatus;
    }

    public boolean isCountryForm() {
        return isCountryForm;
    }

    public void setCountryForm(boolean countryForm) {
        isCountryForm = countryForm;
    }

    public Map<String, String> getFilterParams() {
        return filterParams;
    }

    public void setFilterParams(Map<String, String> filterParams) {
        this.filterParams = filterParams;
    }

    public boolean isZlgl() {
        return isZlgl;
    }

    public void setZlgl(boolean zlgl) {
        isZlgl = zlgl;
    }
}
