/*
 * Serves offline map requests by reading the features of a local Spatialite layer that fall inside
 * a longitude/latitude box and turning them into JSON for an H5 page. Each of the three public
 * query methods follows the same path: map the request's layer keys to a Chinese layer name, then
 * open the database. Next it builds a condition that keeps only the current user's rows, adding
 * survey and status rules for layers whose name contains "底图". It then turns the box into a JTS
 * polygon, runs queryShapfile, and converts each AGShape into a bean that Gson serializes. query
 * emits a GeoJSON-like collection of MultiPolygon, MultiLineString or Point geometries.
 * queryArcGis emits a GeoJSON-like collection of single Polygon, LineString or Point geometries
 * with a usfl filter, and queryArcGisJson emits ArcGIS-style rings, paths or x/y geometries; no
 * state is kept between calls.
 */
package com.ixderio.agmobile.house.h5offline;

import android.text.TextUtils;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.common.lib.log.LogUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.h5offline.bean.ArcGisJsonBean;
import com.ixderio.agmobile.house.h5offline.bean.ArcgisH5DataBean;
import com.ixderio.agmobile.house.h5offline.bean.H5DataBean;
import com.ixderio.agmobile.house.offline.model.AGShape;
import com.ixderio.agmobile.house.offline.spatialite.SpatialiteDatabaseManager;
import com.ixderio.common.common.util.JTSGeometryUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.LineString;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Polygon;

/**
 * 功能: 离线时通过查询范围、图层名称获取相应的图形数据、属性
 */

public class DatabaseUtil {

