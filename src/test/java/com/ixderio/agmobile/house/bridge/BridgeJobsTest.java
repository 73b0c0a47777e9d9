/*
 * Robolectric tests that drive the bridge survey screens against a stub server, which is started
 * before each test and stopped after it. Each test logs a seeded account in through StartChain and
 * chooses the bridge task. It then reaches BridgeTableActivity either by building it from an
 * intent or through the task map's bridge methods, and works the form pages with the SurveyScreens
 * and FormPages helpers. Results are read back as toasts and as the bridge record in the stub
 * server's store, after StartChain.pump is given the condition to wait on, such as the progress
 * dialog closing or the form finishing. The offline test also reads the device's local attribute
 * store and spatial database before it turns the network back on.
 */
package com.ixderio.agmobile.house.bridge;

import static com.ixderio.agmobile.house.SurveyScreens.confirm;
import static com.ixderio.agmobile.house.SurveyScreens.page;
import static com.ixderio.agmobile.house.SurveyScreens.pickPhotos;
import static com.ixderio.agmobile.house.SurveyScreens.tap;
import static com.ixderio.agmobile.house.SurveyScreens.typeRange;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixderio.agmobile.common.view.combineview.AGImagePicker;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.StartChain;
import com.ixderio.agmobile.house.SurveyScreens;
import com.ixderio.agmobile.house.bridge.view.BridgeTableActivity;
import com.ixderio.agmobile.house.bridge.view.FormCommonBridgeFragment;
import com.ixderio.agmobile.house.bridge.view.FormConstructionBridgeFragment;
import com.ixderio.agmobile.house.bridge.view.FormOtherBridgeFragment;
import com.ixderio.agmobile.house.bridge.view.QG_FormCommonBridgeFragment;
import com.ixderio.agmobile.house.bridge.view.QG_FormOtherBridgeFragment;
import com.ixderio.agmobile.house.offline.spatialite.SpatialiteDatabaseManager;
import com.ixderio.agmobile.house.sample.model.SampleTaskBean;
import com.ixderio.agmobile.house.uploadfacility.source.local.AttributesLocalDataSource;
import com.ixderio.agmobile.house.webmap.view.MainMapWebMapActivity;
import com.ixderio.agmobile.house.webmap.view.MapWebEditActivity;
import com.ixderio.common.common.form.FormPages;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.util.ProgressDialogUtil;
import com.ixderio.common.common.view.NewAGMultiSpinner;
import com.ixderio.common.common.view.WidgetLegitimateDialog;
import com.ixderio.common.offline.model.SubmitBean;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import stubserver.Records;
import stubserver.StubServer;

