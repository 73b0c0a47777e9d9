/*
 * Holds one record of 44 columns as a Realm model object that also acts as a dictionary item and
 * can be serialized. Each public getter and setter goes through the matching realmGet$/realmSet$
 * accessor rather than the field. On an unmanaged instance those accessors use the plain Java
 * fields. On a managed Realm proxy, whose subclass overrides the accessors, they read and write
 * the stored row instead. The constructor injects the Realm object context before any accessor
 * runs on a proxy, and the four dictionary-item methods return fixed values without reading any
 * column.
 */
package com.ixderio.common.dict.web.model;

import com.ixderio.agmobile.common.view.combineview.IDictItem;

import io.realm.MyUploadCountryHouseListBeanRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;
import java.util.List;

public class MyUploadCountryHouseListBean extends RealmObject implements IDictItem, MyUploadCountryHouseListBeanRealmProxyInterface,Serializable {

    /**
     * These fields hold values only while the object is unmanaged. On a managed proxy the
     * overriding accessors use the database row, so code should read and write through the
     * accessors, not the fields.
     */
    private String taskId;
    private String sfszcg;
    private String xzqdm;
    private String bz;
    private String bh;
    /**
     * Being a primitive int, objectid maps to a required column: it cannot hold null, and a new
     * unmanaged object reads 0 until a value is set.
     */
    private int objectid;
    private String fwbh;
    private String cbjl;
    private String gd;
    private String cqdw;
    private String czfwjglx;
    private String jzmc;
    /**
     * fwmj is the only double column; setFwmj(12.5) followed by getFwmj() returns 12.5 on an
     * unmanaged object, since both calls just store and return this field.
     */
    private double fwmj;
    /**
     * usfl, ywwygl, dscs, photo, houseType, isAdd and status are all primitive ints here, unlike
     * the boxed Integer columns of MyUploadRoadListBean, so none of them can report a missing
     * value as null.
     */
    private int usfl;
    private int ywwygl;
    private String rk;
    private String mqsfld;
    private String mqsflb;
    private String buildTime;
    private String households;
    private String fwyt;
    private String jzsflb;
    private String fwlb;
    private String mc;
    private String jgsj;
    private String qtfwyt;
    private String ywlfbxqx;
    private String sfkzjg;
    private String qtjglx;
    private String gzsj;
    private String jzsfld;
    private String city;
    private String province;
    private int dscs;
    private int photo;
    private String orgName;
    private String address;
    private String dcr;
    private String dcrId;
    private int houseType;
    private int isAdd;
    /**
     * dcsj is the only long column; a value beyond the int range, such as 3000000000, passes
     * through setDcsj and getDcsj unchanged because no step narrows it.
     */
    private long dcsj;
    private String filePath;
    private int status;

