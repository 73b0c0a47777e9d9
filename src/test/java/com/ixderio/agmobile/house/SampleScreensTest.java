/*
 * Covers the sampling checks reached from the home menu, logged in as the check user or the
 * inspector. Tests open task lists, tap rows by their first line and follow the activities
 * started. The checker's verdict is given in a form's dialog or a field's popup. Afterwards
 * SampleTaskRepository asks the stub server directly whether the verdict was stored. The helpers
 * rows and find wait for a list with enough rows and lay it out so its rows exist; passes and
 * sampleInfo drive the verdict dialog and locate a field's check mark.
 */
package com.ixderio.agmobile.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixderio.agmobile.common.view.combineview.AGImagePicker;
import com.ixderio.agmobile.house.bridge.view.BridgeTableActivity;
import com.ixderio.agmobile.house.danger.view.DangerInvestigationMapActivity;
import com.ixderio.agmobile.house.sample.model.SampleTaskObjectBean;
import com.ixderio.agmobile.house.sample.view.QG_SampleResultDialog;
import com.ixderio.agmobile.house.sample.view.SampleTaskListActivity;
import com.ixderio.agmobile.house.sample.view.SampleTaskObjListActivity;
import com.ixderio.agmobile.house.sample.view.WaterSampleObjectChangeActivity;
import com.ixderio.agmobile.house.uploadfacility.view.appear.HouseTableActivity;
import com.ixderio.agmobile.house.waterfacility.view.QG_WatFacTableActivity;
import com.ixderio.agmobile.house.uploadfacility.view.appear.HouseBaseFragment;
import com.ixderio.agmobile.house.sample.source.SampleTaskRepository;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.common.common.form.FormPages;
import com.ixderio.common.common.view.SampleYesOrNoCheckBox;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.agmobile.house.sample.model.TargetBean;
import com.ixderio.common.common.model.ObjectType;
import java.util.ArrayList;
import java.util.List;
import com.ixderio.agmobile.house.webmap.view.MainMapWebMapActivity;
import com.ixderio.common.common.util.IntentLike;
import com.ixderio.common.common.util.ProgressDialogUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The sampling checks from the home menu: the check user's task list, a water task's entry with
 * its facility list and pipe map, a house task's objects opened in the house form, the verdict on
 * a sampled water facility and bridge, and the inspector's self-built-house tasks opened on their
 * map.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.ixderio.agmobile.house.offline.utils", "com.ixderio.common.offline.model"})
public class SampleScreensTest {

