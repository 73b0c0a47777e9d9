/*
 * Builds a one-layer polygon shapefile zip by hand, then checks what the import does with it. Two
 * tests drive the import row's button under Robolectric. The first then reads the features back
 * through the web map's query helpers. The other feeds a zip with no shapefile. A middle test
 * loads the same unpacked shapefile twice, straight through the spatialite manager, and counts its
 * rows. setUp prepares a named Realm store and a saved user. It also makes RxJava's io scheduler
 * run inline, so a click's import work is done before the assertions. tearDown undoes that hook.
 */
package com.ixderio.agmobile.house.offline.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.common.lib.common.AppUtils;
import com.ixderio.agmobile.common.lib.database.RealmSingleton;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.offline.input.listener.InputListener;
import com.ixderio.agmobile.house.offline.input.model.InputListBean;
import com.ixderio.agmobile.house.h5offline.DatabaseUtil;
import com.ixderio.agmobile.house.offline.input.view.adapter.InputAdapter;
import com.ixderio.agmobile.house.offline.spatialite.SpatialiteDatabaseManager;
import com.ixderio.common.common.manager.TaskConstant;
import com.ixderio.common.common.util.ZipPwdUtils;
import com.ixderio.common.common.viewlist.BaseViewListAdapter;
import com.zhouyou.http.callback.DownloadProgressCallBack;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.realm.RealmConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 本地导入, its spatial part: the row's button of the import list (InputAdapter) unpacks the task
 * package's shape zip and loads every shapefile into the spatialite store, where the offline map
 * finds the features of its area when it asks offline. The listener plays InputFragment's part,
 * which hands back the shape zip once the task data are in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class,
        instrumentedPackages = {"com.ixderio.agmobile.house.offline.utils", "com.ixderio.common.offline.model"})
public class ImportSpatialDataTest {

    // Filled only by the listener's onAllDataReady; JUnit builds a new test instance per test
    // method, so each test starts with an empty list.
    private final List<String> readyTasks = new ArrayList<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.init(app);
        // A Realm store under its own file name, so the import's Realm data stay apart from any
        // default store.
        RealmSingleton.getInstance().init(new RealmConfiguration.Builder().name("offline-import-test.realm").build());
        // The user is parsed from JSON, given a last login time of now and saved through
        // LoginManager, so the import runs with a signed-in user.
        User user = new Gson().fromJson("{\"userId\":\"u7\",\"loginName\":\"surveyor\",\"userName\":\"Surveyor\"}", User.class);
        user.setLastLoginTime(System.currentTimeMillis());
        LoginManager.getInstance().saveUser(user);
        // Work scheduled on Schedulers.io() now runs on the calling thread; RxJavaPlugins.reset in
        // tearDown removes this hook for later tests.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // InputManager is a singleton that outlives each test, so its flag is cleared here; the
        // tests assert it is false again once an import ends.
        InputManager.getInstance().isInputing = false;
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void loadsThePackagesShapefilesIntoTheSpatialStore() throws IOException {
        File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "T1_shape.zip");
        // Each house becomes a 0.01-degree square from its corner: H-1 spans 118.70–118.71 by
        // 31.90–31.91, and H-2 spans 118.80–118.81 by 31.95–31.96.
        writeShapeZip(zip, "底图房屋", new String[]{"H-1", "H-2"}, new double[][]{{118.70, 31.90}, {118.80, 31.95}});

        TextView button = importRow(zip);
        button.performClick();
        // The click's inline Rx work is done, but anything it posted to the main looper runs only
        // when the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("导入成功", button.getText().toString());
        assertEquals(Collections.singletonList("T1"), readyTasks);
        assertFalse(InputManager.getInstance().isInputing);
        // offline, the web map's ArcGIS query for its area is answered from the store: only H-1
        // lies in this box (BaseMapWebActivity passes the map name and layer id of the request)
        JsonObject geojson = JsonParser.parseString(DatabaseUtil.queryArcGis(118.69, 31.89, 118.72, 31.92, "house", "1")).getAsJsonObject();
        JsonArray features = geojson.getAsJsonArray("features");
        assertEquals(1, features.size());
        JsonObject house = features.get(0).getAsJsonObject();
        assertEquals("H-1", house.get("id").getAsString());
        // writeShapeZip writes only bh, xmc and status columns, so the taskId T1 seen here comes
        // from the import of task T1.
        assertEquals("江宁区", house.getAsJsonObject("properties").get("xmc").getAsString());
        assertEquals("T1", house.getAsJsonObject("properties").get("taskId").getAsString());
        assertEquals("Polygon", house.getAsJsonObject("geometry").get("type").getAsString());
        // The first vertex of the first ring is (x, y), the ring's first point as written, so it
        // reads 118.70 for H-1.
        assertEquals(118.70, house.getAsJsonObject("geometry").getAsJsonArray("coordinates")
                .get(0).getAsJsonArray().get(0).getAsJsonArray().get(0).getAsDouble(), 1e-9);

