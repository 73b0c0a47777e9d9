package com.ixderio.agmobile.house.road.moudle;

import java.util.List;

/**
 * What the map page sends to split a road or a water pipe (parsed from its JSON): the record's bh
 * and status, its whole line and length, the two parts' coordinates and lengths, and for pipes the
 * pipe type and area codes.
 */
public class SplitParams {
    private String bh;
    private int status;
    private String coorStr;//整条线坐标
    private double length;
    private List<String> coorList;//打断后各段坐标
    private List<Double> lengthList;//打断后各段长度
    private String gxlx;
    private String province;
    private String city;
    private String xzqdm;

    public String getBh() {
        return bh;
    }

    public int getStatus() {
        return status;
    }

    public String getCoorStr() {
        return coorStr;
    }

    public double getLength() {
        return length;
    }

    public List<String> getCoorList() {
        return coorList;
    }

    public List<Double> getLengthList() {
        return lengthList;
    }

    public String getGxlx() {
        return gxlx;
    }

    public void setGxlx(String gxlx) {
        this.gxlx = gxlx;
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
}
