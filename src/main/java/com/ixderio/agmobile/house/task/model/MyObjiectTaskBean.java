/*
 * Bundles the record bean types used by a combined listing. ListShowBean is a static row type with
 * an int type, a title and a bh. WaterBean, BridgeBean, RoadBean and HouseBean are inner classes
 * that each hold a bh and a taskId plus their own fields. Because those four are non-static, each
 * instance needs an enclosing MyObjiectTaskBean and is created as outer.new HouseBean();
 * ListShowBean needs no outer instance. The outer class's only field is an untyped public Object.
 */
package com.ixderio.agmobile.house.task.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 描述：我的统计 (包括 水务 桥梁 路 房屋)
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyObjiectTaskBean implements Serializable{


    /**
     * This field shares its simple name with the nested class below. Where a name could mean
     * either one, Java takes it as the field, so code in this class must reach the class as
     * MyObjiectTaskBean.ListShowBean.
     */
    public Object ListShowBean;

    public static class ListShowBean {

        private int type;
        private String typeMore;
        private String title;
        private String bh;

        /**
         * The accessors are named type_more, so bean-based tools see a property called type_more
         * while the backing field is typeMore.
         */
        public String getType_more() {
            return typeMore;
        }

        public void setType_more(String type_more) {
            this.typeMore = type_more;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getBh() {
            return bh;
        }

        public void setBh(String bh) {
            this.bh = bh;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Carries only bh and taskId; like the other record beans it is non-static, so it holds a
     * hidden reference to the enclosing MyObjiectTaskBean.
     */
    public class WaterBean{

        private String bh;
        private String taskId;

        public String getBh() {
            return bh;
        }

        public void setBh(String bh) {
            this.bh = bh;
        }

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }
    }

    /**
     * All seven bridge fields are strings and stay null until their setters run.
     */
    public class BridgeBean{

        private String userId;
        private String qlbh;
        private String brName;
        private String bh;
        private String xzqdm;
        private String taskId;
        private String brType;

        public String getBrType() {
            return brType;
        }

        public void setBrType(String brType) {
            this.brType = brType;
        }

        public String getQlbh() {
            return qlbh;
        }

        public void setQlbh(String qlbh) {
            this.qlbh = qlbh;
        }

        public String getBh() {
            return bh;
        }

        public void setBh(String bh) {
            this.bh = bh;
        }

        public String getXzqdm() {
            return xzqdm;
        }

        public void setXzqdm(String xzqdm) {
            this.xzqdm = xzqdm;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getBrName() {
            return brName;
        }

        public void setBrName(String brName) {
            this.brName = brName;
        }

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }
    }

    /**
     * Road record whose six string fields, including type and name, stay null until their setters
     * run.
     */
    public class RoadBean{

        private String roadType;
        private String userId;
        private String bh;
        private String xzqdm;
        private String taskId;
        private String roadName;

        public String getRoadType() {
            return roadType;
        }

        public void setRoadType(String roadType) {
            this.roadType = roadType;
        }

        public String getBh() {
            return bh;
        }

        public void setBh(String bh) {
            this.bh = bh;
        }

        public String getXzqdm() {
            return xzqdm;
        }

        public void setXzqdm(String xzqdm) {
            this.xzqdm = xzqdm;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public String getRoadName() {
            return roadName;
        }

        public void setRoadName(String roadName) {
            this.roadName = roadName;
        }
    }

    /**
     * Unlike the other beans, this one has a numeric field, fwmj.
     */
    public class HouseBean{

        private String fwlb;
        private String userId;
        private String fwbh;
        private String bz;
        private String bh;
        private String xzqdm;
        private String taskId;
        /**
         * Primitive double, so it reads 0.0 when never set, and an absent value cannot be told
         * apart from a real 0.0.
         */
        private double fwmj;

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


        public String getBz() {
            return bz;
        }

        public void setBz(String bz) {
            this.bz = bz;
        }

        public String getXzqdm() {
            return xzqdm;
        }

        public void setXzqdm(String xzqdm) {
            this.xzqdm = xzqdm;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public double getFwmj() {
            return fwmj;
        }

        public void setFwmj(double fwmj) {
            this.fwmj = fwmj;
        }
    }
}
