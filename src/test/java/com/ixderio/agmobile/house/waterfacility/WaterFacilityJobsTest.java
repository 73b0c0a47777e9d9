/*
 * Drives the water-facility screens under Robolectric against a StubServer that StartChain starts
 * afresh for each test. Results are checked both on screen (toasts, widget values, list rows) and
 * in the server's store, through Records or through an HTTP call made as the app makes it. Most
 * tests follow a user: log in, choose the water task, open WaterTaskObjectChangeActivity with the
 * task-list extras, then tap into the facility list and open or add a form. Helpers find screen
 * parts by walking the activity's fragments and laying out RecyclerViews at a fixed size so rows
 * get views. They wait with StartChain.pump until a condition holds. Static state is reset around
 * each test: the EventBus default instance in setUp and HouseUrlManager's country-form flag in
 * tearDown. The offline tests switch HouseUrlManager.OFFLINE themselves.
 */
package com.ixderio.agmobile.house.waterfacility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.ixderio.agmobile.busi.bpm.form.model.Element;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.common.lib.common.AppUtils;
import com.ixderio.agmobile.common.view.combineview.AGDivider;
import com.ixderio.agmobile.common.view.combineview.AGImagePicker;
import com.ixderio.agmobile.common.view.imagepicker.ImagePicker;
import com.ixderio.agmobile.common.view.imagepicker.bean.ImageItem;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.StartChain;
import com.ixderio.agmobile.house.SurveyScreens;
import com.ixderio.agmobile.house.task.model.TaskDetail;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.task.view.WaterTaskObjectChangeActivity;
import com.ixderio.agmobile.house.waterfacility.moudle.QG_MonomerInfoBean;
import com.ixderio.agmobile.house.waterfacility.moudle.WatFacListBean;
import com.ixderio.agmobile.house.waterfacility.view.QG_AddNewMonomerInfoActivity;
import com.ixderio.agmobile.house.waterfacility.view.QG_MonomerListFragment;
import com.ixderio.agmobile.house.waterfacility.view.QG_WatFacTableActivity;
import com.ixderio.agmobile.house.waterfacility.view.WatFacBaseFragment;
import com.ixderio.agmobile.house.waterfacility.view.WatFacListActivity;
import com.ixderio.agmobile.house.waterfacility.view.WatFacListFragment;
import com.ixderio.agmobile.house.waterfacility.view.WatFacOfflineListActivity;
import com.ixderio.agmobile.house.waterfacility.view.WatFacOfflineListFragment;
import com.ixderio.agmobile.house.waterfacility.view.WatFacTableActivity;
import com.ixderio.agmobile.house.waterfacility.view.adapter.QG_MonomerListAdapter;
import com.ixderio.common.common.form.FormActivity;
import com.ixderio.common.common.form.FormPages;
import com.ixderio.common.common.form.IFormContract;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.util.ProgressDialogUtil;
import com.ixderio.common.common.view.WidgetLegitimateDialog;
import com.ixderio.common.common.viewlist.BaseViewListAdapter;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.Records;
import stubserver.StubServer;

