/*
 * Runs the same kinds of Realm operations synchronously on the calling thread, using one Realm
 * taken from RealmSingleton at construction. Each operation is wrapped in its own begin/commit
 * pair. Every method except insertOrUpdate and getQuery first calls cancelActiveTransaction, which
 * discards any transaction still open on that Realm so that the next beginTransaction can start.
 * Reads return detached copies through copyFromRealm, so the returned data stays usable after the
 * transaction ends. insertOrUpdate is the only method that returns a managed object. Filters are
 * ANDed equalTo tests from String-to-String maps.
 */
package com.ixderio.agmobile.common.lib.database;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;
import java.util.Map;

public class CommonSynDao<T extends RealmModel> {

    /**
     * Thread-confined like any Realm instance, so every call, including getQuery, must come from
     * the thread that built this DAO.
     */
    private Realm realm;

    public CommonSynDao() {
        this.realm = RealmSingleton.getInstance().getRealm();
    }

    /**
     * 插入一条数据
     **/
    public void insert(RealmModel model) {
        // Cancelling an open transaction also throws away uncommitted changes made by other code
        // on this thread's Realm.
        cancelActiveTransaction();
        realm.beginTransaction();
        // If copyToRealm throws, for example on a duplicate primary key, commit is skipped and the
        // exception propagates. The transaction stays open until the next call cancels it.
        realm.copyToRealm(model);
        realm.commitTransaction();
    }


    /**
     * 插入多条数据
     **/
    public void insert(List list) {
        cancelActiveTransaction();
        realm.beginTransaction();
        // realm.insert stores the list without returning managed copies. Like copyToRealm, it
        // fails on an already stored primary key.
        realm.insert(list);
        realm.commitTransaction();
    }

    /**
     * Skips cancelActiveTransaction. If a transaction is already active, beginTransaction throws,
     * the catch cancels that open transaction, and null is returned. On success the result is
     * managed and tied to this Realm's thread.
     */
    public <E extends RealmObject> E insertOrUpdate(E object) {
        E result = null;
        try {
            realm.beginTransaction();
            result = realm.copyToRealmOrUpdate(object);
            realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            realm.cancelTransaction();
        }
        return result;
    }

    /**
     * 删除数据
     *
     * @param clazz     需要删除的域
     * @param fieldName 约束域key
     * @param values    约束域value数组
     **/
    public void delete(Class clazz, String fieldName, String... values) {
        cancelActiveTransaction();
        realm.beginTransaction();
        // Each value runs its own equality delete inside one transaction, so values "a" and "b"
        // remove rows matching either one. With no values, an empty transaction commits.
        for (String value : values) {
            realm.where(clazz).equalTo(fieldName, value)
                    .findAll().deleteAllFromRealm();
        }
        realm.commitTransaction();
    }

    /**
     * 删除数据(字段是 Integer 类型)
     *
     * @param clazz     需要删除的域
     * @param fieldName 约束域key
     * @param values    约束域value数组
     **/
    public void delete(Class clazz, String fieldName, Integer... values) {
        cancelActiveTransaction();
        realm.beginTransaction();
        // This overload uses the numeric equalTo, because the String version fails on
        // Integer-typed fields.
        for (Integer value : values) {
            realm.where(clazz).equalTo(fieldName, value)
                    .findAll().deleteAllFromRealm();
        }
        realm.commitTransaction();
    }

    /**
     * 删除数据
     **/
    public void delete(RealmQuery query) {
        // The query must come from this DAO's Realm, for example from getQuery. Every row it
        // matches is deleted.
        cancelActiveTransaction();
        realm.beginTransaction();
        query.findAll().deleteAllFromRealm();
        realm.commitTransaction();
    }


    /**
     * 查询所有数据
     **/
    public List queryAll(Class clazz) {
        cancelActiveTransaction();
        realm.beginTransaction();
        RealmResults results = realm.where(clazz).findAll();
        // The rows are copied before the commit, so the returned list does not depend on the
        // Realm.
        List list = realm.copyFromRealm(results);
        realm.commitTransaction();
        return list;
    }

    /**
     * 更新或者插入一条数据
     **/
    public void update(RealmModel model) {
        // Requires a primary key on the model's class: the stored object with that key is
        // overwritten, otherwise one is added.
        cancelActiveTransaction();
        realm.beginTransaction();
        //copyToRealmOrUpdate对于采用主键的model更新，不支持更新主键
        realm.copyToRealmOrUpdate(model);
        realm.commitTransaction();
    }

    /**
     * 更新多条数据
     **/
    public void update(List list) {
        cancelActiveTransaction();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(list);
        realm.commitTransaction();
    }

