/*
 * Converts geometries between osmdroid map overlays (Marker, Polyline, Polygon with holes) and JTS
 * geometries, and runs JTS spatial tests on them. Conversions in both directions put longitude in
 * x and latitude in y. JTS rings are stored closed, so converting in closes open osmdroid rings
 * and converting out drops the repeated closing point. The from* methods feed the predicate and
 * measurement helpers (intersects, within, boundary distance, WKT output), which return false,
 * zero or null when an overlay has no JTS counterpart. Further helpers turn WKT into overlays,
 * split polygons by lines, measure lengths and areas, and write polygons as a coordinate string.
 */
package com.ixderio.common.common.util;

import android.text.TextUtils;

import com.ixderio.agmobile.common.lib.validate.ListUtil;
import com.ixderio.common.common.model.AGFindResult;
import com.ixderio.common.osm.AGPoint;
import com.ixderio.common.osm.AGPolygon;
import com.ixderio.common.osm.AGPolyline;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.util.LineStringExtracter;
import org.locationtech.jts.io.WKTReader;
import org.locationtech.jts.operation.distance.DistanceOp;
import org.locationtech.jts.operation.polygonize.Polygonizer;
import org.osmdroid.gpkg.overlay.features.MultiPolygon;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polygon;
import org.osmdroid.views.overlay.Polyline;

public class JTSGeometryUtil {

    private GeometryFactory geometryFactory;

    public JTSGeometryUtil() {
        geometryFactory = new GeometryFactory();
    }

    /**
     * Dispatches on the overlay's runtime class; any overlay that is not a Marker, Polyline or
     * Polygon yields null, which each caller below treats as no geometry.
     */
    public static Geometry fromOSMOverlay(Overlay overlay) {
        if (overlay instanceof Marker) {
            return fromOSMMarker((Marker) overlay);
        } else if (overlay instanceof Polyline) {
            return fromOSMPolyline((Polyline) overlay);
        } else if (overlay instanceof Polygon) {
            return fromOSMPolygon((Polygon) overlay);
        }
        return null;
    }

    /**
     * Builds the point with a fresh default factory (floating precision, SRID 0); in the
     * conversions below x is longitude and y latitude.
     */
    public static Point createPoint(double x, double y) {
        GeometryFactory geometryFactory = new GeometryFactory();
        Coordinate coordinate = new Coordinate(x, y);
        return geometryFactory.createPoint(coordinate);
    }

    public static Point fromOSMMarker(Marker marker) {
        // JTS order is (x, y), so longitude goes first even though GeoPoint itself is
        // latitude-first.
        Point point = createPoint(marker.getPosition().getLongitude(), marker.getPosition().getLatitude());
        return point;
    }

    public static Point fromOSMGeoPoint(GeoPoint geoPoint) {
        // Null input gives null rather than an empty point, so isPointOnGeometry and
        // isNearGeometry check for null before calling this.
        if (geoPoint == null) {
            return null;
        } else {
            return createPoint(geoPoint.getLongitude(), geoPoint.getLatitude());
        }
    }

    public static LineString fromOSMPolyline(Polyline polyline) {
        GeometryFactory geometryFactory = new GeometryFactory();
        List<Coordinate> coordinateList = new ArrayList<>();
        // A null or empty point list produces an empty LineString rather than null; JTS rejects a
        // single coordinate, since a LineString needs zero or at least two.
        List<GeoPoint> mapPoints = polyline.getActualPoints();
        if (mapPoints != null && mapPoints.size() != 0) {
            for (GeoPoint point : mapPoints) {
                Coordinate coordinate = new Coordinate(point.getLongitude(), point.getLatitude());
                coordinateList.add(coordinate);
            }
        }
        return geometryFactory.createLineString(coordinateList.toArray(new Coordinate[]{}));
    }

