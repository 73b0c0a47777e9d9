/*
 * Checks under Robolectric that JTSGeometryUtil turns WKT text into the app's map overlays and
 * back into the identical text. It also checks that an AGPolygon drags only while armed. A 400x400
 * MapView laid out before each test gives the projection between pixels and GeoPoints. The drag
 * test uses that projection both to make its down point and to name each reported step by its
 * pixel column.
 */
package com.ixderio.common.osm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ixderio.common.common.util.JTSGeometryUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The map library's overlays as the app builds them from the geometries it holds (WKT through
 * JTSGeometryUtil), and the polygon's drag.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GeometryOverlaysTest {

    /**
     * Rebuilt before each test; the helpers below convert through its projection, so they depend
     * on the size, zoom and centre set here.
     */
    private MapView mapView;

    @Before
    public void layOutMap() {
        mapView = new MapView(RuntimeEnvironment.getApplication());
        // Gives the view the size its projection maps pixels against; the centre set below then
        // sits at about pixel (200, 200).
        mapView.layout(0, 0, 400, 400);
        mapView.getController().setZoom(15.0);
        mapView.getController().setCenter(new GeoPoint(32.05, 118.78));
    }

    @Test
    public void wktGeometriesBecomeOverlaysAndComeBackUnchanged() {
        Overlay point = JTSGeometryUtil.fromWkt("POINT (118.78 32.05)", mapView);
        assertTrue(point instanceof AGPoint);
        // WKT lists x before y, so "118.78 32.05" is longitude 118.78 and latitude 32.05.
        assertEquals(32.05, ((AGPoint) point).getPosition().getLatitude(), 1e-9);
        assertEquals(118.78, ((AGPoint) point).getPosition().getLongitude(), 1e-9);

        Overlay line = JTSGeometryUtil.fromWkt("LINESTRING (118.77 32.04, 118.78 32.05, 118.79 32.05)", mapView);
        assertTrue(line instanceof AGPolyline);
        // Three coordinate pairs in the text give three points.
        assertEquals(3, ((AGPolyline) line).getActualPoints().size());

        // An outer ring plus one inner ring, both closed (the last pair repeats the first), so the
        // polygon gets one hole.
        String polygonWkt = "POLYGON ((118.7 32, 118.8 32, 118.8 32.1, 118.7 32.1, 118.7 32), "
                + "(118.72 32.02, 118.74 32.02, 118.74 32.04, 118.72 32.02))";
        Overlay polygon = JTSGeometryUtil.fromWkt(polygonWkt, mapView);
        assertTrue(polygon instanceof AGPolygon);
        assertEquals(1, ((AGPolygon) polygon).getHoles().size());

        // The exact text comes back, including the short number forms such as "32" in the polygon,
        // so the conversion must not pad or reformat numbers.
        assertEquals("POINT (118.78 32.05)", JTSGeometryUtil.toWkt(point));
        assertEquals("LINESTRING (118.77 32.04, 118.78 32.05, 118.79 32.05)", JTSGeometryUtil.toWkt(line));
        assertEquals(polygonWkt, JTSGeometryUtil.toWkt(polygon));
    }

    @Test
    public void anArmedPolygonReportsEachDragStepOnceAndDisarmsOnRelease() {
        AGPolygon polygon = JTSGeometryUtil.toAGPolygon((org.locationtech.jts.geom.Polygon)
                JTSGeometryUtil.wktToGeometry("POLYGON ((118.77 32.04, 118.79 32.04, 118.79 32.06, 118.77 32.04))"), mapView);
        final List<String> steps = new ArrayList<>();
        // onDragStart records nothing, so steps holds only moves and the end.
        polygon.setOnDragListener(new OnDragListener() {
            public void onDragStart(GeoPoint downPoint) { }
            public void onDragMove(GeoPoint from, GeoPoint to) { steps.add("move " + name(from) + ">" + name(to)); }
            public void onDragEnd(GeoPoint end) { steps.add("end " + name(end)); }
        });

        // not armed: a move is left to the map
        assertFalse(polygon.onTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 100), mapView));

        GeoPoint down = point(200, 200);
        // Arming takes both a down point and the drag flag; the down point is pixel column 200.
        polygon.setmDownPoint(down);
        polygon.setmDragable(true);
        // Each step reports the previous position as "from": first 200>210, then 210>220.
        assertTrue(polygon.onTouchEvent(event(MotionEvent.ACTION_MOVE, 210, 200), mapView));
        assertTrue(polygon.onTouchEvent(event(MotionEvent.ACTION_MOVE, 220, 200), mapView));
        // Release reports the end point and clears the drag flag, checked below.
        assertTrue(polygon.onTouchEvent(event(MotionEvent.ACTION_UP, 220, 200), mapView));
        assertEquals("[move 200>210, move 210>220, end 220]", steps.toString());
        assertFalse(polygon.ismDragable());
        // Once released, moves go back to the map and add no step, so the count stays at 3.
        assertFalse(polygon.onTouchEvent(event(MotionEvent.ACTION_MOVE, 230, 200), mapView));
        assertEquals(3, steps.size());
    }

    private GeoPoint point(int x, int y) {
        return (GeoPoint) mapView.getProjection().fromPixels(x, y);
    }

    /** the pixel column a point lies on */
    private String name(IGeoPoint p) {
        // Only the x column is named, because every drag step here stays on row 200.
        return String.valueOf(Math.round(mapView.getProjection().toPixels(p, null).x));
    }

    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both "now", with no meta state, which is enough for
        // onTouchEvent to read the action and position.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }
}
