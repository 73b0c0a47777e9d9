/*
 * Holds one flat record of several dozen string, int, long and double fields as a Realm object,
 * with no primary key and no links to other objects. Each public getter and setter calls a
 * matching realmGet$ or realmSet$ method, and those methods read or write this instance's field,
 * so a RealmObjectProxy subclass that overrides them can serve stored values in their place. The
 * IDictItem methods ignore every field and return null or 0. No method checks or converts a value.
 */
package com.ixderio.common.dict.web.model;

import com.ixderio.agmobile.common.view.combineview.IDictItem;

import io.realm.MyUploadCityHouseListBeanRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;
import java.util.List;

/**
 * Implementing IDictItem lets the object go to code that accepts that interface. Such code sees
 * only the null and 0 returned further down, never the fields.
 */
public class MyUploadCityHouseListBean extends RealmObject implements IDictItem, MyUploadCityHouseListBeanRealmProxyInterface, Serializable {

    private String bh;
    private String dcr;
    private String address;
    private String orgName;
    private String city;
    /**
     * houseType and the other int fields (photo, isAdd, usfl, objectid, status, ywwygl, dscs)
     * start at 0, so a value of 0 reads the same as one never set. The String fields start at
     * null.
     */
    private int houseType;
    private String fwbh;
    private String filePath;
    private int photo;
    private String dcrId;
    private int isAdd;
    private String xzqdm;
    private int usfl;
    /**
     * dcsj is the only long field and fwmj the only double; both also start at 0.
     */
    private long dcsj;
    private String province;
    private String fwlb;
    private String bz;
    private String cbjl;
    private String taskId;
    private int objectid;
    private double fwmj;
    private int status;
    private String mqsflb;
    private String qtjglx;
    private String czfwjglx;
    private String sfszcg;
    private String mc;
    private String gzsj;
    private String jzsfld;
    private String jzsflb;
    private int ywwygl;
    private String fwyt;
    private String households;
    private String rk;
    private String gd;
    private String ywlfbxqx;
    private String buildTime;
    private String jgsj;
    private String qtfwyt;
    private String jzmc;
    private String sfkzjg;
    private String cqdw;
    private String mqsfld;
    private int dscs;

    /**
     * Only an instance that is a RealmObjectProxy gets an object context injected; a plain
     * instance built with new skips this and keeps its values in the fields above.
     */
    public MyUploadCityHouseListBean() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Every getter and setter from here on is a one-line pass-through to its realmGet$ or
     * realmSet$ counterpart. Changing how a field is read or written therefore means changing that
     * counterpart, not the public accessor.
     */
    public String getDcr() {
        return realmGet$dcr();
    }

    public void setDcr(String dcr) {
        realmSet$dcr(dcr);
    }

    public String getAddress() {
        return realmGet$address();
    }

    public void setAddress(String address) {
        realmSet$address(address);
    }

    public String getOrgName() {
        return realmGet$orgName();
    }

    public void setOrgName(String orgName) {
        realmSet$orgName(orgName);
    }

    public String getCity() {
        return realmGet$city();
    }

    public void setCity(String city) {
        realmSet$city(city);
    }

    public String getBh() {
        return realmGet$bh();
    }

    public void setBh(String bh) {
        realmSet$bh(bh);
    }

    public int getHouseType() {
        return realmGet$houseType();
    }

    public void setHouseType(int houseType) {
        realmSet$houseType(houseType);
    }

    public String getFwbh() {
        return realmGet$fwbh();
    }

    public void setFwbh(String fwbh) {
        realmSet$fwbh(fwbh);
    }

    /**
     * The path string comes back exactly as set; nothing here checks that it points anywhere.
     */
    public String getFilePath() {
        return realmGet$filePath();
    }

    public void setFilePath(String filePath) {
        realmSet$filePath(filePath);
    }

    public int getPhoto() {
        return realmGet$photo();
    }

    public void setPhoto(int photo) {
        realmSet$photo(photo);
    }