    public static org.locationtech.jts.geom.Polygon fromOSMPolygon(Polygon polygon) {
        GeometryFactory geometryFactory = new GeometryFactory();
        List<Coordinate> coordinateList = new ArrayList<>();
        List<GeoPoint> mapPoints = polygon.getActualPoints();
        if (mapPoints != null && mapPoints.size() > 0) {
            for (GeoPoint point : mapPoints) {
                Coordinate coordinate = new Coordinate(point.getLongitude(), point.getLatitude());
                coordinateList.add(coordinate);
            }
            // JTS rings must be closed, so the first vertex is appended when it differs from the
            // last: A,B,C becomes A,B,C,A, while A,B,C,A is left alone. The finished ring must
            // then have at least four coordinates or createLinearRing throws.
            Coordinate firstCoordinate = new Coordinate(mapPoints.get(0).getLongitude(), mapPoints.get(0).getLatitude());
            Coordinate lastCoordinate = new Coordinate(mapPoints.get(mapPoints.size() - 1).getLongitude(), mapPoints.get(mapPoints.size() - 1).getLatitude());
            if (firstCoordinate.x != lastCoordinate.x || firstCoordinate.y != lastCoordinate.y) {
                coordinateList.add(firstCoordinate);
            }
        }

        List<LinearRing> holeEatherList = new ArrayList<>();
        if (ListUtil.isNotEmpty(polygon.getHoles())) {
            for (List<GeoPoint> holeEather : polygon.getHoles()) {
                // addSize reserves one extra slot when the hole is open; for example, a 4-point
                // open hole gets a 5-slot array whose last slot repeats coordinates[0]. An empty
                // hole list throws at get(0).
                int addSize = 1;
                if (holeEather.get(0).equals(holeEather.get(holeEather.size() - 1))) {
                    addSize = 0;
                }
                Coordinate[] coordinates = new Coordinate[holeEather.size() + addSize];
                for (int i = 0; i < holeEather.size(); i++) {
                    coordinates[i] = new Coordinate(holeEather.get(i).getLongitude(), holeEather.get(i).getLatitude());
                }
                if (!holeEather.get(0).equals(holeEather.get(holeEather.size() - 1))) {
                    // Index size + addSize - 1 is the reserved last slot, and it holds the same
                    // Coordinate object as slot 0.
                    coordinates[holeEather.size() + addSize - 1] = coordinates[0];
                }
                holeEatherList.add(geometryFactory.createLinearRing(coordinates));
            }
        }
        LinearRing[] holes = null;
        // Null is passed when there are no holes, and JTS treats that the same as an empty hole
        // array.
        holes = ListUtil.isNotEmpty(holeEatherList) ? holeEatherList.toArray(new LinearRing[]{}) : holes;
        return geometryFactory.createPolygon(geometryFactory.createLinearRing(coordinateList.toArray(new Coordinate[]{})), holes);
    }

    /**
     * 将jts {@link Geometry} 转换为 {@link Overlay}
     *
     * @param geometry 此数据类型来源于jts  WKTReader获取
     * @return {@link Overlay}
     */
    public static Overlay toOSMOverlay(Geometry geometry, MapView mapView) {
        // Only Point, LineString and Polygon are handled, so multi-geometries and collections
        // (including what WKTReader returns for MULTI* text) yield null. LinearRing is a
        // LineString subclass, so a bare ring becomes a polyline.
        if (geometry instanceof Point) {
            return toOSMMarker((Point) geometry, mapView);
        } else if (geometry instanceof LineString) {
            return toOSMPolyline((LineString) geometry, mapView);
        } else if (geometry instanceof org.locationtech.jts.geom.Polygon) {
            return toOSMPolygon((org.locationtech.jts.geom.Polygon) geometry, mapView);
        }
        return null;
    }

    public static GeoPoint toOSMGeoPoint(Point point) {
        // GeoPoint takes latitude first, so y becomes latitude and x longitude.
        GeoPoint geoPoint = new GeoPoint(point.getY(), point.getX());
        return geoPoint;
    }

    public static Marker toOSMMarker(Point point, MapView mapView) {
        // The marker is the AGPoint subclass bound to the given map view, and only its position is
        // set.
        Marker marker = new AGPoint(mapView);
        marker.setPosition(new GeoPoint(point.getY(), point.getX()));
        return marker;
    }

