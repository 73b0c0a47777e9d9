/*
 * Exercises LiteOrm under Robolectric with three bean shapes: a caller-keyed record, an
 * auto-increment log holding a Date and a Serializable, and a keyless reading. Each test opens its
 * own instance on the application context. The tests then check inserts against saves, conditional
 * queries with paging and counts, deletes by condition and by object, and the round trip of stored
 * values. The first test ends by deleting the database file and expects the next query to find an
 * empty table rather than fail.
 */
package com.ixderio.common.orm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.ixderio.common.orm.db.DataBaseConfig;
import com.ixderio.common.orm.db.annotation.Ignore;
import com.ixderio.common.orm.db.annotation.PrimaryKey;
import com.ixderio.common.orm.db.annotation.Table;
import com.ixderio.common.orm.db.assit.QueryBuilder;
import com.ixderio.common.orm.db.assit.WhereBuilder;
import com.ixderio.common.orm.db.enums.AssignType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The offline store: LiteOrm driven with the conditions ExpandSynDao2 and the bluetooth log build.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiteOrmTest {

    /** shaped like the offline beans: caller-assigned key, static constants, plain fields */
    public static class Record implements Serializable {
        @Ignore
        public static final int STATE_DONE = 4;
        /**
         * The caller supplies the key, so inserting an id already stored clashes (insert gives -1
         * below), while save overwrites that row.
         */
        @PrimaryKey(AssignType.BY_MYSELF)
        private String id;
        private String userId;
        private String name;
        private long saveTime;
        private boolean isAdd;

        /**
         * There is no no-argument constructor, yet the queries below expect Record objects back,
         * so the ORM has to build them without one.
         */
        Record(String id, String userId, String name, long saveTime, boolean isAdd) {
            this.id = id;
            this.userId = userId;
            this.name = name;
            this.saveTime = saveTime;
            this.isAdd = isAdd;
        }
    }

    /** shaped like the bluetooth LogData: auto-increment key, a date and a serialized object */
    @Table("LogData")
    public static class Log implements Serializable {
        /**
         * The key is generated on save and written back into the object; the third test expects 1
         * then 2.
         */
        @PrimaryKey(AssignType.AUTO_INCREMENT)
        private int logId;
        private Date time;
        /**
         * Stored as a serialized object; the third test reads an int[] back and compares it by
         * content.
         */
        private Serializable result;
    }

    /** no key: deleted by the rows equal to it in every column */
    public static class Reading implements Serializable {
        private String name;
        /**
         * 1.1f has no exact binary value, so a delete that matches this column by equality has to
         * compare it as stored; the second test expects the row found.
         */
        private float value;
    }

    /**
     * Builds a new single, non-cascading instance on the Robolectric application each time, with
     * the name argument left null.
     */
    private static LiteOrm open() {
        Context context = RuntimeEnvironment.getApplication();
        return LiteOrm.newSingleInstance(context, null);
    }

    /**
     * Keeps the query's order, so assertions check the order of rows as well as which rows came
     * back.
     */
    private static List<String> names(List<Record> records) {
        String[] names = new String[records.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = records.get(i).name;
        }
        return Arrays.asList(names);
    }

    @Test
    public void saveQueryAndDeleteWithTheDaoConditions() {
        LiteOrm orm = open();
        orm.insert(Arrays.asList(
                new Record("1", "u1", "north road", 100, true),
                new Record("2", "u1", "south road", 200, false),
                new Record("3", "u1", "north bridge", 300, false),
                new Record("4", "u2", "north pipe", 400, true)));

        // insert keeps a stored key, save replaces it
        assertEquals(-1, orm.insert(new Record("2", "u1", "changed", 200, false)));
        // Replaces row "3" in place: the count stays 4, and the name and isAdd change.
        orm.save(new Record("3", "u1", "north bridge 2", 300, true));
        assertEquals(4, orm.query(Record.class).size());

        // equal + like + open range, as blurredQuery builds them
        QueryBuilder<Record> qb = new QueryBuilder<>(Record.class)
                .whereAnd("userId=?", "u1")
                .whereAnd("name like ?", "%north%")
                .whereAnd("saveTime>?", 100L);
        // Rows 1, 2 and 3 belong to u1; "%north%" keeps 1 and 3; saveTime>100 drops row 1 at 100,
        // leaving only row 3 at 300.
        List<Record> found = orm.query(qb);
        assertEquals(Arrays.asList("north bridge 2"), names(found));
        // The true written by save comes back, so the boolean column round-trips.
        assertTrue(found.get(0).isAdd);
        assertEquals(1, orm.queryCount(qb));

        // newest first, page 2 of size 2
        QueryBuilder<Record> page = new QueryBuilder<>(Record.class)
                .appendOrderDescBy("saveTime").limit(2, 2);
        // Sorted by saveTime descending, the rows come 400, 300, 200, 100; limit(2, 2) skips two
        // and takes two, giving the 200 and 100 rows.
        assertEquals(Arrays.asList("south road", "north road"), names(orm.query(page)));

        // delete(field, values...) joins the values with OR
        int deleted = orm.delete(new WhereBuilder(Record.class).or("id=?", "1").or("id=?", "4"));
        // Rows "1" and "4" match, leaving rows "2" and "3".
        assertEquals(2, deleted);
        // Only the key is set, and row "2" still holds "south road" after the failed insert, so
        // the match is by key alone.
        assertEquals(1, orm.delete(new Record("2", null, null, 0, false)));
        assertEquals(Arrays.asList("north bridge 2"), names(orm.query(Record.class)));

        // clearDatabase: the file goes, and the next use starts an empty one
        orm.deleteDatabase();
        // The query after deleteDatabase is expected to see an empty table, not fail.
        assertTrue(orm.query(Record.class).isEmpty());
    }

    @Test
    public void deletingAKeylessObjectWithAFloatCountsTheRowDeleted() {
        LiteOrm orm = open();
        Reading reading = new Reading();
        reading.name = "depth";
        reading.value = 1.1f;
        orm.insert(reading);
        assertEquals(1, orm.delete(reading));
        assertTrue(orm.query(Reading.class).isEmpty());
    }

    @Test
    public void autoIncrementKeysAndStoredObjectsRoundTrip() {
        DataBaseConfig config = new DataBaseConfig(RuntimeEnvironment.getApplication());
        config.dbName = "dlh_loc_db.db";
        // Cascade instance on an explicitly named database file, unlike the single instances from
        // open().
        LiteOrm orm = LiteOrm.newCascadeInstance(config);
        Log first = new Log();
        first.time = new Date(1600000000000L);
        first.result = new int[]{7, 8};
        // Left with a null time and result, to check that nulls round-trip.
        Log second = new Log();
        orm.save(first);
        orm.save(second);
        assertEquals(1, first.logId);
        assertEquals(2, second.logId);

        List<Log> logs = orm.query(new QueryBuilder<>(Log.class).appendOrderDescBy("logId"));
        assertEquals(2, logs.get(0).logId);
        // The null Date comes back as null; the newest (second) log sorts first.
        assertEquals(null, logs.get(0).time);
        assertEquals(new Date(1600000000000L), logs.get(1).time);
        assertTrue(Arrays.equals(new int[]{7, 8}, (int[]) logs.get(1).result));
    }
}
