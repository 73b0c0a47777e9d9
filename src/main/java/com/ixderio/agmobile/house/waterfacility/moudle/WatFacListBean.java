/*
 * Holds one row of a facility list, a smaller set of the identifying and status fields found in
 * WatFacInfoBean plus list-only flags, mapped from JSON by Jackson 1.x with unknown keys ignored.
 * Each field has a plain getter and setter that store and return the value unchanged, with no
 * validation.
 */
package com.ixderio.agmobile.house.waterfacility.moudle;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WatFacListBean implements Serializable {

    private String ssbh;// 所属编号
    /**
     * Kept as a string, so a flag such as 1 or 0 must be compared as "1" or "0", not as a number.
     */
    private String taskId;// 是否已分配 1.已分配，0，未分配
    /**
     * Integer, so an absent status stays null; unboxing it, for example in a switch, throws
     * NullPointerException.
     */
    private Integer status;// 调查状态 1.未开始  2.已完成 3.待审核
    private String bh;// 编号
    private String dcrId;// 调查人员的ID
    private String province;// 省份
    private String city;// 地区
    private String xzqdm;// 行政区
    private String ssmc;// 所属名称
    private String sslb;// 设施类别
    private String zfzgbm;// 主管部门
    private String ywgldw;// 养护单位
    private String jcrq;// 检查日期
    private String dcsj;// 调查时间
    private String shzt;// 审核状态
    private String filePath;// 图片路径

    /**
     * Jackson derives the property name selected from isSelected() and setSelected, so JSON read
     * or written uses the key selected and a key named isSelected is ignored; a missing key leaves
     * it false.
     */
    private boolean isSelected;// 是否已经选中
    private String isSubmit;// 是否已添写上传
    /**
     * Reads 0 until set, like the int field of the same name in WatFacInfoBean.
     */
    private int usfl;// 用水散类

    public void setSsbh(String ssbh) {
        this.ssbh = ssbh;
    }

    public String getSsbh() {
        return ssbh;
    }

    public int getUsfl() {
        return usfl;
    }

    public void setUsfl(int usfl) {
        this.usfl = usfl;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getBh() {
        return bh;
    }

    public void setBh(String bh) {
        this.bh = bh;
    }

    public String getDcrId() {
        return dcrId;
    }

    public void setDcrId(String dcrId) {
        this.dcrId = dcrId;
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

    public String getXzqdm() {
        return xzqdm;
    }

    public void setXzqdm(String xzqdm) {
        this.xzqdm = xzqdm;
    }

    public String getSsmc() {
        return ssmc;
    }

    public void setSsmc(String ssmc) {
        this.ssmc = ssmc;
    }

    public String getSslb() {
        return sslb;
    }

    public void setSslb(String sslb) {
        this.sslb = sslb;
    }

    public String getZfzgbm() {
        return zfzgbm;
    }

    public void setZfzgbm(String zfzgbm) {
        this.zfzgbm = zfzgbm;
    }

    public String getYwgldw() {
        return ywgldw;
    }

    public void setYwgldw(String ywgldw) {
        this.ywgldw = ywgldw;
    }

    public String getJcrq() {
        return jcrq;
    }

    public void setJcrq(String jcrq) {
        this.jcrq = jcrq;
    }

    public String getDcsj() {
        return dcsj;
    }

    public void setDcsj(String dcsj) {
        this.dcsj = dcsj;
    }

    public String getShzt() {
        return shzt;
    }

    public void setShzt(String shzt) {
        this.shzt = shzt;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getIsSubmit() {
        return isSubmit;
    }

    public void setIsSubmit(String isSubmit) {
        // Any string is stored as given; nothing here restricts it to particular values.
        this.isSubmit = isSubmit;
    }

    /** 回头看类型 */
    private String htklx;

    public String getHtklx() {
        return htklx;
    }

    public void setHtklx(String htklx) {
        this.htklx = htklx;
    }

    /** "1" 可提交 */
    private String canSubmit;

    /**
     * Returns null when never set, so test with "1".equals(getCanSubmit()) rather than calling
     * equals on the result.
     */
    public String getCanSubmit() {
        return canSubmit;
    }

    public void setCanSubmit(String canSubmit) {
        this.canSubmit = canSubmit;
    }
}
