/*
 * Map polyline with a string object id and a stored drag listener. Every constructor installs a
 * click listener that does nothing and returns false, so the line leaves taps unhandled.
 */
package com.ixderio.common.osm;

import android.graphics.Paint;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Polyline;

/**
 * 电子地图上的线
 */

public class AGPolyline extends Polyline implements IAGGeometry{

    private String objectId;
    private OnDragListener dragListener;

    public AGPolyline(MapView mapView, boolean verticesOnly, boolean cacheDraw){
        super(mapView, verticesOnly, cacheDraw);
        setEmptyClickListener();
    }

    public AGPolyline(MapView mapView, boolean verticesOnly) {
        super(mapView, verticesOnly);
        setEmptyClickListener();
    }

    public AGPolyline(MapView mapView) {
        super(mapView);
        setEmptyClickListener();
    }

    public AGPolyline() {
        super();
        setEmptyClickListener();
    }

    public void setEmptyClickListener(){
        setOnClickListener(new Polyline.OnClickListener() {
            @Override
            public boolean onClick(Polyline polyline, MapView mapView, GeoPoint eventPos) {
                return false;
            }
        });
    }

    public OnDragListener getOnDragListener(){
        return dragListener;
    }

    /**
     * Stores the listener so callers can read it back through getOnDragListener.
     */
    public void setOnDragListener(OnDragListener dragListener){
        this.dragListener = dragListener;
    }

    @Override
    public String getObjectId() {
        return objectId;
    }

    @Override
    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    /**
     * Replaces the paint object used to draw the line's outline.
     */
    public void setOutlinePaint(Paint paint){
        this.mOutlinePaint = paint;
    }
}
