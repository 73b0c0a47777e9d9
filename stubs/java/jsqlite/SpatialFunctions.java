// Part of the jsqlite stand-in (javasqlite with SpatiaLite, not served): plain stand-ins for the
// SpatiaLite functions the code runs as a whole "select Fn(args)" statement, computed over the
// platform's SQLite. Any other SQL is left to android.database.sqlite.
package jsqlite;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SpatialFunctions {

    private static final List<String> NAMES = java.util.Arrays.asList("spatialite_version",
            "proj4_version", "geos_version", "setdecimalprecision", "initspatialmetadata",
            "checkspatialmetadata", "addgeometrycolumn", "createspatialindex");

    private static final Pattern CALL =
            Pattern.compile("(?is)^\\s*select\\s+([a-z_][a-z0-9_]*)\\s*\\((.*)\\)\\s*;?\\s*$");

    private SpatialFunctions() {
    }

    /** The one-row result of a stand-in function call, or null when sql is not one. */
    static Cursor call(Database database, String sql) throws Exception {
        Matcher m = CALL.matcher(sql);
        if (!m.matches()) {
            return null;
        }
        String name = m.group(1).toLowerCase(Locale.ROOT);
        if (!NAMES.contains(name)) {
            return null;
        }
        List<Object> args = parseArgs(m.group(2));
        SQLiteDatabase db = database.sqlite();
        Object result;
        switch (name) {
            case "spatialite_version":
                // SpatiaLite's spatialite_version() returns its own version string, but this stub
                // returns this fixed text followed by the platform SQLite version.
                result = "jsqlite stand-in on SQLite "
                        + DatabaseUtils.stringForQuery(db, "select sqlite_version()", null);
                break;
            case "proj4_version":
            case "geos_version":
                // Neither library is here.
                result = null;
                break;
            case "setdecimalprecision":
                // Geometries are kept as the text written, so there is no output precision to set.
                result = null;
                break;
            case "initspatialmetadata":
                // SpatiaLite's InitSpatialMetaData also fills spatial_ref_sys with its
                // reference-system rows and creates further metadata tables and triggers, but here
                // only these two tables are created, and both are empty.
                initSpatialMetaData(db);
                result = 1L;
                break;
            case "checkspatialmetadata":
                result = hasTable(db, "geometry_columns") && hasTable(db, "spatial_ref_sys") ? 3L : 0L;
                break;
            case "addgeometrycolumn":
                result = addGeometryColumn(db, args);
                break;
            case "createspatialindex":
                result = createSpatialIndex(db, args);
                break;
            default:
                return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{sql.trim().replaceFirst("(?is)^select\\s+", "")
                .replaceFirst("\\s*;\\s*$", "")});
        cursor.addRow(new Object[]{result});
        return cursor;
    }

    private static void initSpatialMetaData(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS spatial_ref_sys (srid INTEGER NOT NULL PRIMARY KEY,"
                + " auth_name TEXT NOT NULL, auth_srid INTEGER NOT NULL, ref_sys_name TEXT,"
                + " proj4text TEXT, srtext TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS geometry_columns (f_table_name TEXT NOT NULL,"
                + " f_geometry_column TEXT NOT NULL, geometry_type INTEGER NOT NULL,"
                + " coord_dimension INTEGER NOT NULL, srid INTEGER NOT NULL,"
                + " spatial_index_enabled INTEGER NOT NULL,"
                + " PRIMARY KEY (f_table_name, f_geometry_column))");
    }

    /** AddGeometryColumn(table, column, srid, type[, dimension]): 1 when added, else 0. */
    private static long addGeometryColumn(SQLiteDatabase db, List<Object> args) {
        if (args.size() < 4 || !hasTable(db, "geometry_columns")) {
            return 0;
        }
        String table = String.valueOf(args.get(0));
        String column = String.valueOf(args.get(1));
        long srid = args.get(2) instanceof Number ? ((Number) args.get(2)).longValue() : 0;
        String type = String.valueOf(args.get(3)).toUpperCase(Locale.ROOT);
        // SpatiaLite also takes the dimension as the number 2, 3 or 4, but here a number is read
        // as its text. So 3 gives dims "3", a type offset of 0 and a coord_dimension of 1.
        String dims = args.size() > 4 ? String.valueOf(args.get(4)).toUpperCase(Locale.ROOT) : "XY";
        int typeCode = geometryTypeCode(type);
        int dimOffset = dims.equals("XYZ") ? 1000 : dims.equals("XYM") ? 2000 : dims.equals("XYZM") ? 3000 : 0;
        if (typeCode < 0 || !hasTable(db, table) || hasColumn(db, table, column)) {
            return 0;
        }
        // The column is declared with the type name only, whereas SpatiaLite's AddGeometryColumn
        // also creates triggers that check the geometries written to it.
        db.execSQL("ALTER TABLE \"" + table.replace("\"", "\"\"") + "\" ADD COLUMN \""
                + column.replace("\"", "\"\"") + "\" " + type);
        db.execSQL("INSERT OR REPLACE INTO geometry_columns VALUES (?, ?, ?, ?, ?, 0)", new Object[]{
                table.toLowerCase(Locale.ROOT), column.toLowerCase(Locale.ROOT), typeCode + dimOffset,
                dims.length(), srid});
        return 1;
    }

    /** CreateSpatialIndex(table, column): 1 when the column is registered, else 0. */
    private static long createSpatialIndex(SQLiteDatabase db, List<Object> args) {
        if (args.size() < 2 || !hasTable(db, "geometry_columns")) {
            return 0;
        }
        // SpatiaLite's CreateSpatialIndex also builds the R*Tree table and the triggers that keep
        // it current, but here only the spatial_index_enabled flag is set.
        android.database.sqlite.SQLiteStatement st = db.compileStatement("UPDATE geometry_columns"
                + " SET spatial_index_enabled = 1 WHERE f_table_name = ? AND f_geometry_column = ?");
        try {
            st.bindString(1, String.valueOf(args.get(0)).toLowerCase(Locale.ROOT));
            st.bindString(2, String.valueOf(args.get(1)).toLowerCase(Locale.ROOT));
            return st.executeUpdateDelete() > 0 ? 1 : 0;
        } finally {
            st.close();
        }
    }

    private static int geometryTypeCode(String type) {
        switch (type) {
            case "GEOMETRY":
                return 0;
            case "POINT":
                return 1;
            case "LINESTRING":
                return 2;
            case "POLYGON":
                return 3;
            case "MULTIPOINT":
                return 4;
            case "MULTILINESTRING":
                return 5;
            case "MULTIPOLYGON":
                return 6;
            case "GEOMETRYCOLLECTION":
                return 7;
            default:
                return -1;
        }
    }

    private static boolean hasTable(SQLiteDatabase db, String table) {
        return DatabaseUtils.longForQuery(db,
                "SELECT count(*) FROM sqlite_master WHERE type = 'table' AND lower(name) = lower(?)",
                new String[]{table}) > 0;
    }

    private static boolean hasColumn(SQLiteDatabase db, String table, String column) {
        Cursor c = db.rawQuery("PRAGMA table_info(\"" + table.replace("\"", "\"\"") + "\")", null);
        try {
            while (c.moveToNext()) {
                if (column.equalsIgnoreCase(c.getString(1))) {
                    return true;
                }
            }
            return false;
        } finally {
            c.close();
        }
    }

    /** Splits SQL literal arguments: 'text' (with '' for a quote), integers and reals. */
    private static List<Object> parseArgs(String text) throws Exception {
        List<Object> args = new ArrayList<>();
        int i = 0;
        int n = text.length();
        while (i < n) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c) || c == ',') {
                i++;
            } else if (c == '\'') {
                StringBuilder sb = new StringBuilder();
                i++;
                while (true) {
                    if (i >= n) {
                        throw new Exception("unterminated string in " + text);
                    }
                    char d = text.charAt(i++);
                    if (d == '\'') {
                        if (i < n && text.charAt(i) == '\'') {
                            sb.append('\'');
                            i++;
                        } else {
                            break;
                        }
                    } else {
                        sb.append(d);
                    }
                }
                args.add(sb.toString());
            } else {
                int start = i;
                while (i < n && text.charAt(i) != ',') {
                    i++;
                }
                String token = text.substring(start, i).trim();
                try {
                    args.add(Long.parseLong(token));
                } catch (NumberFormatException e) {
                    try {
                        args.add(Double.parseDouble(token));
                    } catch (NumberFormatException e2) {
                        args.add(token);
                    }
                }
            }
        }
        return args;
    }
}