/**
 * The bridge survey as the surveyor and the check user meet it: the three-page form opened from
 * the task's object list, filled, checked and submitted; a bridge deleted with a reason and
 * restored on the task's map; the check result of a sampled bridge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.ixderio.agmobile.house.offline.utils", "com.ixderio.common.offline.model"})
public class BridgeJobsTest {

    /** Bridges of the seed: one in 海珠区, a district of the plain form, and one in 天河区 (QG_ form). */
    private static final String PLAIN_BRIDGE = "400002";
    // Always opened with district code 440106, which brings up the QG_ page fragments, while
    // PLAIN_BRIDGE is opened with 440105 and gets the plain fragments.
    private static final String QG_BRIDGE = "400001";

    // A new stub server is started in setUp for each test, and every assertion on saved records
    // reads its store.
    private StubServer server;
    // Application context used only to build the form's intents.
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test logs in against a server it started itself.
        server = StartChain.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when the test fails, so the server is stopped in every case.
        StartChain.stop(server);
    }

    /** The user logs in and chooses the bridge task in the task list. */
    private void logIn(String account) throws Exception {
        // The account name selects the seeded user and its district. Every test uses task
        // "task-bridge-1", the same id later passed to openTaskMap and checked as the saved
        // record's taskId.
        StartChain.loginToHome(account, StartChain.PASSWORD);
        SurveyScreens.chooseTask("task-bridge-1");
    }

    /** The form of a bridge as the task's object list opens it (browse state, editable). */
    private BridgeTableActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume, and the pump then holds
        // until the progress dialog is gone, so the record has loaded before the caller reads any
        // widget.
        BridgeTableActivity form = Robolectric.buildActivity(BridgeTableActivity.class, intent).setup().get();
        StartChain.pump(() -> !ProgressDialogUtil.isShowing());
        return form;
    }

    private BridgeTableActivity open(String bh, String xzqdm) {
        // Passes true for the flag that the check-user test passes as false. The 3 is the same
        // value used as the local store's "type" key and as the argument to openTaskMap and
        // submitWaiting.
        return open(BridgeTableActivity.getIntent(app, bh, "", 3, true, xzqdm));
    }

    private JsonObject bridge(String bh) {
        // Reads the stub store afresh on each call, so writes made after the form opened are seen.
        // After the QG_ bridge is deleted on the map this returns null.
        return Records.of(server.store()).get(Records.BRIDGE, bh);
    }

    @Test
    public void bridgeTappedOnTheMapOpensWithTheServersRecordAndADrawnOneIsAdded() throws Exception {
        logIn("survey");
        MainMapWebMapActivity map = SurveyScreens.openTaskMap("task-bridge-1", 3, 3);
        // One query hit for the QG_ bridge with an empty attribute object. Idling the main looper
        // lets the map handle it before the form is asked for.
        map.queryBridge("[{\"bh\":\"" + QG_BRIDGE + "\",\"dcr_id\":\"\",\"layerName\":\"调查桥梁\",\"jsonStr\":\"{}\"}]");
        shadowOf(Looper.getMainLooper()).idle();
        // false opens an existing bridge, whose bh is taken from the JSON; the point string and
        // 35.5 describe its line.
        map.jumpBridgeForm(false, "", "", "", "", "", "{\"bh\":\"" + QG_BRIDGE + "\"}",
                "113.43,23.11;113.4303,23.1101", 35.5, "", "");
        BridgeTableActivity form = StartChain.next(map, BridgeTableActivity.class);
        StartChain.pump(() -> !ProgressDialogUtil.isShowing());
        // The name can only come from the server's record, since the map passed none, so this
        // shows that the form loaded it.
        assertEquals("天河立交桥", FormPages.widget(page(form, QG_FormCommonBridgeFragment.class), "qlmc").getValue());

        // the page has drawn a new bridge: it is added to the server with its line
        int before = Records.of(server.store()).list(Records.BRIDGE).size();
        // true with an empty attribute string adds a new bridge from the drawn line and its
        // length.
        map.jumpBridgeForm(true, "", "", "", "", "", "", "113.44,23.12;113.4402,23.1201", 21.0, "", "");
        // Waits until the server's bridge count has grown by exactly one.
        StartChain.pump(() -> Records.of(server.store()).list(Records.BRIDGE).size() == before + 1);
        assertEquals("新增成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void plainFormIsFilledOnItsThreePagesWithPhotosAndSubmitted() throws Exception {
        // "hzsurvey" works in 海珠区, so the bridge opens with 440105 and the plain fragments.
        logIn("hzsurvey");
        BridgeTableActivity form = open(PLAIN_BRIDGE, "440105");
        FormCommonBridgeFragment basic = page(form, FormCommonBridgeFragment.class);
        assertEquals("海印桥", FormPages.widget(basic, "qlmc").getValue());

        // Edit mode is entered before any value is typed, as in every editing test here.
        tap(form, R.id.btn_edit);
        // The town is picked by its label, but the store later holds the code 440105001000.
        FormPages.pick(basic, "town", "赤岗街道");
        FormPages.type(basic, "dczc", "48.6");
        // The choice is picked by its label "类型二" and saved as "2".
        FormPages.pick(page(form, FormConstructionBridgeFragment.class), "fsfhlx", "类型二");
        // Two photos on the third page end up as the two entries of the saved fileList.
        pickPhotos(form, page(form, FormOtherBridgeFragment.class), "photosfile", 2);

        tap(form, R.id.btn_submit);
        // Answers the confirmation dialog that the submit raises; the pump below then waits for
        // the form to close.
        confirm();
        StartChain.pump(form::isFinishing);

        JsonObject saved = bridge(PLAIN_BRIDGE);
        // The server's status goes from 0 to 2 on a submit. The offline test's deferred submit
        // leaves it at 1.
        assertEquals(2, saved.get("status").getAsInt());
        assertEquals("440105001000", saved.get("town").getAsString());
        assertEquals(48.6, saved.get("dczc").getAsDouble(), 0.001);
        assertEquals("2", saved.get("fsfhlx").getAsString());
        // The task chosen at login is sent with the record.
        assertEquals("task-bridge-1", saved.get("taskId").getAsString());
        assertEquals(2, saved.getAsJsonArray("fileList").size());
        assertEquals("调查完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nameThatFailsItsRuleStopsTheSubmitAndIsNamed() throws Exception {
        logIn("hzsurvey");
        BridgeTableActivity form = open(PLAIN_BRIDGE, "440105");
        FormCommonBridgeFragment basic = page(form, FormCommonBridgeFragment.class);
        tap(form, R.id.btn_edit);
        FormPages.pick(basic, "town", "赤岗街道");
        // "HY2024" breaks the name's rule, so the submit is refused with no confirmation dialog.
        FormPages.type(basic, "qlmc", "HY2024");
        pickPhotos(form, page(form, FormOtherBridgeFragment.class), "photosfile", 2);

        tap(form, R.id.btn_submit);

        assertFalse(form.isFinishing());
        assertEquals("桥梁名称输入不合法", ShadowToast.getTextOfLatestToast());
        // A refused submit writes nothing, and the server's status stays at 0.
        assertEquals(0, bridge(PLAIN_BRIDGE).get("status").getAsInt());
    }

    @Test
    public void qgWidthsAreCheckedAgainstEachOtherBeforeTheSubmit() throws Exception {
        logIn("survey");
        BridgeTableActivity form = open(QG_BRIDGE, "440106");
        QG_FormCommonBridgeFragment basic = page(form, QG_FormCommonBridgeFragment.class);
        tap(form, R.id.btn_edit);
        // Total width typed as 20 to 18 and deck width as 16 to 17; with these values the submit
        // is refused and total width is named.
        typeRange(basic, "qlzk", "20", "18");
        typeRange(basic, "qmjk", "16", "17");
        pickPhotos(form, page(form, QG_FormOtherBridgeFragment.class), "photosfile", 2);

        tap(form, R.id.btn_submit);
        assertFalse(form.isFinishing());
        assertEquals("桥梁总宽输入不合法", ShadowToast.getTextOfLatestToast());
        assertEquals(0, bridge(QG_BRIDGE).get("status").getAsInt());

        // Retyped as 18 to 20 with the deck width unchanged, the same submit goes through.
        typeRange(basic, "qlzk", "18", "20");
        tap(form, R.id.btn_submit);
        confirm();
        StartChain.pump(form::isFinishing);

        JsonObject saved = bridge(QG_BRIDGE);
        assertEquals(2, saved.get("status").getAsInt());
        // the QG_ form sends a range as its lower value and its upper value ("…sQg")
        assertEquals(18.0, saved.get("qlzk").getAsDouble(), 0.001);
        // The upper value of the range is sent under the "sQg" suffix, next to the lower value.
        assertEquals(20.0, saved.get("qlzksQg").getAsDouble(), 0.001);
        assertEquals(2, saved.getAsJsonArray("fileList").size());
    }

    @Test
    public void qgLengthFarFromTheLineDrawnAgainStopsTheSubmitAndIsNamed() throws Exception {
        logIn("survey");
        BridgeTableActivity form = open(QG_BRIDGE, "440106");
        QG_FormCommonBridgeFragment basic = page(form, QG_FormCommonBridgeFragment.class);
        tap(form, R.id.btn_edit);
        // the line is drawn again on the edit map the form's map button opens: 200 m, not the saved 35.5 m
        FormPages.widget(basic, "map_btn").getButton().performClick();
        MapWebEditActivity map = StartChain.next(form, MapWebEditActivity.class);
        // The redrawn line reports a length of 200, and the total length typed below as 15 is far
        // from it.
        map.finishBridgeEdit("113.43,23.11;113.432,23.1101", "", "", "", "", 200.0);
        // Idling delivers the edit result, and the edit screen has finished by the time the
        // assertion runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(map.isFinishing());
        typeRange(basic, "qlzk", "18", "20");
        typeRange(basic, "qmjk", "16", "17");
        FormPages.type(basic, "dczc", "15");
        pickPhotos(form, page(form, QG_FormOtherBridgeFragment.class), "photosfile", 2);

        tap(form, R.id.btn_submit);
        confirm();
        // Keeps the last WidgetLegitimateDialog in the fragment list; the warning shown after the
        // confirmation is that one.
        WidgetLegitimateDialog tips = null;
        for (Fragment f : form.getSupportFragmentManager().getFragments()) {
            if (f instanceof WidgetLegitimateDialog) {
                tips = (WidgetLegitimateDialog) f;
            }
        }
        RecyclerView named = tips.getView().findViewById(R.id.rv_content);
        // A RecyclerView creates its row views only during layout, so it is measured and laid out
        // before getChildAt(0) is read.
        named.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        named.layout(0, 0, 1080, 1920);
        assertEquals("桥梁总长", ((TextView) named.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertFalse(form.isFinishing());
        assertEquals(0, bridge(QG_BRIDGE).get("status").getAsInt());

        // the surveyor keeps the value: the bridge is submitted with the line drawn again
        tips.getView().findViewById(R.id.tv_sure).performClick();
        StartChain.pump(form::isFinishing);
        assertEquals(2, bridge(QG_BRIDGE).get("status").getAsInt());
        // Points are stored as "lon lat" pairs, and the second point of the redrawn line,
        // 113.432,23.1101, shows up as "113.432 23.1101".
        assertTrue(bridge(QG_BRIDGE).get("points").getAsString().contains("113.432 23.1101"));
    }

    @Test
    public void missingPhotosAreListedBeforeTheSaveAndCancelTurnsToTheirField() throws Exception {
        logIn("survey");
        BridgeTableActivity form = open(QG_BRIDGE, "440106");
        tap(form, R.id.btn_edit);
        View screen = form.getWindow().getDecorView();
        // The whole window is given a 480 by 800 size so that the pager, the scroll view and the
        // photo field have real positions for the scroll assertions below.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);

        // Save, unlike submit, lists the missing values in a summary dialog before anything is
        // written.
        tap(form, R.id.btn_save);
        WidgetLegitimateDialog summary = null;
        for (Fragment f : form.getSupportFragmentManager().getFragments()) {
            if (f instanceof WidgetLegitimateDialog) {
                summary = (WidgetLegitimateDialog) f;
            }
        }
        RecyclerView tips = summary.getView().findViewById(R.id.rv_content);
        tips.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        tips.layout(0, 0, 480, 800);
        // Exactly one problem is listed: the photo field, marked as not uploaded.
        assertEquals(1, tips.getChildCount());
        assertEquals("典型照片", ((TextView) tips.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("未上传", ((TextView) tips.getChildAt(0).findViewById(R.id.tv_msg)).getText().toString());

        // "取消" leaves the record unsaved and turns to the photo field on the third page
        summary.getView().findViewById(R.id.tv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Page index 2 is the third page, where the QG_ photo field sits.
        assertEquals(2, ((ViewPager) form.findViewById(R.id.view_pager)).getCurrentItem());
        View photos = FormPages.widget(page(form, QG_FormOtherBridgeFragment.class), "photosfile").getView();
        View scroll = photos;
        // Walks up the parents from the photo field to the nearest ScrollView, which is the one
        // that scrolled.
        while (!(scroll instanceof ScrollView)) {
            scroll = (View) scroll.getParent();
        }
        // scrolled down as far as the page goes, the field is in view
        assertTrue(scroll.getScrollY() > 0);
        // The field's top must lie within the visible window, from scrollY up to but not including
        // scrollY plus the view's height.
        assertTrue(photos.getTop() >= scroll.getScrollY() && photos.getTop() < scroll.getScrollY() + scroll.getHeight());
        assertEquals(0, bridge(QG_BRIDGE).get("status").getAsInt());
    }

    @Test
    public void bridgeIsDeletedWithAReasonAndRestoredOnTheMap() throws Exception {
        logIn("hzsurvey");
        BridgeTableActivity form = open(PLAIN_BRIDGE, "440105");
        tap(form, R.id.btn_edit);
        tap(form, R.id.btn_delete);

        // The reason picker is a support AlertDialog, and its list needs a layout before it has
        // rows.
        android.support.v7.app.AlertDialog reasons = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = reasons.findViewById(R.id.rv_content);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Clicks every row whose text is "重复录入", which selects that reason.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if ("重复录入".equals(((TextView) row.findViewById(R.id.tv_content)).getText().toString())) {
                row.performClick();
            }
        }
        reasons.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartChain.pump(form::isFinishing);
        // After deletion the plain bridge keeps its record, with usfl set to 0 and the chosen
        // reason stored as qlscyy 2.
        assertEquals(0, bridge(PLAIN_BRIDGE).get("usfl").getAsInt());
        assertEquals(2, bridge(PLAIN_BRIDGE).get("qlscyy").getAsInt());

        MainMapWebMapActivity map = SurveyScreens.openTaskMap("task-bridge-1", 3, 3);
        // Restores the bridge by bh with the value 3, and the pump waits until usfl is back at 1.
        map.resumeDelete(PLAIN_BRIDGE, 3);
        StartChain.pump(() -> bridge(PLAIN_BRIDGE).get("usfl").getAsInt() == 1);
        // Idles so the success toast is posted before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("恢复成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qgBridgeDeletedOnTheMapIsGoneForGood() throws Exception {
        logIn("survey");
        MainMapWebMapActivity map = SurveyScreens.openTaskMap("task-bridge-1", 3, 3);
        // The QG_ bridge is deleted from the map with its line and its bh in the JSON, and
        // confirm() answers the prompt.
        map.bridgeDelete("113.43,23.11;113.4303,23.1101", "{\"bh\":\"" + QG_BRIDGE + "\"}");
        shadowOf(Looper.getMainLooper()).idle();
        confirm();
        // The record is removed from the store altogether rather than marked, so bridge() returns
        // null.
        StartChain.pump(() -> bridge(QG_BRIDGE) == null);

        map.resumeDelete(QG_BRIDGE, 3);
        // Restoring a removed record fails, and the waiting ends on a toast that starts with
        // "恢复失败".
        StartChain.pump(() -> ShadowToast.getTextOfLatestToast().startsWith("恢复失败"));
        assertNull(bridge(QG_BRIDGE));
    }

    @Test
    public void checkUserRecordsTheCheckResultOfASampledBridge() throws Exception {
        // a check user of the QG_ district checks a bridge of a plain-form district
        logIn("check");
        // The sample task carried in the intent; its id, district and pass value match the extras
        // below.
        SampleTaskBean sampleTask = new SampleTaskBean();
        sampleTask.setId("sample-bridge-1");
        sampleTask.setXzqdm("440105");
        sampleTask.setSampPass("0");
        // the bridge as the sample task's object list opens it
        Intent intent = BridgeTableActivity.getIntent(app, PLAIN_BRIDGE, "", 3, false, "440105")
                .putExtra("EXTRA_TASK_ISSAMPLE", true)
                .putExtra("EXTRA_TASKID", sampleTask.getId())
                .putExtra("EXTRA_TASK_STATUS", 1)
                .putExtra("EXTRA_SAMP_PASS", "0")
                .putExtra("EXTRA_SAMP_LISTBEAN", sampleTask);
        // The form opens with the same flag as false, plus the sample extras, which make the check
        // button available.
        BridgeTableActivity form = open(intent);

        View check = openCheck(form);
        // a check not concluded yet has no type chosen: the checker picks one
        ((NewAGMultiSpinner) check.findViewById(R.id.as_result)).selectItems(Collections.singletonList("通过"));
        ((TextView) check.findViewById(R.id.af_suggest).findViewById(R.id.et_content)).setText("宽度与现场一致");
        // One photo is added straight to the check dialog's image picker.
        pickPhotos(form, (AGImagePicker) check.findViewById(R.id.ip_check_photo), 1);
        check.findViewById(R.id.tv_sure).performClick();
        // Submitting the check result closes the form, and the success toast is then read.
        StartChain.pump(form::isFinishing);
        assertEquals("提交核查结论成功", ShadowToast.getTextOfLatestToast());

        // the result is read back when the bridge is opened again
        View again = openCheck(open(intent));
        // Opening the bridge again with the same intent shows the stored suggestion.
        assertEquals("宽度与现场一致", ((TextView) again.findViewById(R.id.af_suggest).findViewById(R.id.et_content)).getText().toString());
        // When an earlier result is read back, the ll_user row is visible.
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_user).getVisibility());
    }

    /** Taps the check button; the check result dialog the screen then shows. */
    private static View openCheck(BridgeTableActivity form) throws InterruptedException {
        // The check button starts a load, and the pump waits for its progress dialog to close
        // before the dialog is looked up.
        tap(form, R.id.btn_sample);
        StartChain.pump(() -> !ProgressDialogUtil.isShowing());
        // Returns the view of the first DialogFragment in the fragment list, whatever its class,
        // and throws AssertionError when there is none.
        for (Fragment f : form.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no check dialog");
    }

    @Test
    public void bridgeSavedOfflineIsSubmittedWhenBackOnline() throws Exception {
        logIn("hzsurvey");
        // The task's layers are loaded onto the device while still online; the spatial query below
        // depends on them.
        SurveyScreens.loadTaskLayers(server, "task-bridge-1");
        // the next start, without network: the offline login
        LoginManager.destroyInstance();
        // The instance is reset and the network is switched off, so the next login has to take the
        // offline path; HouseUrlManager.OFFLINE confirms it.
        StartChain.setOnline(false);
        StartChain.loginToHome("hzsurvey", StartChain.PASSWORD);
        assertTrue(HouseUrlManager.OFFLINE);

        // the bridge tapped on the offline map is known from the task's layer only
        MainMapWebMapActivity map = SurveyScreens.openTaskMap("task-bridge-1", 3, 3);
        // Offline, the only attributes known for the bridge are the ones the layer carries, passed
        // as a JSON string inside the hit's jsonStr.
        JsonObject layer = new JsonObject();
        layer.addProperty("bh", PLAIN_BRIDGE);
        layer.addProperty("qlbh", "HZ-QL-001");
        layer.addProperty("usfl", "1");
        layer.addProperty("status", 0);
        JsonObject tapped = new JsonObject();
        tapped.addProperty("bh", PLAIN_BRIDGE);
        tapped.addProperty("dcr_id", "");
        tapped.addProperty("layerName", "底图桥梁");
        tapped.addProperty("jsonStr", layer.toString());
        JsonArray query = new JsonArray();
        query.add(tapped);
        map.queryBridge(query.toString());
        shadowOf(Looper.getMainLooper()).idle();
        map.jumpBridgeForm(false, "", "", "", "", "", "{\"bh\":\"" + PLAIN_BRIDGE + "\"}",
                "113.29,23.11;113.2904,23.1101", 48.2, "", "");
        BridgeTableActivity form = StartChain.next(map, BridgeTableActivity.class);
        StartChain.pump(() -> !ProgressDialogUtil.isShowing());
        FormCommonBridgeFragment basic = page(form, FormCommonBridgeFragment.class);
        // The form is typed into without tapping edit first.
        FormPages.type(basic, "qlmc", "海印桥");
        FormPages.pick(basic, "town", "赤岗街道");
        pickPhotos(form, page(form, FormOtherBridgeFragment.class), "photosfile", 2);
        // An offline save keeps the record on the device, and the form closes.
        tap(form, R.id.btn_save);
        StartChain.pump(form::isFinishing);

        // kept on the device: the record and the surveyed line; the server has not seen it
        Map<String, String> key = new HashMap<>();
        key.put("type", "3");
        key.put("bh", PLAIN_BRIDGE);
        // The local record is looked up by type "3" and by bh; status "1" and the typed name show
        // that the save reached it.
        SubmitBean local = new AttributesLocalDataSource().getDataBeanByBh(key);
        assertEquals("1", local.getStatus());
        assertEquals("海印桥", local.getTitleName());
        // Exactly one row with this bh in the "调查桥梁" spatial table holds the surveyed line.
        assertEquals(1, SpatialiteDatabaseManager.get().queryShapfile("调查桥梁", null, "bh='" + PLAIN_BRIDGE + "'").size());
        // The server still shows status 0, because nothing was sent while offline.
        assertEquals(0, bridge(PLAIN_BRIDGE).get("status").getAsInt());

        // back on the network, the task's records waiting to be submitted are sent
        StartChain.setOnline(true);
        // The waiting records of type 3 are sent; the server's status becomes 1, not the 2 of an
        // online submit.
        SurveyScreens.submitWaiting(3);
        StartChain.pump(() -> bridge(PLAIN_BRIDGE).get("status").getAsInt() == 1);
        JsonObject saved = bridge(PLAIN_BRIDGE);
        assertEquals("440105001000", saved.get("town").getAsString());
        // The town code and both photos arrive with the deferred submit.
        assertEquals(2, saved.getAsJsonArray("fileList").size());
    }
}