/**
 * The water-facility survey as the water task's screen opens it: the facility lists with the
 * records waiting to be submitted and their export, the plant and source forms (QG_ and plain),
 * the monomers of a plant, and facilities saved offline and submitted later.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.ixderio.agmobile.house.offline.utils", "com.ixderio.common.offline.model"})
public class WaterFacilityJobsTest {

    // This is the task chooseTask selects. Every facility saved during a test must carry it as
    // taskId, and the export file name contains it.
    private static final String WATER_TASK = "task-water-1";
    /** Facilities of the seed in the water task: a plant in 天河区 (QG_ form), a source in 海珠区 (plain form). */
    private static final String QG_PLANT = "400001";
    private static final String PLAIN_SOURCE = "400002";

    // Started in setUp and stopped in tearDown. The record lookups at the end of the class read
    // this server's store.
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // as in a new process: no screen an earlier test left open still hears the app's events
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // With the static set to null, the next EventBus.getDefault() builds a new bus.
        // Subscribers that activities of earlier tests registered on the old bus then receive
        // nothing here.
        bus.set(null, null);
        server = StartChain.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // as the form screens do when they close
        HouseUrlManager.resetIsCountryForm();
        StartChain.stop(server);
    }

    @Test
    public void theWaterTaskListsItsFacilities() throws Exception {
        // Logs in as survey. Page 0 of the list holds the task's facilities, and openFacilityList
        // only returns once that page has at least one row.
        WatFacListActivity list = openFacilityList("survey");

        List<WatFacListFragment> pages = pages(list, WatFacListFragment.class);
        // Two list pages. Index 0 holds the task's facilities and index 1 holds the records
        // waiting to be submitted, which is the page the offline tests use.
        assertEquals(2, pages.size());
        List<WatFacListBean> facilities = facilities(pages.get(0));
        List<String> names = new ArrayList<>();
        for (WatFacListBean facility : facilities) {
            names.add(facility.getSsmc());
        }
        // The order is asserted as well as the names, so a change in how the list orders
        // facilities fails here.
        assertEquals(Arrays.asList("天河二水厂", "海珠水源", "天河水厂"), names);
    }

    @Test
    public void aNewPlantIsSavedWithTheTypeChosen() throws Exception {
        WatFacListActivity list = openFacilityList("survey");
        // Chooses R.id.rb2 in the type dialog; the saved record must then carry sslb "2".
        QG_WatFacTableActivity form = addFacility(list, pages(list, WatFacListFragment.class).get(0), R.id.rb2);
        type(form, "ssmc", "天河三水厂");

        SurveyScreens.tap(form, R.id.btn_save);
        // The save first raises warnings in a WidgetLegitimateDialog. They must be answered before
        // the form can finish, or the pump below never ends.
        saveDespiteWarnings(form);
        StartChain.pump(form::isFinishing);

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Looked up by ssmc, because the test never learns the new record's bh.
        JsonObject saved = savedFacility("天河三水厂");
        assertNotNull(saved);
        assertEquals("2", Records.string(saved, "sslb"));
        // A save leaves status at "1". Only the submit path in aPlantIsCompletedWithItsSitePhotos
        // turns it into "2".
        assertEquals("1", Records.string(saved, "status"));
        assertEquals(WATER_TASK, Records.string(saved, "taskId"));
    }

    @Test
    public void aPlantIsCompletedWithItsSitePhotos() throws Exception {
        QG_WatFacTableActivity form = open(openFacilityList("survey"), "天河水厂", QG_WatFacTableActivity.class);
        SurveyScreens.tap(form, R.id.btn_edit);
        type(form, "zfzgbm", "天河区水务局");
        type(form, "ywgldw", "天河供水公司");
        type(form, "bfgm", "500");
        type(form, "gm", "10");
        type(form, "fhbz", "100");
        // Each choice field gets the first option of its popup. pickFirst fails with the field's
        // code if a popup offers no option.
        for (String code : new String[]{"gylc", "dzdld", "dzckq", "dzzhyh", "dybyfdj", "qsxs", "ywqscQg", "dygdfh"}) {
            pickFirst(widget(form, code));
        }
        // Two photos are picked, which matches the fileList size of 2 asserted after the submit.
        SurveyScreens.pickPhotos(form, (AGImagePicker) widget(form, "photofile").getView(), 2);

        SurveyScreens.tap(form, R.id.btn_submit);
        // A plant with no monomers asks for confirmation before completing. confirm fails if the
        // dialog's message differs from this text.
        confirm("无单体信息，是否确认完成？");
        StartChain.pump(form::isFinishing);

        assertEquals("调查完成", ShadowToast.getTextOfLatestToast());
        JsonObject stored = record(QG_PLANT);
        assertEquals("2", Records.string(stored, "status"));
        assertEquals("天河供水公司", Records.string(stored, "ywgldw"));
        assertEquals(2, stored.getAsJsonArray("fileList").size());
    }

    @Test
    public void aValueThatFailsItsCheckStopsTheSubmitAndIsNamed() throws Exception {
        QG_WatFacTableActivity form = open(openFacilityList("survey"), "天河水厂", QG_WatFacTableActivity.class);
        SurveyScreens.tap(form, R.id.btn_edit);
        // The ssmc check refuses this value. The submit stops with a toast naming the field, and
        // neither the name nor the status changes on the server.
        type(form, "ssmc", "TH01");

        SurveyScreens.tap(form, R.id.btn_submit);
        // Idle rather than pump, because nothing should finish; pump waits for a condition the
        // test expects never to hold.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("设施名称输入不合法", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertEquals("天河水厂", Records.string(record(QG_PLANT), "ssmc"));
        // The seed's status "1" is still stored, so the refused submit wrote nothing.
        assertEquals("1", Records.string(record(QG_PLANT), "status"));
    }

    @Test
    public void aPlantIsDeletedFromItsForm() throws Exception {
        QG_WatFacTableActivity form = open(openFacilityList("survey"), "天河水厂", QG_WatFacTableActivity.class);
        SurveyScreens.tap(form, R.id.btn_edit);
        SurveyScreens.tap(form, R.id.btn_delete);
        confirm("该设施信息将被清空，确认是否删除？");
        StartChain.pump(form::isFinishing);

        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The delete keeps the record in the store and sets its usfl to "0"; record(QG_PLANT)
        // would otherwise return no object.
        assertEquals("0", Records.string(record(QG_PLANT), "usfl"));
    }

    @Test
    public void aSourceOfACityDistrictIsSavedInThePlainForm() throws Exception {
        // The account saving here determines dcrId, which is asserted as u-hzsurvey even though
        // the intent below passes u-survey.
        logIn("hzsurvey");
        SurveyScreens.chooseTask(WATER_TASK);
        // as the task's progress list opens a facility (MyTaskCompleteStatusListArrayFragment)
        HouseUrlManager.setIsCountryFormByXZQDM("440105");
        // Code 440105 must clear IS_COUNTRY_FORM, which is the case this plain WatFacTableActivity
        // is opened for.
        assertFalse(HouseUrlManager.IS_COUNTRY_FORM);
        // Uses the activity's own getIntent with PLAIN_SOURCE as the bh. The user id and the
        // numbers are passed as the progress list passes them.
        Intent intent = WatFacTableActivity.getIntent(app, PLAIN_SOURCE, "u-survey", 1, 3, true);
        WatFacTableActivity form = Robolectric.buildActivity(WatFacTableActivity.class, intent).setup().get();
        StartChain.pump(() -> formLoaded(form));
        assertEquals("海珠水源", widget(form, "ssmc").getValue());
        assertEquals("440105", widget(form, "xzqdm").getValue());

        SurveyScreens.tap(form, R.id.btn_edit);
        SurveyScreens.tap(form, R.id.btn_save);
        StartChain.pump(form::isFinishing);

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JsonObject stored = record(PLAIN_SOURCE);
        assertEquals("海珠水源", Records.string(stored, "ssmc"));
        assertEquals("440105", Records.string(stored, "xzqdm"));
        // dcrId comes from the logged-in hzsurvey user, not from the u-survey id given in the
        // intent.
        assertEquals("u-hzsurvey", Records.string(stored, "dcrId"));
    }

    @Test
    public void aPlantOfACityDistrictShowsNoFloodStandardHeading() throws Exception {
        // Seeds a third facility straight into the store before login: sslb "2" in xzqdm 440105 of
        // the water task, so the plain form can load it by bh 400003.
        Records.of(server.store()).save(Records.WATER_FACILITY, JsonParser.parseString("{\"bh\":\"400003\","
                + "\"taskId\":\"" + WATER_TASK + "\",\"ssbh\":\"HZ-SC-01\",\"ssmc\":\"海珠水厂\",\"sslb\":\"2\","
                + "\"province\":\"440000\",\"city\":\"440100\",\"xzqdm\":\"440105\",\"status\":1,\"usfl\":1,"
                + "\"dcrId\":\"u-survey\",\"points\":\"POINT(113.3311 23.0911)\"}").getAsJsonObject());
        logIn("hzsurvey");
        SurveyScreens.chooseTask(WATER_TASK);
        // as the task's progress list opens a facility (MyTaskCompleteStatusListArrayFragment)
        HouseUrlManager.setIsCountryFormByXZQDM("440105");
        // Passes 2 where the source test passes 1; the bh is the record just seeded.
        Intent intent = WatFacTableActivity.getIntent(app, "400003", "u-survey", 2, 3, true);
        WatFacTableActivity form = Robolectric.buildActivity(WatFacTableActivity.class, intent).setup().get();
        StartChain.pump(() -> formLoaded(form));
        assertEquals("海珠水厂", widget(form, "ssmc").getValue());

        // the flood-standard block belongs to water sources only
        for (WatFacBaseFragment page : pages(form, WatFacBaseFragment.class)) {
            // Every page of the form is searched, so the heading must be missing from all of them,
            // not just from the first.
            assertNull("the flood-standard heading is still shown", divider(page.getView(), "fhdiv"));
        }
    }

    /** The group heading of that element shown in the view, or null. */
    private static AGDivider divider(View view, String code) {
        // Matches only an AGDivider whose tag is an Element with that element code. The instanceof
        // checks guard both casts.
        if (view instanceof AGDivider && view.getTag() instanceof Element
                && code.equals(((Element) view.getTag()).getElementCode())) {
            return (AGDivider) view;
        }
        // Depth-first over the children, returning the first match found.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AGDivider found = divider(((ViewGroup) view).getChildAt(i), code);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no divider in the whole tree carries that code, which is the outcome the
        // flood-standard test expects.
        return null;
    }

    @Test
    public void aPlantsMonomersAreAddedEditedAndRemoved() throws Exception {
        QG_WatFacTableActivity form = open(openFacilityList("survey"), "天河水厂", QG_WatFacTableActivity.class);
        SurveyScreens.tap(form, R.id.btn_edit);
        // SurveyScreens.page finds the monomer list fragment. The pager is then moved to its
        // second item before the list's add button is tapped.
        QG_MonomerListFragment monomers = SurveyScreens.page(form, QG_MonomerListFragment.class);
        ((ViewPager) form.findViewById(R.id.view_pager)).setCurrentItem(1);

        monomers.getView().findViewById(R.id.btn_add_floating).performClick();
        // The editor is the activity the form started next. It loads asynchronously, so the test
        // waits for editorLoaded before filling it.
        QG_AddNewMonomerInfoActivity editor = StartChain.next(form, QG_AddNewMonomerInfoActivity.class);
        StartChain.pump(() -> editorLoaded(editor));
        fillMonomer(editor);
        editor.findViewById(R.id.btn_submit).performClick();
        confirm("是否确定要完成");
        // Both the editor closing and the list holding exactly one row must hold before the server
        // is asked for the plant's monomers.
        StartChain.pump(() -> editor.isFinishing() && monomerRows(monomers).size() == 1);

        // Asks the server over HTTP, the same way the app fetches the facility, rather than
        // reading the store.
        List<JsonObject> stored = monomersOf(QG_PLANT);
        assertEquals(1, stored.size());
        assertEquals("1200", Records.string(stored.get(0), "jzwzdmj"));
        assertEquals("2", Records.string(stored.get(0), "status"));
        // One file from the single photo fillMonomer picks.
        assertEquals(1, stored.get(0).getAsJsonArray("fileList").size());

        // Tapping the row reopens the editor. It must show the stored 1200 before the field is
        // changed.
        rows(monomers).getChildAt(0).performClick();
        QG_AddNewMonomerInfoActivity again = StartChain.next(form, QG_AddNewMonomerInfoActivity.class);
        StartChain.pump(() -> editorLoaded(again));
        assertEquals("1200", editorPresenter(again).getWidget("jzwzdmj").getValue());
        typeIn(editorPresenter(again).getWidget("jzwzdmj"), "1500");
        again.findViewById(R.id.btn_submit).performClick();
        confirm("是否确定要完成");
        StartChain.pump(again::isFinishing);
        // Still exactly one monomer, so the edit updated the existing record instead of adding a
        // second one.
        assertEquals(1, monomersOf(QG_PLANT).size());
        assertEquals("1500", Records.string(monomersOf(QG_PLANT).get(0), "jzwzdmj"));

        // The list must show the row again after the edit before the row's tv_right_down control
        // is tapped, which asks to delete the monomer.
        StartChain.pump(() -> rows(monomers).getChildCount() == 1);
        rows(monomers).getChildAt(0).findViewById(R.id.tv_right_down).performClick();
        confirm("是否确定要删除该单体信息？");
        // Waits until the list is empty, then checks the server holds no monomer for the plant
        // either.
        StartChain.pump(() -> monomerRows(monomers).isEmpty());
        assertTrue(monomersOf(QG_PLANT).isEmpty());
    }

    @Test
    public void aMonomerWithATooLargePhotoIsRefusedAndTheEditorStaysUsable() throws Exception {
        QG_WatFacTableActivity form = open(openFacilityList("survey"), "天河水厂", QG_WatFacTableActivity.class);
        SurveyScreens.tap(form, R.id.btn_edit);
        QG_MonomerListFragment monomers = SurveyScreens.page(form, QG_MonomerListFragment.class);
        ((ViewPager) form.findViewById(R.id.view_pager)).setCurrentItem(1);
        monomers.getView().findViewById(R.id.btn_add_floating).performClick();
        QG_AddNewMonomerInfoActivity editor = StartChain.next(form, QG_AddNewMonomerInfoActivity.class);
        StartChain.pump(() -> editorLoaded(editor));
        fillMonomer(editor);
        // The photo stays over 1000 KB even after the picker compresses it; pickLargePhoto asserts
        // that before returning.
        pickLargePhoto(editor, (AGImagePicker) editorPresenter(editor).getWidget("photofile").getView());

        editor.findViewById(R.id.btn_submit).performClick();
        confirm("是否确定要完成");
        // Waits for a toast whose text contains 过大; the checks that follow would be premature
        // before it appears.
        StartChain.pump(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("过大"));

        // the saving dialog is gone, so the user can pick another photo
        assertFalse("the saving dialog still covers the editor", ShadowDialog.getLatestDialog().isShowing());
        // The editor stays open and no monomer reaches the server.
        assertFalse(editor.isFinishing());
        assertTrue(monomersOf(QG_PLANT).isEmpty());
    }

    @Test
    public void aFacilitySavedOfflineIsSubmittedLater() throws Exception {
        // Saves a facility of type rb3 while offline; it must not exist on the server until it is
        // submitted.
        saveOffline("天河加压泵站", R.id.rb3);
        assertNull(savedFacility("天河加压泵站"));

        // Back online. openFacilityList(null) skips the login, because saveOffline has already
        // logged in as survey.
        HouseUrlManager.OFFLINE = false;
        // Page index 1 is the one holding the records that wait to be submitted.
        WatFacListFragment pending = pages(openFacilityList(null), WatFacListFragment.class).get(1);
        submitPending(pending, "天河加压泵站");

        JsonObject submitted = savedFacility("天河加压泵站");
        assertEquals("3", Records.string(submitted, "sslb"));
        assertEquals("1", Records.string(submitted, "status"));
        // The submitted record keeps the type, the status "1" of a save, and the task it was saved
        // under.
        assertEquals(WATER_TASK, Records.string(submitted, "taskId"));
    }

    @Test
    public void monomersAddedOfflineGoWithTheirFacility() throws Exception {
        WatFacOfflineListActivity offline = saveOffline("天河三水厂", R.id.rb2);
        WatFacOfflineListFragment local = SurveyScreens.page(offline, WatFacOfflineListFragment.class);
        // Tapping the local row reopens the facility's form from the offline list, and the monomer
        // is added there.
        row(local, "天河三水厂").performClick();
        QG_WatFacTableActivity form = StartChain.next(offline, QG_WatFacTableActivity.class);
        StartChain.pump(() -> formLoaded(form));
        SurveyScreens.tap(form, R.id.btn_edit);
        QG_MonomerListFragment monomers = SurveyScreens.page(form, QG_MonomerListFragment.class);
        monomers.getView().findViewById(R.id.btn_add_floating).performClick();
        QG_AddNewMonomerInfoActivity editor = StartChain.next(form, QG_AddNewMonomerInfoActivity.class);
        StartChain.pump(() -> editorLoaded(editor));
        fillMonomer(editor);
        editor.findViewById(R.id.btn_submit).performClick();
        confirm("是否确定要完成");
        StartChain.pump(() -> editor.isFinishing() && monomerRows(monomers).size() == 1);

        HouseUrlManager.OFFLINE = false;
        WatFacListFragment pending = pages(openFacilityList(null), WatFacListFragment.class).get(1);
        submitPending(pending, "天河三水厂");

        // The bh is read from the record found by name after the submit, and the monomers are
        // fetched for that bh.
        List<JsonObject> stored = monomersOf(Records.string(savedFacility("天河三水厂"), "bh"));
        assertEquals(1, stored.size());
        assertEquals("1200", Records.string(stored.get(0), "jzwzdmj"));
        // The monomer's single photo travelled with it.
        assertEquals(1, stored.get(0).getAsJsonArray("fileList").size());
    }

    @Test
    public void theRecordsWaitingToBeSubmittedAreExported() throws Exception {
        // A facility of type rb4 saved offline gives the pending page something to export.
        saveOffline("天河调压站", R.id.rb4);
        HouseUrlManager.OFFLINE = false;
        WatFacListActivity list = openFacilityList(null);
        WatFacListFragment pending = pages(list, WatFacListFragment.class).get(1);
        StartChain.pump(() -> listed(pending, "天河调压站") != null);

        ((ViewPager) list.findViewById(R.id.view_pager)).setCurrentItem(1);
        View export = list.findViewById(R.id.iv_export);
        // The export icon must be visible once the pager shows the pending page.
        assertEquals(View.VISIBLE, export.getVisibility());
        export.performClick();
        confirm("确定要导出全部待提交数据吗？");
        // The export is done once the latest alert dialog has this title.
        StartChain.pump(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "导出完成".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));

        // The archive sits under external storage, in a folder named after the app, then a fixed
        // subfolder. Its file name contains WATER_TASK.
        File archive = new File(Environment.getExternalStorageDirectory(), AppUtils.getApplicationName()
                + "/数据导出/天河区供水调查-供水调查-" + WATER_TASK + "-供水设施.zjbrc");
        // A non-empty file is required, and its path serves as the failure message.
        assertTrue(archive.getPath(), archive.length() > 0);
    }

    // ---- the user, the water task and its lists ----

    private void logIn(String account) {
        StartChain.loginToHome(account, StartChain.PASSWORD);
    }

    /** The facility list of the water task, as its screen opens it (logs the user in first). */
    private WatFacListActivity openFacilityList(String account) throws Exception {
        // A null account keeps the current login, which the offline tests rely on after
        // saveOffline.
        WaterTaskObjectChangeActivity task = openWaterTask(account);
        task.findViewById(R.id.waterfacility).performClick();
        WatFacListActivity list = StartChain.next(task, WatFacListActivity.class);
        // Ready once page 0 exists and its adapter holds at least one facility. facilities returns
        // null while the page has no view yet.
        StartChain.pump(() -> {
            List<WatFacListFragment> pages = pages(list, WatFacListFragment.class);
            return !pages.isEmpty() && facilities(pages.get(0)) != null && !facilities(pages.get(0)).isEmpty();
        });
        return list;
    }

    /** As the task list opens the water task (MyTaskListFragment.handleTaskDetail). */
    private WaterTaskObjectChangeActivity openWaterTask(String account) throws Exception {
        if (account != null) {
            logIn(account);
        }
        // chooseTask must run first. The TaskDetail read next is whatever MyTaskManager holds
        // after it.
        SurveyScreens.chooseTask(WATER_TASK);
        TaskDetail task = MyTaskManager.getInstance().getTaskDetail();
        ArrayList<Integer> addTypes = new ArrayList<>();
        // The add-type list given in EXTRA_ADDTYPES holds the single value 7.
        addTypes.add(7);
        Intent intent = new Intent(app, WaterTaskObjectChangeActivity.class)
                .putExtra("EXTRA_TASKTYPE", String.valueOf(task.getTaskType()))
                .putExtra("EXTRA_TASK_STATUS", task.getStatus())
                .putExtra("EXTRA_TASKID", task.getId())
                .putExtra("EXTRA_ADDTYPES", addTypes)
                .putExtra("EXTRA_TASKLEADERID", task.getLeaderId())
                .putExtra("EXTRA_TITLE", task.getTaskName());
        return Robolectric.buildActivity(WaterTaskObjectChangeActivity.class, intent).setup().get();
    }

    /** In offline mode: the water task's local list, and a new facility of that type saved there. */
    private WatFacOfflineListActivity saveOffline(String name, int typeButton) throws Exception {
        // Logs in before OFFLINE is switched on; the flag is set only after the login returns.
        logIn("survey");
        // as a later login without network leaves the app (the water task as its local list opens it)
        HouseUrlManager.OFFLINE = true;
        WaterTaskObjectChangeActivity task = openWaterTask(null);
        task.findViewById(R.id.waterfacility).performClick();
        // With OFFLINE set, the waterfacility button opens WatFacOfflineListActivity, and
        // StartChain.next expects exactly that class.
        WatFacOfflineListActivity offline = StartChain.next(task, WatFacOfflineListActivity.class);
        WatFacOfflineListFragment local = SurveyScreens.page(offline, WatFacOfflineListFragment.class);
        // The local list's view must exist before addFacility reads its add button.
        StartChain.pump(() -> local.getView() != null);
        QG_WatFacTableActivity form = addFacility(offline, local, typeButton);
        type(form, "ssmc", name);
        SurveyScreens.tap(form, R.id.btn_save);
        saveDespiteWarnings(form);
        StartChain.pump(form::isFinishing);
        // The new facility has to show in the local list before the caller opens it from there.
        StartChain.pump(() -> listed(local, name) != null);
        return offline;
    }

    /** On the pending page: a long press selects the record, the footer's button submits it. */
    private void submitPending(WatFacListFragment pending, String name) {
        StartChain.pump(() -> listed(pending, name) != null);
        row(pending, name).performLongClick();
        pending.getView().findViewById(R.id.btn_submit).performClick();
        // Done only when the server holds the record and it has also left the pending list.
        StartChain.pump(() -> savedFacility(name) != null && listed(pending, name) == null);
    }

    @SuppressWarnings("unchecked")
    private static List<WatFacListBean> facilities(Fragment page) {
        RecyclerView rows = rows(page);
        // Null while the page has no view. Callers inside pump treat that as not ready rather than
        // as a failure.
        return rows == null ? null : ((BaseViewListAdapter<WatFacListBean>) rows.getAdapter()).getDatas();
    }

    /** The row of that facility in a list, or null. */
    private static WatFacListBean listed(Fragment page, String name) {
        List<WatFacListBean> rows = facilities(page);
        // The null check in the loop condition makes a page without a view return null instead of
        // throwing.
        for (int i = 0; rows != null && i < rows.size(); i++) {
            if (name.equals(rows.get(i).getSsmc())) {
                return rows.get(i);
            }
        }
        return null;
    }

    private static View row(Fragment page, String name) {
        WatFacListBean facility = listed(page, name);
        assertNotNull(name + " is not listed", facility);
        // The row view is taken at the bean's index in the adapter. This relies on every row up to
        // that index having been laid out within the 4000 px height rows gives.
        return rows(page).getChildAt(facilities(page).indexOf(facility));
    }

    /** The list's rows, laid out as on a screen. */
    private static RecyclerView rows(Fragment page) {
        if (page.getView() == null) {
            return null;
        }
        RecyclerView rows = page.getView().findViewById(R.id.rv_datas);
        // An exact 480 by 4000 measure and layout makes the RecyclerView create child views, which
        // a list never laid out would lack. Rows below 4000 px get no view.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 4000);
        return rows;
    }

    private static <T extends Fragment> List<T> pages(FragmentActivity activity, Class<T> type) {
        List<T> pages = new ArrayList<>();
        // Only fragments the activity's own support manager holds, in its order; fragments nested
        // inside them are not searched.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                pages.add(type.cast(f));
            }
        }
        return pages;
    }

    // ---- the facility form ----

    /** Taps the facility's row in the list, which opens its form. */
    private static <T extends FragmentActivity> T open(WatFacListActivity list, String name, Class<T> formType) {
        // Always page 0, so only facilities listed on the first page can be opened this way.
        row(pages(list, WatFacListFragment.class).get(0), name).performClick();
        T form = StartChain.next(list, formType);
        StartChain.pump(() -> formLoaded(form));
        return form;
    }

    /** The add button, the type dialog and its choice, then the form it opens. */
    private static QG_WatFacTableActivity addFacility(FragmentActivity list, Fragment page, int typeButton) {
        page.getView().findViewById(R.id.btn_add_floating).performClick();
        // The type dialog has to be showing before its radio button and tv_sure are reached.
        StartChain.pump(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(typeButton)).setChecked(true);
        dialog.findViewById(R.id.tv_sure).performClick();
        QG_WatFacTableActivity form = StartChain.next(list, QG_WatFacTableActivity.class);
        StartChain.pump(() -> formLoaded(form));
        return form;
    }

    /** Both form pages built and the facility (if any) loaded. */
    private static boolean formLoaded(FragmentActivity form) {
        List<WatFacBaseFragment> pages = pages(form, WatFacBaseFragment.class);
        // Not loaded while fewer than two pages exist or while ProgressDialogUtil reports its
        // dialog showing.
        if (pages.size() < 2 || ProgressDialogUtil.isShowing()) {
            return false;
        }
        for (WatFacBaseFragment page : pages) {
            // Since && binds tighter than ||, this reads as: no view, or neither an ssmc nor a
            // photofile widget. Either case means the page is not ready yet.
            if (page.getView() == null || FormPages.widget(page, "ssmc") == null && FormPages.widget(page, "photofile") == null) {
                return false;
            }
        }
        return true;
    }

    private static BaseFormWidget widget(FragmentActivity form, String code) {
        for (WatFacBaseFragment page : pages(form, WatFacBaseFragment.class)) {
            // The first page that has a widget for the code wins. A code that no page has fails
            // the test with an AssertionError naming it.
            BaseFormWidget widget = FormPages.widget(page, code);
            if (widget != null) {
                return widget;
            }
        }
        throw new AssertionError("no field " + code);
    }

    private static void type(FragmentActivity form, String code, String text) {
        typeIn(widget(form, code), text);
    }

    private static void typeIn(BaseFormWidget widget, String text) {
        // Writes straight into the widget's et_content EditText. A widget without that view makes
        // setText throw a NullPointerException.
        EditText editText = widget.getView().findViewById(R.id.et_content);
        editText.setText(text);
    }

    /** Taps a choice field and then the first option in the list that opens. */
    private static void pickFirst(BaseFormWidget widget) {
        widget.getView().performClick();
        // Idle so the popup opened by the click exists before getLatestPopupWindow reads it.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = popup.getContentView().findViewById(R.id.rv_items);
        // The same fixed layout as rows, so the popup's items have views to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        assertTrue(widget.getElement().getElementCode() + " offers nothing", list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.view_content).performClick();
        // Dismissing the popup and idling leaves nothing over the form when the next field is
        // tapped.
        popup.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The warnings before a save (here: no site photo yet), answered with "save anyway". */
    private static void saveDespiteWarnings(FragmentActivity form) {
        // WidgetLegitimateDialog is a fragment of the form, so pages finds it among the form's
        // fragments.
        StartChain.pump(() -> !pages(form, WidgetLegitimateDialog.class).isEmpty());
        pages(form, WidgetLegitimateDialog.class).get(0).getView().findViewById(R.id.tv_sure).performClick();
    }

    /** Answers the confirmation with that message with its positive button. */
    private static void confirm(String message) {
        StartChain.pump(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The message is compared exactly before SurveyScreens.confirm presses the positive
        // button, so a wrong dialog is never answered.
        assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        SurveyScreens.confirm();
    }

    // ---- the monomer editor ----

    private static boolean editorLoaded(QG_AddNewMonomerInfoActivity editor) {
        // Loaded once the presenter exists, it has built the jcrq widget, and the submit button is
        // visible.
        return editorPresenter(editor) != null && editorPresenter(editor).getWidget("jcrq") != null
                && editor.findViewById(R.id.btn_submit).getVisibility() == View.VISIBLE;
    }

    /** Fills every field a new monomer asks for, as the user would. */
    private void fillMonomer(QG_AddNewMonomerInfoActivity editor) throws Exception {
        IFormContract.Presenter presenter = editorPresenter(editor);
        // Sets jzwzdmj to 1200, which the monomer tests later read back from the server.
        typeIn(presenter.getWidget("jzwzdmj"), "1200");
        typeIn(presenter.getWidget("jzwzgd"), "12");
        typeIn(presenter.getWidget("sjfz"), "0.5");
        typeIn(presenter.getWidget("sjxz"), "0.3");
        for (String code : new String[]{"jgxs", "sjsynx", "jgsjaqdj", "gjgcf", "sfmxsj", "sfczbldz", "kzsfld", "kzsflb", "sfcyqsc", "wgjc"}) {
            pickFirst(presenter.getWidget(code));
        }
        // the year picker's choice
        presenter.getWidget("jcrq").setValue("2010-05");
        // One photo, which matches the fileList size of 1 the tests assert.
        SurveyScreens.pickPhotos(editor, (AGImagePicker) presenter.getWidget("photofile").getView(), 1);
    }

    /** A detailed square photo picked in the gallery: still over 1000 KB once the picker has compressed it. */
    private static void pickLargePhoto(FragmentActivity editor, AGImagePicker picker) throws Exception {
        RecyclerView photos = picker.findViewById(R.id.photo_layout);
        photos.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        photos.layout(0, 0, 480, 800);
        // Taps the last cell of the laid-out photo list, then takes the activity it started for a
        // result so the picture can be returned to it.
        photos.getChildAt(photos.getChildCount() - 1).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        // The fixed seed 7 gives the same pixels on every run. Random colour noise compresses
        // poorly as JPEG, which keeps the file large.
        Random noise = new Random(7);
        // 1600 by 1600 gives 2,560,000 pixels, each filled in the loop below.
        Bitmap bitmap = Bitmap.createBitmap(1600, 1600, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 1600; y++) {
            for (int x = 0; x < 1600; x++) {
                // 0xFF000000 sets full alpha, and nextInt(0x1000000) gives any 24-bit colour from
                // 0 to 0xFFFFFF.
                bitmap.setPixel(x, y, 0xFF000000 | noise.nextInt(0x1000000));
            }
        }
        // nanoTime keeps the file name different on every call.
        File picture = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "camera-" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ImageItem item = new ImageItem();
        item.path = picture.getPath();
        // The count before the result. The new photo is then the item at that index, once the size
        // grows by one.
        int before = picker.getValue().size();
        // Delivers the picked item to the editor as the image picker's result for the intent it
        // started.
        shadowOf(editor).receiveResult(started.intent, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, new ArrayList<>(Arrays.asList(item))));
        StartChain.pump(() -> picker.getValue().size() == before + 1);
        File added = new File(picker.getValue().get(before).getPath());
        // 1000 * 1024 is 1,024,000 bytes. The message reports the actual size if the photo came
        // out smaller.
        assertTrue("the compressed photo has " + added.length() + " bytes", added.length() > 1000 * 1024);
    }

    /** The monomer editor's presenter (FormActivity keeps it to itself). */
    private static IFormContract.Presenter editorPresenter(FormActivity editor) {
        try {
            // mFormPresenter is private to FormActivity. A reflection failure is turned into an
            // AssertionError so the test fails at this point.
            Field field = FormActivity.class.getDeclaredField("mFormPresenter");
            field.setAccessible(true);
            return (IFormContract.Presenter) field.get(editor);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static List<QG_MonomerInfoBean> monomerRows(QG_MonomerListFragment page) {
        // The rows of the monomer list, read from its QG_MonomerListAdapter after the same fixed
        // layout.
        return ((QG_MonomerListAdapter) rows(page).getAdapter()).getDatas();
    }

    // ---- what the server holds ----

    private JsonObject record(String bh) {
        // Reads the record by bh straight from the server's store, without HTTP.
        return Records.of(server.store()).get(Records.WATER_FACILITY, bh);
    }

    private JsonObject savedFacility(String name) {
        // Returns the first stored facility with that ssmc, or null. The tests give every new
        // facility a name no other record has.
        for (JsonObject r : Records.of(server.store()).list(Records.WATER_FACILITY)) {
            if (name.equals(Records.string(r, "ssmc"))) {
                return r;
            }
        }
        return null;
    }

    /** The monomers the server gives with the facility. */
    private List<JsonObject> monomersOf(String bh) throws Exception {
        // Sends the current user's Authorization header the way the app does. The monomers come in
        // content.waterFacilityDTs of the reply.
        Request request = new Request.Builder().url(server.baseUrl() + "risk-census/building/facility/getWaterFacility?bh=" + bh)
                .header("Authorization", LoginManager.getInstance().getCurrentUser().getAuthentication().generateHeader()).build();
        // try-with-resources closes the response once its body has been read.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement m : JsonParser.parseString(response.body().string()).getAsJsonObject()
                    .getAsJsonObject("content").getAsJsonArray("waterFacilityDTs")) {
                list.add(m.getAsJsonObject());
            }
            return list;
        }
    }
}
