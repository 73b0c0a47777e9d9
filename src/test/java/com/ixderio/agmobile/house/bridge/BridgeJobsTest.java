package com.ixderio.agmobile.house.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixderio.agmobile.common.view.imagepicker.ImagePicker;
import com.ixderio.agmobile.common.view.imagepicker.bean.ImageItem;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.StartChain;
import com.ixderio.agmobile.house.bridge.view.BridgeTableActivity;
import com.ixderio.agmobile.house.bridge.view.FormCommonBridgeFragment;
import com.ixderio.agmobile.house.bridge.view.FormConstructionBridgeFragment;
import com.ixderio.agmobile.house.bridge.view.FormOtherBridgeFragment;
import com.ixderio.agmobile.house.bridge.view.QG_FormCommonBridgeFragment;
import com.ixderio.agmobile.house.bridge.view.QG_FormOtherBridgeFragment;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.common.common.form.FormFragment;
import com.ixderio.common.common.form.FormPages;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.util.ProgressDialogUtil;
import com.google.gson.JsonObject;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.Records;
import stubserver.StubServer;

/**
 * The bridge survey as a surveyor meets it: the three-page form opened from the task's object
 * list, filled, checked and submitted to the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.ixderio.agmobile.house.offline.utils", "com.ixderio.common.offline.model"})
public class BridgeJobsTest {

    /** Bridges of the seed: one in 海珠区, a district of the plain form, and one in 天河区 (QG_ form). */
    private static final String PLAIN_BRIDGE = "400002";
    private static final String QG_BRIDGE = "400001";

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StartChain.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** The user logs in and chooses the bridge task in the task list. */
    private void logIn(String account) {
        StartChain.loginToHome(account, StartChain.PASSWORD);
        MyTaskManager.getInstance().setMyTaskId("task-bridge-1");
    }

    @After
    public void tearDown() {
        HouseUrlManager.OFFLINE = false;
        StartChain.stop(server);
    }

    /** The form of a bridge as the task's object list opens it (browse state, editable). */
    private BridgeTableActivity open(String bh, String xzqdm) {
        Intent intent = BridgeTableActivity.getIntent(app, bh, "", 3, true, xzqdm);
        BridgeTableActivity form = Robolectric.buildActivity(BridgeTableActivity.class, intent).setup().get();
        StartChain.pump(() -> !ProgressDialogUtil.isShowing());
        return form;
    }

    private static <T extends Fragment> T page(BridgeTableActivity form, Class<T> type) {
        for (Fragment f : form.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    private JsonObject record(String kind, String bh) {
        return Records.of(server.store()).get(kind, bh);
    }

    /** Picks photos in the gallery for the page's photo field, as the picker hands them back. */
    private void pickPhotos(BridgeTableActivity form, FormFragment page, String code, int count) throws Exception {
        RecyclerView photos = FormPages.widget(page, code).getView().findViewById(R.id.photo_layout);
        photos.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        photos.layout(0, 0, 480, 800);
        photos.getChildAt(photos.getChildCount() - 1).performClick();
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        ArrayList<ImageItem> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File picture = new File(app.getExternalFilesDir(null), "bridge-" + System.nanoTime() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ImageItem item = new ImageItem();
            item.path = picture.getPath();
            items.add(item);
        }
        shadowOf(form).receiveResult(started.intent, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        StartChain.pump(() -> ((List<?>) FormPages.widget(page, code).getValue()).size() == count);
    }

    private static final java.util.Map<Integer, Long> lastTaps = new java.util.HashMap<>();

    /**
     * The screen's own button (the pages hold buttons of the same ids, hidden). The screen drops
     * a second tap on the same button within two seconds, so a repeated tap waits that out.
     */
    static void tap(android.app.Activity form, int id) throws InterruptedException {
        long wait = lastTaps.getOrDefault(id, 0L) + 2100 - System.currentTimeMillis();
        if (wait > 0) {
            Thread.sleep(wait);
        }
        lastTaps.put(id, System.currentTimeMillis());
        android.view.ViewGroup screen = (android.view.ViewGroup) ((android.view.ViewGroup) form.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = screen.getChildCount() - 1; i >= 0; i--) {
            if (screen.getChildAt(i).getId() == R.id.btn_container) {
                View button = screen.getChildAt(i).findViewById(id);
                assertEquals(View.VISIBLE, button.getVisibility());
                button.performClick();
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no button bar");
    }

    /** Types the lower and upper value of a range field. */
    private static void typeRange(FormFragment page, String code, String min, String max) {
        View range = FormPages.widget(page, code).getView();
        ((android.widget.EditText) range.findViewById(R.id.et_input1)).setText(min);
        ((android.widget.EditText) range.findViewById(R.id.et_input2)).setText(max);
    }

    private static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void plainFormIsFilledOnItsThreePagesWithAPhotoAndSubmitted() throws Exception {
        logIn("hzsurvey");
        BridgeTableActivity form = open(PLAIN_BRIDGE, "440105");
        FormCommonBridgeFragment basic = page(form, FormCommonBridgeFragment.class);
        assertEquals("海印桥", FormPages.widget(basic, "qlmc").getValue());

        tap(form, R.id.btn_edit);
        FormPages.pick(basic, "town", "赤岗街道");
        FormPages.type(basic, "dczc", "48.6");
        FormPages.pick(page(form, FormConstructionBridgeFragment.class), "fsfhlx", "类型二");
        pickPhotos(form, page(form, FormOtherBridgeFragment.class), "photosfile", 2);

        tap(form, R.id.btn_submit);
        confirm();
        StartChain.pump(form::isFinishing);

        JsonObject saved = record(Records.BRIDGE, PLAIN_BRIDGE);
        assertEquals(2, saved.get("status").getAsInt());
        assertEquals("440105001000", saved.get("town").getAsString());
        assertEquals(48.6, saved.get("dczc").getAsDouble(), 0.001);
        assertEquals("2", saved.get("fsfhlx").getAsString());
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
        FormPages.type(basic, "qlmc", "HY2024");
        pickPhotos(form, page(form, FormOtherBridgeFragment.class), "photosfile", 2);

        tap(form, R.id.btn_submit);
        StartChain.pump(() -> true);

        assertFalse(form.isFinishing());
        assertEquals("桥梁名称输入不合法", ShadowToast.getTextOfLatestToast());
        assertEquals(0, record(Records.BRIDGE, PLAIN_BRIDGE).get("status").getAsInt());
    }

    @Test
    public void qgWidthsAreCheckedAgainstEachOtherBeforeTheSubmit() throws Exception {
        logIn("survey");
        BridgeTableActivity form = open(QG_BRIDGE, "440106");
        QG_FormCommonBridgeFragment basic = page(form, QG_FormCommonBridgeFragment.class);
        tap(form, R.id.btn_edit);
        typeRange(basic, "qlzk", "20", "18");
        typeRange(basic, "qmjk", "16", "17");
        pickPhotos(form, page(form, QG_FormOtherBridgeFragment.class), "photosfile", 2);

        tap(form, R.id.btn_submit);
        assertFalse(form.isFinishing());
        assertEquals("桥梁总宽输入不合法", ShadowToast.getTextOfLatestToast());
        assertEquals(0, record(Records.BRIDGE, QG_BRIDGE).get("status").getAsInt());

        typeRange(basic, "qlzk", "18", "20");
        tap(form, R.id.btn_submit);
        confirm();
        StartChain.pump(form::isFinishing);

        JsonObject saved = record(Records.BRIDGE, QG_BRIDGE);
        assertEquals(2, saved.get("status").getAsInt());
        // the QG_ form sends a range as its lower value and its upper value ("…sQg")
        assertEquals(18.0, saved.get("qlzk").getAsDouble(), 0.001);
        assertEquals(20.0, saved.get("qlzksQg").getAsDouble(), 0.001);
        assertEquals(2, saved.getAsJsonArray("fileList").size());
    }
}
