/*
 * Drives the road survey screens end to end under Robolectric, against a StubServer that
 * StartChain starts before each test and stops after it. Assertions read road records back from
 * the server's store through Records. Helpers open the survey map and play the page's JavaScript
 * calls on the activity (queryRoad, jumpRoadForm, jumpRoadSplit and others) to reach
 * RoadFormActivity. Further helpers fill a form's widgets, reached by reflection, and press bar
 * buttons while confirming the dialogs that follow. Waits for asynchronous work go through idling
 * the main looper or through StartChain.pump with a condition.
 */
package com.ixderio.agmobile.house.road;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.agmobile.house.HouseMainActivity;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.StartChain;
import com.ixderio.agmobile.house.SurveyScreens;
import com.ixderio.agmobile.house.road.moudle.RoadInfoDetail;
import com.ixderio.agmobile.house.road.source.RoadRepository;
import com.ixderio.agmobile.house.road.util.RoadFacilityManager;
import com.ixderio.agmobile.house.road.view.AddNewRoadFacilitlyInfoActivity;
import com.ixderio.agmobile.house.road.view.RoadBaseInfoSectionActivity;
import com.ixderio.agmobile.house.road.view.RoadFacilitlyListFragment;
import com.ixderio.agmobile.house.road.view.RoadFormActivity;
import com.ixderio.agmobile.house.webmap.view.MainMapWebMapActivity;
import com.ixderio.agmobile.house.webmap.view.MapWebEditActivity;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.uploadfacility.util.SelectParamUtil;
import com.ixderio.common.common.form.FormFragment;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.model.AGSelectParam;
import com.ixderio.common.common.form.IFormContract;
import com.ixderio.common.common.util.IntentLike;
import com.ixderio.common.common.view.NewAGMultiCheck;
import com.ixderio.common.common.widget.BaseFormWidget;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Records;
import stubserver.StubServer;

/**
 * The road survey as the web map opens it: the road's detail fetched (as the page's query does),
 * the form opened with the intent the map builds for it, filled, saved and submitted.
 */
@RunWith(RobolectricTestRunner.class)
// the road beans are instrumented too, which gives these tests a class loader of their own: the
// app's storage paths (TaskConstant) are fixed when first loaded, in the first test's folders
@Config(instrumentedPackages = {"com.ixderio.agmobile.house.offline.utils", "com.ixderio.common.offline.model",
        "com.ixderio.agmobile.house.road.moudle"})
public class RoadJobsTest {

    // Started per test; its store() holds the road records that road() and Records read.
    private StubServer server;
    // Set only by surveyor(); saveRoadOffline builds its list screens from it, and the tests that
    // sign in otherwise leave it null.
    private HouseMainActivity home;

    @Before
    public void setUp() throws Exception {
        server = StartChain.start();
    }

    /** Signed in as the surveyor of the road task. */
    private void surveyor() {
        // Signs in as "survey" and keeps the home screen it lands on.
        home = StartChain.loginToHome("survey", StartChain.PASSWORD);
    }

    @After
    public void tearDown() {
        StartChain.stop(server);
    }

