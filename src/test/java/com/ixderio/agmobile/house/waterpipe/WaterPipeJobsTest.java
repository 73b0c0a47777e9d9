/*
 * Robolectric tests that drive the water-pipe form, the water task's pipe map and the device's
 * offline store against a stub server, then read back what reached the server through Records.
 * setUp starts the stub server chain and tearDown stops it, so each test works on its own server
 * instance. Each test logs in first, then reaches a screen through open or pipeMap, acts through
 * the SurveyScreens and FormPages helpers, and pumps until a condition holds before asserting.
 * Stored values are read with pipe, which looks a pipe up by its bh in the server's store.
 */
package com.ixderio.agmobile.house.waterpipe;

import static com.ixderio.agmobile.house.SurveyScreens.confirm;
import static com.ixderio.agmobile.house.SurveyScreens.page;
import static com.ixderio.agmobile.house.SurveyScreens.pickPhotos;
import static com.ixderio.agmobile.house.SurveyScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.StartChain;
import com.ixderio.agmobile.house.SurveyScreens;
import com.ixderio.agmobile.house.offline.spatialite.SpatialiteDatabaseManager;
import com.ixderio.agmobile.house.uploadfacility.source.local.AttributesLocalDataSource;
import com.ixderio.agmobile.house.waterpipe.view.FormCommonWatPipeFragment;
import com.ixderio.agmobile.house.waterpipe.view.FormSiteWatPipeFragment;
import com.ixderio.agmobile.house.waterpipe.view.QG_FormTechWatPipeFragment;
import com.ixderio.agmobile.house.waterpipe.view.WatPipeTableActivity;
import com.ixderio.agmobile.house.webmap.view.MainMapWebMapActivity;
import com.ixderio.agmobile.house.webmap.view.MapWebEditActivity;
import com.ixderio.common.common.form.FormPages;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.util.ProgressDialogUtil;
import com.ixderio.common.offline.model.SubmitBean;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.Records;
import stubserver.StubServer;

