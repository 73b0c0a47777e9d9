/*
 * Bundles two WatPipeDetailInfoBean records, his and real, so that one JSON object can carry both
 * for comparison; unknown keys are ignored.
 */
package com.ixderio.agmobile.house.waterpipe.moudle;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class WatPipeInfoBean  implements Serializable {
    /**
     * his and real are independent references, and either one is null if the payload omits it.
     */
    private WatPipeDetailInfoBean his;
    private WatPipeDetailInfoBean real;

    public WatPipeDetailInfoBean getReal() {
        return real;
    }

    public void setReal(WatPipeDetailInfoBean real) {
        this.real = real;
    }

    public WatPipeDetailInfoBean getHis() {
        return his;
    }

    public void setHis(WatPipeDetailInfoBean his) {
        this.his = his;
    }

}
