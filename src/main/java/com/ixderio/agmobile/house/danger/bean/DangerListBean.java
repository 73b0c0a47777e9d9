/*
 * Holds one danger-house record as a flat, mutable JavaBean. Jackson 1.x fills it from JSON
 * through the public setters and skips unknown keys. The whole object, including the nested
 * AllFiles holder of FileListBean lists, can be written with Java serialization. Every field is
 * private, with a plain getter and setter that store or return the value unchanged; nothing is
 * validated, converted or derived. Most fields are Strings kept as received. A few numeric fields
 * are boxed Double or Integer and can be null, while status and isSelected are primitives that
 * default to 0 and false.
 */
package com.ixderio.agmobile.house.danger.bean;

import com.ixderio.agmobile.house.uploadfacility.moudle.FileListBean;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * With ignoreUnknown set, Jackson skips JSON keys that match no setter instead of throwing. The
 * other side of this is that a misspelled or renamed accessor silently leaves its field null
 * rather than failing the parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DangerListBean implements Serializable{
    /**
     * Like the other String fields, this holds the value exactly as received, with no trimming or
     * format check. It stays null when the key is absent, and becomes null when the JSON value is
     * null.
     */
    private String bh;//编号
    private String jdsj;//鉴定时间
    private String fwbh;//房屋编号
    private String xzqdm;//行政代码
    private String address;//房屋地址
    /**
     * city, town and village are separate fields from cityName, townName and villageName further
     * down. Nothing here keeps such pairs in step, so setting one leaves its counterpart as it
     * was.
     */
    private String city;//所属城市
    private String town;//所属区县
    private String village;//所属乡镇
    private String xzqksx;
    /**
     * provinceName is a different property from province, which is declared further down beside
     * its accessors. The two are set and read independently.
     */
    private String provinceName;//省名
    private String townName;//镇名
    private String villageName;//村名
    private String xzqName;
    private String cityName;//市名
    private String gkjcs;
    private String gkjnr;
    private String zzcs;
    private String pcqk;//排查情况
    private String glcs;
    private String rymjcslx;//人员密集场所类型
    private String csjcqlx;//城市基础设施类型
    private String qtjglx;
    private String subJglx;
    /**
     * Stored as one unparsed String; this class does no splitting or number conversion, so the
     * format is whatever the JSON carried. geom and coor are likewise independent raw strings.
     */
    private String points;//经纬度
    private String geom;
    private String xzstatus;
    private String fwyt;//房屋用途
    private String subFwyt;//房屋用途2
    private String sjfs;//数据方式
    private String sfgkj;
    private String sgdw;//施工单位
    private String sfzh;//身份证号
    private String pcrdh;//排查人电话
    /**
     * This is a boxed Double, so an absent or null JSON value stays null. Unboxing it, for example
     * in arithmetic or by assigning it to a double, throws NullPointerException when no value
     * came.
     */
    private Double dcmj;//调查面积
    private String jzgn;//建筑功能
    private String coor;//坐标
    private String fwlb;//房屋类别
    /**
     * photo and zzPhoto are plain id strings with no link in code to fileMap's photoList. Updating
     * one does not touch the other.
     */
    private String photo;//照片id
    private String zzPhoto;//幢照片id
    private String fwlx;
    /**
     * buildTime and jznd carry the same comment but are distinct properties with their own
     * accessors. A value set on one is not reflected in the other.
     */
    private String buildTime;//建筑年代
    private String fxbw;//风险部位
    private String jglx;
    private String fwaqdj;//房屋安全等级
    private String pcrjg;
    private String pcrId;
    private String pcrsfzh;//排查人员身份证
    private String jyxkhy;//经营许可行业
    /**
     * Follows the same null rule as dcmj: a boxed Double that is left null when the JSON has no
     * value for it.
     */
    private Double fwmj;//房屋面积
    private String qtszqy;
    private String szqy;//隶属区域
    private String houseType;//房屋类型
    /**
     * Holds a single file-name String, separate from fileMap's jdbgFileList of FileListBean
     * entries. The two are never synchronised here.
     */
    private String jdbgFile;//鉴定报告文件名
    private String jdsfaq;//是否安全
    private String cqr;//所属权人
    private String qtrymjcslx;//其他人员密集场所
    private String yhfwbh;
    private String jznd;//建筑年代
    private String sfsyyzb;

    private String qtbxssbw;
    private String qtbxypcyy;
    private String qtfxbw;//其它风险部位
    private String qtjzgn;//其它建筑功能
    private String qtgkjnr;
    private String qtwfjscc;
    private String gccs;
    private String qtgccs;
    private String qtglcs;
    private String qtsgdw;//其它施工单位
    private String qtyhlx;//其它隐患类型
    private String jdfxbw;//鉴定风险部位
    private String jdqtfxbw;
    private String dongQg;
    private String zuQg;
    private String haoQg;
    private String luQg;
    private String aqyhcp;//安全隐患初判
    private String bxss;
    private String tdxz;
    private String tdxzxflx;
    private String qttdxzxflx;
    private String jddwmc;
    private String yhlx;//隐患类型
    private String zxsfkbztjg;
    private String bxypcyy;
    private String bxssbw;
    private String sfaqjd;//是否安全鉴定
    private String pcr;//排查人名称
    private String wfjscc;
    private String wfspqk;
    private String wfjsqk;
    private String sfwfjs;
    private String sfwfsp;
    private String pcsj;//排查时间
    private String id;
    private String modifiedTimes;
    private String tyssxydm;//统一社会信用代码
    /**
     * cs, pccs and xgcs are boxed Integers and are null when absent, so check for null or use
     * equals before unboxing. For example, int n = getPccs() throws NullPointerException if pccs
     * was never set.
     */
    private Integer cs;
    private String sfczdzzhyh;
    private Integer pccs;//排查次数
    private Integer xgcs;
    /**
     * AllFiles implements Serializable, so fileMap is written with this bean by Java
     * serialization, including when it is put into a Bundle or Intent as a Serializable. The
     * FileListBean elements in its lists must be serializable as well.
     */
    private DangerListBean.AllFiles fileMap;
    /**
     * As a primitive int, status is 0 when the key is absent, so a caller cannot tell a 0 from the
     * server apart from no value at all. DangerSubmitSuccessBean keeps its status as a nullable
     * Integer instead.
     */
    private int status;
    private String sfzx;
    private String htk;

    public String getHtk() {
        return htk;
    }
    public void setHtk(String htk) {
        this.htk = htk;
    }
    public String getTownName() {
        return townName;
    }
    /**
     * Although declared among the accessors, this field is not transient, so Java serialization
     * writes it and the selection travels with the bean when it is passed as a Serializable.
     * Jackson sees it as the property "selected" through isSelected and setSelected, so a JSON key
     * literally named "isSelected" is unknown and skipped.
     */
    private boolean isSelected;//是否选中
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
    public void setTownName(String townName) {
        this.townName = townName;
    }
    public String getProvinceName() {
        return provinceName;
    }
    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }
    public String getVillageName() {
        return villageName;
    }

    public void setVillageName(String villageName) {
        this.villageName = villageName;
    }
    public String getXzqName() {
        return xzqName;
    }

    public void setXzqName(String xzqName) {
        this.xzqName = xzqName;
    }
    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
    public String getXzstatus() {
        return xzstatus;
    }

    public void setXzstatus(String xzstatus) {
        this.xzstatus = xzstatus;
    }
    /**
     * Returns the stored AllFiles instance itself, not a copy. Edits to its lists are therefore
     * seen by this bean and by anything else holding that instance.
     */
    public DangerListBean.AllFiles getFileMap() {
        return fileMap;
    }

    /**
     * Stores the reference as given, and null is accepted. After a null, getFileMap returns null,
     * so callers must check it before reading photoList or jdbgFileList.
     */
    public void setFileMap(DangerListBean.AllFiles fileMap) {
        this.fileMap = fileMap;
    }
    public String getBh() {
        return bh;
    }

    public void setBh(String bh) {
        this.bh = bh;
    }
    public String getFwbh() {
        return fwbh;
    }

    public void setFwbh(String fwbh) {
        this.fwbh = fwbh;
    }
    public String getXzqdm() {
        return xzqdm;
    }

    public void setXzqdm(String xzqdm) {
        this.xzqdm = xzqdm;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * yhfwbh and id also exist as same-named fields in DangerSubmitSuccessBean. Neither class
     * copies values between the two, so moving a value across is left to the caller.
     */
    public String getYhfwbh() {
        return yhfwbh;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFwlb() {
        return fwlb;
    }

    public void setFwlb(String fwlb) {
        this.fwlb = fwlb;
    }

    public void setYhfwbh(String yhfwbh) {
        this.yhfwbh = yhfwbh;
    }

    /**
     * Reads the province field declared further down. Java lets methods refer to fields declared
     * later in the class body, so the field's position has no effect on behaviour.
     */
    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    private String province;//所属省份


    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getFwyt() {
        return fwyt;
    }

    public void setFwyt(String fwyt) {
        this.fwyt = fwyt;
    }

    public String getSzqy() {
        return szqy;
    }

    public void setSzqy(String szqy) {
        this.szqy = szqy;
    }

    public String getHouseType() {
        return houseType;
    }

    public void setHouseType(String houseType) {
        this.houseType = houseType;
    }

    public String getJdbgFile() {
        return jdbgFile;
    }

    public void setJdbgFile(String jdbgFile) {
        this.jdbgFile = jdbgFile;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getFwlx() {
        return fwlx;
    }

    public void setFwlx(String fwlx) {
        this.fwlx = fwlx;
    }

    public String getAqyhcp() {
        return aqyhcp;
    }

    public void setAqyhcp(String aqyhcp) {
        this.aqyhcp = aqyhcp;
    }

    public String getVillage() {
        return village;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    public String getPcr() {
        return pcr;
    }

    public void setPcr(String pcr) {
        this.pcr = pcr;
    }

    public String getPcsj() {
        return pcsj;
    }

    public void setPcsj(String pcsj) {
        this.pcsj = pcsj;
    }

    public String getBxssbw() {
        return bxssbw;
    }

    public void setBxssbw(String bxssbw) {
        this.bxssbw = bxssbw;
    }

    public String getPcrId() {
        return pcrId;
    }

    public void setPcrId(String pcrId) {
        this.pcrId = pcrId;
    }

    public String getJzgn() {
        return jzgn;
    }

    public void setJzgn(String jzgn) {
        this.jzgn = jzgn;
    }

    public String getPcrjg() {
        return pcrjg;
    }

    public void setPcrjg(String pcrjg) {
        this.pcrjg = pcrjg;
    }

    public String getPcrsfzh() {
        return pcrsfzh;
    }

    public void setPcrsfzh(String pcrsfzh) {
        this.pcrsfzh = pcrsfzh;
    }

    public String getGeom() {
        return geom;
    }

    public void setGeom(String geom) {
        this.geom = geom;
    }

    public String getQtwfjscc() {
        return qtwfjscc;
    }

    public void setQtwfjscc(String qtwfjscc) {
        this.qtwfjscc = qtwfjscc;
    }

    public String getQtyhlx() {
        return qtyhlx;
    }

    public void setQtyhlx(String qtyhlx) {
        this.qtyhlx = qtyhlx;
    }

    public String getBxss() {
        return bxss;
    }

    public void setBxss(String bxss) {
        this.bxss = bxss;
    }

    public Double getFwmj() {
        return fwmj;
    }

    public void setFwmj(Double fwmj) {
        this.fwmj = fwmj;
    }

    public String getQtszqy() {
        return qtszqy;
    }

    public void setQtszqy(String qtszqy) {
        this.qtszqy = qtszqy;
    }

    public String getJdsj() {
        return jdsj;
    }

    public void setJdsj(String jdsj) {
        this.jdsj = jdsj;
    }

    public String getBuildTime() {
        return buildTime;
    }

    public void setBuildTime(String buildTime) {
        this.buildTime = buildTime;
    }

    public String getGlcs() {
        return glcs;
    }

    public void setGlcs(String glcs) {
        this.glcs = glcs;
    }

    public String getGkjcs() {
        return gkjcs;
    }

    public void setGkjcs(String gkjcs) {
        this.gkjcs = gkjcs;
    }

    public String getQtfxbw() {
        return qtfxbw;
    }

    public void setQtfxbw(String qtfxbw) {
        this.qtfxbw = qtfxbw;
    }

    public String getQtbxssbw() {
        return qtbxssbw;
    }

    public void setQtbxssbw(String qtbxssbw) {
        this.qtbxssbw = qtbxssbw;
    }

    public String getSfwfsp() {
        return sfwfsp;
    }

    public void setSfwfsp(String sfwfsp) {
        this.sfwfsp = sfwfsp;
    }

    public String getQtbxypcyy() {
        return qtbxypcyy;
    }

    public void setQtbxypcyy(String qtbxypcyy) {
        this.qtbxypcyy = qtbxypcyy;
    }

    public String getJddwmc() {
        return jddwmc;
    }

    public void setJddwmc(String jddwmc) {
        this.jddwmc = jddwmc;
    }

    public String getJznd() {
        return jznd;
    }

    public void setJznd(String jznd) {
        this.jznd = jznd;
    }

    public String getZxsfkbztjg() {
        return zxsfkbztjg;
    }

    public void setZxsfkbztjg(String zxsfkbztjg) {
        this.zxsfkbztjg = zxsfkbztjg;
    }

    public String getSfaqjd() {
        return sfaqjd;
    }

    public void setSfaqjd(String sfaqjd) {
        this.sfaqjd = sfaqjd;
    }

    public String getSfwfjs() {
        return sfwfjs;
    }

    public void setSfwfjs(String sfwfjs) {
        this.sfwfjs = sfwfjs;
    }

    public String getRymjcslx() {
        return rymjcslx;
    }

    public void setRymjcslx(String rymjcslx) {
        this.rymjcslx = rymjcslx;
    }

    public String getCsjcqlx() {
        return csjcqlx;
    }

    public void setCsjcqlx(String csjcqlx) {
        this.csjcqlx = csjcqlx;
    }

    public String getQtjglx() {
        return qtjglx;
    }

    public void setQtjglx(String qtjglx) {
        this.qtjglx = qtjglx;
    }

    public String getTdxz() {
        return tdxz;
    }

    public void setTdxz(String tdxz) {
        this.tdxz = tdxz;
    }

    public String getLuQg() {
        return luQg;
    }

    public void setLuQg(String luQg) {
        this.luQg = luQg;
    }

    public String getDongQg() {
        return dongQg;
    }

    public void setDongQg(String dongQg) {
        this.dongQg = dongQg;
    }

    public String getSjfs() {
        return sjfs;
    }

    public void setSjfs(String sjfs) {
        this.sjfs = sjfs;
    }

    public String getSfgkj() {
        return sfgkj;
    }

    public void setSfgkj(String sfgkj) {
        this.sfgkj = sfgkj;
    }

    public String getCoor() {
        return coor;
    }

    public void setCoor(String coor) {
        this.coor = coor;
    }

    public String getWfspqk() {
        return wfspqk;
    }

    public void setWfspqk(String wfspqk) {
        this.wfspqk = wfspqk;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getJdsfaq() {
        return jdsfaq;
    }

    public void setJdsfaq(String jdsfaq) {
        this.jdsfaq = jdsfaq;
    }

    public String getWfjscc() {
        return wfjscc;
    }

    public void setWfjscc(String wfjscc) {
        this.wfjscc = wfjscc;
    }

    public Integer getCs() {
        return cs;
    }

    /**
     * Accepts null, which clears the value. setStatus, by contrast, takes a primitive int and
     * cannot record an absent value.
     */
    public void setCs(Integer cs) {
        this.cs = cs;
    }

    public Double getDcmj() {
        return dcmj;
    }

    public void setDcmj(Double dcmj) {
        this.dcmj = dcmj;
    }

    public String getJdfxbw() {
        return jdfxbw;
    }

    public void setJdfxbw(String jdfxbw) {
        this.jdfxbw = jdfxbw;
    }

    public String getSubJglx() {
        return subJglx;
    }

    public void setSubJglx(String subJglx) {
        this.subJglx = subJglx;
    }

    public String getBxypcyy() {
        return bxypcyy;
    }

    public void setBxypcyy(String bxypcyy) {
        this.bxypcyy = bxypcyy;
    }

    public String getQtgkjnr() {
        return qtgkjnr;
    }

    public void setQtgkjnr(String qtgkjnr) {
        this.qtgkjnr = qtgkjnr;
    }

    public String getPcqk() {
        return pcqk;
    }

    public void setPcqk(String pcqk) {
        this.pcqk = pcqk;
    }

    public String getGccs() {
        return gccs;
    }

    public void setGccs(String gccs) {
        this.gccs = gccs;
    }

    public String getSfczdzzhyh() {
        return sfczdzzhyh;
    }

    public void setSfczdzzhyh(String sfczdzzhyh) {
        this.sfczdzzhyh = sfczdzzhyh;
    }

    public String getZuQg() {
        return zuQg;
    }

    public void setZuQg(String zuQg) {
        this.zuQg = zuQg;
    }

    public String getQtgccs() {
        return qtgccs;
    }

    public void setQtgccs(String qtgccs) {
        this.qtgccs = qtgccs;
    }

    public String getZzcs() {
        return zzcs;
    }

    public void setZzcs(String zzcs) {
        this.zzcs = zzcs;
    }

    /**
     * Returns the raw stored string. Any parsing of coordinates out of it happens outside this
     * class.
     */
    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getJdqtfxbw() {
        return jdqtfxbw;
    }

    public void setJdqtfxbw(String jdqtfxbw) {
        this.jdqtfxbw = jdqtfxbw;
    }

    public String getQttdxzxflx() {
        return qttdxzxflx;
    }

    public void setQttdxzxflx(String qttdxzxflx) {
        this.qttdxzxflx = qttdxzxflx;
    }

    public String getSubFwyt() {
        return subFwyt;
    }

    public void setSubFwyt(String subFwyt) {
        this.subFwyt = subFwyt;
    }

    public String getFxbw() {
        return fxbw;
    }

    public void setFxbw(String fxbw) {
        this.fxbw = fxbw;
    }

    public String getGkjnr() {
        return gkjnr;
    }

    public void setGkjnr(String gkjnr) {
        this.gkjnr = gkjnr;
    }

    public Integer getPccs() {
        return pccs;
    }

    public void setPccs(Integer pccs) {
        this.pccs = pccs;
    }

    public Integer getXgcs() {
        return xgcs;
    }

    public void setXgcs(Integer xgcs) {
        this.xgcs = xgcs;
    }

    public String getHaoQg() {
        return haoQg;
    }

    public void setHaoQg(String haoQg) {
        this.haoQg = haoQg;
    }

    public String getWfjsqk() {
        return wfjsqk;
    }

    public void setWfjsqk(String wfjsqk) {
        this.wfjsqk = wfjsqk;
    }

    public String getZzPhoto() {
        return zzPhoto;
    }

    public void setZzPhoto(String zzPhoto) {
        this.zzPhoto = zzPhoto;
    }

    public String getXzqksx() {
        return xzqksx;
    }

    public void setXzqksx(String xzqksx) {
        this.xzqksx = xzqksx;
    }

    public String getQtjzgn() {
        return qtjzgn;
    }

    public void setQtjzgn(String qtjzgn) {
        this.qtjzgn = qtjzgn;
    }

    public String getJglx() {
        return jglx;
    }

    public void setJglx(String jglx) {
        this.jglx = jglx;
    }

    public String getSfsyyzb() {
        return sfsyyzb;
    }

    public void setSfsyyzb(String sfsyyzb) {
        this.sfsyyzb = sfsyyzb;
    }

    public String getTdxzxflx() {
        return tdxzxflx;
    }

    public void setTdxzxflx(String tdxzxflx) {
        this.tdxzxflx = tdxzxflx;
    }

    public String getCqr() {
        return cqr;
    }

    public void setCqr(String cqr) {
        this.cqr = cqr;
    }

    public String getQtrymjcslx() {
        return qtrymjcslx;
    }

    public void setQtrymjcslx(String qtrymjcslx) {
        this.qtrymjcslx = qtrymjcslx;
    }

    public String getTyssxydm() {
        return tyssxydm;
    }

    public void setTyssxydm(String tyssxydm) {
        this.tyssxydm = tyssxydm;
    }

    public String getModifiedTimes() {
        return modifiedTimes;
    }

    public void setModifiedTimes(String modifiedTimes) {
        this.modifiedTimes = modifiedTimes;
    }

    public String getFwaqdj() {
        return fwaqdj;
    }

    public void setFwaqdj(String fwaqdj) {
        this.fwaqdj = fwaqdj;
    }

    public String getJyxkhy() {
        return jyxkhy;
    }

    public void setJyxkhy(String jyxkhy) {
        this.jyxkhy = jyxkhy;
    }

    public String getSgdw() {
        return sgdw;
    }

    public void setSgdw(String sgdw) {
        this.sgdw = sgdw;
    }

    public String getQtglcs() {
        return qtglcs;
    }

    public void setQtglcs(String qtglcs) {
        this.qtglcs = qtglcs;
    }

    public String getYhlx() {
        return yhlx;
    }

    public void setYhlx(String yhlx) {
        this.yhlx = yhlx;
    }

    public String getSfzx() {
        return sfzx;
    }

    public void setSfzx(String sfzx) {
        this.sfzx = sfzx;
    }

    public String getQtsgdw() {
        return qtsgdw;
    }

    public void setQtsgdw(String qtsgdw) {
        this.qtsgdw = qtsgdw;
    }

    /**
     * Returns the value exactly as set, with no masking or validation. sfzh and pcrsfzh are
     * separate fields, and setting one does not fill the other.
     */
    public String getSfzh() {
        return sfzh;
    }

    public void setSfzh(String sfzh) {
        this.sfzh = sfzh;
    }

    public String getPcrdh() {
        return pcrdh;
    }

    public void setPcrdh(String pcrdh) {
        this.pcrdh = pcrdh;
    }

    /**
     * AllFiles is a non-static inner class, so each instance keeps a hidden reference to the
     * DangerListBean that created it and must be made with outer.new AllFiles(). Serializing an
     * AllFiles on its own therefore also writes that enclosing bean with all its fields. Both
     * lists are null until set, and they are held by reference, never copied.
     */
    public class AllFiles implements Serializable{
        private List<FileListBean> jdbgFileList;
        private List<FileListBean> photoList;

        /**
         * Returns the live list, or null. Adding to it changes what this bean holds and what is
         * serialized with it.
         */
        public List<FileListBean> getPhotoList() {
            return photoList;
        }

        public void setPhotoList(List<FileListBean> photoList) {
            this.photoList = photoList;
        }

        public List<FileListBean> getJdbgFileList() {
            return jdbgFileList;
        }

        /**
         * Keeps the caller's list object, so later edits the caller makes to that list show up
         * here. An empty list is kept as empty, which is distinct from null.
         */
        public void setJdbgFileList(List<FileListBean> jdbgFileList) {
            this.jdbgFileList = jdbgFileList;
        }
    }
}