    public String getDcrId() {
        return realmGet$dcrId();
    }

    public void setDcrId(String dcrId) {
        realmSet$dcrId(dcrId);
    }

    /**
     * isAdd is an int, not a boolean, so setIsAdd accepts any int and stores it unchanged. Nothing
     * limits it to a fixed set of values.
     */
    public int getIsAdd() {
        return realmGet$isAdd();
    }

    public void setIsAdd(int isAdd) {
        realmSet$isAdd(isAdd);
    }

    public String getXzqdm() {
        return realmGet$xzqdm();
    }

    public void setXzqdm(String xzqdm) {
        realmSet$xzqdm(xzqdm);
    }

    public int getUsfl() {
        return realmGet$usfl();
    }

    public void setUsfl(int usfl) {
        realmSet$usfl(usfl);
    }

    /**
     * dcsj round-trips as a long, so values beyond int range are kept; a caller that narrows the
     * result to int would lose them.
     */
    public long getDcsj() {
        return realmGet$dcsj();
    }

    public void setDcsj(long dcsj) {
        realmSet$dcsj(dcsj);
    }

    public String getProvince() {
        return realmGet$province();
    }

    public void setProvince(String province) {
        realmSet$province(province);
    }

    public String getFwlb() {
        return realmGet$fwlb();
    }

    public void setFwlb(String fwlb) {
        realmSet$fwlb(fwlb);
    }

    public String getBz() {
        return realmGet$bz();
    }

    public void setBz(String bz) {
        realmSet$bz(bz);
    }

    public String getCbjl() {
        return realmGet$cbjl();
    }

    public void setCbjl(String cbjl) {
        realmSet$cbjl(cbjl);
    }

    public String getTaskId() {
        return realmGet$taskId();
    }

    public void setTaskId(String taskId) {
        realmSet$taskId(taskId);
    }

    public int getObjectid() {
        return realmGet$objectid();
    }

    public void setObjectid(int objectid) {
        realmSet$objectid(objectid);
    }

    /**
     * fwmj is a double, so NaN, infinities and negative numbers pass through setFwmj as given.
     */
    public double getFwmj() {
        return realmGet$fwmj();
    }

    public void setFwmj(double fwmj) {
        realmSet$fwmj(fwmj);
    }

    /**
     * setStatus, like the other int setters, stores any int, including negatives, without a range
     * check.
     */
    public int getStatus() {
        return realmGet$status();
    }

    public void setStatus(int status) {
        realmSet$status(status);
    }

    /**
     * From here the accessors no longer follow field declaration order: cqdw and mqsfld are
     * declared last but appear here. The order has no effect on behaviour.
     */
    public String getCqdw() {
        return realmGet$cqdw();
    }

    public void setCqdw(String cqdw) {
        realmSet$cqdw(cqdw);
    }

    public String getMqsfld() {
        return realmGet$mqsfld();
    }

    public void setMqsfld(String mqsfld) {
        realmSet$mqsfld(mqsfld);
    }

    public String getMqsflb() {
        return realmGet$mqsflb();
    }

    public void setMqsflb(String mqsflb) {
        realmSet$mqsflb(mqsflb);
    }

    public String getQtjglx() {
        return realmGet$qtjglx();
    }

    public void setQtjglx(String qtjglx) {
        realmSet$qtjglx(qtjglx);
    }

    public String getCzfwjglx() {
        return realmGet$czfwjglx();
    }

    public void setCzfwjglx(String czfwjglx) {
        realmSet$czfwjglx(czfwjglx);
    }

    public String getSfszcg() {
        return realmGet$sfszcg();
    }

    public void setSfszcg(String sfszcg) {
        realmSet$sfszcg(sfszcg);
    }

    public int getDscs() {
        return realmGet$dscs();
    }

    public void setDscs(int dscs) {
        realmSet$dscs(dscs);
    }

    public String getJzsfld() {
        return realmGet$jzsfld();
    }

    public void setJzsfld(String jzsfld) {
        realmSet$jzsfld(jzsfld);
    }

