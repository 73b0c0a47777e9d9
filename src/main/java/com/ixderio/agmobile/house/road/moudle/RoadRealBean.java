/*
 * Holds one road record as private fields, each reached through a plain getter and setter pair, so
 * Jackson can fill it from JSON and write it back by property name, and the whole object can also
 * travel through Java serialization. No accessor computes, validates or converts anything; each
 * one reads or writes exactly one field. Field types mix String, Integer, Number, one Double, one
 * Long and two primitive ints, and that choice alone decides which JSON values a property accepts
 * and what a reader gets back.
 */
package com.ixderio.agmobile.house.road.moudle;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * With ignoreUnknown set, Jackson skips any JSON key that matches no setter here instead of
 * failing the whole read, so a payload carrying extra keys still parses; the flip side is that a
 * misspelled or renamed setter makes its key vanish silently rather than raise an error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RoadRealBean implements Serializable{
    /**
     * Fields are declared in several places across the class, not only in this block, and Java
     * lets an accessor use a field declared further down; when adding or renaming a property,
     * search the whole class for its field.
     */
    private String usfl;
    private String hqfs;
    /**
     * Pairs such as gdqqk and gdqqksl, gbpqk and gbpqksl, or gljqk and gljqksl are independent
     * Integer fields; nothing in the bean ties one to the other, so keeping them consistent is
     * left to whoever sets them.
     */
    private Integer gdqqk;
    private Integer gdqqksl;
    /**
     * The only Double field: Jackson turns a JSON integer such as 3 into 3.0 here, whereas the
     * Number fields keep whatever subtype the token produced.
     */
    private Double dczc;
    private String province;
    private String city;
    private String xzqdm;
    private String town;
    private Integer gbpqk;
    private Integer gbpqksl;
    private String jhrdh;
    /**
     * A primitive int, so a JSON document without this key leaves it at 0, and a reader cannot
     * tell a missing value from an explicit 0; the Integer fields stay null in that case instead.
     */
    private int dataLevel;

    /**
     * Writes bz, whose field is declared near the end of the class; Jackson takes the property
     * name from the accessor name, so renaming setBz or getBz changes the JSON key that maps to
     * bz.
     */
    public void setBz(String bz) {
        this.bz = bz;
    }

    public String getBz() {
        return bz;
    }

    public String getUsfl() {
        return usfl;
    }

    public String getHqfs() {
        return hqfs;
    }

    public void setHqfs(String hqfs) {
        this.hqfs = hqfs;
    }

    public void setUsfl(String usfl) {
        this.usfl = usfl;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Jackson and Java serialization both match fields by name, so where a field such as phone
     * sits among the accessors changes nothing about how it is read or written.
     */
    private String phone;
    public Double getDczc() {
        return dczc;
    }

    public void setDczc(Double dczc) {
        this.dczc = dczc;
    }
    /**
     * Holds whatever list the setter receives, with no copy, so a caller that later edits its list
     * also changes what getFileList returns; for Java serialization of this bean to succeed, the
     * runtime list and every RoadPhoto in it must themselves be Serializable.
     */
    private List<RoadPhoto> fileList;
    private Integer yxsd;
    private String xcdcqk;
    private String bxdcyy;
    private String bhfzdlbs;

    /**
     * Jackson fills this from a JSON array, building each element as a RoadPhoto; a JSON null
     * reaches here as null, so readers of getFileList should expect null as well as an empty list.
     */
    public void setFileList(List<RoadPhoto> fileList) {
        this.fileList = fileList;
    }
    public List<RoadPhoto> getFileList() {
        return fileList;
    }

    public Integer getYxsd() {
        return yxsd;
    }

    public String getXcdcqk() {

        return xcdcqk;
    }

    public void setXcdcqk(String xcdcqk) {
        this.xcdcqk = xcdcqk;
    }

    public String getBxdcyy() {
        return bxdcyy;
    }

    public void setBxdcyy(String bxdcyy) {
        this.bxdcyy = bxdcyy;
    }

    public void setYxsd(Integer yxsd) {
        this.yxsd = yxsd;
    }

    public Integer getYxsdsl() {
        return yxsdsl;
    }

    public String getBhfzdlbs() {
        return bhfzdlbs;
    }

    public void setBhfzdlbs(String bhfzdlbs) {
        this.bhfzdlbs = bhfzdlbs;
    }

    public void setYxsdsl(Integer yxsdsl) {
        this.yxsdsl = yxsdsl;
    }

    /**
     * Returns a Number whose concrete class comes from the JSON token Jackson read, for example 12
     * and 12.5 give different subtypes, so callers should convert with intValue() or doubleValue()
     * instead of casting to one class; every other Number accessor behaves the same way.
     */
    public Number getYxsdcd() {
        return yxsdcd;
    }

    public void setYxsdcd(Number yxsdcd) {
        this.yxsdcd = yxsdcd;
    }

    public String getGldw() {
        return gldw;
    }

    public void setGldw(String gldw) {
        this.gldw = gldw;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public Integer getYxql() {
        return yxql;
    }

    public void setYxql(Integer yxql) {
        this.yxql = yxql;
    }

    public Integer getYxqlsl() {
        return yxqlsl;
    }

    public void setYxqlsl(Integer yxqlsl) {
        this.yxqlsl = yxqlsl;
    }

    public Number getYxqlcd() {
        return yxqlcd;
    }

    public void setYxqlcd(Number yxqlcd) {
        this.yxqlcd = yxqlcd;
    }

    public Integer getZzjdcdkd() {
        return zzjdcdkd;
    }

    public void setZzjdcdkd(Integer zzjdcdkd) {
        this.zzjdcdkd = zzjdcdkd;
    }

    public Number getQtzzjdcdkd() {
        return qtzzjdcdkd;
    }

    public void setQtzzjdcdkd(Number qtzzjdcdkd) {
        this.qtzzjdcdkd = qtzzjdcdkd;
    }

    public Number getZzrxdkd() {
        return zzrxdkd;
    }

    public void setZzrxdkd(Number zzrxdkd) {
        this.zzrxdkd = zzrxdkd;
    }

    public Number getDcsj() {
        return dcsj;
    }

    public void setDcsj(Number dcsj) {
        this.dcsj = dcsj;
    }

    public Integer getGdqqk() {
        return gdqqk;
    }

    public void setGdqqk(Integer gdqqk) {
        this.gdqqk = gdqqk;
    }

    public Integer getGdqqksl() {
        return gdqqksl;
    }

    public void setGdqqksl(Integer gdqqksl) {
        this.gdqqksl = gdqqksl;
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

    public Integer getGbpqk() {
        return gbpqk;
    }

    public void setGbpqk(Integer gbpqk) {
        this.gbpqk = gbpqk;
    }

    public Integer getGbpqksl() {
        return gbpqksl;
    }

    public void setGbpqksl(Integer gbpqksl) {
        this.gbpqksl = gbpqksl;
    }
    private String qdmc;
    /**
     * qtzzjdcdkd is a Number while zzjdcdkd is an Integer, so of the two only qtzzjdcdkd keeps a
     * fractional JSON value such as 2.5 intact.
     */
    private Number qtzzjdcdkd;
    public String getQdmc() {
        return qdmc;
    }

    public void setQdmc(String qdmc) {
        this.qdmc = qdmc;
    }

    public String getQdzb() {
        return qdzb;
    }

    public void setQdzb(String qdzb) {
        this.qdzb = qdzb;
    }

    public String getZdmc() {
        return zdmc;
    }

    public void setZdmc(String zdmc) {
        this.zdmc = zdmc;
    }

    public String getZdzb() {
        return zdzb;
    }

    public void setZdzb(String zdzb) {
        this.zdzb = zdzb;
    }

    public String getQydzgz() {
        return qydzgz;
    }

    public void setQydzgz(String qydzgz) {
        this.qydzgz = qydzgz;
    }

    public Number getDlzc() {
        return dlzc;
    }

    public void setDlzc(Number dlzc) {
        this.dlzc = dlzc;
    }

    public String getSjdw() {
        return sjdw;
    }

    public void setSjdw(String sjdw) {
        this.sjdw = sjdw;
    }

    public Number getEsflyc() {
        return esflyc;
    }

    public void setEsflyc(Number esflyc) {
        this.esflyc = esflyc;
    }

    public Number getEsflzc() {
        return esflzc;
    }

    public void setEsflzc(Number esflzc) {
        this.esflzc = esflzc;
    }

    public Number getYsfllmkd() {
        return ysfllmkd;
    }

    public void setYsfllmkd(Number ysfllmkd) {
        this.ysfllmkd = ysfllmkd;
    }

    public Integer getGljqk() {
        return gljqk;
    }

    public void setGljqk(Integer gljqk) {
        this.gljqk = gljqk;
    }

    public Integer getGljqksl() {
        return gljqksl;
    }

    public void setGljqksl(Integer gljqksl) {
        this.gljqksl = gljqksl;
    }

    public Integer getDldj() {
        return dldj;
    }

    public void setDldj(Integer dldj) {
        this.dldj = dldj;
    }

    public String getQtdldj() {
        return qtdldj;
    }

    public void setQtdldj(String qtdldj) {
        this.qtdldj = qtdldj;
    }

    public String getDcr() {
        return dcr;
    }

    public void setDcr(String dcr) {
        this.dcr = dcr;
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

    public Number getMaxHxkd() {
        return maxHxkd;
    }

    public void setMaxHxkd(Number maxHxkd) {
        this.maxHxkd = maxHxkd;
    }

    public Number getMinHxkd() {
        return minHxkd;
    }

    public void setMinHxkd(Number minHxkd) {
        this.minHxkd = minHxkd;
    }

    public String getZjycdzxsj() {
        return zjycdzxsj;
    }

    public void setZjycdzxsj(String zjycdzxsj) {
        this.zjycdzxsj = zjycdzxsj;
    }

    public Integer getZjycdzx() {
        return zjycdzx;
    }

    public void setZjycdzx(Integer zjycdzx) {
        this.zjycdzx = zjycdzx;
    }

    public String getJsdw() {
        return jsdw;
    }

    public void setJsdw(String jsdw) {
        this.jsdw = jsdw;
    }

    public String getDlmc() {
        return dlmc;
    }

    public void setDlmc(String dlmc) {
        this.dlmc = dlmc;
    }

    public Integer getYxhd() {
        return yxhd;
    }

    public void setYxhd(Integer yxhd) {
        this.yxhd = yxhd;
    }

    public Integer getYxhdsl() {
        return yxhdsl;
    }

    public void setYxhdsl(Integer yxhdsl) {
        this.yxhdsl = yxhdsl;
    }

    public Integer getYxjck() {
        return yxjck;
    }

    public void setYxjck(Integer yxjck) {
        this.yxjck = yxjck;
    }

    public Integer getYxjcksl() {
        return yxjcksl;
    }

    public void setYxjcksl(Integer yxjcksl) {
        this.yxjcksl = yxjcksl;
    }

    public Integer getFdsl() {
        return fdsl;
    }

    public void setFdsl(Integer fdsl) {
        this.fdsl = fdsl;
    }

    public Integer getJdcdsds() {
        return jdcdsds;
    }

    public void setJdcdsds(Integer jdcdsds) {
        this.jdcdsds = jdcdsds;
    }

    public Integer getJdcds() {
        return jdcds;
    }

    public void setJdcds(Integer jdcds) {
        this.jdcds = jdcds;
    }

    public Integer getYxlj() {
        return yxlj;
    }

    public void setYxlj(Integer yxlj) {
        this.yxlj = yxlj;
    }

    public Integer getYxljsl() {
        return yxljsl;
    }

    public void setYxljsl(Integer yxljsl) {
        this.yxljsl = yxljsl;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getJk() {
        return jk;
    }

    public void setJk(Integer jk) {
        this.jk = jk;
    }

    public Number getJks() {
        return jks;
    }

    public void setJks(Number jks) {
        this.jks = jks;
    }

    public String getSjjdkzsf() {
        return sjjdkzsf;
    }

    public void setSjjdkzsf(String sjjdkzsf) {
        this.sjjdkzsf = sjjdkzsf;
    }

    public String getBh() {
        return bh;
    }

    public void setBh(String bh) {
        this.bh = bh;
    }

    public Number getDlcd() {
        return dlcd;
    }

    public void setDlcd(Number dlcd) {
        this.dlcd = dlcd;
    }

    /**
     * lfxs and qtlfxs are independent fields; setting one neither clears nor checks the other, and
     * the same holds for lmjglx with qtlmjglx and dldj with qtdldj.
     */
    public Integer getLfxs() {
        return lfxs;
    }

    public void setLfxs(Integer lfxs) {
        this.lfxs = lfxs;
    }

    public String getQtlfxs() {
        return qtlfxs;
    }

    public void setQtlfxs(String qtlfxs) {
        this.qtlfxs = qtlfxs;
    }

    public Integer getCsjzsmx() {
        return csjzsmx;
    }

    public void setCsjzsmx(Integer csjzsmx) {
        this.csjzsmx = csjzsmx;
    }

    public Number getGctz() {
        return gctz;
    }

    public void setGctz(Number gctz) {
        this.gctz = gctz;
    }

    public Integer getXcfh() {
        return xcfh;
    }

    public void setXcfh(Integer xcfh) {
        this.xcfh = xcfh;
    }

    public String getTcrq() {
        return tcrq;
    }

    public void setTcrq(String tcrq) {
        this.tcrq = tcrq;
    }

    public Number getZdzp() {
        return zdzp;
    }

    public void setZdzp(Number zdzp) {
        this.zdzp = zdzp;
    }

    public Integer getLmjglx() {
        return lmjglx;
    }

    public void setLmjglx(Integer lmjglx) {
        this.lmjglx = lmjglx;
    }

    public String getQtlmjglx() {
        return qtlmjglx;
    }

    public void setQtlmjglx(String qtlmjglx) {
        this.qtlmjglx = qtlmjglx;
    }

    public String getYhdw() {
        return yhdw;
    }

    public void setYhdw(String yhdw) {
        this.yhdw = yhdw;
    }

    public Number getSjsd() {
        return sjsd;
    }

    public void setSjsd(Number sjsd) {
        this.sjsd = sjsd;
    }

    public String getDlbh() {
        return dlbh;
    }

    public void setDlbh(String dlbh) {
        this.dlbh = dlbh;
    }

    public Integer getGj() {
        return gj;
    }

    public void setGj(Integer gj) {
        this.gj = gj;
    }

    public Number getZzfjdcdkd() {
        return zzfjdcdkd;
    }

    public void setZzfjdcdkd(Number zzfjdcdkd) {
        this.zzfjdcdkd = zzfjdcdkd;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Integer getSffd() {
        return sffd;
    }

    public void setSffd(Integer sffd) {
        this.sffd = sffd;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPhoto() {
        return photo;
    }

    /**
     * Jackson drops the get or set prefix and lowercases the next letter, so this pair maps to the
     * JSON key isAdd, and the same rule gives isSubmit for the String pair below.
     */
    public Integer getIsAdd() {
        return isAdd;
    }

    public void setIsAdd(Integer isAdd) {
        this.isAdd = isAdd;
    }

    public String getKzsfld() {
        return kzsfld;
    }

    public void setKzsfld(String kzsfld) {
        this.kzsfld = kzsfld;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getIsSubmit() {
        return isSubmit;
    }

    public void setIsSubmit(String isSubmit) {
        this.isSubmit = isSubmit;
    }

    public Integer getSamp() {
        return samp;
    }

    public void setSamp(Integer samp) {
        this.samp = samp;
    }

    /**
     * Long rather than Integer, so whole numbers beyond the int range, up to
     * 9,223,372,036,854,775,807, fit without overflow.
     */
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
     * Returns a primitive, so it yields 0 rather than null when the JSON carried no value; code
     * that needs to detect "not set" cannot rely on null here.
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

    public Integer getDlscyy() {
        return dlscyy;
    }

    public void setDlscyy(Integer dlscyy) {
        this.dlscyy = dlscyy;
    }

    public String getScyynr() {
        return scyynr;
    }

    public void setScyynr(String scyynr) {
        this.scyynr = scyynr;
    }

    public int getDataLevel() {
        return dataLevel;
    }

    public void setDataLevel(int dataLevel) {
        this.dataLevel = dataLevel;
    }

    /**
     * Because the class declares no serialVersionUID, the JVM derives one from its fields and
     * methods, so adding, removing or retyping any field makes previously serialized instances
     * fail to read back with InvalidClassException.
     */
    private Number dcsj;
    private Number zdzp;
    private Number gctz;  //工程投资
    private String qtdldj;
    private String address;
    private String dcr;     //调查人
    private String orgName;
    private String userDescribe;
    private String zjycdzxsj;
    private Integer zjycdzx;
    private String jsdw;
    private String dlmc;
    private Long jhsj;
    private Integer yxhd;
    private Integer yxlj;
    private Integer yxql;
    private Integer zzjdcdkd;
    private String tcrq;
    private Integer dldj;
    private Integer gj;
    private Integer yxhdsl;
    private Integer yxljsl;
    private Integer yxqlsl;
    private Integer gljqk;
    private Integer gljqksl;

    private Integer yxjck;
    private Integer yxjcksl;
    private Number ysfllmkd;
    private Integer fdsl;

    private Integer jdcdsds;
    private Integer jdcds;   //机动车道数
    private Integer status;
    private Integer lfxs; //路幅形式
    private String qtlfxs; //其他路幅形式
    private Number dlzc;
    private String qdzb;
    private String zdmc;
    private String zdzb;
    private String qydzgz;
    private String sjdw;    //设计单位


    private String dlbh;
    private String gldw; //管理单位
    private Number dlcd;  //道路长度
    private Number esflyc;
    private Number esflzc;
    private Integer jk;
    private String sjjdkzsf;
    private Number jks;
    private Integer csjzsmx;
    private Integer xcfh;
    private Integer lmjglx; //路面结构类型
    private String qtlmjglx;  //其他路面结构类型
    private Number sjsd; //设计速度
    private Number maxHxkd; //核线宽度最大值
    private Number minHxkd; //核线宽度最小值
    private String yhdw;  //用户单位
    private String bh;  //编号
    private String points;
    private String bz;//备注
    private String jhr;
    private Integer yxsdsl;
    private Number yxsdcd;
    private Number yxqlcd;
    private Number zzrxdkd;
    private Number zzfjdcdkd;
    private Integer samp;
    private int reviewStatus; //审核状态
    private String reviewOption; //审核意见
    private Integer isAdd;
    private String isSubmit;
    private Integer sffd;
    private String kzsfld;
    private String taskId;
    private String photo;
    private String jhrjg;
    private String village;
    private Integer dlscyy;
    private String scyynr;

    /** 回头看类型 */
    private String htklx;

    public String getHtklx() {
        return htklx;
    }

    public void setHtklx(String htklx) {
        this.htklx = htklx;
    }

    /** 锁定标记 */
    private String locked;

    /**
     * Returns the raw String; no method here interprets it as true or false, so each caller
     * decides which values count as locked.
     */
    public String getLocked() {
        return locked;
    }

    public void setLocked(String locked) {
        this.locked = locked;
    }
}
