/*
 * Robolectric tests that drive the house survey screens end to end against a stub server started
 * fresh for each test. Each test logs in, opens a house task from the task list, and plays the web
 * map's side by hand: it calls the map's query and form-jump methods with JSON built from the
 * server's record. It then fills the form's widgets by field code and taps save, submit, delete or
 * the other buttons. Finally it checks the toasts and the records left in the server's store or in
 * the device's SQLite store. The helpers at the bottom find the form's pages and reach their
 * widgets through the FormFragment presenter, read by reflection. Every screen built is kept in
 * the static opened list, so that tearDown can take it down, reset the static HouseUrlManager
 * flags and stop the server.
 */
package com.ixderio.agmobile.house.uploadfacility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.house.HouseMainActivity;
import com.ixderio.agmobile.house.JSLoginActivity;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.StartChain;
import com.ixderio.agmobile.house.SurveyScreens;
import com.ixderio.agmobile.house.task.model.MyTaskBean;
import com.ixderio.agmobile.house.task.source.TaskLocalDataSource;
import com.ixderio.agmobile.house.task.view.MyTaskCompleteStatusListActivity;
import com.ixderio.agmobile.house.task.view.MyTaskCompleteStatusListArrayFragment;
import com.ixderio.agmobile.house.task.view.MyTaskListActivity;
import com.ixderio.agmobile.house.uploadfacility.source.local.AttributesLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.source.local.PhotoLocalDataSource;
import com.ixderio.agmobile.house.sample.model.SampleTaskObjectBean;
import com.ixderio.agmobile.house.sample.source.SampleTaskRepository;
import com.ixderio.agmobile.house.sample.view.QG_SampleResultDialog;
import com.ixderio.agmobile.house.sample.view.SampleTaskListActivity;
import com.ixderio.agmobile.house.searchDialog.view.SearchAndRelevanceActivity;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.uploadfacility.util.SelectParamUtil;
import com.ixderio.agmobile.house.uploadfacility.view.QG_InformationAcquisitionActivity;
import com.ixderio.agmobile.house.uploadfacility.view.appear.HouseBaseFragment;
import com.ixderio.agmobile.house.uploadfacility.view.appear.HouseTableActivity;
import com.ixderio.agmobile.house.webmap.view.MainMapWebMapActivity;
import com.ixderio.agmobile.house.webmap.view.MapWebEditActivity;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.TaskConstant;
import com.ixderio.common.common.util.IntentLike;
import com.ixderio.common.common.form.FormFragment;
import com.ixderio.common.common.form.IFormContract;
import com.ixderio.common.common.view.DoubleFormButton;
import com.ixderio.common.common.view.NewAGImagePicker;
import com.ixderio.common.common.view.NewAGMultiCheck;
import com.ixderio.common.common.view.SampleYesOrNoCheckBox;
import com.ixderio.common.common.view.TagAGEditText;
import com.ixderio.common.common.view.WidgetLegitimateDialog;
import com.ixderio.common.common.viewlist.BaseViewListAdapter;
import com.ixderio.common.offline.model.SubmitBean;
import com.ixderio.common.offline.model.TaskLocalBean;
import com.ixderio.common.common.widget.BaseFormWidget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;

import stubserver.Records;
import stubserver.StubServer;

