/*
 * convert pairs the geometries from readShapes with the attribute rows from readRecords by record
 * index, turns each geometry into an osmdroid overlay, styles polygons and lines, and attaches a
 * copy of the row. Both readers load the whole file at once and read it through absolute
 * ByteBuffer offsets. The class keeps no state between calls.
 */
package com.ixderio.agmobile.house.offline.utils;

import android.content.Context;

import com.ixderio.common.common.util.JTSGeometryUtil;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.locationtech.jts.algorithm.Orientation;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LinearRing;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.OverlayWithIW;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polygon;
import org.osmdroid.views.overlay.Polyline;

/**
 * 读取shapefile(.shp及同名的.dbf、.cpg)，转为带样式的地图覆盖物。
 * <p>
 * 每个点、每条线(每个部分)、每个面(每个外环连同其内环)成为一个覆盖物，dbf中已删除的记录不转换；覆盖物的关联对象
 * (getRelatedObject)是该记录的属性表：字段名小写，值为去掉首尾空格的文本。
 * 属性文本的编码取自.cpg文件，没有.cpg时按dbf的语言标记(0x4D为GBK)，否则为UTF-8。
 */
public class ShapeConverterWithStyle {

    /**
     * Shape i goes with row i; a missing .dbf gives no rows, so each shape gets an empty map,
     * while a deleted row (null) drops every overlay of that shape.
     */
    public static List<Overlay> convert(MapView mapView, File shpFile) throws IOException {
        List<List<Geometry>> shapes = readShapes(shpFile);
        List<HashMap<String, String>> records = readRecords(sibling(shpFile, ".dbf"), sibling(shpFile, ".cpg"));
        Context context = mapView.getContext();
        List<Overlay> overlays = new ArrayList<>();
        for (int i = 0; i < shapes.size(); i++) {
            HashMap<String, String> fields = i < records.size() ? records.get(i) : new HashMap<String, String>();
            if (fields == null) {
                continue;
            }
            for (Geometry geometry : shapes.get(i)) {
                // Each geometry becomes its own overlay, so a three-part line gives three
                // overlays, each holding a separate copy of the same row.
                Overlay overlay = JTSGeometryUtil.toOSMOverlay(geometry, mapView);
                if (overlay instanceof Polygon) {
                    ((Polygon) overlay).getFillPaint().set(OverlayStyleUtils.getPolygonStyle(context));
                    ((Polygon) overlay).getOutlinePaint().setColor(OverlayStyleUtils.getPolyLineColor(context));
                } else if (overlay instanceof Polyline) {
                    ((Polyline) overlay).getOutlinePaint().setColor(OverlayStyleUtils.getPolyLineColor(context));
                }
                ((OverlayWithIW) overlay).setRelatedObject(new HashMap<>(fields));
                overlays.add(overlay);
            }
        }
        return overlays;
    }

    /**
     * roads.shp gives roads.dbf in the same folder; a name without a dot just gets the extension
     * appended.
     */
    private static File sibling(File shpFile, String extension) {
        String name = shpFile.getName();
        int dot = name.lastIndexOf('.');
        return new File(shpFile.getParentFile(), (dot < 0 ? name : name.substring(0, dot)) + extension);
    }

    /**
     * 每条记录的几何对象；空记录为空列表，以保持与dbf记录一一对应
     */
    private static List<List<Geometry>> readShapes(File shpFile) throws IOException {
        ByteBuffer buffer = ByteBuffer.wrap(Files.readAllBytes(shpFile.toPath()));
        GeometryFactory factory = new GeometryFactory();
        List<List<Geometry>> shapes = new ArrayList<>();
        int position = 100;
        while (position + 8 <= buffer.limit()) {
            // Record headers are big-endian and record content little-endian, so the order is
            // reset on each pass.
            buffer.order(ByteOrder.BIG_ENDIAN);
            // Lengths count 16-bit words: a point record holds 10 words, which is 20 bytes, 4 for
            // the type and 16 for x and y.
            int contentLength = buffer.getInt(position + 4) * 2;
            int start = position + 8;
            // The next offset is fixed before parsing, so a null or unknown shape type still
            // advances, and Z or M values after the x,y points are skipped.
            position = start + contentLength;
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            int shapeType = buffer.getInt(start);
            List<Geometry> geometries = new ArrayList<>();
            // Modulo 10 folds the Z and M variants into the base type: 11 and 21 read as points,
            // 13 and 23 as lines, 15 and 25 as polygons, and 18 and 28 as multipoints.
            switch (shapeType % 10) {
                case 1:
                    geometries.add(factory.createPoint(new Coordinate(buffer.getDouble(start + 4), buffer.getDouble(start + 12))));
                    break;
                case 8: {
                    // A 32-byte bounding box follows the type, so the count sits at 36 and the
                    // points start at 40.
                    int numPoints = buffer.getInt(start + 36);
                    for (Coordinate c : readPoints(buffer, start + 40, numPoints)) {
                        geometries.add(factory.createPoint(c));
                    }
                    break;
                }
                case 3:
                case 5: {
                    int numParts = buffer.getInt(start + 36);
                    int numPoints = buffer.getInt(start + 40);
                    // The extra slot holds numPoints as an end marker: starts {0, 5} over 9 points
                    // become {0, 5, 9}, so part p spans parts[p] up to parts[p+1].
                    int[] parts = new int[numParts + 1];
                    for (int p = 0; p < numParts; p++) {
                        parts[p] = buffer.getInt(start + 44 + 4 * p);
                    }
                    parts[numParts] = numPoints;
                    Coordinate[] points = readPoints(buffer, start + 44 + 4 * numParts, numPoints);
                    if (shapeType % 10 == 3) {
                        for (int p = 0; p < numParts; p++) {
                            geometries.add(factory.createLineString(slice(points, parts[p], parts[p + 1])));
                        }
                    } else {
                        geometries.addAll(toPolygons(factory, points, parts, numParts));
                    }
                    break;
                }
                default:
                    break;
            }
            shapes.add(geometries);
        }
        return shapes;
    }