    public String getGzsj() {
        return realmGet$gzsj();
    }

    public void setGzsj(String gzsj) {
        realmSet$gzsj(gzsj);
    }

    public String getMc() {
        return realmGet$mc();
    }

    public void setMc(String mc) {
        realmSet$mc(mc);
    }

    public String getJzsflb() {
        return realmGet$jzsflb();
    }

    public void setJzsflb(String jzsflb) {
        realmSet$jzsflb(jzsflb);
    }

    public int getYwwygl() {
        return realmGet$ywwygl();
    }

    public void setYwwygl(int ywwygl) {
        realmSet$ywwygl(ywwygl);
    }

    public String getFwyt() {
        return realmGet$fwyt();
    }

    public void setFwyt(String fwyt) {
        realmSet$fwyt(fwyt);
    }

    public String getGd() {
        return realmGet$gd();
    }

    public void setGd(String gd) {
        realmSet$gd(gd);
    }

    public String getYwlfbxqx() {
        return realmGet$ywlfbxqx();
    }

    public void setYwlfbxqx(String ywlfbxqx) {
        realmSet$ywlfbxqx(ywlfbxqx);
    }

    /**
     * buildTime is a String, so no date parsing or format check happens when it is set or read.
     */
    public String getBuildTime() {
        return realmGet$buildTime();
    }

    public void setBuildTime(String buildTime) {
        realmSet$buildTime(buildTime);
    }

    public String getJgsj() {
        return realmGet$jgsj();
    }

    public void setJgsj(String jgsj) {
        realmSet$jgsj(jgsj);
    }

    public String getQtfwyt() {
        return realmGet$qtfwyt();
    }

    public void setQtfwyt(String qtfwyt) {
        realmSet$qtfwyt(qtfwyt);
    }

    /**
     * households is a String, unlike the int dscs, so whatever text the caller sets is kept
     * without parsing.
     */
    public String getHouseholds() {
        return realmGet$households();
    }

    public void setHouseholds(String households) {
        realmSet$households(households);
    }

    public String getJzmc() {
        return realmGet$jzmc();
    }

    public void setJzmc(String jzmc) {
        realmSet$jzmc(jzmc);
    }

    public String getSfkzjg() {
        return realmGet$sfkzjg();
    }

    public void setSfkzjg(String sfkzjg) {
        realmSet$sfkzjg(sfkzjg);
    }

    public String getRk() {
        return realmGet$rk();
    }

    public void setRk(String rk) {
        realmSet$rk(rk);
    }

    /**
     * getLabel ignores every field and returns null. Code that shows or compares labels of
     * IDictItem objects must allow null for this type.
     */
    @Override
    public String getLabel() {
        return null;
    }

    /**
     * getValue likewise returns null, whatever the fields hold.
     */
    @Override
    public String getValue() {
        return null;
    }

    /**
     * getChildren returns null rather than an empty list, so a caller that iterates the result
     * without a null check throws NullPointerException. CityBean, by contrast, always returns a
     * list.
     */
    @Override
    public List<? extends IDictItem> getChildren() {
        return null;
    }

    /**
     * getColor returns 0 for every instance.
     */
    @Override
    public int getColor() {
        return 0;
    }


    /**
     * The realmGet$ methods read this instance's field directly. They are what the public getters
     * above call, and a RealmObjectProxy subclass that overrides them can supply stored values
     * instead.
     */
    @Override
    public String realmGet$dcr() {
        return dcr;
    }

    @Override
    public String realmGet$address() {
        return address;
    }

    @Override
    public String realmGet$orgName() {
        return orgName;
    }

    @Override
    public String realmGet$city() {
        return city;
    }

    @Override
    public String realmGet$bh() {
        return bh;
    }

    @Override
    public int realmGet$houseType() {
        return houseType;
    }

    @Override
    public String realmGet$fwbh() {
        return fwbh;
    }

    @Override
    public String realmGet$filePath() {
        return filePath;
    }

