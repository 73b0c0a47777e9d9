/*
 * Turns WKT geometry text into JSON strings with Gson. Each static method strips the type keyword
 * and brackets by splitting on parentheses and cutting a fixed number of trailing characters, then
 * parses every comma-separated "x y" pair with Double.parseDouble. It fills the matching model
 * object, adds a spatialReference map holding only the given wkid, and serializes that object. The
 * methods share no state and can be called in any order. Text in a different bracket layout, or
 * malformed text, ends in ArrayIndexOutOfBoundsException, StringIndexOutOfBoundsException or
 * NumberFormatException, not a handled error.
 */
package com.ixderio.agmobile.house.utils.wkt;

import com.ixderio.agmobile.house.utils.wkt.modle.LineStringObject;
import com.ixderio.agmobile.house.utils.wkt.modle.MultLinesStringObject;
import com.ixderio.agmobile.house.utils.wkt.modle.MultiIPointObject;
import com.ixderio.agmobile.house.utils.wkt.modle.PointObject;
import com.ixderio.agmobile.house.utils.wkt.modle.PolygonObject;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WKT {

    //Point和MultiPoint只有一个坐标点时
    public static String getPOINTWktToJson(String wktStr, int wkid) {
        //获取坐标部分的字符串
        String s = wktStr.split("\\(")[1];
        // With "POINT(1 2)", splitting on "(" gives "1 2)" at index 1, and dropping its last
        // character leaves "1 2". This works only if ")" is the final character; with trailing
        // whitespace, "2)" reaches parseDouble and throws.
        String str = s.substring(0, s.length() - 1).trim();
        // Splits on a single space, so two spaces between x and y give an empty second element and
        // parseDouble throws NumberFormatException. A third value such as z is ignored.
        String[] split = str.split(" ");
        PointObject point = new PointObject();//获取point对象
        double x = Double.parseDouble(split[0].trim());
        double y = Double.parseDouble(split[1].trim());
        point.setX(x);
        point.setY(y);
        // The map holds only the wkid key, so the JSON spatialReference for wkid n is {"wkid":n}.
        HashMap<String, Integer> spatialReference = new HashMap<>();
        
        spatialReference.put("wkid",wkid);
        point.setSpatialReference(spatialReference);

        String geometry = new Gson().toJson(point);
        return geometry;
    }

    //MultiPoint点陈列存放
    //wktStr="MULTIPOINT(7144751.77529977 1418160.48290051, 7144751.77529977 1418160.48290051)"
    public static String getMULTIPOINTWktToJson(String wktStr, int wkid){
        //获取坐标部分的字符串
        MultiIPointObject multiPoint = new MultiIPointObject();//声明MultiPoint对象
        // Removes the final ")" before splitting on "(", so for the sample above halves[1] is the
        // two comma-separated pairs. A nested form like MULTIPOINT((1 2),(3 4)) leaves halves[1]
        // empty, and parsing throws.
        String[] halves = wktStr.substring(0, wktStr.length() - 1).split("\\(");//去除末尾条号，再分割坐标点
        // Pairs are trimmed again below, so both "," and ", " work as separators.
        String[] pairs = halves[1].trim().split(",");//分割每个单独的坐标点
        List<Double[]> pointArrayList = new ArrayList<>();
        //声明以double[x, y]数组形式存放的坐标集合
        for (int i = 0; i < pairs.length; i++) {//循环获取每个坐标点的x,y
            String[] split = pairs[i].trim().split(" ");//split:x,y
            double x = Double.parseDouble(split[0].trim());
            double y = Double.parseDouble(split[1].trim());
            // Boxed Double[] so that Gson writes each point as a two-element JSON array [x, y].
            Double[] xy = {x, y};
            pointArrayList.add(xy);
        }

        HashMap<String, Integer> spatialReference = new HashMap<>();
        spatialReference.put("wkid",wkid);
        multiPoint.setPoints(pointArrayList);
        multiPoint.setSpatialReference(spatialReference);
        String geometry = new Gson().toJson(multiPoint);
        return geometry;
    }

    //LineString = "LINESTRING(129934.1098000072 143011.71559999958,129934.8904000036 143011.98300000238,
    // 129935.9973999932 143012.6587000005,129936.40500000119 143012.9401999991)";
    //[{"x": ,"y": ,"spatialReference": }]
    //{"paths": [],"spatialReference": }
    public static String getLINESTRINGWktToJson(String wktStr, int wkid) {
        LineStringObject lineStringObject = new LineStringObject();//声明LineString对象
        List<List<Double[]>> paths = new ArrayList<>();//声明paths list对象
        List<Double[]> pathsList = new ArrayList<>();//声明paths list对象
        // Takes the text after the first "(" and drops its last character, so "LINESTRING(1 2,3
        // 4)" yields "1 2,3 4".
        String s = wktStr.split("\\(")[1];
        String newWktStr = s.substring(0, s.length() - 1);//去除前后无用的坐标符号

        //以逗号分割字符串，获取所有坐标点，循环从中获取x,y保存到paths集合中
        String[] pairs = newWktStr.split(",");
        for (int i = 0; i < pairs.length; i++) {
            String[] split = pairs[i].trim().split(" ");
            double x = Double.parseDouble(split[0].trim());
            double y = Double.parseDouble(split[1].trim());
            Double[] xy = {x, y};
            pathsList.add(xy);
        }

        //以空格分割字符串，获取x, y 放入list中
        paths.add(pathsList);

        HashMap<String, Integer> spatialReference = new HashMap<>();
        spatialReference.put("wkid", wkid);

        lineStringObject.setPaths(paths);
        lineStringObject.setSpatialReference(spatialReference);
        String geometry = new Gson().toJson(lineStringObject);
        return geometry;
    }


    //MultiLineString存放格式：MULTILINESTRING((10 10, 20 20, 10 40),(40 40, 30 30, 40 20, 30 10))
    public static String getMULTILINESTRINGWktToJson(String wktStr, int wkid) {
        MultLinesStringObject multiLinesStringObject = new MultLinesStringObject();

        List<List<Double[]>> rings = new ArrayList<>();
        // Drops the trailing "))" and splits once on "((". For the sample, halves[1] becomes "10
        // 10, 20 20, 10 40),(40 40, 30 30, 40 20, 30 10".
        String newWktStr = wktStr.substring(0, wktStr.length() - 2);
        String[] halves = newWktStr.split("\\(\\(", 2);
        // Splits on "),(" with no spaces. A separator written as "), (" stays unsplit, parseDouble
        // then meets "40)" and throws NumberFormatException.
        String[] lineStrs = halves[1].split("\\),\\(");
        for (int j = 0; j < lineStrs.length; j++) {
            String[] pairs = lineStrs[j].trim().split(",");
            List<Double[]> ringsList = new ArrayList<>();
            for (int i = 0; i < pairs.length; i++) {
                String[] split = pairs[i].trim().split(" ");
                double x = Double.parseDouble(split[0].trim());
                double y = Double.parseDouble(split[1].trim());
                Double[] xy = {x, y};
                ringsList.add(xy);
            }

            //以空格分割字符串，获取x, y 放入list中
            rings.add(ringsList);
        }


        HashMap<String, Integer> spatialReference = new HashMap<>();
        spatialReference.put("wkid",wkid);
        // Each line string becomes one inner list in input order and is stored through setRings.
        // The sample gives two lists, of 3 and 4 points.
        multiLinesStringObject.setRings(rings);
        multiLinesStringObject.setSpatialReference(spatialReference);
        String geometry = new Gson().toJson(multiLinesStringObject);
        return geometry;
    }


    //POLYGON存放格式:"POLYGON((129940.78240000084 143018.86, 129939.05480000004 142945.33))";
    public static String getPOLYGONWktToJson(String wktStr, int wkid) {
        PolygonObject polygonObject = new PolygonObject();//声明polygon对象
        HashMap<String, Integer> spatialReference = new HashMap<>();
        List<List<Double[]>> rings = new ArrayList<>();

        // Same trimming and "((" split as the multi-line parser. The sample POLYGON yields a
        // single ring of 2 points.
        String newWktStr = wktStr.substring(0, wktStr.length() - 2);
        String[] halves = newWktStr.split("\\(\\(", 2);
        // Inner rings separated by "),(" become further lists after the first ring. Closing points
        // are kept exactly as written, never added or removed.
        String[] ringStrs = halves[1].split("\\),\\(");
        for (int j = 0; j < ringStrs.length; j++) {
            String[] pairs = ringStrs[j].trim().split(",");
            List<Double[]> ringsList = new ArrayList<>();
            for (int i = 0; i < pairs.length; i++) {
                String[] split = pairs[i].trim().split(" ");
                double x = Double.parseDouble(split[0].trim());
                double y = Double.parseDouble(split[1].trim());
                Double[] xy = {x, y};
                ringsList.add(xy);
            }

            //以空格分割字符串，获取x, y 放入list中
            rings.add(ringsList);
        }
        spatialReference.put("wkid",wkid);
        polygonObject.setRings(rings);
        polygonObject.setSpatialReference(spatialReference);
        String geometry = new Gson().toJson(polygonObject);
        return geometry;
    }

    //MultiPolygon存放格式：MULTIPOLYGON(((30 20, 10 40, 45 40, 30 20)),((15 5, 40 10, 10 20, 5 10, 15 5)))
    public static String getMULTIPOLYGONWktToJson(String wktStr, int wkid) {
        PolygonObject polygonObject = new PolygonObject();//声明polygon对象
        List<List<Double[]>> rings = new ArrayList<>();


        // Drops the trailing ")))" and splits once on "(((". For the sample, the remainder is "30
        // 20, 10 40, 45 40, 30 20)),((15 5, 40 10, 10 20, 5 10, 15 5".
        String newWktStr = wktStr.substring(0, wktStr.length() - 3);
        String[] socendSplit = newWktStr.split("\\(\\(\\(", 2);

        // Splits polygons on ")),((" and then each polygon's rings on "),(". Every ring of every
        // polygon is flattened into one rings list, so the sample yields two rings of 4 and 5
        // points, and the JSON does not record which polygon a ring came from.
        String[] firstSplit = socendSplit[1].split("\\)\\),\\(\\(");
        for (int k = 0; k < firstSplit.length; k++) {
            String[] ringStrs = firstSplit[k].trim().split("\\),\\(");
            for (int j = 0; j < ringStrs.length; j++) {
                String[] pairs = ringStrs[j].trim().split(",");
                List<Double[]> ringsList = new ArrayList<>();
                for (int i = 0; i < pairs.length; i++) {
                    String[] split = pairs[i].trim().split(" ");
                    double x = Double.parseDouble(split[0].trim());
                    double y = Double.parseDouble(split[1].trim());
                    Double[] xy = {x, y};
                    ringsList.add(xy);
                }
                rings.add(ringsList);
            }
        }

        HashMap<String, Integer> spatialReference = new HashMap<>();
        spatialReference.put("wkid",wkid);
        polygonObject.setRings(rings);
        polygonObject.setSpatialReference(spatialReference);
        // The output has the same rings/spatialReference shape as getPOLYGONWktToJson, because it
        // serializes a PolygonObject.
        String geometry = new Gson().toJson(polygonObject);
        return geometry;
    }
}