    public static Polyline toOSMPolyline(LineString lineString, MapView mapView) {
        // Any failure while building or filling the polyline is logged and replaced by a new,
        // empty Polyline with no map view, so callers get a non-null result.
        try {
            Polyline polyline = new AGPolyline(mapView);
            List<GeoPoint> geoPoints = toOSMGeoPoints(lineString);
            polyline.setPoints(geoPoints);
            return polyline;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Polyline();
    }

    public static Polygon toOSMPolygon(org.locationtech.jts.geom.Polygon polygon, MapView mapView) {
        // AGPolygon is built with its no-argument constructor here, whereas toAGPolygon passes the
        // map view.
        Polygon roadPoly = new AGPolygon();
        List<GeoPoint> geoPointList = toOSMGeoPoints(polygon.getExteriorRing());
        // An empty exterior ring, or a failed coordinate conversion (which gives null), returns
        // the bare polygon with no points or holes.
        if (geoPointList == null || geoPointList.size() == 0) {
            return roadPoly;
        }
        // JTS exterior rings repeat their first coordinate at the end, so the final point is
        // dropped without a check: A,B,C,A becomes A,B,C.
        geoPointList.remove(geoPointList.size() - 1);
        roadPoly.setPoints(geoPointList);
        if (polygon.getNumInteriorRing() > 0) {
            List<List<GeoPoint>> holes = new ArrayList<>();
            for (int i = 0; i < polygon.getNumInteriorRing(); i++) {
                // 首尾点相同时去掉重复的末点
                LineString lineString = polygon.getInteriorRingN(i);
                List<GeoPoint> geoPoints = new ArrayList<>();
                // Hole coordinates are converted inline rather than through toOSMGeoPoints, again
                // with y as latitude and x as longitude.
                for (Coordinate coordinate : lineString.getCoordinates()) {
                    geoPoints.add(new GeoPoint(coordinate.y, coordinate.x));
                }
                if (geoPoints.get(0).equals(geoPoints.get(geoPoints.size() - 1))) {
                    geoPoints.remove(geoPoints.size() - 1);
                }
                holes.add(geoPoints);
            }
            roadPoly.setHoles(holes);
        }
        return roadPoly;
    }

    public static AGPolygon toAGPolygon(org.locationtech.jts.geom.Polygon polygon, MapView mapView) {
        // Unlike toOSMPolygon, hole rings here keep their closing point. Holes are also set before
        // the exterior check, so a polygon with an empty shell still carries its holes.
        AGPolygon roadPoly = new AGPolygon(mapView);
        List<GeoPoint> geoPointList = toOSMGeoPoints(polygon.getExteriorRing());
        if (polygon.getNumInteriorRing() > 0) {
            List<List<GeoPoint>> holes = new ArrayList<>();
            for (int i = 0; i < polygon.getNumInteriorRing(); i++) {
                holes.add(toOSMGeoPoints(polygon.getInteriorRingN(i)));
            }
            roadPoly.setHoles(holes);
        }
        if (geoPointList == null || geoPointList.size() == 0) {
            return roadPoly;
        }
        geoPointList.remove(geoPointList.size() - 1);
        roadPoly.setPoints(geoPointList);
        return roadPoly;
    }

    public static MultiPolygon toMultiPolygon(org.locationtech.jts.geom.MultiPolygon polygon, MapView mapView) {
        MultiPolygon multiPolygon = new MultiPolygon();
        List<Polygon> polygons = new ArrayList<>();
        // The boundary of a MultiPolygon is a MultiLineString of every ring, exterior and interior
        // alike, so each ring becomes its own hole-free osmdroid Polygon. For example, two
        // polygons with one hole each give four Polygons.
        for (int i = 0; i < polygon.getBoundary().getNumGeometries(); i++) {
            List<GeoPoint> geoPointList = toOSMGeoPoints(polygon.getBoundary().getGeometryN(i));
            if (geoPointList == null || geoPointList.size() == 0) {
                continue;
            }
            Polygon roadPoly = new Polygon(mapView);
            // Drops the ring's repeated closing point, as toOSMPolygon does.
            geoPointList.remove(geoPointList.size() - 1);
            roadPoly.setPoints(geoPointList);
            polygons.add(roadPoly);
        }
        multiPolygon.setPolygons(polygons);
        return multiPolygon;
    }

    public static List<GeoPoint> toOSMGeoPoints(Geometry geometry) {
        // Coordinates of all components are flattened in order. An empty geometry gives an empty
        // list, and null is returned if any GeoPoint construction throws, so callers must handle
        // both cases.
        List<GeoPoint> geoPointList = new ArrayList<>();
        Coordinate[] coordinates = geometry.getCoordinates();
        if (coordinates == null || coordinates.length <= 0)
            return geoPointList;
        for (Coordinate coordinate : coordinates) {
            try {
                GeoPoint geoPoint = new GeoPoint(coordinate.y, coordinate.x);
                geoPointList.add(geoPoint);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return geoPointList;
    }

    /**
     * JTS buffers in the plane, so radius is in coordinate units (degrees of longitude and
     * latitude); the result is a polygon approximating a circle.
     */
    public static Geometry buffer(double longitude, double latitude, double radius) {
        GeometryFactory geometryFactory = new GeometryFactory();
        Coordinate coordinate = new Coordinate(longitude, latitude);
        Point point = geometryFactory.createPoint(coordinate);
        Geometry bufferedPolygon = point.buffer(radius);
        return bufferedPolygon;
    }

    /**
     * Copies x and y into a new point from a fresh factory, so the result does not carry the
     * input's factory or SRID.
     */
    public static Geometry pointToGeometry(Point point) {
        GeometryFactory geometryFactory = new GeometryFactory();
        Coordinate coordinate = new Coordinate(point.getX(), point.getY());
        Geometry geometry = geometryFactory.createPoint(coordinate);
        return geometry;
    }

    /**
     * True when the overlay's geometry touches or overlaps the buffered disc around (longitude,
     * latitude); an overlay that cannot be converted gives false.
     */
    public static boolean intersects(double longitude, double latitude, double radius, Overlay overlay) {
        Geometry geometry = fromOSMOverlay(overlay);
        Geometry bufferedPolygon = buffer(longitude, latitude, radius);
        if (geometry != null && bufferedPolygon != null) {
            return geometry.intersects(bufferedPolygon);
        } else {
            return false;
        }
    }

    public static boolean within(double lon, double lat, double radius, Overlay overlay) {
        Geometry geometry = fromOSMOverlay(overlay);
        GeometryFactory geometryFactory = new GeometryFactory();
        Coordinate coordinate = new Coordinate(lon, lat);
        // The centroid of a single point is the point itself, so this tests whether (lon, lat)
        // lies in or on the overlay's geometry; touching the boundary counts.
        Geometry inputGeometry = geometryFactory.createPoint(coordinate);
        Point point = inputGeometry.getCentroid();
        if (geometry != null && inputGeometry != null) {
            return point.intersects(geometry);
        } else {
            return false;
        }
    }

    public static double distancePointToBoundary(double lon, double lat, double radius, Overlay overlay) {
        Geometry overlayGeometry = fromOSMOverlay(overlay);
        // Measures planar distance in degrees to the boundary, which is a polygon's rings or an
        // open line's two endpoints. The result is 0 when the overlay cannot be converted, which
        // looks the same as a point lying on the boundary.
        Geometry geometry = overlayGeometry == null ? null : overlayGeometry.getBoundary();
        GeometryFactory geometryFactory = new GeometryFactory();
        Coordinate coordinate = new Coordinate(lon, lat);
        Geometry inputGeometry = geometryFactory.createPoint(coordinate);
        Point point = inputGeometry.getCentroid();
        if (geometry != null && point != null) {
            return geometry.distance(point);
        } else {
            return 0;
        }
    }

    public static boolean intersects(Overlay overlay1, Overlay overlay2) {
        Geometry geometry1 = fromOSMOverlay(overlay1);
        // Each overlay is converted on its own; if either is not a Marker, Polyline or Polygon,
        // the answer is false.
        Geometry geometry2 = fromOSMOverlay(overlay2);
        if (geometry1 != null && geometry2 != null) {
            return geometry1.intersects(geometry2);
        } else {
            return false;
        }
    }

    public static String toWkt(Overlay overlay) {
        // WKT writes x before y, so the text reads longitude before latitude, e.g. POINT (120 30).
        Geometry geometry = fromOSMOverlay(overlay);
        if (geometry != null) {
            return geometry.toText();
        } else {
            return null;
        }
    }

    public static String pointToWkt(Point point) {
        Geometry geometry = pointToGeometry(point);
        if (geometry != null) {
            return geometry.toText();
        } else {
            return null;
        }
    }

    public static Geometry wktToGeometry(String wkt) {
        try {
            WKTReader reader = new WKTReader(new GeometryFactory());
            return reader.read(wkt);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Overlay fromWkt(String wkt, MapView mapView) {
        try {
            // Parse errors are logged and give null; toOSMOverlay then returns null as well, since
            // null matches none of the handled types.
            Geometry geometry = wktToGeometry(wkt);
            return toOSMOverlay(geometry, mapView);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 判断是否是同一个点
     */
    public static boolean isSamePoint(GeoPoint p1, GeoPoint p2) {
        // Both points are built with latitude as x and longitude as y; equality compares both
        // coordinates, so this order does not change the result, and only an exact coordinate
        // match counts.
        Point point1 = createPoint(p1.getLatitude(), p1.getLongitude());
        Point point2 = createPoint(p2.getLatitude(), p2.getLongitude());
        return point1.equals(point2);
    }

    /**
     * 判断点是否在轨迹线上
     */
    public static boolean isPointOnGeometry(GeoPoint point, Geometry geometry) {
        if (point == null) return false;
        Point pt = fromOSMGeoPoint(point);
        // Buffers the point by 0.00005 coordinate units (degrees) and tests the result against the
        // geometry, so a point within that distance of a line counts as on it.
        return pt.buffer(0.00005).intersects(geometry);
    }

    /**
     * 判断点是否靠近几何图形
     */
    public static boolean isNearGeometry(GeoPoint point, Geometry geometry) {
        if (point == null) return false;
        Point pt = fromOSMGeoPoint(point);
        // Same test as isPointOnGeometry, with a tolerance of 0.005 degrees, a hundred times
        // wider.
        return pt.buffer(0.005).intersects(geometry);
    }

    public static Geometry getGeometryIntersection(Geometry geometry1, Geometry geometry2) {
        try {
            // If JTS throws, for example on invalid topology, the first geometry is returned
            // unchanged rather than an empty result.
            return geometry1.intersection(geometry2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return geometry1;
    }

    public static boolean isPointInTwoPoint(GeoPoint start, GeoPoint point, GeoPoint end) {
        // Builds a throwaway two-point Polyline, converts it to a segment, and checks whether
        // point lies within the 0.00005 tolerance of the segment from start to end.
        Polyline polyline = new Polyline();
        polyline.addPoint(start);
        polyline.addPoint(end);
        return isPointOnGeometry(point, fromOSMPolyline(polyline));
    }


    public static GeoPoint getNearestPointFromGeometry(GeoPoint point, Geometry geometry) {
        // A tolerance of 0 asks DistanceOp for the exact nearest pair.
        return getNearestPointFromGeometry(point, geometry, 0);
    }

    public static GeoPoint getNearestPointFromGeometry(GeoPoint point, Geometry geometry, double distanceTolerance) {
        Geometry startGeometry = fromOSMGeoPoint(point);
        // 最近点集合
        Coordinate[] c = new DistanceOp(startGeometry, geometry, distanceTolerance).nearestPoints();
        // nearestPoints returns a pair in argument order: index 0 lies on the input point and
        // index 1 on the target geometry, so c[1] is the snapped location.
        if (c.length > 0) {
            return toOSMGeoPoint(createPoint(c[1].getX(), c[1].getY()));
        } else {
            return point;
        }
    }

    /**
     * 计算线的距离
     */
    public static double getLineStringLength(Geometry geometry) {
        double distance = 0d;
        // The cast throws ClassCastException unless the geometry is a LineString or LinearRing.
        // Distances between consecutive vertices are summed: 0 or 1 vertices give 0, and a
        // 3-vertex line adds two segments.
        LineString lineString = (LineString) geometry;
        if (lineString.getNumPoints() == 2) {
            distance = getTwoPointDistance(lineString.getStartPoint(), lineString.getEndPoint());
        } else {
            for (int i = 0; i < lineString.getNumPoints() - 1; i++) {
                distance += getTwoPointDistance(lineString.getPointN(i), lineString.getPointN(i + 1));
            }
        }
        return Math.abs(distance);
    }

    public static double getTwoPointDistance(Point pointStart, Point pointEnd) {
        // JTS y is latitude and x is longitude; DistanceAreaUtil.distance is called latitude-first
        // and its result is scaled by 1000.
        double startLat = pointStart.getY();
        double startLon = pointStart.getX();
        double endLat = pointEnd.getY();
        double endLon = pointEnd.getX();
        return Math.abs(DistanceAreaUtil.distance(startLat, startLon, endLat, endLon) * 1000);
    }

    /**
     * 计算面积，外环面积减去洞的面积
     *
     * @param geometry Polygon 或 MultiPolygon
     */
    @Deprecated
    public static double getPolygonArea(Geometry geometry) {
        // Only the exact type name "MultiPolygon" switches to iterating the members. For a single
        // Polygon, getGeometryN(0) returns the polygon itself; any other type fails the cast
        // below.
        String type = geometry.getGeometryType();
        int polygonNum = 1;
        if (type.equals("MultiPolygon")) {
            polygonNum = geometry.getNumGeometries();
        }
        double area = 0d;
        for (int i = 0; i < polygonNum; i++) {
            org.locationtech.jts.geom.Polygon polygon = (org.locationtech.jts.geom.Polygon) geometry.getGeometryN(i);
            double exteriorArea = AreaUtil.polygonArea(polygon.getExteriorRing().getCoordinates());
            double holeArea = 0d;
            if (polygon.getNumInteriorRing() > 0) {
                for (int j = 0; j < polygon.getNumInteriorRing(); j++) {
                    holeArea += AreaUtil.polygonArea(polygon.getInteriorRingN(j).getCoordinates());
                }
            }
            // Taking the absolute value of the shell area makes ring orientation irrelevant. Hole
            // areas are summed as returned, and the absolute value of that sum is subtracted; for
            // example, a shell of 100 with holes of 10 and 5 gives |100 - 15| = 85.
            area += Math.abs(Math.abs(exteriorArea) - Math.abs(holeArea));
        }
        return area;
    }

    public boolean isContainGeometry(List<AGFindResult> list, Geometry geometry) {
        // Linear scan that returns on the first equal geometry; an empty list gives false.
        for (AGFindResult result : list) {
            if (result.getGeometry().equals(geometry)) return true;
        }
        return false;
    }

    /**
     * Polygonizes the linework contained in a geometry.
     * <p>
     * All line strings are extracted from the input and the polygons formed by them
     * are returned as a GeometryCollection.
     */
    public static Geometry polygonize(final Geometry geom) {
        // Only LineString components are collected, so points are ignored. The polygonizer forms
        // faces only where lines share vertices, so input must already be noded.
        final List lines = LineStringExtracter.getLines(geom);
        final Polygonizer polygonizer = new Polygonizer();
        polygonizer.add(lines);
        final Collection polys = polygonizer.getPolygons();
        final org.locationtech.jts.geom.Polygon[] polyArray = GeometryFactory.toPolygonArray(polys);
        return geom.getFactory().createGeometryCollection(polyArray);
    }

    /**
     * Splits a polygon by linework.
     * <p>
     * The boundary of the polygon is unioned with the linework, the result is polygonized,
     * and only the pieces whose interior point lies inside the original polygon are kept.
     *
     * @param polygon  the geometry to split
     * @param lineWork the cutting linework
     * @return the resulting pieces
     */
    public static Geometry[] splitPolygon(final Geometry polygon, final Geometry lineWork) {
        // The union nodes the boundary and the cutting lines, inserting vertices where they cross,
        // so the polygonizer can close faces. For example, a square crossed by one straight line
        // yields two pieces.
        final Geometry nodedLines = polygon.getBoundary().union(lineWork);
        final Geometry polys = polygonize(nodedLines);
        // only keep polygons inside the original polygon
        final List<org.locationtech.jts.geom.Polygon> goodPolys = new ArrayList<>();
        for (int i = 0; i < polys.getNumGeometries(); i++) {
            final org.locationtech.jts.geom.Polygon poly = (org.locationtech.jts.geom.Polygon) polys.getGeometryN(i);
            // getInteriorPoint lies strictly inside each face, so faces that fall outside the
            // polygon or inside its holes fail the containment test and are dropped.
            if (polygon.contains(poly.getInteriorPoint())) {
                goodPolys.add(poly);
            }
        }
        return GeometryFactory.toGeometryArray(goodPolys);
    }

    /**
     * 求两个图形的最短链
     * 改方法仅可返回第一个解，无法获取所有的解。
     * DistanceOp 方法计算的起始点和结束点不一定相等
     */
    public static Coordinate[] nearestPoints(Geometry g1, Geometry g2) {
        DistanceOp distanceOp = new DistanceOp(g1, g2);
        return distanceOp.nearestPoints();
    }

    //将几何图形转换为坐标字符串，点用";"分隔，洞用":"分隔。
    public static String getCoorByGeo(Geometry geometry) {
        String coorStr = "";
        if (geometry != null) {
            if (geometry instanceof org.locationtech.jts.geom.Polygon) {
                org.locationtech.jts.geom.Polygon polygon = (org.locationtech.jts.geom.Polygon) geometry;
                // Ring points are written as x,y (longitude,latitude) joined by ";". start
                // captures the first "x,y" text so the ring can be closed in the string; for
                // example, the ring (0,0),(1,0),(1,1),(0,0) gives
                // "0.0,0.0;1.0,0.0;1.0,1.0;0.0,0.0".
                int extorClinNum = polygon.getExteriorRing().getNumPoints();
                StringBuilder coor = new StringBuilder();
                String start = "";
                for (int i = 0; i < extorClinNum; ++i) {
                    Coordinate coordinate = polygon.getExteriorRing().getCoordinateN(i);
                    coor.append(coordinate.getX());
                    coor.append(",");
                    coor.append(coordinate.getY());
                    if (i == 0) {
                        start = coor.toString();
                    }
                    if (i < extorClinNum - 1) {
                        coor.append(";");
                    } else {
                        // JTS rings are already closed, so the last point's text normally equals
                        // start and nothing is appended; start is repeated only when the two texts
                        // differ.
                        if (!TextUtils.equals((coordinate.getX() + "," + coordinate.getY()), start)) {
                            coor.append(";" + start);
                        }

                    }
                }
                StringBuilder holeAll = new StringBuilder();
                if (polygon.getNumInteriorRing() > 0) {
                    for (int i = 0; i < polygon.getNumInteriorRing(); i++) {
                        int holeNum = polygon.getInteriorRingN(i).getNumPoints();
                        StringBuilder holeCoor = new StringBuilder();
                        String holeStart = "";
                        for (int j = 0; j < holeNum; ++j) {
                            Coordinate coordinate = polygon.getInteriorRingN(i).getCoordinateN(j);
                            holeCoor.append(coordinate.getX());
                            holeCoor.append(",");
                            holeCoor.append(coordinate.getY());
                            if (j == 0) {
                                holeStart = holeCoor.toString();
                            }
                            if (j < holeNum - 1) {
                                holeCoor.append(";");
                            } else {
                                if (!TextUtils.equals((coordinate.getX() + "," + coordinate.getY()), holeStart)) {
                                    holeCoor.append(";" + holeStart);
                                }
                            }
                        }
                        // Each hole is prefixed by ":", so the result reads shell:hole1:hole2,
                        // with each hole written in the same closed form as the shell.
                        holeAll.append(":");
                        holeAll.append(holeCoor);
                    }
                }
                coorStr = coor.toString() + holeAll.toString();
            } else if (geometry instanceof Point) {
                Point polygonAll = (Point) geometry;
                coorStr = polygonAll.getX() + "," + polygonAll.getY();
            }
        }
        return coorStr;
    }
}
