/*
 * Holds the three string fields of IHouseRepository.getSfld's result, which Jackson fills through
 * the setters.
 */
package com.ixderio.agmobile.house.uploadfacility.moudle;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Extra JSON properties are skipped instead of failing the whole parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SfldBean implements Serializable{
    private String mqsfld;
    private String jzsfld;
    private String sflb;

    public String getMqsfld() {
        return mqsfld;
    }

    public void setMqsfld(String mqsfld) {
        this.mqsfld = mqsfld;
    }

    public String getJzsfld() {
        return jzsfld;
    }

    public void setJzsfld(String jzsfld) {
        this.jzsfld = jzsfld;
    }

    public String getSflb() {
        return sflb;
    }

    public void setSflb(String sflb) {
        this.sflb = sflb;
    }
}
