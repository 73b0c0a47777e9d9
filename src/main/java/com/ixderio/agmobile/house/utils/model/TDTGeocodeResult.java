package com.ixderio.agmobile.house.utils.model;

import java.io.Serializable;

/**
 * A reverse-geocoding reply: {"result": {"formatted_address": , "location": {"lon": , "lat": },
 * "addressComponent" or "address_component": {...}}}.
 */
public class TDTGeocodeResult implements Serializable {

    private Result result;

    public Result getResult() {
        return result;
    }
}