    /**
     * Returns null when layerType maps to no layer or the layer query returns null; otherwise
     * returns a JSON FeatureCollection string, which holds zero features when nothing matches.
     * Longitude is used as x and latitude as y throughout.
     */
    public static String query(double minLong, double minLat, double maxLong, double maxLat, String layerType) {
        String layerName = getLayerName(layerType);
        // An unknown layerType gets "" from getLayerName, so the method stops before touching the
        // database.
        if (TextUtils.isEmpty(layerName)) {
            return null;
        }
        // The database is opened on every call before querying; nothing here closes it again.
        SpatialiteDatabaseManager.get().openDatabase();
        StringBuilder queryBuilder = new StringBuilder();
        // getCurrentUser() must return a user here, otherwise the call chain throws; its id is
        // quoted into the condition text so only that user's rows come back.
        String userId = LoginManager.getInstance().getCurrentUser().getUserId();
        // Layers whose name contains "底图" (househis, roadhis, bridgehis) also keep only rows where
        // survey is null or not 1 and status is 0, with the user test joined by AND; for all other
        // layers the user test is the whole condition.
        if (layerName.contains("底图")) {
            queryBuilder.append(" (survey is NULL or survey<>1) AND status=0 ");
            queryBuilder.append("AND userId " + " = " + "'" + userId + "'");
        } else {
            queryBuilder.append(" userId " + " = " + "'" + userId + "'");
        }
        //过滤用户
        Polygon polygon = new Polygon();
        // GeoPoint takes latitude first, so the corners run clockwise from the top-left. For
        // example, a box of 120..121 E and 30..31 N gives (31,120), (31,121), (30,121), (30,120).
        polygon.addPoint(new GeoPoint(maxLat, minLong));    //左上角
        polygon.addPoint(new GeoPoint(maxLat, maxLong));    //右上角
        polygon.addPoint(new GeoPoint(minLat, maxLong));    //右下角
        polygon.addPoint(new GeoPoint(minLat, minLong));    //左下角
        // The OSM polygon is converted to a JTS polygon so queryShapfile can use it as the spatial
        // filter together with the condition text.
        org.locationtech.jts.geom.Polygon buffer = JTSGeometryUtil.fromOSMPolygon(polygon);
        List<AGShape> features = SpatialiteDatabaseManager.get().queryShapfile(layerName, buffer, queryBuilder.toString());
        // Only a null result aborts; an empty list carries on and yields a collection with zero
        // features.
        if (features == null) {
            return null;
        }
        List<H5DataBean.FeaturesEntity> list = new ArrayList<>();
        for (AGShape feature : features) {
            // A missing or empty fwmj attribute is replaced with "0" in the feature's own field
            // map, so the serialized properties carry a value for it.
            if (TextUtils.isEmpty((String) feature.getFileds().get("fwmj"))) {
                feature.getFileds().put("fwmj", "0");
            }
            // Receives the geometry's coordinates in the nesting its type needs; it stays empty
            // when layerType matches no case or when a house feature is not a single JTS Polygon.
            List<Object> coordinates = new ArrayList<>();
            Geometry geometry = feature.getGeometry();
            Coordinate[] coordinate = geometry.getCoordinates();
            String type = "";
            // The nesting follows the requested layerType, not the geometry type actually stored
            // in the layer.
            switch (layerType) {
                case "housereal":
                case "househis":
                    // The type is set before the instanceof test, so a geometry that is not a JTS
                    // Polygon still reports MultiPolygon with empty coordinates.
                    type = "MultiPolygon";
                    if (geometry instanceof org.locationtech.jts.geom.Polygon) {
                        org.locationtech.jts.geom.Polygon jtsPolygon = (org.locationtech.jts.geom.Polygon) geometry;
                        // Builds [[ring, ring, ...]], one polygon whose first ring is the exterior
                        // and the rest are holes. A square with no hole gives
                        // [[[[x0,y0],[x1,y1],[x2,y2],[x3,y3],[x0,y0]]]], where the repeated last
                        // point comes from JTS rings being closed.
                        List<List<List<Double>>> polygonRings = new ArrayList<>();
                        coordinates.add(polygonRings);
                        List<List<Double>> exteriorPoints = new ArrayList<>();//坐标点集合
                        // 外环坐标点集合
                        polygonRings.add(exteriorPoints);
                        LineString exteriorRing = jtsPolygon.getExteriorRing();//一个polygon对象只有一个外环
                        for (Coordinate c : exteriorRing.getCoordinates()) {
                            List<Double> doubles = new ArrayList<>();
                            doubles.add(c.x);
                            doubles.add(c.y);
                            exteriorPoints.add(doubles);
                        }
                        //空洞坐标点集合
                        if (jtsPolygon.getNumInteriorRing() > 0) {
                            // Holes follow the exterior in index order, and each one becomes its
                            // own ring list inside polygonRings.
                            for (int i = 0; i < jtsPolygon.getNumInteriorRing(); i++) {
                                LineString line = jtsPolygon.getInteriorRingN(i);
                                List<List<Double>> holePoints = new ArrayList<>(); //空洞坐标点集合
                                for (Coordinate c : line.getCoordinates()) {
                                    List<Double> doubles = new ArrayList<>();
                                    doubles.add(c.x);
                                    doubles.add(c.y);
                                    holePoints.add(doubles);
                                }
                                polygonRings.add(holePoints);
                            }
                        }
                    }
                    break;
                case "roadreal":
                case "bridgereal":
                case "waterpipereal":
                case "roadline":
                case "roadhis":
                case "bridgehis":
                    // Every vertex from getCoordinates() is flattened into a single path, so a
                    // geometry with several parts is joined into one path. For example, a
                    // two-point line gives [[[x0,y0],[x1,y1]]].
                    type = "MultiLineString";
                    List<List<Double>> pathPoints = new ArrayList<>();
                    coordinates.add(pathPoints);
                    for (Coordinate c : coordinate) {
                        List<Double> doubles = new ArrayList<>();
                        doubles.add(c.x);
                        doubles.add(c.y);
                        pathPoints.add(doubles);
                    }
                    break;
                case "roadpoint":
                    // Point coordinates are a flat [x, y]; if the geometry has more than one
                    // vertex, every x,y pair is appended to the same list.
                    type = "Point";
                    for (Coordinate c : coordinate) {
                        coordinates.add(c.x);
                        coordinates.add(c.y);
                    }
                    break;
            }
            H5DataBean.FeaturesEntity.GeometryEntity geometryEntity = new H5DataBean.FeaturesEntity.GeometryEntity(coordinates, type);
            // The id is layerType, then ".", then objectid, e.g. "housereal.1024"; when objectid
            // has no value, string concatenation gives "housereal.null". The field map itself
            // becomes the feature's properties.
            H5DataBean.FeaturesEntity featuresEntity = new H5DataBean.FeaturesEntity(geometryEntity, layerType + "." + (String) feature.getFileds().get("objectid"), "geom", "Feature", feature.getFileds());
            list.add(featuresEntity);
        }
        // The collection is labelled EPSG 4490, while the coordinates are passed through as read;
        // no reprojection happens here.
        H5DataBean.CrsEntity.PropertiesEntity propertiesEntity = new H5DataBean.CrsEntity.PropertiesEntity("urn:ogc:def:crs:EPSG::4490");
        H5DataBean.CrsEntity crsEntity = new H5DataBean.CrsEntity("name", propertiesEntity);
        // No feature is filtered out in this method, so features.size() equals list.size(), and it
        // is passed for all three count arguments.
        H5DataBean h5DataBean = new H5DataBean("timeStamp", list, features.size(), crsEntity, features.size(), "FeatureCollection", features.size());
        String json = new Gson().toJson(h5DataBean);
        return json;
    }

