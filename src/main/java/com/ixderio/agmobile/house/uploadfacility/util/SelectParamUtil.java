/*
 * Converts between three geometry forms and wraps geometries into AGSelectParam objects for
 * spatial queries. The forms are WKT text, JTS Geometry objects, and a compact coordinate string
 * in which "x,y" pairs are joined by ";" and separate rings or parts by ":". wktToCoor turns WKT
 * into the compact form, GeometryToCoor and lineParamToCoor turn JTS geometries into it, and the
 * coorFormatToWKT overloads turn it back into WKT. transformGeoStr chains wktToCoor and
 * coorFormatToWKT for MULTI strings. The create methods parse WKT through JTSGeometryUtil, set the
 * address text, and set an x/y taken from a centroid or a start point.
 */
package com.ixderio.agmobile.house.uploadfacility.util;

import android.text.TextUtils;

import com.ixderio.agmobile.common.lib.location.DetailAddress;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.common.common.model.AGFindResult;
import com.ixderio.common.common.model.AGSelectParam;
import com.ixderio.common.common.util.JTSGeometryUtil;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;

/**
 * 空间查询工具类
 */

public class SelectParamUtil {

    /**
     * 根据传进来的坐标串创建选择参数
     *
     * @param addr
     * @param geoStr
     * @return
     * @throws Exception
     */
    public static AGSelectParam createAGSelectParam(String addr, String geoStr) throws Exception {
        AGSelectParam param = new AGSelectParam();
        DetailAddress address = new DetailAddress();
        AGFindResult result = new AGFindResult();
        if (!StringUtil.isEmpty(addr)) {
            address.setDetailAddress(addr);
            param.setAddr(addr);
        }
        // The address x/y is the centroid of the parsed geometry, so a polygon is placed at its
        // centroid rather than at a vertex; the address text is set only when addr is non-empty.
        Geometry geometry = JTSGeometryUtil.wktToGeometry(geoStr);
        result.setGeometry(geometry);
        Point point = result.getGeometry().getCentroid();
        address.setX(point.getX());
        address.setY(point.getY());
        param.setDetailAddress(address);
        param.setAgFindResult(result);
        return param;
    }

    /**
     * Example: "POLYGON ((0 0, 4 0, 4 4, 0 0),(1 1, 2 1, 1 1))" gives
     * "0,0;4,0;4,4;0,0:1,1;2,1;1,1", and "POINT (1 2)" gives "1,2". Input that StringUtil.isEmpty
     * reports as empty returns "".
     */
    public static String wktToCoor(String geoStr) throws Exception {
        String result = "";
        if (!StringUtil.isEmpty(geoStr)) {
            StringBuilder builder = new StringBuilder();

            String wktStr = "";
            // The triple-bracket test must come first, because "(((" also contains "((". The text
            // between the first opening run and the first closing run is kept. In the polygon
            // example, the first "))" is at the very end, so both rings stay in wktStr.
            if (geoStr.contains("(((") && geoStr.contains(")))")) {
                wktStr = geoStr.substring(geoStr.indexOf("(((") + 3, geoStr.indexOf(")))")).trim();
            } else if (geoStr.contains("((") && geoStr.contains("))")) {
                wktStr = geoStr.substring(geoStr.indexOf("((") + 2, geoStr.indexOf("))")).trim();
            } else {
                wktStr = geoStr.substring(geoStr.indexOf("(") + 1, geoStr.indexOf(")")).trim();
            }
            //多线面、多多边面
            if (wktStr.contains("),(") || wktStr.contains("), (")) {
                String s1 = "\\),\\(";
                if (wktStr.contains("), (")) {
                    s1 = "\\), \\(";
                }
                String[] geoArray = wktStr.split(s1);
                for (int i = 0; i < geoArray.length; i++) {
                    String s = geoArray[i];
                    if (i > 0) {
                        builder.append(":");
                    }
                    String[] coorArr = s.split(",");
                    if (coorArr != null && coorArr.length > 0) {
                        for (int j = 0; j < coorArr.length; j++) {
                            // Each "x y" token is trimmed and split on a single space, and only
                            // the first two values are written, so a third value such as a Z
                            // coordinate is dropped.
                            String[] xyArr = coorArr[j].trim().split(" ");
                            if (j != 0) {
                                builder.append(";");
                            }
                            builder.append(xyArr[0]);
                            builder.append(",");
                            builder.append(xyArr[1]);
                        }
                    }

                }
            } else {
                //单线、面、点
                String[] coorArr = wktStr.split(",");
                if (coorArr != null && coorArr.length > 0) {
                    for (int i = 0; i < coorArr.length; i++) {
                        String[] xyArr = coorArr[i].trim().split(" ");
                        if (i != 0) {
                            builder.append(";");
                        }
                        builder.append(xyArr[0]);
                        builder.append(",");
                        builder.append(xyArr[1]);
                    }
                }

            }
            result = builder.toString();
        }
        return result;
    }

