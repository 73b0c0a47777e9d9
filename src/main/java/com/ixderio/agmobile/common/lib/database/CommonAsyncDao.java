/*
 * Wraps a Realm instance in asynchronous CRUD helpers. Each public operation hands a transaction
 * to Realm's background executor through executeTransactionAsync, then reports through a
 * CommonDBCallback on the thread that owns the Realm. Writes report onSuccess(null). Reads fill a
 * List inside the background transaction and pass that List to onSuccess after the commit. Any
 * thrown error reaches onError as its localized message. Every returned RealmAsyncTask is recorded
 * in pendingTasks so cancelTask can stop outstanding work. Query filters are equality tests built
 * from a Map whose keys and values are cast to String.
 */
package com.ixderio.agmobile.common.lib.database;

import io.realm.Realm;
import io.realm.RealmAsyncTask;
import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommonAsyncDao<T extends RealmObject> {
    /**
     * Opened once in the constructor from RealmSingleton's configuration, and every operation
     * launches its transaction from this instance. Realm instances are thread-confined, so all
     * calls must come from the thread that built the DAO, which also receives the callbacks.
     */
    private Realm realm;
    /**
     * Only ever appended to, since each operation adds its task. cancelTask walks the whole list,
     * including tasks that have already finished.
     */
    private List<RealmAsyncTask> pendingTasks;

    public CommonAsyncDao() {
        this.pendingTasks = new ArrayList<>();
        // Realm.getInstance is reached here, so the DAO binds to the constructing thread.
        // RealmSingleton.init must already have supplied a configuration.
        this.realm = RealmSingleton.getInstance().getRealm();
    }

    /**
     * param 插入一条数据
     **/
    public void insert(final RealmModel model, final CommonDBCallback callBack) {
        // The Transaction body runs on a background thread against a separate Realm, passed in as
        // the parameter that shadows the field. Only OnSuccess or OnError runs back on this DAO's
        // thread.
        RealmAsyncTask task = realm.executeTransactionAsync(
                //回调当前realm中可供使用的事务
                new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // copyToRealm adds the unmanaged model. If its class has a primary key
                        // that is already stored, Realm throws, the transaction is rolled back and
                        // the caller gets onError instead.
                        realm.copyToRealm(model);
                    }
                },
                //事务执行成功的回调
                new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        // Write operations carry no payload, so callers receive null on success
                        // and must not cast it.
                        callBack.onSuccess(null);
                    }
                },
                //事务执行失败的回调
                new Realm.Transaction.OnError() {
                    @Override
                    public void onError(Throwable error) {
                        // Only the message crosses to the caller, not the Throwable.
                        // getLocalizedMessage can be null for an exception created without a
                        // message, so onError may receive null.
                        callBack.onError(error.getLocalizedMessage());

                    }
                });

        //保存事务，方便 Activity/Fragment 销毁后，关闭事务
        pendingTasks.add(task);
    }

    /**
     * param 插入多条数据
     **/
    public void insert(final List models, final CommonDBCallback callBack) {
        // All models are copied in one transaction, so a single failing element rolls back the
        // whole batch and only onError fires.
        RealmAsyncTask task = realm.executeTransactionAsync(
                //回调当前realm中可供使用的事务
                new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {//插入数据使用 copyToRealm(model)
                        realm.copyToRealm(models);
                    }
                },

                //事务执行成功的回调
                new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        callBack.onSuccess(null);
                    }
                },

                //事务执行失败的回调
                new Realm.Transaction.OnError() {
                    @Override
                    public void onError(Throwable error) {
                        callBack.onError(error.getLocalizedMessage());
                    }
                });
        //保存事务，方便 Activity/Fragment 销毁后，关闭事务
        pendingTasks.add(task);
    }

    /**
     * param 插入多条或者更新数据
     **/
    public void update(final List models, final CommonDBCallback callBack) {
        // Upsert over a list: copyToRealmOrUpdate matches each model on its primary key,
        // overwriting stored objects and adding new ones. Realm rejects a class without a primary
        // key, which surfaces through onError.
        RealmAsyncTask task = realm.executeTransactionAsync(
                //回调当前realm中可供使用的事务
                new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        realm.copyToRealmOrUpdate(models);
                    }
                },

                //事务执行成功的回调
                new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        callBack.onSuccess(null);
                    }
                },

                //事务执行失败的回调
                new Realm.Transaction.OnError() {
                    @Override
                    public void onError(Throwable error) {
                        callBack.onError(error.getLocalizedMessage());
                    }
                });

        //保存事务，方便 Activity/Fragment 销毁后，关闭事务
        pendingTasks.add(task);
    }

    /**
     * param 查询全部数据
     **/
    public void queryAll(final Class clazz, final CommonDBCallback callBack) {
        // Filled on the background thread and read only in onSuccess. Realm calls onSuccess after
        // the transaction has committed, so the callback sees the complete list.
        final List results = new ArrayList();
        RealmAsyncTask task = realm.executeTransactionAsync(
                //回调当前realm中可供使用的事务
                new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {//执行查询操作
                        // copyFromRealm detaches the rows. Managed objects belong to the
                        // background Realm and could not be used on the callback thread after that
                        // transaction ends.
                        List list = realm.copyFromRealm(realm.where(clazz).findAll());
                        results.addAll(list);
                    }
                },

                //事务执行成功的回调
                new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        // Payload is a List of detached objects, empty when the class has no rows.
                        callBack.onSuccess(results);
                    }
                },

                //事务执行失败的回调
                new Realm.Transaction.OnError() {
                    @Override
                    public void onError(Throwable error) {
                        callBack.onError(error.getLocalizedMessage());
                    }
                });

        //保存事务，方便 Activity/Fragment 销毁后，关闭事务
        pendingTasks.add(task);
    }

    /**
     * param 更新或者插入一条数据
     **/
    public void update(final RealmModel model, final CommonDBCallback callBack) {
        // Single-model upsert: the stored object with the same primary key is overwritten,
        // otherwise a new one is added. Classes without a primary key end in onError.
        RealmAsyncTask task = realm.executeTransactionAsync(
                new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        realm.copyToRealmOrUpdate(model);//copyToRealmOrUpdate
                    }
                },
                new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        callBack.onSuccess(null);
                    }
                },
                new Realm.Transaction.OnError() {
                    @Override
                    public void onError(Throwable error) {
                        callBack.onError(error.getLocalizedMessage());

                    }
                });
        //保存事务，方便 Activity/Fragment 销毁后，关闭事务
        pendingTasks.add(task);
    }

    /**
     * param 条件查询
     **/
    public void query(final Class clazz, final Map params, final CommonDBCallback callBack) {
        // Receives detached copies of every row that matches all pairs in params, as a List passed
        // to onSuccess.
        final List results = new ArrayList();
        RealmAsyncTask task = realm.executeTransactionAsync(
                //回调当前realm中可供使用的事务
                new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {//执行查询操作
                        RealmQuery query = realm.where(clazz);
                        // Successive equalTo calls are ANDed, so {"a":"1","b":"2"} keeps rows
                        // where a is "1" and b is "2". An empty map keeps every row, while a null
                        // map throws inside the transaction and reaches onError.
                        for (Object o : params.entrySet()) {
                            Map.Entry entry = (Map.Entry) o;
                            // Keys and values are cast to String, so a non-String entry throws
                            // ClassCastException and is reported through onError. equalTo(String,
                            // String) also fails when the named field is not a String field.
                            String key = (String) entry.getKey();
                            String value = (String) entry.getValue();
                            query.equalTo(key, value);
                        }
                        List list = realm.copyFromRealm(query.findAll());
                        results.addAll(list);
                    }
                },

                //事务执行成功的回调
                new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        callBack.onSuccess(results);
                    }
                },

                //事务执行失败的回调
                new Realm.Transaction.OnError() {
                    @Override
                    public void onError(Throwable error) {
                        callBack.onError(error.getLocalizedMessage());
                    }
                });

        //保存事务，方便 Activity/Fragment 销毁后，关闭事务
        pendingTasks.add(task);
    }

    /**
     * param 删除全部同类型表中数据
     **/
    public void deleteAll(final Class clazz, final CommonDBCallback callBack) {
        // Removes every stored object of clazz. An empty table still commits and reports success.
        RealmAsyncTask task = realm.executeTransactionAsync(
                //回调当前realm中可供使用的事务
                new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        //删除操作
                        realm.where(clazz).findAll().deleteAllFromRealm();
                    }
                },

                //事务执行成功的回调
                new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        callBack.onSuccess(null);
                    }
                },

                //事务执行失败的回调
                new Realm.Transaction.OnError() {
                    @Override
                    public void onError(Throwable error) {
                        callBack.onError(error.getLocalizedMessage());

                    }
                });
        //保存事务，方便 Activity/Fragment 销毁后，关闭事务
        pendingTasks.add(task);
    }

    /**
     * param 根据指定字段的值删除同类型表中数据
     **/
    public void delete(final Class clazz, final String fieldName, final String value, final CommonDBCallback callBack) {
        // Deletes all rows whose fieldName equals value; zero matches is not an error and still
        // reports success. A field that is not String-typed makes equalTo throw, which reaches
        // onError.
        RealmAsyncTask task = realm.executeTransactionAsync(
                //回调当前realm中可供使用的事务
                new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        //删除操作
                        realm.where(clazz).equalTo(fieldName, value)
                                .findAll().deleteAllFromRealm();
                    }
                },

                //事务执行成功的回调
                new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        callBack.onSuccess(null);
                    }
                },

                //事务执行失败的回调
                new Realm.Transaction.OnError() {
                    @Override
                    public void onError(Throwable error) {
                        callBack.onError(error.getLocalizedMessage());
                    }
                });
        //保存事务，方便 Activity/Fragment 销毁后，关闭事务
        pendingTasks.add(task);
    }

    /**
     * param 删除同类表中数据
     **/
    public void delete(final Class clazz, final Map params, final CommonDBCallback callBack) {
        // Builds the same ANDed filter as query and deletes every match in one transaction. An
        // empty map therefore deletes the whole table, like deleteAll.
        RealmAsyncTask task = realm.executeTransactionAsync(
                //回调当前realm中可供使用的事务
                new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        RealmQuery query = realm.where(clazz);
                        for (Object o : params.entrySet()) {
                            Map.Entry entry = (Map.Entry) o;
                            String key = (String) entry.getKey();
                            String value = (String) entry.getValue();
                            query.equalTo(key, value);
                        }
                        query.findAll().deleteAllFromRealm();
                    }
                },

                //事务执行成功的回调
                new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        callBack.onSuccess(null);
                    }
                },

                //事务执行失败的回调
                new Realm.Transaction.OnError() {
                    @Override
                    public void onError(Throwable error) {
                        callBack.onError(error.getLocalizedMessage());
                    }
                });
        //保存事务，方便 Activity/Fragment 销毁后，关闭事务
        pendingTasks.add(task);
    }

    /**
     * param 清空数据库中的数据(所有表)
     **/
    public void clearDatabase(final CommonDBCallback callBack) {
        // realm.deleteAll removes objects of every class in the schema, not only one table.
        RealmAsyncTask task = realm.executeTransactionAsync(
                //回调当前realm中可供使用的事务
                new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        //删除操作
                        realm.deleteAll();
                    }
                },

                //事务执行成功的回调
                new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        callBack.onSuccess(null);
                    }
                },

                //事务执行失败的回调
                new Realm.Transaction.OnError() {
                    @Override
                    public void onError(Throwable error) {
                        callBack.onError(error.getLocalizedMessage());
                    }
                });

        //保存事务，方便 Activity/Fragment 销毁后，关闭事务
        pendingTasks.add(task);
    }

    /**
     * param根据参数查询表数据
     **/
    public void queryFirst(final Class clazz, final Map params, final CommonDBCallback callBack) {
        // On success the payload is a one-element List holding a detached copy of the first match,
        // or an empty List when nothing matches.
        final List results = new ArrayList();
        RealmAsyncTask task = realm.executeTransactionAsync(
                //回调当前realm中可供使用的事务
                new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {//执行查询操作
                        // Unlike getFieldMax and getCountByParams, params is not null-checked
                        // here, so a null map reaches onError. An empty map makes findFirst return
                        // the class's first stored object.
                        RealmQuery query = realm.where(clazz);
                        for (Object o : params.entrySet()) {
                            Map.Entry entry = (Map.Entry) o;
                            String key = (String) entry.getKey();
                            String value = (String) entry.getValue();
                            query.equalTo(key, value);
                        }

                        // findFirst yields null when nothing matches. Only a non-null hit is
                        // detached and added, which is what leaves the list empty.
                        RealmModel first = (RealmModel) query.findFirst();
                        if (first != null) {
                            RealmModel model = realm.copyFromRealm(first);
                            results.add(model);
                        }
                    }
                },

                //事务执行成功的回调
                new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        callBack.onSuccess(results);
                    }
                },

                //事务执行失败的回调
                new Realm.Transaction.OnError() {
                    @Override
                    public void onError(Throwable error) {
                        callBack.onError(error.getLocalizedMessage());
                    }
                });

        //保存事务，方便 Activity/Fragment 销毁后，关闭事务
        pendingTasks.add(task);
    }

    /**
     * 根据字段以及条件,查询最大值
     **/
    public void getFieldMax(final Class clazz, final String fieldName, final Map params, final CommonDBCallback callBack) {
        // Payload is a one-element List holding the Number from max. Realm returns null from max
        // when no row matches, so callers can receive [null].
        final List results = new ArrayList();
        RealmAsyncTask task = realm.executeTransactionAsync(
                //回调当前realm中可供使用的事务
                new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {//执行查询操作
                        // Null or empty params skip filtering and take the maximum over the whole
                        // table; otherwise filters are ANDed as in query.
                        if (params != null && !params.isEmpty()) {
                            RealmQuery query = realm.where(clazz);
                            for (Object o : params.entrySet()) {
                                Map.Entry entry = (Map.Entry) o;
                                String key = (String) entry.getKey();
                                String value = (String) entry.getValue();
                                query.equalTo(key, value);
                            }
                            // max throws for a field that is not numeric, and that error reaches
                            // onError. Example: matching rows with values 2, 9 and 5 give [9].
                            Number number = query.findAll().max(fieldName);
                            results.add(number);
                        } else {
                            Number number = realm.where(clazz).findAll().max(fieldName);
                            results.add(number);
                        }

                    }
                },

                //事务执行成功的回调
                new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        callBack.onSuccess(results);
                    }
                },

                //事务执行失败的回调
                new Realm.Transaction.OnError() {
                    @Override
                    public void onError(Throwable error) {
                        callBack.onError(error.getLocalizedMessage());
                    }
                });

        //保存事务，方便 Activity/Fragment 销毁后，关闭事务
        pendingTasks.add(task);
    }

    /**
     * 根据字段以及条件,查询最小值
     **/
    public void getFieldMin(final Class clazz, final String fieldName, final Map params, final CommonDBCallback callBack) {
        // Same shape as getFieldMax but using min: matching values 2, 9 and 5 give [2], and no
        // match gives [null].
        final List results = new ArrayList();
        RealmAsyncTask task = realm.executeTransactionAsync(
                //回调当前realm中可供使用的事务
                new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {//执行查询操作
                        // Null or empty params fall through to the unfiltered branch, so the
                        // minimum is taken over the whole table.
                        if (params != null && !params.isEmpty()) {
                            RealmQuery query = realm.where(clazz);
                            for (Object o : params.entrySet()) {
                                Map.Entry entry = (Map.Entry) o;
                                String key = (String) entry.getKey();
                                String value = (String) entry.getValue();
                                query.equalTo(key, value);
                            }
                            Number number = query.findAll().min(fieldName);
                            results.add(number);
                        } else {
                            Number number = realm.where(clazz).findAll().min(fieldName);
                            results.add(number);
                        }

                    }
                },

                //事务执行成功的回调
                new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        callBack.onSuccess(results);
                    }
                },

                //事务执行失败的回调
                new Realm.Transaction.OnError() {
                    @Override
                    public void onError(Throwable error) {
                        callBack.onError(error.getLocalizedMessage());
                    }
                });

        //保存事务，方便 Activity/Fragment 销毁后，关闭事务
        pendingTasks.add(task);
    }

    /**
     * 根据条件，查询数量
     **/
    public void getCountByParams(final Class clazz, final Map params, final CommonDBCallback callBack) {
        final List results = new ArrayList();
        RealmAsyncTask task = realm.executeTransactionAsync(
                //回调当前realm中可供使用的事务
                new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {//执行查询操作
                        // Counts by materialising the results and taking size. The payload is a
                        // one-element List holding an Integer, for example [0] when nothing
                        // matches.
                        int total;
                        if (params != null && !params.isEmpty()) {
                            RealmQuery query = realm.where(clazz);
                            for (Object o : params.entrySet()) {
                                Map.Entry entry = (Map.Entry) o;
                                String key = (String) entry.getKey();
                                String value = (String) entry.getValue();
                                query.equalTo(key, value);
                            }
                            total = query.findAll().size();
                        } else {
                            total = realm.where(clazz).findAll().size();
                        }
                        results.add(total);
                    }
                },

                //事务执行成功的回调
                new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        callBack.onSuccess(results);
                    }
                },

                //事务执行失败的回调
                new Realm.Transaction.OnError() {
                    @Override
                    public void onError(Throwable error) {
                        callBack.onError(error.getLocalizedMessage());
                    }
                });

        //保存事务，方便 Activity/Fragment 销毁后，关闭事务
        pendingTasks.add(task);
    }

    /**
     * param 简单撤销操作
     **/
    public void cancelTask() {
        // Skips null entries and tasks already cancelled. cancel only stops work still pending; a
        // transaction that has already committed stays committed.
        for (RealmAsyncTask task : pendingTasks) {
            if (task != null && !task.isCancelled()) {
                task.cancel();
            }
        }
    }
}