    /**
     * Maps a query layer key to its stored layer name, or to "" for any other key. layerType must
     * not be null, because switching on a null String throws NullPointerException.
     */
    private static String getLayerName(String layerType) {
        String layerName = "";
        switch (layerType) {
            case "housereal":
                layerName = "调查房屋";
                break;
            case "househis":
                layerName = "底图房屋";
                break;
            case "roadhis":
                layerName = "底图道路";
                break;
            case "roadreal":
                layerName = "调查道路";
                break;
            case "roadpoint":
                layerName = "道路附属点设施";
                break;
            case "roadline":
                layerName = "道路附属线设施";
                break;
            case "bridgehis":
                layerName = "底图桥梁";
                break;
            case "bridgereal":
                layerName = "调查桥梁";
                break;
            case "waterpipereal":
                layerName = "调查供水管线";
                break;
        }
        return layerName;
    }

    /**
     * Applies the same box, user and survey filtering as query, but chooses the layer by type plus
     * subType. Each feature gets a single Polygon, LineString or Point geometry, and facility
     * features whose usfl equals "0" are dropped. Returns null for an unmapped layer or a null
     * query result.
     */
    public static String queryArcGis(double minLong, double minLat, double maxLong, double maxLat, String type, String subType) {
        String layerName = getLayerNameForSubtype(type, subType);
        if (TextUtils.isEmpty(layerName)) {
            return null;
        }
        SpatialiteDatabaseManager.get().openDatabase();
        StringBuilder queryBuilder = new StringBuilder();
        String userId = LoginManager.getInstance().getCurrentUser().getUserId();
        if (layerName.contains("底图")) {
            queryBuilder.append(" (survey is NULL or survey<>1) AND status=0 ");
            queryBuilder.append("AND userId " + " = " + "'" + userId + "'");
        } else {
            queryBuilder.append(" userId " + " = " + "'" + userId + "'");
        }
        //过滤用户
        Polygon polygon = new Polygon();
        polygon.addPoint(new GeoPoint(maxLat, minLong));    //左上角
        polygon.addPoint(new GeoPoint(maxLat, maxLong));    //右上角
        polygon.addPoint(new GeoPoint(minLat, maxLong));    //右下角
        polygon.addPoint(new GeoPoint(minLat, minLong));    //左下角
        org.locationtech.jts.geom.Polygon buffer = JTSGeometryUtil.fromOSMPolygon(polygon);
        List<AGShape> features = SpatialiteDatabaseManager.get().queryShapfile(layerName, buffer, queryBuilder.toString());
        if (features == null) {
            return null;
        }
        List<ArcgisH5DataBean.FeaturesEntity> list = new ArrayList<>();
        for (AGShape feature : features) {
            // Logs every feature's attribute map at error level before conversion.
            LogUtil.e(feature.getFileds());
            if (TextUtils.isEmpty((String) feature.getFileds().get("fwmj"))) {
                feature.getFileds().put("fwmj", "0");
            }
            List<Object> coordinates = new ArrayList<>();
            Geometry geometry = feature.getGeometry();
            Coordinate[] coordinate = geometry.getCoordinates();
            String geoType = "";
            // isHide marks the road facility sublayers (subType 2 maps to the line layer, 3 to the
            // point layer). Together with the roadline and roadpoint types, it decides which
            // features get the usfl filter and the id fallback below.
            boolean isHide = "road".equals(type) && ("2".equals(subType) || "3".equals(subType));//道路附属线设施、附属点设施
            boolean isUsSubType = "roadpoint".equals(type) || "roadline".equals(type) || isHide;
            // typeCode only selects the geometry shape. An unlisted type gives "-1", which matches
            // no case, so geoType stays "" and coordinates stay empty.
            String typeCode;
            switch (type) {
                case "househis":
                    typeCode = "0";
                    break;
                case "house":
                    typeCode = "1";
                    break;
                case "roadhis":
                    typeCode = "2";
                    break;
                case "road":
                    typeCode = "3";
                    break;
                case "roadline":
                    typeCode = "4";
                    break;
                case "bridgehis":
                    typeCode = "5";
                    break;
                case "bridge":
                    typeCode = "6";
                    break;
                case "waterpipe":
                    typeCode = "7";
                    break;
                case "water":
                    typeCode = "8";
                    break;
                case "roadpoint":
                    typeCode = "9";
                    break;
                default:
                    typeCode = "-1";
                    break;
            }
            switch (typeCode) {
                case "0"://底图房屋
                case "1"://房屋
                    // Unlike query, rings are added straight to coordinates, giving the
                    // single-polygon form [exterior, hole1, ...]; a square becomes
                    // [[[x0,y0],...,[x0,y0]]].
                    if (geometry instanceof org.locationtech.jts.geom.Polygon) {
                        org.locationtech.jts.geom.Polygon jtsPolygon = (org.locationtech.jts.geom.Polygon) geometry;
                        List<List<Double>> exteriorPoints = new ArrayList<>();//坐标点集合
                        // 外环坐标点集合
                        coordinates.add(exteriorPoints);
                        LineString exteriorRing = jtsPolygon.getExteriorRing();//一个polygon对象只有一个外环
                        for (Coordinate c : exteriorRing.getCoordinates()) {
                            List<Double> doubles = new ArrayList<>();
                            doubles.add(c.x);
                            doubles.add(c.y);
                            exteriorPoints.add(doubles);
                        }
                        //空洞坐标点集合
                        if (jtsPolygon.getNumInteriorRing() > 0) {
                            for (int i = 0; i < jtsPolygon.getNumInteriorRing(); i++) {
                                LineString line = jtsPolygon.getInteriorRingN(i);
                                List<List<Double>> holePoints = new ArrayList<>(); //空洞坐标点集合
                                for (Coordinate c : line.getCoordinates()) {
                                    List<Double> doubles = new ArrayList<>();
                                    doubles.add(c.x);
                                    doubles.add(c.y);
                                    holePoints.add(doubles);
                                }
                                coordinates.add(holePoints);
                            }
                        }
                    }
                    // Set after the ring extraction, so a geometry that is not a JTS Polygon still
                    // reports Polygon with no coordinates.
                    geoType = "Polygon";
                    break;
                case "3"://道路
                    // Road points (subType 3) break out here as a flat [x, y]. Every other road
                    // subType falls through to the LineString case below.
                    if ("road".equals(type) && "3".equals(subType)) {//道路附属点设施
                        geoType = "Point";
                        for (Coordinate c : coordinate) {
                            coordinates.add(c.x);
                            coordinates.add(c.y);
                        }
                        break;
                    }
                case "2"://底图道路
                case "4"://道路附属线设施
                case "5"://底图桥梁
                case "6"://桥梁
                case "7"://调查供水管线
                case "8":
                    // Each vertex becomes one [x, y] pair in a single list, e.g.
                    // [[x0,y0],[x1,y1],...], one nesting level less than query's MultiLineString.
                    geoType = "LineString";
                    for (Coordinate c : coordinate) {
                        List<Double> doubles = new ArrayList<>();
                        doubles.add(c.x);
                        doubles.add(c.y);
                        coordinates.add(doubles);
                    }
                    break;
                // Gives the same flat [x, y] as road points; additional vertices would all be
                // appended to the list.
                case "9":
                    geoType = "Point";
                    for (Coordinate c : coordinate) {
                        coordinates.add(c.x);
                        coordinates.add(c.y);
                    }
                    break;
            }
            // Non-facility features are always kept. Facility features are kept unless
            // StringUtil.isTwoStringEqual reports their usfl value equal to "0".
            if (!isUsSubType || !StringUtil.isTwoStringEqual((String) feature.getFileds().get("usfl"), "0")) {
                ArcgisH5DataBean.FeaturesEntity.GeometryEntity geometryEntity = new ArcgisH5DataBean.FeaturesEntity.GeometryEntity(coordinates, geoType);
                ArcgisH5DataBean.FeaturesEntity featuresEntity = new ArcgisH5DataBean.FeaturesEntity(geometryEntity, (String) feature.getFileds().get("objectid"), "Feature", feature.getFileds());
                // When objectid is empty, facility features fall back to their id field and all
                // other features to bh.
                if (TextUtils.isEmpty(featuresEntity.getId())) {
                    if (isUsSubType) {
                        featuresEntity.setId((String) feature.getFileds().get("id"));
                    } else {
                        featuresEntity.setId((String) feature.getFileds().get("bh"));
                    }
                }
                list.add(featuresEntity);
            }
        }
        // Coordinates are labelled EPSG:4326 here, unlike query, although both methods read the
        // same stored values.
        ArcgisH5DataBean.CrsEntity.PropertiesEntity propertiesEntity = new ArcgisH5DataBean.CrsEntity.PropertiesEntity("EPSG:4326");
        ArcgisH5DataBean.CrsEntity crsEntity = new ArcgisH5DataBean.CrsEntity("name", propertiesEntity);
        ArcgisH5DataBean h5DataBean = new ArcgisH5DataBean(list, crsEntity, "FeatureCollection");
        String json = new Gson().toJson(h5DataBean);
        return json;
    }

