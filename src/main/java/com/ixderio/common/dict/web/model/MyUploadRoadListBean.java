/*
 * Holds one record of 16 columns as a Realm model object that also serves as a dictionary item and
 * is serializable. Its public getters and setters call the realmGet$/realmSet$ accessors. A
 * managed Realm proxy, which overrides those accessors, reads and writes the stored row, while an
 * unmanaged instance uses the fields. Numeric columns use boxed Integer and Long, so each can hold
 * null.
 */
package com.ixderio.common.dict.web.model;

import com.ixderio.agmobile.common.view.combineview.IDictItem;

import io.realm.MyUploadRoadListBeanRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;
import java.util.List;

public class MyUploadRoadListBean extends RealmObject implements IDictItem,MyUploadRoadListBeanRealmProxyInterface ,Serializable{

    /**
     * On a proxy built by Realm the object context is injected here before any accessor runs; a
     * plain new call fails the instanceof test and leaves the object unmanaged.
     */
    public MyUploadRoadListBean(){
        super();
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * photo is an Integer, so setPhoto(null) stores null. A caller assigning getPhoto() to an int
     * unboxes it and throws NullPointerException when the value is null.
     */
    public void setPhoto(Integer photo) {
        realmSet$photo(photo);
    }

    public Integer getPhoto() {
        return realmGet$photo();
    }

    public void setFilePath(String filePath) {
        realmSet$filePath(filePath);
    }

    public String getFilePath() {
        return realmGet$filePath();
    }

    public String getDlbh() {
        return realmGet$dlbh();
    }

    public void setDlbh(String dlbh) {
        realmSet$dlbh(dlbh);
    }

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

    public String getProvince() {
        return realmGet$province();
    }

    public void setProvince(String province) {
        realmSet$province(province);
    }

    public String getCity() {
        return realmGet$city();
    }

    public void setCity(String city) {
        realmSet$city(city);
    }

    public String getXzqdm() {
        return realmGet$xzqdm();
    }

    public void setXzqdm(String xzqdm) {
        realmSet$xzqdm(xzqdm);
    }

    public String getBh() {
        return realmGet$bh();
    }

    public void setBh(String bh) {
        realmSet$bh(bh);
    }

    public String getDcrId() {
        return realmGet$dcrId();
    }

    public void setDcrId(String dcrId) {
        realmSet$dcrId(dcrId);
    }

    public Integer getIsAdd() {
        return realmGet$isAdd();
    }

    public void setIsAdd(Integer isAdd) {
        realmSet$isAdd(isAdd);
    }

    public String getDlmc() {
        return realmGet$dlmc();
    }

    public void setDlmc(String dlmc) {
        realmSet$dlmc(dlmc);
    }

    /**
     * Returns a Long that stays null until set, so code comparing it or doing arithmetic on it
     * must null-check first.
     */
    public Long getDcsj() {
        return realmGet$dcsj();
    }

    public void setDcsj(Long dcsj) {
        realmSet$dcsj(dcsj);
    }

    public String getTaskId() {
        return realmGet$taskId();
    }

    public void setTaskId(String taskId) {
        realmSet$taskId(taskId);
    }

    public Integer getStatus() {
        return realmGet$status();
    }

    /**
     * On a managed instance this write needs an open write transaction; on an unmanaged one it
     * only sets the field.
     */
    public void setStatus(Integer status) {
        realmSet$status(status);
    }

    /**
     * Returns null, not an empty list, so callers must null-check before iterating. getLabel,
     * getValue and getColor likewise return null, null and 0 whatever columns are set.
     */
    @Override
    public List<? extends IDictItem> getChildren() {
        return null;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public String getValue() {
        return null;
    }

    @Override
    public int getColor() {
        return 0;
    }

    /**
     * These fields are read and written directly only on an unmanaged instance; on a managed proxy
     * the accessors use the row and these fields are not consulted.
     */
    private String address;

    private String bh;

    private String city;

    private String dcr;

    private String dcrId;

    private Long dcsj;

    private String dlbh;

    private String dlmc;

    private String filePath;

    /**
     * isAdd, photo and status are boxed Integers, unlike the int columns of
     * MyUploadCountryHouseListBean, so a fresh unmanaged object reports null for them, not 0.
     */
    private Integer isAdd;

    private String orgName;

    private Integer photo;

    private String province;

    private Integer status;

    private String taskId;

    private String xzqdm;

    /**
     * A Realm proxy subclass overrides this and every other realmGet$ method here, so logic added
     * inside runs only for unmanaged objects.
     */
    @Override
    public String realmGet$address() {
        return address;
    }

    @Override
    public String realmGet$bh() {
        return bh;
    }

    @Override
    public String realmGet$city() {
        return city;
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
    public Long realmGet$dcsj() {
        return dcsj;
    }

    @Override
    public String realmGet$dlbh() {
        return dlbh;
    }

    @Override
    public String realmGet$dlmc() {
        return dlmc;
    }

    @Override
    public String realmGet$filePath() {
        return filePath;
    }

    @Override
    public Integer realmGet$isAdd() {
        return isAdd;
    }

    @Override
    public String realmGet$orgName() {
        return orgName;
    }

    @Override
    public Integer realmGet$photo() {
        return photo;
    }

    @Override
    public String realmGet$province() {
        return province;
    }

    @Override
    public Integer realmGet$status() {
        return status;
    }

    @Override
    public String realmGet$taskId() {
        return taskId;
    }

    @Override
    public String realmGet$xzqdm() {
        return xzqdm;
    }

    @Override
    public void realmSet$address(String address) {
        this.address=address;
    }

    @Override
    public void realmSet$bh(String bh) {
        this.bh=bh;
    }

    @Override
    public void realmSet$city(String city) {
        this.city=city;
    }

    @Override
    public void realmSet$dcr(String dcr) {
        this.dcr=dcr;
    }

    @Override
    public void realmSet$dcrId(String dcrId) {
        this.dcrId=dcrId;
    }

    /**
     * Accepts null, which passes through unchanged; for example setDcsj(null) on an unmanaged
     * object makes getDcsj() return null.
     */
    @Override
    public void realmSet$dcsj(Long dcsj) {
        this.dcsj=dcsj;
    }

    @Override
    public void realmSet$dlbh(String dlbh) {
        this.dlbh=dlbh;
    }

    @Override
    public void realmSet$dlmc(String dlmc) {
        this.dlmc=dlmc;
    }

    @Override
    public void realmSet$filePath(String filePath) {
        this.filePath=filePath;
    }

    @Override
    public void realmSet$isAdd(Integer isAdd) {
        this.isAdd=isAdd;
    }

    @Override
    public void realmSet$orgName(String orgName) {
        this.orgName=orgName;
    }

    @Override
    public void realmSet$photo(Integer photo) {
        this.photo=photo;
    }

    @Override
    public void realmSet$province(String province) {
        this.province=province;
    }

    @Override
    public void realmSet$status(Integer status) {
        this.status=status;
    }

    @Override
    public void realmSet$taskId(String taskId) {
        this.taskId=taskId;
    }

    @Override
    public void realmSet$xzqdm(String xzqdm) {
        this.xzqdm=xzqdm;
    }
}