    @Override
    public int realmGet$photo() {
        return photo;
    }

    @Override
    public String realmGet$dcrId() {
        return dcrId;
    }

    @Override
    public int realmGet$isAdd() {
        return isAdd;
    }

    @Override
    public String realmGet$xzqdm() {
        return xzqdm;
    }

    @Override
    public int realmGet$usfl() {
        return usfl;
    }

    /**
     * realmGet$dcsj returns the full long field with no narrowing.
     */
    @Override
    public long realmGet$dcsj() {
        return dcsj;
    }

    @Override
    public String realmGet$province() {
        return province;
    }

    @Override
    public String realmGet$fwlb() {
        return fwlb;
    }

    @Override
    public String realmGet$bz() {
        return bz;
    }

    @Override
    public String realmGet$cbjl() {
        return cbjl;
    }

    @Override
    public String realmGet$taskId() {
        return taskId;
    }

    @Override
    public int realmGet$objectid() {
        return objectid;
    }

    @Override
    public double realmGet$fwmj() {
        return fwmj;
    }

    @Override
    public int realmGet$status() {
        return status;
    }

    @Override
    public String realmGet$mqsflb() {
        return mqsflb;
    }

    @Override
    public String realmGet$qtjglx() {
        return qtjglx;
    }

    @Override
    public String realmGet$czfwjglx() {
        return czfwjglx;
    }

    @Override
    public String realmGet$sfszcg() {
        return sfszcg;
    }

    @Override
    public String realmGet$mc() {
        return mc;
    }

    @Override
    public String realmGet$gzsj() {
        return gzsj;
    }

    @Override
    public String realmGet$jzsfld() {
        return jzsfld;
    }

    @Override
    public String realmGet$jzsflb() {
        return jzsflb;
    }

    @Override
    public int realmGet$ywwygl() {
        return ywwygl;
    }

    @Override
    public String realmGet$fwyt() {
        return fwyt;
    }

    @Override
    public String realmGet$households() {
        return households;
    }

    @Override
    public String realmGet$rk() {
        return rk;
    }

    @Override
    public String realmGet$gd() {
        return gd;
    }

    @Override
    public String realmGet$ywlfbxqx() {
        return ywlfbxqx;
    }

    @Override
    public String realmGet$buildTime() {
        return buildTime;
    }

    @Override
    public String realmGet$jgsj() {
        return jgsj;
    }

    @Override
    public String realmGet$qtfwyt() {
        return qtfwyt;
    }

    @Override
    public String realmGet$jzmc() {
        return jzmc;
    }

    @Override
    public String realmGet$sfkzjg() {
        return sfkzjg;
    }

    @Override
    public String realmGet$cqdw() {
        return cqdw;
    }

    @Override
    public String realmGet$mqsfld() {
        return mqsfld;
    }

    @Override
    public int realmGet$dscs() {
        return dscs;
    }

    /**
     * The realmSet$ methods assign the argument to the field with no check, so null strings and
     * any numeric value are stored as given. The public setters reach the fields only through
     * these.
     */
    @Override
    public void realmSet$dcr(String dcr) {
        this.dcr=dcr;
    }

    @Override
    public void realmSet$address(String address) {
        this.address=address;
    }

    @Override
    public void realmSet$orgName(String orgName) {
        this.orgName=orgName;
    }

    @Override
    public void realmSet$city(String city) {
        this.city=city;
    }

    @Override
    public void realmSet$bh(String bh) {
        this.bh=bh;
    }

    @Override
    public void realmSet$houseType(int houseType) {
        this.houseType=houseType;
    }

    @Override
    public void realmSet$fwbh(String fwbh) {
        this.fwbh=fwbh;
    }

    @Override
    public void realmSet$filePath(String filePath) {
        this.filePath=filePath;
    }

    @Override
    public void realmSet$photo(int photo) {
        this.photo=photo;
    }

    @Override
    public void realmSet$dcrId(String dcrId) {
        this.dcrId=dcrId;
    }

