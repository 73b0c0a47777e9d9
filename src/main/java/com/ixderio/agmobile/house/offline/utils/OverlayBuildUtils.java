/*
 * Turns coordinate strings into osmdroid map overlays and JTS geometries, and attaches a caller
 * map as related data. A point is written "x,y", points in a ring or line are separated by ";",
 * and rings are separated by ":". The first ring is the outer boundary and later rings are holes.
 * Every point is parsed by handlePointStr into a JTS Point, and the overlay builders convert it
 * with JTSGeometryUtil.toOSMGeoPoint.
 */
package com.ixderio.agmobile.house.offline.utils;

import android.text.TextUtils;

import com.ixderio.agmobile.common.lib.validate.ListUtil;
import com.ixderio.common.common.util.JTSGeometryUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.Point;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Polygon;
import org.osmdroid.views.overlay.Polyline;

public class OverlayBuildUtils {

    /**
     * Example: "0,0;4,0;4,4:1,1;2,1;2,2" gives a three-point outer ring and one three-point hole.
     * Empty input still returns a polygon with no points, and the related object is still set.
     */
    public static Polygon getPolygonByCoor(String coor, Map<String, Object> relatedObject) {
        Polygon polygon = new Polygon();
        if (!TextUtils.isEmpty(coor)) {
            String[] rings = coor.split(":");
            // Needed because split drops trailing empty strings, so "::" yields an empty array and
            // the polygon stays without points.
            if (rings.length > 0) {
                List<List<GeoPoint>> holes = new ArrayList<>();
                for (int i = 0; i < rings.length; i++) {
                    String coorstr = rings[i];
                    // The -1 limit keeps trailing empty entries, e.g. "1,2;" gives ["1,2",""]. The
                    // empty entry is skipped below, as is any entry without a comma.
                    String[] pointStrs = coorstr.split(";", -1);
                    List<GeoPoint> plist = new ArrayList<>();
                    for (String pointstr : pointStrs) {
                        if (TextUtils.isEmpty(pointstr) || !pointstr.contains(",")) {
                            continue;
                        }
                        Point point = handlePointStr(pointstr);
                        plist.add(JTSGeometryUtil.toOSMGeoPoint(point));
                    }
                    if (i == 0) {
                        polygon.setPoints(plist);
                    } else {
                        holes.add(plist);
                    }
                }
                // Holes are set only when at least one ring follows the outer one.
                if (ListUtil.isNotEmpty(holes)) {
                    polygon.setHoles(holes);
                }
            }
        }
        polygon.setRelatedObject(relatedObject);
        return polygon;
    }

    public static Polyline getPolylineByCoor(String coor, Map<String, Object> relatedObject) {
        Polyline polyline = new Polyline();
        if (!TextUtils.isEmpty(coor)) {
            // Only ";" separates points here. A ":" stays inside an entry, so "3,4:5,6" parses
            // "4:5" and throws NumberFormatException.
            String[] pointStrs = coor.split(";", -1);
            for (String pointstr : pointStrs) {
                if (TextUtils.isEmpty(pointstr) || !pointstr.contains(",")) {
                    continue;
                }
                Point point = handlePointStr(pointstr);
                polyline.addPoint(JTSGeometryUtil.toOSMGeoPoint(point));
            }
        }
        polyline.setRelatedObject(relatedObject);
        return polyline;
    }

    public static Geometry getPointByCoor(String coor, Map<String, Object> relatedObject) {
        // coor must be non-null, since it is split directly with no empty check, unlike in the
        // overlay builders.
        Point point = handlePointStr(coor);
        Geometry geometry = JTSGeometryUtil.pointToGeometry(point);
        // The related map travels as the JTS user data, matching the relatedObject set on the
        // overlays.
        geometry.setUserData(relatedObject);
        return geometry;
    }

    /**
     * Reads only the first two comma parts, as x then y, and ignores any extra parts. Fewer than
     * two parts, e.g. "5" or "5," (the trailing empty part is dropped), give an empty point.
     * Non-numeric parts throw NumberFormatException to the caller. A new default GeometryFactory
     * is built for each point.
     */
    public static Point handlePointStr(String pointStr) {
        String[] strs = pointStr.split(",");
        Point point;
        if (strs.length < 2) {
            point = new GeometryFactory().createPoint();
        } else {
            point = new GeometryFactory().createPoint(new Coordinate(Double.parseDouble(strs[0]), Double.parseDouble(strs[1])));
        }
        return point;
    }
}
