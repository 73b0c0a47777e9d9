/*
 * Groups one find result with its distance and the map overlay drawn for it.
 */
package com.ixderio.common.common.model;

import org.osmdroid.views.overlay.Overlay;

public class IdentifyModel {
    private AGFindResult agFindResult;
    private String distance;
    private Overlay overlay;

    public AGFindResult getAgFindResult() {
        return agFindResult;
    }

    public void setAgFindResult(AGFindResult agFindResult) {
        this.agFindResult = agFindResult;
    }

    /**
     * The distance is kept as text and parsed on each call; a null value throws
     * NullPointerException and non-numeric text throws NumberFormatException.
     */
    public double getDistance() {
        return Double.valueOf(distance);
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public Overlay getOverlay() {
        return overlay;
    }

    public void setOverlay(Overlay overlay) {
        this.overlay = overlay;
    }
}
