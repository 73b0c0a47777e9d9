/*
 * Runs the home screen after login under Robolectric against a StubServer that StartChain starts
 * before each test and stops after it. Tests log in through StartChain, read the current tab's
 * menu out of the visible MenuFragment, click items by their label, and check the intents the home
 * screen starts. Server-side state is set and read through the server's store, and the app's side
 * through HouseUrlManager and UserConstant statics, SharedPreferences and the offline DAO.
 * StartChain.pump is passed a condition that the tests expect to hold once pending work has run.
 */
package com.ixderio.agmobile.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.update.dao.StatusBarDownLoader;
import com.ixderio.agmobile.common.lib.sp.SharedPreferencesUtil;
import com.ixderio.agmobile.house.service.RefreshDataVerifyStatusService;
import com.ixderio.agmobile.house.surveystatistic.view.SurveyStatisticActivity;
import com.ixderio.agmobile.house.task.view.AreaPickActivity;
import com.ixderio.agmobile.house.task.view.MyBaseMapListActivity;
import com.ixderio.agmobile.house.task.view.MyTaskListActivity;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.offline.model.OfflineUseDateBean;
import com.ixderio.common.offline.model.OfflineUseDateDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store;
import stubserver.StubServer;

/**
 * The home screen after the login: the menu of the user's role and what its items open, the
 * online-only items in offline mode, and the work the home screen starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.ixderio.agmobile.house.offline.utils", "com.ixderio.common.offline.model"})
public class HomeJobsTest {

    // A fresh server for each test. Tests edit its store to shape the replies and read what the
    // app sent.
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StartChain.start();
    }

    @After
    public void tearDown() {
        StartChain.stop(server);
    }

    /** The menu the home screen shows (the shown tab's). */
    static ViewGroup shownMenu(HouseMainActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MenuFragment && !fragment.isHidden()) {
                return fragment.getView().findViewById(R.id.shortcut_menu);
            }
        }
        throw new AssertionError("no menu shown");
    }

    // The menu is a group of rows, each holding items; flattening row by row keeps reading order,
    // which the list-to-string comparisons rely on.
    static List<View> items(HouseMainActivity home) {
        List<View> items = new ArrayList<>();
        ViewGroup menu = shownMenu(home);
        for (int r = 0; r < menu.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) menu.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                items.add(row.getChildAt(c));
            }
        }
        return items;
    }

    static List<String> names(HouseMainActivity home) {
        List<String> names = new ArrayList<>();
        for (View item : items(home)) {
            names.add(((TextView) item.findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    // Clicks the first item whose label matches. If none matches, it fails with the labels that
    // are shown.
    static void click(HouseMainActivity home, String name) {
        for (View item : items(home)) {
            if (name.equals(((TextView) item.findViewById(R.id.tv_name)).getText().toString())) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError(name + " is not in the menu " + names(home));
    }

    @Test
    public void homeMenuFollowsTheRoleAndItsItemsOpenTheirScreens() {
        HouseMainActivity home = StartChain.loginToHome("admin", StartChain.PASSWORD);
        // Only the admin account sees the tab bar; the two other roles below get GONE.
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_tab_btn).getVisibility());
        assertEquals("[自建房安全排查, 排查进度统计, 排查指标统计, 排查质量管理]", names(home).toString());
        home.findViewById(R.id.rl_fp_btn).performClick();
        // The condition is already true, so this only gives pending work a chance to run before
        // the switched menu is read.
        StartChain.pump(() -> true);
        assertEquals("[房屋建筑, 市政道路, 市政桥梁, 供水设施, 任务列表, 调查统计]", names(home).toString());
        click(home, "房屋建筑");
        Intent area = shadowOf(home).getNextStartedActivity();
        assertEquals(AreaPickActivity.class.getName(), area.getComponent().getClassName());
        // The first item of this tab passes type 1 and the admin flag. The road item of the survey
        // role passes type 2.
        assertEquals(1, area.getIntExtra("EXTRA_TYPE", 0));
        assertTrue(area.getBooleanExtra("EXTRA_IS_ADMIN", false));
        // the statistics first ask the server for the organisation's rank
        click(home, "调查统计");
        // The statistics screen starts only after the server's rank reply, so the test pumps until
        // a start is queued; peek leaves that start for the read that follows.
        StartChain.pump(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent statistics = shadowOf(home).getNextStartedActivity();
        assertEquals(SurveyStatisticActivity.class.getName(), statistics.getComponent().getClassName());
        assertTrue(statistics.hasExtra("EXTRA_ORG_RANK"));

        // Each login builds its own home activity, so three roles are checked in one test.
        HouseMainActivity investigator = StartChain.loginToHome("screen", StartChain.PASSWORD);
        assertEquals(View.GONE, investigator.findViewById(R.id.rl_tab_btn).getVisibility());
        assertEquals("[自建房安全排查, 我的设置]", names(investigator).toString());

        HouseMainActivity surveyor = StartChain.loginToHome("survey", StartChain.PASSWORD);
        assertEquals(View.GONE, surveyor.findViewById(R.id.rl_tab_btn).getVisibility());
        assertEquals("[房屋调查, 道路调查, 桥梁调查, 供水调查, 抽样核查, 离线底图, 本地导入, 我的设置]", names(surveyor).toString());
        click(surveyor, "道路调查");
        Intent roads = shadowOf(surveyor).getNextStartedActivity();
        assertEquals(MyTaskListActivity.class.getName(), roads.getComponent().getClassName());
        assertEquals(2, roads.getIntExtra("EXTRA_TYPE", 0));
        assertEquals("道路调查", roads.getStringExtra("EXTRA_TITLE"));
    }

    @Test
    public void offlineModeRefusesTheOnlineOnlyItems() {
        StartChain.loginToHome("survey", StartChain.PASSWORD);
        // Drops the LoginManager instance left by the online login before going offline, so the
        // second login builds a new one.
        LoginManager.destroyInstance();
        StartChain.setOnline(false);
        HouseMainActivity home = StartChain.loginToHome("survey", StartChain.PASSWORD);
        assertTrue(HouseUrlManager.OFFLINE);
        // The offline banner lies outside the menu fragment, so it is looked up from the window's
        // root view.
        View banner = shownMenu(home).getRootView().findViewById(R.id.ll_offline_mode);
        assertEquals(View.VISIBLE, banner.getVisibility());

        click(home, "离线底图");
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertEquals("此功能只能在线模式进行查看", StartChain.text(refusal, android.R.id.message));
        // The refused item shows the dialog and starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
        // items that work offline still open
        click(home, "供水调查");
        assertEquals(MyTaskListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeScreenUploadsOfflineUseSetsTheMapServerAndRefreshesTheReviewState() {
        // an offline submission of an earlier day, not yet reported
        new OfflineUseDateDao().save(new OfflineUseDateBean("2024-05-01", "survey", "1", "440000", "440100", "440106", "device"));
        // the administrator sets the map server type: "true" and the server's address
        List<Store.DictItem> type = server.store().dictItems("system_map_server_type");
        type.get(0).label = "true";
        type.get(1).label = server.baseUrl();

        // The controller is kept so that the lifecycle can be driven again at the end of the test.
        ActivityController<HouseMainActivity> home = StartChain.startNext(StartChain.launchAndLogin("survey"), HouseMainActivity.class);
        // Pumps until the server has received the offline-use record. After that, the local record
        // for the user is gone.
        StartChain.pump(() -> !server.store().offlineUse().isEmpty());
        assertEquals("survey", server.store().offlineUse().get(0).get("account").getAsString());
        assertTrue(new OfflineUseDateDao().queryByUserId("survey").isEmpty());
        assertTrue(HouseUrlManager.SERVER_TYPE);
        assertEquals(server.baseUrl(), HouseUrlManager.SERVER_URL);

        // The home screen starts the review-status service. The flag is still false because no
        // data-verify entry matches the district yet.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RefreshDataVerifyStatusService.class.getName(), service.getComponent().getClassName());
        assertFalse(UserConstant.isExamine_CityHouse);
        // the review of the user's district starts; coming back to the app refreshes the state
        server.store().dataVerify().get(0).xzqdm = "440106";
        // A full stop and restart stands for leaving and reopening the app; the pump then waits
        // for the refreshed flag.
        home.pause().stop().restart().start().resume();
        StartChain.pump(() -> UserConstant.isExamine_CityHouse);
    }

    @Test
    public void greyUpdateOffersTheFinishedDownloadAndKeepsItsFileForTheInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the update finished downloading in the status bar while the app was closed
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "surveyApp.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[]{'P', 'K'});
        }
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(server.baseUrl() + "surveyApp.apk"));
        request.setDestinationUri(Uri.fromFile(apk));
        // The download is queued and then marked successful through its shadow, so a query by the
        // stored id finds a finished row.
        long id = downloads.enqueue(request);
        ((ShadowDownloadManager.ShadowRequest) Shadow.extract(request)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The id is stored under the key the status-bar downloader uses, which is how a later
        // start can find this download.
        new SharedPreferencesUtil(app).setLong(StatusBarDownLoader.KEY_DOWNLOAD_ID, id);
        // Install requests are allowed, so the install path can run.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);

        JSLoginActivity login = StartChain.launchAndLogin("survey");
        // the user's settings put the app in the grey test, as the login's settings step does
        HouseUrlManager.IS_GREY_APK_UPDATE = true;
        // The flag is static, and the finally block clears it so later tests do not start in grey
        // mode.
        try {
            HouseMainActivity home = StartChain.next(login, HouseMainActivity.class);
            String offer = "新版本已经在WIFI环境下下载好了,是否进行安装更新?";
            // Pumps until a dialog with the offer's text is showing.
            StartChain.pump(() -> shown(offer) != null);
            // the download (and with it its file) stays for the install
            try (Cursor row = downloads.query(new DownloadManager.Query().setFilterById(id))) {
                assertTrue(row.moveToFirst());
            }
            ((AlertDialog) shown(offer)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            StartChain.pump(() -> shadowOf(home).peekNextStartedActivity() != null);
            Intent install = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            // The install intent views the file with the Android package-archive MIME type, and
            // the file is still on disk afterwards.
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertTrue(apk.isFile());
        } finally {
            HouseUrlManager.IS_GREY_APK_UPDATE = false;
        }
    }

    /** The shown dialog with that message, or null. */
    private static Dialog shown(String message) {
        // Only dialogs that are still showing and have a standard message view count; the message
        // must match in full.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(android.R.id.message) != null
                    && message.equals(StartChain.text(dialog, android.R.id.message))) {
                return dialog;
            }
        }
        return null;
    }
}
