/*
 * Tests the per-user offline store running on Robolectric with a plain Application and the listed
 * packages instrumented. setUp initialises AppUtils and a Realm, then saves a user built from
 * JSON, so the data sources below find USER_ID as the current user. One test saves, queries,
 * updates and deletes house surveys, photos, task records and download states. The other checks
 * that map positions are kept one per task and that the area search history lists the newest
 * search first. params builds the single-entry mutable maps that the queries and deletes take as
 * conditions.
 */
package com.ixderio.common.offline.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.common.lib.common.AppUtils;
import com.ixderio.agmobile.common.lib.database.RealmSingleton;
import com.ixderio.agmobile.house.uploadfacility.source.local.AttributesLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.source.local.PhotoLocalDataSource;

import io.realm.RealmConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The local store of the offline repositories (ExpandSynDao2 over LiteOrm/SQLiteX and the offline
 * models): survey records, photos, task records and download states are saved, found, updated in
 * place and deleted per user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class,
        instrumentedPackages = {"com.ixderio.agmobile.house.offline.utils", "com.ixderio.common.offline.model"})
public class OfflineStoreTest {

    // The id of the user saved in setUp, which the per-user queries and checks use.
    private static final String USER_ID = "u7";

    @Before
    public void setUp() {
        // Initialised before any data source is created.
        AppUtils.init(RuntimeEnvironment.getApplication());
        RealmSingleton.getInstance().init(new RealmConfiguration.Builder().name("offline-store-test.realm").build());
        // Built from JSON with id, login name and user name, then stamped with a login time before
        // it is saved as the current user.
        User user = new Gson().fromJson("{\"userId\":\"" + USER_ID + "\",\"loginName\":\"surveyor\",\"userName\":\"Surveyor\"}", User.class);
        user.setLastLoginTime(System.currentTimeMillis());
        LoginManager.getInstance().saveUser(user);
    }

    @Test
    public void savesFindsUpdatesAndDeletesOfflineRecords() {
        // an unsubmitted house survey of task T1 blocks a re-import of T1 only
        AttributesLocalDataSource attributes = new AttributesLocalDataSource();
        SubmitBean house = new SubmitBean();
        house.setTaskId("T1");
        house.setBh("H-1");
        house.setType("0");
        house.setModifyStatus("1");
        attributes.saveDataBean(house);
        // An unsubmitted survey of T1 makes the check true for T1 only; T2 has no records.
        assertTrue(attributes.checkSubmit(USER_ID, "T1", 1));
        assertFalse(attributes.checkSubmit(USER_ID, "T2", 0));

        // photos of the house, found by task and deleted by bh
        PhotoLocalDataSource photos = new PhotoLocalDataSource();
        PhotoLocalBean photo = new PhotoLocalBean();
        photo.setTaskId("T1");
        photo.setBh("H-1");
        photo.setGroupId("9");
        photo.setFileName("9_p1.png");
        photos.savePhotoBean(photo);
        // Query conditions are passed as field-to-value maps.
        assertEquals("9_p1.png", photos.getPhotoBeansByGroupId(params("taskId", "T1")).get(0).getFileName());
        // Deleting by bh removes the photo that was found by taskId above.
        photos.deletePhotoBean(params("bh", "H-1"));
        assertTrue(photos.getPhotoBeansByGroupId(params("taskId", "T1")).isEmpty());

        // a task record is marked imported in place, not saved twice
        ExpandSynDao2<TaskLocalBean> tasks = new ExpandSynDao2<>();
        TaskLocalBean task = new TaskLocalBean();
        task.setTaskId("T1");
        task.setUserId(USER_ID);
        // update on a bean not yet stored saves it, as the later count of one row shows.
        tasks.update(task);
        Map<String, String> taskKey = params("taskId", "T1");
        // params returns a HashMap, so a second condition can be added.
        taskKey.put("userId", USER_ID);
        TaskLocalBean stored = tasks.queryFirst(TaskLocalBean.class, taskKey);
        stored.setSuccess("1");
        // Updating the queried bean changes the existing row in place instead of adding a second
        // one.
        tasks.update(stored);
        List<TaskLocalBean> all = tasks.queryAll(TaskLocalBean.class);
        // A single row, now marked successful.
        assertEquals(1, all.size());
        assertEquals("1", all.get(0).getSuccess());

        // the download state of a base map, kept by task name until deleted
        DownloadStateDao states = new DownloadStateDao();
        DownloadStateBean state = new DownloadStateBean();
        state.setTaskName("area-1");
        state.setDownloadState(DownloadStateBean.STATE_DOWNLOADING);
        state.setIndexStr("3,4,7");
        states.save(state);
        // The index string is stored and read back unchanged by task name.
        assertEquals("3,4,7", states.queryByTaskName("area-1").getIndexStr());
        states.delete("area-1");
        // After the delete, the query gives null rather than an empty bean.
        assertNull(states.queryByTaskName("area-1"));

        attributes.deleteDataBean(params("taskId", "T1"));
        // Deleting by task clears the unsubmitted survey, so the check for T1 is now false.
        assertFalse(new AttributesLocalDataSource().checkSubmit(USER_ID, "T1", 0));
    }

    @Test
    public void keepsOneMapPositionPerTaskAndTheNewestAreasFirst() {
        MapLocationDao locations = new MapLocationDao();
        locations.save(USER_ID, "T1", 23.1, 113.2, 14);
        // A second save for the same user and task replaces the first position.
        locations.save(USER_ID, "T1", 23.5, 113.6, 16);
        MapLocationBean location = locations.queryByUserIdAndTaskId(USER_ID, "T1");
        assertEquals(23.5, location.getLat(), 0);
        assertEquals(16, location.getZoom());
        // One row in the table confirms the replacement.
        assertEquals(1, new ExpandSynDao2<MapLocationBean>().queryAll(MapLocationBean.class).size());

        DangerAreaHistoryDao history = new DangerAreaHistoryDao();
        // The area codes go from coarse to fine, followed by the display path.
        DangerAreaHistoryBean first = new DangerAreaHistoryBean("32", "3201", "320115", "江苏省/南京市/江宁区");
        first.setSearchTime(1000);
        // insert is given no user id, yet query(USER_ID) finds the rows under the user saved in
        // setUp.
        history.insert(first);
        DangerAreaHistoryBean second = new DangerAreaHistoryBean("32", "3205", "320509", "江苏省/苏州市/吴江区");
        second.setSearchTime(2000);
        history.insert(second);
        // The search at time 2000 comes before the one at 1000: newest first.
        assertEquals("320509", history.query(USER_ID).get(0).getXzqdm());
        // choosing an area again moves it to the top without a second row
        first.setSearchTime(3000);
        // The same area is inserted again with time 3000, later than the other's.
        history.insert(first);
        List<DangerAreaHistoryBean> areas = history.query(USER_ID);
        // Still two rows: the repeated area was updated, not added again.
        assertEquals(2, areas.size());
        assertEquals("320115", areas.get(0).getXzqdm());
        history.clear(USER_ID);
        // clear removes every area of the user.
        assertTrue(history.query(USER_ID).isEmpty());
    }

    // Returns a mutable single-entry map, so callers can add more conditions.
    private static Map<String, String> params(String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
