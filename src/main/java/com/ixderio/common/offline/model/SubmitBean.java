/*
 * Holds one offline report or disposal record that is staged on the device before it is submitted.
 * It carries the record's identity, save time, a submit flag, several JSON snapshots of the edited
 * object, photo group references, house and table columns, and administrative division fields.
 * Apart from getId, every accessor reads or writes its field as is, and no method checks one field
 * against another. Creating an instance needs a logged-in user, because the field initializers
 * read the current login name from LoginManager.
 */
package com.ixderio.common.offline.model;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.common.orm.db.annotation.PrimaryKey;
import com.ixderio.common.orm.db.enums.AssignType;

import java.io.Serializable;
import java.util.UUID;

/**
 * 离线上报处置暂存Bean
 */
public class SubmitBean implements Serializable {

    /**
     * 独立生成一个UUID
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    private String id = UUID.randomUUID().toString();

    /**
     * Kept only as a value for callers to read. Nothing in this class ties it to id or to the JSON
     * fields.
     */
    private String taskId;

    /**
     * 标题名称
     */
    private String titleName;

    /**
     * 保存时间
     */
    private long saveTime;

    /**
     * 是否提交（"1"：已提交，"0"：暂存表）
     */
    private String isSubmit = "0";

    /**
     * 模块类型
     */
    private String type;

    private String sslb;
    private String object_type;
    private String mc;
    private String dlmc;
    private String fwlx;
    /**
     * Defaults to "0" for every instance made with new. When an instance is rebuilt by Java
     * deserialization, this class's field initializers do not run, so this and the other defaults
     * (id, isSubmit, sfsc, userLoginName) come from the stream instead.
     */
    private String modifyStatus = "0";

    /**
     * Starts as null, unlike modifyStatus. The class keeps status, modifyStatus and reviewStatus
     * as three separate strings and never derives one from another.
     */
    private String status;

    /**
     * 主键后附加 "_add" 后返回
     */
    public String getId() {
        // The getter appends a suffix rather than returning the stored key. For example, a stored
        // id of "abc" reads back as "abc_add". Callers that need the raw UUID cannot get it from
        // this method.
        return id + "_add";
    }

