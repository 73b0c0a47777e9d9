package com.ixderio.agmobile.house.webmap.moudle;

import java.io.Serializable;

/**
 * One place of a keyword search reply ("pois"): lonlat is "lon lat", separated by a space.
 */
public class TDTSearchAreaBean implements Serializable {

    private String name;
    private String hotPointID;
    private String address;
    private String phone;
    private String lonlat;

    public String getName() {
        return name;
    }

    public String getHotPointID() {
        return hotPointID;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getLonlat() {
        return lonlat;
    }
}
