package com.ixderio.agmobile.house.h5offline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.MapTileIndex;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * The offline tile archives TileUtil answers the web map's tile requests from: a tile is found by
 * zoom, column and row in each format's own numbering, and a missing tile or table gives no
 * stream.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TileArchiveTest {

    private static final byte[] TILE = {1, 2, 3};

    @Test
    public void findsTilesInMbtilesGeoPackageAndSqlitedbFiles() throws IOException {
        // zoom 12, column 3370, row 1552 from the top; MBTiles counts rows from the bottom
        File mbtiles = archive("area.mbtiles",
                "CREATE TABLE tiles (zoom_level INTEGER, tile_column INTEGER, tile_row INTEGER, tile_data BLOB)",
                "INSERT INTO tiles VALUES (12, 3370, " + ((1 << 12) - 1 - 1552) + ", ?)");
        File gpkg = archive("area.gpkg",
                "CREATE TABLE gpkg_contents (table_name TEXT, data_type TEXT);"
                        + "INSERT INTO gpkg_contents VALUES ('img', 'tiles');"
                        + "CREATE TABLE img (zoom_level INTEGER, tile_column INTEGER, tile_row INTEGER, tile_data BLOB)",
                "INSERT INTO img VALUES (12, 3370, 1552, ?)");
        File sqlitedb = archive("area.sqlitedb",
                "CREATE TABLE tiles (x INTEGER, y INTEGER, z INTEGER, s INTEGER, image BLOB)",
                "INSERT INTO tiles VALUES (3370, 1552, " + (17 - 12) + ", 0, ?)");

        MBTilesFileArchive mb = MBTilesFileArchive.getDatabaseFileArchive(mbtiles);
        assertArrayEquals(TILE, bytes(mb.getInputStream(null, MapTileIndex.getTileIndex(12, 3370, 1552))));
        assertNull(mb.getInputStream(null, MapTileIndex.getTileIndex(12, 3370, 1553)));
        // a vector GeoPackage is asked like an MBTiles file and has no "tiles" table
        assertNull(MBTilesFileArchive.getDatabaseFileArchive(gpkg).getInputStream(null, MapTileIndex.getTileIndex(12, 3370, 1552)));
        assertArrayEquals(TILE, bytes(MBTilesFileArchive.getDatabaseFileArchive(gpkg).getGeoPackageInputStream(3370, 1552, 12)));
        assertArrayEquals(TILE, bytes(MBTilesFileArchive.getDatabaseFileArchive(sqlitedb).getSqlitedbInputStream(3370, 1552, 12)));
        mb.close();
    }

    private static File archive(String name, String schema, String insert) {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        for (String sql : schema.split(";")) {
            db.execSQL(sql);
        }
        db.execSQL(insert, new Object[]{TILE});
        db.close();
        return file;
    }

    private static byte[] bytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[64];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
