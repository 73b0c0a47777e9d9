/*
 * Serializable holder for one entry of the list returned by
 * IDangerRepository.queryExistingDangerHouseList, with seven String fields read and written
 * through plain accessors that store whatever they are given, null included.
 */
package com.ixderio.agmobile.house.danger.bean;

import java.io.Serializable;

public class ExistingDangerHouseInfoBean implements Serializable {

    /**
     * Kept as text rather than a number, so any arithmetic or ordering by distance has to parse it
     * first.
     */
    private String distance;
    private String address;
    private String mc;
    private String cqrmc;
    private String lxrxm;
    private String bdjzlx;
    private String sfjylrysyhqd;

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDistance() {
        return distance;
    }

    /**
     * The accessor pair is named getAddres/setAddres while the field is address, so callers and
     * any name-based property mapping must use the accessor spelling.
     */
    public String getAddres() {
        return address;
    }

    public void setAddres(String address) {
        this.address = address;
    }

    public String getMc() {
        return mc;
    }

    public void setMc(String mc) {
        this.mc = mc;
    }

    public void setCqrmc(String cqrmc) {
        this.cqrmc = cqrmc;
    }

    public String getCqrmc() {
        return cqrmc;
    }

    public void setLxrxm(String lxrxm) {
        this.lxrxm = lxrxm;
    }

    public String getLxrxm() {
        return lxrxm;
    }

    public String getBdjzlx() {
        return bdjzlx;
    }

    public void setBdjzlx(String bdjzlx) {
        this.bdjzlx = bdjzlx;
    }

    public String getSfjylrysyhqd() {
        return sfjylrysyhqd;
    }

    public void setSfjylrysyhqd(String sfjylrysyhqd) {
        this.sfjylrysyhqd = sfjylrysyhqd;
    }
}
