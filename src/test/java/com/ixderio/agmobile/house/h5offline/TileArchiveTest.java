/*
 * Builds three small SQLite tile archives, each with its own schema and row numbering, plus one
 * downloaded tile file under TaskConstant's folders. It then asks TileUtil for tiles the way the
 * map screen does: initMBTilesFileArchives once, then getTiles per request, then
 * closeMBTilesFileArchives. Each source holds a different byte array, so every assertion shows
 * which source answered. A row that no source holds must give null.
 */
package com.ixderio.agmobile.house.h5offline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.ixderio.agmobile.common.lib.common.AppUtils;
import com.ixderio.common.common.manager.TaskConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Offline, the web map's tile requests are answered by TileUtil from the base-map archives
 * (.mbtiles, .gpkg, .sqlitedb, each in its own row numbering) and from the downloaded tile
 * folders; a tile that is nowhere gives no stream.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TileArchiveTest {

    /**
     * The four payloads differ, so a tile returned from the wrong source fails the array
     * comparison.
     */
    private static final byte[] IMG = {1, 2, 3};
    private static final byte[] GPKG = {4, 5};
    private static final byte[] VEC = {6};
    private static final byte[] CIA = {7, 8};

    @Before
    public void setUp() {
        // AppUtils gets the test application before each test, ahead of any use of TaskConstant or
        // TileUtil.
        AppUtils.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void answersTileRequestsFromTheArchivesAndTheDownloadedTiles() throws IOException {
        // zoom 12, column 3370, row 1552 counted from the top; MBTiles counts rows from the bottom
        archive(TaskConstant.IMG_PATH, "area.mbtiles",
                "CREATE TABLE tiles (zoom_level INTEGER, tile_column INTEGER, tile_row INTEGER, tile_data BLOB)",
                "INSERT INTO tiles VALUES (12, 3370, " + ((1 << 12) - 1 - 1552) + ", ?)", IMG);
        // GeoPackage rows count from the top, so row 1552 is stored as is. The MBTiles row above
        // goes in as 4095 - 1552 = 2543. The tile table is found through gpkg_contents with
        // data_type 'tiles', and column 3371 keeps this tile apart from the MBTiles one.
        archive(TaskConstant.IMG_PATH, "area.gpkg",
                "CREATE TABLE gpkg_contents (table_name TEXT, data_type TEXT);"
                        + "INSERT INTO gpkg_contents VALUES ('img', 'tiles');"
                        + "CREATE TABLE img (zoom_level INTEGER, tile_column INTEGER, tile_row INTEGER, tile_data BLOB)",
                "INSERT INTO img VALUES (12, 3371, 1552, ?)", GPKG);
        // The .sqlitedb schema keys tiles by x, y and z, with z stored as 17 - 12 = 5 for zoom 12
        // and s set to 0. It lives under VEC_PATH, not IMG_PATH.
        archive(TaskConstant.VEC_PATH, "area.sqlitedb",
                "CREATE TABLE tiles (x INTEGER, y INTEGER, z INTEGER, s INTEGER, image BLOB)",
                "INSERT INTO tiles VALUES (3370, 1552, " + (17 - 12) + ", 0, ?)", VEC);
        // Downloaded tiles sit at CIA_PATH/area/zoom/column/row.png, here 12/3370/1552.
        File downloaded = new File(TaskConstant.CIA_PATH + "/area/12/3370/1552.png");
        downloaded.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(downloaded)) {
            out.write(CIA);
        }

        // the calls BaseMapWebActivity makes: archives opened once, then one lookup per request
        TileUtil tileUtil = new TileUtil();
        // The archives are opened before any lookup; getTiles reads from what this call opened.
        tileUtil.initMBTilesFileArchives();
        // The 影像 lookup for row 1552 reaches MBTiles row 2543 only if TileUtil flips the row.
        assertArrayEquals(IMG, bytes(tileUtil.getTiles(12, 3370, 1552, "影像")));
        // Column 3371 exists only in the .gpkg archive.
        assertArrayEquals(GPKG, bytes(tileUtil.getTiles(12, 3371, 1552, "影像")));
        // 矢量 is answered from the VEC_PATH archive.
        assertArrayEquals(VEC, bytes(tileUtil.getTiles(12, 3370, 1552, "矢量")));
        // Here the layer argument is the CIA_PATH folder itself, so the downloaded file answers.
        assertArrayEquals(CIA, bytes(tileUtil.getTiles(12, 3370, 1552, TaskConstant.CIA_PATH)));
        // Row 1553 is in no archive and in no folder, so both lookups give null rather than an
        // empty stream.
        assertNull(tileUtil.getTiles(12, 3370, 1553, "影像"));
        assertNull(tileUtil.getTiles(12, 3370, 1553, TaskConstant.CIA_PATH));
        tileUtil.closeMBTilesFileArchives();
    }

    private static void archive(String dir, String name, String schema, String insert, byte[] tile) {
        // The folder must exist before openOrCreateDatabase creates the file in it.
        new File(dir).mkdirs();
        File file = new File(dir, name);
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        // execSQL runs one statement per call, so the schema is split on ';'. The GeoPackage
        // schema holds three statements, and no value in it may contain ';'.
        for (String sql : schema.split(";")) {
            db.execSQL(sql);
        }
        // The tile goes in as a bound blob argument, filling the single '?'.
        db.execSQL(insert, new Object[]{tile});
        db.close();
    }

    private static byte[] bytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[64];
        int n;
        // Reads until -1, so a stream of any length is copied whole.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
