/*
 * Drives the look-back screens against a StubServer that StartChain starts for each test. Each
 * test logs in and opens a screen directly, through openMap with no extras or open with a built
 * Intent. It then calls the activity's page-facing methods as the web page would, and waits with
 * StartChain.pump for the result. That result may be the WebView's last javascript URL, a record's
 * usfl in the server store, a dialog, or the rows of a list page. Deletes and restores are checked
 * by usfl going to "0" and back to "1". The static IntentLike and HouseUrlManager state is cleared
 * in openMap and tearDown so it does not carry across tests.
 */
package com.ixderio.agmobile.house.lookback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.StartChain;
import com.ixderio.agmobile.house.bridge.moudle.BridgeInfoBean;
import com.ixderio.agmobile.house.bridge.view.BridgeTableActivity;
import com.ixderio.agmobile.house.lookback.view.BridgeLookBackMapActivity;
import com.ixderio.agmobile.house.lookback.view.HouseLookBackMapActivity;
import com.ixderio.agmobile.house.lookback.view.MyLookBackListActivity;
import com.ixderio.agmobile.house.lookback.view.MyLookBackListFragment;
import com.ixderio.agmobile.house.lookback.view.RoadLookBackMapActivity;
import com.ixderio.agmobile.house.lookback.view.WatFacLookbackListActivity;
import com.ixderio.agmobile.house.lookback.view.WatFacLookbackListFragment;
import com.ixderio.agmobile.house.lookback.view.WaterPipeTaskSelectActivity;
import com.ixderio.agmobile.house.lookback.view.WaterPipeLookBackMapActivity;
import com.ixderio.agmobile.house.road.view.RoadFormActivity;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.task.view.MyTaskListActivity;
import com.ixderio.agmobile.house.waterfacility.moudle.WatFacListBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseInfoBean;
import com.ixderio.agmobile.house.uploadfacility.view.appear.HouseTableActivity;
import com.ixderio.agmobile.house.waterpipe.moudle.WatPipeInfoBean;
import com.ixderio.agmobile.house.waterpipe.view.WatPipeTableActivity;
import com.ixderio.agmobile.house.webmap.view.MapWebEditActivity;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.model.ListShowBean;
import com.ixderio.common.common.util.IntentLike;
import com.ixderio.common.common.viewlist.BaseViewListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.Records;
import stubserver.StubServer;

