/*
 * Map marker that carries a string object id through IAGGeometry; both constructors replace the
 * marker's default tap handling.
 */
package com.ixderio.common.osm;

import android.content.Context;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

/**
 * 电子地图上的点
 */

public class AGPoint extends Marker implements IAGGeometry{

    private String objectId;
    public AGPoint(MapView mapView) {
        super(mapView);
        setEmptyClickListener();
    }


    public AGPoint(MapView mapView, Context resourceProxy) {
        super(mapView, resourceProxy);
        setEmptyClickListener();
    }


    /**
     * The listener does nothing and returns false, so this marker reports the tap as not handled.
     */
    public void setEmptyClickListener(){
        setOnMarkerClickListener(new OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker, MapView mapView) {
                return false;
            }
        });
    }


    @Override
    public String getObjectId() {
        return objectId;
    }

    @Override
    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }


}
