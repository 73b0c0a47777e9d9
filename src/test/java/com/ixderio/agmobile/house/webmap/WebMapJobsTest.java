/*
 * Robolectric tests of the house survey map and the screens it opens, all run against a stub
 * server started for each test. openTaskMap builds MainMapWebMapActivity from a bare Intent after
 * filling the MyTaskManager singleton and the shared IntentLike extras, then fires the page's load
 * by hand. Tests call the activity's bridge methods as the page would and read the shadow WebView
 * for the JavaScript the activity hands back. Lists are laid out on fixed sizes in a pump loop
 * until they show rows, and first turns a repository Observable into its first value. tearDown
 * resets the static country-form flag that some tests change.
 */
package com.ixderio.agmobile.house.webmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.location.DetailAddress;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.StartChain;
import com.ixderio.agmobile.house.sample.source.SampleTaskRepository;
import com.ixderio.agmobile.house.sample.view.SampleTaskListActivity;
import com.ixderio.agmobile.house.searchDialog.adapter.InspectorbuildingAdapter;
import com.ixderio.agmobile.house.searchDialog.bean.InspectorbuildingBean;
import com.ixderio.agmobile.house.searchDialog.bean.JN_BuildingDangerBean;
import com.ixderio.agmobile.house.searchDialog.view.HouseRelevanceDialog;
import com.ixderio.agmobile.house.searchDialog.view.RelevanceFramHoseActivity;
import com.ixderio.agmobile.house.searchDialog.view.SearchAndRelevanceActivity;
import com.ixderio.agmobile.house.task.event.WktEvent;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseInfoBean;
import com.ixderio.agmobile.house.uploadfacility.view.appear.HouseTableActivity;
import com.ixderio.agmobile.house.webmap.view.MapWebEditActivity;
import com.ixderio.agmobile.house.webmap.view.SearchView;
import com.ixderio.common.common.form.AgInjection;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseInspectorbuildingDangerBean;
import com.ixderio.agmobile.house.uploadfacility.source.HouseRepository;
import com.ixderio.agmobile.house.webmap.view.DrawRectangleMapWebActivity;
import com.ixderio.agmobile.house.webmap.view.MainMapWebMapActivity;
import com.ixderio.agmobile.house.webmap.view.MainMapWebMapActivity2;
import com.ixderio.common.common.util.IntentLike;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubserver.HouseApi;
import stubserver.Records;
import stubserver.StubServer;

