/*
 * Holds one bridge survey record as a Realm-persisted object with private fields read and written
 * only through paired getters and setters. Realm stores each non-static, non-transient field as a
 * column, wherever it is declared in the class, so the fields scattered between the methods below
 * are stored too. The class also meets the IDictItem contract, but with fixed placeholder results,
 * so it gives no label, value, color or children to code that handles dictionary items. Being
 * Serializable lets an instance go through standard Java serialization as well.
 */
package com.ixderio.common.dict.web.model;

import com.ixderio.agmobile.common.view.combineview.IDictItem;

import io.realm.RealmObject;

import java.io.Serializable;
import java.util.List;

/**
 * Because each field is a Realm column, adding, removing, renaming or retyping one changes the
 * schema and needs a matching Realm migration for databases already on a device. Realm builds
 * instances through the public no-argument constructor further down, so that constructor must
 * stay. Setters called on an instance that Realm manages must run inside a write transaction,
 * while setters on a plain unmanaged instance just change the field.
 */
public class MyUploadBridgeListBean extends RealmObject implements IDictItem, Serializable {

    /**
     * Every String field starts as null and stays null until its setter is called, so code reading
     * any String getter of this class must handle null.
     */
    private String address; //地址
    private String bh;
    private String brName;   //桥名
    private String city; //所属市
    private String cztnjxhjzy;
    private String cztqqbldz;
    private String cztsfcs;
    private String cztsfcx;
    private String cztsfhp;
    private String cztsfkqf;
    private String cztsfqfhss; //是否提交危改方案
    private String cztsfzj;
    private String dcr; //调查人
    private String dcrId;//调查人编号
    /**
     * Kept as a primitive long, so an unset value reads back as 0 instead of null, and a reader
     * cannot tell an unset value from a stored 0.
     */
    private long dcsj;//调查时间
    private String fscyqk;
    private String fsdazl;
    private String fsdqlx;
    private String fsjgwxjl;
    private String fsjszkdj;
    /**
     * Like dcsj, this is a primitive long that defaults to 0 when never set.
     */
    private long fspdrq;
    private String fsqljcjl;
    private String fsqtss;
    private String fsssflx;
    private String fszzlx;
    /**
     * A primitive int that defaults to 0 until set; nothing in this class checks which values it
     * may hold.
     */
    private int isAdd;
    private String jglx; //结构类型
    private String jldw;
    private String jsdw; //建设单位
    private String kh;//跨号
    private String kymc; //跨越名称
    private String kzld;    //跨路
    /**
     * No field carries a Realm primary key annotation, so Realm allows several stored records with
     * the same objectid, and copyToRealmOrUpdate cannot be used with this class.
     */
    private int objectid;
    private String orgName;
    private String province;//所属省
    /**
     * A double that reads 0.0 when never set, like the other double fields below.
     */
    private double qdzgdg;
    private String qlbh; //桥梁编号
    private String qldxkzzb;
    private String qllb;//桥梁类别
    private String qlmc;//桥梁名称
    private double qlmj;//桥梁面积（平方米）
    private double qlzc;//桥梁总长（米）
    private double qlzk;//桥梁总宽
    private String sbjgxs; //上部结构形式
    /**
     * A primitive int, so an unset value reads back as 0.
     */
    private int sbks;
    private double sbzdkj;
    private String sbzlcl;
    private String sgdw; //施工单位
    private String sjdw; //设计单位
    private String sjhz;
    private String sjmc;
    private String sjsynx; //设计使用年限
    /**
     * An int, so a record that was never given a status reads as 0; the numbers that mean each
     * upload state are chosen by whatever code calls setStatus, not by this class.
     */
    private int status;     //数据的上传状态
    private String szdlbh;
    private String szdldj;//所在道路等级
    private String szlm; //所在路名
    /**
     * Stored as a plain String with no index or link annotation, so Realm keeps no relation
     * between this record and any other object through it.
     */
    private String taskId; //任务ID
    private String town;//所属镇
    private int usfl;
    /**
     * The coordinates are kept as Strings, not numbers, so any code that needs numeric positions
     * must parse them and handle null or text that does not parse.
     */
    private String xCoor;
    private String xbqdcl;
    private String xbqdjcxs;
    private String xbqdxs;
    private String xbqtcl;
    private String xbqtjcxs;
    private String xbqtxs;
    private String xzbz;
    private String xzqdm; //行政区代码
    private String yCoor;
    private String yhdj; //养护等级
    private String yhdw;//养护单位
    private String yhlb; //养护类别
    private String zgdg;
    private String zgsw;
    private String zgswnd;
    private String zxjj;
    private String zzj;//主桥结构类型


    /**
     * Always returns null, so this record gives no value when treated as an IDictItem.
     */
    @Override
    public String getValue() {
        return null;
    }

    /**
     * Always returns null, so any list or picker that shows IDictItem labels gets null for this
     * record.
     */
    @Override
    public String getLabel() {
        return null;
    }

    /**
     * Always returns 0, whatever the state of the record.
     */
    @Override
    public int getColor() {
        return 0;
    }

    /**
     * Returns null rather than an empty list, so a caller that walks IDictItem children must check
     * for null before iterating.
     */
    @Override
    public List<? extends IDictItem> getChildren() {
        return null;
    }