    /** The survey map of the road task (or of an area outside any task), as the lists open it. */
    private MainMapWebMapActivity openMap(String taskId) {
        // The MyTaskManager singleton gets the task id and status 1 before the map is built.
        MyTaskManager.getInstance().setMyTaskId(taskId);
        MyTaskManager.getInstance().setStatus(1);
        // The extras go into the cleared IntentLike holder, while the Intent passed to
        // buildActivity below carries none.
        IntentLike extras = IntentLike.getClearIntentLike();
        extras.putExtra("EXTRA_ADDTYPES", new ArrayList<>(Arrays.asList(2)));
        extras.putExtra("EXTRA_TASKTYPE", "2");
        extras.putExtra("EXTRA_TASKID", taskId);
        extras.putExtra("EXTRA_TASK_STATUS", 1);
        // This leader id is the userId that saveRoadOffline later uses to look up the device's
        // task record.
        extras.putExtra("EXTRA_TASKLEADERID", "u-survey");
        return loaded(Robolectric.buildActivity(MainMapWebMapActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainMapWebMapActivity.class)).setup().get());
    }

    /** The map once its page has loaded (the activity then hands it its layers). */
    private static MainMapWebMapActivity loaded(MainMapWebMapActivity map) {
        WebView web = map.findViewById(R.id.webView);
        // onPageFinished is called by hand with the last loaded URL; the WebViewClient is taken
        // from the shadow.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // Waits until the activity has evaluated some JavaScript on the page.
        StartChain.pump(() -> shadowOf(web).getLastEvaluatedJavascript() != null);
        return map;
    }

    /** The page: the road tapped (queryRoad), then its form asked for (jumpRoadForm). */
    private RoadFormActivity openFromMap(MainMapWebMapActivity map, String bh) throws Exception {
        return openFromMap(map, bh, null);
    }

    /** As the sample layer shows a sampled road: with the sample task it belongs to. */
    private RoadFormActivity openFromMap(MainMapWebMapActivity map, String bh, String sampleTaskId) throws Exception {
        // The attributes copy the stored record's bh, dlbh and status, as a feature of the road
        // layer would carry them.
        JsonObject record = road(bh);
        JsonObject attributes = new JsonObject();
        attributes.addProperty("bh", bh);
        attributes.addProperty("dlbh", Records.string(record, "dlbh"));
        attributes.addProperty("status", record.get("status").getAsInt());
        // sampletaskid is added only for a sampled road; the other tests pass null.
        if (sampleTaskId != null) {
            attributes.addProperty("sampletaskid", sampleTaskId);
        }
        JsonObject feature = new JsonObject();
        feature.addProperty("bh", bh);
        feature.addProperty("layerName", "road");
        // The attributes travel as a JSON string inside the feature, under jsonStr.
        feature.addProperty("jsonStr", attributes.toString());
        JsonArray query = new JsonArray();
        query.add(feature);
        WebView web = map.findViewById(R.id.webView);
        map.queryRoad(query.toString());
        // queryRoad's answer reaches the page as a loaded URL starting with
        // javascript:getResults(, which is the signal to go on.
        StartChain.pump(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:getResults("));
        String coor = SelectParamUtil.wktToCoor(Records.string(record, "points"));
        // The coordinate string is split on ';', so its first and last pieces are the road's start
        // and end: "113.46,23.12;113.465,23.122" gives "113.46,23.12" and "113.465,23.122".
        String[] ends = coor.split(";");
        map.jumpRoadForm(false, "", ends[0], ends[ends.length - 1], attributes.toString(), coor, 1200);
        // The form is the activity the map started; idling then lets the form finish setting up
        // its pages.
        RoadFormActivity form = StartChain.next(map, RoadFormActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return form;
    }

    private RoadFormActivity open(String bh) throws Exception {
        // The map is opened for the task that the stored record names, so the road belongs to that
        // map's task.
        return openFromMap(openMap(Records.string(road(bh), "taskId")), bh);
    }

    private static Map<String, BaseFormWidget> widgets(Fragment fragment) {
        try {
            // The form view is a private field of FormFragment, read by reflection; any reflection
            // failure becomes an AssertionError carrying the cause.
            Field field = FormFragment.class.getDeclaredField("mFormView");
            field.setAccessible(true);
            return ((IFormContract.View) field.get(fragment)).getWidgetMap();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static BaseFormWidget widget(Fragment fragment, String code) {
        // Searches the widgets by element code, not by map key, and returns the first match.
        for (BaseFormWidget w : widgets(fragment).values()) {
            if (code.equals(w.getElement().getElementCode())) {
                return w;
            }
        }
        throw new AssertionError(code + " is not on the form");
    }

    /** Photos taken with the camera: small picture files. */
    private static ArrayList<FileBean> photo(String... names) throws Exception {
        ArrayList<FileBean> list = new ArrayList<>();
        for (String name : names) {
            // Each photo is a real 8×8 PNG in the cache folder, used as both path and thumbnail; a
            // name used again overwrites the earlier file.
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            FileBean bean = new FileBean();
            bean.setPath(file.getAbsolutePath());
            bean.setThumbPath(file.getAbsolutePath());
            bean.setName(name);
            list.add(bean);
        }
        return list;
    }

    /**
     * Fills the form as the surveyor does: the values given first, then every required field
     * still shown empty (a choice gets its first option, a number 1 or a name, a year 2015, a
     * width range 20-30, a picture a photo), until none is left (a choice can show more fields).
     */
    @SuppressWarnings("unchecked")
    private static void fill(Fragment fragment, Object... given) throws Exception {
        // given holds pairs of element code and value; an odd count makes given[i + 1] throw.
        // Idling after each value lets fields that depend on it appear before the next lookup.
        for (int i = 0; i < given.length; i += 2) {
            widget(fragment, (String) given[i]).setValue(given[i + 1]);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Four passes, because a value set in one pass can show fields that only a later pass
        // sees. A copy of the widgets is iterated, since the map can change while values are set.
        for (int pass = 0; pass < 4; pass++) {
            for (BaseFormWidget w : new ArrayList<>(widgets(fragment).values())) {
                Object value = w.getValue();
                // "," counts as empty because a range widget holds "min,max", as in "20,30".
                boolean empty = value == null || "".equals(value) || ",".equals(value)
                        || (value instanceof List && ((List) value).isEmpty());
                if (!w.isVisible() || !w.isEnable() || !empty) {
                    continue;
                }
                String type = w.getElement().getWidget().getWidgetCode();
                String code = w.getElement().getElementCode();
                // Picture widgets get two photos, named after the element code, even when not
                // required, since this check comes before the required check.
                if ("imagepicker".equals(type)) {
                    w.setValue(photo(code + "1.png", code + "2.png"));
                } else if (!w.isRequired()) {
                    continue;
                } else if (w.getView() instanceof NewAGMultiCheck) {
                    List<IDictItem> options = ((NewAGMultiCheck) w.getView()).getDicData();
                    w.setValue(options.get(0).getValue());
                } else if ("YEAR_TIME_PICKER".equals(type)) {
                    w.setValue("2015");
                } else if ("HELPINFO_TEXTINTERVAL".equals(type)) {
                    w.setValue("20,30");
                } else if ("TAG_EDIT_TEXT".equals(type)) {
                    w.setValue("1");
                    if (!w.validate()) {
                        w.setValue("市政所");
                    }
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /** A button of the form's own bar (each page has buttons of its own under the same ids). */
    private static android.view.View button(RoadFormActivity form, int id) {
        // Only direct children of the form's root layout are searched, so a btn_container nested
        // inside a page is passed over.
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) form.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getId() == R.id.btn_container) {
                return root.getChildAt(i).findViewById(id);
            }
        }
        throw new AssertionError("no button bar");
    }

    /** Confirms the message boxes the form asks while saving. */
    private static void confirmAll() {
        // Confirms at most five dialogs in a row and stops as soon as the latest dialog is missing
        // or no longer showing.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog == null || !dialog.isShowing()) {
                return;
            }
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }

    /** The warnings the form lists before saving (WidgetLegitimateDialog), or null. */
    private static com.ixderio.common.common.view.WidgetLegitimateDialog warnings(RoadFormActivity form) {
        // Returns the first WidgetLegitimateDialog among the form's fragments.
        for (Fragment f : form.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.ixderio.common.common.view.WidgetLegitimateDialog) {
                return (com.ixderio.common.common.view.WidgetLegitimateDialog) f;
            }
        }
        return null;
    }

    /** Presses a button of the form's bar, confirms its message boxes and goes past the warnings. */
    private static void press(RoadFormActivity form, int id) {
        button(form, id).performClick();
        confirmAll();
        // The warnings dialog is gone through by its tv_sure view, then the looper is idled so the
        // save can go on.
        if (warnings(form) != null) {
            warnings(form).getView().findViewById(com.ixderio.common.R.id.tv_sure).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private JsonObject road(String bh) {
        // Returns null once the record is gone, which splitAndMergeRoads waits for.
        return Records.of(server.store()).get(Records.ROAD, bh);
    }

    @Test
    public void fillAndSubmitRoadWithSection() throws Exception {
        surveyor();
        RoadFormActivity form = open("210001");
        // Page 0 is the base info, page 1 the section; noFacilityOnARoadNotYetSurveyed uses page 2
        // as the facility list.
        List<Fragment> pages = form.getSupportFragmentManager().getFragments();
        Fragment base = pages.get(0);
        Fragment section = pages.get(1);
        // the road's line drawn again on the map: it now ends further west
        ((com.ixderio.common.common.view.TextFormMapView) widget(base, "dlbh").getView()).jumpToMap();
        MapWebEditActivity map = StartChain.next(form, MapWebEditActivity.class);
        // The three "x,y" points come back in the stored WKT as "x y", joined by commas, as the
        // assertion on points shows.
        map.finishRoadEdit("113.46,23.12;113.465,23.122;113.48,23.13", "113.46,23.12", "113.48,23.13", 2200, null, false);
        shadowOf(Looper.getMainLooper()).idle();
        fill(base, "dczc", "1.2");
        fill(section, "dcLength", "1.2", "dldj", "2", "minHxkd", "20,30", "photos", photo("road.png"));
        press(form, R.id.btn_submit);
        StartChain.pump(() -> road("210001").has("roadSectionList"));
        JsonObject saved = road("210001");
        // After a submit the status reads 2, whereas a save in saveExpresswayWithAuxiliaryRoad
        // leaves 1.
        assertEquals(2, saved.get("status").getAsInt());
        assertEquals("1.2", Records.string(saved, "dczc"));
        assertEquals("LINESTRING(113.46 23.12,113.465 23.122,113.48 23.13)", Records.string(saved, "points"));
        JsonArray sections = saved.getAsJsonArray("roadSectionList");
        assertEquals(1, sections.size());
        // From the width range "20,30" only the minimum, 20, is stored in minHxkd.
        assertEquals("20", Records.string(sections.get(0).getAsJsonObject(), "minHxkd"));
        assertEquals(1, sections.get(0).getAsJsonObject().getAsJsonArray("fileList").size());
        assertEquals("调查完成", ShadowToast.getTextOfLatestToast());
    }

    /** The plain form (海珠区): an expressway section has a main and an auxiliary road, saved apart. */
    @Test
    public void saveExpresswayWithAuxiliaryRoad() throws Exception {
        surveyor();
        RoadFormActivity form = open("210002");
        List<Fragment> pages = form.getSupportFragmentManager().getFragments();
        Fragment section = pages.get(1);
        // The pages are used straight from the fragment list: 0 for base info, 1 for the section.
        fill(pages.get(0), "dczc", "0.8");
        fill(section, "dcLength", "0.8", "dldj", "1", "jdcds", "6", "minHxkd", "40,50", "photos", photo("main.png"));
        // The auxiliary-road fields are looked up only after highRoadType is set and the looper
        // idled.
        fill(section, "highRoadType", "2", "jdcds_unmainroad", "2", "minHxkd_unmainroad", "12,15",
                "photos_unmainroad", photo("side.png"));
        press(form, R.id.btn_save);
        StartChain.pump(() -> road("210002").has("roadSectionList"));
        JsonObject saved = road("210002");
        assertEquals(1, saved.get("status").getAsInt());
        JsonArray sections = saved.getAsJsonArray("roadSectionList");
        assertEquals(2, sections.size());
        JsonObject main = sections.get(0).getAsJsonObject();
        JsonObject side = sections.get(1).getAsJsonObject();
        // The main road is section 0 with isMain "1" and the auxiliary road section 1 with isMain
        // "2"; each keeps its own lane count and the minimum of its own range.
        assertEquals("1", Records.string(main, "isMain"));
        assertEquals("6", Records.string(main, "jdcds"));
        assertEquals("40", Records.string(main, "minHxkd"));
        assertEquals("2", Records.string(side, "isMain"));
        assertEquals("2", Records.string(side, "jdcds"));
        assertEquals("12", Records.string(side, "minHxkd"));
        // The side photo's stored file name ends in the "side.png" it was taken as.
        assertEquals("photofile2side.png", Records.string(side.getAsJsonArray("fileList").get(0).getAsJsonObject(), "fileName"));
    }

    /** The plain form opened again shows the auxiliary road's red-line width as saved, decimals kept. */
    @Test
    public void auxiliaryRoadRedLineWidthWithDecimalsIsShownAgain() throws Exception {
        // Signs in as "hzsurvey", so home stays unset in this test.
        StartChain.loginToHome("hzsurvey", StartChain.PASSWORD);
        RoadFormActivity form = open("210002");
        List<Fragment> pages = form.getSupportFragmentManager().getFragments();
        fill(pages.get(0), "dczc", "0.8");
        fill(pages.get(1), "dcLength", "0.8", "dldj", "1", "jdcds", "6", "minHxkd", "40,50", "photos", photo("main.png"));
        fill(pages.get(1), "highRoadType", "2", "jdcds_unmainroad", "2", "minHxkd_unmainroad", "12.5,15",
                "photos_unmainroad", photo("side.png"));
        press(form, R.id.btn_save);
        StartChain.pump(() -> road("210002").has("roadSectionList"));

        // open builds a fresh map and form, so the value shown is read back from the saved record.
        Fragment section = open("210002").getSupportFragmentManager().getFragments().get(1);
        assertEquals("12.5,15", widget(section, "minHxkd_unmainroad").getValue());
    }

    /** The QG_ form opened again shows the expressway's auxiliary road red-line width as saved: decimals, no maximum. */
    @Test
    public void qgAuxiliaryRoadRedLineWidthIsShownAgain() throws Exception {
        surveyor();
        RoadFormActivity form = open("210001");
        List<Fragment> pages = form.getSupportFragmentManager().getFragments();
        fill(pages.get(0), "dczc", "1.2");
        fill(pages.get(1), "dcLength", "1.2", "dldj", "1", "bhfzdlbs", "1", "jdcds", "6", "minHxkd", "40,50", "photos", photo("main.png"));
        // "12.5," is a range with a decimal minimum and an empty maximum; it must come back
        // exactly so.
        fill(pages.get(1), "highRoadType", "2", "jdcds_unmainroad", "2", "minHxkd_unmainroad", "12.5,",
                "photos_unmainroad", photo("side.png"));
        press(form, R.id.btn_save);
        StartChain.pump(() -> road("210001").has("roadSectionList"));

        Fragment section = open("210001").getSupportFragmentManager().getFragments().get(1);
        assertEquals("12.5,", widget(section, "minHxkd_unmainroad").getValue());
    }

    /** A red-line width whose minimum exceeds its maximum stops the submit, named in a message. */
    @Test
    public void wrongRedLineWidthStopsSubmit() throws Exception {
        surveyor();
        RoadFormActivity form = open("210001");
        List<Fragment> pages = form.getSupportFragmentManager().getFragments();
        fill(pages.get(0), "dczc", "1.2");
        // "30,20" puts the minimum above the maximum.
        fill(pages.get(1), "dcLength", "1.2", "dldj", "2", "minHxkd", "30,20", "photos", photo("road.png"));
        press(form, R.id.btn_submit);
        assertEquals("最小值不可大于最大值", ShadowToast.getTextOfLatestToast());
        // The failed submit leaves the stored status at 0.
        assertEquals(0, road("210001").get("status").getAsInt());
    }

    /** A road nobody has surveyed yet takes no facility: the list's add button only says so. */
    @Test
    public void noFacilityOnARoadNotYetSurveyed() throws Exception {
        surveyor();
        RoadFormActivity form = open("210001");
        Fragment list = form.getSupportFragmentManager().getFragments().get(2);
        list.getView().findViewById(R.id.btn_add_floating).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("仅可对调查中或已完成的道路添加附属设施，请先填写道路基本信息并保存后再添加附属设施信息",
                ShadowToast.getTextOfLatestToast());
        // The button only shows a toast; no activity is started.
        assertEquals(null, shadowOf(form).getNextStartedActivity());
    }

    /** A button of a screen's own bar (btn_container2) on the facility and section screens. */
    private static android.view.View barButton(android.app.Activity screen, int id) {
        // Scoped to btn_container2, so a button with the same id elsewhere on the screen is not
        // found.
        return screen.findViewById(R.id.btn_container2).findViewById(id);
    }

    /**
     * A facility added from the road's facility list, placed on the map (a point), submitted; then
     * opened from the list, made a line and saved again.
     */
    @Test
    public void addAndEditRoadFacility() throws Exception {
        surveyor();
        RoadFormActivity form = open("200001");
        Fragment list = form.getSupportFragmentManager().getFragments().get(2);
        list.getView().findViewById(R.id.btn_add_floating).performClick();
        AddNewRoadFacilitlyInfoActivity add = StartChain.next(form, AddNewRoadFacilitlyInfoActivity.class);
        Fragment facility = add.getSupportFragmentManager().getFragments().get(0);
        // The facility's type fields are set before the map button is pressed.
        fill(facility, "sslx", "0", "zycztlb", "16");
        widget(facility, "map_btn").getButton().performClick();
        MapWebEditActivity map = StartChain.next(add, MapWebEditActivity.class);
        // A single point, so the facility is stored as a POINT.
        map.finishAddFacilityEdit("113.43,23.11", "113.43,23.11", null, "", null, 0);
        shadowOf(Looper.getMainLooper()).idle();
        fill(facility, "fac_photos", photo("front.png", "side.png"));
        barButton(add, R.id.btn_save).performClick();
        confirmAll();
        StartChain.pump(() -> road("200001").has("roadFacilityList"));
        // The first facility the server holds for road 200001.
        JsonObject saved = road("200001").getAsJsonArray("roadFacilityList").get(0).getAsJsonObject();
        assertEquals("16", Records.string(saved, "zycztlb"));
        assertEquals("POINT(113.43 23.11)", Records.string(saved, "points"));
        assertEquals(2, saved.getAsJsonArray("fileList").size());

        // the road's form lists it again; a tap on the row opens it for editing
        StartChain.pump(() -> RoadFacilityManager.getInstance().getRoadFacilitlyBeans().size() == 1);
        ((RoadFacilitlyListFragment) list).onItemClick(null, 0, RoadFacilityManager.getInstance().getRoadFacilitlyBeans().get(0));
        AddNewRoadFacilitlyInfoActivity edit = StartChain.next(form, AddNewRoadFacilitlyInfoActivity.class);
        facility = edit.getSupportFragmentManager().getFragments().get(0);
        fill(facility, "zycztlb", "12");
        widget(facility, "map_btn").getButton().performClick();
        map = StartChain.next(edit, MapWebEditActivity.class);
        // Two points with a length of 150, so the facility becomes a LINESTRING.
        map.finishAddFacilityEdit("113.43,23.11;113.431,23.111", "113.43,23.11", null, "113.431,23.111", null, 150);
        shadowOf(Looper.getMainLooper()).idle();
        // No values given: only pictures and required fields still empty get filled.
        fill(facility);
        barButton(edit, R.id.btn_save).performClick();
        confirmAll();
        StartChain.pump(() -> "12".equals(Records.string(road("200001").getAsJsonArray("roadFacilityList").get(0).getAsJsonObject(), "zycztlb")));
        JsonArray facilities = road("200001").getAsJsonArray("roadFacilityList");
        assertEquals(1, facilities.size());
        // The id matches the first save, so the edit replaced the facility instead of adding one.
        assertEquals(Records.string(saved, "id"), Records.string(facilities.get(0).getAsJsonObject(), "id"));
        assertEquals("LINESTRING(113.43 23.11,113.431 23.111)", Records.string(facilities.get(0).getAsJsonObject(), "points"));
    }

    /**
     * The road cut into two sections on the map; the second section opened from its row, edited
     * and returned to the road form, which saves both.
     */
    @Test
    public void editOneSection() throws Exception {
        surveyor();
        RoadFormActivity form = open("210001");
        List<Fragment> pages = form.getSupportFragmentManager().getFragments();
        Fragment section = pages.get(1);
        fill(pages.get(0), "dczc", "1.2");
        fill(section, "dcLength", "1.2", "dldj", "2", "jdcds", "4", "photos", photo("road.png"));
        // The section list button opens the map editor, where the road is cut.
        widget(section, "checkRoadSectionListBtn").getButton().performClick();
        MapWebEditActivity map = StartChain.next(form, MapWebEditActivity.class);
        // Two sections of 600 each; the second starts at 113.465,23.122, where the first ends.
        map.finishSectionEdit("[{\"path\":\"113.46,23.12;113.465,23.122\",\"length\":600,"
                + "\"start_point\":{\"lnglat\":\"113.46,23.12\",\"address\":\"中山大道东段\"},"
                + "\"end_point\":{\"lnglat\":\"113.465,23.122\",\"address\":\"岗顶\"}},"
                + "{\"path\":\"113.465,23.122;113.47,23.125\",\"length\":600,"
                + "\"start_point\":{\"lnglat\":\"113.465,23.122\",\"address\":\"岗顶\"},"
                + "\"end_point\":{\"lnglat\":\"113.47,23.125\",\"address\":\"中山大道西段\"}}]");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, RoadFacilityManager.getInstance().getRoadSectionInfoBeanList().size());

        // The view with id 2 on the section page starts RoadBaseInfoSectionActivity for a result,
        // as the next assertion checks.
        section.getView().findViewById(2).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult opened = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(RoadBaseInfoSectionActivity.class.getName(), opened.intent.getComponent().getClassName());
        // Robolectric does not start activities by itself, so the section screen is built from the
        // captured intent.
        RoadBaseInfoSectionActivity one = Robolectric.buildActivity(RoadBaseInfoSectionActivity.class, opened.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sectionForm = one.getSupportFragmentManager().getFragments().get(0);
        fill(sectionForm, "dcLength", "0.6", "jdcds", "6");
        barButton(one, R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Gets past the warnings dialog if the submit raised one.
        for (Fragment f : one.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.ixderio.common.common.view.WidgetLegitimateDialog) {
                f.getView().findViewById(com.ixderio.common.R.id.tv_sure).performClick();
            }
        }
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(one).getResultCode());
        // The section screen's result is handed back to the form as if it had returned.
        shadowOf(form).receiveResult(opened.intent, shadowOf(one).getResultCode(), shadowOf(one).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        press(form, R.id.btn_save);
        StartChain.pump(() -> road("210001").has("roadSectionList"));
        JsonArray sections = road("210001").getAsJsonArray("roadSectionList");
        assertEquals(2, sections.size());
        // Section 0 keeps the 4 lanes filled on the road form; only section 1 got 6 on its own
        // screen.
        assertEquals("4", Records.string(sections.get(0).getAsJsonObject(), "jdcds"));
        assertEquals("6", Records.string(sections.get(1).getAsJsonObject(), "jdcds"));
        // qdzb holds the second section's start point, the end of the first.
        assertEquals("113.465,23.122", Records.string(sections.get(1).getAsJsonObject(), "qdzb"));
    }

    /** Deleted from its form (a reason picked), then restored from the map. */
    @Test
    public void deleteAndRestoreRoad() throws Exception {
        surveyor();
        // An empty task id opens the map for an area outside any task.
        MainMapWebMapActivity map = openMap("");
        RoadFormActivity form = openFromMap(map, "210002");
        button(form, R.id.btn_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v7.app.AlertDialog reasons = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.support.v7.widget.RecyclerView list = reasons.findViewById(R.id.rv_content);
        // The reasons list is measured and laid out so its rows exist as children to click.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(2000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        // The second row picks the reason that is stored as "2".
        list.getChildAt(1).performClick();
        reasons.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion shows as usfl 0 on the server record.
        StartChain.pump(() -> road("210002").get("usfl").getAsInt() == 0);
        assertEquals("2", Records.string(road("210002"), "dlscyy"));

        // Restored from the map with the road's bh; usfl goes back to 1.
        map.resumeDelete("210002", 2);
        StartChain.pump(() -> road("210002").get("usfl").getAsInt() == 1);
    }

    /** On the QG_ form's map a road is deleted on a confirmation, without a reason (road/deleteRoadQg). */
    @Test
    public void qgRoadIsDeletedOnTheMapOnAConfirmation() throws Exception {
        surveyor();
        // This test needs the country (QG_) form switched on in HouseUrlManager.
        assertTrue(HouseUrlManager.IS_COUNTRY_FORM);
        MainMapWebMapActivity map = openMap("task-road-1");
        map.roadDelete("", "{\"bh\":\"210001\",\"status\":0}");
        shadowOf(Looper.getMainLooper()).idle();
        // The single confirmation box is accepted; no reason is asked for.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartChain.pump(() -> road("210001").get("usfl").getAsInt() == 0);
    }

    /** The page splits a road in two, then merges the two halves back into one. */
    @Test
    public void splitAndMergeRoads() throws Exception {
        surveyor();
        MainMapWebMapActivity map = openMap("task-road-1");
        // The road count before the split, for checking that the merge brings it back.
        int before = Records.of(server.store()).list(Records.ROAD).size();
        // The split gives two coordinate lists, whose lengths 0.6 + 0.6 add up to the road's 1.2.
        map.jumpRoadSplit("{\"bh\":\"210001\",\"status\":0,\"length\":1.2,"
                + "\"coorStr\":\"113.46,23.12;113.465,23.122;113.47,23.125\","
                + "\"coorList\":[\"113.46,23.12;113.465,23.122\",\"113.465,23.122;113.47,23.125\"],"
                + "\"lengthList\":[0.6,0.6]}");
        StartChain.pump(() -> Records.of(server.store()).list(Records.ROAD).size() == before + 1);
        // The original bh keeps the first half.
        assertEquals("LINESTRING(113.46 23.12,113.465 23.122)", Records.string(road("210001"), "points"));
        String second = null;
        // The new road's bh is found by the WKT of the second half.
        for (JsonObject r : Records.of(server.store()).list(Records.ROAD)) {
            if ("LINESTRING(113.465 23.122,113.47 23.125)".equals(Records.string(r, "points"))) {
                second = Records.string(r, "bh");
            }
        }
        assertNotNull(second);
        // The new road belongs to the same task as the one it was split from.
        assertEquals("task-road-1", Records.string(road(second), "taskId"));

        map.jumpRoadMerge("{\"bh\":\"210001\",\"status\":1,\"length\":1.2,"
                + "\"coorStr\":\"113.46,23.12;113.465,23.122;113.47,23.125\","
                + "\"deleteList\":[{\"bh\":\"" + second + "\",\"dcr_id\":\"u-survey\"}]}");
        // second is assigned inside the loop, so a final copy is needed for the lambda.
        String merged = second;
        StartChain.pump(() -> road(merged) == null);
        assertEquals("LINESTRING(113.46 23.12,113.465 23.122,113.47 23.125)", Records.string(road("210001"), "points"));
        assertEquals(before, Records.of(server.store()).list(Records.ROAD).size());
    }

    private static <T extends android.app.Activity> T screen(android.app.Activity from, Class<T> type, Intent intent) {
        // The given intent is pointed at the screen class before the activity is built.
        intent.setClass(from, type);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        StartChain.pump(() -> true);
        return activity;
    }

    /** The row's view of the given id in a list screen's rows, once laid out. */
    private static android.view.View rowView(Fragment fragment, int position, int id) {
        android.support.v7.widget.RecyclerView rv = fragment.getView().findViewById(R.id.rv_datas);
        // Laid out at 1080×4000 so the rows have view holders; a row that is not laid out gives a
        // null holder here.
        rv.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    private static List<Object> rows(Fragment fragment) {
        android.support.v7.widget.RecyclerView rv = fragment.getView().findViewById(R.id.rv_datas);
        // Unchecked cast: every list screen used here is assumed to hold a BaseViewListAdapter.
        return ((com.ixderio.common.common.viewlist.BaseViewListAdapter<Object>) rv.getAdapter()).getDatas();
    }

    /**
     * The road task's package imported as the task list does; offline, the road surveyed on the
     * offline map is kept on the device (its record and its feature in 调查道路), not on the server;
     * back online, the task's list of what is not sent yet sends it.
     */
    @Test
    public void saveRoadOffline() throws Exception {
        surveyor();
        com.ixderio.agmobile.house.task.view.MyTaskListActivity tasks = screen(home,
                com.ixderio.agmobile.house.task.view.MyTaskListActivity.class,
                new Intent().putExtra("EXTRA_TYPE", 2).putExtra("EXTRA_TITLE", "市政道路"));
        Fragment list = null;
        // The last MyTaskListFragment among the fragments is used.
        for (Fragment f : tasks.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.ixderio.agmobile.house.task.view.MyTaskListFragment) {
                list = f;
            }
        }
        // Final copy of list for the lambdas below.
        Fragment taskList = list;
        StartChain.pump(() -> !rows(taskList).isEmpty());
        rowView(taskList, 0, R.id.btn_generate_package).performClick();
        // The package is ready once the first task bean has an offline file path; only then is the
        // download pressed.
        StartChain.pump(() -> ((com.ixderio.agmobile.house.task.model.MyTaskBean) rows(taskList).get(0)).getOfflineFilePath() != null);
        rowView(taskList, 0, R.id.iv_download).performClick();
        Map<String, String> key = new java.util.HashMap<>();
        key.put("userId", "u-survey");
        key.put("taskId", "task-road-1");
        // The import is done when the device's record for this user and task reports success "1".
        StartChain.pump(() -> {
            com.ixderio.common.offline.model.TaskLocalBean local = new com.ixderio.agmobile.house.task.source.TaskLocalDataSource().getTaskBeanById(key);
            return local != null && "1".equals(local.getSuccess());
        });

        // offline: the task picked from the device's tasks, its detail read from the device (as the
        // local task list does before it opens the map)
        com.ixderio.common.common.manager.HouseUrlManager.OFFLINE = true;
        List<ApiResult<com.ixderio.agmobile.house.task.model.TaskDetail>> detail = new ArrayList<>();
        // The task detail comes from the device through the offline repository and is handed to
        // MyTaskManager before the map opens.
        new com.ixderio.agmobile.house.task.source.MyOfflineTaskRepository().getTaskDitale("task-road-1").subscribe(detail::add);
        StartChain.pump(() -> !detail.isEmpty());
        MyTaskManager.getInstance().setTaskDetail(detail.get(0).getData());
        MyTaskManager.getInstance().setMyTaskType(2);
        MainMapWebMapActivity map = openMap("task-road-1");
        RoadFormActivity form = openFromMap(map, "200001");
        List<Fragment> pages = form.getSupportFragmentManager().getFragments();
        // No photos are given, so fill still adds two to each empty picture widget.
        fill(pages.get(0), "dczc", "0.04");
        fill(pages.get(1), "dcLength", "0.04", "dldj", "2", "jdcds", "4");
        press(form, R.id.btn_save);
        Map<String, String> bh = new java.util.HashMap<>();
        bh.put("bh", "200001");
        StartChain.pump(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // The saved road is looked up on the device by bh; its status there is 1.
        com.ixderio.common.offline.model.SubmitBean kept = new com.ixderio.agmobile.house.uploadfacility.source.local.AttributesLocalDataSource().getDataBeanByBh(bh);
        assertEquals("1", kept.getStatus());
        JsonObject keptRoad = com.google.gson.JsonParser.parseString(kept.getJson()).getAsJsonObject();
        // roadSection is itself a JSON string inside the kept JSON, so it is parsed a second time.
        JsonArray keptSections = com.google.gson.JsonParser.parseString(keptRoad.get("roadSection").getAsString()).getAsJsonArray();
        assertEquals("4", Records.string(keptSections.get(0).getAsJsonObject(), "jdcds"));
        // The spatialite store is opened before the feature of 调查道路 is read by bh.
        com.ixderio.agmobile.house.offline.spatialite.SpatialiteDatabaseManager.get().openDatabase();
        assertEquals("1", com.ixderio.agmobile.house.offline.spatialite.SpatialiteDatabaseManager.get()
                .queryShapeFileById("调查道路", "200001").getFileds().get("status"));
        // The server's record still reads status 2, not the device's 1.
        assertEquals(2, road("200001").get("status").getAsInt());

        // back online, the task's 待提交 list sends what the device kept
        com.ixderio.common.common.manager.HouseUrlManager.OFFLINE = false;
        com.ixderio.agmobile.house.task.view.MyTaskCompleteStatusListActivity objects = screen(home,
                com.ixderio.agmobile.house.task.view.MyTaskCompleteStatusListActivity.class,
                new Intent().putExtra("EXTRA_TYPE", 2).putExtra("EXTRA_ISLEADER", true));
        com.ixderio.agmobile.house.task.view.MyTaskCompleteStatusListArrayFragment unsent = null;
        for (Fragment f : objects.getSupportFragmentManager().getFragments()) {
            // Of the fragments, the one whose arguments carry examineStatus 3 is taken as the 待提交
            // list.
            if (f instanceof com.ixderio.agmobile.house.task.view.MyTaskCompleteStatusListArrayFragment
                    && f.getArguments() != null && f.getArguments().getInt("examineStatus", -1) == 3) {
                unsent = (com.ixderio.agmobile.house.task.view.MyTaskCompleteStatusListArrayFragment) f;
            }
        }
        assertNotNull(unsent);
        // Final copy of unsent for the lambda.
        com.ixderio.agmobile.house.task.view.MyTaskCompleteStatusListArrayFragment toSend = unsent;
        StartChain.pump(() -> toSend.getView() != null && !rows(toSend).isEmpty());
        // The first row is long-pressed before the fragment's submit button is pressed.
        toSend.onItemLongClick(null, 0, (com.ixderio.common.common.model.ListShowBean) rows(toSend).get(0));
        toSend.getView().findViewById(R.id.btn_submit).performClick();
        // The send is done once the server's dczc reads the 0.04 filled offline.
        StartChain.pump(() -> Records.string(road("200001"), "dczc").equals("0.04"));
        JsonArray sent = road("200001").getAsJsonArray("roadSectionList");
        assertEquals("4", Records.string(sent.get(0).getAsJsonObject(), "jdcds"));
    }

    /** The checker, from the road sample task's map, records the verdict on the sampled road's form. */
    @Test
    public void checkerRecordsTheSampleCheckResult() throws Exception {
        // Signs in as "check"; home stays unset.
        StartChain.loginToHome("check", StartChain.PASSWORD);
        com.ixderio.agmobile.house.sample.view.SampleTaskListActivity tasks = Robolectric.buildActivity(
                com.ixderio.agmobile.house.sample.view.SampleTaskListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.ixderio.agmobile.house.sample.view.SampleTaskListActivity.class)).setup().get();
        // The visible rv_datas is searched for, since the screen also holds hidden views with that
        // id.
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) shown(tasks.getWindow().getDecorView(), R.id.rv_datas);
        StartChain.pump(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // Every laid-out row whose left title matches is clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            if ("天河区道路抽样核查".equals(((android.widget.TextView) row.findViewById(R.id.tv_line1_left)).getText().toString())) {
                row.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        MainMapWebMapActivity map = StartChain.next(tasks, MainMapWebMapActivity.class);
        // Opened with the sample task id, which openFromMap puts into the feature's attributes.
        RoadFormActivity form = openFromMap(map, "200001", "samp-road-1");

        shown(form.getWindow().getDecorView(), R.id.btn_sample).performClick();
        android.view.View dialog = SurveyScreens.shown(form, com.ixderio.agmobile.house.sample.view.QG_SampleResultDialog.class);
        ((com.ixderio.common.common.view.SampleYesOrNoCheckBox) dialog.findViewById(R.id.sc_result)).checkNo();
        ((android.widget.CheckBox) dialog.findViewById(R.id.cb_error_attribute)).setChecked(true);
        ((android.widget.EditText) dialog.findViewById(R.id.af_suggest).findViewById(R.id.et_content)).setText("车道数与现场不符");
        ((com.ixderio.common.common.view.NewAGImagePicker) dialog.findViewById(R.id.ip_check_photo)).addImages(photo("check.png"));
        dialog.findViewById(R.id.tv_sure).performClick();
        // Waits until the form is finishing after the verdict is sent.
        StartChain.pump(form::isFinishing);

        assertTrue(ShadowToast.showedToast("提交核查结论成功"));
        List<ApiResult<com.ixderio.agmobile.house.sample.model.SampleTaskObjectBean>> got = new ArrayList<>();
        // Reads the stored verdict back for road 200001 in sample task samp-road-1.
        new com.ixderio.agmobile.house.sample.source.SampleTaskRepository().getSampleObjectResult("200001", "samp-road-1", "440106").subscribe(got::add);
        StartChain.pump(() -> !got.isEmpty());
        assertEquals("3", got.get(0).getData().getpPass());
        assertEquals("车道数与现场不符", got.get(0).getData().getpOpinion());
    }

    /** The view of that id the screen shows (its pages hold hidden views with the same ids). */
    private static android.view.View shown(android.view.View view, int id) {
        // Depth-first: a match counts only if isShown is true, which needs the view and all its
        // ancestors visible; the first match found is returned.
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = shown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        // null when no shown view has that id.
        return null;
    }
}
