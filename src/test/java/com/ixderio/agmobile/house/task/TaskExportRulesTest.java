/*
 * Checks what TaskExportRepository writes into a task's archive. It seeds a signed-in user, a
 * current task and local records, runs the export, unzips the archive and reads data.json. setUp
 * must run before each test: it makes io-scheduled work run on the calling thread, and it points
 * the shared RealmSingleton at a newly named Realm file so records from other tests are not seen.
 * Each test saves SubmitBean records through AttributesLocalDataSource and then asserts on the
 * valuesMap, currentUser and photosMap entries of the exported records.
 */
package com.ixderio.agmobile.house.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.busi.common.login.source.LoginDataSource;
import com.ixderio.agmobile.common.lib.common.AppUtils;
import com.ixderio.agmobile.common.lib.database.RealmSingleton;
import com.ixderio.agmobile.house.task.model.TaskDetail;
import com.ixderio.agmobile.house.task.source.TaskExportRepository;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.uploadfacility.source.local.AttributesLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.source.local.PhotoLocalDataSource;
import com.ixderio.common.common.util.ZipPwdUtils;
import com.ixderio.common.offline.model.PhotoLocalBean;
import com.ixderio.common.offline.model.SubmitBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import io.realm.RealmConfiguration;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The export of a task's changed records (.zjbrc with data.json and the photos): which local
 * records go in, and what a record new in the field or deleted carries.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class,
        instrumentedPackages = {"com.ixderio.agmobile.house.offline.utils", "com.ixderio.common.offline.model"})
public class TaskExportRulesTest {

    // Both ids are set on the signed-in user, on MyTaskManager's current task and on every seeded
    // record. The first test expects TASK_ID to reappear in the archive name and in each record's
    // valuesMap.
    private static final String USER_ID = "u-export";
    private static final String TASK_ID = "task-export-1";

    @Before
    public void setUp() {
        // Io-scheduled work runs on the test thread, so the export has finished before
        // blockingFirst returns and the assertions read its files. tearDown resets this hook.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        AppUtils.init(RuntimeEnvironment.getApplication());
        // a user signed in by an earlier test of this JVM is forgotten
        LoginManager.destroyInstance();
        LoginDataSource.destroyInstance();
        // The nanoTime suffix gives each setUp its own Realm file, so records saved by earlier
        // tests in this JVM cannot show up in the export.
        RealmSingleton.getInstance().init(new RealmConfiguration.Builder().name("task-export-test-" + System.nanoTime() + ".realm").build());
        // Only userId ties this user to the seeded records. The first test checks that value again
        // under currentUser, and the other fields are not asserted.
        User user = new Gson().fromJson("{\"userId\":\"" + USER_ID + "\",\"loginName\":\"exporter\",\"userName\":\"导出员\","
                + "\"orgId\":\"org-th\",\"orgName\":\"天河区普查办\"}", User.class);
        user.setLastLoginTime(System.currentTimeMillis());
        LoginManager.getInstance().saveUser(user);
        // The detail's task name is the first part of the archive name that the first test
        // expects.
        TaskDetail detail = new TaskDetail();
        detail.setId(TASK_ID);
        detail.setTaskName("导出任务");
        detail.setTaskType(1);
        MyTaskManager.getInstance().setMyTaskId(TASK_ID);
        MyTaskManager.getInstance().setTaskDetail(detail);
    }

    @After
    public void tearDown() {
        // later tests of this JVM sign in their own user
        LoginManager.destroyInstance();
        LoginDataSource.destroyInstance();
        RxJavaPlugins.reset();
    }

    // Builds a house record of type "0" owned by USER_ID in TASK_ID. The tests vary sfsc, status
    // and modifyStatus to decide which records are exported. The json body supplies the keys that
    // are later found in valuesMap.
    private SubmitBean house(String bh, String sfsc, String status, String modifyStatus, String json) {
        SubmitBean bean = new SubmitBean();
        bean.setUserId(USER_ID);
        bean.setTaskId(TASK_ID);
        bean.setType("0");
        bean.setBh(bh);
        bean.setSfsc(sfsc);
        bean.setStatus(status);
        bean.setModifyStatus(modifyStatus);
        bean.setJson(json);
        return bean;
    }

