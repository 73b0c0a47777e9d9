/*
 * Provides Realm storage operations (insert, update, delete, filtered and sorted queries, counts,
 * max and min) on top of the inherited DAO contract. Almost every method takes a Realm from
 * RealmSingleton in a try-with-resources block, so that instance is closed when the method
 * returns, then calls the cancelTransaction hook and runs its work between beginTransaction and
 * commitTransaction. Reads hand back copyFromRealm copies, which are unmanaged objects that stay
 * readable after the Realm is closed. Filters come from maps of field name to value, with each
 * entry added as one equalTo condition; Realm joins successive conditions with AND.
 */
package com.ixderio.common.offline.model;

import com.ixderio.agmobile.common.lib.database.CommonSynDao;
import com.ixderio.agmobile.common.lib.database.RealmSingleton;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Generic over the model type; T only types the RealmResults locals, while the Class argument
 * passed to each method chooses the table actually read or written.
 */
public class ExpandSynDao<T extends RealmModel> extends CommonSynDao<T> {

    /**
     * Uses realm.insert, which writes the collection without returning managed objects, so nothing
     * from this call is usable as a live object afterwards.
     */
    public void insertBatch(Collection<? extends RealmModel> realmObjectCollection) {
        try(Realm realm = RealmSingleton.getInstance().getRealm()){
            // cancelTransaction is empty in this class, so this call has no effect unless a
            // subclass overrides it; the same holds at every later call.
            cancelTransaction();
            realm.beginTransaction();
            realm.insert(realmObjectCollection);
            realm.commitTransaction();
        }
    }

    /**
     *
     * @param entityClass 类对象
     * @param equalToMap 精确查询
     * @param containsMap 模糊查询
     * @param betweenMap 范围查询
     */
    public List blurredQuery(Class entityClass,Map<String,String> equalToMap, Map<String,String> containsMap,Map<String,long[]> betweenMap){

        // The three maps must be non-null; an empty map adds no condition, so all three empty
        // returns every object of entityClass.
        try(Realm realm = RealmSingleton.getInstance().getRealm()){
            cancelTransaction();
            realm.beginTransaction();
            RealmQuery query = realm.where(entityClass);
            for(Map.Entry<String, String> entry : equalToMap.entrySet()){
                query.equalTo(entry.getKey(), entry.getValue());
            }
            for(Map.Entry<String, String> entry : containsMap.entrySet()){
                query.contains(entry.getKey(), entry.getValue());
            }

            // Each value is a {lower, upper} pair where -1 means no bound; arrays shorter than two
            // and the pair {-1, -1} add no condition.
            for (Map.Entry<String, long[]> entry : betweenMap.entrySet()) {
                if(entry.getValue().length >= 2 && (entry.getValue()[0] != -1 || entry.getValue()[1] != -1) ){
                    // Worked cases for a field "time": {-1, 500} gives lessThan(time, 500), {100,
                    // -1} gives greaterThan(time, 100), and {100, 500} gives between(time, 100,
                    // 500); lessThan and greaterThan exclude the bound itself.
                    if(entry.getValue()[0] == -1){
                        query.lessThan(entry.getKey(), entry.getValue()[1]);
                    } else if(entry.getValue()[1] == -1){
                        query.greaterThan(entry.getKey(), entry.getValue()[0]);
                    } else {
                        query.between(entry.getKey(), entry.getValue()[0], entry.getValue()[1]);
                    }
                }
            }

            RealmResults realmResults = query.findAll();
            realm.commitTransaction();
            // Returns detached copies, so callers can read them after the try block closes the
            // Realm.
            return realm.copyFromRealm(realmResults);
        }
    }