    /**
     * 将选择参数转换为通用坐标编号格式字符串
     *
     * @param param
     * @return
     */
    public static String SelectParanToCoor(AGSelectParam param) {
        String geoString = "";
        if (param != null && param.getAgFindResult() != null) {
            // Returns "" when the param or its find result is null; a null geometry inside the
            // result is handled by GeometryToCoor, which also returns "".
            geoString = GeometryToCoor(param.getAgFindResult().getGeometry());
        }
        return geoString;
    }

    /**
     * Only Polygon and Point produce output; any other geometry type, such as a LineString or a
     * Multi geometry, returns "". A polygon is written as its exterior ring, then ":" and each
     * hole. For example, a square ring 0 0, 4 0, 4 4, 0 0 gives "0.0,0.0;4.0,0.0;4.0,4.0;0.0,0.0",
     * using Java's double formatting.
     */
    public static String GeometryToCoor(Geometry geometry) {
        String coor = "";
        if (geometry == null) {
            return coor;
        }
        if (geometry instanceof Polygon) {
            Polygon polygon = (Polygon) geometry;
            int maxPoint = polygon.getExteriorRing().getNumPoints();
            //外轮廓查询串
            StringBuilder externalPoi = new StringBuilder();
            String firstPoi = "";
            for (int j = 0; j < maxPoint; j++) {
                Coordinate coordinate = polygon.getExteriorRing().getCoordinateN(j);
                externalPoi.append(coordinate.getX());
                externalPoi.append(",");
                externalPoi.append(coordinate.getY());
                // On the first point the builder holds only that pair, so its text is exactly the
                // first point's "x,y".
                if (j == 0) {
                    firstPoi = externalPoi.toString();
                }
                if (j < maxPoint - 1) {
                    externalPoi.append(";");
                } else {
                    // The last point is formatted the same way as firstPoi and compared as text. A
                    // ring that does not end where it began gets its first point appended, so the
                    // output ring is always closed.
                    String endPoi = coordinate.getX() + "," + coordinate.getY();
                    //首尾点不相等时，需要重新闭合
                    if (!TextUtils.equals(endPoi, firstPoi)) {
                        externalPoi.append(";" + firstPoi);
                    }
                }
            }
            //洞查询串
            StringBuilder holePoiS = new StringBuilder();
            int holeSize = polygon.getNumInteriorRing();
            if (holeSize > 0) {
                //多个洞
                for (int i = 0; i < holeSize; i++) {
                    int size = polygon.getInteriorRingN(i).getNumPoints();
                    StringBuilder poi = new StringBuilder();
                    String firstHolePoi = "";
                    for (int j = 0; j < size; j++) {
                        Coordinate coordinate = polygon.getInteriorRingN(i).getCoordinateN(j);
                        poi.append(coordinate.getX());
                        poi.append(",");
                        poi.append(coordinate.getY());
                        if (j == 0) {
                            firstHolePoi = poi.toString();
                        }
                        if (j < size - 1) {
                            poi.append(";");
                        } else {
                            String endHolePoi = coordinate.getX() + "," + coordinate.getY();
                            //首尾点不相等时，需要重新闭合
                            if (!TextUtils.equals(endHolePoi, firstHolePoi)) {
                                poi.append(";" + firstHolePoi);
                            }
                        }
                    }
                    // Every hole, including the first, is prefixed with ":", so the result reads
                    // exterior:hole1:hole2.
                    holePoiS.append(":");
                    holePoiS.append(poi);
                }
            }
            coor = externalPoi.toString() + holePoiS.toString();
        } else if (geometry instanceof Point) {
            Point point = (Point) geometry;
            coor = point.getX() + "," + point.getY();
        }

        return coor;


    }

