/*
 * Drives the task screens end to end under Robolectric. Each test signs in through StartChain
 * against a freshly started stub server, taps menus, rows and buttons, and uses StartChain.pump to
 * wait until asynchronous loads show the expected rows. setUp starts the server and clears the
 * device database so that no local records or tasks from other tests leak in. tearDown clears
 * HouseUrlManager.OFFLINE, which the offline tests turn on, before stopping the server. Private
 * helpers find fragments, lay out RecyclerViews so that row views exist, read adapter data, press
 * filters and dialogs, and catch started intents. downloadPackage brings a task's package onto the
 * device for the offline tests, and some tests drive TaskDownloadService directly against a local
 * HTTP server.
 */
package com.ixderio.agmobile.house.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.app.Dialog;
import android.os.Looper;
import android.os.Environment;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.house.SurveyScreens;
import com.ixderio.agmobile.house.bridge.view.BridgeTableActivity;
import com.ixderio.agmobile.house.bridge.view.FormCommonBridgeFragment;
import com.ixderio.agmobile.house.bridge.view.FormOtherBridgeFragment;
import com.ixderio.common.common.util.ZipPwdUtils;
import com.ixderio.agmobile.common.lib.common.AppUtils;
import com.ixderio.agmobile.house.h5offline.TileUtil;
import com.ixderio.agmobile.house.h5offline.mapdownload.TdtDownLoadManager;
import com.ixderio.agmobile.house.task.model.DownloadTask;
import com.ixderio.agmobile.house.task.view.MyBaseMapFragment1;
import com.ixderio.agmobile.house.task.view.MyBaseMapListActivity;
import com.ixderio.agmobile.house.task.view.TaskDownloadService;
import com.ixderio.agmobile.house.webmap.view.DrawRectangleMapWebActivity;
import com.ixderio.common.common.manager.TaskConstant;
import com.ixderio.common.dict.AgDictRepository;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import android.content.Intent;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixderio.agmobile.house.HouseMainActivity;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.StartChain;
import com.ixderio.agmobile.house.mylocal.MyLocalListActivity;
import com.ixderio.agmobile.house.mylocaltask.MyLocalTaskActivity;
import com.ixderio.agmobile.house.myupload.view.SingleMyUploadListActivity;
import com.ixderio.agmobile.house.road.view.RoadFormActivity;
import com.ixderio.agmobile.house.uploadfacility.source.local.AttributesLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.view.appear.HouseTableActivity;
import com.ixderio.agmobile.house.mylocaltask.MyLocalTaskSurveyListActivity;
import com.ixderio.agmobile.house.task.model.MyTaskBean;
import com.ixderio.agmobile.house.task.source.TaskLocalDataSource;
import com.ixderio.agmobile.house.task.util.BeanCheckManager;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.task.view.AreaPickActivity;
import com.ixderio.agmobile.house.task.view.DownloadPhotoCheckActivity;
import com.ixderio.agmobile.house.task.view.MyTaskCompleteStatusListActivity;
import com.ixderio.agmobile.house.task.view.MyTaskListActivity;
import com.ixderio.agmobile.house.task.view.MyTaskListFragment;
import com.ixderio.agmobile.house.task.view.WaterTaskObjectChangeActivity;
import com.ixderio.agmobile.house.webmap.view.MainMapWebMapActivity;
import com.ixderio.common.common.form.FormPages;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.model.ListShowBean;
import com.ixderio.common.common.util.IntentLike;
import com.ixderio.common.common.util.ProgressDialogUtil;
import com.ixderio.common.common.viewlist.BaseViewListActivity;
import com.ixderio.common.common.viewlist.BaseViewListAdapter;
import com.ixderio.common.common.viewlist.BaseViewListFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.ixderio.agmobile.house.h5offline.DatabaseUtil;
import com.ixderio.agmobile.house.uploadfacility.source.local.FacilityLocalDataSource;
import com.ixderio.common.offline.model.SubmitBean;
import com.ixderio.common.common.view.WidgetLegitimateDialog;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.offline.model.ExpandSynDao2;
import com.ixderio.common.offline.model.TaskLocalBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.Records;
import stubserver.StubServer;