    /**
     * These fields sit after the IDictItem methods, but Realm stores them exactly like the ones
     * declared at the top of the class.
     */
    private String brType;
    private String fsfhdj;
    private String gldw;
    private String xzqy; //乡镇街道

    /**
     * 是否开启防腐措
     */
    private String fskzss;

    /**
     * Another primitive long that defaults to 0 when never set.
     */
    private long jcny;

    /**
     * Reads gnlx, which is declared just below; Java allows a field to be used by methods placed
     * above its declaration.
     */
    public String getGnlx() {
        return gnlx;
    }

    public void setGnlx(String gnlx) {
        this.gnlx = gnlx;
    }

    //公路类型
    private String gnlx;

    public String getBrType() {
        return brType;
    }

    public void setBrType(String brType) {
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


    public String getXzqy() {
        return xzqy;
    }

    public void setXzqy(String xzqy) {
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


    public String getSzdlbh() {
        return szdlbh;
    }

    public void setSzdlbh(String szdlbh) {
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
     * The accessor keeps a lowercase y after get to match the field name, so any code that looks
     * this accessor up by name must use this exact spelling; getxCoor follows the same pattern.
     */
    public String getyCoor() {
        return yCoor;
    }

    public void setyCoor(String yCoor) {
        this.yCoor = yCoor;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }




    ///////////////////////////////////////////////////////////////////////////
    // Constructor Setter and Getter
    ///////////////////////////////////////////////////////////////////////////

    public MyUploadBridgeListBean() {
    }

    /**
     * Each getter and setter from here on reads or writes exactly one field with no checks or
     * conversion, so every rule about a value's range or format lies with the callers.
     */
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

    public String getZzj() {
        return zzj;
    }

    public void setZzj(String zzj) {
        this.zzj = zzj;
    }

    public String getXzqdm() {
        return xzqdm;
    }

    public void setXzqdm(String xzqdm) {
        this.xzqdm = xzqdm;
    }

    public String getJsdw() {
        return jsdw;
    }

    public void setJsdw(String jsdw) {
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

    /**
     * Returns the raw long as stored; no conversion to a date type happens here.
     */
    public long getDcsj() {
        return dcsj;
    }

    public void setDcsj(long dcsj) {
        this.dcsj = dcsj;
    }

    public String getJglx() {
        return jglx;
    }

    public void setJglx(String jglx) {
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

    public String getZgdg() {
        return zgdg;
    }

    public void setZgdg(String zgdg) {
        this.zgdg = zgdg;
    }

    public String getFscyqk() {
        return fscyqk;
    }

    public void setFscyqk(String fscyqk) {
        this.fscyqk = fscyqk;
    }

    /**
     * Returns the stored area as given to setQlmj; it is never computed from qlzc and qlzk, so the
     * three values can disagree.
     */
    public double getQlmj() {
        return qlmj;
    }

    /**
     * Accepts any double, including negative values or NaN, because nothing here validates it.
     */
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

    public String getSgdw() {
        return sgdw;
    }

    public void setSgdw(String sgdw) {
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

    public String getYhdw() {
        return yhdw;
    }

    public void setYhdw(String yhdw) {
        this.yhdw = yhdw;
    }

    public String getxCoor() {
        return xCoor;
    }

    public void setxCoor(String xCoor) {
        this.xCoor = xCoor;
    }

    public String getKh() {
        return kh;
    }

    public void setKh(String kh) {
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

    public String getJldw() {
        return jldw;
    }

    public void setJldw(String jldw) {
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



    /**
     * Returns the raw int; any test on it is left to the caller.
     */
    public int getIsAdd() {
        return isAdd;
    }

    public void setIsAdd(int isAdd) {
        this.isAdd = isAdd;
    }

    public String getYhdj() {
        return yhdj;
    }

    public void setYhdj(String yhdj) {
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


    /**
     * Returns whatever int was last set, or 0 on a new record.
     */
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

    /**
     * Reads fsfhlx, which is declared just below this pair of methods.
     */
    public String getFsfhlx() {
        return fsfhlx;
    }

    public void setFsfhlx(String fsfhlx) {
        this.fsfhlx = fsfhlx;
    }


    /**
     * 防护类型(如未防护、喷涂防护层........参照公路桥梁检结果查表)
     */
    private String fsfhlx;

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

    public long getFspdrq() {
        return fspdrq;
    }

    public void setFspdrq(long fspdrq) {
        this.fspdrq = fspdrq;
    }



    /**
     * Returns the stored length; nothing here checks it against qlmj or qlzk.
     */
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

    /**
     * Returns 0 for a record whose status was never set.
     */
    public int getStatus() {
        return status;
    }

    /**
     * On a Realm-managed instance this call changes the stored upload state and must run inside a
     * write transaction; on an unmanaged instance it only changes the field until the object is
     * saved.
     */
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

    /**
     * Also a persisted column; the class stores only the path text and never opens or checks the
     * file.
     */
    private String filePath;


    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * A primitive int column that defaults to 0; the class gives no meaning to its values.
     */
    private int photo;
    public int getPhoto() {
        return photo;
    }

    public void setPhoto(int photo) {
        this.photo = photo;
    }
    /**
     * Returns the raw long for jcny, which is 0 if setJcny was never called.
     */
    public long getJcny() {
        return jcny;
    }

    public void setJcny(long jcny) {
        this.jcny = jcny;
    }

}