        // The box's east edge is 118.80, where H-2's square only begins, and both features are
        // expected back from queryArcGisJson.
        JsonObject json = JsonParser.parseString(DatabaseUtil.queryArcGisJson(118.69, 31.89, 118.80, 31.99, "house", "1")).getAsJsonObject();
        assertEquals(2, json.getAsJsonArray("features").size());
    }

    @Test
    public void aShapefileLoadedAgainWithoutATaskReplacesTheRowsOfItsFirstLoad() throws Exception {
        // No task is involved here: the zip is unpacked and loaded straight through
        // SpatialiteDatabaseManager.
        File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "layer.zip");
        writeShapeZip(zip, "底图房屋", new String[]{"H-9"}, new double[][]{{118.90, 31.90}});
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "layer");
        // Unpacked into its own folder, so the .shp, .dbf and .cpg of the layer sit side by side
        // under the same base name.
        ZipPwdUtils.unzipFolder(zip.getPath(), folder.getPath());
        String shp = new File(folder, "底图房屋.shp").getPath();
        // loadShapeFileIntoDb takes a MapView, so one is built on the application context.
        MapView mapView = new MapView(RuntimeEnvironment.getApplication());

        SpatialiteDatabaseManager.get().loadShapeFileIntoDb(mapView, shp);
        // This second load of the same file must replace the rows of the first, which the count of
        // exactly one H-9 row below shows.
        SpatialiteDatabaseManager.get().loadShapeFileIntoDb(mapView, shp);

        // read over a connection of its own (the app closes its shared one on a thread of its own)
        try (SQLiteDatabase store = SQLiteDatabase.openDatabase(TaskConstant.DB_PATH + "/data.sqlite", null,
                SQLiteDatabase.OPEN_READONLY);
             Cursor rows = store.rawQuery("SELECT count(*) FROM 底图房屋 WHERE bh = ?", new String[]{"H-9"})) {
            // count(*) always yields one row, so moveToFirst must succeed before the count is
            // read.
            assertTrue(rows.moveToFirst());
            assertEquals(1, rows.getInt(0));
        }
    }

    @Test
    public void aPackageWithoutShapefilesIsReported() throws IOException {
        File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "T1_shape.zip");
        // The zip holds only a text entry and no .shp.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("readme.txt"));
            out.write("no layers".getBytes(StandardCharsets.UTF_8));
        }

        TextView button = importRow(zip);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // On failure the button shows "重新导入" instead of "导入成功".
        assertEquals("重新导入", button.getText().toString());
        // onAllDataReady is never called when no layer loads, and the flag is still released after
        // the failure.
        assertTrue(readyTasks.isEmpty());
        assertFalse(InputManager.getInstance().isInputing);
    }

    /** the bound import row of task T1 whose download hands back the given shape zip */
    private TextView importRow(File shapeZip) {
        // A plain Activity set up by Robolectric, given the app theme before the row is inflated
        // in onCreateViewHolder below.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        // onTaskDownload calls onComplete at once with the prepared zip, so the download finishes
        // within the click; onAllDataReady records the task id it is handed.
        InputAdapter adapter = new InputAdapter(activity, new InputListener() {
            @Override
            public void onTaskDownload(InputListBean bean, DownloadProgressCallBack<String> callBack) {
                callBack.onComplete(shapeZip.getPath());
            }

            @Override
            public void onAllDataReady(String taskId) {
                readyTasks.add(taskId);
            }
        });
        InputListBean bean = new InputListBean();
        bean.setTaskId("T1");
        bean.setAllTaskName("江宁区房屋调查-房屋-T1");
        bean.setTaskType("1");
        // A mutable list is passed rather than the immutable singletonList.
        adapter.setDatas(new ArrayList<>(Collections.singletonList(bean)));
        // The holder is created and bound at position 0 by hand, without a RecyclerView; the
        // FrameLayout only serves as the parent for inflation.
        BaseViewListAdapter.BaseDataViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        // The text the tests read after the click comes from this TextView of the bound row.
        return holder.itemView.findViewById(R.id.tv_line1_right);
    }

    /** a zip holding one polygon shapefile (.shp, .dbf, .cpg): one square of 0.01 degrees per house */
    private static void writeShapeZip(File zip, String layer, String[] bhs, double[][] corners) throws IOException {
        // Collects each shape record: an 8-byte big-endian record header followed by little-endian
        // content.
        ByteArrayOutputStream records = new ByteArrayOutputStream();
        for (int i = 0; i < bhs.length; i++) {
            double x = corners[i][0], y = corners[i][1];
            // The ring is closed: its fifth point repeats the first.
            double[][] ring = {{x, y}, {x, y + 0.01}, {x + 0.01, y + 0.01}, {x + 0.01, y}, {x, y}};   // clockwise
            // 44 bytes hold the shape type, the four-double bounding box and the part and point
            // counts; 4 more hold the one part index; 16 per point. For 5 points that is 44 + 4 +
            // 80 = 128 bytes.
            ByteBuffer content = ByteBuffer.allocate(44 + 4 + 16 * ring.length).order(ByteOrder.LITTLE_ENDIAN);
            // Shape type 5 is polygon, followed by the box (xmin, ymin, xmax, ymax), one part, the
            // point count, and the part starting at point 0.
            content.putInt(5).putDouble(x).putDouble(y).putDouble(x + 0.01).putDouble(y + 0.01).putInt(1).putInt(ring.length).putInt(0);
            for (double[] p : ring) {
                content.putDouble(p[0]).putDouble(p[1]);
            }
            // Record numbers start at 1; the content length is counted in 16-bit words, so 128
            // bytes give 64.
            ByteBuffer header = ByteBuffer.allocate(8).order(ByteOrder.BIG_ENDIAN).putInt(i + 1).putInt(content.capacity() / 2);
            records.write(header.array());
            records.write(content.array());
        }
        // A 100-byte main header whose bounding box is left all zero.
        ByteBuffer shpHeader = ByteBuffer.allocate(100);
        // The file code and the file length (in 16-bit words) are big-endian. For two houses the
        // records take 2 × (8 + 128) = 272 bytes, so the length is (100 + 272) / 2 = 186.
        shpHeader.order(ByteOrder.BIG_ENDIAN).putInt(0, 9994).putInt(24, (100 + records.size()) / 2);
        // Absolute puts use the buffer's current byte order, so switching order here makes the
        // version 1000 and shape type 5 little-endian.
        shpHeader.order(ByteOrder.LITTLE_ENDIAN).putInt(28, 1000).putInt(32, 5);

        String[] names = {"bh", "xmc", "status"};
        int[] widths = {10, 12, 2};
        // One deletion-flag byte, then the three field widths: 1 + 10 + 12 + 2 = 25 bytes a
        // record.
        int recordLength = 1 + 10 + 12 + 2;
        // 32 bytes of file header, 32 per field descriptor and a 1-byte terminator: 32 + 96 + 1 =
        // 129.
        int headerLength = 32 + 32 * names.length + 1;
        // The extra byte holds the 0x1A end-of-file mark; for two houses that is 129 + 50 + 1 =
        // 180 bytes.
        ByteBuffer dbf = ByteBuffer.allocate(headerLength + recordLength * bhs.length + 1).order(ByteOrder.LITTLE_ENDIAN);
        // Version byte 3 at offset 0, then the record count at 4, the header length at 8 and the
        // record length at 10.
        dbf.put(0, (byte) 3).putInt(4, bhs.length).putShort(8, (short) headerLength).putShort(10, (short) recordLength);
        for (int f = 0; f < names.length; f++) {
            int at = 32 + 32 * f;
            // Field names are written upper-cased in ASCII; the remaining bytes of the 11-byte
            // name slot stay zero.
            byte[] name = names[f].toUpperCase().getBytes(StandardCharsets.US_ASCII);
            for (int b = 0; b < name.length; b++) {
                dbf.put(at + b, name[b]);
            }
            // Offset 11 of a descriptor holds the type ('C' for character) and offset 16 holds the
            // field length.
            dbf.put(at + 11, (byte) 'C').put(at + 16, (byte) widths[f]);
        }
        dbf.put(headerLength - 1, (byte) 0x0D);
        for (int i = 0; i < bhs.length; i++) {
            int at = headerLength + i * recordLength;
            // A space in the flag byte marks the record as not deleted.
            dbf.put(at, (byte) ' ');
            // The widths count UTF-8 bytes: "江宁区" is 9 bytes, so three spaces pad it to 12. The
            // .cpg entry below names UTF-8 as the encoding of these bytes.
            byte[] row = (pad(bhs[i], 10) + pad("江宁区", 12) + pad("0", 2)).getBytes(StandardCharsets.UTF_8);
            for (int b = 0; b < row.length; b++) {
                dbf.put(at + 1 + b, row[b]);
            }
        }
        dbf.put(dbf.capacity() - 1, (byte) 0x1A);

        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // All three entries share the layer name as base name, which the middle test relies on
            // when it opens 底图房屋.shp.
            out.putNextEntry(new ZipEntry(layer + ".shp"));
            out.write(shpHeader.array());
            out.write(records.toByteArray());
            out.putNextEntry(new ZipEntry(layer + ".dbf"));
            out.write(dbf.array());
            out.putNextEntry(new ZipEntry(layer + ".cpg"));
            out.write("UTF-8".getBytes(StandardCharsets.US_ASCII));
        }
    }

    /** pads to the given number of UTF-8 bytes */
    private static String pad(String text, int bytes) {
        StringBuilder padded = new StringBuilder(text);
        // Bytes are counted, not chars; text already at or over the width is returned unchanged.
        while (padded.toString().getBytes(StandardCharsets.UTF_8).length < bytes) {
            padded.append(' ');
        }
        return padded.toString();
    }
}