    /**
     * Builds ArcGIS-style JSON in which each feature carries its attribute map and a geometry map
     * holding rings, paths or x/y. The surrounding envelope comes from ArcGisJsonBean.getInstance.
     * Returns null for an unmapped layer or a null query result, and "" when getInstance returns
     * null.
     */
    public static String queryArcGisJson(double minLong, double minLat, double maxLong, double maxLat, String type, String subType) {
        String layerName = getLayerNameForSubtype(type, subType);
        if (TextUtils.isEmpty(layerName)) {
            return null;
        }
        SpatialiteDatabaseManager.get().openDatabase();
        StringBuilder queryBuilder = new StringBuilder();
        String userId = LoginManager.getInstance().getCurrentUser().getUserId();
        if (layerName.contains("底图")) {
            queryBuilder.append(" (survey is NULL or survey<>1) AND status=0 ");
            queryBuilder.append("AND userId " + " = " + "'" + userId + "'");
        } else {
            queryBuilder.append(" userId " + " = " + "'" + userId + "'");
        }
        //过滤用户
        Polygon polygon = new Polygon();
        polygon.addPoint(new GeoPoint(maxLat, minLong));    //左上角
        polygon.addPoint(new GeoPoint(maxLat, maxLong));    //右上角
        polygon.addPoint(new GeoPoint(minLat, maxLong));    //右下角
        polygon.addPoint(new GeoPoint(minLat, minLong));    //左下角
        org.locationtech.jts.geom.Polygon buffer = JTSGeometryUtil.fromOSMPolygon(polygon);
        List<AGShape> features = SpatialiteDatabaseManager.get().queryShapfile(layerName, buffer, queryBuilder.toString());
        if (features == null) {
            return null;
        }
        List<ArcGisJsonBean.FeaturesEntity> list = new ArrayList<>();
        for (AGShape feature : features) {
            if (TextUtils.isEmpty((String) feature.getFileds().get("fwmj"))) {
                feature.getFileds().put("fwmj", "0");
            }
            List<Object> coordinates = new ArrayList<>();
            Geometry geometry = feature.getGeometry();
            Coordinate[] coordinate = geometry.getCoordinates();
            // An empty map is attached as the geometry and is filled in by the type switch below.
            ArcGisJsonBean.FeaturesEntity featuresEntity = new ArcGisJsonBean.FeaturesEntity();
            HashMap<String, Object> map = new HashMap<>();
            featuresEntity.setGeometry(map);
            featuresEntity.setAttributes(feature.getFileds());
            boolean isHide = "road".equals(type) && ("2".equals(subType) || "3".equals(subType));//道路附属线设施、附属点设施
            boolean isUsSubType = "roadpoint".equals(type) || "roadline".equals(type) || isHide;
            // The objectid fallback is written into the attributes map itself: id for facility
            // features, bh for all others.
            if (TextUtils.isEmpty((CharSequence) featuresEntity.getAttributes().get("objectid"))) {
                if (isUsSubType) {
                    featuresEntity.getAttributes().put("objectid", feature.getFileds().get("id"));
                } else {
                    featuresEntity.getAttributes().put("objectid", feature.getFileds().get("bh"));
                }
            }
            switch (type) {
                case "house"://房屋
                case "househis"://底图房屋
                    // rings is put before coordinates is filled. The map stores the list
                    // reference, so the rings added below appear in the output as [exterior,
                    // hole1, ...].
                    map.put("rings", coordinates);
                    if (geometry instanceof org.locationtech.jts.geom.Polygon) {
                        org.locationtech.jts.geom.Polygon jtsPolygon = (org.locationtech.jts.geom.Polygon) geometry;
                        List<List<Double>> exteriorPoints = new ArrayList<>();//坐标点集合
                        // 外环坐标点集合
                        coordinates.add(exteriorPoints);
                        LineString exteriorRing = jtsPolygon.getExteriorRing();//一个polygon对象只有一个外环
                        for (Coordinate c : exteriorRing.getCoordinates()) {
                            List<Double> doubles = new ArrayList<>();
                            doubles.add(c.x);
                            doubles.add(c.y);
                            exteriorPoints.add(doubles);
                        }
                        //空洞坐标点集合
                        if (jtsPolygon.getNumInteriorRing() > 0) {
                            for (int i = 0; i < jtsPolygon.getNumInteriorRing(); i++) {
                                LineString line = jtsPolygon.getInteriorRingN(i);
                                List<List<Double>> holePoints = new ArrayList<>(); //空洞坐标点集合
                                for (Coordinate c : line.getCoordinates()) {
                                    List<Double> doubles = new ArrayList<>();
                                    doubles.add(c.x);
                                    doubles.add(c.y);
                                    holePoints.add(doubles);
                                }
                                coordinates.add(holePoints);
                            }
                        }
                    }
                    break;
                case "road"://道路
                    // Road points store x and y as plain map entries. Each pass of the loop
                    // overwrites them, so the last vertex's values remain. Other road subTypes
                    // fall through to paths.
                    if ("3".equals(subType)) {//道路附属点设施
                        for (Coordinate c : coordinate) {
                            map.put("x", c.x);
                            map.put("y", c.y);
                        }
                        break;
                    }
                case "roadhis"://底图道路
                case "roadline"://道路附属线设施
                case "bridgehis"://底图桥梁
                case "bridge"://桥梁
                case "waterpipe"://调查供水管线
                case "water":
                    // paths wraps one path, [[[x0,y0],[x1,y1],...]], which follows the ArcGIS
                    // polyline nesting of a list of paths.
                    map.put("paths", coordinates);
                    List<List<Double>> pathPoints = new ArrayList<>();
                    coordinates.add(pathPoints);
                    for (Coordinate c : coordinate) {
                        List<Double> doubles = new ArrayList<>();
                        doubles.add(c.x);
                        doubles.add(c.y);
                        pathPoints.add(doubles);
                    }
                    break;
                case "roadpoint"://道路附属点设施
                    for (Coordinate c : coordinate) {
                        map.put("x", c.x);
                        map.put("y", c.y);
                    }
                    break;
                // Types without a case leave the geometry map empty, but the feature can still be
                // listed.
                default:
                    break;
            }
            // Uses the same usfl rule as queryArcGis, so only facility features can be dropped.
            if (!isUsSubType || !StringUtil.isTwoStringEqual((String) feature.getFileds().get("usfl"), "0")) {
                list.add(featuresEntity);
            }
        }
        // getInstance supplies the envelope for this type and subType; only the feature list is
        // set on it here.
        ArcGisJsonBean instance = ArcGisJsonBean.getInstance(type, subType);
        if (instance != null) {
            instance.setFeatures(list);
            String json = new Gson().toJson(instance);
            return json;
        }
        return "";
    }

