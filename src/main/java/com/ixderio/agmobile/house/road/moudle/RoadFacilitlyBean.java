/*
 * Serializable Jackson bean for one road facility being added. It holds the bh and an id, a photo
 * id and a list of photo files, the start and end selection parameters of the facility's section,
 * the section length as text, and a map of facility attributes. Every field uses plain get/set
 * with no validation, so any of them may be null. Unknown JSON properties are ignored when it is
 * read.
 */
package com.ixderio.agmobile.house.road.moudle;

import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.common.common.model.AGSelectParam;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 道路设施bean
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class RoadFacilitlyBean implements Serializable {
    private String bh;

    public void setBh(String bh) {
        this.bh = bh;
    }

    public String getBh() {
        return bh;
    }

    private String photoId;
    private List<FileBean> photoList;


    private AGSelectParam endParam;
    private AGSelectParam startParam;
    /**
     * The length is kept as the String it was given, so it is not parsed or range-checked here.
     */
    private String sectionLength;
    /**
     * The field name begins with a capital, but Jackson binds it through the getter/setter pair,
     * so the JSON property is named facilitieInfo.
     */
    private Map<String, String> FacilitieInfo;

    private String id;

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoList(List<FileBean> photoList) {
        this.photoList = photoList;
    }

    public List<FileBean> getPhotoList() {
        return photoList;
    }

    public void setEndParam(AGSelectParam endParam) {
        this.endParam = endParam;
    }

    public AGSelectParam getEndParam() {
        return endParam;
    }

    public void setStartParam(AGSelectParam startParam) {
        this.startParam = startParam;
    }

    public AGSelectParam getStartParam() {
        return startParam;
    }

    /**
     * No "this." is needed because the field name differs from the parameter in its first letter's
     * case.
     */
    public void setFacilitieInfo(Map<String, String> facilitieInfo) {
        FacilitieInfo = facilitieInfo;
    }

    public Map<String, String> getFacilitieInfo() {
        return FacilitieInfo;
    }

    public void setSectionLength(String sectionLength) {
        this.sectionLength = sectionLength;
    }

    public String getSectionLength() {
        return sectionLength;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

}
