/*
 * Serializable record of one region's statistics: four String region fields plus Integer counts
 * and Double areas, most of which come both plain and with a dirty prefix. Each getter returns
 * exactly what its setter stored, with no derivation or validation. Every field is boxed, so any
 * value is null until set, and unboxing an unset count or area into a primitive throws
 * NullPointerException.
 */
package com.ixderio.agmobile.house.screenstatistics.model;

import java.io.Serializable;

public class ScrrenStatisticsBean implements Serializable {
  /**
   * Integer rather than int, so an absent figure reads as null, distinct from zero.
   */
  private Integer bxypktotal;
  /**
   * Each dirty-prefixed field has its own getter and setter, separate from its unprefixed
   * counterpart; setting one never changes the other.
   */
  private Integer dirtybxypktotal;
  private Integer dirtydonetotal;
  private Integer dirtydongingtotal;
  /**
   * Area-style figures are Double, so sums built from them in callers can show binary rounding,
   * for example 0.1 plus 0.2 giving 0.30000000000000004.
   */
  private Double dirtydonedcmj;
  private Double dirtydongingdcmj;
  private Double donedcmj;
  private Integer donetotal;
  private Double dongingdcmj;
  /**
   * The region names and code are plain Strings; nothing here checks that city, province, town and
   * xzqdm describe the same place.
   */
  private String city;
  private String province;
  private String town;
  private String xzqdm;
  /**
   * Counts split by Fwyt1 and Fwyt2, in dirty and plain forms; their matching Donedcmj areas are
   * declared further down.
   */
  private Integer dirtyyhpchouseFwyt1Donecount;
  private Integer dirtyyhpchouseFwyt2Donecount;
  private Integer yhpchouseFwyt1Donecount;
  private Integer yhpchouseFwyt2Donecount;

  /**
   * Pairs with yhpchouseFwyt2Donedcmj, which is declared after the accessors below.
   */
  private Double yhpchouseFwyt1Donedcmj;

  public Integer getYhpchouseFwyt1Donecount() {
    return yhpchouseFwyt1Donecount;
  }

  public void setYhpchouseFwyt1Donecount(Integer yhpchouseFwyt1Donecount) {
    this.yhpchouseFwyt1Donecount = yhpchouseFwyt1Donecount;
  }

  public Double getYhpchouseFwyt1Donedcmj() {
    return yhpchouseFwyt1Donedcmj;
  }

  public void setYhpchouseFwyt1Donedcmj(Double yhpchouseFwyt1Donedcmj) {
    this.yhpchouseFwyt1Donedcmj = yhpchouseFwyt1Donedcmj;
  }

  public Double getYhpchouseFwyt2Donedcmj() {
    return yhpchouseFwyt2Donedcmj;
  }

  public void setYhpchouseFwyt2Donedcmj(Double yhpchouseFwyt2Donedcmj) {
    this.yhpchouseFwyt2Donedcmj = yhpchouseFwyt2Donedcmj;
  }

  public Integer getYhpchouseFwyt2Donecount() {
    return yhpchouseFwyt2Donecount;
  }

  public void setYhpchouseFwyt2Donecount(Integer yhpchouseFwyt2Donecount) {
    this.yhpchouseFwyt2Donecount = yhpchouseFwyt2Donecount;
  }

  /**
   * Declared after its getter and setter; Java lets methods use a field wherever it is declared in
   * the class.
   */
  private Double yhpchouseFwyt2Donedcmj;

  public Integer getBxypktotal() {
    return bxypktotal;
  }

  public void setBxypktotal(Integer bxypktotal) {
    this.bxypktotal = bxypktotal;
  }

  public Integer getDirtydongingtotal() {
    return dirtydongingtotal;
  }

  public void setDirtydongingtotal(Integer dirtydongingtotal) {
    this.dirtydongingtotal = dirtydongingtotal;
  }

  public Double getDonedcmj() {
    return donedcmj;
  }

  public void setDonedcmj(Double donedcmj) {
    this.donedcmj = donedcmj;
  }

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

  public Double getDirtyyhpchouseFwyt1Donedcmj() {
    return dirtyyhpchouseFwyt1Donedcmj;
  }

  public void setDirtyyhpchouseFwyt1Donedcmj(Double dirtyyhpchouseFwyt1Donedcmj) {
    this.dirtyyhpchouseFwyt1Donedcmj = dirtyyhpchouseFwyt1Donedcmj;
  }

  public Double getDirtyyhpchouseFwyt2Donedcmj() {
    return dirtyyhpchouseFwyt2Donedcmj;
  }

  public void setDirtyyhpchouseFwyt2Donedcmj(Double dirtyyhpchouseFwyt2Donedcmj) {
    this.dirtyyhpchouseFwyt2Donedcmj = dirtyyhpchouseFwyt2Donedcmj;
  }

  /**
   * Dirty counterparts of the two Donedcmj areas, each null until set like every other field here.
   */
  private Double dirtyyhpchouseFwyt1Donedcmj;

  private Double dirtyyhpchouseFwyt2Donedcmj;

  public Integer getDirtyyhpchouseFwyt1Donecount() {
    return dirtyyhpchouseFwyt1Donecount;
  }

  public void setDirtyyhpchouseFwyt1Donecount(Integer dirtyyhpchouseFwyt1Donecount) {
    this.dirtyyhpchouseFwyt1Donecount = dirtyyhpchouseFwyt1Donecount;
  }

  public String getXzqdm() {
    return xzqdm;
  }

  public void setXzqdm(String xzqdm) {
    this.xzqdm = xzqdm;
  }

  public Integer getDirtyyhpchouseFwyt2Donecount() {
    return dirtyyhpchouseFwyt2Donecount;
  }

  public void setDirtyyhpchouseFwyt2Donecount(Integer dirtyyhpchouseFwyt2Donecount) {
    this.dirtyyhpchouseFwyt2Donecount = dirtyyhpchouseFwyt2Donecount;
  }

  public Double getDirtydonedcmj() {
    return dirtydonedcmj;
  }

  public void setDirtydonedcmj(Double dirtydonedcmj) {
    this.dirtydonedcmj = dirtydonedcmj;
  }

  public Double getDongingdcmj() {
    return dongingdcmj;
  }

  public void setDongingdcmj(Double dongingdcmj) {
    this.dongingdcmj = dongingdcmj;
  }

  public Double getDirtydongingdcmj() {
    return dirtydongingdcmj;
  }

  public void setDirtydongingdcmj(Double dirtydongingdcmj) {
    this.dirtydongingdcmj = dirtydongingdcmj;
  }

  public Integer getDonetotal() {
    return donetotal;
  }

  public void setDonetotal(Integer donetotal) {
    this.donetotal = donetotal;
  }


  public Integer getDirtybxypktotal() {
    return dirtybxypktotal;
  }

  public void setDirtybxypktotal(Integer dirtybxypktotal) {
    this.dirtybxypktotal = dirtybxypktotal;
  }

  public Integer getDirtydonetotal() {
    return dirtydonetotal;
  }

  public void setDirtydonetotal(Integer dirtydonetotal) {
    this.dirtydonetotal = dirtydonetotal;
  }

  public String getProvince() {
    return province;
  }

  public void setProvince(String province) {
    this.province = province;
  }

}