    @Override
    public void realmSet$isAdd(int isAdd) {
        this.isAdd=isAdd;
    }

    @Override
    public void realmSet$xzqdm(String xzqdm) {
        this.xzqdm=xzqdm;
    }

    @Override
    public void realmSet$usfl(int usfl) {
        this.usfl=usfl;;
    }

    @Override
    public void realmSet$dcsj(long dcsj) {
        this.dcsj=dcsj;
    }

    @Override
    public void realmSet$province(String province) {
        this.province=province;
    }

    @Override
    public void realmSet$fwlb(String fwlb) {
        this.fwlb=fwlb;
    }

    @Override
    public void realmSet$bz(String bz) {
        this.bz=bz;
    }

    @Override
    public void realmSet$cbjl(String cbjl) {
        this.cbjl=cbjl;
    }

    @Override
    public void realmSet$taskId(String taskId) {
        this.taskId=taskId;
    }

    @Override
    public void realmSet$objectid(int objectid) {
        this.objectid=objectid;
    }

    @Override
    public void realmSet$fwmj(double fwmj) {
        this.fwmj=fwmj;
    }

    /**
     * Like the other int setters, this keeps only the last value written; there is no change
     * tracking or notification here.
     */
    @Override
    public void realmSet$status(int status) {
        this.status=status;;
    }

    @Override
    public void realmSet$mqsflb(String mqsflb) {
        this.mqsflb=mqsflb;
    }

    @Override
    public void realmSet$qtjglx(String qtjglx) {
        this.qtjglx=qtjglx;
    }

    @Override
    public void realmSet$czfwjglx(String czfwjglx) {
        this.czfwjglx=czfwjglx;
    }

    @Override
    public void realmSet$sfszcg(String sfszcg) {
        this.sfszcg=sfszcg;
    }

    @Override
    public void realmSet$mc(String mc) {
        this.mc=mc;
    }

    @Override
    public void realmSet$gzsj(String gzsj) {
        this.gzsj=gzsj;
    }

    @Override
    public void realmSet$jzsfld(String jzsfld) {
        this.jzsfld=jzsfld;
    }

    @Override
    public void realmSet$jzsflb(String jzsflb) {
        this.jzsflb=jzsflb;
    }

    @Override
    public void realmSet$ywwygl(int ywwygl) {
        this.ywwygl=ywwygl;
    }

    @Override
    public void realmSet$fwyt(String fwyt) {
        this.fwyt=fwyt;
    }

    @Override
    public void realmSet$households(String households) {
        this.households=households;
    }

    @Override
    public void realmSet$rk(String rk) {
        this.rk=rk;
    }

    @Override
    public void realmSet$gd(String gd) {
        this.gd=gd;
    }

    @Override
    public void realmSet$ywlfbxqx(String ywlfbxqx) {
        this.ywlfbxqx=ywlfbxqx;
    }

    @Override
    public void realmSet$buildTime(String buildTime) {
        this.buildTime=buildTime;
    }

    @Override
    public void realmSet$jgsj(String jgsj) {
        this.jgsj=jgsj;
    }

    @Override
    public void realmSet$qtfwyt(String qtfwyt) {
        this.qtfwyt=qtfwyt;
    }

    @Override
    public void realmSet$jzmc(String jzmc) {
        this.jzmc=jzmc;
    }

    @Override
    public void realmSet$sfkzjg(String sfkzjg) {
        this.sfkzjg=sfkzjg;
    }

    @Override
    public void realmSet$cqdw(String cqdw) {
        this.cqdw=cqdw;
    }

    @Override
    public void realmSet$mqsfld(String mqsfld) {
        this.mqsfld=mqsfld;
    }

    /**
     * This is the last accessor pair. Adding a field in the same pattern means a
     * realmGet$/realmSet$ pair here plus a public getter and setter that call them.
     */
    @Override
    public void realmSet$dscs(int dscs) {
        this.dscs=dscs;
    }


}