/**
 * The look-back (回头看) screens, which no menu reaches: the maps of each category driven through
 * the page's bridge methods, the look-back lists the maps open, and the water task chooser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.ixderio.agmobile.house.offline.utils", "com.ixderio.common.offline.model"})
public class LookBackJobsTest {

    // Set in setUp and stopped in tearDown; record() reads this server's store.
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server from StartChain, whose records the tests read and change.
        server = StartChain.start();
    }

    @After
    public void tearDown() {
        // setIsCountryFormByXZQDM in some tests changes static state, so it is reset before the
        // next test, ahead of stopping the server.
        HouseUrlManager.resetIsCountryForm();
        StartChain.stop(server);
    }

    /** A surveyed house put up for look-back, as the page describes it. */
    private static final String HOUSE = "{\"bh\":\"100001\",\"fwlb\":\"0110\",\"fwbh\":\"4401060010001\",\"status\":2,\"htk_status\":\"0\",\"htklx\":\"1\"}";
    // A closed ring of lon,lat pairs split by ';', whose last point repeats the first.
    private static final String OUTLINE = "113.4101,23.1001;113.4105,23.1001;113.4105,23.1005;113.4101,23.1005;113.4101,23.1001";

    @Test
    public void theHouseLookBackMapOpensTheFormDeletesRestoresAndEditsAHouse() {
        StartChain.loginToHome("survey", StartChain.PASSWORD);
        // a city district's records are deleted with a reason
        HouseUrlManager.setIsCountryFormByXZQDM("440105");
        // A district code is set before the map opens, so the map starts under that form setting.
        HouseLookBackMapActivity map = openMap(HouseLookBackMapActivity.class);
        WebView web = map.findViewById(R.id.webView);
        // After openMap the last URL is the initData call; the URL itself is the failure message.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("javascript:initData("));

        // The feature carries fwlb besides bh; query() then waits for getResults and requires
        // "success":true.
        query(web, () -> map.queryHouse(features(HOUSE, "fwlb")));
        // The last two arguments, "0" and "1", are what the test then expects in EXTRA_HTK_STATUS
        // and EXTRA_HTK_TYPE.
        map.jumpHouseForm(false, "0110", null, HOUSE, OUTLINE, 20.0, "0", "1");
        // getNextStartedActivity takes the intent off the queue, so the later calls read the edit
        // screen's intent, not this one.
        Intent form = shadowOf(map).getNextStartedActivity();
        assertEquals(HouseTableActivity.class.getName(), form.getComponent().getClassName());
        // The form's bean is built from the HOUSE JSON, so its bh is 100001.
        assertEquals("100001", ((HouseInfoBean) form.getSerializableExtra("EXTRA_APPEAR_DETAIL")).getReal().getBh());
        assertEquals("0", form.getStringExtra("EXTRA_HTK_STATUS"));
        assertEquals("1", form.getStringExtra("EXTRA_HTK_TYPE"));

        // Delete opens the reason dialog, and the record's usfl becomes "0" only after a reason is
        // confirmed.
        map.houseDelete(OUTLINE, HOUSE);
        pickFirstReason();
        StartChain.pump(() -> "0".equals(Records.string(record(Records.CITY_HOUSE, "100001"), "usfl")));
        // Restore takes the record number and a second argument that differs per map here: 0, 2, 3
        // and 7.
        map.resumeDelete("100001", 0);
        StartChain.pump(() -> "1".equals(Records.string(record(Records.CITY_HOUSE, "100001"), "usfl")));

        // The edit screen reads its values from IntentLike, not from the started Intent, so the
        // extras are checked there.
        map.jumpHouseEdit(OUTLINE, HOUSE);
        Intent edit = shadowOf(map).getNextStartedActivity();
        assertEquals(MapWebEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("100001", IntentLike.getIntentLike().getStringExtra("bh"));
        assertTrue(IntentLike.getIntentLike().getBooleanExtra("EXTRA_ISONLYEDIT", false));
    }

    // The road feature has no keys beyond bh, so features(ROAD) is called without extra keys.
    private static final String ROAD = "{\"bh\":\"200001\",\"dlbh\":\"TH-001\",\"status\":2,\"htk_status\":\"0\",\"htklx\":\"1\"}";
    private static final String ROAD_LINE = "113.42,23.1;113.45,23.12";

    @Test
    public void theRoadLookBackMapOpensTheFormDeletesRestoresAndEditsARoad() throws Exception {
        StartChain.loginToHome("survey", StartChain.PASSWORD);
        HouseUrlManager.setIsCountryFormByXZQDM("440105");
        RoadLookBackMapActivity map = openMap(RoadLookBackMapActivity.class);
        WebView web = map.findViewById(R.id.webView);

        query(web, () -> map.queryRoad(features(ROAD)));
        // Unlike the house form, the road form's look-back values are read from IntentLike.
        map.jumpRoadForm(false, "200001", null, null, null, null, ROAD, ROAD_LINE, 3000.0, "0", "1");
        Intent form = shadowOf(map).getNextStartedActivity();
        assertEquals(RoadFormActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("0", IntentLike.getIntentLike().getStringExtra("EXTRA_HTK_STATUS"));
        assertEquals("1", IntentLike.getIntentLike().getStringExtra("EXTRA_HTK_TYPE"));

        // Same delete and restore path as the house, against the ROAD records.
        map.roadDelete(ROAD_LINE, ROAD);
        pickFirstReason();
        StartChain.pump(() -> "0".equals(Records.string(record(Records.ROAD, "200001"), "usfl")));
        map.resumeDelete("200001", 2);
        StartChain.pump(() -> "1".equals(Records.string(record(Records.ROAD, "200001"), "usfl")));

        // This edit is checked by screen class and by the bh in IntentLike.
        map.jumpRoadEdit(ROAD_LINE, ROAD);
        assertEquals(MapWebEditActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
        assertEquals("200001", IntentLike.getIntentLike().getStringExtra("bh"));
    }

    // The bridge's status is 0, unlike the house and road.
    private static final String BRIDGE = "{\"bh\":\"400001\",\"qlbh\":\"TH-QL-001\",\"status\":0,\"htk_status\":\"0\",\"htklx\":\"1\"}";
    private static final String BRIDGE_LINE = "113.43,23.11;113.4303,23.1101";

    @Test
    public void theBridgeLookBackMapOpensTheFormDeletesRestoresAndEditsABridge() throws Exception {
        StartChain.loginToHome("survey", StartChain.PASSWORD);
        HouseUrlManager.setIsCountryFormByXZQDM("440105");
        BridgeLookBackMapActivity map = openMap(BridgeLookBackMapActivity.class);
        WebView web = map.findViewById(R.id.webView);

        query(web, () -> map.queryBridge(features(BRIDGE)));
        // Every string argument but the look-back pair is empty, yet the bean still carries bh
        // 400001 from the BRIDGE JSON.
        map.jumpBridgeForm(false, "", "", "", "", "", BRIDGE, BRIDGE_LINE, 35.5, "", "", "0", "1");
        Intent form = shadowOf(map).getNextStartedActivity();
        assertEquals(BridgeTableActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("400001", ((BridgeInfoBean) form.getSerializableExtra("EXTRA_APPEAR_DETAIL")).getReal().getBh());
        assertEquals("0", form.getStringExtra("EXTRA_HTK_STATUS"));

        // Bridge deletes also go through the reason list.
        map.bridgeDelete(BRIDGE_LINE, BRIDGE);
        pickFirstReason();
        StartChain.pump(() -> "0".equals(Records.string(record(Records.BRIDGE, "400001"), "usfl")));
        map.resumeDelete("400001", 3);
        StartChain.pump(() -> "1".equals(Records.string(record(Records.BRIDGE, "400001"), "usfl")));

        map.jumpBridgeEdit(BRIDGE_LINE, BRIDGE);
        assertEquals(MapWebEditActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
        assertEquals("400001", IntentLike.getIntentLike().getStringExtra("bh"));
    }

    // The pipe's status is 0, as with the bridge.
    private static final String PIPE = "{\"bh\":\"500001\",\"gxbh\":\"TH-GX-001\",\"status\":0,\"htk_status\":\"0\",\"htklx\":\"1\"}";
    private static final String PIPE_LINE = "113.44,23.12;113.441,23.12";

    @Test
    public void thePipeLookBackMapOpensTheFormDeletesRestoresAndEditsAPipe() throws Exception {
        StartChain.loginToHome("survey", StartChain.PASSWORD);
        HouseUrlManager.setIsCountryFormByXZQDM("440105");
        WaterPipeLookBackMapActivity map = openMap(WaterPipeLookBackMapActivity.class);
        WebView web = map.findViewById(R.id.webView);

        query(web, () -> map.queryWaterPipe(features(PIPE)));
        // The form is checked by class, the bean's bh and EXTRA_HTK_TYPE.
        map.jumpWaterPipeForm(false, "调查供水管线", "", "", "", "", PIPE, PIPE_LINE, 120.0, "1", "", "0", "1");
        Intent form = shadowOf(map).getNextStartedActivity();
        assertEquals(WatPipeTableActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("500001", ((WatPipeInfoBean) form.getSerializableExtra("EXTRA_APPEAR_DETAIL")).getReal().getBh());
        assertEquals("1", form.getStringExtra("EXTRA_HTK_TYPE"));

        // Pipe deletes ask through the platform confirmation dialog, not the reason list, so
        // confirm() is used.
        map.deleteWaterPipe(PIPE_LINE, PIPE);
        confirm();
        StartChain.pump(() -> "0".equals(Records.string(record(Records.WATER_PIPE, "500001"), "usfl")));
        map.resumeDelete("500001", 7);
        StartChain.pump(() -> "1".equals(Records.string(record(Records.WATER_PIPE, "500001"), "usfl")));

        // The method's casing differs from the other maps' edit methods.
        map.jumpWaterpipeEdit(PIPE_LINE, PIPE);
        assertEquals(MapWebEditActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
        assertEquals("500001", IntentLike.getIntentLike().getStringExtra("bh"));
    }

    @Test
    public void theMapsDataListShowsTheHousesWaitingForLookBackAndThoseLookedBackFilteredByType() {
        StartChain.loginToHome("survey", StartChain.PASSWORD);
        HouseLookBackMapActivity map = openMap(HouseLookBackMapActivity.class);
        // The title bar's more button opens the list activity that the next line waits for.
        map.findViewById(R.id.tb_dispatch_title).findViewById(R.id.btn_more).performClick();
        MyLookBackListActivity list = StartChain.next(map, MyLookBackListActivity.class);
        // The fragment manager's order is used as the tab order: index 0 is waiting, index 1 is
        // looked back.
        List<MyLookBackListFragment> pages = pages(list);
        StartChain.pump(() -> ids(pages.get(0)).equals(Collections.singletonList("700001")));
        // Moving the pager to tab 1 is what gets that tab's records loaded.
        list.getViewListView().getViewPager().setCurrentItem(1);
        StartChain.pump(() -> ids(pages.get(1)).equals(Collections.singletonList("700002")));

        // the look-back type filter: 700002 is up for types 2 and 3
        list.getViewListView().getFilterWidget("已回头看", "htklxs").setValue("1");
        // Changing the filter alone does not reload; notifyLoadData(true) makes the list read the
        // new value.
        list.getViewListView().notifyLoadData(true);
        // With type 1 the looked-back tab must be empty.
        StartChain.pump(() -> ids(pages.get(1)).isEmpty());
        list.getViewListView().getFilterWidget("已回头看", "htklxs").setValue("3");
        list.getViewListView().notifyLoadData(true);
        // With type 3 the record shows again.
        StartChain.pump(() -> ids(pages.get(1)).equals(Collections.singletonList("700002")));
    }

    @Test
    public void theRoadBridgeAndPipeMapsDataListsShowTheirRecordsWaitingForLookBack() {
        StartChain.loginToHome("survey", StartChain.PASSWORD);
        // the data-list buttons of the road, bridge and pipe look-back maps
        String[][] lists = {{"2", "700021"}, {"3", "700031"}, {"4", "700041"}};
        // Each pair gives the EXTRA_TYPE value and the one record number the waiting tab must show
        // for it.
        for (String[] type : lists) {
            // The list is opened straight with EXTRA_TYPE, as those maps' data-list buttons would.
            MyLookBackListActivity list = open(MyLookBackListActivity.class,
                    new Intent().putExtra("EXTRA_TYPE", Integer.parseInt(type[0])));
            List<MyLookBackListFragment> pages = pages(list);
            StartChain.pump(() -> ids(pages.get(0)).equals(Collections.singletonList(type[1])));
            // Finishing the list keeps one iteration's fragments out of the next.
            list.finish();
        }
    }

    @Test
    public void aHouseSavedAgainAfterItWasPutUpForLookBackCountsAsLookedBack() {
        StartChain.loginToHome("survey", StartChain.PASSWORD);
        // EXTRA_TYPE 0 gives the same waiting record, 700001, as the house map's list.
        MyLookBackListActivity list = open(MyLookBackListActivity.class, new Intent().putExtra("EXTRA_TYPE", 0));
        List<MyLookBackListFragment> pages = pages(list);
        StartChain.pump(() -> ids(pages.get(0)).equals(Collections.singletonList("700001")));

        // the surveyor saves the house again (its form's save stamps the survey time)
        JsonObject saved = new JsonObject();
        saved.addProperty("bh", "700001");
        // dcsj is set to now, which is later than the record's time of being put up for look-back.
        saved.addProperty("dcsj", System.currentTimeMillis());
        // Written straight into the server's store, as the form's save would.
        Records.of(server.store()).save(Records.CITY_HOUSE, saved);
        // Tab 0 is reloaded by its index; the saved house must leave it.
        list.getViewListView().notifyLoadData(0, true);
        StartChain.pump(() -> ids(pages.get(0)).isEmpty());
        list.getViewListView().notifyLoadData(1, true);
        // The looked-back tab then holds the saved house next to 700002.
        StartChain.pump(() -> ids(pages.get(1)).containsAll(Arrays.asList("700001", "700002")));
    }

    @Test
    public void thePendingTabOfTheLookBackListReloads() {
        StartChain.loginToHome("survey", StartChain.PASSWORD);
        // A bare FragmentActivity hosts the fragment, so it runs without the list activity around
        // it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MyLookBackListFragment pending = MyLookBackListFragment.newInstance(0, 3, 0);
        // commitNow builds the fragment's view before onRefresh and findViewById use it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pending).commitNow();
        // a reload of the pending tab first leaves its selection: the footer's buttons are hidden
        pending.onRefresh(pending.getRefresh_layout());
        StartChain.pump(() -> true);
        // Both the auto-click button and the footer are hidden after the reload.
        assertEquals(View.GONE, pending.getView().findViewById(R.id.btn_auto_click).getVisibility());
        assertEquals(View.GONE, pending.getView().findViewById(R.id.footer_container).getVisibility());
    }

    @Test
    public void theWaterTaskChooserOpensTheFacilityLookBackListAndThePipeMapAndCompletesTheTask() {
        StartChain.loginToHome("survey", StartChain.PASSWORD);
        // The task id is set in MyTaskManager to match EXTRA_TASKID below.
        MyTaskManager.getInstance().setMyTaskId("task-water-1");
        WaterPipeTaskSelectActivity chooser = open(WaterPipeTaskSelectActivity.class, new Intent()
                .putExtra(WaterPipeTaskSelectActivity.EXTRA_TASKID, "task-water-1")
                .putExtra(WaterPipeTaskSelectActivity.EXTRA_TASKTYPE, "4")
                .putExtra(WaterPipeTaskSelectActivity.EXTRA_TASKLEADERID, "u-survey")
                .putExtra(WaterPipeTaskSelectActivity.EXTRA_TITLE, "天河区供水调查"));

        // The facility button opens the facility look-back list, whose first page must show
        // 700051.
        chooser.findViewById(R.id.waterfacility).performClick();
        WatFacLookbackListActivity facilities = StartChain.next(chooser, WatFacLookbackListActivity.class);
        List<WatFacLookbackListFragment> pages = pages(facilities);
        StartChain.pump(() -> facilityIds(pages.get(0)).equals(Collections.singletonList("700051")));

        chooser.findViewById(R.id.waterpipe).performClick();
        // The pipe map is only checked as a started intent; it is not built.
        Intent pipeMap = shadowOf(chooser).getNextStartedActivity();
        assertEquals(WaterPipeLookBackMapActivity.class.getName(), pipeMap.getComponent().getClassName());

        // Completing asks for confirmation, then starts the task list and shows the toast checked
        // below.
        chooser.findViewById(R.id.btn_complete).performClick();
        confirm();
        // peekNextStartedActivity leaves the intent queued, so the next line can still take it.
        StartChain.pump(() -> shadowOf(chooser).peekNextStartedActivity() != null);
        assertEquals(MyTaskListActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
        assertEquals("任务完成成功", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    /** A look-back map as nothing but the manifest starts it: no extras. */
    private static <T extends Activity> T openMap(Class<T> screen) {
        // Clears IntentLike so values set by an earlier screen do not reach this one.
        IntentLike.getClearIntentLike();
        // The Intent names only the component, so the map runs without any extras.
        T map = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
        WebView web = map.findViewById(R.id.webView);
        // the page has loaded: the activity hands it its layers
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        StartChain.pump(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:initData("));
        return map;
    }

    /** The page's query of the features it shows: one object per feature, its attributes as jsonStr. */
    private static String features(String feature, String... keys) {
        // Every key given must exist in the feature, or get returns null and getAsString fails.
        JsonObject attributes = JsonParser.parseString(feature).getAsJsonObject();
        JsonObject f = new JsonObject();
        f.addProperty("bh", attributes.get("bh").getAsString());
        for (String key : keys) {
            f.addProperty(key, attributes.get(key).getAsString());
        }
        // The other fields of the feature have fixed values, and jsonStr carries the whole feature
        // JSON unchanged.
        f.addProperty("dcr_id", "");
        f.addProperty("layerName", "lookback");
        f.addProperty("jsonStr", feature);
        JsonArray query = new JsonArray();
        query.add(f);
        // A JSON array with just this one feature.
        return query.toString();
    }

    // Lets the lambdas call activity methods that declare checked exceptions.
    interface Query {
        void run() throws Exception;
    }

    /** Runs the page's query and waits until the activity hands the page its results. */
    private static void query(WebView web, Query query) {
        try {
            query.run();
        } catch (Exception e) {
            // A thrown exception becomes an AssertionError, so it fails the test.
            throw new AssertionError(e);
        }
        StartChain.pump(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:getResults("));
        // The results must report "success":true; the URL is the failure message.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("\"success\":true"));
    }

    /** The delete-reason dialog: the first reason, confirmed. */
    private static void pickFirstReason() {
        // Waits until the newest dialog is an AlertDialog, the reason dialog.
        StartChain.pump(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog reasons = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = reasons.findViewById(R.id.rv_content);
        // The list is measured and laid out on each check, because a RecyclerView gets no child
        // views without layout and its child count stays 0.
        StartChain.pump(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.getChildCount() > 0;
        });
        // A reason is selected before the positive button is pressed.
        list.getChildAt(0).performClick();
        reasons.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    // Every fragment in the manager is cast unchecked, so a page of another type only fails where
    // it is used.
    @SuppressWarnings("unchecked")
    private static <F extends Fragment> List<F> pages(FragmentActivity activity) {
        List<F> pages = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            pages.add((F) f);
        }
        return pages;
    }

    /** A screen as its caller opens it. */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass keeps the extras already put on the caller's Intent.
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Lets the work queued by setup run before the screen is returned.
        StartChain.pump(() -> true);
        return activity;
    }

    private static List<String> facilityIds(Fragment page) {
        List<String> ids = new ArrayList<>();
        // Before the view or adapter exists the result is an empty list, so the pump conditions
        // just check again.
        RecyclerView rv = page.getView() == null ? null : page.getView().findViewById(R.id.rv_datas);
        if (rv != null && rv.getAdapter() != null) {
            for (Object row : ((BaseViewListAdapter<?>) rv.getAdapter()).getDatas()) {
                // Facility rows are WatFacListBean, read by bh, while ids() reads ListShowBean
                // ids.
                ids.add(((WatFacListBean) row).getBh());
            }
        }
        return ids;
    }

    /** The record numbers the list page shows, once loaded. */
    private static List<String> ids(Fragment page) {
        List<String> ids = new ArrayList<>();
        RecyclerView rv = page.getView() == null ? null : page.getView().findViewById(R.id.rv_datas);
        if (rv != null && rv.getAdapter() != null) {
            for (Object row : ((BaseViewListAdapter<?>) rv.getAdapter()).getDatas()) {
                ids.add(((ListShowBean) row).getId());
            }
        }
        return ids;
    }

    /** The platform confirmation dialog, confirmed. */
    private static void confirm() {
        // Waits until a platform AlertDialog has been shown, then presses its positive button.
        StartChain.pump(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private JsonObject record(String kind, String bh) {
        // Reads the current server copy of a record by kind and bh.
        return Records.of(server.store()).get(kind, bh);
    }
}