    /**
     * 条件查询
     **/
    public List query(Class clazz, Map<String, String> params) {
        cancelActiveTransaction();
        realm.beginTransaction();
        RealmQuery query = realm.where(clazz);
        // Each pair narrows the result with AND. An empty map returns the whole table, while a
        // null map throws before the commit and leaves the transaction open.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            query.equalTo(key, value);
        }
        RealmResults results = query.findAll();
        realm.commitTransaction();
        return realm.copyFromRealm(results);
    }

    /**
     * 条件查询，按指定字段降序排序
     **/
    public List query(Class clazz, Map<String, String> params, String sortField) {
        cancelActiveTransaction();
        realm.beginTransaction();
        RealmQuery query = realm.where(clazz);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            query.equalTo(key, value);
        }
        // Sorted by sortField from high to low, so values 3, 7 and 5 come back as 7, 5 and 3.
        RealmResults results = query.findAll()
                .sort(sortField, Sort.DESCENDING);
        realm.commitTransaction();
        return realm.copyFromRealm(results);
    }

    /**
     * param 根据参数查询表数据
     **/
    public RealmModel queryFirst(Class clazz, Map<String, String> params) {
        cancelActiveTransaction();
        realm.beginTransaction();
        RealmQuery query = realm.where(clazz);
        // Only this query method accepts null params; with no filters it returns the first stored
        // object of the class.
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                query.equalTo(key, value);
            }
        }
        RealmModel realmModel = (RealmModel) query.findFirst();
        realm.commitTransaction();

        // No match returns null; a hit is returned as a detached copy.
        if (realmModel == null) {
            return null;
        }
        return realm.copyFromRealm(realmModel);
    }


    /**
     * 删除全部同类型表中数据
     **/
    public void deleteAll(Class clazz) {
        cancelActiveTransaction();
        realm.beginTransaction();
        //删除操作
        realm.where(clazz).findAll().deleteAllFromRealm();
        realm.commitTransaction();
    }

    /**
     * 根据多条件删除数据
     **/
    public void delete(Class clazz, Map<String, String> params) {
        cancelActiveTransaction();
        realm.beginTransaction();
        RealmQuery query = realm.where(clazz);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            query.equalTo(key, value);
        }
        // An empty map deletes every row of clazz, the same as deleteAll.
        query.findAll().deleteAllFromRealm();
        realm.commitTransaction();
    }

    /**
     * 根据字段以及条件,查询最大值
     **/
    public Number getFieldMax(Class clazz, String fieldName, Map<String, String> params) {
        cancelActiveTransaction();
        Number max;
        if (params != null && !params.isEmpty()) {
            realm.beginTransaction();
            RealmQuery query = realm.where(clazz);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                query.equalTo(key, value);
            }
            // max is null when no row matches, and a field that is not numeric makes it throw.
            max = query.findAll().max(fieldName);
            realm.commitTransaction();
        } else {//根据字段查询最大值
            realm.beginTransaction();
            max = realm.where(clazz).findAll().max(fieldName);
            realm.commitTransaction();
        }

        return max;

    }

    /**
     * 根据字段以及条件,查询最小值
     **/
    public Number getFieldMin(Class clazz, String fieldName, Map<String, String> params) {
        cancelActiveTransaction();
        Number min;
        if (params != null && !params.isEmpty()) {
            realm.beginTransaction();
            RealmQuery query = realm.where(clazz);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                query.equalTo(key, value);
            }
            // Same as getFieldMax but with min, so values 2, 9 and 5 give 2.
            min = query.findAll().min(fieldName);
            realm.commitTransaction();
        } else {//根据字段查询最小值
            realm.beginTransaction();
            min = realm.where(clazz).findAll().min(fieldName);
            realm.commitTransaction();
        }

        return min;

    }

    /**
     * 根据条件，查询数量
     **/
    public int getCountByParams(Class clazz, Map<String, String> params) {
        cancelActiveTransaction();
        int total;
        if (params != null && !params.isEmpty()) {
            realm.beginTransaction();
            RealmQuery query = realm.where(clazz);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                query.equalTo(key, value);
            }
            // Counts by materialising the matches and taking size, so no match gives 0.
            total = query.findAll().size();
            realm.commitTransaction();
        } else {
            realm.beginTransaction();
            RealmResults results = realm.where(clazz).findAll();
            total = results.size();
            realm.commitTransaction();
        }

        return total;
    }

    /**
     * 清空数据库
     **/
    public void clearDatabase() {
        cancelActiveTransaction();
        realm.beginTransaction();
        // Empties every class in the schema, not just one table.
        realm.deleteAll();
        realm.commitTransaction();
    }

    /**
     * 步骤一：获取 query，能够设置流式的条件,结合getEntityByQuery(RealmQuery<E> query)使用
     * eg: query.equalTo("isReaded", "true").equalTo("isUpload", "false");
     * 这样能形成 SQL: isReaded = "true" and isUpload="false";
     */
    public <E extends RealmModel> RealmQuery<E> getQuery(Class<E> clazz) {
        // Runs outside any transaction. The returned query is bound to this Realm and thread, and
        // is meant to be refined and then passed to getEntityByQuery.
        return realm.where(clazz);
    }

    /**
     * 步骤二：在设置条件之后，传入getQuery(Class<E> clazz)的对象获取数据
     *
     * @param query getQuery(Class<E> clazz)对象
     */
    public <E extends RealmModel> List<E> getEntityByQuery(RealmQuery<E> query) {
        cancelActiveTransaction();
        realm.beginTransaction();
        RealmResults<E> results = query.findAll();
        realm.commitTransaction();
        return realm.copyFromRealm(results);
    }

    /**
     * 结束事务，简单撤销操作
     **/
    private void cancelActiveTransaction() {
        //事务是否已处于活动状态
        if (realm.isInTransaction()) {
            //事务取消
            realm.cancelTransaction();
        }
    }
}
