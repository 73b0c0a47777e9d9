/*
 * Models one house survey record as a plain mutable bean whose fields are mostly text. Jackson's
 * ignoreUnknown setting skips JSON keys that have no matching property instead of failing the
 * read. Records nest: assistReal holds one related record and fzyfList a list of them, each of
 * this same type, while several lists hold FileListBean photos. Codes such as fwlb stay strings,
 * while status, review status and add and sample flags are ints, and the two areas and the survey
 * time are boxed numbers. An absent int therefore reads as 0, while an absent boxed value reads as
 * null. clone copies only the top level.
 */
package com.ixderio.agmobile.house.uploadfacility.moudle;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * One house survey record (city or rural) as the server returns it under real/his and as the
 * forms write it: the form fields keep the names of the form elements, so MapUtil.objectToMap
 * turns a record back into the values the form pages show.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HouseDetailBean implements Serializable, Cloneable {
    private String bh;//记录编号
    /**
     * House number as text, held apart from the record key; nothing here keeps the two consistent.
     */
    private String fwbh;//房屋编号
    /**
     * A String keeps the leading zero: as an int, 0110 would become 110 and stop matching the
     * codes. Compare with equals, for example "0130".equals(fwlb) for a rural record.
     */
    private String fwlb;//房屋类别 0110/0120 城镇, 0130 农村
    /**
     * Also a String, so the non-residential test is a string comparison with "2"; the int 2 never
     * equals it.
     */
    private String houseType;//农村房屋类型, 2 为非住宅
    private String fwlx;
    /**
     * Primitive int, so a record read without a status key holds 0, which is the not-surveyed
     * code; a missing status and an unsurveyed record look the same.
     */
    private int status;//0 未调查 1 调查中 2 已调查
    /**
     * Unlike status, this flag is text, so "1" and "0" must be compared as strings. A missing
     * value is null, which is neither in use nor deleted.
     */
    private String usfl;//1 在用 0 已删除
    /**
     * isAdd and samp are ints defaulting to 0, so only an explicit 1 marks a field-added or
     * sampled record.
     */
    private int isAdd;//1 外业新增
    private int samp;//1 已抽取
    /**
     * locked and isSubmit are strings with no codes defined in this class; they are stored and
     * returned unchanged.
     */
    private String locked;
    private String isSubmit;
    /**
     * Stored as text, the same type as the id in the task beans.
     */
    private String taskId;
    /**
     * points and coor are two separate geometry texts, and no setter keeps them in step.
     */
    private String points;//WKT
    /**
     * Pairs are split by ';' and coordinates by ','; for example "1,2;3,4" gives the vertices
     * (1,2) and (3,4).
     */
    private String coor;//x,y;x,y
    /**
     * Boxed Double: null means no area given, distinct from 0.0. Unboxing a null fwmj or dcmj into
     * a double throws NullPointerException.
     */
    private Double fwmj;//房屋面积
    private Double dcmj;//调查面积
    private String address;
    private String aqyhcp;
    /**
     * A nested record of this same type, filled from a nested JSON object the same way as the
     * outer one.
     */
    private HouseDetailBean assistReal;//辅助用房自己的房屋记录
    private String buildTime;
    private List<FileListBean> bxyssPhotoList;
    private String city;
    private String cqdw;
    private String cs;//层数
    private String czfwjglx;
    private String czrk;
    private String dcr;
    /**
     * Epoch milliseconds in a boxed Long, null when absent; for example, 60000 is one minute after
     * the epoch.
     */
    private Long dcsj;//调查时间 (ms)
    /**
     * Floor counts dscs and dxcs are text and must be parsed before arithmetic; Integer.parseInt
     * throws on an empty or null value.
     */
    private String dscs;//地上层数
    private String dxcs;//地下层数
    /**
     * Photo lists such as this one are null when the JSON has no such key, so check for null
     * before iterating. Java serialization writes them along with the record, since FileListBean
     * is Serializable as well.
     */
    private List<FileListBean> fileList;//房屋照片
    private String fwaqdj;
    private String fwyt;
    /**
     * Each entry is a full record of this type and may itself hold assistReal and fzyfList, so any
     * walk over these records has to recurse.
     */
    private List<HouseDetailBean> fzyfList;//辅助用房
    private String gkjcs;
    private String gkjnr;
    private String haoQg;
    private String households;
    private String htklx;
    private String hzlxQg;
    private String hzxm;
    private String jglxQg;
    private String jgsj;
    private String jhr;
    private String jhrdh;
    private String jhrjg;
    private String jhsj;
    private String jzmc;
    /**
     * Text, unlike fwmj and dcmj, so this area cannot be compared numerically without parsing.
     */
    private String jzmj;
    private String jznd;
    private String jzndQg;
    /**
     * Group-id fields such as kzcszpQg, lfbxqxzp and photo are plain strings. The file lists are
     * separate fields, and nothing here checks that they agree.
     */
    private String kzcszpQg;//抗震措施照片组id
    private List<FileListBean> kzgzcsPhotoList;
    private List<FileListBean> kzgzcszpQgFile;//抗震构造措施照片
    private String lfbxqxzp;//裂缝照片组id
    private List<FileListBean> lfbxqxzpList;//裂缝变形倾斜照片
    private String luQg;
    private String lwgQg;
    private String mc;
    private String orgName;
    private String phone;
    private String photo;//房屋照片组id
    private String province;
    private String reviewOption;
    /**
     * Primitive int, so like status, an absent review status reads as 0.
     */
    private int reviewStatus;
    private String sfaqjd;
    private String sfcqdj;
    private String sfcyjgz;
    private String sfgkj;
    private String sfkzjg;
    private String sfszcg;
    private String sfz;
    private String sgdw;
    private String taoshuQg;
    private String tdxz;
    private String tdxzxflx;
    private String town;
    private String userDescribe;
    private String village;
    private String xcdcqk;
    private String xqmc;
    private String xzqdm;//区县代码
    private String ywlfbxqx;
    private String ywwygl;
    private String zuQg;
    /**
     * Only a text reference; nothing in this class resolves it to a record or ties it to
     * assistReal.
     */
    private String zzBhQg;//主房编号
    private String aqjdjl;
    private String aqjdnf;
    private String azhs;
    private String azrk;
    private String bxdcyy;
    private String bz;
    private String cbjl;
    private String cdqk;
    private String cqxz;
    private String czqtQg;
    private String dbkjqtQg;
    /**
     * The underscore carries into the getter name, so bean-property mapping uses dcmj_independent
     * as the key. This text field is separate from the Double dcmj.
     */
    private String dcmj_independent;
    private String dongQg;
    private String fwsgfs;
    private String fwsjfs;
    private String gd;
    /**
     * Named like dcmj_independent, and the key stays gd_independent through its getter.
     */
    private String gd_independent;
    private String gkjsj;
    private String gznr;
    private String gzsj;
    private String jdsfaq;
    private String jgdm;
    /**
     * jglx, subJglx, qtjglx, subQtjglx and the Qg variants are independent fields; setting one
     * never clears or fills another.
     */
    private String jglx;
    private String jyssQg;
    private String jzfs;
    private String jzfsQg;
    private String jzytQg;
    private String kzgzcs;
    private String kzgzcsQg;
    private String ldhQg;
    /**
     * The key stays map_address through its getter name, separate from address.
     */
    private String map_address;
    private String propertiesMultiplex;
    private String qtCqxz;
    private String qtfwyt;
    private String qtjglx;
    private String qtjglxQg;
    private String qtjzfsQg;
    private String qtjzytQg;
    private String qtsubFwyt;
    private String qtwxcd;
    private String rk;
    private String sfbhxjz;
    private String sfjgaqjd;
    private String sfkzQg;
    private String sfqdsgxk;
    private String sfyjyhd;
    private String sfzxgkj;
    private String sfzysjjz;
    private String subFwyt;
    private String subJglx;
    private String subQtjglx;
    private String tmjgQg;
    private String wxcd;
    private String xbcdcqtyy;
    private String xbcdcyy;
    private String ylssQg;

    public String getBh() {
        return bh;
    }

    public void setBh(String bh) {
        this.bh = bh;
    }

    /**
     * Returns the house number text as stored, with no formatting or check.
     */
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

    public String getHouseType() {
        return houseType;
    }

    public void setHouseType(String houseType) {
        this.houseType = houseType;
    }

    public String getFwlx() {
        return fwlx;
    }

    public void setFwlx(String fwlx) {
        this.fwlx = fwlx;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Stores any int; values outside 0 to 2 are not rejected.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getUsfl() {
        return usfl;
    }

    /**
     * Stores the given text as is, with no check against "0" or "1".
     */
    public void setUsfl(String usfl) {
        this.usfl = usfl;
    }

    public int getIsAdd() {
        return isAdd;
    }

    public void setIsAdd(int isAdd) {
        this.isAdd = isAdd;
    }

    public int getSamp() {
        return samp;
    }

    /**
     * Any int is stored; only 1 carries the sampled meaning given on the field.
     */
    public void setSamp(int samp) {
        this.samp = samp;
    }

    public String getLocked() {
        return locked;
    }

    public void setLocked(String locked) {
        this.locked = locked;
    }

    public String getIsSubmit() {
        return isSubmit;
    }

    public void setIsSubmit(String isSubmit) {
        this.isSubmit = isSubmit;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Unparsed WKT text, for example "POINT (1 2)"; nothing here checks its syntax.
     */
    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    /**
     * Splitting an empty string by ';' yields one empty element, not zero, so empty text needs its
     * own check before the pairs are parsed.
     */
    public String getCoor() {
        return coor;
    }

    public void setCoor(String coor) {
        this.coor = coor;
    }

    public Double getFwmj() {
        return fwmj;
    }

    /**
     * Accepts null, which sets the area back to not given.
     */
    public void setFwmj(Double fwmj) {
        this.fwmj = fwmj;
    }

    public Double getDcmj() {
        return dcmj;
    }

    public void setDcmj(Double dcmj) {
        this.dcmj = dcmj;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAqyhcp() {
        return aqyhcp;
    }

    public void setAqyhcp(String aqyhcp) {
        this.aqyhcp = aqyhcp;
    }

    /**
     * Returns null when the record has no such nested object.
     */
    public HouseDetailBean getAssistReal() {
        return assistReal;
    }

    /**
     * Stores the reference, not a copy. The nesting must stay free of cycles, since setting a
     * record as its own assistReal would make any recursive walk endless.
     */
    public void setAssistReal(HouseDetailBean assistReal) {
        this.assistReal = assistReal;
    }

    public String getBuildTime() {
        return buildTime;
    }

    public void setBuildTime(String buildTime) {
        this.buildTime = buildTime;
    }

    /**
     * Returns the stored list itself, so edits made through it change this record.
     */
    public List<FileListBean> getBxyssPhotoList() {
        return bxyssPhotoList;
    }

    public void setBxyssPhotoList(List<FileListBean> bxyssPhotoList) {
        this.bxyssPhotoList = bxyssPhotoList;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCqdw() {
        return cqdw;
    }

    public void setCqdw(String cqdw) {
        this.cqdw = cqdw;
    }

    public String getCs() {
        return cs;
    }

    public void setCs(String cs) {
        this.cs = cs;
    }

    public String getCzfwjglx() {
        return czfwjglx;
    }

    public void setCzfwjglx(String czfwjglx) {
        this.czfwjglx = czfwjglx;
    }

    public String getCzrk() {
        return czrk;
    }

    public void setCzrk(String czrk) {
        this.czrk = czrk;
    }

    public String getDcr() {
        return dcr;
    }

    public void setDcr(String dcr) {
        this.dcr = dcr;
    }

    /**
     * May return null; wrap it in new Date(...) only after a null check.
     */
    public Long getDcsj() {
        return dcsj;
    }

    /**
     * Accepts null to clear the survey time.
     */
    public void setDcsj(Long dcsj) {
        this.dcsj = dcsj;
    }

    public String getDscs() {
        return dscs;
    }

    public void setDscs(String dscs) {
        this.dscs = dscs;
    }

    public String getDxcs() {
        return dxcs;
    }

    public void setDxcs(String dxcs) {
        this.dxcs = dxcs;
    }

    public List<FileListBean> getFileList() {
        return fileList;
    }

    /**
     * Keeps the caller's list, so later changes to that list show through getFileList.
     */
    public void setFileList(List<FileListBean> fileList) {
        this.fileList = fileList;
    }

    public String getFwaqdj() {
        return fwaqdj;
    }

    public void setFwaqdj(String fwaqdj) {
        this.fwaqdj = fwaqdj;
    }

    public String getFwyt() {
        return fwyt;
    }

    public void setFwyt(String fwyt) {
        this.fwyt = fwyt;
    }

    /**
     * May be null as well as empty, so check both before reading the first entry.
     */
    public List<HouseDetailBean> getFzyfList() {
        return fzyfList;
    }

    /**
     * Shares the list just as setFileList does: neither the list nor the records in it are copied.
     */
    public void setFzyfList(List<HouseDetailBean> fzyfList) {
        this.fzyfList = fzyfList;
    }

    public String getGkjcs() {
        return gkjcs;
    }

    public void setGkjcs(String gkjcs) {
        this.gkjcs = gkjcs;
    }

    public String getGkjnr() {
        return gkjnr;
    }

    public void setGkjnr(String gkjnr) {
        this.gkjnr = gkjnr;
    }

    public String getHaoQg() {
        return haoQg;
    }

    public void setHaoQg(String haoQg) {
        this.haoQg = haoQg;
    }

    public String getHouseholds() {
        return households;
    }

    public void setHouseholds(String households) {
        this.households = households;
    }

    public String getHtklx() {
        return htklx;
    }

    public void setHtklx(String htklx) {
        this.htklx = htklx;
    }

    public String getHzlxQg() {
        return hzlxQg;
    }

    public void setHzlxQg(String hzlxQg) {
        this.hzlxQg = hzlxQg;
    }

    public String getHzxm() {
        return hzxm;
    }

    public void setHzxm(String hzxm) {
        this.hzxm = hzxm;
    }

    public String getJglxQg() {
        return jglxQg;
    }

    public void setJglxQg(String jglxQg) {
        this.jglxQg = jglxQg;
    }

    public String getJgsj() {
        return jgsj;
    }

    public void setJgsj(String jgsj) {
        this.jgsj = jgsj;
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

    public String getJhsj() {
        return jhsj;
    }

    public void setJhsj(String jhsj) {
        this.jhsj = jhsj;
    }

    public String getJzmc() {
        return jzmc;
    }

    public void setJzmc(String jzmc) {
        this.jzmc = jzmc;
    }

    public String getJzmj() {
        return jzmj;
    }

    public void setJzmj(String jzmj) {
        this.jzmj = jzmj;
    }

    public String getJznd() {
        return jznd;
    }

    public void setJznd(String jznd) {
        this.jznd = jznd;
    }

    public String getJzndQg() {
        return jzndQg;
    }

    public void setJzndQg(String jzndQg) {
        this.jzndQg = jzndQg;
    }

    public String getKzcszpQg() {
        return kzcszpQg;
    }

    public void setKzcszpQg(String kzcszpQg) {
        this.kzcszpQg = kzcszpQg;
    }

    public List<FileListBean> getKzgzcsPhotoList() {
        return kzgzcsPhotoList;
    }

    public void setKzgzcsPhotoList(List<FileListBean> kzgzcsPhotoList) {
        this.kzgzcsPhotoList = kzgzcsPhotoList;
    }

    public List<FileListBean> getKzgzcszpQgFile() {
        return kzgzcszpQgFile;
    }

    public void setKzgzcszpQgFile(List<FileListBean> kzgzcszpQgFile) {
        this.kzgzcszpQgFile = kzgzcszpQgFile;
    }

    public String getLfbxqxzp() {
        return lfbxqxzp;
    }

    public void setLfbxqxzp(String lfbxqxzp) {
        this.lfbxqxzp = lfbxqxzp;
    }

    public List<FileListBean> getLfbxqxzpList() {
        return lfbxqxzpList;
    }

    public void setLfbxqxzpList(List<FileListBean> lfbxqxzpList) {
        this.lfbxqxzpList = lfbxqxzpList;
    }

    public String getLuQg() {
        return luQg;
    }

    public void setLuQg(String luQg) {
        this.luQg = luQg;
    }

    public String getLwgQg() {
        return lwgQg;
    }

    public void setLwgQg(String lwgQg) {
        this.lwgQg = lwgQg;
    }

    public String getMc() {
        return mc;
    }

    public void setMc(String mc) {
        this.mc = mc;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Returns the group id text, not a file path.
     */
    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getReviewOption() {
        return reviewOption;
    }

    public void setReviewOption(String reviewOption) {
        this.reviewOption = reviewOption;
    }

    /**
     * Returns 0 when the key was absent from the JSON.
     */
    public int getReviewStatus() {
        return reviewStatus;
    }

    public void setReviewStatus(int reviewStatus) {
        this.reviewStatus = reviewStatus;
    }

    public String getSfaqjd() {
        return sfaqjd;
    }

    public void setSfaqjd(String sfaqjd) {
        this.sfaqjd = sfaqjd;
    }

    public String getSfcqdj() {
        return sfcqdj;
    }

    public void setSfcqdj(String sfcqdj) {
        this.sfcqdj = sfcqdj;
    }

    public String getSfcyjgz() {
        return sfcyjgz;
    }

    public void setSfcyjgz(String sfcyjgz) {
        this.sfcyjgz = sfcyjgz;
    }

    public String getSfgkj() {
        return sfgkj;
    }

    public void setSfgkj(String sfgkj) {
        this.sfgkj = sfgkj;
    }

    public String getSfkzjg() {
        return sfkzjg;
    }

    public void setSfkzjg(String sfkzjg) {
        this.sfkzjg = sfkzjg;
    }

    public String getSfszcg() {
        return sfszcg;
    }

    public void setSfszcg(String sfszcg) {
        this.sfszcg = sfszcg;
    }

    public String getSfz() {
        return sfz;
    }

    public void setSfz(String sfz) {
        this.sfz = sfz;
    }

    public String getSgdw() {
        return sgdw;
    }

    public void setSgdw(String sgdw) {
        this.sgdw = sgdw;
    }

    public String getTaoshuQg() {
        return taoshuQg;
    }

    public void setTaoshuQg(String taoshuQg) {
        this.taoshuQg = taoshuQg;
    }

    public String getTdxz() {
        return tdxz;
    }

    public void setTdxz(String tdxz) {
        this.tdxz = tdxz;
    }

    public String getTdxzxflx() {
        return tdxzxflx;
    }

    public void setTdxzxflx(String tdxzxflx) {
        this.tdxzxflx = tdxzxflx;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getUserDescribe() {
        return userDescribe;
    }

    public void setUserDescribe(String userDescribe) {
        this.userDescribe = userDescribe;
    }

    public String getVillage() {
        return village;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    public String getXcdcqk() {
        return xcdcqk;
    }

    public void setXcdcqk(String xcdcqk) {
        this.xcdcqk = xcdcqk;
    }

    public String getXqmc() {
        return xqmc;
    }

    public void setXqmc(String xqmc) {
        this.xqmc = xqmc;
    }

    public String getXzqdm() {
        return xzqdm;
    }

    public void setXzqdm(String xzqdm) {
        this.xzqdm = xzqdm;
    }

    public String getYwlfbxqx() {
        return ywlfbxqx;
    }

    public void setYwlfbxqx(String ywlfbxqx) {
        this.ywlfbxqx = ywlfbxqx;
    }

    public String getYwwygl() {
        return ywwygl;
    }

    public void setYwwygl(String ywwygl) {
        this.ywwygl = ywwygl;
    }

    public String getZuQg() {
        return zuQg;
    }

    public void setZuQg(String zuQg) {
        this.zuQg = zuQg;
    }

    public String getZzBhQg() {
        return zzBhQg;
    }

    public void setZzBhQg(String zzBhQg) {
        this.zzBhQg = zzBhQg;
    }

    public String getAqjdjl() {
        return aqjdjl;
    }

    public void setAqjdjl(String aqjdjl) {
        this.aqjdjl = aqjdjl;
    }

    public String getAqjdnf() {
        return aqjdnf;
    }

    public void setAqjdnf(String aqjdnf) {
        this.aqjdnf = aqjdnf;
    }

    public String getAzhs() {
        return azhs;
    }

    public void setAzhs(String azhs) {
        this.azhs = azhs;
    }

    public String getAzrk() {
        return azrk;
    }

    public void setAzrk(String azrk) {
        this.azrk = azrk;
    }

    public String getBxdcyy() {
        return bxdcyy;
    }

    public void setBxdcyy(String bxdcyy) {
        this.bxdcyy = bxdcyy;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    public String getCbjl() {
        return cbjl;
    }

    public void setCbjl(String cbjl) {
        this.cbjl = cbjl;
    }

    public String getCdqk() {
        return cdqk;
    }

    public void setCdqk(String cdqk) {
        this.cdqk = cdqk;
    }

    public String getCqxz() {
        return cqxz;
    }

    public void setCqxz(String cqxz) {
        this.cqxz = cqxz;
    }

    public String getCzqtQg() {
        return czqtQg;
    }

    public void setCzqtQg(String czqtQg) {
        this.czqtQg = czqtQg;
    }

    public String getDbkjqtQg() {
        return dbkjqtQg;
    }

    public void setDbkjqtQg(String dbkjqtQg) {
        this.dbkjqtQg = dbkjqtQg;
    }

    public String getDcmj_independent() {
        return dcmj_independent;
    }

    public void setDcmj_independent(String dcmj_independent) {
        this.dcmj_independent = dcmj_independent;
    }

    public String getDongQg() {
        return dongQg;
    }

    public void setDongQg(String dongQg) {
        this.dongQg = dongQg;
    }

    public String getFwsgfs() {
        return fwsgfs;
    }

    public void setFwsgfs(String fwsgfs) {
        this.fwsgfs = fwsgfs;
    }

    public String getFwsjfs() {
        return fwsjfs;
    }

    public void setFwsjfs(String fwsjfs) {
        this.fwsjfs = fwsjfs;
    }

    public String getGd() {
        return gd;
    }

    public void setGd(String gd) {
        this.gd = gd;
    }

    public String getGd_independent() {
        return gd_independent;
    }

    public void setGd_independent(String gd_independent) {
        this.gd_independent = gd_independent;
    }

    public String getGkjsj() {
        return gkjsj;
    }

    public void setGkjsj(String gkjsj) {
        this.gkjsj = gkjsj;
    }

    public String getGznr() {
        return gznr;
    }

    public void setGznr(String gznr) {
        this.gznr = gznr;
    }

    public String getGzsj() {
        return gzsj;
    }

    public void setGzsj(String gzsj) {
        this.gzsj = gzsj;
    }

    public String getJdsfaq() {
        return jdsfaq;
    }

    public void setJdsfaq(String jdsfaq) {
        this.jdsfaq = jdsfaq;
    }

    public String getJgdm() {
        return jgdm;
    }

    public void setJgdm(String jgdm) {
        this.jgdm = jgdm;
    }

    public String getJglx() {
        return jglx;
    }

    public void setJglx(String jglx) {
        this.jglx = jglx;
    }

    public String getJyssQg() {
        return jyssQg;
    }

    public void setJyssQg(String jyssQg) {
        this.jyssQg = jyssQg;
    }

    public String getJzfs() {
        return jzfs;
    }

    public void setJzfs(String jzfs) {
        this.jzfs = jzfs;
    }

    public String getJzfsQg() {
        return jzfsQg;
    }

    public void setJzfsQg(String jzfsQg) {
        this.jzfsQg = jzfsQg;
    }

    public String getJzytQg() {
        return jzytQg;
    }

    public void setJzytQg(String jzytQg) {
        this.jzytQg = jzytQg;
    }

    public String getKzgzcs() {
        return kzgzcs;
    }

    public void setKzgzcs(String kzgzcs) {
        this.kzgzcs = kzgzcs;
    }

    public String getKzgzcsQg() {
        return kzgzcsQg;
    }

    public void setKzgzcsQg(String kzgzcsQg) {
        this.kzgzcsQg = kzgzcsQg;
    }

    public String getLdhQg() {
        return ldhQg;
    }

    public void setLdhQg(String ldhQg) {
        this.ldhQg = ldhQg;
    }

    public String getMap_address() {
        return map_address;
    }

    public void setMap_address(String map_address) {
        this.map_address = map_address;
    }

    public String getPropertiesMultiplex() {
        return propertiesMultiplex;
    }

    public void setPropertiesMultiplex(String propertiesMultiplex) {
        this.propertiesMultiplex = propertiesMultiplex;
    }

    public String getQtCqxz() {
        return qtCqxz;
    }

    public void setQtCqxz(String qtCqxz) {
        this.qtCqxz = qtCqxz;
    }

    public String getQtfwyt() {
        return qtfwyt;
    }

    public void setQtfwyt(String qtfwyt) {
        this.qtfwyt = qtfwyt;
    }

    public String getQtjglx() {
        return qtjglx;
    }

    public void setQtjglx(String qtjglx) {
        this.qtjglx = qtjglx;
    }

    public String getQtjglxQg() {
        return qtjglxQg;
    }

    public void setQtjglxQg(String qtjglxQg) {
        this.qtjglxQg = qtjglxQg;
    }

    public String getQtjzfsQg() {
        return qtjzfsQg;
    }

    public void setQtjzfsQg(String qtjzfsQg) {
        this.qtjzfsQg = qtjzfsQg;
    }

    public String getQtjzytQg() {
        return qtjzytQg;
    }

    public void setQtjzytQg(String qtjzytQg) {
        this.qtjzytQg = qtjzytQg;
    }

    public String getQtsubFwyt() {
        return qtsubFwyt;
    }

    public void setQtsubFwyt(String qtsubFwyt) {
        this.qtsubFwyt = qtsubFwyt;
    }

    public String getQtwxcd() {
        return qtwxcd;
    }

    public void setQtwxcd(String qtwxcd) {
        this.qtwxcd = qtwxcd;
    }

    public String getRk() {
        return rk;
    }

    public void setRk(String rk) {
        this.rk = rk;
    }

    public String getSfbhxjz() {
        return sfbhxjz;
    }

    public void setSfbhxjz(String sfbhxjz) {
        this.sfbhxjz = sfbhxjz;
    }

    public String getSfjgaqjd() {
        return sfjgaqjd;
    }

    public void setSfjgaqjd(String sfjgaqjd) {
        this.sfjgaqjd = sfjgaqjd;
    }

    public String getSfkzQg() {
        return sfkzQg;
    }

    public void setSfkzQg(String sfkzQg) {
        this.sfkzQg = sfkzQg;
    }

    public String getSfqdsgxk() {
        return sfqdsgxk;
    }

    public void setSfqdsgxk(String sfqdsgxk) {
        this.sfqdsgxk = sfqdsgxk;
    }

    public String getSfyjyhd() {
        return sfyjyhd;
    }

    public void setSfyjyhd(String sfyjyhd) {
        this.sfyjyhd = sfyjyhd;
    }

    public String getSfzxgkj() {
        return sfzxgkj;
    }

    public void setSfzxgkj(String sfzxgkj) {
        this.sfzxgkj = sfzxgkj;
    }

    public String getSfzysjjz() {
        return sfzysjjz;
    }

    public void setSfzysjjz(String sfzysjjz) {
        this.sfzysjjz = sfzysjjz;
    }

    public String getSubFwyt() {
        return subFwyt;
    }

    public void setSubFwyt(String subFwyt) {
        this.subFwyt = subFwyt;
    }

    public String getSubJglx() {
        return subJglx;
    }

    public void setSubJglx(String subJglx) {
        this.subJglx = subJglx;
    }

    public String getSubQtjglx() {
        return subQtjglx;
    }

    public void setSubQtjglx(String subQtjglx) {
        this.subQtjglx = subQtjglx;
    }

    public String getTmjgQg() {
        return tmjgQg;
    }

    public void setTmjgQg(String tmjgQg) {
        this.tmjgQg = tmjgQg;
    }

    public String getWxcd() {
        return wxcd;
    }

    public void setWxcd(String wxcd) {
        this.wxcd = wxcd;
    }

    public String getXbcdcqtyy() {
        return xbcdcqtyy;
    }

    public void setXbcdcqtyy(String xbcdcqtyy) {
        this.xbcdcqtyy = xbcdcqtyy;
    }

    public String getXbcdcyy() {
        return xbcdcyy;
    }

    public void setXbcdcyy(String xbcdcyy) {
        this.xbcdcyy = xbcdcyy;
    }

    public String getYlssQg() {
        return ylssQg;
    }

    public void setYlssQg(String ylssQg) {
        this.ylssQg = ylssQg;
    }

    /**
     * Object.clone makes a shallow copy. Strings and numbers end up with equal values, but
     * assistReal, fzyfList and every photo list are the same objects in both copies, so editing a
     * nested record changes both. Because the class implements Cloneable, super.clone does not
     * throw here, yet callers must still handle the declared exception.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
