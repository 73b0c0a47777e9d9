/*
 * Serializable bean for one road facility's detail as read from JSON. It holds the name, status,
 * category and type codes, length and dcLength as Doubles, start and end names and coordinates as
 * strings, the section's points string, a local photo string and a list of RoadPhoto files. The
 * getters and setters pass values in and out with no checks, so any field may be null when the
 * JSON omits it, including the boxed numbers.
 */
package com.ixderio.agmobile.house.road.moudle;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * With ignoreUnknown set, JSON that carries properties this class lacks still maps without
 * failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RoadFacilityDetailBean implements Serializable {

    /**
     * Because it is a boxed Double, a missing length stays null instead of 0.0, and unboxing it
     * without a null check throws a NullPointerException.
     */
    private Double length;
    private String isfl; // 是否丰陵

    private String id;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    //  设施设备的名称字段
    private String name;
    /**
     * The status text is stored as delivered, and no set of allowed values is enforced here.
     */
    private String status;
    // 所属类别字段
    private String yxsslb;
    // 所属类型的字段
    private String sslx;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getYxsslb() {
        return yxsslb;
    }

    public void setYxsslb(String yxsslb) {
        this.yxsslb = yxsslb;
    }

    public String getSslx() {
        return sslx;
    }

    public void setSslx(String sslx) {
        this.sslx = sslx;
    }

    public Double getLength() {
        return length;
    }

    public void setLength(Double length) {
        this.length = length;
    }

    /**
     * Nullable like length; Jackson binds it through getDcLength/setDcLength, so its place in the
     * middle of the class does not matter.
     */
    private Double dcLength; // 断层长度

    public Double getDcLength() {
        return dcLength;
    }

    public void setDcLength(Double dcLength) {
        this.dcLength = dcLength;
    }

    public String getIsfl() {
        return isfl;
    }

    public void setIsfl(String isfl) {
        this.isfl = isfl;
    }


    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
    /**
     * Uses the same bh property name as RoadFacilitlyBean and MapReAddRoadPolyLineReCallEvent, so
     * the value can be copied between them with plain get/set.
     */
    private String bh;
    private String qlhgjbh;
    private String points; // 设施区段坐标

    // 设施起点名称
    private String qdmc;
    // 设施起点坐标
    private String qdzb;
    // 设施终点名称
    private String zdmc;
    // 设施终点坐标
    private String zdzb;
    // 交管形式
    private String jgxs;
    private String photo; // 本地拍照照片
    // 周边植树绿化
    private String zycztlb;
    // 其他周边植树绿化
    private String qtzycztlb;
    // 危险名称
    private String wzmc;
    // 影响代号
    private String yh;
    // 护栏灯杆数量
    private Integer hdhcdsl;

    // 设施照片
    private List<RoadPhoto> fileList;

    public String getBh() {
        return bh;
    }

    public void setBh(String bh) {
        this.bh = bh;
    }

    public String getQlhgjbh() {
        return qlhgjbh;
    }

    public void setQlhgjbh(String qlhgjbh) {
        this.qlhgjbh = qlhgjbh;
    }

    /**
     * Returns the coordinates exactly as the stored string; splitting them into points is left to
     * the caller.
     */
    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getQdmc() {
        return qdmc;
    }

    public void setQdmc(String qdmc) {
        this.qdmc = qdmc;
    }

    public String getQdzb() {
        return qdzb;
    }

    public void setQdzb(String qdzb) {
        this.qdzb = qdzb;
    }

    public String getZdmc() {
        return zdmc;
    }

    public void setZdmc(String zdmc) {
        this.zdmc = zdmc;
    }

    public String getZdzb() {
        return zdzb;
    }

    public void setZdzb(String zdzb) {
        this.zdzb = zdzb;
    }

    public String getJgxs() {
        return jgxs;
    }

    public void setJgxs(String jgxs) {
        this.jgxs = jgxs;
    }

    /**
     * Holds a single string, separate from fileList, which carries the facility's photos as
     * RoadPhoto objects.
     */
    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getZycztlb() {
        return zycztlb;
    }

    public void setZycztlb(String zycztlb) {
        this.zycztlb = zycztlb;
    }

    public String getQtzycztlb() {
        return qtzycztlb;
    }

    public void setQtzycztlb(String qtzycztlb) {
        this.qtzycztlb = qtzycztlb;
    }

    public String getWzmc() {
        return wzmc;
    }

    public void setWzmc(String wzmc) {
        this.wzmc = wzmc;
    }

    public String getYh() {
        return yh;
    }

    public void setYh(String yh) {
        this.yh = yh;
    }

    /**
     * A boxed Integer is null when the JSON omits the count, so read it with a null check before
     * treating it as an int.
     */
    public Integer getHdhcdsl() {
        return hdhcdsl;
    }

    public void setHdhcdsl(Integer hdhcdsl) {
        this.hdhcdsl = hdhcdsl;
    }

    /**
     * Returns the stored list reference itself, so a caller that modifies it changes this bean's
     * contents.
     */
    public List<RoadPhoto> getFileList() {
        return fileList;
    }

    public void setFileList(List<RoadPhoto> fileList) {
        this.fileList = fileList;
    }
}