/**
 * The house survey forms (HouseTableActivity) opened as the map opens them for a house it shows,
 * filled, saved and submitted to the stub server, and opened again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.ixderio.agmobile.house.offline.utils", "com.ixderio.common.offline.model"})
public class HouseSurveyJobsTest {

    // The server for the current test, replaced in every setUp; record(), openMap() and the
    // Records lookups all read its store through server.store().
    private StubServer server;
    /** The screens a test opens, taken down after it (their lists would go on drawing into the next test). */
    private static final List<ActivityController<?>> opened = new ArrayList<>();
    // Wall-clock time in ms of the last tap() call. It starts at 0, so the first tap never waits,
    // and being static it keeps its value from one test to the next.
    private static long lastTap;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, so records saved or deleted by one test are gone before
        // the next one starts.
        server = StartChain.start();
    }

    @After
    public void tearDown() {
        // The controllers are taken down in the order they were opened, by pausing, stopping and
        // destroying each one.
        for (ActivityController<?> screen : opened) {
            try {
                // A screen that already finished or was destroyed during the test may throw here;
                // catching the exception lets the rest of the list still be taken down.
                screen.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        // The list is static, so it must be emptied or the next test would try again to destroy
        // these controllers.
        opened.clear();
        // Both flags are static and are changed by the offline tests and by opening rural forms;
        // resetting them keeps one test's mode from reaching the next.
        HouseUrlManager.OFFLINE = false;
        HouseUrlManager.resetIsCountryForm();
        // The server is stopped only after every screen has been taken down.
        StartChain.stop(server);
    }

    @Test
    public void cityHouseIsSavedAndComesBackWhenOpenedAgain() throws Exception {
        // a house of 海珠区, where the plain forms are used, in the task of a surveyor of that district
        StartChain.loginToHome("hzsurvey", StartChain.PASSWORD);
        // fwlb "0110" makes record() read the city store; "0130" reads the country store.
        HouseTableActivity form = openFromMap("100101", "0110");
        List<HouseBaseFragment> pages = pages(form);
        // The plain city form has two pages: index 0 is the basic data and index 1 the usage data.
        assertEquals(2, pages.size());
        type(pages.get(0), "mc", "赤岗小区");
        type(pages.get(0), "jzmc", "赤岗小区1栋");

        // Save rather than submit: the record stays at status "1", while the submit tests below
        // end at "2".
        tap(form, R.id.btn_save);
        // The form finishes itself once saving is done; pumping until then lets the save reach the
        // server before the checks run.
        StartChain.pump(form::isFinishing);

        assertTrue(ShadowToast.showedToast("保存成功"));
        // The record is read from the stub server's store rather than from the form, so the check
        // shows the data really went to the server.
        JsonObject saved = Records.of(server.store()).get(Records.CITY_HOUSE, "100101");
        assertEquals("赤岗小区1栋", Records.string(saved, "jzmc"));
        assertEquals("1", Records.string(saved, "status"));

        // A second task list, map and form are built, so this value can only come from the saved
        // server record.
        HouseTableActivity again = openFromMap("100101", "0110");
        assertEquals("赤岗小区1栋", value(pages(again).get(0), "jzmc"));
    }

    @Test
    public void plainCityHouseIsCompletedOnItsTwoPages() throws Exception {
        StartChain.loginToHome("hzsurvey", StartChain.PASSWORD);
        HouseTableActivity form = openFromMap("100101", "0110");
        List<HouseBaseFragment> pages = pages(form);
        HouseBaseFragment basic = pages.get(0);
        HouseBaseFragment usage = pages.get(1);
        type(basic, "mc", "赤岗小区");
        type(basic, "jzmc", "赤岗小区1栋");
        type(basic, "households", "24");
        // pick() is used for choice fields, type() for text fields and year() for year pickers;
        // each finds its widget by field code through the page's presenter.
        pick(basic, "sfcqdj", "否");
        type(basic, "dscs", "6");
        type(basic, "dxcs", "1");
        type(basic, "dcmj", "1800");
        type(basic, "gd", "19.5");
        year(basic, "buildTime", "1998");
        pick(basic, "czfwjglx", "钢筋混凝土结构");
        pick(basic, "sfcyjgz", "否");
        pick(basic, "sfbhxjz", "否");
        pick(basic, "sfzysjjz", "否");
        pick(usage, "ywlfbxqx", "无");
        pick(usage, "sfszcg", "否");
        pick(usage, "sfkzjg", "否");
        pick(usage, "ywwygl", "无");
        // This photo accounts for the single entry counted in fileList below.
        photo(usage, "photosfile", "city.png");

        // Submitting asks for confirmation first; tapDialog answers the latest dialog with its
        // positive button.
        tap(form, R.id.btn_submit);
        tapDialog(android.content.DialogInterface.BUTTON_POSITIVE);
        StartChain.pump(form::isFinishing);

        assertTrue(ShadowToast.showedToast("调查完成"));
        JsonObject saved = Records.of(server.store()).get(Records.CITY_HOUSE, "100101");
        assertEquals("2", Records.string(saved, "status"));
        assertEquals("24", Records.string(saved, "households"));
        // Each picked photo adds one entry to the record's fileList.
        assertEquals(1, saved.getAsJsonArray("fileList").size());
    }

    @Test
    public void qgCityHouseIsCompletedWithItsPhotoByAUserOfTwoOrganisationsWorkingInTianhe() throws Exception {
        // the areas of both organisations (天河区, then 海珠区) stay after the login
        JSLoginActivity login = StartChain.launchAndLogin("twoorg");
        StartChain.pump(() -> login.findViewById(R.id.rv_organization) != null);
        // clickId 0 makes clickRow click the row itself rather than a view inside it.
        clickRow(login.findViewById(R.id.rv_organization), "天河区普查办", R.id.tv_name, 0);
        StartChain.next(login, HouseMainActivity.class);
        HouseTableActivity form = openFromMap("100003", "0110");
        List<HouseBaseFragment> pages = pages(form);
        HouseBaseFragment basic = pages.get(0);
        // Checked before any typing: the area field already shows the district of the organisation
        // chosen at login.
        assertEquals("天河区", ((NewAGMultiCheck) widget(basic, "xzqdm").getView()).getLabel());
        HouseBaseFragment usage = pages.get(1);
        type(basic, "mc", "五山小区");
        type(basic, "jzmc", "五山小区3栋");
        pick(basic, "village", "五山社区");
        type(basic, "luQg", "五山路");
        type(basic, "taoshuQg", "24");
        pick(basic, "sfcqdj", "是");
        type(basic, "dscs", "6");
        type(basic, "dxcs", "1");
        type(basic, "dcmj", "1800");
        type(basic, "gd", "19.5");
        year(basic, "buildTime", "1998");
        pick(basic, "czfwjglx", "钢筋混凝土结构");
        pick(basic, "sfcyjgz", "否");
        pick(basic, "sfbhxjz", "否");
        pick(basic, "sfzysjjz", "是");
        pick(usage, "ywlfbxqx", "无");
        pick(usage, "sfszcg", "否");
        pick(usage, "sfkzjg", "否");
        // The label is picked here, but the server keeps the option's code: "有" is stored as "1",
        // as asserted further down.
        pick(usage, "ywwygl", "有");
        photo(usage, "photosfile", "scene.png");

        tap(form, R.id.btn_submit);
        tapDialog(android.content.DialogInterface.BUTTON_POSITIVE);
        StartChain.pump(form::isFinishing);

        assertTrue(ShadowToast.showedToast("调查完成"));
        JsonObject saved = Records.of(server.store()).get(Records.CITY_HOUSE, "100003");
        assertEquals("2", Records.string(saved, "status"));
        assertEquals("1", Records.string(saved, "ywwygl"));
        assertEquals(1, saved.getAsJsonArray("fileList").size());

        HouseTableActivity again = openFromMap("100003", "0110");
        assertEquals("五山路", value(pages(again).get(0), "luQg"));
        // On reopening, the field's value is the code "1", not the label that was picked.
        assertEquals("1", value(pages(again).get(1), "ywwygl"));
    }

    @Test
    public void qgCityHouseUnderFiveSquareMetresIsNamedAndReturnTurnsToItsField() throws Exception {
        // a shed of about 2 m² on the map, entered as 3 m²
        JsonObject shed = new JsonObject();
        // Saving this object under bh 100003 gives the house the small polygon below before the
        // login, so the map and the form both work from this outline.
        shed.addProperty("bh", "100003");
        // The ring spans 0.00001° of longitude by 0.00002° of latitude and closes on its first
        // point.
        shed.addProperty("points", "POLYGON((113.4121 23.1021,113.41211 23.1021,113.41211 23.10212,113.4121 23.10212,113.4121 23.1021))");
        Records.of(server.store()).save(Records.CITY_HOUSE, shed);
        StartChain.loginToHome("survey", StartChain.PASSWORD);
        HouseTableActivity form = openFromMap("100003", "0110");
        // 3 is the area entered; it stays under the five square metres named in the test's name.
        type(pages(form).get(0), "dcmj", "3");
        photo(pages(form).get(1), "photosfile", "shed.png");
        ((ViewPager) form.findViewById(R.id.view_pager)).setCurrentItem(1);
        tap(form, R.id.btn_save);
        // SurveyScreens.page finds the validation dialog that the save opened, and tv_cancel is
        // the button that returns to the form.
        SurveyScreens.page(form, WidgetLegitimateDialog.class).getView().findViewById(R.id.tv_cancel).performClick();
        // 返回修改 turns to the first page, where the area is
        assertEquals(0, ((ViewPager) form.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void qgRuralHouseIsCompletedWithAnAuxiliaryHouse() throws Exception {
        StartChain.loginToHome("survey", StartChain.PASSWORD);
        // A rural house ("0130") opens a form with three pages: basic, building and seismic.
        HouseTableActivity form = openFromMap("300001", "0130");
        List<HouseBaseFragment> pages = pages(form);
        assertEquals(3, pages.size());
        HouseBaseFragment basic = pages.get(0);
        HouseBaseFragment building = pages.get(1);
        HouseBaseFragment seismic = pages.get(2);
        pick(basic, "fwlx", "类型一");
        type(basic, "zuQg", "一组");
        type(basic, "luQg", "五山路");
        type(basic, "hzxm", "张三");
        pick(basic, "hzlxQg", "类型一");
        // the auxiliary house picked on the map the button opens: the page queries it and hands it back
        tapAuxiliary(form, basic);
        // startNext takes up the map screen that the auxiliary button started and registers it in
        // opened.
        ActivityController<MainMapWebMapActivity> reuse = startNext(form, MainMapWebMapActivity.class);
        // The new map is queried for the auxiliary house 300002; backHouseForm then hands it back
        // with its outline and the number 40, as given.
        String kitchen = queryHouse(reuse.get(), "300002", "0130");
        reuse.get().backHouseForm("0130", kitchen, outline("300002", "0130"), 40);
        // Handing the house back finishes the map.
        assertTrue(reuse.get().isFinishing());
        // Robolectric does not pass results between activities on its own, so the map's result
        // code and intent are delivered to the form by hand.
        shadowOf(form).receiveResult(reuse.getIntent(), shadowOf(reuse.get()).getResultCode(), shadowOf(reuse.get()).getResultIntent());
        // Idling lets the form handle the result; the auxiliary house's photo field exists only
        // after that.
        shadowOf(Looper.getMainLooper()).idle();
        // The photo field's code is the auxiliary house's bh followed by a suffix.
        photo(basic, "300002__auxiliaryPhone", "kitchen.png");
        type(building, "cs", "2");
        // the floor area is weighed against floors × the footprint drawn on the map (2 × some 1021 m²)
        String area = widget(building, "dcmj").isVisible() ? "dcmj" : "dcmj_independent";
        type(building, area, "150");
        // With two floors, 150 is far from the computed area and the field gets a red tag; 300 is
        // accepted and the tag text goes back to the empty string.
        assertEquals("建筑面积与自动计算数值相差较大", ((TagAGEditText) widget(building, area).getView()).getRedtagText());
        type(building, area, "300");
        assertEquals("", ((TagAGEditText) widget(building, area).getView()).getRedtagText());
        pick(building, "jzndQg", "1981-2000年");
        pick(building, "jglxQg", "钢筋混凝土结构");
        pick(building, "jzfsQg", "类型一");
        pick(building, "sfjgaqjd", "否");
        pick(seismic, "fwsjfs", "否");
        pick(seismic, "sfkzQg", "否");
        pick(seismic, "sfkzjg", "否");
        pick(seismic, "ywlfbxqx", "无");
        photo(seismic, "photosfile", "house.png");

        tap(form, R.id.btn_submit);
        tapDialog(android.content.DialogInterface.BUTTON_POSITIVE);
        StartChain.pump(form::isFinishing);

        assertTrue(ShadowToast.showedToast("调查完成"));
        Records records = Records.of(server.store());
        assertEquals("2", Records.string(records.get(Records.COUNTRY_HOUSE, "300001"), "status"));
        // The auxiliary house gets its own record in the country store; zzBhQg links it to the
        // main house 300001, and its photo is counted in its own fileList.
        JsonObject auxiliary = records.get(Records.COUNTRY_HOUSE, "300002");
        assertEquals("300001", Records.string(auxiliary, "zzBhQg"));
        assertEquals(1, auxiliary.getAsJsonArray("fileList").size());

        HouseTableActivity again = openFromMap("300001", "0130");
        // After reopening, the first page rebuilds the auxiliary house's id widget from the saved
        // link.
        assertNotNull(presenter(pages(again).get(0)).getWidget("300002__auxiliaryId"));
        assertEquals("2", value(pages(again).get(1), "cs"));
    }

    @Test
    public void plainRuralHouseIsCompletedOnItsThreePagesAndComesBack() throws Exception {
        // a rural house of 海珠区, where the plain forms are used
        StartChain.loginToHome("hzsurvey", StartChain.PASSWORD);
        HouseTableActivity form = openFromMap("300101", "0130");
        // This district uses the plain forms, so the country-form flag stays false; tearDown
        // resets it whatever a test leaves behind.
        assertFalse(HouseUrlManager.IS_COUNTRY_FORM);
        List<HouseBaseFragment> pages = pages(form);
        assertEquals(3, pages.size());
        HouseBaseFragment basic = pages.get(0);
        HouseBaseFragment building = pages.get(1);
        HouseBaseFragment seismic = pages.get(2);
        type(basic, "hzxm", "李四");
        type(basic, "sfz", "110101199003077774");
        type(basic, "czrk", "3");
        type(building, "cs", "2");
        // The plain rural form is filled through the _independent height and area fields.
        type(building, "gd_independent", "6.5");
        type(building, "dcmj_independent", "300");
        year(building, "buildTime", "2005");
        pick(building, "jglx", "砖混结构");
        pick(building, "fwsjfs", "否");
        pick(building, "fwsgfs", "否");
        pick(building, "sfjgaqjd", "否");
        pick(building, "jzfs", "类型一");
        pick(seismic, "sfkzjg", "否");
        pick(seismic, "ywlfbxqx", "无");
        pick(seismic, "sfzxgkj", "否");
        photo(seismic, "photosfile", "rural.png");

        tap(form, R.id.btn_submit);
        tapDialog(android.content.DialogInterface.BUTTON_POSITIVE);
        StartChain.pump(form::isFinishing);

        assertTrue(ShadowToast.showedToast("调查完成"));
        JsonObject saved = record("300101", "0130");
        assertEquals("2", Records.string(saved, "status"));
        assertEquals("110101199003077774", Records.string(saved, "sfz"));
        assertEquals(1, saved.getAsJsonArray("fileList").size());

        HouseTableActivity again = openFromMap("300101", "0130");
        assertEquals("李四", value(pages(again).get(0), "hzxm"));
        assertEquals("2", value(pages(again).get(1), "cs"));
    }

    @Test
    public void emptyRequiredFieldOrBadOwnerIdStopsTheSubmitAndIsNamed() throws Exception {
        StartChain.loginToHome("hzsurvey", StartChain.PASSWORD);
        HouseTableActivity form = openFromMap("300101", "0130");
        HouseBaseFragment basic = pages(form).get(0);

        // Nothing is filled yet; the toast names the empty owner's name field and the submit goes
        // no further.
        tap(form, R.id.btn_submit);
        assertEquals("户主姓名不能为空", ShadowToast.getTextOfLatestToast());

        type(basic, "hzxm", "李四");
        type(basic, "sfz", "110101199003077778"); // the check digit should be 4
        tap(form, R.id.btn_submit);
        assertEquals("请输入正确的身份证号，多个身份证用逗号隔开", ShadowToast.getTextOfLatestToast());

        // Failed checks leave the form open, and the server record keeps status "0".
        assertFalse(form.isFinishing());
        assertEquals("0", Records.string(Records.of(server.store()).get(Records.COUNTRY_HOUSE, "300101"), "status"));
    }

    @Test
    public void ownerWithAHongKongIdPassesTheIdCheckOfThePlainRuralForm() throws Exception {
        StartChain.loginToHome("hzsurvey", StartChain.PASSWORD);
        HouseTableActivity form = openFromMap("300101", "0130");
        HouseBaseFragment basic = pages(form).get(0);
        type(basic, "hzxm", "陈大文");
        type(basic, "sfz", "A123456(3)");
        // the number is checked as it is typed; a refused one gets a red note under the field
        TextView note = widget(basic, "sfz").getView().findViewById(R.id.tv_tip_tag);
        assertEquals(note.getText().toString(), View.GONE, note.getVisibility());

        tap(form, R.id.btn_submit);
        // showedToast looks at every toast of the test, so a rejection at any point would fail
        // this check.
        assertFalse(ShadowToast.showedToast("请输入正确的身份证号，多个身份证用逗号隔开"));
    }

    @Test
    public void personLookedUpByNameAndAreaFillsTheRuralForm() throws Exception {
        StartChain.loginToHome("survey", StartChain.PASSWORD);
        HouseTableActivity form = openFromMap("300001", "0130");
        HouseBaseFragment basic = pages(form).get(0);
        // The button starts the lookup screen; getNextStartedActivity takes the intent without
        // starting that screen, and the test starts it itself below.
        widget(basic, "information_acquisition").getButton().performClick();
        Intent lookupIntent = shadowOf(form).getNextStartedActivity();
        // The lookup is limited to the form's division code, which is passed as an extra.
        assertEquals("440106001001", lookupIntent.getStringExtra("EXTRA_DIVISIONCODE"));

        QG_InformationAcquisitionActivity lookup =
                build(QG_InformationAcquisitionActivity.class, lookupIntent);
        // The lookup screen's views belong to a fragment, so the test waits until that fragment is
        // attached.
        StartChain.pump(() -> lookup.getSupportFragmentManager().getFragments().size() > 0);
        ((EditText) lookup.findViewById(R.id.et_content)).setText("张三");
        // shown() returns only a visible view, because views with the same id may also sit hidden
        // in the layout.
        shown(lookup.getWindow().getDecorView(), R.id.btn_search).performClick();
        RecyclerView found = lookup.findViewById(R.id.rv_datas);
        // 张三 of 五山社区; the 张三 of 石牌社区 lies outside the form's area
        StartChain.pump(() -> found.getAdapter() != null && found.getAdapter().getItemCount() == 1);
        // A RecyclerView creates no child rows until it is measured and laid out; after that,
        // child 0 is the single hit.
        found.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        found.layout(0, 0, 480, 4000);
        found.getChildAt(0).performClick();
        shown(lookup.getWindow().getDecorView(), R.id.btn_submit).performClick();
        assertTrue(lookup.isFinishing());

        // The lookup's result is delivered to the form as RESULT_OK, together with the intent it
        // finished with.
        shadowOf(form).receiveResult(lookupIntent, android.app.Activity.RESULT_OK, shadowOf(lookup).getResultIntent());
        // The fields are filled asynchronously; once the name has arrived, the values on the
        // second page are checked as codes.
        StartChain.pump(() -> "张三".equals(value(pages(form).get(0), "hzxm")));
        assertEquals("3", value(pages(form).get(1), "cs"));
        assertEquals("2", value(pages(form).get(1), "jzndQg"));
    }

    @Test
    public void ruralHouseIsDeletedWithAReasonRestoredSplitAndMerged() throws Exception {
        // the city house's deletion, split and merge on the map are the web map's tests; these are the rural ones
        StartChain.loginToHome("hzsurvey", StartChain.PASSWORD);
        Records records = Records.of(server.store());
        // The map is opened first and kept, because the restore and the split below are done on it
        // after the form has closed.
        MainMapWebMapActivity map = openMap("300101", "0130");
        HouseTableActivity form = openForm(map, "300101", "0130");
        // Deleting opens a dialog of reasons; the reason's row is clicked by its label and then
        // the dialog is confirmed.
        tap(form, R.id.btn_delete);
        android.support.v7.app.AlertDialog reasons = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        clickRow(reasons.findViewById(R.id.rv_content), "已拆除", R.id.tv_content, 0);
        reasons.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        StartChain.pump(form::isFinishing);
        assertTrue(ShadowToast.showedToast("删除成功"));
        // usfl "0" marks the house deleted, and fwscyy holds the chosen reason's code, 1.
        assertEquals("0", Records.string(records.get(Records.COUNTRY_HOUSE, "300101"), "usfl"));
        assertEquals("1", Records.string(records.get(Records.COUNTRY_HOUSE, "300101"), "fwscyy"));

        // resumeDelete on the map restores the house (the 1 is passed as given); the test waits
        // until usfl is back to "1".
        map.resumeDelete("300101", 1);
        StartChain.pump(() -> "1".equals(Records.string(records.get(Records.COUNTRY_HOUSE, "300101"), "usfl")));

        // cut in two on the edit map
        String feature = queryHouse(map, "300101", "0130");
        String whole = outline("300101", "0130");
        // jumpHouseCut opens the edit map on the house's attributes and full outline, and next()
        // takes up that screen.
        map.jumpHouseCut(feature, whole);
        MapWebEditActivity cut = next(map, MapWebEditActivity.class);
        // The two rectangles share the edge at longitude 113.32125; together they cover
        // 113.3211–113.3214 by 23.0911–23.0914, and each ring closes on its first point.
        String west = "113.3211,23.0911;113.32125,23.0911;113.32125,23.0914;113.3211,23.0914;113.3211,23.0911";
        String east = "113.32125,23.0911;113.3214,23.0911;113.3214,23.0914;113.32125,23.0914;113.32125,23.0911";
        // The count before the split lets the test check that exactly one new record appears.
        int before = records.list(Records.COUNTRY_HOUSE).size();
        // The JSON is built as the edit page sends it: query_json carries the original feature,
        // and split_json lists each piece's coordinates with an area of 8.
        cut.finishHouseCut("{\"query_json\":" + feature + ",\"split_json\":[{\"coor\":\"" + west
                + "\",\"area\":8},{\"coor\":\"" + east + "\",\"area\":8}]}");
        StartChain.pump(cut::isFinishing);
        // One piece stays under bh 300101 and the other becomes a new record.
        assertEquals(before + 1, records.list(Records.COUNTRY_HOUSE).size());
        // The original no longer reaches the east edge at 113.3214, so it kept the west piece.
        assertFalse(Records.string(records.get(Records.COUNTRY_HOUSE, "300101"), "points").contains("113.3214"));
        String piece = null;
        // The new piece is found by the east corner written in WKT form (a space between longitude
        // and latitude, not the comma used in coor).
        for (JsonObject house : records.list(Records.COUNTRY_HOUSE)) {
            if (Records.string(house, "points").contains("113.3214 23.0914")) {
                piece = Records.string(house, "bh");
            }
        }
        assertNotNull(piece);

        // the page joins the piece to the house again
        map.jumpHouseFormWithSave(piece, "0130", queryHouse(map, "300101", "0130"), whole, 16);
        // The piece's bh is copied to an effectively final local so the lambda below can use it.
        String joined = piece;
        // The merge removes the piece's record, and the main house's outline then reaches the east
        // corner again.
        StartChain.pump(() -> records.get(Records.COUNTRY_HOUSE, joined) == null);
        assertTrue(Records.string(records.get(Records.COUNTRY_HOUSE, "300101"), "points").contains("113.3214 23.0914"));
    }

    @Test
    public void houseIsRelatedToANearbyInspectionRecordAndTakesItsData() throws Exception {
        StartChain.loginToHome("survey", StartChain.PASSWORD);
        HouseTableActivity form = openFromMap("100003", "0110");
        // toRevence starts the relation screen from the form, and startNext takes it up.
        form.toRevence();
        // the relation screen lists the records near the house; the nearest is related to it
        ActivityController<SearchAndRelevanceActivity> search = startNext(form, SearchAndRelevanceActivity.class);
        // the record lies some 270 m away: the search is widened to 1 km
        search.get().findViewById(R.id.distance_selected_rtv).performClick();
        // The distance choices are shown in a popup whose content view is the RecyclerView of
        // choices.
        RecyclerView distances = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        distances.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        distances.layout(0, 0, 480, 4000);
        // Every row labelled "1km" is clicked; the rows exist only after the measure and layout
        // just above.
        for (int i = 0; i < distances.getChildCount(); i++) {
            if ("1km".equals(((TextView) distances.getChildAt(i)).getText().toString())) {
                distances.getChildAt(i).performClick();
            }
        }
        RecyclerView near = search.get().findViewById(R.id.house_rv);
        // The rows appear only after the search answers, so measuring and laying out are repeated
        // on every poll until the first row has its associate button.
        StartChain.pump(() -> {
            near.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            near.layout(0, 0, 1080, 1920);
            return near.getChildCount() > 0 && near.getChildAt(0).findViewById(R.id.item_associated_rtv) != null;
        });
        near.getChildAt(0).findViewById(R.id.item_associated_rtv).performClick();
        StartChain.pump(search.get()::isFinishing);
        // The relation screen's result is delivered to the form by hand, as for the other screens.
        shadowOf(form).receiveResult(search.getIntent(), shadowOf(search.get()).getResultCode(), shadowOf(search.get()).getResultIntent());

        // The related record's data reaches the form asynchronously, so the test waits for the
        // building name before checking the other fields.
        StartChain.pump(() -> "五山花园3栋".equals(value(pages(form).get(0), "jzmc")));
        assertEquals("五山花园", value(pages(form).get(0), "mc"));
        assertEquals("6", value(pages(form).get(0), "dscs"));
        assertEquals("李四", value(pages(form).get(0), "cqdw"));
    }

    @Test
    public void houseSavedOfflineIsSubmittedLater() throws Exception {
        // The survey user's default task package is generated, downloaded and imported while still
        // online.
        StartChain.loginToHome("survey", StartChain.PASSWORD);
        importTaskPackage();

        // without the network the form reads and saves the house on the device
        HouseUrlManager.OFFLINE = true;
        // The task id is given directly; with OFFLINE set, the form reads and saves the house on
        // the device.
        HouseTableActivity form = openForm(openTaskMap("task-house-1"), "300001", "0130");
        type(pages(form).get(0), "hzxm", "王五");
        // The third page holds the photo field of the rural form.
        photo(pages(form).get(2), "photosfile", "offline.png");
        tap(form, R.id.btn_save);
        StartChain.pump(form::isFinishing);
        assertTrue(ShadowToast.showedToast("保存成功"));
        Map<String, String> key = new HashMap<>();
        key.put("bh", "300001");
        // The saved record is looked up on the device by bh; the assertion message prints its
        // JSON.
        SubmitBean local = new AttributesLocalDataSource().getDataBeanByBh(key);
        assertTrue(local.getJson(), local.getJson().contains("王五"));
        Map<String, String> group = new HashMap<>();
        // Photos are linked to the record through its photo group id; one photo was added.
        group.put("groupId", local.getPhotoGroupId_str());
        assertEquals(1, new PhotoLocalDataSource().getPhotoBeansByGroupId(group).size());
        // The survey-layer table of the device's map store holds one row for the house.
        assertEquals("1", storeValue("SELECT count(*) FROM 调查房屋 WHERE bh = ?", "300001"));
        // The server still lacks the name, so the save was made only on the device.
        assertFalse("王五".equals(Records.string(record("300001", "0130"), "hzxm")));

        // back online, the task's map asks for the records waiting on the device first and opens
        // the survey list on them (待提交), where they are submitted
        HouseUrlManager.OFFLINE = false;
        // Opening the map online brings up a dialog about the records waiting on the device, and
        // the test waits until it is showing before answering it.
        MainMapWebMapActivity online = openMap("300001", "0130");
        StartChain.pump(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        tapDialog(android.content.DialogInterface.BUTTON_POSITIVE);
        MyTaskCompleteStatusListActivity list = next(online, MyTaskCompleteStatusListActivity.class);
        Fragment waiting = null;
        // The list keeps one fragment per examineStatus; the one with 3 is the tab the comment
        // above names.
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyTaskCompleteStatusListArrayFragment && f.getArguments().getInt("examineStatus") == 3) {
                waiting = f;
            }
        }
        RecyclerView rows = waiting.getView().findViewById(R.id.rv_datas);
        StartChain.pump(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        // A long click selects the row, and the fragment's submit button then sends the selected
        // records.
        rows.getChildAt(0).performLongClick();
        waiting.getView().findViewById(R.id.btn_submit).performClick();
        // The test waits until the server record carries the name; its photo is uploaded along
        // with it.
        StartChain.pump(() -> "王五".equals(Records.string(record("300001", "0130"), "hzxm")));
        assertEquals(1, record("300001", "0130").getAsJsonArray("fileList").size());
    }

    @Test
    public void houseDeletedOfflineIsRestoredOnTheDevice() throws Exception {
        // a rural house of 海珠区, where the plain forms (which offer the deletion) are used
        StartChain.loginToHome("hzsurvey", StartChain.PASSWORD);
        // The plain-form user's own package is imported, so the form and the deletion are worked
        // on the device.
        importTaskPackage("u-hzsurvey", "task-house-9");
        HouseUrlManager.OFFLINE = true;
        MainMapWebMapActivity map = openTaskMap("task-house-9");
        HouseTableActivity form = openForm(map, "300101", "0130");
        tap(form, R.id.btn_delete);
        android.support.v7.app.AlertDialog reasons = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        clickRow(reasons.findViewById(R.id.rv_content), "已拆除", R.id.tv_content, 0);
        reasons.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        StartChain.pump(form::isFinishing);
        assertTrue(ShadowToast.showedToast("删除成功"));

        // the deletion closed the device's map store; the restore writes the flag back
        map.resumeDelete("300101", 1);
        // The restore reports through a toast, and usfl is read back from the device's store after
        // it.
        StartChain.pump(() -> ShadowToast.showedToast("恢复成功"));
        assertEquals("1", usfl("300101"));
    }

    /** The deletion flag of the house's feature in the device's map layers (the base layer first). */
    private static String usfl(String bh) {
        // The base layer is read first; storeValue gives null when it has no row for the bh, and
        // only then is the survey layer read.
        String flag = storeValue("SELECT usfl FROM 底图房屋 WHERE BH = ?", bh);
        return flag != null ? flag : storeValue("SELECT usfl FROM 调查房屋 WHERE BH = ?", bh);
    }

    /**
     * The first value a query gives on the device's map store, read over a connection of its own: the
     * app closes its shared connection on a thread of its own, which may close it again after a test
     * has opened it.
     */
    private static String storeValue(String sql, String... args) {
        // The connection is opened read-only and closed, together with the cursor, by
        // try-with-resources.
        try (SQLiteDatabase store = SQLiteDatabase.openDatabase(TaskConstant.DB_PATH + "/data.sqlite", null,
                SQLiteDatabase.OPEN_READONLY); Cursor row = store.rawQuery(sql, args)) {
            // Gives the first column of the first row as a string, or null when the query gives no
            // rows.
            return row.moveToFirst() ? row.getString(0) : null;
        }
    }

    /** The house tasks as 我的任务 lists them (online from the server, offline from the device). */
    private static MyTaskListActivity houseTasks() {
        // setup() runs the screen through its lifecycle up to resumed; EXTRA_TYPE 1 and the title
        // are passed as given.
        MyTaskListActivity tasks = build(MyTaskListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MyTaskListActivity.class).putExtra("EXTRA_TYPE", 1).putExtra("EXTRA_TITLE", "房屋调查"));
        RecyclerView rows = (RecyclerView) shown(tasks.getWindow().getDecorView(), R.id.rv_datas);
        // The rows load asynchronously; the test waits for at least one.
        StartChain.pump(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        return tasks;
    }

    /** The row of the task, laid out. */
    private static View taskRow(MyTaskListActivity tasks, String taskId) {
        RecyclerView rows = (RecyclerView) shown(tasks.getWindow().getDecorView(), R.id.rv_datas);
        // The rows are measured and laid out so that view holders exist for the positions searched
        // below.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        // The adapter's data is matched by task id, and the matching position i is turned into its
        // row view.
        List<?> beans = ((BaseViewListAdapter<?>) rows.getAdapter()).getDatas();
        for (int i = 0; i < beans.size(); i++) {
            if (taskId.equals(((MyTaskBean) beans.get(i)).getId())) {
                return rows.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        // A task that is not in the list fails the test with its id.
        throw new AssertionError(taskId + " is not listed");
    }

    /** The task's package generated on the server, downloaded and imported, as the task list's buttons do it. */
    private static void importTaskPackage() {
        // The defaults are the survey user and that user's first house task.
        importTaskPackage("u-survey", "task-house-1");
    }

    private static void importTaskPackage(String userId, String taskId) {
        MyTaskListActivity tasks = houseTasks();
        // First the package is generated on the server; the list's data gives the task's offline
        // file path once it is ready.
        taskRow(tasks, taskId).findViewById(R.id.btn_generate_package).performClick();
        StartChain.pump(() -> {
            // The adapter's data is looked up afresh on every poll.
            for (Object task : ((BaseViewListAdapter<?>) ((RecyclerView) shown(tasks.getWindow().getDecorView(), R.id.rv_datas)).getAdapter()).getDatas()) {
                if (taskId.equals(((MyTaskBean) task).getId()) && ((MyTaskBean) task).getOfflineFilePath() != null) {
                    return true;
                }
            }
            return false;
        });
        // The download button fetches and imports the package; the task counts as imported once
        // the device's task record for this user and task has success "1".
        taskRow(tasks, taskId).findViewById(R.id.iv_download).performClick();
        Map<String, String> key = new HashMap<>();
        key.put("userId", userId);
        key.put("taskId", taskId);
        StartChain.pump(() -> {
            TaskLocalBean local = new TaskLocalDataSource().getTaskBeanById(key);
            return local != null && "1".equals(local.getSuccess());
        });
    }

    @Test
    public void checkerRecordsTheSampleCheckConclusionOnTheForm() throws Exception {
        StartChain.loginToHome("check", StartChain.PASSWORD);
        // 抽样核查: the task list, the task's map, the sampled house's form
        SampleTaskListActivity tasks = build(SampleTaskListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SampleTaskListActivity.class));
        RecyclerView list = (RecyclerView) shown(tasks.getWindow().getDecorView(), R.id.rv_datas);
        StartChain.pump(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // The sample task is chosen by its row label; next() takes up the map that the row opens.
        clickRow(list, "五山街道城镇房屋抽样核查", R.id.tv_line1_left, 0);
        MainMapWebMapActivity map = next(tasks, MainMapWebMapActivity.class);
        // The sample task id is added to the attributes as sampletaskid, as the sample layer gives
        // them.
        String feature = queryHouse(map, "100001", "0110", "samp-city-1");
        // jumpHouseForm is called directly rather than through openForm, because the feature must
        // carry the sample task id.
        map.jumpHouseForm(false, "0110", feature, outline("100001", "0110"), 0);
        HouseTableActivity form = next(map, HouseTableActivity.class);
        StartChain.pump(() -> pagesLoaded(form));

        // The sample button opens the result dialog; SurveyScreens.shown returns its view.
        tap(form, R.id.btn_sample);
        View dialog = SurveyScreens.shown(form, QG_SampleResultDialog.class);
        ((SampleYesOrNoCheckBox) dialog.findViewById(R.id.sc_result)).checkNo();
        ((android.widget.CheckBox) dialog.findViewById(R.id.cb_error_attribute)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.af_suggest).findViewById(R.id.et_content)).setText("层数与现场不符");
        ((NewAGImagePicker) dialog.findViewById(R.id.ip_check_photo)).addImages(photos("check.png"));
        // The conclusion is set to "no", with the attribute-error box, a suggestion and one photo,
        // and tv_sure submits it.
        dialog.findViewById(R.id.tv_sure).performClick();
        StartChain.pump(form::isFinishing);

        assertTrue(ShadowToast.showedToast("提交核查结论成功"));
        // The result is read back through the app's own repository, with the bh, the sample task
        // and the area code as given.
        SampleTaskObjectBean result = await(new SampleTaskRepository().getSampleObjectResult("100001", "samp-city-1", "440106")).getData();
        // A "no" conclusion is stored as pPass "3".
        assertEquals("3", result.getpPass());
        assertEquals("层数与现场不符", result.getpOpinion());
        assertEquals(1, result.getFileList().size());
    }

    private static <T extends android.app.Activity> T build(Class<T> screen, Intent intent) {
        // Each screen built this way is registered in opened so that tearDown can destroy it.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private static <T extends android.app.Activity> ActivityController<T> startNext(android.app.Activity from, Class<T> screen) {
        // Wraps StartChain.startNext and registers the controller; tests use the returned
        // controller for its intent and result.
        ActivityController<T> controller = StartChain.startNext(from, screen);
        opened.add(controller);
        return controller;
    }

    private static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> screen) {
        // For callers that need only the screen itself; the controller is still registered in
        // opened.
        return startNext(from, screen).get();
    }

    // ---- as the survey map opens a house: the page queries it (queryHouse), then asks for its form (jumpHouseForm) ----

    private HouseTableActivity openFromMap(String bh, String fwlb) throws Exception {
        // Opens the map of the house's task, then that house's form on it.
        return openForm(openMap(bh, fwlb), bh, fwlb);
    }

    /** The survey map of the house's task, opened from 我的任务 (房屋调查) as the user does. */
    private MainMapWebMapActivity openMap(String bh, String fwlb) {
        // The task id comes from the house's server record, so the house must already be stored
        // there.
        return openTaskMap(Records.string(record(bh, fwlb), "taskId"));
    }

    private static MainMapWebMapActivity openTaskMap(String taskId) {
        MyTaskListActivity tasks = houseTasks();
        // Clicking the task's row opens its survey map.
        taskRow(tasks, taskId).performClick();
        MainMapWebMapActivity map = next(tasks, MainMapWebMapActivity.class);
        WebView web = map.findViewById(R.id.webView);
        // Robolectric's WebView loads no page, so onPageFinished is called by hand with the last
        // loaded URL; the test then waits until the map has evaluated some JavaScript.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        StartChain.pump(() -> shadowOf(web).getLastEvaluatedJavascript() != null);
        return map;
    }

    private HouseTableActivity openForm(MainMapWebMapActivity map, String bh, String fwlb) throws Exception {
        String feature = queryHouse(map, bh, fwlb);
        // The map is asked for the form just as the page asks after a query; false and 0 are
        // passed as given.
        map.jumpHouseForm(false, fwlb, feature, outline(bh, fwlb), 0);
        HouseTableActivity form = next(map, HouseTableActivity.class);
        // The test waits until every page's presenter has built its widgets, so the caller can use
        // pages() and widget() at once.
        StartChain.pump(() -> pagesLoaded(form));
        return form;
    }

    /** The page asks for the house it shows; gives the feature's attributes as the page holds them. */
    private String queryHouse(MainMapWebMapActivity map, String bh, String fwlb) {
        return queryHouse(map, bh, fwlb, null);
    }

    /** As the sample layer shows a sampled house: with the sample task it belongs to. */
    private String queryHouse(MainMapWebMapActivity map, String bh, String fwlb, String sampleTaskId) {
        // The attributes are built from the server record as the page holds them: bh, fwlb, fwbh
        // and the status as a number.
        JsonObject record = record(bh, fwlb);
        JsonObject attributes = new JsonObject();
        attributes.addProperty("bh", bh);
        attributes.addProperty("fwlb", fwlb);
        attributes.addProperty("fwbh", Records.string(record, "fwbh"));
        attributes.addProperty("status", record.get("status").getAsInt());
        if (sampleTaskId != null) {
            attributes.addProperty("sampletaskid", sampleTaskId);
        }
        // The feature wraps the attributes as a JSON string in jsonStr, inside an array of one,
        // which is the form queryHouse receives.
        JsonObject feature = new JsonObject();
        feature.addProperty("bh", bh);
        feature.addProperty("fwlb", fwlb);
        feature.addProperty("layerName", "house");
        feature.addProperty("jsonStr", attributes.toString());
        JsonArray query = new JsonArray();
        query.add(feature);
        WebView web = map.findViewById(R.id.webView);
        web.loadUrl("about:blank"); // the answer of an earlier query is not this one's
        // The map gets the query as it does from the page; the test then waits until it loads a
        // getResults javascript: URL, which after the blank load can only be this query's answer.
        map.queryHouse(query.toString());
        StartChain.pump(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:getResults("));
        // It returns the attribute string, which is what jumpHouseForm and backHouseForm are given
        // as the feature.
        return attributes.toString();
    }

    private String outline(String bh, String fwlb) throws Exception {
        // Turns the record's WKT points into the coordinate string that the map's jump methods
        // take.
        return SelectParamUtil.wktToCoor(Records.string(record(bh, fwlb), "points"));
    }

    private JsonObject record(String bh, String fwlb) {
        // "0130" selects the country store; any other fwlb selects the city store.
        return Records.of(server.store()).get("0130".equals(fwlb) ? Records.COUNTRY_HOUSE : Records.CITY_HOUSE, bh);
    }

    /**
     * Chooses the option with that label: in the list the field opens, or among the options a
     * field shows laid out on the page.
     */
    private static void pick(HouseBaseFragment page, String code, String label) {
        View field = widget(page, code).getView();
        // A choice field already showing that label is left as it is, so an option that is already
        // chosen is not clicked again.
        if (field instanceof NewAGMultiCheck && label.equals(((NewAGMultiCheck) field).getLabel())) {
            return; // chosen already (a field's default choice)
        }
        RecyclerView inline = field.findViewById(R.id.rv_content);
        // Options laid out on the page are clicked in place; otherwise the field opens a popup
        // list.
        if (inline != null && inline.getVisibility() == View.VISIBLE && inline.getAdapter() != null && inline.getAdapter().getItemCount() > 0) {
            clickRow(inline, label, R.id.tv_name, 0);
            return;
        }
        field.performClick();
        // Idling lets the popup show before it is fetched as the latest popup window.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // In the popup, the row is matched on tv_name and the click goes to its view_content.
        clickRow(popup.getContentView().findViewById(R.id.rv_items), label, R.id.tv_name, R.id.view_content);
        // Dismissing closes the popup once its option has been chosen.
        popup.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickRow(RecyclerView list, String label, int labelId, int clickId) {
        // Rows are created only by layout, so only the rows that fit into 480×4000 px are
        // searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (label.equals(((TextView) row.findViewById(labelId)).getText().toString())) {
                (clickId == 0 ? row : row.findViewById(clickId)).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // A label that no laid-out row shows fails the test.
        throw new AssertionError(label + " is not offered");
    }

    /** A year chosen in a year picker. */
    private static void year(HouseBaseFragment page, String code, String year) {
        // The value is set on the widget directly, without going through the year picker's dialog.
        widget(page, code).setValue(year);
    }

    /** A photo taken for the field, as the picker hands it to the form. */
    private static void photo(HouseBaseFragment page, String code, String name) throws Exception {
        ((NewAGImagePicker) widget(page, code).getView()).addImages(photos(name));
    }

    /** A picture taken with the camera, as the picker lists it. */
    private static ArrayList<FileBean> photos(String name) throws Exception {
        // Two 8×8 PNG files are written to the cache directory, the image and a thumb_ copy; a
        // repeated name overwrites the earlier files.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        File thumb = new File(RuntimeEnvironment.getApplication().getCacheDir(), "thumb_" + name);
        for (File f : new File[]{file, thumb}) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // The bean carries the name, path, thumbnail path and MIME type that the picker's
        // addImages takes.
        FileBean bean = new FileBean();
        bean.setName(name);
        bean.setPath(file.getPath());
        bean.setThumbPath(thumb.getPath());
        bean.setMimeType("image/png");
        ArrayList<FileBean> picked = new ArrayList<>();
        picked.add(bean);
        return picked;
    }

    /** The first answer of a request the app makes, the main thread running meanwhile. */
    private static <T> T await(Observable<T> request) {
        // Each emitted value is stored, and the main looper is pumped until a value has arrived.
        AtomicReference<T> answer = new AtomicReference<>();
        request.subscribe(answer::set);
        StartChain.pump(() -> answer.get() != null);
        return answer.get();
    }

    /** Answers the dialog the screen shows with that button. */
    private static void tapDialog(int which) {
        // The latest dialog must exist and be a platform AlertDialog; the delete tests, whose
        // dialog is a support AlertDialog, click it themselves.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        ((android.app.AlertDialog) dialog).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the rural form's "add an auxiliary house" button, which opens the map. */
    private static void tapAuxiliary(HouseTableActivity form, HouseBaseFragment page) {
        // The auxiliary field's view is a DoubleFormButton, and its primary button opens the map.
        DoubleFormButton buttons = (DoubleFormButton) widget(page, "auxiliary_btn").getView();
        buttons.findViewById(R.id.btn_primary).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the button the screen shows (the pages hold hidden buttons with the same ids). */
    private static void tap(HouseTableActivity form, int id) throws InterruptedException {
        // the screen's buttons take one tap per two seconds (throttleFirst)
        long wait = lastTap + 2100 - System.currentTimeMillis();
        if (wait > 0) {
            Thread.sleep(wait);
        }
        // The time is taken after any sleep, so the next tap is spaced from this tap itself.
        lastTap = System.currentTimeMillis();
        // Only the visible button with this id is clicked, found by walking the window's view
        // tree.
        View button = shown(form.getWindow().getDecorView(), id);
        assertNotNull(button);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View shown(View view, int id) {
        // Depth-first, in child order; isShown is true only when the view and all its ancestors
        // are visible, so hidden copies are passed over.
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // && binds tighter than ||: a page is not ready while its presenter is null, or while it has
    // none of the widgets bh, ywlfbxqx and cs.
    private static boolean pagesLoaded(HouseTableActivity form) {
        List<HouseBaseFragment> pages = pages(form);
        // With no pages attached yet, the form counts as not loaded.
        if (pages.isEmpty()) {
            return false;
        }
        for (HouseBaseFragment page : pages) {
            if (presenter(page) == null || presenter(page).getWidget("bh") == null && presenter(page).getWidget("ywlfbxqx") == null
                    && presenter(page).getWidget("cs") == null) {
                return false;
            }
        }
        return true;
    }

    private static List<HouseBaseFragment> pages(HouseTableActivity form) {
        List<HouseBaseFragment> pages = new ArrayList<>();
        // The pages come in the fragment manager's order, and the tests rely on that when they
        // index basic, building and seismic.
        for (Fragment f : form.getSupportFragmentManager().getFragments()) {
            if (f instanceof HouseBaseFragment) {
                pages.add((HouseBaseFragment) f);
            }
        }
        return pages;
    }

    private static IFormContract.Presenter presenter(HouseBaseFragment page) {
        try {
            // The presenter sits in a private field of FormFragment; a reflection failure becomes
            // an AssertionError that fails the test.
            Field f = FormFragment.class.getDeclaredField("mFormPresenter");
            f.setAccessible(true);
            return (IFormContract.Presenter) f.get(page);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static BaseFormWidget widget(HouseBaseFragment page, String code) {
        // A missing widget fails the test with its field code as the message.
        BaseFormWidget widget = presenter(page).getWidget(code);
        assertNotNull(code, widget);
        return widget;
    }

    private static String value(HouseBaseFragment page, String code) {
        // String.valueOf turns a null value into "null".
        return String.valueOf(widget(page, code).getValue());
    }

    private static void type(HouseBaseFragment page, String code, String text) {
        // Text fields hold their input in an et_content EditText; setText runs its text watchers,
        // so checks made as the user types take place here too.
        EditText editText = widget(page, code).getView().findViewById(R.id.et_content);
        editText.setText(text);
    }
}