    /**
     * Resolves type plus subType to a stored layer name. For house and bridge, subtype "0" selects
     * the survey layer and any other value, null included, selects the base layer. road needs a
     * subtype from 0 to 3, otherwise it yields "", which makes the callers return null; the other
     * types ignore subtype.
     */
    private static String getLayerNameForSubtype(String type, String subtype) {
        String layerName = "";
        switch (type) {
            case "house":
                if ("0".equals(subtype)) {
                    layerName = "调查房屋";
                } else {
                    layerName = "底图房屋";
                }
                break;
            case "househis":
                layerName = "底图房屋";
                break;
            case "road":
                if ("0".equals(subtype)) {
                    layerName = "调查道路";
                } else if ("1".equals(subtype)) {
                    layerName = "底图道路";
                } else if ("2".equals(subtype)) {
                    layerName = "道路附属线设施";
                } else if ("3".equals(subtype)) {
                    layerName = "道路附属点设施";
                }
                break;
            case "roadhis":
                layerName = "底图道路";
                break;
            case "roadline":
                layerName = "道路附属线设施";
                break;
            case "roadpoint":
                layerName = "道路附属点设施";
                break;
            case "bridge":
                if ("0".equals(subtype)) {
                    layerName = "调查桥梁";
                } else {
                    layerName = "底图桥梁";
                }
                break;
            case "bridgehis":
                layerName = "底图桥梁";
                break;
            case "waterpipe":
                layerName = "调查供水管线";
                break;
            case "water":
                layerName = "调查供水管线";
                break;
        }
        return layerName;
    }
}