    public void setId(String id) {
        // Stores the value exactly as given, with no suffix handling. Because of this, getId and
        // setId are not inverses: setId(getId()) on id "abc" stores "abc_add", and the next getId
        // returns "abc_add_add".
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public long getSaveTime() {
        return saveTime;
    }

    /**
     * A primitive long, so it reads 0 until it is set. This class does not fix the unit or the
     * clock used.
     */
    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public String getSurveyPerson() {
        return surveyPerson;
    }

    public void setSurveyPerson(String surveyPerson) {
        this.surveyPerson = surveyPerson;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 变更的属性对象json串（属性）
     */
    private String json;

    /**
     * 登记人员 ID
     */
    private String userId;

    /**
     * 是否添加的，true：添加，false：修改
     */
    private boolean isAdd;

    /**
     * 修改的编号（如户编号）
     */
    private String bh;

    /**
     * 坐标
     */
    private String points;

    /**
     * 是否历史
     */
    private boolean isHis;

    private String photoIds;

    private String surveyPerson;

    /**
     * 当前登录用户的登录名
     */
    private String userLoginName = LoginManager.getInstance().getCurrentUser().getLoginName();

    public String getModifyStatus() {
        return modifyStatus;
    }

    public void setModifyStatus(String modifyStatus) {
        this.modifyStatus = modifyStatus;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    /**
     * Follows JavaBean naming for a boolean property called "add". The primitive defaults to
     * false, so a new instance counts as a modification, per the field comment, until setAdd(true)
     * is called.
     */
    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    public String getBh() {
        return bh;
    }

    public void setBh(String bh) {
        this.bh = bh;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    /**
     * Defaults to false, like isAdd. It is independent of hisJson, which may hold data whatever
     * this flag says.
     */
    public boolean isHis() {
        return isHis;
    }

    public void setHis(boolean his) {
        isHis = his;
    }


    /**
     * An opaque string. This class neither parses nor validates it, and the same holds for the
     * other JSON fields.
     */
    private String statisticJson;

    public String getStatisticJson() {
        return statisticJson;
    }

    public void setStatisticJson(String statisticJson) {
        this.statisticJson = statisticJson;
    }

    /**
     * 暂存设施json
     */
    private String facilityJson;

    /**
     * 暂存历史json
     */
    private String hisJson;

    public String getFacilityJson() {
        return facilityJson;
    }

    public void setFacilityJson(String facilityJson) {
        this.facilityJson = facilityJson;
    }

    public String getHisJson() {
        return hisJson;
    }

    public void setHisJson(String hisJson) {
        this.hisJson = hisJson;
    }

    /**
     * These int group ids default to 0, so an unset group and a group numbered 0 read the same.
     * The String counterparts declared further down with the _str suffix are separate fields:
     * setting one form never updates the other.
     */
    private int photoGroupId;
    private int bxyssPhotoGroupId;
    private String deleteDtIds;
    private int kzgzcsPhotoGroupId;
    private int ywmxkjlfPhotoGroupId;
    /**
     * Held as strings rather than ints. Any format inside them is left to the callers that write
     * and read them.
     */
    private String photoSectionGroupIds;
    private String photoFacilityGroupIds;

    // house column
    /**
     * 地址
     */
    private String address;
    private String fwlb;
    private String dlbh;
    private String qlbh;

    private String gxlx;

    private String houseType;

    // table column
    private String ssmc;

    public String getGxbh() {
        return gxbh;
    }

    public void setGxbh(String gxbh) {
        this.gxbh = gxbh;
    }

    private String fwbh;
    /**
     *  是否删除
     */
    private String sfsc = "1";
    /**
     *  删除原因
     */
    private String scyy;
    /**
     *  其它删除原因
     */
    private String qtscyy;
    /**
     *  现场调查情况
     */
    private String xcdcqk;
    private String dcr;
    private String jhr;

    private String gxbh;

    private String ssbh;

    //-----行政区划-----
    private String province;
    /**
     * The administrative division fields are stored one by one. Nothing checks that city, town,
     * village and the xzqdm code describe the same place.
     */
    private String city;
    private String xzqdm;
    private String town;
    private String village;


    /**
     审核的状态
      */
    private String reviewStatus;

    /**
     * 用户登录名称
     */
    public String getUserLoginName() {
        // Returns the login name captured when this instance was constructed, or whatever was set
        // later. It does not follow a later change of the logged-in user.
        return userLoginName;
    }

    public void setUserLoginName(String userLoginName) {
        // The only way to change the captured login name after construction. On a deserialized
        // instance, the value comes from the stream rather than from LoginManager.
        this.userLoginName = userLoginName;
    }

    public String getFwlb() {
        return fwlb;
    }

    public void setFwlb(String fwlb) {
        this.fwlb = fwlb;
    }

    public String getDlbh() {
        return dlbh;
    }

    public void setDlbh(String dlbh) {
        this.dlbh = dlbh;
    }

    public String getQlbh() {
        return qlbh;
    }

    public void setQlbh(String qlbh) {
        this.qlbh = qlbh;
    }

    public String getSsmc() {
        return ssmc;
    }

    public void setSsmc(String ssmc) {
        this.ssmc = ssmc;
    }

    public String getFwbh() {
        return fwbh;
    }

    public void setFwbh(String fwbh) {
        this.fwbh = fwbh;
    }

    public String getSfsc() {
        // Defaults to "1" for new instances. Like the other flags here, it is a string, so callers
        // must compare it as text; scyy and qtscyy are stored beside it but not required by it.
        return sfsc;
    }

    public void setSfsc(String sfsc) {
        this.sfsc = sfsc;
    }

    public String getScyy() {
        return scyy;
    }

    public void setScyy(String scyy) {
        this.scyy = scyy;
    }

    public String getXcdcqk() {
        return xcdcqk;
    }

    public void setXcdcqk(String xcdcqk) {
        this.xcdcqk = xcdcqk;
    }

    public String getDcr() {
        return dcr;
    }

    public void setDcr(String dcr) {
        this.dcr = dcr;
    }

    public String getPhotoIds() {
        return photoIds;
    }

    public void setPhotoIds(String photoIds) {
        this.photoIds = photoIds;
    }

    public String getDeleteBh() {
        return deleteBh;
    }

    public void setDeleteBh(String deleteBh) {
        this.deleteBh = deleteBh;
    }

    /**
     * Declared below its accessors. Java fields can appear anywhere in the class body, and
     * initialization order only matters for fields that have initializers.
     */
    private String deleteBh;

    public String getOriginalJson() {
        return originalJson;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public String getOriginalFacilityJson() {
        return originalFacilityJson;
    }

    public void setOriginalFacilityJson(String originalFacilityJson) {
        this.originalFacilityJson = originalFacilityJson;
    }

    public String getOriginalSectionJson() {
        return originalSectionJson;
    }

    public void setOriginalSectionJson(String originalSectionJson) {
        this.originalSectionJson = originalSectionJson;
    }

    /**
     * These three strings, together with json and facilityJson, and submitJson and
     * submitFacilityJson further down, are independent copies. This class keeps no link between
     * the original, edited and submitted versions, so callers must update each one they need.
     */
    private String originalJson;
    private String originalFacilityJson;
    private String originalSectionJson;

    /**
     * Stored and returned unchanged. Its contents are not checked against facilityJson or
     * deleteDtIds.
     */
    private String waterFacilityDTsJson;

    public String getWaterFacilityDTsJson() {
        return waterFacilityDTsJson;
    }

    public void setWaterFacilityDTsJson(String waterFacilityDTsJson) {
        this.waterFacilityDTsJson = waterFacilityDTsJson;
    }

    public String getJhr() {
        return jhr;
    }

    public void setJhr(String jhr) {
        this.jhr = jhr;
    }

    /**
     * Set separately from json. Writing one of the two leaves the other unchanged.
     */
    private String submitJson;

    private String submitFacilityJson;

    /**
     * String forms of the photo group references, of which there are five. Only three of them
     * (photoGroupId, bxyssPhotoGroupId, kzgzcsPhotoGroupId) have an int field of the same base
     * name. The other two have no int counterpart, and ywmxkjlfPhotoGroupId has no string form.
     */
    private String photoGroupId_str;
    private String bxyssPhotoGroupId_str;
    private String kzgzcsPhotoGroupId_str;
    private String lfbxqxzpGroupId_str;
    private String kzcszpQgGroupId_str;

    public String getSubmitJson() {
        return submitJson;
    }

    public void setSubmitJson(String submitJson) {
        this.submitJson = submitJson;
    }

    public String getSubmitFacilityJson() {
        return submitFacilityJson;
    }

    public void setSubmitFacilityJson(String submitFacilityJson) {
        this.submitFacilityJson = submitFacilityJson;
    }

    public String getPhotoGroupId_str() {
        return photoGroupId_str;
    }

    public void setPhotoGroupId_str(String photoGroupId_str) {
        this.photoGroupId_str = photoGroupId_str;
    }

    public String getBxyssPhotoGroupId_str() {
        return bxyssPhotoGroupId_str;
    }

    public void setBxyssPhotoGroupId_str(String bxyssPhotoGroupId_str) {
        this.bxyssPhotoGroupId_str = bxyssPhotoGroupId_str;
    }

    public String getKzgzcsPhotoGroupId_str() {
        return kzgzcsPhotoGroupId_str;
    }

    public void setKzgzcsPhotoGroupId_str(String kzgzcsPhotoGroupId_str) {
        this.kzgzcsPhotoGroupId_str = kzgzcsPhotoGroupId_str;
    }

    public String getLfbxqxzpGroupId_str() {
        return lfbxqxzpGroupId_str;
    }

    public void setLfbxqxzpGroupId_str(String lfbxqxzpGroupId_str) {
        this.lfbxqxzpGroupId_str = lfbxqxzpGroupId_str;
    }

    public String getKzcszpQgGroupId_str() {
        return kzcszpQgGroupId_str;
    }

    public void setKzcszpQgGroupId_str(String kzcszpQgGroupId_str) {
        this.kzcszpQgGroupId_str = kzcszpQgGroupId_str;
    }

    public String getHouseType() {
        return houseType;
    }

    public void setHouseType(String houseType) {
        this.houseType = houseType;
    }

    public String getGxlx() {
        return gxlx;
    }

    public void setGxlx(String gxlx) {
        this.gxlx = gxlx;
    }

    public String getQtscyy() {
        return qtscyy;
    }

    public void setQtscyy(String qtscyy) {
        this.qtscyy = qtscyy;
    }

    public String getIsSubmit() {
        // Holds "1" or "0" per the field comment and starts as "0". The setter accepts any string,
        // including null, so code that branches on this value must handle anything else itself.
        return isSubmit;
    }

    public void setIsSubmit(String isSubmit) {
        this.isSubmit = isSubmit;
    }


    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getPhotoGroupId() {
        return photoGroupId;
    }

    public void setPhotoGroupId(int photoGroupId) {
        this.photoGroupId = photoGroupId;
    }

    public int getBxyssPhotoGroupId() {
        return bxyssPhotoGroupId;
    }

    public void setBxyssPhotoGroupId(int bxyssPhotoGroupId) {
        this.bxyssPhotoGroupId = bxyssPhotoGroupId;
    }

    public String getDeleteDtIds() {
        return deleteDtIds;
    }

    public void setDeleteDtIds(String deleteDtIds) {
        this.deleteDtIds = deleteDtIds;
    }

    public int getKzgzcsPhotoGroupId() {
        return kzgzcsPhotoGroupId;
    }

    public void setKzgzcsPhotoGroupId(int kzgzcsPhotoGroupId) {
        this.kzgzcsPhotoGroupId = kzgzcsPhotoGroupId;
    }

    public int getYwmxkjlfPhotoGroupId() {
        return ywmxkjlfPhotoGroupId;
    }

    public void setYwmxkjlfPhotoGroupId(int ywmxkjlfPhotoGroupId) {
        this.ywmxkjlfPhotoGroupId = ywmxkjlfPhotoGroupId;
    }

    public String getPhotoSectionGroupIds() {
        return photoSectionGroupIds;
    }

    public void setPhotoSectionGroupIds(String photoSectionGroupIds) {
        this.photoSectionGroupIds = photoSectionGroupIds;
    }

    public String getPhotoFacilityGroupIds() {
        return photoFacilityGroupIds;
    }

    public void setPhotoFacilityGroupIds(String photoFacilityGroupIds) {
        this.photoFacilityGroupIds = photoFacilityGroupIds;
    }

    public String getSsbh() {
        return ssbh;
    }

    public void setSsbh(String ssbh) {
        this.ssbh = ssbh;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getXzqdm() {
        return xzqdm;
    }

    public void setXzqdm(String xzqdm) {
        this.xzqdm = xzqdm;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getVillage() {
        return village;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    public String getReviewStatus() {
        return reviewStatus;
    }

    public void setReviewStatus(String reviewStatus) {
        this.reviewStatus = reviewStatus;
    }

    public String getSslb() {
        return sslb;
    }

    public void setSslb(String sslb) {
        this.sslb = sslb;
    }

    public String getObject_type() {
        return object_type;
    }

    public void setObject_type(String object_type) {
        this.object_type = object_type;
    }

    public String getMc() {
        return mc;
    }

    public void setMc(String mc) {
        this.mc = mc;
    }

    public String getDlmc() {
        return dlmc;
    }

    public void setDlmc(String dlmc) {
        this.dlmc = dlmc;
    }

    public String getFwlx() {
        return fwlx;
    }

    public void setFwlx(String fwlx) {
        this.fwlx = fwlx;
    }

    /**
     * Declared last, with plain accessors. Like every other field except id, it has no special
     * handling in this class.
     */
    private String zzBhQg;

    public String getZzBhQg() {
        return zzBhQg;
    }

    public void setZzBhQg(String zzBhQg) {
        this.zzBhQg = zzBhQg;
    }
}
