/*
 * Provides a generic data-access layer over SQLite that runs on the native sqliteX library, with
 * all instances sharing one static LiteOrm handle whatever their type parameter. Each constructor
 * loads that library once per process. It reuses the shared handle unless the handle is null or
 * its database file no longer exists on disk, and in that case it builds a new one. Most query
 * methods turn maps of column names to values into QueryBuilder conditions joined with AND and
 * pass the builder to LiteOrm. The min and max lookups instead build raw SQL and read the first
 * cursor column. Most public methods call cancelTransaction before touching the database.
 */
package com.ixderio.common.offline.model;

import android.database.Cursor;

import com.ixderio.agmobile.common.lib.common.AppUtils;
import com.ixderio.agmobile.common.lib.validate.ListUtil;
import com.ixderio.common.orm.LiteOrm;
import com.ixderio.common.orm.db.TableManager;
import com.ixderio.common.orm.db.assit.QueryBuilder;
import com.ixderio.common.orm.db.assit.WhereBuilder;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.sqlite.database.sqlite.SQLiteDatabase;

/**
 * Description：使用SQLiteX
 */
public class ExpandSynDao2<T> {

  /**
   * Set only after a successful load, so later constructions skip System.loadLibrary.
   */
  private static boolean nativeLoaded = false;

  /**
   * Static, so every ExpandSynDao2 of any entity type uses the same handle, and a replacement made
   * by one constructor is seen by all instances.
   */
  public static LiteOrm liteOrm;

  public ExpandSynDao2() {
    loadNativeLibrary();
    // Opening the writable database yields its file path; if that file is missing, the old handle
    // is dropped and a new single instance is built from the application context.
    if (liteOrm == null || !new File(liteOrm.getWritableDatabase().getPath()).exists()) {
      liteOrm = LiteOrm.newSingleInstance(AppUtils.getApp(), null);
    }
  }

  /**
   * Performs the same LiteOrm insert as insert(List): the whole collection is passed in one call.
   */
  public void insertBatch(Collection<T> coll) {
    cancelTransaction();
    liteOrm.insert(coll);
  }

  /**
   * Filters rows by three maps, all joined with AND: equalMap needs exact equality, likeMap needs
   * a substring match, and rangeMap gives strict bounds. Keys are pasted into the SQL and values
   * are bound. Each map is iterated, so none may be null.
   */
  public List<T> blurredQuery(Class<T> claz, Map<String, String> equalMap, Map<String, String> likeMap, Map<String, long[]> rangeMap) {
    cancelTransaction();
    QueryBuilder<T> builder = new QueryBuilder<>(claz);
    for (Map.Entry<String, String> entry : equalMap.entrySet()) {
      builder.whereAnd(entry.getKey() + "=?", entry.getValue());
    }
    for (Map.Entry<String, String> entry : likeMap.entrySet()) {
      // The value is wrapped in % on both sides, so ab matches xaby as well as ab.
      builder.whereAnd(entry.getKey() + " like ?", "%" + entry.getValue() + "%");
    }
    // Each array is {lower, upper}, with -1 meaning no bound. {5, -1} adds key>5, {-1, 10} adds
    // key<10, and {5, 10} adds both. {-1, -1} or an array shorter than two adds nothing, so -1
    // itself can never serve as a bound.
    for (Map.Entry<String, long[]> entry : rangeMap.entrySet()) {
      if (entry.getValue().length < 2) {
        continue;
      }
      if (entry.getValue()[0] == -1 && entry.getValue()[1] == -1) {
        continue;
      }
      if (entry.getValue()[0] == -1) {
        builder.whereAnd(entry.getKey() + "<?", entry.getValue()[1]);
      } else if (entry.getValue()[1] == -1) {
        builder.whereAnd(entry.getKey() + ">?", entry.getValue()[0]);
      } else {
        builder.whereAnd(entry.getKey() + "<?", entry.getValue()[1]);
        builder.whereAnd(entry.getKey() + ">?", entry.getValue()[0]);
      }
    }
    return liteOrm.query(builder);
  }

