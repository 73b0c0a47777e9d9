/*
 * Holds one record as a flat set of fields, mostly String, with one getter and one setter per
 * field. It also holds two ArrayLists of nested ZlglyBean entries, which carry fields such as
 * userId, userName and mobile. No method computes, converts or checks anything: each setter stores
 * its argument as given and each getter returns the stored value, so null, empty strings and
 * negative numbers pass straight through. Both classes implement Serializable, so a record and its
 * lists can go through Java serialization together, provided the four Object-typed fields hold
 * serializable values. Any rule that links fields, such as a base field and its qt-prefixed
 * partner, must be kept by the callers.
 */
package com.ixderio.agmobile.house.danger.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Declares no serialVersionUID, so Java serialization computes one from the class's name, fields
 * and non-private methods. Adding, removing or retyping members changes that value, and bytes
 * written before the change then fail to read back with InvalidClassException. Only the implicit
 * no-argument constructor exists, so each reference field starts as null and each boolean as false
 * until a setter or a deserializer fills it.
 */
public class DangerInfoDetail implements Serializable {

    private String id;
    private String bh;
    private String jdjgId;
    private String yhfwbh;
    private String province;
    private String city;
    private String town;
    private String village;
    private String zuQg;
    private String luQg;
    private String haoQg;
    private String address;
    private String fwyt;
    private String subFwyt;
    private String jzgn;
    /**
     * Each qt-prefixed field sits beside a base field with the same stem, such as qtjzgn next to
     * jzgn, qtszqy next to szqy and qtjglx next to jglx. The setters touch only their own field,
     * so filling or clearing one of a pair leaves the other as it was.
     */
    private String qtjzgn;
    private String tdxz;
    private String szqy;
    private String qtszqy;
    /**
     * Boxed, so it stays null until set and can be told apart from zero. Unboxing it throws
     * NullPointerException when it is null, for example int n = getCs() + 1 on a fresh object. The
     * same holds for gkjcs, status, pcqk, xgcs and pccs.
     */
    private Integer cs;
    /**
     * Boxed Double taken as given. Nothing here rejects negative, NaN or infinite values, and it
     * is never compared with or converted from the String fwmj.
     */
    private Double dcmj;
    /**
     * Kept as raw text and never parsed here, so any format, an empty string or null passes
     * through. jznd, jzndQg, pcsj and jdsj are likewise plain strings with no link to this one.
     */
    private String buildTime;
    private String sjfs;
    private String sgdw;
    private String jglx;
    private String qtjglx;
    private String qtsgdw;
    private String sfsyyzb;
    private String sfgkj;
    private Integer gkjcs;
    private String gkjnr;
    private String qtgkjnr;
    private String zxsfkbztjg;
    private String xzqksx;
    private String sfwfjs;
    private String wfjsqk;
    private String sfwfsp;
    private String wfspqk;
    private String sfczdzzhyh;
    private String yhlx;
    private String qtyhlx;
    private String aqyhcp; // 安全隐患描述
    private String fxbw;
    private String qtfxbw;
    private String photo;
    private String fwbh;
    private String fwlb;

