/*
 * Holds one record as a mutable Serializable object whose private fields each have a plain getter
 * and setter with no validation or conversion. Values go in through the setters, or through any
 * reflective binder that maps keys to setter names, and come back unchanged through the getters.
 * No member depends on another, so calls may come in any order. Reference fields start as null and
 * primitive fields as 0 or 0.0.
 */
package com.ixderio.agmobile.house.myupload.modle;

import java.io.Serializable;

/**
 * Unlike BridgeListBean, this class has no ignoreUnknown annotation. How unknown keys are treated
 * therefore depends on the mapper that reads it. A Jackson mapper left at its defaults rejects the
 * whole read when it meets a key with no matching setter.
 */
public class HouseListBean implements Serializable {

    private int shzt;
    /**
     * A counter kept as a primitive int. It reads as 0 both when the key is missing and when 0 is
     * sent.
     */
    private int fzyfCount;
    private String dcr;
    private String address;
    private String orgName;
    private String userDescribe;
    private String city;
    private String bh;
    /**
     * An int field, so a JSON value that is a string or a decimal needs coercion. A missing key
     * leaves 0.
     */
    private int houseType;
    private String fwbh;
    private String filePath;
    private String photo;
    private String dcrId;
    private int isAdd;
    private String xzqdm;
    private int usfl;
    /**
     * A long that holds whole numbers too large for int. It defaults to 0L.
     */
    private long dcsj;
    private String province;
    private String fwlb;
    private String bz;
    /**
     * An Object field, so it may hold a Map, List, String, number or null after binding. Callers
     * must check the type before casting. For Java serialization of the bean, the value stored
     * must itself be Serializable.
     */
    private Object cbjl;
    private String taskId;
    private int objectid;
    /**
     * A double, so integer input such as 80 is stored as 80.0. A missing key leaves 0.0.
     */
    private double fwmj;
    private int status;
    private String cqdw;
    private Object mqsfld;
    private Object mqsflb;
    private String qtjglx;
    private String czfwjglx;
    private Object sfszcg;
    /**
     * A primitive int. No range is enforced, so negative values are stored as given.
     */
    private int dscs;
    private Object jzsfld;
    private String gzsj;
    private String mc;
    private Object jzsflb;
    /**
     * Stored as int, while several neighbouring fields are Object. A JSON value of any other shape
     * will not bind here as it would there.
     */
    private int ywwygl;
    private Object fwyt;
    private Object gd;
    private Object ywlfbxqx;
    private String buildTime;
    private String jgsj;
    private String qtfwyt;
    /**
     * Untyped like the other Object fields, so the caller decides whether it is a List, a Map or
     * something else. Check with instanceof before using it.
     */
    private Object households;
    private String jzmc;
    private Object sfkzjg;
    private Object rk;
    /**
     * A String flag that is null when unset. Comparing with the constant first avoids a
     * NullPointerException.
     */
    private String isSubmit;
    /**
     * A primitive int that defaults to 0 when the key is absent.
     */
    private int dataLevel;

    public int getFzyfCount() {
        return fzyfCount;
    }

    public void setFzyfCount(int fzyfCount) {
        this.fzyfCount = fzyfCount;
    }

    public int getShzt() {
        return shzt;
    }

    public void setShzt(int shzt) {
        this.shzt = shzt;
    }

    public String getDcr() {
        return dcr;
    }

