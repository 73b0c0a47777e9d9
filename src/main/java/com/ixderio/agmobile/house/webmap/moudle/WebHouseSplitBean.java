/*
 * A serializable model for a house split: query_json describes the house being split, and
 * split_json lists the resulting parts, each with an address, a coordinate string and an area.
 * Field names keep their underscores, matching the keys they are read and written under. Both
 * nested classes are static, so they can be created without an outer WebHouseSplitBean.
 */
package com.ixderio.agmobile.house.webmap.moudle;

import com.ixderio.agmobile.common.lib.location.DetailAddress;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 房屋拆分实体类
 */
public class WebHouseSplitBean implements Serializable {

    /**
     * Null until set; no default object is created.
     */
    private QueryJsonBean query_json;
    /**
     * Null until set, not an empty list, so callers reading the parts must handle null.
     */
    private List<SplitJsonBean> split_json;

    public QueryJsonBean getQuery_json() {
        return query_json;
    }

    public void setQuery_json(QueryJsonBean query_json) {
        this.query_json = query_json;
    }

    public List<SplitJsonBean> getSplit_json() {
        return split_json;
    }

    public void setSplit_json(List<SplitJsonBean> split_json) {
        this.split_json = split_json;
    }

    public static class QueryJsonBean implements Serializable{

        /**
         * Unlike HouseQueryBean in WebHouseInitBean, this query bean carries houseType but no
         * objectid.
         */
        private String bh;
        private String fwbh;
        private String fwlb;
        private double fwmj;
        private int usfl;
        private int houseType;
        private int status;
        /**
         * As in HouseQueryBean, Gson maps shapeArea to "st_area(shape)" and shapeLength to
         * "st_length(shape)", while the getters and setters keep the Java names.
         */
        @SerializedName("st_area(shape)")
        private double shapeArea;
        @SerializedName("st_length(shape)")
        private double shapeLength;
        /**
         * A plain field of this static class, unrelated to the xzqdm held by WebBaseInitBean.
         */
        private String xzqdm;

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

        public String getBh() {
            return bh;
        }

        public void setBh(String bh) {
            this.bh = bh;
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

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getUsfl() {
            return usfl;
        }

        public void setUsfl(int usfl) {
            this.usfl = usfl;
        }

        public String getXzqdm() {
            return xzqdm;
        }

        public void setXzqdm(String xzqdm) {
            this.xzqdm = xzqdm;
        }

        public int getHouseType() {
            return houseType;
        }

        public void setHouseType(int houseType) {
            this.houseType = houseType;
        }
    }

    public static class SplitJsonBean implements Serializable{

        /**
         * Uses the same DetailAddress type that WebAddressEvent carries.
         */
        private DetailAddress address_json;
        private String coor;
        /**
         * Defaults to 0 until setArea is called; a part read without an area reports 0.
         */
        private double area;

        public DetailAddress getAddress_json() {
            return address_json;
        }

        public void setAddress_json(DetailAddress address_json) {
            this.address_json = address_json;
        }

        public String getCoor() {
            return coor;
        }

        public void setCoor(String coor) {
            this.coor = coor;
        }

        public double getArea() {
            return area;
        }

        public void setArea(double area) {
            this.area = area;
        }

    }
}
