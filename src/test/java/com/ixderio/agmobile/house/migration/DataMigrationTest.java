/*
 * Drives DataMigrationActivity under Robolectric and checks the files and records it moves. setUp
 * gives the tests a Realm, login singletons rebuilt around a stored user whose loginName
 * "surveyor" names the new task-data folder, and a trampoline IO scheduler. Each test writes files
 * into the old photo and base-map folders, taps the task and map buttons, and accepts each dialog
 * through confirm. It then reads the new locations, the button labels and, in the first test, the
 * stored photo record.
 */
package com.ixderio.agmobile.house.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.busi.common.login.source.LoginDataSource;
import com.ixderio.agmobile.common.lib.common.AppUtils;
import com.ixderio.agmobile.common.lib.database.RealmSingleton;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.uploadfacility.source.local.PhotoLocalDataSource;
import com.ixderio.common.common.manager.TaskConstant;
import com.ixderio.common.offline.model.PhotoLocalBean;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.realm.RealmConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据迁移 (DataMigrationActivity): photos and base maps of the old folders move to the new ones,
 * and the stored photo records follow their files.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class,
        instrumentedPackages = {"com.ixderio.agmobile.house.offline.utils", "com.ixderio.common.offline.model"})
public class DataMigrationTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.init(app);
        RealmSingleton.getInstance().init(new RealmConfiguration.Builder().name("offline-migration-test.realm").build());
        // the login singletons still hold the store of an earlier test: made afresh, as at a new
        // start of the app
        LoginManager.destroyInstance();
        LoginDataSource.destroyInstance();
        // The user is parsed from JSON with Gson; its loginName "surveyor" is the value later
        // formatted into TASK_DATA_PATH, where migrated photos land.
        User user = new Gson().fromJson("{\"userId\":\"u7\",\"loginName\":\"surveyor\",\"userName\":\"Surveyor\"}", User.class);
        user.setLastLoginTime(System.currentTimeMillis());
        LoginManager.getInstance().saveUser(user);
        // Only the IO scheduler is made synchronous; work posted to the main thread is run by
        // idling the main looper in confirm.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Removes the IO scheduler hook so later tests get the real scheduler.
        RxJavaPlugins.reset();
    }

    @Test
    public void movesOldTaskPhotosAndBaseMapsToTheNewFolders() throws IOException {
        // Old layout: task id, bh, group id, then the file.
        write(TaskConstant.PHOTO_ORIGINAL_PATH + "/T1/B1/G1/a.jpg", "photo");
        write(TaskConstant.BASE_MAP_ORIGINAL_PATH + "/city/area.mbtiles", "tiles");
        PhotoLocalBean photo = new PhotoLocalBean();
        photo.setTaskId("T1");
        photo.setBh("B1");
        photo.setGroupId("G1");
        photo.setFileName("a.jpg");
        photo.setFilePath(TaskConstant.PHOTO_ORIGINAL_PATH + "/T1/B1/G1/a.jpg");
        // The record's filePath points at the old location, so the final query shows whether the
        // migration rewrote it.
        new PhotoLocalDataSource().savePhotoBean(photo);

        // setup() takes the activity through create, start and resume, so its views and click
        // handlers exist before the clicks.
        DataMigrationActivity activity = Robolectric.buildActivity(DataMigrationActivity.class).setup().get();
        // The click only opens a dialog; the move happens when confirm presses its positive
        // button.
        activity.findViewById(R.id.task_data).performClick();
        confirm();
        activity.findViewById(R.id.map_data).performClick();
        confirm();

        // The new path is TASK_DATA_PATH formatted with the login name, then the task, a 照片 folder
        // and the old bh/group/file, so PHOTO_ORIGINAL_PATH/T1/B1/G1/a.jpg becomes
        // .../surveyor/T1/照片/B1/G1/a.jpg.
        String moved = String.format(TaskConstant.TASK_DATA_PATH, "surveyor") + "/T1/照片/B1/G1/a.jpg";
        assertEquals("photo", read(moved));
        // After the move, the old root folders are gone, not just emptied.
        assertFalse(new File(TaskConstant.PHOTO_ORIGINAL_PATH).exists());
        assertEquals("tiles", read(TaskConstant.BASE_MAP_PATH + "/city/area.mbtiles"));
        assertFalse(new File(TaskConstant.BASE_MAP_ORIGINAL_PATH).exists());
        // Each label gains the (已迁移) suffix once its migration has run.
        assertEquals("任务数据迁移(已迁移)", ((TextView) activity.findViewById(R.id.tv_task_data)).getText().toString());
        assertEquals("地图数据迁移(已迁移)", ((TextView) activity.findViewById(R.id.tv_map_data)).getText().toString());

        Map<String, String> byTask = new HashMap<>();
        byTask.put("taskId", "T1");
        // A lookup by taskId alone finds exactly one record, and its path now equals the moved
        // file's.
        List<PhotoLocalBean> photos = new PhotoLocalDataSource().getPhotoBeansByGroupId(byTask);
        assertEquals(1, photos.size());
        assertEquals(moved, photos.get(0).getFilePath());
    }

    @Test
    public void aLooseFileBesideTheOldFoldersDoesNotStopTheMigration() throws IOException {
        // Besides a proper photo, one plain file sits at the bh level, where only group folders
        // are expected, and another lies directly in the base-map root.
        write(TaskConstant.PHOTO_ORIGINAL_PATH + "/T2/B2/G2/b.jpg", "photo");
        write(TaskConstant.PHOTO_ORIGINAL_PATH + "/T2/B2/notes.txt", "note");
        write(TaskConstant.BASE_MAP_ORIGINAL_PATH + "/town/town.mbtiles", "tiles");
        write(TaskConstant.BASE_MAP_ORIGINAL_PATH + "/readme.txt", "readme");

        DataMigrationActivity activity = Robolectric.buildActivity(DataMigrationActivity.class).setup().get();
        activity.findViewById(R.id.task_data).performClick();
        confirm();
        activity.findViewById(R.id.map_data).performClick();
        confirm();

        // Both migrations still complete and report migrated; where the loose files end up is not
        // checked.
        assertEquals("任务数据迁移(已迁移)", ((TextView) activity.findViewById(R.id.tv_task_data)).getText().toString());
        assertEquals("photo", read(String.format(TaskConstant.TASK_DATA_PATH, "surveyor") + "/T2/照片/B2/G2/b.jpg"));
        assertEquals("地图数据迁移(已迁移)", ((TextView) activity.findViewById(R.id.tv_map_data)).getText().toString());
        assertEquals("tiles", read(TaskConstant.BASE_MAP_PATH + "/town/town.mbtiles"));
    }

    private static void confirm() {
        // The most recently shown AlertDialog, which is the one the preceding click opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the positive click posted, so the files have moved
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void write(String path, String text) throws IOException {
        File file = new File(path);
        // mkdirs creates any missing parent folders, so nested test paths can be written directly.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String read(String path) throws IOException {
        // Reads the whole file as UTF-8, the same charset write uses.
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }
}