  /**
   * Applies the same filtering as the four-argument form, then sorts by orderField descending and
   * returns one page.
   */
  public List<T> blurredQuery(Class<T> claz, Map<String, String> equalMap, Map<String, String> likeMap, Map<String, long[]> rangeMap, String orderField, int pageNumber, int pageSize) {
    cancelTransaction();
    QueryBuilder<T> builder = new QueryBuilder<>(claz);
    for (Map.Entry<String, String> entry : equalMap.entrySet()) {
      builder.whereAnd(entry.getKey() + "=?", entry.getValue());
    }
    for (Map.Entry<String, String> entry : likeMap.entrySet()) {
      builder.whereAnd(entry.getKey() + " like ?", "%" + entry.getValue() + "%");
    }
    for (Map.Entry<String, long[]> entry : rangeMap.entrySet()) {
      if (entry.getValue().length < 2) {
        continue;
      }
      if (entry.getValue()[0] == -1 && entry.getValue()[1] == -1) {
        continue;
      }
      if (entry.getValue()[0] == -1) {
        builder.whereAnd(entry.getKey() + "<?", entry.getValue()[1]);
      } else if (entry.getValue()[1] == -1) {
        builder.whereAnd(entry.getKey() + ">?", entry.getValue()[0]);
      } else {
        builder.whereAnd(entry.getKey() + "<?", entry.getValue()[1]);
        builder.whereAnd(entry.getKey() + ">?", entry.getValue()[0]);
      }
    }
    builder.appendOrderDescBy(orderField);
    // pageNumber counts from 1: page 3 with pageSize 20 gives offset 40 and limit 20, which is
    // rows 41 to 60.
    builder.limit((pageNumber - 1) * pageSize, pageSize);
    return liteOrm.query(builder);
  }

  /**
   * Builds the same conditions as blurredQuery but asks LiteOrm only for the number of matching
   * rows.
   */
  public long queryCount(Class<T> claz, Map<String, String> equalMap, Map<String, String> likeMap, Map<String, long[]> rangeMap) {
    cancelTransaction();
    QueryBuilder<T> builder = new QueryBuilder<>(claz);
    for (Map.Entry<String, String> entry : equalMap.entrySet()) {
      builder.whereAnd(entry.getKey() + "=?", entry.getValue());
    }
    for (Map.Entry<String, String> entry : likeMap.entrySet()) {
      builder.whereAnd(entry.getKey() + " like ?", "%" + entry.getValue() + "%");
    }
    for (Map.Entry<String, long[]> entry : rangeMap.entrySet()) {
      if (entry.getValue().length < 2) {
        continue;
      }
      if (entry.getValue()[0] == -1 && entry.getValue()[1] == -1) {
        continue;
      }
      if (entry.getValue()[0] == -1) {
        builder.whereAnd(entry.getKey() + "<?", entry.getValue()[1]);
      } else if (entry.getValue()[1] == -1) {
        builder.whereAnd(entry.getKey() + ">?", entry.getValue()[0]);
      } else {
        builder.whereAnd(entry.getKey() + "<?", entry.getValue()[1]);
        builder.whereAnd(entry.getKey() + ">?", entry.getValue()[0]);
      }
    }
    return liteOrm.queryCount(builder);
  }

  /**
   * Selects just the columns in distinctFields with DISTINCT, so rows agreeing on those columns
   * collapse into one, after filtering by equality on equalParam.
   */
  public List<T> distinctQuery(Class<T> clazz, Map<String, String> equalParam, List<String> distinctFields) {
    cancelTransaction();
    QueryBuilder<T> builder = new QueryBuilder<>(clazz);
    builder.distinct(true);
    for (Map.Entry<String, String> entry : equalParam.entrySet()) {
      builder.whereAnd(entry.getKey() + "=?", entry.getValue());
    }
    builder.columns(distinctFields.toArray(new String[0]));
    return liteOrm.query(builder);
  }

  /**
   * With a null or empty param no condition is added, so the first row of the whole table comes
   * back; null is returned when nothing matches.
   */
  public T queryFirst(Class<T> claz, Map<String, String> param) {
    cancelTransaction();
    QueryBuilder<T> builder = new QueryBuilder<>(claz);
    if (param != null && !param.isEmpty()) {
      for (Map.Entry<String, String> entry : param.entrySet()) {
        builder.whereAnd(entry.getKey() + "=?", entry.getValue());
      }
    }
    List<T> list = liteOrm.query(builder);
    if (ListUtil.isNotEmpty(list)) {
      T data = list.get(0);
      return data;
    }
    return null;
  }

