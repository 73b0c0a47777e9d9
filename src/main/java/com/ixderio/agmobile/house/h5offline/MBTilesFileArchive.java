/*
 * Opens an offline tile file read-only and returns single tiles as in-memory streams. Each of the
 * three lookup methods turns the tile coordinates into the form its file layout uses. Each then
 * passes one SQL query with three arguments to queryTile, which returns the first row's blob or
 * null. The database stays open across calls until close().
 */
package com.ixderio.agmobile.house.h5offline;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.util.MapTileIndex;

/**
 * 离线瓦片库文件，只读打开。支持三种格式：
 * <ul>
 * <li>.mbtiles：tiles(zoom_level, tile_column, tile_row, tile_data)，行号按TMS自下而上编号；</li>
 * <li>.gpkg：gpkg_contents中data_type为tiles的瓦片表(zoom_level, tile_column, tile_row, tile_data)，
 * 行号自上而下编号；</li>
 * <li>.sqlitedb：tiles(x, y, z, s, image)，z为17减去级别。</li>
 * </ul>
 * 没有该瓦片或文件中没有对应的表时返回null。
 */
public class MBTilesFileArchive {

    private final SQLiteDatabase database;

    private MBTilesFileArchive(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * NO_LOCALIZED_COLLATORS lets files that have no android_metadata table open; a path that is
     * not a readable SQLite file makes openDatabase throw here.
     */
    public static MBTilesFileArchive getDatabaseFileArchive(File file) {
        return new MBTilesFileArchive(SQLiteDatabase.openDatabase(file.getAbsolutePath(), null,
                SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS));
    }

    /**
     * MBTiles瓦片，mapTileIndex由MapTileIndex.getTileIndex(zoom, x, y)得到
     */
    public InputStream getInputStream(ITileSource tileSource, long mapTileIndex) {
        int zoom = MapTileIndex.getZoom(mapTileIndex);
        int x = MapTileIndex.getX(mapTileIndex);
        // Flips the row from top-down numbering to TMS bottom-up numbering. At zoom 3 there are 8
        // rows, so y 0 becomes 7 and y 7 becomes 0.
        int tmsY = (1 << zoom) - 1 - MapTileIndex.getY(mapTileIndex);
        return queryTile("SELECT tile_data FROM tiles WHERE zoom_level=? AND tile_column=? AND tile_row=?",
                zoom, x, tmsY);
    }

    /**
     * GeoPackage瓦片
     */
    public InputStream getGeoPackageInputStream(int x, int y, int zoom) {
        String table = null;
        // Only the first tiles table returned is used. A file without gpkg_contents throws, and
        // the catch leaves table null, so the method returns null.
        try (Cursor cursor = database.rawQuery("SELECT table_name FROM gpkg_contents WHERE data_type='tiles'", null)) {
            if (cursor.moveToFirst()) {
                table = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (table == null) {
            return null;
        }
        // A table name can't be a bound argument, so it is quoted as an identifier with any inner
        // double quote doubled. Unlike getInputStream, y is used as given, because this layout
        // numbers rows top-down.
        return queryTile("SELECT tile_data FROM \"" + table.replace("\"", "\"\"")
                + "\" WHERE zoom_level=? AND tile_column=? AND tile_row=?", zoom, x, y);
    }

    /**
     * sqlitedb瓦片
     */
    public InputStream getSqlitedbInputStream(int x, int y, int zoom) {
        // z is stored as 17 minus the zoom, so zoom 15 looks up z = 2, and only rows with s = 0
        // match.
        return queryTile("SELECT image FROM tiles WHERE x=? AND y=? AND z=? AND s=0", x, y, 17 - zoom);
    }

    private InputStream queryTile(String sql, int a, int b, int c) {
        // Only the first matching row is read. Try-with-resources closes the cursor on every path,
        // and any query error, such as a missing table, returns null just like a missing tile.
        try (Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(a), String.valueOf(b), String.valueOf(c)})) {
            if (cursor.moveToFirst()) {
                byte[] data = cursor.getBlob(0);
                if (data != null) {
                    return new ByteArrayInputStream(data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void close() {
        database.close();
    }
}