/**
 * The water-pipe survey as the surveyor meets it: the form opened from the task's object list,
 * its line drawn again on the edit map, filled, checked and submitted; a pipe deleted and
 * restored, split and merged on the water task's pipe map.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.ixderio.agmobile.house.offline.utils", "com.ixderio.common.offline.model"})
public class WaterPipeJobsTest {

    /** Pipes of the seed: one in 海珠区 (plain form), two joined ones in 天河区 (QG_ form). */
    private static final String PLAIN_PIPE = "500003";
    // PLAIN_PIPE is opened with the "hzsurvey" account and district 440105; the two QG_ pipes are
    // used with "survey" and 440106, and the merge test joins them.
    private static final String QG_PIPE = "500001";
    private static final String NEXT_QG_PIPE = "500002";

    // A new server is started for each test in setUp; pipe and the store reads go through it.
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Must run before any login, since every helper below talks to the server this returns.
        server = StartChain.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp, even when the test failed.
        StartChain.stop(server);
    }

    /** The user logs in and chooses the water task in the task list. */
    private void logIn(String account) throws Exception {
        StartChain.loginToHome(account, StartChain.PASSWORD);
        // The task id here must match the one pipeMap opens, so the map shows this task's pipes.
        SurveyScreens.chooseTask("task-water-1");
    }

    /** The form of a pipe as the task's object list opens it (browse state, editable). */
    private WatPipeTableActivity open(String bh, String xzqdm) {
        // Only the pipe number and the district code vary between tests; the other arguments are
        // the same fixed values for every form opened this way.
        Intent intent = WatPipeTableActivity.getIntent(app, bh, "u-survey", "1", 3, true, xzqdm);
        WatPipeTableActivity form = Robolectric.buildActivity(WatPipeTableActivity.class, intent).setup().get();
        // Waits until no progress dialog shows, so the test never taps a page while the form is
        // still showing it.
        StartChain.pump(() -> !ProgressDialogUtil.isShowing());
        return form;
    }

    /** A button of the form's own bar (each page has buttons of its own under the same ids). */
    private static View button(WatPipeTableActivity form, int id) {
        // The first child of the content frame is the activity's own layout root; only its direct
        // children are scanned, so a btn_container inside a page fragment is never matched.
        ViewGroup root = (ViewGroup) ((ViewGroup) form.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getId() == R.id.btn_container) {
                return root.getChildAt(i).findViewById(id);
            }
        }
        // Fails the test when no direct child carries the bar's id.
        throw new AssertionError("no button bar");
    }

    private JsonObject pipe(String bh) {
        // Gives null when the server holds no pipe with that bh; the delete and merge tests rely
        // on this.
        return Records.of(server.store()).get(Records.WATER_PIPE, bh);
    }

    /** The pipe map of the water task, with the pipes the user tapped looked up. */
    private MainMapWebMapActivity pipeMap(String... tapped) {
        MainMapWebMapActivity map = SurveyScreens.openTaskMap("task-water-1", 4, 7);
        // Builds one JSON object per tapped bh; a comma is added only once the builder holds more
        // than the opening bracket. Example: pipeMap("500001", "500002") gives
        // [{…"500001"…},{…"500002"…}], and no arguments give [].
        StringBuilder query = new StringBuilder("[");
        for (String bh : tapped) {
            query.append(query.length() > 1 ? "," : "").append("{\"bh\":\"").append(bh)
                    .append("\",\"dcr_id\":\"\",\"layerName\":\"调查供水管线\",\"jsonStr\":\"{}\"}");
        }
        // Hands the array to the map as the page's query would, then idles the main looper so the
        // work the map posts runs before the test goes on.
        map.queryWaterPipe(query.append("]").toString());
        shadowOf(Looper.getMainLooper()).idle();
        return map;
    }

    @Test
    public void plainFormIsFilledWithItsLineDrawnAgainAndSubmitted() throws Exception {
        logIn("hzsurvey");
        WatPipeTableActivity form = open(PLAIN_PIPE, "440105");
        // The form opens in its browse state; btn_edit makes its fields editable.
        tap(form, R.id.btn_edit);

        // The line button of the common page opens the edit map; StartChain.next gets that started
        // activity.
        FormPages.widget(page(form, FormCommonWatPipeFragment.class), "map_btn").getButton().performClick();
        MapWebEditActivity editMap = StartChain.next(form, MapWebEditActivity.class);
        // The line arrives as "lng,lat" pairs joined by ";" with a length of 1500.0. The asserts
        // show it stored as the WKT LINESTRING(113.28 23.1,…) and gxcd 1.5, so 1500.0 is divided
        // by 1000.
        editMap.finishWaterpipeEdit("113.28,23.1;113.2805,23.1002;113.281,23.1", "", "", "", "", 1500.0);
        shadowOf(Looper.getMainLooper()).idle();

        FormSiteWatPipeFragment site = page(form, FormSiteWatPipeFragment.class);
        // Options are picked by their label but stored as codes: per the asserts, "类型二" is saved
        // as "2" and "否" as "0".
        FormPages.pick(site, "fsfs", "类型二");
        FormPages.pick(site, "wgjc", "类型一");
        FormPages.pick(site, "dzzhyh", "类型三");
        FormPages.pick(site, "dzckq", "否");
        // Two photos here give a fileList of size 2 on the server.
        pickPhotos(form, site, "photosfile", 2);
        tap(form, R.id.btn_submit);
        // Submitting asks for a confirmation; the form finishes only after it is answered.
        confirm();
        StartChain.pump(form::isFinishing);

        JsonObject saved = pipe(PLAIN_PIPE);
        // Status 2 marks the submitted pipe.
        assertEquals(2, saved.get("status").getAsInt());
        assertEquals("LINESTRING(113.28 23.1,113.2805 23.1002,113.281 23.1)", saved.get("points").getAsString());
        assertEquals(1.5, saved.get("gxcd").getAsDouble(), 0.001);
        assertEquals("2", saved.get("fsfs").getAsString());
        assertEquals("0", saved.get("dzckq").getAsString());
        assertEquals(2, saved.getAsJsonArray("fileList").size());
    }

    @Test
    public void qgPipeNeedsADiameterOrASectionSize() throws Exception {
        logIn("survey");
        WatPipeTableActivity form = open(QG_PIPE, "440106");
        tap(form, R.id.btn_edit);
        QG_FormTechWatPipeFragment tech = page(form, QG_FormTechWatPipeFragment.class);
        FormPages.type(tech, "dcgxcd", "0.12");
        FormPages.type(tech, "gxgs", "1");
        FormPages.pick(tech, "gc", "类型二");
        pickPhotos(form, tech, "photosfile", 2);

        // Without gj or a section size the submit is refused: the form stays open, shows the
        // toast, and the server record keeps status 0, so nothing was sent.
        tap(form, R.id.btn_submit);
        assertFalse(form.isFinishing());
        assertEquals("管径和断面尺寸必须填写一项,", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pipe(QG_PIPE).get("status").getAsInt());

        // Filling the diameter alone is enough to pass the check on the next submit.
        FormPages.type(tech, "gj", "300");
        tap(form, R.id.btn_submit);
        confirm();
        StartChain.pump(form::isFinishing);
        assertEquals(2, pipe(QG_PIPE).get("status").getAsInt());
        assertEquals(300, pipe(QG_PIPE).get("gj").getAsInt());
        assertEquals(2, pipe(QG_PIPE).getAsJsonArray("fileList").size());
    }

    @Test
    public void surveyedPipeOffersNoDeleteWhenEdited() throws Exception {
        logIn("hzsurvey");
        // The record is stored as already surveyed (status 2) before the form opens, so the form
        // reads that state.
        Records.of(server.store()).save(Records.WATER_PIPE, JsonParser.parseString("{\"bh\":\"" + PLAIN_PIPE + "\",\"status\":2}").getAsJsonObject());
        WatPipeTableActivity form = open(PLAIN_PIPE, "440105");
        tap(form, R.id.btn_edit);
        // button() looks in the form's own bar, since each page has buttons under the same ids.
        assertEquals(View.VISIBLE, button(form, R.id.btn_submit).getVisibility());
        assertEquals(View.GONE, button(form, R.id.btn_delete).getVisibility());
    }

    @Test
    public void pipeIsDeletedAndRestoredOnTheMap() throws Exception {
        logIn("hzsurvey");
        WatPipeTableActivity form = open(PLAIN_PIPE, "440105");
        tap(form, R.id.btn_edit);
        tap(form, R.id.btn_delete);
        confirm();
        StartChain.pump(form::isFinishing);
        // Deleting from the form keeps the record and sets usfl to 0.
        assertEquals(0, pipe(PLAIN_PIPE).get("usfl").getAsInt());

        // Restoring from the map puts usfl back to 1; the test pumps until the server shows it.
        pipeMap().resumeDelete(PLAIN_PIPE, 7);
        StartChain.pump(() -> pipe(PLAIN_PIPE).get("usfl").getAsInt() == 1);
    }

    @Test
    public void qgPipeDeletedOnTheMapIsGoneForGood() throws Exception {
        logIn("survey");
        MainMapWebMapActivity map = pipeMap(QG_PIPE);
        // Unlike a delete from the form, a confirmed delete of this QG_ pipe on the map removes
        // the record entirely, so the pump waits for pipe() to return null.
        map.deleteWaterPipe("", "{\"bh\":\"" + QG_PIPE + "\"}");
        shadowOf(Looper.getMainLooper()).idle();
        confirm();
        StartChain.pump(() -> pipe(QG_PIPE) == null);
    }

    @Test
    public void pipeIsSplitOnTheMap() throws Exception {
        logIn("survey");
        MainMapWebMapActivity map = pipeMap(QG_PIPE);
        // The split hands both pieces with their lengths, 48.0 and 72.0, which add up to the whole
        // length of 120.
        map.jumpWaterpipeSplit("{\"bh\":\"" + QG_PIPE + "\",\"coorStr\":\"113.44,23.12;113.441,23.12\",\"length\":120,"
                + "\"coorList\":[\"113.44,23.12;113.4404,23.12\",\"113.4404,23.12;113.441,23.12\"],\"lengthList\":[48.0,72.0]}");
        StartChain.pump(() -> "管线打断成功".equals(ShadowToast.getTextOfLatestToast()));

        // The original pipe keeps the first piece and its length, 48.0.
        assertEquals("LINESTRING(113.44 23.12,113.4404 23.12)", pipe(QG_PIPE).get("points").getAsString());
        assertEquals(48.0, pipe(QG_PIPE).get("gxcd").getAsDouble(), 0.001);
        List<JsonObject> pipes = Records.of(server.store()).list(Records.WATER_PIPE);
        // The new piece is taken as the last record in the store's list; it belongs to the same
        // task and starts unsurveyed with status 0.
        JsonObject piece = pipes.get(pipes.size() - 1);
        assertEquals("LINESTRING(113.4404 23.12,113.441 23.12)", piece.get("points").getAsString());
        assertEquals("task-water-1", piece.get("taskId").getAsString());
        assertEquals(0, piece.get("status").getAsInt());
    }

    @Test
    public void pipesAreMergedOnTheMap() throws Exception {
        logIn("survey");
        MainMapWebMapActivity map = pipeMap(QG_PIPE, NEXT_QG_PIPE);
        // deleteList names both pipes, including QG_PIPE, yet the pipe in the head's bh survives
        // with the joined three-point line and the length 200, while NEXT_QG_PIPE is removed.
        map.jumpWaterpipeMerge("{\"bh\":\"" + QG_PIPE + "\",\"status\":1,\"coorStr\":\"113.44,23.12;113.441,23.12;113.442,23.12\","
                + "\"length\":200,\"deleteList\":[{\"bh\":\"" + QG_PIPE + "\",\"dcr_id\":\"\"},{\"bh\":\"" + NEXT_QG_PIPE + "\",\"dcr_id\":\"\"}]}");
        StartChain.pump(() -> "管线组合成功".equals(ShadowToast.getTextOfLatestToast()));

        assertNull(pipe(NEXT_QG_PIPE));
        assertNotNull(pipe(QG_PIPE));
        assertEquals("LINESTRING(113.44 23.12,113.441 23.12,113.442 23.12)", pipe(QG_PIPE).get("points").getAsString());
        assertEquals(200.0, pipe(QG_PIPE).get("gxcd").getAsDouble(), 0.001);
    }

    @Test
    public void pipeAddedAndSurveyedOfflineIsSubmittedWhenBackOnline() throws Exception {
        logIn("hzsurvey");
        // The task's layers are loaded while online so the offline map has them to draw on.
        SurveyScreens.loadTaskLayers(server, "task-water-1");
        // the next start, without network: the offline login
        LoginManager.destroyInstance();
        StartChain.setOnline(false);
        StartChain.loginToHome("hzsurvey", StartChain.PASSWORD);
        // The offline login must switch the app into its offline mode.
        assertTrue(HouseUrlManager.OFFLINE);

        // a pipe drawn on the offline map is added on the device
        String line = "113.282,23.1;113.2825,23.1003;113.283,23.1";
        MainMapWebMapActivity map = pipeMap();
        // The first argument true adds a new pipe; with no network it is kept on the device, with
        // the toast confirming it.
        map.jumpWaterPipeForm(true, "", "", "", "", "", "", line, 850.0, "", "");
        StartChain.pump(() -> "新增成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> pipes = new HashMap<>();
        // The local query filters by type "5"; the same map is used again later to read the
        // surveyed bean back.
        pipes.put("type", "5");
        List<SubmitBean> added = new AttributesLocalDataSource().getDataBeansByUserId(pipes);
        assertEquals(1, added.size());
        String bh = added.get(0).getBh();
        // The added pipe is also in the device's spatial layer, found by its bh.
        assertEquals(1, SpatialiteDatabaseManager.get().queryShapfile("调查供水管线", null, "bh='" + bh + "'").size());

        // tapped on the map, surveyed in its form and saved on the device
        map.queryWaterPipe("[{\"bh\":\"" + bh + "\",\"dcr_id\":\"\",\"layerName\":\"调查供水管线\",\"jsonStr\":\"{}\"}]");
        shadowOf(Looper.getMainLooper()).idle();
        // The same call with false opens the form of the existing pipe named in its JSON.
        map.jumpWaterPipeForm(false, "调查供水管线", "", "", "", "", "{\"bh\":\"" + bh + "\"}", line, 850.0, "", "");
        WatPipeTableActivity form = StartChain.next(map, WatPipeTableActivity.class);
        StartChain.pump(() -> !ProgressDialogUtil.isShowing());
        FormSiteWatPipeFragment site = page(form, FormSiteWatPipeFragment.class);
        FormPages.pick(site, "fsfs", "类型二");
        FormPages.pick(site, "wgjc", "类型一");
        pickPhotos(form, site, "photosfile", 2);
        // btn_save keeps the pipe on the device: its status becomes "1" and its JSON holds the
        // picked code "2" for fsfs.
        tap(form, R.id.btn_save);
        StartChain.pump(form::isFinishing);
        SubmitBean surveyed = new AttributesLocalDataSource().getDataBeansByUserId(pipes).get(0);
        assertEquals("1", surveyed.getStatus());
        assertTrue(surveyed.getJson().contains("\"fsfs\":\"2\""));

        // back on the network, the waiting pipe goes to the server as a new pipe of the task
        int before = Records.of(server.store()).list(Records.WATER_PIPE).size();
        StartChain.setOnline(true);
        SurveyScreens.submitWaiting(4);
        StartChain.pump(() -> Records.of(server.store()).list(Records.WATER_PIPE).size() == before + 1);
        List<JsonObject> all = Records.of(server.store()).list(Records.WATER_PIPE);
        // The submitted pipe is taken as the last in the list; isAdd 1 marks it as added, not as
        // an existing pipe.
        JsonObject sent = all.get(all.size() - 1);
        assertEquals("LINESTRING(113.282 23.1,113.2825 23.1003,113.283 23.1)", sent.get("points").getAsString());
        assertEquals("2", sent.get("fsfs").getAsString());
        assertEquals(1, sent.get("isAdd").getAsInt());
        assertEquals(2, sent.getAsJsonArray("fileList").size());
    }
}