  public void insert(T mData) {
    cancelTransaction();
    liteOrm.insert(mData);
  }

  public void insert(List<T> mData) {
    cancelTransaction();
    liteOrm.insert(mData);
  }

  /**
   * Performs the same LiteOrm save that update(T) uses.
   */
  public void insertOrUpdate(T mData) {
    liteOrm.save(mData);
  }

  public int delete(T mData) {
    return liteOrm.delete(mData);
  }

  /**
   * Each value is joined with OR, so a row is deleted when field equals any one of them; field is
   * pasted into the SQL and values are bound.
   */
  public void delete(Class<T> clazz, String field, String... values) {
    cancelTransaction();
    WhereBuilder whereBuilder = new WhereBuilder(clazz);
    for (String value : values) {
      whereBuilder.or(field + "=?", value);
    }
    liteOrm.delete(whereBuilder);
  }

  /**
   * Integer variant of the OR-joined delete above.
   */
  public void delete(Class<T> clazz, String field, Integer... values) {
    cancelTransaction();
    WhereBuilder whereBuilder = new WhereBuilder(clazz);
    for (Integer value : values) {
      whereBuilder.or(field + "=?", value);
    }
    liteOrm.delete(whereBuilder);
  }

  public List<T> queryAll(Class<T> clazz) {
    cancelTransaction();
    return liteOrm.query(clazz);
  }

  public void update(T mData) {
    cancelTransaction();
    liteOrm.save(mData);
  }

  public void update(List<T> mData) {
    cancelTransaction();
    liteOrm.save(mData);
  }

  public List<T> query(Class<T> clazz, Map<String, String> param) {
    cancelTransaction();
    QueryBuilder<T> builder = new QueryBuilder<>(clazz);
    for (Map.Entry<String, String> entry : param.entrySet()) {
      builder.whereAnd(entry.getKey() + "=?", entry.getValue());
    }
    return liteOrm.query(builder);
  }

  /**
   * Equality filter plus one page, with no ordering; offset is (pageNumber - 1) * pageSize, as in
   * blurredQuery.
   */
  public List<T> query(Class<T> clazz, Map<String, String> param, int pageNumber, int pageSize) {
    cancelTransaction();
    QueryBuilder<T> builder = new QueryBuilder<>(clazz);
    for (Map.Entry<String, String> entry : param.entrySet()) {
      builder.whereAnd(entry.getKey() + "=?", entry.getValue());
    }
    builder.limit((pageNumber - 1) * pageSize, pageSize);
    return liteOrm.query(builder);
  }

  /**
   * Equality filter, then descending order by orderField, then one page.
   */
  public List<T> query(Class<T> clazz, Map<String, String> param, int pageNumber, int pageSize, String orderField) {
    cancelTransaction();
    QueryBuilder<T> builder = new QueryBuilder<>(clazz);
    for (Map.Entry<String, String> entry : param.entrySet()) {
      builder.whereAnd(entry.getKey() + "=?", entry.getValue());
    }
    builder.appendOrderDescBy(orderField);
    builder.limit((pageNumber - 1) * pageSize, pageSize);
    return liteOrm.query(builder);
  }

  public List<T> query(Class<T> clazz, Map<String, String> param, String orderField) {
    cancelTransaction();
    QueryBuilder<T> builder = new QueryBuilder<>(clazz);
    for (Map.Entry<String, String> entry : param.entrySet()) {
      builder.whereAnd(entry.getKey() + "=?", entry.getValue());
    }
    builder.appendOrderDescBy(orderField);
    return liteOrm.query(builder);
  }

  /**
   * Takes a raw Class, so any mapped table can be emptied, not only the one for T.
   */
  public void deleteAll(Class clazz) {
    cancelTransaction();
    liteOrm.deleteAll(clazz);
  }

  /**
   * The first entry opens the clause with where and later ones add and, so every pair must hold; a
   * HashMap's iteration order does not change the result.
   */
  public void delete(Class<T> clazz, Map<String, String> param) {
    cancelTransaction();
    WhereBuilder whereBuilder = new WhereBuilder(clazz);
    int index = 0;
    for (Map.Entry<String, String> entry : param.entrySet()) {
      if (index == 0) {
        whereBuilder.where(entry.getKey() + "=?", entry.getValue());
      } else {
        whereBuilder.and(entry.getKey() + "=?", entry.getValue());
      }
      index++;
    }
    liteOrm.delete(whereBuilder);
  }

