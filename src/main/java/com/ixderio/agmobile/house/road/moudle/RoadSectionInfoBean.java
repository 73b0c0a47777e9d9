/*
 * Bundles a road section's attribute values, kept as strings in a map, with the chosen start and
 * end parameters, the ids and photo lists of the main and the non-main road, and the coordinate
 * string. This lets the whole set travel as one Serializable object or be bound from JSON. Getter
 * and setter pairs store values unchanged; only getRoadSectionInfos creates its map on first use,
 * and both photo lists start empty.
 */
package com.ixderio.agmobile.house.road.moudle;

import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.common.common.model.AGSelectParam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * JSON keys with no matching setter are ignored instead of failing the read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RoadSectionInfoBean implements Serializable{


    /**
     * The capitalised field name does not set the JSON key; Jackson takes it from the accessors,
     * so the key is "roadSectionInfos".
     */
    private Map<String, String> RoadSectionInfos;
    /**
     * Java serialization of this bean also writes both params, so AGSelectParam must be
     * serializable for writeObject to succeed.
     */
    private AGSelectParam startParam;
    private AGSelectParam endParam;
    /**
     * Text length, kept apart from dcLength; setting one does not update the other.
     */
    private String sectionLength;
    private String mainRoadId;
    private String unMainRoadId;
    private String isMain; // 是主道还是匝道
    private String roadPhoto;
    /**
     * Starts empty, like unMainRoadPhotos; either setter can still install null, and getters
     * return the live list.
     */
    private List<FileBean> photos = new ArrayList<>();
    private String unMainRoadPhoto;
    private List<FileBean> unMainRoadPhotos = new ArrayList<>();
    private String points; // 道路坐标串
    private String id; // 道路id
    private Double dcLength;
    private Map<String, String> roadSectionVisibleInfo; // 路段属性是否显示

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRoadSectionVisibleInfo(Map<String, String> roadSectionVisibleInfo) {
        this.roadSectionVisibleInfo = roadSectionVisibleInfo;
    }

    public Map<String, String> getRoadSectionVisibleInfo() {
        return roadSectionVisibleInfo;
    }

    public void setUnMainRoadPhoto(String unMainRoadPhoto) {
        this.unMainRoadPhoto = unMainRoadPhoto;
    }

    public String getUnMainRoadPhoto() {
        return unMainRoadPhoto;
    }

    public void setUnMainRoadPhotos(List<FileBean> unMainRoadPhotos) {
        this.unMainRoadPhotos = unMainRoadPhotos;
    }

    public List<FileBean> getUnMainRoadPhotos() {
        return unMainRoadPhotos;
    }

    public Double getDcLength() {
        return dcLength;
    }

    public void setDcLength(Double dcLength) {
        this.dcLength = dcLength;
    }

    public void setRoadPhoto(String roadPhoto) {
        this.roadPhoto = roadPhoto;
    }

    public String getRoadPhoto() {
        return roadPhoto;
    }

    public void setPhotos(List<FileBean> photos) {
        this.photos = photos;
    }

    public List<FileBean> getPhotos() {
        return photos;
    }

    public void setRoadSectionInfos(Map<String, String> RoadSectionInfos) {
        this.RoadSectionInfos = RoadSectionInfos;
    }

    /**
     * Never returns null: a null map, from the start or after setRoadSectionInfos(null), is
     * replaced by an empty HashMap on first read. Callers can then put entries straight in, and
     * Jackson serialization writes {} instead of null.
     */
    public Map<String, String> getRoadSectionInfos() {
        if (RoadSectionInfos == null) {
            RoadSectionInfos = new HashMap<>();
        }
        return RoadSectionInfos;
    }

    public void setStartParam(AGSelectParam startParam) {
        this.startParam = startParam;
    }

    public AGSelectParam getStartParam() {
        return startParam;
    }

    public void setEndParam(AGSelectParam endParam) {
        this.endParam = endParam;
    }

    public AGSelectParam getEndParam() {
        return endParam;
    }

    public void setSectionLength(String sectionLength) {
        this.sectionLength = sectionLength;
    }

    public String getSectionLength() {
        return sectionLength;
    }

    public String getMainRoadId() {
        return mainRoadId;
    }

    public void setMainRoadId(String mainRoadId) {
        this.mainRoadId = mainRoadId;
    }

    public String getUnMainRoadId() {
        return unMainRoadId;
    }

    public void setUnMainRoadId(String unMainRoadId) {
        this.unMainRoadId = unMainRoadId;
    }

    public String getIsMain() {
        return isMain;
    }

    public void setIsMain(String isMain) {
        this.isMain = isMain;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

}