    /**
     * 转化通用图层接口的点服务接口的参geo数字符串
     *
     * @param geoStr
     * @return
     */
    public static String transformGeoStr(String geoStr) {
        try {
            // Only strings containing "MULTI" are rewritten; any other WKT is returned unchanged.
            if (geoStr.contains("MULTI")) {
                // A MULTIPOLYGON without ")),((" has a single member, so swapping the outer
                // brackets is enough: "MULTIPOLYGON(((1 2,3 4,1 2)))" becomes "POLYGON ((1 2,3 4,1
                // 2))". With several members, each ")),((" becomes "),(", joining the members as
                // rings of one POLYGON.
                if (geoStr.contains("MULTIPOLYGON") && !geoStr.contains(")),((")) {
                    //单多边形，直接字符串替换，可省去取坐标串等步骤
                    geoStr = geoStr.replace("MULTIPOLYGON(((", "POLYGON ((").replace(")))", "))");
                } else if (geoStr.contains("MULTIPOLYGON") && geoStr.contains(")),((")) {
                    //多多边形，字符串替换
                    geoStr = geoStr.replace("MULTIPOLYGON(((", "POLYGON ((").replace(")))", "))").replace(")),((", "),(");
                } else {
                    //先转坐标串
                    String coorStr = SelectParamUtil.wktToCoor(geoStr);
                    // Other MULTI types go through the compact form, and an empty conversion
                    // result is returned as it is.
                    if (StringUtil.isNull(coorStr)) {
                        return coorStr;
                    }
                    //再将坐标串转为通用wkt串：0点、1线、2面
                    int type = -1;
                    // "MULTILINESTRING" contains "LINESTRING" and "MULTIPOINT" contains "POINT",
                    // so these pick type 1 and type 0; type 0 keeps only the first coordinate.
                    // Only when no keyword matches does coorFormatToWKT guess the type from the
                    // coordinates.
                    if (geoStr.contains("LINESTRING") || geoStr.contains("POLYLINE")) {
                        type = 1;
                    } else if (geoStr.contains("POLYGON")) {
                        type = 2;
                    } else if (geoStr.contains("POINT")) {
                        type = 0;
                    }

                    if (type == -1) {
                        geoStr = SelectParamUtil.coorFormatToWKT(coorStr);
                    } else {
                        geoStr = SelectParamUtil.coorFormatToWKT(type, coorStr);
                    }

                }

            }
        } catch (Exception e) {
            // Any failure ends with "" being returned, including a null geoStr, whose contains
            // call throws.
            e.printStackTrace();
            geoStr = "";
        }

        return geoStr;
    }

    /**
     * 根据传进来的坐标串建选择参数
     *
     * @param addr
     * @param coorStr
     * @return
     * @throws Exception
     */
    public static AGSelectParam createSelectParam(String addr, String coorStr) throws Exception {
        // Delegates with isLine set to true.
        return createSelectParam(addr, coorStr, true);
    }

    public static AGSelectParam createSelectParam(String addr, String coorStr, boolean isLine) throws Exception {
        // The returned param carries the address text and a new AGFindResult, to which this method
        // assigns no geometry.
        AGSelectParam param = new AGSelectParam();
        DetailAddress address = new DetailAddress();
        AGFindResult result = new AGFindResult();
        if (!StringUtil.isEmpty(addr)) {
            address.setDetailAddress(addr);
            param.setAddr(addr);
        }
        param.setDetailAddress(address);
        param.setAgFindResult(result);
        return param;
    }


    public static AGSelectParam CreateRoadSelectParam(String addr, String startPointStr, String geoStr) {
        // Parses the start point, then delegates. A string that fails to parse gives a null Point,
        // and the delegate then sets no x/y.
        Point point = handlePointStr(startPointStr);
        return CreateRoadSelectParam(addr, point, geoStr);
    }

