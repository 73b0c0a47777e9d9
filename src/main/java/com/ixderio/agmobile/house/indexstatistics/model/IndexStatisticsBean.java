/*
 * Holds one element of the list parsed from the paged statistics response: a region's name and
 * codes plus pairs of category fields, where each ...Sl field is an Integer and each ...Mj field
 * is a Double. The repository fills instances with Gson, which binds JSON keys to these field
 * names, so renaming a field stops it from being filled. Every value is a boxed type, so any key
 * the server omits stays null rather than zero, and callers must check for null before unboxing.
 * The class carries data only through getters and setters.
 */
package com.ixderio.agmobile.house.indexstatistics.model;

import java.io.Serializable;

public class IndexStatisticsBean implements Serializable {

    private String regionName;//地区名
    /**
     * Stored as a Long, so values beyond the int range parse without overflow; it stays null if
     * the response lacks the key.
     */
    private Long countTime;
    /**
     * Each ...Sl field below has a ...Mj partner with the same prefix further down, for example
     * pczSl with pczMj and fwaqdj3Sl with fwaqdj3Mj.
     */
    private Integer pczSl;
    private Integer ypcSl;
    private Integer ypc1Sl;
    private Integer ypc2Sl;
    private Integer sfaqjd1Sl;
    private Integer fwaqdj1Sl;
    private Integer fwaqdj2Sl;
    private Integer fwaqdj3Sl;
    private Integer fwaqdj4Sl;
    private Integer gccsSl;
    private Integer sfaqjd0Sl;
    private Integer glcsSl;

    /**
     * These are Doubles, so fractional JSON numbers keep their decimals; Gson would reject a
     * fractional number for the Integer fields above.
     */
    private Double ypc1Mj;
    private Double ypc2Mj;
    private Double sfaqjd1Mj;
    private Double sfaqjd0Mj;
    private Double fwaqdj1Mj;
    private Double fwaqdj2Mj;
    private Double fwaqdj3Mj;
    private Double fwaqdj4Mj;
    private Double ypcMj;
    private Double pczMj;
    private Double glcsMj;
    private Double gccsMj;
    /**
     * regionCode and regionCodeName are separate from regionName; nothing here keeps the three
     * consistent, and each holds exactly what the server sent.
     */
    private String regionCode;
    private String regionCodeName;
    /**
     * sl and mj are an Integer/Double pair with no prefix, filled only if the response has keys
     * named exactly sl and mj.
     */
    private Integer sl;
    private Double mj;

    /**
     * Setters accept null, the same state Gson leaves for absent keys, and getters return the
     * stored reference unchanged.
     */
    public Integer getSfaqjd1Sl() {
        return sfaqjd1Sl;
    }

    public void setSfaqjd1Sl(Integer sfaqjd1Sl) {
        this.sfaqjd1Sl = sfaqjd1Sl;
    }

    public Integer getSfaqjd0Sl() {
        return sfaqjd0Sl;
    }