    /**
     * 顺时针的环为外环，逆时针的环为前一个外环的内环
     */
    private static List<Geometry> toPolygons(GeometryFactory factory, Coordinate[] points, int[] parts, int numParts) {
        List<Geometry> polygons = new ArrayList<>();
        LinearRing shell = null;
        List<LinearRing> holes = new ArrayList<>();
        for (int p = 0; p < numParts; p++) {
            Coordinate[] ring = slice(points, parts[p], parts[p + 1]);
            // JTS rings need at least 4 coordinates, with the first repeated at the end, so
            // shorter parts are dropped.
            if (ring.length < 4) {
                continue;
            }
            // A counter-clockwise ring that comes before any shell starts a shell itself. Rings A
            // clockwise, B counter-clockwise and C clockwise give A with hole B, then C.
            if (Orientation.isCCW(ring) && shell != null) {
                holes.add(factory.createLinearRing(ring));
            } else {
                if (shell != null) {
                    polygons.add(factory.createPolygon(shell, holes.toArray(new LinearRing[0])));
                }
                shell = factory.createLinearRing(ring);
                holes = new ArrayList<>();
            }
        }
        if (shell != null) {
            polygons.add(factory.createPolygon(shell, holes.toArray(new LinearRing[0])));
        }
        return polygons;
    }

    /**
     * Each point is 16 bytes, x then y, read while the buffer is still little-endian.
     */
    private static Coordinate[] readPoints(ByteBuffer buffer, int offset, int count) {
        Coordinate[] points = new Coordinate[count];
        for (int i = 0; i < count; i++) {
            points[i] = new Coordinate(buffer.getDouble(offset + 16 * i), buffer.getDouble(offset + 16 * i + 8));
        }
        return points;
    }

    /**
     * Copies the half-open range, so from 5 to 9 gives 4 coordinates.
     */
    private static Coordinate[] slice(Coordinate[] points, int from, int to) {
        Coordinate[] part = new Coordinate[to - from];
        System.arraycopy(points, from, part, 0, part.length);
        return part;
    }

    /**
     * dbf中的记录，已删除的记录为null；文件不存在时为空列表
     */
    private static List<HashMap<String, String>> readRecords(File dbfFile, File cpgFile) throws IOException {
        List<HashMap<String, String>> records = new ArrayList<>();
        if (!dbfFile.exists()) {
            return records;
        }
        ByteBuffer buffer = ByteBuffer.wrap(Files.readAllBytes(dbfFile.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        Charset charset = charset(cpgFile, buffer.get(29) & 0xff);
        int numRecords = buffer.getInt(4);
        // Masking reads the shorts as unsigned, so a 40000-byte header stays 40000 instead of
        // turning negative.
        int headerLength = buffer.getShort(8) & 0xffff;
        int recordLength = buffer.getShort(10) & 0xffff;
        List<String> names = new ArrayList<>();
        List<Integer> lengths = new ArrayList<>();
        // Descriptors are 32 bytes each, starting at offset 32 and ending at the 0x0D terminator;
        // two fields make a header of 32 + 64 + 1 = 97 bytes.
        for (int offset = 32; offset + 32 <= headerLength && buffer.get(offset) != 0x0D; offset += 32) {
            int end = 0;
            while (end < 11 && buffer.get(offset + end) != 0) {
                end++;
            }
            // Names are lowercased, so two fields that differ only in case share one key and the
            // later value wins.
            names.add(new String(buffer.array(), offset, end, charset).trim().toLowerCase());
            lengths.add(buffer.get(offset + 16) & 0xff);
        }
        for (int r = 0; r < numRecords; r++) {
            // With a header of 97 and a record length of 31, row 2 starts at 97 + 62 = 159.
            int offset = headerLength + r * recordLength;
            // A truncated file ends the list early, which leaves later shapes with empty maps in
            // convert.
            if (offset + recordLength > buffer.limit()) {
                break;
            }
            // The first byte of a row is the deletion flag; field values start after it.
            if (buffer.get(offset) == '*') {
                records.add(null);
                continue;
            }
            HashMap<String, String> record = new HashMap<>();
            int fieldOffset = offset + 1;
            for (int f = 0; f < names.size(); f++) {
                record.put(names.get(f), new String(buffer.array(), fieldOffset, lengths.get(f), charset).trim());
                fieldOffset += lengths.get(f);
            }
            records.add(record);
        }
        return records;
    }

    private static Charset charset(File cpgFile, int languageDriver) throws IOException {
        if (cpgFile.exists()) {
            // The .cpg holds a code page name in ASCII; 936 is mapped to GBK, and an unsupported
            // name falls back to the language byte.
            String name = new String(Files.readAllBytes(cpgFile.toPath()), "US-ASCII").trim();
            if ("936".equals(name)) {
                name = "GBK";
            }
            if (Charset.isSupported(name)) {
                return Charset.forName(name);
            }
        }
        return languageDriver == 0x4D ? Charset.forName("GBK") : Charset.forName("UTF-8");
    }
}