    public void setDcr(String dcr) {
        this.dcr = dcr;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getUserDescribe() {
        return userDescribe;
    }

    public void setUserDescribe(String userDescribe) {
        this.userDescribe = userDescribe;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getBh() {
        return bh;
    }

    public void setBh(String bh) {
        this.bh = bh;
    }

    public int getHouseType() {
        return houseType;
    }

    public void setHouseType(int houseType) {
        this.houseType = houseType;
    }

    public String getFwbh() {
        return fwbh;
    }

    public void setFwbh(String fwbh) {
        this.fwbh = fwbh;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getDcrId() {
        return dcrId;
    }

    public void setDcrId(String dcrId) {
        this.dcrId = dcrId;
    }

    public int getIsAdd() {
        return isAdd;
    }

    public void setIsAdd(int isAdd) {
        this.isAdd = isAdd;
    }

    public String getXzqdm() {
        return xzqdm;
    }

    public void setXzqdm(String xzqdm) {
        this.xzqdm = xzqdm;
    }

    public int getUsfl() {
        return usfl;
    }

    public void setUsfl(int usfl) {
        this.usfl = usfl;
    }

    public long getDcsj() {
        return dcsj;
    }

    public void setDcsj(long dcsj) {
        this.dcsj = dcsj;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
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

    public Object getCbjl() {
        return cbjl;
    }

    public void setCbjl(Object cbjl) {
        this.cbjl = cbjl;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getObjectid() {
        return objectid;
    }

    public void setObjectid(int objectid) {
        this.objectid = objectid;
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

    public String getCqdw() {
        return cqdw;
    }

    public void setCqdw(String cqdw) {
        this.cqdw = cqdw;
    }

    public Object getMqsfld() {
        return mqsfld;
    }

    public void setMqsfld(Object mqsfld) {
        this.mqsfld = mqsfld;
    }

    public Object getMqsflb() {
        return mqsflb;
    }

    public void setMqsflb(Object mqsflb) {
        this.mqsflb = mqsflb;
    }

    public String getQtjglx() {
        return qtjglx;
    }

    public void setQtjglx(String qtjglx) {
        this.qtjglx = qtjglx;
    }

    public String getCzfwjglx() {
        return czfwjglx;
    }

    public void setCzfwjglx(String czfwjglx) {
        this.czfwjglx = czfwjglx;
    }

    public Object getSfszcg() {
        return sfszcg;
    }

    public void setSfszcg(Object sfszcg) {
        this.sfszcg = sfszcg;
    }

    public int getDscs() {
        return dscs;
    }

    public void setDscs(int dscs) {
        this.dscs = dscs;
    }

    public Object getJzsfld() {
        return jzsfld;
    }

    public void setJzsfld(Object jzsfld) {
        this.jzsfld = jzsfld;
    }

    public String getGzsj() {
        return gzsj;
    }

    public void setGzsj(String gzsj) {
        this.gzsj = gzsj;
    }

    public String getMc() {
        return mc;
    }

    public void setMc(String mc) {
        this.mc = mc;
    }

    public Object getJzsflb() {
        return jzsflb;
    }

    public void setJzsflb(Object jzsflb) {
        this.jzsflb = jzsflb;
    }

    public int getYwwygl() {
        return ywwygl;
    }

    public void setYwwygl(int ywwygl) {
        this.ywwygl = ywwygl;
    }

    public Object getFwyt() {
        return fwyt;
    }

    public void setFwyt(Object fwyt) {
        this.fwyt = fwyt;
    }

    public Object getGd() {
        return gd;
    }

    public void setGd(Object gd) {
        this.gd = gd;
    }

    public Object getYwlfbxqx() {
        return ywlfbxqx;
    }

    public void setYwlfbxqx(Object ywlfbxqx) {
        this.ywlfbxqx = ywlfbxqx;
    }

    public String getBuildTime() {
        return buildTime;
    }

    public void setBuildTime(String buildTime) {
        this.buildTime = buildTime;
    }

    public String getJgsj() {
        return jgsj;
    }

    public void setJgsj(String jgsj) {
        this.jgsj = jgsj;
    }

    public String getQtfwyt() {
        return qtfwyt;
    }

    public void setQtfwyt(String qtfwyt) {
        this.qtfwyt = qtfwyt;
    }

    public Object getHouseholds() {
        return households;
    }

    public void setHouseholds(Object households) {
        this.households = households;
    }

    public String getJzmc() {
        return jzmc;
    }

    public void setJzmc(String jzmc) {
        this.jzmc = jzmc;
    }

    public Object getSfkzjg() {
        return sfkzjg;
    }

    public void setSfkzjg(Object sfkzjg) {
        this.sfkzjg = sfkzjg;
    }

    public Object getRk() {
        return rk;
    }

    public void setRk(Object rk) {
        this.rk = rk;
    }

    public String getIsSubmit() {
        return isSubmit;
    }

    public void setIsSubmit(String isSubmit) {
        this.isSubmit = isSubmit;
    }

    public int getDataLevel() {
        return dataLevel;
    }

    public void setDataLevel(int dataLevel) {
        this.dataLevel = dataLevel;
    }

    /** 回头看类型 */
    private String htklx;

    /**
     * The field is declared after the other accessors, but binding goes by the get/set names, so
     * its position does not change the key "htklx".
     */
    public String getHtklx() {
        return htklx;
    }

    public void setHtklx(String htklx) {
        this.htklx = htklx;
    }

    /** "1" 可提交 */
    private String canSubmit;

    /**
     * Only the exact string "1" counts. Use "1".equals(getCanSubmit()) so that null and other text
     * both read as false.
     */
    public String getCanSubmit() {
        return canSubmit;
    }

    /**
     * Accepts any string without trimming, so " 1" or "01" will not pass the "1" test.
     */
    public void setCanSubmit(String canSubmit) {
        this.canSubmit = canSubmit;
    }
}