    public List<T> distinctQuery(Class entityClass, Map<String,String> params,  List<String> distinctFields) {
        try(Realm realm = RealmSingleton.getInstance().getRealm()){
            cancelTransaction();
            realm.beginTransaction();
            RealmQuery query = realm.where(entityClass);
            for (Map.Entry<String,String> entry : params.entrySet()) {
                query.equalTo(entry.getKey(),entry.getValue());
            }
            // Each listed field is passed to distinctValues in list order after the equality
            // filters; an empty list leaves the query without any distinct step.
            for (String sdf:distinctFields){
                query.distinctValues(sdf);
            }
            RealmResults<T> realResults = query.findAll();
            realm.commitTransaction();
            return realm.copyFromRealm(realResults);
        }
    }


    @Override
    public RealmModel queryFirst(Class entityClass, Map<String, String> params) {
        try (Realm realm = RealmSingleton.getInstance().getRealm()) {
            cancelTransaction();
            realm.beginTransaction();
            RealmQuery query = realm.where(entityClass);
            // A null or empty params map is allowed here and means no filter, so the first object
            // of the class is returned.
            if (params != null && !params.isEmpty()) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    query.equalTo(entry.getKey(), entry.getValue());
                }
            }
            RealmModel realmResult = (RealmModel) query.findFirst();
            realm.commitTransaction();
            // findFirst yields null when nothing matches, and copyFromRealm is only given a
            // non-null object, so the method returns null in that case.
            if (realmResult != null) {
                return realm.copyFromRealm(realmResult);
            }
            return null;
        }
    }

    @Override
    public void insert(RealmModel realmModel) {
        try (Realm realm = RealmSingleton.getInstance().getRealm()) {
            cancelTransaction();
            realm.beginTransaction();
            // copyToRealm creates a new managed object; its managed copy is not returned, so
            // callers keep working with their own unmanaged instance.
            realm.copyToRealm(realmModel);
            realm.commitTransaction();
        }
    }

    @Override
    public void insert(List realmList) {
        try (Realm realm = RealmSingleton.getInstance().getRealm()) {
            cancelTransaction();
            realm.beginTransaction();
            realm.insert(realmList);
            realm.commitTransaction();
        }
    }

    @Override
    public <E extends RealmObject> E insertOrUpdate(E realmModel) {
        // Unlike the other methods this one skips the cancelTransaction hook and catches failures
        // itself.
        try (Realm realm = RealmSingleton.getInstance().getRealm()) {
            RealmObject result = null;
            try {
                realm.beginTransaction();
                result = realm.copyToRealmOrUpdate(realmModel);
                realm.commitTransaction();
            } catch (Exception e) {
                e.printStackTrace();
                realm.cancelTransaction();
            }
            // The managed result is copied out before the Realm closes, giving the caller an
            // unmanaged object of the same type E.
            return result == null ? null : (E) realm.copyFromRealm(result);
        }
    }


    /**
     * @param entityClass 类对象
     * @param primary     主键字段，例如："taskCode"
     * @param params      值，例如："aaaa","bbbb"
     */
    @Override
    public void delete(Class entityClass, String primary, String... params) {
        try (Realm realm = RealmSingleton.getInstance().getRealm()) {
            cancelTransaction();
            realm.beginTransaction();
            // One query and delete is run per value, all in a single transaction; a value with no
            // match deletes nothing, and empty varargs commits an empty transaction.
            for (String param : params) {
                RealmResults<T> realmResults = realm.where(entityClass).equalTo(primary, param).findAll();
                realmResults.deleteAllFromRealm();
            }
            realm.commitTransaction();
        }
    }

    @Override
    public void delete(Class entityClass, String primary, Integer... params){
        try(Realm realm = RealmSingleton.getInstance().getRealm()){
            cancelTransaction();
            realm.beginTransaction();
            // Same as the String overload but matches primary against Integer values, e.g. params
            // 3 and 7 delete every object whose field equals 3 or 7.
            for (Integer param : params) {
                RealmResults<T> realmResults = realm.where(entityClass).equalTo(primary, param).findAll();
                realmResults.deleteAllFromRealm();
            }
            realm.commitTransaction();
        }
    }

    @Override
    public void delete(RealmQuery realmQuery) {
        try (Realm realm = RealmSingleton.getInstance().getRealm()) {
            cancelTransaction();
            realm.beginTransaction();
            // Runs the caller's prebuilt query and removes every object it matches inside the
            // transaction opened here.
            RealmResults realmResults = realmQuery.findAll();
            realmResults.deleteAllFromRealm();
            realm.commitTransaction();
        }
    }

    @Override
    public List queryAll(Class entityClass) {
        List realmResult;
        try (Realm realm = RealmSingleton.getInstance().getRealm()) {

            cancelTransaction();
            realm.beginTransaction();
            RealmResults<T> results = realm.where(entityClass).findAll();

            // The copy is taken before the commit and before the Realm closes, so realmResult
            // holds plain objects when returned after the block.
            realmResult = realm.copyFromRealm(results);

            realm.commitTransaction();
        }
        return realmResult;
    }

    @Override
    public void update(RealmModel realmModel) {

        try (Realm realm = RealmSingleton.getInstance().getRealm()) {
            cancelTransaction();
            realm.beginTransaction();
            // copyToRealmOrUpdate replaces the stored object that has the same primary key, or
            // inserts it if none exists; the class therefore needs a primary key.
            realm.copyToRealmOrUpdate(realmModel);
            realm.commitTransaction();
        }
    }

    @Override
    public void update(List realmList) {
        try (Realm realm = RealmSingleton.getInstance().getRealm()) {
            cancelTransaction();
            realm.beginTransaction();
            // The list form applies the same insert-or-replace rule to every element in one
            // transaction.
            realm.copyToRealmOrUpdate(realmList);
            realm.commitTransaction();
        }
    }

    @Override
    public List query(Class entityClass, Map<String, String> params) {
        try (Realm realm = RealmSingleton.getInstance().getRealm()) {
            cancelTransaction();
            realm.beginTransaction();
            RealmQuery query = realm.where(entityClass);
            // params must be non-null here; an empty map returns all objects of the class.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                query.equalTo(entry.getKey(), entry.getValue());
            }
            RealmResults<T> realmResults = query.findAll();
            realm.commitTransaction();
            List real = realm.copyFromRealm(realmResults);
            return real;
        }

    }

    @Override
    public List query(Class entityClass, Map<String, String> params, String sortFiled) {
        try (Realm realm = RealmSingleton.getInstance().getRealm()) {

            cancelTransaction();
            realm.beginTransaction();
            RealmQuery query = realm.where(entityClass);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                query.equalTo(entry.getKey(), entry.getValue());
            }
            // Sorting is always descending on sortFiled; there is no ascending variant in this
            // class.
            RealmResults<T> realmResults = query.findAll().sort(sortFiled, Sort.DESCENDING);
            realm.commitTransaction();
            List real = realm.copyFromRealm(realmResults);
            return real;

        }
    }

    /**
     * Exceptions raised while deleting, including from opening the Realm, are printed and
     * swallowed, so callers cannot tell a failed delete from a successful one.
     */
    @Override
    public void deleteAll(Class entityClass) {
        try {
            try (Realm realm = RealmSingleton.getInstance().getRealm()) {
                cancelTransaction();
                realm.beginTransaction();
                RealmResults<T> realmResults = realm.where(entityClass).findAll();
                realmResults.deleteAllFromRealm();
                realm.commitTransaction();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void delete(Class entityClass, Map<String, String> params) {
        try (Realm realm = RealmSingleton.getInstance().getRealm()) {
            cancelTransaction();
            realm.beginTransaction();
            RealmQuery query = realm.where(entityClass);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                query.equalTo(entry.getKey(), entry.getValue());
            }
            RealmResults<T> realmResults = query.findAll();
            realmResults.deleteAllFromRealm();
            realm.commitTransaction();
        }

    }

    @Override
    public Number getFieldMax(Class entityClass, String field, Map<String, String> map) {
        try (Realm realm = RealmSingleton.getInstance().getRealm()) {
            cancelTransaction();
            Number resultNumber;
            // A null or empty map means the maximum is taken over every object of the class;
            // otherwise only over objects matching all entries.
            if (map != null && !map.isEmpty()) {
                realm.beginTransaction();
                RealmQuery<T> query = realm.where(entityClass);
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    query.equalTo(entry.getKey(), entry.getValue());
                }
                // RealmResults.max returns null when no object matches, so callers must handle a
                // null Number; field must be a numeric field of entityClass.
                resultNumber = query.findAll().max(field);
                realm.commitTransaction();
            } else {
                realm.beginTransaction();
                resultNumber = realm.where(entityClass).findAll().max(field);
                realm.commitTransaction();
            }

            return resultNumber;
        }

    }

    @Override
    public Number getFieldMin(Class entityClass, String field, Map<String, String> map) {
        try (Realm realm = RealmSingleton.getInstance().getRealm()) {
            cancelTransaction();
            Number resultNumber;
            // Mirrors getFieldMax: null or empty map takes the minimum over all objects of the
            // class.
            if (map != null && !map.isEmpty()) {
                realm.beginTransaction();
                RealmQuery<T> query = realm.where(entityClass);
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    query.equalTo(entry.getKey(), entry.getValue());
                }
                // min likewise yields null when the filtered results are empty.
                resultNumber = query.findAll().min(field);
                realm.commitTransaction();
            } else {
                realm.beginTransaction();
                resultNumber = realm.where(entityClass).findAll().min(field);
                realm.commitTransaction();
            }
            return resultNumber;
        }

    }

    @Override
    public int getCountByParams(Class entityClass, Map<String, String> params) {
        try (Realm realm = RealmSingleton.getInstance().getRealm()) {
            cancelTransaction();
            int count;
            if (params != null && !params.isEmpty()) {
                realm.beginTransaction();
                RealmQuery<T> query = realm.where(entityClass);
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    query.equalTo(entry.getKey(), entry.getValue());
                }
                // The count is the size of the filtered results, e.g. 12 matching rows return 12;
                // no match returns 0.
                count = query.findAll().size();
                realm.commitTransaction();
            } else {

                // select count(*) from _
                realm.beginTransaction();
                count = realm.where(entityClass).findAll().size();
                realm.commitTransaction();
            }
            return count;
        }
    }

    /**
     * close and exit are empty here, so calling them releases nothing; each method already closes
     * its own Realm.
     */
    public void close() {
    }

    public void exit() {
    }

    /**
     * realm.deleteAll removes every object of every model class in this Realm, not only objects of
     * T.
     */
    @Override
    public void clearDatabase() {
        try (Realm realm = RealmSingleton.getInstance().getRealm()) {
            cancelTransaction();
            realm.beginTransaction();
            realm.deleteAll();
            realm.commitTransaction();
        }
    }

    /**
     * Hook invoked before nearly every beginTransaction in this class; protected and empty, so
     * only a subclass can give it behaviour.
     */
    protected void cancelTransaction() {
    }

    /**
     * Always returns false, regardless of any earlier close or exit call.
     */
    public boolean isClosed() {
        return false;
    }

    /**
     * Builds an unfiltered query for tClass on the Realm taken from RealmSingleton, without
     * opening a transaction.
     */
    @Override
    public <E extends RealmModel> RealmQuery<E> getQuery(Class<E> tClass) {
        try (Realm realm = RealmSingleton.getInstance().getRealm()) {
            RealmQuery<E> realmQuery = realm.where(tClass);
            return realmQuery;
        }
    }

    @Override
    public <E extends RealmModel> List<E> getEntityByQuery(RealmQuery<E> query) {
        try (Realm realm = RealmSingleton.getInstance().getRealm()) {
            cancelTransaction();
            realm.beginTransaction();
            RealmResults<E> realmResults = query.findAll();
            realm.commitTransaction();
            List<E> list = realm.copyFromRealm(realmResults);
            return list;
        }
    }
}
