/*
 * Serializable container pairing a list of per-region ScrrenStatisticsBean rows with three
 * aggregate totals; it does no computation or checks, so every field stays null until a caller
 * sets it.
 */
package com.ixderio.agmobile.house.screenstatistics.model;

import java.io.Serializable;
import java.util.List;

public class ScrrenAllInfoBean implements Serializable {
  /**
   * Rows of per-region figures; the setter stores the list it is given and the getter returns that
   * same reference.
   */
  private List<ScrrenStatisticsBean> data;
  private Integer qynfftotal;
  private Double qynfwmjtotal;

  private Integer qynfwtotal;

  public Double getQynfwmjtotal() {
    return qynfwmjtotal;
  }

  public void setQynfwmjtotal(Double qynfwmjtotal) {
    this.qynfwmjtotal = qynfwmjtotal;
  }

  public Integer getQynfwtotal() {
    return qynfwtotal;
  }

  public void setQynfwtotal(Integer qynfwtotal) {
    this.qynfwtotal = qynfwtotal;
  }

  public Integer getQynfftotal() {
    return qynfftotal;
  }

  public void setQynfftotal(Integer qynfftotal) {
    this.qynfftotal = qynfftotal;
  }


  public List<ScrrenStatisticsBean> getData() {
    return data;
  }

  public void setData(List<ScrrenStatisticsBean> data) {
    this.data = data;
  }

}