/**
 * The survey map of a task as the task list opens it, driven through the page's bridge methods:
 * the building-danger records around a surveyed house, related to it and unrelated again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.ixderio.agmobile.house.offline.utils", "com.ixderio.common.offline.model"})
public class WebMapJobsTest {

    // A new server is started for each test; house() and the other store reads go through it.
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Must run before any login, since every helper talks to the server it returns.
        server = StartChain.start();
    }

    @After
    public void tearDown() {
        // IS_COUNTRY_FORM is static and two tests set it through setIsCountryFormByXZQDM, so it is
        // reset before the next test runs.
        HouseUrlManager.resetIsCountryForm();
        StartChain.stop(server);
    }

    /** A house of the seeded task as the page describes it. */
    private static final String HOUSE_100001 = "{\"bh\":\"100001\",\"fwlb\":\"0110\",\"fwbh\":\"4401060010001\",\"status\":2}";
    // A closed ring of five "lng,lat" pairs, the first repeated as the last: a square from
    // 113.4101 to 113.4105 and from 23.1001 to 23.1005.
    private static final String OUTLINE = "113.4101,23.1001;113.4105,23.1001;113.4105,23.1005;113.4101,23.1005;113.4101,23.1001";

    @Test
    public void theTaskMapShowsTheHouseLayersAndOpensTheFormOfAQueriedHouse() {
        StartChain.loginToHome("survey", StartChain.PASSWORD);
        MainMapWebMapActivity map = openTaskMap();
        WebView web = map.findViewById(R.id.webView);
        // The initData call the activity evaluated once openTaskMap fired the page's load; it
        // carries the building layer URL and the token.
        String init = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(init, init.startsWith("javascript:initData({"));
        assertTrue(init, init.contains(HouseUrlManager.BULIDING_URL));
        assertTrue(init, init.contains("\"token\":\"" + HouseUrlManager.arcgisToken + "\""));
        // Also requires the token put into the call above to be set.
        assertFalse(HouseUrlManager.arcgisToken.isEmpty());

        queryHouse(map, HOUSE_100001);
        // queryHouse leaves the getResults call as the last loaded URL, and it holds the server
        // record's address.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("五山路1号"));

        // With false and an existing house this starts HouseTableActivity; the test reads the
        // started Intent rather than building that screen.
        map.jumpHouseForm(false, "0110", HOUSE_100001, OUTLINE, 20.0);
        Intent form = shadowOf(map).getNextStartedActivity();
        assertEquals(HouseTableActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("100001", ((HouseInfoBean) form.getSerializableExtra("EXTRA_APPEAR_DETAIL")).getReal().getBh());
        assertEquals(OUTLINE, form.getStringExtra("EXTRA_MAP_COOR"));
    }

    @Test
    public void aDrawnHouseIsSavedAndAnEditedOutlineIsSavedToItsRecord() {
        StartChain.loginToHome("survey", StartChain.PASSWORD);
        MainMapWebMapActivity map = openTaskMap();
        // The count before the draw lets the pump wait for exactly one new server record.
        int before = Records.of(server.store()).list(Records.CITY_HOUSE).size();
        // the page has drawn a new house
        map.jumpHouseForm(true, "0110", null, OUTLINE, 16.0);
        StartChain.pump(() -> Records.of(server.store()).list(Records.CITY_HOUSE).size() == before + 1);

        // the page asks to redraw a house: the edit map saves the new outline to the record
        queryHouse(map, HOUSE_100001);
        // The redrawn outline stretches the square's far corner from 113.4105/23.1005 out to
        // 113.4109/23.1009.
        String edited = "113.4101,23.1001;113.4109,23.1001;113.4109,23.1009;113.4101,23.1009;113.4101,23.1001";
        map.jumpHouseEdit(OUTLINE, HOUSE_100001);
        MapWebEditActivity edit = StartChain.next(map, MapWebEditActivity.class);
        edit.finishHouseEdit(edited, 60.0);
        StartChain.pump(edit::isFinishing);
        String points = Records.string(Records.of(server.store()).get(Records.CITY_HOUSE, "100001"), "points");
        // The saved points use WKT order, "lng lat" with a space, so the new corner reads
        // "113.4109 23.1009".
        assertTrue(points, points.contains("113.4109 23.1009"));
    }

    @Test
    public void aHouseIsDeletedWithAReasonAndRestored() {
        StartChain.loginToHome("survey", StartChain.PASSWORD);
        // records of a city district (市点区县, 海珠区) are deleted with a reason, as the progress
        // list sets it when it opens one
        HouseUrlManager.setIsCountryFormByXZQDM("440105");
        assertFalse(HouseUrlManager.IS_COUNTRY_FORM);

        MainMapWebMapActivity map = openTaskMap();
        queryHouse(map, HOUSE_100001);
        map.houseDelete(OUTLINE, HOUSE_100001);
        // The reason dialog is shown asynchronously, so the test pumps until it is the latest
        // dialog.
        StartChain.pump(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog reasons = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the first reason row before confirming; per the assert below, that row is stored
        // as fwscyy "1".
        firstRowsChild(reasons.getWindow().getDecorView(), R.id.rv_content, 0).performClick();
        reasons.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete keeps the record and sets usfl to 0.
        StartChain.pump(() -> "0".equals(Records.string(house("100001"), "usfl")));
        assertEquals("1", Records.string(house("100001"), "fwscyy"));

        // Restoring sets usfl back to "1" on the server.
        map.resumeDelete("100001", 0);
        StartChain.pump(() -> "1".equals(Records.string(house("100001"), "usfl")));
    }

    @Test
    public void aHouseOfTheQgFormIsDeletedOnAConfirmationOnly() {
        StartChain.loginToHome("survey", StartChain.PASSWORD);
        MainMapWebMapActivity map = openTaskMap();
        // Without the district call the flag stays true after opening the map, so only a
        // confirmation is asked.
        assertTrue(HouseUrlManager.IS_COUNTRY_FORM);
        queryHouse(map, HOUSE_100001);
        map.houseDelete(OUTLINE, HOUSE_100001);
        // Lets the confirmation dialog show before its button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartChain.pump(() -> "0".equals(Records.string(house("100001"), "usfl")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDeletionWaitsForAReason() {
        StartChain.loginToHome("survey", StartChain.PASSWORD);
        HouseUrlManager.setIsCountryFormByXZQDM("440105");
        MainMapWebMapActivity map = openTaskMap();
        queryHouse(map, HOUSE_100001);
        map.houseDelete(OUTLINE, HOUSE_100001);
        StartChain.pump(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog reasons = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming with no reason picked is refused: the toast shows, the dialog stays open and
        // the server record keeps usfl "1".
        reasons.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请选择删除原因", ShadowToast.getTextOfLatestToast());
        assertTrue(reasons.isShowing());
        assertEquals("1", Records.string(house("100001"), "usfl"));
    }

    @Test
    public void aHouseIsSplitOnTheEditMapAndTwoHousesAreMerged() {
        StartChain.loginToHome("survey", StartChain.PASSWORD);
        MainMapWebMapActivity map = openTaskMap();
        queryHouse(map, HOUSE_100001);
        map.jumpHouseCut(HOUSE_100001, OUTLINE);
        MapWebEditActivity cut = StartChain.next(map, MapWebEditActivity.class);
        // The two halves meet at 113.4103: left keeps 113.4101–113.4103 and right takes
        // 113.4103–113.4105.
        String left = "113.4101,23.1001;113.4103,23.1001;113.4103,23.1005;113.4101,23.1005;113.4101,23.1001";
        String right = "113.4103,23.1001;113.4105,23.1001;113.4105,23.1005;113.4103,23.1005;113.4103,23.1001";
        int before = Records.of(server.store()).list(Records.CITY_HOUSE).size();
        cut.finishHouseCut("{\"query_json\":" + HOUSE_100001 + ",\"split_json\":[{\"coor\":\"" + left
                + "\",\"area\":8},{\"coor\":\"" + right + "\",\"area\":8}]}");
        StartChain.pump(cut::isFinishing);
        // The split adds exactly one record, and 100001 keeps the left half: its points reach
        // 113.4103 but no longer hold 113.4105.
        assertEquals(before + 1, Records.of(server.store()).list(Records.CITY_HOUSE).size());
        assertTrue(Records.string(house("100001"), "points").contains("113.4103 23.1005"));
        assertFalse(Records.string(house("100001"), "points").contains("113.4105"));

        // the page joins the house 100003 to 100001
        queryHouse(map, HOUSE_100001);
        // Joining 100003 into 100001 with the full OUTLINE removes 100003 and gives 100001 its
        // 113.4105 corner back.
        map.jumpHouseFormWithSave("100003", "0110", HOUSE_100001, OUTLINE, 20.0);
        StartChain.pump(() -> house("100003") == null);
        assertTrue(Records.string(house("100001"), "points").contains("113.4105 23.1005"));
    }

    @Test
    public void theHouseChosenOnTheReuseMapGoesBackToTheForm() {
        StartChain.loginToHome("survey", StartChain.PASSWORD);
        // Put on the shared extras before the map is built; openTaskMap(false) keeps them instead
        // of clearing them.
        IntentLike.getClearIntentLike().putExtra("EXTRA_PROPERTIESMULTI", true);
        MainMapWebMapActivity map = openTaskMap(false);
        WebView web = map.findViewById(R.id.webView);
        // With that extra the map loads the multi-property page instead of the survey page.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith(HouseUrlManager.WEB_PROPERTIES_MUTIL));
        queryHouse(map, HOUSE_100001);
        // On this map, choosing a house finishes it with RESULT_OK, handing back the house and its
        // outline instead of opening a form.
        map.backHouseForm("0110", null, HOUSE_100001, OUTLINE, 20.0);
        assertTrue(map.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        Intent back = shadowOf(map).getResultIntent();
        assertEquals("100001", ((HouseInfoBean) back.getSerializableExtra("EXTRA_APPEAR_DETAIL")).getReal().getBh());
        assertEquals(OUTLINE, back.getStringExtra("EXTRA_COOR"));
    }

    @Test
    public void aPlaceIsFoundByNameAndAPointIsNamed() {
        StartChain.loginToHome("survey", StartChain.PASSWORD);
        MainMapWebMapActivity map = openTaskMap();
        WebView web = map.findViewById(R.id.webView);
        // the page opens the search bar; the user looks for a place
        map.searchAddress(true);
        SearchView bar = map.findViewById(R.id.view_search);
        assertEquals(View.VISIBLE, bar.getVisibility());
        ((EditText) bar.findViewById(R.id.et_search)).setText("五山");
        bar.findViewById(R.id.iv_ico_search).performClick();
        // The search answers asynchronously through showAddressResult, so the test pumps until
        // that call is the last loaded URL.
        StartChain.pump(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:showAddressResult("));
        String shown = shadowOf(web).getLastLoadedUrl();
        assertTrue(shown, shown.contains("五山街道") && shown.contains("五山花园3栋"));
        // Tapping the first result hands it to the page through selectAddress.
        firstRowsChild(bar, R.id.rv_search, 0).performClick();
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:selectAddress('"));

        // the geocoder the app uses names the area of a point
        DetailAddress named = first(AgInjection.provideRequestAddress().parseLocation(23.1004, 113.4104));
        assertEquals("广东省广州市天河区五山街道五山社区", named.getDetailAddress());
        assertEquals("天河区", named.getDistrict());
    }

    @Test
    public void aPointIsNavigatedToInTheTencentMapApp() {
        StartChain.loginToHome("survey", StartChain.PASSWORD);
        // A fake installed package makes the map treat the Tencent map as present, so the sheet
        // can offer it.
        PackageInfo tencent = new PackageInfo();
        tencent.packageName = "com.tencent.map";
        tencent.applicationInfo = new ApplicationInfo();
        tencent.applicationInfo.packageName = "com.tencent.map";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(tencent);
        MainMapWebMapActivity map = openTaskMap();
        // the page asks to navigate to a point; the user picks the Tencent map in the sheet
        map.jumpToMap(113.4104, 23.1004, "五山路1号");
        Dialog sheet = ShadowDialog.getLatestDialog();
        // tv_tx picks the Tencent map: it starts a qqmap route Intent and closes the sheet.
        sheet.findViewById(R.id.tv_tx).performClick();
        Intent navigation = shadowOf(map).getNextStartedActivity();
        assertTrue(String.valueOf(navigation), navigation != null && navigation.getDataString().startsWith("qqmap://map/routeplan?type=drive"));
        assertFalse(sheet.isShowing());
    }

    @Test
    public void theOwnPositionIsShownAndTheMapReopensWhereItWasLeft() {
        StartChain.loginToHome("survey", StartChain.PASSWORD);
        MainMapWebMapActivity map = openTaskMap();
        WebView web = map.findViewById(R.id.webView);
        // Locating must be started before the fix is simulated, or the fix would not reach the
        // map.
        map.startLocate();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(113.4104);
        fix.setLatitude(23.1004);
        fix.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The simulated GPS fix reaches the page as a getAppLngLat call.
        shadowOf(locations).simulateLocation(fix);
        StartChain.pump(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:getAppLngLat("));

        // the page keeps the view it shows; the next map of the task opens there
        map.saveMapLocation(113.4321, 23.1234, 17);
        map.finish();
        String init = shadowOf((WebView) openTaskMap().findViewById(R.id.webView)).getLastEvaluatedJavascript();
        assertTrue(init, init.contains("113.4321") && init.contains("23.1234") && init.contains("\"lastZoom\":17"));
    }

    @Test
    public void theDrawnRectangleGoesToTheDownloadAndATooLargeOneIsRefused() {
        StartChain.loginToHome("survey", StartChain.PASSWORD);
        // The catcher is registered on the default EventBus and unregistered in finally, so it
        // never outlives this test.
        WktCatcher catcher = new WktCatcher();
        EventBus.getDefault().register(catcher);
        try {
            DrawRectangleMapWebActivity draw = Robolectric.buildActivity(DrawRectangleMapWebActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), DrawRectangleMapWebActivity.class)).setup().get();
            // 0.4 degrees on each side; refused with the toast, the screen stays open and no
            // WktEvent is posted.
            String tooLarge = "POLYGON((113.2 22.9,113.6 22.9,113.6 23.3,113.2 23.3,113.2 22.9))";
            draw.finishDrawRectangle(tooLarge);
            StartChain.pump(() -> "所画范围过大，请缩小范围再试".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(draw.isFinishing());
            assertEquals(null, catcher.wkt);

            // 0.01 degrees on each side; accepted, the screen finishes and the event carries this
            // WKT unchanged.
            String block = "POLYGON((113.41 23.10,113.42 23.10,113.42 23.11,113.41 23.11,113.41 23.10))";
            draw.finishDrawRectangle(block);
            StartChain.pump(draw::isFinishing);
            assertEquals(block, catcher.wkt);
        } finally {
            EventBus.getDefault().unregister(catcher);
        }
    }

    @Test
    public void theRectangleMapHandsThePageItsBaseLayers() {
        StartChain.loginToHome("survey", StartChain.PASSWORD);
        DrawRectangleMapWebActivity draw = Robolectric.buildActivity(DrawRectangleMapWebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DrawRectangleMapWebActivity.class)).setup().get();
        WebView web = draw.findViewById(R.id.webView);
        // The shadow WebView never loads a page, so the load is fired by hand; the activity
        // answers with initData.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        String init = shadowOf(web).getLastLoadedUrl();
        assertTrue(init, init.startsWith("javascript:initData({"));
        assertTrue(init, init.contains("\"maptype\":3"));
    }

    /** Stands for the download list, which takes the drawn area. */
    public static class WktCatcher {
        /**
         * Null until a WktEvent arrives; each later event overwrites it.
         */
        String wkt;

        @Subscribe
        public void onWkt(WktEvent event) {
            wkt = event.wkt;
        }
    }

    @Test
    public void aRecordNearTheHouseIsRelatedToItAndTheLinkIsUndone() {
        StartChain.loginToHome("survey", StartChain.PASSWORD);
        MainMapWebMapActivity map = openTaskMap();
        // the page asks for the records around the house it shows
        map.showSearchDialog("440100", "100001", "113.4104", "23.1004");
        SearchAndRelevanceActivity search = StartChain.next(map, SearchAndRelevanceActivity.class);
        // rowButton also waits for the list's first row, which arrives asynchronously.
        View relate = rowButton(search, R.id.house_rv, R.id.item_associated_rtv);
        assertEquals(View.VISIBLE, relate.getVisibility());
        relate.performClick();
        StartChain.pump(search::isFinishing);
        // Relating a record finishes the search screen with RELEVANCE_RESULT_CODE, and the server
        // then links insp-1 to 100001.
        assertEquals(SearchAndRelevanceActivity.RELEVANCE_RESULT_CODE, shadowOf(search).getResultCode());
        assertEquals("insp-1", recordLinkedTo("100001"));

        // opened again, the linked row offers to undo the link
        map.showSearchDialog("440100", "100001", "113.4104", "23.1004");
        SearchAndRelevanceActivity again = StartChain.next(map, SearchAndRelevanceActivity.class);
        // Once the record is linked, the same row offers undo; it asks for a confirmation before
        // the link is removed.
        View undo = rowButton(again, R.id.house_rv, R.id.item_cancle_rtv);
        assertEquals(View.VISIBLE, undo.getVisibility());
        undo.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartChain.pump(() -> recordLinkedTo("100001") == null);
    }

    @Test
    public void theRecordsAroundTheHouseAreNarrowedByAKeyword() {
        StartChain.loginToHome("survey", StartChain.PASSWORD);
        MainMapWebMapActivity map = openTaskMap();
        map.showSearchDialog("440100", "100001", "113.4104", "23.1004");
        SearchAndRelevanceActivity search = StartChain.next(map, SearchAndRelevanceActivity.class);
        RecyclerView found = search.findViewById(R.id.house_rv);
        // widened to 20 km, the search reaches the record in 石牌 as well
        search.findViewById(R.id.distance_selected_rtv).performClick();
        RecyclerView distances = laidOut((RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < distances.getChildCount(); i++) {
            if ("20km".equals(((TextView) distances.getChildAt(i)).getText().toString())) {
                distances.getChildAt(i).performClick();
            }
        }
        // At 20 km the search finds two records.
        StartChain.pump(() -> records(found).size() == 2);

        ((EditText) search.findViewById(R.id.search_et)).setText("石牌");
        search.findViewById(R.id.search_iv).performClick();
        StartChain.pump(() -> records(found).size() == 1);
        assertEquals("石牌小区1栋", records(found).get(0).getMc());

        // 25 records within the 20 km: the list takes 20, then the last 5 when scrolled to its end
        for (int i = 3; i <= 25; i++) {
            JsonObject record = new JsonObject();
            record.addProperty("id", "insp-" + i);
            record.addProperty("city", "440100");
            record.addProperty("longitude", "113.4104");
            record.addProperty("latitude", "23.1004");
            HouseApi.addInspection(server.store(), record);
        }
        ((EditText) search.findViewById(R.id.search_et)).setText("");
        search.findViewById(R.id.search_iv).performClick();
        StartChain.pump(() -> records(found).size() == 20);
        // Scrolling to position 20 and laying out again makes the list reach its end and ask for
        // the next page.
        found.scrollToPosition(20);
        laidOut(found);
        StartChain.pump(() -> records(found).size() > 20);
        assertEquals(25, records(found).size());
        // Counting distinct ids shows the second page appended the last 5 with none repeated.
        assertEquals(25, records(found).stream().map(InspectorbuildingBean.ListBean::getId).distinct().count());
    }

    /** The records a list of the search shows. */
    private static List<InspectorbuildingBean.ListBean> records(RecyclerView list) {
        // Assumes the list's adapter is an InspectorbuildingAdapter; any other adapter makes this
        // cast fail.
        return ((InspectorbuildingAdapter) list.getAdapter()).getData();
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // A RecyclerView creates its rows only when measured and laid out, so it gets an exact
        // 1080 by 1920 size here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void theSearchAroundTheHouseGoesOnAfterTheScreenIsTurned() {
        StartChain.loginToHome("survey", StartChain.PASSWORD);
        MainMapWebMapActivity map = openTaskMap();
        map.showSearchDialog("440100", "100001", "113.4104", "23.1004");
        // startNext returns the controller so the test can recreate the screen.
        ActivityController<SearchAndRelevanceActivity> search = StartChain.startNext(map, SearchAndRelevanceActivity.class);
        // Waits for the first row before turning the screen.
        rowButton(search.get(), R.id.house_rv, R.id.item_associated_rtv);
        // turned, the screen builds its pages again from what they kept: the same house and place
        search.recreate();
        // The recreated screen is searched again before its first row is used.
        search.get().findViewById(R.id.search_iv).performClick();
        rowButton(search.get(), R.id.house_rv, R.id.item_associated_rtv).performClick();
        StartChain.pump(search.get()::isFinishing);
        assertEquals("insp-1", recordLinkedTo("100001"));
    }

    @Test
    public void theFoundRecordsAreShownOnAMapAndOneIsRelatedThere() {
        StartChain.loginToHome("survey", StartChain.PASSWORD);
        MainMapWebMapActivity map = openTaskMap();
        map.showSearchDialog("440100", "100001", "113.4104", "23.1004");
        SearchAndRelevanceActivity search = StartChain.next(map, SearchAndRelevanceActivity.class);
        rowButton(search, R.id.house_rv, R.id.item_associated_rtv);
        // listToMap_iv opens the found records on a map, MainMapWebMapActivity2.
        search.findViewById(R.id.listToMap_iv).performClick();
        MainMapWebMapActivity2 combined = StartChain.next(search, MainMapWebMapActivity2.class);
        WebView web = combined.findViewById(R.id.webView);
        // The page's load is fired by hand; the activity then adds a marker for each found record,
        // with insp-1 as index 0.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        StartChain.pump(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:addMarker(0,\"insp-1\""));

        // the page's marker of the record is tapped: its sheet relates it to the house
        combined.showRevelanceDialog("440100", "insp-1", "113.4103", "23.1003");
        HouseRelevanceDialog sheet = (HouseRelevanceDialog) ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.item_associated_rtv).performClick();
        // Relating from the sheet finishes the combined map with the same result code as the list.
        StartChain.pump(combined::isFinishing);
        assertEquals(SearchAndRelevanceActivity.RELEVANCE_RESULT_CODE, shadowOf(combined).getResultCode());
        assertEquals("insp-1", recordLinkedTo("100001"));
    }

    @Test
    public void aRecordLinkedToAnotherHouseOffersNoUndoOnTheMap() {
        StartChain.loginToHome("survey", StartChain.PASSWORD);
        // Links insp-1 to house 100002 on the server first.
        first(new HouseRepository().bindFwbhAndId("100002", "insp-1"));
        MainMapWebMapActivity map = openTaskMap();
        map.showSearchDialog("440100", "100001", "113.4104", "23.1004");
        SearchAndRelevanceActivity search = StartChain.next(map, SearchAndRelevanceActivity.class);
        // For a record linked elsewhere the row shows the "already linked" button; rowButton also
        // waits for the row.
        rowButton(search, R.id.house_rv, R.id.item_hasAssociated_rtv);
        search.findViewById(R.id.listToMap_iv).performClick();
        MainMapWebMapActivity2 combined = StartChain.next(search, MainMapWebMapActivity2.class);

        // the marker of the record of 100002 is tapped on the map of 100001
        combined.showRevelanceDialog("440100", "insp-1", "113.4103", "23.1003");
        HouseRelevanceDialog sheet = (HouseRelevanceDialog) ShadowDialog.getLatestDialog();
        // On the map of 100001 the sheet offers neither undo nor relate for a record of another
        // house.
        assertEquals(View.GONE, sheet.findViewById(R.id.item_cancle_rtv).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.item_associated_rtv).getVisibility());
    }

    @Test
    public void aLinkedRecordWhoseAreaCarriesAUnitStillFillsTheHouse() {
        StartChain.loginToHome("survey", StartChain.PASSWORD);
        // the house safety record linked to 100001 gives its area with the unit
        JsonObject record = new JsonObject();
        record.addProperty("id", "insp-9");
        record.addProperty("bh", "100001");
        record.addProperty("submitStatus", "1");
        record.addProperty("xqmc", "五山花园");
        record.addProperty("mc", "五山花园5栋");
        // The area carries the unit "㎡" instead of a bare number.
        record.addProperty("jzmj", "3200㎡");
        record.addProperty("city", "440100");
        HouseApi.addInspection(server.store(), record);
        MainMapWebMapActivity map = openTaskMap();
        WebView web = map.findViewById(R.id.webView);
        JsonObject feature = new JsonObject();
        feature.addProperty("bh", "100001");
        feature.addProperty("fwlb", "0110");
        feature.addProperty("layerName", "house");
        feature.addProperty("jsonStr", HOUSE_100001);
        JsonArray query = new JsonArray();
        query.add(feature);
        // The answer comes back as a getResults call; it must report success and carry the linked
        // record's name.
        map.queryAssociatedHouseDetail(0, query.toString());
        StartChain.pump(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:getResults("));
        String results = shadowOf(web).getLastLoadedUrl();
        assertTrue(results, results.contains("\"success\":true"));
        assertTrue(results, results.contains("五山花园5栋"));
    }

    @Test
    public void aJiangNingHouseSafetyRecordIsPickedForTheHouseForm() {
        StartChain.loginToHome("survey", StartChain.PASSWORD);
        // the house form of a JiangNing unit opens the list as its button does
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RelevanceFramHoseActivity.class)
                .putExtra("unitGbCode", "320115");
        RelevanceFramHoseActivity pick = Robolectric.buildActivity(RelevanceFramHoseActivity.class, intent).setup().get();
        View row = firstRowsChild(pick.getWindow().getDecorView(), R.id.revence_framHouse_rv, 0);
        assertEquals("江宁区东山街道东山社区", ((TextView) row.findViewById(R.id.item_xqmc_tv)).getText().toString());
        // Relating a row finishes the list with RESULT_OK and hands the picked record back as the
        // JN_BuildingDangerBean extra.
        row.findViewById(R.id.item_associated_rtv).performClick();
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        JN_BuildingDangerBean.ListBean picked = (JN_BuildingDangerBean.ListBean)
                shadowOf(pick).getResultIntent().getSerializableExtra("JN_BuildingDangerBean");
        assertEquals("东山路1号", picked.getJzdz());
    }

    @Test
    public void theCheckHistoryOfASampledHouseIsShownInTheResultDialog() {
        StartChain.loginToHome("check", StartChain.PASSWORD);
        // the checker's earlier conclusion on the house
        first(new SampleTaskRepository().changeInspectDetailConclusion("100001", "samp-city-1", "3", "层数与现场不符", "", "", "440106"));
        // the sample task's map, as 抽样核查's task list opens it
        SampleTaskListActivity tasks = Robolectric.buildActivity(SampleTaskListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SampleTaskListActivity.class)).setup().get();
        // The task list's hidden pages hold lists of the same id, so the visible one is searched
        // for.
        RecyclerView list = shownList(tasks.getWindow().getDecorView(), R.id.rv_datas);
        StartChain.pump(() -> {
            // A 4000-pixel height binds more rows than the usual 1920, so the wanted task is among
            // the children.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            return list.getChildCount() > 0;
        });
        for (int i = 0; i < list.getChildCount(); i++) {
            // Clicks every row whose title matches; opening that task starts the sample map.
            if ("五山街道城镇房屋抽样核查".equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_line1_left)).getText().toString())) {
                list.getChildAt(i).performClick();
            }
        }
        MainMapWebMapActivity map = StartChain.next(tasks, MainMapWebMapActivity.class);

        // the page asks for the house's check history
        map.showSampHisTipDialog("100001");
        // Waits until the history dialog is both the latest dialog and showing.
        StartChain.pump(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog history = (AlertDialog) ShadowDialog.getLatestDialog();
        View row = firstRowsChild(history.getWindow().getDecorView(), R.id.rv_content, 0);
        assertEquals("层数与现场不符", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("不通过(属性数据错误)", ((TextView) row.findViewById(R.id.tv_result)).getText().toString());
        // tv_cancel closes the dialog.
        history.findViewById(R.id.tv_cancel).performClick();
        assertFalse(history.isShowing());
    }

    /** The list of that id the screen shows (its hidden pages hold lists of the same id). */
    private static RecyclerView shownList(View view, int id) {
        // Depth-first: returns the first view with the id that is shown, and null when none is.
        if (view.getId() == id && view.isShown()) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = shownList(((android.view.ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The page asks for the house it shows; the activity hands it the record from the server. */
    private static void queryHouse(MainMapWebMapActivity map, String house) {
        WebView web = map.findViewById(R.id.webView);
        JsonObject feature = new JsonObject();
        JsonObject attributes = JsonParser.parseString(house).getAsJsonObject();
        // The feature takes bh and fwlb from the house JSON, which also goes along whole as
        // jsonStr.
        feature.addProperty("bh", attributes.get("bh").getAsString());
        feature.addProperty("fwlb", attributes.get("fwlb").getAsString());
        feature.addProperty("layerName", "house");
        feature.addProperty("jsonStr", house);
        JsonArray query = new JsonArray();
        query.add(feature);
        map.queryHouse(query.toString());
        // The activity answers asynchronously through getResults, so the test pumps until that
        // call is the last loaded URL.
        StartChain.pump(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:getResults("));
    }

    /** The map of the seeded house task, opened with the extras the task list hands it. */
    private MainMapWebMapActivity openTaskMap() {
        return openTaskMap(true);
    }

    private MainMapWebMapActivity openTaskMap(boolean clearExtras) {
        // The map is built from a bare Intent, so the task and the extras reach it only through
        // these shared objects, which must be filled first.
        MyTaskManager.getInstance().setMyTaskId("task-house-1");
        MyTaskManager.getInstance().setStatus(1);
        MyTaskManager.getInstance().setXzqdm("440106001000");
        // true starts from cleared extras; false keeps those put earlier, such as
        // EXTRA_PROPERTIESMULTI.
        IntentLike extras = clearExtras ? IntentLike.getClearIntentLike() : IntentLike.getIntentLike();
        extras.putExtra("EXTRA_ADDTYPES", new ArrayList<>(Arrays.asList(0, 1)));
        extras.putExtra("EXTRA_TASKTYPE", "1");
        extras.putExtra("EXTRA_TASKID", "task-house-1");
        extras.putExtra("EXTRA_TASK_STATUS", 1);
        extras.putExtra("EXTRA_TASKLEADERID", "u-survey");
        extras.putExtra("EXTRA_TITLE", "五山街道房屋调查");
        MainMapWebMapActivity map = Robolectric.buildActivity(MainMapWebMapActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainMapWebMapActivity.class)).setup().get();
        WebView web = map.findViewById(R.id.webView);
        // the page has loaded: the activity hands it its layers
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // Waits for the initData call to be evaluated before returning the map.
        StartChain.pump(() -> shadowOf(web).getLastEvaluatedJavascript() != null);
        return map;
    }

    /** The button of the first row of a list once the list shows its rows. */
    private static View rowButton(Activity screen, int listId, int buttonId) {
        // Gives null when the first row has no view with that button id.
        return firstRowsChild(screen.getWindow().getDecorView(), listId, 0).findViewById(buttonId);
    }

    /** A row of a list, once the list shows it. */
    private static View firstRowsChild(View root, int listId, int row) {
        // Each pump pass measures and lays out the list again until it holds more than row
        // children. Example: row 0 waits for at least one child, which is then returned.
        RecyclerView list = root.findViewById(listId);
        StartChain.pump(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.getChildCount() > row;
        });
        return list.getChildAt(row);
    }

    private JsonObject house(String bh) {
        return Records.of(server.store()).get(Records.CITY_HOUSE, bh);
    }

    /** The id of the inspection record the server has linked to the house, or null. */
    private static String recordLinkedTo(String bh) {
        ApiResult<HouseInspectorbuildingDangerBean> linked = first(new HouseRepository().queryHouseByTbbh(bh));
        // When the server answers without success, no record is linked and null is returned.
        return linked.isSuccess() ? linked.getData().getId() : null;
    }

    /** The first answer of a request, which is delivered on the main thread. */
    private static <T> T first(Observable<T> request) {
        // Collects every answer, pumps until one has arrived, and returns the first; any later
        // answers are ignored.
        List<T> answers = new ArrayList<>();
        request.subscribe(answers::add);
        StartChain.pump(() -> !answers.isEmpty());
        return answers.get(0);
    }
}
