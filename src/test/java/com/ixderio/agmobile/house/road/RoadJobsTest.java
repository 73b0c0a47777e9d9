package com.ixderio.agmobile.house.road;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
@Config(instrumentedPackages = {"com.ixderio.agmobile.house.offline.utils", "com.ixderio.common.offline.model"})
public class RoadJobsTest {

    private StubServer server;
    private HouseMainActivity home;

    @Before
    public void setUp() throws Exception {
        server = StartChain.start();
        home = StartChain.loginToHome("survey", StartChain.PASSWORD);
    }

    @After
    public void tearDown() {
        StartChain.stop(server);
    }

    /** The survey map of the road task (or of an area outside any task), as the lists open it. */
    private MainMapWebMapActivity openMap(String taskId) {
        MyTaskManager.getInstance().setMyTaskId(taskId);
        MyTaskManager.getInstance().setStatus(1);
        IntentLike extras = IntentLike.getClearIntentLike();
        extras.putExtra("EXTRA_ADDTYPES", new ArrayList<>(Arrays.asList(2)));
        extras.putExtra("EXTRA_TASKTYPE", "2");
        extras.putExtra("EXTRA_TASKID", taskId);
        extras.putExtra("EXTRA_TASK_STATUS", 1);
        extras.putExtra("EXTRA_TASKLEADERID", "u-survey");
        MainMapWebMapActivity map = Robolectric.buildActivity(MainMapWebMapActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainMapWebMapActivity.class)).setup().get();
        WebView web = map.findViewById(R.id.webView);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        StartChain.pump(() -> shadowOf(web).getLastEvaluatedJavascript() != null);
        return map;
    }

    /** The page: the road tapped (queryRoad), then its form asked for (jumpRoadForm). */
    private RoadFormActivity openFromMap(MainMapWebMapActivity map, String bh) throws Exception {
        JsonObject record = road(bh);
        JsonObject attributes = new JsonObject();
        attributes.addProperty("bh", bh);
        attributes.addProperty("dlbh", Records.string(record, "dlbh"));
        attributes.addProperty("status", record.get("status").getAsInt());
        JsonObject feature = new JsonObject();
        feature.addProperty("bh", bh);
        feature.addProperty("layerName", "road");
        feature.addProperty("jsonStr", attributes.toString());
        JsonArray query = new JsonArray();
        query.add(feature);
        WebView web = map.findViewById(R.id.webView);
        map.queryRoad(query.toString());
        StartChain.pump(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:getResults("));
        String coor = SelectParamUtil.wktToCoor(Records.string(record, "points"));
        String[] ends = coor.split(";");
        map.jumpRoadForm(false, "", ends[0], ends[ends.length - 1], attributes.toString(), coor, 1200);
        RoadFormActivity form = StartChain.next(map, RoadFormActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return form;
    }

    private RoadFormActivity open(String bh) throws Exception {
        return openFromMap(openMap(Records.string(road(bh), "taskId")), bh);
    }

    private static Map<String, BaseFormWidget> widgets(Fragment fragment) {
        try {
            Field field = FormFragment.class.getDeclaredField("mFormView");
            field.setAccessible(true);
            return ((IFormContract.View) field.get(fragment)).getWidgetMap();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static BaseFormWidget widget(Fragment fragment, String code) {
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
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            FileBean bean = new FileBean();
            bean.setPath(file.getAbsolutePath());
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
        for (int i = 0; i < given.length; i += 2) {
            widget(fragment, (String) given[i]).setValue(given[i + 1]);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int pass = 0; pass < 4; pass++) {
            for (BaseFormWidget w : new ArrayList<>(widgets(fragment).values())) {
                Object value = w.getValue();
                boolean empty = value == null || "".equals(value) || ",".equals(value)
                        || (value instanceof List && ((List) value).isEmpty());
                if (!w.isVisible() || !w.isEnable() || !empty) {
                    continue;
                }
                String type = w.getElement().getWidget().getWidgetCode();
                String code = w.getElement().getElementCode();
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
        if (warnings(form) != null) {
            warnings(form).getView().findViewById(com.ixderio.common.R.id.tv_sure).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private JsonObject road(String bh) {
        return Records.of(server.store()).get(Records.ROAD, bh);
    }

    @Test
    public void fillAndSubmitRoadWithSection() throws Exception {
        RoadFormActivity form = open("210001");
        List<Fragment> pages = form.getSupportFragmentManager().getFragments();
        Fragment base = pages.get(0);
        Fragment section = pages.get(1);
        fill(base, "dczc", "1.2");
        fill(section, "dcLength", "1.2", "dldj", "2", "minHxkd", "20,30", "photos", photo("road.png"));
        press(form, R.id.btn_submit);
        StartChain.pump(() -> road("210001").has("roadSectionList"));
        JsonObject saved = road("210001");
        assertEquals(2, saved.get("status").getAsInt());
        assertEquals("1.2", Records.string(saved, "dczc"));
        JsonArray sections = saved.getAsJsonArray("roadSectionList");
        assertEquals(1, sections.size());
        assertEquals("20", Records.string(sections.get(0).getAsJsonObject(), "minHxkd"));
        assertEquals(1, sections.get(0).getAsJsonObject().getAsJsonArray("fileList").size());
        assertEquals("调查完成", ShadowToast.getTextOfLatestToast());
    }

    /** The plain form (海珠区): an expressway section has a main and an auxiliary road, saved apart. */
    @Test
    public void saveExpresswayWithAuxiliaryRoad() throws Exception {
        RoadFormActivity form = open("210002");
        List<Fragment> pages = form.getSupportFragmentManager().getFragments();
        Fragment section = pages.get(1);
        fill(pages.get(0), "dczc", "0.8");
        fill(section, "dcLength", "0.8", "dldj", "1", "jdcds", "6", "minHxkd", "40,50", "photos", photo("main.png"));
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
        assertEquals("1", Records.string(main, "isMain"));
        assertEquals("6", Records.string(main, "jdcds"));
        assertEquals("40", Records.string(main, "minHxkd"));
        assertEquals("2", Records.string(side, "isMain"));
        assertEquals("2", Records.string(side, "jdcds"));
        assertEquals("12", Records.string(side, "minHxkd"));
        assertEquals("photofile2side.png", Records.string(side.getAsJsonArray("fileList").get(0).getAsJsonObject(), "fileName"));
    }

    /** A red-line width whose minimum exceeds its maximum stops the submit, named in a message. */
    @Test
    public void wrongRedLineWidthStopsSubmit() throws Exception {
        RoadFormActivity form = open("210001");
        List<Fragment> pages = form.getSupportFragmentManager().getFragments();
        fill(pages.get(0), "dczc", "1.2");
        fill(pages.get(1), "dcLength", "1.2", "dldj", "2", "minHxkd", "30,20", "photos", photo("road.png"));
        press(form, R.id.btn_submit);
        assertEquals("最小值不可大于最大值", ShadowToast.getTextOfLatestToast());
        assertEquals(0, road("210001").get("status").getAsInt());
    }

    /** A button of a screen's own bar (btn_container2) on the facility and section screens. */
    private static android.view.View barButton(android.app.Activity screen, int id) {
        return screen.findViewById(R.id.btn_container2).findViewById(id);
    }

    /**
     * A facility added from the road's facility list, placed on the map (a point), submitted; then
     * opened from the list, made a line and saved again.
     */
    @Test
    public void addAndEditRoadFacility() throws Exception {
        RoadFormActivity form = open("200001");
        Fragment list = form.getSupportFragmentManager().getFragments().get(2);
        list.getView().findViewById(R.id.btn_add_floating).performClick();
        AddNewRoadFacilitlyInfoActivity add = StartChain.next(form, AddNewRoadFacilitlyInfoActivity.class);
        Fragment facility = add.getSupportFragmentManager().getFragments().get(0);
        fill(facility, "sslx", "0", "zycztlb", "16");
        widget(facility, "map_btn").getButton().performClick();
        MapWebEditActivity map = StartChain.next(add, MapWebEditActivity.class);
        map.finishAddFacilityEdit("113.43,23.11", "113.43,23.11", null, "", null, 0);
        shadowOf(Looper.getMainLooper()).idle();
        fill(facility, "fac_photos", photo("front.png", "side.png"));
        barButton(add, R.id.btn_save).performClick();
        confirmAll();
        StartChain.pump(() -> road("200001").has("roadFacilityList"));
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
        map.finishAddFacilityEdit("113.43,23.11;113.431,23.111", "113.43,23.11", null, "113.431,23.111", null, 150);
        shadowOf(Looper.getMainLooper()).idle();
        fill(facility);
        barButton(edit, R.id.btn_save).performClick();
        confirmAll();
        StartChain.pump(() -> "12".equals(Records.string(road("200001").getAsJsonArray("roadFacilityList").get(0).getAsJsonObject(), "zycztlb")));
        JsonArray facilities = road("200001").getAsJsonArray("roadFacilityList");
        assertEquals(1, facilities.size());
        assertEquals(Records.string(saved, "id"), Records.string(facilities.get(0).getAsJsonObject(), "id"));
        assertEquals("LINESTRING(113.43 23.11,113.431 23.111)", Records.string(facilities.get(0).getAsJsonObject(), "points"));
    }

    /**
     * The road cut into two sections on the map; the second section opened from its row, edited
     * and returned to the road form, which saves both.
     */
    @Test
    public void editOneSection() throws Exception {
        RoadFormActivity form = open("210001");
        List<Fragment> pages = form.getSupportFragmentManager().getFragments();
        Fragment section = pages.get(1);
        fill(pages.get(0), "dczc", "1.2");
        fill(section, "dcLength", "1.2", "dldj", "2", "jdcds", "4", "photos", photo("road.png"));
        widget(section, "checkRoadSectionListBtn").getButton().performClick();
        MapWebEditActivity map = StartChain.next(form, MapWebEditActivity.class);
        map.finishSectionEdit("[{\"path\":\"113.46,23.12;113.465,23.122\",\"length\":600,"
                + "\"start_point\":{\"lnglat\":\"113.46,23.12\",\"address\":\"中山大道东段\"},"
                + "\"end_point\":{\"lnglat\":\"113.465,23.122\",\"address\":\"岗顶\"}},"
                + "{\"path\":\"113.465,23.122;113.47,23.125\",\"length\":600,"
                + "\"start_point\":{\"lnglat\":\"113.465,23.122\",\"address\":\"岗顶\"},"
                + "\"end_point\":{\"lnglat\":\"113.47,23.125\",\"address\":\"中山大道西段\"}}]");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, RoadFacilityManager.getInstance().getRoadSectionInfoBeanList().size());

        section.getView().findViewById(2).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult opened = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(RoadBaseInfoSectionActivity.class.getName(), opened.intent.getComponent().getClassName());
        RoadBaseInfoSectionActivity one = Robolectric.buildActivity(RoadBaseInfoSectionActivity.class, opened.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sectionForm = one.getSupportFragmentManager().getFragments().get(0);
        fill(sectionForm, "dcLength", "0.6", "jdcds", "6");
        barButton(one, R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : one.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.ixderio.common.common.view.WidgetLegitimateDialog) {
                f.getView().findViewById(com.ixderio.common.R.id.tv_sure).performClick();
            }
        }
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(one).getResultCode());
        shadowOf(form).receiveResult(opened.intent, shadowOf(one).getResultCode(), shadowOf(one).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        press(form, R.id.btn_save);
        StartChain.pump(() -> road("210001").has("roadSectionList"));
        JsonArray sections = road("210001").getAsJsonArray("roadSectionList");
        assertEquals(2, sections.size());
        assertEquals("4", Records.string(sections.get(0).getAsJsonObject(), "jdcds"));
        assertEquals("6", Records.string(sections.get(1).getAsJsonObject(), "jdcds"));
        assertEquals("113.465,23.122", Records.string(sections.get(1).getAsJsonObject(), "qdzb"));
    }
}