    /**
     * Accepts any Integer through setStatus, including null. This class defines no allowed set of
     * values and does not check it against xzstatus, which is a separate String.
     */
    private Integer status;
    private String xzstatus;
    private String pcrId;
    private String pcr;
    private String pcrdh;
    private String pcrjg;
    private String pcrsfzh;
    private String geom;
    private Integer pcqk;
    private String pcsj;
    private String jdbgFile;
    private String bxypcyy;
    private String qtbxypcyy;
    private String jyxkhy;
    private String cqr;
    private String subJglx;
    private String zzcs;
    private String glcs;
    private String qtglcs;
    private String gccs;
    private String qtgccs;
    private String wfjscc;
    private String qtwfjscc;
    private String coor;
    /**
     * Typed Object, so it keeps whatever runtime type the setter or a deserializer supplied, and
     * readers must check the type before casting. If it holds a value that is not Serializable,
     * writing this object with Java serialization fails with NotSerializableException. crjs,
     * scwcsj and points follow the same rules.
     */
    private Object gxsj;
    private String msbg;
    private String scjg;
    private String czjz;
    private String sfljdc;
    private String htk;
    private String htkQqgzsfyyl;
    private String htkGlcssfbdw;
    private String htkGccssfbdw;
    private String verifyProcessId_h5;
    private String zzPhoto;
    private String dongQg;
    /**
     * A different field from ZlglyBean's Long crjs, despite the shared name. Inside ZlglyBean the
     * bare name crjs means the inner field, and this one is reached as DangerInfoDetail.this.crjs.
     */
    private Object crjs;
    private String jdfxbw; //拆分鉴定房屋安全隐患描述
    private String jdqtfxbw;//拆分鉴定房屋安全隐患描述其他信息
    private Object scwcsj;
    private String jddwmc;
    private String cyfd;
    private String xxyl;
    private String rcsyrs;
    private String sfzgs;
    private String sfzx;
    private String sfaqjd;//是否安全鉴定
    private String fwaqdj;//房屋安全等级
    private String jdsj;//安全鉴定时间
    /**
     * Null until setRecordList is called, so a reader must check for null before iterating.
     * Declared as ArrayList, not List, so the setter accepts only that concrete type.
     */
    private ArrayList<ZlglyBean> recordList;
    private ArrayList<ZlglyBean> htkRecordList;
    /**
     * Primitive boolean, so it reads false on a fresh object; isCannotModify() returns true only
     * after setCannotModify(true).
     */
    private boolean isCannotModify;
    /**
     * Also starts as false. Its getter and setter are split apart by the xgcs accessors but behave
     * like the isCannotModify pair, and no method in this class reads either flag.
     */
    private boolean isCannotCommit;
    private Integer xgcs;//修改次数
    private String bxssbw;
    private String qttdxzxflx;
    private String jdsfaq;
    private String bxss;
    private String qtbxssbw;
    private String tdxzxflx;
    private String tyssxydm;
    private String rymjcslx;//核查类型
    private String csjcqlx;//房屋是否进行了陈设检测
    private String pcPhoto;
    private Integer pccs;//排查次数

    private String sfgzhjg;
    private String tdyt;
    private String sfz;

    public String getSfz() {
        return sfz;
    }

    public void setSfz(String sfz) {
        this.sfz = sfz;
    }

    public String getTdyt() {
        return tdyt;
    }

    public void setTdyt(String tdyt) {
        this.tdyt = tdyt;
    }

    public String getSfgzhjg() {
        return sfgzhjg;
    }

    public void setSfgzhjg(String sfgzhjg) {
        this.sfgzhjg = sfgzhjg;
    }

    public String getVerifyProcessId_h5() {
        return verifyProcessId_h5;
    }

    public void setVerifyProcessId_h5(String verifyProcessId_h5) {
        this.verifyProcessId_h5 = verifyProcessId_h5;
    }

    /**
     * Returns the raw Object; casting it to a type other than the one that was stored throws
     * ClassCastException.
     */
    public Object getGxsj() {
        return gxsj;
    }

    public void setGxsj(Object gxsj) {
        this.gxsj = gxsj;
    }

    public String getXzstatus() {
        return xzstatus;
    }

    public void setXzstatus(String xzstatus) {
        this.xzstatus = xzstatus;
    }

    public Object getScwcsj() {
        return scwcsj;
    }

    public void setScwcsj(Object scwcsj) {
        this.scwcsj = scwcsj;
    }

    public Object getCrjs() {
        return crjs;
    }