    public static Point handlePointStr(String startPointStr) {
        try {
            Point point = null;
            // Every ";" is removed before splitting, so a trailing separator as in "12.5,30.1;"
            // still parses to the point (12.5, 30.1). Any parse failure, including null input or a
            // missing y, is caught and yields null.
            if (startPointStr.contains(";")) {
                startPointStr = startPointStr.replace(";", "");
            }
            String[] coords = startPointStr.split(",");
            point = new GeometryFactory().createPoint(new Coordinate(Double.parseDouble(coords[0]), Double.parseDouble(coords[1])));
            return point;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String lineParamToCoor(AGSelectParam param) {
        // A LineString gives "x,y" pairs joined by ";" with no closing point added, and a Point
        // gives "x,y". Any other type, or a null param, result or geometry, gives "".
        if (param != null && param.getAgFindResult() != null && param.getAgFindResult().getGeometry() != null) {
            Geometry geometry = param.getAgFindResult().getGeometry();
            StringBuilder builder = new StringBuilder();
            if (geometry instanceof LineString) {
                LineString line = (LineString) geometry;
                int size = line.getNumPoints();
                for (int i = 0; i < size; i++) {
                    Coordinate coordinate = line.getCoordinates()[i];
                    builder.append(coordinate.getX());
                    builder.append(",");
                    builder.append(coordinate.getY());
                    if (i < size - 1) {
                        builder.append(";");
                    }
                }
            } else if (geometry instanceof Point) {
                Point point = (Point) geometry;
                builder.append(point.getX());
                builder.append(",");
                builder.append(point.getY());
            }
            return builder.toString();
        }
        return "";
    }

    public static AGSelectParam CreateRoadSelectParam(String addr, Point startPoint, String geoStr) {
        AGSelectParam param = new AGSelectParam();
        DetailAddress address = new DetailAddress();
        AGFindResult result = new AGFindResult();
        if (!StringUtil.isEmpty(addr)) {
            address.setDetailAddress(addr);
            param.setAddr(addr);
        }
        // The geometry is always parsed from geoStr. The start point's x/y goes to both the
        // address and the param, and a null startPoint leaves both without x/y.
        Geometry geometry = JTSGeometryUtil.wktToGeometry(geoStr);
        result.setGeometry(geometry);
        if (startPoint != null) {
            address.setX(startPoint.getX());
            address.setY(startPoint.getY());
            param.setX(startPoint.getX());
            param.setY(startPoint.getY());
        }
        param.setDetailAddress(address);
        param.setAgFindResult(result);
        return param;
    }

    public static AGSelectParam CreateRoadSelectParam(String addr, Point startPoint, String geoStr, int type) {
        AGSelectParam param = new AGSelectParam();
        DetailAddress address = new DetailAddress();
        AGFindResult result = new AGFindResult();
        if (!StringUtil.isEmpty(addr)) {
            address.setDetailAddress(addr);
            param.setAddr(addr);
        }
        Geometry geometry = JTSGeometryUtil.wktToGeometry(geoStr);
        result.setGeometry(geometry);
        if (startPoint != null) {
            // A start point with no coordinate, or with x or y exactly 0, is replaced by a point
            // taken from geoStr: type 0 takes the first coordinate and any other type the last.
            // For example, "LINESTRING (1 2, 3 4)" becomes "1,2;3,4", so type 0 gives (1, 2) and
            // type 1 gives (3, 4). If this derivation throws, the original startPoint is kept.
            if (startPoint.getCoordinate() == null || startPoint.getX() == 0 || startPoint.getY() == 0) {
                try {
                    String coor = wktToCoor(geoStr);
                    String[] xyArr;
                    String[] coorArr = coor.split(";");
                    if (type == 0) {
                        xyArr = coorArr[0].split(",");
                    } else {
                        xyArr = coorArr[coorArr.length - 1].split(",");
                    }
                    startPoint = new GeometryFactory().createPoint(new Coordinate(Double.parseDouble(xyArr[0]), Double.parseDouble(xyArr[1])));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            address.setX(startPoint.getX());
            address.setY(startPoint.getY());
            param.setX(startPoint.getX());
            param.setY(startPoint.getY());
        }
        param.setDetailAddress(address);
        param.setAgFindResult(result);
        return param;
    }

    /**
     * 解析坐标，自动判断geo类型
     *
     * @param coorStr
     * @return
     */
    public static String coorFormatToWKT(String coorStr) {
        // Returns the input unchanged when StringUtil.isNull reports it. A single pair becomes a
        // POINT. Otherwise the trimmed first and last pairs are compared, and equal ends mean a
        // polygon: "0,0;4,0;4,4;0,0" gives "POLYGON (( 0 0, 4 0, 4 4, 0 0))", while "0,0;4,0"
        // gives "LINESTRING ( 0 0, 4 0)".
        if (StringUtil.isNull(coorStr)) {
            return coorStr;
        }
        String[] coordinates = coorStr.split(";");
        //如果只加了一串坐标，就是地点信息
        if (coordinates.length == 1) {
            return coorFormatToWKT(0, coordinates);
        }

        //判断是线还是面，默认是线，首尾坐标相同时为面
        int type = 1;
        if (StringUtil.isTwoStringEqual(coordinates[0].trim(), coordinates[coordinates.length - 1].trim())) {
            type = 2;
        }

        return coorFormatToWKT(type, coordinates);
    }

    /**
     * 按指定类型将坐标串转为wkt串
     *
     * @param type
     * @param coorStr
     * @return
     */
    public static String coorFormatToWKT(int type, String coorStr) {
        // Splits the same way but forces the given type, which transformGeoStr uses when a keyword
        // has already named the type.
        if (StringUtil.isNull(coorStr)) {
            return coorStr;
        }
        String[] coordinates = coorStr.split(";");
        return coorFormatToWKT(type, coordinates);
    }

    public static String coorFormatToWKT(int geometryType, String[] coordinates) {

        //wkt类似于"LINESTRING (0 0, 100 100)"
        StringBuilder builder = new StringBuilder();
        String[] xyArr;
        // geometryType 0, 1 or 2 selects point, line or polygon, and any other value returns "".
        // Each entry holds an "x,y" pair, and a ":" inside an entry starts a new part or ring.
        switch (geometryType) {
            case 0:
                builder.append("POINT (");
                builder.append(" ");
                // Only the first pair is used: {"1,2","3,4"} gives "POINT ( 1 2)".
                xyArr = coordinates[0].split(",");
                builder.append(xyArr[0].trim());
                builder.append(" ");
                builder.append(xyArr[1].trim());

                builder.append(")");
                break;
            case 1:
                // Any ":" among the pairs switches the output to MULTILINESTRING. Example:
                // "0,0;1,1:2,2;3,3" splits into "0,0", "1,1:2,2" and "3,3", and becomes
                // "MULTILINESTRING (( 0 0, 1 1), (2 2, 3 3))"; the pair after ":" opens a new part
                // with "), (".
                boolean multiLine = TextUtils.join(";", coordinates).contains(":");
                builder.append(multiLine ? "MULTILINESTRING ((" : "LINESTRING (");
                for (int i = 0; i < coordinates.length; i++) {
                    String coor = coordinates[i];
                    String[] parts = coor.split(":");
                    for (int j = 0; j < parts.length; j++) {
                        xyArr = parts[j].split(",");
                        if (j > 0) {
                            builder.append("), (");
                        } else if (i == 0) {
                            builder.append(" ");
                        } else {
                            builder.append(", ");
                        }
                        builder.append(xyArr[0].trim());
                        builder.append(" ");
                        builder.append(xyArr[1].trim());
                    }
                }
                builder.append(multiLine ? "))" : ")");
                break;
            case 2:
                builder.append("POLYGON ((");
                for (int i = 0; i < coordinates.length; i++) {
                    String coor = coordinates[i];
                    // Pairs joined by ":" close the current ring with "),(" and open the next. So
                    // "0,0;4,0;0,0:1,1;2,1;1,1" gives "POLYGON (( 0 0, 4 0, 0 0),(1 1, 2 1, 1
                    // 1))", the same ring layout that wktToCoor and GeometryToCoor produce.
                    if (coor.contains(":")) {
                        //多线
                        String[] coorArr = coor.split(":");
                        for (int j = 0; j < coorArr.length; j++) {
                            String s = coorArr[j];
                            if (j > 0) {
                                builder.append("),(");
                            }
                            xyArr = s.split(",");
                            if (j == 0) {
                                builder.append(", ");
                            }
                            builder.append(xyArr[0].trim());
                            builder.append(" ");
                            builder.append(xyArr[1].trim());

                        }
                    } else {
                        //单线
                        xyArr = coor.split(",");
                        if (i == 0) {
                            builder.append(" ");
                        } else {
                            builder.append(", ");
                        }
                        builder.append(xyArr[0].trim());
                        builder.append(" ");
                        builder.append(xyArr[1].trim());
                    }

                }
                builder.append("))");
                break;
        }
        return builder.toString();
    }
}
