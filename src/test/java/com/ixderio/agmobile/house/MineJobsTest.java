/*
 * Walks the "我的" screen opened from home: the user's details, the profile form, the settings that
 * delete local task data and base map tiles, and the log-out. Files are created on disk before the
 * deletions, so the test can see which one each action removes. The access token is read before
 * the log-out, so the server can be asked afterwards whether the session still works.
 */
package com.ixderio.agmobile.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.common.common.manager.TaskConstant;
import com.ixderio.common.mine.SelfProActivity;
import com.ixderio.common.mine.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;

/**
 * "我的" from the home screen: the user, the profile and password form, the settings that delete
 * the local task data and base maps, and the log-out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.ixderio.agmobile.house.offline.utils", "com.ixderio.common.offline.model"})
public class MineJobsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StartChain.start();
    }

    @After
    public void tearDown() {
        StartChain.stop(server);
    }

    // Reads the text of a TextView on the activity by id.
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void confirm() {
        // Presses the positive button of the latest dialog, then lets pending work run once.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        StartChain.pump(() -> true);
    }

    @Test
    public void mineShowsTheUserAndOpensProfileSettingsAndLogOut() throws Exception {
        HouseMainActivity home = StartChain.loginToHome("survey", StartChain.PASSWORD);
        home.findViewById(R.id.ll_mine).performClick();
        MineActivity mine = StartChain.next(home, MineActivity.class);
        assertEquals("调查员丁", text(mine, R.id.tv_nick_name));
        assertEquals("survey", text(mine, R.id.tv_login_name));
        assertEquals("/广东省/广州市/天河区", text(mine, R.id.tv_org_path));

        mine.findViewById(R.id.tv_password).performClick();
        StartChain.next(mine, SelfProActivity.class);

        // A task file under the user's task data path and a map tile under the image path, so each
        // deletion can be checked against the other.
        File task = new File(String.format(TaskConstant.TASK_DATA_PATH, "survey"), "task-1/属性/a.json");
        File tile = new File(TaskConstant.IMG_PATH, "12/3/4.png");
        // mkdirs returns false when the directories already exist, so this assertion also requires
        // a fresh file tree.
        assertTrue(task.getParentFile().mkdirs() && task.createNewFile());
        assertTrue(tile.getParentFile().mkdirs() && tile.createNewFile());
        mine.findViewById(R.id.tv_settings).performClick();
        SettingsActivity settings = StartChain.next(mine, SettingsActivity.class);
        settings.findViewById(R.id.tv_delete_task).performClick();
        confirm();
        StartChain.pump(() -> "已删除本地任务数据".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(task.exists());
        // Deleting task data must leave the map tiles alone.
        assertTrue(tile.exists());
        settings.findViewById(R.id.tv_delete_map).performClick();
        confirm();
        assertEquals("已删除本地底图数据地图数据", ShadowToast.getTextOfLatestToast());
        assertFalse(tile.exists());
        // Deleting the map removes the tiles but keeps the image directory itself.
        assertTrue(new File(TaskConstant.IMG_PATH).isDirectory());

        // Taken before the log-out, while the current user is still set.
        String token = LoginManager.getInstance().getCurrentUser().getAuthentication().getAccessToken();
        mine.findViewById(R.id.btn_logout).performClick();
        confirm();
        StartChain.next(mine, LaunchActivity.class);
        assertTrue(mine.isFinishing());
        assertFalse(LoginManager.getInstance().isLogin());
        // Logging out also turns off auto-login, so the next start will not sign in by itself.
        assertFalse(LoginManager.getInstance().getSettings().isAutoLogin());
        // The server refuses the old token after the log-out.
        assertEquals(401, StartChain.currentUserCode(server, token));
    }
}
