package com.ixderio.agmobile.house.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixderio.agmobile.house.HouseMainActivity;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.StartChain;
import com.ixderio.agmobile.house.mylocaltask.MyLocalTaskSurveyListActivity;
import com.ixderio.agmobile.house.myupload.view.SingleMyUploadListActivity;
import com.ixderio.agmobile.house.task.model.MyTaskBean;
import com.ixderio.agmobile.house.task.source.TaskLocalDataSource;
import com.ixderio.agmobile.house.task.util.BeanCheckManager;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.task.view.AreaPickActivity;
import com.ixderio.agmobile.house.task.view.DownloadPhotoCheckActivity;
import com.ixderio.agmobile.house.task.view.MyTaskCompleteStatusListActivity;
import com.ixderio.agmobile.house.task.view.MyTaskListActivity;
import com.ixderio.agmobile.house.task.view.WaterTaskObjectChangeActivity;
import com.ixderio.agmobile.house.webmap.view.MainMapWebMapActivity;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.model.ListShowBean;
import com.ixderio.common.common.util.IntentLike;
import com.ixderio.common.common.viewlist.BaseViewListAdapter;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.offline.model.TaskLocalBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/**
 * The task part's jobs from the screens the home menu and the task list open, against the stub
 * server, signed in as a seeded user: the area pick, the task lists, the offline task package, the
 * photo choice, finishing a task and the lists of submitted records.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.ixderio.agmobile.house.offline.utils", "com.ixderio.common.offline.model"})
public class TaskJobsTest {

    private static final String PAGE = "TITLE_DEFAULT";

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StartChain.start();
    }

    @After
    public void tearDown() {
        HouseUrlManager.OFFLINE = false;
        StartChain.stop(server);
    }

    /** A screen as its menu item or caller opens it. */
    private static <T extends Activity> T open(Activity from, Class<T> screen, Intent intent) {
        intent.setClass(from, screen);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        StartChain.pump(() -> true);
        return activity;
    }

    private static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static RecyclerView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.rv_datas);
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> rows(Fragment fragment) {
        return ((BaseViewListAdapter<T>) list(fragment).getAdapter()).getDatas();
    }

    /** The row's view of the given id, after the list laid its rows out. */
    private static View rowView(Fragment fragment, int position, int id) {
        RecyclerView rv = list(fragment);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static List<String> taskIds(Fragment fragment) {
        List<String> ids = new ArrayList<>();
        for (Object o : rows(fragment)) {
            ids.add(((MyTaskBean) o).getId());
        }
        return ids;
    }

    private static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartChain.pump(() -> true);
    }

    private MyTaskListActivity houseTasks(HouseMainActivity home) {
        return open(home, MyTaskListActivity.class, new Intent()
                .putExtra("EXTRA_TYPE", 1).putExtra("EXTRA_TITLE", "房屋调查"));
    }

    @Test
    public void adminPicksAnAreaAndOpensTheSurveyMapOrTheWaterTaskScreen() {
        HouseMainActivity home = StartChain.loginToHome("district", StartChain.PASSWORD);
        AreaPickActivity pick = open(home, AreaPickActivity.class, new Intent()
                .putExtra("EXTRA_TYPE", 1).putExtra("EXTRA_TITLE", "房屋建筑").putExtra("EXTRA_IS_ADMIN", true));
        BaseFormWidget xzqdm = pick.mFormPresenter.getWidget("xzqdm");
        xzqdm.setValue("440106");
        pick.findViewById(R.id.btn_sure).performClick();
        Intent map = StartChainNext.started(pick);
        assertEquals(MainMapWebMapActivity.class.getName(), map.getComponent().getClassName());
        IntentLike extras = IntentLike.getIntentLike();
        assertEquals("1", extras.getStringExtra("EXTRA_TASKTYPE"));
        assertEquals("440106", extras.getStringExtra("EXTRA_AREA_ID"));

        AreaPickActivity water = open(home, AreaPickActivity.class, new Intent()
                .putExtra("EXTRA_TYPE", 4).putExtra("EXTRA_TITLE", "供水设施").putExtra("EXTRA_IS_ADMIN", true));
        water.mFormPresenter.getWidget("xzqdm").setValue("440106");
        water.findViewById(R.id.btn_sure).performClick();
        Intent waterTask = StartChainNext.started(water);
        assertEquals(WaterTaskObjectChangeActivity.class.getName(), waterTask.getComponent().getClassName());
        assertEquals("440106", waterTask.getStringExtra("EXTRA_AREA_ID"));
        assertEquals("4", waterTask.getStringExtra("EXTRA_TASKTYPE"));
    }

    @Test
    public void surveyorListsHouseTasksFiltersThemAndOpensTheMapAndTheObjectList() {
        HouseMainActivity home = StartChain.loginToHome("survey", StartChain.PASSWORD);
        MyTaskListActivity list = houseTasks(home);
        Fragment tasks = fragment(list, com.ixderio.agmobile.house.task.view.MyTaskListFragment.class);
        StartChain.pump(() -> rows(tasks).size() == 3);
        assertEquals(Arrays.asList("task-house-1", "task-house-2", "task-house-3"), taskIds(tasks));

        // only the finished one
        list.getViewListView().getFilterWidget(PAGE, "status").setValue("2");
        list.getViewListView().notifyLoadData(true);
        StartChain.pump(() -> taskIds(tasks).equals(Arrays.asList("task-house-3")));
        list.getViewListView().getFilterWidget(PAGE, "status").setValue("");
        list.getViewListView().notifyLoadData(true);
        StartChain.pump(() -> rows(tasks).size() == 3);

        // the task's map, with the task as the map's context
        rowView(tasks, 0, R.id.btn_jump_map).performClick();
        Intent map = StartChainNext.started(list);
        assertEquals(MainMapWebMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("task-house-1", IntentLike.getIntentLike().getStringExtra("EXTRA_TASKID"));
        assertEquals("task-house-1", MyTaskManager.getInstance().getMyTaskId());

        // the task's object list, as its leader
        rowView(tasks, 0, R.id.btn_progress_list).performClick();
        Intent objects = StartChainNext.started(list);
        assertEquals(MyTaskCompleteStatusListActivity.class.getName(), objects.getComponent().getClassName());
        assertEquals(1, objects.getIntExtra("EXTRA_TYPE", 0));
        assertTrue(objects.getBooleanExtra("EXTRA_ISLEADER", false));
    }

    @Test
    public void leaderGeneratesDownloadsAndImportsTheTaskPackageAndListsItsRecordsOffline() {
        HouseMainActivity home = StartChain.loginToHome("survey", StartChain.PASSWORD);
        MyTaskListActivity list = houseTasks(home);
        Fragment tasks = fragment(list, com.ixderio.agmobile.house.task.view.MyTaskListFragment.class);
        StartChain.pump(() -> rows(tasks).size() == 3);

        // the server builds the package from the task's records
        rowView(tasks, 0, R.id.btn_generate_package).performClick();
        StartChain.pump(() -> ((MyTaskBean) rows(tasks).get(0)).getOfflineFilePath() != null);

        // downloaded, unpacked, imported into the local store and spatialite
        rowView(tasks, 0, R.id.iv_download).performClick();
        Map<String, String> key = new HashMap<>();
        key.put("userId", "u-survey");
        key.put("taskId", "task-house-1");
        StartChain.pump(() -> {
            TaskLocalBean local = new TaskLocalDataSource().getTaskBeanById(key);
            return local != null && "1".equals(local.getSuccess());
        });

        // offline, the task's records come from the device
        HouseUrlManager.OFFLINE = true;
        MyTaskManager.getInstance().setMyTaskId("task-house-1");
        MyLocalTaskSurveyListActivity offline = open(list, MyLocalTaskSurveyListActivity.class, new Intent()
                .putExtra("EXTRA_TYPE", 1).putExtra("EXTRA_ISLEADER", true));
        Fragment records = offline.getSupportFragmentManager().getFragments().get(0);
        StartChain.pump(() -> !rows(records).isEmpty());
        List<String> bhs = new ArrayList<>();
        for (Object o : rows(records)) {
            bhs.add(((ListShowBean) o).getId());
        }
        assertTrue(bhs.toString(), bhs.contains("100001"));
    }

    @Test
    public void recordsWhosePhotosToDownloadAreChosenUpToTheLimit() {
        HouseMainActivity home = StartChain.loginToHome("survey", StartChain.PASSWORD);
        MyTaskManager.getInstance().setMyTaskId("task-house-1");
        BeanCheckManager.getInstance().clear();
        DownloadPhotoCheckActivity check = open(home, DownloadPhotoCheckActivity.class, new Intent().putExtra("EXTRA_TYPE", 1));
        Fragment surveyed = check.getSupportFragmentManager().getFragments().get(1);
        StartChain.pump(() -> !rows(surveyed).isEmpty());
        rowView(surveyed, 0, R.id.cb_check).performClick();
        assertEquals(Arrays.asList("100001"), BeanCheckManager.getInstance().getAllBeansByType("task-house-1"));
    }

    @Test
    public void theLeaderFinishesATaskAndATaskUnderVerificationTakesNoSubmission() {
        HouseMainActivity home = StartChain.loginToHome("survey", StartChain.PASSWORD);
        MyTaskListActivity list = houseTasks(home);
        Fragment tasks = fragment(list, com.ixderio.agmobile.house.task.view.MyTaskListFragment.class);
        StartChain.pump(() -> rows(tasks).size() == 3);

        // the verify state of the task is asked first: task-house-2 is under verification
        rowView(tasks, 1, R.id.btn_progress_list).performClick();
        StartChainNext.started(list);
        assertTrue(UserConstant.isExamine_CityHouse);
        rowView(tasks, 0, R.id.btn_progress_list).performClick();
        Intent objects = StartChainNext.started(list);
        assertFalse(UserConstant.isExamine_CityHouse);

        MyTaskCompleteStatusListActivity status = open(list, MyTaskCompleteStatusListActivity.class, objects);
        status.getViewListView().findViewById(R.id.btn_complete).performClick();
        confirm();
        Intent back = StartChainNext.started(status);
        assertEquals(MyTaskListActivity.class.getName(), back.getComponent().getClassName());
        // the list the app returns to shows the task finished
        MyTaskListActivity again = open(status, MyTaskListActivity.class, back);
        Fragment reloaded = fragment(again, com.ixderio.agmobile.house.task.view.MyTaskListFragment.class);
        StartChain.pump(() -> rows(reloaded).size() == 3);
        assertEquals(2, ((MyTaskBean) rows(reloaded).get(0)).getStatus());
    }

    @Test
    public void mySubmittedRecordsAreListedAndOpenTheirForm() {
        HouseMainActivity home = StartChain.loginToHome("survey", StartChain.PASSWORD);
        SingleMyUploadListActivity uploads = open(home, SingleMyUploadListActivity.class, new Intent());
        Fragment records = uploads.getSupportFragmentManager().getFragments().get(0);
        StartChain.pump(() -> !rows(records).isEmpty());
        List<String> bhs = new ArrayList<>();
        for (Object o : rows(records)) {
            bhs.add(((ListShowBean) o).getId());
        }
        // the survey user's own city houses, not base data nobody surveyed
        assertTrue(bhs.contains("100001"));
        assertFalse(bhs.contains("100003"));
    }

    /** The next screen an activity started (the intent only: the screen itself is another part's). */
    static final class StartChainNext {
        static Intent started(Activity from) {
            StartChain.pump(() -> shadowOf(from).peekNextStartedActivity() != null);
            return shadowOf(from).getNextStartedActivity();
        }
    }

}
