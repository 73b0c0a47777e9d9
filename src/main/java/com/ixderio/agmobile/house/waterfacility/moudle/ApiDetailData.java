/*
 * Holds one WatFacInfoBean under real and a list of QG_MonomerInfoBean under waterFacilityDTs as a
 * Serializable bean with plain accessors.
 */
package com.ixderio.agmobile.house.waterfacility.moudle;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * With ignoreUnknown set, the codehaus Jackson mapper skips JSON properties that match no field
 * instead of failing the whole mapping.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiDetailData implements Serializable {

    private WatFacInfoBean real;
    private List<QG_MonomerInfoBean> waterFacilityDTs;

    public WatFacInfoBean getReal() {
        return real;
    }

    public void setReal(WatFacInfoBean real) {
        this.real = real;
    }

    public List<QG_MonomerInfoBean> getWaterFacilityDTs() {
        return waterFacilityDTs;
    }

    public void setWaterFacilityDTs(List<QG_MonomerInfoBean> waterFacilityDTs) {
        this.waterFacilityDTs = waterFacilityDTs;
    }

}