/**
 * The task part's jobs from the screens the home menu and the task list open, against the stub
 * server, signed in as a seeded user: the area pick, the task lists, the offline task package, the
 * photo choice and finishing a task.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.ixderio.agmobile.house.offline.utils", "com.ixderio.common.offline.model"})
public class TaskJobsTest {

    // This is the page key under which the task list's filters are registered. The upload list
    // uses an empty key, and the object lists use their tab titles.
    private static final String PAGE = "TITLE_DEFAULT";

    // Each test gets a new server from StartChain.start. Tests seed it through store(), or stop it
    // to cut the network.
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StartChain.start();
        StartChain.setOnline(true);
        // a device without the local records and tasks of earlier tests of this JVM
        new ExpandSynDao2<>().clearDatabase();
    }

    @After
    public void tearDown() {
        // An offline sign-in leaves this static flag true (the package test asserts it), so it is
        // cleared for the next test.
        HouseUrlManager.OFFLINE = false;
        StartChain.stop(server);
    }

    // Returns the first top-level support fragment of the given type. If there is none, it throws
    // an AssertionError naming the type, which fails the test.
    private static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    // Every list screen used here shares the id rv_datas. The fragment must already have its view,
    // so this is called only after the screen is set up.
    private static RecyclerView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.rv_datas);
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> rows(Fragment fragment) {
        return ((BaseViewListAdapter<T>) list(fragment).getAdapter()).getDatas();
    }

    /** The list's row at that position, after the list laid its rows out. */
    private static View row(Fragment fragment, int position) {
        // RecyclerView binds view holders only during a layout pass. An exact 1080 by 6000 measure
        // and layout therefore gives every row that fits a holder before it is looked up.
        RecyclerView rv = list(fragment);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row's view of the given id. */
    private static View rowView(Fragment fragment, int position, int id) {
        return row(fragment, position).findViewById(id);
    }

    private static List<String> ids(Fragment fragment) {
        List<String> ids = new ArrayList<>();
        // Task lists hold MyTaskBean rows and object lists hold ListShowBean rows. Any other row
        // type fails the ListShowBean cast.
        for (Object o : rows(fragment)) {
            ids.add(o instanceof MyTaskBean ? ((MyTaskBean) o).getId() : ((ListShowBean) o).getId());
        }
        return ids;
    }

    /** Sets a filter of the list's page and presses the filter's "finish" button. */
    private static void filter(BaseViewListActivity screen, String page, String code, String value) {
        // The widget's view sits somewhere inside the filter panel. Walking up the parents until a
        // view contains btn_finish finds the panel whose button applies the filter.
        BaseFormWidget widget = screen.getViewListView().getFilterWidget(page, code);
        widget.setValue(value);
        View panel = widget.getView();
        while (panel.findViewById(R.id.btn_finish) == null) {
            panel = (View) panel.getParent();
        }
        panel.findViewById(R.id.btn_finish).performClick();
        // The condition is already met. Callers then wait for the filtered rows with their own
        // pump.
        StartChain.pump(() -> true);
    }

    private static void confirm() {
        // The dialog that the last tap opened must be an AlertDialog with a positive button.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartChain.pump(() -> true);
    }

    /** The next screen the activity started (its intent). */
    private static Intent started(Activity from) {
        // Waits until a started intent is queued, then removes it from the queue, so the next call
        // sees the next screen that starts.
        StartChain.pump(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** The surveyor's house tasks, from the home menu. */
    private static MyTaskListFragment houseTasks(HouseMainActivity home) {
        // The survey seed lists three house tasks for this surveyor. tasks() waits for exactly
        // that count.
        return tasks(home, "房屋调查", 3);
    }

    /** The surveyor's tasks of a home menu item, once the list shows that many. */
    private static MyTaskListFragment tasks(HouseMainActivity home, String menu, int count) {
        // The count passed in must match what the server lists for that menu item, because the
        // pump waits for exactly that many rows.
        StartChain.tapMenu(home, menu);
        MyTaskListActivity list = StartChain.next(home, MyTaskListActivity.class);
        MyTaskListFragment tasks = fragment(list, MyTaskListFragment.class);
        StartChain.pump(() -> rows(tasks).size() == count);
        return tasks;
    }

    /**
     * The leader has the server build the first task's package, downloads it, and the app unpacks
     * it and imports it into the local store and spatialite.
     */
    private static void downloadPackage(MyTaskListFragment tasks) {
        // The leader first has the server build the package. The row only gets an offline file
        // path after that, and the download icon is pressed only once the path is there.
        rowView(tasks, 0, R.id.btn_generate_package).performClick();
        StartChain.pump(() -> ((MyTaskBean) rows(tasks).get(0)).getOfflineFilePath() != null);
        rowView(tasks, 0, R.id.iv_download).performClick();
        // The download is done once the device's TaskLocalBean for this user and task has success
        // "1". The key fixes userId to u-survey, so every caller signs in as "survey".
        Map<String, String> key = new HashMap<>();
        key.put("userId", "u-survey");
        key.put("taskId", ((MyTaskBean) rows(tasks).get(0)).getId());
        StartChain.pump(() -> {
            TaskLocalBean local = new TaskLocalDataSource().getTaskBeanById(key);
            return local != null && "1".equals(local.getSuccess());
        });
    }

    @Test
    public void adminPicksAnAreaAndOpensTheSurveyMapOrTheWaterTaskScreen() {
        // The "district" sign-in picks an area before any map opens.
        HouseMainActivity home = StartChain.loginToHome("district", StartChain.PASSWORD);
        StartChain.tapMenu(home, "房屋建筑");
        AreaPickActivity pick = StartChain.next(home, AreaPickActivity.class);
        // Picking 天河区 in the form becomes area code 440106 in the extras checked below.
        FormPages.pick(FormPages.widget(pick, "xzqdm"), "xzqdm", "天河区");
        pick.findViewById(R.id.btn_sure).performClick();
        Intent map = started(pick);
        assertEquals(MainMapWebMapActivity.class.getName(), map.getComponent().getClassName());
        // The map's extras are read from the shared IntentLike instance, not from the started
        // intent.
        IntentLike extras = IntentLike.getIntentLike();
        assertEquals("1", extras.getStringExtra("EXTRA_TASKTYPE"));
        assertEquals("440106", extras.getStringExtra("EXTRA_AREA_ID"));
        // The building menu sends task type 1 with add types 0 and 1.
        assertEquals(Arrays.asList(0, 1), extras.getSerializableExtra("EXTRA_ADDTYPES"));

        StartChain.tapMenu(home, "供水设施");
        // the last pick of the user comes back
        AreaPickActivity water = StartChain.next(home, AreaPickActivity.class);
        assertEquals("440106", FormPages.widget(water, "xzqdm").getValue());
        water.findViewById(R.id.btn_sure).performClick();
        // The water menu's pick leads to WaterTaskObjectChangeActivity instead of the map, and the
        // picked area is passed on.
        WaterTaskObjectChangeActivity waterTask = StartChain.next(water, WaterTaskObjectChangeActivity.class);
        assertEquals("440106", waterTask.getIntent().getStringExtra("EXTRA_AREA_ID"));
        // its pipe map shows the area's pipes
        waterTask.findViewById(R.id.waterpipe).performClick();
        assertEquals(MainMapWebMapActivity.class.getName(), started(waterTask).getComponent().getClassName());
        // The pipe map gets task type 4 and the same area.
        assertEquals("4", IntentLike.getIntentLike().getStringExtra("EXTRA_TASKTYPE"));
        assertEquals("440106", IntentLike.getIntentLike().getStringExtra("EXTRA_AREA_ID"));
    }

    @Test
    public void anAdminWhoseAreaPickFindsNoServerIsToldAndNotLeftBehindTheProgressDialog() {
        HouseMainActivity home = StartChain.loginToHome("district", StartChain.PASSWORD);
        StartChain.tapMenu(home, "房屋建筑");
        AreaPickActivity pick = StartChain.next(home, AreaPickActivity.class);
        FormPages.pick(FormPages.widget(pick, "xzqdm"), "xzqdm", "天河区");
        // the network is lost before the pick is confirmed
        server.stop();
        pick.findViewById(R.id.btn_sure).performClick();
        // The failed area lookup is reported by a toast, and the wait ends once that toast text
        // shows.
        StartChain.pump(() -> "获取行政区编号错误".equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog opened by the pick must be closed again, and no screen may have
        // started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(pick).getNextStartedActivity());
    }

    @Test
    public void aFinishedTaskOffersItsLeaderNoPackageToBuild() {
        HouseMainActivity home = StartChain.loginToHome("survey", StartChain.PASSWORD);
        MyTaskListFragment tasks = houseTasks(home);
        // task-house-3, which the surveyor leads, is finished
        assertEquals("task-house-3", ids(tasks).get(2));
        // The finished task's row hides the package button, while the unfinished first task's row
        // still shows it.
        assertEquals(View.GONE, rowView(tasks, 2, R.id.btn_generate_package).getVisibility());
        assertEquals(View.VISIBLE, rowView(tasks, 0, R.id.btn_generate_package).getVisibility());
    }

    @Test
    public void theExportIconShowsOnThePendingPageWhenTheSurveyorTurnsBackToIt() {
        HouseMainActivity home = StartChain.loginToHome("survey", StartChain.PASSWORD);
        MyTaskListFragment tasks = houseTasks(home);
        rowView(tasks, 0, R.id.btn_progress_list).performClick();
        MyTaskCompleteStatusListActivity objects = StartChain.next(tasks.getActivity(), MyTaskCompleteStatusListActivity.class);
        // The pager is reached through ViewListView so that pages can be switched directly.
        android.support.v4.view.ViewPager pages = ((com.ixderio.common.common.viewlist.ViewListView) objects.getViewListView()).getViewPager();
        View export = objects.findViewById(R.id.iv_export);
        // Index 3 is the pending page. Switching to 2 and back to 3 checks that the icon follows
        // each page change, not just the first display.
        pages.setCurrentItem(3);
        StartChain.pump(() -> true);
        assertEquals(View.VISIBLE, export.getVisibility());
        pages.setCurrentItem(2);
        StartChain.pump(() -> true);
        assertEquals(View.GONE, export.getVisibility());
        pages.setCurrentItem(3);
        StartChain.pump(() -> true);
        assertEquals(View.VISIBLE, export.getVisibility());
    }

    @Test
    public void theObjectListOfAnAreaHasAFilterForEachOfItsPagesOnly() {
        StartChain.loginToHome("survey", StartChain.PASSWORD);
        // Opened directly for an area, with no task, as a non-leader, for type 1.
        Intent ofArea = new Intent(RuntimeEnvironment.getApplication(), MyTaskCompleteStatusListActivity.class)
                .putExtra("EXTRA_TYPE", 1).putExtra("EXTRA_AREA_ID", "440106").putExtra("EXTRA_ISLEADER", false);
        MyTaskCompleteStatusListActivity objects = Robolectric.buildActivity(MyTaskCompleteStatusListActivity.class, ofArea).setup().get();
        StartChain.pump(() -> true);
        // the list of an area has no page of the device's records waiting, nor a filter of one
        assertEquals(3, ((TabLayout) objects.findViewById(R.id.tab_layout)).getTabCount());
        assertEquals(null, objects.getViewListView().getFilterWidget("待提交", "object_type"));
        // The surveyed page still has its object_type filter.
        assertTrue(objects.getViewListView().getFilterWidget("已调查", "object_type") != null);
    }

    @Test
    public void surveyorListsTasksFiltersThemAndOpensTheMapAndTheObjectList() {
        HouseMainActivity home = StartChain.loginToHome("survey", StartChain.PASSWORD);
        MyTaskListFragment tasks = houseTasks(home);
        MyTaskListActivity list = (MyTaskListActivity) tasks.getActivity();
        // The server lists the tasks in this order, and the assertion depends on it.
        assertEquals(Arrays.asList("task-house-1", "task-house-2", "task-house-3"), ids(tasks));

        // A status of "2" keeps only the finished task. The empty value clears the filter, and all
        // three tasks return.
        filter(list, PAGE, "status", "2");
        StartChain.pump(() -> ids(tasks).equals(Arrays.asList("task-house-3")));
        filter(list, PAGE, "status", "");
        StartChain.pump(() -> rows(tasks).size() == 3);

        // the task's map, with the task as the map's context
        rowView(tasks, 0, R.id.btn_jump_map).performClick();
        Intent map = started(list);
        assertEquals(MainMapWebMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("task-house-1", IntentLike.getIntentLike().getStringExtra("EXTRA_TASKID"));
        // Opening a task's map also makes that task the current one in MyTaskManager.
        assertEquals("task-house-1", MyTaskManager.getInstance().getMyTaskId());

        // the task's object list, as its leader: the records of the task by survey state
        rowView(tasks, 0, R.id.btn_progress_list).performClick();
        MyTaskCompleteStatusListActivity objects = StartChain.next(list, MyTaskCompleteStatusListActivity.class);
        assertTrue(objects.getIntent().getBooleanExtra("EXTRA_ISLEADER", false));
        // Fragment index 2 is the surveyed page. Its ids are sorted because the server's order is
        // not what is being tested.
        Fragment surveyed = objects.getSupportFragmentManager().getFragments().get(2);
        StartChain.pump(() -> !rows(surveyed).isEmpty());
        assertEquals(Arrays.asList("100001", "100011"), sorted(ids(surveyed)));
        // and their count on its tab's badge
        Canvas canvas = new Canvas();
        ((View) ((TabLayout) objects.findViewById(R.id.tab_layout)).getTabAt(2).view).draw(canvas);
        // Drawing the tab onto a shadow canvas records each text it paints. Exactly one text is
        // painted, the badge, and it reads "2" for the two surveyed records.
        assertEquals(1, shadowOf(canvas).getTextHistoryCount());
        assertEquals("2", shadowOf(canvas).getDrawnTextEvent(0).text);
    }

    @Test
    public void provinceSurveyorLoggedInByItselfOpensATaskOnTheMapOfTheTasksCity() {
        // The sign-in is remembered and a new process is started, so home is reached from the
        // launcher without a typed sign-in. Until a task is opened, the city is still c_null.
        StartChain.loginToHomeRemembered("gdsurvey");
        StartChain.newProcess();
        HouseMainActivity home = StartChain.next(StartChain.launch(), HouseMainActivity.class);
        assertEquals("c_null", HouseUrlManager.city);
        MyTaskListFragment tasks = tasks(home, "道路调查", 1);
        rowView(tasks, 0, R.id.btn_jump_map).performClick();
        assertEquals(MainMapWebMapActivity.class.getName(), started(tasks.getActivity()).getComponent().getClassName());
        // the map of the task's city (its area 天河区 is in 广州市), as after a typed login
        assertEquals("c_440100", HouseUrlManager.city);
        assertEquals("广东省广州市", HouseUrlManager.zoneInfo);
    }

    @Test
    public void leaderBuildsDownloadsAndImportsTheTaskPackageWhoseRecordsAreListedOffline() {
        HouseMainActivity home = StartChain.loginToHome("survey", StartChain.PASSWORD);
        // Importing the package is how these records reach the device before the app goes offline.
        downloadPackage(houseTasks(home));

        // offline, the task's records come from the device
        StartChain.setOnline(false);
        // Signing in again while the network is off puts the app into offline mode.
        HouseMainActivity offlineHome = StartChain.loginToHome("survey", StartChain.PASSWORD);
        assertTrue(HouseUrlManager.OFFLINE);
        StartChain.tapMenu(offlineHome, "房屋调查");
        MyTaskListFragment offlineTasks = fragment(StartChain.next(offlineHome, MyTaskListActivity.class), MyTaskListFragment.class);
        StartChain.pump(() -> ids(offlineTasks).equals(Arrays.asList("task-house-1")));
        rowView(offlineTasks, 0, R.id.btn_progress_list).performClick();
        MyLocalTaskSurveyListActivity offline = StartChain.next(offlineTasks.getActivity(), MyLocalTaskSurveyListActivity.class);
        // In the offline list the surveyed page is fragment index 1, not index 2 as online.
        Fragment surveyed = offline.getSupportFragmentManager().getFragments().get(1);
        StartChain.pump(() -> !rows(surveyed).isEmpty());
        assertEquals(Arrays.asList("100001", "100011"), sorted(ids(surveyed)));
        // and open their offline form
        row(surveyed, 0).performClick();
        Intent form = started(offline);
        assertEquals(HouseTableActivity.class.getName(), form.getComponent().getClassName());
        // The form is opened with the id of the tapped record.
        assertEquals(ids(surveyed).get(0), form.getStringExtra("EXTRA_APPEAR_DETAIL_ID"));
    }

    @Test
    public void theOfflineListsTabKeepsItsCountWhenAFurtherPageBringsNothing() throws Exception {
        HouseMainActivity home = StartChain.loginToHome("survey", StartChain.PASSWORD);
        downloadPackage(houseTasks(home));
        StartChain.setOnline(false);
        HouseMainActivity offlineHome = StartChain.loginToHome("survey", StartChain.PASSWORD);
        StartChain.tapMenu(offlineHome, "房屋调查");
        MyTaskListFragment offlineTasks = fragment(StartChain.next(offlineHome, MyTaskListActivity.class), MyTaskListFragment.class);
        StartChain.pump(() -> ids(offlineTasks).equals(Arrays.asList("task-house-1")));
        rowView(offlineTasks, 0, R.id.btn_progress_list).performClick();
        MyLocalTaskSurveyListActivity offline = StartChain.next(offlineTasks.getActivity(), MyLocalTaskSurveyListActivity.class);
        BaseViewListFragment<?> surveyed = (BaseViewListFragment<?>) offline.getSupportFragmentManager().getFragments().get(1);
        // Both the rows and the badge are awaited, so the later check compares against a badge
        // that is already shown.
        StartChain.pump(() -> rows(surveyed).size() == 2 && "2".equals(badge(offline, 1)));

        // the next page of the two surveyed records is empty: the tab still counts two
        surveyed.onLoadMore(surveyed.getRefresh_layout());
        // There is no row change to wait on when a page comes back empty. The fragment's private
        // mIsLoading flag is therefore read by reflection to tell when the load-more request has
        // finished.
        java.lang.reflect.Field loading = BaseViewListFragment.class.getDeclaredField("mIsLoading");
        loading.setAccessible(true);
        StartChain.pump(() -> {
            try {
                return !loading.getBoolean(surveyed);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // Neither the rows nor the badge may drop to the empty page's count of zero.
        assertEquals(2, rows(surveyed).size());
        assertEquals("2", badge(offline, 1));
    }

    /** The text the badge of the screen's tab shows, "" for none. */
    private static String badge(Activity screen, int tab) {
        Canvas canvas = new Canvas();
        ((View) ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(tab).view).draw(canvas);
        return shadowOf(canvas).getTextHistoryCount() == 0 ? "" : shadowOf(canvas).getDrawnTextEvent(0).text;
    }

    /** The device's record of that type ("2" road, "3" bridge, "4" water facility) and number. */
    private static SubmitBean local(String type, String bh) {
        Map<String, String> key = new HashMap<>();
        key.put("type", type);
        key.put("bh", bh);
        return new AttributesLocalDataSource().getDataBeanByBh(key);
    }

    @Test
    public void aDownloadedRoadPackageBringsTheRoadsSectionsAndFacilitiesToTheDevice() {
        // road 200001 as surveyed online: a section of seven lanes and a street lamp
        Records.of(server.store()).save(Records.ROAD, JsonParser.parseString("{\"bh\":\"200001\","
                + "\"roadSectionList\":[{\"id\":\"s1\",\"jdcds\":7}],\"roadFacilityList\":[{\"id\":\"f1\",\"name\":\"路灯\"}]}").getAsJsonObject());
        HouseMainActivity home = StartChain.loginToHome("survey", StartChain.PASSWORD);
        downloadPackage(tasks(home, "道路调查", 1));

        JsonObject road = JsonParser.parseString(local("2", "200001").getJson()).getAsJsonObject();
        JsonArray sections = JsonParser.parseString(road.get("roadSection").getAsString()).getAsJsonArray();
        assertEquals("7", Records.string(sections.get(0).getAsJsonObject(), "jdcds"));
        Map<String, String> key = new HashMap<>();
        key.put("bh", "200001");
        // Facilities are stored separately from the road's json and looked up by the road's
        // number.
        assertEquals("f1", new FacilityLocalDataSource().getFacilityBeansByBh(key).get(0).getFacilityId());
    }

    @Test
    public void aDownloadedWaterPackageBringsTheFacilitysMonomersToTheDevice() throws Exception {
        HouseMainActivity home = StartChain.loginToHome("survey", StartChain.PASSWORD);
        // 天河水厂 (400001) with one monomer on the server
        Request save = new Request.Builder().url(server.baseUrl() + "risk-census/building/facility/saveWaterFacilityDT?bh=400001&jzwzdmj=1200")
                .header("Authorization", LoginManager.getInstance().getCurrentUser().getAuthentication().generateHeader()).build();
        String monomer;
        try (Response response = new OkHttpClient().newCall(save).execute()) {
            monomer = JsonParser.parseString(response.body().string()).getAsJsonObject().get("content").getAsString();
        }
        downloadPackage(tasks(home, "供水调查", 1));

        // The monomers arrive on the device as a JSON string field of the facility record.
        JsonArray monomers = JsonParser.parseString(local("4", "400001").getWaterFacilityDTsJson()).getAsJsonArray();
        assertEquals(monomer, Records.string(monomers.get(0).getAsJsonObject(), "id"));
    }

    /** Offline, the survey map of the task a home menu item lists, as the task's row opens it. */
    private static MainMapWebMapActivity offlineMap(HouseMainActivity home, String menu) {
        // Expects the menu to list one task. Robolectric does not run the started intent, so the
        // map is built from it here.
        MyTaskListFragment tasks = tasks(home, menu, 1);
        rowView(tasks, 0, R.id.btn_jump_map).performClick();
        MainMapWebMapActivity map = Robolectric.buildActivity(MainMapWebMapActivity.class, started(tasks.getActivity())).setup().get();
        StartChain.pump(() -> true);
        return map;
    }

    /** The numbers of the features the offline map's layer ("road" or "bridge", subtype) shows in the box. */
    private static List<String> shown(String layer, String subType, double minX, double minY, double maxX, double maxY) {
        // Queries the spatialite layer for the box directly through DatabaseUtil, without the web
        // map, and collects each feature's id.
        List<String> bhs = new ArrayList<>();
        for (JsonElement f : JsonParser.parseString(DatabaseUtil.queryArcGis(minX, minY, maxX, maxY, layer, subType))
                .getAsJsonObject().getAsJsonArray("features")) {
            bhs.add(f.getAsJsonObject().get("id").getAsString());
        }
        return bhs;
    }

    /** Saves the form as it stands, past the warnings it lists first. */
    private static void saveDespiteWarnings(FragmentActivity form) throws Exception {
        // The first save lists warnings in a WidgetLegitimateDialog. Pressing its confirm button
        // saves anyway, and the form finishes once the save is done.
        SurveyScreens.tap(form, R.id.btn_save);
        SurveyScreens.page(form, WidgetLegitimateDialog.class).getView().findViewById(com.ixderio.common.R.id.tv_sure).performClick();
        StartChain.pump(form::isFinishing);
    }

    @Test
    public void aRoadAndABridgeNotYetSurveyedAndSavedOfflineShowOnTheOfflineSurveyMap() throws Exception {
        HouseMainActivity home = StartChain.loginToHome("survey", StartChain.PASSWORD);
        downloadPackage(tasks(home, "道路调查", 1));
        downloadPackage(tasks(home, "桥梁调查", 1));
        StartChain.setOnline(false);
        HouseMainActivity offlineHome = StartChain.loginToHome("survey", StartChain.PASSWORD);

        // road 210001, tapped on the base layer of the offline map, saved from its form
        MainMapWebMapActivity roadMap = offlineMap(offlineHome, "道路调查");
        // Status 0 is the road as the base layer gives it, before it is surveyed.
        String road = "{\"bh\":\"210001\",\"dlbh\":\"TH-002\",\"usfl\":\"1\",\"status\":0}";
        // jsonStr holds the record JSON as a quoted string, and JsonPrimitive's toString supplies
        // the quotes and escapes.
        roadMap.queryRoad("[{\"bh\":\"210001\",\"dcr_id\":\"\",\"layerName\":\"底图道路\",\"jsonStr\":" + new JsonPrimitive(road) + "}]");
        StartChain.pump(() -> true);
        // The start point, end point and line all lie inside the road box queried at the end
        // (113.459 to 113.471, 23.119 to 23.126).
        roadMap.jumpRoadForm(false, "", "113.46,23.12", "113.47,23.125", road, "113.46,23.12;113.465,23.122;113.47,23.125", 1200);
        RoadFormActivity roadForm = StartChain.next(roadMap, RoadFormActivity.class);
        StartChain.pump(() -> !ProgressDialogUtil.isShowing());
        saveDespiteWarnings(roadForm);

        // bridge 400001 likewise
        MainMapWebMapActivity bridgeMap = offlineMap(offlineHome, "桥梁调查");
        String bridge = "{\"bh\":\"400001\",\"qlbh\":\"TH-QL-001\",\"usfl\":\"1\",\"status\":0}";
        bridgeMap.queryBridge("[{\"bh\":\"400001\",\"dcr_id\":\"\",\"layerName\":\"底图桥梁\",\"jsonStr\":" + new JsonPrimitive(bridge) + "}]");
        StartChain.pump(() -> true);
        // The bridge line from 113.43,23.11 to 113.4303,23.1101 lies inside the bridge box queried
        // at the end.
        bridgeMap.jumpBridgeForm(false, "", "", "", "", "", "{\"bh\":\"400001\"}", "113.43,23.11;113.4303,23.1101", 35.5, "", "");
        BridgeTableActivity bridgeForm = StartChain.next(bridgeMap, BridgeTableActivity.class);
        StartChain.pump(() -> !ProgressDialogUtil.isShowing());
        saveDespiteWarnings(bridgeForm);

        // Each box just encloses one saved geometry, and subtype "0" is asked of both layers.
        // Exactly one feature is expected per box.
        assertEquals(Arrays.asList("210001"), shown("road", "0", 113.459, 23.119, 113.471, 23.126));
        assertEquals(Arrays.asList("400001"), shown("bridge", "0", 113.429, 23.109, 113.431, 23.111));
    }

    @Test
    public void recordsWhosePhotosToDownloadAreChosen() {
        HouseMainActivity home = StartChain.loginToHome("survey", StartChain.PASSWORD);
        MyTaskListFragment tasks = houseTasks(home);
        // BeanCheckManager is a singleton that outlives the test, so earlier choices are cleared
        // first.
        BeanCheckManager.getInstance().clear();
        rowView(tasks, 0, R.id.ll_enter_photo_check).performClick();
        DownloadPhotoCheckActivity check = StartChain.next(tasks.getActivity(), DownloadPhotoCheckActivity.class);
        // Page index 1 of the photo check screen holds the surveyed records.
        Fragment surveyed = check.getSupportFragmentManager().getFragments().get(1);
        StartChain.pump(() -> !rows(surveyed).isEmpty());
        rowView(surveyed, 0, R.id.cb_check).performClick();
        // Checking the first row stores its id under the task's id, task-house-1.
        assertEquals(ids(surveyed).subList(0, 1), BeanCheckManager.getInstance().getAllBeansByType("task-house-1"));
        check.findViewById(R.id.btn_complete).performClick();
        assertTrue(check.isFinishing());
        // The screen closes with RESULT_OK for the screen that opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
    }

    @Test
    public void leaderFinishesATaskAndATaskUnderVerificationTakesNoSubmission() {
        HouseMainActivity home = StartChain.loginToHome("survey", StartChain.PASSWORD);
        MyTaskListFragment tasks = houseTasks(home);
        MyTaskListActivity list = (MyTaskListActivity) tasks.getActivity();

        // the verify state of the task is asked first: task-house-2 is under verification; its
        // member who does not lead it cannot finish it
        rowView(tasks, 1, R.id.btn_progress_list).performClick();
        MyTaskCompleteStatusListActivity member = StartChain.next(list, MyTaskCompleteStatusListActivity.class);
        // Opening the member's screen sets the static city-house verify flag. Opening the leader's
        // screen below clears it again, so the flag follows the task asked about last.
        assertTrue(UserConstant.isExamine_CityHouse);
        assertFalse(member.findViewById(R.id.btn_complete).isShown());
        rowView(tasks, 0, R.id.btn_progress_list).performClick();
        MyTaskCompleteStatusListActivity status = StartChain.next(list, MyTaskCompleteStatusListActivity.class);
        assertFalse(UserConstant.isExamine_CityHouse);

        assertTrue(status.findViewById(R.id.btn_complete).isShown());
        status.findViewById(R.id.btn_complete).performClick();
        // Finishing a task asks for confirmation first.
        confirm();
        // the list the app returns to shows the task finished
        MyTaskListActivity again = StartChain.next(status, MyTaskListActivity.class);
        MyTaskListFragment reloaded = fragment(again, MyTaskListFragment.class);
        StartChain.pump(() -> rows(reloaded).size() == 3);
        // Status 2 is the finished state, the same value the status filter used above.
        assertEquals(2, ((MyTaskBean) rows(reloaded).get(0)).getStatus());
    }

    /** The device's list of running services is an ArrayList, as the base-map list expects. */
    @Implements(ActivityManager.class)
    public static class DeviceActivityManager extends ShadowActivityManager {
        @Implementation
        @Override
        protected List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
            // The shadow's result is copied into a new ArrayList, so the caller always receives
            // that class.
            return new ArrayList<>(super.getRunningServices(maxNum));
        }
    }

    @Test
    @Config(shadows = DeviceActivityManager.class)
    public void offlineBaseMapOfADrawnAreaIsDownloadedAndDeleted() throws Exception {
        HouseMainActivity home = StartChain.loginToHome("survey", StartChain.PASSWORD);
        StartChain.tapMenu(home, "离线底图");
        MyBaseMapListActivity maps = StartChain.next(home, MyBaseMapListActivity.class);
        // the download service the list starts
        Intent service;
        // Other services the list starts are skipped until the download manager's intent comes up.
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!TdtDownLoadManager.class.getName().equals(service.getComponent().getClassName()));
        // Robolectric does not run started services, so the manager is created from its intent by
        // hand.
        Robolectric.buildService(TdtDownLoadManager.class, service).create();
        MyBaseMapFragment1 list = fragment(maps, MyBaseMapFragment1.class);
        StartChain.pump(() -> !rows(list).isEmpty());

        // an area drawn on the map and named
        maps.findViewById(R.id.tv_area).performClick();
        DrawRectangleMapWebActivity draw = StartChain.next(maps, DrawRectangleMapWebActivity.class);
        // The rectangle is about 0.0006 degrees on each side. At level 18 a tile spans 360/2^18,
        // about 0.00137 degrees, so the area covers at most two tiles each way.
        draw.finishDrawRectangle("POLYGON((113.3400 23.1200,113.3406 23.1200,113.3406 23.1206,113.3400 23.1206,113.3400 23.1200))");
        // The main looper is advanced 300 ms before the naming dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Dialog naming = ShadowDialog.getLatestDialog();
        ((TextView) naming.findViewById(R.id.et_task_name)).setText("五山底图");
        naming.findViewById(R.id.tv_sure).performClick();
        // drawn() returns -1 until the named area appears in the list.
        StartChain.pump(() -> drawn(list) >= 0);

        // downloaded tile by tile into the folders the offline map reads
        rowView(list, drawn(list), R.id.iv_download).performClick();
        StartChain.pump(() -> ((DownloadTask) rows(list).get(drawn(list))).getDownloadState() == DownloadTask.DOWNLOAD_STATE.COMPLETE);
        // Tiles are stored as level folder, then column folder, then row.png. The first column and
        // row found are read back through TileUtil, as the offline map reads them.
        File level18 = new File(TaskConstant.VEC_PATH + "/五山底图/18");
        File column = level18.listFiles()[0];
        String row = column.listFiles()[0].getName().replace(".png", "");
        try (InputStream tile = new TileUtil().getTiles(18, Integer.parseInt(column.getName()), Integer.parseInt(row), TaskConstant.VEC_PATH)) {
            assertTrue(tile != null);
        }

        // deleted with its tiles
        rowView(list, drawn(list), R.id.iv_delete).performClick();
        confirm();
        StartChain.pump(() -> drawn(list) < 0);
        // Deleting the area removes its whole folder, not just the list row.
        assertFalse(new File(TaskConstant.VEC_PATH + "/五山底图").exists());
    }

    /**
     * The area base-map download service starts on Android 14, which refuses a receiver that does
     * not say whether other apps may reach it, and the app's own cancel still stops the download.
     */
    @Test
    public void theAreaBaseMapDownloadServiceStartsAndTakesTheAppsCancel() {
        // Makes Robolectric reject a receiver registered without an export flag, so the service's
        // create must pass that check. The property is cleared in finally so other tests run
        // without it.
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        try {
            Robolectric.buildService(TaskDownloadService.class).create();
            // After the app's cancel broadcast, the last broadcast sent must be the download
            // callback.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TaskConstant.BROADCAST_DOWNLOAD_CANCEL));
            shadowOf(Looper.getMainLooper()).idle();
            List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            assertEquals(TaskConstant.BROADCAST_DOWNLOAD_CALLBACK, sent.get(sent.size() - 1).getAction());
        } finally {
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
    }

    /** A base-map server that notes what it is asked; the second download (the first image) fails. */
    private static com.sun.net.httpserver.HttpServer baseMapServer(List<String> asked) throws Exception {
        // Port 0 lets the system choose a free port, which baseMap reads back.
        com.sun.net.httpserver.HttpServer maps = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        maps.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getQuery());
            // The response depends on the request count: the second request gets 404 and every
            // other request gets 200. A 200-byte zero body is sent either way, matching the
            // declared length.
            exchange.sendResponseHeaders(asked.size() == 2 ? 404 : 200, 200);
            exchange.getResponseBody().write(new byte[200]);
            exchange.close();
        });
        maps.start();
        return maps;
    }

    /** The download of a town's base map, as the base-map list hands it to the download service. */
    private static DownloadTask baseMap(com.sun.net.httpserver.HttpServer maps, String town) {
        // The URL asks for the town's vector file. The save name combines the town's dictionary
        // label and its code, stored under VEC_PATH.
        return new DownloadTask().setTaskId("task-map-1").setAreaCode(town)
                .setTaskUrl("http://127.0.0.1:" + maps.getAddress().getPort() + "/offline/getBaseMap?areaName=" + town + "-矢量")
                .setSaveName("矢量_" + new AgDictRepository().getTownLabelByValue(town) + "_" + town + ".mbtiles")
                .setSavePath(TaskConstant.VEC_PATH);
    }

    @Test
    public void anAreaBaseMapDownloadTriedAgainFetchesTheVectorFileThenTheImage() throws Exception {
        // The list is synchronized because the handler adds to it on the server's thread while the
        // test reads it.
        List<String> asked = java.util.Collections.synchronizedList(new ArrayList<>());
        com.sun.net.httpserver.HttpServer maps = baseMapServer(asked);
        try {
            TaskDownloadService service = Robolectric.buildService(TaskDownloadService.class).create().get();
            DownloadTask area = baseMap(maps, "440106001000");
            service.setTaskDownloads(new ArrayList<>(Arrays.asList(area)));
            service.startDownload(0);
            // First try: request 1 (vector) succeeds and request 2 (image) gets 404, so the task
            // ends in ERROR. Second try: both requests succeed, so four requests are made, vector,
            // image, vector, image.
            StartChain.pump(() -> area.getDownloadState() == DownloadTask.DOWNLOAD_STATE.ERROR);
            service.startDownload(0);
            StartChain.pump(() -> area.getDownloadState() == DownloadTask.DOWNLOAD_STATE.COMPLETE);
            assertEquals(Arrays.asList("areaName=440106001000-矢量", "areaName=440106001000-影像",
                    "areaName=440106001000-矢量", "areaName=440106001000-影像"), asked);
        } finally {
            maps.stop(0);
        }
    }

    @Test
    public void anAreaBaseMapWhoseImageFailedLeavesNoVectorFileThatReadsAsDownloaded() throws Exception {
        // This server is new, so again its second request, the image, fails.
        com.sun.net.httpserver.HttpServer maps = baseMapServer(java.util.Collections.synchronizedList(new ArrayList<>()));
        try {
            TaskDownloadService service = Robolectric.buildService(TaskDownloadService.class).create().get();
            DownloadTask area = baseMap(maps, "440106002000");
            // This is the vector file path that the download writes to, checked after the failure.
            File vector = new File(area.getSavePath(), area.getSaveName());
            service.setTaskDownloads(new ArrayList<>(Arrays.asList(area)));
            service.startDownload(0);
            StartChain.pump(() -> area.getDownloadState() == DownloadTask.DOWNLOAD_STATE.ERROR);
            // the list shows a town as downloaded while its vector file is there
            assertFalse(vector.exists());
        } finally {
            maps.stop(0);
        }
    }

    /** The row of the drawn area in the base-map list, or -1. */
    private static int drawn(Fragment list) {
        List<DownloadTask> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            // Each row's task bean is a MyTaskBean, and the drawn area's row is found by the name
            // typed into the naming dialog.
            if ("五山底图".equals(((MyTaskBean) rows.get(i).getTaskBean()).getTaskName())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void mySubmittedRecordsOfEachKindAreListedFilteredAndOpenTheirForm() {
        HouseMainActivity home = StartChain.loginToHome("survey", StartChain.PASSWORD);
        // The upload list is opened directly, and its first fragment holds the records.
        SingleMyUploadListActivity uploads = open(home, SingleMyUploadListActivity.class);
        Fragment records = uploads.getSupportFragmentManager().getFragments().get(0);
        // the surveyor's own city houses, not base data nobody surveyed
        StartChain.pump(() -> !rows(records).isEmpty());
        assertEquals(Arrays.asList("100001", "100002", "100011"), sorted(ids(records)));

        // object_type "2" selects roads, which leaves only the seeded road 200001.
        filter(uploads, "", "object_type", "2");
        StartChain.pump(() -> ids(records).equals(Arrays.asList("200001")));
        row(records, 0).performClick();
        Intent form = started(uploads);
        assertEquals(RoadFormActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("200001", IntentLike.getIntentLike().getStringExtra("EXTRA_APPEAR_DETAIL_ID"));
    }

    @Test
    public void myRecordsComePageByPageAndARefreshStartsAgainFromTheNewest() {
        // nine more city houses the surveyor surveyed earlier than those of the seed: twelve in all
        Records records = Records.of(server.store());
        // Each pass copies 100011 and drops its bh so that the server assigns a new one. It gives
        // the copy the survey time 1760000000000 + i ms, so twelve records exist in all.
        for (int i = 1; i <= 9; i++) {
            JsonObject house = records.get(Records.CITY_HOUSE, "100011");
            house.remove("bh");
            house.addProperty("dcsj", 1760000000000L + i);
            records.save(Records.CITY_HOUSE, house);
        }
        HouseMainActivity home = StartChain.loginToHome("survey", StartChain.PASSWORD);
        SingleMyUploadListActivity uploads = open(home, SingleMyUploadListActivity.class);
        BaseViewListFragment<?> list = (BaseViewListFragment<?>) uploads.getSupportFragmentManager().getFragments().get(0);
        // The first page holds 10 of the 12 records, and seeded 100011 comes first.
        StartChain.pump(() -> rows(list).size() == 10);
        assertEquals("100011", ids(list).get(0));

        // Loading more brings the remaining two records, for 12 rows.
        list.onLoadMore(list.getRefresh_layout());
        StartChain.pump(() -> rows(list).size() == 12);

        // a house surveyed meanwhile comes first once the list is pulled down
        JsonObject latest = records.get(Records.CITY_HOUSE, "100011");
        latest.remove("bh");
        // This survey time is later than that of any seeded or copied record. The bh that save
        // returns is the one expected at the top.
        latest.addProperty("dcsj", 1790000000000L);
        String bh = records.save(Records.CITY_HOUSE, latest).get("bh").getAsString();
        // Refresh starts again from the first page, so the list is back to 10 rows with the new
        // house first.
        list.onRefresh(list.getRefresh_layout());
        StartChain.pump(() -> rows(list).size() == 10 && bh.equals(ids(list).get(0)));
    }

    @Test
    public void locallySavedRecordsAreOpenedOrDeletedAndLocalTasksOpenTheirMap() {
        HouseMainActivity home = StartChain.loginToHome("survey", StartChain.PASSWORD);
        downloadPackage(houseTasks(home));

        MyLocalListActivity local = open(home, MyLocalListActivity.class);
        Fragment records = local.getSupportFragmentManager().getFragments().get(0);
        // Rows are found by their shown label. The record behind this label has bh 100001, which
        // is the id the form receives.
        String house = "房屋编号:4401060010001";
        StartChain.pump(() -> marks(records).contains(house));
        int row = marks(records).indexOf(house);
        row(records, row).performClick();
        Intent form = started(local);
        assertEquals(HouseTableActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("100001", form.getStringExtra("EXTRA_APPEAR_DETAIL_ID"));

        // A long press asks to delete. After confirming, the row leaves the list and the record
        // leaves the local store.
        row(records, row).performLongClick();
        confirm();
        StartChain.pump(() -> !marks(records).contains(house));
        Map<String, String> key = new HashMap<>();
        key.put("bh", "100001");
        assertEquals(null, new AttributesLocalDataSource().getDataBeanByBh(key));

        MyLocalTaskActivity localTasks = open(home, MyLocalTaskActivity.class);
        Fragment tasks = localTasks.getSupportFragmentManager().getFragments().get(0);
        // The local task list shows the task whose package was imported above.
        StartChain.pump(() -> ids(tasks).equals(Arrays.asList("task-house-1")));
        row(tasks, 0).performClick();
        Intent map = started(localTasks);
        assertEquals(MainMapWebMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("task-house-1", map.getStringExtra("EXTRA_TASKID"));
    }

    /** A screen nothing in the app starts, opened as its host would. */
    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        // The screen is built from an explicit intent and taken through setup to resumed.
        T activity = Robolectric.buildActivity(screen, new Intent(from, screen)).setup().get();
        StartChain.pump(() -> true);
        return activity;
    }

    /** The house or object numbers the list's rows show. */
    private static List<String> marks(Fragment fragment) {
        List<String> marks = new ArrayList<>();
        // Each row is read after the list is laid out, through rowView.
        for (int i = 0; i < list(fragment).getAdapter().getItemCount(); i++) {
            marks.add(((TextView) rowView(fragment, i, R.id.tv_mark_id)).getText().toString());
        }
        return marks;
    }

    private static List<String> sorted(List<String> ids) {
        // A copy is sorted so the list that was passed in keeps its order.
        List<String> copy = new ArrayList<>(ids);
        java.util.Collections.sort(copy);
        return copy;
    }

    @Test
    public void recordsChangedOnTheDeviceAreExportedWithTheirPhotos() throws Exception {
        StartChain.loginToHome("hzsurvey", StartChain.PASSWORD);
        // The task and its layers are loaded while online, before the network is turned off.
        SurveyScreens.chooseTask("task-bridge-1");
        SurveyScreens.loadTaskLayers(server, "task-bridge-1");
        // a bridge surveyed without network and kept on the device
        LoginManager.destroyInstance();
        StartChain.setOnline(false);
        StartChain.loginToHome("hzsurvey", StartChain.PASSWORD);
        MainMapWebMapActivity surveyMap = SurveyScreens.openTaskMap("task-bridge-1", 3, 3);
        surveyMap.queryBridge("[{\"bh\":\"400002\",\"dcr_id\":\"\",\"layerName\":\"底图桥梁\","
                + "\"jsonStr\":\"{\\\"bh\\\":\\\"400002\\\",\\\"usfl\\\":\\\"1\\\",\\\"status\\\":0}\"}]");
        StartChain.pump(() -> true);
        surveyMap.jumpBridgeForm(false, "", "", "", "", "", "{\"bh\":\"400002\"}", "113.29,23.11;113.2904,23.1101", 48.2, "", "");
        BridgeTableActivity form = StartChain.next(surveyMap, BridgeTableActivity.class);
        StartChain.pump(() -> !ProgressDialogUtil.isShowing());
        FormPages.type(SurveyScreens.page(form, FormCommonBridgeFragment.class), "qlmc", "海印桥");
        // One photo is picked, and the archive must contain exactly that file.
        SurveyScreens.pickPhotos(form, SurveyScreens.page(form, FormOtherBridgeFragment.class), "photosfile", 1);
        SurveyScreens.tap(form, R.id.btn_save);
        StartChain.pump(form::isFinishing);

        // the records waiting on the device, as the task's map opens them, are exported
        Intent toWaiting = new Intent(surveyMap, MyTaskCompleteStatusListActivity.class).putExtra("EXTRA_TYPE", 3)
                .putExtra("EXTRA_ISLEADER", false).putExtra("EXTRA_READY_UPLOAD", true);
        MyTaskCompleteStatusListActivity waiting = Robolectric.buildActivity(MyTaskCompleteStatusListActivity.class, toWaiting).setup().get();
        StartChain.pump(() -> true);
        waiting.findViewById(R.id.iv_export).performClick();
        confirm();
        // The export ends with an alert titled 导出完成, and the wait is on that title.
        StartChain.pump(() -> "导出完成".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));

        // The archive is written under the app's folder in external storage, in 数据导出. Its name is
        // the task name, the survey kind and the task id.
        File archive = new File(Environment.getExternalStorageDirectory(), AppUtils.getApplicationName()
                + "/数据导出/天河区桥梁调查-桥梁调查-task-bridge-1.zjbrc");
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "export-" + System.nanoTime());
        ZipPwdUtils.unzipFolder(archive.getPath(), out.getPath());
        String data = new String(java.nio.file.Files.readAllBytes(new File(out, "data.json").toPath()), "UTF-8");
        // The whole data.json is the failure message, so a missing bridge name shows what was
        // exported.
        assertTrue(data, data.contains("海印桥"));
        // Only regular files are counted, so the group folders under the photo folder do not add
        // to the count. The walk stream is closed by try-with-resources.
        try (java.util.stream.Stream<java.nio.file.Path> photos = java.nio.file.Files.walk(new File(out, "照片").toPath())) {
            assertEquals(1, photos.filter(java.nio.file.Files::isRegularFile).count());
        }
    }
}
