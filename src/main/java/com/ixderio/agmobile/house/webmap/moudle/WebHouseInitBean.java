/*
 * Map page settings for houses. It extends the base settings with the original house array, the
 * ids of attached houses, layer configuration, a nested query bean, a user type and yhpc fields.
 * Its constructor builds the tags list from two dictionary lists returned by TaskUtil, keeping
 * only each item's label. The inner HouseQueryBean is a non-static inner class, so each instance
 * belongs to an enclosing WebHouseInitBean.
 */
package com.ixderio.agmobile.house.webmap.moudle;

import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.house.offline.utils.TaskUtil;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 页面 结构实体类
 */
public class WebHouseInitBean extends WebBaseInitBean {

    /**
     * 原始的结构数组
     */
    private String originHouseArr;
    /**
     * Protected so subclasses can reach it directly; it is null until setAttachedHouseIdArr is
     * called.
     */
    protected List<String> attachedHouseIdArr;
    private WebLayerInitBean houseContent;

    private HouseQueryBean queryJson;// 房屋查询构造实体
    private String userType;
    /**
     * 问题标记
     */
    private List<String> tags = new ArrayList<>();

    private boolean isYhpcSamp ;

    private String yhpcid;

    public boolean isYhpcSamp() {
        return isYhpcSamp;
    }

    public void setYhpcSamp(boolean yhpcSamp) {
        isYhpcSamp = yhpcSamp;
    }

    public HouseQueryBean getQueryJson() {
        return queryJson;
    }

    public void setQueryJson(HouseQueryBean queryJson) {
        this.queryJson = queryJson;
    }

    public WebHouseInitBean() {
        // The list from call 0 is extended in place with the list from call 1, so the first list's
        // labels come first; items found in both lists are kept twice.
        List<DictItem> fwqsly = TaskUtil.getTagBeanDic(0);
        List<DictItem> bladejsonProblemTagsList = TaskUtil.getTagBeanDic(1);

        fwqsly.addAll(bladejsonProblemTagsList);

        // An item's label is added even if it is null. If both dictionaries are empty, tags stays
        // empty but is never null.
        for (DictItem problemTagsBean : fwqsly) {
            tags.add(problemTagsBean.getLabel());
        }
    }

    public WebLayerInitBean getHouseContent() {
        return houseContent;
    }

    public String getOriginHouseArr() {
        return originHouseArr;
    }

    public List<String> getAttachedHouseIdArr() {
        return attachedHouseIdArr;
    }

    public void setAttachedHouseIdArr(List<String> attachedHouseIdArr) {
        this.attachedHouseIdArr = attachedHouseIdArr;
    }

    public void setOriginHouseArr(String originHouseArr) {
        this.originHouseArr = originHouseArr;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setHouseContent(WebLayerInitBean houseContent) {
        this.houseContent = houseContent;
    }

    /**
     * 房屋查询信息
     */
    public class HouseQueryBean implements Serializable {

        private String objectid;
        private String xzqdm;
        private String fwbh;
        private String fwlb;
        private double fwmj;
        private String bh;
        private int usfl;
        /**
         * Gson reads and writes shapeArea under the key "st_area(shape)", and shapeLength under
         * "st_length(shape)", instead of the field names.
         */
        @SerializedName("st_area(shape)")
        private double shapeArea;
        @SerializedName("st_length(shape)")
        private double shapeLength;
        private int status;

        public String getObjectid() {
            return objectid;
        }

        public void setObjectid(String objectid) {
            this.objectid = objectid;
        }

        public String getXzqdm() {
            // This returns the inner class's own xzqdm, which shadows the base-class field of the
            // same name on the enclosing bean.
            return xzqdm;
        }

        public void setXzqdm(String xzqdm) {
            this.xzqdm = xzqdm;
        }

        public String getFwbh() {
            return fwbh;
        }

        public void setFwbh(String fwbh) {
            this.fwbh = fwbh;
        }

        public String getFwlb() {
            return fwlb;
        }

        public void setFwlb(String fwlb) {
            this.fwlb = fwlb;
        }

        public double getFwmj() {
            return fwmj;
        }

        public void setFwmj(double fwmj) {
            this.fwmj = fwmj;
        }

        public String getBh() {
            return bh;
        }

        public void setBh(String bh) {
            this.bh = bh;
        }

        public int getUsfl() {
            return usfl;
        }

        public void setUsfl(int usfl) {
            this.usfl = usfl;
        }

        public double getShapeArea() {
            return shapeArea;
        }

        public void setShapeArea(double shapeArea) {
            this.shapeArea = shapeArea;
        }

        public double getShapeLength() {
            return shapeLength;
        }

        public void setShapeLength(double shapeLength) {
            this.shapeLength = shapeLength;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }


    public String getYhpcid() {
        return yhpcid;
    }

    public void setYhpcid(String yhpcid) {
        this.yhpcid = yhpcid;
    }
}