    public void setSfaqjd0Sl(Integer sfaqjd0Sl) {
        this.sfaqjd0Sl = sfaqjd0Sl;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public Double getYpc1Mj() {
        return ypc1Mj;
    }

    public void setYpc1Mj(Double ypc1Mj) {
        this.ypc1Mj = ypc1Mj;
    }

    public Double getYpc2Mj() {
        return ypc2Mj;
    }

    public void setYpc2Mj(Double ypc2Mj) {
        this.ypc2Mj = ypc2Mj;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public Double getSfaqjd1Mj() {
        return sfaqjd1Mj;
    }

    public void setSfaqjd1Mj(Double sfaqjd1Mj) {
        this.sfaqjd1Mj = sfaqjd1Mj;
    }

    public Double getSfaqjd0Mj() {
        return sfaqjd0Mj;
    }

    public void setSfaqjd0Mj(Double sfaqjd0Mj) {
        this.sfaqjd0Mj = sfaqjd0Mj;
    }

    public Integer getSl() {
        return sl;
    }

    public void setSl(Integer sl) {
        this.sl = sl;
    }

    public Double getMj() {
        return mj;
    }

    public void setMj(Double mj) {
        this.mj = mj;
    }

    public Integer getGccsSl() {
        return gccsSl;
    }

    public void setGccsSl(Integer gccsSl) {
        this.gccsSl = gccsSl;
    }

    public Integer getYpc1Sl() {
        return ypc1Sl;
    }

    public void setYpc1Sl(Integer ypc1Sl) {
        this.ypc1Sl = ypc1Sl;
    }

    public Integer getYpc2Sl() {
        return ypc2Sl;
    }

    public void setYpc2Sl(Integer ypc2Sl) {
        this.ypc2Sl = ypc2Sl;
    }

    /**
     * Returns the boxed Long; assigning it straight to a long throws NullPointerException when the
     * key was absent.
     */
    public Long getCountTime() {
        return countTime;
    }

    public void setCountTime(Long countTime) {
        this.countTime = countTime;
    }

    public Double getGccsMj() {
        return gccsMj;
    }

    public void setGccsMj(Double gccsMj) {
        this.gccsMj = gccsMj;
    }

    public Integer getGlcsSl() {
        return glcsSl;
    }

    public void setGlcsSl(Integer glcsSl) {
        this.glcsSl = glcsSl;
    }

    public Integer getFwaqdj1Sl() {
        return fwaqdj1Sl;
    }

    public void setFwaqdj1Sl(Integer fwaqdj1Sl) {
        this.fwaqdj1Sl = fwaqdj1Sl;
    }

    public Double getGlcsMj() {
        return glcsMj;
    }

    public void setGlcsMj(Double glcsMj) {
        this.glcsMj = glcsMj;
    }

    public Double getYpcMj() {
        return ypcMj;
    }

    public void setYpcMj(Double ypcMj) {
        this.ypcMj = ypcMj;
    }

    public Integer getFwaqdj4Sl() {
        return fwaqdj4Sl;
    }

    public void setFwaqdj4Sl(Integer fwaqdj4Sl) {
        this.fwaqdj4Sl = fwaqdj4Sl;
    }

    public Double getFwaqdj1Mj() {
        return fwaqdj1Mj;
    }

    public void setFwaqdj1Mj(Double fwaqdj1Mj) {
        this.fwaqdj1Mj = fwaqdj1Mj;
    }

    public Integer getFwaqdj2Sl() {
        return fwaqdj2Sl;
    }

    public void setFwaqdj2Sl(Integer fwaqdj2Sl) {
        this.fwaqdj2Sl = fwaqdj2Sl;
    }


    public Integer getFwaqdj3Sl() {
        return fwaqdj3Sl;
    }

    public void setFwaqdj3Sl(Integer fwaqdj3Sl) {
        this.fwaqdj3Sl = fwaqdj3Sl;
    }


    public Integer getYpcSl() {
        return ypcSl;
    }

    public void setYpcSl(Integer ypcSl) {
        this.ypcSl = ypcSl;
    }

    public Double getFwaqdj4Mj() {
        return fwaqdj4Mj;
    }

    public void setFwaqdj4Mj(Double fwaqdj4Mj) {
        this.fwaqdj4Mj = fwaqdj4Mj;
    }

    public Integer getPczSl() {
        return pczSl;
    }

    public void setPczSl(Integer pczSl) {
        this.pczSl = pczSl;
    }


    public Double getFwaqdj2Mj() {
        return fwaqdj2Mj;
    }

    public void setFwaqdj2Mj(Double fwaqdj2Mj) {
        this.fwaqdj2Mj = fwaqdj2Mj;
    }

    public Double getFwaqdj3Mj() {
        return fwaqdj3Mj;
    }

    public void setFwaqdj3Mj(Double fwaqdj3Mj) {
        this.fwaqdj3Mj = fwaqdj3Mj;
    }

    public String getRegionCodeName() {
        return regionCodeName;
    }

    public void setRegionCodeName(String regionCodeName) {
        this.regionCodeName = regionCodeName;
    }

    public Double getPczMj() {
        return pczMj;
    }

    public void setPczMj(Double pczMj) {
        this.pczMj = pczMj;
    }
}