    @Test
    public void exportsChangedHousesWithPhotosAndDropsDeletedNewOnes() throws Exception {
        // A real file is needed because the test checks that a copy of it exists inside the
        // unzipped archive. Its bytes are never inspected.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "p1.jpg");
        Files.write(photo.toPath(), "jpeg".getBytes(StandardCharsets.UTF_8));
        // The photo is tied to the record by bh 100001 and group g1. The record below carries the
        // same group in photoGroupId_str.
        PhotoLocalBean photoBean = new PhotoLocalBean();
        photoBean.setUserId(USER_ID);
        photoBean.setTaskId(TASK_ID);
        photoBean.setBh("100001");
        photoBean.setGroupId("g1");
        photoBean.setPhotoId("p-local-1");
        photoBean.setFileName("p1.jpg");
        photoBean.setFilePath(photo.getAbsolutePath());
        new PhotoLocalDataSource().savePhotoBean(photoBean);

        AttributesLocalDataSource attributes = new AttributesLocalDataSource();
        // There are four records, given as (sfsc, status, modifyStatus). 100001 (1,2,1) and new-a
        // (1,1,1) are expected in data.json in that order. new-b (0,1,1) was added in the field
        // and deleted again, and 100009 (1,2,0) is unchanged, so neither should appear.
        SubmitBean surveyed = house("100001", "1", "2", "1", "{\"bh\":\"100001\",\"fwbh\":\"F-1\"}");
        surveyed.setPhotoGroupId_str("g1");
        attributes.saveDataBean(surveyed);
        attributes.saveDataBean(house("new-a", "1", "1", "1", "{\"bh\":\"new-a\",\"fwbh\":\"F-2\"}"));
        attributes.saveDataBean(house("new-b", "0", "1", "1", "{\"bh\":\"new-b\",\"fwbh\":\"F-3\"}"));
        attributes.saveDataBean(house("100009", "1", "2", "0", "{\"bh\":\"100009\",\"fwbh\":\"F-9\"}"));

        // blockingFirst takes the archive path, the first value the export emits.
        String zip = new TaskExportRepository().exportHouse().blockingFirst();

        // The expected name is the task name, a survey-kind label and the task id, ending in
        // .zjbrc.
        assertTrue(zip.endsWith("导出任务-房屋调查-" + TASK_ID + ".zjbrc"));
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "export-out");
        // The archive is unzipped into the cache dir so that data.json and the photo folder can be
        // read as plain files.
        ZipPwdUtils.unzipFolder(zip, out.getAbsolutePath());
        JsonArray records = JsonParser.parseString(new String(Files.readAllBytes(new File(out, "data.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonArray();
        // only the changed records, and of those not the one added in the field and deleted again
        assertEquals(2, records.size());
        JsonObject first = records.get(0).getAsJsonObject();
        JsonObject values = first.getAsJsonObject("valuesMap");
        assertEquals("100001", values.get("bh").getAsString());
        // status must come from the SubmitBean field, because the json body saved for 100001 has
        // no status key.
        assertEquals("2", values.get("status").getAsString());
        assertEquals(TASK_ID, values.get("taskId").getAsString());
        assertEquals(USER_ID, first.getAsJsonObject("currentUser").get("userId").getAsString());
        // The photo path is relative to the archive root and is built from the photo folder, the
        // group id g1 and the file name. The file must also exist at that path after unzipping.
        String photoPath = first.getAsJsonObject("photosMap").getAsJsonArray("photofile").get(0)
                .getAsJsonObject().get("path").getAsString();
        assertEquals("照片/g1/p1.jpg", photoPath);
        assertTrue(new File(out, photoPath).exists());
        // a record new in the field goes without a number, so the server gives it one
        JsonObject added = records.get(1).getAsJsonObject().getAsJsonObject("valuesMap");
        assertFalse(added.has("bh"));
        // fwbh still comes from the saved json even though bh is dropped.
        assertEquals("F-2", added.get("fwbh").getAsString());
        assertEquals("1", added.get("status").getAsString());
    }

    @Test
    public void aWaterFacilityNewInTheFieldIsExportedWithoutItsLocalNumber() throws Exception {
        // house() builds the record and the type is then changed to "4". sfsc, status and
        // modifyStatus are the same as for new-a above.
        SubmitBean facility = house("new-w", "1", "1", "1", "{\"bh\":\"new-w\",\"ssmc\":\"新水厂\"}");
        facility.setType("4");
        new AttributesLocalDataSource().saveDataBean(facility);

        // The argument 4 matches the record's type. Only the first entry of data.json is read.
        String zip = new TaskExportRepository().exportWatPipe(4).blockingFirst();

        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "export-water-out");
        ZipPwdUtils.unzipFolder(zip, out.getAbsolutePath());
        JsonArray records = JsonParser.parseString(new String(Files.readAllBytes(new File(out, "data.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonArray();
        JsonObject values = records.get(0).getAsJsonObject().getAsJsonObject("valuesMap");
        // as with houses, the server gives a record new in the field its number
        assertFalse(values.has("bh"));
        assertEquals("新水厂", values.get("ssmc").getAsString());
    }
}