    public void setCrjs(Object crjs) {
        this.crjs = crjs;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes entries changes
     * this object's list. Returns null if no list was ever set.
     */
    public ArrayList<ZlglyBean> getRecordList() {
        return recordList;
    }

    /**
     * Keeps the caller's list by reference, so later changes the caller makes to it show up here.
     * Passing null removes the list.
     */
    public void setRecordList(ArrayList<ZlglyBean> recordList) {
        this.recordList = recordList;
    }

    /**
     * Follows the same sharing and null rules as recordList. The two lists are separate, and
     * nothing copies entries from one into the other.
     */
    public ArrayList<ZlglyBean> getHtkRecordList() {
        return htkRecordList;
    }

    public void setHtkRecordList(ArrayList<ZlglyBean> htkRecordList) {
        this.htkRecordList = htkRecordList;
    }

    /**
     * By JavaBeans rules these accessors name the property cannotModify, while the field is called
     * isCannotModify. A mapper that reads fields directly and one that reads getters and setters
     * therefore use different keys for the same flag.
     */
    public boolean isCannotModify() {
        return isCannotModify;
    }

    /**
     * Stores the flag only; it does not change isCannotCommit or any other field.
     */
    public void setCannotModify(boolean cannotModify) {
        isCannotModify = cannotModify;
    }

    /**
     * Same naming split as isCannotModify: the property from the accessors is cannotCommit, while
     * the field is isCannotCommit.
     */
    public boolean isCannotCommit() {
        return isCannotCommit;
    }

    /**
     * Returns null, not zero, when no count was set.
     */
    public Integer getXgcs() {
        return xgcs;
    }

    public void setXgcs(Integer xgcs) {
        this.xgcs = xgcs;
    }

    public void setCannotCommit(boolean cannotCommit) {
        isCannotCommit = cannotCommit;
    }

    public Integer getPccs() {
        return pccs;
    }

    public void setPccs(Integer pccs) {
        this.pccs = pccs;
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

    public String getPcPhoto() {
        return pcPhoto;
    }

    public void setPcPhoto(String pcPhoto) {
        this.pcPhoto = pcPhoto;
    }

    private String qtrymjcslx;//核查类型_其他
    /**
     * Held as a String, unlike dcmj, which is a Double. No method here converts one into the other
     * or keeps them equal.
     */
    private String fwmj;
    private String jznd;
    private String jzndQg;

    public String getQtrymjcslx() {
        return qtrymjcslx;
    }

    public void setQtrymjcslx(String qtrymjcslx) {
        this.qtrymjcslx = qtrymjcslx;
    }

    public String getFwmj() {
        return fwmj;
    }

    public String getZzPhoto() {
        return zzPhoto;
    }

    public void setZzPhoto(String zzPhoto) {
        this.zzPhoto = zzPhoto;
    }

    public void setFwmj(String fwmj) {
        this.fwmj = fwmj;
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

    public String getBxssbw() {
        return bxssbw;
    }

    public void setBxssbw(String bxssbw) {
        this.bxssbw = bxssbw;
    }

    public String getQttdxzxflx() {
        return qttdxzxflx;
    }

    public void setQttdxzxflx(String qttdxzxflx) {
        this.qttdxzxflx = qttdxzxflx;
    }

    public String getBxss() {
        return bxss;
    }

    public void setBxss(String bxss) {
        this.bxss = bxss;
    }

    public String getJdsj() {
        return jdsj;
    }

    public void setJdsj(String jdsj) {
        this.jdsj = jdsj;
    }

    public String getQtbxssbw() {
        return qtbxssbw;
    }

    public void setQtbxssbw(String qtbxssbw) {
        this.qtbxssbw = qtbxssbw;
    }

    public String getJddwmc() {
        return jddwmc;
    }

    public void setJddwmc(String jddwmc) {
        this.jddwmc = jddwmc;
    }

    public String getTdxzxflx() {
        return tdxzxflx;
    }

    public void setTdxzxflx(String tdxzxflx) {
        this.tdxzxflx = tdxzxflx;
    }

    public String getTyssxydm() {
        return tyssxydm;
    }

    public void setTyssxydm(String tyssxydm) {
        this.tyssxydm = tyssxydm;
    }

    public String getJdsfaq() {
        return jdsfaq;
    }

    public void setJdsfaq(String jdsfaq) {
        this.jdsfaq = jdsfaq;
    }

    public String getDongQg() {
        return dongQg;
    }

    public void setDongQg(String dongQg) {
        this.dongQg = dongQg;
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

    public String getSfzh() {
        return sfzh;
    }

    public void setSfzh(String sfzh) {
        this.sfzh = sfzh;
    }

    /**
     * Declared among the methods; Java lets the accessors above use a field wherever it appears in
     * the class body. sfzh and sfz are separate fields, and setting one never changes the other.
     */
    private String sfzh;
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBh() {
        return bh;
    }

    public void setBh(String bh) {
        this.bh = bh;
    }

    public String getJdjgId() {
        return jdjgId;
    }

    public void setJdjgId(String jdjgId) {
        this.jdjgId = jdjgId;
    }

    public String getYhfwbh() {
        return yhfwbh;
    }

    public void setYhfwbh(String yhfwbh) {
        this.yhfwbh = yhfwbh;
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
     * Reads xzqdm, whose declaration sits further down beside the htk fields; declaration order
     * has no effect on this accessor.
     */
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

    public String getZuQg() {
        return zuQg;
    }

    public void setZuQg(String zuQg) {
        this.zuQg = zuQg;
    }

    public String getLuQg() {
        return luQg;
    }

    public void setLuQg(String luQg) {
        this.luQg = luQg;
    }

    public String getHaoQg() {
        return haoQg;
    }

    public void setHaoQg(String haoQg) {
        this.haoQg = haoQg;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFwyt() {
        return fwyt;
    }

    public void setFwyt(String fwyt) {
        this.fwyt = fwyt;
    }

    public String getSubFwyt() {
        return subFwyt;
    }

    public void setSubFwyt(String subFwyt) {
        this.subFwyt = subFwyt;
    }

    public String getJzgn() {
        return jzgn;
    }

    public void setJzgn(String jzgn) {
        this.jzgn = jzgn;
    }

    public String getQtjzgn() {
        return qtjzgn;
    }

    public void setQtjzgn(String qtjzgn) {
        this.qtjzgn = qtjzgn;
    }

    public String getTdxz() {
        return tdxz;
    }

    public void setTdxz(String tdxz) {
        this.tdxz = tdxz;
    }

    public String getSzqy() {
        return szqy;
    }

    public void setSzqy(String szqy) {
        this.szqy = szqy;
    }

    public String getQtszqy() {
        return qtszqy;
    }

    public void setQtszqy(String qtszqy) {
        this.qtszqy = qtszqy;
    }

    public Integer getCs() {
        return cs;
    }

    /**
     * Stores any Integer, including null, zero or a negative number. gkjcs, set further down, is
     * likewise unchecked.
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

    public String getBuildTime() {
        return buildTime;
    }

    public void setBuildTime(String buildTime) {
        this.buildTime = buildTime;
    }

    public String getSjfs() {
        return sjfs;
    }

    public void setSjfs(String sjfs) {
        this.sjfs = sjfs;
    }

    public String getSgdw() {
        return sgdw;
    }

    public void setSgdw(String sgdw) {
        this.sgdw = sgdw;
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

    public String getSfgkj() {
        return sfgkj;
    }

    public void setSfgkj(String sfgkj) {
        this.sfgkj = sfgkj;
    }

    public Integer getGkjcs() {
        return gkjcs;
    }

    public void setGkjcs(Integer gkjcs) {
        this.gkjcs = gkjcs;
    }

    public String getGkjnr() {
        return gkjnr;
    }

    public void setGkjnr(String gkjnr) {
        this.gkjnr = gkjnr;
    }

    public String getQtgkjnr() {
        return qtgkjnr;
    }

    public void setQtgkjnr(String qtgkjnr) {
        this.qtgkjnr = qtgkjnr;
    }

    public String getZxsfkbztjg() {
        return zxsfkbztjg;
    }

    public void setZxsfkbztjg(String zxsfkbztjg) {
        this.zxsfkbztjg = zxsfkbztjg;
    }

    public String getXzqksx() {
        return xzqksx;
    }

    public void setXzqksx(String xzqksx) {
        this.xzqksx = xzqksx;
    }

    public String getSfwfjs() {
        return sfwfjs;
    }

    public void setSfwfjs(String sfwfjs) {
        this.sfwfjs = sfwfjs;
    }

    public String getWfjsqk() {
        return wfjsqk;
    }

    public void setWfjsqk(String wfjsqk) {
        this.wfjsqk = wfjsqk;
    }

    public String getSfwfsp() {
        return sfwfsp;
    }

    public void setSfwfsp(String sfwfsp) {
        this.sfwfsp = sfwfsp;
    }

    public String getWfspqk() {
        return wfspqk;
    }

    public void setWfspqk(String wfspqk) {
        this.wfspqk = wfspqk;
    }

    /**
     * These three htk accessors read and write the fields declared just below them. Like the rest
     * of the class, they store values without checks.
     */
    public String getHtkCpjlyw() {
        return htkCpjlyw;
    }

    public void setHtkCpjlyw(String htkCpjlyw) {
        this.htkCpjlyw = htkCpjlyw;
    }

    public String getHtkAqyhcp() {
        return htkAqyhcp;
    }

    public void setHtkAqyhcp(String htkAqyhcp) {
        this.htkAqyhcp = htkAqyhcp;
    }

    public String getHtkFileId() {
        return htkFileId;
    }

    public void setHtkFileId(String htkFileId) {
        this.htkFileId = htkFileId;
    }

    private String xzqdm;               //行政区代码
    private String htkCpjlyw;           //鉴定人查证、核对的有关资料
    private String htkAqyhcp;           //安全隐患和问题
    private String htkFileId;           //资料id

    public String getSfczdzzhyh() {
        return sfczdzzhyh;
    }

    public void setSfczdzzhyh(String sfczdzzhyh) {
        this.sfczdzzhyh = sfczdzzhyh;
    }

    public String getYhlx() {
        return yhlx;
    }

    public void setYhlx(String yhlx) {
        this.yhlx = yhlx;
    }

    public String getQtyhlx() {
        return qtyhlx;
    }

    public void setQtyhlx(String qtyhlx) {
        this.qtyhlx = qtyhlx;
    }

    public String getAqyhcp() {
        return aqyhcp;
    }

    public void setAqyhcp(String aqyhcp) {
        this.aqyhcp = aqyhcp;
    }

    public String getFxbw() {
        return fxbw;
    }

    public void setFxbw(String fxbw) {
        this.fxbw = fxbw;
    }

    public String getQtfxbw() {
        return qtfxbw;
    }

    public void setQtfxbw(String qtfxbw) {
        this.qtfxbw = qtfxbw;
    }

    public String getSfaqjd() {
        return sfaqjd;
    }

    public void setSfaqjd(String sfaqjd) {
        this.sfaqjd = sfaqjd;
    }

    public String getFwaqdj() {
        return fwaqdj;
    }

    public void setFwaqdj(String fwaqdj) {
        this.fwaqdj = fwaqdj;
    }

    public String getJdfxbw() {
        return jdfxbw;
    }

    public void setJdfxbw(String jdfxbw) {
        this.jdfxbw = jdfxbw;
    }

    public String getJdqtfxbw() {
        return jdqtfxbw;
    }

    public void setJdqtfxbw(String jdqtfxbw) {
        this.jdqtfxbw = jdqtfxbw;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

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

    public String getQtjglx() {
        return qtjglx;
    }

    public void setQtjglx(String qtjglx) {
        this.qtjglx = qtjglx;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * No range or allowed-value check is made; the caller decides what each status number means.
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getPcrId() {
        return pcrId;
    }

    public void setPcrId(String pcrId) {
        this.pcrId = pcrId;
    }

    public String getPcr() {
        return pcr;
    }

    public void setPcr(String pcr) {
        this.pcr = pcr;
    }

    public String getPcrdh() {
        return pcrdh;
    }

    public void setPcrdh(String pcrdh) {
        this.pcrdh = pcrdh;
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

    /**
     * Stores any Integer or null, with no link to pccs or pcsj.
     */
    public Integer getPcqk() {
        return pcqk;
    }

    public void setPcqk(Integer pcqk) {
        this.pcqk = pcqk;
    }

    public String getPcsj() {
        return pcsj;
    }

    public void setPcsj(String pcsj) {
        this.pcsj = pcsj;
    }

    public String getJdbgFile() {
        return jdbgFile;
    }

    public void setJdbgFile(String jdbgFile) {
        this.jdbgFile = jdbgFile;
    }

    public String getBxypcyy() {
        return bxypcyy;
    }

    public void setBxypcyy(String bxypcyy) {
        this.bxypcyy = bxypcyy;
    }

    public String getQtbxypcyy() {
        return qtbxypcyy;
    }

    public void setQtbxypcyy(String qtbxypcyy) {
        this.qtbxypcyy = qtbxypcyy;
    }

    public String getJyxkhy() {
        return jyxkhy;
    }

    public void setJyxkhy(String jyxkhy) {
        this.jyxkhy = jyxkhy;
    }

    public String getCqr() {
        return cqr;
    }

    public void setCqr(String cqr) {
        this.cqr = cqr;
    }

    public String getSubJglx() {
        return subJglx;
    }

    public void setSubJglx(String subJglx) {
        this.subJglx = subJglx;
    }

    public String getZzcs() {
        return zzcs;
    }

    public void setZzcs(String zzcs) {
        this.zzcs = zzcs;
    }

    public String getGlcs() {
        return glcs;
    }

    public void setGlcs(String glcs) {
        this.glcs = glcs;
    }

    public String getQtglcs() {
        return qtglcs;
    }

    public void setQtglcs(String qtglcs) {
        this.qtglcs = qtglcs;
    }

    public String getGccs() {
        return gccs;
    }

    public void setGccs(String gccs) {
        this.gccs = gccs;
    }

    public String getQtgccs() {
        return qtgccs;
    }

    public void setQtgccs(String qtgccs) {
        this.qtgccs = qtgccs;
    }

    public String getWfjscc() {
        return wfjscc;
    }

    public void setWfjscc(String wfjscc) {
        this.wfjscc = wfjscc;
    }

    public String getQtwfjscc() {
        return qtwfjscc;
    }

    public void setQtwfjscc(String qtwfjscc) {
        this.qtwfjscc = qtwfjscc;
    }

    public String getCoor() {
        return coor;
    }

    public void setCoor(String coor) {
        this.coor = coor;
    }

    /**
     * Typed Object like gxsj, with the same casting and serialization rules.
     */
    private Object points;

    public Object getPoints() {
        return points;
    }

    public void setPoints(Object points) {
        this.points = points;
    }

    public String getCyfd() {
        return cyfd;
    }

    public void setCyfd(String cyfd) {
        this.cyfd = cyfd;
    }

    public String getMsbg() {
        return msbg;
    }

    public void setMsbg(String msbg) {
        this.msbg = msbg;
    }

    public String getXxyl() {
        return xxyl;
    }

    public void setXxyl(String xxyl) {
        this.xxyl = xxyl;
    }

    public String getScjg() {
        return scjg;
    }

    public void setScjg(String scjg) {
        this.scjg = scjg;
    }

    public String getCzjz() {
        return czjz;
    }

    public void setCzjz(String czjz) {
        this.czjz = czjz;
    }

    public String getRcsyrs() {
        return rcsyrs;
    }

    public void setRcsyrs(String rcsyrs) {
        this.rcsyrs = rcsyrs;
    }

    public String getSfzgs() {
        return sfzgs;
    }

    public void setSfzgs(String sfzgs) {
        this.sfzgs = sfzgs;
    }

    public String getSfljdc() {
        return sfljdc;
    }

    public void setSfljdc(String sfljdc) {
        this.sfljdc = sfljdc;
    }

    public String getHtk() {
        return htk;
    }

    /**
     * Sets only htk. htkQqgzsfyyl, htkGlcssfbdw, htkGccssfbdw, htkCpjlyw, htkAqyhcp and htkFileId
     * keep their values and are never filled or cleared from it.
     */
    public void setHtk(String htk) {
        this.htk = htk;
    }

    public String getHtkQqgzsfyyl() {
        return htkQqgzsfyyl;
    }

    public void setHtkQqgzsfyyl(String htkQqgzsfyyl) {
        this.htkQqgzsfyyl = htkQqgzsfyyl;
    }

    public String getHtkGlcssfbdw() {
        return htkGlcssfbdw;
    }

    public void setHtkGlcssfbdw(String htkGlcssfbdw) {
        this.htkGlcssfbdw = htkGlcssfbdw;
    }

    public String getHtkGccssfbdw() {
        return htkGccssfbdw;
    }

    public void setHtkGccssfbdw(String htkGccssfbdw) {
        this.htkGccssfbdw = htkGccssfbdw;
    }

    /**
     * Non-static inner class, so each instance holds a hidden reference to the DangerInfoDetail
     * that created it, and from outside it must be built as outer.new ZlglyBean(). Java
     * serialization of an entry therefore also writes that enclosing object and everything it
     * holds. An object already written is stored as a back-reference, so an entry held in its own
     * outer record's list does not loop.
     */
    public class ZlglyBean implements Serializable {

        /**
         * Boxed Integer, null until set. It is kept apart from the String operateType, and no
         * method relates the two.
         */
        private Integer type;
        private String userId;
        private String userName;
        /**
         * Hides the outer sfzh inside this class, as bh, fwbh, pcrjg and id also hide their outer
         * namesakes. Code here reads the inner values unless it names DangerInfoDetail.this
         * explicitly.
         */
        private String sfzh;
        private String mobile;
        /**
         * Long here, while the outer crjs is an Object. The two are separate, and getCrjs in this
         * class returns this one.
         */
        private Long crjs;
        private String bz;
        private String bh;
        private String fwbh;
        private String pcrjg;

        public String getPcrjg() {
            return pcrjg;
        }

        public void setPcrjg(String pcrjg) {
            this.pcrjg = pcrjg;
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

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        /**
         * Declared among the methods; getId and setId below work on this inner id, not the outer
         * record's id.
         */
        private String id;
        private String operateType;
        private String yhpcId;

        public String getOperateType() {
            return operateType;
        }

        public void setOperateType(String operateType) {
            this.operateType = operateType;
        }

        public Integer getType() {
            return type;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getSfzh() {
            return sfzh;
        }

        public void setSfzh(String sfzh) {
            this.sfzh = sfzh;
        }

        public String getYhpcId() {
            return yhpcId;
        }

        public void setYhpcId(String yhpcId) {
            this.yhpcId = yhpcId;
        }

        /**
         * May return null; unboxing it into a long, as in long n = getCrjs(), throws
         * NullPointerException when it is unset.
         */
        public Long getCrjs() {
            return crjs;
        }

        public void setCrjs(Long crjs) {
            this.crjs = crjs;
        }

        public String getBz() {
            return bz;
        }

        public void setBz(String bz) {
            this.bz = bz;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Stored on its own; no method fills it from userId, userName or any other field.
         */
        private String zlglspr;

        public String getZlglspr() {
            return zlglspr;
        }

        public void setZlglspr(String zlglspr) {
            this.zlglspr = zlglspr;
        }
    }
}