    /**
     * On a plain new call the object is unmanaged and the instanceof test fails, so nothing is
     * injected. When Realm builds its proxy subclass the same constructor runs, and the context
     * must be injected here so the proxy's accessors are bound to their Realm and row before first
     * use.
     */
    public MyUploadCountryHouseListBean() {
        super();
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Reading through realmGet$dcr instead of the field is what lets a managed instance return its
     * stored value. On a managed object the call must also run on the thread that owns its Realm,
     * while that Realm is still open.
     */
    public String getDcr() {
        return realmGet$dcr();
    }

    /**
     * On a managed instance this write reaches the database only inside an open write transaction,
     * and a call outside one fails. On an unmanaged instance it just stores the value in the field
     * until the object is copied into a Realm.
     */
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
     * Returns a primitive long, so unlike getDcsj in MyUploadRoadListBean it never yields null and
     * needs no null check before arithmetic.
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

    /**
     * Duplicate objectid values are not rejected here, since no field in this class carries a
     * primary-key or index annotation.
     */
    public int getObjectid() {
        return realmGet$objectid();
    }

    public void setObjectid(int objectid) {
        realmSet$objectid(objectid);
    }

    public double getFwmj() {
        return realmGet$fwmj();
    }

    public void setFwmj(double fwmj) {
        realmSet$fwmj(fwmj);
    }

    public int getStatus() {
        return realmGet$status();
    }

    public void setStatus(int status) {
        realmSet$status(status);
    }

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
     * Returns null rather than an empty list, so any caller must null-check before iterating the
     * children of this item.
     */
    @Override
    public List<? extends IDictItem> getChildren() {
        return null;
    }

    /**
     * Returns null whatever columns are set, so none of this record's values reach code that reads
     * the item's label.
     */
    @Override
    public String getLabel() {
        return null;
    }

    /**
     * Like getLabel, returns null for every instance; no column is exposed as the item's value.
     */
    @Override
    public String getValue() {
        return null;
    }

    /**
     * Returns 0 for every instance, independent of status or any other column.
     */
    @Override
    public int getColor() {
        return 0;
    }

    /**
     * A Realm proxy subclass overrides this and each other realmGet$ method here to read its row.
     * Any logic added inside these bodies therefore runs only for unmanaged objects.
     */
    @Override
    public String realmGet$taskId() {
        return taskId;
    }

    @Override
    public String realmGet$sfszcg() {
        return sfszcg;
    }

    @Override
    public String realmGet$xzqdm() {
        return xzqdm;
    }

    @Override
    public String realmGet$bz() {
        return bz;
    }

    @Override
    public String realmGet$bh() {
        return bh;
    }

    @Override
    public int realmGet$objectid() {
        return objectid;
    }

    @Override
    public String realmGet$fwbh() {
        return fwbh;
    }

    @Override
    public String realmGet$cbjl() {
        return cbjl;
    }

    @Override
    public String realmGet$gd() {
        return gd;
    }

    @Override
    public String realmGet$cqdw() {
        return cqdw;
    }

    @Override
    public String realmGet$czfwjglx() {
        return czfwjglx;
    }

    @Override
    public String realmGet$jzmc() {
        return jzmc;
    }

    @Override
    public double realmGet$fwmj() {
        return fwmj;
    }

    @Override
    public int realmGet$usfl() {
        return usfl;
    }

    @Override
    public int realmGet$ywwygl() {
        return ywwygl;
    }

    @Override
    public String realmGet$rk() {
        return rk;
    }

    @Override
    public String realmGet$mqsfld() {
        return mqsfld;
    }

    @Override
    public String realmGet$mqsflb() {
        return mqsflb;
    }

    @Override
    public String realmGet$buildTime() {
        return buildTime;
    }

    @Override
    public String realmGet$households() {
        return households;
    }

    @Override
    public String realmGet$fwyt() {
        return fwyt;
    }

    @Override
    public String realmGet$jzsflb() {
        return jzsflb;
    }

    @Override
    public String realmGet$fwlb() {
        return fwlb;
    }

    @Override
    public String realmGet$mc() {
        return mc;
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
    public String realmGet$ywlfbxqx() {
        return ywlfbxqx;
    }

    @Override
    public String realmGet$sfkzjg() {
        return sfkzjg;
    }

    @Override
    public String realmGet$qtjglx() {
        return qtjglx;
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
    public String realmGet$city() {
        return city;
    }

    @Override
    public String realmGet$province() {
        return province;
    }

    @Override
    public int realmGet$dscs() {
        return dscs;
    }

    @Override
    public int realmGet$photo() {
        return photo;
    }

    @Override
    public String realmGet$orgName() {
        return orgName;
    }

    @Override
    public String realmGet$address() {
        return address;
    }

    @Override
    public String realmGet$dcr() {
        return dcr;
    }

    @Override
    public String realmGet$dcrId() {
        return dcrId;
    }

    @Override
    public int realmGet$houseType() {
        return houseType;
    }

    @Override
    public int realmGet$isAdd() {
        return isAdd;
    }

    @Override
    public long realmGet$dcsj() {
        return dcsj;
    }

    @Override
    public String realmGet$filePath() {
        return filePath;
    }

    @Override
    public int realmGet$status() {
        return status;
    }

    /**
     * The realmSet$ bodies are the unmanaged path only, because the proxy overrides them to write
     * the row. Validation or conversion placed here would stop applying as soon as the object
     * becomes managed.
     */
    @Override
    public void realmSet$taskId(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public void realmSet$sfszcg(String sfszcg) {
        this.sfszcg = sfszcg;
    }

    @Override
    public void realmSet$xzqdm(String xzqdm) {
        this.xzqdm = xzqdm;
    }

    @Override
    public void realmSet$bz(String bz) {
        this.bz = bz;
    }

    @Override
    public void realmSet$bh(String bh) {
        this.bh = bh;
    }

    @Override
    public void realmSet$objectid(int objectid) {
        this.objectid = objectid;
    }

    @Override
    public void realmSet$fwbh(String fwbh) {
        this.fwbh = fwbh;
    }

    @Override
    public void realmSet$cbjl(String cbjl) {
        this.cbjl = cbjl;
    }

    @Override
    public void realmSet$gd(String gd) {
        this.gd = gd;
    }

    @Override
    public void realmSet$cqdw(String cqdw) {
        this.cqdw = cqdw;
    }

    @Override
    public void realmSet$czfwjglx(String czfwjglx) {
        this.czfwjglx = czfwjglx;
    }

    @Override
    public void realmSet$jzmc(String jzmc) {
        this.jzmc = jzmc;
    }

    @Override
    public void realmSet$fwmj(double fwmj) {
        this.fwmj = fwmj;
    }

    @Override
    public void realmSet$usfl(int usfl) {
        this.usfl = usfl;
    }

    @Override
    public void realmSet$ywwygl(int ywwygl) {
        this.ywwygl = ywwygl;
    }

    @Override
    public void realmSet$rk(String rk) {
        this.rk = rk;
    }

    @Override
    public void realmSet$mqsfld(String mqsfld) {
        this.mqsfld = mqsfld;
    }

    @Override
    public void realmSet$mqsflb(String mqsflb) {
        this.mqsflb = mqsflb;
    }

    @Override
    public void realmSet$buildTime(String buildTime) {
        this.buildTime = buildTime;
    }

    @Override
    public void realmSet$households(String households) {
        this.households = households;
    }

    @Override
    public void realmSet$fwyt(String fwyt) {
        this.fwyt = fwyt;
    }

    @Override
    public void realmSet$jzsflb(String jzsflb) {
        this.jzsflb = jzsflb;
    }

    @Override
    public void realmSet$fwlb(String fwlb) {
        this.fwlb = fwlb;
    }

    @Override
    public void realmSet$mc(String mc) {
        this.mc = mc;
    }

    @Override
    public void realmSet$jgsj(String jgsj) {
        this.jgsj = jgsj;
    }

    @Override
    public void realmSet$qtfwyt(String qtfwyt) {
        this.qtfwyt = qtfwyt;
    }

    @Override
    public void realmSet$ywlfbxqx(String ywlfbxqx) {
        this.ywlfbxqx = ywlfbxqx;
    }

    @Override
    public void realmSet$sfkzjg(String sfkzjg) {
        this.sfkzjg = sfkzjg;
    }

    @Override
    public void realmSet$qtjglx(String qtjglx) {
        this.qtjglx = qtjglx;
    }

    @Override
    public void realmSet$gzsj(String gzsj) {
        this.gzsj = gzsj;
    }

    @Override
    public void realmSet$jzsfld(String jzsfld) {
        this.jzsfld = jzsfld;
    }

    @Override
    public void realmSet$city(String city) {
        this.city = city;
    }

    @Override
    public void realmSet$province(String province) {
        this.province = province;
    }

    @Override
    public void realmSet$dscs(int dscs) {
        this.dscs = dscs;
    }

    @Override
    public void realmSet$photo(int photo) {
        this.photo = photo;
    }

    @Override
    public void realmSet$orgName(String orgName) {
        this.orgName = orgName;
    }

    @Override
    public void realmSet$address(String address) {
        this.address = address;
    }

    @Override
    public void realmSet$dcr(String dcr) {
        this.dcr = dcr;
    }

    @Override
    public void realmSet$dcrId(String dcrId) {
        this.dcrId = dcrId;
    }

    @Override
    public void realmSet$houseType(int houseType) {
        this.houseType = houseType;
    }

    @Override
    public void realmSet$isAdd(int isAdd) {
        this.isAdd = isAdd;
    }

    /**
     * Takes a primitive long, so a caller holding a Long must unbox it first, and a null Long
     * throws NullPointerException at that unboxing before this method runs.
     */
    @Override
    public void realmSet$dcsj(long dcsj) {
        this.dcsj = dcsj;
    }

    @Override
    public void realmSet$filePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public void realmSet$status(int status) {
        this.status = status;
    }
}
