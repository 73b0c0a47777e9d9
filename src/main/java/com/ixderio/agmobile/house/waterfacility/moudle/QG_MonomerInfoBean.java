/*
 * Holds one record as a flat, mutable set of properties: each is a private field with a getter
 * that returns it and a setter that replaces it, with no validation, conversion or derived values,
 * so whatever a caller or JSON payload supplies is stored as is. When Jackson binds JSON to this
 * class, it matches keys by these accessor names, and the class annotation makes it skip keys that
 * have no matching property instead of failing. Because the class implements Serializable, an
 * instance can also go through Java object serialization together with its two file lists. No
 * accessor depends on another, so calls may come in any order.
 */
package com.ixderio.agmobile.house.waterfacility.moudle;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 单体图层的bean
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QG_MonomerInfoBean implements Serializable {

    /**
     * Many String properties come in pairs: a base name and the same name ending in Dt, such as
     * dtlx and dtlxDt, or sjfz and sjfzDt. Each member of a pair is a separate field with its own
     * accessors, so writing one never changes the other.
     */
    private String dtlxDt;
    private String dtlx;
    private String city;
    private String province;
    private String sfczbldzDt;
    private String sfczbldz;
    private String sjxz;
    private String sjfz;
    private String dzdld;
    private String kzsflb;
    private String kzsfld;
    private String jgsjaqdj;
    private String sjsynx;
    private String ywgldw;	//运维管理单位
    private String jcrq;
    private String sslb;
    private String xzqdm;	//行政区代码
    private String zfzgbm;
    private String ssmc;
    private String bh;	//编号
    private String id;
    private String taskId;
    private String dcsj;
    private String shzt;
    private String dcrId;
    private String bz;
    /**
     * It is a single String; this class never joins or splits several ids, so any format for
     * holding more than one is up to the code that sets and reads it.
     */
    private String deleteSxPhotoId; // 用于编辑时临时存储用户删除的所拍照片id

    private String jhr;
    private String jhrdh;
    private String jhrjg;
    /**
     * A boxed Long, unlike the int fields, so it stays null until set. Assigning getJhsj() to a
     * primitive long unboxes it and throws NullPointerException in that case.
     */
    private Long jhsj;
    private String dzckq;
    private String jzwzdmj;
    private String jzwzgd;
    private String sfmxsj;
    private String bfgm;
    private String gm;
    private String phone;	//电话
    private String orgName;	//机构
    private String userDescribe;
    private String dcr;
    /**
     * A primitive int, so a bean that was never set, or JSON without this key, reads as 0, and
     * that cannot be told apart from an explicit 0. usfl, samp and reviewStatus behave the same
     * way.
     */
    private int status;
    /**
     * photo and attachfile are plain strings kept separately from fileList and attatchList; no
     * code here keeps the string form and the list form in step.
     */
    private String photo;
    private String attachfile;
    private int usfl;
    private String fhbz;
    private String fhbzyz;
    private String dybyfdj;
    private String dygdfh;
    private String gjgcf;
    private String qtgjgcf;
    private String jgxs;
    private String qtjgxs;
    private String wgjc;
    private String qtwgjc;
    private String qscyxrj;
    private String qsxs;
    private String ssbh;

    /* 批量审查字段 */
    private int reviewStatus;
    /**
     * Set freely by callers; the class does not check it against reviewStatus, so any pairing of
     * the two values is accepted.
     */
    private String reviewOption;

    private String dzzhyh;
    private String dzckqDt;
    private String sjsynxDt;
    private String jgsjaqdjDt;
    private String kzsfldDt;
    private String kzsflbDt;
    private String dzdldDt;
    private String sjfzwfcm;
    private String sjfzDt;
    private String sjxzwfcm;
    private String sjxzDt;
    private String sfcyqsc;
    private String sfcyqscDt;
    private String gylcbl;
    private String gylcyjtj;
    private String gylccxdj;


    /**
     * samp is declared further down, after its accessors. Java allows a field to be used before
     * its declaration in the class body, so where the field sits does not change behaviour.
     */
    public int getSamp() {
        return samp;
    }

    public void setSamp(int samp) {
        this.samp = samp;
    }

    /**
     * Because it has a getter and a setter, Jackson treats it like every other property and reads
     * and writes it under the JSON key samp.
     */
    private int samp;


    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Every String getter returns null for a property that was never set, since no field has an
     * initializer; callers that compare or format these values must handle null first.
     */
    public String getPhone() {
        return phone;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getUserDescribe() {
        return userDescribe;
    }

    public void setUserDescribe(String userDescribe) {
        this.userDescribe = userDescribe;
    }

    public void setDcr(String dcr) {
        this.dcr = dcr;
    }

    public String getDcr() {
        return dcr;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getBh() {
        return bh;
    }

    public void setBh(String bh) {
        this.bh = bh;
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

    /**
     * Declared in the middle of the accessors, but like province and city it has a getter and a
     * setter and maps to the key town.
     */
    private String town;

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getSsmc() {
        return ssmc;
    }

    public void setSsmc(String ssmc) {
        this.ssmc = ssmc;
    }

    public String getSslb() {
        return sslb;
    }

    public void setSslb(String sslb) {
        this.sslb = sslb;
    }

    public String getZfzgbm() {
        return zfzgbm;
    }

    public void setZfzgbm(String zfzgbm) {
        this.zfzgbm = zfzgbm;
    }

    public String getYwgldw() {
        return ywgldw;
    }

    public void setYwgldw(String ywgldw) {
        this.ywgldw = ywgldw;
    }

    public String getJcrq() {
        return jcrq;
    }

    public void setJcrq(String jcrq) {
        this.jcrq = jcrq;
    }

    public String getJzwzdmj() {
        return jzwzdmj;
    }

    public void setJzwzdmj(String jzwzdmj) {
        this.jzwzdmj = jzwzdmj;
    }

    public String getJzwzgd() {
        return jzwzgd;
    }

    public void setJzwzgd(String jzwzgd) {
        this.jzwzgd = jzwzgd;
    }

    public String getSjsynx() {
        return sjsynx;
    }

    public void setSjsynx(String sjsynx) {
        this.sjsynx = sjsynx;
    }

    public String getJgsjaqdj() {
        return jgsjaqdj;
    }

    public void setJgsjaqdj(String jgsjaqdj) {
        this.jgsjaqdj = jgsjaqdj;
    }

    public String getKzsfld() {
        return kzsfld;
    }

    public void setKzsfld(String kzsfld) {
        this.kzsfld = kzsfld;
    }

    public String getKzsflb() {
        return kzsflb;
    }

    public void setKzsflb(String kzsflb) {
        this.kzsflb = kzsflb;
    }

    public String getDzdld() {
        return dzdld;
    }

    public void setDzdld(String dzdld) {
        this.dzdld = dzdld;
    }

    public String getSjfz() {
        return sjfz;
    }

    public void setSjfz(String sjfz) {
        this.sjfz = sjfz;
    }

    public String getSjxz() {
        return sjxz;
    }

    public void setSjxz(String sjxz) {
        this.sjxz = sjxz;
    }

    public String getSfczbldz() {
        return sfczbldz;
    }

    public void setSfczbldz(String sfczbldz) {
        this.sfczbldz = sfczbldz;
    }

    public String getQsxs() {
        return qsxs;
    }

    public void setQsxs(String qsxs) {
        this.qsxs = qsxs;
    }

    public String getFhbz() {
        return fhbz;
    }

    public void setFhbz(String fhbz) {
        this.fhbz = fhbz;
    }

    public String getFhbzyz() {
        return fhbzyz;
    }

    public void setFhbzyz(String fhbzyz) {
        this.fhbzyz = fhbzyz;
    }

    public String getGm() {
        return gm;
    }

    public void setGm(String gm) {
        this.gm = gm;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBfgm() {
        return bfgm;
    }

    public void setBfgm(String bfgm) {
        this.bfgm = bfgm;
    }

    public String getDygdfh() {
        return dygdfh;
    }

    public void setDygdfh(String dygdfh) {
        this.dygdfh = dygdfh;
    }

    public String getDybyfdj() {
        return dybyfdj;
    }

    public void setDybyfdj(String dybyfdj) {
        this.dybyfdj = dybyfdj;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    public String getJgxs() {
        return jgxs;
    }

    public void setJgxs(String jgxs) {
        this.jgxs = jgxs;
    }

    public String getQtjgxs() {
        return qtjgxs;
    }

    public void setQtjgxs(String qtjgxs) {
        this.qtjgxs = qtjgxs;
    }

    public String getWgjc() {
        return wgjc;
    }

    public void setWgjc(String wgjc) {
        this.wgjc = wgjc;
    }

    public String getQtwgjc() {
        return qtwgjc;
    }

    public void setQtwgjc(String qtwgjc) {
        this.qtwgjc = qtwgjc;
    }

    public String getSfmxsj() {
        return sfmxsj;
    }

    public void setSfmxsj(String sfmxsj) {
        this.sfmxsj = sfmxsj;
    }

    public String getGjgcf() {
        return gjgcf;
    }

    public void setGjgcf(String gjgcf) {
        this.gjgcf = gjgcf;
    }

    public String getQtgjgcf() {
        return qtgjgcf;
    }

    public void setQtgjgcf(String qtgjgcf) {
        this.qtgjgcf = qtgjgcf;
    }

    public String getDzzhyh() {
        return dzzhyh;
    }

    public void setDzzhyh(String dzzhyh) {
        this.dzzhyh = dzzhyh;
    }

    public String getDzckq() {
        return dzckq;
    }

    public void setDzckq(String dzckq) {
        this.dzckq = dzckq;
    }

    public String getQscyxrj() {
        return qscyxrj;
    }

    public void setQscyxrj(String qscyxrj) {
        this.qscyxrj = qscyxrj;
    }

    public String getAttachfile() {
        return attachfile;
    }

    public void setAttachfile(String attachfile) {
        this.attachfile = attachfile;
    }

    public String getPhoto() {
        return photo;
    }

    public String getDeleteSxPhotoId() {
        return deleteSxPhotoId;
    }

    public void setDeleteSxPhotoId(String deleteSxPhotoId) {
        this.deleteSxPhotoId = deleteSxPhotoId;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getDcsj() {
        return dcsj;
    }

    /**
     * dcsj and jcrq are kept as Strings while jhsj is a Long; this class does no parsing or
     * conversion between these forms.
     */
    public void setDcsj(String dcsj) {
        this.dcsj = dcsj;
    }

    public String getShzt() {
        return shzt;
    }

    public void setShzt(String shzt) {
        this.shzt = shzt;
    }

    public String getDcrId() {
        return dcrId;
    }

    public void setDcrId(String dcrId) {
        this.dcrId = dcrId;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from the result changes
     * this bean. It is null until setFileList or deserialization supplies a list.
     */
    public List<WatFileModel> getFileList() {
        return fileList;
    }

    /**
     * Keeps the caller's reference, so later changes the caller makes to that list show through
     * this bean.
     */
    public void setFileList(List<WatFileModel> fileList) {
        this.fileList = fileList;
    }

    /**
     * The spelling attatch is part of the property name, so Jackson uses the JSON key attatchList.
     * Renaming this accessor or its setter would change that key and stop existing payloads from
     * binding to it.
     */
    public List<WatFileModel> getAttatchList() {
        return attatchList;
    }

    public void setAttatchList(List<WatFileModel> attatchList) {
        this.attatchList = attatchList;
    }

    /**
     * Java serialization writes these lists and their elements along with the bean, so it succeeds
     * only if every element can be serialized; a null list is written as null.
     */
    private List<WatFileModel> attatchList;
    private List<WatFileModel> fileList;


    public int getUsfl() {
        return usfl;
    }

    public void setUsfl(int usfl) {
        this.usfl = usfl;
    }

    public String getDzckqDt() {
        return dzckqDt;
    }

    public void setDzckqDt(String dzckqDt) {
        this.dzckqDt = dzckqDt;
    }


    public String getSjsynxDt() {
        return sjsynxDt;
    }

    public void setSjsynxDt(String sjsynxDt) {
        this.sjsynxDt = sjsynxDt;
    }

    public String getJgsjaqdjDt() {
        return jgsjaqdjDt;
    }

    public void setJgsjaqdjDt(String jgsjaqdjDt) {
        this.jgsjaqdjDt = jgsjaqdjDt;
    }

    public String getKzsfldDt() {
        return kzsfldDt;
    }

    public void setKzsfldDt(String kzsfldDt) {
        this.kzsfldDt = kzsfldDt;
    }

    public String getKzsflbDt() {
        return kzsflbDt;
    }

    public void setKzsflbDt(String kzsflbDt) {
        this.kzsflbDt = kzsflbDt;
    }

    public String getDzdldDt() {
        return dzdldDt;
    }

    public void setDzdldDt(String dzdldDt) {
        this.dzdldDt = dzdldDt;
    }

    public String getSjfzwfcm() {
        return sjfzwfcm;
    }

    public void setSjfzwfcm(String sjfzwfcm) {
        this.sjfzwfcm = sjfzwfcm;
    }

    public String getSjfzDt() {
        return sjfzDt;
    }

    public void setSjfzDt(String sjfzDt) {
        this.sjfzDt = sjfzDt;
    }

    public String getSjxzwfcm() {
        return sjxzwfcm;
    }

    public void setSjxzwfcm(String sjxzwfcm) {
        this.sjxzwfcm = sjxzwfcm;
    }

    public String getSjxzDt() {
        return sjxzDt;
    }

    public void setSjxzDt(String sjxzDt) {
        this.sjxzDt = sjxzDt;
    }

    public String getSfczbldzDt() {
        return sfczbldzDt;
    }

    public void setSfczbldzDt(String sfczbldzDt) {
        this.sfczbldzDt = sfczbldzDt;
    }

    public String getSfcyqsc() {
        return sfcyqsc;
    }

    public void setSfcyqsc(String sfcyqsc) {
        this.sfcyqsc = sfcyqsc;
    }

    public String getSfcyqscDt() {
        return sfcyqscDt;
    }

    public void setSfcyqscDt(String sfcyqscDt) {
        this.sfcyqscDt = sfcyqscDt;
    }


    public String getGylcbl() {
        return gylcbl;
    }

    public void setGylcbl(String gylcbl) {
        this.gylcbl = gylcbl;
    }

    public String getGylcyjtj() {
        return gylcyjtj;
    }

    public void setGylcyjtj(String gylcyjtj) {
        this.gylcyjtj = gylcyjtj;
    }

    public String getGylccxdj() {
        return gylccxdj;
    }

    public void setGylccxdj(String gylccxdj) {
        this.gylccxdj = gylccxdj;
    }

    public String getSsbh() {
        return ssbh;
    }

    public void setSsbh(String ssbh) {
        this.ssbh = ssbh;
    }

    public Long getJhsj() {
        return jhsj;
    }

    public void setJhsj(Long jhsj) {
        this.jhsj = jhsj;
    }

    public String getJhr() {
        return jhr;
    }

    public void setJhr(String jhr) {
        this.jhr = jhr;
    }

    public String getJhrdh() {
        return jhrdh;
    }

    public void setJhrdh(String jhrdh) {
        this.jhrdh = jhrdh;
    }

    public String getJhrjg() {
        return jhrjg;
    }

    public void setJhrjg(String jhrjg) {
        this.jhrjg = jhrjg;
    }

    /**
     * Like status, this int defaults to 0 until it is set, so 0 can mean either not yet reviewed
     * or an explicit 0 from the caller.
     */
    public int getReviewStatus() {
        return reviewStatus;
    }

    public void setReviewStatus(int reviewStatus) {
        this.reviewStatus = reviewStatus;
    }

    public String getReviewOption() {
        return reviewOption;
    }

    public void setReviewOption(String reviewOption) {
        this.reviewOption = reviewOption;
    }

    public String getDtlxDt() {
        return dtlxDt;
    }

    public void setDtlxDt(String dtlxDt) {
        this.dtlxDt = dtlxDt;
    }

    public String getDtlx() {
        return dtlx;
    }

    /**
     * Setting dtlx leaves dtlxDt unchanged; each member of a pair has to be set on its own.
     */
    public void setDtlx(String dtlx) {
        this.dtlx = dtlx;
    }
}
