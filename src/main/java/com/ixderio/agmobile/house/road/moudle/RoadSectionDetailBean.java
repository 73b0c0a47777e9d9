/*
 * Holds one road section's full attribute record as a mutable bean that Jackson fills from JSON
 * and that Java serialization can carry as one object. Each field has a plain getter and setter
 * pair that stores or returns the value unchanged, with no checking, conversion or defaulting. The
 * one exception is fileList, which starts as an empty list instead of null. Numeric attributes use
 * boxed Integer, Number or Double, so a value missing from the JSON stays null rather than
 * becoming zero. toString joins most fields into one line for logs.
 */
package com.ixderio.agmobile.house.road.moudle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Unknown JSON keys are skipped instead of making deserialization throw, so the server can send
 * extra keys without breaking this bean. Known keys are matched through the accessor names, so key
 * "dlmc" reaches setDlmc.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RoadSectionDetailBean implements Serializable{

    /**
     * The identifier is kept as text; nothing in this bean checks it for null or emptiness before
     * it is used.
     */
    private String id;
    private String points; // 道路线坐标
    private String qdmc; // 起点名称
    private String qdzb; // 起点坐标
    private String zdmc; // 终点名称
    private String zdzb; // 终点坐标
    private String bh; // 编号
    /**
     * Length is stored as text here, unlike the numeric dlzc and dcLength, so code that needs
     * arithmetic must parse it and handle a null or non-numeric value itself.
     */
    private String dlcd; // 道路长度
    /**
     * Starts as an empty list, so getFileList returns a list that callers can add to until
     * setFileList or a JSON null replaces it. Java serialization of the bean also serializes every
     * element, so each RoadPhoto in the list must be serializable or writeObject throws
     * NotSerializableException.
     */
    private List<RoadPhoto> fileList = new ArrayList<>(); // 道路照片列表
    private String roadPhoto;
    /**
     * Integer fields are boxed, so absent or null JSON leaves them null; assigning one to an int
     * or comparing it with == 0 unboxes it and throws NullPointerException when it is null.
     */
    private Integer yxsd;
    private Integer yxsdsl;
    /**
     * Declared as the abstract Number, so Jackson picks the concrete class from the JSON token,
     * for example 3 as Integer and 3.5 as Double. Read it with intValue() or doubleValue() rather
     * than casting to one subclass.
     */
    private Number yxsdcd;

    private String gldw;

    private Integer yxql;
    private Integer yxqlsl;
    private Number yxqlcd;

    private Integer zzjdcdkd;
    private Number qtzzjdcdkd;
    /** 最窄人行道宽度 */
    private Number zzrxdkd;
    /**
     * Number like yxsdcd; the same rule holds for every Number field below: check for null, then
     * read the value through Number's value methods.
     */
    private Number dcsj;

    private Integer gdqqk;
    private Integer gdqqksl;
    private String province; // 省
    private String city; // 市
    private String xzqdm; // 行政区代码
    private Integer gbpqk;
    private Integer gbpqksl;
    private String qydzgz;
    /**
     * A Number while dlcd is a String, so the two lengths can hold differently typed values; no
     * code here keeps them consistent.
     */
    private Number dlzc; // 道路总长
    private String sjdw;
    private Number esflyc;
    private Number esflzc;
    private Number ysfllmkd;
    private Integer gljqk;
    private Integer gljqksl;
    private Integer dldj;
    private String qtdldj;
    private String dcr; // 调查人
    private String orgName;
    private String bhfzdlbs;
    private String userDescribe;
    /**
     * maxHxkd and minHxkd are stored independently; no setter compares them, so nothing guarantees
     * max is at least min.
     */
    private Number maxHxkd;
    private Number minHxkd;
    private String zjycdzxsj;
    private Integer zjycdzx;
    private String jsdw; // 建设单位
    private String dlmc;

    private Integer yxhd;
    private Integer yxhdsl;
    private Integer yxjck;
    private Integer yxjcksl;
    private Integer fdsl;
    private Integer jdcdsds;
    private Integer jdcds;
    private Integer yxlj;
    private Integer yxljsl;
    /**
     * A plain Integer with no fixed set of allowed values; any integer or null is accepted as
     * given.
     */
    private Integer status;

    private Integer jk;
    private Number jks;
    private String sjjdkzsf;
    private Integer lfxs;//路幅形式

    private String qtlfxs;
    private Integer csjzsmx;
    private Number gctz;
    private Integer xcfh;
    private String tcrq;
    private Number zdzp;
    private Integer lmjglx;
    private String qtlmjglx;
    // 养护单位
    private String yhdw;
    private Number sjsd;
    private String dlbh;
    private Integer gj;
    private Number zzfjdcdkd;
    private String sfjfhx;
    // 地址
    private String address;
    private Integer sffd;
    // 照片地址
    private String photo;
    private Integer isAdd;
    private String kzsfld;
    private String taskId;
    /**
     * Free text; no format is enforced on it, on points, or on the start and end coordinate
     * strings.
     */
    private String coor;
    // 是否是主道
    private String isMain;
    private String jsdwyw;
    private String sjdwyw;
    /**
     * Fixed as Double, unlike the Number fields, so a JSON integer such as 12 is widened to 12.0
     * on read.
     */
    private Double dcLength;


    /**
     * Accessors below are not in field order; each one only assigns or returns the field, so
     * calling order between them does not matter.
     */
    public void setJsdwyw(String jsdwyw) {
        this.jsdwyw = jsdwyw;
    }
    public String getSjdwyw() {
        return sjdwyw;
    }

    public void setSjdwyw(String sjdwyw) {
        this.sjdwyw = sjdwyw;
    }

    public String getJsdwyw() {
        return jsdwyw;
    }
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsMain(String isMain) {
        this.isMain = isMain;
    }

    public String getIsMain() {
        return isMain;
    }

    /**
     * roadPhoto is independent of fileList and photo; setting one never updates the others.
     */
    public String getRoadPhoto() {
        return roadPhoto;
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

    /**
     * Integer getters can return null; callers that need a count or flag must treat null as absent
     * rather than zero.
     */
    public Integer getYxsd() {
        return yxsd;
    }

    public void setYxsd(Integer yxsd) {
        this.yxsd = yxsd;
    }

    public Integer getYxsdsl() {
        return yxsdsl;
    }

    public void setYxsdsl(Integer yxsdsl) {
        this.yxsdsl = yxsdsl;
    }

    /**
     * The returned Number may be any subclass, for example Integer after JSON 5 or Double after
     * JSON 5.0, so equals between two beans can fail for equal numbers.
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

    /**
     * Width values are taken as given; negative or zero widths are not rejected.
     */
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

    /**
     * The region code is kept as text, so a leading zero such as "0101" survives rather than being
     * lost as a number would lose it.
     */
    public String getXzqdm() {
        return xzqdm;
    }

    public void setXzqdm(String xzqdm) {
        this.xzqdm = xzqdm;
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

    public String getBhfzdlbs() {
        return bhfzdlbs;
    }

    public void setBhfzdlbs(String bhfzdlbs) {
        this.bhfzdlbs = bhfzdlbs;
    }

    public String getUserDescribe() {
        return userDescribe;
    }

    public void setUserDescribe(String userDescribe) {
        this.userDescribe = userDescribe;
    }

    /**
     * Returned as set; see the note on the field about max and min not being compared.
     */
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

    /**
     * Status is a raw Integer; callers compare it against their own constants, and null means
     * never set.
     */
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

    /**
     * Kept as text; this bean does no date parsing or validation.
     */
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

    public String getSfjfhx() {
        return sfjfhx;
    }

    public void setSfjfhx(String sfjfhx) {
        this.sfjfhx = sfjfhx;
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

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * Boxed like the other flags, so checking it with == 1 unboxes it and throws
     * NullPointerException when it is null.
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

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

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

    public String getBh() {
        return bh;
    }

    public void setBh(String bh) {
        this.bh = bh;
    }

    public void setDlcd(String dlcd) {
        this.dlcd = dlcd;
    }

    public String getDlcd() {
        return dlcd;
    }

    /**
     * Returns the live list, not a copy, so adding or removing through it changes this bean; it
     * can be null after setFileList(null).
     */
    public List<RoadPhoto> getFileList() {
        return fileList;
    }

    /**
     * Stores the caller's list by reference, so later changes by the caller show up here too, and
     * null is accepted.
     */
    public void setFileList(List<RoadPhoto> fileList) {
        this.fileList = fileList;
    }

    public String getCoor() {
        return coor;
    }

    public void setCoor(String coor) {
        this.coor = coor;
    }

    /**
     * Only for logging; Jackson builds JSON from the getters and does not use this text.
     */
    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers are not; a null String prints as
        // 'null' and a null number as null, via StringBuilder's null handling. For example, id
        // "R1" with null points gives RoadSectionDetailBean{id='R1', points='null', .... fileList
        // prints through the list's own toString, which calls each RoadPhoto's toString.
        return new StringBuilder().append("RoadSectionDetailBean{").append("id=").append('\'').append(id).append('\'').append(", points='").append(points).append('\'').append(", qdmc='").append(qdmc).append('\'').append(", qdzb='").append(qdzb).append('\'').append(", zdmc='").append(zdmc).append('\'').append(", zdzb='").append(zdzb).append('\'').append(", bh='").append(bh).append('\'').append(", dlcd='").append(dlcd).append('\'').append(", fileList=").append(fileList).append(", roadPhoto='").append(roadPhoto).append('\'').append(", yxsd=").append(yxsd).append(", yxsdsl=").append(yxsdsl).append(", yxsdcd=").append(yxsdcd).append(", gldw='").append(gldw).append('\'').append(", yxql=").append(yxql).append(", yxqlsl=").append(yxqlsl).append(", yxqlcd=").append(yxqlcd).append(", zzjdcdkd=").append(zzjdcdkd).append(", qtzzjdcdkd=").append(qtzzjdcdkd).append(", zzrxdkd=").append(zzrxdkd).append(", dcsj=").append(dcsj).append(", gdqqk=").append(gdqqk).append(", gdqqksl=").append(gdqqksl).append(", province='").append(province).append('\'').append(", city='").append(city).append('\'').append(", xzqdm='").append(xzqdm).append('\'').append(", gbpqk=").append(gbpqk).append(", gbpqksl=").append(gbpqksl).append(", qydzgz='").append(qydzgz).append('\'').append(", dlzc=").append(dlzc).append(", sjdw='").append(sjdw).append('\'').append(", esflyc=").append(esflyc).append(", esflzc=").append(esflzc).append(", ysfllmkd=").append(ysfllmkd).append(", gljqk=").append(gljqk).append(", gljqksl=").append(gljqksl).append(", dldj=").append(dldj).append(", qtdldj='").append(qtdldj).append('\'').append(", dcr='").append(dcr).append('\'').append(", orgName='").append(orgName).append('\'').append(", maxHxkd=").append(maxHxkd).append(", minHxkd=").append(minHxkd).append(", zjycdzxsj='").append(zjycdzxsj).append('\'').append(", zjycdzx=").append(zjycdzx).append(", jsdw='").append(jsdw).append('\'').append(", dlmc='").append(dlmc).append('\'').append(", yxhd=").append(yxhd).append(", yxhdsl=").append(yxhdsl).append(", yxjck=").append(yxjck).append(", yxjcksl=").append(yxjcksl).append(", fdsl=").append(fdsl).append(", jdcdsds=").append(jdcdsds).append(", jdcds=").append(jdcds).append(", yxlj=").append(yxlj).append(", yxljsl=").append(yxljsl).append(", status=").append(status).append(", jk=").append(jk).append(", jks=").append(jks).append(", sjjdkzsf='").append(sjjdkzsf).append('\'').append(", lfxs=").append(lfxs).append(", qtlfxs='").append(qtlfxs).append('\'').append(", csjzsmx=").append(csjzsmx).append(", gctz=").append(gctz).append(", xcfh=").append(xcfh).append(", tcrq='").append(tcrq).append('\'').append(", zdzp=").append(zdzp).append(", lmjglx=").append(lmjglx).append(", qtlmjglx='").append(qtlmjglx).append('\'').append(", yhdw='").append(yhdw).append('\'').append(", sjsd=").append(sjsd).append(", dlbh='").append(dlbh).append('\'').append(", gj=").append(gj).append(", sfjfhx='").append(sfjfhx).append('\'').append(", zzfjdcdkd=").append(zzfjdcdkd).append(", address='").append(address).append('\'').append(", sffd=").append(sffd).append(", photo='").append(photo).append('\'').append(", isAdd=").append(isAdd).append(", kzsfld='").append(kzsfld).append('\'').append(", taskId='").append(taskId).append('\'').append(", dcLength=").append(dcLength).append(", coor='").append(coor).append('\'').append(", isMain='").append(isMain).append('\'').append(", jsdwyw='").append(jsdwyw).append('\'').append(", sjdwyw='").append(sjdwyw).append('\'').append('}').toString();
    }
}