    // Stub backend of the running test, set in setUp and stopped through StartChain in tearDown.
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StartChain.start();
    }

    @After
    public void tearDown() {
        StartChain.stop(server);
    }

    /** The rows a list screen shows once its first page came in. */
    private static RecyclerView rows(Activity screen, int atLeast) {
        // A one-slot array lets the lambda hand the found list out of the wait.
        RecyclerView[] list = new RecyclerView[1];
        StartChain.pump(() -> {
            list[0] = find(screen.getWindow().getDecorView());
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() >= atLeast;
        });
        // Measuring and laying out at 1080 × 1920 makes the RecyclerView create its row views,
        // which tap and getChildAt need.
        list[0].measure(0, 0);
        list[0].layout(0, 0, 1080, 1920);
        return list[0];
    }

    private static RecyclerView find(View view) {
        // isShown skips lists that are hidden, so the first visible RecyclerView found depth-first
        // is returned.
        if (view instanceof RecyclerView && view.isShown()) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row whose first line reads the text. */
    private static void tap(RecyclerView list, String firstLine) {
        // Only rows created by layout are searched; a text that matches none fails with an
        // AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (firstLine.equals(((TextView) row.findViewById(R.id.tv_line1_left)).getText().toString())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError(firstLine + " is not in the list");
    }

    @Test
    public void checkerOpensAWaterTaskAndItsFacilitiesAndPipes() throws Exception {
        HouseMainActivity home = StartChain.loginToHome("check", StartChain.PASSWORD);
        HomeJobsTest.click(home, "抽样核查");
        SampleTaskListActivity tasks = StartChain.next(home, SampleTaskListActivity.class);
        RecyclerView list = rows(tasks, 6);
        // The check user's task list holds exactly six tasks.
        assertEquals(6, list.getAdapter().getItemCount());

        tap(list, "天河区供水抽样核查");
        WaterSampleObjectChangeActivity water = StartChain.next(tasks, WaterSampleObjectChangeActivity.class);
        // The water task entry receives the tapped task's id.
        assertEquals("samp-water-1", water.getIntent().getStringExtra("EXTRA_TASKID"));

        water.findViewById(R.id.waterfacility).performClick();
        SampleTaskObjListActivity facilities = StartChain.next(water, SampleTaskObjListActivity.class);
        RecyclerView objects = rows(facilities, 1);
        assertEquals(1, objects.getAdapter().getItemCount());
        assertEquals("TH-SC-11", ((TextView) objects.getChildAt(0).findViewById(R.id.tv_line1_left)).getText().toString());

        water.findViewById(R.id.waterpipe).performClick();
        Intent map = shadowOf(water).getNextStartedActivity();
        assertEquals(MainMapWebMapActivity.class.getName(), map.getComponent().getClassName());
        // The sample flag is read from IntentLike, not from the started intent.
        assertTrue(IntentLike.getIntentLike().getBooleanExtra("EXTRA_TASK_ISSAMPLE", false));

        // the facility opened from the list gets the checker's verdict
        objects.getChildAt(0).performClick();
        passes(StartChain.next(facilities, QG_WatFacTableActivity.class), "600011", "samp-water-1");
    }

    @Test
    public void checkerGivesAVerdictOnABridgeOfTheSampleTasksMap() throws Exception {
        HouseMainActivity home = StartChain.loginToHome("check", StartChain.PASSWORD);
        HomeJobsTest.click(home, "抽样核查");
        SampleTaskListActivity tasks = StartChain.next(home, SampleTaskListActivity.class);
        tap(rows(tasks, 6), "天河区桥梁抽样核查");
        MainMapWebMapActivity map = StartChain.next(tasks, MainMapWebMapActivity.class);
        // the page's sample layer: TH-QL-011 tapped, then opened
        map.queryBridge("[{\"bh\":\"400011\",\"dcr_id\":\"\",\"layerName\":\"sample\",\"jsonStr\":\"{}\"}]");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Opens the bridge form with the task id samp-bridge-1 in the object JSON, so the verdict
        // is stored under that task.
        map.jumpBridgeForm(false, "", "", "", "", "", "{\"bh\":\"400011\",\"sampletaskid\":\"samp-bridge-1\"}",
                "113.432,23.112;113.4322,23.1121", 22.0, "", "");
        passes(StartChain.next(map, BridgeTableActivity.class), "400011", "samp-bridge-1");
    }

    /** The checker passes the object in its form's verdict dialog, with a photo; the server keeps it. */
    private static void passes(FragmentActivity form, String bh, String taskId) throws Exception {
        // Waits for the form's progress dialog to close before tapping the sample button.
        StartChain.pump(() -> !ProgressDialogUtil.isShowing());
        SurveyScreens.tap(form, R.id.btn_sample);
        View dialog = SurveyScreens.shown(form, QG_SampleResultDialog.class);
        ((SampleYesOrNoCheckBox) dialog.findViewById(R.id.sc_result)).checkYes();
        ((TextView) dialog.findViewById(R.id.af_suggest).findViewById(R.id.et_content)).setText("与现场一致");
        // One photo is attached to the verdict, as the dialog's picker takes it.
        SurveyScreens.pickPhotos(form, (AGImagePicker) dialog.findViewById(R.id.ip_check_photo), 1);
        dialog.findViewById(R.id.tv_sure).performClick();
        // The form finishing shows the verdict was saved.
        StartChain.pump(form::isFinishing);
        List<ApiResult<SampleTaskObjectBean>> got = new ArrayList<>();
        // Asks the server for the stored result of that object and task in area 440106.
        new SampleTaskRepository().getSampleObjectResult(bh, taskId, "440106").subscribe(got::add);
        StartChain.pump(() -> !got.isEmpty());
        // "1" is the pass the dialog's yes sets, and the opinion text is kept as typed.
        assertEquals("1", got.get(0).getData().getpPass());
        assertEquals("与现场一致", got.get(0).getData().getpOpinion());
    }

    @Test
    public void checkerOpensAHouseToCheckInItsForm() {
        StartChain.loginToHome("check", StartChain.PASSWORD);
        // the object list as the task's map opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SampleTaskObjListActivity.class)
                .putExtra("EXTRA_TASKTYPE", "1")
                .putExtra("EXTRA_TASK_SUB_TYPE", "1")
                .putExtra("EXTRA_TASKID", "samp-city-1")
                .putExtra("EXTRA_TASK_STATUS", 1)
                .putExtra("EXTRA_SAMP_PASS", "0");
        SampleTaskObjListActivity objects = Robolectric.buildActivity(SampleTaskObjListActivity.class, intent).setup().get();
        RecyclerView pending = rows(objects, 2);
        // The first pending row is the house whose code is shown.
        assertEquals("4401060010001", ((TextView) pending.getChildAt(0).findViewById(R.id.tv_line1_left)).getText().toString());

        pending.getChildAt(0).performClick();
        Intent form = shadowOf(objects).getNextStartedActivity();
        assertEquals(HouseTableActivity.class.getName(), form.getComponent().getClassName());
        // The house form is opened as a sample check for task samp-city-1.
        assertTrue(form.getBooleanExtra("EXTRA_TASK_ISSAMPLE", false));
        assertEquals("samp-city-1", form.getStringExtra("EXTRA_TASKID"));
    }

    @Test
    public void checkerMarksAFieldOfAHouseAsWrongAndItIsRecorded() {
        HouseMainActivity home = StartChain.loginToHome("check", StartChain.PASSWORD);
        HomeJobsTest.click(home, "抽样核查");
        SampleTaskListActivity tasks = StartChain.next(home, SampleTaskListActivity.class);
        tap(rows(tasks, 6), "五山街道城镇房屋抽样核查");
        MainMapWebMapActivity map = StartChain.next(tasks, MainMapWebMapActivity.class);
        // the map's 核查列表
        map.findViewById(R.id.tb_dispatch_title).findViewById(R.id.btn_more).performClick();
        SampleTaskObjListActivity objects = StartChain.next(map, SampleTaskObjListActivity.class);
        rows(objects, 2).getChildAt(0).performClick();
        HouseTableActivity form = StartChain.next(objects, HouseTableActivity.class);
        View[] floors = new View[1];
        // Assigns inside the condition, so the wait keeps the mark it found.
        StartChain.pump(() -> (floors[0] = sampleInfo(form, "dscs")) != null);

        floors[0].performClick();
        // The field's check mark opens a popup window, not a dialog.
        View item = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((SampleYesOrNoCheckBox) item.findViewById(R.id.sc_result)).checkNo();
        item.findViewById(R.id.tv_sure).performClick();

        List<ApiResult<List<TargetBean>>> got = new ArrayList<>();
        // Asks the server again on each round, since a single early query may return before the
        // verdict is saved.
        StartChain.pump(() -> {
            got.clear();
            new SampleTaskRepository().getVerificationResultsByBh(ObjectType.CITY, "samp-city-1", "100001", "440106").subscribe(got::add);
            // Idling the main looper delivers the query's answer into got.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            return !got.isEmpty() && got.get(0).getData() != null && !got.get(0).getData().isEmpty();
        });
        TargetBean floorCheck = got.get(0).getData().get(0);
        assertEquals("dscs", floorCheck.getColumnKey());
        // "0" is the no the popup's checkNo set for the floor-count field.
        assertEquals("0", floorCheck.getVerificationResults());
    }

    /** The check mark of the form's field, once the form shows it. */
    private static View sampleInfo(HouseTableActivity form, String code) {
        for (android.support.v4.app.Fragment f : form.getSupportFragmentManager().getFragments()) {
            if (f instanceof HouseBaseFragment && f.getView() != null) {
                BaseFormWidget widget;
                try {
                    // A fragment whose form is not built yet throws here and is skipped until a
                    // later pump.
                    widget = FormPages.widget((HouseBaseFragment) f, code);
                } catch (NullPointerException notBuiltYet) {
                    continue;
                }
                // The mark counts only once it exists and is visible.
                View mark = widget == null ? null : widget.getView().findViewById(R.id.rl_sample_info);
                if (mark != null && mark.getVisibility() == View.VISIBLE) {
                    return mark;
                }
            }
        }
        return null;
    }

    @Test
    public void inspectorOpensASelfBuiltHouseTaskOnItsMap() {
        HouseMainActivity home = StartChain.loginToHome("inspector", StartChain.PASSWORD);
        HomeJobsTest.click(home, "自建房抽样核查");
        SampleTaskListActivity tasks = StartChain.next(home, SampleTaskListActivity.class);
        RecyclerView list = rows(tasks, 1);
        tap(list, "五山街道自建房抽样核查");
        // Waits until the tapped task has started its next activity.
        StartChain.pump(() -> shadowOf(tasks).peekNextStartedActivity() != null);
        // The self-built-house task opens on the danger investigation map.
        assertEquals(DangerInvestigationMapActivity.class.getName(),
                shadowOf(tasks).getNextStartedActivity().getComponent().getClassName());
    }
}
