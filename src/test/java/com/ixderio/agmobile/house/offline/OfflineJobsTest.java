/*
 * Runs offline jobs end to end through StartChain and SurveyScreens against a StubServer:
 * importing a downloaded task package from the 本地导入 screen, answering map tile and feature
 * requests from device data with the network off, and moving old-layout files from the home
 * screen's prompt. setUp starts the chain online with an empty local database, and tearDown clears
 * the static offline flags and stops the server. Helpers fetch a task package over HTTP, feed a
 * request straight into the map WebView's client, read a stream into bytes and confirm the latest
 * dialog. The tests wait on StartChain.pump with a condition before they assert.
 */
package com.ixderio.agmobile.house.offline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.common.lib.sp.SharedPreferencesUtil;
import com.ixderio.agmobile.house.HouseMainActivity;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.StartChain;
import com.ixderio.agmobile.house.SurveyScreens;
import com.ixderio.agmobile.house.h5offline.DatabaseUtil;
import com.ixderio.agmobile.house.migration.DataMigrationActivity;
import com.ixderio.agmobile.house.offline.input.model.InputListBean;
import com.ixderio.agmobile.house.offline.input.view.InputActivity;
import com.ixderio.agmobile.house.task.source.TaskLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.source.local.AttributesLocalDataSource;
import com.ixderio.agmobile.house.webmap.view.MainMapWebMapActivity;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.TaskConstant;
import com.ixderio.common.common.viewlist.BaseViewListAdapter;
import com.ixderio.common.offline.model.ExpandSynDao2;
import com.ixderio.common.offline.model.TaskLocalBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;

