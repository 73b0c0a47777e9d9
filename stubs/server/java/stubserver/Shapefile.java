/*
 * Stand-in for the app's backend (no registry serves it): writes the shapefiles of a task package
 * (.shp, .shx, .dbf with text fields, .cpg naming UTF-8) from the records' WKT geometry, one file
 * set per layer, as the app's shapefile reader loads them into spatialite.
 */
package stubserver;

import org.locationtech.jts.algorithm.Orientation;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Shapefile {

    static final int POINT = 1;
    static final int POLYLINE = 3;
    static final int POLYGON = 5;

    private static final int FIELD_LENGTH = 100;

    private final int shapeType;
    private final List<String> fields;
    private final List<Geometry> geometries = new ArrayList<>();
    private final List<Map<String, String>> rows = new ArrayList<>();

    /** fields: dbf column names (10 characters at most). */
    Shapefile(int shapeType, List<String> fields) {
        this.shapeType = shapeType;
        this.fields = fields;
    }

    void add(Geometry geometry, Map<String, String> row) {
        geometries.add(geometry);
        rows.add(row);
    }

    /** The files of the layer by extension: "shp", "shx", "dbf", "cpg". */
    Map<String, byte[]> files() {
        List<byte[]> contents = new ArrayList<>();
        Envelope all = new Envelope();
        for (Geometry g : geometries) {
            contents.add(content(g));
            all.expandToInclude(g.getEnvelopeInternal());
        }
        ByteArrayOutputStream shp = new ByteArrayOutputStream();
        ByteArrayOutputStream shx = new ByteArrayOutputStream();
        int shpLength = 100;
        for (byte[] c : contents) {
            shpLength += 8 + c.length;
        }
        shp.writeBytes(header(shpLength, all));
        shx.writeBytes(header(100 + 8 * contents.size(), all));
        int offset = 100;
        for (int i = 0; i < contents.size(); i++) {
            byte[] c = contents.get(i);
            ByteBuffer rec = ByteBuffer.allocate(8).order(ByteOrder.BIG_ENDIAN);
            rec.putInt(i + 1).putInt(c.length / 2);
            shp.writeBytes(rec.array());
            shp.writeBytes(c);
            ByteBuffer idx = ByteBuffer.allocate(8).order(ByteOrder.BIG_ENDIAN);
            idx.putInt(offset / 2).putInt(c.length / 2);
            shx.writeBytes(idx.array());
            offset += 8 + c.length;
        }
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put("shp", shp.toByteArray());
        files.put("shx", shx.toByteArray());
        files.put("dbf", dbf());
        files.put("cpg", "UTF-8".getBytes(StandardCharsets.US_ASCII));
        return files;
    }

    private byte[] header(int lengthBytes, Envelope box) {
        ByteBuffer b = ByteBuffer.allocate(100);
        b.order(ByteOrder.BIG_ENDIAN).putInt(0, 9994).putInt(24, lengthBytes / 2);
        b.order(ByteOrder.LITTLE_ENDIAN).putInt(28, 1000).putInt(32, shapeType);
        if (!box.isNull()) {
            b.putDouble(36, box.getMinX()).putDouble(44, box.getMinY()).putDouble(52, box.getMaxX()).putDouble(60, box.getMaxY());
        }
        return b.array();
    }

    private byte[] content(Geometry g) {
        if (shapeType == POINT) {
            Point p = g instanceof Point ? (Point) g : g.getCentroid();
            return ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN).putInt(POINT).putDouble(p.getX()).putDouble(p.getY()).array();
        }
        List<Coordinate[]> parts = new ArrayList<>();
        for (int i = 0; i < g.getNumGeometries(); i++) {
            Geometry part = g.getGeometryN(i);
            if (part instanceof Polygon) {
                Polygon polygon = (Polygon) part;
                parts.add(oriented(polygon.getExteriorRing().getCoordinates(), false));
                for (int h = 0; h < polygon.getNumInteriorRing(); h++) {
                    parts.add(oriented(polygon.getInteriorRingN(h).getCoordinates(), true));
                }
            } else if (part instanceof LineString) {
                parts.add(part.getCoordinates());
            }
        }
        int numPoints = 0;
        for (Coordinate[] p : parts) {
            numPoints += p.length;
        }
        ByteBuffer b = ByteBuffer.allocate(44 + 4 * parts.size() + 16 * numPoints).order(ByteOrder.LITTLE_ENDIAN);
        Envelope box = g.getEnvelopeInternal();
        b.putInt(shapeType).putDouble(box.getMinX()).putDouble(box.getMinY()).putDouble(box.getMaxX()).putDouble(box.getMaxY());
        b.putInt(parts.size()).putInt(numPoints);
        int start = 0;
        for (Coordinate[] p : parts) {
            b.putInt(start);
            start += p.length;
        }
        for (Coordinate[] p : parts) {
            for (Coordinate c : p) {
                b.putDouble(c.x).putDouble(c.y);
            }
        }
        return b.array();
    }

    /** Outer rings clockwise, holes counter-clockwise, as the format wants. */
    private static Coordinate[] oriented(Coordinate[] ring, boolean counterClockwise) {
        if (Orientation.isCCW(ring) != counterClockwise) {
            Coordinate[] reversed = new Coordinate[ring.length];
            for (int i = 0; i < ring.length; i++) {
                reversed[i] = ring[ring.length - 1 - i];
            }
            return reversed;
        }
        return ring;
    }

    private byte[] dbf() {
        int headerLength = 32 + 32 * fields.size() + 1;
        int recordLength = 1 + FIELD_LENGTH * fields.size();
        ByteBuffer b = ByteBuffer.allocate(headerLength + recordLength * rows.size() + 1).order(ByteOrder.LITTLE_ENDIAN);
        java.time.LocalDate today = java.time.LocalDate.now();
        b.put((byte) 3).put((byte) (today.getYear() - 1900)).put((byte) today.getMonthValue()).put((byte) today.getDayOfMonth());
        b.putInt(rows.size()).putShort((short) headerLength).putShort((short) recordLength);
        b.position(32);
        for (String field : fields) {
            byte[] name = new byte[11];
            byte[] text = field.getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(text, 0, name, 0, Math.min(10, text.length));
            b.put(name).put((byte) 'C').putInt(0).put((byte) FIELD_LENGTH).put((byte) 0).put(new byte[14]);
        }
        b.put((byte) 0x0D);
        for (Map<String, String> row : rows) {
            b.put((byte) ' ');
            for (String field : fields) {
                b.put(cell(row.get(field)));
            }
        }
        b.put((byte) 0x1A);
        return b.array();
    }

    /** The value in UTF-8, cut at a character boundary and padded with blanks. */
    private static byte[] cell(String value) {
        byte[] out = new byte[FIELD_LENGTH];
        java.util.Arrays.fill(out, (byte) ' ');
        String v = value == null ? "" : value;
        int used = 0;
        for (int i = 0; i < v.length(); ) {
            int cp = v.codePointAt(i);
            byte[] ch = new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8);
            if (used + ch.length > FIELD_LENGTH) {
                break;
            }
            System.arraycopy(ch, 0, out, used, ch.length);
            used += ch.length;
            i += Character.charCount(cp);
        }
        return out;
    }
}
