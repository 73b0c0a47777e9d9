/*
 * Holds the state of one road facility entry in a process-wide singleton, for screens to share:
 * facility and section lists, a facility info map, two lengths, an id, a code, a draw type, known
 * section ids and a form presenter. Every setter stores the reference it is given, and every
 * getter returns the stored object. A caller that mutates a returned list or map therefore changes
 * the shared state. Values remain until a setter overwrites them.
 */
package com.ixderio.agmobile.house.road.util;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.house.road.moudle.RoadFacilitlyBean;
import com.ixderio.agmobile.house.road.moudle.RoadSectionInfoBean;
import com.ixderio.common.common.form.IFormContract;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 暂存道路设施录入的信息
 *
 */
public class RoadFacilityManager {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static RoadFacilityManager instance;

    private List<RoadFacilitlyBean> roadFacilityBeans = new ArrayList<>();

    private List<RoadSectionInfoBean> roadSectionInfoBeanList = new ArrayList<>();

    private Map<String, String> facilityInfoMap = new LinkedHashMap<>();

    /**
     * Exposed as setDlzc/getDlzc. Because it is a primitive, it reads 0 until it is set.
     */
    private double roadLength;

    private String id;

    /**
     * A boxed value, so unlike roadLength it can be null when it has never been set.
     */
    private Double dczc;

    /**
     * The singleton keeps this presenter reference until it is replaced.
     */
    private IFormContract.Presenter mFormPresenter;

    /**
     * The second null check inside the synchronized block stops two threads that both saw null
     * from each creating an instance. The lock taken is on LoginManager.class, not on this class.
     */
    public static RoadFacilityManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new RoadFacilityManager();
                }
            }
        }
        return instance;
    }

    /**
     * Starts at 0 for a fresh instance.
     */
    private int drawType = 0;

    private String bh;

    //已经有的路段id
    private List<String> roadSectionIds = new ArrayList<>();

    /**
     * Stores the list itself rather than a copy. Passing null makes getRoadSectionIds return null.
     */
    public void setRoadSectionIds(List<String> roadSectionIds) {
        this.roadSectionIds = roadSectionIds;
    }

    public List<String> getRoadSectionIds() {
        return roadSectionIds;
    }

    public void setmFormPresenter(IFormContract.Presenter formPresenter) {
        mFormPresenter = formPresenter;
    }

    public IFormContract.Presenter getmFormPresenter() {
        return mFormPresenter;
    }

    public void setDlzc(double length) {
        this.roadLength = length;
    }

    public double getDlzc() {
        return roadLength;
    }

    public void setDczc(Double dczc) {
        this.dczc = dczc;
    }

    public Double getDczc() {
        return dczc;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * Like the other list and map setters, this keeps the caller's object. Passing null makes the
     * getter return null instead of an empty list.
     */
    public void setRoadFacilitlyBeans(List<RoadFacilitlyBean> roadFacilityBeans) {
        this.roadFacilityBeans = roadFacilityBeans;
    }

    public List<RoadFacilitlyBean> getRoadFacilitlyBeans() {
        return roadFacilityBeans;
    }

    public void setRoadSectionInfoBeanList(List<RoadSectionInfoBean> roadSectionInfoBeanList) {
        this.roadSectionInfoBeanList = roadSectionInfoBeanList;
    }


    public List<RoadSectionInfoBean> getRoadSectionInfoBeanList() {
        return roadSectionInfoBeanList;
    }

    public void setRaodFacilityInfoMap(Map<String, String> roadFacilityInfoMap) {
        this.facilityInfoMap = roadFacilityInfoMap;
    }

    public Map<String, String> getRaodFacilityInfoMap() {
        return facilityInfoMap;
    }

    public void setBh(String bh) {
        this.bh = bh;
    }

    public String getBh() {
        return bh;
    }

    public void setDrawType(int drawType) {
        this.drawType = drawType;
    }

    public int getDrawType() {
        return drawType;
    }
}