/**
 * The offline part's jobs as the surveyor meets them: 本地导入 from the home menu, and the web map
 * answered from the device when there is no network.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.ixderio.agmobile.house.offline.utils", "com.ixderio.common.offline.model"})
public class OfflineJobsTest {

    // Returned by StartChain.start and handed back to StartChain.stop; its base URL hosts the
    // package downloads and the map's feature queries.
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StartChain.start();
        StartChain.setOnline(true);
        // The local offline database is cleared so rows imported by one test are not seen by the
        // next.
        new ExpandSynDao2<>().clearDatabase();
    }

    @After
    public void tearDown() {
        // These static flags outlive the test, so both are set back to false before the next one
        // starts.
        HouseUrlManager.OFFLINE = false;
        HouseUrlManager.OFFLINE_MAP = false;
        StartChain.stop(server);
    }

    /** The task package of a task the user belongs to, as the server builds it for download. */
    private byte[] taskPackage(String taskId) throws Exception {
        // The token comes from the user already logged in, so this must be called after
        // loginToHome.
        String token = LoginManager.getInstance().getCurrentUser().getAuthentication().getAccessToken();
        String offline = server.baseUrl() + "risk-census-offline/offline/task/";
        // The package takes two calls: getSignal returns a uuid in content, and getFileByTask
        // needs that uuid as signalId and answers with the download URL as content.
        String signal = get(offline + "getSignal?id=" + taskId, token).getAsJsonObject("content").get("uuid").getAsString();
        String url = get(offline + "getFileByTask?id=" + taskId + "&taskType=1&signalId=" + signal, token).get("content").getAsString();
        // The download sends the token in a "token" header, unlike the bearer Authorization that
        // get uses for the two calls before it.
        Request request = new Request.Builder().url(url).header("token", token).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().bytes();
        }
    }

    private static JsonObject get(String url, String token) throws IOException {
        // Sends the token as a bearer Authorization header and parses the whole body as one JSON
        // object.
        Request request = new Request.Builder().url(url).header("Authorization", "bearer " + token).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    private static void write(File file, byte[] data) throws IOException {
        // Creates missing parent folders so the file can go straight into the task-data or tile
        // folder.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    @Test
    public void aTaskPackageCopiedToTheDeviceIsImportedFromTheLocalImportScreen() throws Exception {
        HouseMainActivity home = StartChain.loginToHome("survey", StartChain.PASSWORD);
        // the package, built for the surveyor's task, copied into the task-data folder
        write(new File(String.format(TaskConstant.TASK_DATA_PATH, "survey"), "五山街道房屋调查-房屋调查-task-house-1.zjbrc"),
                taskPackage("task-house-1"));

        StartChain.tapMenu(home, "本地导入");
        InputActivity input = StartChain.next(home, InputActivity.class);
        RecyclerView list = input.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_datas);
        // The list fills asynchronously, so pump waits until the adapter exists and holds two rows
        // before any row is read.
        StartChain.pump(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        @SuppressWarnings("unchecked")
        List<InputListBean> rows = ((BaseViewListAdapter<InputListBean>) list.getAdapter()).getDatas();
        // The first row is the copied package, matched by its task id.
        assertEquals("task-house-1", rows.get(0).getTaskId());
        // A RecyclerView creates view holders only during layout, so it is measured and laid out
        // at 1080 by 3000 pixels; without this, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        TextView button = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_line1_right);
        assertEquals("本地导入", button.getText().toString());
        // The button reads 本地导入 before the click and 导入成功 once the import finishes, which the pump
        // below waits for.
        button.performClick();
        StartChain.pump(() -> "导入成功".equals(button.getText().toString()));

        // the task, its records and their shapes are on the device
        Map<String, String> key = new HashMap<>();
        key.put("userId", "u-survey");
        key.put("taskId", "task-house-1");
        TaskLocalBean task = new TaskLocalDataSource().getTaskBeanById(key);
        assertEquals("1", task.getSuccess());
        Map<String, String> house = new HashMap<>();
        house.put("bh", "100001");
        // The house record with bh 100001 from the package is now in the attribute store.
        assertNotNull(new AttributesLocalDataSource().getDataBeanByBh(house));
        // Queries the "house" layer "0" over the envelope 113.4100–113.4106 by 23.1000–23.1006,
        // the same one the map test sends as xmin, ymin, xmax, ymax; the GeoJSON holds exactly one
        // feature, 100001.
        JsonArray surveyed = JsonParser.parseString(DatabaseUtil.queryArcGis(113.4100, 23.1000, 113.4106, 23.1006, "house", "0"))
                .getAsJsonObject().getAsJsonArray("features");
        assertEquals(1, surveyed.size());
        assertEquals("100001", surveyed.get(0).getAsJsonObject().get("id").getAsString());
    }

    /** A request of the map page, as its WebView hands it to the activity. */
    private static WebResourceResponse request(WebView webView, String url) {
        // A minimal GET with no headers that is not for the main frame; only the URL differs
        // between calls.
        WebResourceRequest request = new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        // Calls the client the activity set on the WebView directly, so interception is tested
        // without loading a page.
        return shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, request);
    }

    private static byte[] bytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads in 4 KB chunks until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void offlineTheMapsTileAndFeatureRequestsAreAnsweredFromTheDevice() throws Exception {
        // the device keeps its base map offline (the setting read at start), a downloaded tile
        // and the task's layers
        new SharedPreferencesUtil(RuntimeEnvironment.getApplication()).setBoolean("offline_map", true);
        // The first login is online, so the task can be chosen and its layers loaded from the
        // server onto the device.
        StartChain.loginToHome("survey", StartChain.PASSWORD);
        SurveyScreens.chooseTask("task-house-1");
        SurveyScreens.loadTaskLayers(server, "task-house-1");
        // The content is arbitrary; the test only checks that these exact bytes come back.
        byte[] tile = {(byte) 0x89, 'P', 'N', 'G', 1};
        // The tile path is the map folder, then zoom/column/row.png: 18/213920/113821 matches the
        // tileMatrix, tileCol and tileRow of the request below.
        write(new File(TaskConstant.VEC_PATH + "/五山底图/18/213920/113821.png"), tile);

        // Dropping the login singleton and logging in again while offline makes the map screen
        // start as it would with no network.
        LoginManager.destroyInstance();
        StartChain.setOnline(false);
        StartChain.loginToHome("survey", StartChain.PASSWORD);
        MainMapWebMapActivity map = SurveyScreens.openTaskMap("task-house-1", 1, 0);
        WebView webView = map.findViewById(R.id.webView);

        WebResourceResponse answer = request(webView, "http://t0.tianditu.gov.cn/vec_w/wmts?SERVICE=WMTS&REQUEST=GetTile"
                + "&layer=vec&tileMatrix=18&tileCol=213920&tileRow=113821&tk=key");
        assertEquals(200, answer.getStatusCode());
        assertArrayEquals(tile, bytes(answer.getData()));
        // Only the row differs here, 113822, for which no file exists, so the answer is a 404
        // response rather than none.
        assertEquals(404, request(webView, "http://t0.tianditu.gov.cn/vec_w/wmts?layer=vec&tileMatrix=18&tileCol=213920&tileRow=113822").getStatusCode());

        // The feature query goes to the stub's host on an ArcGIS query path, with the envelope
        // checked after import, and is answered from the task layers stored on the device.
        String query = "http://" + Uri.parse(server.baseUrl()).getAuthority() + "/arcgis/rest/services/riskhouse/house/MapServer/0/query?f=geojson&geometry="
                + Uri.encode("{\"xmin\":113.4100,\"ymin\":23.1000,\"xmax\":113.4106,\"ymax\":23.1006}");
        answer = request(webView, query);
        assertEquals(200, answer.getStatusCode());
        JsonArray features = JsonParser.parseString(new String(bytes(answer.getData()), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonArray("features");
        assertEquals(1, features.size());
        assertEquals("100001", features.get(0).getAsJsonObject().get("id").getAsString());
        // The answer carries an Access-Control-Allow-Origin header, which a page script needs in
        // order to read a response from another origin.
        assertTrue(answer.getResponseHeaders().containsKey("Access-Control-Allow-Origin"));
    }

    private static void confirm() {
        // Like confirm in DataMigrationTest, it accepts the latest dialog, but hands the posted
        // work to StartChain.pump instead of idling the looper itself.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartChain.pump(() -> true);
    }

    @Test
    public void dataOfTheOldLayoutIsMovedFromTheMigrationTheHomeScreenOffers() throws Exception {
        // a device with photos of the old version's layout
        write(new File(TaskConstant.PHOTO_ORIGINAL_PATH + "/task-house-1/100001/G1/a.jpg"), new byte[]{1, 2});

        HouseMainActivity home = StartChain.loginToHome("survey", StartChain.PASSWORD);
        // The home screen's prompt can appear after loginToHome returns, so the test waits for a
        // dialog before confirming it.
        StartChain.pump(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        confirm();
        // Accepting the prompt opens DataMigrationActivity, which next returns.
        DataMigrationActivity migration = StartChain.next(home, DataMigrationActivity.class);
        migration.findViewById(R.id.task_data).performClick();
        confirm();

        // The photo lands under the folder of the login name "survey", with 照片 inserted after the
        // task id, the same mapping as in DataMigrationTest.
        assertArrayEquals(new byte[]{1, 2}, java.nio.file.Files.readAllBytes(new File(String.format(TaskConstant.TASK_DATA_PATH, "survey")
                + "/task-house-1/照片/100001/G1/a.jpg").toPath()));
        assertEquals("任务数据迁移(已迁移)", ((TextView) migration.findViewById(R.id.tv_task_data)).getText().toString());
    }
}
