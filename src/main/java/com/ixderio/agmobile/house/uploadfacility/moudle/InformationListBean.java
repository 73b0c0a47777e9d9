/*
 * Carries one survey-form row for a house as it comes back in the list from
 * IHouseRepository.getInformationAcquistionList. It holds ids, ownership, certificate number,
 * area, address parts, build year, storeys, and structure, build and management codes. Jackson
 * fills it through its public setters and ignores JSON properties that have no matching setter, so
 * extra server fields do not break parsing. Several codes sit next to a separate Name or Other
 * string, and the class never derives one from the other. Serializable lets Java serialization
 * carry the whole record.
 */
package com.ixderio.agmobile.house.uploadfacility.moudle;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Unknown properties are dropped rather than raising an error. Any field added to the response but
 * not given a setter here is silently lost.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InformationListBean implements Serializable {
    private String id;//调查表编码
    private String ownerType;//产权类型
    private String propertyOwner;//产权人
    private String certNumber;//不动产证号
    private String houseType;//现房屋类型
    /**
     * Boxed Double, so a missing area stays null instead of 0. Code that unboxes it must check for
     * null first.
     */
    private Double buildArea;//现有建筑面积
    /**
     * Has no counterpart code field in this class, and nothing here fills it from another field.
     */
    private String buildName;
    private String divisionCode;//行政区划代码
    private String addressGroup;//  地址-村/组
    private String addressRoad;// 地址-街路
    private String addressNumber;//地址-门牌号
    private String buildYear;//建筑竣工年份
    /**
     * Stored independently of buildYear. Setting one leaves the other as it was.
     */
    private String buildYearName;
    private String buildStorey;//总层数
    private String structType;//结构类型
    private String buildMode;//建筑形式
    private String manageType;//管理类型
    /**
     * Stored independently of manageType. A caller showing the name must set it itself.
     */
    private String manageTypeName;
    private String houseSafeDefine;//房屋安全等级鉴定
    /**
     * A separate field from structType. Neither setter touches the other.
     */
    private String structName;//结构类型
    private String structTypeOther;//结构类型-其他
    private String buildModeOther;//建筑形式-其他

    /**
     * Jackson derives the property name pick from isPick()/setPick. A JSON key literally named
     * isPick would therefore be ignored under ignoreUnknown.
     */
    private boolean isPick;

    public boolean isPick() {
        return isPick;
    }

    /**
     * The only setter whose name differs from its field. It writes isPick, which the bean
     * accessors expose as pick.
     */
    public void setPick(boolean pick) {
        isPick = pick;
    }

    public String getOwnerType() {
        return ownerType;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    public String getBuildName() {
        return buildName;
    }

    public void setBuildName(String buildName) {
        this.buildName = buildName;
    }

    public String getHouseSafeDefine() {
        return houseSafeDefine;
    }

    public void setHouseSafeDefine(String houseSafeDefine) {
        this.houseSafeDefine = houseSafeDefine;
    }

    public String getPropertyOwner() {
        return propertyOwner;
    }

    public void setPropertyOwner(String propertyOwner) {
        this.propertyOwner = propertyOwner;
    }

    public String getAddressGroup() {
        return addressGroup;
    }

    public void setAddressGroup(String addressGroup) {
        this.addressGroup = addressGroup;
    }

    public String getHouseType() {
        return houseType;
    }

    public void setHouseType(String houseType) {
        this.houseType = houseType;
    }

    public String getBuildMode() {
        return buildMode;
    }

    public void setBuildMode(String buildMode) {
        this.buildMode = buildMode;
    }

    public String getBuildYear() {
        return buildYear;
    }

    public void setBuildYear(String buildYear) {
        this.buildYear = buildYear;
    }

    public Double getBuildArea() {
        return buildArea;
    }

    /**
     * Accepts null, which getBuildArea then returns unchanged.
     */
    public void setBuildArea(Double buildArea) {
        this.buildArea = buildArea;
    }

    public String getCertNumber() {
        return certNumber;
    }

    public void setCertNumber(String certNumber) {
        this.certNumber = certNumber;
    }

    public String getDivisionCode() {
        return divisionCode;
    }

    public void setDivisionCode(String divisionCode) {
        this.divisionCode = divisionCode;
    }

    public String getAddressRoad() {
        return addressRoad;
    }

    public void setAddressRoad(String addressRoad) {
        this.addressRoad = addressRoad;
    }

    public String getBuildStorey() {
        return buildStorey;
    }

    public void setBuildStorey(String buildStorey) {
        this.buildStorey = buildStorey;
    }

    public String getManageType() {
        return manageType;
    }

    public void setManageType(String manageType) {
        this.manageType = manageType;
    }

    public String getStructName() {
        return structName;
    }

    public void setStructName(String structName) {
        this.structName = structName;
    }

    public String getStructType() {
        return structType;
    }

    public void setStructType(String structType) {
        this.structType = structType;
    }

    public String getStructTypeOther() {
        return structTypeOther;
    }

    public void setStructTypeOther(String structTypeOther) {
        this.structTypeOther = structTypeOther;
    }

    public String getAddressNumber() {
        return addressNumber;
    }

    public void setAddressNumber(String addressNumber) {
        this.addressNumber = addressNumber;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBuildModeOther() {
        return buildModeOther;
    }

    public void setBuildModeOther(String buildModeOther) {
        this.buildModeOther = buildModeOther;
    }

    public String getManageTypeName() {
        return manageTypeName;
    }

    public void setManageTypeName(String manageTypeName) {
        this.manageTypeName = manageTypeName;
    }

    public String getBuildYearName() {
        return buildYearName;
    }

    public void setBuildYearName(String buildYearName) {
        this.buildYearName = buildYearName;
    }
}
