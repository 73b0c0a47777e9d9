/*
 * A fixed set of house categories, each with a display label and an integer index. Because enum
 * constants are shared, the setters change a constant's values for the whole process.
 */
package com.ixderio.agmobile.house.uploadfacility.util;

public enum HouseEnum {

    UNKNOWN("未确定具体类型",0),
    CITY_ZZ("城镇住宅",72),
    CITY_FZZ("城镇非住宅",80),
    COUNTRY_DLZZ("农村独立住宅",705),
    COUNTRY_FZYF("农村辅助用房",708),
    COUNTRY_JHZZ("农村集合住宅",706),
    COUNTRY_FZZ("农村非住宅",704);

    HouseEnum(String name , int index ) {
        this.name = name;
        this.index = index;
    }

    private String name ;
    private int index ;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

}
