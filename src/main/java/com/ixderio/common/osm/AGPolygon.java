/*
 * Map polygon with a string object id and a one-shot drag mode. While mDragable is true,
 * onTouchEvent takes every touch and reports each move to the OnDragListener as a step from the
 * previous point, starting from mDownPoint on the first move. On release it reports the end point
 * and turns drag mode off. A caller starts a drag with setmDownPoint and setmDragable(true);
 * otherwise touches go to the Polygon base class.
 */
package com.ixderio.common.osm;

import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;

import java.util.ArrayList;

import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Polygon;

/**
 * 电子地图上的面
 */

public class AGPolygon extends Polygon implements IAGGeometry{

    private String objectId;

    protected boolean mDragable = false;
    protected GeoPoint mDownPoint;
    protected GeoPoint mFromPoint;

    protected ArrayList<GeoPoint> dPointList = new ArrayList();//存放要素中的点坐标
    private OnDragListener dragListener;

    public AGPolygon(){
        super();
    }

    public AGPolygon(MapView mapView) {
        super(mapView);
        setEmptyClickListener();
    }



    @Override
    public boolean onTouchEvent(MotionEvent event, MapView mapView) {
        if(!mDragable){
            return super.onTouchEvent(event, mapView);
        }

        // Converts 0 mm to pixels, which gives 0, so the touch point is projected with no vertical
        // offset.
        float fTapRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 0, mapView.getContext().getResources().getDisplayMetrics());

        GeoPoint position = (GeoPoint) mapView.getProjection().fromPixels((int)event.getX(),(int)(event.getY() - fTapRadius));

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if(dragListener != null){
                    // During a drag the bounds shrink to the single touched point.
                    mBounds = new BoundingBox(position.getLatitude(), position.getLongitude(),position.getLatitude(), position.getLongitude());
                    // Example: down at A, then moves to B and C, report A to B and then B to C,
                    // because a clone of each position becomes the start of the next step.
                    if(mFromPoint == null){
                        dragListener.onDragMove(mDownPoint,position);
                    }else{
                        dragListener.onDragMove(mFromPoint,position);
                    }
                    mFromPoint = position.clone();
                }
                break;
            // Release clears the previous point and turns drag mode off, so the next drag needs
            // setmDragable(true) again. ACTION_DOWN and other actions give no callback.
            case MotionEvent.ACTION_UP:
                mFromPoint = null;
                if(dragListener != null){
                    dragListener.onDragEnd(position);
                }
                mDragable = false;
        }

        // While draggable, every event is reported as handled.
        return true;
    }

    public boolean ismDragable() {
        return mDragable;
    }

    public void setmDragable(boolean mDragable) {
        this.mDragable = mDragable;
    }

    public GeoPoint getmDownPoint() {
        return mDownPoint;
    }

    public void setmDownPoint(GeoPoint mDownPoint) {
        this.mDownPoint = mDownPoint;
    }

    public OnDragListener getOnDragListener(){
        return dragListener;
    }

    public void setOnDragListener(OnDragListener dragListener){
        this.dragListener = dragListener;
    }

    public void setPaint(Paint paint){
        this.mFillPaint = paint;
    }

    public void setOutlinePaint(Paint paint){
        this.mOutlinePaint = paint;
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
     * Only the MapView constructor installs this listener; the no-argument constructor leaves the
     * default click handling.
     */
    public void setEmptyClickListener(){
        setOnClickListener(new Polygon.OnClickListener() {
            @Override
            public boolean onClick(Polygon polygon, MapView mapView, GeoPoint eventPos) {
                return false;
            }
        });
    }
}
