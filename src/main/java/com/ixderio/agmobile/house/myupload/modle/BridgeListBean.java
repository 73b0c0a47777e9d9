/*
 * Holds one record as a mutable Serializable object: private fields, each with a plain getter and
 * setter that store or return the value with no checks, copying or conversion. The class carries a
 * Jackson 1 annotation, so a Jackson mapper can fill it by matching JSON keys to setter names and
 * write it out through the getters. No method calls another, and calls may come in any order.
 * Until something is set, reference fields read as null, int and long fields as 0, and double
 * fields as 0.0.
 */
package com.ixderio.agmobile.house.myupload.modle;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Unknown JSON keys are skipped rather than failing the read. A key whose spelling matches no
 * setter is dropped silently: its field keeps its default, and no error shows the mismatch. When
 * renaming a field or accessor, keep the setter name in step with the incoming key.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BridgeListBean implements Serializable{

    /**
     * For primitive fields such as this one, a missing key leaves the default 0 in place. A caller
     * therefore cannot tell "not sent" apart from an explicit 0. Use a wrapper type if that
     * difference matters.
     */
    private int shzt;
    private String gnlx;
    /**
     * Fields typed Object accept any JSON shape. Under Jackson's untyped binding, an object
     * becomes a Map, an array a List, a number an Integer, Long or Double, text a String, and JSON
     * null becomes null. Check with instanceof before casting. A wrong cast fails only at the
     * caller, not during binding.
     */
    private Object brType;
    private String fsfhdj;
    private String gldw;
    private Object xzqy;
    private String cztsfkqf;
    private String qlbh;
    private String xbqtjcxs;
    private Object szdlbh;
    private String sjmc;
    private String sjhz;
    private String szlm;
    private String sjdw;
    /**
     * For Java serialization of the whole bean, every Object field must hold a Serializable value
     * at write time. The Map, List, String and number values that Jackson produces qualify, but
     * any other object passed to the setter ends the write with NotSerializableException.
     */
    private Object yCoor;
    private String orgName;
    private String userDescribe;
    private Object town;
    private String cztnjxhjzy;
    private String cztsfhp;
    private Object zzj;
    private String xzqdm;
    private Object jsdw;
    private String fsdazl;
    private String cztsfcs;
    private String sbzlcl;
    private String qldxkzzb;
    private String fsdqlx;
    private String cztsfcx;
    private String kymc;
    /**
     * Unlike the int fields, this long holds whole numbers outside the int range. A missing key
     * leaves it at 0L.
     */
    private long dcsj;
    private Object jglx;
    private String qlmc;
    private String fsjgwxjl;
    private String city;
    private String bh;
    private String zxjj;
    private String xbqdjcxs;
    private Object zgdg;
    private String fscyqk;
    /**
     * Doubles take JSON integers as well as decimals, so 12 binds as 12.0. A missing key leaves
     * 0.0, the same as an explicit zero.
     */
    private double qlmj;
    private String sjsynx;
    private String cztqqbldz;
    private String dcr;
    private Object sgdw;
    private int usfl;
    private String szdldj;
    private String zgswnd;
    private Object yhdw;
    private Object xCoor;
    private Object kh;
    private String brName;
    private String fsjszkdj;
    private String dcrId;
    private String xzbz;
    private String address;
    private String qllb;
    private Object jldw;
    private String fsssflx;
    private String xbqdxs;
    private String zgsw;
    private String xbqtcl;
    /**
     * This flag is an int, while isSubmit and canSubmit further down are Strings. Compare each one
     * with its own type: a numeric test here, a string test there.
     */
    private int isAdd;
    private Object yhdj;
    private String cztsfzj;
    private String fsqljcjl;
    private String xbqdcl;
    private String yhlb;
    private String taskId;
    /**
     * Defaults to 0 when the key is absent, so a 0 here does not show that a value was supplied.
     */
    private int objectid;
    private double sbzdkj;
    private String fszzlx;
    private String fsqtss;
    private String fsfhlx;
    private double qdzgdg;
    private String sbjgxs;
    private String province;
    private String kzld;
    private String xbqtxs;
    private String fspdrq;
    private double qlzc;
    private double qlzk;
    /**
     * Plain int holder. The setter accepts any value, including negatives; the range rests with
     * whoever sets it.
     */
    private int status;
    private int sbks;
    private String fskzss;
    private String cztsfqfhss;
    private String filePath;
    private String photo;
    private String jcny;
    /**
     * Being a String, this reads as null when the key is missing. Calling equals on the constant,
     * not on the field, avoids a NullPointerException.
     */
    private String isSubmit;//是否提交
    /**
     * Primitive int, so it reads as 0 when the key is missing.
     */
    private int dataLevel;//数据等级

    public int getShzt() {
        return shzt;
    }

    public void setShzt(int shzt) {
        this.shzt = shzt;
    }

    public String getGnlx() {
        return gnlx;
    }

    public void setGnlx(String gnlx) {
        this.gnlx = gnlx;
    }

    public Object getBrType() {
        return brType;
    }

    public void setBrType(Object brType) {
        this.brType = brType;
    }

    public String getFsfhdj() {
        return fsfhdj;
    }

    public void setFsfhdj(String fsfhdj) {
        this.fsfhdj = fsfhdj;
    }

    public String getGldw() {
        return gldw;
    }

    public void setGldw(String gldw) {
        this.gldw = gldw;
    }

    public Object getXzqy() {
        return xzqy;
    }

    public void setXzqy(Object xzqy) {
        this.xzqy = xzqy;
    }

    public String getCztsfkqf() {
        return cztsfkqf;
    }

    public void setCztsfkqf(String cztsfkqf) {
        this.cztsfkqf = cztsfkqf;
    }

    public String getQlbh() {
        return qlbh;
    }

    public void setQlbh(String qlbh) {
        this.qlbh = qlbh;
    }

    public String getXbqtjcxs() {
        return xbqtjcxs;
    }

    public void setXbqtjcxs(String xbqtjcxs) {
        this.xbqtjcxs = xbqtjcxs;
    }

    public Object getSzdlbh() {
        return szdlbh;
    }

    public void setSzdlbh(Object szdlbh) {
        this.szdlbh = szdlbh;
    }

    public String getSjmc() {
        return sjmc;
    }

    public void setSjmc(String sjmc) {
        this.sjmc = sjmc;
    }

    public String getSjhz() {
        return sjhz;
    }

    public void setSjhz(String sjhz) {
        this.sjhz = sjhz;
    }

    public String getSzlm() {
        return szlm;
    }

    public void setSzlm(String szlm) {
        this.szlm = szlm;
    }

    public String getSjdw() {
        return sjdw;
    }

    public void setSjdw(String sjdw) {
        this.sjdw = sjdw;
    }

    /**
     * Jackson 1 derives the property name by stripping "get" and lower-casing only leading
     * capitals. "getyCoor" therefore maps to key "yCoor". Renaming it to getYCoor would give
     * "ycoor", which no longer matches the key.
     */
    public Object getyCoor() {
        return yCoor;
    }

    /**
     * The setter must keep the same lowercase "y" as the getter so both resolve to the single
     * property "yCoor". Otherwise reading and writing would use two different keys.
     */
    public void setyCoor(Object yCoor) {
        this.yCoor = yCoor;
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

    public Object getTown() {
        return town;
    }

    public void setTown(Object town) {
        this.town = town;
    }

    public String getCztnjxhjzy() {
        return cztnjxhjzy;
    }

    public void setCztnjxhjzy(String cztnjxhjzy) {
        this.cztnjxhjzy = cztnjxhjzy;
    }

    public String getCztsfhp() {
        return cztsfhp;
    }

    public void setCztsfhp(String cztsfhp) {
        this.cztsfhp = cztsfhp;
    }

    public Object getZzj() {
        return zzj;
    }

    public void setZzj(Object zzj) {
        this.zzj = zzj;
    }

    public String getXzqdm() {
        return xzqdm;
    }

    public void setXzqdm(String xzqdm) {
        this.xzqdm = xzqdm;
    }

    public Object getJsdw() {
        return jsdw;
    }

    public void setJsdw(Object jsdw) {
        this.jsdw = jsdw;
    }

    public String getFsdazl() {
        return fsdazl;
    }

    public void setFsdazl(String fsdazl) {
        this.fsdazl = fsdazl;
    }

    public String getCztsfcs() {
        return cztsfcs;
    }

    public void setCztsfcs(String cztsfcs) {
        this.cztsfcs = cztsfcs;
    }

    public String getSbzlcl() {
        return sbzlcl;
    }

    public void setSbzlcl(String sbzlcl) {
        this.sbzlcl = sbzlcl;
    }

    public String getQldxkzzb() {
        return qldxkzzb;
    }

    public void setQldxkzzb(String qldxkzzb) {
        this.qldxkzzb = qldxkzzb;
    }

    public String getFsdqlx() {
        return fsdqlx;
    }

    public void setFsdqlx(String fsdqlx) {
        this.fsdqlx = fsdqlx;
    }

    public String getCztsfcx() {
        return cztsfcx;
    }

    public void setCztsfcx(String cztsfcx) {
        this.cztsfcx = cztsfcx;
    }

    public String getKymc() {
        return kymc;
    }

    public void setKymc(String kymc) {
        this.kymc = kymc;
    }

    public long getDcsj() {
        return dcsj;
    }

    public void setDcsj(long dcsj) {
        this.dcsj = dcsj;
    }

    public Object getJglx() {
        return jglx;
    }

    public void setJglx(Object jglx) {
        this.jglx = jglx;
    }

    public String getQlmc() {
        return qlmc;
    }

    public void setQlmc(String qlmc) {
        this.qlmc = qlmc;
    }

    public String getFsjgwxjl() {
        return fsjgwxjl;
    }

    public void setFsjgwxjl(String fsjgwxjl) {
        this.fsjgwxjl = fsjgwxjl;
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

    public String getZxjj() {
        return zxjj;
    }

    public void setZxjj(String zxjj) {
        this.zxjj = zxjj;
    }

    public String getXbqdjcxs() {
        return xbqdjcxs;
    }

    public void setXbqdjcxs(String xbqdjcxs) {
        this.xbqdjcxs = xbqdjcxs;
    }

    public Object getZgdg() {
        return zgdg;
    }

    public void setZgdg(Object zgdg) {
        this.zgdg = zgdg;
    }

    public String getFscyqk() {
        return fscyqk;
    }

    public void setFscyqk(String fscyqk) {
        this.fscyqk = fscyqk;
    }

    public double getQlmj() {
        return qlmj;
    }

    public void setQlmj(double qlmj) {
        this.qlmj = qlmj;
    }

    public String getSjsynx() {
        return sjsynx;
    }

    public void setSjsynx(String sjsynx) {
        this.sjsynx = sjsynx;
    }

    public String getCztqqbldz() {
        return cztqqbldz;
    }

    public void setCztqqbldz(String cztqqbldz) {
        this.cztqqbldz = cztqqbldz;
    }

    public String getDcr() {
        return dcr;
    }

    public void setDcr(String dcr) {
        this.dcr = dcr;
    }

    public Object getSgdw() {
        return sgdw;
    }

    public void setSgdw(Object sgdw) {
        this.sgdw = sgdw;
    }

    public int getUsfl() {
        return usfl;
    }

    public void setUsfl(int usfl) {
        this.usfl = usfl;
    }

    public String getSzdldj() {
        return szdldj;
    }

    public void setSzdldj(String szdldj) {
        this.szdldj = szdldj;
    }

    public String getZgswnd() {
        return zgswnd;
    }

    public void setZgswnd(String zgswnd) {
        this.zgswnd = zgswnd;
    }

    public Object getYhdw() {
        return yhdw;
    }

    public void setYhdw(Object yhdw) {
        this.yhdw = yhdw;
    }

    /**
     * The same naming rule as getyCoor applies here: "getxCoor" yields key "xCoor". Changing it to
     * getXCoor would bind "xcoor" instead.
     */
    public Object getxCoor() {
        return xCoor;
    }

    /**
     * Keep this in step with getxCoor so the value goes out under the same key it came in on.
     */
    public void setxCoor(Object xCoor) {
        this.xCoor = xCoor;
    }

    public Object getKh() {
        return kh;
    }

    public void setKh(Object kh) {
        this.kh = kh;
    }

    public String getBrName() {
        return brName;
    }

    public void setBrName(String brName) {
        this.brName = brName;
    }

    public String getFsjszkdj() {
        return fsjszkdj;
    }

    public void setFsjszkdj(String fsjszkdj) {
        this.fsjszkdj = fsjszkdj;
    }

    public String getDcrId() {
        return dcrId;
    }

    public void setDcrId(String dcrId) {
        this.dcrId = dcrId;
    }

    public String getXzbz() {
        return xzbz;
    }

    public void setXzbz(String xzbz) {
        this.xzbz = xzbz;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getQllb() {
        return qllb;
    }

    public void setQllb(String qllb) {
        this.qllb = qllb;
    }

    public Object getJldw() {
        return jldw;
    }

    public void setJldw(Object jldw) {
        this.jldw = jldw;
    }

    public String getFsssflx() {
        return fsssflx;
    }

    public void setFsssflx(String fsssflx) {
        this.fsssflx = fsssflx;
    }

    public String getXbqdxs() {
        return xbqdxs;
    }

    public void setXbqdxs(String xbqdxs) {
        this.xbqdxs = xbqdxs;
    }

    public String getZgsw() {
        return zgsw;
    }

    public void setZgsw(String zgsw) {
        this.zgsw = zgsw;
    }

    public String getXbqtcl() {
        return xbqtcl;
    }

    public void setXbqtcl(String xbqtcl) {
        this.xbqtcl = xbqtcl;
    }

    public int getIsAdd() {
        return isAdd;
    }

    public void setIsAdd(int isAdd) {
        this.isAdd = isAdd;
    }

    public Object getYhdj() {
        return yhdj;
    }

    public void setYhdj(Object yhdj) {
        this.yhdj = yhdj;
    }

    public String getCztsfzj() {
        return cztsfzj;
    }

    public void setCztsfzj(String cztsfzj) {
        this.cztsfzj = cztsfzj;
    }

    public String getFsqljcjl() {
        return fsqljcjl;
    }

    public void setFsqljcjl(String fsqljcjl) {
        this.fsqljcjl = fsqljcjl;
    }

    public String getXbqdcl() {
        return xbqdcl;
    }

    public void setXbqdcl(String xbqdcl) {
        this.xbqdcl = xbqdcl;
    }

    public String getYhlb() {
        return yhlb;
    }

    public void setYhlb(String yhlb) {
        this.yhlb = yhlb;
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

    public double getSbzdkj() {
        return sbzdkj;
    }

    public void setSbzdkj(double sbzdkj) {
        this.sbzdkj = sbzdkj;
    }

    public String getFszzlx() {
        return fszzlx;
    }

    public void setFszzlx(String fszzlx) {
        this.fszzlx = fszzlx;
    }

    public String getFsqtss() {
        return fsqtss;
    }

    public void setFsqtss(String fsqtss) {
        this.fsqtss = fsqtss;
    }

    public String getFsfhlx() {
        return fsfhlx;
    }

    public void setFsfhlx(String fsfhlx) {
        this.fsfhlx = fsfhlx;
    }

    public double getQdzgdg() {
        return qdzgdg;
    }

    public void setQdzgdg(double qdzgdg) {
        this.qdzgdg = qdzgdg;
    }

    public String getSbjgxs() {
        return sbjgxs;
    }

    public void setSbjgxs(String sbjgxs) {
        this.sbjgxs = sbjgxs;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getKzld() {
        return kzld;
    }

    public void setKzld(String kzld) {
        this.kzld = kzld;
    }

    public String getXbqtxs() {
        return xbqtxs;
    }

    public void setXbqtxs(String xbqtxs) {
        this.xbqtxs = xbqtxs;
    }

    public String getFspdrq() {
        return fspdrq;
    }

    public void setFspdrq(String fspdrq) {
        this.fspdrq = fspdrq;
    }

    public double getQlzc() {
        return qlzc;
    }

    public void setQlzc(double qlzc) {
        this.qlzc = qlzc;
    }

    public double getQlzk() {
        return qlzk;
    }

    public void setQlzk(double qlzk) {
        this.qlzk = qlzk;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSbks() {
        return sbks;
    }

    public void setSbks(int sbks) {
        this.sbks = sbks;
    }

    public String getFskzss() {
        return fskzss;
    }

    public void setFskzss(String fskzss) {
        this.fskzss = fskzss;
    }

    public String getCztsfqfhss() {
        return cztsfqfhss;
    }

    public void setCztsfqfhss(String cztsfqfhss) {
        this.cztsfqfhss = cztsfqfhss;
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

    public String getJcny() {
        return jcny;
    }

    public void setJcny(String jcny) {
        this.jcny = jcny;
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
     * The field sits after the other accessors, but its place in the class has no effect. Jackson
     * binds by accessor name, and Java serialization orders fields by name, not by where they are
     * declared.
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
     * Test with "1".equals(getCanSubmit()). That returns false for null, "0", "" or " 1", because
     * only the exact string "1" matches.
     */
    public String getCanSubmit() {
        return canSubmit;
    }

    /**
     * Stores whatever string it is given without trimming or checking. A value such as "true" or
     * 1-as-text with spaces will not pass the "1" test.
     */
    public void setCanSubmit(String canSubmit) {
        this.canSubmit = canSubmit;
    }
}