  /**
   * fieldName and the keys are pasted into the SQL while the values are bound. An aggregate always
   * gives one row; when nothing matches its value is null and null is returned. The result is read
   * as a long.
   */
  public Number getFieldMax(Class<T> clazz, String fieldName, Map<String, String> param) {
    cancelTransaction();
    SQLiteDatabase sqLiteDatabase = liteOrm.getReadableDatabase();
    String sql = "select max(" + fieldName + ")" + " as max_field" + " from " + TableManager.getTableName(clazz);
    String[] args = null;
    // With param {a=1, b=2} the SQL becomes select max(f) as max_field from tbl where a=? and b=?
    // with args {1, 2}; with no param, args stays null and no where is added.
    if (param != null && !param.isEmpty()) {
      sql += " where ";
      args = new String[param.size()];
      int index = 0;
      for (Map.Entry<String, String> entry : param.entrySet()) {
        sql += entry.getKey() + "=?";
        // Keys and args are filled in the same pass, so each ? lines up with its value whatever
        // order the map yields; a null value becomes the text null.
        args[index] = String.valueOf(entry.getValue());
        // " and " only between conditions
        if (index < param.size() - 1) {
          sql += " and ";
        }
        index++;
      }
    }
    Cursor cursor = sqLiteDatabase.rawQuery(sql, args);
    Long max = null;
    if (cursor != null && cursor.moveToFirst()) {
      // An aggregate over no matching rows gives SQL NULL, which leaves max as null instead of
      // reading 0.
      if (!cursor.isNull(0)) {
        max = cursor.getLong(0);
      }
      cursor.close();
    }
    return max;
  }

  /**
   * Takes the same raw-SQL path as getFieldMax with min in place of max; the column is read by
   * index, so its alias plays no part.
   */
  public Number getFieldMin(Class<T> clazz, String fieldName, Map<String, String> param) {
    cancelTransaction();
    SQLiteDatabase sqLiteDatabase = liteOrm.getReadableDatabase();
    String sql = "select min(" + fieldName + ")" + " as max_field" + " from " + TableManager.getTableName(clazz);
    String[] args = null;
    if (param != null && !param.isEmpty()) {
      sql += " where ";
      args = new String[param.size()];
      int index = 0;
      for (Map.Entry<String, String> entry : param.entrySet()) {
        sql += entry.getKey() + "=?";
        args[index] = String.valueOf(entry.getValue());
        // " and " only between conditions
        if (index < param.size() - 1) {
          sql += " and ";
        }
        index++;
      }
    }
    Cursor cursor = sqLiteDatabase.rawQuery(sql, args);
    Long max = null;
    if (cursor != null && cursor.moveToFirst()) {
      if (!cursor.isNull(0)) {
        max = cursor.getLong(0);
      }
      cursor.close();
    }
    return max;
  }

  /**
   * Counts by loading every matching row and taking the list size, giving 0 when none match; a
   * null or empty param counts the whole table.
   */
  public int getCountByParams(Class<T> clazz, Map<String, String> param) {
    cancelTransaction();
    QueryBuilder<T> builder = new QueryBuilder<>(clazz);
    if (param != null && !param.isEmpty()) {
      for (Map.Entry<String, String> entry : param.entrySet()) {
        builder.whereAnd(entry.getKey() + "=?", entry.getValue());
      }
    }
    List<T> list = liteOrm.query(builder);
    return ListUtil.isNotEmpty(list) ? list.size() : 0;
  }

  public void close() {}

  public void clearDatabase() {
    cancelTransaction();
    // Only the database is removed through LiteOrm; the static liteOrm field itself is not cleared
    // here.
    liteOrm.deleteDatabase();
  }

  protected void cancelTransaction() {
  }

  public void exit() {
  }

  /*
   * 载入sqliteX动态库libsqliteX.so
   */
  private static void loadNativeLibrary() {
    // Once set, later calls return at once; a failed load throws UnsatisfiedLinkError before the
    // flag is set.
    if (nativeLoaded) {
      return;
    }
    System.loadLibrary("sqliteX");
    nativeLoaded = true;
  }
}
